/*
 * Empty final class that declares no fields, constructors or methods.
 */
package app.delivery.pickup;

public final class Anchor {
}
