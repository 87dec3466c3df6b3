/*
 * Checks the pickers used by the listing form. Each picker is built directly, rows are tapped, and
 * its result code, finishing state and returned extra are read back through chosen. The district,
 * type and feature tests also check that MyApplication's shared option lists still hold their "附近"
 * and "不限" entries after the pickers have used them. The city test shows the built-in list first
 * and the server's list once loadOptions has run.
 */
package com.garmenia.luoduoduo.ui.shikerr.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ListView;

import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.ui.shikerr.home.EstateTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The pickers of the listing form: district, metro, type, features and city. */
public class SelectorsTest extends EstateTestCase {

	/**
	 * Asserts the picker finished with RESULT_OK, then returns the named string extra from its
	 * result intent.
	 */
	private static String chosen(Activity picker, String key) {
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertTrue(picker.isFinishing());
		return shadowOf(picker).getResultIntent().getStringExtra(key);
	}

	@Test
	public void districtAndMetroHandBackTheirChoiceAndLeaveTheFilterListsWhole() throws Exception {
		loadOptions();
		SelePianQuActivity district = Robolectric.buildActivity(SelePianQuActivity.class).setup().get();
		assertFalse(screenText(district).contains("附近"));
		tapRow((ListView) district.findViewById(R.id.lv_a), "南山");
		tapRow((ListView) district.findViewById(R.id.lv_b), "科技园");
		assertEquals("南山-科技园", chosen(district, "value"));

		SeleMetroActivity metro = Robolectric.buildActivity(SeleMetroActivity.class).setup().get();
		tapRow((ListView) metro.findViewById(R.id.lv_a), "1号线");
		tapRow((ListView) metro.findViewById(R.id.lv_b), "国贸");
		assertEquals("1号线-国贸", chosen(metro, "value"));

		// mQuyuList index 0 is the district group and index 1 the metro group. The picker must not
		// strip these lists in place, or the filter panels would lose their entries.
		assertEquals("附近", MyApplication.getInstance_2().mQuyuList.get(0).getItemList().get(1).getName());
		assertEquals("不限", MyApplication.getInstance_2().mQuyuList.get(1).getItemList().get(0).getName());
		assertEquals("不限", MyApplication.getInstance_2().mQuyuList.get(0).getItemList().get(2).getSub().get(0));
	}

	@Test
	public void typeAndFeaturesHandBackTheirChoice() throws Exception {
		loadOptions();
		SeleTypeActivity type = Robolectric.buildActivity(SeleTypeActivity.class).setup().get();
		assertTrue(screenText(type).startsWith("选择类别\n纯写字楼\n商住楼"));
		tapRow((ListView) type.findViewById(R.id.listview), "商住楼");
		assertEquals("商住楼", chosen(type, "value"));
		assertEquals("不限", MyApplication.getInstance_2().mMoreList.get(1).getItemList().get(0));

		SeleTeDianActivity features = Robolectric.buildActivity(SeleTeDianActivity.class).setup().get();
		tap(features, "完成");
		// Pressing 完成 with no feature chosen returns RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(features).getResultCode());
		// A fresh picker is built, because the first one already has a result set.
		features = Robolectric.buildActivity(SeleTeDianActivity.class).setup().get();
		GridView grid = (GridView) features.findViewById(R.id.grid_time);
		for (String feature : new String[] { "带装修", "可注册办公", "中心商务区", "独栋办公" }) {
			tapRow(grid, feature);
		}
		// The fourth pick is refused with a toast, so the result holds only the first three,
		// joined by commas in tap order.
		waitForToast("最多只能选择三个");
		tap(features, "完成");
		assertEquals("带装修,可注册办公,中心商务区", chosen(features, "tedian"));
	}

	@Test
	public void citiesBeforeAndAfterTheServersLists() throws Exception {
		SeleCityActivity cities = Robolectric.buildActivity(SeleCityActivity.class).setup().get();
		// Before loadOptions the picker shows a built-in district list; afterwards it shows the
		// server's shorter one.
		assertTrue(screenText(cities).contains("选择城市\n不限\n附近\n宝安\n福田\n罗湖\n龙岗\n南山\n盐田"));
		loadOptions();
		cities = Robolectric.buildActivity(SeleCityActivity.class).setup().get();
		assertTrue(screenText(cities).contains("选择城市\n不限\n附近\n福田\n南山\n罗湖"));
	}
}
