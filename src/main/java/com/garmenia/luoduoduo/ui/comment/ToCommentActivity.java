/*
 * Builds the whole form in code rather than from a layout: a title bar, a horizontal radio group
 * of three grades, a multi-line text box and a submit button. Pressing submit runs submit, which
 * refuses a blank text. It then posts the chosen grade, the text, the order and nanny ids, the
 * stored uid and the device, time and sign fields from NetTools. Only a response whose "result" is
 * "1" closes the screen. Any other result, or a failed request, shows a toast and leaves the form
 * as typed so the user can retry.
 */
package com.garmenia.luoduoduo.ui.comment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.luoduoduo.ui.order.NetTools;
import com.garmenia.luoduoduo.utils.PreferenceUtils;
import com.garmenia.views.TitleBarView;

import java.util.Map;

import org.json.JSONObject;

/**
 * Writes the review of a finished order (extras "ayi_id": the nanny, "order_id": the order): a
 * grade (好评, 中评, 差评: the "good", "soso" and "bad" of the nanny's review lists) and a text,
 * sent with submitreview.action. A review the server takes returns RESULT_OK, so the order list
 * reloads.
 */
public class ToCommentActivity extends Activity {

	/**
	 * Parallel to GRADE_TYPES: the button at index i shows GRADE_NAMES[i] and is sent as
	 * GRADE_TYPES[i], so a grade added to one array must be added to the other.
	 */
	private static final String[] GRADE_NAMES = { "好评", "中评", "差评" };
	private static final String[] GRADE_TYPES = { "good", "soso", "bad" };

	private String ayiId;
	private String orderId;
	private RadioGroup rgGrade;
	private EditText etContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ayiId = getIntent().getStringExtra("ayi_id");
		orderId = getIntent().getStringExtra("order_id");

		int pad = dp(15);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		TitleBarView title = new TitleBarView(this, null);
		title.setTitleText("评价");
		title.setBtnLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		root.addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, dp(48)));

		rgGrade = new RadioGroup(this);
		rgGrade.setOrientation(RadioGroup.HORIZONTAL);
		rgGrade.setPadding(pad, pad, pad, 0);
		for (int i = 0; i < GRADE_NAMES.length; i++) {
			RadioButton rb = new RadioButton(this);
			// Ids run 1, 2, 3 so that submit can map the checked id back to an index by
			// subtracting one; for example, id 2 gives index 1, which is "soso".
			rb.setId(i + 1);
			rb.setText(GRADE_NAMES[i]);
			rb.setTextColor(0xFF353535);
			rgGrade.addView(rb);
		}
		// Starts with the first grade checked, and a RadioGroup cannot be unchecked by tapping, so
		// submit always finds a checked id; with none it would compute index -2.
		rgGrade.check(1);
		root.addView(rgGrade);

		etContent = new EditText(this);
		etContent.setHint("请输入评价内容");
		etContent.setGravity(Gravity.TOP | Gravity.LEFT);
		etContent.setMinLines(5);
		etContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		lp.setMargins(pad, pad, pad, 0);
		root.addView(etContent, lp);

		Button btnSubmit = new Button(this);
		btnSubmit.setText("提交评价");
		btnSubmit.setTextColor(Color.WHITE);
		btnSubmit.setBackgroundColor(0xFFFF7F24);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(44));
		lp.setMargins(pad, dp(20), pad, 0);
		root.addView(btnSubmit, lp);
		setContentView(root);
	}

	private void submit() {
		// Trimmed so that a text of only spaces or newlines counts as empty and is refused before
		// any request is made.
		String content = etContent.getText().toString().trim();
		if (content.length() == 0) {
			Toast.makeText(this, "请输入评价内容", Toast.LENGTH_SHORT).show();
			return;
		}
		RequestParams params = new RequestParams();
		Map map_all = NetTools.getmap(this);
		// The uid saved under "LoginPref"; the empty string is sent when none is stored.
		params.put("uid", PreferenceUtils.getInstance(this, "LoginPref").getString("uid", ""));
		params.put("id", ayiId);
		params.put("orderno", orderId);
		params.put("type", GRADE_TYPES[rgGrade.getCheckedRadioButtonId() - 1]);
		params.put("content", content);
		params.put("device", (String) map_all.get("device"));
		params.put("time", (String) map_all.get("time"));
		params.put("sign", (String) map_all.get("sign"));
		HttpRestClient.postHttpHuaShangha(this, "submitreview.action", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						// optString gives "" for a missing key, so a response without "result" is
						// handled as a failure.
						if ("1".equals(response.optString("result"))) {
							Toast.makeText(ToCommentActivity.this, "评价成功", Toast.LENGTH_SHORT)
									.show();
							// Lets the caller that started this screen for a result reload its
							// order list.
							setResult(RESULT_OK);
							finish();
						} else {
							Toast.makeText(ToCommentActivity.this, "评价失败，请重试",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						Toast.makeText(ToCommentActivity.this, "请求失败，请重试...",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Converts dp to pixels rounded to the nearest whole number; for example, 15 dp at density 2.0
	 * gives 30.5, which truncates to 30.
	 */
	private int dp(float dp) {
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}
}
