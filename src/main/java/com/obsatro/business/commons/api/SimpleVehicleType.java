/*
 * Names four simple vehicle categories as lowercase enum constants.
 */
package com.obsatro.business.commons.api;

public enum SimpleVehicleType {

    car, truck, bus, lcv
}
