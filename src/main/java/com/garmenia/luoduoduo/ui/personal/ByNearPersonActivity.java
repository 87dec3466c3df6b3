/*
 * Lets the user set search filters for nearby people and hands them back to the calling screen.
 * onCreate loads the six saved criteria from the "LoginPref" preferences and then shows them in
 * setupView, with ALL for any empty value. Tapping a criterion row fills the shared list from a
 * string array, puts ALL first, and opens a PickDialog. The chosen item is written to a TextView
 * and to the matching field, through checkAll, so an empty string always means no filter. The
 * search row collects sex and the typed name, returns everything with result code 12, saves the
 * criteria back, and finishes.
 */
package com.garmenia.luoduoduo.ui.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.utils.PreferenceUtils;
import com.garmenia.views.PickDialog;
import com.garmenia.views.PickDialogListener;
import com.garmenia.views.TitleBarView;

import java.util.ArrayList;
import java.util.Collections;

public class ByNearPersonActivity extends Activity implements View.OnClickListener {
	/**
	 * Label shown for an unset criterion; checkAll turns it back into an empty string before it is
	 * stored or sent.
	 */
	public static final String ALL="全部";
	TextView age,shengao,xingzuo,zhiye,shuxiangText;
	RadioGroup radiogroup;
	RelativeLayout rlayout_seach,rlayout_age,rlayout_shengao,rlayout_xingzuo,rlayout_job,rlayout_shuxiang;
	private TitleBarView header;
	private EditText nameEditText;
	/**
	 * One list is reused by every picker dialog, and onClick clears it before refilling it.
	 */
	private ArrayList<String> list=new ArrayList<String>();;
	/**
	 * Each criterion field holds an empty string for no filter, or the exact item picked; the type
	 * code passed to dialog decides which field a pick updates.
	 */
	String nianling="";
	String shen="";
	String xingz="";
	String gongzuo="";
	String sex="";
	String name="";
	String shuxiang="";
	private PickDialog pickDialog;
	private PreferenceUtils preferences;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.near_people);
		// Preferences must be read before setupView, because setupView uses these fields for the
		// initial texts and the radio choice.
		preferences = PreferenceUtils.getInstance(this, "LoginPref");     //获取perference对象
		nianling = preferences.getString("nianling", "");
		shen = preferences.getString("shen", "");
		xingz = preferences.getString("xingz", "");
		gongzuo = preferences.getString("gongzuo", "");
		sex = preferences.getString("sex", "");
		shuxiang = preferences.getString("shuxiang", "");
		setupView();
	}
	private void setupView() {
		header = (TitleBarView) findViewById(R.id.titleBar);
		header.getCenterTitle().setText("筛选");
		header.getRightBtn().setVisibility(View.INVISIBLE);
		header.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		radiogroup=(RadioGroup)findViewById(R.id.radiogroup);
		// Picks a radio button by its child index from the saved sex value; any other value,
		// including "all" or an empty string, selects the third child.
		if (sex.equals("男")) {
			((RadioButton) radiogroup.getChildAt(1)).setChecked(true);
		}else if (sex.equals("女")) {
			((RadioButton) radiogroup.getChildAt(0)).setChecked(true);
		}else {
			((RadioButton) radiogroup.getChildAt(2)).setChecked(true);
		}
		rlayout_seach=(RelativeLayout)findViewById(R.id.rlayout_seach);
		rlayout_age=(RelativeLayout)findViewById(R.id.rlayout_age);
		rlayout_shengao=(RelativeLayout)findViewById(R.id.rlayout_shengao);
		rlayout_xingzuo=(RelativeLayout)findViewById(R.id.rlayout_xingzuo);
		rlayout_job=(RelativeLayout)findViewById(R.id.rlayout_job);
		rlayout_shuxiang=(RelativeLayout)findViewById(R.id.rlayout_shuxiang);
		nameEditText=(EditText)findViewById(R.id.nameText);
		
		age=(TextView)findViewById(R.id.age);
		shengao=(TextView)findViewById(R.id.shengao);
		xingzuo=(TextView)findViewById(R.id.xingzuo);
		zhiye=(TextView)findViewById(R.id.zhiye);
		shuxiangText=(TextView) findViewById(R.id.shuxiang);
		
		// For example, an empty nianling shows ALL, and a saved value is shown unchanged.
		age.setText("".equals(nianling) ? ALL:nianling);
		shengao.setText("".equals(shen) ? ALL:shen);
		xingzuo.setText("".equals(xingz) ? ALL:xingz);
		zhiye.setText("".equals(gongzuo) ?ALL:gongzuo);
		shuxiangText.setText("".equals(shuxiang) ?ALL:shuxiang);
		rlayout_seach.setOnClickListener(this);
		rlayout_age.setOnClickListener(this);
		rlayout_shengao.setOnClickListener(this);
		rlayout_xingzuo.setOnClickListener(this);
		rlayout_job.setOnClickListener(this);
		rlayout_shuxiang.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Without the clear, each tap would append another copy of the array to the list from the
		// previous dialog.
		list.clear();
		switch (v.getId()) {
		case R.id.rlayout_age:
			 Collections.addAll(list, getResources().getStringArray(R.array.age));  
			 // ALL sits at position 0, so picking it stores an empty string through checkAll, and
			 // positions 1 onward map to the array entries in order.
			 list.add(0, ALL);
			 // The type codes 1, 2, 3, 4 and 6 must match the cases in the dialog listener, or a
			 // pick updates nothing.
			 dialog(list,1);
			break;
		case R.id.rlayout_shengao:  
			Collections.addAll(list, getResources().getStringArray(R.array.height));  
			list.add(0, ALL);
			dialog(list,2);
			break;
		case R.id.rlayout_shuxiang:  
			Collections.addAll(list, getResources().getStringArray(R.array.shuxiang));  
			list.add(0, ALL);
			dialog(list,6);
			break;
		case R.id.rlayout_xingzuo:
			Collections.addAll(list, getResources().getStringArray(R.array.constellation));  
			list.add(0, ALL);
			dialog(list,3);
			break;
		case R.id.rlayout_job:
			Collections.addAll(list, getResources().getStringArray(R.array.job));  
			list.add(0, ALL);
			dialog(list,4);
			break;
		case R.id.rlayout_seach:
			// radio1 maps to one sex value and radio2 to the other; with neither checked, sex
			// becomes "all", which is saved and restores as the third child next time.
			if(radiogroup.getCheckedRadioButtonId() == R.id.radio1){
				sex="女";
			}else if(radiogroup.getCheckedRadioButtonId() == R.id.radio2){
				sex="男";
			}else{
				sex="all";
			}
			// Extra keys differ from the preference keys, for example "zodiac" here versus
			// "shuxiang" in preferences.
			Intent intent =new Intent();
			intent.putExtra("age", nianling);
			intent.putExtra("shengao", shen);
			intent.putExtra("xingzuo", xingz);
			intent.putExtra("job", gongzuo);
			intent.putExtra("sex", sex);
			// The name is trimmed and sent but never saved, so the name field starts empty on the
			// next visit.
			intent.putExtra("name", nameEditText.getText().toString().trim());
			intent.putExtra("zodiac", shuxiang);
			preferences.put("nianling", nianling);
			preferences.put("shen", shen);
			preferences.put("xingz", xingz);
			preferences.put("gongzuo", gongzuo);
			preferences.put("sex", sex);
			preferences.put("shuxiang", shuxiang);
			// The caller has to check for result code 12 to read these extras.
			setResult(12, intent);
			finish();
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * Only onListItemClick acts; the other listener callbacks are empty, so cancelling the dialog
	 * leaves every criterion unchanged.
	 */
	private void dialog(final ArrayList<String> list,final int type) {
		pickDialog = new PickDialog(this, getString(R.string.title), new PickDialogListener() {
					@Override
					public void onCancel() {
					}

					@Override
					public void onRightBtnClick() {
					}

					@Override
					public void onLeftBtnClick() {
					}

					@Override
					public void onListItemLongClick(int position, String result) {
					}

					@Override
					public void onListItemClick(int position, String result) {
						switch (type) {
						case 1:
							// The TextView shows the raw item, ALL included, while the field gets
							// the checkAll value.
							age.setText(list.get(position));
							nianling=checkAll(list.get(position));
							break;
						case 2:
							shengao.setText(list.get(position));
							shen=checkAll(list.get(position));
							break;
						case 3:
							xingzuo.setText(list.get(position));
							xingz=checkAll(list.get(position));
							break;
						case 4:
							zhiye.setText(list.get(position));
							gongzuo=checkAll(list.get(position));
							break;
						case 6:
							shuxiangText.setText(list.get(position));
							shuxiang=checkAll(list.get(position));
							break;
						default:
							break;
						}
					}
				});
		pickDialog.show();
		pickDialog.initListViewData(list);
	}
	
	/**
	 * 选择全部的时候设置为空
	 * @param content
	 * @return
	 */
	private String checkAll(String content){
		// An empty item or ALL gives an empty string; any other text is returned as it is.
		if(TextUtils.isEmpty(content)||ALL.equals(content)){
			return "";
		}
		return content;
	}
	
}
