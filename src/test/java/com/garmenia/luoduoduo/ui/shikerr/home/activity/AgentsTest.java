/*
 * Tests the estate agents' screens against the test server: agents by area, keyword search, a
 * listing's agents and contacts, adding a contact by phone, an agent's details, and applying to
 * become one. Each test builds its screen and waits for a row or a toast. It then checks what is
 * shown, the extra passed to the next started activity, or what the server stored. The application
 * test makes the picture picker work by registering a gallery activity with the package manager
 * and returning a file written from the server's data.
 */
package com.garmenia.luoduoduo.ui.shikerr.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.bean.MinePerson;
import com.garmenia.luoduoduo.ui.shikerr.home.EstateTestCase;
import com.garmenia.luoduoduo.ui.shikerr.home.entry.ContactItem;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Base64;
import java.util.concurrent.Callable;

/** Agents: by area, search, a listing's agents and contacts, a contact by phone, becoming an agent. */
public class AgentsTest extends EstateTestCase {

	@Test
	public void agentsByAreaAndMoreOfAnArea() throws Exception {
		JingJiRenActivity screen = Robolectric.buildActivity(JingJiRenActivity.class).setup().get();
		waitForText(screen, "王五");
		// Each area heads its agents: 福田, then 李四 with his company and the 微聊, 电话 and 短信 buttons,
		// then 查看更多 (more), then the next area.
		assertTrue(screenText(screen).contains("福田\n李四\n深圳安居置业有限公司\n微聊\n电话\n短信\n查看更多\n南山\n王五\n中原地产"));
		tap(screen, "王五");
		// Agent rows open a screen with the agent's uid in "searchperson".
		assertEquals("10003", nextStarted().getStringExtra("searchperson"));
		tap(screen, "李四");
		// This call only takes 李四's intent off the queue, so the 查看更多 tap is checked against a
		// fresh next activity.
		nextStarted();
		tap(screen, "查看更多");
		FangYuanJingJiRenActivity more = next(FangYuanJingJiRenActivity.class);
		waitForText(more, "李四");
		// The "more" list must keep to one area: 李四 but not 王五.
		assertFalse(screenText(more).contains("王五"));
	}

	@Test
	public void agentSearchByKeyword() throws Exception {
		JingJiRenKeySearchActivity screen = Robolectric.buildActivity(JingJiRenKeySearchActivity.class).setup().get();
		// The keyword matches the company name 中原; a keyword with no match must clear the list.
		type(screen, R.id.et_search, "中原");
		tap(screen, "搜索");
		waitForText(screen, "王五");
		assertFalse(screenText(screen).contains("李四"));
		type(screen, R.id.et_search, "没有这个人");
		tap(screen, "搜索");
		waitForGone(screen, "王五");
	}

	@Test
	public void aListingsAgentsAndThoseOfTheShopItCameFrom() throws Exception {
		Intent intent = new Intent(context(), LouPanDetailActivity.class).putExtra("id_loupan", "101");
		LouPanDetailActivity detail = Robolectric.buildActivity(LouPanDetailActivity.class, intent).setup().get();
		waitForText(detail, "科技园大厦");
		detail.findViewById(R.id.btn_agent).performClick();
		FangYuanJingJiRenActivity agents = next(FangYuanJingJiRenActivity.class);
		waitForText(agents, "王五");
		assertTrue(screenText(agents).contains("李四"));

		// Opened from a shop with jingjirenId 10003, the listing's agents must narrow to 王五 alone.
		intent.putExtra("isFromOneDianpu", true).putExtra("jingjirenId", "10003");
		detail = Robolectric.buildActivity(LouPanDetailActivity.class, intent).setup().get();
		waitForText(detail, "科技园大厦");
		detail.findViewById(R.id.btn_agent).performClick();
		agents = next(FangYuanJingJiRenActivity.class);
		waitForText(agents, "王五");
		assertFalse(screenText(agents).contains("李四"));
	}

	@Test
	public void aListingsContactsWithAndWithoutAnOwner() throws Exception {
		// The signed-in 张三 is among listing 105's contacts, so the chat tap must answer 这是你自己
		// (this is you).
		signIn("10001", "", "张三");
		Intent intent = new Intent(context(), LouPanDetailActivity.class).putExtra("id_loupan", "105");
		LouPanDetailActivity detail = Robolectric.buildActivity(LouPanDetailActivity.class, intent).setup().get();
		waitForText(detail, "蛇口商务中心");
		detail.findViewById(R.id.btn_contact).performClick();
		FangYuanLianXiRenRenActivity owned = next(FangYuanLianXiRenRenActivity.class);
		waitForText(owned, "王五");
		assertTrue(screenText(owned).contains("张三"));
		tap(owned, "在线聊天");
		waitForToast("这是你自己");

		// Listing 102, the case without an owner, opens FangYuanLianXiRenActivityNew instead.
		intent.putExtra("id_loupan", "102");
		detail = Robolectric.buildActivity(LouPanDetailActivity.class, intent).setup().get();
		waitForText(detail, "福田中心大厦");
		detail.findViewById(R.id.btn_contact).performClick();
		FangYuanLianXiRenActivityNew contacts = next(FangYuanLianXiRenActivityNew.class);
		waitForText(contacts, "李四");
		tap(contacts, "李四");
		assertEquals("10002", nextStarted().getStringExtra("searchperson"));
	}

