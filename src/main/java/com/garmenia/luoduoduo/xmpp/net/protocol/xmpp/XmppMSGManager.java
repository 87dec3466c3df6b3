/*
 * Bridges app code and one XMPP session. Outgoing calls for chat, group messages, presence, ping
 * and group IQ requests are forwarded to the current XmppProtocol. Callbacks from that protocol
 * are wrapped in a LocalData tagged with an XmppEvent and broadcast through
 * XmppEventNotifyManager. xmppLogin creates the session and passes this manager in as its
 * listener, so the same object both drives the connection and receives its events. The send
 * methods forward only when a protocol exists and is authenticated; otherwise they log a warning
 * and drop the request. Once authentication succeeds, presence and a ping are sent without any
 * caller asking.
 */
package com.garmenia.luoduoduo.xmpp.net.protocol.xmpp;

import android.content.Context;
import android.util.Log;

import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.data.XmppConnectionState;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.data.XmppData;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.data.XmppEvent;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.GroupMessage;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.IQ;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.Message;
import com.garmenia.luoduoduo.xmpp.pojo.LocalData;
import com.garmenia.luoduoduo.xmpp.utils.log.Mylog;

/**
 * 消息处理类
 * 
 */
public class XmppMSGManager implements XmppListener {

    // ///////////////////////////////////////////////////////////////////////////////////
    // member define

    private static XmppMSGManager instence;// 实例化自身

    /**
     * Null until the first xmppLogin, then replaced by a fresh protocol on each later login. Every
     * forwarding method reads this field, so while it is null requests are refused and getXmppData
     * returns null.
     */
    private XmppProtocol mProtocol = null;

    /**
     * Holds the Context from the most recent xmppLogin call; the same Context is handed to the new
     * XmppProtocol there.
     */
    Context context;

    // ///////////////////////////////////////////////////////////////////////////////////
    // member function

    private XmppMSGManager() {
    }

    /**
     * Creates the shared manager on the first call and returns that same object on every later
     * call. The constructor is private, so this is the only way to get an instance.
     */
    public static XmppMSGManager getInstence() {

        if (instence == null) {
            instence = new XmppMSGManager();
        }
        return instence;
    }


    /**
     * Only forwards to an existing protocol; before the first login the data is dropped, not
     * stored. Data meant for a new session therefore goes through xmppLogin, which passes it
     * straight into the protocol's constructor.
     */
    public void setXmppData(XmppData data) {
        if (mProtocol != null)
            mProtocol.setXmppData(data);
    }

    /**
     * Delegates to the current protocol, so after a re-login it returns the new session's data,
     * not the old one's.
     */
    public XmppData getXmppData() {
        return mProtocol != null ? mProtocol.getXmppData() : null;
    }

    //
    // XMPP control
    //
    public void xmppLogin(Context context, XmppData data) {
        this.context =context;
        // A session that has left the idle state is logged off before being replaced, so a second
        // login does not leave the previous connection running beside the new one. An idle or
        // absent protocol is simply overwritten.
        if (mProtocol != null && mProtocol.getConnectionState() != XmppConnectionState.XMPP_STATE_IDLE) {
            mProtocol.logoff();
        }

        // The manager registers itself as the protocol's listener here, which is how the callback
        // methods below receive that session's events. start() is called only after the field is
        // assigned, so the callbacks can already reach this session through mProtocol.
        mProtocol = new XmppProtocol(context, data, this);
        mProtocol.start();
    }

    public void xmppLogOff() {

        // Logs off only when authenticated. A protocol that is still connecting or has failed is
        // left as it is, and isLogined writes a warning in that case.
        if (isLogined()) {
            mProtocol.logoff();
        }
    }

    public void xmppSendFeedBack() {

        isLogined();
    }



    /**
     * Returns true once the status update has been handed to the protocol. Returns false, with a
     * warning, when there is no authenticated session.
     */
    public boolean xmppSendPresence() {
    	Mylog.d("calling xmppSendPresence");
        boolean handle = false;

        if (mProtocol != null && mProtocol.isAuthenticated()) {
            mProtocol.setStatus(null, null, 50);
            handle = true;
        } else {
        	Mylog.w("No XMPP Connection.Refuse");
        }

        return handle;
    }

