package com.garmenia.views.face;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.TypedValue;

import com.garmenia.luoduoduo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's faces: codes such as "[微笑]" that a text holds, each with its picture, as the face
 * table (R.array.uibase_face_codes and uibase_face_pictures) gives them. Turns text into text
 * with the pictures laid over the codes it holds (as image spans); codes not in the table stay
 * text. Gives the face panel its list of faces.
 */
public class FaceConversionUtil {

	/**
	 * A code is brackets around one or more characters with no bracket inside; in "[[微笑]]" it
	 * matches "[微笑]".
	 */
	private static final Pattern CODE = Pattern.compile("\\[[^\\[\\]]+\\]");

	private static FaceConversionUtil instance;

	private List<ChatEmoji> emojis;
	private final Map<String, ChatEmoji> emojiMap = new HashMap<String, ChatEmoji>();

	private FaceConversionUtil() {
	}

	public static synchronized FaceConversionUtil getInstace() {
		if (instance == null) {
			instance = new FaceConversionUtil();
		}
		return instance;
	}

	/** The text with a 20dp picture over each face code it holds (null gives an empty text). */
	public SpannableString getExpressionString(Context context, String str) {
		SpannableString text = new SpannableString(str == null ? "" : str);
		// For example, at density 3 the picture is 60px.
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
				context.getResources().getDisplayMetrics());
		addFaces(context, text, size);
		return text;
	}

	/**
	 * Lays a picture of the given size in pixels over each face code in the text that has none
	 * yet, and takes the picture off what an edit left of a code.
	 */
	public void addFaces(Context context, Spannable text, int size) {
		// Fills emojiMap before any lookup.
		getEmojis(context);
		for (ImageSpan span : text.getSpans(0, text.length(), ImageSpan.class)) {
			String covered = text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
			// A picture whose covered text is no longer a known code, after an edit, is taken off.
			if (!emojiMap.containsKey(covered)) {
				text.removeSpan(span);
			}
		}
		Matcher matcher = CODE.matcher(text);
		while (matcher.find()) {
			ChatEmoji face = emojiMap.get(matcher.group());
			int start = matcher.start();
			int end = matcher.end();
			// Skipping codes already covered keeps repeated calls on the same editable text from
			// stacking pictures.
			if (face == null || text.getSpans(start, end, ImageSpan.class).length > 0) {
				continue;
			}
			Drawable drawable = context.getResources().getDrawable(face.getId());
			drawable.setBounds(0, 0, size, size);
			// Exclusive on both ends, so text typed next to a code stays outside its picture.
			text.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), start, end,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	/** The faces, in panel order, read from the face table on first use. */
	synchronized List<ChatEmoji> getEmojis(Context context) {
		if (emojis == null) {
			Resources res = context.getResources();
			String[] codes = res.getStringArray(R.array.uibase_face_codes);
			TypedArray pictures = res.obtainTypedArray(R.array.uibase_face_pictures);
			emojis = new ArrayList<ChatEmoji>();
			// The two arrays pair by index. A repeated code stays twice in the list, but the map
			// keeps the later face.
			for (int i = 0; i < codes.length; i++) {
				ChatEmoji face = new ChatEmoji(pictures.getResourceId(i, 0), codes[i]);
				emojis.add(face);
				emojiMap.put(codes[i], face);
			}
			pictures.recycle();
		}
		return emojis;
	}
}
