/*
 * Builds a VehicleContractDetail from a cursor row. It uses the stored can_update_logbook_mode
 * value when the column holds one, and otherwise derives the flag from the unit type and app
 * version.
 */
package com.obsatro.business.commons.api;

import android.text.TextUtils;

import com.obsatro.business.commons.api.VehicleContractDetail.VehicleContractDetailField;
import com.obsatro.business.commons.application.AbstractCursorMapper;
import com.obsatro.business.commons.application.EntityMapper;

public class VehicleContractDetailMapper implements EntityMapper<VehicleContractDetail>
{
    /**
     * Only these three type strings get version checks; any other non-blank type is treated as
     * updatable.
     */
    private static final String BREMEN_300 = "LINK 300";
    private static final String BREMEN_310 = "LINK 310";
    private static final String DRESDEN_510 = "LINK 510";
    private static final int DRESDEN_MIN_VERSION = 2;
    private static final int BREMEN_MIN_VERSION = 1;
    private static final int BREMEN_MIN_SUBVERSION = 92;

    @Override
    public VehicleContractDetail mapFrom(AbstractCursorMapper cursor)
    {
        VehicleContractDetail detail = new VehicleContractDetail();
        detail.objectUid = cursor.getString(VehicleContractDetailField.objectuid);

        // Only a null flag column triggers derivation, and a null, empty or whitespace-only type
        // then yields false.
        if (cursor.isNull(VehicleContractDetailField.can_update_logbook_mode)) {
            String type = cursor.getString(VehicleContractDetailField.obu_type);
            detail.canUpdateLogbookMode =
                checkUpdateLogBookMode(type != null && type.trim().length() != 0, type,
                    cursor.getString(VehicleContractDetailField.obu_appversion));
        } else {
            // A stored 1 means true; 0 or any other number means false.
            detail.canUpdateLogbookMode = (cursor.getInt(VehicleContractDetailField.can_update_logbook_mode) == 1);
        }

        return detail;
    }

    private Boolean checkUpdateLogBookMode(Boolean hasObuType, String obuType, String obuAppVersion)
    {
        if (!hasObuType) {
            return false;
        }

        // A null version with a non-blank type counts as updatable.
        if (obuAppVersion != null) {
            String[] versionParts = obuAppVersion.split("\\.");
            // Versions that do not begin with two non-empty digit groups count as updatable.
            // Examples are "beta", "1.x", and "1.", which splits into a single part.
            if (versionParts.length < 2 || TextUtils.isEmpty(versionParts[0]) || TextUtils.isEmpty(versionParts[1]) || !TextUtils.isDigitsOnly(versionParts[0]) || !TextUtils.isDigitsOnly(versionParts[1])) {
                return true;
            }
            // Digit groups beyond int range make parseInt throw NumberFormatException. The type
            // comparisons below are exact and untrimmed, so a padded " LINK 510" matches no branch
            // and ends as true.
            int versionMajor = Integer.parseInt(versionParts[0]);

            // OBUs of Dresden less than version 2.x are not updatable
            if (obuType.equals(DRESDEN_510) && versionMajor < DRESDEN_MIN_VERSION) {
                // A Dresden unit at major 0 or 1 is rejected, whatever the minor version.
                return false;
            } else if (obuType.equals(BREMEN_300) || obuType.equals(BREMEN_310)) {
                // all versions of Bremen smaller than 1.92.X are not updatable
                if (versionMajor < BREMEN_MIN_VERSION) {
                    return false;
                } else {
                    int versionMinor = Integer.parseInt(versionParts[1]);

                    // minor versions above 100 are scaled down by tens before comparing
                    while (versionMinor > 100) {
                        // Divides by ten until the minor is at most 100. "925" becomes 92 and
                        // passes, "1000" stops at exactly 100, and "91" stays 91 and fails.
                        versionMinor /= 10;
                    }

                    // Only major 1 checks the minor. Majors 2 and up pass whatever the minor, so
                    // "1.9" gives false while "2.0" gives true.
                    if (versionMajor == BREMEN_MIN_VERSION && versionMinor < BREMEN_MIN_SUBVERSION) {
                        return false;
                    }
                }
            }
        }
        // Reached by every case not rejected above, including Dresden at 2.x or later and unknown
        // types.
        return true;
    }
}
