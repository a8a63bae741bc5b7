/* Stand-in for RxActivityResult's result (stubs/, see README). */
package com.petarmarijanovic.rxactivityresult;

import android.content.Intent;

public class ActivityResult {
    public final int requestCode;
    public final Intent data;

    public ActivityResult(int requestCode, Intent data) {
        this.requestCode = requestCode;
        this.data = data;
    }
}
