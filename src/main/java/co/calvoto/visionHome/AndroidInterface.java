/*
 * Bridges Java and a native sensor library: the native methods declared here are bound from the
 * "AndroidTarget" library, and that library calls back into notifyCallback. The constructor starts
 * loading the library; once loading succeeds, the sensor is created and the native callback is
 * registered, and initSensor must then be called to install the listener and initialize. Each
 * notification passes first through checkNotice, which updates the connection-state callback and
 * forwards events to the listener. Swing-info and command payloads are then decoded with
 * AlgorithmConverter. The ready mode is cached so it can be reapplied on reconnect, and release,
 * destroy and gyro writes run on the RxJava io scheduler.
 */
package co.calvoto.visionHome;

import android.content.Context;

import androidx.annotation.Keep;

import co.calvoto.visionHome.core.CalvotoLogger;
import co.calvoto.visionHome.core.HGS_SDKManager;
import co.calvoto.visionHome.core.SensorState;
import co.calvoto.visionHome.core.interfaces.HGSConnectStateCallback;
import co.calvoto.visionHome.core.interfaces.PacketManager;
import com.getkeepsafe.relinker.ReLinker;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.nio.ByteBuffer;

public class AndroidInterface {

    /**
     * Sends ReLinker's own loading messages to the debug log.
     */
    final ReLinker.Logger logcatLogger = message -> CalvotoLogger.d("ReLinker => " + message);
    private final PacketManager packetManager;
    private final HGS_SDKManager manager;
    /**
     * Holds the last mode passed to setReadyMode, starting at GESTURE; presetMode resends it
     * whenever NOTI_SENSOR_CONNECTED arrives.
     */
    private ReadyMode currentReadyMode = ReadyMode.GESTURE;
    /**
     * These two flags record the last laser and motor settings, but presetMode only logs them; it
     * does not resend them.
     */
    private boolean laserEnable = false;
    private boolean motorEnable = true;
    private boolean isSensorDestroyed = false;
    private final HGSConnectStateCallback sensorStateCallback;


    /**
     * Each native call returns an int code from the native layer; the wrappers below either log it
     * or discard it.
     */
    public native int HGSCreateSensor();

    public native int HGSInitializeSensor();

    public native int HGSCoreRegisterCallback();

    public native int HGSSendCommand(int command);

    public native int HGSSendGyroData(byte[] bytes, int length);

    public native int HGSDestorySensor();

    public native int HGSReleaseSensor();

    public native int HGSSetClubType(int clubType);

    public native int HGSSetDifficultyLevel(int level);

    public native int HGSSetHandType(int handType);

    public native int HGSSetReadyMode(int readyMode);

    public native int HGSSetWaitingTimeAddress(int duration);

    public native int HGSSetWaitingTimeSwing(int duration);

    public native int HGSGetSensingState();

    public AndroidInterface(Context context, PacketManager packetManager, HGS_SDKManager manager, HGSConnectStateCallback sensorStateCallback) {
        this.packetManager = packetManager;
        this.manager = manager;
        this.sensorStateCallback = sensorStateCallback;

        // With a listener, ReLinker loads the library (and its dependencies, because of
        // recursively) off the calling thread. createSensor can therefore run after the
        // constructor returns. On failure the error is only logged, no sensor is created, and
        // later native calls have no loaded implementation.
        ReLinker.recursively()
                .log(logcatLogger)
                .loadLibrary(context, "AndroidTarget", new ReLinker.LoadListener() {
                    @Override
                    public void success() {
                        createSensor();
                    }

                    @Override
                    public void failure(Throwable t) {
                        CalvotoLogger.e("::::failure " + t);
                    }
                });
    }

    /**
     * Stays null until initSensor runs; every dispatch to it checks for null first, so
     * notifications that arrive earlier are dropped for the listener.
     */
    private HGSSensorListener hgsSensorListener;

    /**
     * Creates the native sensor before registering the callback, so the callback registration has
     * a sensor to attach to.
     */
    private void createSensor() {
        CalvotoLogger.e("::::<<<VisionHome createSensor >>> Success");
        final int hGSCoreCreateSensor = HGSCreateSensor();
        CalvotoLogger.i("::::HGSCoreCreateSensor call >>> " + hGSCoreCreateSensor);

        final int hGSCoreRegisterCallback = HGSCoreRegisterCallback();
        CalvotoLogger.i("::::HGSCoreRegisterCallback call >>> " + hGSCoreRegisterCallback);
    }


