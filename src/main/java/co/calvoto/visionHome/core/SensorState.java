package co.calvoto.visionHome.core;

/**
 * Lifecycle state of the sensor.
 */
public enum SensorState {

    /**
     * Initialization state
     */
    SENSOR_INIT,

    /**
     * Release state
     */
    SENSOR_RELEASE

}
