/*
 * Drives the sensor end to end through the client that create() builds, with a Recorder as its
 * listener, so each call passes through the native core and comes back as a callback. Each test
 * gets a fresh client before it runs; most then connect the sensor with initSensor, which waits
 * for the connected event and state 1. Callbacks can arrive on other threads, so results are read
 * with Recorder.next, which waits up to five seconds per item and fails if nothing comes. The
 * tests cover settings, ready-mode replay, band commands, swing decoding, release and destroy, and
 * an error raised by the core.
 */
package co.calvoto.visionHome;

import static co.calvoto.visionHome.Recorder.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import co.calvoto.visionHome.core.BluetoothReceiver;
import co.calvoto.visionHome.core.HGS_SDKManager;
import co.calvoto.visionHome.core.interfaces.HGS_Client;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Jobs 1 and 9 to 13: the sensor through the client that create() builds and the native core. */
@RunWith(RobolectricTestRunner.class)
public class SensorTest {

    /**
     * Its queues collect every callback, so a test reads results in the order the SDK produced
     * them.
     */
    private final Recorder recorder = new Recorder();
    private HGS_Client client;

    /**
     * Waits until the native core is loaded and created, then attaches the recorder as both sensor
     * and connect listener.
     */
    @Before
    public void createClient() throws Exception {
        client = recorder.attachTo(Recorder.createClient());
    }

    /**
     * Connecting must produce the connected event and connect state 1 before any other test step
     * relies on the sensor.
     */
    private void initSensor() throws Exception {
        client.HGSInitSensor();
        assertEquals(HGSNoti.NOTI_SENSOR_CONNECTED, next(recorder.events));
        assertEquals(1, (int) next(recorder.states));
    }

