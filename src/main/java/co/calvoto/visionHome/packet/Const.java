/*
 * Holds shared constants for the BLE band link: connection state codes, single-byte message types
 * for device commands and for the OTA exchange, short command strings, request and confirm names,
 * feature flags and OTA download locations. The OTA bytes 0x94 to 0x97 are what the OTA packet
 * classes in this package write into the MT field. Most entries are final; the OTA path strings
 * and isShowSnackBack are plain mutable statics.
 */
package co.calvoto.visionHome.packet;

public class Const {

    /**
     * Mutable shared flag; any code can change it, and readers see whatever value was last
     * written.
     */
    public static boolean isShowSnackBack = false;
    public static final String CHART_SMOKING_HISTORY = "chart.smoking";
    public static final boolean DISCONNECTION_MODE = false;
    public static final String EXTRAS_DEVICE_NAME = "DEVICE_NAME";
    public static final String EXTRAS_DEVICE_ADDRESS = "DEVICE_ADDRESS";

    public static final String LIST_NAME = "NAME";
    public static final String LIST_UUID = "UUID";

    public static final int SUCCESS = 0;
    public static final int FAILED = 1;

    public static final String MESSENGER_READ_ENABLE = "messenger.read_enable";
    public static final String MESSENGER_ALL_READ_ENABLE = "messenger.all.read_enable";

    // Intent request codes
    public static final int REQUEST_NOTIFICATION_ACCESS = 1;

    /**
     * Connection states run from 0 through 7 without gaps, so each value maps to exactly one
     * state.
     */
    public static final int STATE_CONNECTING = 0;
    public static final int STATE_CONNECTED = 1;
    public static final int STATE_DISCONNECTED = 2;
    public static final int STATE_CONNECTION_FAILED = 3;
    public static final int STATE_ADDRESS_NULL = 4;
    public static final int STATE_BT_DEVICE_IS_NULL = 5;
    public static final int STATE_DISCONNECTED_133 = 6;
    public static final int STATE_UNKNOWN = 7;

    public static final int DEFAULT_INDEX = 1;

    /**
     * Device command message types, written in hex: after 0x29 the list continues at 0x30, so 0x2A
     * through 0x2F are not assigned here, and 0x35 is the BLE request.
     */
    public static final byte HSG_GYRO_START_MSG = (byte)0x23;
    public static final byte HSG_GYRO_STOP_MSG = (byte)0x24;
    public static final byte HSG_CONTROL_WHITE_LED_STOP_MSG = (byte)0x25;
    public static final byte HSG_CONTROL_SHORT_TWICE_MOTER_START_MSG = (byte)0x26;
    public static final byte HSG_CONTROL_MOTER_STOP_MSG = (byte)0x27;
    public static final byte HSG_CONTROL_LONG_ONCE_MOTER_START_AND_WHILE_LED_STOP_MSG = (byte)0x28;
    public static final byte HSG_CONTROL_SHORT_TWICE_MOTER_START_AND_WHILE_LED_START_MSG = (byte)0x29;
    public static final byte HSG_CONTROL_SHORT_ONCE_MOTER_START_AND_WHILE_LED_STOP_MSG = (byte)0x30;
    public static final byte HSG_CONTROL_LASER_START_MSG = (byte)0x31;
    public static final byte HSG_CONTROL_LASER_STOP_MSG = (byte)0x32;
    public static final byte HSG_CONTROL_LASER_BLINK_THREE_AND_OFF_MSG = (byte)0x33;
    public static final byte HSG_CONTROL_LASER_BLINK_THREE_AND_ON_MSG = (byte)0x34;
    public static final byte BLE_MSG_REQ = (byte)0x35;

    /**
     * Each command byte above has a matching three-character string starting with '#' under the
     * same name plus _SUB_MSG; the byte and string forms are separate constants, so changing one
     * does not change the other.
     */
    public static final String HSG_GYRO_START_SUB_MSG = "#or";
    public static final String HSG_GYRO_STOP_SUB_MSG = "#ox";
    public static final String HSG_CONTROL_WHITE_LED_STOP_SUB_MSG = "#ot";
    public static final String HSG_CONTROL_SHORT_TWICE_MOTER_START_SUB_MSG = "#pk";
    public static final String HSG_CONTROL_MOTER_STOP_SUB_MSG = "#pc";
    public static final String HSG_CONTROL_LONG_ONCE_MOTER_START_AND_WHILE_LED_STOP_SUB_MSG = "#pa";
    public static final String HSG_CONTROL_SHORT_TWICE_MOTER_START_AND_WHILE_LED_START_SUB_MSG = "#po";
    public static final String HSG_CONTROL_SHORT_ONCE_MOTER_START_AND_WHILE_LED_STOP_SUB_MSG = "#pg";
    public static final String HSG_CONTROL_LASER_START_SUB_MSG = "#ln";
    public static final String HSG_CONTROL_LASER_STOP_SUB_MSG = "#lf";
    public static final String HSG_CONTROL_LASER_BLINK_THREE_AND_OFF_SUB_MSG = "#lb";
    public static final String HSG_CONTROL_LASER_BLINK_THREE_AND_ON_SUB_MSG = "#lo";
    public static final String BLE_SUB_CONNECTION_MSG = "#vv";

