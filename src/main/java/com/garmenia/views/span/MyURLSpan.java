package com.garmenia.views.span;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A link in a {@link LinkTextView}: a tap opens its URL with whatever app handles it (the
 * browser for http links). The colour comes from the span laid beside it, so this one only
 * drops the underline.
 */
public class MyURLSpan extends ClickableSpan {

	private final String url;

	public MyURLSpan(String url) {
		this.url = url;
	}

	@Override
	public void onClick(View widget) {
		Context context = widget.getContext();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Asks the browser to reuse one window for this app's links rather than open a new one
		// each time.
		intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
		try {
			// Without the catch, a link with no app to handle it would crash on tap.
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// No app takes this scheme (e.g. the user links): the tap does nothing.
		}
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setUnderlineText(false);
	}
}
