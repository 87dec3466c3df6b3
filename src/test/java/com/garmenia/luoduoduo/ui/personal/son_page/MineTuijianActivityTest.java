/*
 * Robolectric tests of the page opened with type "tuijian" or "guanzhu", run as user 10001.
 * serverData() first edits the base fixture: it sets an inviter on the first user and a follows
 * array on the second. open() builds the page with the type extra and waits for its adapter. row()
 * reads a text from a laid-out list row. The "tuijian" test also follows the invitation-code
 * dialog through to the clipboard. The "guanzhu" test checks that tapping a row starts the profile
 * page for that row's user.
 */
package com.garmenia.luoduoduo.ui.personal.son_page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garmenia.luoduoduo.AppTestCase;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.bean.UserBean;
import com.garmenia.luoduoduo.ui.personal.PersonInfoActivity;
import com.garmenia.views.TitleBarView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** My recommendations (the people I invited, my invitation code) and the people I follow. */
public class MineTuijianActivityTest extends AppTestCase {

	@Override
	protected String serverData() throws Exception {
		// The data is parsed so single user records can be edited before it is serialised again.
		// The edits need at least two entries in "users"; with fewer, getJSONObject fails.
		JSONObject data = JSON.parseObject(super.serverData());
		JSONArray users = data.getJSONArray("users");
		users.getJSONObject(0).put("inviter", "10001");
		users.getJSONObject(1).put("follows", JSON.parseArray("[\"10002\",\"10000\"]"));
		return data.toJSONString();
	}

	@Before
	public void signInAsZhangSan() {
		// Runs before each test, so every page loads as user 10001, the id that the inviter edit
		// above points at.
		signIn("10001", "t10001", "张三");
	}

	private MineTuijianActivity open(String type) throws Exception {
		// setup() takes the activity through create, start and resume, so loading begins here. The
		// "type" extra selects the title, the list and whether the right button shows.
		final MineTuijianActivity page = Robolectric.buildActivity(MineTuijianActivity.class,
				new Intent().putExtra("type", type)).setup().get();
		// A non-null adapter is taken as the sign that the list is ready. Reading rows earlier
		// could find no children to inspect.
		waitFor("the list", new Callable<Boolean>() {
			public Boolean call() {
				return page.adapter != null;
			}
		});
		return page;
	}

	/**
	 * getChildAt counts header views too, so position is shifted past them. For example, with one
	 * header, data row 1 is child 2. Only laid-out children exist, so a row off screen gives null
	 * here.
	 */
	private static String row(ListView list, int position, int id) {
		return ((TextView) list.getChildAt(list.getHeaderViewsCount() + position).findViewById(id)).getText().toString();
	}

	@Test
	public void invitedPeopleAndTheInvitationCodeAreShown() throws Exception {
		MineTuijianActivity page = open("tuijian");
		TitleBarView title = (TitleBarView) page.findViewById(R.id.chinese_book_head);
		assertEquals("我的推荐", title.getCenterTitle().getText().toString());
		ListView list = (ListView) page.findViewById(R.id.chinese_listView);
		assertEquals(2, page.adapter.getCount());
		assertEquals("客服小美", row(list, 0, R.id.itemselect_ti));
		assertEquals("李四", row(list, 1, R.id.itemselect_ti));
		assertEquals("专注福田写字楼租售十年", row(list, 1, R.id.itemselect_ti2));
		assertEquals("40", row(list, 1, R.id.itemselect_ti4));

		// Only the "tuijian" mode shows the right button. The dialog it opens may appear later,
		// hence the wait before reading it.
		assertEquals(View.VISIBLE, title.getRightBtn().getVisibility());
		title.getRightBtn().performClick();
		waitFor("the code", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null;
			}
		});
		Dialog code = ShadowDialog.getLatestDialog();
		assertEquals("ZS8K2Q", ((TextView) code.findViewById(R.id.dialog_context)).getText().toString());
		((Button) code.findViewById(R.id.cancel)).performClick();
		ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("ZS8K2Q", clipboard.getText().toString());
	}

	@Test
	public void followedPeopleAreListedAndOpenTheirProfile() throws Exception {
		MineTuijianActivity page = open("guanzhu");
		TitleBarView title = (TitleBarView) page.findViewById(R.id.chinese_book_head);
		assertEquals("我的关注", title.getCenterTitle().getText().toString());
		// In "guanzhu" mode the right button is GONE, so the invitation dialog cannot be reached.
		assertEquals(View.GONE, title.getRightBtn().getVisibility());
		ListView list = (ListView) page.findViewById(R.id.chinese_listView);
		assertEquals(2, page.adapter.getCount());
		assertEquals("李四", row(list, 0, R.id.itemselect_ti));
		assertEquals("客服小美", row(list, 1, R.id.itemselect_ti));
		assertEquals("有问题请找我", row(list, 1, R.id.itemselect_ti2));

		// Clicks the first data row, just past any headers. The started intent must carry that
		// row's UserBean under "user".
		list.getChildAt(list.getHeaderViewsCount()).performClick();
		Intent profile = nextStarted();
		assertEquals(PersonInfoActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("10002", ((UserBean) profile.getSerializableExtra("user")).getUserId());
		// Starting the profile leaves the list page itself showing its title.
		assertTrue(screenText(page).contains("我的关注"));
	}
}
