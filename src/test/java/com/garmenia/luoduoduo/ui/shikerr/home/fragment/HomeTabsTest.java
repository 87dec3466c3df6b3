/*
 * Tests ActHost's home, recommended and mine tabs against the test server, whose recommended list
 * is padded to twelve items. Each test builds ActHost and switches tabs by clicking views of the
 * bottom bar. It then waits for the server's replies and checks what the tab shows, and which
 * activity a click starts, through nextStarted. Some tests stop the server and start a new one
 * from serverData() to cover the failure and retry paths. The new instance is stored back in
 * server so that later steps reach it. The mine tests call signIn, or leave it out, to get the
 * signed-in or the signed-out layout.
 */
package com.garmenia.luoduoduo.ui.shikerr.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.garmenia.luoduoduo.AppTestCase;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.bean.MinePerson;
import com.garmenia.luoduoduo.bean.plaza.ActivityBean;
import com.garmenia.luoduoduo.ui.ActHost;
import com.garmenia.luoduoduo.ui.personal.son_page.EditPersonActivity;
import com.garmenia.luoduoduo.ui.shikerr.home.activity.JinRiLouShiActivity;
import com.garmenia.luoduoduo.ui.shikerr.home.activity.JingJiRenActivity;
import com.garmenia.luoduoduo.ui.shikerr.home.activity.LoginActivity;
import com.garmenia.luoduoduo.ui.shikerr.home.activity.LouPanCountSearchActivity;
import com.garmenia.luoduoduo.ui.shikerr.home.activity.LouPanDetailActivity;
import com.garmenia.luoduoduo.ui.shikerr.home.activity.TeBieTuiJianActivity;
import com.garmenia.luoduoduo.ui.shikerr.home.activity.XieZiLou_Activity;
import com.garmenia.luoduoduo.ui.shikerr.home.activity.ZiXunActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import stubserver.StubServer;
import wst.webview.BookDetailAcitvity;

/** ActHost's three tabs: the home adverts and entries, the recommended list, the user's card. */
public class HomeTabsTest extends AppTestCase {

	/**
	 * The ActHost of the running test. Each test or openMine sets it, and the helpers read it.
	 */
	private ActHost host;

	/** The run data with a session for 10001 and twelve recommended buildings (two pages). */
	@Override
	protected String serverData() throws Exception {
		// OrderedField keeps the keys in their file order. This method is called again whenever a
		// test restarts the server, so the new server holds the same twelve items.
		JSONObject data = JSON.parseObject(super.serverData(), Feature.OrderedField);
		JSONArray recommend = data.getJSONArray("recommend");
		// Nine copies of the first item, with ids 104 to 112 and names 大厦4 to 大厦12, follow the
		// existing items. With ten items a page on the server, twelve items give a page 2 of two
		// rows.
		for (int i = 4; i <= 12; i++) {
			// clone gives each copy its own map, so putting the new id and name does not change
			// item 0.
			JSONObject more = (JSONObject) recommend.getJSONObject(0).clone();
			more.put("id", String.valueOf(100 + i));
			more.put("name", "大厦" + i);
			recommend.add(more);
		}
		return data.toJSONString();
	}

	/**
	 * Clicks, lets the app's queued work run, then returns the intent of the next activity
	 * started.
	 */
	private Intent clickAndGetNext(View view) {
		view.performClick();
		settle();
		return nextStarted();
	}

	/**
	 * Checks both that the view starts the expected screen and that this screen, built from that
	 * very intent, does not finish at once.
	 */
	private void assertOpens(int id, Class<? extends Activity> screen) {
		Intent intent = clickAndGetNext(host.findViewById(id));
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		assertFalse(Robolectric.buildActivity(screen, intent).setup().get().isFinishing());
	}

