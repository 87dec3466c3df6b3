// Stand-in for the SwipeMenuListView library's com.baoyz.swipemenulistview.SwipeMenu, which Maven
// Central does not serve.
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * The items that a list row shows, from left to right, when it is swiped open.
 */
public class SwipeMenu {

	final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	SwipeMenu() {
	}

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}
}
