/*
 * Bundles what an activity needs to listen for IsoDep tags while it is in front: the
 * ACTION_TECH_DISCOVERED filter and tech list, the default adapter, and a pending intent that
 * brings tag intents back to the same activity.
 */
package nfc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.tech.IsoDep;

public class NfcHelper {

    private static final String tag = Anchor.class.getEnclosingClass().getSimpleName();

    public final Activity activity;

    public static final IntentFilter[] intentFilters = new IntentFilter[]{
            new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED),
    };

    public static final String[][] techLists = new String[][]{new String[]{IsoDep.class.getName()}};

    public static boolean isNfcSupported(Context context) {

        // A null adapter and an UnsupportedOperationException from the lookup both count as
        // unsupported.
        try {
            return NfcAdapter.getDefaultAdapter(context) != null;
        } catch (UnsupportedOperationException e) {
        }

        return false;
    }

    public static boolean isNfcEnabled(Context context) {
        try {
            // The support check runs first, so the second lookup is reached only once an adapter
            // exists.
            return isNfcSupported(context) && NfcAdapter.getDefaultAdapter(context).isEnabled();
        } catch (UnsupportedOperationException e) {
        }

        return false;
    }

    public final NfcAdapter nfcAdapter;
    public final PendingIntent pendingIntent;

    public NfcHelper(Activity activity) {
        this.activity = activity;

        // This is null on devices without NFC, so check isNfcSupported before using it.
        nfcAdapter = NfcAdapter.getDefaultAdapter(this.activity);
        // SINGLE_TOP makes a tag intent reach the running instance on top of the stack instead of
        // starting a new copy.
        pendingIntent = PendingIntent.getActivity(this.activity, 0,
                new Intent(this.activity, this.activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
    }

    private final static class Anchor {
    }
}
