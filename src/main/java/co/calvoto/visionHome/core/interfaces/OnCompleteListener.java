/*
 * Receives the outcome of a PacketManager request as an error code and a result object.
 */
package co.calvoto.visionHome.core.interfaces;

public interface OnCompleteListener {

    void onResult(int errorCode, Object obj);
}
