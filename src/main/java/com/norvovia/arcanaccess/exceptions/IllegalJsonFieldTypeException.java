/*
 * Unchecked exception that always carries a caller-supplied message text.
 */
package com.norvovia.arcanaccess.exceptions;

public class IllegalJsonFieldTypeException extends RuntimeException {

    public IllegalJsonFieldTypeException(String message) {
        super(message);
    }
}