    /**
     * The listener is stored before native initialization so that notifications raised during
     * initialization can already reach it.
     */
    public void initSensor(HGSSensorListener hgsSensorListener) {
        CalvotoLogger.e("::::<<<VisionHome initSensor >>> Success");
        this.hgsSensorListener = hgsSensorListener;
        final int hGSCoreInitializeSensor = HGSInitializeSensor();
        CalvotoLogger.i("::::hGSCoreInitializeSensor call >>> " + hGSCoreInitializeSensor);
    }

    public void sendCommand(HGSCmd hgsCmd) {
        CalvotoLogger.i("::::::HGSCmd hgsCmd " + hgsCmd);
        HGSSendCommand(hgsCmd.getIndex());
    }

    /**
     * The Completable is lazy; subscribing here is what actually runs the release on the io
     * scheduler, and errors are only logged.
     */
    public void sensorRelease() {
        actionSensorRelease()
                .subscribe(
                        () -> CalvotoLogger.i("sensorRelease complete"),
                        error -> CalvotoLogger.e("sensorRelease error " + error));
    }

    public void sensorDestroy() {
        actionSensorDestroy()
                .subscribe(
                        () -> CalvotoLogger.i("sensorDestroy complete"),
                        error -> CalvotoLogger.e("sensorDestroy error " + error));
    }


