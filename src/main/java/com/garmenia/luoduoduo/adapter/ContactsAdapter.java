/*
 * Shows contacts in an expandable list, grouped under the first letter of each name. The
 * constructor files every user in userMap under a unique name key, and sort() then places each key
 * in a HashList that groups keys by getFirstChar and orders both groups and names with a
 * Chinese-aware comparator. The child and group callbacks read positions from that HashList and
 * resolve the name key back to a UserBean through userMap. A long press asks for confirmation,
 * then sends a delete-friend IQ over XMPP and removes the user's records and messages from the
 * local SQLite store.
 */
package com.garmenia.luoduoduo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.and.base.dialog.CommonMsgDialog;
import com.and.base.util.ImageLoadUtil;
import com.garmenia.fundation.synimage.cache.ImageLoader;
import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.bean.UserBean;
import com.garmenia.luoduoduo.sqlite.ISQLiteDBService;
import com.garmenia.luoduoduo.sqlite.SQLiteDBService;
import com.garmenia.luoduoduo.ui.activity.ClientPersonActivity;
import com.garmenia.luoduoduo.ui.group.ActGroup;
import com.garmenia.luoduoduo.ui.personal.ActNewFriend;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.IQ;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;

import org.pingyin.LanguageComparator_CN;

import utils.map.sort.HashList;
import utils.map.sort.KeySort;