    /**
     * Request (REQ_) and confirm (CFM_) names; Connect, DisConnect, ReadCharacteristic and
     * WriteCharacteristic use the same string for both, so the name alone does not tell a request
     * from its confirm.
     */
    public static final String REQ_QUERY_BLE_STATUS = "QueryBleStatus";
    public static final String CFM_QUERY_BLE_STATUS = "BleStatus";
    public static final String REQ_OPEN_BLE = "OpenBle";
    public static final String REQ_START_SCAN = "StartScan";
    public static final String CFM_START_SCAN = "DiscoveredDevices";
    public static final String REQ_STOP_SCAN = "StopScan";
    public static final String CFM_DEVICE_STATUS = "DeviceStatus";
    public static final String REQ_CONNECT = "Connect";
    public static final String CFM_CONNECT = "Connect";
    public static final String REQ_DISCONNECT = "DisConnect";
    public static final String CFM_DISCONNECT = "DisConnect";
    public static final String REQ_READ_CHARACTERISTIC = "ReadCharacteristic";
    public static final String CFM_READ_CHARACTERISTIC = "ReadCharacteristic";
    public static final String REQ_WRITE_CHARACTERISTIC = "WriteCharacteristic";
    public static final String CFM_WRITE_CHARACTERISTIC = "WriteCharacteristic";
    public static final String CFM_CHARACTERISTIC_VALUE_CHANGE = "CharacteristicValueChange";

    // BLE
    public static final byte BLE_OTA_START_REQ = (byte)0x94;
    /**
     * Each OTA confirm type is its request plus one: 0x94 to 0x95 for start, 0x96 to 0x97 for
     * data.
     */
    public static final byte BLE_OTA_START_CFM = (byte)0x95;
    public static final byte BLE_OTA_DATA_REQ = (byte)0x96;
    public static final byte BLE_OTA_DATA_CFM = (byte)0x97;

    /**
     * These flags are compile-time constants, so classes that use them get the value inlined and
     * must be recompiled to see a change.
     */
    public static final boolean ENABLE_STX_ETX = true;
    public static final boolean ENABLE_TEST_MODE = false;

    public static final int REQUEST_LOCATION = 3000;

    /**
     * Base folders for the release and test servers, each in a default and an _EN variant; the
     * info and firmware paths below are joined from them.
     */
    public static String OTA_INFO_RELEASE_PATH_SUFFIX = "https://downloads.example/ReleaseServer/OTA/PWE_100/";
    public static String OTA_INFO_TEST_PATH_SUFFIX = "https://downloads.example/TestServer/OTA/PWE_100/";
    public static String OTA_INFO_RELEASE_PATH_SUFFIX_EN = "https://downloads.example/ReleaseServer_en/OTA/PWE_100/";
    public static String OTA_INFO_TEST_PATH_SUFFIX_EN = "https://downloads.example/TestServer_en/OTA/PWE_100/";
    /**
     * Joined once, when Const is initialized; because these fields are not final, reassigning a
     * suffix later does not update the joined paths.
     */
    public static String OTA_INFO_PATH = Const.OTA_INFO_RELEASE_PATH_SUFFIX + "info";
    public static String OTA_INFO_TEST_PATH = Const.OTA_INFO_TEST_PATH_SUFFIX + "info";
    public static String OTA_INFO_PATH_EN = Const.OTA_INFO_RELEASE_PATH_SUFFIX_EN + "info";
    public static String OTA_INFO_TEST_PATH_EN = Const.OTA_INFO_TEST_PATH_SUFFIX_EN + "info";
    /**
     * File name shared by all four firmware paths.
     */
    public static String OTA_FW_FILE_NAME = "pwe_100.bin";
    public static String OTA_FW_TEST_PATH = Const.OTA_INFO_TEST_PATH_SUFFIX + Const.OTA_FW_FILE_NAME;
    public static String OTA_FW_PATH = Const.OTA_INFO_RELEASE_PATH_SUFFIX + Const.OTA_FW_FILE_NAME;
    public static String OTA_FW_TEST_PATH_EN = Const.OTA_INFO_TEST_PATH_SUFFIX_EN + Const.OTA_FW_FILE_NAME;
    public static String OTA_FW_PATH_EN = Const.OTA_INFO_RELEASE_PATH_SUFFIX_EN + Const.OTA_FW_FILE_NAME;

}
