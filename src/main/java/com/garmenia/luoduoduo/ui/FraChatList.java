package com.garmenia.luoduoduo.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.adapter.SimpleMessageAdapter;
import com.garmenia.luoduoduo.bean.ChatMessage;
import com.garmenia.luoduoduo.bean.SimpleMessage;
import com.garmenia.luoduoduo.bean.SimpleMessageType;
import com.garmenia.luoduoduo.ui.base.BaseFragment;
import com.garmenia.luoduoduo.ui.chat.ChartActivity;
import com.garmenia.luoduoduo.ui.find.AddFriendActivity;
import com.garmenia.luoduoduo.ui.group.creategroup.ActCreateGroup;
import com.garmenia.luoduoduo.ui.groupchat.ActDiscussChat;
import com.garmenia.luoduoduo.ui.groupchat.ActGroupChat;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.GroupMessage;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.Message;
import com.garmenia.views.TitleBarView;

import java.util.ArrayList;

//消息界面
public class FraChatList extends BaseFragment {

    private TitleBarView headerbar;
    View view;
    private RelativeLayout rl_search;
    private PopupWindow mPopupWindow;
    private SwipeMenuListView lv_sMessageList;
    private ArrayList<SimpleMessage> smsgList;//聊天列表所有聊天记录
    private SimpleMessageAdapter smsgAdapter;
    private ArrayList<SimpleMessage> search_sMessageList;
    private PopupWindow searchPop;
    private SimpleMessageAdapter searchAdapter;
    private SwipeMenuListView search_list;
    private EditText et_search;
    private InputMethodManager imm;
    private Button btn_cance;
    private AsyncHttpPost httpPost;
    TextView rb1, rb2, rb3, rb4;
    MyReceiver receiver;

    @Override
    public boolean XmppIsCallbackEnable() {
        return true;
    }

    @Override
    public String XmppGetItemName() {
        return "FragChatList";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeAllViewsInLayout();
        }
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = getActivity().getLayoutInflater().inflate(R.layout.fra_chatlist,
                null);
        setupView(view);
        // 初始化消息列表
        refurashList();

        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter("grouplistflush");
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void setupView(View view) {

        imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);

