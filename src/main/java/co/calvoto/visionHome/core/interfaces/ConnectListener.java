package co.calvoto.visionHome.core.interfaces;

/**
 * Notified when a service connects. The int identifies which connection it was.
 */
public interface ConnectListener {
	void onServiceConnected(int direction);
}
