// Stand-in for the umeng social share SDK's com.umeng.socialize.media.QQShareContent, which Maven Central does
// not serve.
package com.umeng.socialize.media;

/**
 * Content shared to QQ.
 */
public class QQShareContent extends BaseShareContent {
}
