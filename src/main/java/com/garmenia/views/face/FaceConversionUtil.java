package com.garmenia.views.face;

import android.content.Context;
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
 * The app's faces: a small set of emoji characters, each with its picture. Turns text into
 * text with the pictures laid over the emoji it holds (as image spans), and gives the face
 * panel its list of faces.
 */
public class FaceConversionUtil {

	private static final int[] CODE_POINTS = { 0x1F600, 0x1F602, 0x1F60A, 0x1F60D, 0x1F618, 0x1F61C,
			0x1F62D, 0x1F621, 0x1F631, 0x1F44D, 0x1F64F, 0x1F339 };
	private static final int[] DRAWABLES = { R.drawable.widgets_emoji_1f600,
			R.drawable.widgets_emoji_1f602, R.drawable.widgets_emoji_1f60a,
			R.drawable.widgets_emoji_1f60d, R.drawable.widgets_emoji_1f618,
			R.drawable.widgets_emoji_1f61c, R.drawable.widgets_emoji_1f62d,
			R.drawable.widgets_emoji_1f621, R.drawable.widgets_emoji_1f631,
			R.drawable.widgets_emoji_1f44d, R.drawable.widgets_emoji_1f64f,
			R.drawable.widgets_emoji_1f339 };

	private static FaceConversionUtil instance;

	private final List<ChatEmoji> emojis = new ArrayList<ChatEmoji>();
	private final Map<String, ChatEmoji> emojiMap = new HashMap<String, ChatEmoji>();
	private final Pattern pattern;

	private FaceConversionUtil() {
		StringBuilder regex = new StringBuilder();
		for (int i = 0; i < CODE_POINTS.length; i++) {
			String character = new String(Character.toChars(CODE_POINTS[i]));
			ChatEmoji emoji = new ChatEmoji(DRAWABLES[i], character);
			emojis.add(emoji);
			emojiMap.put(character, emoji);
			if (regex.length() > 0) {
				regex.append('|');
			}
			regex.append(Pattern.quote(character));
		}
		pattern = Pattern.compile(regex.toString());
	}

	public static synchronized FaceConversionUtil getInstace() {
		if (instance == null) {
			instance = new FaceConversionUtil();
		}
		return instance;
	}

	/** The text with a 20dp picture over each face it holds (null gives an empty text). */
	public SpannableString getExpressionString(Context context, String str) {
		SpannableString text = new SpannableString(str == null ? "" : str);
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
				context.getResources().getDisplayMetrics());
		addFaces(context, text, size);
		return text;
	}

	/**
	 * Lays a picture of the given size in pixels over each face in the text that has none yet.
	 */
	public void addFaces(Context context, Spannable text, int size) {
		Matcher matcher = pattern.matcher(text);
		while (matcher.find()) {
			int start = matcher.start();
			int end = matcher.end();
			if (text.getSpans(start, end, ImageSpan.class).length > 0) {
				continue;
			}
			Drawable drawable = context.getResources().getDrawable(emojiMap.get(matcher.group()).getId());
			drawable.setBounds(0, 0, size, size);
			text.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), start, end,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	/** The faces, in panel order. */
	List<ChatEmoji> getEmojis() {
		return emojis;
	}
}
