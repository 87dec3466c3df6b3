/*
 * Declares callbacks for XMPP events: authentication and connection results, connection state
 * changes, incoming chat and group messages, and group or contact operations carried as IQ
 * packets. Every method returns void, so each call only passes data to the implementer. An
 * implementing class must supply every method, including the long run of IQ handlers, even those
 * it ignores. Most parameters are plain strings or whole packet objects, so any parsing beyond
 * that is left to the implementer.
 */
package com.garmenia.luoduoduo.xmpp.net.protocol.xmpp;

import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.data.XmppConnectionState;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.GroupMessage;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.IQ;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.Message;

public interface XmppListener {
    public void onJxaAuth(String serverName, String user, String password) ;

    public void onJxaAuthFailed(String tag);

    public void onJxaConnFailed(String tag, String e);

    /**
     * Overload of the three-argument form without the second string; an implementer must handle
     * both.
     */
    public void onJxaConnFailed(String tag);

    /**
     * Passes both the previous and the new state, so an implementer can react to specific
     * transitions.
     */
    public void onJxaConnStateChange(XmppConnectionState oldState, XmppConnectionState newState);

    public void onJxaStatusEvent(String type, String id);

    public void onJxaErrorOccur(String tag, String type);

    /**
     * Two separate callbacks take the same Message type, so an implementer must handle both.
     */
    public void onJxaMessageEvent(Message msgObj);

    public void onMessageEvent(Message msgObj);

    /**
     * Carries a serial number plus three namespace and key strings.
     */
    public void onJxaGetPingEvent(int serialNo, String event_namespace,
                                  String event_key, String eventXmlns) ;

    public void onJxaChangePasswordEvent(int serialNo, String xmppId);

    public void onJxaGetMessageBackEvent(String fromUser, String fromServer);

    public void onGroupMessageReciverBackEvent(String fromGroupId,
                                               String fromServer) ;

    /**
     * From here on, most callbacks pass the whole IQ packet, and the implementer reads any fields
     * it needs from it.
     */
    public void onGroupCreatedBackEvent(IQ iq) ;

    public void onJxaRegisterEvent(String tag, String tag2, String username);

    public void onJxaLogoutEvent(boolean result);

    public void ReciverGroupChatNotify(IQ iq);

    public void ReciverNOTIFY_invite(IQ iq) ;

    public void ReciverNOTIFY_inviteprocess(IQ iq);

    public void ReciverNOTIFY_joinrequest(IQ iq);

    public void ReciverNOTIFY_personalrequest(IQ iq);

    public void ReciverNOTIFY_personalrequestagree(IQ iq);

    public void ReciverNOTIFY_personalrequestrefuse(IQ iq);

    public void ReciverNOTIFY_personalrequestdelete(IQ iq);

    public void ReciverNOTIFY_requestprocess(IQ iq);

    public void sendGroupHarmastInvitedBack(IQ iq);

    public void sendGroupGetOfflinMessageBack(IQ iq);

    public void sendGroupMakeFriendBack(IQ iq);

    public void sendGroupLeveUpBack(IQ iq);

    public void sendGroupAddMemberBack(IQ iq);

    public void sendGroupDeleteMemberBack(IQ iq);

    public void sendGroupAgreeFriendBack(IQ iq);

    public void sendGroupInvitedReBackBack(IQ iq);

    public void sendGroupRequestDealWithBack(IQ iq);

    public void sendGroupDeleteFriendBack(IQ iq);

    public void sendGroupQuietBack(IQ iq);

    public void sendGroupRequestAddBack(IQ iq);

    public void sendGroupHarmastInvited(IQ iq);

    public void sendGroupRequestDealWith(IQ iq);

    public void sendGroupInvitedReBack(IQ iq);

    public void sendGroupAgreeFriend(IQ iq);

    public void sendGroupLeveUp(IQ iq);

    public void sendGroupGetOfflinMessage(IQ iq);

    public void sendGroupDeleteFriend(IQ iq);

    public void sendGroupQuiet(IQ iq);

    public void sendGroupMakeFriend(IQ iq);

    public void sendGroupAddMember(IQ iq);

    public void sendGroupRequestAdd(IQ iq);

    /**
     * The only callback that takes a GroupMessage; the other group callbacks receive an IQ or
     * strings.
     */
    public void onGroupMessageReciverEvent(GroupMessage msgObj);

    public void sendGroupDeleteMember(IQ iq);

    public void getGroupMessageOfflineNumbleBack(IQ iq);

    public void getGroupOfflineMessageBack(IQ iq);

}