    @Keep
    private void notifyCallback(final int noti, final byte[] data) {
        CalvotoLogger.i("::::[NOTIFY TYPE] CALLBACK >>>>>>>>>>>>>>>>>>>>>>>>>>> " + HGSNoti.Companion.of(noti) + " key => " + noti);

        /*
         * Noti 수신 확인
         */
        checkNotice(noti);

        //재연결 retry
        checkRetry(noti);

        //스윙 정보 가져오기
        if (HGSNoti.Companion.of(noti) == HGSNoti.NOTI_GYRO_SWING_INFO) {
            // Only the first 40 bytes are decoded; a shorter array is zero-padded by createBuffer,
            // so the missing fields read as 0.0f.
            final ByteBuffer swingBuffer = AlgorithmConverter.createBuffer(data, 40);
            // A decoding failure is printed and the listener is skipped for this notice.
            try {

                final SwingInfoGyro swingInfoGyro = AlgorithmConverter.getSwingInfoGyro(swingBuffer);
                CalvotoLogger.i(":::swingInfoGyro " + swingInfoGyro);
                if (hgsSensorListener != null) hgsSensorListener.onReceiveData(swingInfoGyro);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (HGSNoti.Companion.of(noti) == HGSNoti.NOTI_GYRO_CMD) {
            // This string is used only for logging; here line breaks become spaces, while
            // getNotiCMD removes them from the command itself.
            String packet = new String(data);
            packet = packet.replaceAll("(\r\n|\r|\n|\n\r)", " ");
            CalvotoLogger.i(":>>>>>>>>>>>>>>>>>>NOTI_GYRO_CMD" + packet);


            // Only the first three bytes are used as the command sent to onSendDeviceCmd.
            ByteBuffer cmdBuffer = AlgorithmConverter.createBuffer(data, 3);

            try {
                final String cmd = AlgorithmConverter.getNotiCMD(cmdBuffer);
                if (hgsSensorListener != null) hgsSensorListener.onSendDeviceCmd(cmd);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setWaitingTimeAddress(int duration) {
        CalvotoLogger.i("setWaitingTimeAddress => " + duration);
        HGSSetWaitingTimeAddress(duration);
    }

    public void setWaitingTimeSwing(int duration) {
        CalvotoLogger.i("setWaitingTimeSwing => " + duration);
        HGSSetWaitingTimeSwing(duration);
    }

    /**
     * The flag is saved, and then one of two separate native commands is sent depending on
     * isEnable.
     */
    public void setLaserSetting(boolean isEnable) {
        CalvotoLogger.i("setLaserSetting => " + isEnable);
        laserEnable = isEnable;
        if (isEnable) {
            HGSSendCommand(HGSCmd.CMD_GYRO_ENABLE_LASER.getIndex());
        } else {
            HGSSendCommand(HGSCmd.CMD_GYRO_DISABLE_LASER.getIndex());
        }
    }

    public void setMotorSetting(boolean isEnable) {
        CalvotoLogger.i("setMotorSetting => " + isEnable);
        motorEnable = isEnable;
        if (isEnable) {
            HGSSendCommand(HGSCmd.CMD_GYRO_ENABLE_MOTOR.getIndex());
        } else {
            HGSSendCommand(HGSCmd.CMD_GYRO_DISABLE_MOTOR.getIndex());
        }
    }

    public void setClubChange(ClubType clubType) {
        CalvotoLogger.i("setClubChange => " + clubType.name());
        HGSSetClubType(clubType.getIndex());
    }

    public void setReadyMode(ReadyMode readyMode) {
        CalvotoLogger.i("HGSSetReadyMode => " + readyMode.name());
        currentReadyMode = readyMode; // sensor 교체 시 자동 재설정을 위해 모드 저장
        HGSSetReadyMode(readyMode.getIndex());
    }

    /**
     * Collapses the native states into three: NONE, DISCONNECT and CONNECTING map to DISCONNECT;
     * CONNECT and DATA_GATHERING map to CONNECT; SENSING stays SENSING; any other value maps to
     * DISCONNECT.
     */
    public HGSSensorState getSensorState() {
        final int state = HGSGetSensingState();
        final HGSSensorState hgsSensorState = HGSSensorState.Companion.of(state);
        CalvotoLogger.i("getSensorState " + state + " ::::hgsSensorState " + hgsSensorState);
        switch (hgsSensorState) {
            case NONE:
            case DISCONNECT:
            case CONNECTING:
                return HGSSensorState.DISCONNECT;
            case CONNECT:
            case DATA_GATHERING:
                return HGSSensorState.CONNECT;
            case SENSING:
                return HGSSensorState.SENSING;
            default:
                return HGSSensorState.DISCONNECT;
        }
    }

    public boolean isSensing() {
        final int state = HGSGetSensingState();
        final HGSSensorState hgsSensorState = HGSSensorState.Companion.of(state);
        CalvotoLogger.i("isSensing " + state + " ::::hgsSensorState " + hgsSensorState);
        return hgsSensorState == HGSSensorState.SENSING;
    }

    /**
     * True for exactly the states that getSensorState maps to CONNECT or SENSING. Each method
     * queries the native side separately, so two calls can see different states.
     */
    public boolean isSensorConnected() {
        final int state = HGSGetSensingState();
        final HGSSensorState hgsSensorState = HGSSensorState.Companion.of(state);
        CalvotoLogger.i("isSensorConnected " + state + " ::::hgsSensorState " + hgsSensorState);
        switch (hgsSensorState) {
            case CONNECT:
            case DATA_GATHERING:
            case SENSING:
                return true;
            default:
                return false;
        }
    }

    /**
     * Fire-and-forget: completion is ignored and only errors are logged.
     */
    public void writeGyroData(byte[] data) {
        actionSendGyroData(data)
                .subscribe(
                        () -> {
                        },
                        error -> CalvotoLogger.e("writeGyroData error " + error)
                );
    }

    public Completable actionSendGyroData(final byte[] data) {
        // fromAction delays the native call until subscription, and subscribeOn moves it to an io
        // thread; the full array length is always passed.
        return Completable.fromAction(() -> HGSSendGyroData(data, data.length)).subscribeOn(Schedulers.io());
    }

    public Completable actionSensorRelease() {
        return Completable.fromAction(() -> {
            CalvotoLogger.i(":::HGSReleaseSensor");
            HGSReleaseSensor();
        }).subscribeOn(Schedulers.io());
    }

    public Completable actionSensorDestroy() {
        return Completable.fromAction(() -> {
            CalvotoLogger.i(":::HGSDestorySensor");
            HGSDestorySensor();
        }).subscribeOn(Schedulers.io());
    }

    /**
     * A disconnected-error notice is only logged here; checkNotice sends it to the listener.
     */
    private void checkRetry(int noti) {
        // The lookup can return null for a code with no enum constant, so null is checked before
        // comparing.
        HGSNoti hgsNoti = HGSNoti.Companion.of(noti);
        if (hgsNoti != null) {
            if (hgsNoti == HGSNoti.NOTI_GYRO_DISCONNECTED_ERROR) {
                CalvotoLogger.i("::::Sensing Error 5 second retry connect");
            }
        }
    }

    /**
     * Only the ready mode is reapplied; it goes through setReadyMode, which stores it again and
     * resends it to the native layer.
     */
    private void presetMode() {
        CalvotoLogger.i(":::preset >>> currentReadyMode " + currentReadyMode + " | laserEnable " + laserEnable + " | motorEnable " + motorEnable);
        setReadyMode(currentReadyMode);
    }

    public void sendSensorMessage(HGSNoti hgsNoti) {
        if (hgsSensorListener != null) {
            hgsSensorListener.onReceiveEvent(hgsNoti);
        }
    }


    /**
     * Decides which notices reach the listener. NOTI_SENSOR_CONNECTED reapplies the ready mode,
     * reports SENSOR_INIT, then forwards the notice. NOTI_SENSOR_DISCONNECTED reports
     * SENSOR_RELEASE, forwards it, and returns early. The listed constants are forwarded
     * unchanged; any other constant, or an unknown code, is not forwarded.
     */
    private void checkNotice(int noti) {
        HGSNoti next = null;
        HGSNoti hgsNoti = HGSNoti.Companion.of(noti);
        if (hgsNoti != null)
            switch (hgsNoti) {
                case NOTI_SENSOR_CONNECTED: // 센서 연결  --> 해당 모드 다시 세팅
                    CalvotoLogger.e("::::NOTI_SENSOR_CONNECTED");
                    presetMode();
                    sensorStateCallback.onSensorState(SensorState.SENSOR_INIT);
                    next = hgsNoti;
                    break;
                case NOTI_SENSOR_DISCONNECTED:
                    CalvotoLogger.e("::::NOTI_SENSOR_DISCONNECTED");
                    sensorStateCallback.onSensorState(SensorState.SENSOR_RELEASE);
                    sendSensorMessage(hgsNoti);
                    return;
                case NOTI_GYRO_CONNECTED_FAIL:
                case NOTI_STATE_CHANGED:
                case NOTI_GYRO_GATHERING:
                case NOTI_GYRO_GATHERING_STOP:
                case NOTI_GYRO_READYSIGNAL:// 준비 신호 Ready ->Go
                case NOTI_GYRO_READYADDRESS:// gate 동작 준비 설정
                case NOTI_GYRO_DONEADDRESS:// gate 동작 완료
                case NOTI_GYRO_SWING_INFO:// 클럽 스윙시 스윙 정보
                case NOTI_GYRO_SHOT_ERROR:// 샷 에러
                case NOTI_GYRO_DISCONNECTED_ERROR:// 자이로 센서 연결 끊김
                case NOTI_SENSOR_MONITORING_START:// 센서 모니터링 시작
                case NOTI_SENSOR_MONITORING_STOP:// 센서 모니터링 종료
                case NOTI_GYRO_SWING_TIMEOUT: // gyro swing timeout
                case NOTI_GYRO_ADDRESS_TIMEOUT: // gyro address timeout
                case NOTI_GYRO_CHANGEDCLUBTYPE: //gyro changed club type
                case NOTI_GYRO_CHANGEDDIFFICULTYLEVEL:// gyro changed difficulty level
                case NOTI_GYRO_CHANGEDHANDTYPE:// gyro changed hand type
                case NOTI_CONTROL_BTN_RIGHT:// control button right
                case NOTI_CONTROL_BTN_LEFT: // control button Left
                case NOTI_CONTROL_BTN_UP: // control button Up
                case NOTI_CONTROL_BTN_DOWN: // control button Down
                case NOTI_CONTROL_BTN_ENTER: // control button Enter
                case NOTI_SENSOR_SENSING_STOPPED:  // 센서 OFF 상태, 자이로 명령어 보낼 시
                case NOTI_GYRO_DETECT_ADDRESS:// gate 동작 감지정
                case NOTI_GYRO_RELEASE_ADDRESS: // gate 동작 해제
                    next = hgsNoti;
                    break;
                default:
                    break;
            }
        // next serves only as a flag; the notice that is sent is always hgsNoti.
        if (next != null) sendSensorMessage(hgsNoti);
    }


}
