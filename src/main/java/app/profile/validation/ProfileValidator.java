package app.profile.validation;

import android.util.Patterns;

import com.norvovia.arcanaccess.models.Profile;

/**
 * Validator for a profile.
 */
public class ProfileValidator {
	public Profile profile;

	public ProfileValidator(Profile profile) {
		this.profile = profile;
	}

	/**
	 * Check if email address is valid.
	 * @return True if email is valid, false otherwise.
	 */
	public boolean isEmailValid() {
		// A missing mail is rejected here because the pattern matcher cannot take null.
		if (profile.mail == null)
			return false;

		// The whole string must match, so surrounding spaces or trailing text make the address
		// invalid.
		return Patterns.EMAIL_ADDRESS
				.matcher(profile.mail)
				.matches();
	}


}
