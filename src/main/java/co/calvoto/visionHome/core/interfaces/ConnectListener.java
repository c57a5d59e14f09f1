package co.calvoto.visionHome.core.interfaces;

/**
 * Told the band's connection state: 0 connecting, 1 connected, 2 disconnected.
 */
public interface ConnectListener {
	void onServiceConnected(int state);
}
