/*
 * Receives a band connection change as an int code and a ConnectionState.
 */
package co.calvoto.visionHome.core.interfaces;

import co.calvoto.visionHome.core.ConnectionState;

public interface BandConnectStateCallback {

	void onBandConnectState(int connectState, ConnectionState connectionState);
}
