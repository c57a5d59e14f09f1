/*
 * Receives a sensor state update as a SensorState value.
 */
package co.calvoto.visionHome.core.interfaces;

import co.calvoto.visionHome.core.SensorState;

public interface HGSConnectStateCallback {

	void onSensorState(SensorState state);
}
