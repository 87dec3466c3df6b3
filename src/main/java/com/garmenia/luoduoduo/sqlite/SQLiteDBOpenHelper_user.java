/*
 * Opens a per-user SQLite database holding chat messages, contacts, group messages, groups, group
 * members and notifications. The file name lives in a static field that init(jid) sets to the jid
 * plus ".sqlite". init must therefore run before the constructor for a helper to open that user's
 * file, and a helper built earlier keeps the name it was given. onCreate creates seven tables,
 * each with an autoincrement id and a delete flag defaulting to 0. onUpgrade drops them all and
 * calls onCreate, so a version change discards every stored row.
 */
package com.garmenia.luoduoduo.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SQLiteDBOpenHelper_user extends SQLiteOpenHelper {
	/**
	 * This is the file name used until init is called. Because the field is static, one init call
	 * affects every helper constructed afterwards.
	 */
	private static String name = "huashang_default.sqlite";
	/**
	 * Raising this makes onUpgrade run on existing files, which wipes their tables.
	 */
	private static final int version = 1;

	/**
	 * For example, jid "abc" gives "abc.sqlite". A null jid gives "null.sqlite" through string
	 * concatenation.
	 */
	public static void init(String jid) {
		name = jid + ".sqlite";
		Log.e("SQLiteDBOpenHelper_user>>>>>>>>>>》》》》》》", name);
	}

	public SQLiteDBOpenHelper_user(Context context) {
		// The current static name is read here at construction, so a later init call does not move
		// an existing helper to another file.
		super(context, name, null, version);
	}

	/**
	 * Runs only when the file has no stored version yet, or from onUpgrade after the drops. IF NOT
	 * EXISTS keeps each statement from failing on a table that is already present.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		/**
		 * 聊天消息 Message
		 */
		String chat = "CREATE TABLE IF NOT EXISTS chat_message(id integer primary key autoincrement,"
				+ "messageId varchar(50) not null,"
				+ "fromuser varchar(50),"
				+ "touser varchar(50),"
				+ "message varchar(100),"
				+ "dateTimelong long ,"
				+ "msgtype varchar(50),"
				+ "filePath varchar(100),"
				+ "imageUrl varchar(100),"
				+ "voiceUrl varchar(100),"
				+ "videoUrl varchar(100),"
				+ "duration integer,"
				+ "image64_str text,"
				+ "isDelivered smallint default 0,"
				+ "isDisplayed smallint default 0,"
				+ "isSend smallint default 0,"
				+ "isdelete smallint default 0" + ")";

		/**
		 * 联系人用户表
		 */
		String usercontact = "CREATE TABLE IF NOT EXISTS userBean"
				+ "(id integer primary key autoincrement,"
				+ "userId varchar(50) not null,"
				+ "account varchar(50),"
				+ "password varchar(50),"

				+ "position varchat(50),"
				+ "sex varchar(2),"
				+ "focusBusiness varchar(50),"
				+ "companyName varchar(50),"

				+ "smallAvatar varchar(50),"
				+ "companyUrl varchar(50),"
				+ "name varchar(50),"
				+ "largeAvatar varchar(50),"

				+ "companytel varchar(50),"
				+ "companyAddress varchar(50),"
				+ "email varchar(50),"
				+ "phone varchar(50),"

				+ "education varchar(50),"
				+ "interests varchar(50),"//爱好
				+ "profession varchar(50),"//专业
				+ "atBusiness varchar(50),"//从事行业

				+ "companyDesc varchar(50),"
				+ "goodat varchar(50),"
				+ "selfintroduce varchar(50)," //个人简介
				+ "jid varchar(50)," 

				+ "isFriend smallint default 0,"
				+ "isdelete smallint default 0" + ")";

		/**
		 * 简单聊天消息
		 */
		String simlpemessage = "CREATE TABLE IF NOT EXISTS simpleMessage"
				+ "(id integer primary key autoincrement," +

				"type smallint default 0," +
				"userId varchar(50)," +
				"nickName varchar(50)," +
				"jid varchar(50)," +
				"headerpic_url varchar(50)," +//头像地址

				"cMsgid varchar(50)," +
				"messageId varchar(50)," +
				"dateString varchar(50)," +
				"dateTimelong long," +  //long型
				"msgtype smallint," +
				"message varchar(50)," +//消息

				"groupId varchar(50)," +
				"groupName varchar(50)," +
				"headsmallImageUrl varchar(50)," +//群头像
				"headlargerImageUrl varchar(50)," +
				"modifytime long not null," +  //最后修改时间
				"notReadNumble smallint default 0," +
				"isdelete smallint default 0" + ")";

		/**
		 * groupMessage群聊天记录表
		 */
		String groupMessage = "CREATE TABLE IF NOT EXISTS groupMessage"
				+ "(id integer primary key autoincrement,"
				+ "groupId varchar(50),"
				+ "gid varchar(50),"//消息列表ID
				+ "gMessageId varchar(50)," + //消息ID

				"msg_text varchar(50)," +//消息内容
				"link_image varchar(50),"//图片链接
				+ "link_voice varchar(50)," +//语音链接
				"string2ImageCode text," +//图片base64编码
				"voice_len integer," +//语音长度
				"erroCode varchar(50),"//错误码

				+ "erroMsg varchar(50)," +
				"msg_Date long,"                     //消息时间
				+ "msgType smallint,"                //消息类型
				+ "fromuser varchar(50),"            //发送人
				+ "touser varchar(50),"              //发到的分组（群UID）
				+ "fromuserName varchar(50),"        //发送人名字

				/**头像**/
				+ "fromouserhead varchar(50)," +
				"filePath varchar(50)," +

				/**
				 * 发送状态
				 */
				"isSendMessage smallint default 0," + //发送
				"isSendSuccess smallint default 0," + //成功
				"isReaded smallint default 0," +     //已读

				/** 群被更新的前后群ID*/
				"oldGroupId varchar(50),"
				+ "newGroupId varchar(50),"

				/** 群被修改后的名字，头像， 修改的人*/
				+ "gcb_newAvater varchar(50)," //修改群头像
				+ "gcb_newName varchar(50),"   //修改群名字
				+ "gcb_userid varchar(50)," //操作人
				
				
				+ "isdelete smallint default 0" +

				")";
		/**
		 * 我的群聊表
		 */
		String mychatgroup = "CREATE TABLE IF NOT EXISTS mychatgroup(id integer primary key autoincrement,"
				+ "groupId varchar(50),"
				+ "name varchar(50),"
				+ "headsmallImageUrl varchar(50),"//群头像
				+ "headlargerImageUrl varchar(50),"
				+ "introduction varchar(50),"//介绍
				+ "harmastId varchar(50)," //创建人ID
				+ "harmastName varchar(50)," //创建群的人
				+ "isPrivates varchar(50)," //是否为私密列表
				+ "status smallint default 1,"
				+ "isdelete smallint default 0,"
				+ "picturecount smallint,"
				+ "membercount smallint,"
				+ "groupType varchar(50))";

		/**
		 * 群成员表 groupMember
		 */
		String groupMember = "CREATE TABLE IF NOT EXISTS groupMember(id integer primary key autoincrement,"
				+ "groupId varchar(50),"
				+ "userId varchar(50))";

		/**我的通知*/
		String mynotify = "CREATE TABLE IF NOT EXISTS mynotify(id integer primary key autoincrement,"
				+ "notifyId varchar(50),"
				+ "gid  varchar(50),"
				+ "gname varchar(50),"
				+ "gavatar varchar(50),"//小头像
				+ "uid varchar(50),"
				+ "name varchar(50),"
				+ "avatar varchar(50),"//头像
				+ "post varchar(50),"
				+ "type smallint default -1," //通知类型
				+ "state varchar(50),"//状态
				+ "date long,"//时间
				+ "isGroupNotify smallint default 0,"//是否为群通知
				+ "isDelete smallint default 0" + ")";

		// Each table gets its own call because execSQL runs a single statement.
		db.execSQL(chat);
		db.execSQL(usercontact);
		db.execSQL(simlpemessage);
		db.execSQL(groupMessage);
		db.execSQL(mychatgroup);
		db.execSQL(groupMember);
		db.execSQL(mynotify);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every table is dropped before onCreate rebuilds it, so an upgrade loses all messages,
		// contacts, groups and notifications.
		db.execSQL("DROP TABLE IF EXISTS chat_message");
		db.execSQL("DROP TABLE IF EXISTS userBean");
		db.execSQL("DROP TABLE IF EXISTS simpleMessage");
		db.execSQL("DROP TABLE IF EXISTS groupMessage");
		db.execSQL("DROP TABLE IF EXISTS mychatgroup");
		db.execSQL("DROP TABLE IF EXISTS groupMember");
		db.execSQL("DROP TABLE IF EXISTS mynotify");
		// mypersonage is dropped as well even though onCreate does not create it, so any table by
		// that name in the file is removed too.
		db.execSQL("DROP TABLE IF EXISTS " + "mypersonage");
		onCreate(db);
	}
}
