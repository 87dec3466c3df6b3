/*
 * Tests the profile editor as user 10001, reached from the host's me tab. Each sub-editor is
 * driven until its value shows in the editor and lands in the server's stored card: the text
 * input, date wheels, sex and industry dialogs, city lists, interests grid, avatar picker and
 * sliding industry layer. mine keeps the host activity across openEditor calls within one test.
 * openEditor waits until the loaded nickname shows. find walks a view tree depth-first for a view
 * of a given type and, optionally, exact text, for dialogs and grids without usable ids. card()
 * reads user index 1's card straight from the server data.
 */
package com.garmenia.luoduoduo.ui.personal.son_page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.and.base.util.ToastUtil;
import com.garmenia.luoduoduo.AppTestCase;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.ui.ActHost;
import com.garmenia.luoduoduo.ui.PopActivity;
import com.garmenia.luoduoduo.ui.personal.InterestsActivity;
import com.garmenia.luoduoduo.ui.plaza.SelectCityActivity;
import com.garmenia.luoduoduo.utils.PreferenceUtils;
import com.garmenia.views.timepick.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Calendar;
import java.util.concurrent.Callable;

/** Editing one's profile: the "me" tab's profile row, its editors and pickers, setvcard. */
public class EditPersonActivityTest extends AppTestCase {

	/**
	 * Null until the first openEditor call. JUnit creates a new test instance for every test, so
	 * each test starts with no host.
	 */
	private FragmentActivity mine;

	@Before
	public void signInAsZhangSan() throws Exception {
		// ToastUtil's static toast is cleared before each test, so no toast object from a previous
		// test reaches this one.
		setStatic(ToastUtil.class, "toast", null);
		signIn("10001", "t10001", "张三");
	}

	private JSONObject card() {
		// Reads go straight to the server's data, so they reflect whatever the editor's saves
		// stored.
		return server.data().getJSONArray("users").getJSONObject(1).getJSONObject("card");
	}

	/** The "me" tab's profile row opens the editor, which loads the card. */
	private EditPersonActivity openEditor(final String shownName) throws Exception {
		// The host is built and switched to the me tab only once, and later calls click the
		// profile row on that same host.
		if (mine == null) {
			mine = Robolectric.buildActivity(ActHost.class).setup().get();
			mine.findViewById(R.id.view_navbottom_mine_rl).performClick();
			settle();
		}
		mine.findViewById(R.id.rlayout_ziliao).performClick();
		final EditPersonActivity edit = next(EditPersonActivity.class);
		waitFor("the card", new Callable<Boolean>() {
			public Boolean call() {
				// The shown name is how the card load is detected, so a test that renamed the user
				// must pass the new name.
				return text(edit, R.id.tv_edit_nick_name).equals(shownName);
			}
		});
		return edit;
	}

	/**
	 * Waits on a single view by id and compares its whole text, unlike the inherited wait on the
	 * screen text.
	 */
	private static void waitForText(final Activity activity, final int id, final String text) throws Exception {
		waitFor(text, new Callable<Boolean>() {
			public Boolean call() {
				return text(activity, id).equals(text);
			}
		});
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static <T extends View> T find(View view, Class<T> type, String text) {
		// A null text matches any view of the type. Given a text, the view is cast to TextView, so
		// the type must then be a TextView kind.
		if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
			return type.cast(view);
		}
		// The loop condition also stops at non-group views, so a leaf that fails the check returns
		// null. Children are searched in order and the first match wins.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void fieldsAreSavedAndShownWhenTheCardIsReloaded() throws Exception {
		EditPersonActivity edit = openEditor("张三");

		edit.findViewById(R.id.rl_edit_name).performClick();
		EditInputActivity input = next(EditInputActivity.class);
		assertEquals("编辑姓名", text(input, R.id.tv_edit_input_title));
		type(input, R.id.et_edit_input_value, "张小三");
		input.findViewById(R.id.tv_edit_input_confirm).performClick();
		returnTo(edit, input);
		assertEquals("张小三", text(edit, R.id.tv_edit_nick_name));

		edit.findViewById(R.id.rl_edit_age).performClick();
		// The year wheel's index counts years from 1900, so the index is the year minus 1900.
		// Month index 2 is the third month, and the day wheel keeps the day it loaded with.
		Dialog wheels = ShadowDialog.getLatestDialog();
		((WheelView) wheels.findViewById(R.id.wheel_year)).setCurrentItem(1988 - 1900);
		((WheelView) wheels.findViewById(R.id.wheel_month)).setCurrentItem(2);
		// The dialog's save button is found by its text.
		find(wheels.getWindow().getDecorView(), TextView.class, "保存").performClick();
		waitForText(edit, R.id.tv_edit_nick_age, "1988-03-12");

		edit.findViewById(R.id.rl_edit_gender).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.rl_edit_sex_female).performClick();
		waitForText(edit, R.id.tv_edit_gender, "女");

