/*
 * Stores a chat client's data in two SQLite databases. The shared one, opened through
 * SQLiteDBOpenHelper_public, holds the haoyouliebiao snapshot, the public group directory,
 * provinces and areas. The per-login one, opened through SQLiteDBOpenHelper_user, holds chat
 * messages, contacts, conversation summaries, joined groups, group members and notifications. One
 * instance is kept statically, and initLoginUserId must run, directly or through getInstence, so
 * the user helper is bound to a login id before any query. Saving a single one-to-one message or a
 * group message also refreshes that conversation's simpleMessage row, which keeps the latest text
 * and an unread counter. Many deletes only set isdelete=1, and the chat, contact and group-message
 * readers skip rows with isdelete set.
 */
package com.garmenia.luoduoduo.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.bean.Area;
import com.garmenia.luoduoduo.bean.ChatMessage;
import com.garmenia.luoduoduo.bean.Group;
import com.garmenia.luoduoduo.bean.Notify;
import com.garmenia.luoduoduo.bean.Province;
import com.garmenia.luoduoduo.bean.SimpleMessage;
import com.garmenia.luoduoduo.bean.SimpleMessageType;
import com.garmenia.luoduoduo.bean.UserBean;
import com.garmenia.luoduoduo.bean.haoyouliebiao;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.GroupMessage;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.MessageType;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.NotifyType;

import java.util.ArrayList;
import java.util.List;

/**
 * Every method takes a database handle from one of the two helpers on each call instead of keeping
 * one open in a field, so which database a method touches is decided only by the helper it calls.
 */
public class SQLiteDBService implements ISQLiteDBService {
	/**
	 * The one shared instance. It is null before the first initLoginUserId and after clear; in
	 * either case getInstence rebuilds it.
	 */
	private static SQLiteDBService instence = null;
	/**
	 * Login id that the user database is bound to. It is kept across instances so getInstence can
	 * rebuild with the same id, and clear resets it to null.
	 */
	private static String loginUserId = null;
	/**
	 * Created by a field initializer, so it exists before the constructor body runs; its
	 * construction takes only the application context, not the login id.
	 */
	private SQLiteDBOpenHelper_public dbOpenHelper_public = new SQLiteDBOpenHelper_public(MyApplication.getInstance_2());
	/**
	 * Assigned in the constructor, and only after SQLiteDBOpenHelper_user.init has received the
	 * login id.
	 */
	private SQLiteDBOpenHelper_user dbOpenHelper_user;
	/**
	 * Resolves the login id and replaces the shared instance. A null argument falls back to the
	 * "uid" entry of the application's preference map, so initLoginUserId(null) with a stored uid
	 * of 123 binds the new instance to 123. Each call builds a fresh instance, so references
	 * handed out earlier keep their old helpers.
	 */
	public static void initLoginUserId(String userId) {
		if (userId == null) {
			loginUserId = MyApplication.getInstance_2().getPerferceMap().get("uid");
		} else {
			loginUserId = userId;
		}
		instence = new SQLiteDBService();
	}
	/**
	 * Forgets both the id and the instance without closing any database. The next getInstence then
	 * passes null to initLoginUserId, so the id is read again from preferences.
	 */
	public static void clear() {
		loginUserId = null;
		instence = null;
	}
	/**
	 * Private, so instances come only from initLoginUserId. The static init call runs before the
	 * helper is constructed, which means the helper is created after its login id has been set.
	 */
	private SQLiteDBService() {
		SQLiteDBOpenHelper_user.init(loginUserId);
		dbOpenHelper_user = new SQLiteDBOpenHelper_user(MyApplication.getInstance_2());
	}
	/**
	 * Lazily rebuilds a missing instance by passing the current loginUserId back through
	 * initLoginUserId. After clear that value is null, so the preference uid is used instead.
	 */
	public static SQLiteDBService getInstence() {
		if (instence == null) {
			SQLiteDBService.initLoginUserId(loginUserId);
			// Logs the id the rebuilt instance is bound to at error level; String.valueOf prints
			// the text null when no id was found.
			Log.e("getInstence》》》》》》", String.valueOf(loginUserId));
		}
		return instence;
	}
	/**
	 * Closes both databases in the same order for each helper: first the readable handle, then the
	 * writable handle, then the helper itself. The public database is handled before the user
	 * database.
	 */
	public void closeDatabase() {
		dbOpenHelper_public.getReadableDatabase().close();
		dbOpenHelper_public.getWritableDatabase().close();
		dbOpenHelper_public.close();
		
		dbOpenHelper_user.getReadableDatabase().close();
		dbOpenHelper_user.getWritableDatabase().close();
		dbOpenHelper_user.close();
	}
	/**
	 * Stores a snapshot of the haoyouliebiao list in the public database and records the version
	 * string in message_ecord_version. Rows are only appended; the code itself never checks for or
	 * removes earlier rows, so repeated calls add the same entries again.
	 */
	public void insertHaoYouLieBiao(List<haoyouliebiao> hylb,String version){
		SQLiteDatabase db=dbOpenHelper_public.getWritableDatabase();
		// One ContentValues is reused for every row. Each pass overwrites all four keys, so no
		// value can carry over from one row into the next.
		ContentValues values=new ContentValues();
		for(int i=0;i<hylb.size();i++){
			values.put("message_ecord_uid", hylb.get(i).getUid());
			values.put("position", hylb.get(i).getPosition());
			values.put("name", hylb.get(i).getName());
			values.put("avatar", hylb.get(i).getAvatar());
			db.insert("message_ecord", null, values);
		}
		// The version row is inserted once, after the loop, and this happens even when the list is
		// empty.
		ContentValues versions = new ContentValues();
		versions.put("version", version);
		db.insert("message_ecord_version", null, versions);
		// Closes the public handle before returning.
		db.close();
		return;
	}

	/**保存聊天消息*/
	@Override
	public void saveChatMessage(ChatMessage msg,UserBean userTo) {
		// The handle is taken before the null check, so the writable database is opened even when
		// msg is null.
		SQLiteDatabase db=dbOpenHelper_user.getWritableDatabase();
		// A null message inserts nothing. The summary step at the end is still called, but it
		// ignores a null message.
		if(msg!=null){
			ContentValues values=new ContentValues();
			values.put("messageId", msg.getMessageId());
			values.put("fromuser", msg.getFromuser());
			values.put("touser", msg.getTouser());
			values.put("message", msg.getMessage());
			values.put("dateTimelong",  msg.getDateTimelong());
			// The message type is stored as its integer code through MessageType.getTypeInt, and
			// the readers map it back with MessageType.getMessageType.
			values.put("msgtype", MessageType.getTypeInt(msg.getMsgtype()));
			values.put("filePath", msg.getFilePath());
			values.put("imageUrl", msg.getImageUrl());
			values.put("voiceUrl", msg.getVoiceUrl());
			values.put("videoUrl", msg.getVideoUrl());
			values.put("duration", msg.getDuration());
			values.put("image64_str", msg.getImage64_str());
			values.put("isDelivered", msg.isDelivered());
			// The flags are written as 1 or 0 because the readers test these columns with ==1.
			values.put("isDisplayed", (msg.isReaded()?1:0));
			values.put("isSend", (msg.isSendMessage()?1:0));
			db.insert("chat_message", null, values);
		}
		//保存最新消息
		this.saveLastChatMessageByChatMessage(msg, userTo);
	}
	/**保存聊天消息*/
	@Override
	public void saveChatMessage(List<ChatMessage> msgList) {
		// Bulk insert for a list of messages. Unlike the single-message overload it does not touch
		// simpleMessage, so unread counters and the latest text stay as they were. A null list and
		// null entries are skipped.
		if(msgList!=null){
			SQLiteDatabase db=dbOpenHelper_user.getWritableDatabase();
			for (int i = 0; i < msgList.size(); i++) {
				ChatMessage msg=msgList.get(i);
				if(msg!=null){
					ContentValues values=new ContentValues();
					values.put("messageId", msg.getMessageId());
					values.put("fromuser", msg.getFromuser());
					values.put("touser", msg.getTouser());
					values.put("message", msg.getMessage());
					values.put("dateTimelong",  msg.getDateTimelong());
					values.put("msgtype", MessageType.getTypeInt(msg.getMsgtype()));
					values.put("filePath", msg.getFilePath());
					values.put("imageUrl", msg.getImageUrl());
					values.put("voiceUrl", msg.getVoiceUrl());
					values.put("videoUrl", msg.getVideoUrl());
					values.put("image64_str", msg.getImage64_str());
					values.put("duration", msg.getDuration());
					// Here isDelivered is converted to 1 or 0 explicitly, the same encoding the
					// readers expect.
					values.put("isDelivered", (msg.isDelivered()?1:0));
					values.put("isDisplayed", (msg.isReaded()?1:0));
					values.put("isSend", (msg.isSendMessage()?1:0));
					db.insert("chat_message", null, values);
				}
			}
			// The handle is closed only inside the non-null branch. A null list never opens the
			// database.
			db.close();
		}
		
	}
	
