/*
 * Holds one group chat message as a serializable bean: text, media links, voice length, timestamp,
 * type, send and read flags, error details, sender data and group-change fields, all read and
 * written through plain accessors. The one computed value is the message id. getGMessageId builds
 * it on first call from seven random characters plus a counter shared by every instance, stores
 * it, and returns that same string afterwards.
 */
package com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact;

import com.garmenia.luoduoduo.bean.UserBean;

import java.io.Serializable;
import java.util.Random;

public class GroupMessage implements Serializable {
	private static final long serialVersionUID = -6459706112314253981L;

	private String gid; // 发送人唯一标识uid
	private String GroupId;// 群组Id
	private String GMessageId;// 群消息唯一标识
	private String Msg_text;// 消息内容
	private String Link_image;// 图片路径
	private String Link_voice;// 声音路径
	private String Link_video;// 视频路径
	private String String2ImageCode;// 图片字符串
	private int voice_len; // 声音时间长度
	private boolean isSendMessage;
	private boolean isSendSuccess;
	private boolean isReaded;
	private String erroCode;
	private String erroMsg;
	private long msg_Date;
	private MessageType msgType;// 消息类型
	/**
	 * Shared by all instances, and each id built by getGMessageId takes its current value and then
	 * increments it, so after ids ending -0 and -1 the next ends -2. Being static, it is not part
	 * of serialized state.
	 */
	private static long msgNum = 0;// 消息随机序列
	private UserBean fromUserBean;
	private String fromuser;// 发送人
	private String touser;// 接收人
	private String filePath;
	private String Oldid;
	private int id;
	private String oldGroupId;
	private String newGroupId;
	private String gcb_newAvater;
	private String gcb_newName;
	private String gcb_userid;
	private boolean isnet;
	/**
	 * Character table for randomString: digits and lowercase letters followed by digits and
	 * uppercase letters, so digits occur twice in it.
	 */
	private char[] numbersAndLetters = ("0123456789abcdefghijklmnopqrstuvwxyz" + "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ")
			.toCharArray();
	/**
	 * Seeded with the creation time in milliseconds, so instances created in the same millisecond
	 * draw the same characters and only the counter suffix tells their ids apart.
	 */
	private Random random = new Random(System.currentTimeMillis());

	public boolean isSendMessage() {
		return isSendMessage;
	}

	public void setSendMessage(boolean isSendMessage) {
		this.isSendMessage = isSendMessage;
	}

	public GroupMessage() {
		super();
	}

	/**
	 * Fills the content fields in one call. The id, the status flags other than isSendMessage, the
	 * error fields and the group-change fields keep their defaults, so the id is generated later
	 * by getGMessageId unless setGMessageId runs first.
	 */
	public GroupMessage(String gid, String groupId, String msg_text, String link_image, String link_voice,
			String link_video, String string2ImageCode, int voice_len, long msg_Date, MessageType msgType,
			UserBean fromUserBean, String filePath, boolean isSendMessage, boolean isnet) {
		super();
		this.gid = gid;
		this.GroupId = groupId;
		this.Msg_text = msg_text;
		this.Link_image = link_image;
		this.Link_voice = link_voice;
		this.Link_video = link_video;
		this.String2ImageCode = string2ImageCode;
		this.voice_len = voice_len;
		this.msg_Date = msg_Date;
		this.msgType = msgType;
		this.fromUserBean = fromUserBean;
		this.filePath = filePath;
		this.isSendMessage = isSendMessage;
		this.setIsnet(isnet);
	}

	public boolean isIsnet() {
		return isnet;
	}

	public String getLink_video() {
		return Link_video;
	}

	public void setLink_video(String link_video) {
		Link_video = link_video;
	}

