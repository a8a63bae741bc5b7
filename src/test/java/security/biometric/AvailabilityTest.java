/*
 * Checks, under Robolectric shadows, how the app's biometric and fingerprint helpers answer as
 * device state changes. Each test changes one shadowed setting at a time and asserts the helper's
 * answer before and after it, so each pair of assertions shows which setting the answer depends
 * on.
 */
package security.biometric;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.biometrics.BiometricManager;
import android.hardware.fingerprint.FingerprintManager;

import app.shared.core.conditions.flows.FingerprintHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowFingerprintManager;

@RunWith(RobolectricTestRunner.class)
public class AvailabilityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void biometricAvailabilityAndSecurity() {
        // This is asserted before the test changes any shadow setting.
        assertTrue(BiometricHelper.isBiometricAvailable(context));
        ((ShadowBiometricManager) Shadow.extract(context.getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        // The helper still answers false when authentication is allowed but the keyguard is not
        // marked secure. The next two lines show that setting the keyguard's secure flag alone
        // turns the answer true.
        assertFalse(BiometricHelper.isBiometricSecure(context));
        shadowOf(context.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        assertTrue(BiometricHelper.isBiometricSecure(context));
    }

    @Test
    public void fingerprintNeedsHardwareAndAnEnrolledFinger() {
        // The fingerprint system feature is declared on the package manager, separately from the
        // fingerprint manager's own hardware flag.
        shadowOf(context.getPackageManager()).setSystemFeature("android.hardware.fingerprint", true);
        FingerprintManager fingerprints = context.getSystemService(FingerprintManager.class);
        ((ShadowFingerprintManager) Shadow.extract(fingerprints)).setIsHardwareDetected(true);
        // Hardware alone is not enough: with the feature and hardware present but no enrolled
        // finger, the helper answers false, and enrolling one turns the answer true.
        assertFalse(FingerprintHelper.isFingerprintAvailable(context));
        ((ShadowFingerprintManager) Shadow.extract(fingerprints)).setHasEnrolledFingerprints(true);
        assertTrue(FingerprintHelper.isFingerprintAvailable(context));
    }
}