	@Test
	public void homeShowsTheAdvertsAndOpensEachEntry() throws Exception {
		// The server is stopped before ActHost loads, so the advert request fails and the retry
		// picture is shown.
		server.stop();
		host = Robolectric.buildActivity(ActHost.class).setup().get();
		final ImageView retry = (ImageView) host.findViewById(R.id.iv_default);
		waitFor("the retry picture", new Callable<Boolean>() {
			public Boolean call() {
				// Settling inside the poll lets pending work run on each check. The wait ends when
				// the image was made from fk_adv_pic.
				settle(100);
				return shadowOf(retry.getDrawable()).getCreatedFromResId() == R.drawable.fk_adv_pic;
			}
		});
		assertTrue(retry.isClickable());
		// A fresh server from the same data. It is assigned back to server so later calls in the
		// test reach it.
		server = StubServer.start(serverData());
		retry.performClick();
		waitFor("the adverts", new Callable<Boolean>() {
			public Boolean call() {
				return host.findViewById(R.id.frame).getVisibility() == View.VISIBLE;
			}
		});
		// Two dot views are expected, matching the adverts the restarted server returns.
		assertEquals(2, ((ViewGroup) host.findViewById(R.id.layout_dots)).getChildCount());
		ViewPager pager = (ViewPager) host.findViewById(R.id.ad_pager);
		// The pager's page views carry their position as tag, so the current one is found with
		// findViewWithTag.
		Intent advert = clickAndGetNext(pager.findViewWithTag(pager.getCurrentItem()));
		assertEquals(BookDetailAcitvity.class.getName(), advert.getComponent().getClassName());
		// The "group" extra is an ActivityBean whose URL is built on the stub server's base
		// address.
		assertEquals("http://127.0.0.1:18080/MediaServer/files/news-1.html",
				((ActivityBean) advert.getSerializableExtra("group")).getUrl());

		assertOpens(R.id.layout_search, LouPanCountSearchActivity.class);
		assertOpens(R.id.layout_xiezilou_zulin, XieZiLou_Activity.class);
		assertOpens(R.id.layout_xiezilou_maimai, XieZiLou_Activity.class);
		assertOpens(R.id.layout_tebietuijian, TeBieTuiJianActivity.class);
		assertOpens(R.id.layout_jingjiren, JingJiRenActivity.class);
		assertOpens(R.id.layout_zixun, ZiXunActivity.class);
		assertOpens(R.id.layout_jinriloushi, JinRiLouShiActivity.class);
		assertOpens(R.id.layout_fangpan, LoginActivity.class);
	}

