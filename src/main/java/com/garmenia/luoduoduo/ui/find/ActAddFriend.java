/*
 * Sends an XMPP friend request, with a verification message typed into et_post, to the UserBean
 * passed in the "user" intent extra. setupView fills the header, avatar, name and position, and
 * wires the title buttons. The right button shows a progress dialog and checks for a non-empty
 * message and a network. If the XMPP manager is not logged in, it logs in on a background task and
 * sends afterwards; otherwise it sends at once. Both paths build the same IQ for
 * sendGroupMakeFriend, and sendGroupMakeFriendBack toasts and finishes the screen.
 */
package com.garmenia.luoduoduo.ui.find;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.bean.UserBean;
import com.garmenia.luoduoduo.ui.base.BaseActivity;
import com.garmenia.luoduoduo.utils.DialogUtil;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.IQ;
import com.garmenia.views.TitleBarView;

import java.util.HashMap;

public class ActAddFriend extends BaseActivity {
    private TitleBarView head;// 头部
    private ImageView iv_header;
    private TextView tv_name;
    private TextView tv_position;
    private EditText et_post;
    private UserBean user;
    private Dialog dialog;

    @Override
    public boolean XmppIsCallbackEnable() {
        return true;
    }

    @Override
    public String XmppGetItemName() {
        return "ActAddFriend";
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_addfriend);
        // The caller must pass a serializable UserBean as "user". setupView reads its avatar, name
        // and position, and the send path reads its user id.
        user = (UserBean) this.getIntent().getSerializableExtra("user");
        setupView();
    }

    private void setupView() {
        // Created once and reused: it is shown on each tap of the right button and cancelled on
        // each early return or after the IQ is sent.
        dialog = DialogUtil.getCenterProgressDialog(ActAddFriend.this, "请稍等...", true);
        head = (TitleBarView) findViewById(R.id.head);
        head.getCenterTitle().setText("加为好友");
        head.setBtnLeft(R.drawable.back_arrow);
        head.setBtnRightText("确定");
        head.setBtnLeftOnclickListener(new View.OnClickListener() {

            @Override
            public void onClick(View paramAnonymousView) {
                ActAddFriend.this.onBackPressed();
            }
        });
        head.setBtnRightOnclickListener(new View.OnClickListener() {

            @Override
            public void onClick(View paramAnonymousView) {
                dialog.show();
                // The checks run after dialog.show(), so each rejected case cancels the dialog
                // before it toasts and returns.
                if (et_post.getText().toString().equals("") || et_post.getText().toString().isEmpty()) {
                    dialog.cancel();
                    showToast("请输入验证消息 ");
                    return;
                }

                if (!MyApplication.isNetworkAvailable(ActAddFriend.this)) {
                    dialog.cancel();
                    showToast("无网络连接 ");
                    return;
                }

                if (!XmppMSGManager.getInstence().isLogined()) {

                    // Log in first, then send the friend request once the task finishes
                    class Mytask extends AsyncTask<String, String, String> {

                        public Mytask() {
                        }

                        /**
                         * Runs on a worker thread: it calls login, then waits 500 ms before
                         * onPostExecute runs on the UI thread.
                         */
                        protected String doInBackground(String... params) {
                            MyApplication.getInstance_2().login();
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            return null;
                        }

                        protected void onPostExecute(String result) {
                            super.onPostExecute(result);
                            // The IQ is built from the own uid plus "@ai" and "sns.ai". Its map
                            // carries the target's uid under "uid" and the verification text under
                            // "post".
                            IQ iq = new IQ(MyApplication.getInstance_2().getPerferceMap().get("uid") + "@ai", "sns.ai");
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("uid", user.getUserId());
                            map.put("post", et_post.getText().toString());
                            iq.setMap(map);
                            XmppMSGManager.getInstence().sendGroupMakeFriend(iq);
                            dialog.cancel();

                        }
                    }

                    new Mytask().execute();
                } else {
                    // This is the same IQ as in onPostExecute, sent straight away because the
                    // manager reports it is logged in.
                    IQ iq = new IQ(MyApplication.getInstance_2().getPerferceMap().get("uid") + "@ai", "sns.ai");
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("uid", user.getUserId());
                    map.put("post", et_post.getText().toString());
                    iq.setMap(map);
                    XmppMSGManager.getInstence().sendGroupMakeFriend(iq);
                    dialog.cancel();
                }

            }
        });

        iv_header = (ImageView) findViewById(R.id.iv_header);
        mImageLoader.DisplayImage(user.getSmallAvatar(), iv_header, false);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_name.setText(user.getName());
        tv_position = (TextView) findViewById(R.id.tv_position);
        tv_position.setText(user.getPosition());
        et_post = (EditText) findViewById(R.id.et_post);

    }

    @Override
    public void sendGroupMakeFriendBack(IQ mMessage) {
        super.sendGroupMakeFriendBack(mMessage);
        showToast("请求发送成功");
        this.finish();
    }

}
