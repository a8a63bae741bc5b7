/*
 * Receives the outcome of SyncProfileService for ProfileFormFragment. When the result arrives, it
 * reloads the fragment's profile from the box. It saves the token and expiry to the application
 * only if the reloaded profile has both a first and a last name. It then always dismisses the
 * loading dialog and runs the callback, whatever the result code.
 */
package app.address.creation;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.norvovia.arcanaccess.application.MyApp;
import com.norvovia.arcanaccess.models.Profile;

import app.dialog.Dialogs;

public class ProfileSyncResultReceiver extends ResultReceiver {

	public final String token, validUntil;
	public final ProfileFormFragment fragment;
	public final Dialogs loadingDialog;
	public final Runnable callback;

	public ProfileSyncResultReceiver(final ProfileFormFragment fragment,
	                                 final Handler handler,
	                                 final String token,
	                                 final String validUntil,
	                                 final Dialogs loadingDialog,
	                                 final Runnable callback) {
		super(handler);
		this.fragment = fragment;
		this.token = token;
		this.validUntil = validUntil;
		this.loadingDialog = loadingDialog;
		this.callback = callback;
	}

	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
		fragment.profile = Profile.findById(fragment.profileRepository, fragment.profile.id); // Reload the profile from the database
		// For example, a reloaded profile with a first name but a null last name keeps the flow
		// moving, but its token is not saved.
		if(!((fragment.profile.firstName==null)||(fragment.profile.lastName==null)))
			((MyApp) fragment.getActivity().getApplication()).saveAuthToken(fragment.profile.id, token, validUntil);

		loadingDialog.dialog.dismiss();
		callback.run();
	}
}
