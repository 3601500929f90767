/*
 * Maps each PermissionManager call onto the matching AndroidX ActivityCompat or ContextCompat
 * static helper, passing arguments through and returning the library result unchanged, with no
 * state kept. Callers such as DefaultMandatoryPermissionChecker take the interface, so a different
 * implementation can be supplied to them.
 */
package com.obsatro.telematics.commons.permissions;

import android.app.Activity;
import android.content.Context;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import org.apache.log4j.Logger;

/**
 * Default implementation of the permission manager. Implements the methods
 * defined in the interface, and defers functionality to the Android support library.
 */
public class DefaultPermissionManager implements PermissionManager {

    private static final Logger Log = Logger.getLogger(DefaultPermissionManager.class);

    @Override
    public void requestPermissions(final Activity activity, final String[] permissionsToRequest, final int requestNumber) {
        // The user's answer arrives later in the activity's onRequestPermissionsResult under the
        // same request code, not from this call.
        ActivityCompat.requestPermissions(activity, permissionsToRequest, requestNumber);
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(final Activity activity, final String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    @Override
    public int checkSelfPermission(final Context context, final String permission) {
        // Yields PERMISSION_GRANTED or PERMISSION_DENIED; DefaultMandatoryPermissionChecker tests
        // only for PERMISSION_DENIED.
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
