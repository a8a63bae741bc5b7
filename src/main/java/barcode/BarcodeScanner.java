package barcode;

import android.content.Context;

import h.h.a.c.s.d_2;

public class BarcodeScanner extends d_2 {

        private static final String tag = Anchor.class.getEnclosingClass().getSimpleName();

        public BarcodeUpdateListener listener;

        /**
         * The context must implement BarcodeUpdateListener, or construction fails with a
         * RuntimeException.
         */
        public BarcodeScanner(Context context) {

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
        public void a(int count, Object barcode) {
            // The detection object is cast to the barcode collection type and passed to the
            // listener unchanged.
            h.h.a.c.s.e.a_2 barcodes = (h.h.a.c.s.e.a_2)barcode;
            listener.onBarcodeResult(barcodes);
        }

        // implemented by the hosting activity
        public interface BarcodeUpdateListener {
            public void onBarcodeResult(h.h.a.c.s.e.a_2 barcodes);
        }

        private final static class Anchor {
        }
}
