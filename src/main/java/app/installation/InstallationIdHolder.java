/*
 * Declares an empty final class that has no fields or methods.
 */
package app.installation;

public final class InstallationIdHolder {}
