/*
 * Enumerates detailed vehicle kinds and ties each to one coarse SimpleVehicleType (truck, lcv, bus
 * or car), so code can branch on the coarse class while keeping the exact kind. Constants are
 * identified by their own name, and fromName turns a stored name back into a constant.
 */
package com.obsatro.business.commons.api;

import com.obsatro.business.commons.tools.EnumTool;

public enum VehicleType implements Identifiable {
    heavyweight_truck_trailer(SimpleVehicleType.truck),
    tanker_truck(SimpleVehicleType.truck),
    heavy_truck(SimpleVehicleType.truck),
    medium_truck(SimpleVehicleType.truck),
    dump_truck(SimpleVehicleType.truck),
    pallet_truck(SimpleVehicleType.truck),
    concrete_lorry(SimpleVehicleType.truck),
    deposit_tipper(SimpleVehicleType.truck),
    garbage_truck(SimpleVehicleType.truck),
    loader(SimpleVehicleType.truck),
    excavator(SimpleVehicleType.truck),
    wrecker(SimpleVehicleType.truck),
    truck_wrecker(SimpleVehicleType.truck),
    multicar(SimpleVehicleType.lcv),
    street_sweeper(SimpleVehicleType.truck),
    tractor(SimpleVehicleType.truck),
    heavyweight_truck(SimpleVehicleType.truck),
    truck_with_trailer(SimpleVehicleType.truck),
    trailer(SimpleVehicleType.truck),
    truck_trailer(SimpleVehicleType.truck),
    crane(SimpleVehicleType.truck),
    bus(SimpleVehicleType.bus),
    firetruck(SimpleVehicleType.truck),
    ambulance(SimpleVehicleType.lcv),
    police(SimpleVehicleType.car),
    caddy(SimpleVehicleType.lcv),
    van(SimpleVehicleType.lcv),
    multivan(SimpleVehicleType.lcv),
    car_station_wagon(SimpleVehicleType.car),
    pickup(SimpleVehicleType.car),
    suv(SimpleVehicleType.car),
    taxi(SimpleVehicleType.car),
    car(SimpleVehicleType.car),
    ape(SimpleVehicleType.lcv),
    vespa(SimpleVehicleType.car),
    bike(SimpleVehicleType.car),
    containership(SimpleVehicleType.truck),
    link(SimpleVehicleType.car),
    light_truck_pallet(SimpleVehicleType.truck),
    sprinter(SimpleVehicleType.lcv),
    truck(SimpleVehicleType.truck),

    ;

    /**
     * Coarse class fixed per constant at declaration; for example van and sprinter both give lcv,
     * while police and pickup give car.
     */
    public final SimpleVehicleType simpleVehicleType;

    VehicleType(SimpleVehicleType simpleVehicleType) {
        this.simpleVehicleType = simpleVehicleType;
    }

    /**
     * Looks the constant up by name through EnumTool.byEnumName, passing car as the second
     * argument.
     */
    public static final VehicleType fromName(String enumName) {
        return EnumTool.byEnumName(enumName, VehicleType.car);
    }

    /**
     * The id is the constant name itself, e.g. "tanker_truck", so renaming a constant changes its
     * id.
     */
    @Override
    public String getId() {
        return name();
    }

}
