package com.garmenia.luoduoduo.sqlite;

import com.garmenia.luoduoduo.bean.Area;
import com.garmenia.luoduoduo.bean.ChatMessage;
import com.garmenia.luoduoduo.bean.Group;
import com.garmenia.luoduoduo.bean.Notify;
import com.garmenia.luoduoduo.bean.Province;
import com.garmenia.luoduoduo.bean.SimpleMessage;
import com.garmenia.luoduoduo.bean.UserBean;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.GroupMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Storage contract for per-user chat data: contacts, one-to-one and group messages, groups,
 * members, notifications and region lists. Threading and transactions are left to the
 * implementation.
 */
public interface ISQLiteDBService {

	/**
	 * 存入联系人UserBean
	 * 
	 * @param ub
	 */
	public abstract void saveContacts(UserBean ub);
	/**
	 * Takes the same UserBean type as saveContacts. Which flags each one sets is up to the
	 * implementation.
	 */
	public abstract void saveUserBean(UserBean ub);
	public abstract ArrayList<UserBean> getUserBeanList();
	public abstract void deleteAllUserBean();
	public abstract ArrayList<Group> getGroupList();
	/**
	 * 存入聊天消息
	 * 
	 * @param chatMessage
	 */
	public abstract void saveChatMessage(ChatMessage chatMessage,UserBean userBean);
	/**
	 * The list overload gets no UserBean, so it has no per-call contact context, unlike the
	 * single-message form.
	 */
	public abstract void saveChatMessage(List<ChatMessage> list);
	/**
	 * 保存群聊消息
	 * 
	 * @param message
	 */
	public abstract void saveGroupMessageByMsg(GroupMessage message, Group group);
	/**
	 * 存入简单消息
	 * 
	 * @param sms
	 */
	public abstract void saveSMessage(SimpleMessage sms);
	/**
	 * 存入通知消息
	 * @param notify
	 */
	public abstract void saveNotify(Notify notify);
	/**
	 * 通知模块的数据
	 * @return
	 */
	public abstract ArrayList<Notify> getNotifyAllPersonalType();
	/**
	 * Group counterpart of getNotifyAllPersonalType. Both return every matching notification.
	 */
	public abstract ArrayList<Notify> getNotifyAllGroupType();
	/**
	 * 根据通知ID更新通知同意拒绝状态
	 * @param notifyId
	 * @param state
	 */
	public abstract void updateNotifyState(String notifyId,String state);
	/**
	 * Keyed by the same notifyId that updateNotifyState and deleteNotifyByNotifyId take.
	 */
	public abstract Notify getNotifyByNotifyId(String notifyId);
	/**
	 * 获取通知数量
	 * @return
	 */
	public abstract String getMessageCount();
	/**
	 * 根据关键字搜索简单消息
	 * 
	 * @param key 关键字
	 */
	public abstract ArrayList<SimpleMessage> getSMessageByKey(String key);
	/**
	 * 根据关键字搜索我的群
	 * 
	 * @param key 关键字
	 */
	public abstract ArrayList<Group> getSearchMyGroupList(String key);
	/**
	 * 保存群
	 * 
	 * @param g
	 */
	public abstract void saveGroup(Group g);
	/**
	 * 根据群ID获取群
	 * @return
	 */
	public abstract Group getGroupBygroupId(String groupId);
	/**
	 * 保存群成员
	 * @param groupId
	 * @param list
	 */
	public abstract void saveGroupMemberList(String groupId,ArrayList<UserBean> list);
	/**
	 * 查询群成员
	 * @param groupId
	 */
	public abstract  ArrayList<UserBean> getGroupMemberList(String groupId);
	/**
	 * 保存我的群
	 * 
	 * @param g
	 */
	public abstract void saveMyGroup(Group g);
	/**
	 * 根据群ID获取我的群
	 * @return
	 */
	public abstract Group getMyGroupBygroupId(String groupId);
	/**
	 * 查询表中我的群
	 * 
	 * @return 我的群列表
	 */
	public abstract  ArrayList<Group> getMyGroupList();
	/**
	 * 根据群ID删除我的群
	 * 
	 * @param groupId 群ID
	 */
	public abstract void deleteMyGroupBygroupId(String groupId);
	
	/**
	 * 获取群聊消息
	 * 
	 * @param groupId 群ID
	 * @param time
	 */
	public abstract  ArrayList<GroupMessage> getGroupMessageByGroupId(String groupId, long time);
	/**
	 * 根据消息ID获取群聊消息
	 * 
	 * @param gMsgId
	 */
	public abstract  GroupMessage getGroupMessageByGMsgId(String gMsgId);
	/**
	 * 将群消息全部设为已读
	 * @param groupId
	 */
	public abstract void setAllGroupMessageReaded(String groupId);
	/**
	 * 将一条群消息设为已读
	 * @param groupId
	 * @param gMsgId
	 */
	public abstract void setGroupMessageReaded(String groupId, String gMsgId);

	/**
	 * 根据ID删除简单消息
	 * @param smId
	 */
	public abstract void deleteSMessageBySMId(String smId);

	/**
	 * 根据ID删除表中联系人
	 * 
	 * @param jid
	 */
	public abstract void deleteUserBeanByUserUId(String jid);

	/**
	 * 根据uid删除一条群消息
	 * @param gMsgId
	 */
	public abstract void deleteGroupMessageByGroupMessageId(String gMsgId);

