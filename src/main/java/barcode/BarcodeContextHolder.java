package barcode;

import android.content.Context;

import h.h.a.c.s.c_2;

/**
 * Holds the Context it was given.
 */
public class BarcodeContextHolder implements c_2.a_2<h.h.a.c.s.e.a_2> {
    private static final String tag = Anchor.class.getEnclosingClass().getSimpleName();

    public Context context;

    public BarcodeContextHolder(Context context) {
        this.context = context;
    }

    private final static class Anchor {
    }
}
