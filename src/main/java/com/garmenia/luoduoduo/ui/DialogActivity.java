package com.garmenia.luoduoduo.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.xmpp.service.BackgroundService;

/**
 * Asks the user a question for {@link BackgroundService} (download the new version, install the
 * downloaded one) from the "title" and "message" extras. "OK" broadcasts "dialogback" with the
 * {@link BackgroundService#TYPE} extra it was started with; "Cancel" on the install question
 * broadcasts {@link BackgroundService#INSTALLAPKCANCLE} so the service deletes the download.
 */
public class DialogActivity extends Activity implements View.OnClickListener {

	private String type;
	private Button btnOk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Null when started without the extra; OK then broadcasts a null type.
		type = getIntent().getStringExtra(BackgroundService.TYPE);

		int pad = dp(16);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		// pad / 2 leaves 8 dp below the buttons against 16 dp on the other sides.
		root.setPadding(pad, pad, pad, pad / 2);

		TextView title = new TextView(this);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		title.setTypeface(Typeface.DEFAULT_BOLD);
		title.setText(getIntent().getStringExtra("title"));
		root.addView(title);

		TextView message = new TextView(this);
		message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		message.setPadding(0, pad, 0, pad);
		message.setText(getIntent().getStringExtra("message"));
		root.addView(message);

		LinearLayout buttons = new LinearLayout(this);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		Button btnCancel = new Button(this);
		btnCancel.setText(R.string.screensa_cancel);
		btnCancel.setOnClickListener(this);
		buttons.addView(btnCancel, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		btnOk = new Button(this);
		btnOk.setText(R.string.screensa_ok);
		btnOk.setOnClickListener(this);
		buttons.addView(btnOk, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);

		setContentView(root);
		// A tap outside does not close the question. The back key still closes it, with no
		// broadcast.
		setFinishOnTouchOutside(false);
	}

	@Override
	public void onClick(View v) {
		// OK echoes the type it was started with. Cancel answers only the install question and
		// sends nothing for the others.
		if (v == btnOk) {
			answer(type);
		} else if (BackgroundService.INSTALLAPK.equals(type)) {
			answer(BackgroundService.INSTALLAPKCANCLE);
		}
		finish();
	}

	/** Tells the service's "dialogback" receiver what to do. */
	private void answer(String answerType) {
		Intent intent = new Intent("dialogback");
		// Limits the broadcast to receivers in this app.
		intent.setPackage(getPackageName());
		intent.putExtra(BackgroundService.TYPE, answerType);
		sendBroadcast(intent);
	}

	private int dp(int dp) {
		// Adding 0.5 rounds to nearest: 16 dp at density 1.33125 is 21.3, giving 21; at 2.625 it
		// is exactly 42.
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}
}
