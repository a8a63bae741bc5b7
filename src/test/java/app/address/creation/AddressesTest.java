/*
 * Drives the address screens under Robolectric: ProgressViewActivity hosts the three-step
 * AddressFormFragment, values are typed into its views, and the next menu item moves between
 * steps. Results are checked in the local Address box and in Api.server's addresses, kept by
 * profile uuid and then by address uuid. Other tests run FetchAddressService by hand against a
 * shadowed Geocoder and the fused location shadow, and feed CreateAddressForProfileService local
 * broadcasts. Waits go through Api.idleUntil, since saves and lookups finish after the click that
 * starts them.
 */
package app.address.creation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.location.ShadowFusedLocationProviderClient;
import com.norvovia.arcanaccess.R;
import com.norvovia.arcanaccess.activities.HomeActivity;
import com.norvovia.arcanaccess.activities.ProgressViewActivity;
import com.norvovia.arcanaccess.application.MyApp;
import com.norvovia.arcanaccess.models.Address;
import com.norvovia.arcanaccess.models.Profile;
import com.norvovia.arcanaccess.services.CreateAddressForProfileService;
import com.norvovia.arcanaccess.services.FetchAddressService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import app.api.endpoints.AddressApi;
import com.fasterxml.jackson.databind.JsonNode;
import io.objectbox.Box;
import testing.Api;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Each test gets the app, its address box and a profile from start; progress is the activity last
 * opened, and it is what next and the menu clicks act on.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressesTest {
    private MyApp app;
    private Box<Address> addresses;
    private Profile profile;
    private ProgressViewActivity progress;

    /**
     * Api.start runs first; the box comes from the store MyApp built at launch, and
     * Api.onDevice(true) supplies the profile the addresses are made for.
     */
    @Before
    public void start() throws Exception {
        Api.start();
        app = (MyApp) RuntimeEnvironment.getApplication();
        addresses = app.boxStore.boxFor(Address.class);
        profile = Api.onDevice(true);
    }

    /**
     * Waits until the activity has a step, then casts it; the cast fails if the intent opens some
     * other first step.
     */
    private AddressFormFragment open(Intent intent) {
        progress = Robolectric.buildActivity(ProgressViewActivity.class, intent).setup().get();
        Api.idleUntil(() -> progress.getStep() != null);
        return (AddressFormFragment) progress.getStep();
    }

    /**
     * Uses the intent HomeActivity builds for this profile's form, so the tests open the form as
     * the home screen would.
     */
    private Intent form() {
        return Robolectric.setupActivity(HomeActivity.class).addressForm(profile);
    }

    private static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    private static CharSequence error(View root, int id) {
        return ((TextView) root.findViewById(id)).getError();
    }

    /** Next, then waits for the step to show its view. */
    private void next(AddressFormFragment form, int step) {
        // Clicks the menu item rather than calling the fragment, so the activity's own handling
        // runs.
        shadowOf(progress).clickMenuItem(R.id.action_next);
        // Waits for the view too, since the tests read form.getView() for the new step right after
        // this returns.
        Api.idleUntil(() -> form.getCurrentStep() == step && form.getView() != null);
    }

    private void identity(AddressFormFragment form, String name, String phone) {
        type(form.getView(), R.id.nameInput, name);
        // The country is set before the number is typed, so the carrier number is taken against
        // the FR code.
        form.formBinder.phoneInput.setCountryForNameCode("FR");
        type(form.getView(), R.id.editText_carrierNumber, phone);
    }

    private void location(AddressFormFragment form, String line1, String zip, String city) {
        type(form.getView(), R.id.locationAddress, line1);
        type(form.getView(), R.id.locationZipCode, zip);
        type(form.getView(), R.id.locationCity, city);
        form.countryPicker.setCountryForNameCode("FR");
    }

    @Test
    public void aCompanyThenAnIndividualAddressAreSaved() {
        AddressFormFragment form = open(form());
        // The default checkbox is hidden on this first form, yet the address saved from it comes
        // out default.
        assertEquals(View.GONE, form.getView().findViewById(R.id.defaultAddress).getVisibility());
        form.formBinder.professionalButton.performClick();
        assertEquals(View.VISIBLE, progress.findViewById(R.id.companyLayout).getVisibility());
        identity(form, "Ann Lee", "612345678");
        type(form.getView(), R.id.legalStructureInput, "SAS");
        type(form.getView(), R.id.companyNameInput, "Acme");
        type(form.getView(), R.id.vatNumberInput, "FR123");
        next(form, 2);
        location(form, "1 Main St", "75001", "Paris");
        next(form, 3);
        assertEquals("France", ((TextView) form.getView().findViewById(R.id.country)).getText().toString());
        // The third next saves and finishes the activity, so the wait is on isFinishing rather
        // than on a step.
        shadowOf(progress).clickMenuItem(R.id.action_next);
        Api.idleUntil(progress::isFinishing);

        // Index 0 is the company, saved first.
        Address company = Address.findAllForProfile(addresses, profile).get(0);
        assertNotNull(company.uuid);
        assertTrue(company.defaultAddress);
        assertEquals(Address.AddressType.COMPANY, company.type);
        // Checks the server copy too, found by profile uuid and then by the local address's uuid.
        assertEquals("Acme", Api.server.addresses.get(profile.uuid).get(company.uuid).get("company_name").asText());

        form = open(form().putExtra("action", "chooseAnotherAddress"));
        // Opened with the chooseAnotherAddress action, the second form shows the default checkbox.
        assertEquals(View.VISIBLE, form.getView().findViewById(R.id.defaultAddress).getVisibility());
        // An empty phone passes the first step, where "12" fails in the next test.
        identity(form, "Bob", "");
        next(form, 2);
        location(form, "2 High St", "69001", "Lyon");
        next(form, 3);
        shadowOf(progress).clickMenuItem(R.id.action_next);
        Api.idleUntil(progress::isFinishing);
        Address individual = Address.findAllForProfile(addresses, profile).get(1);
        assertEquals(Address.AddressType.INDIVIDUAL, individual.type);
        // Left unchecked, so the company stays the default.
        assertFalse(individual.defaultAddress);
        // The result carries the local id, not the uuid.
        assertEquals((long) individual.id, shadowOf(progress).getResultIntent().getLongExtra("address_id", 0));
        assertEquals(Activity.RESULT_OK, shadowOf(progress).getResultCode());
        // listed back as a sync reads them, each keeps its type
        for (JsonNode listed : Api.call((l, e) -> AddressApi.getAddress(app.getAuthToken(profile.id), l, e)).answer.get("addresses")) {
            // Ids from the server are uuid strings, so the company is matched by its uuid, and
            // every other listed address must read back as individual.
            assertEquals(listed.get("id").asText().equals(company.uuid.toString()) ? Address.AddressType.COMPANY : Address.AddressType.INDIVIDUAL,
                    Address.fromJsonNodeForProfile(listed, profile).type);
        }
    }

    @Test
    public void eachFieldRuleRefusesItsField() {
        AddressFormFragment form = open(form());
        View step1 = form.getView();
        form.formBinder.professionalButton.performClick();
        identity(form, "", "12");
        // Fifteen characters against a limit of 10; the VAT number below has 21 against a limit of
        // 20.
        type(step1, R.id.legalStructureInput, "Société anonyme");
        type(step1, R.id.vatNumberInput, "FR0123456789012345678");
        // Clicked directly, not through next, because the step must stay at 1.
        shadowOf(progress).clickMenuItem(R.id.action_next);
        assertEquals(app.getString(R.string.error_field_required), error(step1, R.id.nameInput));
        assertEquals(app.getString(R.string.error_invalid_phone_number), error(step1, R.id.editText_carrierNumber));
        assertEquals(app.getString(R.string.error_max_length, 10), error(step1, R.id.legalStructureInput));
        assertEquals(app.getString(R.string.error_field_required), error(step1, R.id.companyNameInput));
        assertEquals(app.getString(R.string.error_max_length, 20), error(step1, R.id.vatNumberInput));
        assertEquals(1, form.getCurrentStep());

        // Fixed values: "SA" has 2 characters and "FR01" has 4, within the limits of 10 and 20.
        identity(form, "Ann", "");
        type(step1, R.id.legalStructureInput, "SA");
        type(step1, R.id.companyNameInput, "Acme");
        type(step1, R.id.vatNumberInput, "FR01");
        next(form, 2);
        View step2 = form.getView();
        // A new char array holds 256 zero chars, and each is replaced by 'a', giving 256
        // characters, one over the 255 limit.
        type(step2, R.id.locationAdditional, new String(new char[256]).replace('\0', 'a'));
        shadowOf(progress).clickMenuItem(R.id.action_next);
        // The address line and zip are still empty here, so they fail as required and as an
        // invalid zip.
        assertEquals(app.getString(R.string.error_field_required), error(step2, R.id.locationAddress));
        assertEquals(app.getString(R.string.error_max_length, 255), error(step2, R.id.locationAdditional));
        assertEquals(app.getString(R.string.error_invalid_zip_code), error(step2, R.id.locationZipCode));
        assertEquals(app.getString(R.string.error_max_length, 100), error(step2, R.id.locationCity));

        location(form, "1 Main St", "75001", "Paris");
        type(step2, R.id.locationAdditional, "Bat. B");
        // validateAddressForm checks step two without moving on, so single values can be tried one
        // by one: a twelve-character zip fails.
        assertTrue(form.validateAddressForm());
        type(step2, R.id.locationZipCode, "750010000000");
        assertFalse(form.validateAddressForm());
    }

    /**
     * Saves on the server first with the profile's token, takes the returned address_id as the
     * uuid, then stores the address locally through putWithDefaultCheck.
     */
    private Address saved(String name, boolean isDefault) {
        Address address = new Address();
        address.name = name;
        address.addressLine1 = "1 Main St";
        address.defaultAddress = isDefault;
        JsonNode remote = Api.call((l, e) -> AddressApi.saveAddress(app.getAuthToken(profile.id), address, l, e)).answer;
        address.uuid = UUID.fromString(remote.get("address_id").asText());
        address.profile.setTarget(profile);
        Address.putWithDefaultCheck(addresses, address);
        return address;
    }

    /**
     * objectId is the local id; the editing flag opens the form on an existing address.
     */
    private Intent editing(Address address) {
        return form().putExtra("objectId", (long) address.id).putExtra("CreateAddressControllerIsEditing", true);
    }

    /**
     * The confirmation's neutral button is the one that confirms; idling the main looper runs what
     * the click posted.
     */
    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anAddressIsEditedAndDeletedButNotTheDefaultOne() throws Exception {
        Address home = saved("Home", true);
        Address work = saved("Work", false);

        AddressFormFragment form = open(editing(home));
        // Home is the default and Work exists, so the delete is refused with a message and nothing
        // is removed.
        form.getView().findViewById(R.id.deleteAddressButton).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.AddressEdition_cannotDeleteDefaultWhenOther), message.getText().toString());
        assertNotNull(Address.findById(addresses, home.id));

        form = open(editing(work));
        type(form.getView(), R.id.nameInput, "Office");
        next(form, 2);
        location(form, "3 Low St", "13001", "Marseille");
        next(form, 3);
        assertEquals(app.getString(R.string.AddressRecap_checkInformationsEdit),
                ((TextView) form.getView().findViewById(R.id.addressRecap_description)).getText().toString());
        shadowOf(progress).clickMenuItem(R.id.action_next);
        Api.idleUntil(progress::isFinishing);
        assertEquals("Office", Api.server.addresses.get(profile.uuid).get(work.uuid).get("name").asText());

        // the local copy goes once the server confirms; a refused delete keeps it
        form = open(editing(work));
        // Removed on the server only, so the delete request is refused there.
        Api.server.addresses.get(profile.uuid).remove(work.uuid);
        form.getView().findViewById(R.id.deleteAddressButton).performClick();
        Dialog asked = ShadowDialog.getLatestDialog();
        confirm();
        // The refusal shows a new dialog in place of the confirmation, so waiting for it means the
        // answer has come back.
        Api.idleUntil(() -> ShadowDialog.getLatestDialog() != asked);
        assertNotNull(Address.findById(addresses, work.id));

        Address other = saved("Other", false);
        form = open(editing(other));
        form.getView().findViewById(R.id.deleteAddressButton).performClick();
        confirm();
        Api.idleUntil(progress::isFinishing);
        // Other is not the default, so it goes once confirmed.
        assertNull(Address.findById(addresses, other.id));

        // another profile's only address goes, though this profile keeps two
        profile = Api.onDevice(true);
        Address only = saved("Only", true);
        open(editing(only)).getView().findViewById(R.id.deleteAddressButton).performClick();
        confirm();
        Api.idleUntil(progress::isFinishing);
        assertNull(Address.findById(addresses, only.id));
    }

    /** Plays the device's geocoder: it answers the address a test set. */
    @Implements(Geocoder.class)
    public static class Place {
        static List<android.location.Address> found;

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<android.location.Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return found;
        }
    }

    @Test
    @Config(shadows = Place.class)
    public void theLocationFillsTheFormOrToastsNoAddress() throws InterruptedException {
        // Location permissions are granted first so the geolocate button goes on to start the
        // lookup.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        AddressFormFragment form = open(form());
        identity(form, "Ann", "");
        next(form, 2);

        android.location.Address found = new android.location.Address(Locale.FRANCE);
        found.setSubThoroughfare("12");
        found.setThoroughfare("Rue de Rivoli");
        found.setPostalCode("75004");
        found.setLocality("Paris");
        found.setCountryCode("FR");
        Place.found = Collections.singletonList(found);
        ShadowFusedLocationProviderClient.location = new Location("fused");
        // Two rounds: the first has a location and fills the form; the location is then cleared,
        // so the second finds none and toasts no_address_found.
        for (int i = 0; i < 2; i++) {
            while (shadowOf(app).getNextStartedService() != null) ;
            // The click only records the started service under Robolectric, so the next lines take
            // its intent and run the service by hand.
            form.getView().findViewById(R.id.geolocate).performClick();
            Intent fetch = shadowOf(app).getNextStartedService();
            assertEquals(FetchAddressService.class.getName(), fetch.getComponent().getClassName());
            Robolectric.buildService(FetchAddressService.class, fetch).create().startCommand(0, 1);
            // Idling delivers the service's result to the form's receiver on the main thread.
            shadowOf(Looper.getMainLooper()).idle();
            ShadowFusedLocationProviderClient.location = null;
        }
        // Built as subThoroughfare, a space, then thoroughfare: "12" and "Rue de Rivoli".
        assertEquals("12 Rue de Rivoli", form.addressLine1Input.getText().toString());
        assertEquals("75004", form.zipCodeInput.getText().toString());
        assertEquals("FR", form.address.countryCode);
        assertEquals(app.getString(R.string.no_address_found), ShadowToast.getTextOfLatestToast());

        // a result sent from another thread, as the service's binder answers, reaches the form on the main thread
        // (the platform's send, where Robolectric's shadow calls onReceiveResult on the sender's thread)
        int toasts = ShadowToast.shownToastCount();
        // Shadow.directlyOn runs the platform's send rather than the shadow's, from a new thread.
        Thread sender = new Thread(() -> Shadow.directlyOn(form.locationReceiver, ResultReceiver.class, "send",
                ReflectionHelpers.ClassParameter.from(int.class, 0), ReflectionHelpers.ClassParameter.from(Bundle.class, new Bundle())));
        sender.start();
        // join makes sure the send has posted before the looper is idled.
        sender.join();
        shadowOf(Looper.getMainLooper()).idle();
        // The empty Bundle brings exactly one more toast.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    @Test
    @Config(shadows = Place.class)
    public void twoLookupsAnswerEachCallerOnce() {
        // An empty geocoder answer, so each lookup sends a result with no address in it.
        Place.found = Collections.emptyList();
        ShadowFusedLocationProviderClient.location = new Location("fused");
        // One counter per caller; each must end at 1, not 0 or 2.
        int[] answers = {0, 0};
        FetchAddressService fetch = Robolectric.setupService(FetchAddressService.class);
        for (int i = 0; i < 2; i++) {
            // A copy of i for the anonymous receiver, which can only capture an effectively final
            // local.
            int caller = i;
            // both started before the first lookup ends
            fetch.onStartCommand(new Intent().putExtra("locationReceiver", new ResultReceiver(null) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    answers[caller]++;
                }
            }), 0, i + 1);
        }
        // Both start ids, 1 and 2, are in flight before this idle runs either lookup to its end.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowFusedLocationProviderClient.location = null;
        assertEquals(1, answers[0]);
        assertEquals(1, answers[1]);
    }

    @Test
    public void pushedAddressesAreSentOnceTheirProfileIsSignedIn() {
        // The first service recorded is the one MyApp.onCreate started; the test runs it with that
        // same intent.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CreateAddressForProfileService.class.getName(), started.getComponent().getClassName());
        CreateAddressForProfileService service = Robolectric.buildService(CreateAddressForProfileService.class, started).create().startCommand(0, 1).get();
        Address pushed = new Address();
        pushed.name = "Ann";
        pushed.addressLine1 = "1 Main St";
        pushed.profile.setTarget(profile);
        List<Address> others = new java.util.ArrayList<>();
        // Four more, for i from 2 to 5, none with a uuid.
        for (int i = 2; i < 6; i++) {
            Address other = new Address();
            other.name = "Ann";
            other.addressLine1 = i + " Main St";
            other.profile.setTarget(profile);
            others.add(other);
        }
        // Already has a uuid, so it is not held: pushed plus the four others make the five pending
        // below.
        Address known = new Address();
        known.uuid = UUID.randomUUID();
        known.profile.setTarget(profile);
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(app);
        // Two broadcasts, each with a HashSet extra; what is held for one profile adds up across
        // them.
        broadcasts.sendBroadcast(new Intent("push_new_address").putExtra("address", new HashSet<>(List.of(pushed, known))));
        broadcasts.sendBroadcast(new Intent("push_new_address").putExtra("address", new HashSet<>(others)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, service.pendingAddresses.get(profile.id).size());
        // the home screen made again starts no second service, which would drop what this one holds
        Robolectric.buildActivity(HomeActivity.class).setup().recreate();
        for (Intent again; (again = shadowOf(app).getNextStartedService()) != null; ) {
            assertNotEquals(CreateAddressForProfileService.class.getName(), again.getComponent().getClassName());
        }
        // a second start keeps what the first one holds
        service.onStartCommand(started, 0, 2);
        assertEquals(5, service.pendingAddresses.get(profile.id).size());

        // Another profile's id leaves this profile's addresses waiting.
        broadcasts.sendBroadcast(new Intent("profile_authenticated").putExtra("profile_id", (long) profile.id + 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, service.pendingAddresses.get(profile.id).size());

        broadcasts.sendBroadcast(new Intent("profile_authenticated").putExtra("profile_id", (long) profile.id));
        // five addresses sent 200 ms apart: the main thread is not the one that waits
        long received = System.nanoTime();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(System.nanoTime() - received < 500_000_000L);
        // Done when every address has a uuid and the profile's entry is gone from
        // pendingAddresses.
        Api.idleUntil(() -> others.stream().allMatch(other -> other.uuid != null) && pushed.uuid != null
                && service.pendingAddresses.get(profile.id) == null);
        assertTrue(Api.server.addresses.get(profile.uuid).containsKey(pushed.uuid));
        assertEquals(5, Address.countForProfile(addresses, profile));
        Address first = Address.findDefaultForProfile(addresses, profile);
        // Only checks that the default is one of the five, not which one.
        assertTrue(pushed.equals(first) || others.contains(first));
    }
}
