package com.garmenia.luoduoduo.ui.shikerr.home;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small red label with white text (a count) pinned on a corner of another view. The target
 * view is wrapped, in its place, in a frame that also holds the badge; the badge stays hidden
 * until {@link #show()}.
 */
public class BadgeView extends TextView {

	private final int margin;

	/** Puts a hidden badge over target, which must already sit in a layout. */
	public BadgeView(Context context, View target) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		// These are dp values turned into pixels: a 2dp margin, an 8dp corner radius and 5dp side
		// padding.
		margin = (int) (2 * density);
		int radius = (int) (8 * density);
		// Eight values give an x and a y radius for each of the four corners.
		float[] radii = { radius, radius, radius, radius, radius, radius, radius, radius };
		ShapeDrawable background = new ShapeDrawable(new RoundRectShape(radii, null, null));
		background.getPaint().setColor(Color.RED);
		setBackgroundDrawable(background);
		setTextColor(Color.WHITE);
		setTypeface(Typeface.DEFAULT_BOLD);
		setGravity(Gravity.CENTER);
		setPadding((int) (5 * density), 0, (int) (5 * density), 0);
		setVisibility(View.GONE);

		// The target must already have a ViewGroup parent; otherwise this line throws.
		ViewGroup parent = (ViewGroup) target.getParent();
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams targetParams = target.getLayoutParams();
		// A view can have only one parent, so the target leaves its parent before it joins the
		// frame.
		parent.removeView(target);
		FrameLayout container = new FrameLayout(context);
		// The frame takes the target's slot and layout params, so the surrounding layout does not
		// move.
		parent.addView(container, index, targetParams);
		container.addView(target, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		// Added after the target, so the badge draws on top of it.
		container.addView(this);
		setBadgePosition(2);
	}

	/**
	 * Pins the badge on the target: 1 top left, 2 top right (the default), 3 bottom left,
	 * 4 bottom right, 5 centre.
	 */
	public void setBadgePosition(int position) {
		int gravity;
		switch (position) {
		case 1:
			gravity = Gravity.LEFT | Gravity.TOP;
			break;
		case 3:
			gravity = Gravity.LEFT | Gravity.BOTTOM;
			break;
		case 4:
			gravity = Gravity.RIGHT | Gravity.BOTTOM;
			break;
		case 5:
			gravity = Gravity.CENTER;
			break;
		// Any value other than 1, 3, 4 or 5 gives top right.
		default:
			gravity = Gravity.RIGHT | Gravity.TOP;
			break;
		}
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
				gravity);
		lp.setMargins(margin, margin, margin, margin);
		setLayoutParams(lp);
	}

	/** Makes the badge visible. */
	public void show() {
		setVisibility(View.VISIBLE);
	}
}
