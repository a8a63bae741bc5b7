/*
 * Tests Profile persistence and Parcel transfer. Profiles are stored and found by id, uuid and
 * mail, counted and listed by their verified flag, and the conditions JSON and condition set are
 * checked to survive storage and parcelling. The static helper builds an unsaved profile with a
 * random uuid and is reused by the other model tests in this package.
 */
package com.norvovia.arcanaccess.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import app.model.JsonValidator;

import h.b.a.d.ConditionType;

import io.objectbox.Box;

import java.util.EnumSet;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Built per test instance, so profiles from one test don't show up in another's counts.
     */
    private final Box<Profile> box = MyObjectBox.builder().build().boxFor(Profile.class);

    /**
     * Package-private so AddressTest and CardModelTest can share it; it does not store the
     * profile.
     */
    static Profile profile(String mail, boolean verified) {
        Profile profile = new Profile();
        profile.uuid = UUID.randomUUID();
        profile.mail = mail;
        profile.verified = verified;
        return profile;
    }

    @Test
    public void profilesAreKeptAndFound() throws Exception {
        Profile ann = profile("ann@example.com", true);
        ann.firstName = "Ann";
        // The conditions JSON and the EnumSet go through property converters on put and come back
        // equal on read.
        ann.conditionsData = JsonValidator.objectMapper.readTree("{\"rsa_certificate\":\"key\"}");
        ann.conditionsList = EnumSet.of(ConditionType.RSA_CERTIFICATE, ConditionType.FIDO2);
        Profile bob = profile("bob@example.com", false);
        Profile.put(box, ann);
        Profile.put(box, bob);

        Profile found = Profile.findById(box, ann.id);
        assertEquals("Ann", found.firstName);
        assertEquals(ann.uuid, found.uuid);
        assertEquals("key", found.getConditions().get("rsa_certificate").asText());
        assertEquals(EnumSet.of(ConditionType.RSA_CERTIFICATE, ConditionType.FIDO2), found.conditionsList);
        assertEquals(bob.id, Profile.findByUuid(box, bob.uuid).id);
        assertEquals(ann.id, Profile.findByMail(box, "ann@example.com").id);
        // An unknown mail gives null rather than an exception.
        assertNull(Profile.findByMail(box, "nobody@example.com"));
        assertEquals(2, Profile.findAll(box).size());
        assertEquals(1, Profile.countVerified(box));
        // Only the first profile is verified at this point.
        assertEquals(ann, Profile.findVerified(box).get(0));

        bob.verified = true;
        // Putting the same object again updates it by its id: the verified count rises while the
        // total stays at two.
        Profile.put(box, bob);
        assertEquals(2, Profile.countVerified(box));
        assertEquals(2, Profile.findAll(box).size());

        Profile.remove(box, ann);
        assertNull(Profile.findById(box, ann.id));
        assertEquals(1, Profile.findAll(box).size());
    }

    @Test
    public void emptyConditionsAreNotStored() throws Exception {
        Profile ann = profile("ann@example.com", false);
        // A JSON null node and an empty set are both stored as nothing and read back as null
        // fields.
        ann.conditionsData = JsonValidator.objectMapper.readTree("null");
        ann.conditionsList = EnumSet.noneOf(ConditionType.class);
        Profile.put(box, ann);
        Profile found = Profile.findById(box, ann.id);
        assertNull(found.conditionsData);
        assertNull(found.conditionsList);
        assertFalse(found.verified);
    }

    @Test
    public void parcelRoundTrip() throws Exception {
        Profile ann = profile("ann@example.com", true);
        ann.lastName = "Lee";
        ann.conditionsData = JsonValidator.objectMapper.readTree("{\"fido2\":\"handle\"}");
        ann.conditionsList = EnumSet.of(ConditionType.FIDO2);
        Parcel parcel = Parcel.obtain();
        ann.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Profile copy = Profile.CREATOR.createFromParcel(parcel);
        // The profile was never stored, so its id is null and the copy's is too.
        assertNull(copy.id);
        assertEquals(ann.uuid, copy.uuid);
        assertTrue(copy.verified);
        assertEquals("Lee", copy.lastName);
        assertEquals(ann.conditionsData, copy.conditionsData);
        assertEquals(ann.conditionsList, copy.conditionsList);
    }
}
