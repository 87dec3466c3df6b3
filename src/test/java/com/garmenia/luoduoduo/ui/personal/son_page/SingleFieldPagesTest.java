/*
 * Robolectric tests of profile edit pages that each save one setting through
 * SharePreferenceManager and finish with result code 1. confirm() is the shared route: it opens a
 * page, fills its text field and taps the header's right button. A table drives ten text pages
 * through confirm(). Separate tests cover refused mail and phone input, the province and city
 * list, the ticked skills list and the company web page. The settings singleton is cleared before
 * each test, so a value saved in one test is not read in the next.
 */
package com.garmenia.luoduoduo.ui.personal.son_page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.garmenia.luoduoduo.AppTestCase;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.sqlite.SharePreferenceManager;
import com.garmenia.views.TitleBarView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * The single-field pages of the profile: each keeps what was entered under its own setting and
 * closes with result 1, which tells the page that opened it to read the setting.
 */
public class SingleFieldPagesTest extends AppTestCase {

	@Before
	public void freshSettings() throws Exception {
		// Clearing the static field "instence" means the next getInstence() call cannot hand back
		// the instance an earlier test used.
		setStatic(SharePreferenceManager.class, "instence", null);
	}

	private static String saved(String key) {
		// A key that was never written gives null. The refusal test relies on that to prove
		// nothing was saved.
		return SharePreferenceManager.getInstence().getStringValue(key, null);
	}

	/** Opens the page, types the text and taps 确定. */
	private static Activity confirm(Class<? extends Activity> page, String typed) {
		// Every page driven here must use the id redact_enterprise_ for its input and header for
		// its title bar. Without them the cast or the click fails at this point.
		Activity activity = Robolectric.buildActivity(page).setup().get();
		((TextView) activity.findViewById(R.id.redact_enterprise_)).setText(typed);
		TitleBarView header = (TitleBarView) activity.findViewById(R.id.header);
		// Makes sure the button about to be clicked is the confirm button.
		assertEquals("确定", header.getRightBtn().getText().toString());
		header.getRightBtn().performClick();
		return activity;
	}

	@Test
	public void eachTextPageHandsItsValueBack() {
		// Each row holds the page class, the settings key and the typed text. Keys are spelled
		// exactly as the pages store them, "persoanle" included.
		Object[][] pages = { { ActEnterprise.class, "Enterprise", "深圳张三科技有限公司" },
				{ ActEnterpriseMessage.class, "Enterprises", "写字楼租赁服务" },
				{ ActHobby.class, "Hobby", "篮球" },
				{ ActPersoanlePhone.class, "persoanle_phone", "075588886666" },
				{ ActPersonalSite.class, "persoanle_site", "深圳市南山区科技园" },
				{ ActSelf.class, "Self", "找一间安静的办公室" },
				{ ActSocietyDuty.class, "societyDuty", "商会理事" },
				{ ActStudyExperience.class, "studyExperience", "深圳大学" },
				{ ActMailbox.class, "mailBox", "zhangsan@example.com" },
				{ ActPhone.class, "phone", "13800000001" } };
		for (Object[] page : pages) {
			@SuppressWarnings("unchecked")
			Activity activity = confirm((Class<? extends Activity>) page[0], (String) page[2]);
			// The message carries the class name, so a failure inside the loop names its page.
			assertTrue(page[0] + " closes", activity.isFinishing());
			assertEquals(1, shadowOf(activity).getResultCode());
			assertEquals(page[2], saved((String) page[1]));
		}

		// Empty input still closes the page. The stored value becomes the placeholder 未填写, not an
		// empty string.
		assertTrue(confirm(ActHobby.class, "").isFinishing());
		assertEquals("未填写", saved("Hobby"));
	}

	@Test
	public void mailAndPhonePagesRefuseMalformedValues() {
		// An address with no dot-suffixed domain is refused with a toast.
		Activity mail = confirm(ActMailbox.class, "zhangsan@example");
		assertEquals("邮箱格式不正确！", ShadowToast.getTextOfLatestToast());
		// A refused value keeps the page open and writes nothing, so saved() returns null.
		assertFalse(mail.isFinishing());
		assertNull(saved("mailBox"));

		Activity phone = confirm(ActPhone.class, "12345");
		assertEquals("手机号码格式不正确！", ShadowToast.getTextOfLatestToast());
		assertFalse(phone.isFinishing());
		assertNull(saved("phone"));

		// Empty phone input skips the format check and saves the placeholder, like the other
		// pages.
		assertTrue(confirm(ActPhone.class, "").isFinishing());
		assertEquals("未填写", saved("phone"));
	}

	@Test
	public void cityPageHandsBackTheProvinceAndCity() {
		ActCity page = Robolectric.buildActivity(ActCity.class).setup().get();
		ExpandableListView cities = (ExpandableListView) page.findViewById(R.id.city_lv_city);
		// Scans for the group by its name, so the test does not depend on province order. If the
		// name were missing, getGroup would eventually fail past the end.
		int guangdong = 0;
		while (!"广东省".equals(cities.getExpandableListAdapter().getGroup(guangdong))) {
			guangdong++;
		}
		cities.expandGroup(guangdong);
		assertEquals("深圳", cities.getExpandableListAdapter().getChild(guangdong, 2));
		// In an expanded ExpandableListView the flat position counts earlier group rows, then the
		// group row, then the child index. For example, guangdong = 5 and child 2 give 5 + 1 + 2 =
		// 8. This holds only while no earlier group is expanded.
		cities.performItemClick(null, guangdong + 1 + 2, 2);
		assertTrue(page.isFinishing());
		assertEquals(1, shadowOf(page).getResultCode());
		// "city" holds the province and city joined with no separator; "city2" holds the city
		// alone.
		assertEquals("广东省深圳", saved("city"));
		assertEquals("深圳", saved("city2"));
	}

	@Test
	public void skillsPageHandsBackTheTickedSkills() {
		// Pre-ticks one skill. The stored form is each skill followed by a space.
		SharePreferenceManager.getInstence().saveStringValue("Genre", "领导力 ");
		ActSkilledExperience page = Robolectric.buildActivity(ActSkilledExperience.class).setup().get();
		ListView skills = (ListView) page.findViewById(R.id.skilled_experience);
		assertEquals(View.VISIBLE, skills.getChildAt(1).findViewById(R.id.live_move_genre_image).getVisibility());
		assertEquals(View.GONE, skills.getChildAt(3).findViewById(R.id.live_move_genre_image).getVisibility());
		// Clicking row 1 unticks the preset skill, and rows 3 and 5 get ticked. The saved text
		// therefore holds just those two, in list order, each with a trailing space.
		skills.getChildAt(1).performClick();
		skills.getChildAt(3).performClick();
		skills.getChildAt(5).performClick();
		((TitleBarView) page.findViewById(R.id.header)).getRightBtn().performClick();
		assertTrue(page.isFinishing());
		assertEquals(1, shadowOf(page).getResultCode());
		assertEquals("品牌管理 团队建设 ", saved("Genre"));
	}

	@Test
	public void companyPageShowsTheCompanySite() {
		// The page must load the "companyurl" extra unchanged and turn on JavaScript for it.
		String site = "http://127.0.0.1:18080/MediaServer/files/news-1.html";
		CompanyWebActivity page = Robolectric.buildActivity(CompanyWebActivity.class,
				new Intent().putExtra("companyurl", site)).setup().get();
		WebView web = (WebView) page.findViewById(R.id.web_company_desc);
		assertEquals(site, shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		page.findViewById(R.id.iv_company_back).performClick();
		assertTrue(page.isFinishing());
	}
}
