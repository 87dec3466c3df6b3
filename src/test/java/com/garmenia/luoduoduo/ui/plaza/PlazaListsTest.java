package com.garmenia.luoduoduo.ui.plaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.ui.personal.son_page.MyReleaseFragment;
import com.garmenia.luoduoduo.ui.visitor.VisitorMainActivity;
import com.garmenia.views.TitleBarView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The plaza's lists: my activities in three tabs, the activity types, the city filter. */
public class PlazaListsTest extends PlazaTestCase {

	@Test
	public void myActivitiesListWhatICreatedJoinedAndPraised() throws Exception {
		Activity mine = Robolectric.buildActivity(MyPlazaActivity.class).setup().get();
		waitForText(mine, "南山写字楼开放日");
		waitForText(mine, "福田商圈招商会");
		assertTrue(!screenText(mine).contains("亲子绘画课"));
		tap(mine, "我赞过");
		waitForText(mine, "亲子绘画课");
	}

	@Test
	public void myReleasesListMyPosts() throws Exception {
		Bundle args = new Bundle();
		args.putString(MyReleaseFragment.TYPE, "mine");
		MyReleaseFragment releases = new MyReleaseFragment();
		releases.setArguments(args);
		Activity host = host(releases);
		waitForText(host, "求租南山办公室");
		waitForText(host, "前海看楼");
		assertTrue(!screenText(host).contains("福田新盘"));
	}

	@Test
	public void theTypeScreenListsTheTypesAndHandsThePickedOneBack() throws Exception {
		Activity types = Robolectric.buildActivity(PlazaTypeActivity.class).setup().get();
		waitForText(types, "亲子活动");
		tapRow(((PullToRefreshListView) types.findViewById(R.id.listView)).getRefreshableView(), "商务沙龙");
		assertTrue(types.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(types).getResultCode());
		assertEquals("商务沙龙", shadowOf(types).getResultIntent().getStringExtra("type"));
	}

	@Test
	public void aPickedCityShowsInThePlazaTitleAndReloadsIt() throws Exception {
		Activity plaza = Robolectric.buildActivity(VisitorMainActivity.class).setup().get();
		waitForText(plaza, "南山写字楼开放日");
		TitleBarView bar = (TitleBarView) plaza.findViewById(R.id.titleBar);
		bar.getLeftBtn().performClick();
		Activity cities = next(SelectCityActivity.class);
		tapRow((ListView) cities.findViewById(R.id.listView1), "河北省");
		tapRow((ListView) cities.findViewById(R.id.listView2), "石家庄");
		assertEquals("河北省", shadowOf(cities).getResultIntent().getStringExtra("province"));

		stored("papers", "id", "211").put("title", "南山写字楼开放日（改期）");
		returnTo(plaza, cities);
		assertEquals("石家庄", bar.getLeftBtn().getText().toString());
		waitForText(plaza, "南山写字楼开放日（改期）");
	}
}
