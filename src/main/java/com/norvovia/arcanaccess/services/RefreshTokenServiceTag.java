/*
 * Declares an empty final class with no fields or methods.
 */
package com.norvovia.arcanaccess.services;

public final class RefreshTokenServiceTag { }
