package com.garmenia.luoduoduo.bean.plaza;

/**
 * One comment of a plaza post or activity: its id (commentid), the author's uid and name, the
 * text (content) and the time it was sent (datetime, milliseconds). The screens add the ones the
 * user sends and delete by commentid; it goes back to the lists as a Serializable extra.
 */
public class Comment extends BaseBean {

	/**
	 * Fixed so a comment returned as a serialized extra reads back.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Deletion goes by this id, so it must be set on any comment that may later be removed.
	 */
	private String commentid;
	private String uid;
	private String name;
	private String content;
	/**
	 * Milliseconds; 0 if never set.
	 */
	private long datetime;

	public String getCommentid() {
		return commentid;
	}

	public void setCommentid(String commentid) {
		this.commentid = commentid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getDatetime() {
		return datetime;
	}

	public void setDatetime(long datetime) {
		this.datetime = datetime;
	}
}
