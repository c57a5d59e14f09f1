/*
 * Contract for the client that links the app to the band and its sensor. It covers the Bluetooth
 * connection: connecting by address (also through bandConnectWithOut133), disconnecting, closing
 * GATT and querying state. It also covers band scanning through a registered DeviceScanCallback
 * and the DeviceScan it exposes, plus connection listeners. The HGS methods set club type,
 * difficulty, hand, ready mode, swing and address waiting times, and laser and motor. They also
 * start and stop sensing, pass compute data, and initialise, release or destroy the sensor. An
 * HGSSensorListener can be set, and raw commands go through the returned PacketManager.
 */
package co.calvoto.visionHome.core.interfaces;

import co.calvoto.visionHome.ClubType;
import co.calvoto.visionHome.DifficultyLevel;
import co.calvoto.visionHome.HGSSensorListener;
import co.calvoto.visionHome.HGSSensorState;
import co.calvoto.visionHome.HandType;
import co.calvoto.visionHome.ReadyMode;
import co.calvoto.visionHome.core.ConnectionState;
import co.calvoto.visionHome.core.UUID;
import co.calvoto.visionHome.core.scan.DeviceScan;
import co.calvoto.visionHome.core.scan.DeviceScanCallback;

public interface HGS_Client {

    void bandConnect(String blueToothAddress);


    void bandDisconnect();

    ConnectionState getConnectionState();

    boolean isBandConnected();

    PacketManager getPacketManager();

    void registerBandUUID(UUID uuid);

    void gattClose();

    void bandConnectWithOut133(String blueToothAddress);

    void registerBandScanCallback(DeviceScanCallback bScanCallback);

    void unRegisterBandScanCallback();

    DeviceScan deviceScan();

    void addConnectListener(ConnectListener mConnectListener);
    void addNotiConnectListener(ConnectListener mConnectListener);

    void removeConnectListener(ConnectListener mConnectListener);

    void setHSGSSensorListener(HGSSensorListener mHGSSensorListener);

    void HGSCoreSetClubType(ClubType type);

    void HGSCoreSetDifficultyLevel(DifficultyLevel level);

    void HGSCoreSetHandType(HandType type);

    void HGSCoreReadyMode(ReadyMode mode);

    void HGSSensingStart();

    void HGSSensingStop();

    void HGSWaitingTimeSwing(int duration);

    void HGSWaitingTimeAddress(int duration);

    void HGSLaserSetting(boolean isEnable);

    void HGSMotorSetting(boolean isEnable);

    void HGSComputeData(byte[] computeData);

    void HGSInitSensor();

    void HGSRelease();

    void HGSDestroy();

    boolean isSensorConnected();

    boolean isSensing();

    HGSSensorState getSensorState();
}