    /**
     * Returns false, without logging, for a null message. Otherwise returns whatever
     * sendChatMessage reports, or false with a warning when the session is not authenticated.
     */
    public boolean xmppSendChatMessage(Message msg) {
        boolean handle = false;
        Mylog.d("calling xmppSendMessage");
        if( msg !=null)
        {
            if (mProtocol != null && mProtocol.isAuthenticated()) {
                handle = mProtocol.sendChatMessage(msg);
            } else {
            	Mylog.w("No XMPP Connection.Refuse");
            }
        }

        return handle;
    }
    /**
     * Same contract as xmppSendChatMessage, with the GroupMessage passed to sendGroupMessage.
     */
    public boolean xmppSendGroupMessage(GroupMessage msg) {
        boolean handle = false;
        Mylog.d("calling xmppSendGroupMessage");
        if( msg !=null)
        {
            if (mProtocol != null && mProtocol.isAuthenticated()) {
                handle = mProtocol.sendGroupMessage(msg);
            } else {
                Mylog.w("No XMPP Connection.Refuse");
            }
        }

        return handle;
    }
    /**
     * Sends a client-to-server ping. The reply comes back through onJxaGetPingEvent with
     * returnType 1, where it is only logged.
     */
    public void xmppSendPingRequest()
    {

        Mylog.d("calling xmppSendMessage");
        if (mProtocol != null && mProtocol.isAuthenticated()) {
            mProtocol.sendPingRequest();
        } else {
        	Mylog.w("No XMPP Connection.Refuse");
        }
    }

    /**
     * Forwards the IQ unchanged and returns nothing. Any reply reaches listeners through the
     * callback methods further down, not through this call.
     */
    public void xmppCreateGroup(IQ mMessage)
    {

        Mylog.d("calling xmppCreateGroup");
        if (mProtocol != null && mProtocol.isAuthenticated()) {
            mProtocol.sendCreateGroup(mMessage);
        } else {
            Mylog.w("No XMPP Connection.Refuse");
        }
    }

