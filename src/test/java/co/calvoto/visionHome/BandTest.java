/*
 * Checks the client against a StandInBand that advertises on the shadowed adapter, with one fresh
 * client per test. Callbacks land in queues: the Recorder keeps connection states, sensor events,
 * device commands and swing data, and scanCallback keeps scan reports as text. The tests assert
 * state 0 for connecting, 1 for connected and 2 for disconnected, and scan codes 0 for a found
 * band, 5 for the end of the period and 3 for Bluetooth off. Work posted to the main looper runs
 * only when a test idles it, so idleFor amounts are chosen to pass the scan period or the
 * connection.
 */
package co.calvoto.visionHome;

import static co.calvoto.visionHome.Recorder.next;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import co.calvoto.visionHome.core.BleConstants;
import co.calvoto.visionHome.core.ConnectionState;
import co.calvoto.visionHome.core.HGSFeature;
import co.calvoto.visionHome.core.UUID;
import co.calvoto.visionHome.core.interfaces.ConnectListener;
import co.calvoto.visionHome.core.interfaces.HGS_Client;
import co.calvoto.visionHome.core.scan.BluetoothManagerKitkat;
import co.calvoto.visionHome.core.scan.DeviceScan;
import co.calvoto.visionHome.core.scan.DeviceScanCallback;
import co.calvoto.visionHome.stubs.StandInBand;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 2 to 8: the band over Bluetooth LE, through the client that create() builds. */
@RunWith(RobolectricTestRunner.class)
public class BandTest {

    /**
     * The address of the band built in setUp; connect() and several tests connect to it.
     */
    static final String ADDRESS = "00:11:22:33:AA:BB";

    private final Context context = RuntimeEnvironment.getApplication();
    private final Recorder recorder = new Recorder();
    private final BlockingQueue<String> scans = new LinkedBlockingQueue<>();
    /**
     * Records the code, and the address when a device is given, so a found band reads "0
     * 00:11:22:33:AA:BB" and a period end reads "5".
     */
    private final DeviceScanCallback scanCallback = (code, device, rssi) ->
            scans.add(code + (device == null ? "" : " " + device.getAddress()));
    private BluetoothAdapter adapter;
    private StandInBand band;
    private HGS_Client client;

    @Before
    public void setUp() throws Exception {
        adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // Every test starts with Bluetooth on; the tests for the off case turn it off after setUp.
        shadowOf(adapter).setEnabled(true);
        band = visionHomeBand(ADDRESS);
        client = recorder.attachTo(Recorder.createClient());
    }

