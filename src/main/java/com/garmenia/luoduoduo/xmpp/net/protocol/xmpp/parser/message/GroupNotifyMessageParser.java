/*
 * Turns a group or friend notification message into a Notify record, stores it locally and raises
 * the listener method for its kind. The constructor creates the Notify, takes the database service
 * and wraps the XML in an inner pull parser whose events return to onTagStart and onDocumentEnd.
 * The message tag's action picks a group kind. A friend tag's action picks a friend kind, but only
 * when the message type is sns. Later child tags fill the Notify according to that kind, so the
 * message tag must come before them.
 */
package com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.parser.message;

import com.garmenia.luoduoduo.bean.Notify;
import com.garmenia.luoduoduo.sqlite.SQLiteDBService;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.XmppListener;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.IQ;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.NotifyType;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.parser.BaseParser;
import com.garmenia.luoduoduo.xmpp.utils.log.Mylog;
import com.garmenia.luoduoduo.xmpp.utils.xml.BaseXmlParser;

import java.io.IOException;
import java.util.Date;

import org.xmlpull.v1.XmlPullParserException;

/**
 * @describe: 群和好友申请通知解析
 */
public class GroupNotifyMessageParser extends BaseParser implements
		BaseXmlParser.XmlParseCallback {

	private NotifyXmlParser mParser;
	/**
	 * Notification kind. The constructor sets it to null, and it stays null unless a recognised
	 * action is found, in which case nothing is dispatched.
	 */
	private NotifyType type = NotifyType.DEFAULT;
	private SQLiteDBService dbservice;
	private Notify notify;
	/**
	 * Type attribute of the message tag, used to accept friend actions only for sns messages.
	 */
	private String type_text;
	/**
	 * Action attribute of the message tag; it maps to the group notification kinds.
	 */
	private String action;
	/**
	 * Action attribute of the friend tag; it maps to the friend notification kinds.
	 */
	private String action_f;

	public GroupNotifyMessageParser(String xml, XmppListener mListener) {
		this.stream = xml;
		type = null;
		this.mListener = mListener;
		notify = new Notify();
		// Fetched once here and used in onCallback, either to save the notification or to remove a
		// deleted friend.
		dbservice = SQLiteDBService.getInstence();
		try {
			mParser = new NotifyXmlParser(xml, this);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
	}

	public void startParseMessage() {
		Mylog.d("start parsing message...");
		try {
			mParser.start();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Mylog.d("message parse done!");
	}

	protected class NotifyXmlParser extends BaseXmlParser {
		protected NotifyXmlParser(String xml, XmlParseCallback callback)
				throws XmlPullParserException {
			createParser(xml);
			setXmlParseCallback(callback);
		}

		protected void start() throws XmlPullParserException, IOException {
			startParse();
		}
	}

	@Override
	public void onTagStart(String tag) {
		Mylog.d("节点开始了: " + tag);
		// The message tag supplies the notification id and the two attributes that later branches
		// depend on; for example, action="joinrequest" sets type to NOTIFY_joinrequest, and an
		// unknown action leaves type unchanged.
		if (tag.equals("message")) {
			notify.setId(mParser.getAttValue("id"));
			type_text = mParser.getAttValue("type");
			action = mParser.getAttValue("action");
			if (action != null) {
				if (action.equals("invite")) {
					type = NotifyType.NOTIFY_invite;
				} else if (action.equals("inviteprocess")) {
					type = NotifyType.NOTIFY_inviteprocess;
				} else if (action.equals("requestprocess")) {
					type = NotifyType.NOTIFY_requestprocess;
				} else if (action.equals("joinrequest")) {
					type = NotifyType.NOTIFY_joinrequest;
				}
			}
			if (tag.equals("invite")) {
				try {
					String gid = mParser.getAttributes("gid").toString();
					String gavatar = mParser.getAttributes("gavatar")
							.toString();
					String gname = mParser.getAttributes("gname").toString();
					String uid = mParser.getAttributes("uid").toString();
					notify.setGid(gid);
					notify.setGavatar(gavatar);
					notify.setGname(gname);
					notify.setUid(uid);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (tag.equals("request")) {// requestprocess
			// For a request-process reply, the process attribute becomes the state text: agree
			// gives 已同意, refuse gives 已拒绝, and anything else, including a missing attribute, gives
			// 未处理. Otherwise the tag is read as a join request, with requestid and requestname
			// filling uid and name.
			if (type == NotifyType.NOTIFY_requestprocess) {
				notify.setGid(mParser.getAttValue("gid"));
				notify.setGavatar(mParser.getAttValue("gavatar"));
				notify.setGname(mParser.getAttValue("gname"));
				notify.setPost(mParser.getAttValue("post"));
				String result = mParser.getAttValue("process");
				if ("agree".equals(result)) {
					notify.setState("已同意");
				} else if ("refuse".equals(result)) {
					notify.setState("已拒绝");
				} else {
					notify.setState("未处理");
				}
			} else {
				notify.setGid(mParser.getAttValue("gid"));
				notify.setAvatar(mParser.getAttValue("avatar"));
				notify.setGavatar(mParser.getAttValue("gavatar"));
				notify.setGname(mParser.getAttValue("gname"));
				notify.setUid(mParser.getAttValue("requestid"));
				notify.setName(mParser.getAttValue("requestname"));
				notify.setPost(mParser.getAttValue("post"));
			}

		} else if (tag.equals("friend")) {// message 同意 拒绝 删除 添加好友 type = sns
			// Friend fields are copied in every case, but the kind changes only for an sns
			// message; for example, type="sns" with action="refuse" yields
			// NOTIFY_personalrequestrefuse.
			action_f = mParser.getAttValue("action");
			notify.setUid(mParser.getAttValue("uid"));
			notify.setAvatar(mParser.getAttValue("avatar"));
			notify.setName(mParser.getAttValue("name"));
			if (action_f != null && type_text != null
					&& type_text.equals("sns")) {
				if (action_f.equals("request")) {
					type = NotifyType.NOTIFY_personalrequest;// 添加好友
				} else if (action_f.equals("refuse")) {// 拒绝好友请求
					type = NotifyType.NOTIFY_personalrequestrefuse;
				} else if (action_f.equals("agree")) {// 同意好友请求
					type = NotifyType.NOTIFY_personalrequestagree;
				} else if (action_f.equals("delete")) {
					type = NotifyType.NOTIFY_personalrequestdelete;
				}
			}
		} else if (tag.equals("invite")) {// invite

			// The same invite tag is read according to the kind set from the message action: the
			// inviter for an invite, the invitee and the process result for an invite process, and
			// the requester for a join request.
			if (type == NotifyType.NOTIFY_invite) {// invite
				notify.setGid(mParser.getAttValue("gid"));
				notify.setGavatar(mParser.getAttValue("gavatar"));
				notify.setGname(mParser.getAttValue("gname"));
				notify.setUid(mParser.getAttValue("inviterid"));
				notify.setName(mParser.getAttValue("invitername"));
			} else if (type == NotifyType.NOTIFY_inviteprocess) {// 群处理邀请结果
				notify.setGid(mParser.getAttValue("gid"));
				notify.setGavatar(mParser.getAttValue("gavatar"));
				notify.setGname(mParser.getAttValue("gname"));
				notify.setUid(mParser.getAttValue("uid"));
				notify.setName(mParser.getAttValue("name"));
				notify.setPost(mParser.getAttValue("post"));
				String result = mParser.getAttValue("process");
				if ("agree".equals(result)) {
					notify.setState("已同意您的邀请");
				} else if ("refuse".equals(result)) {
					notify.setState("已拒绝您的邀请");
				} else {
					notify.setState("未处理");
				}
			} else if (type == NotifyType.NOTIFY_joinrequest) {// 申请加入群
				notify.setGid(mParser.getAttValue("gid"));
				notify.setAvatar(mParser.getAttValue("avatar"));
				notify.setGname(mParser.getAttValue("gname"));
				notify.setUid(mParser.getAttValue("requestid"));
				notify.setName(mParser.getAttValue("requestname"));
				notify.setPost(mParser.getAttValue("post"));
			}

		} else if (tag.equals("post")) {
			// Text from the post element replaces any post attribute read from an earlier tag.
			try {
				notify.setPost(mParser.readText());
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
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
		onCallback();
	}

	/**
	 * Nothing is saved or dispatched when type is null or equals "error", or when there is no
	 * listener. Each kind with a case stamps its type, the group flag and the current time, wraps
	 * the Notify in a new IQ and calls its own listener method.
	 */
	private void onCallback() {
		if (type == null || type.equals("error")) {
			// Error
		} else {
			if (mListener != null) {
				IQ iq = new IQ();
				// A kind without a case here causes neither a database change nor a callback.
				switch (type) {
				case NOTIFY_requestprocess:// 入群申请回复
					// Request-process and invite-process results keep the state derived from the
					// process attribute during parsing.
					notify.setType(type);
					notify.setGroupNotify(true);
					notify.setDate(new Date().getTime());
					dbservice.saveNotify(notify);
					iq.setNotify(notify);
					mListener.ReciverNOTIFY_requestprocess(iq);
					break;
				case NOTIFY_joinrequest://加入群申请 拒绝/同意
					// Join requests and invites overwrite the state with 同意 and build the post
					// from name and group name; with name A and group name G, the join post
					// becomes A申请加入群-G and the invite post becomes A邀请你加入群-G.
					notify.setType(type);
					notify.setState("同意");
					notify.setGroupNotify(true);
					notify.setPost(notify.getName()+"申请加入群-"+notify.getGname());
					notify.setDate(new Date().getTime());
					dbservice.saveNotify(notify);
					iq.setNotify(notify);
					mListener.ReciverNOTIFY_joinrequest(iq);
					break;
				case NOTIFY_invite://入群邀请 拒绝/同意
					notify.setType(type);
					notify.setState("同意");
					notify.setGroupNotify(true);
					notify.setPost(notify.getName()+"邀请你加入群-"+notify.getGname());
					notify.setDate(new Date().getTime());
					dbservice.saveNotify(notify);
					iq.setNotify(notify);
					mListener.ReciverNOTIFY_invite(iq);
					break;
				case NOTIFY_inviteprocess://入群邀请处理结果
					notify.setType(type);
					notify.setGroupNotify(true);
					notify.setDate(new Date().getTime());
					dbservice.saveNotify(notify);
					iq.setNotify(notify);
					mListener.ReciverNOTIFY_inviteprocess(iq);
					break;
				case NOTIFY_personalrequest://添加好友 拒绝/同意 
					// A friend request keeps whatever post was read during parsing, while its
					// state is forced to 同意.
					notify.setType(type);
					notify.setState("同意");
					notify.setGroupNotify(false);
					notify.setDate(new Date().getTime());
					dbservice.saveNotify(notify);
					iq.setNotify(notify);
					mListener.ReciverNOTIFY_personalrequest(iq);
					break;
				case NOTIFY_personalrequestrefuse:
					// Refusals and agreements replace both the state and the post with fixed text.
					notify.setType(type);
					notify.setState("已拒绝");
					notify.setPost("已拒绝你的好友请求");
					notify.setGroupNotify(false);
					notify.setDate(new Date().getTime());
					dbservice.saveNotify(notify);
					iq.setNotify(notify);
					mListener.ReciverNOTIFY_personalrequestrefuse(iq);
					break;
				case NOTIFY_personalrequestagree:
					notify.setType(type);
					notify.setState("已同意");
					notify.setPost("已同意你的好友请求");
					notify.setGroupNotify(false);
					notify.setDate(new Date().getTime());
					dbservice.saveNotify(notify);
					iq.setNotify(notify);
					mListener.ReciverNOTIFY_personalrequestagree(iq);
					break;
				case NOTIFY_personalrequestdelete:
					notify.setType(type);
					notify.setState("");
					notify.setGroupNotify(false);
					notify.setDate(new Date().getTime());
					// A deleted friend is not saved as a notification; instead, the user whose id
					// matches the notify's uid is removed from the database before the listener is
					// told.
					dbservice.deleteUserBeanByUserUId(notify.getUid());
					iq.setNotify(notify);
					mListener.ReciverNOTIFY_personalrequestdelete(iq);
					break;
				}
			}
		}
	}
}
