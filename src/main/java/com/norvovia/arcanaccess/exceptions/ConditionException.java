/*
 * Unchecked exception that can be thrown with or without a message.
 */
package com.norvovia.arcanaccess.exceptions;

public class ConditionException extends RuntimeException {

    public ConditionException() {
    }

    public ConditionException(String message) {
        super(message);
    }
}
