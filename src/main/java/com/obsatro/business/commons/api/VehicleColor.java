/*
 * Fixed colour values whose id is the constant's own name, so red gives "red".
 */
package com.obsatro.business.commons.api;

public enum VehicleColor implements Identifiable
{
    white, grey, black, ivory, red, orange, yellow, green, blue, uk;

    public String getId() {
        return this.name();
    }
}
