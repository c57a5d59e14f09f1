/*
 * Sends band packets through the base manager's requestBandPacket. Every overload passes the same
 * count of 3 and BandRequestThread.REQUEST_TIME_OUT. The feature overloads take the main command
 * from feature.getMainMsg() and the payload from composePacket(feature). The byte overload passes
 * both values through unchanged. The callback overload wraps the caller's listener so that each
 * result is forwarded first, and checkRetry on the band request thread runs after it.
 */
package co.calvoto.visionHome.core;

import android.content.Context;

import co.calvoto.visionHome.core.interfaces.OnCompleteListener;
import co.calvoto.visionHome.core.interfaces.PacketManager;
import co.calvoto.visionHome.core.interfaces.SDKRequest;

public class PacketManagerImpl extends BaseBandManager implements PacketManager {

    public PacketManagerImpl(Context context, HGS_SDKManager hgs_sdkManager) {
        super(context, hgs_sdkManager);
    }

    @Override
    public void sendPacket(final HGSFeature feature) {
        // The cast keeps only the low 8 bits of the main message value, and no result callback is
        // supplied.
        requestBandPacket((byte) feature.getMainMsg(), composePacket(feature), null, 3, BandRequestThread.REQUEST_TIME_OUT);

    }

    @Override
    public void sendPacket(final byte mainCmd , final byte[] data) {
        requestBandPacket(mainCmd , data, null, 3, BandRequestThread.REQUEST_TIME_OUT);
    }

    @Override
    public void sendPacket(final HGSFeature feature, final Object data, final OnCompleteListener callback) {
        requestBandPacket((byte) feature.getMainMsg(), composePacket(feature), new SDKRequest() {


            @Override
            public void onResult(int resultCode, Object data) {
                CalvotoLogger.e("feature = " + feature + ", callback = " + callback + ", getRequestManager() = " + getRequestManager());
                callback.onResult(resultCode, data);
                // checkRetry is skipped when no request manager is available, but the caller's
                // callback has already run by then.
                if(getRequestManager() != null) {
                    CalvotoLogger.e(">>>>>>>>>>>>>>>>>");
                    getRequestManager().getBandRequestThread().checkRetry();
                }

            }
        }, 3, BandRequestThread.REQUEST_TIME_OUT);
    }
}