public class ContactsAdapter extends BaseExpandableListAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<UserBean> userList;
    private ImageLoader mImageLoader;
    /**
     * Keyed by name; a repeated name gets trailing spaces so each user keeps its own row.
     */
    private HashMap<String, UserBean> userMap = new HashMap<String, UserBean>();
    // 集合存放字符
    private AssortUserBeanList assort = new AssortUserBeanList();
    // 排序的比较器
    private LanguageComparator_CN cnSort = new LanguageComparator_CN();

    /**
     * Any change to the users after construction is not seen, because userMap and the grouping are
     * built only here.
     */
    public ContactsAdapter(Context context, List<UserBean> userList) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.userList = userList;
        mImageLoader = new ImageLoader(context);
        // Reassigns only the parameter: a null list makes the loop below run zero times, leaving
        // no groups and no children.
        if (userList == null) {
            userList = new ArrayList<UserBean>();
        }
        for (int i = 0; i < userList.size(); i++) {
            String key = userList.get(i).getName();
            // Spaces are appended until the key is free, so three users named "Li" are filed as
            // "Li", "Li " and "Li  ". The keys stay distinct, and userMap.get returns each user
            // separately.
            while (userMap.containsKey(key)) {
                key = key + " ";
            }
            userMap.put(key, userList.get(i));
        }
        // Must run after userMap is filled, because it reads every key from it.
        sort();
    }

    /* 排序 AddressList 先按首字母排序,再按照名字排序 */
    private void sort() {
        // 把userMap里面的名字加入hashList中
        Iterator<Map.Entry<String, UserBean>> iter = userMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, UserBean> entry = iter
                    .next();
            String key = entry.getKey();

            // The HashList files each key under the value its KeySort returns, which is the first
            // letter from getFirstChar.
            assort.getHashList().add(key);
        }
        // 给hashList里面的首个字符排序
        assort.getHashList().sortKeyComparator(cnSort);
        // 给 每个 首字母 里面的名字排序
        int length = assort.getHashList().size();
        for (int i = 0; i < length; i++) {
            // Each group's list is sorted in place with the same comparator, so names within a
            // letter follow cnSort order.
            Collections.sort(assort.getHashList().getValueListIndex(i), cnSort);
        }

    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the padded name key, not the UserBean; use userMap to turn it into a user.
        return assort.getHashList().getValueIndex(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View contentView, ViewGroup viewGroup) {

        ViewHolder holder;
        if (contentView == null) {
            holder = new ViewHolder();
            contentView = inflater.inflate(R.layout.view_item_contactlist, null);
            holder.iv_header = (ImageView) contentView
                    .findViewById(R.id.iv_header);
            holder.tv_userName = (TextView) contentView
                    .findViewById(R.id.tv_userName);
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }

        // The key from the HashList is the userMap key, spaces included, which is why the padding
        // above keeps each duplicate name on its own user.
        final UserBean user = userMap.get(assort.getHashList().getValueIndex(
                groupPosition, childPosition));
        ImageLoadUtil.getInstance().displayRoundImg(user.getSmallAvatar(),
                holder.iv_header, 11);
        holder.tv_userName.setText(user.getName());
        contentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ClientPersonActivity.class);
                intent.putExtra("user", user);
                context.startActivity(intent);
            }
        });
        // Returning true consumes the long press so the plain click does not also open
        // ClientPersonActivity.
        contentView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                CommonMsgDialog dialog = new CommonMsgDialog(context, "删除联系人", "确认删除？");
                dialog.show();
                dialog.setOnSubmitListener(new CommonMsgDialog.OnSubmitListener() {
                    @Override
                    public void ok() {
                      
          // The IQ is addressed from the logged-in uid with "@ai" appended; the friend to delete
          // travels in the map's uid entry.
          IQ iq = new IQ((MyApplication.getInstance_2().getPerferceMap().get("uid"))+"@ai", "");
          HashMap<String, String> map = new HashMap<String, String>() {
              { 
              }
          };
          map.put("uid", user.getUserId());
          iq.setMap(map);
XmppMSGManager.getInstence().sendGroupDeleteFriend(iq);

		// The local cleanup runs right after the IQ is handed off, without waiting for a server
		// reply. It removes the user row by user id, chat messages by jid and the other message
		// table by user id.
		ISQLiteDBService sqliteDBService = SQLiteDBService.getInstence();
		sqliteDBService.deleteUserBeanByUserUId(user.getUserId());
		sqliteDBService.deleteChatMessageByUserjId(user.getJid());
		sqliteDBService.deleteSMessageByUserId(user.getUserId());
                    }
                });
                return true;
            }
        });
        return contentView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The count comes from the size of that group's name list in the HashList, so it is always
        // at least one for a group that exists.
        return assort.getHashList().getValueListIndex(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return assort.getHashList().getValueListIndex(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return assort.getHashList().size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View contentView, ViewGroup viewGroup) {
        GroupViewHolder holder;
        if (contentView == null) {
            holder = new GroupViewHolder();
            contentView = inflater
                    .inflate(R.layout.view_item_contactsgroup, null);
            holder.rl_circle = (RelativeLayout) contentView
                    .findViewById(R.id.rl_circle);
            holder.rl_newfriend = (RelativeLayout) contentView
                    .findViewById(R.id.rl_newfriend);
            holder.tv_groupname = (TextView) contentView
                    .findViewById(R.id.tv_groupname);
            contentView.setClickable(true);
            contentView.setTag(holder);
        } else {
            holder = (GroupViewHolder) contentView.getTag();
        }
        // The header letter comes from the group's first name, which is the same letter the
        // HashList filed the group under.
        holder.tv_groupname.setText(assort.getFirstChar(assort.getHashList()
                .getValueIndex(groupPosition, 0)));
        // Both branches hide the circle and new-friend rows, so every group header shows only the
        // letter.
        if (groupPosition == 0) {
            holder.rl_circle.setVisibility(View.GONE);
            holder.rl_newfriend.setVisibility(View.GONE);
        } else {
            holder.rl_circle.setVisibility(View.GONE);
            holder.rl_newfriend.setVisibility(View.GONE);
        }

        // Listeners are still attached to the hidden rows; they open the group screen and the
        // new-friend screen if the rows are made visible.
        holder.rl_circle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ActGroup.class);
                context.startActivity(intent);
            }
        });

        holder.rl_newfriend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ActNewFriend.class);
                context.startActivity(intent);
            }
        });
        return contentView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public AssortUserBeanList getAssort() {
        return assort;
    }

    /** 集合存放字符 */
    public class AssortUserBeanList {
        /**
         * The KeySort tells the HashList which key a name belongs under; here that key is the
         * name's first letter.
         */
        private HashList<String, String> hashList = new HashList<String, String>(
                new KeySort<String, String>() {
                    /** 获得首字母 */
                    public String getKey(String value) {
                        return getFirstChar(value);
                    }
                });

        /**
         * 获得首字母
         */
        public String getFirstChar(String value) {
            String head = "";
            // The value must be non-empty, since charAt(0) throws on an empty string.
            char firstChar = value.charAt(0);
            // 判断是否为中文
            String[] print = PinyinHelper.toHanyuPinyinStringArray(firstChar);
            if (print == null) {
                // 不是中文判断首个字符是否为a-z之间
                if (firstChar >= 97 && firstChar <= 122) {
                    firstChar -= 32;
                }
                // 判断是否为A-Z 包括#
                if (firstChar >= 65 && firstChar <= 90) {
                    head = String.valueOf(firstChar);
                } else {
                    // Digits, punctuation and other non-Latin letters all fall into the "#" group;
                    // for example '3' gives "#".
                    head = "#";
                }
            } else {
                // 将中文改为大写
                head = String.valueOf((char) (print[0].charAt(0) - 32));
            }

            if (head == null) {
                head = "?";
            }
            return head;
        }

        public HashList<String, String> getHashList() {
            return hashList;
        }

    }

    class ViewHolder {
        private ImageView iv_header;
        private TextView tv_userName, tv_message, tv_date, tv_messagenumble;
    }

    class GroupViewHolder {
        private RelativeLayout rl_circle, rl_newfriend;
        private TextView tv_groupname;

    }

}
