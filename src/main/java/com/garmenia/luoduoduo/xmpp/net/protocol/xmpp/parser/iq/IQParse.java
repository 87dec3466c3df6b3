/*
 * Parses one IQ packet's XML through pull-parser callbacks and reports it to an XmppListener. The
 * constructor wires an IQXmlParser to this object, and startParseMessage runs it. Each start tag
 * goes to onTagStart, which picks an event from the query element's xmlns, stores child text in a
 * map keyed by tag name and, for offline-count replies, builds a list of SimpleMessage objects. At
 * document end, onCallback attaches the map and list to the IQ and calls the listener method for
 * that event. The query element must come before erro and group tags, because those tags are read
 * according to the current event.
 */
package com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.parser.iq;

import com.garmenia.luoduoduo.bean.Group;
import com.garmenia.luoduoduo.bean.SimpleMessage;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.XmppListener;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.data.XmppEvent;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.IQ;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.IQType;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.parser.BaseParser;
import com.garmenia.luoduoduo.xmpp.utils.log.Mylog;
import com.garmenia.luoduoduo.xmpp.utils.xml.BaseXmlParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParserException;

/*
 * xmpp IQ协议文本解析类
 */

public class IQParse extends BaseParser implements
		BaseXmlParser.XmlParseCallback {

	/**
	 * Text of recognised child elements, keyed by tag name. A repeated tag overwrites the earlier
	 * value, so with two uid elements only the last is kept.
	 */
	private HashMap<String, String> map = new HashMap<String, String>();
	private IQXmlParser mParser;
	/**
	 * Stays DEFAULT until a query tag with a known xmlns is seen, and DEFAULT leads to no listener
	 * call.
	 */
	private XmppEvent event = XmppEvent.DEFAULT;
	private IQ iq;
	private Group group;
	private IQType type;
	/**
	 * Created only when the offline-count namespace is seen, so it is null for every other reply
	 * and onCallback then leaves the IQ's list unset.
	 */
	private ArrayList<SimpleMessage> smList;

	public IQParse(IQ iq, String stream, XmppListener listener) {
		this.stream = stream;
		this.iq = null;
		this.type = iq.getType();
		this.iq = iq;
		this.group = new Group();
		this.mListener = listener;

		try {
			mParser = new IQXmlParser(stream, this);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
	}

	public void startParseMessage() {
		Mylog.d("start parsing message...");
		try {
			mParser.start();

		} catch (XmlPullParserException e) {
			// Parse errors are printed and swallowed, so the closing log line is written in either
			// case.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		Mylog.d("message parse done!");
	}

	/*
	 * 处理节点开始事件
	 */
	@Override
	public void onTagStart(String tag) {
		Mylog.d("节点开始了: "+tag);
		try {
			if (tag.equals("query")) {
				// Each query tag replaces the event chosen by an earlier one, so only the last
				// query's namespace decides the dispatch.
				String xmlns = mParser.getAttValue("xmlns");
				if (xmlns == null) {
					event = XmppEvent.DEFAULT;
				} else if (xmlns.equals("jabber:group:create")) {
					event = XmppEvent.XMPP_GROUPCREATED_BACK_RECEIVE_EVENT;
				} else if(xmlns.equals("jabber:group:add:member")){
					event = XmppEvent.sendGroupAddMemberBack;
				} else if(xmlns.equals("jabber:group:delete:member")){
					event = XmppEvent.sendGroupDeleteMemberBack;
				} else if(xmlns.equals("jabber:group:quite")){
					event = XmppEvent.sendGroupQuietBack;
				} else if(xmlns.equals("jabber:group:levelup")){
					event = XmppEvent.sendGroupLeveUpBack;
				} else if(xmlns.equals("jabber:group:invite")){
					event = XmppEvent.sendGroupHarmastInvitedBack;
				} else if(xmlns.equals("jabber:group:invite:process")){
					event =XmppEvent.sendGroupInvitedReBackBack;
				} else if(xmlns.equals("jabber:group:join:request")){
					event =XmppEvent.sendGroupRequestAddBack;
				} else if(xmlns.equals("jabber:group:join:request:process")){
					event =XmppEvent.sendGroupRequestDealWithBack;
				} else if(xmlns.equals("jabber:groupchat:offline:message")){
					event = XmppEvent.sendGroupGetOfflinMessageBack;
				} else if(xmlns.equals("jabber:sns:add:friend")){
					event = XmppEvent.sendGroupMakeFriendBack;
				} else if(xmlns.equals("jabber:sns:request:process")){
					event = XmppEvent.sendGroupAgreeFriendBack;
				} else if(xmlns.equals("jabber:sns:delete:friend")){
					event = XmppEvent.sendGroupDeleteFriendBack;
				} else if(xmlns.equals("jabber:groupchat:offline:message:count")){
					event = XmppEvent.getGroupOfflineMessageNumble;
					// A fresh list is made each time this namespace appears, which drops entries
					// gathered under an earlier query.
					smList = new ArrayList<SimpleMessage>();
				} else if(xmlns.equals("jabber:groupchat:offline:message")){
					event = XmppEvent.getGroupOfflineMessage;
				} else {
					event = XmppEvent.DEFAULT;
				}
			} else if (tag.equals("status")) {
				// Each of these branches stores the value returned by readText under the tag's own
				// name, and onCallback later passes these values on through the IQ's map.
				map.put("status", mParser.readText());
			} else if (tag.equals("name")) {
				map.put("name", mParser.readText());
			} else if (tag.equals("type")){
				map.put("type", mParser.readText());
			} else if (tag.equals("avatar")) {
				map.put("avatar",mParser.readText());
			} else if (tag.equals("largeavatar")){
				map.put("largeavatar",mParser.readText());
			} else if (tag.equals("gid")) {
				map.put("gid", mParser.readText());
			} else if(tag.equals("uid")){
				map.put("uid", mParser.readText());
			} else if (tag.equals("member")) {
				map.put("member",mParser.readText());
			} else if (tag.equals("erro")) {
				// Error code and message attributes are kept only for delete-member replies; erro
				// tags under any other event are ignored.
				if(event== XmppEvent.sendGroupDeleteMemberBack){
					map.put("erro_code", mParser.getAttValue("code"));
					map.put("erro_msg",mParser.getAttValue("msg"));
				}
			} else if (tag.equals("group")) {
				// How a group tag is read depends on the event already set: a level-up reply
				// stores the id, name and avatar attributes under group_ keys.
				if(event==XmppEvent.sendGroupLeveUpBack){
					map.put("group_id",mParser.getAttValue("id"));
					map.put("group_name",mParser.getAttValue("name"));
					map.put("group_avatar",mParser.getAttValue("avatar"));
				}else if(event==XmppEvent.getGroupOfflineMessageNumble){
					SimpleMessage sm = new SimpleMessage();
					sm.setId(mParser.getAttValue("gid"));
					// For example, <group gid="g1" count="3"/> gives a SimpleMessage with id g1
					// and an unread count of 3.
					sm.setNotReadNumble(Integer.valueOf(mParser.getAttValue("count")));
					smList.add(sm);
				}
			}else if (tag.equals("more")) {
				map.put("more",mParser.readText());
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onTagEnd(String tag) {

	}

	@Override
	public void onDocumentStart() {

	}

	@Override
	public void onDocumentEnd() {
		// Dispatch waits for the document end, so the map and list hold every child element before
		// the listener sees them.
		onCallback();
	}

	/*
	 * 回调类事件
	 */
	private void onCallback() {
		// Compares the IQType constant's name with "error", so error packets are not dispatched
		// to the listener.
		if (type != null) {
			if (type.name().equalsIgnoreCase("error")) {

			} else {
				if (mListener != null) {
					// The map is attached for every event, including DEFAULT, but only the switch
					// below reaches the listener.
					iq.setMap(this.map);
					if(smList!=null){
						iq.setSmList(smList);
					}
					// Each known event maps to one listener method; DEFAULT and any other value
					// fall through without a call.
					switch (event) {
					case XMPP_GROUPCREATED_BACK_RECEIVE_EVENT:
						mListener.onGroupCreatedBackEvent(iq);
						break;
					case sendGroupAddMemberBack:
						mListener.sendGroupAddMemberBack(iq);
						break;
					case sendGroupDeleteMemberBack:
						mListener.sendGroupDeleteMemberBack(iq);
						break;
					case sendGroupQuietBack:
						mListener.sendGroupQuietBack(iq);
						break;
					case sendGroupLeveUpBack:
						mListener.sendGroupLeveUpBack(iq);
						break;
					case sendGroupHarmastInvitedBack:
						mListener.sendGroupHarmastInvitedBack(iq);
						break;
					case sendGroupInvitedReBackBack:
						mListener.sendGroupInvitedReBackBack(iq);
						break;
					case sendGroupRequestAddBack:
						mListener.sendGroupRequestAddBack(iq);
						break;
					case sendGroupRequestDealWithBack:
						mListener.sendGroupRequestDealWithBack(iq);
						break;
					case sendGroupGetOfflinMessageBack:
						mListener.sendGroupGetOfflinMessageBack(iq);
						break;
					case sendGroupMakeFriendBack:
						mListener.sendGroupMakeFriendBack(iq);
						break;
					case sendGroupAgreeFriendBack:
						mListener.sendGroupAgreeFriendBack(iq);
						break;
					case sendGroupDeleteFriendBack:
						mListener.sendGroupDeleteFriendBack(iq);
						break;
					case getGroupOfflineMessageNumble:
						mListener.getGroupMessageOfflineNumbleBack(iq);
						break;
					case getGroupOfflineMessage:
						mListener.getGroupOfflineMessageBack(iq);
						break;
					default:
						break;
					}
				}
			}
		}

	}

	/**
	 * Parser that feeds its pull events straight to the given callback. The stream is loaded
	 * before the callback is registered, and start only runs the base parse.
	 */
	protected class IQXmlParser extends BaseXmlParser {

		protected IQXmlParser(String stream, BaseXmlParser.XmlParseCallback callback)
				throws XmlPullParserException {
			createParser(stream);
			setXmlParseCallback(callback);
		}

		protected void start() throws XmlPullParserException, IOException {
			startParse();
		}

	}

}
