/*
 * Payment is a serializable record of one charge, filled from a Jackson JsonNode by fromJson.
 * PaymentStatus attaches an Android string resource to each status for display.
 */
package app.data.model;

import com.norvovia.arcanaccess.R;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.Serializable;
import java.util.UUID;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

@SuppressWarnings("unused")
public class Payment implements Serializable {
    public enum PaymentStatus {
        PENDING(R.string.Payment_status_pending),
        /**
         * Shares its label with PENDING, so both statuses show the same text.
         */
        REVIEWING(R.string.Payment_status_pending),
        CANCELED(R.string.Payment_status_canceled),

        PAID(R.string.Payment_status_paid),

        REFUNDED(R.string.Payment_status_refunded),
        REJECTED(R.string.Payment_status_rejected),
        PARTIALLY_REFUNDED(R.string.Payment_status_partially_refunded),
        REFUND_FAILED(R.string.Payment_status_refund_failed),
        DISPUTED(R.string.Payment_status_disputed),
        DISPUTE_LOST(R.string.Payment_status_dispute_lost),
        DISPUTE_REVIEW(R.string.Payment_status_dispute_review);

        public final int labelResId;

        PaymentStatus(int labelResId) {
            this.labelResId = labelResId;
        }
    }

    public enum Currency2 {EUR}

    public DateTime date;
    public long amount;
    public Currency2 currency;
    public PaymentStatus status;
    public String websiteImage, websiteName;


    /**
     * Each of id, date, amount, currency, status and website_name must be present, because a
     * missing key makes get return null and the next call throws. Currency and status must match
     * an enum constant name exactly, or valueOf throws IllegalArgumentException.
     */
    public static Payment fromJson(JsonNode json) {
        Payment payment = new Payment();

        UUID.fromString(json.get("id").asText());
        payment.date = ISODateTimeFormat.dateTimeParser().parseDateTime(json.get("date").asText());
        payment.amount = json.get("amount").asLong();
        payment.currency = Currency2.valueOf(json.get("currency").asText());
        payment.status = PaymentStatus.valueOf(json.get("status").asText());
        // A JSON null becomes a Java null here rather than text.
        payment.websiteImage = json.get("website_image").isNull() ? null : json.get("website_image").asText();
        payment.websiteName = json.get("website_name").asText();
        return payment;
    }

    static {
        Class<?> paymentHolderClass = PaymentHolder.class;
    }
}
