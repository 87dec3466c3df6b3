// Stand-in for the umeng social share SDK's com.umeng.socialize.media.QZoneShareContent, which Maven Central does
// not serve.
package com.umeng.socialize.media;

/**
 * Content shared to QQ Zone.
 */
public class QZoneShareContent extends BaseShareContent {
}
