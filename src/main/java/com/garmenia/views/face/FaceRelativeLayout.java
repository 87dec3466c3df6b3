package com.garmenia.views.face;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.garmenia.luoduoduo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The face panel under a chat or comment input: a grid of the faces and a delete key. Tapping
 * a face puts its code into the input given by {@link #setOnFaceSelectedListener} at the
 * cursor, shown as its picture; the delete key deletes what is before the cursor, a face at a
 * time.
 */
public class FaceRelativeLayout extends RelativeLayout {

	private static final int COLUMNS = 7;

	private final List<ChatEmoji> faces = new ArrayList<ChatEmoji>();
	private EditText editText;

	public FaceRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		faces.addAll(FaceConversionUtil.getInstace().getEmojis(context));
		// The delete key is the last cell. onFaceClick treats a code of length zero as the delete
		// key rather than as a face.
		faces.add(new ChatEmoji(R.drawable.widgets_face_delete, ""));

		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
				getResources().getDisplayMetrics());
		GridView grid = new GridView(context);
		grid.setNumColumns(COLUMNS);
		grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		grid.setGravity(Gravity.CENTER);
		grid.setVerticalSpacing(padding);
		grid.setPadding(padding, padding, padding, padding);
		grid.setAdapter(new FaceAdapter(context, faces));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps made before an input has been set do nothing.
				if (editText != null) {
					onFaceClick(faces.get(position));
				}
			}
		});
		addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** The input that the faces go into. */
	public void setOnFaceSelectedListener(EditText editText) {
		this.editText = editText;
	}

	private void onFaceClick(ChatEmoji face) {
		Editable editable = editText.getText();
		int start = editText.getSelectionStart();
		int end = editText.getSelectionEnd();
		// With no selection (negative offsets), the face goes in at the end of the text, and the
		// delete key deletes from the end.
		if (start < 0 || end < 0) {
			start = end = editable.length();
		}
		// A selection can run backwards, so from and to are put in order before replace and delete
		// use them.
		int from = Math.min(start, end);
		int to = Math.max(start, end);
		if (face.getCharacter().length() > 0) {
			SpannableString text = new SpannableString(face.getCharacter());
			FaceConversionUtil.getInstace().addFaces(getContext(), text,
					(int) (editText.getTextSize() * 1.2f));
			editable.replace(from, to, text);
			// The cursor goes after the inserted code. The min keeps it within the text.
			editText.setSelection(Math.min(from + text.length(), editable.length()));
			return;
		}
		// A selection is deleted as it stands. A cursor at 0 deletes nothing, since delete(0, 0)
		// is empty.
		if (from == to && from > 0) {
			// The delete key takes a face before the cursor away whole, else one character.
			from--;
			for (ImageSpan span : editable.getSpans(from, to, ImageSpan.class)) {
				// Only a picture that ends right at the cursor counts. Its start moves from back
				// over the whole face code.
				if (editable.getSpanEnd(span) == to) {
					from = Math.min(from, editable.getSpanStart(span));
				}
			}
		}
		editable.delete(from, to);
	}
}
