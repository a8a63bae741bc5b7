/*
 * Relays barcodes from a vision tracker to the hosting activity through the nested listener
 * interface, which the context passed in must implement.
 */
package barcode;

import android.content.Context;

import com.google.android.gms.vision.barcode.Barcode;

import com.google.android.gms.vision.Tracker;

public class BarcodeScanner extends Tracker<Barcode> {

        private static final String tag = Anchor.class.getEnclosingClass().getSimpleName();

        public BarcodeUpdateListener listener;

        public BarcodeScanner(Context context) {

            // Fails at construction, not at the first scan, when the context can't receive
            // results.
            if (context instanceof BarcodeScanner.BarcodeUpdateListener) {
                listener = (BarcodeScanner.BarcodeUpdateListener)context;
            } else {
                throw new RuntimeException("Hosting activity must implement BarcodeUpdateListener");
            }

        }

        /**
         * Forwards each detected barcode to the listener.
         */
        @Override
        public void onNewItem(int count, Barcode barcode) {
            // Only the first sighting of each tracked barcode reaches the listener, because later
            // updates go to Tracker's default handlers, which do nothing.
            Barcode barcodes = (Barcode)barcode;
            listener.onBarcodeResult(barcodes);
        }

        // implemented by the hosting activity
        public interface BarcodeUpdateListener {
            public void onBarcodeResult(Barcode barcode);
        }

        private final static class Anchor {
        }
}
