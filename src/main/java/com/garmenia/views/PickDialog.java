/*
 * Builds a pick-one list dialog entirely in code. It stacks a 48dp header (left button, title,
 * right button) over a ListView fed by an ArrayAdapter. Each header button and each entry tap
 * reports to the listener first and then calls dismiss(). A long press reports without closing.
 * The list stays empty until initListViewData is called. Leaving with the back key reaches the
 * listener only through onCancel, because dismiss() does not fire the cancel listener.
 */
package com.garmenia.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * A dialog that lists texts to pick one from, built in code: a header with a left button, the
 * title and a right button over the list. A tap on an entry reports it to the PickDialogListener
 * and closes the dialog.
 */
public class PickDialog extends Dialog {

	/**
	 * Every button, entry and cancel callback calls this without a null check, so it must not be
	 * null.
	 */
	private final PickDialogListener listener;
	/**
	 * Final so that the item listeners, which run later, read the same adapter that
	 * initListViewData fills.
	 */
	private final ArrayAdapter<String> adapter;

	public PickDialog(Context context, String title, PickDialogListener pickDialogListener) {
		super(context);
		listener = pickDialogListener;
		// The window feature has to be requested before setContentView adds content, which happens
		// at the end of this constructor.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Turns dp into pixels; at density 2.0, for example, the 48dp header is 96 px high.
		float density = context.getResources().getDisplayMetrics().density;

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		LinearLayout header = new LinearLayout(context);
		header.setGravity(Gravity.CENTER_VERTICAL);
		header.setBackgroundColor(0xFFF2F2F2);
		Button left = headerButton(context, "取消");
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onLeftBtnClick();
				dismiss();
			}
		});
		header.addView(left);
		TextView titleView = new TextView(context);
		titleView.setText(title);
		titleView.setTextColor(Color.BLACK);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		titleView.setGravity(Gravity.CENTER);
		// A width of 0 with weight 1 gives the title all the width the two buttons leave, so the
		// buttons stay at the edges and the title is centred between them.
		header.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		Button right = headerButton(context, "确定");
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onRightBtnClick();
				dismiss();
			}
		});
		header.addView(right);
		root.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (48 * density)));

		// Forces black entry text so that entries stay readable on the white root, whatever text
		// colour the theme gives simple_list_item_1.
		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView item = (TextView) super.getView(position, convertView, parent);
				item.setTextColor(Color.BLACK);
				return item;
			}
		};
		ListView list = new ListView(context);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position counts from 0 in the order of the list passed to initListViewData,
				// and getItem gives that entry's text.
				listener.onListItemClick(position, adapter.getItem(position));
				dismiss();
			}
		});
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onListItemLongClick(position, adapter.getItem(position));
				// Returning true consumes the long press, so the same touch does not also count as
				// a tap and close the dialog.
				return true;
			}
		});
		root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// Fires only when the dialog is cancelled (the back key), not when the buttons or an entry
		// call dismiss(), so onCancel never follows those reports.
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				listener.onCancel();
			}
		});
		setContentView(root);
		Window window = getWindow();
		// A transparent window background removes the default dialog frame, so only the root's
		// white shows.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// 85% of the screen width: on a 1080 px wide screen this is 918 px; the height wraps the
		// header and list.
		window.setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f),
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private Button headerButton(Context context, String text) {
		Button b = new Button(context);
		b.setText(text);
		b.setBackgroundColor(Color.TRANSPARENT);
		b.setTextColor(0xFFFF7F24);
		b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		return b;
	}

	/** Shows the given texts as the list's entries, in place of any shown before. */
	public void initListViewData(List<String> data) {
		// Clearing first makes the new texts replace the old ones instead of adding to them; a
		// null list throws once the old entries are already gone.
		adapter.clear();
		for (String s : data) {
			adapter.add(s);
		}
	}
}
