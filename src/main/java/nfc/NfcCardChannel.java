package nfc;

import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;

import com.github.devnied.emvnfccard.exception.CommunicationException;

import h.g.a.a.e.e_2;

import java.io.IOException;

public class NfcCardChannel implements h.g.a.a.d.c_2 {

    public static final String tag = Anchor.class.getEnclosingClass().getSimpleName();

    public final IsoDep isoDep;

    public NfcCardChannel(IsoDep isoDep) {
        this.isoDep = isoDep;
    }

    @Override
    public byte[] a() {
        if (isoDep.isConnected()) {
            if (NfcA.get(isoDep.getTag()) != null)
                return isoDep.getHistoricalBytes();
            if (NfcB.get(isoDep.getTag()) != null)
                return isoDep.getHiLayerResponse();
        }
        return null;
    }

    @Override
    public byte[] b(byte[] command) throws CommunicationException {
        h.h.a.c.e.s.c_2.i(command);
        byte[] response;

        try {
            response = isoDep.transceive(command);
        } catch (IOException e) {
            throw new CommunicationException(e.getMessage());
        }

        h.h.a.c.e.s.c_2.i(response);
        // Parse errors here are swallowed. The raw response is returned either way.
        try {
            e_2.h(response, 0);
            h.g.a.a.a.c_2.a(response);
        } catch (Exception e) {
            e.toString();
        }
        return response;
    }

    private final static class Anchor {
    }
}
