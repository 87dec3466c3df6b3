/*
 * Builds the booking form in code: a date row, an address field, a radio group of the passed
 * packages, a one-baby-or-twins group, a special-requirements row and a running total. The date
 * and requirement rows open child screens whose answers come back through onActivityResult into
 * the fields date and desc. Every change in either radio group calls showAmount, which recomputes
 * the total from the checked package. submit checks the date, the address and the package, in that
 * order, then posts the order while a progress dialog is showing. Subclasses that return false
 * from asksBabyCount hide the baby group and always book one baby at the package price.
 */
package com.garmenia.luoduoduo.ui.findbaomu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.luoduoduo.ui.order.NetTools;
import com.garmenia.luoduoduo.ui.yuesao.XXPackage;
import com.garmenia.luoduoduo.utils.DialogUtil;
import com.garmenia.luoduoduo.utils.PreferenceUtils;
import com.garmenia.views.TitleBarView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/**
 * Books a nanny (母婴保健师, 育婴师, 育儿嫂) from her detail screen (extras "ayi_id", "meizi_type",
 * "packageList": her packages, "towbabyprice": the extra for twins): the service date from
 * {@link SeleDateActivity}, the address, one package, one baby or twins, and special requirements
 * from {@link SpecRequireActivity}; shows the total and sends the order with submitorder.action.
 * A new order is announced with the "OrderCreate" broadcast that the order lists reload on.
 */
public class FindBaoMuActivity extends Activity implements View.OnClickListener {

	/**
	 * The request codes tell onActivityResult which child screen answered.
	 */
	private static final int REQUEST_CODE_DATE = 1;
	private static final int REQUEST_CODE_SPEC = 2;

	private String ayiId;
	private String meiziType;
	private String towbabyprice;
	private ArrayList<XXPackage> packageList;
	/** The chosen date as yyyyMMdd, null until one is chosen. */
	private String date;
	/**
	 * Starts empty so that an order without special requirements sends "" as desc.
	 */
	private String desc = "";

	private TextView tvDate;
	private EditText etAddress;
	private RadioGroup rgPackage;
	private RadioGroup rgBaby;
	private TextView tvSpec;
	private TextView tvAmount;
	private Button btnSubmit;
	private Dialog progressDialog;

