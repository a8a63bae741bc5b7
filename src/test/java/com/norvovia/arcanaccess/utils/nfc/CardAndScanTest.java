/*
 * Tests the card and scanning helpers under Robolectric. A shadowed IsoDep plays a scripted
 * contactless card so NFCCardReader can be checked on its card number, expiry and historical
 * bytes, and on the errors it raises for bad intents. NfcHelper's support and enabled checks are
 * compared with the faked adapter and package state. CameraSourcePreview's surface sizing and
 * start handshake are checked, as is the hand-off from a barcode detection in ScanActivity to the
 * next activity.
 */
package com.norvovia.arcanaccess.utils.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.github.devnied.emvnfccard.model.EmvCard;
import com.google.android.gms.common.images.Size;
import com.google.android.gms.vision.barcode.Barcode;
import com.norvovia.arcanaccess.activities.ScanActivity;
import com.norvovia.arcanaccess.views.CameraSourcePreview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBasicTagTechnology;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import app.shared.core.widget.CameraSource;
import barcode.BarcodeContextHolder;
import barcode.BarcodeScanner;
import nfc.NfcHelper;

import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CardAndScanTest {

    /** Plays a contactless payment card: each command is answered by the first scripted prefix it starts with. */
    @Implements(IsoDep.class)
    public static class ScriptedCard extends ShadowBasicTagTechnology {
        /**
         * Insertion order matters: the LinkedHashMap is searched from the top, so the first
         * matching prefix answers the command.
         */
        static final Map<String, String> script = new LinkedHashMap<>();

        static {
            script.put("00A404000E325041592E5359532E4444463031",
                    "6F2552A1101304A22AA6D88941B28346FD767F9666EA06379C3E2E93CE402E9077E801C81F2E5D");
            script.put("00A4040007A0000000041010", "6F222A0143484EEE11978802157DF8EDCBCBD66458CD37155D60AC");
            script.put("80A8", "770A82021980940408010100" + "9000");
            script.put("00B2010C", "70255713" + "5413330089010012D25122010000000000000F" + "5A085413330089010012" + "5F2403251231" + "9000");
        }

        @Implementation
        protected byte[] transceive(byte[] command) {
            // Each command is turned into upper-case hex, two digits per byte, so it can be
            // compared with the script keys as a string.
            StringBuilder hex = new StringBuilder();
            for (byte b : command) hex.append(String.format("%02X", b));
            for (Map.Entry<String, String> answer : script.entrySet()) {
                if (hex.toString().startsWith(answer.getKey())) return bytes(answer.getValue());
            }
            // Any command with no matching prefix gets this fixed status reply, so the reader sees
            // a refusal instead of an exception.
            return bytes("6A82");
        }
    }

    /**
     * Turns a hex string into bytes, two characters per byte; an odd final character is dropped
     * because the length is halved with integer division.
     */
    private static byte[] bytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return bytes;
    }

    /**
     * Builds a Tag through the hidden createMockTag factory, with a fixed id and one extras bundle
     * for each technology code passed in.
     */
    private static Tag tag(int... techs) {
        Bundle isoDep = new Bundle();
        isoDep.putByteArray("histbytes", bytes("8073C021C0"));
        Bundle nfcA = new Bundle();
        nfcA.putShort("sak", (short) 0x20);
        nfcA.putByteArray("atqa", bytes("0400"));
        Bundle[] extras = new Bundle[techs.length];
        // Technology code 3 gets the bundle that holds "histbytes", and every other code gets the
        // sak/atqa bundle; this is how the expected getAt value reaches the reader.
        for (int i = 0; i < techs.length; i++) extras[i] = techs[i] == 3 ? isoDep : nfcA;
        return ReflectionHelpers.callStaticMethod(Tag.class, "createMockTag", ClassParameter.from(byte[].class, bytes("01020304")),
                ClassParameter.from(int[].class, techs), ClassParameter.from(Bundle[].class, extras), ClassParameter.from(long.class, 0L));
    }

    @Test
    @Config(shadows = ScriptedCard.class)
    public void aCardIsReadToItsNumberAndExpiry() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        NFCCardReader reader = new NFCCardReader(activity);
        // With tag(1, 3) the reader reaches the shadowed transceive and reads the scripted
        // answers; the expiry is checked only to year and month.
        EmvCard card = reader.readCard(new Intent().putExtra(NfcAdapter.EXTRA_TAG, tag(1, 3)));
        assertEquals("5413330089010012", card.getCardNumber());
        assertEquals("2025-12", new SimpleDateFormat("yyyy-MM").format(card.getExpireDate()));
        assertEquals("8073C021C0", card.getAt());

        // An intent without EXTRA_TAG must raise WrongIntentException, and a tag that lacks code 3
        // must raise WrongTagTech, so no card is ever read from either.
        assertThrows(NFCCardReader.WrongIntentException.class, () -> reader.readCard(new Intent()));
        assertThrows(NFCCardReader.WrongTagTech.class, () -> reader.readCard(new Intent().putExtra(NfcAdapter.EXTRA_TAG, tag(1))));
    }

    @Test
    public void nfcIsThereAndOnOnlyWhenTheDeviceSaysSo() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // With no NFC hardware both checks must be false, even though the enabled state was never
        // set.
        ShadowNfcAdapter.setNfcHardwareExists(false);
        assertFalse(NfcHelper.isNfcSupported(activity));
        assertFalse(NfcHelper.isNfcEnabled(activity));
        ShadowNfcAdapter.setNfcHardwareExists(true);
        // Support needs the hardware flag and FEATURE_NFC together, while the enabled check then
        // follows only the adapter's own enabled flag.
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        assertTrue(NfcHelper.isNfcSupported(activity));
        shadowOf(NfcAdapter.getDefaultAdapter(activity)).setEnabled(false);
        assertFalse(NfcHelper.isNfcEnabled(activity));
        shadowOf(NfcAdapter.getDefaultAdapter(activity)).setEnabled(true);
        assertTrue(NfcHelper.isNfcEnabled(activity));
    }

    @Test
    public void thePreviewFitsItsSurfaceAndStartsOnceAskedAndReady() throws Exception {
        CameraSourcePreview preview = new CameraSourcePreview(RuntimeEnvironment.getApplication(), null);
        // With no camera source set, a 1080×1920 layout gives a 1440-wide surface centred
        // horizontally: (1080 − 1440) / 2 = −180.
        preview.onLayout(true, 0, 0, 1080, 1920);
        View surface = preview.getChildAt(0);
        assertEquals(1440, surface.getWidth());
        assertEquals(-180, surface.getLeft());

        CameraSource source = new CameraSource(null);
        source.previewSize = new Size(1920, 1080);
        preview.cameraSource = source;
        // Once a 1920×1080 preview size is known, the same layout gives a surface that fills the
        // 1080×1920 bounds exactly.
        preview.onLayout(true, 0, 0, 1080, 1920);
        assertEquals(1080, surface.getWidth());
        assertEquals(1920, surface.getHeight());

        // Asking to start is not enough while the surface is missing, so no camera is opened yet.
        preview.startRequested = true;
        preview.startIfReady();
        assertEquals(null, source.camera);
        // Creating the surface completes the handshake: the processing thread starts and the
        // pending start request is cleared.
        preview.new SurfaceCallback().surfaceCreated(null);
        assertTrue(source.processingThread.isAlive());
        assertFalse(preview.startRequested);
        // Releasing the source must stop its processing thread; the join waits up to 5 seconds
        // before the final check.
        source.release();
        source.processingThread.join(5000);
        assertFalse(source.processingThread.isAlive());
    }

    @Test
    public void aDetectionReachesTheHostAndOpensModeThree() {
        ScanActivity scan = Robolectric.setupActivity(ScanActivity.class);
        Barcode code = new Barcode();
        // The raw value holds a leading field and two UUIDs separated by pipes, and it is passed
        // on unchanged in the next intent.
        code.rawValue = "2|0b4e3c7a-1f3d-4e8f-9a0b-2c3d4e5f6a7b|1c2d3e4f-5a6b-4c7d-8e9f-0a1b2c3d4e5f";
        new BarcodeContextHolder(scan).create(code).onNewItem(1, code);
        // The detection is handed to the main looper, so it must be idled before the started
        // activity can be read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(scan).getNextStartedActivity();
        assertEquals(3, opened.getIntExtra("progressViewMode", -1));
        assertEquals(code.rawValue, opened.getStringExtra("barcodeObjectDetected"));
        assertTrue(scan.isFinishing());

        // Building a BarcodeScanner on the plain test application is expected to fail with a
        // RuntimeException.
        assertThrows(RuntimeException.class, () -> new BarcodeScanner(RuntimeEnvironment.getApplication()));
    }
}
