/*
 * Gives each command a numeric code, and the codes fall into blocks. Sensor commands use 0–5,
 * camera 20–26, gyro 40–45, calibration 60–65, controls and device settings 80–94, and firmware
 * and bias 100–102. of maps a code back to its command.
 */
package co.calvoto.visionHome

enum class HGSCmd(val index:Int) {
    CMD_SENSOR_INIT(0),
    CMD_SENSOR_RELEASE(1),
    CMD_SENSOR_START(2),
    CMD_SENSOR_STOP(3),
    CMD_SENSOR_MONITORING(4),
    CMD_SENSOR_MONITORING_STOP(5),
    /**
     * The camera block skips 21, so of(21) finds no command.
     */
    CMD_CAMERA_INIT(20),
    CMD_CAMERA_RELEASE(22),
    CMD_CAMERA_START(23),
    CMD_CAMERA_STOP(24),
    CMD_CAMERA_MONITORING(25),
    CMD_CAMERA_MONITORING_STOP(26),
    CMD_GYRO_INIT(40),
    CMD_GYRO_RELEASE(41),
    CMD_GYRO_START(42),
    CMD_GYRO_STOP(43),
    CMD_GYRO_MONITORING(44),
    CMD_GYRO_MONITORING_STOP(45),
    CMD_CAMERA_CALIBRATION(60),
    CMD_CAMERA_CALIBRATION_CAMERA(61),
    CMD_CAMERA_CALIBRATION_FIELD_CHECK(62),
    CMD_CAMERA_CALIBRATION_3D(63),
    CMD_CAMERA_CALIBRATION_STOP(64),
    CMD_CAMERA_CALIBRATION_CHECK(65),
    CMD_CONTROL_BTN_UP(80),
    CMD_CONTROL_BTN_DOWN(81),
    CMD_CONTROL_BTN_LEFT(82),
    CMD_CONTROL_BTN_RIGHT(83),
    CMD_CONTROL_BTN_ENTER(84),

    CMD_CONTROL_LASER_BLINKOFF(85),
    CMD_CONTROL_MOTOR_WAVEDOUBLE(86),

    /**
     * Laser and motor on/off come in pairs, 87/88 and 89/90.
     */
    CMD_GYRO_ENABLE_LASER(87),        // 레이져 Enable
    CMD_GYRO_DISABLE_LASER(88),       // 레이져 Disable
    CMD_GYRO_ENABLE_MOTOR(89),        // 모터 Enable
    CMD_GYRO_DISABLE_MOTOR(90),       // 모터 Disable
    
    CMD_CONTROL_CLUB_CHANGED(91),             // 클럽 Change
    CMD_CONTROL_DIFFICULTYLEVEL_CHANGED(92),  // 난이도 변경
    CMD_CONTROL_BATTERY_LEVEL(93),            // 배터리 상태
    CMD_CONTROL_HANDTYPE_CHANGED(94),            // 핸드 왼손 Or 오른손

    CMD_GYRO_SetFirmwareDownLoadMode(100),
    CMD_GYRO_GetFirmwareVersion(101),
    CMD_GYRO_BIAS(102);

    companion object {
        /**
         * Unlike the other enums' of, this uses firstOrNull, so an unknown code such as 6 or 21
         * gives null instead of throwing.
         */
        fun of(key: Int) = HGSCmd.values().firstOrNull { it.index == key }
    }
}