    /**
     * These overrides are outgoing XmppListener methods. Each forwards the IQ to the XmppProtocol
     * method of the same name when authenticated; otherwise it logs a warning and drops the IQ.
     * They return void, so a caller cannot tell whether the IQ was sent.
     */
    @Override
    public void sendGroupAddMember(IQ iq){

        Mylog.d("calling xmppAddGroupMember");
        if (mProtocol != null && mProtocol.isAuthenticated()) {
            mProtocol.sendGroupAddMember(iq);
        } else {
            Mylog.w("No XMPP Connection.Refuse");
        }
    }
    @Override
    public void sendGroupDeleteMember(IQ iq){

        Mylog.d("calling xmppAddGroupMember");
        if (mProtocol != null && mProtocol.isAuthenticated()) {
            mProtocol.sendGroupDeleteMember(iq);
        } else {
            Mylog.w("No XMPP Connection.Refuse");
        }
    }
    @Override
    public void sendGroupQuiet(IQ iq){

        Mylog.d("calling xmppAddGroupMember");
        if (mProtocol != null && mProtocol.isAuthenticated()) {
            mProtocol.sendGroupQuiet(iq);
        } else {
            Mylog.w("No XMPP Connection.Refuse");
        }
    }
    @Override
    public void sendGroupLeveUp(IQ iq){

        Mylog.d("calling xmppAddGroupMember");
        if (mProtocol != null && mProtocol.isAuthenticated()) {
            mProtocol.sendGroupLeveUp(iq);
        } else {
            Mylog.w("No XMPP Connection.Refuse");
        }
    }
    @Override
    public void sendGroupHarmastInvited(IQ iq) {

        Mylog.d("calling xmppAddGroupMember");
        if (mProtocol != null && mProtocol.isAuthenticated()) {
            mProtocol.sendGroupHarmastInvited(iq);
        } else {
            Mylog.w("No XMPP Connection.Refuse");
        }
    }
    @Override
    public void sendGroupInvitedReBack(IQ iq) {

        Mylog.d("calling xmppAddGroupMember");
        if (mProtocol != null && mProtocol.isAuthenticated()) {
            mProtocol.sendGroupInvitedReBack(iq);
        } else {
            Mylog.w("No XMPP Connection.Refuse");
        }
    }
    @Override
    public void sendGroupRequestAdd(IQ iq) {

        Mylog.d("calling xmppAddGroupMember");
        if (mProtocol != null && mProtocol.isAuthenticated()) {
            mProtocol.sendGroupRequestAdd(iq);
        } else {
            Mylog.w("No XMPP Connection.Refuse");
        }
    }
    @Override
    public void sendGroupRequestDealWith(IQ iq) {

        Mylog.d("calling xmppAddGroupMember");
        if (mProtocol != null && mProtocol.isAuthenticated()) {
            mProtocol.sendGroupRequestDealWith(iq);
        } else {
            Mylog.w("No XMPP Connection.Refuse");
        }
    }
    @Override
    public void sendGroupGetOfflinMessage(IQ iq) {

        Mylog.d("calling xmppAddGroupMember");
        if (mProtocol != null && mProtocol.isAuthenticated()) {
            mProtocol.sendGroupGetOfflinMessage(iq);
        } else {
            Mylog.w("No XMPP Connection.Refuse");
        }
    }
    @Override
    public void sendGroupMakeFriend(IQ iq) {

        Mylog.d("calling xmppAddGroupMember");
        if (mProtocol != null && mProtocol.isAuthenticated()) {
            mProtocol.sendGroupMakeFriend(iq);
        } else {
            Mylog.w("No XMPP Connection.Refuse");
        }
    }
    @Override
    public void sendGroupAgreeFriend(IQ iq) {

        Mylog.d("calling xmppAddGroupMember");
        if (mProtocol != null && mProtocol.isAuthenticated()) {
            mProtocol.sendGroupAgreeFriend(iq);
        } else {
            Mylog.w("No XMPP Connection.Refuse");
        }
    }
    @Override
    public void sendGroupDeleteFriend(IQ iq) {

        Mylog.d("calling xmppAddGroupMember");
        if (mProtocol != null && mProtocol.isAuthenticated()) {
            mProtocol.sendGroupDeleteFriend(iq);
        } else {
            Mylog.w("No XMPP Connection.Refuse");
        }
    }
    /**
     * Not a listener override and writes no debug line on the success path. The guard and drop
     * behaviour match the methods above.
     */
    public void getGroupMessageOfflineNumble(IQ iq) {

        if (mProtocol != null && mProtocol.isAuthenticated()) {
            mProtocol.getGroupOffLineMessageNumble(iq);
        } else {
            Mylog.w("No XMPP Connection.Refuse");
        }
    }
    public void getGroupMessageOffline(IQ iq) {

        if (mProtocol != null && mProtocol.isAuthenticated()) {
            mProtocol.getGroupOffLineMessage(iq);
        } else {
            Mylog.w("No XMPP Connection.Refuse");
        }
    }
    /**
     * Goes through isLogined, so a server ping that arrives while not authenticated gets no
     * response, only a warning. id, from and to are passed back exactly as they were received.
     */
    private void xmppSendPingResponse(String id, String from, String to)
    {
        if (isLogined()) {
            mProtocol.sendPingResponse(id, from, to);
        }
    }


    // ////////////////////////////////////////////////////////////////////////

    public boolean isLogined() {

        // True only when a protocol exists and is authenticated. A false result also writes a
        // warning, so even callers that only need the check leave a log entry.
        boolean handle;

        if (mProtocol != null && mProtocol.isAuthenticated())
            handle = true;
        else {
            handle = false;
        	Mylog.w("No XMPP Connection.Refuse");
        }

        return handle;
    }

    // ///////////////////////////////////////////////////////////////////////////////////
    // implement XmppListener
    //
    // 这里接收来自xmpp服务器的各种异步事件，进行相应的处理
    //
    // ///////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onJxaConnFailed(String msg, String conflictSid) {

