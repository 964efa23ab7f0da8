package org.soltetec.torque.scripting.functions;

import unnamed.AppState;

/**
 * Every getter re-reads AppState.getVehicleProfile(), so values follow whichever vehicle is current at
 * the time of the call.
 */
public abstract class VehicleProxy {

    /**
     * Returns the custom init string of the current vehicle.
     *
     * @return the custom init string
     */
    public static final String getCustomInit() {
        return AppState.getVehicleProfile().getCustomInit();
    }

    /**
     * Returns the current vehicle's name.
     *
     * @return the vehicle name
     */
    public static final String getName() {
        return AppState.getVehicleProfile().name;
    }

    /**
     * Returns the fuel type for the vehicle.
     *
     * @return the fuel type
     */
    public static final int getFuelType() {
        // The fuel type is returned as a raw int code.
        return AppState.getVehicleProfile().fuelType;
    }

    /**
     * @return the vehicle weight
     */
    public static final float getWeight() {
        return AppState.getVehicleProfile().weight;
    }

    /**
     * @return the vehicle engine displacement
     */
    public static final float getDisplacement() {
        return AppState.getVehicleProfile().displacement;
    }
}
