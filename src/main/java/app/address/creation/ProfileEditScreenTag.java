/*
 * Empty class with no members, state or behavior of its own.
 */
package app.address.creation;

public final class ProfileEditScreenTag {
}
