/*
 * Lists the stored profiles, each row verified or not verified, or shows the add-and-sync empty
 * state when none is stored. Tapping a profile opens a menu of flows. Every flow but plain sign-in
 * goes through whenSignedIn, which runs the flow at once when MyApp holds a token for the
 * profile's id and otherwise starts AuthenticateActivity for a result first. Push intents reach
 * handleAction at creation and through onNewIntent. The local broadcast reaches it only between
 * onResume and onPause.
 */
package com.norvovia.arcanaccess.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.norvovia.arcanaccess.R;
import com.norvovia.arcanaccess.application.MyApp;
import com.norvovia.arcanaccess.models.Address;
import com.norvovia.arcanaccess.models.Profile;
import com.norvovia.arcanaccess.services.RefreshTokenService;
import com.petarmarijanovic.rxactivityresult.RxActivityResult;

import app.delivery.pickup.ProfileNameDialogFragment;
import app.dialog.Dialogs;
import app.ui.UiHelpers;
import app.ui.binding.AddButtonBinding;
import app.ui.binding.AddSyncBinding;
import app.ui.binding.BottomNavBinding;
import app.ui.binding.ImageTextBinding;
import app.ui.binding.ListBinding;
import app.ui.binding.SyncButtonBinding;
import io.objectbox.Box;

import java.util.List;

/**
 * The launcher: the stored profiles, or the empty state when there are none, and the flows that
 * open from them. It handles the push messages' intents (action notificationProfileVerified or
 * notificationResetProfile) and their local broadcast profile_verified_HomeActivity.
 */
public class HomeActivity extends AppCompatActivity {

    public BottomNavBinding binding;
    public ListBinding profilesList;
    /**
     * Shown only when no profile is stored; its add button starts progress mode 0 and its sync
     * button the scanner.
     */
    public AddSyncBinding emptyState;
    public Box<Profile> profileBox;

    /**
     * Registered in onResume and removed in onPause, so broadcasts sent while the activity is
     * paused are missed. The showProfiles call in onResume catches up on any verification missed
     * then.
     */
    public final BroadcastReceiver verifiedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleAction(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        binding = new BottomNavBinding(findViewById(R.id.root), findViewById(R.id.content),
                findViewById(R.id.container), findViewById(R.id.navigation));
        profilesList = new ListBinding(findViewById(R.id.profilesList), findViewById(R.id.list));
        emptyState = new AddSyncBinding(findViewById(R.id.noDevice), findViewById(R.id.imgEmptyDevice),
                AddButtonBinding.bind(findViewById(R.id.addSection)), SyncButtonBinding.bind(findViewById(R.id.syncSection)),
                findViewById(R.id.explanationSection));
        // Same starter as the menu's add item: progress mode 0, a new profile.
        emptyState.addSection.addButton.setOnClickListener(v -> UiHelpers.startProgressInMode(this, 0));
        emptyState.syncSection.syncButton.setOnClickListener(v -> UiHelpers.startActivity(this, ScanActivity.class));
        // The adapter holds Profile objects, so the tapped row's item is cast back to its profile.
        profilesList.list.setOnItemClickListener((parent, view, position, id) ->
                showProfileActions((Profile) parent.getItemAtPosition(position)));

        // Opened before handleAction below, because a verified action reloads the list from this
        // box.
        profileBox = ((MyApp) getApplication()).boxStore.boxFor(Profile.class);
        // Token refresh is started each time the activity is created.
        RefreshTokenService.startRefresh(this);
        // The launching intent may itself carry a push action.
        handleAction(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleAction(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(verifiedReceiver,
                new IntentFilter("profile_verified_HomeActivity"));
        // The list is rebuilt on each resume, so profiles added or verified in other screens
        // appear on return.
        showProfiles();
    }

    @Override
    protected void onPause() {
        // Unregistered before super.onPause, the mirror of the registration in onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(verifiedReceiver);
        super.onPause();
    }

    /** A verified profile shows again as verified; a reset opens the conditions flow with its token. */
    public void handleAction(Intent intent) {
        // An intent without the action extra, such as a plain launch, matches neither case and
        // changes nothing; equals on the constant is false for null.
        String action = intent.getStringExtra("action");
        if ("notificationProfileVerified".equals(action)) {
            showProfiles();
        } else if ("notificationResetProfile".equals(action)) {
            UiHelpers.startProgressWithAuthToken(this, intent.getParcelableExtra("profile"), intent.getStringExtra("token"));
        }
    }

    public void showProfiles() {
        List<Profile> profiles = Profile.findAll(profileBox);
        // Exactly one of the two is visible: with zero profiles the empty state shows and the list
        // hides, otherwise the reverse.
        emptyState.noDevice.setVisibility(profiles.isEmpty() ? View.VISIBLE : View.GONE);
        profilesList.rootView.setVisibility(profiles.isEmpty() ? View.GONE : View.VISIBLE);
        // A new adapter is made on each call. Its resource 0 is never inflated, because getView
        // inflates cell_profile itself.
        profilesList.list.setAdapter(new ArrayAdapter<Profile>(this, 0, profiles) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // convertView is not reused, so each row is inflated anew.
                View cell = LayoutInflater.from(getContext()).inflate(R.layout.cell_profile, parent, false);
                ImageTextBinding row = new ImageTextBinding((RelativeLayout) cell, cell.findViewById(R.id.image),
                        cell.findViewById(R.id.firstText), cell.findViewById(R.id.secondText), cell.findViewById(R.id.layoutText));
                Profile profile = getItem(position);
                row.firstText.setText(profile.mail);
                row.secondText.setText(profile.verified ? R.string.Home_verified : R.string.Home_notVerified);
                row.image.setImageResource(profile.verified ? R.drawable.profile_verified : R.drawable.profile_not_verified);
                return cell;
            }
        });
    }

