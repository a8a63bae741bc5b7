package barcode;

import android.content.Context;

import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;

import com.google.android.gms.vision.MultiProcessor;

/**
 * Holds the Context it was given.
 */
public class BarcodeContextHolder implements MultiProcessor.Factory<Barcode> {
    private static final String tag = Anchor.class.getEnclosingClass().getSimpleName();

    public Context context;

    public BarcodeContextHolder(Context context) {
        this.context = context;
    }

    /** Each barcode the detector finds gets a scanner that hands it to the context, its host. */
    @Override
    public Tracker<Barcode> create(Barcode barcode) {
        return new BarcodeScanner(context);
    }

    private final static class Anchor {
    }
}
