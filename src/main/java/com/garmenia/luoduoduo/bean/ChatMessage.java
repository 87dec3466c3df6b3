/*
 * Serializable chat message holding sender and recipient addresses, content, type, media paths or
 * URLs, timing and read, delivery and playback flags. The sender and recipient setters normalise
 * addresses by dropping any resource part after "/", and the sender setter also derives a uid from
 * the part before "@". Both full constructors route addresses and the timestamp through those
 * setters, so the same normalisation applies whether a message is built at once or field by field.
 */
package com.garmenia.luoduoduo.bean;

import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.MessageType;

import java.io.Serializable;
import java.util.Date;

/**
 * 聊天消息的bean
 * 
 */
public class ChatMessage implements Serializable {
	private final static String TAG = "ChatMessage";

	/**
	 * Fixed version so serialized ChatMessage instances stay readable across builds as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 自增id
	 */
	private int id;
	/**
	 * 消息id
	 */
	private String messageId;
	/**
	 * 来自的用户，这里可能包含资源User2@server.example/ccc
	 */
	private String fromuser;
	/** 来自的用户Uid */
	private String fromuserUid;
	/** 发送的用户 */
	private String touser;
	/** 消息内容 */
	private String message;
	/**
	 * 是否投递到对方
	 */
	private boolean isDelivered;
	/**
	 * 消息的类型 text/image/sound
	 */
	private MessageType msgtype;
	/**
	 * 图片或语音的本地路径
	 */
	private String filePath;
	/** 图片的base64 字符串 */
	private String image64_str;
	/**
	 * 消息是否已经读取
	 */
	private boolean isReaded;
	/**
	 * 是否是自己发出去的消息
	 */
	private boolean isSendMessage;
	/**
	 * 消息发出去的时间long型
	 */
	private long dateTimelong;
	private UserBean userBean;
	/**
	 * 语音时长
	 */
	private int duration;
	/**
	 * 判断是否为正在播放语音
	 */
	private boolean isplay;
	/**
	 * 语音网络路径
	 */
	private String voiceUrl;
	
	private String imageUrl;
	private String videoUrl;
	private boolean isnet;
	
	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public boolean isIsplay() {
		return isplay;
	}

	public void setIsplay(boolean isplay) {
		this.isplay = isplay;
	}

	public boolean isReaded() {
		return isReaded;
	}

	public void setReaded(boolean isReaded) {
		this.isReaded = isReaded;
	}

	public int getId() {
		return id;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFromuser() {
		return fromuser;
	}

	public void setFromuser(String fromuser) {
		if (fromuser != null) {
			if (fromuser.contains("/")) {
				this.fromuser = fromuser.split("/")[0];
			} else {
				this.fromuser = fromuser;
			}
			// The uid is split from the original argument, not the stripped value; when there is
			// no "@", the stripped value is used instead, so "abc/res" gives uid "abc".
			if(fromuser.contains("@")){
				this.fromuserUid = fromuser.split("@")[0];
			}else{
				this.fromuserUid = this.fromuser;
			}
		}
	}

	public String getTouser() {
		return touser;
	}

	/**
	 * Only the resource part is removed; unlike the sender, no uid is derived, and null leaves
	 * touser unchanged.
	 */
	public void setTouser(String touser) {
		if (touser != null) {
			if (touser.contains("/")) {
				this.touser = touser.split("/")[0];
			} else {
				this.touser = touser;
			}
		}
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public MessageType getMsgtype() {
		return msgtype;
	}

	public void setMsgtype(MessageType msgtype) {
		this.msgtype = msgtype;
	}

	public ChatMessage() {
		super();
	}

	public boolean isSendMessage() {
		return this.isSendMessage;
	}

	public void setSendMessage(boolean isSendMessage) {
		this.isSendMessage = isSendMessage;
	}

	public String getImage64_str() {
		return image64_str;
	}

	public String getVoiceUrl() {
		return voiceUrl;
	}

	public void setVoiceUrl(String voiceUrl) {
		this.voiceUrl = voiceUrl;
	}

	public void setImage64_str(String image64_str) {
		this.image64_str = image64_str;
	}

	public UserBean getUserBean() {
		return userBean;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public void setUserBean(UserBean userBean) {
		this.userBean = userBean;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public boolean isDelivered() {
		return isDelivered;
	}

	public void setDelivered(boolean isDelivered) {
		this.isDelivered = isDelivered;
	}

	public long getDateTimelong() {
		return dateTimelong;
	}

	/**
	 * Stores milliseconds since the epoch; the Date must be non-null because getTime is called on
	 * it.
	 */
	public void setDateTimelong(Date dateTime) {
		this.dateTimelong = dateTime.getTime();
	}

	public void setDateTimelong(long dateTime) {
		this.dateTimelong = dateTime;
	}

	public String getFromuserUid() {
		return fromuserUid;
	}

	public void setFromuserUid(String fromuserUid) {
		this.fromuserUid = fromuserUid;
	}

	/**
	 * Sets the auto-increment id directly, while the other full constructor leaves it at 0.
	 */
	public ChatMessage(int id, String fromuser, String touser, String message,
			Date dateTime, MessageType msgtype, String filePath,
			String image64_str, boolean isSendMessage) {
		super();
		this.id = id;
		setFromuser(fromuser);
		setTouser(touser);
		this.message = message;
		setDateTimelong(dateTime);
		this.msgtype = msgtype;
		this.filePath = filePath;
		this.image64_str = image64_str;
		this.isSendMessage = isSendMessage;
		// The UserBean receives the raw fromuser argument, resource part included, not the
		// normalised fromuser field.
		this.userBean = new UserBean(fromuser);
	}

	public boolean isIsnet() {
		return isnet;
	}

	public void setIsnet(boolean isnet) {
		this.isnet = isnet;
	}

	/**
	 * Same as the id-taking constructor but without an id and with the isnet flag.
	 */
	public ChatMessage(String fromuser, String touser, String message,
			Date dateTime, MessageType msgtype, String filePath,
			String image64_str, boolean isSendMessage, boolean isnet) {
		super();
		setFromuser(fromuser);
		setTouser(touser);
		this.message = message;
		setDateTimelong(dateTime);
		this.msgtype = msgtype;
		this.filePath = filePath;
		this.image64_str = image64_str;
		this.isSendMessage = isSendMessage;
		this.userBean = new UserBean(fromuser);
		this.setIsnet(isnet);
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public static String getTag() {
		return TAG;
	}
}
