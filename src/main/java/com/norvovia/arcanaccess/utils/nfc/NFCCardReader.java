/*
 * Reads an EMV payment card from an NFC discovery intent and returns the parsed EmvCard. The Tag
 * is taken from the intent and opened as IsoDep. It is then wrapped in an NfcCardChannel and
 * handed, with a DefaultTerminalImpl and a config, to an EmvTemplate that carries out the card
 * dialogue. Each call connects the tag itself and closes it again. A missing tag, or a tag without
 * IsoDep, is reported through one of the two nested checked exceptions.
 */
package com.norvovia.arcanaccess.utils.nfc;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;

import com.github.devnied.emvnfccard.iso7816emv.impl.DefaultTerminalImpl;

import nfc.NfcCardChannel;
import nfc.NfcHelper;

import com.github.devnied.emvnfccard.model.EmvCard;
import com.github.devnied.emvnfccard.parser.EmvTemplate;

import java.io.IOException;

public class NFCCardReader {

    /**
     * Simple name of the class that encloses the empty marker class.
     */
    public static final String TAG = NFCCardReaderTag.class.getEnclosingClass().getSimpleName();
    public NfcHelper reader;

    public NFCCardReader(Activity activity) {
        reader = new NfcHelper(activity);
    }

    /**
     * Delegates unchanged; the broader throws clause lets a caller catch all three failure types
     * in one place.
     */
    public EmvCard readCard(Intent intent) throws Exception {
        return readCardFromIntent(intent);
    }

    public EmvCard readCardFromIntent(Intent intent) throws IOException, WrongIntentException, WrongTagTech {
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag == null) {
            throw new WrongIntentException("No TAG in intent");
        }
        IsoDep idCard = IsoDep.get(tag);
        if (idCard == null) {
            throw new WrongTagTech();
        }

        try {

            idCard.connect();

            EmvTemplate.Config config = EmvTemplate.Config();
            // Turns off the template's transaction reading, so only the card details are read.
            config.readTransactions = false;

            /* read the card over the connected IsoDep channel */
            NfcCardChannel simpleCardChannel = new NfcCardChannel(idCard);
            DefaultTerminalImpl terminal = new DefaultTerminalImpl();
            EmvTemplate template = EmvTemplate.Builder().setProvider(simpleCardChannel).setTerminal(terminal).setConfig(config).build();
            EmvCard card = template.readEmvCard();
            return card;
        } finally {
            // Runs whether connect or the read returns or throws, so the tag is released before
            // the next read.
            idCard.close();
        }
    }

    public static class WrongIntentException extends Exception {
        public WrongIntentException(String message) {
            super(message);
        }
    }

    public static class WrongTagTech extends Exception {
        public WrongTagTech() {
            super("IsoDep was not enumerated in getTechList()");
        }
    }

    /**
     * Empty nested class whose enclosing class gives the TAG name.
     */
    static final class NFCCardReaderTag {
    }
}
