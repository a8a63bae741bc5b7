/* Stand-in for RxActivityResult's headless fragment (stubs/, see README): publishes each result. */
package com.petarmarijanovic.rxactivityresult;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import io.reactivex.subjects.PublishSubject;

public class RxActivityResultFragment extends Fragment {
    public static final String TAG = RxActivityResultFragment.class.getName();

    final PublishSubject<ActivityResult> results = PublishSubject.create();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is dropped, unlike the library's result, which keeps it, so a cancelled
        // request emits the same as a successful one.
        results.onNext(new ActivityResult(requestCode, data));
    }
}
