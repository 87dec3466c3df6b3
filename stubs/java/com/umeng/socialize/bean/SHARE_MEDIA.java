// Stand-in for the umeng social share SDK's com.umeng.socialize.bean.SHARE_MEDIA, which Maven Central
// does not serve.
package com.umeng.socialize.bean;

/**
 * The platforms a share can go to.
 */
public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA, YIXIN, DOUBAN, RENREN, TENCENT
}