	/**根据userId获取聊天信息List*/
	@Override
	public List<ChatMessage> getChatMessageByUserjId(String touserId,int lastMessageId) {
		// Always returns a list: empty when nothing matches, otherwise at most 15 undeleted
		// messages, newest dateTimelong first.
		List<ChatMessage> chatMessageList=new ArrayList<ChatMessage>();
		ChatMessage msg= null;
		SQLiteDatabase db=dbOpenHelper_user.getReadableDatabase();
		Cursor cursor=null;
		// A negative lastMessageId loads the first page; any other value restricts the query to
		// rows whose id is below it. For example, -1 returns the 15 latest messages exchanged with
		// touserId, and a follow-up call with 40 returns up to 15 rows with id under 40, still
		// ordered by dateTimelong descending.
		if(lastMessageId<0){
			cursor =  db.rawQuery("select * "+
									" from chat_message where (fromuser=? or touser=?) "+
									" and  isdelete=0  order by dateTimelong desc limit 15 ",
									new String[]{touserId ,touserId });
		}else{
			// Both directions match, fromuser or touser equal to the peer, so sent and received
			// messages come back in one page.
			cursor =  db.rawQuery("select * "+
									" from chat_message where (fromuser=? or touser=?)"+
									" and isdelete=0 and id<? order by dateTimelong "+
									" desc limit 15 ",
									new String[]{touserId ,touserId ,lastMessageId+""});
		}
		
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					msg=new ChatMessage();
					// id is the table's row id. This is the value a caller passes back as
					// lastMessageId to fetch the next, older page.
					msg.setId(cursor.getInt(cursor.getColumnIndex("id")));
					msg.setMessageId(cursor.getString(cursor.getColumnIndex("messageId")));
					msg.setFromuser(cursor.getString(cursor.getColumnIndex("fromuser")));
					msg.setTouser(cursor.getString(cursor.getColumnIndex("touser")));
					msg.setMessage(cursor.getString(cursor.getColumnIndex("message")));
					msg.setMsgtype(MessageType.getMessageType(cursor.getInt(cursor.getColumnIndex("msgtype"))));
					msg.setDateTimelong(cursor.getLong(cursor.getColumnIndex("dateTimelong")));
					msg.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
					msg.setImageUrl(cursor.getString(cursor.getColumnIndex("imageUrl")));
					msg.setVoiceUrl(cursor.getString(cursor.getColumnIndex("voiceUrl")));
					msg.setVideoUrl(cursor.getString(cursor.getColumnIndex("videoUrl")));
					msg.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
					msg.setImage64_str(cursor.getString(cursor.getColumnIndex("image64_str")));
					// Stored 1 means true; any other stored value reads back as false.
					msg.setDelivered((cursor.getInt(cursor.getColumnIndex("isDelivered")))==1);
					msg.setReaded((cursor.getInt(cursor.getColumnIndex("isDisplayed")))==1);
					msg.setSendMessage((cursor.getInt(cursor.getColumnIndex("isSend")))==1);
					chatMessageList.add(msg);
				} while (cursor.moveToNext());
			}
			// The cursor is closed only after every row has been copied into a ChatMessage.
			cursor.close();
		}
		return chatMessageList;
	}
	/**设置消息已经读取和未读取*/
	@Override
	public void setChatMessageDisplayed(String ChatMessageId,
			boolean isDisplayed) {
			// Updates every row carrying that messageId; an unknown id changes nothing.
			SQLiteDatabase db=dbOpenHelper_user.getWritableDatabase();
			if(db!=null){
				db.execSQL("update chat_message  set  isDisplayed=?  where messageId=? ", new Object[]{isDisplayed?1:0,ChatMessageId});
			}
	}

	/**未读取消息的数量*/
	@Override
	public int getChatMessageNotDisplayedNumble(String chatUserId) {
		// Counts unread, undeleted messages with the peer by loading the rows and taking the
		// cursor's row count. The limit 15 caps the result, so 20 unread messages are reported as
		// 15.
		int number=0;
		SQLiteDatabase db=dbOpenHelper_user.getReadableDatabase();
		Cursor cursor = null;
		if(db!=null){
			cursor = db.rawQuery("select * from chat_message where (fromuser=? or touser=?) and isDisplayed=0 and isdelete=0 order by id desc limit 15 ", new String[]{chatUserId,chatUserId});
			if(cursor!=null){
				number=  cursor.getCount();
			}
		}
		return number;
	}
	/**获取最新消息*/
	@Override
	public ChatMessage getChatMessageTheNew(String chatUserId) {
		// Returns null when the peer has no undeleted message. Because of limit 1, the while loop
		// fills msg at most once.
		ChatMessage msg=null;
		SQLiteDatabase db=dbOpenHelper_user.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * "+
									" from chat_message where (fromuser=? or touser=?)"+
									" and isdelete=0 order by dateTimelong "+
									" desc limit 1 ",
									new String[]{chatUserId ,chatUserId });
		if (cursor != null) {
			while (cursor.moveToNext()) {
				msg=new ChatMessage();
				msg.setId(cursor.getInt(cursor.getColumnIndex("id")));
				msg.setMessageId(cursor.getString(cursor.getColumnIndex("messageId")));
				msg.setFromuser(cursor.getString(cursor.getColumnIndex("fromuser")));
				msg.setTouser(cursor.getString(cursor.getColumnIndex("touser")));
				msg.setMessage(cursor.getString(cursor.getColumnIndex("message")));
				msg.setMsgtype(MessageType.getMessageType(cursor.getInt(cursor.getColumnIndex("msgtype"))));
				msg.setDateTimelong(cursor.getLong(cursor.getColumnIndex("dateTimelong")));
				msg.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
				msg.setImageUrl(cursor.getString(cursor.getColumnIndex("imageUrl")));
				msg.setVoiceUrl(cursor.getString(cursor.getColumnIndex("voiceUrl")));
				msg.setVideoUrl(cursor.getString(cursor.getColumnIndex("videoUrl")));
				msg.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
				msg.setImage64_str(cursor.getString(cursor.getColumnIndex("image64_str")));
				msg.setDelivered((cursor.getInt(cursor.getColumnIndex("isDelivered")))==1);
				msg.setReaded((cursor.getInt(cursor.getColumnIndex("isDisplayed")))==1);
				msg.setSendMessage((cursor.getInt(cursor.getColumnIndex("isSend")))==1);
			}
		}
		return msg;
	}
    
	/**让聊天窗口的消息已经读取*/
	@Override
	public void setChatMessageALLDisplayed(String chatUserId) {
		// Marks every message with the peer as displayed, in both directions. There is no isdelete
		// filter, so deleted rows are marked too.
		SQLiteDatabase db=dbOpenHelper_user.getWritableDatabase();
		if(db!=null){
			db.execSQL("update chat_message  set  isDisplayed=1  where fromuser=? or touser=?", new Object[]{chatUserId ,chatUserId });
		}
	}
	/**设置已经送达*/
	@Override
	public void setChatMessageIsDelivered(String messageId, boolean isDelivered) {
		// Stores the delivery flag as 1 or 0 on every row with that messageId.
		SQLiteDatabase db=dbOpenHelper_user.getWritableDatabase();
		if(db!=null){
			db.execSQL("update chat_message  set  isDelivered=?  where messageId=? ", new Object[]{isDelivered?1:0,messageId });
		}
	}
	/**保存个人信息*/
	@Override
	public void saveUserBean(UserBean userBean) {
		// Upsert keyed on userId: if a row exists, all profile columns are rewritten from
		// userBean; otherwise a full row is inserted. userBean and its userId must be non-null,
		// because the id is bound as a query argument.
		SQLiteDatabase db=dbOpenHelper_user.getWritableDatabase();
		if(db!=null){
			Cursor cursor=db.rawQuery("select * from userBean where userId=? ", new String[]{userBean.getUserId()});
			// Any matching row selects the update path. The update's where clause then covers
			// every row with that userId.
			if(cursor.moveToNext()){
				db.execSQL("update userBean set " +
						"userId=?,account=?,password=?,position=?,sex=?," +
						"focusBusiness=?,companyName=?,smallAvatar=?,companyUrl=?," +
						"name=?,largeAvatar=?,companytel=?,companyAddress=?,email=? " +
						",phone=? ,education=?,interests=? ,profession=?,atBusiness=? ,companyDesc=? " +
						",goodat=?,selfintroduce=?,jid=?,isfriend=? where userId=?", 
						new Object[]{userBean.getUserId(),userBean.getAccount(),userBean.getPassword(),userBean.getPosition(),userBean.getSex(),
										   userBean.getFocusBusiness(),userBean.getCompanyName(),userBean.getSmallAvatar(),userBean.getCompanyUrl(),
										   userBean.getName(),userBean.getLargeAvatar(),userBean.getCompanytel(),userBean.getCompanyAddress(),userBean.getEmail(),
										   userBean.getPhone(),userBean.getEducation(),userBean.getInterests(),userBean.getProfession(),
										   userBean.getAtBusiness(),userBean.getCompanyDesc(),userBean.getGoodat(),userBean.getSelfIntroduce(),userBean.getJid(),userBean.getIsfriend(),userBean.getUserId() });
			}else{
				// The insert path does not set isdelete, so the column takes the table default.
				// The update path above does not touch isdelete either, so a soft-deleted contact
				// stays hidden after saveUserBean.
				ContentValues values = new ContentValues();
				values.put("account", userBean.getAccount());
				values.put("password", userBean.getPassword());
				values.put("jid", userBean.getJid());
				values.put("userId", userBean.getUserId());
				values.put("position", userBean.getPosition());
				values.put("sex", userBean.getSex());
				values.put("focusBusiness", userBean.getFocusBusiness());
				values.put("companyName", userBean.getCompanyName());
				values.put("smallAvatar", userBean.getSmallAvatar());
				values.put("companyurl", userBean.getCompanyUrl());
				values.put("name", userBean.getName());
				values.put("largeAvatar", userBean.getLargeAvatar());
				values.put("companytel", userBean.getCompanytel());
				values.put("companyAddress", userBean.getCompanyAddress());
				values.put("email", userBean.getEmail());
				values.put("phone", userBean.getPhone());
				values.put("education", userBean.getEducation());
				values.put("interests", userBean.getInterests());
				values.put("profession", userBean.getProfession());
				values.put("atBusiness", userBean.getAtBusiness());
				values.put("companyDesc", userBean.getCompanyDesc());
				values.put("goodat", userBean.getGoodat());
				values.put("selfintroduce", userBean.getSelfIntroduce());
				values.put("isFriend", userBean.getIsfriend());
				db.insert("userBean", null, values);
			}
		}
	}
	/**保存联系人*/
	@Override
	public void saveContacts(UserBean userBean) {
		// Lighter upsert for contact-list entries. It writes only jid, userId, position,
		// smallAvatar, name and isFriend, so the other profile fields stored by saveUserBean
		// survive an update.
		SQLiteDatabase db=dbOpenHelper_user.getWritableDatabase();
		if(db!=null){
			Cursor cursor=db.rawQuery("select * from userBean where userId=? ", new String[]{userBean.getUserId()});
			if(cursor.moveToNext()){
				// The update also sets isdelete=0, which brings back a contact hidden by
				// deleteUserBeanByUserUId.
				db.execSQL("update userBean set " +
						"position=?,smallAvatar=?," +
						"name=?,jid=?,isFriend=?," +
						"isdelete=0 where userId=?", 
						new Object[]{userBean.getPosition(),userBean.getSmallAvatar(),
										   userBean.getName(),userBean.getJid(),userBean.getIsfriend(),userBean.getUserId()});
			}
			else{
				ContentValues values = new ContentValues();
				values.put("jid", userBean.getJid());
				values.put("userId", userBean.getUserId());
				values.put("position", userBean.getPosition());
				values.put("smallAvatar", userBean.getSmallAvatar());
				values.put("name", userBean.getName());
				values.put("isFriend", userBean.getIsfriend());
				db.insert("userBean", null, values);
			}
		}
	}
	/**将改用户的所有聊天获取标记为已删除*/
	@Override
	public void deleteChatMessageByUserjId(String userTojId) {
		// Soft delete: the rows stay in the table but disappear from every chat reader that
		// filters on isdelete=0. deleteChatByUserId is the variant that actually removes them.
		SQLiteDatabase db=dbOpenHelper_user.getWritableDatabase();
		if(db!=null){
			db.execSQL("update chat_message set isdelete=1 where fromuser=? or touser=?", new String[]{userTojId,userTojId});
		}
	}
	/**将改条消息标记为已删除*/
	@Override
	public void deleteChatMessageByMessageId(String messageId) {
		// Soft-deletes a single message, so it no longer appears in paging, the unread count or
		// getChatMessageTheNew.
		SQLiteDatabase db=dbOpenHelper_user.getWritableDatabase();
		if(db!=null){
			db.execSQL("update chat_message set isdelete=1 where messageId=?", new String[]{messageId});
		}
	}
	@Override
	public UserBean getUserBeanByUserjId(String userTojId) {
		// Looks up a contact by the jid column, not by userId. Returns null for a null argument,
		// an unknown jid or a soft-deleted contact. If several rows share the jid, only the first
		// row the cursor yields is used.
		UserBean userBean=null;
		SQLiteDatabase db=dbOpenHelper_user.getReadableDatabase();
		if(db!=null&&userTojId!=null){
			Cursor cursor=db.rawQuery("select * "+
									" from userBean where jid=? "+
									" and isdelete=0 ",
									new String[]{userTojId});
			if(cursor.moveToNext()){
				userBean=new UserBean();
				userBean.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
				userBean.setAccount(cursor.getString(cursor.getColumnIndex("account")));
				userBean.setPassword(cursor.getString(cursor.getColumnIndex("password")));
				userBean.setPosition(cursor.getString(cursor.getColumnIndex("position")));
				userBean.setSex(cursor.getString(cursor.getColumnIndex("sex")));
				userBean.setFocusBusiness(cursor.getString(cursor.getColumnIndex("focusBusiness")));
				userBean.setCompanyName(cursor.getString(cursor.getColumnIndex("companyName")));
				userBean.setSmallAvatar(cursor.getString(cursor.getColumnIndex("smallAvatar")));
				userBean.setCompanyUrl(cursor.getString(cursor.getColumnIndex("companyUrl")));
				userBean.setName(cursor.getString(cursor.getColumnIndex("name")));
				userBean.setLargeAvatar(cursor.getString(cursor.getColumnIndex("largeAvatar")));
				userBean.setCompanytel(cursor.getString(cursor.getColumnIndex("companytel")));
				userBean.setCompanyAddress(cursor.getString(cursor.getColumnIndex("companyAddress")));
				userBean.setEmail(cursor.getString(cursor.getColumnIndex("email")));
				userBean.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
				userBean.setEducation(cursor.getString(cursor.getColumnIndex("education")));
				userBean.setInterests(cursor.getString(cursor.getColumnIndex("interests")));
				userBean.setProfession(cursor.getString(cursor.getColumnIndex("profession")));
				userBean.setAtBusiness(cursor.getString(cursor.getColumnIndex("atBusiness")));
				userBean.setCompanyDesc(cursor.getString(cursor.getColumnIndex("companyDesc")));
				userBean.setGoodat(cursor.getString(cursor.getColumnIndex("goodat")));
				userBean.setSelfIntroduce(cursor.getString(cursor.getColumnIndex("selfintroduce")));
				userBean.setJid(cursor.getString(cursor.getColumnIndex("jid")));
				userBean.setIsfriend(cursor.getInt(cursor.getColumnIndex("isFriend")));
			}
			cursor.close();
		}
		return userBean;
	}
	@Override
	public UserBean getUserBeanByUseruId(String userUid) {
		// Same column mapping as the jid lookup, but keyed on userId; the null rules are the same.
		UserBean userBean=null;
		SQLiteDatabase db=dbOpenHelper_user.getReadableDatabase();
		if(db!=null&&userUid!=null){
			Cursor cursor=db.rawQuery("select * "+
									" from userBean where userId=? "+
									" and isdelete=0 ",
									new String[]{userUid});
			if(cursor.moveToNext()){
				userBean=new UserBean();
				userBean.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
				userBean.setAccount(cursor.getString(cursor.getColumnIndex("account")));
				userBean.setPassword(cursor.getString(cursor.getColumnIndex("password")));
				userBean.setPosition(cursor.getString(cursor.getColumnIndex("position")));
				userBean.setSex(cursor.getString(cursor.getColumnIndex("sex")));
				userBean.setFocusBusiness(cursor.getString(cursor.getColumnIndex("focusBusiness")));
				userBean.setCompanyName(cursor.getString(cursor.getColumnIndex("companyName")));
				userBean.setSmallAvatar(cursor.getString(cursor.getColumnIndex("smallAvatar")));
				userBean.setCompanyUrl(cursor.getString(cursor.getColumnIndex("companyUrl")));
				userBean.setName(cursor.getString(cursor.getColumnIndex("name")));
				userBean.setLargeAvatar(cursor.getString(cursor.getColumnIndex("largeAvatar")));
				userBean.setCompanytel(cursor.getString(cursor.getColumnIndex("companytel")));
				userBean.setCompanyAddress(cursor.getString(cursor.getColumnIndex("companyAddress")));
				userBean.setEmail(cursor.getString(cursor.getColumnIndex("email")));
				userBean.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
				userBean.setEducation(cursor.getString(cursor.getColumnIndex("education")));
				userBean.setInterests(cursor.getString(cursor.getColumnIndex("interests")));
				userBean.setProfession(cursor.getString(cursor.getColumnIndex("profession")));
				userBean.setAtBusiness(cursor.getString(cursor.getColumnIndex("atBusiness")));
				userBean.setCompanyDesc(cursor.getString(cursor.getColumnIndex("companyDesc")));
				userBean.setGoodat(cursor.getString(cursor.getColumnIndex("goodat")));
				userBean.setSelfIntroduce(cursor.getString(cursor.getColumnIndex("selfintroduce")));
				userBean.setJid(cursor.getString(cursor.getColumnIndex("jid")));
				userBean.setIsfriend(cursor.getInt(cursor.getColumnIndex("isFriend")));
			}
			cursor.close();
		}
		return userBean;
	}
	/**获取联系人数组*/
	@Override
	public ArrayList<UserBean> getUserBeanList() {
		// Returns null rather than an empty list when there are no friends, so callers must check
		// for null. Only rows with isFriend=1 and isdelete=0 are read.
		UserBean userBean=null;
		ArrayList<UserBean> userBeanList=null;
		SQLiteDatabase db=dbOpenHelper_user.getReadableDatabase();
		if(db!=null){
			Cursor cursor=db.rawQuery("select * "+
									" from userBean "+
									" where isdelete=0 and isFriend=1",
									new String[]{});
			if(cursor.moveToFirst()){
				userBeanList = new ArrayList<UserBean>();
				do {
					userBean=new UserBean();
					userBean.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
					userBean.setAccount(cursor.getString(cursor.getColumnIndex("account")));
					userBean.setPassword(cursor.getString(cursor.getColumnIndex("password")));
					userBean.setPosition(cursor.getString(cursor.getColumnIndex("position")));
					userBean.setSex(cursor.getString(cursor.getColumnIndex("sex")));
					userBean.setFocusBusiness(cursor.getString(cursor.getColumnIndex("focusBusiness")));
					userBean.setCompanyName(cursor.getString(cursor.getColumnIndex("companyName")));
					userBean.setSmallAvatar(cursor.getString(cursor.getColumnIndex("smallAvatar")));
					userBean.setCompanyUrl(cursor.getString(cursor.getColumnIndex("companyUrl")));
					userBean.setName(cursor.getString(cursor.getColumnIndex("name")));
					userBean.setLargeAvatar(cursor.getString(cursor.getColumnIndex("largeAvatar")));
					userBean.setCompanytel(cursor.getString(cursor.getColumnIndex("companytel")));
					userBean.setCompanyAddress(cursor.getString(cursor.getColumnIndex("companyAddress")));
					userBean.setEmail(cursor.getString(cursor.getColumnIndex("email")));
					userBean.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
					userBean.setEducation(cursor.getString(cursor.getColumnIndex("education")));
					userBean.setInterests(cursor.getString(cursor.getColumnIndex("interests")));
					userBean.setProfession(cursor.getString(cursor.getColumnIndex("profession")));
					userBean.setAtBusiness(cursor.getString(cursor.getColumnIndex("atBusiness")));
					userBean.setCompanyDesc(cursor.getString(cursor.getColumnIndex("companyDesc")));
					userBean.setGoodat(cursor.getString(cursor.getColumnIndex("goodat")));
					userBean.setSelfIntroduce(cursor.getString(cursor.getColumnIndex("selfintroduce")));
					userBean.setJid(cursor.getString(cursor.getColumnIndex("jid")));
					userBeanList.add(userBean);
				} while (cursor.moveToNext());
			}
		}
		return userBeanList;
	}
	
	
	/**联系人关系的改变*/
	@Override
	public void deleteUserBeanByUserUId(String userUId) {
		// Clears the friend flag and soft-deletes in one statement. This removes the contact from
		// getUserBeanList and from both single lookups, and saveContacts can undo it.
		SQLiteDatabase db=dbOpenHelper_user.getWritableDatabase();
		if(db!=null){
			db.execSQL("update userBean set isFriend=0,isdelete=1 where userId=? ", new Object[]{userUId});
		}
	}
	/**删除所有的联系人*/
	@Override
	public void deleteAllUserBean() {
		// Hard delete of every contact row, soft-deleted ones included. Unlike the other contact
		// deletes, nothing can be revived afterwards.
		SQLiteDatabase db=dbOpenHelper_user.getWritableDatabase();
		if(db!=null){
			db.execSQL("DELETE FROM userBean");
		}
	}
	/**修改开资料*/
	@Override
	public void updateUserBean(UserBean userBean) {
		// Changes seven columns of an existing row only. If no row has that userId, nothing
		// happens and no row is created, unlike saveUserBean.
		SQLiteDatabase db=dbOpenHelper_user.getWritableDatabase();
		if(db!=null){
			db.execSQL("update userBean  set " +
							" account=?," +
							"name=?," +
							"password=?," +
							"smallAvatar=?," +
							"largeAvatar=?," +
							"position=?," +
							"jid=? where userId=?", 
						new Object[]{userBean.getAccount(),userBean.getName(),userBean.getPassword(),userBean.getSmallAvatar(),
										   userBean.getLargeAvatar(),userBean.getPosition(),userBean.getJid(),userBean.getUserId() });
		}
	}
	/**根据messageId设置消息时间*/
	@Override
	public void setChatMessageDateToNullByMessageId(String messageId,
			String messageDate) {
		// Writes messageDate into the messagedate column of the matching message. The column
		// becomes null only when the caller passes null.
		SQLiteDatabase db=dbOpenHelper_user.getWritableDatabase();
		if(db!=null){
			db.execSQL("update chat_message set messagedate=? where messageId=?", new Object[]{messageDate,messageId});
		}
	}
	/**获取消息摘要数组*/
	@Override
	public ArrayList<SimpleMessage> getSMessageList() {
		// Logs the result of getMessageCount, which runs its own query, before the list is loaded.
		Log.e("message count >>>>>>>>>>>>", "message count >>>>>>>>22222:"+this.getMessageCount());
		// Stays null when simpleMessage is empty. Otherwise it holds every summary, ordered by
		// modifytime with the most recent activity first.
		ArrayList<SimpleMessage> sMessageList=null;
		SimpleMessage smsg=null;
		SQLiteDatabase db=dbOpenHelper_user.getReadableDatabase();
		if(db!=null){
			Cursor cursor=db.rawQuery("select * "+
					" from simpleMessage "+
					" order by modifytime desc",
					new String[]{});
			if(cursor!=null){
				if(cursor.moveToFirst()){
				sMessageList = new ArrayList<SimpleMessage>();
				do {
					smsg=new SimpleMessage();
					smsg.setId(cursor.getString(cursor.getColumnIndex("id")));
					smsg.setType(SimpleMessageType.getType(cursor.getInt(cursor.getColumnIndex("type"))));
					smsg.setModifytime(cursor.getLong(cursor.getColumnIndex("modifytime")));
					
					// Each row fills both a UserBean and a Group, and the two image URL columns go
					// into both. The chat and group summary savers each write only their own name
					// and id columns, so the summary type tells which object carries data.
					UserBean uBean=new UserBean();
					uBean.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
					uBean.setSmallAvatar(cursor.getString(cursor.getColumnIndex("headsmallImageUrl")));
					uBean.setLargeAvatar(cursor.getString(cursor.getColumnIndex("headlargerImageUrl")));
					uBean.setJid(cursor.getString(cursor.getColumnIndex("jid")));
					uBean.setName(cursor.getString(cursor.getColumnIndex("nickName")));
					smsg.setUserTo(uBean);
					
					ChatMessage cMsg=new ChatMessage();
					cMsg.setMessageId(cursor.getString(cursor.getColumnIndex("messageId")));
					cMsg.setMessage(cursor.getString(cursor.getColumnIndex("message")));
					cMsg.setDateTimelong(cursor.getLong(cursor.getColumnIndex("dateTimelong")));
					cMsg.setMsgtype(MessageType.getMessageType(cursor.getInt(cursor.getColumnIndex("msgtype"))));
					smsg.setLastMessage(cMsg);
					Group g=new Group();
					g.setGroupId(cursor.getString(cursor.getColumnIndex("groupId")));
					g.setName(cursor.getString(cursor.getColumnIndex("groupName")));
					g.setHeadsmallImageUrl(cursor.getString(cursor.getColumnIndex("headsmallImageUrl")));
					g.setHeadlargerImageUrl(cursor.getString(cursor.getColumnIndex("headlargerImageUrl")));
					smsg.setGroup(g);
					// The unread counter maintained by the saveLastChatMessage methods, or the
					// value set through setGroupOffLineNumble.
					smsg.setNotReadNumble(cursor.getInt(cursor.getColumnIndex("notReadNumble")));
					sMessageList.add(smsg);
				} while (cursor.moveToNext());
				}
			}
		}
		return sMessageList;
	}
	/**保存消息摘要*/
	@Override
	public void saveSMessage(SimpleMessage simpleMessage) {
		// Always inserts a new summary and never looks for an existing row of the same peer or
		// group. The last message, the user and the group of simpleMessage must all be non-null,
		// because each of them is dereferenced.
		SQLiteDatabase db=dbOpenHelper_user.getWritableDatabase();
		if(db!=null&&simpleMessage!=null){
			ContentValues values = new ContentValues();
			values.put("modifytime", simpleMessage.getModifytime());
			values.put("type", SimpleMessageType.getTypeInt(simpleMessage.getType()));
			values.put("notReadNumble", simpleMessage.getNotReadNumble());
			ChatMessage cMsg=simpleMessage.getLastMessage();
			values.put("messageId", cMsg.getMessageId());
			values.put("message",  cMsg.getMessage());
			values.put("dateTimelong", cMsg.getDateTimelong());
			values.put("msgtype", MessageType.getTypeInt(cMsg.getMsgtype()));
			UserBean uBean=simpleMessage.getUserTo();
			values.put("userId", uBean.getUserId());
			values.put("headsmallImageUrl", uBean.getSmallAvatar());
			values.put("headlargerImageUrl", uBean.getLargeAvatar());
			values.put("nickName", uBean.getName());
			values.put("jid", uBean.getJid());
			Group g=simpleMessage.getGroup();
			values.put("groupId", g.getGroupId());
			values.put("groupName", g.getName());
			// These keys were already put from the user. ContentValues keeps the last put, so the
			// group's image URLs are the ones stored.
			values.put("headsmallImageUrl", g.getHeadsmallImageUrl());
			values.put("headlargerImageUrl", g.getHeadlargerImageUrl());
			db.insert("simpleMessage", null, values);
		}
	}
	/**根据消息端Id删除消息摘要*/
	@Override
	public void deleteSMessageBySMId(String simepleMessageId) {
		SQLiteDatabase db=dbOpenHelper_user.getWritableDatabase();
		if(db!=null){
			// Hard delete by the summary's own id column.
			db.execSQL("delete from simpleMessage  where id=?", new String[]{simepleMessageId});
		}
	}
	/**最新聊天消息存储*/
	@Override
	public void saveLastChatMessageByChatMessage(ChatMessage msg,
			UserBean userTo) {
		// Keeps one summary row per peer jid. Nothing is read unless msg is non-null, and userTo
		// must then be non-null as well.
		SQLiteDatabase db=dbOpenHelper_user.getWritableDatabase();
		if(db!=null&&msg!=null){
			Cursor cursor=db.rawQuery("select * from simpleMessage where jid=?  ", new String[]{userTo.getJid() });
			// When a row exists, it is updated only if msg is at least as new as the stored
			// dateTimelong. An older message leaves the text, the time and the counter unchanged.
			if(cursor.moveToNext()){
				long d=cursor.getLong(cursor.getColumnIndex("dateTimelong"));
				if(msg.getDateTimelong()>=d){
					// For example, with stored dateTimelong 1000 and notReadNumble 2: an unread
					// msg at 1500 stores 1500 and a count of 3, a read msg at 1500 stores 1500 and
					// a count of 0, and any msg at 900 changes nothing.
					if(msg.isReaded()){//如果是已经读取的消息直接更新最新消息
					// modifytime is set to the message time. That column is the sort key of
					// getSMessageList and getSMessageByKey, so this conversation moves to the top.
					db.execSQL("update simpleMessage set messageId=?,message=?,dateTimelong=?,msgtype=?," +
								"modifytime=?,headsmallImageUrl=?,headlargerImageUrl=?,nickName=?,notReadNumble=0  " +
								" where jid=? ",
								new Object[]{msg.getMessageId() , msg.getMessage() , msg.getDateTimelong() , MessageType.getTypeInt(msg.getMsgtype()),
							 					 msg.getDateTimelong() , userTo.getSmallAvatar() , userTo.getLargeAvatar(),  userTo.getName(), userTo.getJid()
											});}
					else{
					db.execSQL("update simpleMessage set messageId=?,message=?,dateTimelong=?,msgtype=?," +
								"modifytime=?,headsmallImageUrl=?,headlargerImageUrl=?,nickName=?,notReadNumble=notReadNumble+1  " +
								" where jid=? ",
								new Object[]{msg.getMessageId() , msg.getMessage() , msg.getDateTimelong() , MessageType.getTypeInt(msg.getMsgtype()),
								 			msg.getDateTimelong() , userTo.getSmallAvatar() , userTo.getLargeAvatar(),  userTo.getName(), userTo.getJid()
											});
					}
				}
			}else{
				// No summary exists yet, so a CHATMESSAGE row is inserted. Its counter starts at 0
				// or 1 depending on whether msg is already read, and the group columns are left
				// unset.
				ContentValues values = new ContentValues();
				values.put("modifytime", msg.getDateTimelong());
				values.put("type", SimpleMessageType.getTypeInt(SimpleMessageType.CHATMESSAGE));
				ChatMessage cMsg=msg;
				values.put("messageId", cMsg.getMessageId());
				values.put("message",  cMsg.getMessage());
				values.put("dateTimelong", cMsg.getDateTimelong());
				values.put("msgtype", MessageType.getTypeInt(cMsg.getMsgtype()));
				UserBean uBean=userTo;
				values.put("userId", uBean.getUserId());
				values.put("headsmallImageUrl", uBean.getSmallAvatar());
				values.put("headlargerImageUrl", uBean.getLargeAvatar());
				values.put("nickName", uBean.getName());
				values.put("jid", uBean.getJid());
				values.put("notReadNumble", msg.isReaded()?0:1);
				
				db.insert("simpleMessage", null, values);
			}
		}
	}
	@Override
	public void saveLastChatMessageByGroup(GroupMessage msg,
			Group group) {
		// Group version of the summary logic. It is keyed on groupId and compares the message's
		// msg_Date with the stored dateTimelong. group must be non-null whenever msg is, because
		// its id is bound at once.
		SQLiteDatabase db=dbOpenHelper_user.getWritableDatabase();
		if(db!=null&&msg!=null){
			Cursor cursor=db.rawQuery("select * from simpleMessage where groupId=?  ", new String[]{group.getGroupId() });
			if(cursor.moveToNext()){
				long d=cursor.getLong(cursor.getColumnIndex("dateTimelong"));
				if(msg.getMsg_Date()>=d){//更新时间去比较
					if(msg.isReaded()){//如果是已经读取的消息直接更新最新消息
						// Same counter rule as the one-to-one path: 0 when the message is read,
						// incremented otherwise. groupName and both group images are refreshed
						// from group as well.
						db.execSQL("update simpleMessage set messageId=?,message=?,dateTimelong=?,msgtype=?," +
									"modifytime=?,headsmallImageUrl=?,headlargerImageUrl=?,groupName=?,notReadNumble=0  " +
									" where groupId=? ",
									new Object[]{msg.getGMessageId() , msg.getMsg_text() , msg.getMsg_Date() , MessageType.getTypeInt(msg.getMsgType()),
								 			msg.getMsg_Date() , group.getHeadsmallImageUrl() , group.getHeadlargerImageUrl(),  group.getName(), group.getGroupId()
											});
					}else{
						db.execSQL("update simpleMessage set messageId=?,message=?,dateTimelong=?,msgtype=?," +
								"modifytime=?,headsmallImageUrl=?,headlargerImageUrl=?,groupName=?,notReadNumble=notReadNumble+1  " +
								" where groupId=? ",
								new Object[]{msg.getGMessageId() , msg.getMsg_text() , msg.getMsg_Date() , MessageType.getTypeInt(msg.getMsgType()),
							 			msg.getMsg_Date() , group.getHeadsmallImageUrl() , group.getHeadlargerImageUrl(),  group.getName(), group.getGroupId()
										});
					}
				}
			}else{
				ContentValues values = new ContentValues();
				values.put("modifytime", msg.getMsg_Date());
				// The summary type depends on the group state: 1 gives GROUPMESSAGE and any other
				// value gives DISCUSSMESSAGE. The type is chosen only when the row is created, and
				// later updates keep it.
				if(group.getState()==1){
					values.put("type", SimpleMessageType.getTypeInt(SimpleMessageType.GROUPMESSAGE));
				}else{
					values.put("type", SimpleMessageType.getTypeInt(SimpleMessageType.DISCUSSMESSAGE));
				}
					GroupMessage cMsg=msg;
					values.put("messageId", cMsg.getGMessageId());
					values.put("message",  cMsg.getMsg_text());
					values.put("dateTimelong", cMsg.getMsg_Date());
					values.put("msgtype", MessageType.getTypeInt(cMsg.getMsgType()));
					Group g=group;
					values.put("groupId", g.getGroupId());
					values.put("headsmallImageUrl", g.getHeadsmallImageUrl());
					values.put("headlargerImageUrl", g.getHeadlargerImageUrl());
					values.put("groupName", g.getName());
				// The counter starts at 1 only for an unread first message, matching the increment
				// rule used by later updates.
				values.put("notReadNumble", msg.isReaded()?0:1);
				db.insert("simpleMessage", null, values);
				Log.e("simpleMessage+last》》》》》", "last+simpleMessage保存成功");
			}
		}
	}
	@Override
	public void setChatMessageIsReadByChatMessage(UserBean userTo) {
		// Resets the unread counter in the peer's summary. The chat_message rows keep their own
		// isDisplayed values.
		SQLiteDatabase db=dbOpenHelper_user.getWritableDatabase();
		if(db!=null){
		db.execSQL("update simpleMessage set notReadNumble=0 where jid=?", new String[]{userTo.getJid()});
		}
	}
	@Override
	public void setChatMessageIsReadByGroup(Group group) {
		// Resets the group summary's counter only. The isReaded flags in groupMessage are changed
		// separately, through setAllGroupMessageReaded.
		SQLiteDatabase db=dbOpenHelper_user.getWritableDatabase();
		if(db!=null){
		db.execSQL("update simpleMessage set notReadNumble=0 where groupId=?", new String[]{group.getGroupId()});
		}
	}
	@Override
	public SimpleMessage getSMessageByGroupId(String groupId) {
		// Returns the first summary with that groupId, or null. Only group fields, the last
		// message and the counter are mapped; no UserBean is attached.
		SQLiteDatabase db=dbOpenHelper_user.getReadableDatabase();
		SimpleMessage smg=null;
		if(db!=null){
			Cursor cursor=db.rawQuery("select * from simpleMessage where groupId=? ",new String[]{groupId});
			if(cursor!=null){
				if(cursor.moveToNext()){
					smg= new SimpleMessage();
					smg.setId(cursor.getString(cursor.getColumnIndex("id")));
					smg.setType(SimpleMessageType.getType(cursor.getInt(cursor.getColumnIndex("type"))));
					smg.setModifytime(cursor.getLong(cursor.getColumnIndex("modifytime")));
					ChatMessage cMsg=new ChatMessage();
					cMsg.setMessageId(cursor.getString(cursor.getColumnIndex("messageId")));
					cMsg.setMessage(cursor.getString(cursor.getColumnIndex("message")));
					cMsg.setDateTimelong(cursor.getLong(cursor.getColumnIndex("dateTimelong")));
					cMsg.setMsgtype(MessageType.getMessageType(cursor.getInt(cursor.getColumnIndex("msgtype"))));
					Group g=new Group();
					g.setGroupId(cursor.getString(cursor.getColumnIndex("groupId")));
					g.setHeadsmallImageUrl(cursor.getString(cursor.getColumnIndex("headsmallImageUrl")));
					g.setHeadlargerImageUrl(cursor.getString(cursor.getColumnIndex("headlargerImageUrl")));
					g.setName(cursor.getString(cursor.getColumnIndex("groupName")));
					smg.setGroup(g);
					smg.setNotReadNumble(cursor.getInt(cursor.getColumnIndex("notReadNumble")));
					smg.setLastMessage(cMsg);
				}
			}
		}
		return smg;
	}
	@Override
	public SimpleMessage getSMessageById(String smId) {
		// Lookup by the summary's id column. It maps the user fields, the last message and the
		// unread counter.
		SQLiteDatabase db=dbOpenHelper_user.getReadableDatabase();
		SimpleMessage smg=null;		
		if(db!=null){
			Cursor cursor=db.rawQuery("select * from simpleMessage where id=? ",new String[]{smId});
			if(cursor!=null){
				if(cursor.moveToNext()){
					smg= new SimpleMessage();
					smg.setId(cursor.getString(cursor.getColumnIndex("id")));
					smg.setType(SimpleMessageType.getType(cursor.getInt(cursor.getColumnIndex("type"))));
					smg.setModifytime(cursor.getLong(cursor.getColumnIndex("modifytime")));
					UserBean uBean=new UserBean();
					uBean.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
					uBean.setSmallAvatar(cursor.getString(cursor.getColumnIndex("headsmallImageUrl")));
					uBean.setLargeAvatar(cursor.getString(cursor.getColumnIndex("headlargerImageUrl")));
					uBean.setJid(cursor.getString(cursor.getColumnIndex("jid")));
					uBean.setName(cursor.getString(cursor.getColumnIndex("nickName")));
					smg.setUserTo(uBean);
					ChatMessage cMsg=new ChatMessage();
					cMsg.setMessageId(cursor.getString(cursor.getColumnIndex("messageId")));
					cMsg.setMessage(cursor.getString(cursor.getColumnIndex("message")));
					cMsg.setDateTimelong(cursor.getLong(cursor.getColumnIndex("dateTimelong")));
					cMsg.setMsgtype(MessageType.getMessageType(cursor.getInt(cursor.getColumnIndex("msgtype"))));
					smg.setLastMessage(cMsg);
					Group g=new Group();
					g.setGroupId(cursor.getString(cursor.getColumnIndex("groupId")));
					g.setHeadsmallImageUrl(cursor.getString(cursor.getColumnIndex("headsmallImageUrl")));
					g.setHeadlargerImageUrl(cursor.getString(cursor.getColumnIndex("headlargerImageUrl")));
					g.setName(cursor.getString(cursor.getColumnIndex("groupName")));
					smg.setNotReadNumble(cursor.getInt(cursor.getColumnIndex("notReadNumble")));
					smg.setLastMessage(cMsg);
					
				}
			}
		}
		return smg;
	}
	@Override
	public ArrayList<SimpleMessage> getSMessageByKey(String messageKey) {
		// Finds summaries whose nickName or groupName contains messageKey, newest activity first,
		// and returns null when nothing matches. The key goes into the LIKE pattern unchanged, so
		// a % or _ in it acts as a wildcard. The unread counter is not mapped here.
		ArrayList<SimpleMessage> sMessageList=null;
		SimpleMessage smsg=null;
		SQLiteDatabase db=dbOpenHelper_user.getReadableDatabase();
		if(db!=null){
			Cursor cursor=db.rawQuery("select * "+
					" from simpleMessage "+
					" where " +
					" nickName like ? or groupName like ? "+	
					" order by modifytime desc",
					new String[]{"%"+messageKey+"%","%"+messageKey+"%"});
			if(cursor!=null){
				if(cursor.moveToFirst()){
				sMessageList = new ArrayList<SimpleMessage>();
				do {
					smsg=new SimpleMessage();
					smsg.setId(cursor.getString(cursor.getColumnIndex("id")));
					smsg.setType(SimpleMessageType.getType(cursor.getInt(cursor.getColumnIndex("type"))));
					smsg.setModifytime(cursor.getLong(cursor.getColumnIndex("modifytime")));					
					UserBean uBean=new UserBean();
					uBean.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
					uBean.setSmallAvatar(cursor.getString(cursor.getColumnIndex("headsmallImageUrl")));
					uBean.setLargeAvatar(cursor.getString(cursor.getColumnIndex("headlargerImageUrl")));
					uBean.setJid(cursor.getString(cursor.getColumnIndex("jid")));
					uBean.setName(cursor.getString(cursor.getColumnIndex("nickName")));
					smsg.setUserTo(uBean);
					ChatMessage cMsg=new ChatMessage();
					cMsg.setMessageId(cursor.getString(cursor.getColumnIndex("messageId")));
					cMsg.setMessage(cursor.getString(cursor.getColumnIndex("message")));
					cMsg.setDateTimelong(cursor.getLong(cursor.getColumnIndex("dateTimelong")));
					cMsg.setMsgtype(MessageType.getMessageType(cursor.getInt(cursor.getColumnIndex("msgtype"))));
					smsg.setLastMessage(cMsg);
					Group g=new Group();
					g.setGroupId(cursor.getString(cursor.getColumnIndex("groupId")));
					g.setName(cursor.getString(cursor.getColumnIndex("groupName")));
					g.setHeadsmallImageUrl(cursor.getString(cursor.getColumnIndex("headsmallImageUrl")));
					g.setHeadlargerImageUrl(cursor.getString(cursor.getColumnIndex("headlargerImageUrl")));
					smsg.setGroup(g);
					sMessageList.add(smsg);
				} while (cursor.moveToNext());
				}
			}
		}
		return sMessageList;
	}
	@Override
	public SimpleMessage getSMessageByUserTojId(String userjId) {
		
		
		// Lookup by peer jid, the same key saveLastChatMessageByChatMessage uses. Returns null
		// when the peer has no summary.
		SQLiteDatabase db=dbOpenHelper_user.getReadableDatabase();
		SimpleMessage smg=null;		
		if(db!=null){
			Cursor cursor=db.rawQuery("select * from simpleMessage where jid=? ",new String[]{userjId});
			if(cursor!=null){
				if(cursor.moveToNext()){
					smg= new SimpleMessage();
					smg.setId(cursor.getString(cursor.getColumnIndex("id")));
					smg.setType(SimpleMessageType.getType(cursor.getInt(cursor.getColumnIndex("type"))));
					smg.setModifytime(cursor.getLong(cursor.getColumnIndex("modifytime")));
					UserBean uBean=new UserBean();
					uBean.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
					uBean.setSmallAvatar(cursor.getString(cursor.getColumnIndex("headsmallImageUrl")));
					uBean.setLargeAvatar(cursor.getString(cursor.getColumnIndex("headlargerImageUrl")));
					uBean.setJid(cursor.getString(cursor.getColumnIndex("jid")));
					uBean.setName(cursor.getString(cursor.getColumnIndex("nickName")));
					smg.setUserTo(uBean);
					ChatMessage cMsg=new ChatMessage();
					cMsg.setMessageId(cursor.getString(cursor.getColumnIndex("messageId")));
					cMsg.setMessage(cursor.getString(cursor.getColumnIndex("message")));
					cMsg.setDateTimelong(cursor.getLong(cursor.getColumnIndex("dateTimelong")));
					cMsg.setMsgtype(MessageType.getMessageType(cursor.getInt(cursor.getColumnIndex("msgtype"))));
					smg.setLastMessage(cMsg);
					Group g=new Group();
					g.setGroupId(cursor.getString(cursor.getColumnIndex("groupId")));
					g.setHeadsmallImageUrl(cursor.getString(cursor.getColumnIndex("headsmallImageUrl")));
					g.setHeadlargerImageUrl(cursor.getString(cursor.getColumnIndex("headlargerImageUrl")));
					g.setName(cursor.getString(cursor.getColumnIndex("groupName")));
					smg.setLastMessage(cMsg);
				}
			}
		}
		return smg;
	}
	/**存储群组消息*/
	@Override
	public void saveGroupMessageByMsg(GroupMessage gMessage,Group mygroup) {
		
		// Inserts the group message when both it and the database are non-null, then always calls
		// the group summary update, which itself ignores a null message.
		SQLiteDatabase db=null;
			db=dbOpenHelper_user.getWritableDatabase();
		if(gMessage!=null&&db!=null){
			ContentValues values = new ContentValues();
			values.put("gid", gMessage.getGid());
			values.put("groupId", gMessage.getGroupId());
			values.put("gMessageId", gMessage.getGMessageId());
			values.put("msg_text", gMessage.getMsg_text());
			values.put("link_image", gMessage.getLink_image());
			values.put("link_voice", gMessage.getLink_voice());
			values.put("string2ImageCode", gMessage.getString2ImageCode());
			values.put("voice_len", gMessage.getVoice_len());
			values.put("isSendSuccess", gMessage.isSendSuccess()?1:0);
			values.put("isReaded", gMessage.isReaded()?1:0);
			values.put("erroCode", gMessage.getErroCode());
			values.put("erroMsg", gMessage.getErroMsg());
			values.put("msg_Date", gMessage.getMsg_Date());
			values.put("filePath", gMessage.getFilePath());
			values.put("isSendMessage", gMessage.isSendMessage()?1:0);
			// The type is stored as an integer code, like the one-to-one messages, and read back
			// through MessageType.getMessageType.
			values.put("msgType", MessageType.getTypeInt(gMessage.getMsgType()));
			values.put("fromuser", gMessage.getFromuser());
			values.put("touser", gMessage.getTouser());
			// The sender's name and avatar are stored only when the message carries a sender bean.
			// Otherwise those columns stay unset and read back as null.
			if(gMessage.getFromUserBean()!=null){
				values.put("fromuserName", gMessage.getFromUserBean().getName());
				values.put("fromouserhead", gMessage.getFromUserBean().getSmallAvatar());
			}
			values.put("oldGroupId", gMessage.getOldGroupId());
			values.put("newGroupId", gMessage.getNewGroupId());
			values.put("gcb_newAvater", gMessage.getGcb_newAvater());
			values.put("gcb_newName", gMessage.getGcb_newName());
			values.put("gcb_userid", gMessage.getGcb_userid());

			db.insert("groupMessage", null, values);
			Log.e("groupMessage》》》》》", "groupMessage保存成功");
		}
		//保存最新消息
		this.saveLastChatMessageByGroup(gMessage,mygroup);
	}
	@Override
	public ArrayList<GroupMessage> getGroupMessageByGroupId(String groupId,
			long msg_Date) {
		// Always returns a list: empty when nothing matches, otherwise at most 15 undeleted
		// messages of the group, newest msg_Date first.
		GroupMessage gMessage=null;
		SQLiteDatabase db=dbOpenHelper_user.getReadableDatabase();
		Cursor cursor=null;
		ArrayList<GroupMessage> gMessageList=new ArrayList<GroupMessage>();
		if(db!=null){
			// A msg_Date of 0 or less loads the latest page. A positive value restricts the query
			// to messages with a smaller msg_Date, so a caller passes the msg_Date of the oldest
			// message it shows. With 1500, for example, a message stamped exactly 1500 is not
			// returned a second time.
			if(msg_Date<=0){
				cursor =  db.rawQuery("select * "+
										" from groupMessage where groupId=? "+
										" and  isdelete=0  order by msg_Date desc limit 15 ",
										new String[]{groupId });
			}else{
				cursor =  db.rawQuery("select * "+
										" from groupMessage where groupId=? "+
										" and isdelete=0 and msg_Date<? order by msg_Date "+
										" desc limit 15 ",
										new String[]{groupId ,msg_Date+""});
			}
			if(cursor.moveToFirst()){
				do {
					gMessage=new GroupMessage();
					gMessage.setId(cursor.getInt(cursor.getColumnIndex("id")));
					gMessage.setGid(cursor.getString(cursor.getColumnIndex("gid")));
					gMessage.setGroupId(cursor.getString(cursor.getColumnIndex("groupId")));
					gMessage.setGMessageId(cursor.getString(cursor.getColumnIndex("gMessageId")));
					gMessage.setMsg_text(cursor.getString(cursor.getColumnIndex("msg_text")));
					gMessage.setLink_image(cursor.getString(cursor.getColumnIndex("link_image")));
					gMessage.setLink_voice(cursor.getString(cursor.getColumnIndex("link_voice")));
					gMessage.setString2ImageCode(cursor.getString(cursor.getColumnIndex("string2ImageCode")));
					gMessage.setVoice_len(cursor.getInt(cursor.getColumnIndex("voice_len")));
					gMessage.setSendSuccess((cursor.getInt(cursor.getColumnIndex("isSendSuccess")))==1);
					gMessage.setReaded((cursor.getInt(cursor.getColumnIndex("isReaded")))==1);
					gMessage.setErroCode(cursor.getString(cursor.getColumnIndex("erroCode")));
					gMessage.setErroMsg(cursor.getString(cursor.getColumnIndex("erroMsg")));
					gMessage.setMsg_Date(cursor.getLong(cursor.getColumnIndex("msg_Date")));
					gMessage.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
					gMessage.setSendMessage((cursor.getInt(cursor.getColumnIndex("isSendMessage")))==1);
					gMessage.setMsgType(MessageType.getMessageType(cursor.getInt(cursor.getColumnIndex("msgType"))));
					gMessage.setFromuser(cursor.getString(cursor.getColumnIndex("fromuser")));
					gMessage.setTouser(cursor.getString(cursor.getColumnIndex("touser")));
					// The sender bean is rebuilt from the stored fromuser id plus the name and
					// avatar captured at save time. It is not looked up in userBean, so it shows
					// the sender as they were when the message was saved.
					UserBean fromUser=new UserBean();
					fromUser.setUserId(cursor.getString(cursor.getColumnIndex("fromuser")));
					fromUser.setName(cursor.getString(cursor.getColumnIndex("fromuserName")));
					fromUser.setSmallAvatar(cursor.getString(cursor.getColumnIndex("fromouserhead")));
					gMessage.setFromUserBean(fromUser);
					gMessage.setGcb_newAvater(cursor.getString(cursor.getColumnIndex("gcb_newAvater")));
					gMessage.setOldGroupId(cursor.getString(cursor.getColumnIndex("oldGroupId")));
					gMessage.setNewGroupId(cursor.getString(cursor.getColumnIndex("newGroupId")));
					gMessage.setGcb_newName(cursor.getString(cursor.getColumnIndex("gcb_newName")));
					gMessage.setGcb_userid(cursor.getString(cursor.getColumnIndex("gcb_userid")));
					gMessageList.add(gMessage);
				} while (cursor.moveToNext());
			}
		}
		return gMessageList;
	}
	@Override
	public GroupMessage getGroupMessageByGMsgId(String gMsgId) {
		// Returns null for a null id, an unknown id or a soft-deleted message.
		GroupMessage gMessage=null;
		SQLiteDatabase db=dbOpenHelper_user.getReadableDatabase();
		Cursor cursor=null;
		if(db!=null&&gMsgId!=null){
				cursor =  db.rawQuery("select * "+
										" from groupMessage where gMessageId=? "+
										" and  isdelete=0 ",
										new String[]{gMsgId });			
			if(cursor.moveToNext()){
					gMessage=new GroupMessage();
					gMessage.setId(cursor.getInt(cursor.getColumnIndex("id")));
					gMessage.setGid(cursor.getString(cursor.getColumnIndex("gid")));
					gMessage.setGroupId(cursor.getString(cursor.getColumnIndex("groupId")));
					gMessage.setGMessageId(cursor.getString(cursor.getColumnIndex("gMessageId")));
					gMessage.setMsg_text(cursor.getString(cursor.getColumnIndex("msg_text")));
					gMessage.setLink_image(cursor.getString(cursor.getColumnIndex("link_image")));
					gMessage.setLink_voice(cursor.getString(cursor.getColumnIndex("link_voice")));
					gMessage.setString2ImageCode(cursor.getString(cursor.getColumnIndex("string2ImageCode")));
					gMessage.setVoice_len(cursor.getInt(cursor.getColumnIndex("voice_len")));
					gMessage.setSendSuccess((cursor.getInt(cursor.getColumnIndex("isSendSuccess")))==1);
					gMessage.setReaded((cursor.getInt(cursor.getColumnIndex("isReaded")))==1);
					gMessage.setErroCode(cursor.getString(cursor.getColumnIndex("erroCode")));
					gMessage.setErroMsg(cursor.getString(cursor.getColumnIndex("erroMsg")));
					gMessage.setMsg_Date(cursor.getLong(cursor.getColumnIndex("msg_Date")));
					gMessage.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
					gMessage.setSendMessage((cursor.getInt(cursor.getColumnIndex("isSendMessage")))==1);
					gMessage.setMsgType(MessageType.getMessageType(cursor.getInt(cursor.getColumnIndex("msgType"))));
					gMessage.setFromuser(cursor.getString(cursor.getColumnIndex("fromuser")));
					gMessage.setTouser(cursor.getString(cursor.getColumnIndex("touser")));
					UserBean fromUser=new UserBean();
					fromUser.setUserId(cursor.getString(cursor.getColumnIndex("fromuser")));
					fromUser.setName(cursor.getString(cursor.getColumnIndex("fromuserName")));
					fromUser.setSmallAvatar(cursor.getString(cursor.getColumnIndex("fromouserhead")));
					gMessage.setFromUserBean(fromUser);
					gMessage.setGcb_newAvater(cursor.getString(cursor.getColumnIndex("gcb_newAvater")));
					gMessage.setOldGroupId(cursor.getString(cursor.getColumnIndex("oldGroupId")));
					gMessage.setNewGroupId(cursor.getString(cursor.getColumnIndex("newGroupId")));
					gMessage.setGcb_newName(cursor.getString(cursor.getColumnIndex("gcb_newName")));
					gMessage.setGcb_userid(cursor.getString(cursor.getColumnIndex("gcb_userid")));
			}
		}
		return gMessage;
	}
	@Override
	public void setGroupMessageReaded(String groupId, String gMsgId) {
		// Marks one message as read; both the groupId and the gMessageId must match.
		SQLiteDatabase db=dbOpenHelper_user.getWritableDatabase();
		if(db!=null){
			db.execSQL(
					"update groupMessage set isReaded=1 where groupId=? "+
					" and gMessageId=?   ", 
					new Object[]{groupId ,gMsgId });
		}
	}
	@Override
	public void setAllGroupMessageReaded(String groupId) {
		// Marks every message of the group as read, soft-deleted ones included.
		SQLiteDatabase db=dbOpenHelper_user.getWritableDatabase();
		if(db!=null){
			db.execSQL(
					"update groupMessage set isReaded=1 where groupId=?  ", 
					new Object[]{groupId });
		}
	}
	@Override
	public int getGroupMessageNotReadNumble(String groupId) {
		// Counts unread, undeleted messages of the group using the cursor's row count. Unlike the
		// one-to-one count it has no limit. It reads groupMessage rather than the counter in
		// simpleMessage, and the two are maintained separately.
		SQLiteDatabase db=dbOpenHelper_user.getReadableDatabase();
		Cursor cursor=null;
		int i=0;
		if(db!=null){
				cursor = db.rawQuery(
						"select * from groupMessage where isReaded=0 "+
						" and groupId=?  and isdelete=0", 
						new String[]{groupId });
				if(cursor!=null){
					i= cursor.getCount();
				}
		}
		return i;		
	}
	@Override
	public void saveMyGroup(Group mygroup) {
		// Upsert of a joined group into the per-user mychatgroup table, keyed on groupId.
		// getHarmast() must be non-null because its id and name are read in both branches.
		SQLiteDatabase db=dbOpenHelper_user.getWritableDatabase();
		if(db!=null){
			Cursor cursor=db.rawQuery("select * from mychatgroup where groupId=? ", new String[]{mygroup.getGroupId()});
			if(cursor.moveToNext()){
				// The privacy flag is written as 1 or 0, which getMyGroupBygroupId reads back with
				// ==1.
				db.execSQL("update mychatgroup set " +
						"groupId=?,name=?,headsmallImageUrl=?," +
						"headlargerImageUrl=?,introduction=?,harmastId=?," +
						"harmastName=?,isPrivates=?," +
						"status=?,picturecount=?,membercount=?,groupType=? where groupId=?", 
						new Object[]{mygroup.getGroupId(),mygroup.getName(),mygroup.getHeadsmallImageUrl(),
										   mygroup.getHeadlargerImageUrl(),mygroup.getIntroduction(),mygroup.getHarmast().getUserId(),
										   mygroup.getHarmast().getName(),mygroup.isPrivates()?1:0,
										   mygroup.getState(),mygroup.getPictureCount(),mygroup.getGroupmemberCount(),mygroup.getGroupType(),
										   mygroup.getGroupId()});
			}else{
				ContentValues values = new ContentValues();
				values.put("groupId",mygroup.getGroupId());
				values.put("name", mygroup.getName());
				values.put("headsmallImageUrl", mygroup.getHeadsmallImageUrl());
				values.put("headlargerImageUrl", mygroup.getHeadlargerImageUrl());
				values.put("introduction", mygroup.getIntroduction());
				values.put("harmastId", mygroup.getHarmast().getUserId());
				values.put("harmastName", mygroup.getHarmast().getName());
				values.put("isPrivates", mygroup.isPrivates()?1:0);
				values.put("status", mygroup.getState());
				values.put("picturecount", mygroup.getPictureCount());
				values.put("membercount", mygroup.getGroupmemberCount());
				values.put("groupType", mygroup.getGroupType());
				db.insert("mychatgroup", null, values);
				Log.e("mychatgroup》》》》》", "mychatgroup保存成功");
			}
		}
	}
	@Override
	public ArrayList<Group> getMyGroupList() {
		// Returns every joined group, never null, each flagged as my group. Privacy and the two
		// counts are not mapped here; getMyGroupBygroupId maps them.
		ArrayList<Group> groupList=new ArrayList<Group>();
		SQLiteDatabase db=dbOpenHelper_user.getReadableDatabase();
		Group group=null;
		if(db!=null){
			Cursor cursor=db.rawQuery("select * from mychatgroup " , new String[]{});
			if(cursor.moveToFirst()){
				do {
					group=new Group();
					group.setGroupId(cursor.getString(cursor.getColumnIndex("groupId")));
					group.setHeadsmallImageUrl(cursor.getString(cursor.getColumnIndex("headsmallImageUrl")));
					group.setHeadlargerImageUrl(cursor.getString(cursor.getColumnIndex("headlargerImageUrl")));
					group.setIntroduction(cursor.getString(cursor.getColumnIndex("introduction")));
					group.setName(cursor.getString(cursor.getColumnIndex("name")));
					group.setState(cursor.getInt(cursor.getColumnIndex("status")));
					group.setGroupType(cursor.getString(cursor.getColumnIndex("groupType")));
					
					 UserBean harmast=new UserBean();
					 harmast.setUserId(cursor.getString(cursor.getColumnIndex("harmastId")));
					 harmast.setName(cursor.getString(cursor.getColumnIndex("harmastName")));
					 group.setHarmast(harmast);
					 group.setMyGroup(true);
					groupList.add(group);
				} while (cursor.moveToNext());
			}
		}
		return groupList;
	}
	@Override
	public Group getMyGroupBygroupId(String groupId) {
		// Returns null when the group is not stored. This single lookup also maps the privacy flag
		// and the picture and member counts, which are read as strings.
		Group group=null;
		SQLiteDatabase db=dbOpenHelper_user.getReadableDatabase();
		if(db!=null){
			Cursor cursor=db.rawQuery("select * from mychatgroup where groupId=? " , new String[]{groupId});
			if(cursor.moveToNext()){
				group=new Group();
				group.setPrivates(cursor.getInt(cursor.getColumnIndex("isPrivates"))==1?true:false);
				group.setPictureCount(cursor.getString(cursor.getColumnIndex("picturecount")));
				group.setGroupmemberCount(cursor.getString(cursor.getColumnIndex("membercount")));
				group.setGroupId(cursor.getString(cursor.getColumnIndex("groupId")));
				group.setHeadsmallImageUrl(cursor.getString(cursor.getColumnIndex("headsmallImageUrl")));
				group.setHeadlargerImageUrl(cursor.getString(cursor.getColumnIndex("headlargerImageUrl")));
				group.setIntroduction(cursor.getString(cursor.getColumnIndex("introduction")));
				group.setName(cursor.getString(cursor.getColumnIndex("name")));
				group.setState((cursor.getInt(cursor.getColumnIndex("status"))));
				group.setGroupType(cursor.getString(cursor.getColumnIndex("groupType")));
				group.setMyGroup(true);
				UserBean harmast=new UserBean();
				harmast.setUserId(cursor.getString(cursor.getColumnIndex("harmastId")));
				harmast.setName(cursor.getString(cursor.getColumnIndex("harmastName")));
				group.setHarmast(harmast);
			}
		}
		return group;
	}
	@Override
	public void deleteMyGroupBygroupId(String groupId) {
		// Removes the joined group only. Its messages, summary and members are removed by their
		// own delete methods.
		SQLiteDatabase db=dbOpenHelper_user.getWritableDatabase();
		if(db!=null){
			db.execSQL("delete from mychatgroup where groupId=? " , new Object[]{groupId});
		}
	}
	@Override
	public void saveGroup(Group mygroup) {
		// Same upsert pattern as saveMyGroup, but on the chatgroup table in the public database
		// and without the privacy, status or count columns.
		SQLiteDatabase db=dbOpenHelper_public.getWritableDatabase();
		if(db!=null){
			Cursor cursor=db.rawQuery("select * from chatgroup where groupId=? ", new String[]{mygroup.getGroupId()});
			if(cursor.moveToNext()){
				db.execSQL("update chatgroup set " +
						"groupId=?,name=?,headsmallImageUrl=?," +
						"headlargerImageUrl=?,introduction=?,harmastId=?," +
						"harmastName=?,groupType=? where groupId=?", 
						new Object[]{mygroup.getGroupId(),mygroup.getName(),mygroup.getHeadsmallImageUrl(),
										   mygroup.getHeadlargerImageUrl(),mygroup.getIntroduction(),mygroup.getHarmast().getUserId(),
										   mygroup.getHarmast().getName(),mygroup.getGroupType(),
										   mygroup.getGroupId()});
			}else{
				ContentValues values = new ContentValues();
				values.put("groupId",mygroup.getGroupId());
				values.put("name", mygroup.getName());
				values.put("headsmallImageUrl", mygroup.getHeadsmallImageUrl());
				values.put("headlargerImageUrl", mygroup.getHeadlargerImageUrl());
				values.put("introduction", mygroup.getIntroduction());
				values.put("harmastId", mygroup.getHarmast().getUserId());
				values.put("harmastName", mygroup.getHarmast().getName());
				values.put("groupType", mygroup.getGroupType());
				db.insert("chatgroup", null, values);
			}
		}
	}
	@Override
	public ArrayList<Group> getGroupList() {
		ArrayList<Group> groupList=new ArrayList<Group>();
		// Reads every group from the public database and never returns null. Unlike the
		// mychatgroup readers, these groups are not flagged as my group.
		SQLiteDatabase db=dbOpenHelper_public.getReadableDatabase();
		Group group=null;
		if(db!=null){
			Cursor cursor=db.rawQuery("select * from chatgroup " , new String[]{});
			if(cursor.moveToFirst()){
				do {
					group=new Group();
					group.setGroupId(cursor.getString(cursor.getColumnIndex("groupId")));
					group.setHeadsmallImageUrl(cursor.getString(cursor.getColumnIndex("headsmallImageUrl")));
					group.setHeadlargerImageUrl(cursor.getString(cursor.getColumnIndex("headlargerImageUrl")));
					group.setIntroduction(cursor.getString(cursor.getColumnIndex("introduction")));
					group.setName(cursor.getString(cursor.getColumnIndex("name")));
					group.setState(cursor.getInt(cursor.getColumnIndex("status")));
					group.setGroupType(cursor.getString(cursor.getColumnIndex("groupType")));
					
					 UserBean harmast=new UserBean();
					 harmast.setUserId(cursor.getString(cursor.getColumnIndex("harmastId")));
					 harmast.setName(cursor.getString(cursor.getColumnIndex("harmastName")));
					 group.setHarmast(harmast);
					groupList.add(group);
				} while (cursor.moveToNext());
			}
		}
		return groupList;
	}
	@Override
	public Group getGroupBygroupId(String groupId) {
		// Returns null when the public directory has no group with that id.
		Group group=null;
		SQLiteDatabase db=dbOpenHelper_public.getReadableDatabase();
		if(db!=null){
			Cursor cursor=db.rawQuery("select * from chatgroup where groupId=? " , new String[]{groupId});
			if(cursor.moveToNext()){
				group=new Group();
				group.setGroupId(cursor.getString(cursor.getColumnIndex("groupId")));
				group.setHeadsmallImageUrl(cursor.getString(cursor.getColumnIndex("headsmallImageUrl")));
				group.setHeadlargerImageUrl(cursor.getString(cursor.getColumnIndex("headlargerImageUrl")));
				group.setIntroduction(cursor.getString(cursor.getColumnIndex("introduction")));
				group.setGroupType(cursor.getString(cursor.getColumnIndex("groupType")));
				group.setName(cursor.getString(cursor.getColumnIndex("name")));
				group.setState((cursor.getInt(cursor.getColumnIndex("status"))));
				UserBean harmast=new UserBean();
				harmast.setUserId(cursor.getString(cursor.getColumnIndex("harmastId")));
				harmast.setName(cursor.getString(cursor.getColumnIndex("harmastName")));
				group.setHarmast(harmast);
			}
		}
		return group;
	}
	@Override
	public void deleteGroupBygroupId(String groupId) {
		// Removes the group only from the public chatgroup table. mychatgroup in the user database
		// is untouched.
		SQLiteDatabase db=dbOpenHelper_public.getWritableDatabase();
		if(db!=null){
			db.execSQL("delete from chatgroup where groupId=? " , new Object[]{groupId});
		}
	}
	@Override
	public ArrayList<UserBean> getGroupMemberList(String groupId) {
		// Returns null when the group has no member rows; otherwise the list holds one UserBean
		// per row in groupMember.
		ArrayList<UserBean> memberList=null;
		SQLiteDatabase db=dbOpenHelper_user.getReadableDatabase();
		if(db!=null){
			Cursor cursor=db.rawQuery("select * from groupMember where groupId=? " , new String[]{groupId});
			if(cursor.moveToFirst()){
				memberList=new ArrayList<UserBean>();
				do {
					UserBean u=new UserBean();
					// Member details come from a second query on userBean. If the id is null or no
					// undeleted contact matches, an empty UserBean is still added, so the list
					// length always equals the number of member rows.
					String uId=cursor.getString(cursor.getColumnIndex("userId"));
					if(uId!=null){
					Cursor cs=  db.rawQuery("select * "+
										" from userBean where userId=? "+
										" and isdelete=0 ",
										new String[]{uId});
					if(cs.moveToNext()){
						u.setAccount(cs.getString(cs.getColumnIndex("account")));
						u.setUserId(uId);
						// The avatar and name columns here are the ones that updateUserBean
						// writes.
						u.setSmallAvatar(cs.getString(cs.getColumnIndex("smallAvatar")));
						u.setLargeAvatar(cs.getString(cs.getColumnIndex("largeAvatar")));
						u.setJid(cs.getString(cs.getColumnIndex("jid")));
						u.setName(cs.getString(cs.getColumnIndex("name")));
						u.setPassword(cs.getString(cs.getColumnIndex("password")));
						u.setPosition(cs.getString(cs.getColumnIndex("position")));
						}
					}
					memberList.add(u);
				} while (cursor.moveToNext());
			}
		}
		return memberList;
	}
	@Override
	public void saveGroupMemberList(String groupId,
			ArrayList<UserBean> memberList) {
		// Adds each (groupId, userId) pair that is not stored yet. Existing pairs are skipped, so
		// repeating a call adds no duplicates, and stored members missing from the list are kept.
		// memberList must be non-null.
		SQLiteDatabase db=dbOpenHelper_user.getWritableDatabase();
		if(db!=null){
			Cursor cursor=null;
			for (UserBean u : memberList) {
				cursor=db.rawQuery("select * from groupMember where groupId=? and userId=?", new String[]{groupId , u.getUserId()});
				// An existing pair needs no write, so the empty branch is intentionally a no-op.
				if(cursor.moveToNext()){
					
				}else{
					ContentValues values = new ContentValues();
					values.put("groupId", groupId);
					values.put("userId", u.getUserId());
					db.insert("groupMember", null, values);
				}
			}
		}
	}
	@Override
	public void deleteGroupMemberList(String groupId,String userId) {
		SQLiteDatabase db=dbOpenHelper_user.getWritableDatabase();
		if(db!=null){
			// Removes a single membership pair; the contact row in userBean stays.
			db.execSQL("delete from groupMember where groupId=? and userId=?", new String[]{groupId ,userId});
		}
	}
	@Override
	public void saveNotify(Notify notify) {
		// Upsert keyed on notifyId. The type is stored as its NotifyType integer and isGroupNotify
		// as 1 or 0, which the list readers below filter on.
		SQLiteDatabase db=dbOpenHelper_user.getWritableDatabase();
		if(db!=null){
			Cursor cursor=db.rawQuery("select * from mynotify where notifyId=? ", new String[]{notify.getId()});
			if(cursor.moveToNext()){
				db.execSQL("update mynotify set " +
						"gid=?,gname=?,gavatar=?," +
						"uid=?,name=?,avatar=?,post=?," +
						"type=?,state=?,date=?,isGroupNotify=? " +
						" where notifyId=?", 
						new Object[]{
										notify.getGid(),notify.getGname(),notify.getGavatar(),
										notify.getUid(),notify.getName(),notify.getAvatar(),notify.getPost(),
										NotifyType.getTypeInt(notify.getType()),notify.getState(),notify.getDate(),notify.isGroupNotify()?1:0,
									notify.getId()});
			}else{
				ContentValues values = new ContentValues();
				values.put("notifyId",notify.getId());
				values.put("gid", notify.getGid());
				values.put("gname", notify.getGname());
				values.put("gavatar", notify.getGavatar());
				values.put("uid", notify.getUid());
				values.put("name", notify.getName());
				values.put("avatar", notify.getAvatar());
				values.put("post", notify.getPost());
				values.put("type", NotifyType.getTypeInt(notify.getType()));
				values.put("state", notify.getState());
				values.put("date", notify.getDate());
				values.put("isGroupNotify", notify.isGroupNotify()?1:0);
				db.insert("mynotify", null, values);
			}
		}
	}
	@Override
	public Notify getNotifyByNotifyId(String id) {
		// Returns null when no notification has that id.
		SQLiteDatabase db=dbOpenHelper_user.getReadableDatabase();
		Cursor cursor=db.rawQuery("select * from mynotify where notifyId=?",new String[]{id});
		Notify notify=null;
		if(cursor.moveToNext()){
			notify=new Notify();
			notify.setId(cursor.getString(cursor.getColumnIndex("notifyId")));
			notify.setGid(cursor.getString(cursor.getColumnIndex("gid")));
			notify.setGname(cursor.getString(cursor.getColumnIndex("gname")));
			notify.setGavatar(cursor.getString(cursor.getColumnIndex("gavatar")));
			notify.setUid(cursor.getString(cursor.getColumnIndex("uid")));
			notify.setName(cursor.getString(cursor.getColumnIndex("name")));
			notify.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
			notify.setPost(cursor.getString(cursor.getColumnIndex("post")));
			notify.setType(NotifyType.getMessageType(cursor.getInt(cursor.getColumnIndex("type"))));
			notify.setState(cursor.getString(cursor.getColumnIndex("state")));
			notify.setDate(cursor.getLong(cursor.getColumnIndex("date")));
			notify.setGroupNotify(cursor.getInt(cursor.getColumnIndex("isGroupNotify")) == 1);
		}
		return notify;
	}
	@Override
	public ArrayList<Notify> getNotifyAllGroupType() {
		// Group notifications, isGroupNotify=1, ordered by descending id so the most recently
		// inserted come first. Returns null when there are none.
		SQLiteDatabase db=dbOpenHelper_user.getReadableDatabase();
		Cursor cursor=db.rawQuery("select * from mynotify where isGroupNotify=? order by id desc",new String[]{1+""});
		ArrayList<Notify> atl=null;
		if(cursor.moveToFirst()){
			atl=new ArrayList<Notify>();
			do {
				Notify notify=new Notify();
				notify.setId(cursor.getString(cursor.getColumnIndex("notifyId")));
				notify.setGid(cursor.getString(cursor.getColumnIndex("gid")));
				notify.setGname(cursor.getString(cursor.getColumnIndex("gname")));
				notify.setGavatar(cursor.getString(cursor.getColumnIndex("gavatar")));
				notify.setUid(cursor.getString(cursor.getColumnIndex("uid")));
				notify.setName(cursor.getString(cursor.getColumnIndex("name")));
				notify.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
				notify.setPost(cursor.getString(cursor.getColumnIndex("post")));
				notify.setType(NotifyType.getMessageType(cursor.getInt(cursor.getColumnIndex("type"))));
				notify.setState(cursor.getString(cursor.getColumnIndex("state")));
				notify.setDate(cursor.getLong(cursor.getColumnIndex("date")));
				notify.setGroupNotify(cursor.getInt(cursor.getColumnIndex("isGroupNotify")) == 1);
				atl.add(notify);
			} while (cursor.moveToNext());
		}
		return atl;
	}
	@Override
	public ArrayList<Notify> getNotifyAllPersonalType() {
		// Personal notifications, isGroupNotify=0, with the same ordering and the same null rule
		// as the group list.
		SQLiteDatabase db=dbOpenHelper_user.getReadableDatabase();
		Cursor cursor=db.rawQuery("select * from mynotify where isGroupNotify=? order by id desc",new String[]{0+""});
		ArrayList<Notify> atl=null;
		if(cursor.moveToFirst()){
			atl=new ArrayList<Notify>();
			do {
				Notify notify=new Notify();
				notify.setId(cursor.getString(cursor.getColumnIndex("notifyId")));
				notify.setGid(cursor.getString(cursor.getColumnIndex("gid")));
				notify.setGname(cursor.getString(cursor.getColumnIndex("gname")));
				notify.setGavatar(cursor.getString(cursor.getColumnIndex("gavatar")));
				notify.setUid(cursor.getString(cursor.getColumnIndex("uid")));
				notify.setName(cursor.getString(cursor.getColumnIndex("name")));
				notify.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
				notify.setPost(cursor.getString(cursor.getColumnIndex("post")));
				notify.setType(NotifyType.getMessageType(cursor.getInt(cursor.getColumnIndex("type"))));
				notify.setState(cursor.getString(cursor.getColumnIndex("state")));
				notify.setDate(cursor.getLong(cursor.getColumnIndex("date")));
				notify.setGroupNotify(cursor.getInt(cursor.getColumnIndex("isGroupNotify")) == 1);
				atl.add(notify);
			} while (cursor.moveToNext());
		}
		return atl;
	}
	@Override
	public void updateNotifyState(String id,String state) {
		// Changes only the state column; a missing notifyId changes nothing.
		SQLiteDatabase db=dbOpenHelper_user.getWritableDatabase();
		if(db!=null){
		db.execSQL("update mynotify set state=? where notifyId=?", new Object[]{state,id});
		}
	}
	@Override
	public void deleteNotifyByNotifyId(String id) {
		SQLiteDatabase db=dbOpenHelper_user.getWritableDatabase();
		if(db!=null){
		db.execSQL("delete from mynotify where notifyId=?", new Object[]{id});
		}
	}
	@Override
	public ArrayList<Province> getProvinceList() {
		// Reads the province table of the public database and returns null when it is empty.
		SQLiteDatabase db=dbOpenHelper_public.getReadableDatabase();
		Cursor cursor=db.rawQuery("select * from province", null);
		ArrayList<Province> atl=null;
		if(cursor.moveToFirst()){
			atl=new ArrayList<Province>();
			do {
				Province p=new Province();
				p.setId(cursor.getString(cursor.getColumnIndex("id")));
				p.setProvinceID(cursor.getString(cursor.getColumnIndex("provinceID")));
				p.setProvince(cursor.getString(cursor.getColumnIndex("province")));
				atl.add(p);
			} while (cursor.moveToNext());
		}
		return atl;
	}
	@Override
	public ArrayList<Area> getAreaByProvinceId(String id) {
		// Returns the areas whose father column equals the given id, or null when there are none.
		SQLiteDatabase db=dbOpenHelper_public.getReadableDatabase();
		Cursor cursor=db.rawQuery("select * from area where father=?", new String[]{id});
		ArrayList<Area> atl=null;
		if(cursor.moveToFirst()){
			atl=new ArrayList<Area>();
			do {
				Area a=new Area();
				a.setId(cursor.getString(cursor.getColumnIndex("id")));
				a.setCityID(cursor.getString(cursor.getColumnIndex("cityID")));
				a.setCity(cursor.getString(cursor.getColumnIndex("city")));
				a.setFather(cursor.getString(cursor.getColumnIndex("father")));
				atl.add(a);
			} while (cursor.moveToNext());
		}
		return atl;
	}
	@Override
	public ArrayList<Group> getSearchMyGroupList(String key) {
		// Name search over the joined groups using a contains pattern. Never returns null, and %
		// or _ in the key act as wildcards.
		ArrayList<Group> groupList = new ArrayList<Group>();
		Group group = null;
		SQLiteDatabase db=dbOpenHelper_user.getReadableDatabase();
		if(db!=null){
			Cursor cursor = db.rawQuery("select * from mychatgroup " + " where  name like ? ",
					new String[] { "%"+key+"%" });
			if(cursor.moveToFirst()){
				do {
					group=new Group();
					group.setGroupId(cursor.getString(cursor.getColumnIndex("groupId")));
					group.setHeadsmallImageUrl(cursor.getString(cursor.getColumnIndex("headsmallImageUrl")));
					group.setHeadlargerImageUrl(cursor.getString(cursor.getColumnIndex("headlargerImageUrl")));
					group.setIntroduction(cursor.getString(cursor.getColumnIndex("introduction")));
					group.setName(cursor.getString(cursor.getColumnIndex("name")));
					group.setState(cursor.getInt(cursor.getColumnIndex("status")));
					group.setGroupType(cursor.getString(cursor.getColumnIndex("groupType")));	
					UserBean harmast=new UserBean();
					harmast.setUserId(cursor.getString(cursor.getColumnIndex("harmastId")));
					harmast.setName(cursor.getString(cursor.getColumnIndex("harmastName")));
					group.setHarmast(harmast);
					group.setMyGroup(true);
					groupList.add(group);
				} while (cursor.moveToNext());
			}
		}
		return groupList;
	}
	@Override
	public void setGroupOffLineNumble(SimpleMessage sm) {
		// Overwrites the unread counter of the summary whose groupId equals sm.getId(), so sm's id
		// must hold the group id rather than the summary row id.
		SQLiteDatabase db=dbOpenHelper_user.getWritableDatabase();
		if(db!=null){
		db.execSQL("update simpleMessage  set  notReadNumble=? where groupId=?", new Object[]{sm.getNotReadNumble(),sm.getId()});
		}
	}
	@Override
	public void deleteSMessageByGroupId(String groupId) {
		SQLiteDatabase db=dbOpenHelper_user.getWritableDatabase();
		if(db!=null){
			// Hard-deletes the group's summary row; its messages in groupMessage stay.
			db.execSQL("delete from simpleMessage  where groupId=?", new String[]{groupId});
		}
	}
	@Override
	public void deleteSMessageByUserId(String fromuser) {
		SQLiteDatabase db=dbOpenHelper_user.getWritableDatabase();
		if(db!=null){
			// Hard-deletes summaries by their userId column.
			db.execSQL("delete from simpleMessage  where userId=?", new String[]{fromuser});
		}
	}
	@Override
	public void deleteChatByUserId(String touser) {
		// Hard delete of every message with the peer in either direction, soft-deleted ones
		// included.
		SQLiteDatabase db=dbOpenHelper_user.getWritableDatabase();
		if(db!=null){
			db.execSQL("delete from chat_message  where (fromuser=? or touser=?)", new String[]{touser,touser});
		}
		
	}
	@Override
	public void deleteChatMessageByUserId(String userId) {
		// Hard delete matched on a userId column of chat_message, not on fromuser or touser.
		SQLiteDatabase db=dbOpenHelper_user.getWritableDatabase();
		if(db!=null){
			db.execSQL("delete from chat_message  where userId=?", new String[]{userId});
		}
		
	}
	@Override
	public void deleteGroupMessageByGroupId(String groupId) {
		// Hard delete of all the group's messages; the group summary is removed separately.
		SQLiteDatabase db=dbOpenHelper_user.getWritableDatabase();
		if(db!=null){
			db.execSQL("delete from groupMessage  where groupId=?", new String[]{groupId});
		}
		
	}
	@Override
	public void deleteNotifyByGroupId(String gid) {
		// Removes the notifications whose gid equals the given group id.
		SQLiteDatabase db=dbOpenHelper_user.getWritableDatabase();
		if(db!=null){
			db.execSQL("delete from mynotify  where gid=?", new String[]{gid});
		}
		
	}
	@Override
	public void deleteNotifyByUserId(String uid) {
		// Removes the notifications whose uid equals the given user id.
		SQLiteDatabase db=dbOpenHelper_user.getWritableDatabase();
		if(db!=null){
			db.execSQL("delete from mynotify  where uid=?", new String[]{uid});
		}
	}
	@Override
	public void deleteGroupMessageByGroupMessageId(String GroupMessageId) {
		// Soft delete of one group message, hiding it from both group message readers and from the
		// unread count.
		SQLiteDatabase db=dbOpenHelper_user.getWritableDatabase();
		if(db!=null){
		db.execSQL("update groupMessage set isdelete=1 where gMessageId=?", new String[]{GroupMessageId});
		}
	}
	@Override
	public String getMessageCount() {
		// Returns column 0 of the first simpleMessage row as a string, or "0" when the table is
		// empty. The return inside the loop ends it after the first row.
		SQLiteDatabase db=dbOpenHelper_user.getReadableDatabase();
		Cursor cursor=null;
		if(db!=null){
			cursor = db.rawQuery(
					"select * from simpleMessage", 
					new String[]{});
			if(cursor!=null){
				while(cursor.moveToNext()){
				return cursor.getInt(0)+"";
				}
			}
		}
		return "0";	
	}
}
