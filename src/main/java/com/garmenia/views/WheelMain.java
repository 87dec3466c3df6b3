package com.garmenia.views;

import android.view.View;

import com.garmenia.luoduoduo.R;
import com.garmenia.views.timepick.NumericWheelAdapter;
import com.garmenia.views.timepick.OnWheelChangedListener;
import com.garmenia.views.timepick.WheelView;

import java.util.Calendar;
import java.util.Locale;

/**
 * A date picker of three wheels (year, month, day) in the view it is given (the timepickerliu
 * layout). The day wheel follows the length of the chosen month; getTime gives the date as
 * yyyy-MM-dd.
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
			// Integer division comes first; for example, a height of 1920 gives 19 * 3 = 57. This
			// is a static field, so it applies to every WheelView.
			WheelView.TEXT_SIZE = screenheight / 100 * 3;
		}
		wvYear = (WheelView) view.findViewById(R.id.wheel_year);
		wvMonth = (WheelView) view.findViewById(R.id.wheel_month);
		wvDay = (WheelView) view.findViewById(R.id.wheel_day);

		wvYear.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
		wvYear.setCyclic(true);
		wvYear.setLabel("年");
		// The wheel index counts years from START_YEAR; for example, 1990 is item 90.
		wvYear.setCurrentItem(year - START_YEAR);

		wvMonth.setAdapter(new NumericWheelAdapter(1, 12));
		wvMonth.setCyclic(true);
		wvMonth.setLabel("月");
		// Items 0 to 11 show the months 1 to 12, matching the 0-based month argument.
		wvMonth.setCurrentItem(month);

		wvDay.setCyclic(true);
		wvDay.setLabel("日");
		// The day adapter must exist before its item is set.
		updateDays();
		wvDay.setCurrentItem(day - 1);

		OnWheelChangedListener dayUpdater = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		// These are added only after the starting date is set, so the setup does not call
		// updateDays again.
		wvYear.addChangingListener(dayUpdater);
		wvMonth.addChangingListener(dayUpdater);
	}

	/** The picked date, e.g. "1990-05-01". */
	public String getTime() {
		// Locale.US keeps the digits ASCII whatever the device language.
		return String.format(Locale.US, "%04d-%02d-%02d", wvYear.getCurrentItem() + START_YEAR,
				wvMonth.getCurrentItem() + 1, wvDay.getCurrentItem() + 1);
	}

	/** Gives the day wheel as many days as the chosen month has; a later day becomes the last. */
	private void updateDays() {
		Calendar c = Calendar.getInstance();
		// Clearing leaves no leftover time fields, and day 1 keeps the month from rolling over.
		// For example, February 2000 gives 29 days and February 1900 gives 28.
		c.clear();
		c.set(wvYear.getCurrentItem() + START_YEAR, wvMonth.getCurrentItem(), 1);
		wvDay.setAdapter(new NumericWheelAdapter(1, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
	}
}