	public void setIsnet(boolean isnet) {
		this.isnet = isnet;
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getGroupId() {
		return GroupId;
	}

	public void setGroupId(String groupId) {
		GroupId = groupId;
	}

	/**
	 * With no stored id and the counter at 5, builds something like "k3Fa9Qz-5", stores it and
	 * leaves the counter at 6. Later calls return the stored string, and setting null makes the
	 * next call generate a fresh one.
	 */
	public String getGMessageId() {
		if (GMessageId != null) {
			return GMessageId;
		} else {
			GMessageId = randomString(7) + "-" + msgNum++;
			return GMessageId;
		}
	}

	public void setGMessageId(String gMessageId) {
		GMessageId = gMessageId;
	}

	public String getMsg_text() {
		return Msg_text;
	}

	public void setMsg_text(String msg_text) {
		Msg_text = msg_text;
	}

	public String getLink_image() {
		return Link_image;
	}

	public void setLink_image(String link_image) {
		Link_image = link_image;
	}

	public String getLink_voice() {
		return Link_voice;
	}

	public void setLink_voice(String link_voice) {
		Link_voice = link_voice;
	}

	public String getString2ImageCode() {
		return String2ImageCode;
	}

	public MessageType getMsgType() {
		return msgType;
	}

	public void setMsgType(MessageType msgType) {
		this.msgType = msgType;
	}

	public void setString2ImageCode(String string2ImageCode) {
		String2ImageCode = string2ImageCode;
	}

	public int getVoice_len() {
		return voice_len;
	}

	public void setVoice_len(int voice_len) {
		this.voice_len = voice_len;
	}

	public boolean isSendSuccess() {
		return isSendSuccess;
	}

	public void setSendSuccess(boolean isSendSuccess) {
		this.isSendSuccess = isSendSuccess;
	}

	public boolean isReaded() {
		return isReaded;
	}

	public void setReaded(boolean isReaded) {
		this.isReaded = isReaded;
	}

	public String getErroCode() {
		return erroCode;
	}

	public void setErroCode(String erroCode) {
		this.erroCode = erroCode;
	}

	public String getErroMsg() {
		return erroMsg;
	}

	public void setErroMsg(String erroMsg) {
		this.erroMsg = erroMsg;
	}

	public long getMsg_Date() {
		return msg_Date;
	}

	public void setMsg_Date(long msg_Date) {
		this.msg_Date = msg_Date;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * Returns null for a length below 1. Otherwise each slot gets a character picked from
	 * numbersAndLetters by random.nextInt(71), giving exactly length characters.
	 */
	private String randomString(int length) {
		if (length < 1) {
			return null;
		}
		char[] randBuffer = new char[length];
		for (int i = 0; i < randBuffer.length; i++) {
			randBuffer[i] = numbersAndLetters[random.nextInt(71)];
		}
		return new String(randBuffer);
	}

	public String getFromuser() {
		return fromuser;
	}

	public void setFromuser(String fromuser) {
		this.fromuser = fromuser;
	}

	public String getTouser() {
		return touser;
	}

	public void setTouser(String touser) {
		this.touser = touser;
	}

	public UserBean getFromUserBean() {
		return fromUserBean;
	}

	public void setFromUserBean(UserBean fromUserBean) {
		this.fromUserBean = fromUserBean;
	}

	public static long getMsgNum() {
		return msgNum;
	}

	/**
	 * Overwrites the shared counter, so the next id any instance generates continues from the
	 * given value.
	 */
	public static void setMsgNum(long msgNum) {
		GroupMessage.msgNum = msgNum;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getOldid() {
		return Oldid;
	}

	public void setOldid(String oldid) {
		Oldid = oldid;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getOldGroupId() {
		return oldGroupId;
	}

	public void setOldGroupId(String oldGroupId) {
		this.oldGroupId = oldGroupId;
	}

	public String getNewGroupId() {
		return newGroupId;
	}

	public void setNewGroupId(String newGroupId) {
		this.newGroupId = newGroupId;
	}

	public String getGcb_newAvater() {
		return gcb_newAvater;
	}

	public void setGcb_newAvater(String gcb_newAvater) {
		this.gcb_newAvater = gcb_newAvater;
	}

	public String getGcb_newName() {
		return gcb_newName;
	}

	public void setGcb_newName(String gcb_newName) {
		this.gcb_newName = gcb_newName;
	}

	public String getGcb_userid() {
		return gcb_userid;
	}

	public void setGcb_userid(String gcb_userid) {
		this.gcb_userid = gcb_userid;
	}

}
