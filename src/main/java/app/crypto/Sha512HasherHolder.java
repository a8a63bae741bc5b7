/*
 * Declares an empty final class that has no fields or methods.
 */
package app.crypto;

public final class Sha512HasherHolder {}
