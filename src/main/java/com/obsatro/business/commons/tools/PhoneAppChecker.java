/*
 * Checks whether a phone number can be dialled on this device. It returns a tel: Uri for it, or
 * null when the number is blank, when no activity handles ACTION_DIAL for it, or when the check
 * throws.
 */
package com.obsatro.business.commons.tools;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import java.util.List;

public class PhoneAppChecker {

    private static final String LOG_TAG = PhoneAppChecker.class.getName();

    private final Context       context;

    public PhoneAppChecker(Context context) {
        this.context = context;
    }

    public Uri checkPhoneNumberAndAppInstalled(String phoneNumber) {
        Uri uri = null;
        if (StringUtils.hasText(phoneNumber)) {
            PackageManager packageManager = context.getPackageManager();
            try {
                uri = Uri.parse("tel:" + phoneNumber);
                Intent dialAppIntent = new Intent(Intent.ACTION_DIAL, uri);
                // MATCH_DEFAULT_ONLY limits results to activities in the CATEGORY_DEFAULT
                // category, which an implicit startActivity can launch.
                List<ResolveInfo> possiblyPhoneAppsResolveInfo = packageManager.queryIntentActivities(dialAppIntent,
                                PackageManager.MATCH_DEFAULT_ONLY);
                if ((possiblyPhoneAppsResolveInfo == null || possiblyPhoneAppsResolveInfo.size() <= 0)) {
                    uri = null;
                }
            } catch (Exception e) {
                // Failures are logged with the number and reported as a null result instead of
                // being thrown.
                Log.e(LOG_TAG, "either specified phone number ('" + phoneNumber + "') is not valid or phone app check failed", e);
                uri = null;
            }
        }
        return uri;
    }
}
