/*
 * Volley error that can carry an Android string resource id instead of, or alongside, a plain
 * message. getDisplayMessage resolves that resource through the given Context when an id is
 * present, and otherwise falls back to the exception's localized message.
 */
package com.norvovia.arcanaccess.exceptions;

import android.content.Context;

import com.android.volley.VolleyError;

public class MyVolleyError extends VolleyError {
    public final Integer messageResId;

    public MyVolleyError() {
        super();
        messageResId = null;
    }

    public MyVolleyError(String message) {
        super(message);
        this.messageResId = null;
    }

    public MyVolleyError(Integer messageResId) {
        super();
        this.messageResId = messageResId;
    }

    public MyVolleyError(Integer messageResId, Throwable throwable) {
        super(throwable);
        this.messageResId = messageResId;
    }

    public String getDisplayMessage(Context context) {
        return messageResId == null ? getLocalizedMessage() : context.getResources().getString(messageResId);
    }
}
