/*
 * Tests the activity form's picker screens: date and time, genre, and address. Each picker is
 * built with an empty intent, set through its widgets, and confirmed through the title bar's right
 * button or a list tap. The result helper then checks that it finished with result code 1 and
 * returns the extras. Values come back as strings.
 */
package com.garmenia.luoduoduo.ui.subpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.garmenia.luoduoduo.AppTestCase;
import com.garmenia.luoduoduo.R;
import com.garmenia.views.TitleBarView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The activity form's pickers: each hands its choice back with result 1. */
public class PickersTest extends AppTestCase {

	/**
	 * The pickers use result code 1, not RESULT_OK (which is -1), so the check is against the
	 * literal 1.
	 */
	private static Bundle result(android.app.Activity picker) {
		assertTrue(picker.isFinishing());
		assertEquals(1, shadowOf(picker).getResultCode());
		return shadowOf(picker).getResultIntent().getExtras();
	}

	@Test
	public void dateAndTimeAreHandedBack() {
		ActDate picker = Robolectric.buildActivity(ActDate.class, new Intent()).setup().get();
		((DatePicker) picker.findViewById(R.id.startdate_date)).updateDate(2025, 2, 8);
		TimePicker time = (TimePicker) picker.findViewById(R.id.startdate_time);
		time.setCurrentHour(21);
		time.setCurrentMinute(5);
		((TitleBarView) picker.findViewById(R.id.header)).getRightBtn().performClick();
		Bundle date = result(picker);
		assertEquals("2025", date.getString("Year"));
		assertEquals("3", date.getString("Month"));
		assertEquals("8", date.getString("DayOfMonth"));
		assertEquals("21", date.getString("Hour"));
		// Minutes come back unpadded: 5 becomes "5", not "05".
		assertEquals("5", date.getString("Minute"));
	}

	@Test
	public void genreTappedInTheListIsHandedBack() {
		ActLiveMoveGenre picker = Robolectric.buildActivity(ActLiveMoveGenre.class, new Intent()).setup().get();
		ListView genres = (ListView) picker.findViewById(R.id.live_move_genre_list);
		// The list has 25 genres; the child at position 2 is the third row, "测试3", and clicking
		// that position returns the same text as "Genre".
		assertEquals(25, genres.getCount());
		assertEquals("测试3", ((TextView) genres.getChildAt(2).findViewById(R.id.live_move_genre_text)).getText().toString());
		shadowOf(genres).performItemClick(2);
		assertEquals("测试3", result(picker).getString("Genre"));
	}

	@Test
	public void addressIsHandedBackUpToAHundredCharacters() {
		ActSite picker = Robolectric.buildActivity(ActSite.class, new Intent()).setup().get();
		EditText site = (EditText) picker.findViewById(R.id.site_edit_site);
		TextView left = (TextView) picker.findViewById(R.id.site_text_length);
		TitleBarView header = (TitleBarView) picker.findViewById(R.id.header);
		// The counter shows the characters left out of 100, starting at "100" for an empty field.
		assertEquals("100", left.getText().toString());

		StringBuilder tooLong = new StringBuilder();
		for (int i = 0; i < 101; i++) {
			tooLong.append('号');
		}
		site.setText(tooLong);
		// Runs the main looper's queued work so the counter has updated before it is read.
		ShadowLooper.idleMainLooper();
		// 101 characters leave 100 - 101 = -1, shown as "-1".
		assertEquals("-1", left.getText().toString());
		header.getRightBtn().performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("请您输入的地址在100以内谢谢！", ShadowToast.getTextOfLatestToast());
		// Over the limit, confirming only shows the toast and the picker stays open.
		assertFalse(picker.isFinishing());

		site.setText("深圳市福田区福华路88号");
		ShadowLooper.idleMainLooper();
		// The address is 12 characters long, so 100 - 12 = 88.
		assertEquals("88", left.getText().toString());
		header.getRightBtn().performClick();
		assertEquals("深圳市福田区福华路88号", result(picker).getString("site"));
	}
}
