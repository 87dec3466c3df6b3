package com.garmenia.luoduoduo.ui.dynamic;

import android.view.View;

import com.and.base.util.ToastUtil;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.ui.plaza.PlazaSendActivity;
import com.garmenia.views.TitleBarView;

/**
 * Sends a dynamic: a text and pictures picked in the album. Dynamics are plaza posts, so this is
 * the plaza's send screen without its title field and its rows of options, under its own title;
 * the caller reloads its list when it closes.
 */
public class DynamicSendActivity extends PlazaSendActivity {

	@Override
	protected void initView() {
		super.initView();
		((TitleBarView) findViewById(R.id.screensb_send_title_bar)).setTitleText("发动态");
		contentEdit.setHint("这一刻的想法…");
		// Hides the plaza-only rows of the shared layout; each id must be in it, or findViewById
		// returns null and this line throws.
		for (int id : new int[] { R.id.screensb_send_title, R.id.screensb_send_city, R.id.screensb_send_trade,
				R.id.screensb_send_type, R.id.screensb_send_money, R.id.screensb_send_brand }) {
			findViewById(id).setVisibility(View.GONE);
		}
	}

	/** A dynamic needs a text or a picture. */
	@Override
	protected boolean ready() {
		// Either a text or a picture is enough; only both empty is refused.
		if (getTextStr(contentEdit).isEmpty() && picturePaths.isEmpty()) {
			ToastUtil.toasts(this, getString(R.string.screensb_send_no_content));
			return false;
		}
		return true;
	}
}
