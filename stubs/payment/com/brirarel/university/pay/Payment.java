package com.brirarel.university.pay;

/**
 * Stand-in for the payment service (not part of the project; the code names no payment SDK). It answers unpaid,
 * unless a test's own call to setTestPaid(true) made the next payment answer paid.
 */
public class Payment {

    private static boolean paid;

    /** Test hook: the next pay() answers paid. */
    public static void setTestPaid(boolean testPaid) {
        paid = testPaid;
    }

    /** Pays the money for the order; true only when paid. */
    public static boolean pay(String order, float money) {
        boolean result = paid;
        paid = false;
        return result;
    }
}
