package co.calvoto.visionHome.example;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Looper;

import co.calvoto.visionHome.AlgorithmConverter;
import co.calvoto.visionHome.ClubType;
import co.calvoto.visionHome.DifficultyLevel;
import co.calvoto.visionHome.HGSNoti;
import co.calvoto.visionHome.HGSSensorListener;
import co.calvoto.visionHome.HandType;
import co.calvoto.visionHome.ReadyMode;
import co.calvoto.visionHome.SwingInfoGyro;
import co.calvoto.visionHome.core.BleConstants;
import co.calvoto.visionHome.core.HGSFeature;
import co.calvoto.visionHome.core.HGS_ClientManager;
import co.calvoto.visionHome.core.interfaces.HGS_Client;
import co.calvoto.visionHome.stubs.StandInBand;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's part, run under Robolectric with the stand-in band and native core:
 * mvn -q test -Dtest=VisionHomeExample
 * It prints what comes back; it checks nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class VisionHomeExample {

    private StandInBand band;
    private HGS_Client client;
    private BluetoothDevice found;
    /**
     * Volatile because the sensor listener sets it and the loop at 102 polls it, possibly from
     * different threads.
     */
    private volatile boolean swingReceived;

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        band = new StandInBand(context, "00:11:22:33:AA:BB", "VisionHome", BleConstants.VISION_HOME.RXTX_SERVICE_UUID,
                BleConstants.VISION_HOME.RX_CHAR_UUID, BleConstants.VISION_HOME.TX_CHAR_UUID);
        band.advertise();

        client = HGS_ClientManager.getInstance().create(context);
        // Polls Robolectric's captured logcat, under the VisionHome tag that CalvotoLogger writes
        // with, until the core logs its callback registration; nothing below runs before then.
        while (ShadowLog.getLogsForTag("VisionHome").stream().noneMatch(log -> log.msg.startsWith("::::HGSCoreRegisterCallback"))) {
            Thread.sleep(10); // the native core loads on ReLinker's own thread
        }
        client.registerBandScanCallback((code, device, rssi) -> {
            System.out.println("scan: code " + code + (device == null ? "" : ", " + device.getName() + " " + device.getAddress() + ", rssi " + rssi));
            if (code == 0 && found == null) found = device;
        });
        client.addConnectListener(state -> System.out.println("connection: " + state));
        client.setHSGSSensorListener(new HGSSensorListener() {
            @Override
            public void onReceiveData(SwingInfoGyro data) {
                System.out.println("swing: " + data);
                swingReceived = true;
            }

            @Override
            public void onReceiveEvent(HGSNoti action) {
                System.out.println("event: " + action);
            }

            @Override
            public void onSendDeviceCmd(String cmd) {
                System.out.println("device command: " + cmd + " -> " + HGSFeature.byType(cmd));
                // Maps the command string to its feature and writes that feature's frame, then
                // holds this callback for up to about 2 s until the band's written bytes change.
                client.getPacketManager().sendPacket(HGSFeature.byType(cmd));
                printWhatTheBandGot();
            }
        });

        client.deviceScan().start(1000);
        idleFor(1000);
        client.bandConnect(found.getAddress());
        idleFor(500);

        client.HGSCoreSetClubType(ClubType.CLUB_DRV);
        client.HGSCoreSetDifficultyLevel(DifficultyLevel.Amateur);
        client.HGSCoreSetHandType(HandType.HAND_RIGHT);
        client.HGSCoreReadyMode(ReadyMode.ADDRESS);
        client.HGSSensingStart();

        // Ten floats at 4 bytes each fill the 40 bytes, little-endian, and go to the client as one
        // notification.
        ByteBuffer swing = ByteBuffer.allocate(40).order(ByteOrder.LITTLE_ENDIAN);
        for (float value : new float[]{38.5f, 55.2f, -1.5f, 12.8f, 350f, 2800f, 0f, 210.4f, 1.2f, -0.8f}) {
            swing.putFloat(value);
        }
        band.notify(swing.array());
        // Waits up to 500 × 10 ms, about 5 s, for the swing to come back through onReceiveData.
        for (int i = 0; i < 500 && !swingReceived; i++) Thread.sleep(10);

        client.HGSSensingStop();
        client.bandDisconnect();
        idleFor(100);
        client.HGSRelease();
        Thread.sleep(200);
    }

    private void printWhatTheBandGot() {
        byte[] before = band.getLatestWrittenBytes();
        // Stops at the first change or after 200 × 10 ms; if nothing changed, the bytes printed
        // are the old ones.
        for (int i = 0; i < 200 && Arrays.equals(before, band.getLatestWrittenBytes()); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
        System.out.println("band got: " + AlgorithmConverter.byteArrayToHexString(band.getLatestWrittenBytes()));
    }

    private static void idleFor(long millis) {
        // Moves the shadow main looper's clock on and runs each message that falls due within it,
        // such as the end of the scan period.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
