/*
 * Lets the user pick a date and a 24-hour time and returns them to the caller. Tapping the title
 * bar's right button ("确定") sends year, month, day, hour and minute back as string extras with
 * result code 1, then closes the screen.
 */
package com.garmenia.luoduoduo.ui.subpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.garmenia.luoduoduo.R;
import com.garmenia.views.TitleBarView;

public class ActDate extends Activity {
	DatePicker datePicker;
	TimePicker timPicker;
	private TitleBarView mHeader;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_start_date);
		setipView();
	}
	
	private void setipView() {
		datePicker = (DatePicker) findViewById(R.id.startdate_date);		
		timPicker = (TimePicker) findViewById(R.id.startdate_time);
		// Uses the 24-hour view so the "Hour" extra is read in the range 0 to 23 and needs no
		// AM/PM flag.
		timPicker.setIs24HourView(true);
		mHeader = (TitleBarView) findViewById(R.id.header);
		mHeader.getRightBtn().setBackgroundResource(R.drawable.button_font);
		mHeader.getRightBtn().setText("确定");
		mHeader.getRightBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Puts the extras on the launching intent itself rather than a new one, so any
				// extras the caller sent come back with the result.
				Intent intent = ActDate.this.getIntent();
		        Bundle b = new Bundle();
				b.putString("Hour", timPicker.getCurrentHour().toString());//小时
				b.putString("Minute", timPicker.getCurrentMinute().toString());//分钟
				b.putString("DayOfMonth", Integer.toString(datePicker.getDayOfMonth()));//日
				// DatePicker months are zero-based, so March reads as 2 and is sent as "3".
				b.putString("Month", Integer.toString(datePicker.getMonth() + 1));//月
				b.putString("Year", Integer.toString(datePicker.getYear()));//年
		        intent.putExtras(b);
		        // Callers must check for result code 1 here, not RESULT_OK.
		        ActDate.this.setResult(1, intent);
		        ActDate.this.finish();	
			}
		});
		mHeader.getCenterTitle().setText("开始时间");
	}
	
}
