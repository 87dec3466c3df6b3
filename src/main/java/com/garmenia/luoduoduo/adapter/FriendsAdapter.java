/*
 * Groups users into an expandable list whose headers are initials (an upper-case Latin letter, the
 * first pinyin letter of a Chinese character, otherwise "#") and whose rows show avatar, name and
 * a selection icon. The constructor builds a name-keyed user map, then sort() feeds those names
 * into the HashList inside AssortUserBeanList and orders both the groups and the names in each
 * group with the Chinese comparator. Every group and child lookup indexes that HashList, and a
 * child's name string is turned back into a UserBean through the map. Rows passed in as already
 * present are locked, while the others toggle their id in the selector map that callers read
 * through getSelector.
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
import android.widget.Toast;

import com.garmenia.fundation.synimage.cache.ImageLoader;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.bean.UserBean;
import com.garmenia.luoduoduo.ui.group.ActGroup;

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

public class FriendsAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<UserBean> userList; // 用户列表
	/**
	 * Keys are the possibly space-padded names that are also stored in the HashList, so child
	 * lookups must use exactly these strings.
	 */
	private HashMap<String, UserBean> userMap = new HashMap<String, UserBean>(); // 按名字索引的用户
	private LayoutInflater inflater;
	private AssortUserBeanList assort = new AssortUserBeanList(); // 排序的用户列表
	/**
	 * Holds the ids of users ticked on this screen; a present key means selected and the value is
	 * always true, so callers should test containsKey.
	 */
	private HashMap<String, Boolean> selector = new HashMap<>();
	/**
	 * Ids from hasInList; these rows get the locked icon and are never toggled into selector.
	 */
	private HashMap<String, Boolean> HasSelected = new HashMap<>(); // 已经选中的提前标记
	private ImageLoader mImageLoader;
	private LanguageComparator_CN cnSort = new LanguageComparator_CN();

	public FriendsAdapter(Context context, List<UserBean> userList,ArrayList<UserBean> hasInList) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.userList = userList;
		mImageLoader = new ImageLoader(context);
		// A null or empty hasInList leaves every row selectable.
		if (hasInList!=null && hasInList.size()>0){
			for (UserBean office_user : hasInList){
				HasSelected.put(office_user.getUserId(), true);
			}
		}
		if (userList == null)
			userList = new ArrayList<>();
		// userMap is keyed by display name; a repeated name gets trailing spaces so that every
		// user keeps its own key and is shown.
		for (int i = 0; i < userList.size(); i++) {
			String key = userList.get(i).getName();
			// A null name skips the padding loop and is stored under the null key.
			while (key != null && userMap.containsKey(key))
				key += " ";
			userMap.put(key, userList.get(i));
		}
		System.currentTimeMillis();
		// sort() reads only userMap's keys, so it must run after the map is filled.
		sort();
	}
	
	public HashMap<String, Boolean> getSelector() {
		return selector;
	}

	/**
	 * Each name key goes into the HashList, whose KeySort takes the group key from getFirstChar;
	 * the groups are then ordered by cnSort, and so are the names inside each group, which fixes
	 * the positions the get* methods index into.
	 */
	private void sort() {
		/* 取得键值对的映射关系 */
		Iterator<Map.Entry<String, UserBean>> iter = userMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, UserBean> entry = iter.next();
			String key = entry.getKey(); // Real name
			assort.getHashList().add(key);
		}
		assort.getHashList().sortKeyComparator(cnSort);
		int length = assort.getHashList().size();
		for (int i = 0; i < length; i++) {
			List<String> valueList = assort.getHashList()
					.getValueListIndex(i);
			Collections.sort(valueList,cnSort);
		}
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns the name string at that position, not the UserBean; getChildView maps it back
		// through userMap.
		return assort.getHashList().getValueIndex(groupPosition, childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.view_item_friendlist, null);
			holder.iv_header = (ImageView) convertView
					.findViewById(R.id.iv_header);
			holder.tv_userName = (TextView) convertView
					.findViewById(R.id.tv_userName);
			holder.iv_select = (ImageView) convertView
					.findViewById(R.id.iv_select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The HashList holds the same padded keys as userMap, so two users with the same name each
		// resolve to their own bean.
		final UserBean user = userMap.get(assort.getHashList().getValueIndex(
				groupPosition, childPosition)); 
		mImageLoader.DisplayImage(user.getSmallAvatar(), holder.iv_header, false);
		holder.tv_userName.setText(user.getName());
		// Selection state is reread from HasSelected and selector on every bind, so a recycled row
		// shows the icon for its current user.
		if (HasSelected.containsKey(user.getUserId())){
			convertView.setClickable(false);
			holder.iv_select.setImageResource(R.drawable.contacts_iselect);
		}else{
			convertView.setClickable(true);
			if (selector.containsKey(user.getUserId())){
				holder.iv_select.setImageResource(R.drawable.contacts_select);
			}
			else{
				holder.iv_select.setImageResource(R.drawable.contacts_unselect);
			}
			final ViewHolder holder1 = holder;
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A click flips the id's presence in selector and updates the icon through the
					// holder captured for this row, with no list refresh.
					if (selector.containsKey(user.getUserId())){
						selector.remove(user.getUserId());
						holder1.iv_select.setImageResource(R.drawable.contacts_unselect);
					}else{
						selector.put(user.getUserId(), true);
						holder1.iv_select.setImageResource(R.drawable.contacts_select);
					}
					
				}
			});
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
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
			View convertView, ViewGroup parent) {
		GroupViewHolder holder = null;
		if (convertView == null) {
			holder = new GroupViewHolder();
			convertView = inflater.inflate(R.layout.view_item_contactsgroup,
					null);
			holder.rl_circle = (RelativeLayout) convertView
					.findViewById(R.id.rl_circle);
			holder.rl_newfriend = (RelativeLayout) convertView
					.findViewById(R.id.rl_newfriend);
			holder.tv_groupname = (TextView) convertView
					.findViewById(R.id.tv_groupname);
			convertView.setClickable(true);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		
		/* 得到首个Key*/
		holder.tv_groupname.setText(assort.getFirstChar(assort.getHashList()
				.getValueIndex(groupPosition, 0)));
		// The header label set above comes from the group's first name, which shares the group's
		// initial; both extra rows are hidden, so their listeners below only matter if they are
		// shown again.
		holder.rl_circle.setVisibility(View.GONE);
		holder.rl_newfriend.setVisibility(View.GONE);
		
		holder.rl_circle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the circle row shows a toast, then opens ActGroup.
				Toast.makeText(context, "进入圈子", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(context,ActGroup.class);
				context.startActivity(intent);
			}
		});
		holder.rl_newfriend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(context, "查看新朋友", Toast.LENGTH_SHORT).show();
			}
		});
		return convertView;
	}

	class ViewHolder {
		private ImageView iv_header;
		private TextView tv_userName;
		private TextView tv_message;
		private TextView tv_date;
		private TextView tv_messagenumble;
		private ImageView iv_select;
	}

	class GroupViewHolder {
		private RelativeLayout rl_circle;
		private RelativeLayout rl_newfriend;
		private TextView tv_groupname;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public class AssortUserBeanList {

		private HashList<String, String> hashList = new HashList<String, String>(
				new KeySort<String, String>() {
					@Override
					public String getKey(String value) {
						return getFirstChar(value);
					}
				});

		/* 获得该字符的首字母，例如“猪猪”返回 Z */
		public String getFirstChar(String string) {
			// Only the first character counts; an empty string makes charAt(0) throw.
			char c = string.charAt(0);
			String result = null;
			// pinyin4j returns null for a character that is not Chinese, which sends Latin
			// letters, digits and symbols to the branch below.
			String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c);
			if (pinyins == null) {
				/* 转换为大写 */
				if (c >= 'a' && c <= 'z')
					c -= 32;
				if (c >= 'A' && c <= 'Z') // 如果是大写字母
					result = String.valueOf(c);
				else
					result = "#"; // 如果既非汉字,又非英文,比如 2test
			} else {
				// The first reading's first letter is upper-cased the same way, e.g. "zhu1" gives
				// 'z' - 32 = 'Z'.
				result = String.valueOf((char) (pinyins[0].charAt(0) - 32));
			}
			if (result == null)
				return "?";
			return result;
		}

		public HashList<String, String> getHashList() {
			return hashList;
		}
	}

	public AssortUserBeanList getAssort() {
		return assort;
	}

}
