/*
 * Holder class whose one public method, setUp, has an empty body.
 */
package com.garmenia.luoduoduo.ui.base;

public class ActivityHelper {

	public void setUp() 
    {
	}
}
