/*
 * Exercises the Address model against an ObjectBox store under Robolectric. It covers storing a
 * profile's addresses under the default-address rule, querying and removing them, mapping them
 * from the form JSON and the server JSON and back, and passing them through a Parcel. JUnit builds
 * a new instance for every test method, so each test gets its own store and a profile written in
 * @Before. Every address made by the helper points at that profile, so a query by profile sees
 * only the addresses the test adds.
 */
package com.norvovia.arcanaccess.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import app.model.JsonValidator;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import io.objectbox.Box;
import io.objectbox.BoxStore;

import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {
    /**
     * Built per test instance; the box and the profile below both belong to this test only.
     */
    private final BoxStore store = MyObjectBox.builder().build();
    private final Box<Address> box = store.boxFor(Address.class);
    private final Profile profile = ProfileTest.profile("ann@example.com", true);

    @Before
    public void storeProfile() {
        // Storing the profile first gives the address relations a target id and gives
        // countForProfile and findAllForProfile something to match on.
        Profile.put(store.boxFor(Profile.class), profile);
    }

    /**
     * Builds an unsaved address. isDefault is only a request; putWithDefaultCheck decides whether
     * the flag survives, as the test below shows.
     */
    private Address address(String name, boolean isDefault) {
        Address address = new Address();
        address.name = name;
        address.profile.setTarget(profile);
        address.defaultAddress = isDefault;
        return address;
    }

    @Test
    public void addressesOfAProfileAreKeptWithOneDefault() {
        Address home = address("Home", false);
        Address.putWithDefaultCheck(box, home);
        // the first address of a profile becomes its default
        assertTrue(Address.findById(box, home.id).defaultAddress);

        Address work = address("Work", false);
        // The second address asks for nothing and stays non-default. The third asks to be default,
        // so after its check it is the profile's only default and the first address loses its
        // flag.
        Address.putWithDefaultCheck(box, work);
        Address shop = address("Shop", true);
        Address.putWithDefaultCheck(box, shop);

        assertEquals(3, Address.countForProfile(box, profile));
        assertEquals(shop.id, Address.findDefaultForProfile(box, profile).id);
        assertFalse(Address.findById(box, home.id).defaultAddress);
        List<Address> all = Address.findAllForProfile(box, profile);
        // The profile's list puts the default address first.
        assertEquals("Shop", all.get(0).name);
        assertEquals(3, all.size());
        // An address read back from the box resolves its to-one relation to the stored profile.
        assertEquals(profile.mail, Address.findById(box, work.id).getProfile().mail);

        // a default that is not alone stays; another one goes
        assertThrows(RuntimeException.class, () -> Address.removeSafely(box, shop));
        Address.removeSafely(box, work);
        assertNull(Address.findById(box, work.id));

        // A second profile's address checks that removing by profile deletes only the given
        // profile's addresses: the other profile's count stays at one.
        Profile other = ProfileTest.profile("bob@example.com", false);
        Profile.put(store.boxFor(Profile.class), other);
        // It has no name, and it is the other profile's first address, so the check makes it that
        // profile's default.
        Address elsewhere = new Address();
        elsewhere.profile.setTarget(other);
        Address.putWithDefaultCheck(box, elsewhere);
        Address.removeAllForProfile(box, profile);
        assertEquals(0, Address.countForProfile(box, profile));
        assertTrue(Address.findAllForProfile(box, profile).isEmpty());
        assertEquals(1, Address.countForProfile(box, other));
    }

    @Test
    public void addressesWithoutADefaultAProfileOrACompany() {
        // stored without the default check, no address of the profile is its default
        Address home = address("Home", false);
        box.put(home);
        List<Address> all = Address.findAllForProfile(box, profile);
        assertEquals(1, all.size());
        // The list still returns the address even though the profile has no default.
        assertEquals(home.id, all.get(0).id);

        Address unsetA = new Address();
        unsetA.name = "A";
        Address unsetB = new Address();
        unsetB.name = "B";
        // Two unsaved addresses whose names differ are not equal.
        assertFalse(unsetA.equals(unsetB));

        Address company = address("Acme", false);
        company.setType(Address.AddressType.COMPANY);
        company.companyName = "Acme";
        company.setStatus("SAS");
        company.setVatNumber("FR123");
        // Switched back to INDIVIDUAL after status and VAT were set as a company, the JSON carries
        // neither key.
        company.setType(Address.AddressType.INDIVIDUAL);
        JsonNode json = company.toJsonNode();
        assertFalse(json.has("status"));
        assertFalse(json.has("vat"));
    }

    @Test
    public void jsonForms() throws Exception {
        // The form shape uses camelCase keys such as address1, postalCode, locality and
        // countryCode.
        ObjectNode geocoded = (ObjectNode) JsonValidator.objectMapper.readTree("{\"name\":\"Ann\",\"address1\":\"1 Main St\","
                + "\"postalCode\":\"75001\",\"locality\":\"Paris\",\"countryCode\":\"FR\",\"phoneNumber\":\"+33 1 42 68 53 00\","
                + "\"companyName\":\"Acme\"}");
        // fromJsonNode maps address1 to addressLine1 and locality to city, leaves an absent second
        // line null, and with a companyName present the type reads as COMPANY.
        Address fromForm = Address.fromJsonNode(geocoded);
        assertEquals("1 Main St", fromForm.addressLine1);
        assertNull(fromForm.addressLine2);
        assertEquals("Paris", fromForm.city);
        assertEquals(Address.AddressType.COMPANY, fromForm.type);
        // The spaced phone number from the form is written under phone_number in international
        // form, with no spaces.
        assertEquals("+33142685300", fromForm.toJsonNode().get("phone_number").asText());

        UUID uuid = UUID.randomUUID();
        // The server shape uses snake_case keys, a lowercase type string and a UUID id, and sends
        // explicit nulls for empty lines and phone.
        JsonNode server = JsonValidator.objectMapper.readTree("{\"id\":\"" + uuid + "\",\"type\":\"individual\","
                + "\"default_address\":true,\"name\":\"Ann\",\"address\":\"1 Main St\",\"address_line_2\":null,"
                + "\"address_line_3\":null,\"zip_code\":\"75001\",\"city\":\"Paris\",\"country_code\":\"FR\","
                + "\"phone_number\":null,\"company_name\":\"Ignored\"}");
        // The profile is attached as given. For an individual type, company_name from the server
        // is not kept.
        Address fromServer = Address.fromJsonNodeForProfile(server, profile);
        assertEquals(uuid, fromServer.uuid);
        assertEquals(Address.AddressType.INDIVIDUAL, fromServer.type);
        assertTrue(fromServer.defaultAddress);
        assertNull(fromServer.companyName);
        assertEquals(profile, fromServer.getProfile());

        // Fields that came in as null are left out of the output instead of being written as null.
        JsonNode json = fromServer.toJsonNode();
        assertTrue(json.get("default_address").asBoolean());
        assertEquals("75001", json.get("zip_code").asText());
        assertFalse(json.has("address_line_2"));
        assertFalse(json.has("phone_number"));
    }

    @Test
    public void parcelRoundTrip() throws Exception {
        Address address = Address.fromJsonNode((ObjectNode) JsonValidator.objectMapper.readTree(
                "{\"name\":\"Ann\",\"address1\":\"1 Main St\",\"phoneNumber\":\"+33 1 42 68 53 00\",\"companyName\":\"Acme\"}"));
        address.profile.setTarget(profile);
        // It is the profile's only address, so the check makes it the default, which the copy must
        // carry.
        Address.putWithDefaultCheck(box, address);
        Parcel parcel = Parcel.obtain();
        address.writeToParcel(parcel, 0);
        // The parcel is rewound before reading; otherwise the read would start after the written
        // data.
        parcel.setDataPosition(0);
        Address copy = Address.CREATOR.createFromParcel(parcel);
        assertEquals(address.id, copy.id);
        // The profile relation travels as its target id, not as a whole profile.
        assertEquals(profile.id.longValue(), copy.profile.getTargetId());
        assertEquals(address.phoneNumber, copy.phoneNumber);
        assertEquals(Address.AddressType.COMPANY, copy.type);
        assertEquals("Acme", copy.companyName);
        assertTrue(copy.defaultAddress);
    }
}