	/**
	 * 根据群ID删除群消息
	 * @param groupId
	 */
	public abstract void deleteGroupMessageByGroupId(String groupId);

	/**
	 * 设置群离线消息数
	 * @param sm
	 */
	public abstract void setGroupOffLineNumble(SimpleMessage sm);

	/**
	 * 根据群ID删除简单消息
	 * @param groupId
	 */
	public abstract void deleteSMessageByGroupId(String groupId);

	/**
	 * 获取UserBean
	 * @param userUId
	 * @return
	 */
	public abstract UserBean getUserBeanByUseruId(String userUId);

	/**
	 * 获取UserBean
	 * @param userjId
	 * @return
	 */
	public abstract UserBean getUserBeanByUserjId(String userjId);

	/**
	 * 更新userBean
	 * @param userBean
	 */
	public abstract void updateUserBean(UserBean userBean);

	/**
	 * 解散群
	 * @param groupId
	 */
	public abstract void deleteGroupBygroupId(String groupId);

	/**
	 * 获取我的简单发送消息列表
	 * @return
	 */
	public abstract  ArrayList<SimpleMessage> getSMessageList();

	/**
	 * 删除联系人简单消息
	 * @param userId
	 */
	public abstract void deleteSMessageByUserId(String userId);

	/**
	 * @param jid
	 * @param dateString
	 */
	public abstract void setChatMessageDateToNullByMessageId(String jid, String dateString);

/**
 * 根据记录ID，删除一个指定的聊天记录
 * @param messageId
 */
	public abstract void deleteChatMessageByMessageId(String messageId);
/**
 * 根据user_UID删除联系人的聊天记录
 * @param user_uid
 */
	public abstract void deleteChatMessageByUserId(String user_uid);
/**
 * 根据user_jID删除联系人的聊天记录
 * @param user_jid
 */

	public abstract void deleteChatMessageByUserjId(String user_jid);

	/**
	 * 更新信息为已发送到达。
	 */
	public abstract void setChatMessageIsDelivered(String id, boolean delivered);

	/**
	 * 该消息是否已经被阅读
	 * @param id 消息ID
	 * @param displayed 是否已经阅读
	 */
	public abstract void setChatMessageDisplayed(String id, boolean displayed);

	/**
	 * 将该联系人的所有消息都已阅读
	 * @param user_jid
	 */
	public abstract void setChatMessageALLDisplayed(String user_jid);

	/**
	 * 将所选联系人的 未读消息数（notReadNumble）设置为0
	 * @param person
	 */
	public abstract void setChatMessageIsReadByChatMessage(UserBean person);

	/**
	 * 将所选群的 未读消息数（notReadNumble）设置为0
	 * @param g
	 */
	public abstract void setChatMessageIsReadByGroup(Group g);

	/**
	 * 根据群ID删除通知
	 * @param groupId
	 */
	public abstract void deleteNotifyByGroupId(String groupId);
	
	/**
	 * Removes notifications tied to one user. This is the counterpart of deleteNotifyByGroupId.
	 */
	public abstract void deleteNotifyByUserId(String userId);
	/**
	 * Removes a single notification by the id used in getNotifyByNotifyId.
	 */
	public abstract void deleteNotifyByNotifyId(String notifyId);
	

	/**
	 * 获取聊天消息列表
	 * @param userjID
	 * @param current
	 * @return
	 */
	public abstract List<ChatMessage> getChatMessageByUserjId(String userjID, int current);

	/**
	 * 获取最新的一条聊天消息
	 * @param userjID
	 * @return
	 */
	public abstract ChatMessage getChatMessageTheNew(String userjID);

	/**
	 * Region lookups. getAreaByProvinceId takes the province code as a String.
	 */
	public abstract  ArrayList<Province> getProvinceList();
	public abstract  ArrayList<Area> getAreaByProvinceId(String code);

	/**
	 * 获取该联系人未读的聊天消息条数
	 * @return
	 */
	public abstract int getChatMessageNotDisplayedNumble(String jid);
	
	/**
	 * 获取某个简单消息，不包括群聊列表的
	 * @param id
	 * @return
	 */
	public abstract  SimpleMessage getSMessageById(String id);
	
	/**
	 * 获取某个联系人的简单消息
	 * @param userjID
	 * @return
	 */
	public abstract  SimpleMessage getSMessageByUserTojId(String userjID);

	/**
	 * 获取未读群聊消息的条数
	 * @param groupId
	 * @return
	 */
	public abstract int getGroupMessageNotReadNumble(String groupId);


	/**
	 * 根据GroupId返回sm
	 * @param groupId
	 * @return
	 */
	public abstract SimpleMessage getSMessageByGroupId(String groupId);

	/**
	 * Records msg as the latest chat entry for person. The group form is
	 * saveLastChatMessageByGroup.
	 */
	public abstract void saveLastChatMessageByChatMessage(ChatMessage msg, UserBean person);

	/**
	 * Group counterpart of saveLastChatMessageByChatMessage, taking a GroupMessage together with
	 * its Group.
	 */
	public abstract void saveLastChatMessageByGroup(GroupMessage msg, Group g);

	/**
	 * 删除群成员
	 * @param userId
	 * @param groupId
	 */
	public abstract void deleteGroupMemberList(String userId,String groupId);

	/**
	 * Takes a user id like deleteChatMessageByUserId, but is a separate contract method.
	 */
	public abstract void deleteChatByUserId(String userId);

	
}
