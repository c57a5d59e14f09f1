/*
 * Wraps one AndroidInterface, built in init from the constructor's context, packet manager, SDK
 * manager and connect callback, and forwards each call to it. HandType and DifficultyLevel go
 * through as their index, while ClubType and ReadyMode go through as enum values. Control moves
 * from onProcessStart, which passes the listener, through sensing start and stop, to onProcessStop
 * and onDestroy. Queries fall back to false or DISCONNECT when the interface is null.
 */
package co.calvoto.visionHome

import android.content.Context
import co.calvoto.visionHome.core.HGS_SDKManager
import co.calvoto.visionHome.core.ListenerManager
import co.calvoto.visionHome.core.interfaces.HGSConnectStateCallback
import co.calvoto.visionHome.core.interfaces.PacketManager

class AlgorithmManager(private val context: Context, private val listenerManager: ListenerManager, private val packetManager: PacketManager, private val sdkManager: HGS_SDKManager, private val sensorConnectCallback: HGSConnectStateCallback) {

    /**
     * Only initialize assigns this. Every method reaches it with a safe call, so on null the
     * setters return null.
     */
    private var mCalvotoAndroidInterface: AndroidInterface? = null

    init {
        initialize()
    }

    private fun initialize() {
        mCalvotoAndroidInterface = AndroidInterface(context, packetManager, sdkManager, sensorConnectCallback)
    }

    /**
     * Passes listenerManager's mHGSSensorListener to initSensor. That listener is the object the
     * sensor side is given for results and events.
     */
    fun onProcessStart() = mCalvotoAndroidInterface?.initSensor(listenerManager.mHGSSensorListener)

    fun computeSensorData(data: ByteArray) = mCalvotoAndroidInterface?.writeGyroData(data)

    fun onProcessStop() = mCalvotoAndroidInterface?.sensorRelease()

    /**
     * Sends the numeric index, for example HAND_RIGHT becomes 1.
     */
    fun setHGSCoreSetHandType(handType:HandType) = mCalvotoAndroidInterface?.HGSSetHandType(handType.index)

    fun setHGSCoreSetDifficultyLevel(difficultyLevel: DifficultyLevel) = mCalvotoAndroidInterface?.HGSSetDifficultyLevel(difficultyLevel.index)

    fun setHGSCoreSetClubType(clubType: ClubType) = mCalvotoAndroidInterface?.setClubChange(clubType)

    fun setHGSCoreReadyMode(readyMode: ReadyMode) = mCalvotoAndroidInterface?.setReadyMode(readyMode)

    /**
     * Start and stop both go through sendCommand, with CMD_SENSOR_START (2) here and
     * CMD_SENSOR_STOP (3) below.
     */
    fun onSensingStart() = mCalvotoAndroidInterface?.sendCommand(HGSCmd.CMD_SENSOR_START)

    fun onSensingStop() = mCalvotoAndroidInterface?.sendCommand(HGSCmd.CMD_SENSOR_STOP)

    fun setWaitingTimeAddress(duration: Int) = mCalvotoAndroidInterface?.setWaitingTimeAddress(duration)

    fun setWaitingTimeSwing(duration: Int) = mCalvotoAndroidInterface?.setWaitingTimeSwing(duration)

    fun setLaserSetting(isEnable: Boolean) = mCalvotoAndroidInterface?.setLaserSetting(isEnable)

    fun setMotorSetting(isEnable: Boolean) = mCalvotoAndroidInterface?.setMotorSetting(isEnable)

    fun isSensing() = mCalvotoAndroidInterface?.isSensing() ?: false

    fun isSensorConnected() = mCalvotoAndroidInterface?.isSensorConnected() ?: false

    fun getSensorState() = mCalvotoAndroidInterface?.getSensorState() ?: HGSSensorState.DISCONNECT

    fun onDestroy() = mCalvotoAndroidInterface?.sensorDestroy()
}
