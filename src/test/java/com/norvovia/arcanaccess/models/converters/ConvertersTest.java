/*
 * Checks the ObjectBox property converters one by one. Each turns an entity value into a stored
 * value and back, and the checks cover null, unknown and malformed input. The string converters
 * run both with no keystore provider and with a fake AndroidKeyStore installed. The @After step
 * removes that provider so a later test starts without it.
 */
package com.norvovia.arcanaccess.models.converters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.norvovia.arcanaccess.models.Address;
import com.norvovia.arcanaccess.models.CardModel;

import app.model.JsonValidator;

import h.b.a.d.ConditionType;

import java.security.Security;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.UUID;

import org.junit.After;
import org.junit.Test;
import testing.FakeAndroidKeyStore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConvertersTest {
    @After
    public void removeKeystore() {
        // Undoes FakeAndroidKeyStore.install. Removing a provider that was never added does
        // nothing, so this is harmless after tests that don't install it.
        Security.removeProvider("AndroidKeyStore");
    }

    @Test
    public void roundTripsWithNullAndUnknownValues() throws Exception {
        UUID uuid = UUID.randomUUID();
        UUIDConverter uuids = new UUIDConverter();
        assertEquals(uuid, uuids.convertToEntityProperty(uuids.convertToDatabaseValue(uuid)));
        // Null maps to null in both directions here and in most converters below.
        assertNull(uuids.convertToDatabaseValue(null));
        assertNull(uuids.convertToEntityProperty(null));

        AddressTypeConverter types = new AddressTypeConverter();
        assertEquals(Address.AddressType.COMPANY, types.convertToEntityProperty(types.convertToDatabaseValue(Address.AddressType.COMPANY)));
        // An unknown address type name reads as null.
        assertNull(types.convertToEntityProperty("shop"));
        assertNull(types.convertToDatabaseValue(null));

        BrandConverter brands = new BrandConverter();
        assertEquals(CardModel.Brand.VISA, brands.convertToEntityProperty(brands.convertToDatabaseValue(CardModel.Brand.VISA)));
        // Unlike address types, an unknown or null brand reads as OTHER, never null.
        assertEquals(CardModel.Brand.OTHER, brands.convertToEntityProperty("amex"));
        assertEquals(CardModel.Brand.OTHER, brands.convertToEntityProperty(null));

        PhoneNumberConverter phones = new PhoneNumberConverter();
        // A national French number is parsed with region FR, so it gains the country code.
        Phonenumber.PhoneNumber number = PhoneNumberUtil.getInstance().parse("01 42 68 53 00", "FR");
        assertEquals("+33142685300", phones.convertToDatabaseValue(number));
        assertEquals(number, phones.convertToEntityProperty("+33142685300"));
        // A stored string without a leading country code can't be parsed without a region and
        // reads as null; an empty string does too.
        assertNull(phones.convertToEntityProperty("0142685300"));
        assertNull(phones.convertToEntityProperty(""));
        assertNull(phones.convertToDatabaseValue(null));

        JsonNodeConverter json = new JsonNodeConverter();
        assertEquals(JsonValidator.objectMapper.readTree("{\"a\":[1,true]}"),
                json.convertToEntityProperty(json.convertToDatabaseValue(JsonValidator.objectMapper.readTree("{\"a\":[1,true]}"))));
        // Malformed JSON reads as null instead of throwing.
        assertNull(json.convertToEntityProperty("{not json"));
        assertNull(json.convertToDatabaseValue(null));

        EnumConditionsSetConverter conditions = new EnumConditionsSetConverter();
        EnumSet<ConditionType> set = EnumSet.of(ConditionType.BIOMETRIC, ConditionType.GOOGLE_ACCOUNT);
        assertEquals(set, conditions.convertToEntityProperty(conditions.convertToDatabaseValue(set)));
        // a code reads as its type; an unknown name reads as null in the set
        assertEquals(new HashSet<>(Arrays.asList(ConditionType.FIDO2, null)), conditions.convertToEntityProperty("FIDO2,SMS"));
        assertEquals(EnumSet.of(ConditionType.FINGERPRINT), conditions.convertToEntityProperty("FP"));
        // saved again, an unknown name is left out
        assertEquals("FIDO2", conditions.convertToDatabaseValue(conditions.convertToEntityProperty("FIDO2,SMS")));
        // A set whose only member is unknown saves as null, the same as the empty set on the next
        // line.
        assertNull(conditions.convertToDatabaseValue(conditions.convertToEntityProperty("SMS")));
        assertNull(conditions.convertToDatabaseValue(EnumSet.noneOf(ConditionType.class)));
        assertNull(conditions.convertToEntityProperty(null));
    }

    @Test
    public void plainValuesReadBackAndUndecryptableOnesReadAsNull() {
        DoNotEncryptAnymoreStringConverter strings = new DoNotEncryptAnymoreStringConverter();
        assertEquals("Paris", strings.convertToEntityProperty(strings.convertToDatabaseValue("Paris")));
        // A plain value that itself begins with "!" still reads back unchanged.
        assertEquals("!Paris", strings.convertToEntityProperty(strings.convertToDatabaseValue("!Paris")));
        // no device keystore here: the encrypted form can't be read, and a new value is kept plain
        assertNull(strings.convertToEntityProperty("!aXY=!Y2lwaGVy"));
        assertEquals("secret", new EncryptedStringConverter().convertToDatabaseValue("secret"));
    }

    @Test
    public void encryptedValuesAreDecryptedWithTheKeystoreKey() {
        // Registers a fake AndroidKeyStore provider so EncryptedStringConverter finds a key to
        // encrypt with.
        FakeAndroidKeyStore.install();
        EncryptedStringConverter strings = new EncryptedStringConverter();
        String stored = strings.convertToDatabaseValue("secret");
        assertTrue(stored.startsWith("!"));
        assertEquals("secret", strings.convertToEntityProperty(stored));
        // The DoNotEncryptAnymore converter still decrypts values that were stored encrypted.
        assertEquals("secret", new DoNotEncryptAnymoreStringConverter().convertToEntityProperty(stored));
        // The stored form is "!x!y", so split gives an empty first part, then x, then y.
        // Rebuilding it as "!x!x" puts x where y was, and that reads as null rather than throwing.
        String[] parts = stored.split("!");
        assertNull(strings.convertToEntityProperty("!" + parts[1] + "!" + parts[1]));
    }
}
