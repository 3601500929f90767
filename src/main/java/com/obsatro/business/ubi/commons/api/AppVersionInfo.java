/*
 * Immutable pair of an app's numeric version code and its display string, both fixed at
 * construction.
 */
package com.obsatro.business.ubi.commons.api;

public class AppVersionInfo {
    public AppVersionInfo (final int versionCode,
                           final String version) {
        this.versionCode = versionCode;
        this.version = version;
    }

    public final int versionCode;

    public final String version;
}
