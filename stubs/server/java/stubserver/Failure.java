/*
 * Stand-in for the app's back end, which cannot be had: the error a call answers with.
 */
package stubserver;

/**
 * A call's refusal, answered as {"result":"0","error":{"code":code,"msg":message}}; the screens
 * show the message.
 */
class Failure extends Exception {

	final String code;

	Failure(String code, String message) {
		super(message);
		this.code = code;
	}
}
