/*
 * Summarises one conversation entry: its id and kind, the user or group it belongs to, the last
 * message, a modification time and an unread count. It does not implement Serializable, unlike the
 * other beans shown.
 */
package com.garmenia.luoduoduo.bean;

public class SimpleMessage {

	private String id;
	/**
	 * Stored as the enum; use SimpleMessageType.getType and getTypeInt to convert to and from the
	 * int codes 0 to 4.
	 */
	private SimpleMessageType type;
	
	private UserBean userTo;
	
	private Group group;
	
	private ChatMessage lastMessage;
	
	/**
	 * A plain long with no unit enforced here; it is 0 until set.
	 */
	private long modifytime;
	
	/**
	 * Not kept in step with anything automatically; callers must update it when messages are read
	 * or arrive.
	 */
	private int notReadNumble;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public SimpleMessageType getType() {
		return type;
	}

	public void setType(SimpleMessageType type) {
		this.type = type;
	}

	public UserBean getUserTo() {
		return userTo;
	}

	public void setUserTo(UserBean userTo) {
		this.userTo = userTo;
	}

	public Group getGroup() {
		return group;
	}

	public void setGroup(Group group) {
		this.group = group;
	}

	public ChatMessage getLastMessage() {
		return lastMessage;
	}

	public void setLastMessage(ChatMessage lastMessage) {
		this.lastMessage = lastMessage;
	}

	public long getModifytime() {
		return modifytime;
	}

	public void setModifytime(long modifytime) {
		this.modifytime = modifytime;
	}

	public int getNotReadNumble() {
		return notReadNumble;
	}

	public void setNotReadNumble(int notReadNumble) {
		this.notReadNumble = notReadNumble;
	}
	
	
	
	
}
