/*
 * Checks Barcode.parse on version 2 codes, which are "2", a user UUID and a device UUID joined by
 * bars. A good code yields both ids and prints back unchanged, and anything else yields null.
 */
package barcode2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.UUID;

import org.junit.Test;

public class BarcodeTest {
    private static final String USER = "1b4e28ba-2fa1-11d2-883f-0016d3cca427";
    private static final String DEVICE = "6fa459ea-ee8a-3ca4-894e-db77e160355e";

    @Test
    public void parsesAV2Barcode() {
        BarcodeV2 barcode = Barcode.parse("2|" + USER + "|" + DEVICE);
        assertEquals(UUID.fromString(USER), barcode.userId);
        assertEquals(UUID.fromString(DEVICE), barcode.deviceId);
        assertEquals("2|" + USER + "|" + DEVICE, barcode.toString());
    }

    @Test
    public void refusesWhatIsNotAV2Barcode() {
        assertNull(Barcode.parse(null));
        assertNull(Barcode.parse("no bar"));
        // Only the exact version "2" is taken: another number, or the same one with a leading
        // zero, is refused.
        assertNull(Barcode.parse("3|" + USER + "|" + DEVICE));
        assertNull(Barcode.parse("02|" + USER + "|" + DEVICE));
        // Each id must parse as a UUID, and both ids must be there.
        assertNull(Barcode.parse("2|" + USER + "|not-a-uuid"));
        assertNull(Barcode.parse("2|" + USER));
    }
}