        // conflictSid is not forwarded. Both overloads emit the same connection-lost event,
        // carrying only the error message.
        LocalData data = new LocalData(XmppEvent.XMPP_CONNECTION_LOST_EVENT);
        data.setErrorMessage(msg);
        XmppEventNotifyManager.getInstence().notifyAllListener(data);
    }

    @Override
    public void onJxaConnFailed(String msg) {

        LocalData data = new LocalData(XmppEvent.XMPP_CONNECTION_LOST_EVENT);
        data.setErrorMessage(msg);
        XmppEventNotifyManager.getInstence().notifyAllListener(data);
    }

    @Override
    public void onJxaConnStateChange(XmppConnectionState newState, XmppConnectionState oldState) {

        // Listeners receive both the new and the previous state, so they can react to the
        // transition, not just the current value.
        LocalData data = new LocalData(XmppEvent.XMPP_CONNECTION_STATE_CHANGED_EVENT);

        data.setNewConnectionState(newState);
        data.setLastConnectionState(oldState);

        XmppEventNotifyManager.getInstence().notifyAllListener(data);

    }

    @Override
    public void onJxaAuth(String Jid, String pwd, String nickname)
    {

        // Listeners are told the session is established, with JID and password attached, before
        // presence and the ping go out. The nickname argument is not passed on.
        LocalData data = new LocalData(XmppEvent.XMPP_CONNECTION_ESTABLISHED_EVENT);
        data.setJid(Jid);
        data.setPwd(pwd);
        XmppEventNotifyManager.getInstence().notifyAllListener(data);
        // Goes through the singleton rather than this. Each send method repeats the authenticated
        // check, so if the session dropped in between, it only logs a warning.
        getInstence().xmppSendPresence();


        getInstence().xmppSendPingRequest();

        Mylog.d("\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b发送出席发送出席");
    }

    @Override
    public void onJxaAuthFailed(String message) {

        // The failure message is not attached; listeners receive only the event type.
        LocalData data = new LocalData(XmppEvent.XMPP_AUTH_FAILED_EVENT);


        XmppEventNotifyManager.getInstence().notifyAllListener(data);
    }

    @Override
    public void onJxaLogoutEvent(boolean isClientLogout) {

        // isClientLogout is not attached, so a logout the client asked for and one it did not ask
        // for produce the same event.
        LocalData data = new LocalData(XmppEvent.XMPP_LOGOUT_SUCCESS_EVENT);


        XmppEventNotifyManager.getInstence().notifyAllListener(data);
    }

    @Override
    public void onJxaErrorOccur(String errorCode, String msg)
    {

    }



    @Override
    public void onJxaChangePasswordEvent(int status, String msg) {

    }

    @Override
    public void onJxaStatusEvent(String user, String status) {
        Log.d("收到Presence状态变换 " + user + "  " + status , status);
    }

    @Override
    public void onJxaMessageEvent(Message msg)
    {
        // msg is dereferenced for this log line before the broadcast, so it must be non-null for
        // listeners to be notified.
        Mylog.d("收到来自 " + msg.getFromNick() + " 的消息 " + msg.getBody());


        LocalData data = new LocalData(XmppEvent.XMPP_MESSAGE_PACKAGE_RECEIVE_EVENT);
        // The whole Message object goes into the event; listeners read sender and body from it.
        data.setMessage(msg);

        XmppEventNotifyManager.getInstence().notifyAllListener(data);
    }

    @Override
    public void onJxaGetMessageBackEvent(String from, String id)
    {
        Mylog.d("收到来自 " + from + " 的消息回执。id为  " + id);


        // from and id appear only in the log line above; listeners receive the event type with no
        // payload.
        LocalData data = new LocalData(XmppEvent.XMPP_MESSAGE_BACK_RECEIVE_EVENT);


        XmppEventNotifyManager.getInstence().notifyAllListener(data);
    }
    @Override
    public void onMessageEvent(Message msg)
    {
        // Only logs. Nothing is broadcast here, unlike onGroupMessageReciverEvent, which forwards
        // its GroupMessage to listeners.
        Mylog.d("收到来群消息onMessageEvent"+msg.toString());
    }

    @Override
    public void onJxaRegisterEvent(String name, String nickname, String jid) {

    }



    @Override
    public void onJxaGetPingEvent(int returnType , String id, String from, String to)
    // returnType 0: ping sent by the server, answered here; 1: server reply to our ping
    {
        // For example, a server ping with returnType 0 makes xmppSendPingResponse send back the
        // same id, from and to. returnType 1 is the answer to xmppSendPingRequest and is only
        // logged. Any other value matches no case and is ignored.
        switch (returnType)
        {
            case 0:
                Mylog.d("服务器发送s2c心跳包");
                xmppSendPingResponse(id,from,to);
                Mylog.e("id "+id);
                break;
            case 1:
                Mylog.d("服务器响应c2s心跳包");
                break;
        }

    }
    @Override
    public void onGroupMessageReciverEvent(GroupMessage gmsg)
    {
        // gmsg is dereferenced for the log line, so a null value throws before listeners are
        // notified.
        Mylog.d("收到来群消息" + gmsg.toString());


        LocalData data = new LocalData(XmppEvent.XMPP_GROUPMESSAGE_RECEIVE_EVENT );
        data.setGmsg(gmsg);
        XmppEventNotifyManager.getInstence().notifyAllListener(data);
    }


    @Override
    public void onGroupMessageReciverBackEvent(String from, String id)
    {
        Mylog.d("收到来自 " + from + " 的消息。id为  " + id);


        // As with chat receipts, from and id stay in the log; the broadcast event carries no
        // payload.
        LocalData data = new LocalData(XmppEvent.XMPP_GROUPMESSAGE_BACK_RECEIVE_EVENT);


        XmppEventNotifyManager.getInstence().notifyAllListener(data);
    }

    @Override
    public void onGroupCreatedBackEvent(IQ iq)
    {
        // The reply IQ is attached so listeners can read the group details the server returned.
        LocalData data = new LocalData(XmppEvent.XMPP_GROUPCREATED_BACK_RECEIVE_EVENT);
        data.setIq(iq);

        XmppEventNotifyManager.getInstence().notifyAllListener(data);
    }

    /**
     * Each reply callback below wraps the IQ under the XmppEvent constant named after the callback
     * and broadcasts it. Listeners tell replies apart by that event type alone.
     */
    @Override
    public void sendGroupAddMemberBack(IQ iq){
        LocalData data = new LocalData(XmppEvent.sendGroupAddMemberBack);
        data.setIq(iq);
        XmppEventNotifyManager.getInstence().notifyAllListener(data);
    }
    @Override
    public void sendGroupDeleteMemberBack(IQ mMessage){
        LocalData data = new LocalData(XmppEvent.sendGroupDeleteMemberBack);
        data.setIq(mMessage);
        XmppEventNotifyManager.getInstence().notifyAllListener(data);
    }
    @Override
    public void sendGroupQuietBack(IQ mMessage){
        LocalData data = new LocalData(XmppEvent.sendGroupQuietBack);
        data.setIq(mMessage);
        XmppEventNotifyManager.getInstence().notifyAllListener(data);
    }
    @Override
    public void sendGroupLeveUpBack(IQ mMessage){
        LocalData data = new LocalData(XmppEvent.sendGroupLeveUpBack);
        data.setIq(mMessage);
        XmppEventNotifyManager.getInstence().notifyAllListener(data);
    }
    @Override
    public void sendGroupHarmastInvitedBack(IQ mMessage){
        LocalData data = new LocalData(XmppEvent.sendGroupHarmastInvitedBack);
        data.setIq(mMessage);
        XmppEventNotifyManager.getInstence().notifyAllListener(data);
    }
    @Override
    public void sendGroupInvitedReBackBack(IQ mMessage){
        LocalData data = new LocalData(XmppEvent.sendGroupInvitedReBackBack);
        data.setIq(mMessage);
        XmppEventNotifyManager.getInstence().notifyAllListener(data);
    }
    @Override
    public void sendGroupRequestAddBack(IQ mMessage){
        LocalData data = new LocalData(XmppEvent.sendGroupRequestAddBack);
        data.setIq(mMessage);
        XmppEventNotifyManager.getInstence().notifyAllListener(data);
    }
    @Override
    public void sendGroupRequestDealWithBack(IQ mMessage){
        LocalData data = new LocalData(XmppEvent.sendGroupRequestDealWithBack);
        data.setIq(mMessage);
        XmppEventNotifyManager.getInstence().notifyAllListener(data);
    }
    @Override
    public void sendGroupGetOfflinMessageBack(IQ mMessage){
        LocalData data = new LocalData(XmppEvent.sendGroupGetOfflinMessageBack);
        data.setIq(mMessage);
        XmppEventNotifyManager.getInstence().notifyAllListener(data);
    }
    @Override
    public void sendGroupMakeFriendBack(IQ mMessage){
        LocalData data = new LocalData(XmppEvent.sendGroupMakeFriendBack);
        data.setIq(mMessage);
        XmppEventNotifyManager.getInstence().notifyAllListener(data);
    }
    @Override
    public void sendGroupAgreeFriendBack(IQ mMessage){
        LocalData data = new LocalData(XmppEvent.sendGroupAgreeFriendBack);
        data.setIq(mMessage);
        XmppEventNotifyManager.getInstence().notifyAllListener(data);
    }
    @Override
    public void sendGroupDeleteFriendBack(IQ mMessage){
        LocalData data = new LocalData(XmppEvent.sendGroupDeleteFriendBack);
        data.setIq(mMessage);
        XmppEventNotifyManager.getInstence().notifyAllListener(data);
        notifywindow();
    }

    /**
     * Server-pushed group and friend notices. Each is broadcast under its own NOTIFY_ event with
     * the IQ attached, then notifywindow is called after the broadcast.
     */
    @Override
    public void ReciverNOTIFY_joinrequest(IQ iq){
        LocalData data = new LocalData(XmppEvent.NOTIFY_joinrequest);
        data.setIq(iq);
        XmppEventNotifyManager.getInstence().notifyAllListener(data);
        notifywindow();
    }
    @Override
    public void ReciverNOTIFY_requestprocess(IQ iq){
        LocalData data = new LocalData(XmppEvent.NOTIFY_requestprocess);
        data.setIq(iq);
        XmppEventNotifyManager.getInstence().notifyAllListener(data);
        notifywindow();
    }
    @Override
    public void ReciverNOTIFY_invite(IQ iq){
        LocalData data = new LocalData(XmppEvent.NOTIFY_invite);
        data.setIq(iq);
        XmppEventNotifyManager.getInstence().notifyAllListener(data);
        notifywindow();
    }
    @Override
    public void ReciverNOTIFY_inviteprocess(IQ iq){
        LocalData data = new LocalData(XmppEvent.NOTIFY_inviteprocess);
        data.setIq(iq);
        XmppEventNotifyManager.getInstence().notifyAllListener(data);
        notifywindow();
    }
    @Override
    public void ReciverNOTIFY_personalrequest(IQ iq){
        LocalData data = new LocalData(XmppEvent.NOTIFY_personalrequest);
        data.setIq(iq);
        XmppEventNotifyManager.getInstence().notifyAllListener(data);
        notifywindow();
    }
    @Override
    public void ReciverNOTIFY_personalrequestagree(IQ iq){
        LocalData data = new LocalData(XmppEvent.NOTIFY_personalrequestagree);
        data.setIq(iq);
        XmppEventNotifyManager.getInstence().notifyAllListener(data);
        notifywindow();
    }
    @Override
    public void ReciverNOTIFY_personalrequestrefuse(IQ iq){
        LocalData data = new LocalData(XmppEvent.NOTIFY_personalrequestrefuse);
        data.setIq(iq);
        XmppEventNotifyManager.getInstence().notifyAllListener(data);
        notifywindow();
    }
    @Override
    public void ReciverNOTIFY_personalrequestdelete(IQ iq){
        LocalData data = new LocalData(XmppEvent.NOTIFY_personalrequestdelete);
        data.setIq(iq);
        XmppEventNotifyManager.getInstence().notifyAllListener(data);
        notifywindow();
    }
    @Override
    public void ReciverGroupChatNotify(IQ mMessage){
        // Group chat notices follow the same pattern as the NOTIFY_ callbacks, under the
        // GROUPCHATNOTIFY event.
        LocalData data = new LocalData(XmppEvent.GROUPCHATNOTIFY);
        data.setIq(mMessage);
        XmppEventNotifyManager.getInstence().notifyAllListener(data);
        notifywindow();
    }
    @Override
    public void getGroupMessageOfflineNumbleBack(IQ iq){
        // Carries the reply to getGroupMessageOfflineNumble. Unlike the notice callbacks above, it
        // does not call notifywindow.
        LocalData data = new LocalData(XmppEvent.getGroupOfflineMessageNumble);
        data.setIq(iq);
        XmppEventNotifyManager.getInstence().notifyAllListener(data);
    }
    @Override
    public void getGroupOfflineMessageBack(IQ iq){
        // Carries the reply to getGroupMessageOffline, with the IQ attached for listeners to read
        // the returned messages.
        LocalData data = new LocalData(XmppEvent.getGroupOfflineMessage);
        data.setIq(iq);
        XmppEventNotifyManager.getInstence().notifyAllListener(data);
    }
    private void notifywindow() {
    }


}
