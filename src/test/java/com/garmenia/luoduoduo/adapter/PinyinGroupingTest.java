package com.garmenia.luoduoduo.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.garmenia.luoduoduo.AppTestCase;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.bean.UserBean;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The contacts and friend lists group names by pinyin initial (HashList, KeySort, LanguageComparator_CN). */
public class PinyinGroupingTest extends AppTestCase {

	private static List<UserBean> users(String... names) {
		List<UserBean> users = new ArrayList<UserBean>();
		for (int i = 0; i < names.length; i++) {
			// The uids count up from 10001, one per name, in the order given.
			users.add(new UserBean(String.valueOf(10001 + i), names[i]));
		}
		return users;
	}

	/** Each group as the list shows it: its header, then its names in order. */
	private static String shown(BaseExpandableListAdapter adapter) {
		StringBuilder out = new StringBuilder();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			// A null convertView and parent make the adapter inflate a fresh header view.
			TextView header = (TextView) adapter.getGroupView(g, true, null, null).findViewById(R.id.tv_groupname);
			out.append(header.getText()).append(':');
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				out.append(c == 0 ? "" : ",").append(adapter.getChild(g, c));
			}
			out.append(' ');
		}
		// trim removes the space left after the last group.
		return out.toString().trim();
	}

	@Test
	public void namesAreGroupedUnderTheirPinyinInitialInPinyinOrder() {
		List<UserBean> users = users("赵六", "李四", "周七", "Bob", "安娜", "张三", "123", "alice");
		// Digits go under "#", which comes first. Latin and Chinese names share a letter ("alice"
		// and 安娜 under A). Within Z the order is pinyin: zhang, zhao, zhou.
		String expected = "#:123 A:alice,安娜 B:Bob L:李四 Z:张三,赵六,周七";

		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		ContactsAdapter contacts = new ContactsAdapter(screen, users);
		assertEquals(expected, shown(contacts));
		// The letter bar beside the contacts finds a letter's group, or none.
		assertEquals(4, contacts.getAssort().getHashList().indexOfKey("Z"));
		assertEquals(-1, contacts.getAssort().getHashList().indexOfKey("C"));

		assertEquals(expected, shown(new FriendsAdapter(screen, users, null)));
	}
}
