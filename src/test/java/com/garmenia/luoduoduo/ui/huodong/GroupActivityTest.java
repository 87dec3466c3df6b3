/*
 * Tests the group activity screens: the list opening the details, joining, leaving, signing up as
 * a merchant, deleting, the joiners screen, picking a circle, and the issue form. A details screen
 * ends with result code 1 and a "sign" extra naming what was done, which waitForClose checks. The
 * outcome is then read from the record that stored("activities", "id", ...) returns. Tests seed
 * that record directly, for instance by adding a joiner, to set up a state before opening a
 * screen.
 */
package com.garmenia.luoduoduo.ui.huodong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.ui.plaza.PlazaTestCase;
import com.garmenia.luoduoduo.ui.subpage.ActLiveMoveGenre;
import com.garmenia.luoduoduo.ui.subpage.ActSite;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Group activities: the list, the details with joining, leaving and deleting, the form. */
public class GroupActivityTest extends PlazaTestCase {

	/**
	 * Opens a details screen of either class for an activity id and waits for its title; only 301
	 * and 302 are used, and any id other than 301 is waited on with 302's title.
	 */
	private Activity details(Class<? extends Activity> screen, String activityId) throws Exception {
		Activity details = Robolectric.buildActivity(screen,
				new Intent(context(), screen).putExtra("activityid", activityId)).setup().get();
		waitForText(details, activityId.equals("301") ? "科技园创业者午餐会" : "福田写字楼看房团");
		return details;
	}

	/**
	 * The signs seen in these tests are 1 for leaving, 2 for deleting, 3 for joining, 5 for a
	 * merchant sign-up and 6 for leaving as a merchant.
	 */
	private void waitForClose(final Activity activity, String sign) throws Exception {
		waitForFinish(activity);
		assertEquals(1, shadowOf(activity).getResultCode());
		assertEquals(sign, shadowOf(activity).getResultIntent().getStringExtra("sign"));
	}

	@Test
	public void theListOpensTheDetailsWhereTheUserJoins() throws Exception {
		FragmentActivity list = Robolectric.buildActivity(ActActivityDynamic.class).setup().get();
		waitForText(list, "福田写字楼看房团");
		// The row is tapped on the inner ListView from getRefreshableView, since the
		// pull-to-refresh wrapper is not a ListView itself.
		tapRow(((PullToRefreshListView) list.findViewById(R.id.listView)).getRefreshableView(), "科技园创业者午餐会");
		Activity details = next(ActGroupActivityParticulars.class);
		// The list passes the activity id as the "activityid" extra, the same key the details
		// helper uses.
		assertEquals("301", details.getIntent().getStringExtra("activityid"));
		waitForText(details, "和园区的创业者一起吃个午饭");
		assertTrue(screenText(details).contains("李四"));
		assertTrue(screenText(details).contains("(2人)"));
		tap(details, "报名活动");
		// Joining closes the details with sign 3; the toast is checked only after returnTo hands
		// that result back to the list.
		waitForClose(details, "3");
		// The test runs without signing in, and 10001 is the user whose join is expected.
		assertTrue(stored("activities", "id", "301").getJSONArray("joins").contains("10001"));
		returnTo(list, details);
		waitForToast("活动参加成功!");
	}

	@Test
	public void aJoinerLeavesAndSignsUpAsMerchant() throws Exception {
		// Seeding the join before opening makes the details offer 退出活动.
		stored("activities", "id", "301").getJSONArray("joins").add("10001");
		Activity details = details(ActGroupActivityParticulars.class, "301");
		tap(details, "退出活动");
		waitForClose(details, "1");
		assertFalse(stored("activities", "id", "301").getJSONArray("joins").contains("10001"));

		// Each action closes the details, so the screen is opened anew before the next one.
		details = details(ActGroupActivityParticulars.class, "301");
		tap(details, "报名招商");
		waitForClose(details, "5");
		assertTrue(stored("activities", "id", "301").getJSONArray("joinBusers").contains("10001"));
		details = details(ActGroupActivityParticulars.class, "301");
		tap(details, "退出招商");
		waitForClose(details, "6");
		assertFalse(stored("activities", "id", "301").getJSONArray("joinBusers").contains("10001"));
	}

	@Test
	public void aLeaveThatTheServerRefusesKeepsTheDetailsOpen() throws Exception {
		stored("activities", "id", "301").getJSONArray("joins").add("10001");
		Activity details = details(ActGroupActivityParticulars.class, "301");
		// Left meanwhile on another phone.
		stored("activities", "id", "301").getJSONArray("joins").remove("10001");
		tap(details, "退出活动");
		// A refused leave shows a toast and gives no result, so the screen stays open.
		waitForToast("退出失败");
		assertFalse(details.isFinishing());
	}

