package com.garmenia.luoduoduo.bean.dynamic;

import com.garmenia.luoduoduo.bean.plaza.BaseBean;
import com.garmenia.luoduoduo.bean.plaza.Person;
import com.garmenia.luoduoduo.bean.plaza.Pictrue;
import java.util.ArrayList;

/**
 * One plaza post (dynamic): its id, text (content), time (datetime, milliseconds), place
 * (location), counts of comments and praises, whether the user praised it (praised, 1 or 0), its
 * author (sender) and its pictures (pictrue). SQLiteActivityDBHelper caches these rows and the
 * screens pass a post on as a Serializable extra.
 */
public class DynamicBean extends BaseBean {

	/**
	 * Kept fixed so a post passed as a serialized extra still reads back.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String content;
	/**
	 * Milliseconds; 0 if never set.
	 */
	private long datetime;
	private String location;
	private int commentcount;
	private int praisecount;
	/**
	 * An int, 1 when the user praised the post and 0 otherwise; compare with 1 rather than treat
	 * it as a boolean.
	 */
	private int praised;
	/**
	 * Serializing a post also serializes sender and each Pictrue, so those types must stay
	 * Serializable.
	 */
	private Person sender;
	private ArrayList<Pictrue> pictrue;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public int getCommentcount() {
		return commentcount;
	}

	public void setCommentcount(int commentcount) {
		this.commentcount = commentcount;
	}

	public int getPraisecount() {
		return praisecount;
	}

	public void setPraisecount(int praisecount) {
		this.praisecount = praisecount;
	}

	public int getPraised() {
		return praised;
	}

	public void setPraised(int praised) {
		this.praised = praised;
	}

	public Person getSender() {
		return sender;
	}

	public void setSender(Person sender) {
		this.sender = sender;
	}

	public ArrayList<Pictrue> getPictrue() {
		return pictrue;
	}

	public void setPictrue(ArrayList<Pictrue> pictrue) {
		this.pictrue = pictrue;
	}
}
