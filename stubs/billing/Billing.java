/*
 * Stand-in for the payment services (WeChat Pay, Alipay) that OrderActivity pays through:
 * none is reachable here, no money moves, and every payment answers unpaid. Only a test's
 * own call to setPaid makes it answer paid.
 */
package billing;

public class Billing {
    private static boolean paid;

    public static void setPaid(boolean paid) {
        Billing.paid = paid;
    }

    /** payWay "1" is Alipay, "8" WeChat Pay; true when the payment went through. */
    public static boolean pay(String subject, String payWay, String money) {
        return paid;
    }
}
