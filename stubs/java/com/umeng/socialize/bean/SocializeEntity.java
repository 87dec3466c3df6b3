// Stand-in for the umeng social share SDK's com.umeng.socialize.bean.SocializeEntity, which Maven
// Central does not serve.
package com.umeng.socialize.bean;

/**
 * The share service's record of a shared item, handed to share listeners with the result.
 */
public class SocializeEntity {
}
