/*
 * Callback pair that maps a reply object to a success or failure result.
 */
package com.garmenia.luoduoduo.actionParser;

public interface IParseResult {
	Object onSuccess(Object jobject);
	Object onFail(Object jobject);
}
