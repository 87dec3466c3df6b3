// Stand-in for the platforms that the umeng share SDK posts to (WeChat, WeChat Moments, QQ, Qzone,
// Sina Weibo, Yixin, Douban), none of which exists here.
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseShareContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Takes every post that reaches a platform: keeps it in {@link #POSTS}, for tests to read, and
 * prints one log line.
 */
public class SharePlatforms {

	/** One post: the platform and the content it received. */
	public static class Post {
		public final SHARE_MEDIA platform;
		public final BaseShareContent content;

		Post(SHARE_MEDIA platform, BaseShareContent content) {
			this.platform = platform;
			this.content = content;
		}
	}

	/** The posts received, oldest first. */
	public static final List<Post> POSTS = Collections.synchronizedList(new ArrayList<Post>());

	static void receive(SHARE_MEDIA platform, BaseShareContent content) {
		POSTS.add(new Post(platform, content));
		System.out.println("[share] " + platform + ": " + content);
	}
}
