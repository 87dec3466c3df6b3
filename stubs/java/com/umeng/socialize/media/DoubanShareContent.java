// Stand-in for the umeng social share SDK's com.umeng.socialize.media.DoubanShareContent, which Maven Central does
// not serve.
package com.umeng.socialize.media;

/**
 * Content shared to Douban.
 */
public class DoubanShareContent extends BaseShareContent {
}
