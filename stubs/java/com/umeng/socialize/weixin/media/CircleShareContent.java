// Stand-in for the umeng social share SDK's com.umeng.socialize.weixin.media.CircleShareContent, which Maven Central
// does not serve.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

/**
 * Content shared to WeChat Moments.
 */
public class CircleShareContent extends BaseShareContent {
}
