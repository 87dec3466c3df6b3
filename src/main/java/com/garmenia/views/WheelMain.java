package com.garmenia.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garmenia.views.timepick.NumericWheelAdapter;
import com.garmenia.views.timepick.OnWheelChangedListener;
import com.garmenia.views.timepick.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * A date picker of three wheels (year, month, day) in the view it is given: it uses the first
 * three WheelViews found there, in layout order, or else adds its own. The day wheel follows the
 * length of the chosen month; getTime gives the date as yyyy-MM-dd.
 */
public class WheelMain {

	private static final int START_YEAR = 1900;
	private static final int END_YEAR = 2100;

	/** Screen height in pixels; the wheels' text size is taken from it. */
	public int screenheight;

	private final View view;
	private WheelView wvYear;
	private WheelView wvMonth;
	private WheelView wvDay;

	public WheelMain(View view) {
		this.view = view;
	}

	/** Shows the given date; month counts from 0 (January) like Calendar.MONTH. */
	public void initDateTimePicker(int year, int month, int day) {
		if (screenheight > 0) {
			WheelView.TEXT_SIZE = screenheight / 100 * 3;
		}
		findWheels();

		wvYear.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
		wvYear.setCyclic(true);
		wvYear.setLabel("年");
		wvYear.setCurrentItem(year - START_YEAR);

		wvMonth.setAdapter(new NumericWheelAdapter(1, 12));
		wvMonth.setCyclic(true);
		wvMonth.setLabel("月");
		wvMonth.setCurrentItem(month);

		wvDay.setCyclic(true);
		wvDay.setLabel("日");
		updateDays();
		wvDay.setCurrentItem(day - 1);

		OnWheelChangedListener dayUpdater = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		wvYear.addChangingListener(dayUpdater);
		wvMonth.addChangingListener(dayUpdater);
	}

	/** The picked date, e.g. "1990-05-01". */
	public String getTime() {
		return String.format(Locale.US, "%04d-%02d-%02d", wvYear.getCurrentItem() + START_YEAR,
				wvMonth.getCurrentItem() + 1, wvDay.getCurrentItem() + 1);
	}

	/** Gives the day wheel as many days as the chosen month has; a later day becomes the last. */
	private void updateDays() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(wvYear.getCurrentItem() + START_YEAR, wvMonth.getCurrentItem(), 1);
		wvDay.setAdapter(new NumericWheelAdapter(1, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
	}

	private void findWheels() {
		List<WheelView> wheels = new ArrayList<WheelView>();
		collectWheels(view, wheels);
		if (wheels.size() < 3) {
			Context context = view.getContext();
			LinearLayout row = new LinearLayout(context);
			row.setGravity(Gravity.CENTER);
			wheels.clear();
			for (int i = 0; i < 3; i++) {
				WheelView wheel = new WheelView(context);
				row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
				wheels.add(wheel);
			}
			((ViewGroup) view).addView(row, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		wvYear = wheels.get(0);
		wvMonth = wheels.get(1);
		wvDay = wheels.get(2);
	}

	private static void collectWheels(View v, List<WheelView> out) {
		if (v instanceof WheelView) {
			out.add((WheelView) v);
		} else if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectWheels(group.getChildAt(i), out);
			}
		}
	}
}
