/*
 * Holds a user profile that is stored in ObjectBox and passed between Android components as a
 * Parcelable. Static helpers wrap the Box for lookups by id, UUID, mail and verified flag, and for
 * put and remove. conditionsData and conditionsList go through converters both for storage and for
 * the parcel. Their getters return copies, so ProfileCursor writes a snapshot. Two profiles count
 * as equal when either their ids or their UUIDs match.
 */
package com.norvovia.arcanaccess.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.norvovia.arcanaccess.models.converters.EnumConditionsSetConverter;
import com.norvovia.arcanaccess.models.converters.JsonNodeConverter;

import app.data.model.ProfileEntityInfo;
import h.b.a.d.ConditionType;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.JsonNode;

import io.objectbox.annotation.Entity;
import io.objectbox.query.QueryBuilder;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import io.objectbox.Box;

@Entity
public class Profile implements Parcelable {

    public static final String TAG = Profile.class.getSimpleName();

    /**
     * Null before the first put; a parcel carries a null id as -1.
     */
    public Long id;

    public UUID uuid;

    public boolean verified;

    public String mail;

    public String firstName;

    public String lastName;

    public JsonNode conditionsData;

    public Set<ConditionType> conditionsList;

    /**
     * Counts profiles whose verified flag is true.
     */
    public static long countVerified(Box<Profile> box) {
        QueryBuilder<Profile> builder = box.query();

        builder.equal(ProfileEntityInfo.verifiedProperty, true);

        return builder.build().count();
    }

    /**
     * Direct lookup by id; the Box returns null when no profile has that id.
     */
    public static Profile findById(Box<Profile> box, Long id) {
        return box.get(id);
    }

    /**
     * Compares against the UUID's string form and returns the first match or null.
     */
    public static Profile findByUuid(Box<Profile> box, UUID uuid) {
        QueryBuilder<Profile> builder = box.query();

        builder.equal(ProfileEntityInfo.uuidProperty, uuid.toString());

        return builder.build().findFirst();
    }

    /**
     * Returns the first profile whose mail matches, or null.
     */
    public static Profile findByMail(Box<Profile> box, String mail) {
        QueryBuilder<Profile> builder = box.query();

        builder.equal(ProfileEntityInfo.mailProperty, mail);

        return builder.build().findFirst();
    }

    public static List<Profile> findAll(Box<Profile> box) {
        return box.getAll();
    }

    public static List<Profile> findVerified(Box<Profile> box) {
        QueryBuilder<Profile> builder = box.query();

        builder.equal(ProfileEntityInfo.verifiedProperty, true);

        return builder.build().find();
    }

    public static void put(Box<Profile> box, Profile profile) {
        box.put(profile);
    }

    public static void remove(Box<Profile> box, Profile profile) {
        box.remove(profile);
    }

    public Profile() {
    }

    /**
     * Returns a deep copy, so changes made by the caller or by ProfileCursor.put never reach the
     * held node. A Java null and a JSON null both give null, and a non-null value must be a JSON
     * object for the cast to succeed.
     */
    public ObjectNode getConditions() {
        return conditionsData != null && !conditionsData.isNull() ? (ObjectNode) conditionsData.deepCopy() : null;
    }

    /**
     * Returns a fresh HashSet, or null when the set is null or empty, so ProfileCursor.put writes
     * nothing for an empty set.
     */
    public Set<ConditionType> getConditionsListCopy() {
        return conditionsList == null || conditionsList.isEmpty() ? null : new HashSet<>(conditionsList);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null || Profile.class != obj.getClass()) {
            return false;
        } else {
            Profile other = (Profile) obj;
            // Either match is enough. A profile with id 5 and no uuid equals another with id 5 and
            // any uuid, and two unsaved profiles with the same UUID are equal too.
            if (this.id != null && this.id.equals(other.id) || this.uuid != null && this.uuid.equals(other.uuid)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the UUID when present, then the id, then identity.
        if(uuid != null) return 359 + 520 * uuid.hashCode();
        if(id != null) return id.hashCode();
        return super.hashCode();
    }

    @Override
    public String toString() {
        return "Profile{" +
                "id=" + id +
                ", uuid=" + uuid +
                ", verified=" + verified +
                ", mail='" + mail + '\'' +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", conditionsData=" + conditionsData +
                ", conditionsList=" + conditionsList +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null id is written as -1 and turned back into null by the Parcel constructor. uuid
        // must be set before parceling, and the order of the writes must match the reads there.
        dest.writeLong(id == null ? -1 : id);
        dest.writeString(uuid.toString());
        dest.writeByte((byte) (this.verified ? 1 : 0));
        dest.writeString(mail);
        dest.writeString(firstName);
        dest.writeString(lastName);
        // Conditions travel as the same strings the converters produce for the database.
        dest.writeString(new JsonNodeConverter().convertToDatabaseValue(conditionsData));
        dest.writeString(new EnumConditionsSetConverter().convertToDatabaseValue(conditionsList));
    }

    public Profile(Parcel in) {
        // Reads the fields in exactly the order writeToParcel wrote them.
        id = in.readLong();
        if(id == -1) id = null;
        this.uuid = UUID.fromString(in.readString());
        this.verified = in.readByte() == 1;
        this.mail = in.readString();
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.conditionsData = new JsonNodeConverter().convertToEntityProperty(in.readString());
        this.conditionsList = new EnumConditionsSetConverter().convertToEntityProperty(in.readString());
    }

    /**
     * Parcelable uses this to rebuild single profiles and arrays of them.
     */
    public static final Creator<Profile> CREATOR = new Creator<Profile>() {
        @Override
        public Profile createFromParcel(Parcel source) {
            return new Profile(source);
        }

        @Override
        public Profile[] newArray(int size) {
            return new Profile[size];
        }
    };
}
