/*
 * Builds its layout in code: a title bar above a frame that overlays the three-column grid and an
 * empty-state text. initView fills paths once from the media store on the main thread before the
 * adapter is made. When the grid is used, each cell's position doubles as an index into paths and
 * a key in the adapter's selection map, which is how the confirm button maps ticks back to files.
 */
package com.garmenia.luoduoduo.views.photopick.ui;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.and.base.BaseActivity;
import com.and.base.util.ToastUtil;
import com.garmenia.luoduoduo.utils.Utils;
import com.garmenia.luoduoduo.views.photopick.adapter.PhotoWallAdapter;
import com.garmenia.views.TitleBarView;

import java.io.File;
import java.util.ArrayList;

/**
 * The album picker: shows the pictures on the phone, newest first, in a grid
 * ({@link PhotoWallAdapter}, at most 9 can be ticked); "确定" closes the screen with RESULT_OK and
 * the ticked files' paths in the "paths" extra (an ArrayList of String), the back button closes it
 * without a result.
 */
public class PhotoWallActivity extends BaseActivity {

	/**
	 * click treats selection key i as paths.get(i), so the order of this list is the order of the
	 * grid.
	 */
	private final ArrayList<String> paths = new ArrayList<String>();
	private TitleBarView titleBarView;
	private GridView gridView;
	private TextView emptyView;
	private PhotoWallAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		titleBarView = new TitleBarView(this, null);
		root.addView(titleBarView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		FrameLayout content = new FrameLayout(this);
		// The same 3dp gap sits between cells and as the grid's padding; with clipToPadding off,
		// rows scroll through the padding area instead of being cut at it.
		int spacing = Utils.dip2px(this, 3);
		gridView = new GridView(this);
		gridView.setNumColumns(3);
		gridView.setHorizontalSpacing(spacing);
		gridView.setVerticalSpacing(spacing);
		gridView.setPadding(spacing, spacing, spacing, spacing);
		gridView.setClipToPadding(false);
		content.addView(gridView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		emptyView = new TextView(this);
		emptyView.setText("没有找到图片");
		emptyView.setTextColor(0xFF999999);
		emptyView.setGravity(Gravity.CENTER);
		content.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Zero height with weight 1 gives the frame all the height below the title bar.
		root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);

		// Both run after setContentView because they use the views created above.
		initTitleView();
		initView();
	}

	@Override
	protected void initTitleView() {
		titleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.VISIBLE);
		titleBarView.setTitleText("选择图片");
		titleBarView.setBtnRightText("确定");
		titleBarView.setBtnLeftOnclickListener(this);
		// Both buttons report to this activity; click tells them apart by comparing the view with
		// each button.
		titleBarView.setBtnRightOnclickListener(this);
	}

	@Override
	protected void initView() {
		loadPaths();
		adapter = new PhotoWallAdapter(this, paths);
		gridView.setAdapter(adapter);
		gridView.setOnScrollListener(adapter);
		// The grid then shows emptyView in its place while the adapter has no items, for example
		// when the query below finds nothing.
		gridView.setEmptyView(emptyView);
	}

	/** Reads the paths of the phone's pictures from the media store, newest first. */
	private void loadPaths() {
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		// A null cursor leaves paths empty, so the grid shows the empty text.
		if (cursor == null) {
			return;
		}
		try {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				// Rows with no path, or whose file no longer exists, are dropped so that every
				// cell points at a file on disk.
				if (path != null && new File(path).exists()) {
					paths.add(path);
				}
			}
		} finally {
			// In finally, so the cursor is closed even if reading a row throws.
			cursor.close();
		}
	}

	@Override
	protected void click(View view) {
		if (view == titleBarView.getLeftBtn()) {
			// Finishing without setResult hands the caller RESULT_CANCELED.
			finish();
		} else if (view == titleBarView.getRightBtn()) {
			ArrayList<String> chosen = new ArrayList<String>();
			SparseBooleanArray selection = adapter.getSelectionMap();
			// A key missing from the map counts as unticked; with ticks at positions 4 and 0,
			// chosen is paths[0] then paths[4], in grid order rather than the order of tapping.
			for (int i = 0; i < paths.size(); i++) {
				if (selection.get(i, false)) {
					chosen.add(paths.get(i));
				}
			}
			if (chosen.isEmpty()) {
				ToastUtil.toasts(this, "请选择图片");
				// With nothing ticked the screen stays open and returns no result.
				return;
			}
			setResult(RESULT_OK, new Intent().putStringArrayListExtra("paths", chosen));
			finish();
		}
	}
}