    /** The flows a profile opens; those that need its token sign it in first. */
    public void showProfileActions(Profile profile) {
        // The order of this array fixes the which indexes below: 0 sign in, 1 conditions, 2 names,
        // 3 add address, 4 edit address, and any other index payments.
        CharSequence[] actions = {getString(R.string.Home_signIn), getString(R.string.Home_editConditions),
                getString(R.string.Home_changeNames), getString(R.string.Home_addAddress), getString(R.string.Home_editAddress),
                getString(R.string.Home_payments)};
        new Dialogs.BaseDialogBuilder(this).setCancelable().setItems(actions, -1, (dialog, which) -> {
            dialog.dismiss();
            if (which == 0) {
                // Plain sign-in is started directly, with no result, since it needs no token
                // first.
                startActivity(authentication(profile));
            } else if (which == 1) {
                whenSignedIn(profile, () -> UiHelpers.startProgressWithProfile(this, profile));
            } else if (which == 2) {
                whenSignedIn(profile, () -> changeNames(profile));
            } else if (which == 3) {
                whenSignedIn(profile, () -> startActivity(addressForm(profile)));
            } else if (which == 4) {
                whenSignedIn(profile, () -> chooseAddress(profile));
            } else {
                // The id is passed as a long so ListPaymentsActivity can read it with
                // getLongExtra.
                whenSignedIn(profile, () -> startActivity(new Intent(this, ListPaymentsActivity.class).putExtra("profile_id", (long) profile.id)));
            }
        }).show();
    }

    /** The profile's names in a dialog; the names that the server keeps are stored. */
    public void changeNames(Profile profile) {
        ProfileNameDialogFragment dialog = new ProfileNameDialogFragment();
        dialog.profile = profile;
        dialog.listener = new ProfileNameDialogFragment.ProfileNameListener() {
            @Override
            public void onNamesEntered(String firstName, String lastName) {
                profile.firstName = firstName;
                profile.lastName = lastName;
                // The names are written to the profile and stored, then the list is redrawn.
                Profile.put(profileBox, profile);
                showProfiles();
            }

            // Cancelling leaves the profile unchanged.
            @Override
            public void cancel() {
            }
        };
        dialog.show(getSupportFragmentManager(), "profile_name");
    }

    /** Progress mode 2: a new address for the profile. */
    public Intent addressForm(Profile profile) {
        return new Intent(this, ProgressViewActivity.class).putExtra("progressViewMode", 2).putExtra("profile", profile);
    }

    /** The profile's addresses to choose one to edit, or delete. */
    public void chooseAddress(Profile profile) {
        // Reads this profile's addresses from the Address box of the same store.
        List<Address> addresses = Address.findAllForProfile(((MyApp) getApplication()).boxStore.boxFor(Address.class), profile);
        CharSequence[] names = new CharSequence[addresses.size()];
        for (int i = 0; i < names.length; i++) {
            // Each entry reads as the name, a comma and the first address line, so a name Home
            // with line Main Street shows as "Home, Main Street".
            names[i] = addresses.get(i).name + ", " + addresses.get(i).addressLine1;
        }
        new Dialogs.BaseDialogBuilder(this).setCancelable().setItems(names, -1, (dialog, which) -> {
            dialog.dismiss();
            // The chosen index picks the address. Its id is sent as objectId with the editing
            // flag, on top of the same progress mode 2 intent used for a new address.
            startActivity(addressForm(profile).putExtra("objectId", (long) addresses.get(which).id)
                    .putExtra("CreateAddressControllerIsEditing", true));
        }).show();
    }

    /**
     * Carries the mail and the UUID string that AuthenticateActivity needs to find the profile or
     * rebuild it.
     */
    public Intent authentication(Profile profile) {
        Intent intent = new Intent(this, AuthenticateActivity.class);
        intent.putExtra("profile_mail", profile.mail);
        intent.putExtra("profile_uuid", profile.uuid.toString());
        return intent;
    }

    /** Runs the flow at once when the profile has a token, or once it is signed in. */
    public void whenSignedIn(Profile profile, Runnable flow) {
        // A null token means the profile must sign in before the flow runs.
        if (((MyApp) getApplication()).getAuthToken(profile.id) != null) {
            flow.run();
            return;
        }
        // activity_for_result makes AuthenticateActivity return profile_id. A cancelled sign-in or
        // one that fails returns no such data, so the flow does not run.
        new RxActivityResult(this).start(authentication(profile).putExtra("activity_for_result", true))
                .subscribe(result -> {
                    if (result.data != null && result.data.hasExtra("profile_id")) {
                        flow.run();
                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts the same new-profile flow as the empty state's add button.
        if (item.getItemId() == R.id.action_add_profile) {
            UiHelpers.startProgressInMode(this, 0);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