	@Test
	public void theCreatorDeletesAndOthersCannotJoinAfterTheDeadline() throws Exception {
		// Past the deadline both sign-ups for 302 only answer with a toast, and the joiner count
		// stays at 2.
		signInAs("10000", "客服小美");
		Activity late = details(ActGroupActivityParticulars.class, "302");
		tap(late, "报名活动");
		waitForToast("报名已结束！");
		tap(late, "报名招商");
		waitForToast("招商报名已结束");
		assertEquals(2, stored("activities", "id", "302").getJSONArray("joins").size());
		assertFalse(late.isFinishing());

		signInAs("10001", "张三");
		// As 10001 the delete button works, and afterwards stored finds no record for 302.
		Activity mine = details(ActGroupActivityParticulars.class, "302");
		tap(mine, "删除活动");
		waitForClose(mine, "2");
		assertEquals(null, stored("activities", "id", "302"));
	}

	@Test
	public void myJoinedActivityShowsItsJoinersAndIsLeft() throws Exception {
		signInAs("10002", "李四");
		Activity joined = details(ActMyJoinActivityParticulars.class, "302");
		// This row starts the joiners screen; it is built from the started intent, since
		// Robolectric does not launch started activities itself.
		joined.findViewById(R.id.rl_apply3).performClick();
		Intent people = nextStarted();
		Activity joiners = Robolectric.buildActivity(ActImageParticulars.class, people).setup().get();
		waitForText(joiners, "报名的人");
		waitForText(joiners, "张三");
		waitForText(joiners, "李四");

		// Here the leave button reads 退出, and it still closes with sign 1.
		tap(joined, "退出");
		waitForClose(joined, "1");
		assertFalse(stored("activities", "id", "302").getJSONArray("joins").contains("10002"));
	}

	@Test
	public void theGroupOfAnActivityIsPickedFromMyCircles() throws Exception {
		Activity groups = Robolectric.buildActivity(SelectGroup.class).setup().get();
		waitForText(groups, "福田写字楼交流群");
		// Only the user's own circles are offered, so 看房小组 must not be listed.
		assertTrue(!screenText(groups).contains("看房小组"));
		tapRow((ListView) groups.findViewById(R.id.listView), "南山创业圈");
		// Picking a row returns at once, with the circle's name as "select" and its id as "gid".
		assertEquals(1, shadowOf(groups).getResultCode());
		assertEquals("南山创业圈", shadowOf(groups).getResultIntent().getStringExtra("select"));
		assertEquals("20002", shadowOf(groups).getResultIntent().getStringExtra("gid"));
	}

	@Test
	public void theIssueFormsPeopleLimitPopupCloses() throws Exception {
		Activity form = Robolectric.buildActivity(ActIssueActivity.class).setup().get();
		form.findViewById(R.id.issueactivity_rela_people_astrict).performClick();
		// Clicking the people limit row opens a popup, and clicking people_astrict_rela inside it
		// must dismiss it.
		PopupWindow limit = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(limit.isShowing());
		limit.getContentView().findViewById(R.id.people_astrict_rela).performClick();
		assertFalse(limit.isShowing());
	}

	@Test
	public void anActivityIsPublishedInTheChosenGroup() throws Exception {
		Activity form = Robolectric.buildActivity(ActIssueActivity.class,
				new Intent(context(), ActIssueActivity.class)).setup().get();
		tap(form, "发布");
		// Publishing with no title is refused with a toast before anything is sent.
		waitForToast("请输入活动标题");

		type(form, R.id.issueactivity_deit_title, "南山读书会");
		type(form, R.id.issueactivity_deit_content, "一起读一本好书");
		tap(form, "活动地点");
		// Each row starts its own picker, and returnTo delivers the picker's result back to the
		// form.
		Activity site = next(ActSite.class);
		type(site, R.id.site_edit_site, "南山书城");
		tap(site, "确定");
		returnTo(form, site);
		tap(form, "活动类型");
		Activity genre = next(ActLiveMoveGenre.class);
		tapRow((ListView) genre.findViewById(R.id.live_move_genre_list), "测试3");
		returnTo(form, genre);
		tap(form, "所属圈子");
		Activity groups = next(SelectGroup.class);
		tapRow((ListView) groups.findViewById(R.id.listView), "南山创业圈");
		returnTo(form, groups);
		String rows = screenText(form);
		assertTrue(rows.contains("南山书城") && rows.contains("测试3") && rows.contains("南山创业圈"));
		tap(form, "发布");
		// On success the form finishes, and the stored activity carries the chosen circle's gid,
		// 20002.
		waitForFinish(form);
		waitForToast("发布成功!");
		assertEquals("20002", stored("activities", "title", "南山读书会").getString("gid"));

		// A fresh list includes the new activity, and its details show the place and type the form
		// sent.
		FragmentActivity list = Robolectric.buildActivity(ActActivityDynamic.class).setup().get();
		tapRow(((PullToRefreshListView) list.findViewById(R.id.listView)).getRefreshableView(), "南山读书会");
		Activity details = next(ActGroupActivityParticulars.class);
		waitForText(details, "一起读一本好书");
		assertTrue(screenText(details).contains("南山书城"));
		assertTrue(screenText(details).contains("测试3"));
	}
}
