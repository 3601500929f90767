package com.obsatro.telematics.commons.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;

import org.apache.log4j.Logger;

/**
 * The default class for checking if a specific mandatory permission is granted or revoked.
 */
public class DefaultMandatoryPermissionChecker implements MandatoryPermissionChecker {

    private static final Logger Log = Logger.getLogger(DefaultMandatoryPermissionChecker.class);

    private final PermissionManager permissionManager;

    /**
     * Constructs the default mandatory permission checker.
     *
     * @param permissionManager the permission manager is used to interface internal Android
     *                          permission checking logic.
     */
    public DefaultMandatoryPermissionChecker(final PermissionManager permissionManager) {
        this.permissionManager = permissionManager;
    }

    @Override
    public void ensurePermissionsGranted(final Activity activity,
                                         final MandatoryPermissionRevokedHandler revokedHandler,
                                         final String... permissions) {
        // Check if the mandatory permission was granted.
        for (final String permission : permissions) {
            // The check runs against the application context rather than the activity. Only
            // PERMISSION_DENIED counts as revoked, and any other result is treated as granted.
            final int permissionCheckResult = permissionManager
                    .checkSelfPermission(activity.getApplicationContext(), permission);
            // Only the first denied permission reaches the handler, and the handler is called at
            // most once per call. An empty permissions array never calls it.
            if (permissionCheckResult == PackageManager.PERMISSION_DENIED) {
                // The permission was revoked.
                revokedHandler.handleMandatoryPermissionRevoked(activity);
                // Pass control back to the activity, we don't know how the instance of the
                // revoked handler would handle the permission revoke.
                break;
            }
        }
    }

    @Override
    public boolean ensurePermissionsGranted(final Activity activity, final String... permissions) {
        // Check if the mandatory permission was granted.
        for (final String permission : permissions) {
            // This stops at the first denied permission, so later permissions are never checked.
            final int permissionCheckResult = permissionManager
                    .checkSelfPermission(activity.getApplicationContext(), permission);
            if (permissionCheckResult == PackageManager.PERMISSION_DENIED) {
                // The permission was revoked.
                return false;
            }
        }
        // An empty permissions array also returns true.
        return true;
    }
}