        headerbar = (TitleBarView) view.findViewById(R.id.titlebar);
        headerbar.getLeftBtn().setVisibility(View.INVISIBLE);
        headerbar.getRightBtn().setVisibility(View.GONE);
        headerbar.getCenterTitle().setText("消息");
        headerbar.getRightBtn()
                .setTextColor(getResources().getColor(R.color.white));
        headerbar.setBtnRight(R.drawable.icon_add_bg);
        headerbar.setBtnRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPopupWindowInstance();
                mPopupWindow.showAsDropDown(v, 5, 10);

            }
        });
        rl_search = (RelativeLayout) view.findViewById(R.id.rl_search);
        lv_sMessageList = (SwipeMenuListView) view.findViewById(R.id.lv_sMessageList);
        lv_sMessageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int arg2,
                                    long arg3) {

                SimpleMessage sMessage = smsgList.get(arg2);

                if (sMessage.getType() == SimpleMessageType.CHATMESSAGE) {
                    Intent intent = new Intent(getActivity(),
                            ChartActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("toChatUser", sMessage.getUserTo());
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);

                } else if (sMessage.getType() == SimpleMessageType.GROUPMESSAGE) {
                    Intent intent = new Intent(getActivity(), ActGroupChat.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("toGroup", sMessage.getGroup());
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);

                } else if (sMessage.getType() == SimpleMessageType.DISCUSSMESSAGE) {
                    Intent intent = new Intent(getActivity(), ActDiscussChat.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("toGroup", sMessage.getGroup());
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);
                }
            }
        });

        rl_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),
                        ActNativeMessage.class);
                getActivity().startActivity(intent);
            }
        });

        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "cancel" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getActivity());
                // set item background
                openItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9,
                        0xCE)));
                // set item width
                openItem.setWidth(dp2px(90));
                // set item title
                openItem.setTitle("取消");
                // set item title fontsize
                openItem.setTitleSize(18);
                // set item title font color
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);

                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getActivity());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(dp2px(90));
                // set a icon
                deleteItem.setIcon(R.drawable.ic_delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        lv_sMessageList.setMenuCreator(creator);
        lv_sMessageList
                .setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(int position, SwipeMenu menu,
                                                int index) {
                        switch (index) {
                            case 1:
                                // delete
                                sqliteDBService.deleteSMessageBySMId(smsgList.get(position).getId());
                                refurashList();
                                break;
                            default:
                                break;
                        }
                    }
                });
    }


    private void getPopupWindowInstance() {
        if (null != mPopupWindow) {
            mPopupWindow.dismiss();

        } else {
            initPopuptWindow();

        }
    }

    private void initPopuptWindow() {

        View popupWindow_view = LayoutInflater.from(getActivity()).inflate(
                R.layout.more_popup_window, null);

        mPopupWindow = new PopupWindow(popupWindow_view,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        rb1 = (TextView) popupWindow_view.findViewById(R.id.rb1);
        rb1.setOnClickListener(onClickListener);
        rb1.setVisibility(View.GONE);
        rb2 = (TextView) popupWindow_view.findViewById(R.id.rb2);
        rb2.setOnClickListener(onClickListener);
        rb2.setVisibility(View.VISIBLE);
        rb3 = (TextView) popupWindow_view.findViewById(R.id.rb3);
        rb3.setOnClickListener(onClickListener);
        rb3.setVisibility(View.GONE);
        rb4 = (TextView) popupWindow_view.findViewById(R.id.rb4);
        rb4.setOnClickListener(onClickListener);
        rb4.setVisibility(View.VISIBLE);
        rb4.setText("搜索群");

    }


    @Override
    public void XmppOnNewMessageArrivedEvent(Message message,
                                             ChatMessage chatMessage) {

        refurashList1();
    }


    @Override
    public void XmppOnNewGroupMessageArrivedEvent(GroupMessage gMessage) {
        refurashList1();

    }

    @Override
    public void onResume() {
        super.onStart();
        refurashList();

    }

    // 加载消息列表并广播是否有未读消息
    private void refurashList() {
        flag = 0;
        smsgList = sqliteDBService.getSMessageList();
        if (smsgList == null) {
            smsgList = new ArrayList<>();
        }
        int count = smsgList.size();

        for (int i = 0; i < count; i++) {
            int readnumble = smsgList.get(i).getNotReadNumble();
            flag = flag + readnumble;
        }

        if (flag == 0) {
            Intent intent = new Intent();
            intent.putExtra("isnoread", "0");
            intent.setAction("isnoread");
            getActivity().sendBroadcast(intent);
        } else {
            Intent intent = new Intent();
            intent.putExtra("isnoread", "1");
            intent.setAction("isnoread");
            getActivity().sendBroadcast(intent);
        }
        smsgAdapter = new SimpleMessageAdapter(getActivity(), smsgList);
        lv_sMessageList.setAdapter(smsgAdapter);
    }

    private void refurashList1() {

        smsgList = sqliteDBService.getSMessageList();
        if (smsgList == null) {
            smsgList = new ArrayList<>();

        }
        smsgAdapter = new SimpleMessageAdapter(getActivity(), smsgList);
        lv_sMessageList.setAdapter(smsgAdapter);
    }

    /**
     * 把dp转化为px
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
                        .getDisplayMetrics());
    }

    int flag = 0;


    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 刷新消息列表
            if (intent.getAction().equals(
                    "grouplistflush")) {
                refurashList1();
            }
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rb1:
                    mPopupWindow.dismiss();
                    Intent intent = new Intent(getActivity(),
                            AddFriendActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rb2:
                    mPopupWindow.dismiss();
                    Intent intent1 = new Intent(getActivity(), ActCreateGroup.class);
                    startActivityForResult(intent1, 1);
                    break;
                case R.id.rb4://搜索圈子
                    mPopupWindow.dismiss();
                    Intent cicleintent = new Intent(getActivity(),
                            SeachCicleActivity.class);
                    startActivity(cicleintent);
                    break;
                default:
                    break;
            }
        }
    };

}
