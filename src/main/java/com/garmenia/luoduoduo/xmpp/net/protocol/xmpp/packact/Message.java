package com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact;

import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.util.PackactIdGenerator;

import java.util.Date;

/**
 * One-to-one chat message, sent or received: addresses, id, kind (text, voice, image, video),
 * text body, sender nickname, media links, voice length, the inline picture as Base64 ("bob")
 * and its date (creation time, or the server's delay stamp for a stored message).
 */
public class Message {

	private String from;
	private String to;
	private String msgId;
	private MessageType type;
	private String body;
	private String fromNick;
	private String bob;
	private String imageUrl;
	private String voiceUrl;
	private String videoUrl;
	/**
	 * 0 unless set.
	 */
	private int duration;
	/**
	 * Set when the object is made, so a message built for sending carries its creation time until
	 * setDate replaces it.
	 */
	private Date date = new Date();

	public Message() {
	}

	public Message(String from, String to) {
		this.from = from;
		this.to = to;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	/**
	 * The stanza id; a new message gets one made on first use and keeps it.
	 */
	public String getMsgId() {
		// Made lazily, so a received message given its id through setMsgId never draws one from
		// the generator. Repeated calls return the same id.
		if (msgId == null) {
			msgId = PackactIdGenerator.getPackactIdGenerator().getPackactId(7);
		}
		return msgId;
	}

	public void setMsgId(String msgId) {
		// Setting null makes the next getMsgId produce a fresh id.
		this.msgId = msgId;
	}

	public MessageType getType() {
		return type;
	}

	public void setType(MessageType type) {
		this.type = type;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getFromNick() {
		return fromNick;
	}

	public void setFromNick(String fromNick) {
		this.fromNick = fromNick;
	}

	public String getBob() {
		return bob;
	}

	public void setBob(String bob) {
		this.bob = bob;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getVoiceUrl() {
		return voiceUrl;
	}

	public void setVoiceUrl(String voiceUrl) {
		this.voiceUrl = voiceUrl;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}
}
