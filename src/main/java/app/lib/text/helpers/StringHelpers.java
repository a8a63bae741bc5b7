package app.lib.text.helpers;

/**
 * Builds display strings piece by piece.
 */
public final class StringHelpers {

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    /** Appends the value and then the separator, and gives the whole string. */
    public static String appendAndBuild(StringBuilder builder, String value, String separator) {
        // The separator also comes after the last value: starting from "x", the value "a" and
        // separator ", " give "xa, ". The builder itself keeps the appended text.
        return builder.append(value).append(separator).toString();
    }
}
