package com.garmenia.luoduoduo.views.emojicon;

import android.content.Context;
import android.text.Spannable;
import android.util.AttributeSet;
import android.widget.EditText;

import com.garmenia.views.face.FaceConversionUtil;

/**
 * An EditText that shows the app's face codes (e.g. "[微笑]") as their pictures, sized to the
 * text, whether they are typed, pasted, set or put in from the face panel; a code that an edit
 * breaks shows as text again. Its text stays the codes.
 */
public class EmojiconEditText extends EditText {

	public EmojiconEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// Runs after every edit. The spans go straight onto the text being edited, at 1.2 times
		// the text size: 48 for 40 px text.
		if (text instanceof Spannable) {
			FaceConversionUtil.getInstace().addFaces(getContext(), (Spannable) text,
					(int) (getTextSize() * 1.2f));
		}
	}
}
