package com.garmenia.luoduoduo.ui.shikerr.home;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.garmenia.luoduoduo.AppTestCase;

import java.util.ArrayList;
import java.util.List;

/** Base of the listing, agent and article tests: the texts of the views with an id. */
public abstract class EstateTestCase extends AppTestCase {

	/** The texts shown in each view with the id (such as each page's list of a pager). */
	protected static List<String> textsOf(Activity activity, int id) {
		// Gives one entry per matching view in tree order, e.g. one per page of a pager.
		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), id, texts);
		return texts;
	}

	private static void collect(View view, int id, List<String> texts) {
		// A matching view's children are not searched, so its text already covers any nested view
		// with the same id.
		if (view.getId() == id) {
			texts.add(textOf(view));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), id, texts);
			}
		}
	}
}
