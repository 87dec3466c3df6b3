/*
 * Builds the payment screen in code from the order passed in the intent. The amount field starts
 * as the order's money, and onActivityResult lowers it once when a coupon is bound. The btnPay
 * click sends the formatted amount to OnlinePayment.pay. couponText and amount are saved in
 * onSaveInstanceState and read back in onCreate, so an applied coupon survives recreation of the
 * screen. Once a coupon is used or the payment succeeds, the coupon link loses its click listener,
 * so a second coupon cannot be bound.
 */
package com.garmenia.luoduoduo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmenia.luoduoduo.ui.coupon.UseCouponActivity;
import com.garmenia.luoduoduo.ui.order.OrderItemPP;
import com.garmenia.views.TitleBarView;

import java.math.BigDecimal;

import payment.OnlinePayment;

/**
 * Pays one order of the order list (extra "orderItem", an {@link OrderItemPP}): shows the nanny,
 * the order number and the amount, lets the user bind a coupon through {@link UseCouponActivity}
 * (which lowers the amount), and hands the payment to the payment service. Only a payment that
 * the service answers as done returns RESULT_OK, which makes the order list reload.
 */
public class ATPayActivity extends Activity implements View.OnClickListener {

	private static final int REQUEST_CODE_COUPON = 1;

	private OrderItemPP orderItem;
	/**
	 * The amount to pay. It never goes below zero after a cash coupon, because onActivityResult
	 * clamps it.
	 */
	private BigDecimal amount;
	/**
	 * Non-null only after a coupon has been applied; this also decides whether state is saved.
	 */
	private String couponText;
	private TextView tvCoupon;
	private TextView tvAmount;
	private TextView tvStatus;
	private Button btnPay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		orderItem = (OrderItemPP) getIntent().getSerializableExtra("orderItem");
		// A missing extra or money that is not a plain decimal number makes onCreate throw.
		amount = new BigDecimal(orderItem.getMoney().trim());

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		TitleBarView title = new TitleBarView(this, null);
		title.setTitleText("订单支付");
		title.setBtnLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		root.addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, dp(48)));

		root.addView(newText("阿姨：" + orderItem.getName().trim()));
		root.addView(newText("订单号：" + orderItem.getOrderno().trim()));
		root.addView(newText("订单金额：" + orderItem.getMoney().trim() + "元"));
		tvCoupon = newText("使用优惠券 >");
		tvCoupon.setTextColor(0xFFEC7812);
		tvCoupon.setOnClickListener(this);
		// Restores only an applied coupon; with no saved coupon, the amount stays the order's
		// money read above.
		if (savedInstanceState != null && savedInstanceState.getString("couponText") != null) {
			couponText = savedInstanceState.getString("couponText");
			amount = new BigDecimal(savedInstanceState.getString("amount"));
			tvCoupon.setText(couponText);
			tvCoupon.setOnClickListener(null);
		}
		root.addView(tvCoupon);
		tvAmount = newText("");
		root.addView(tvAmount);
		// Runs after the restore, so the shown amount includes a saved coupon.
		showAmount();

		btnPay = new Button(this);
		btnPay.setText("立即支付");
		btnPay.setTextColor(Color.WHITE);
		btnPay.setBackgroundColor(0xFFFF7F24);
		btnPay.setOnClickListener(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				dp(44));
		lp.setMargins(dp(15), dp(20), dp(15), 0);
		root.addView(btnPay, lp);
		tvStatus = newText("");
		root.addView(tvStatus);
		setContentView(root);
	}

	@Override
	public void onClick(View v) {
		if (v == tvCoupon) {
			Intent intent = new Intent(this, UseCouponActivity.class);
			intent.putExtra("orderno", orderItem.getOrderno());
			intent.putExtra("profession", orderItem.getProfession());
			intent.putExtra("money", orderItem.getMoney().trim());
			startActivityForResult(intent, REQUEST_CODE_COUPON);
		} else if (v == btnPay) {
			// The payment call returns synchronously with true only for a finished payment; the
			// amount is sent formatted, for example 80 or 99.5.
			if (OnlinePayment.pay(orderItem.getOrderno(), format(amount))) {
				tvStatus.setText("支付成功");
				btnPay.setEnabled(false);
				tvCoupon.setOnClickListener(null);
				setResult(RESULT_OK);
			} else {
				// The result is never set on failure, so the caller gets the default
				// RESULT_CANCELED and does not reload.
				tvStatus.setText("支付未完成，订单仍为待支付");
			}
		}
	}

	/**
	 * UseCouponActivity has bound the coupon to the order on the server; a cash coupon
	 * ("xianjin") takes its money off the amount, a discount ("zhekou", e.g. "8" for 8折) scales
	 * it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_CODE_COUPON || resultCode != RESULT_OK || data == null) {
			return;
		}
		String couponMoney = data.getStringExtra("youhuijuan_money").trim();
		// Always worked out from the order's original money rather than the current amount. With
		// money 100, a discount of 8 gives 100 * 8 / 10 = 80, a cash coupon of 30 gives 70, and a
		// cash coupon of 120 gives 0.
		BigDecimal money = new BigDecimal(orderItem.getMoney().trim());
		if ("zhekou".equals(data.getStringExtra("type"))) {
			// Dividing by ten always terminates, so divide without a scale cannot throw here.
			amount = money.multiply(new BigDecimal(couponMoney)).divide(BigDecimal.TEN);
			tvCoupon.setText("已使用优惠券：" + couponMoney + "折");
		} else {
			amount = money.subtract(new BigDecimal(couponMoney)).max(BigDecimal.ZERO);
			tvCoupon.setText("已使用优惠券：" + couponMoney + "元");
		}
		// Kept so onSaveInstanceState can restore the used-coupon state.
		couponText = tvCoupon.getText().toString();
		tvCoupon.setOnClickListener(null);
		showAmount();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (couponText != null) {
			outState.putString("couponText", couponText);
			outState.putString("amount", amount.toPlainString());
		}
	}

	private void showAmount() {
		tvAmount.setText("应付金额：" + format(amount) + "元");
	}

	private static String format(BigDecimal value) {
		// Rounds half up to cents, then drops trailing zeros, so 79.995 becomes 80, 12.50 becomes
		// 12.5, and toPlainString keeps 100 from printing as 1E+2.
		return value.setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
	}

	private TextView newText(String text) {
		TextView tv = new TextView(this);
		tv.setText(text);
		tv.setTextColor(0xFF353535);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tv.setPadding(dp(15), dp(12), dp(15), 0);
		return tv;
	}

	private int dp(float dp) {
		// Converts dp to pixels, rounded to nearest; 15 dp at density 1.5 is 22.5 + 0.5, which
		// gives 23.
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}
}
