/*
 * Sends HGSFeature requests or raw command-plus-payload packets, and one overload reports back
 * through an OnCompleteListener.
 */
package co.calvoto.visionHome.core.interfaces;

import co.calvoto.visionHome.core.HGSFeature;

public interface PacketManager {

	void sendPacket(HGSFeature request);

	void sendPacket(byte command, byte[] data);

	void sendPacket(HGSFeature request, Object obj, OnCompleteListener listener);

}
