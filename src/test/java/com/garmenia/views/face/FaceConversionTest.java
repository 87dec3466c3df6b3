package com.garmenia.views.face;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ImageSpan;

import com.garmenia.luoduoduo.AppTestCase;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.views.emojicon.EmojiconEditText;

import org.junit.Test;

/** Face codes in a text show as their pictures (image spans), as the chat and comment lists show them. */
public class FaceConversionTest extends AppTestCase {

	/** Each picture of the text as "code=picture resource". */
	private static String pictures(Spanned text) {
		StringBuilder out = new StringBuilder();
		for (ImageSpan span : text.getSpans(0, text.length(), ImageSpan.class)) {
			out.append(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span))).append('=')
					.append(shadowOf(span.getDrawable()).getCreatedFromResId()).append(' ');
		}
		return out.toString().trim();
	}

	@Test
	public void knownCodesBecomeTheirPicturesAndOtherTextStays() {
		Spanned text = FaceConversionUtil.getInstace().getExpressionString(context(), "好[微笑]看[玫瑰][不是表情]");
		// Conversion keeps the text as it was and only adds spans; an unknown code stays plain
		// text.
		assertEquals("好[微笑]看[玫瑰][不是表情]", text.toString());
		assertEquals("[微笑]=" + R.drawable.widgets_face_01 + " [玫瑰]=" + R.drawable.widgets_face_12, pictures(text));

		// In the input, a typed code shows as its picture; an edit that breaks it shows the text again.
		EmojiconEditText input = new EmojiconEditText(context(), null);
		input.setText("");
		// An unclosed code gets no picture until its closing bracket is typed.
		input.append("你[大笑");
		assertEquals("", pictures(input.getText()));
		input.append("]");
		assertEquals("[大笑]=" + R.drawable.widgets_face_02, pictures(input.getText()));
		// Removes the closing bracket at index 4 of 你[大笑], so the picture must go.
		input.getText().delete(4, 5);
		assertEquals("", pictures(input.getText()));
	}
}
