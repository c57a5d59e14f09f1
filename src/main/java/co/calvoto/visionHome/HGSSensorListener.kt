/*
 * Receives sensor output: gyro swing data, notification events and device command strings.
 */
package co.calvoto.visionHome

interface HGSSensorListener {
    fun onReceiveData(data: SwingInfoGyro)
    fun onReceiveEvent(action: HGSNoti)
    fun onSendDeviceCmd(cmd: String)
}
