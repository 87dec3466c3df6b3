package com.garmenia.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A person's round head picture in the plaza and dynamic lists: a CircleImageView.
 */
public class AvatarImageView extends CircleImageView {

	/**
	 * Behaves exactly as CircleImageView; only the class name differs.
	 */
	public AvatarImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
