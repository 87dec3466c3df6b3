package com.garmenia.luoduoduo.views.emojicon;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

import com.garmenia.views.face.FaceConversionUtil;

/**
 * A TextView that shows the app's face codes (e.g. "[微笑]") in its text as their pictures,
 * sized to the text.
 */
public class EmojiconTextView extends TextView {

	public EmojiconTextView(Context context) {
		super(context);
	}

	public EmojiconTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// Null and empty text skip this. Faces are added to a copy, so the caller's CharSequence
		// gets no spans; the size is 1.2 times the text size.
		if (text != null && text.length() > 0) {
			SpannableStringBuilder builder = new SpannableStringBuilder(text);
			FaceConversionUtil.getInstace().addFaces(getContext(), builder, (int) (getTextSize() * 1.2f));
			text = builder;
		}
		super.setText(text, type);
	}
}
