/*
 * Stand-in for RxActivityResult (stubs/, see README), which no registry serves: starts an intent
 * or an intent sender for a result through a headless fragment of the activity, and gives the
 * first result for that request as an RxJava 2 Maybe.
 */
package com.petarmarijanovic.rxactivityresult;

import android.content.Intent;
import android.content.IntentSender;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.reactivex.Maybe;

import java.util.concurrent.atomic.AtomicInteger;

public class RxActivityResult {
    private static final AtomicInteger requestCodes = new AtomicInteger();

    private final FragmentActivity activity;

    public RxActivityResult(FragmentActivity activity) {
        this.activity = activity;
    }

    public Maybe<ActivityResult> start(Intent intent) {
        RxActivityResultFragment fragment = fragment();
        int requestCode = requestCodes.incrementAndGet() & 0xffff;
        Maybe<ActivityResult> result = result(fragment, requestCode);
        fragment.startActivityForResult(intent, requestCode);
        return result;
    }

    public Maybe<ActivityResult> start(IntentSender intentSender) throws IntentSender.SendIntentException {
        RxActivityResultFragment fragment = fragment();
        int requestCode = requestCodes.incrementAndGet() & 0xffff;
        Maybe<ActivityResult> result = result(fragment, requestCode);
        fragment.startIntentSenderForResult(intentSender, requestCode, null, 0, 0, 0, null);
        return result;
    }

    private static Maybe<ActivityResult> result(RxActivityResultFragment fragment, int requestCode) {
        Maybe<ActivityResult> result = fragment.results.filter(r -> r.requestCode == requestCode).firstElement().cache();
        result.subscribe(r -> { }, e -> { });
        return result;
    }

    private RxActivityResultFragment fragment() {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        RxActivityResultFragment fragment =
                (RxActivityResultFragment) fragmentManager.findFragmentByTag(RxActivityResultFragment.TAG);
        if (fragment == null) {
            fragment = new RxActivityResultFragment();
            fragmentManager.beginTransaction().add(fragment, RxActivityResultFragment.TAG).commitNow();
        }
        return fragment;
    }
}