    private StandInBand visionHomeBand(String address) {
        // Uses the VISION_HOME UUIDs, which the client looks for unless registerBandUUID picks
        // another set.
        return new StandInBand(context, address, "VisionHome", BleConstants.VISION_HOME.RXTX_SERVICE_UUID,
                BleConstants.VISION_HOME.RX_CHAR_UUID, BleConstants.VISION_HOME.TX_CHAR_UUID);
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Connects, and waits for service discovery, notifications, message 4096 and the sensor. */
    private void connect() throws Exception {
        client.bandConnect(ADDRESS);
        idleFor(500);
        // The connecting report comes first and the connected one second; only then does the
        // sensor event come.
        assertEquals(0, (int) next(recorder.states));
        assertEquals(1, (int) next(recorder.states));
        assertEquals(HGSNoti.NOTI_SENSOR_CONNECTED, next(recorder.events));
    }

    private byte[] written(byte[] expected) throws InterruptedException {
        // Waits up to 5 s because the write can land after sendPacket returns; it returns the
        // latest bytes either way, so a failed assert shows what was actually written.
        long end = System.currentTimeMillis() + 5000;
        while (!Arrays.equals(expected, band.getLatestWrittenBytes()) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        return band.getLatestWrittenBytes();
    }

    private void broadcast(Intent intent) {
        context.sendBroadcast(intent);
        // Idles the main looper so that receivers running there have handled the intent before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scanFindsOnlyBandsWithTheServiceUuid() throws Exception {
        band.advertise();
        // A second band with the VISION_HOME_1_1 UUIDs advertises too; the empty queue at 609
        // shows it was never reported.
        new StandInBand(context, "00:11:22:33:CC:DD", "Other", BleConstants.VISION_HOME_1_1.RXTX_SERVICE_UUID,
                BleConstants.VISION_HOME_1_1.RX_CHAR_UUID, BleConstants.VISION_HOME_1_1.TX_CHAR_UUID).advertise();
        client.registerBandScanCallback(scanCallback);
        DeviceScan scan = client.deviceScan();
        scan.start(1000);
        assertEquals("0 " + ADDRESS, next(scans));
        idleFor(1000);
        assertEquals("5", next(scans));
        assertTrue(scans.isEmpty());
    }

    @Test
    public void stoppedScanEndsWithoutPeriodCodeAndUnregisteredCallbackHearsNothing() throws Exception {
        client.registerBandScanCallback(scanCallback);
        DeviceScan scan = client.deviceScan();
        scan.start(1000);
        // Stopping removes the active scan, and because the stopped period never reports 5, the
        // queue stays empty after idleFor(1000).
        scan.stop();
        assertTrue(shadowOf(adapter.getBluetoothLeScanner()).getActiveScans().isEmpty());
        idleFor(1000);
        // Once unregistered, the callback hears neither the new scan's band nor its period end.
        client.unRegisterBandScanCallback();
        band.advertise();
        scan.start(1000);
        idleFor(1000);
        assertTrue(scans.isEmpty());
    }

    @Test
    public void scanWithBluetoothOffGivesCode3() throws Exception {
        shadowOf(adapter).setEnabled(false);
        client.registerBandScanCallback(scanCallback);
        client.deviceScan().start(1000);
        // Code 3 arrives without idling the looper, during start itself.
        assertEquals("3", next(scans));
    }

    @Test
    public void kitkatScannerReportsLeScanResultsAndThePeriodEnd() throws Exception {
        BluetoothManagerKitkat scanner = new BluetoothManagerKitkat();
        scanner.init(context, adapter, scanCallback, new Handler(Looper.getMainLooper()));
        scanner.start(1000);
        assertTrue(scanner.isScanning());
        band.advertise();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0 " + ADDRESS, next(scans));
        idleFor(1000);
        assertEquals("5", next(scans));
        assertFalse(scanner.isScanning());
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());

        // a stopped scan's period does not end the next one
        scanner.start(1000);
        scanner.stop();
        idleFor(500);
        scanner.start(1000);
        // 1100 ms after the first start but only 600 ms after the second, the scan is still
        // running, so the first timeout did not end it; the 400 ms at 657 makes the second period
        // a full 1000 ms.
        idleFor(600);
        assertTrue(scanner.isScanning());
        assertTrue(scans.isEmpty());
        idleFor(400);
        assertEquals("5", next(scans));
    }

    @Test
    public void connectReportsConnectingThenConnectedAndStartsTheSensor() throws Exception {
        Recorder once = new Recorder();
        // The noti listener hears only the connected state 1: not the connecting 0 and not the
        // drop.
        client.addNotiConnectListener(once);
        client.bandConnect(ADDRESS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, (int) next(recorder.states));
        assertEquals(ConnectionState.CONNECTING, client.getConnectionState());
        assertFalse(client.isBandConnected());
        assertArrayEquals(new byte[]{1, 0}, band.getLatestWrittenBytes()); // notifications enabled
        idleFor(500);
        assertEquals(1, (int) next(recorder.states));
        assertEquals(HGSNoti.NOTI_SENSOR_CONNECTED, next(recorder.events));
        assertTrue(client.isBandConnected());
        assertEquals(ConnectionState.CONNECTED, client.getConnectionState());
        assertTrue(client.isSensorConnected());
        assertEquals(1, (int) next(once.states));

        // With recorder removed as a connect listener, the drop still brings the sensor event but
        // no state within 100 ms.
        client.removeConnectListener(recorder);
        band.dropLink();
        idleFor(10);
        assertEquals(HGSNoti.NOTI_SENSOR_DISCONNECTED, next(recorder.events));
        assertTrue(once.states.isEmpty());
        assertNull(recorder.states.poll(100, TimeUnit.MILLISECONDS));
    }

    @Test
    public void listenerRemovingItselfDoesNotHideTheStateFromTheNext() throws Exception {
        client.removeConnectListener(recorder);
        client.addConnectListener(new ConnectListener() {
            @Override
            public void onServiceConnected(int state) {
                // Removes itself during dispatch; the next listener must still receive the same
                // state.
                client.removeConnectListener(this);
            }
        });
        client.addConnectListener(recorder);
        client.bandConnect(ADDRESS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, (int) next(recorder.states));
    }

    @Test
    public void connectWithAnEmptyAddressIsIgnored() {
        // An empty address brings no state report and leaves the client DISCONNECTED.
        client.bandConnect("");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(recorder.states.isEmpty());
        assertEquals(ConnectionState.DISCONNECTED, client.getConnectionState());
    }

    @Test
    public void connectWithout133() throws Exception {
        client.bandConnectWithOut133(ADDRESS);
        idleFor(500);
        assertEquals(0, (int) next(recorder.states));
        assertEquals(1, (int) next(recorder.states));
        assertTrue(client.isBandConnected());
    }

    @Test
    public void connectWithBluetoothOffReportsDisconnected() throws Exception {
        shadowOf(adapter).setEnabled(false);
        client.bandConnect(ADDRESS);
        shadowOf(Looper.getMainLooper()).idle();
        // With Bluetooth off the client reports 2 at once and never writes, not even the
        // notification-enable bytes.
        assertEquals(2, (int) next(recorder.states));
        assertTrue(band.getLatestWrittenBytes() == null);
    }

    @Test
    public void featureFramesAndRawPacketsAreWrittenToTheBand() throws Exception {
        connect();
        client.getPacketManager().sendPacket(HGSFeature.HSG_GYRO_START_MSG);
        // STX, MT, then DL = 3, so the payload takes bytes 3 to 5, CS moves from 3 to 3 + 3 = 6
        // and the three ETX bytes take 7 to 9.
        byte[] frame = {(byte) 0xAA, 0x23, 0x03, 0x23, 0x6F, 0x72, 0x2A, (byte) 0xA5, 0x5A, 0x7E};
        assertArrayEquals(frame, written(frame));
        byte[] raw = {0x31, 0x23, 0x6C, 0x6E};
        client.getPacketManager().sendPacket((byte) 0x31, raw);
        // A raw packet is written as given, without STX, CS or ETX around it.
        assertArrayEquals(raw, written(raw));
    }

    @Test
    public void sendingWithNoBandConnectedTellsTheListener6() {
        int[] result = {-1};
        // With no band connected the listener gets code 6 before sendPacket returns, and nothing
        // reaches the band.
        client.getPacketManager().sendPacket(HGSFeature.HSG_GYRO_STOP_MSG, null, (code, obj) -> result[0] = code);
        assertEquals(6, result[0]);
        assertNull(band.getLatestWrittenBytes());
    }

    @Test
    public void bandNotificationsReachTheCoreAndComeBackAsSwingData() throws Exception {
        connect();
        client.HGSSensingStart();
        // Starting sensing makes the core ask for device command "35" through onSendDeviceCmd.
        assertEquals("35", next(recorder.commands));
        band.notify(SensorTest.swingFrame(1f));
        assertEquals(new SwingInfoGyro(4f, 3f, 2f, 1f, 6f, 5f, 8f, 9f, 10f, 7f), next(recorder.data));
    }

    @Test
    public void bandDroppingTheLinkReleasesTheSensor() throws Exception {
        connect();
        // The band ends the link itself, which releases the sensor and reports state 2.
        band.dropLink();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HGSNoti.NOTI_SENSOR_DISCONNECTED, next(recorder.events));
        assertEquals(2, (int) next(recorder.states));
        assertEquals(ConnectionState.DISCONNECTED, client.getConnectionState());
        assertFalse(client.isSensorConnected());
    }

