/*
 * Holds one notification message: a uid, its text and link, the related plaza content and id, an
 * int message type, a Person in fUser and a long dateTime. It is Serializable through BaseBean, so
 * serializing it also serializes fUser.
 */
package com.garmenia.luoduoduo.bean.plaza;

public class NotifyMsgBean extends BaseBean{

	private static final long serialVersionUID = 8395463177601561026L;
	
	private String uid ;
	private String content;
	private String url;
	private String plazaContent;
	private int type;	//消息类型
	
	/**
	 * When not null, its class must itself be Serializable for this bean to serialize.
	 */
	private Person fUser;
	private long dateTime;
	private String plazaId;
	
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getPlazaContent() {
		return plazaContent;
	}
	public void setPlazaContent(String plazaContent) {
		this.plazaContent = plazaContent;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public Person getfUser() {
		return fUser;
	}
	public void setfUser(Person fUser) {
		this.fUser = fUser;
	}
	public long getDateTime() {
		return dateTime;
	}
	public void setDateTime(long dateTime) {
		this.dateTime = dateTime;
	}
	public String getPlazaId() {
		return plazaId;
	}
	public void setPlazaId(String plazaId) {
		this.plazaId = plazaId;
	}

	
	/**
	 * Prints only uid, content, plazaId and type; url, plazaContent, fUser and dateTime are left
	 * out.
	 */
	@Override
	public String toString() {
		return "NotifyMsgBean [uid=" + uid + ", content=" + content
				+ ", plazaId=" + plazaId + ", type=" + type + "]";
	}

	
}
