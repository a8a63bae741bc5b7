package pay;

/**
 * Stripe card test numbers.
 */
public enum CardTestNumber {
    /**
     * Numbers are Stripe test cards and only work against test-mode keys.
     */
    VISA("4242424242424242"),
    /**
     * Visa card issued in France.
     */
    VISA_FR("4000002500000003"),
    VISA_DEBIT("4000056655665556"),
    MASTERCARD("5555555555554444"),
    MASTERCARD_2_SERIES("2223003122003222"),
    MASTERCARD_DEBIT("5200828282828210"),
    MASTERCARD_PREPAID("5105105105105100"),
    /**
     * 3DS authentication is required
     */
    VISA_3DS_REQUIRED("4000000000003063"),
    /**
     * 3DS authentication is recommended
     */
    VISA_3DS_RECOMMENDED("4000000000003089"),
    /**
     * 3DS authentication is optional
     */
    VISA_3DS_OPTIONAL("4000000000003055"),
    /**
     * Card is not supported for 3DS authentication
     */
    VISA_3DS_NOT_SUPPORTED("378282246310005"),
    /**
     * CVC verification fails
     */
    CVC_CHECK_FAILED("4000000000000101"),
    /**
     * 'elevated' risk level
     */
    RISK_ELEVATED("4000000000009235"),
    /**
     * 'highest' risk level
     */
    RISK_HIGHEST("4100000000000019"),
    /**
     * Authentication is performed via 'Out of Band' method
     */
    OOB_3DS("4000000000003220"),
    /**
     * Authentication is performed via one-time password
     */
    OTP_3DS("4000000000003238"),
    /**
     * Single Step authentication
     */
    SS_3DS("4000000000003246"),
    /**
     * Multi Step authentication
     */
    MS_3DS("4000000000003253");

    private static final String className = CardTestNumberNameLookup.class.getEnclosingClass().getSimpleName();

    /**
     * The number is kept as a string so leading digits and length are preserved exactly.
     */
    public final String number;

    CardTestNumber(String number) {
        this.number = number;
    }

    /**
     * Only used to look up the simple name of the enclosing class.
     */
    public static final class CardTestNumberNameLookup {
    }
}
