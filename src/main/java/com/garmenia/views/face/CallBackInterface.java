/*
 * Callback interface that hands one string answer back to its caller.
 */
package com.garmenia.views.face;

public interface CallBackInterface {
	void  answerQues(String str );
}
