/*
 * Compound view that pairs a text label with a mark image and switches between three looks:
 * normal, spread and selected. Every constructor inflates layout_sele_mark into this frame and
 * binds the label and image. setProperties stores the colors and image resources, sets the label
 * and puts the view in the normal state, so it has to run before setValue, which reads those
 * stored values. setValue changes the text color, the image and the recorded state together.
 */
package com.garmenia.luoduoduo.ui.yuesao;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmenia.luoduoduo.R;

public class SeleMarkView extends FrameLayout {
	public static final int STATE_NORMAL=0;//正常状态
	public static final int STATE_SPREAD=1;//展开状态
	public static final int STATE_SELE=2;//选中状态
	 
	private ImageView iv_mar;
	private TextView tv_text;
	/**
	 * Written only by setValue; it holds 0, which equals STATE_NORMAL, until a state is first set.
	 */
	private int currentMarkState;//表明目前状态
	private Context context;
	private String normalColor;
	private String selecColor;
	private int normalMarkPic;
	private int spreadMarkPic;
	private int seleMarkPic;
 	
 
	public SeleMarkView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		initView();
	}

	public SeleMarkView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		initView();
	}

	public SeleMarkView(Context context) {
		super(context);
		this.context=context;
		initView();
	}
	
	private void initView() {
		// Inflating with this view as root attaches the layout's children directly to this
		// FrameLayout, so the lookups below search inside it.
		View view=LayoutInflater.from(context).inflate(R.layout.layout_sele_mark, this);
		tv_text=(TextView) view.findViewById(R.id.tv_text);
		iv_mar=(ImageView) view.findViewById(R.id.iv_mar);
	}
	/**
	 * @param text 显示文本
	 * @param normalColor 正常状态的颜色
	 * @param selecColor 选中之后的颜色
	 * @param normalMarkPic 正常状态的图片
	 * @param spreadMarkPic 展开状态的图片
	 * @param seleMarkPic 选中之后的图片
	 */
	public void setProperties(String text,String normalColor,String selecColor,int normalMarkPic,int spreadMarkPic,int seleMarkPic){
		this.normalColor=normalColor;
		this.selecColor=selecColor;
		this.normalMarkPic=normalMarkPic;
		this.spreadMarkPic=spreadMarkPic;
		this.seleMarkPic=seleMarkPic;
		tv_text.setText(text);//设置提示文本
		setValue(STATE_NORMAL);//首先正常状态
	}
	
	/**
	 * Spread and selected both use selecColor and differ only in their image. Any other number
	 * changes nothing. Colors go through Color.parseColor, so they must be strings such as
	 * "#FF0000".
	 */
	public void setValue(int state){
		switch (state) {
		case STATE_NORMAL://正常状态
			tv_text.setTextColor(Color.parseColor(normalColor));
			iv_mar.setImageResource(normalMarkPic);
			currentMarkState=STATE_NORMAL;
			break;
		case STATE_SPREAD://展开状态
			tv_text.setTextColor(Color.parseColor(selecColor));
			iv_mar.setImageResource(spreadMarkPic);
			currentMarkState=STATE_SPREAD;
			break;
		case STATE_SELE://选择状态
			tv_text.setTextColor(Color.parseColor(selecColor));
			iv_mar.setImageResource(seleMarkPic);
			currentMarkState=STATE_SELE;
			break;
		default:
			break;
		}
	}
	public int getCurrentMarkState(){
		return currentMarkState;
	}
}
