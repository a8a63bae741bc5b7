/*
 * Empty final class whose class literal Payment's static block takes.
 */
package app.data.model;

public final class PaymentHolder {
}
