/*
 * Lets the user pick a year, month and day on three wheels, then either returns the chosen date to
 * the caller or forwards it to the next screen. initData fills the wheel arrays and sizes the day
 * list to today's month. initView binds the arrays to the wheels and selects today. Moving the
 * year or month wheel calls onChanged, which resizes the day list through showDay. submit rejects
 * any date earlier than today. It then returns the date as a result when no meizi_type extra was
 * passed, or otherwise opens YueSisterListActivity with the date and type.
 */
package com.garmenia.luoduoduo.ui.findbaomu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.ui.yuesao.YueSisterListActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class SeleDateActivity extends Activity implements OnWheelChangedListener {
	
	WheelView mWheelView_year;
	WheelView mWheelView_month;
	WheelView mWheelView_day;
	
	String[] yearArr;
	String[] monthArr;
	String[] dayArr;
	
	/**
	 * Today's year, 1-based month and day, filled by getCurrent and used only to size and
	 * preselect the wheels.
	 */
	int[] current;
	
	public static final String DATE = "Date";
	public static final String DATE_DISPLAY = "Date_display";
	private String meizi_type;//用于判断是从哪进入的SeleDateActivity
	private TextView tv_title;//标题
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sele_data);

		initData();
		initView();
	}

	private void initData(){
		current=new int[3];
		getCurrent();
		// 201 entries cover the years 1900 through 2100, since index i holds 1900 + i.
		yearArr = new String[201];
		monthArr = new String[12];
		// The day wheel starts sized to today's month, for example 29 entries when today is in
		// February 2024.
		int dayNum=getLastDayOfMonth(current[0], current[1]);
		dayArr =new String[dayNum];
		for(int i=0;i<yearArr.length;i++){
			yearArr[i]=String.valueOf(1900 + i);
		}
		for(int i = 0;i<monthArr.length;i++){
			monthArr[i] = String.valueOf(i + 1);
		}
		for(int i=0;i<dayNum;i++){
			dayArr[i] = String.valueOf(1 + i);
		}
	}
	
	private void initView(){
		initTitle();
		mWheelView_year = (WheelView)findViewById(R.id.mWheelView_year);
		mWheelView_year.setViewAdapter(new ArrayWheelAdapter<String>(this,yearArr));
		mWheelView_year.setVisibleItems(9);
		// getIndexOf falls back to index 0, so a current year outside 1900..2100 would preselect
		// 1900.
		mWheelView_year.setCurrentItem(getIndexOf(yearArr, String.valueOf(current[0])));
		
		mWheelView_month = (WheelView)findViewById(R.id.mWheelView_month);
		mWheelView_month.setViewAdapter(new ArrayWheelAdapter<String>(this,monthArr));
		mWheelView_month.setVisibleItems(9);
		Log.i("sfs", "-------"+getIndexOf(monthArr, String.valueOf(current[1])));
		mWheelView_month.setCurrentItem(getIndexOf(monthArr, String.valueOf(current[1])));
		
		mWheelView_day = (WheelView)findViewById(R.id.mWheelView_day);
		mWheelView_day.setViewAdapter(new ArrayWheelAdapter<String>(this,dayArr));
		mWheelView_day.setVisibleItems(9);
		Log.i("tagadg", current[0]+"   "+current[1]+"   "+current[2]+"   "+getIndexOf(dayArr, String.valueOf(current[2])));
		Log.i("tagadg", Arrays.toString(dayArr));
		Log.i("sfs", "-------"+getIndexOf(dayArr, String.valueOf(current[2])));
		mWheelView_day.setCurrentItem(getIndexOf(dayArr, String.valueOf(current[2])));
		
		// Only the year and month wheels are listened to, because they alone decide how many days
		// the day wheel must offer.
		mWheelView_year.addChangingListener(this);
		mWheelView_month.addChangingListener(this);
	}
	private void initTitle() {
		tv_title = (TextView)findViewById(R.id.tv_title);

		Intent intent = getIntent();
		meizi_type = intent.getStringExtra("meizi_type");

		if (meizi_type != null) {
			if (meizi_type.equals("育婴师")|| meizi_type.equals("育儿嫂")) {
				tv_title.setText("选择上门服务时间");
			}
		}

	}
	
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		showDay();
	}
	/**
	 * The day array is rebuilt only when its length changes, and the selected index is kept unless
	 * it falls past the new end. For example, day 31 (index 30) becomes index 29, day 30, on
	 * switching to April.
	 */
	private void showDay(){
		int dayNum = getCurrentDayNum();
		int seleDayIndex = mWheelView_day.getCurrentItem();
		if(dayArr.length != dayNum){
			dayArr = new String[dayNum];
			for(int i=0;i<dayNum;i++){
				dayArr[i] = String.valueOf(1 + i);
			}
			mWheelView_day.setViewAdapter(new ArrayWheelAdapter<String>(this,dayArr));
			if (seleDayIndex + 1 > dayNum) {
				mWheelView_day.setCurrentItem(dayNum - 1);
			}
		}
	}

	private int getCurrentDayNum(){
		String seleYear = yearArr[mWheelView_year.getCurrentItem()];
		String seleMonth = monthArr[mWheelView_month.getCurrentItem()];
		return getLastDayOfMonth(Integer.parseInt(seleYear), Integer.parseInt(seleMonth));
	}
	/**
	 * Linear search that returns the first matching index, or 0 when the value is absent.
	 */
	public int getIndexOf(String[] arr,String val){
		for(int i=0;i<arr.length;i++){
			if(val.equals(arr[i])){
				return i;
			}
		}
		return 0;
	}
	/**
	 * The day is set to 1 before asking for the maximum so that today's day number cannot roll the
	 * month over. Without it, on the 31st, setting February would become March and give 31. For
	 * example, (2024, 2) returns 29.
	 */
	public int getLastDayOfMonth(int year, int month) {
		Calendar cal = Calendar.getInstance();
		// year年
		cal.set(Calendar.YEAR, year);
		// month月，因为Calendar里的月是从0开始，所以要-1
		cal.set(Calendar.MONTH, month - 1);
		// 1日
		cal.set(Calendar.DAY_OF_MONTH, 1);
		return cal.getActualMaximum(Calendar.DATE);
	}
	public void getCurrent(){
		Calendar calendar = Calendar.getInstance(); 
		current[0] = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so adding 1 matches the 1..12 strings in monthArr.
		current[1] = calendar.get(Calendar.MONTH)+1;
		current[2] = calendar.get(Calendar.DAY_OF_MONTH);
		Log.i("sfs", current[1]+"   "+current[2]);
	}

	public void submit(View view){
		String seleYear = yearArr[mWheelView_year.getCurrentItem()];
		String seleMonth = monthArr[mWheelView_month.getCurrentItem()];
		String seleDay = dayArr[mWheelView_day.getCurrentItem()];
		
		// Month and day are zero-padded to two digits so the string fits the yyyyMMdd pattern, for
		// example 2024, 3, 7 giving "20240307".
		if (Integer.parseInt(seleMonth) < 10){
			seleMonth = "0" + seleMonth;
		}
		if (Integer.parseInt(seleDay) < 10){
			seleDay = "0" + seleDay;
		}
		try {	
			//判断时间是否合法，明天开始的时间不能比今天早，否则时间非法
			Date nowDate = new Date();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");   
			Date seleDate = formatter.parse(seleYear+seleMonth+seleDay);   
			Calendar seleCalendar = Calendar.getInstance();
			seleCalendar.setTime(seleDate);
			// The parsed date is midnight of the chosen day, and adding one day makes today pass
			// because its next midnight is after now. Any earlier date fails.
			seleCalendar.add(Calendar.DAY_OF_MONTH, 1);
			seleDate = seleCalendar.getTime();
			if (seleDate.before(nowDate)) {
				Log.i("hsdvsgh", "不行");
				Toast.makeText(this, "请选择合适日期", Toast.LENGTH_SHORT).show();
				return;
			}else{
				Log.i("hsdvsgh", "行");
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}
		// With no meizi_type, DATE carries the yyyyMMdd string and DATE_DISPLAY carries the same
		// parts joined with 年, 月 and 日.
		if (meizi_type == null) {
			Intent intent = new Intent();
			intent.putExtra(DATE_DISPLAY, seleYear+"年"+seleMonth+"月"+seleDay+"日");
			intent.putExtra(DATE, seleYear+seleMonth+seleDay);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}else{//母婴保健师和育婴师暂时相同
			Intent intent = null;
			if (meizi_type.equals("母婴保健师")) {
				intent = new Intent(this,YueSisterListActivity.class);
			}else if (meizi_type.equals("育婴师") || meizi_type.equals("育儿嫂")) {
				intent = new Intent(this,YueSisterListActivity.class);
			}
			// The list screen receives the date under "date_time" and the type passed on
			// unchanged.
			intent.putExtra("date_time", seleYear+seleMonth+seleDay);
			intent.putExtra("meizi_type", meizi_type);
			startActivity(intent);
			finish();
		}
	}
	public void goBack(View view){
		finish();
	}
}
