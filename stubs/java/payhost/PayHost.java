/*
 * Stand-in for the payment host (the WeChat Pay / Alipay billing that a top-up order is handed to).
 * Nothing is paid here: every order is left unpaid (等待付款) unless a test sets paid.
 */
package payhost;

public final class PayHost {
    /** Set by tests only: the host then answers that the order was paid. */
    public static boolean paid;

    private PayHost() {
    }

    /** Hands the order over to be paid; true when paid, false when it waits for payment. */
    public static boolean pay(String orderId, String payType) {
        return paid;
    }
}
