/*
 * Holds three listener slots: a request callback for band firmware updates, a completion callback
 * for that update, and a sensor listener. Each slot has a setter and a remove method that sets it
 * to null, and two of them have getters. All three fields are public, so callers can also read or
 * replace them directly. Nothing here invokes the listeners; it only stores them.
 */
package co.calvoto.visionHome.core;

import co.calvoto.visionHome.HGSSensorListener;
import co.calvoto.visionHome.core.interfaces.OnCompleteListener;
import co.calvoto.visionHome.core.interfaces.SDKRequest;

/**
 * Change the listener depending on the case.
 */
public class ListenerManager {

    public SDKRequest mBandFirmwareUpdateListener;

    public OnCompleteListener mBandFirmwareOnCompleteListener;
    /**
     * Has no getter, so callers read this field directly; it stays null until set, and again after
     * removeHGSSensorListener.
     */
    public HGSSensorListener mHGSSensorListener;

    public void setHGSSensorListener(HGSSensorListener hgsSensorListener) {
        mHGSSensorListener = hgsSensorListener;
    }

    public SDKRequest getBandFirmwareUpdateListener() {
        return mBandFirmwareUpdateListener;
    }

    public void setBandFirmwareUpdateListener(SDKRequest bandFirmwareUpdateListener) {
        this.mBandFirmwareUpdateListener = bandFirmwareUpdateListener;
    }

    public void removeBandFirmwareUpdateListener() {
        mBandFirmwareUpdateListener = null;
    }

    public void removeBandFirmwareOnCompleteListener() {
        mBandFirmwareOnCompleteListener = null;
    }

    public OnCompleteListener getBandFirmwareOnCompleteListener() {
        return mBandFirmwareOnCompleteListener;
    }

    public void setBandFirmwareOnCompleteListener(OnCompleteListener listener) {
        mBandFirmwareOnCompleteListener = listener;
    }

    public void removeHGSSensorListener() {
        mHGSSensorListener = null;
    }
}
