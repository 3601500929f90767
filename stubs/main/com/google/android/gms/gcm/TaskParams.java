/*
 * Stand-in for the Google Play services task parameters: the extras of a scheduled task.
 */
package com.google.android.gms.gcm;

import android.os.Bundle;

public class TaskParams {

    private Bundle extras;

    public Bundle getExtras() {
        return extras;
    }
}
