/*
 * Stand-in for the online payment service (WeChat Pay, going by the log tag in OrderDetail) that
 * the pay screen hands an order's payment to. The service cannot be had, so this stand-in never
 * takes money: every payment is answered "not paid" unless a test sets the answer.
 */
package payment;

/**
 * Answers payment requests for orders: false ("not paid") until {@link #setAnswer} says
 * otherwise.
 */
public class OnlinePayment {

	private static boolean paidAnswer = false;

	/** For tests: the answer that the following payments get, true for "paid". */
	public static void setAnswer(boolean paid) {
		paidAnswer = paid;
	}

	/** Pays amount (yuan) for the order orderno; true when the payment went through. */
	public static boolean pay(String orderno, String amount) {
		return paidAnswer;
	}
}
