package app.shared.core.conditions.flows;

import android.content.Context;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

/**
 * Whether the device has a fingerprint sensor with an enrolled fingerprint.
 */
public class FingerprintHelper {
    public static boolean isFingerprintAvailable(Context context) {
        final FingerprintManagerCompat fingerprintManager = FingerprintManagerCompat.from(context);
        // Both must hold: hardware without an enrolled fingerprint counts as unavailable, and no
        // enrollment query is made when no hardware is detected.
        return fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints();
    }
}
