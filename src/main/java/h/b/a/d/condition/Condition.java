package h.b.a.d.condition;

import h.b.a.d.ConditionType;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Bearer class
 * You must use a subclass to fill a Condition
 */
public abstract class Condition extends HashMap<String, String> implements Serializable {

    /**
     * Conditions are HashMaps, so equality and hashing depend on the stored entries and not on the
     * type. Two distinct conditions holding equal data count as one in a set.
     */
    private static final String NAME = ConditionHolder.class.getEnclosingClass().getSimpleName();

    //the type of this condition
    public abstract ConditionType getType();

    //the key under which this condition is written in Json
    public abstract String getKeyName();

    //use this method to get a Json object allowing the user to authenticate
    public abstract JsonNode toAuthenticationJson();

    //use this method to get a Json object allowing the server to identify the user
    public abstract JsonNode toIdentifierJson();

    //use this method to get a Json object allowing the server to store the condition
    public abstract JsonNode toRegistrationJson();

    // Only used to look up the name of the enclosing class
    public static final class ConditionHolder {
    }
}
