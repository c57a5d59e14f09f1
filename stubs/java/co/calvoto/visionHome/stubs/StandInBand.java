package co.calvoto.visionHome.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import co.calvoto.visionHome.core.BleConstants;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * Stand-in for the sensor band, a Bluetooth LE device that cannot be had here. It lives in
 * Robolectric's Bluetooth shadows: it advertises its name and service UUID, accepts each GATT
 * connection and offers its service (RX with notifications, TX for writes), keeps what the phone
 * writes to it, sends notifications on RX, and can drop the link. It runs no firmware.
 */
public class StandInBand {

    private final String address;
    private final String name;
    private final UUID serviceUuid;
    private final UUID rxUuid;
    private final UUID txUuid;
    private final BluetoothAdapter adapter;
    private final BluetoothDevice device;
    private volatile BluetoothGatt gatt;
    private BluetoothGattCharacteristic rx;

    /** A band with this address and name, offering the service with these RX and TX characteristics. */
    public StandInBand(Context context, String address, String name, UUID serviceUuid, UUID rxUuid, UUID txUuid) {
        this.address = address;
        this.name = name;
        this.serviceUuid = serviceUuid;
        this.rxUuid = rxUuid;
        this.txUuid = txUuid;
        adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    /** Advertising data: flags, the complete list of 128-bit service UUIDs, the complete local name. */
    private byte[] advertisement() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(2);
        out.write(0x01);
        out.write(0x06);
        ByteBuffer uuid = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
        uuid.putLong(serviceUuid.getLeastSignificantBits()).putLong(serviceUuid.getMostSignificantBits());
        out.write(17);
        out.write(0x07);
        out.writeBytes(uuid.array());
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        out.write(nameBytes.length + 1);
        out.write(0x09);
        out.writeBytes(nameBytes);
        return out.toByteArray();
    }

    /**
     * Advertises once: to the LE scans started from now on, and to the pre-Lollipop LE scan
     * callbacks running now. Bluetooth must be on.
     */
    public void advertise() {
        byte[] advertisement = advertisement();
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device,
                ScanRecord.parseFromBytes(advertisement), -50, SystemClock.elapsedRealtimeNanos()));
        for (BluetoothAdapter.LeScanCallback callback : shadowOf(adapter).getLeScanCallbacks()) {
            callback.onLeScan(device, -50, advertisement);
        }
    }

    /** A new connection: offer the service, then report the link from the main looper. */
    private void accept(BluetoothGatt newGatt) {
        BluetoothGattService service = new BluetoothGattService(serviceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        rx = new BluetoothGattCharacteristic(rxUuid,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | (rxUuid.equals(txUuid)
                        ? BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE | BluetoothGattCharacteristic.PROPERTY_WRITE : 0),
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        rx.addDescriptor(new BluetoothGattDescriptor(BleConstants.VISION_HOME.CLIENT_CHARACTERISTIC_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(rx);
        if (!rxUuid.equals(txUuid)) {
            service.addCharacteristic(new BluetoothGattCharacteristic(txUuid,
                    BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE | BluetoothGattCharacteristic.PROPERTY_WRITE,
                    BluetoothGattCharacteristic.PERMISSION_WRITE));
        }
        ShadowBluetoothGatt shadowGatt = shadowOf(newGatt);
        shadowGatt.addDiscoverableService(service);
        shadowGatt.allowCharacteristicNotification(rx);
        gatt = newGatt;
        new Handler(Looper.getMainLooper()).post(() -> shadowGatt.notifyConnection(address));
    }

    /** The last bytes the phone wrote to the band, or null while nothing was written. */
    public byte[] getLatestWrittenBytes() {
        return gatt == null ? null : shadowOf(gatt).getLatestWrittenBytes();
    }

    /** Sends a notification on RX. */
    public void notify(byte[] value) {
        rx.setValue(value);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, rx);
    }

    /** The band drops the link. */
    public void dropLink() {
        shadowOf(gatt).notifyDisconnection(address);
    }
}