    /**
     * Ten little-endian floats first, first+1, …, first+9, the 40-byte layout decoded in
     * ProtocolTest, so swingFrame(1f) holds 1 to 10.
     */
    static byte[] swingFrame(float first) {
        ByteBuffer wire = ByteBuffer.allocate(40).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < 10; i++) wire.putFloat(first + i);
        return wire.array();
    }

    @Test
    public void createLoadsTheCoreAndInitConnectsTheSensor() throws Exception {
        assertTrue(Recorder.logged("ReLinker => AndroidTarget (null) was loaded normally!"));
        // A freshly created client reports disconnected until HGSInitSensor runs.
        assertFalse(client.isSensorConnected());
        assertEquals(HGSSensorState.DISCONNECT, client.getSensorState());
        initSensor();
        assertTrue(client.isSensorConnected());
        assertFalse(client.isSensing());
        assertEquals(HGSSensorState.CONNECT, client.getSensorState());
    }

    @Test
    public void settingsAreAnsweredByTheCore() throws Exception {
        initSensor();
        client.HGSCoreSetClubType(ClubType.CLUB_IRON7);
        assertEquals(HGSNoti.NOTI_GYRO_CHANGEDCLUBTYPE, next(recorder.events));
        client.HGSCoreSetDifficultyLevel(DifficultyLevel.Pro);
        assertEquals(HGSNoti.NOTI_GYRO_CHANGEDDIFFICULTYLEVEL, next(recorder.events));
        client.HGSCoreSetHandType(HandType.HAND_LEFT);
        assertEquals(HGSNoti.NOTI_GYRO_CHANGEDHANDTYPE, next(recorder.events));
        // The waiting-time setters produce no event, so the queue stays empty and the state stays
        // connected.
        client.HGSWaitingTimeAddress(30);
        client.HGSWaitingTimeSwing(10);
        assertTrue(recorder.events.isEmpty());
        assertEquals(HGSSensorState.CONNECT, client.getSensorState());
    }

    @Test
    public void readyModeIsReplayedWhenTheSensorConnects() throws Exception {
        // Setting the ready mode before connecting only logs it; the preset is applied once the
        // sensor connects.
        client.HGSCoreReadyMode(ReadyMode.ADDRESS);
        assertTrue(Recorder.logged("HGSSetReadyMode => ADDRESS"));
        assertFalse(Recorder.logged(":::preset"));
        initSensor();
        assertTrue(Recorder.logged(":::preset >>> currentReadyMode ADDRESS"));
    }

    @Test
    public void sensingAndDeviceSettingsBecomeBandCommands() throws Exception {
        initSensor();
        client.HGSLaserSetting(true);
        client.HGSLaserSetting(false);
        client.HGSMotorSetting(true);
        client.HGSMotorSetting(false);
        // Commands come out in call order as feature type codes; "49" matches
        // HSG_CONTROL_LASER_START from ProtocolTest.
        assertEquals("49", next(recorder.commands));
        assertEquals("50", next(recorder.commands));
        assertEquals("38", next(recorder.commands));
        assertEquals("39", next(recorder.commands));

        client.HGSSensingStart();
        // Starting sensing sends "35", the type of HSG_GYRO_START_MSG, and moves the state to
        // SENSING; stopping sends "36" and returns to CONNECT.
        assertEquals("35", next(recorder.commands));
        assertTrue(client.isSensing());
        assertEquals(HGSSensorState.SENSING, client.getSensorState());

        client.HGSSensingStop();
        assertEquals("36", next(recorder.commands));
        assertFalse(client.isSensing());
        assertEquals(HGSSensorState.CONNECT, client.getSensorState());
    }

    @Test
    public void gyroDataGivesSwingResultsOnlyWhileSensing() throws Exception {
        initSensor();
        // Data sent while not sensing yields a sensing-stopped event and no swing result.
        client.HGSComputeData(swingFrame(1f));
        assertEquals(HGSNoti.NOTI_SENSOR_SENSING_STOPPED, next(recorder.events));
        assertTrue(recorder.data.isEmpty());

        client.HGSSensingStart();
        client.HGSComputeData(swingFrame(1f));
        assertEquals(HGSNoti.NOTI_GYRO_SWING_INFO, next(recorder.events));
        // The same reordering as the direct decode in ProtocolTest, which shows the core passes
        // the frame through that path.
        assertEquals(new SwingInfoGyro(4f, 3f, 2f, 1f, 6f, 5f, 8f, 9f, 10f, 7f), next(recorder.data));
    }

    @Test
    public void releaseDisconnectsTheSensorAndDestroyDropsIt() throws Exception {
        initSensor();
        client.HGSRelease();
        assertEquals(HGSNoti.NOTI_SENSOR_DISCONNECTED, next(recorder.events));
        // Release reports state 2 to the connect listener along with the disconnected event.
        assertEquals(2, (int) next(recorder.states));
        assertEquals(HGSSensorState.DISCONNECT, client.getSensorState());
        assertFalse(client.isSensorConnected());

        // A second release on an already released sensor is followed by destroy, whose completion
        // is logged asynchronously, hence the polling.
        client.HGSRelease();
        client.HGSDestroy();
        long end = System.currentTimeMillis() + 5000;
        while (!Recorder.logged("sensorDestroy complete") && System.currentTimeMillis() < end) Thread.sleep(10);
        assertTrue(Recorder.logged("sensorDestroy complete"));
        // Destroy must also unregister the Bluetooth broadcast receiver from the application.
        assertTrue(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .noneMatch(wrapper -> wrapper.broadcastReceiver instanceof BluetoothReceiver));
        // destroyed: the core no longer calls back
        client.HGSInitSensor();
        // After destroy, init gets no answer within 200 ms.
        assertEquals(null, recorder.events.poll(200, TimeUnit.MILLISECONDS));
    }

    @Test
    public void gyroDisconnectedErrorFromTheCoreReachesTheListenerOnce() throws Exception {
        initSensor();
        // Reflection reaches the algorithm manager's private interface object so the error enters
        // by the same method the native core calls.
        Field core = AlgorithmManager.class.getDeclaredField("mCalvotoAndroidInterface");
        core.setAccessible(true);
        Method notifyCallback = AndroidInterface.class.getDeclaredMethod("notifyCallback", int.class, byte[].class);
        notifyCallback.setAccessible(true);
        // as the native core calls it
        notifyCallback.invoke(core.get(((HGS_SDKManager) client).getAlgorithmManager()),
                HGSNoti.NOTI_GYRO_DISCONNECTED_ERROR.getIndex(), new byte[0]);
        assertEquals(HGSNoti.NOTI_GYRO_DISCONNECTED_ERROR, next(recorder.events));
        // An empty queue afterwards shows the error was delivered exactly once.
        assertTrue(recorder.events.isEmpty());
    }
}
