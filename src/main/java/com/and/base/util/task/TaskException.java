package com.and.base.util.task;

/**
 * Failure of the background part of a WorkTask.
 */
public class TaskException extends Exception {

	/**
	 * Any fixed value; the class adds no fields to Exception's.
	 */
	private static final long serialVersionUID = 1L;

	public TaskException(String message) {
		super(message);
	}
}
