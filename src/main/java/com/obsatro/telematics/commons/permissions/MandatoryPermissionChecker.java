package com.obsatro.telematics.commons.permissions;

import android.app.Activity;

/**
 * Checks if mandatory permissions are granted or revoked.
 * <p>
 * Examples:
 * <p>
 * <b>Example 1:</b>
 * <pre>{@code
 * private void start() {
 * // Check if the mandatory permission was granted, and handle revokes...
 * mandatoryPermissionChecker.ensurePermissionsGranted(
 * this, this, Manifest.permission.READ_PHONE_STATE);
 *
 * // Permission was granted...Continue executing other logic...
 * }
 *
 * @Override public void handleMandatoryPermissionRevoked(final Activity activity) {
 * ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE},
 * PERMISSION_REQUEST_CODE);
 * }
 *
 * @Override public void onRequestPermissionsResult(final int requestCode,
 * @NonNull final String[] permissions, @NonNull final int[] grantResults) {
 * if (requestCode == PERMISSION_REQUEST_CODE) {
 * if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
 * // We have been granted permission, we can continue...
 * start();
 * } else {
 * // We have not been granted permission. The user must start over...please restart the
 * // application.
 * Toast.makeText(this, "This component cannot function without the required permission...",
 * Toast.LENGTH_SHORT).show();
 * }
 * }
 * }
 * }</pre>
 * <p>
 * <b>Example 2:</b>
 * <pre>{@code
 * private void start() {
 * mandatoryPermissionChecker.ensurePermissionsGranted(this, Manifest.permission.READ_PHONE_STATE);
 * if (mandatoryPermissionChecker.ensurePermissionsGranted(this,
 * Manifest.permission.READ_PHONE_STATE)) {
 *
 * // Permission was granted...Continue executing other logic...
 *
 * } else {
 *
 * // We have not been granted permission. The user must start over...please restart the
 * // application.
 * Toast.makeText(this, "This component cannot function without the required permission...",
 * Toast.LENGTH_SHORT).show();
 *
 * }
 * }
 * }</pre>
 */
public interface MandatoryPermissionChecker {

    /**
     * Handles mandatory permission re-granting if the permission was previously revoked by the
     * user or determines if the given mandatory permission(s) was granted or revoked. If
     * permission(s) was/were revoked, it results in a call to the {@code revokedHandler} to handle
     * the situation, otherwise the user continues with its flow. We let user handle permission
     * revokes when they subscribe themselves to
     * {@link com.obsatro.telematics.commons.permissions.MandatoryPermissionChecker.MandatoryPermissionRevokedHandler}
     * interface.
     *
     * @param activity      the activity to determine the permission status of.
     * @param revokedHandler is called by the mandatory permission checker when a permission is
     *                      revoked, in this case, the MandatoryPermissionRevokedHandler can trigger
     *                      the re-granting.
     * @param permissions   the necessary mandatory permissions that should be checked for the
     *                      {@code activity} caller instance. Supports multiple permissions checking.
     * @see ActivityCompat#requestPermissions(Activity, String[], int)
     */
    void ensurePermissionsGranted(final Activity activity,
                                  final MandatoryPermissionRevokedHandler revokedHandler,
                                  String... permissions);

    /**
     * Determines whether the given {@code permissions} is/are granted for the given activity. Does
     * not handle mandatory permission revokes. This is entirely up to user to either do
     * automatically in their code by further checking agains the returned value from this function,
     * or restart the application calling this method to re-check permissions, or addressing
     * permissions in system settings of the device.
     *
     * @param activity    the activity to determine the permission status of
     * @param permissions the necessary mandatory permissions that should be checked for the
     *                    {@code activity} caller instance. Supports multiple permissions checking.
     * @return {@code true} if the mandatory permission(s) was/were granted or {@code false} if
     * the mandatory permission(s) was/were revoked.
     */
    boolean ensurePermissionsGranted(final Activity activity, final String... permissions);

    /**
     * Handles revoked permissions by notifying the exposed interface
     * {@link MandatoryPermissionChecker} for a specific {@code activity} caller.
     */
    interface MandatoryPermissionRevokedHandler {

        /**
         * Notifies user when a mandatory permission is revoked. For more example implementation
         * and usage scenario of this interface, see here:
         * {@link com.obsatro.telematics.commons.permissions.MandatoryPermissionChecker}.
         *
         * @param activity the activity to notify.
         */
        void handleMandatoryPermissionRevoked(final Activity activity);
    }
}
