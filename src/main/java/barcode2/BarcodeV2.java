package barcode2;

import java.io.Serializable;
import java.util.UUID;

public class BarcodeV2 implements Serializable {
    private static final String className = BarcodeV2NameLookup.class.getEnclosingClass().getSimpleName();
    public final UUID userId;
    public final UUID deviceId;

    public BarcodeV2(UUID userId, UUID deviceId) {
        this.userId = userId;
        this.deviceId = deviceId;
    }

    @Override
    public String toString() {
        // The string form is "2|" followed by both UUIDs separated by "|", the layout
        // Barcode.parse reads back into a BarcodeV2.
        return "2|" + userId + "|" + deviceId;
    }

    /**
     * Only used to look up the simple name of the enclosing class.
     */
    public static final class BarcodeV2NameLookup {
    }
}
