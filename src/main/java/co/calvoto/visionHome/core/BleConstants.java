/*
 * Holds the message codes handled by the SDK's BLE handler, plus the GATT service, characteristic
 * and descriptor UUIDs for the band's two variants. BluetoothReceiver posts some of these codes to
 * the manager's BleReceiveHandler.
 */
package co.calvoto.visionHome.core;

import java.util.UUID;

/**
 * BluetoothManager 상수 값 모음 <br>
 *
 */
public class BleConstants {
    /** 핸들러 메시지 */
    public static final int MESSAGE_BLUETOOTH_CONNECT_DEVICE = 0;
    /**
     * The chain counts up by one, so the values run from 0 for CONNECT_DEVICE to 9 for
     * SCAN_PERIOD_TIMEOUT.
     */
    public static final int MESSAGE_GATT_CONNECTED = MESSAGE_BLUETOOTH_CONNECT_DEVICE + 1;
    public static final int MESSAGE_GATT_DISCONNECTED = MESSAGE_GATT_CONNECTED + 1;
    public static final int MESSAGE_GATT_SERVICES_DISCOVERED = MESSAGE_GATT_DISCONNECTED + 1;
    public static final int MESSAGE_DATA_AVAILABLE = MESSAGE_GATT_SERVICES_DISCOVERED + 1;
    public static final int MESSAGE_BLUETOOTH_SCAN_DEVICE = MESSAGE_DATA_AVAILABLE + 1;
    public static final int MESSAGE_BLUETOOTH_CONNECT = MESSAGE_BLUETOOTH_SCAN_DEVICE + 1;
    public static final int MESSAGE_BLUETOOTH_CONNECTING = MESSAGE_BLUETOOTH_CONNECT + 1;
    public static final int MESSAGE_BLUETOOTH_CONNECT_ERROR = MESSAGE_BLUETOOTH_CONNECTING + 1;
    public static final int MESSAGE_BLUETOOTH_SCAN_PERIOD_TIMEOUT = MESSAGE_BLUETOOTH_CONNECT_ERROR + 1;
    /**
     * The fixed values 16, 18, 34 and 51 lie outside 0 to 9, so every code stays distinct.
     */
    public static final int MESSAGE_BLUETOOTH_DISABLED = 16;
    public static final int MESSAGE_GATT_DISCONNECTED_AND_RECONNECTION = 34;// for reconnection logic
    public static final int MESSAGE_BLUETOOTH_CONNECT_ERROR_RECONNECT = 18;
    /**
     * 1 << 12 is 4096, and the next constant is 4097, well above the other codes.
     */
    public static final int MESSAGE_BLUETOOTH_CONNECTION = 1 << 12;// for bonding
    public static final int MESSAGE_BLUETOOTH_RECONNECTION_FOR_GATT_ERROR = (1 << 12) + 1;
    public static final int MESSAGE_GATT_DISCONNECTED_FROM_RECEIVER = 51;// bt state changed

    /**
     * One service with separate TX and RX characteristic UUIDs. CLIENT_CHARACTERISTIC_CONFIG is
     * the standard GATT descriptor that is written to enable notifications.
     */
    public static class VISION_HOME {
        public static final UUID RXTX_SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
        public static final UUID TX_CHAR_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
        public static final UUID RX_CHAR_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
        public static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    }

    /**
     * Here RX_CHAR_UUID and TX_CHAR_UUID hold the same value, and the descriptor UUID is the same
     * as in VISION_HOME.
     */
    public static class VISION_HOME_1_1 {
        public static final UUID RXTX_SERVICE_UUID = UUID.fromString("2456e1b9-26e2-8f83-e744-f34f01e9d701");
        public static final UUID RX_CHAR_UUID = UUID.fromString("2456e1b9-26e2-8f83-e744-f34f01e9d703");
        public static final UUID TX_CHAR_UUID = UUID.fromString("2456e1b9-26e2-8f83-e744-f34f01e9d703");
        public static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    }


}
