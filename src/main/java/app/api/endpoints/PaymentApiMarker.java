/*
 * Declares an empty final class that holds no members.
 */
package app.api.endpoints;

public final class PaymentApiMarker {
}