	@Test
	public void pullingUpAListingsContactsFindsNoMoreAndAddsNone() throws Exception {
		FangYuanLianXiRenRenActivity contacts = Robolectric.buildActivity(FangYuanLianXiRenRenActivity.class,
				new Intent(context(), FangYuanLianXiRenRenActivity.class).putExtra("id_loupan", "105")).setup().get();
		waitForText(contacts, "王五");
		PullToRefreshListView list = (PullToRefreshListView) contacts.findViewById(R.id.lv_jingjiren_search);
		// The row count before the pull must equal the count after the 已经到底 (no more) toast, so no
		// page is added.
		int shown = list.getRefreshableView().getCount();
		contacts.onPullUpToRefresh(list);
		waitForToast("已经到底");
		assertEquals(shown, list.getRefreshableView().getCount());
	}

	@Test
	public void aContactIsFoundByPhone() throws Exception {
		ContactEditActivity screen = Robolectric.buildActivity(ContactEditActivity.class).setup().get();
		EditText phone = (EditText) screen.findViewById(R.id.et_phone);
		// Three phones are tried: a malformed one, a well-formed one with no user behind it, and
		// 李四's, each with its own toast.
		phone.setText("138-0000");
		tap(screen, "完成");
		waitForToast("请正确填写联系人电话");
		phone.setText("13800000009");
		tap(screen, "完成");
		waitForToast("未查询到此用户，请重试");
		phone.setText("13800000002");
		tap(screen, "完成");
		waitForToast("添加成功");
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		ContactItem contact = (ContactItem) shadowOf(screen).getResultIntent().getSerializableExtra("contactItem");
		assertEquals("李四 13800000002", field(contact, "name") + " " + field(contact, "phone"));
	}

	/**
	 * Reads a field declared on the item's own class, with access checks switched off. Inherited
	 * fields are not found, and an unknown name throws NoSuchFieldException.
	 */
	private static Object field(Object item, String name) throws Exception {
		Field field = item.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(item);
	}

	@Test
	public void anAgentsPapers() throws Exception {
		// Index 3 of "users" is the agent shown. The card goes through JSON into MinePerson so it
		// can travel as the "person" extra.
		JSONObject card = server.data().getJSONArray("users").getJSONObject(3).getJSONObject("card");
		MinePerson person = JSON.parseObject(card.toJSONString(), MinePerson.class);
		Intent intent = new Intent(context(), QueryJingJiRenZiLiaoActivity.class).putExtra("person", person);
		QueryJingJiRenZiLiaoActivity screen = Robolectric.buildActivity(QueryJingJiRenZiLiaoActivity.class, intent).setup().get();
		assertTrue(screenText(screen).contains("公司名称：中原地产\n分行名称：科技园分行\n所在区域：南山"));
	}

	@Test
	public void askingToBecomeAnAgentSendsThePapersAndPhotos() throws Exception {
		signIn("10001", "", "张三");
		AskJingJiRenActivity screen = Robolectric.buildActivity(AskJingJiRenActivity.class).setup().get();
		// An empty form asks for the company first. Once company, branch and area are in, it asks
		// for the ID photo.
		tap(screen, "提交申请");
		waitForToast("请填写公司名称");
		type(screen, R.id.et_company_name, "张三地产");
		type(screen, R.id.et_subcompany_name, "后海分行");
		screen.findViewById(R.id.rl_edit_personal_city).performClick();
		// The area picker is answered directly by handing its intent back with RESULT_CODE_SUCCESS
		// and 南山 under EDIT_INPUT_KEY.
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent,
				AskJingJiRenActivity.RESULT_CODE_SUCCESS, new Intent().putExtra(AskJingJiRenActivity.EDIT_INPUT_KEY, "南山"));
		tap(screen, "提交申请");
		waitForToast("请上传身份证...");

		// Registering a gallery activity for ACTION_PICK on images gives the photo dialog's pick
		// option an activity to start.
		ResolveInfo gallery = new ResolveInfo();
		gallery.activityInfo = new ActivityInfo();
		gallery.activityInfo.packageName = "com.example.gallery";
		gallery.activityInfo.name = "com.example.gallery.Pick";
		gallery.activityInfo.applicationInfo = new ApplicationInfo();
		gallery.activityInfo.applicationInfo.packageName = "com.example.gallery";
		shadowOf(context().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_PICK)
				.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"), gallery);
		File photo = new File(context().getCacheDir(), "photo.png");
		FileOutputStream out = new FileOutputStream(photo);
		// The photo's bytes are the decoded server file, so a real picture is uploaded.
		out.write(Base64.getDecoder().decode(server.data().getJSONObject("files").getString("/MediaServer/files/picture-red.png")));
		out.close();
		// For each of the four photos, the test opens the dialog, takes item 1 and returns the
		// file as the picked data. It then waits until the view's drawable object changes.
		for (int id : new int[] { R.id.iv_shenfenzheng, R.id.iv_mingpian, R.id.iv_gongzuozheng, R.id.iv_shanggangzheng }) {
			final ImageView view = (ImageView) screen.findViewById(id);
			final Drawable before = view.getDrawable();
			view.performClick();
			shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
			shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
					new Intent().setData(Uri.fromFile(photo)));
			waitFor("the uploaded photo", new Callable<Boolean>() {
				public Boolean call() {
					return view.getDrawable() != before;
				}
			});
		}
		tap(screen, "提交申请");
		waitForToast("成功提交，请等待客服审核");
		// Index 1 of "users" is the applicant. The application must set agentstate to "ing" and
		// store the company, branch, area and a posts-card link on the card.
		JSONObject user = server.data().getJSONArray("users").getJSONObject(1);
		assertEquals("ing", user.getString("agentstate"));
		assertEquals("张三地产 后海分行 南山", user.getJSONObject("card").getString("companyname") + " "
				+ user.getJSONObject("card").getString("subcompanyname") + " " + user.getJSONObject("card").getString("city"));
		assertTrue(user.getJSONObject("card").getString("postscard").startsWith("http://127.0.0.1:18080/MediaServer/files/"));
	}
}
