/*
 * Adapts an Android IsoDep tag to the EMV card library's provider interface. The library sends its
 * APDUs through transceive and reads the card's answer-to-reset bytes through getAt.
 */
package nfc;

import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;

import com.github.devnied.emvnfccard.enums.SwEnum;
import com.github.devnied.emvnfccard.exception.CommunicationException;
import com.github.devnied.emvnfccard.parser.IProvider;

import com.github.devnied.emvnfccard.utils.TlvUtil;

import java.io.IOException;

public class NfcCardChannel implements IProvider {

    public static final String tag = Anchor.class.getEnclosingClass().getSimpleName();

    public final IsoDep isoDep;

    public NfcCardChannel(IsoDep isoDep) {
        this.isoDep = isoDep;
    }

    @Override
    public byte[] getAt() {
        // Returns the historical bytes for type A tags and the higher-layer response for type B; a
        // tag that is disconnected or of neither type yields null.
        if (isoDep.isConnected()) {
            if (NfcA.get(isoDep.getTag()) != null)
                return isoDep.getHistoricalBytes();
            if (NfcB.get(isoDep.getTag()) != null)
                return isoDep.getHiLayerResponse();
        }
        return null;
    }

    @Override
    public byte[] transceive(byte[] command) throws CommunicationException {
        byte[] response;

        try {
            response = isoDep.transceive(command);
        } catch (IOException e) {
            // Only the message is kept: the library sees a CommunicationException in place of the
            // IOException.
            throw new CommunicationException(e.getMessage());
        }

        // Parsing the status word is a side step: any exception here is swallowed, and the raw
        // response is returned unchanged.
        try {
            TlvUtil.prettyPrintAPDUResponse(response, 0);
            SwEnum.getSW(response);
        } catch (Exception e) {
            e.toString();
        }
        return response;
    }

    private final static class Anchor {
    }
}
