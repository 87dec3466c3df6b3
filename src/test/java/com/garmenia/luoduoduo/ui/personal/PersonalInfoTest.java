/*
 * Checks that the two person-information screens show user 10002's card fields as the app's own
 * request returns them. serverData copies the base fixture and adds four business fields to that
 * card before the server data is used. card() posts searchvcard with uid, token and the base
 * params and parses the answer with PersonageDataParse. The resulting UserBean is handed to the
 * test once waitFor sees it. One intent, retargeted, then opens both screens.
 */
package com.garmenia.luoduoduo.ui.personal;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.utils.RequestParameter;
import com.garmenia.luoduoduo.AppTestCase;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.actionParser.PersonageDataParse;
import com.garmenia.luoduoduo.bean.UserBean;
import com.garmenia.luoduoduo.net.NetTools;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The two pages of a person's information, shown for the card that searchvcard answers. */
public class PersonalInfoTest extends AppTestCase {

	@Override
	protected String serverData() throws Exception {
		JSONObject data = JSON.parseObject(super.serverData());
		// Index 2 of users holds the card that searchvcard answers for 10002, which is why its
		// added fields appear on the business page.
		JSONObject card = data.getJSONArray("users").getJSONObject(2).getJSONObject("card");
		card.put("selfintroduce", "福田写字楼经纪人");
		card.put("companydesc", "专营福田中心区写字楼");
		card.put("focusbusiness", "写字楼租售");
		card.put("companytel", "075583338888");
		return data.toJSONString();
	}

	/** Li Si's card as the app's card readers take it (searchvcard with PersonageDataParse). */
	private UserBean card() throws Exception {
		// A one-element array lets the anonymous callback pass its result out, since a local it
		// captures must be final.
		final UserBean[] user = new UserBean[1];
		List<RequestParameter> params = new ArrayList<RequestParameter>();
		params.add(new RequestParameter("uid", "10001"));
		params.add(new RequestParameter("token", "t10001"));
		params.add(new RequestParameter("searchperson", "10002"));
		params.addAll(NetTools.getRequestBaseParams(context()));
		DefaultThreadPool.getInstance().execute(new AsyncHttpPost(
				ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, context(),
				new PersonageDataParse(), NetTools.makeUrl("searchvcard.action"), params,
				new RequestResultCallback() {
					// Only success fills the slot. Errors and failures leave it null, so the wait
					// never sees a card.
					public void onSuccess(Object result) {
						user[0] = (UserBean) result;
					}

					public void onError(Object result) {
					}

					public void onFail(Exception e) {
					}
				}));
		// The request runs on the app's thread pool, so the test waits until the callback has
		// filled the slot.
		waitFor("the card", new Callable<Boolean>() {
			public Boolean call() {
				return user[0] != null;
			}
		});
		return user[0];
	}

	private static String shown(FragmentActivity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void bothPagesShowThePersonsCard() throws Exception {
		Intent intent = new Intent(context(), ActPersonalInfo.class).putExtra("user", card());
		FragmentActivity info = Robolectric.buildActivity(ActPersonalInfo.class, intent).setup().get();
		FragmentActivity business = Robolectric.buildActivity(ActPersonalInfos.class,
				new Intent(intent).setClass(context(), ActPersonalInfos.class)).setup().get();
		// settle lets both screens finish filling their views before they are read.
		settle();
		assertEquals("福田写字楼经纪人", shown(info, R.id.tv_myselfinfo));
		assertEquals("高级经纪人", shown(info, R.id.tv_myposition));
		assertEquals("钓鱼", shown(info, R.id.tv_myinterest));
		assertEquals("深圳", shown(info, R.id.tv_mycity));
		assertEquals("大专", shown(info, R.id.tv_mystudy));

		assertEquals("写字楼,商铺", shown(business, R.id.tv_mygoodat));
		assertEquals("房地产", shown(business, R.id.tv_atBusiness));
		assertEquals("专营福田中心区写字楼", shown(business, R.id.tv_mycompanyDesc));
		assertEquals("写字楼租售", shown(business, R.id.tv_focusBusiness));
		// The company phone and address share one view, joined by a newline.
		assertEquals("075583338888\n深圳市福田区福华路88号", shown(business, R.id.tv_phone_site));
	}
}
