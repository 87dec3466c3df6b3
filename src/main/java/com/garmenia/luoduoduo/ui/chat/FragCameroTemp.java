/*
 * Previews a temporary camera photo at one third of its size and lets the user confirm it. init
 * reads the image path saved under ChartActivity.CAMERO_TEMP, decodes it and shows a reduced
 * bitmap. Confirming returns that path and the scale factor to the host activity as result code
 * 111 and closes it.
 */
package com.garmenia.luoduoduo.ui.chat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.sqlite.SharePreferenceManager;
import com.garmenia.luoduoduo.ui.base.BaseFragment;
import com.garmenia.luoduoduo.utils.ImageTools;

/**
 * 功能：压缩后图片
 */
public class FragCameroTemp extends BaseFragment {
	/**
	 * Sent back as the "scaltype" extra.
	 */
	private static final int SCALE=3;
	private Button btn_sure;
	private Button btn_cance;
	private ImageView iv_image;
	//临时图片路径
	private String temp_imagepath;

	@Override
	public boolean XmppIsCallbackEnable() {
		return false;
	}

	@Override
	public String XmppGetItemName() {
		return "FragCameroTemp";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_camero_temp, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// setupView must run first, because init writes into iv_image.
		setupView(view);
		init();
	}

	private void setupView(View view) {
		iv_image = (ImageView) view.findViewById(R.id.iv_image);
		btn_cance = (Button) view.findViewById(R.id.btn_cance);
		btn_sure = (Button) view.findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The result carries only the file path and the scale factor, not the reduced
				// bitmap shown here; the receiver has to apply the scaling itself.
				Intent intent=new Intent();
				intent.putExtra("imagepath", temp_imagepath);
				intent.putExtra("scaltype", SCALE);
				getActivity().setResult(111,intent);
				getActivity().finish();
				
			}
		});
	}

	private void init() {
		// A null default means no path was saved, in which case nothing is decoded and the image
		// view stays empty.
		temp_imagepath = SharePreferenceManager.getInstence().getStringValue(ChartActivity.CAMERO_TEMP, null);
		if (temp_imagepath != null) {
			Bitmap bitmap = BitmapFactory.decodeFile(temp_imagepath);
			if (bitmap == null) {
				return;
			}
			// Each side is divided by 3, so 3000x2400 becomes 1000x800. This line uses a literal 3
			// rather than SCALE, so both must change together. A file that cannot be decoded gives
			// a null bitmap and nothing is shown.
			Bitmap newBitmap = ImageTools.zoomBitmap(bitmap, bitmap.getWidth() / 3, bitmap.getHeight() / 3);

			// The full-size bitmap is recycled after zoomBitmap returns; only newBitmap is handed
			// to the view.
			bitmap.recycle();
			iv_image.setImageBitmap(newBitmap);
		}

	}
}