    @Test
    public void disconnectAndGattCloseTellListeners2() throws Exception {
        connect();
        client.bandDisconnect();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, (int) next(recorder.states));
        assertFalse(client.isBandConnected());
        assertEquals(HGSNoti.NOTI_SENSOR_DISCONNECTED, next(recorder.events));

        // The same client connects again after a disconnect; gattClose then ends the link with
        // state 2 as well.
        connect();
        client.gattClose();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, (int) next(recorder.states));
        assertEquals(ConnectionState.DISCONNECTED, client.getConnectionState());
    }

    @Test
    public void version11UuidsCarryNotificationsAndWrites() throws Exception {
        band = new StandInBand(context, "00:11:22:33:EE:FF", "VisionHome", BleConstants.VISION_HOME_1_1.RXTX_SERVICE_UUID,
                BleConstants.VISION_HOME_1_1.RX_CHAR_UUID, BleConstants.VISION_HOME_1_1.TX_CHAR_UUID);
        // Registered before connecting so that discovery looks for the VISION_HOME_1_1 service and
        // characteristics.
        client.registerBandUUID(UUID.VISION_HOME_1_1);
        client.bandConnect("00:11:22:33:EE:FF");
        idleFor(500);
        assertTrue(client.isBandConnected());
        client.HGSSensingStart();
        band.notify(SensorTest.swingFrame(2f));
        assertEquals(new SwingInfoGyro(5f, 4f, 3f, 2f, 7f, 6f, 9f, 10f, 11f, 8f), next(recorder.data));
        client.getPacketManager().sendPacket(HGSFeature.byType(next(recorder.commands)));
        byte[] frame = {(byte) 0xAA, 0x23, 0x03, 0x23, 0x6F, 0x72, 0x2A, (byte) 0xA5, 0x5A, 0x7E};
        // The command the core asked for frames the same as HSG_GYRO_START_MSG at 732.
        assertArrayEquals(frame, written(frame));
    }

    @Test
    public void bluetoothOffReleasesAndOnReconnects() throws Exception {
        connect();
        broadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        // STATE_ON while connected leads to a fresh sensor connection within 2500 ms.
        idleFor(2500);
        assertEquals(HGSNoti.NOTI_SENSOR_CONNECTED, next(recorder.events));
        assertEquals(1, (int) next(recorder.states));
        assertTrue(client.isBandConnected());

        broadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        // STATE_OFF releases the band during the broadcast's own idle, with no extra time.
        assertEquals(HGSNoti.NOTI_SENSOR_DISCONNECTED, next(recorder.events));
        assertEquals(2, (int) next(recorder.states));
        assertFalse(client.isBandConnected());
    }

    @Test
    public void completedBondConnectsAndBrokenBondReleases() throws Exception {
        connect();
        // Releasing first, so that the connection at 824 can only come from the bond broadcast.
        client.HGSRelease();
        assertEquals(HGSNoti.NOTI_SENSOR_DISCONNECTED, next(recorder.events));
        BluetoothDevice device = band.getDevice();
        broadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED)
                .putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_BONDING));
        idleFor(3500);
        assertEquals(HGSNoti.NOTI_SENSOR_CONNECTED, next(recorder.events));
        assertTrue(client.isBandConnected());

        broadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE)
                .putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_BONDING));
        // A bond that falls back from BONDING to NONE releases the band at once.
        assertEquals(HGSNoti.NOTI_SENSOR_DISCONNECTED, next(recorder.events));
        assertFalse(client.isBandConnected());
    }
}
