/*
 * Answers reverse-geocoding requests. Each start queues the ResultReceiver passed as
 * "locationReceiver", asks the fused location client whether a location is available, takes the
 * last known location, and looks up one address for it with Geocoder. Every path ends in
 * deliverResult with code 0: the bundle holds the Address under "locationResultDataKey", or is
 * empty on any failure. Callers are answered first-in-first-out, and the service stops itself once
 * none is waiting. The Task listeners run on the main-thread executor, the same thread
 * onStartCommand uses.
 */
package com.norvovia.arcanaccess.services;

import android.app.Service;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;

import com.google.android.gms.location.LocationAvailability;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;

public class FetchAddressService extends Service {

    public static final String TAG = FetchAddressServiceTag.class.getEnclosingClass().getSimpleName();

    /**
     * Holds the receiver answered most recently; every delivery overwrites it.
     */
    public ResultReceiver resultReceiver;

    /**
     * The receivers of the lookups not answered yet, in the order they were started.
     */
    public final Queue<ResultReceiver> waitingReceivers = new LinkedList<>();

    /**
     * Each call consumes exactly one queued receiver, so every lookup path must call this exactly
     * once.
     */
    public final void deliverResult(final int operationType, final Address address) {
        final Bundle b = new Bundle();
        if (address != null) {
            b.putParcelable("locationResultDataKey", address);
        }

        // Each lookup answers the caller that has waited longest.
        resultReceiver = waitingReceivers.poll();
        resultReceiver.send(operationType, b);
        if (waitingReceivers.isEmpty()) {
            // Stopping only when the queue is empty keeps overlapping lookups alive. For example,
            // starts A then B queue two receivers; the first result goes to A and the service
            // keeps running; the second goes to B and stops it.
            stopSelf();
        }
    }

    /**
     * Only asks for the last known location when availability reports a signal; otherwise it
     * answers with an empty result at once.
     */
    public void requestLocation(final FusedLocationProviderClient locationClient, final LocationAvailability locationAvailability) {
        // Verify there is a signal
        if (locationAvailability.isLocationAvailable()) {
            // Get the location
            final Task<Location> locationTask = locationClient.getLastLocation(
            );

            // A listener for failure and one for success make sure each lookup delivers exactly
            // once, whichever way the task completes.
            locationTask.addOnFailureListener(
                TaskExecutors.MAIN_THREAD,
                exception -> deliverResult(0, null)
            );

            locationTask.addOnSuccessListener(
                TaskExecutors.MAIN_THREAD,
                location -> {
                    // Get address from latitude + longitude
                    final Geocoder geocoder = new Geocoder(this, Locale.getDefault());
                    List<Address> locations;

                    try {
                        // Asks for at most one address. A null location from getLastLocation
                        // throws here, inside the try, and still ends in an empty result.
                        locations = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                        if (locations == null || locations.isEmpty()) {
                            deliverResult(0, null);
                        } else {
                            deliverResult(0, locations.get(0));
                        }
                    } catch (final Exception exception) {
                        exception.getMessage();
                        deliverResult(0, null);
                    }
                }
            );
        } else {
            deliverResult(0, null);
        }
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    @Override public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // A null intent, as on a sticky restart, queues no receiver and starts no lookup, so the
        // queue and the lookups stay in step.
        if (intent == null) {
            return super.onStartCommand(null, flags, startId);
        }

        // The receiver is queued before any lookup starts, so the synchronous no-Geocoder branch
        // below finds it.
        waitingReceivers.add(intent.getParcelableExtra("locationReceiver"));

        // Check whether Geocoder works on the device
        final FusedLocationProviderClient locationClient = new FusedLocationProviderClient(this);

        // Without a Geocoder backend no address can be resolved, so the caller gets an empty
        // result immediately.
        if (!Geocoder.isPresent()) {
            // Error : no geocoder
            deliverResult(0, null);
        } else {
            // Verify if there is a signal
            final Task<LocationAvailability> locationAvailabilityTask = locationClient.getLocationAvailability(
            );

            locationAvailabilityTask.addOnFailureListener(
                TaskExecutors.MAIN_THREAD,
                exception -> deliverResult(0, null)
            );

            locationAvailabilityTask.addOnSuccessListener(
                TaskExecutors.MAIN_THREAD,
                locationAvailability -> requestLocation(locationClient, locationAvailability)
            );
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /** Nested marker class whose enclosing class gives {@link #TAG}. */
    public static final class FetchAddressServiceTag { }
}
