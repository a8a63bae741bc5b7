/*
 * Declares an empty final class that has no fields or methods.
 */
package app.model;

public final class JsonValidatorHolder {}