	/** Whether the form asks for one baby or twins; the temporary services do not. */
	protected boolean asksBabyCount() {
		return true;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ayiId = getIntent().getStringExtra("ayi_id");
		meiziType = getIntent().getStringExtra("meizi_type");
		towbabyprice = getIntent().getStringExtra("towbabyprice");
		// May be null when the extra is absent; the package loop is skipped and no package can
		// then be chosen.
		packageList = (ArrayList<XXPackage>) getIntent().getSerializableExtra("packageList");
		// Made once, shown by submit and dismissed in both request callbacks.
		progressDialog = DialogUtil.getCenterProgressDialog(this, "请稍后..", true);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		TitleBarView title = new TitleBarView(this, null);
		title.setTitleText("预约" + meiziType);
		title.setBtnLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		root.addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, dp(48)));
		ScrollView scroll = new ScrollView(this);
		LinearLayout form = new LinearLayout(this);
		form.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(form);
		// A height of 0 with weight 1 lets the scrolling form take the space left, keeping the
		// submit button below it on screen.
		root.addView(scroll, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

		tvDate = newText("服务日期：请选择 >");
		tvDate.setOnClickListener(this);
		form.addView(tvDate);

		form.addView(newText("服务地址："));
		etAddress = new EditText(this);
		etAddress.setHint("请输入服务地址");
		etAddress.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		form.addView(etAddress, margins());

		// Shared by both radio groups, so changing either the package or the baby count refreshes
		// the total.
		RadioGroup.OnCheckedChangeListener showTotal = new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				showAmount();
			}
		};
		form.addView(newText("选择套餐："));
		rgPackage = new RadioGroup(this);
		if (packageList != null) {
			for (int i = 0; i < packageList.size(); i++) {
				XXPackage pack = packageList.get(i);
				RadioButton rb = new RadioButton(this);
				// Ids start at 1 so that checkedPackage can read packageList at the checked id
				// minus one; no package is checked at first.
				rb.setId(i + 1);
				// A times of "0" marks a package counted in days. For example, days "26" and price
				// "8800" read "X26天    8800元"; otherwise times "4" reads "X4次".
				rb.setText(("0".equals(pack.getTimes()) ? "X" + pack.getDays() + "天"
						: "X" + pack.getTimes() + "次") + "    " + pack.getPrice() + "元");
				rgPackage.addView(rb);
			}
		}
		rgPackage.setOnCheckedChangeListener(showTotal);
		form.addView(rgPackage, margins());

		rgBaby = new RadioGroup(this);
		rgBaby.setOrientation(RadioGroup.HORIZONTAL);
		RadioButton rbOne = new RadioButton(this);
		rbOne.setId(1);
		rbOne.setText("单胎");
		rgBaby.addView(rbOne);
		RadioButton rbTwins = new RadioButton(this);
		rbTwins.setId(2);
		rbTwins.setText(hasTwinPrice() ? "双胞胎（另加" + towbabyprice.trim() + "元）" : "双胞胎");
		rgBaby.addView(rbTwins);
		// Checked before the listener is attached, because tvAmount does not exist yet and
		// showAmount would fail on it.
		rgBaby.check(1);
		rgBaby.setOnCheckedChangeListener(showTotal);
		// The group is built even when hidden so that reading it stays valid; twins() also checks
		// asksBabyCount, so a hidden group never adds the twin extra.
		if (asksBabyCount()) {
			form.addView(newText("宝宝数量："));
			form.addView(rgBaby, margins());
		}

		tvSpec = newText("特殊要求：无 >");
		tvSpec.setOnClickListener(this);
		form.addView(tvSpec);
		tvAmount = newText("");
		tvAmount.setTextColor(0xFFEC7812);
		form.addView(tvAmount);
		// No package is checked yet, so this shows the prompt to choose one.
		showAmount();

		btnSubmit = new Button(this);
		btnSubmit.setText("提交订单");
		btnSubmit.setTextColor(Color.WHITE);
		btnSubmit.setBackgroundColor(0xFFFF7F24);
		btnSubmit.setOnClickListener(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				dp(44));
		lp.setMargins(dp(15), dp(10), dp(15), dp(10));
		root.addView(btnSubmit, lp);
		setContentView(root);
	}

	@Override
	public void onClick(View v) {
		if (v == tvDate) {
			// Without a "meizi_type" extra SeleDateActivity hands the date back instead of
			// opening the nanny list.
			startActivityForResult(new Intent(this, SeleDateActivity.class), REQUEST_CODE_DATE);
		} else if (v == tvSpec) {
			startActivityForResult(new Intent(this, SpecRequireActivity.class), REQUEST_CODE_SPEC);
		} else if (v == btnSubmit) {
			submit();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled child screen, or one that returns no data, keeps the earlier date or
		// requirements.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == REQUEST_CODE_DATE) {
			date = data.getStringExtra(SeleDateActivity.DATE);
			tvDate.setText("服务日期：" + data.getStringExtra(SeleDateActivity.DATE_DISPLAY) + " >");
		} else if (requestCode == REQUEST_CODE_SPEC) {
			desc = data.getStringExtra("content").trim();
			// Blank requirements are shown as 无 and sent as an empty string.
			tvSpec.setText("特殊要求：" + (desc.length() > 0 ? desc : "无") + " >");
		}
	}

	private boolean hasTwinPrice() {
		// A missing or blank twin price means no extra is added and the twins label carries no
		// amount.
		return towbabyprice != null && towbabyprice.trim().length() > 0;
	}

	private XXPackage checkedPackage() {
		int id = rgPackage.getCheckedRadioButtonId();
		// getCheckedRadioButtonId returns -1 when nothing is checked, which gives null here.
		return id > 0 ? packageList.get(id - 1) : null;
	}

	private boolean twins() {
		return asksBabyCount() && rgBaby.getCheckedRadioButtonId() == 2;
	}

	/** The package's price, plus the twins' extra when twins are chosen. */
	private void showAmount() {
		XXPackage pack = checkedPackage();
		if (pack == null) {
			tvAmount.setText("合计：请选择套餐");
			return;
		}
		// BigDecimal keeps decimal prices exact; for example, "8800" plus a twin price of
		// "1500.50" shows "10300.50" through toPlainString.
		BigDecimal total = new BigDecimal(pack.getPrice().trim());
		if (twins() && hasTwinPrice()) {
			total = total.add(new BigDecimal(towbabyprice.trim()));
		}
		tvAmount.setText("合计：" + total.toPlainString() + "元");
	}

	private void submit() {
		String address = etAddress.getText().toString().trim();
		XXPackage pack = checkedPackage();
		// Only the first missing item is reported, so the user fixes the date, then the address,
		// then the package.
		if (date == null) {
			Toast.makeText(this, "请选择服务日期", Toast.LENGTH_SHORT).show();
			return;
		}
		if (address.length() == 0) {
			Toast.makeText(this, "请输入服务地址", Toast.LENGTH_SHORT).show();
			return;
		}
		if (pack == null) {
			Toast.makeText(this, "请选择套餐", Toast.LENGTH_SHORT).show();
			return;
		}
		RequestParams params = new RequestParams();
		Map map_all = NetTools.getmap(this);
		params.put("uid", PreferenceUtils.getInstance(this, "LoginPref").getString("uid", ""));
		params.put("id", ayiId);
		params.put("profession", meiziType);
		params.put("datetime", date);
		params.put("address", address);
		// Follows twins(), so "1" is always sent when the baby group is hidden.
		params.put("babycount", twins() ? "2" : "1");
		params.put("times", pack.getTimes());
		params.put("days", pack.getDays());
		params.put("price", pack.getPrice());
		params.put("desc", desc);
		params.put("device", (String) map_all.get("device"));
		params.put("time", (String) map_all.get("time"));
		params.put("sign", (String) map_all.get("sign"));
		// Shown before the request starts; both callbacks dismiss it before showing their toast.
		progressDialog.show();
		HttpRestClient.postHttpHuaShangha(this, "submitorder.action", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						progressDialog.dismiss();
						if ("1".equals(response.optString("result"))) {
							// The order number comes from the "data" object; when that object is
							// missing, an empty number is shown.
							JSONObject data = response.optJSONObject("data");
							Toast.makeText(FindBaoMuActivity.this, "预约成功，订单号："
									+ (data == null ? "" : data.optString("orderno")),
									Toast.LENGTH_SHORT).show();
							// The order lists listen for "OrderCreate" and reload when it arrives.
							sendBroadcast(new Intent("OrderCreate"));
							finish();
						} else {
							Toast.makeText(FindBaoMuActivity.this, "预约失败，请重试",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						progressDialog.dismiss();
						Toast.makeText(FindBaoMuActivity.this, "请求失败，请重试...",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Each label row shares one text colour, size and padding.
	 */
	private TextView newText(String text) {
		TextView tv = new TextView(this);
		tv.setText(text);
		tv.setTextColor(0xFF353535);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tv.setPadding(dp(15), dp(14), dp(15), dp(4));
		return tv;
	}

	/**
	 * Full-width layout parameters with 15 dp side margins, used for the input widgets.
	 */
	private LinearLayout.LayoutParams margins() {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		lp.setMargins(dp(15), 0, dp(15), 0);
		return lp;
	}

	/**
	 * Same rounding as elsewhere: dp times density plus 0.5, truncated to int.
	 */
	private int dp(float dp) {
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}
}