	@Test
	public void recommendListsPagesRefreshesAndOpensAnItem() throws Exception {
		host = Robolectric.buildActivity(ActHost.class).setup().get();
		// The discover button switches to the recommended tab. The list is looked up only after
		// settling.
		host.findViewById(R.id.view_navbottom_discover_rl).performClick();
		settle();
		final PullToRefreshListView list = (PullToRefreshListView) host.findViewById(R.id.lv_tuijian);
		final ListView rows = list.getRefreshableView();
		waitForText(host, "科技园大厦");
		// The first item's fields must appear as consecutive lines of the screen text.
		assertTrue(screenText(host).contains("租\n科技园大厦\n南山 科技园\n120\n150"));
		// getCount includes whatever header and footer views the list holds, so later counts are
		// compared with this one rather than with 10.
		final int shown = rows.getCount();
		// The fragment is taken from the realtabcontent container so its pull callbacks can be
		// called directly instead of simulating a drag.
		TuiJianFragment fragment = (TuiJianFragment) host.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
		// Pulling up loads page 2, then finds no more.
		fragment.onPullUpToRefresh(list);
		// Twelve items make page 2 two rows long.
		waitFor("page 2", new Callable<Boolean>() {
			public Boolean call() {
				return rows.getCount() == shown + 2;
			}
		});
		// A third page holds nothing, since it starts at item 20 of 12, and the fragment reports
		// the end with a toast.
		fragment.onPullUpToRefresh(list);
		waitForToast("已经到底");
		// Pulling down starts again from page 1, with what the server holds now.
		server.data().getJSONArray("recommend").getJSONObject(0).put("name", "新科技园大厦");
		fragment.onPullDownToRefresh(list);
		waitFor("the new page 1", new Callable<Boolean>() {
			public Boolean call() {
				// The count back at shown proves the list was replaced by page 1, not appended to.
				return screenText(host).contains("新科技园大厦") && rows.getCount() == shown;
			}
		});
		// The row at getHeaderViewsCount() is the first item below the headers. Its id is expected
		// to be 101 and is passed as id_loupan.
		Intent detail = clickAndGetNext(rows.getChildAt(rows.getHeaderViewsCount()).findViewById(R.id.layout_item));
		assertEquals(LouPanDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("101", detail.getStringExtra("id_loupan"));
	}

	@Test
	public void aFailedPageLoadIsAskedForAgainOnTheNextPull() throws Exception {
		host = Robolectric.buildActivity(ActHost.class).setup().get();
		host.findViewById(R.id.view_navbottom_discover_rl).performClick();
		settle();
		PullToRefreshListView list = (PullToRefreshListView) host.findViewById(R.id.lv_tuijian);
		final ListView rows = list.getRefreshableView();
		waitForText(host, "科技园大厦");
		final int shown = rows.getCount();
		TuiJianFragment fragment = (TuiJianFragment) host.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
		// With the server stopped, the page 2 request fails. The next pull must ask for page 2
		// again rather than page 3, which the count of shown plus 2 proves.
		server.stop();
		fragment.onPullUpToRefresh(list);
		waitForToast("请求失败，请重试...");
		// Restarted from the same data and stored back in server.
		server = StubServer.start(serverData());
		fragment.onPullUpToRefresh(list);
		waitFor("page 2", new Callable<Boolean>() {
			public Boolean call() {
				return rows.getCount() == shown + 2;
			}
		});
	}

	/**
	 * Builds ActHost and opens the mine tab. Tests that want a session call signIn before this.
	 */
	private void openMine() {
		host = Robolectric.buildActivity(ActHost.class).setup().get();
		host.findViewById(R.id.view_navbottom_mine_rl).performClick();
		settle();
	}

	@Test
	public void mineShowsTheUsersCardAndSwitchesItsPhone() throws Exception {
		// Stores a session for user 10001, so the tab should load that user's card.
		signIn("10001", "t10001", "张三");
		openMine();
		final TextView name = (TextView) host.findViewById(R.id.name);
		waitFor("the card", new Callable<Boolean>() {
			public Boolean call() {
				return "张三".equals(name.getText().toString());
			}
		});
		final View phone = host.findViewById(R.id.iv_switch_vibrate);
		// The switch keeps its state in the view tag: "open" before the click, "close" after the
		// reply.
		assertEquals("open", phone.getTag());
		phone.performClick();
		waitFor("the switch", new Callable<Boolean>() {
			public Boolean call() {
				return "close".equals(phone.getTag());
			}
		});
		// The change has reached the server: user entry 1's card now holds displayphone "0".
		assertEquals("0", server.data().getJSONArray("users").getJSONObject(1).getJSONObject("card")
				.getString("displayphone"));
	}

	@Test
	public void theProfileEntryHandsTheUsersCardToTheEditScreen() throws Exception {
		signIn("10001", "t10001", "张三");
		openMine();
		final TextView name = (TextView) host.findViewById(R.id.name);
		waitFor("the card", new Callable<Boolean>() {
			public Boolean call() {
				return "张三".equals(name.getText().toString());
			}
		});
		// The card the tab loaded is passed on as a MinePerson extra named "user".
		Intent edit = clickAndGetNext(host.findViewById(R.id.rlayout_ziliao));
		assertEquals(EditPersonActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals("张三", ((MinePerson) edit.getSerializableExtra("user")).getName());
	}

	@Test
	public void signedOutMineLeadsToLogin() throws Exception {
		openMine();
		// Without a session, the login button shows and the profile row is gone.
		assertEquals(View.VISIBLE, host.findViewById(R.id.login_bt).getVisibility());
		assertEquals(View.GONE, host.findViewById(R.id.rlayout_ziliao).getVisibility());
		// Each of these entries sends a signed-out user to LoginActivity.
		for (int id : new int[] { R.id.login_bt, R.id.item_share, R.id.item_shoucang, R.id.rlayout_fang, R.id.item_msg }) {
			assertEquals(LoginActivity.class.getName(),
					clickAndGetNext(host.findViewById(id)).getComponent().getClassName());
		}
	}
}