		edit.findViewById(R.id.rl_edit_industry).performClick();
		// The industry dialog's only list is found by type, and item 2 picks its third entry.
		shadowOf(find(dialog(), ListView.class, null))
				.performItemClick(2);
		waitForText(edit, R.id.tv_edit_industry, "金融/银行");

		edit.findViewById(R.id.rl_edit_area).performClick();
		SelectCityActivity cities = next(SelectCityActivity.class);
		// A province row and then a city row are chosen, and the card receives both province and
		// city.
		shadowOf((ListView) cities.findViewById(R.id.listView1)).performItemClick(16);
		shadowOf((ListView) cities.findViewById(R.id.listView2)).performItemClick(0);
		returnTo(edit, cities);
		waitForText(edit, R.id.tv_edit_area, "广州");

		// All five fields are checked on the server first, and a second open then shows the
		// reloaded values.
		assertEquals("张小三", card().getString("name"));
		assertEquals("1988-03-12", card().getString("birthday"));
		assertEquals("女", card().getString("sex"));
		assertEquals("金融/银行", card().getString("job"));
		assertEquals("广州", card().getString("city"));
		assertEquals("广东省", card().getString("province"));
		// This open reuses the host, clicks the profile row again and waits for the new name.
		EditPersonActivity again = openEditor("张小三");
		assertEquals("1988-03-12", text(again, R.id.tv_edit_nick_age));
		assertEquals("女", text(again, R.id.tv_edit_gender));
		assertEquals("金融/银行", text(again, R.id.tv_edit_industry));
	}

	@Test
	public void interestsTickedOnTheirPageAreSaved() throws Exception {
		// Seeding interests before opening makes the grid start with those two boxes ticked.
		card().put("interests", "旅游,电影");
		EditPersonActivity edit = openEditor("张三");
		edit.findViewById(R.id.rl_edit_contact_phone).performClick();
		InterestsActivity interests = next(InterestsActivity.class);
		GridView grid = (GridView) interests.findViewById(R.id.noScrollgridview);
		assertTrue(find(grid, CheckBox.class, "旅游").isChecked());
		// One box is unticked and another ticked. The saved value lists the ticked names in grid
		// order, each followed by a comma.
		find(grid, CheckBox.class, "电影").performClick();
		find(grid, CheckBox.class, "摄影").performClick();
		interests.findViewById(R.id.comit).performClick();
		returnTo(edit, interests);
		waitForText(edit, R.id.tv_edit_contact_phone, "旅游,摄影,");
		assertEquals("旅游,摄影,", card().getString("interests"));
	}

	@Test
	public void avatarPickedOrTakenIsUploadedAndSetOnTheCard() throws Exception {
		EditPersonActivity edit = openEditor("张三");
		edit.findViewById(R.id.ll_edit_avatar).performClick();
		PopActivity pop = next(PopActivity.class);
		// The pop-up's album entry has no id and is found by its string resource text.
		find(pop.getWindow().getDecorView(), TextView.class, pop.getString(R.string.screensa_pop_album)).performClick();
		Intent picker = shadowOf(pop).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		// A real PNG is written to the cache dir so the picker result points at readable image
		// data.
		File picture = new File(context().getCacheDir(), "me.png");
		Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		red.eraseColor(0xffff0000);
		FileOutputStream out = new FileOutputStream(picture);
		red.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(pop).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		returnTo(edit, pop);

		// The first upload is expected under a /1/ path segment and the camera upload later under
		// /2/, which tells the two uploads apart.
		waitForAvatar("/1/");
		String avatar = card().getString("smallavatar");
		// The small and large avatars get the same address.
		assertEquals(avatar, card().getString("largeavatar"));
		InputStream uploaded = new URL(avatar).openStream();
		// The uploaded file is fetched back from its address and its first two bytes are checked.
		assertEquals(0xFF, uploaded.read());
		assertEquals(0xD8, uploaded.read());
		uploaded.close();

		edit.findViewById(R.id.ll_edit_avatar).performClick();
		pop = next(PopActivity.class);
		find(pop.getWindow().getDecorView(), TextView.class, pop.getString(R.string.screensa_pop_camera)).performClick();
		Intent camera = shadowOf(pop).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera path returns a bitmap in the data extra instead of a file.
		shadowOf(pop).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", red));
		returnTo(edit, pop);
		waitForAvatar("/2/");
	}

	private void waitForAvatar(final String upload) throws Exception {
		waitFor("the uploaded avatar on the card", new Callable<Boolean>() {
			public Boolean call() {
				return card().getString("smallavatar").contains(upload);
			}
		});
	}

	@Test
	public void agentPicksTheDistrictFromTheOptionsList() throws Exception {
		// Setting is_agent to 1 in LoginPref makes the editor's city row open the district list
		// built from the loaded options.
		PreferenceUtils.getInstance(context(), "LoginPref").put("is_agent", "1");
		loadOptions();
		EditPersonActivity edit = openEditor("张三");
		edit.findViewById(R.id.rl_edit_personal_city).performClick();
		SeleCityEditInputActivity districts = next(SeleCityEditInputActivity.class);
		ListView list = (ListView) districts.findViewById(R.id.lv_content);
		// Position 3 of the options list is the district that is picked.
		assertEquals("南山", list.getItemAtPosition(3));
		shadowOf(list).performItemClick(3);
		returnTo(edit, districts);
		assertEquals("南山", text(edit, R.id.tv_personal_city));
		assertEquals("南山", card().getString("city"));
	}

	@Test
	public void industryChosenOnTheSlidingLayerIsSaved() throws Exception {
		// This test also logs in by phone, on top of the token sign-in done before each test.
		logIn("13800000001", "123456");
		// The screen is built directly with the industry request code, as the editor would start
		// it.
		Intent intent = new Intent(context(), EditSelecActivity.class)
				.putExtra(EditPersonActivity.EDIT_SELECT_SIGN, EditPersonActivity.INDUSTRY_REQUEST_CODE);
		final EditSelecActivity select = Robolectric.buildActivity(EditSelecActivity.class, intent).setup().get();
		assertTrue(screenText(select).contains("选择行业"));
		shadowOf((ListView) select.findViewById(R.id.listView2)).performItemClick(0);
		waitForFinish(select);
		assertEquals(EditPersonActivity.RESULT_CODE_SUCCESS, shadowOf(select).getResultCode());
		// The result joins the first-level and second-level names with a space, and the same
		// string is saved as atbusiness.
		assertEquals("信息技术 互联网", shadowOf(select).getResultIntent().getStringExtra(EditPersonActivity.EDIT_SELECT_KEY));
		assertEquals("信息技术 互联网", card().getString("atbusiness"));
	}

	@Test
	public void valuesTheChecksRefuseAreNotSent() throws Exception {
		EditPersonActivity edit = openEditor("张三");
		edit.findViewById(R.id.rl_edit_office).performClick();
		EditInputActivity height = next(EditInputActivity.class);
		// 20 is below the 50 cm lower bound, so a toast appears and the input screen stays open.
		type(height, R.id.et_edit_input_value, "20");
		height.findViewById(R.id.tv_edit_input_confirm).performClick();
		assertEquals("身高范围为50cm-300cm", ShadowToast.getTextOfLatestToast());
		assertFalse(height.isFinishing());

		edit.findViewById(R.id.rl_edit_age).performClick();
		// Next year's index is one past the current year, which the birthday check refuses.
		Dialog wheels = ShadowDialog.getLatestDialog();
		((WheelView) wheels.findViewById(R.id.wheel_year)).setCurrentItem(Calendar.getInstance().get(Calendar.YEAR) + 1 - 1900);
		find(wheels.getWindow().getDecorView(), TextView.class, "保存").performClick();
		assertEquals("生日必须小于当前时间", ShadowToast.getTextOfLatestToast());

		// The ID editor is built directly from its request code and title extras.
		Intent idNumber = new Intent(context(), EditInputActivity.class)
				.putExtra(EditPersonActivity.EDIT_INPUT_SIGN, EditPersonActivity.IDCARD_REQUEST_CODE)
				.putExtra(EditPersonActivity.EDIT_INPUT_TITLE, "身份证号");
		EditInputActivity id = Robolectric.buildActivity(EditInputActivity.class, idNumber).setup().get();
		EditText value = (EditText) id.findViewById(R.id.et_edit_input_value);
		value.setText("110105194912310021");
		id.findViewById(R.id.tv_edit_input_confirm).performClick();
		// A wrong check character is refused and the screen stays open. The same number ending in
		// X is accepted and saved as cid.
		assertEquals("身份证号码校验位错误", ShadowToast.getTextOfLatestToast());
		assertFalse(id.isFinishing());
		value.setText("11010519491231002X");
		id.findViewById(R.id.tv_edit_input_confirm).performClick();
		waitFor("the ID number to be saved", new Callable<Boolean>() {
			public Boolean call() {
				return "11010519491231002X".equals(card().getString("cid"));
			}
		});
		// Height and birthday still hold the fixture's values, which shows that neither refused
		// value was sent.
		assertEquals("175", card().getString("height"));
		assertEquals("1990-05-12", card().getString("birthday"));
	}
}
