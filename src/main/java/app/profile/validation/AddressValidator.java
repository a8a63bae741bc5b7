package app.profile.validation;

import com.norvovia.arcanaccess.models.Address;

import java.io.Serializable;

/**
 * Validation helpers for an address.
 */
public class AddressValidator
		implements Serializable {
	/**
	 * Held as given; the static checks below never read it.
	 */
	public Address address;

	public AddressValidator(Address address) {
		this.address = address;
	}

	/**
	 * Check that a string is present, not empty and at most maxLength characters long.
	 */
	public static boolean isRequiredValid(String string, int maxLength) {
		// Null is checked first so isEmpty and length are never called on a missing string; a
		// string of exactly maxLength passes.
		return string != null && !string.isEmpty() && string.length() <= maxLength;
	}

	/**
	 * Check that a string is missing, empty or at most maxLength characters long.
	 */
	public static boolean isOptionalValid(String string, int maxLength) {
		// Null and empty both pass here, so this accepts an absent optional field while still
		// capping its length when a value is given.
		return string == null || string.isEmpty() || string.length() <= maxLength;
	}
}
