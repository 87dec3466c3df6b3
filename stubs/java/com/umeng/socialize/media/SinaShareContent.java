// Stand-in for the umeng social share SDK's com.umeng.socialize.media.SinaShareContent, which Maven Central does
// not serve.
package com.umeng.socialize.media;

/**
 * Content shared to Sina Weibo.
 */
public class SinaShareContent extends BaseShareContent {
}
