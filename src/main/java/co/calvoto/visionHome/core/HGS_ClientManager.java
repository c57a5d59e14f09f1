/*
 * Eagerly created singleton that hands out HGS_Client instances backed by HGS_SDKManager.
 */
package co.calvoto.visionHome.core;

import android.content.Context;

import co.calvoto.visionHome.core.interfaces.HGS_Client;

public class HGS_ClientManager {

    private static HGS_ClientManager mInstance = new HGS_ClientManager();

    private HGS_ClientManager() {
    }


    public synchronized static HGS_ClientManager getInstance() {
        CalvotoLogger.e( "mInstance = " + mInstance );
        return mInstance;
    }


    /**
     * Each call builds a new client for the given context; nothing is cached or shared.
     */
    public HGS_Client create( Context context ) {
        return new HGS_SDKManager( context );
    }
}
