/*
 * Models an IQ packet as a mutable holder of type, sender, recipient, id, namespace and optional
 * payloads: a group, a notify, a string map and a message list. The no-argument constructor takes
 * the sender from the stored uid preference plus "@ai", while the other constructors receive
 * sender and recipient directly. getId generates and stores an id on its first call unless one was
 * set or passed in, drawing on a static counter shared by all IQ instances.
 */
package com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact;

import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.bean.Group;
import com.garmenia.luoduoduo.bean.Notify;
import com.garmenia.luoduoduo.bean.SimpleMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class IQ {

	private IQType type;
	private String from;
	private String to;
	private String id;
	private String ns;
	private Group group;
	private Notify notify;
	private HashMap<String, String> map;
	private ArrayList<SimpleMessage> smList;
	/**
	 * Kept apart from GroupMessage's counter, and each generated IQ id uses its value and
	 * increments it.
	 */
	private static long msgNum = 0;
	/*
	 * 随机字符串
	 */
	private char[] numbersAndLetters = ("0123456789abcdefghijklmnopqrstuvwxyz"
			+ "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ").toCharArray();

	private Random random;

	public IQ() {
		from = MyApplication.getInstance_2().getPerferceMap()
				.get("uid")
				+ "@ai";
		random = new Random(System.currentTimeMillis());
	}

	public IQ(String from, String to) {
		this.from = from;
		this.to = to;
		random = new Random(System.currentTimeMillis());
	}

	public IQ(String from, String to, String id) {
		this.from = from;
		this.to = to;
		this.id = id;
		random = new Random(System.currentTimeMillis());
	}

	public void setType(IQType type) {
		this.type = type;
	}

	public IQType getType() {
		return type;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * With no id set and the counter at 3, returns something like "Xa81bQe-3" and leaves the
	 * counter at 4. An id given to the constructor or to setId skips generation.
	 */
	public String getId() {
		if (this.id != null) {
			return this.id;
		} else {
			this.id = randomString(7) + "-" + msgNum++;
			return this.id;
		}
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getFrom() {
		return from;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getTo() {
		return to;
	}

	/**
	 * This pair and getNs/setNs read and write the same ns field, so a value set through one is
	 * returned by the other.
	 */
	public void setNameSpace(String nameSpace) {
		this.ns = nameSpace;
	}

	public String getNameSpace() {
		return ns;
	}

	/**
	 * 获取查询的名字空间
	 * 
	 * @return 查询的名字空间
	 */
	public String getNs() {
		return ns;
	}

	/**
	 * 设置查询的名字空间
	 * 
	 * @param queryNS
	 *            查询的名字空间
	 */
	public void setNs(String queryNS) {
		this.ns = queryNS;
	}

	public Group getGroup() {
		return group;
	}

	public void setGroup(Group group) {
		this.group = group;
	}

	public Notify getNotify() {
		return notify;
	}

	public void setNotify(Notify notify) {
		this.notify = notify;
	}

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

	public HashMap<String, String> getMap() {
		return map;
	}

	public void setMap(HashMap<String, String> map) {
		this.map = map;
	}

	public ArrayList<SimpleMessage> getSmList() {
		return smList;
	}

	public void setSmList(ArrayList<SimpleMessage> smList) {
		this.smList = smList;
	}
}
