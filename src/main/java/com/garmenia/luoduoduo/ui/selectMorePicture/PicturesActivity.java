/*
 * Lays out the screen in code: a title bar whose right button shows the tick count, over a
 * three-column grid whose cells are sized from the screen width. The list selected is the only
 * record of ticks and is shared by the tap listener, the adapter and the confirm button. Each tap
 * toggles its path in that list, then redraws the tapped cell and the button; the adapter redraws
 * a recycled cell's tick from the same list.
 */
package com.garmenia.luoduoduo.ui.selectMorePicture;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.ui.base.BaseActivity;
import com.garmenia.views.TitleBarView;

import java.util.ArrayList;

/**
 * Shows the pictures of one folder (extra "data", a FileTraversal) in a grid where taps tick and
 * untick them; "确定" returns the ticked paths in the string list extra "files" with RESULT_OK.
 */
public class PicturesActivity extends BaseActivity {

	private static final int COLUMNS = 3;

	private FileTraversal folder;
	private final ArrayList<String> selected = new ArrayList<String>();
	private TitleBarView head;
	private Util util;
	private int cellSize;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// The starter must pass a FileTraversal under "data"; it is read here and used by the
		// title, the grid and every tap.
		folder = getIntent().getExtras().getParcelable("data");
		util = new Util(this);
		int spacing = dp(4);
		// The screen width, less four gaps (left padding, two between cells, right padding),
		// shared by three cells: at 1080 px and 4 dp = 12 px, (1080 - 48) / 3 = 344 px per cell.
		cellSize = (getResources().getDisplayMetrics().widthPixels - spacing * (COLUMNS + 1)) / COLUMNS;

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		head = new TitleBarView(this, null);
		head.getCenterTitle().setText(folder.filename);
		head.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		head.getRightBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putStringArrayListExtra("files", selected);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		// Called before any tap, while selected is empty, so the button starts as plain "确定".
		updateConfirm();
		root.addView(head, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(48)));

		GridView grid = new GridView(this);
		grid.setNumColumns(COLUMNS);
		grid.setHorizontalSpacing(spacing);
		grid.setVerticalSpacing(spacing);
		grid.setPadding(spacing, spacing, spacing, spacing);
		grid.setAdapter(new PictureAdapter());
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = folder.filecontent.get(position);
				// remove returns false when the path was not ticked, so one tap either unticks it
				// or adds it.
				if (!selected.remove(path)) {
					selected.add(path);
				}
				// Only the tapped cell is redrawn, not the whole grid.
				showChecked(view, selected.contains(path));
				updateConfirm();
			}
		});
		root.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
	}

	private void updateConfirm() {
		// With two ticked paths the button reads "确定(2)".
		head.getRightBtn().setText(selected.isEmpty() ? "确定" : "确定(" + selected.size() + ")");
	}

	private void showChecked(View cell, boolean checked) {
		// Relies on the child order set in getView: the picture at index 0 and the tick box at
		// index 1.
		ImageView check = (ImageView) ((FrameLayout) cell).getChildAt(1);
		check.setImageResource(checked ? R.drawable.checkbox_checked : R.drawable.checkbox_normal);
		ImageView image = (ImageView) ((FrameLayout) cell).getChildAt(0);
		if (checked) {
			// An ARGB filter of partly transparent black dims a ticked picture; clearColorFilter
			// restores an unticked one.
			image.setColorFilter(0x66000000);
		} else {
			image.clearColorFilter();
		}
	}

	private int dp(float dp) {
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	/** The grid cells: the picture's thumbnail with a tick box in its top right corner. */
	private class PictureAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return folder.filecontent.size();
		}

		@Override
		public Object getItem(int position) {
			return folder.filecontent.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FrameLayout cell = (FrameLayout) convertView;
			if (cell == null) {
				cell = new FrameLayout(PicturesActivity.this);
				// A cell is built once and then reused; its two children are added in the order
				// showChecked reads them.
				cell.setLayoutParams(new GridView.LayoutParams(cellSize, cellSize));
				ImageView image = new ImageView(PicturesActivity.this);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				image.setBackgroundColor(Color.LTGRAY);
				cell.addView(image, new FrameLayout.LayoutParams(cellSize, cellSize));
				ImageView check = new ImageView(PicturesActivity.this);
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dp(24), dp(24),
						Gravity.TOP | Gravity.RIGHT);
				lp.setMargins(0, dp(4), dp(4), 0);
				cell.addView(check, lp);
			}
			String path = folder.filecontent.get(position);
			ImageView image = (ImageView) cell.getChildAt(0);
			// Cleared so a reused cell does not show the picture of its previous position until
			// the new bitmap is set.
			image.setImageBitmap(null);
			util.imgExcute(image, new ImgCallBack() {
				@Override
				public void resultImgCall(ImageView iv, Bitmap bitmap) {
					iv.setImageBitmap(bitmap);
				}
			}, path);
			// Restores the tick from selected, since a recycled cell still shows the state of the
			// position it last held.
			showChecked(cell, selected.contains(path));
			return cell;
		}
	}

	@Override
	public boolean XmppIsCallbackEnable() {
		return false;
	}

	@Override
	public String XmppGetItemName() {
		return "PicturesActivity";
	}
}
