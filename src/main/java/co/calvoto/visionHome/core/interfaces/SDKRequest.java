/*
 * Receives a request's result as an error code and a result object.
 */
package co.calvoto.visionHome.core.interfaces;

public interface SDKRequest {
	void onResult(int errorCode, Object obj);
}
