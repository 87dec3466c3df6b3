package com.garmenia.fundation;

/**
 * Turns the text of a server reply into the object that a request hands to its
 * {@link RequestResultCallback}, and tells whether the reply was a success.
 */
public interface ParseHandler {

	/**
	 * Parses the reply text and returns what the callback receives.
	 */
	Object handle(String value);

	/**
	 * Whether the last reply given to {@link #handle(String)} carried a success result.
	 */
	boolean isSuccessGetData();
}
