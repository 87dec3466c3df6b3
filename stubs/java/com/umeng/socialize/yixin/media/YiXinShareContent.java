// Stand-in for the umeng social share SDK's com.umeng.socialize.yixin.media.YiXinShareContent, which Maven Central
// does not serve.
package com.umeng.socialize.yixin.media;

import com.umeng.socialize.media.BaseShareContent;

/**
 * Content shared to YiXin.
 */
public class YiXinShareContent extends BaseShareContent {
}
