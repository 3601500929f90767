package com.obsatro.telematics.commons.permissions;

import android.app.Activity;
import android.content.Context;

/**
 * Defines methods for handling permissions.
 * <p>For example, the {@link com.obsatro.telematics.commons.permissions.DefaultPermissionManager}
 * implements the methods defined in the interface, and defers functionality to the Android support
 * library. The custom implementation can be useful if the specific methods of the
 * {@link com.obsatro.telematics.commons.permissions.PermissionManager} should be verified,
 * or if the functionality should be overridden.</p>
 */
public interface PermissionManager {

    /**
     * Requests that the user allow the specified permissions.
     *
     * @param activity           the activity.
     * @param permissionsToGrant the permissions that should be granted.
     * @param requestCode        the caller can specify any request code.
     */
    void requestPermissions(final Activity activity, final String[] permissionsToGrant,
                            final int requestCode);

    /**
     * Gets whether the permission should show the rationale.
     *
     * @param activity   the activity.
     * @param permission the permission.
     * @return whether the permission should show the rationale.
     */
    boolean shouldShowRequestPermissionRationale(final Activity activity,
                                                 final String permission);

    /**
     * Gets whether the given permission was granted to the given context.
     *
     * @param context    the context.
     * @param permission the permission.
     * @return whether the permission is granted.
     */
    int checkSelfPermission(final Context context, final String permission);
}
