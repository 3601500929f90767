/*
 * Holds the dongle's hardware, loader and application version numbers as nullable volatile
 * Integers.
 */
package com.obsatro.business.ubi.commons.api;

import java.io.Serializable;

public class DongleVersionInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public volatile Integer hardwareVersion;

    public volatile Integer loaderMajorVersion;

    public volatile Integer loaderMinorVersion;

    public volatile Integer loaderBuild;

    public volatile Integer applicationMajorVersion;

    public volatile Integer applicationMinorVersion;

    public volatile Integer applicationBuild;

    /**
     * Joins the three application parts with dots; for example, 2, 5 and 17 give "2.5.17". A part
     * never set appears as "null" through string concatenation.
     */
    public String getReadableApplicationVersion() {
        return applicationMajorVersion + "." + applicationMinorVersion + "." + applicationBuild;
    }

}
