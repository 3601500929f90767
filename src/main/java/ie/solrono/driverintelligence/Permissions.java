/*
 * Holds permission request codes and the list of Android permissions the app works with.
 */
package ie.solrono.driverintelligence;

public class Permissions {
    /**
     * Each code is distinct so a permission result can be matched to its request; 10000 and 9000
     * appear out of order, and only the values matter.
     */
    public static final int REQUEST_INTERNET_PERMISSION = 1000;
    public static final int REQUEST_READ_STORAGE_PERMISSION = 2000;
    public static final int REQUEST_WRITE_STORAGE_PERMISSION = 3000;
    public static final int REQUEST_NETWORK_STATE_PERMISSION=4000;
    public static final int REQUEST_PHONE_STATE_PERMISSION=5000;
    public static final int REQUEST_BLUETOOTH_PERMISSION=6000;
    public static final int REQUEST_COARSE_LOC_PERMISSION=7000;
    public static final int REQUEST_FINE_LOC_PERMISSION=8000;
    public static final int REQUEST_BACKGROUND_LOC_PERMISSION=10000;
    public static final int REQUEST_RECEIVE_BOOT_COMPLETED=9000;



    /**
     * Of these seven, only the three location permissions are runtime ones; the rest are granted
     * at install.
     */
    public static final String[] PERMISSIONS =
            {
                    android.Manifest.permission.INTERNET,
                    android.Manifest.permission.ACCESS_NETWORK_STATE,
                    android.Manifest.permission.BLUETOOTH,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION,
                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                    android.Manifest.permission.RECEIVE_BOOT_COMPLETED

            };

    /**
     * Ten codes against the seven permissions above, so the two arrays are not paired by index.
     */
    public static final int[] PERMISSION_REQUESTS =
            { REQUEST_INTERNET_PERMISSION,
                    REQUEST_READ_STORAGE_PERMISSION,
                    REQUEST_WRITE_STORAGE_PERMISSION,
                    REQUEST_NETWORK_STATE_PERMISSION,
                    REQUEST_PHONE_STATE_PERMISSION,
                    REQUEST_BLUETOOTH_PERMISSION,
                    REQUEST_COARSE_LOC_PERMISSION,
                    REQUEST_FINE_LOC_PERMISSION,
                    REQUEST_BACKGROUND_LOC_PERMISSION,
                    REQUEST_RECEIVE_BOOT_COMPLETED
            };
}
