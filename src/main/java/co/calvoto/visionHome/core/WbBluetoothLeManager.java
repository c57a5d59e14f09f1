/*
 * Manages one BLE GATT link for the app. init() stores the context, handler, adapter and profile
 * selector, connect() or connectWithOut133() opens or reuses a BluetoothGatt, and the private
 * callback turns GATT events into handler messages. The owner drives the sequence: after
 * MESSAGE_GATT_SERVICES_DISCOVERED it calls setCharacteristicNotification(), which enables
 * notifications on the RX characteristic and posts MESSAGE_GATT_CONNECTED. RX notifications go to
 * the CharacteristicChangedCallback, and getWriteGattCharacteristic() returns TX for writing. The
 * public calls and the callback share mConnectionState, mBluetoothGatt, mBluetoothDeviceAddress
 * and the 133 flags, and from these the callback decides whether a failed connect is retried,
 * reported or swallowed.
 */
package co.calvoto.visionHome.core;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import co.calvoto.visionHome.core.interfaces.CharacteristicChangedCallback;

import java.util.List;

class WbBluetoothLeManager {
    private Context mContext;
    /**
     * Receives every BleConstants.MESSAGE_* post and runs the delayed reconnect runnables; it must
     * be set by init() before any connect or GATT event, since no use of it checks for null.
     */
    private Handler mBluetoothHandler;
    /**
     * Starts DISCONNECTED and is set to CONNECTING by the connect calls. The callback reads it to
     * tell a failed attempt (CONNECTING) from an expected close (DISCONNECTED) from a dropped link
     * (any other state).
     */
    private ConnectionState mConnectionState = ConnectionState.DISCONNECTED;
    /**
     * Optional outside listener; onConnectionStateChange forwards every event to it before its own
     * handling, including events it then swallows.
     */
    private BluetoothGattCallback mBluetoothGattCallback;
    /**
     * Set by connect(), which retries a 133 itself, and cleared by connectWithOut133(), which asks
     * the handler (MESSAGE_BLUETOOTH_CONNECT_ERROR_RECONNECT) to retry.
     */
    private boolean mRetry133 = false;

    /**
     * Allows exactly one automatic recovery after a disconnect with status 133 while CONNECTING;
     * the first such event clears it and the second reports failure. A connectWithOut133
     * (mRetry133 false) re-arms it on STATE_CONNECTED.
     */
    private boolean mReConnectOnceFor133 = true;
    /**
     * Checked after the 133-with-CONNECTED case, so that case still posts its error while this
     * flag is armed, and the flag stays armed for the next event.
     */
    private boolean mTryReconnect = false;
    private boolean mTryForNull = false;

    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothGatt mBluetoothGatt;

    /**
     * Profile selector (this package's enum, not java.util.UUID) set by init() or
     * registerBandUUID(); both rebuild mBleUUID, and the two must change together.
     */
    UUID mUUID;
    /**
     * Address of the last GATT created. A connect call reuses mBluetoothGatt when asked for this
     * same address, and reconnect(), reconnectWithout133() and the internal 133 retry read it.
     * close() and gattClose() clear it, but closeWithout133() keeps it.
     */
    private String mBluetoothDeviceAddress;

    /**
     * Notification source, looked up again by each call to setCharacteristicNotification() or
     * setNotification().
     */
    private BluetoothGattCharacteristic mRxChar;

    public WriteGattCharacterListener mWriteGattCharacterListener;

    public void setWriteGattCharacterListener(final WriteGattCharacterListener listener) {
        this.mWriteGattCharacterListener = listener;
    }

    public WriteGattCharacterListener getWriteGattCharacter() {
        return mWriteGattCharacterListener;
    }

    public void setBluetoothGattCallback(BluetoothGattCallback bluetoothGattCallback) {
        this.mBluetoothGattCallback = bluetoothGattCallback;
    }

    /**
     * Null until init() or registerBandUUID(); notification setup, TX lookup and
     * onCharacteristicChanged dereference it.
     */
    private BleUUID mBleUUID;

    /**
     * Copies the service, RX, TX and CCCD UUIDs of the selected profile from BleConstants. For any
     * enum value other than the two handled, every field stays null. FLOW_CTRL_UUID is set by
     * neither case.
     */
    private class BleUUID {

        java.util.UUID RXTX_SERVICE_UUID;

        java.util.UUID RX_CHAR_UUID;

        java.util.UUID TX_CHAR_UUID;

        java.util.UUID FLOW_CTRL_UUID;

        java.util.UUID CLIENT_CHARACTERISTIC_CONFIG;

        public BleUUID(UUID uuid) {
            setUUID(uuid);
        }

        private void setUUID(UUID uuid) {
            switch (uuid) {
                case VISION_HOME:
                    this.RXTX_SERVICE_UUID = BleConstants.VISION_HOME.RXTX_SERVICE_UUID;
                    this.RX_CHAR_UUID = BleConstants.VISION_HOME.RX_CHAR_UUID;
                    this.TX_CHAR_UUID = BleConstants.VISION_HOME.TX_CHAR_UUID;
                    this.CLIENT_CHARACTERISTIC_CONFIG = BleConstants.VISION_HOME.CLIENT_CHARACTERISTIC_CONFIG;
                    break;
                case VISION_HOME_1_1:
                    this.RXTX_SERVICE_UUID = BleConstants.VISION_HOME_1_1.RXTX_SERVICE_UUID;
                    this.RX_CHAR_UUID = BleConstants.VISION_HOME_1_1.RX_CHAR_UUID;
                    this.TX_CHAR_UUID = BleConstants.VISION_HOME_1_1.TX_CHAR_UUID;
                    this.CLIENT_CHARACTERISTIC_CONFIG = BleConstants.VISION_HOME_1_1.CLIENT_CHARACTERISTIC_CONFIG;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Must run before any other call, because isBluetoothEnabled, connectGatt and every message
     * post use the adapter, context and handler stored here.
     */
    public void init(final Context context, final Handler handler, BluetoothAdapter adapter, final UUID uuid) {
        CalvotoLogger.w("WbBluetoothLeManager");
        this.mContext = context;
        this.mBluetoothHandler = handler;
        this.mBluetoothAdapter = adapter;
        this.mUUID = uuid;
        this.mBleUUID = new BleUUID(uuid);
    }

    public void setBluetoothDeviceAddress(String address) {
        mBluetoothDeviceAddress = address;
    }

    public String getAddress() {
        return mBluetoothDeviceAddress;
    }

    /**
     * Switches the profile without touching the link; it takes effect at the next notification
     * setup, TX lookup or RX match.
     */
    public void registerBandUUID(final UUID uuid) {
        mUUID = uuid;
        this.mBleUUID = new BleUUID(uuid);
    }

    /**
     * Retries after 2000 ms through connect(), so a 133 on that attempt gets the internal retry.
     * The address is read when the runnable runs, so a close() during the delay nulls it and makes
     * the retry a no-op.
     */
    public void reconnect() {
        this.mBluetoothHandler.postDelayed(()-> {
            CalvotoLogger.e("abnormal packet occur.................. " + mBluetoothDeviceAddress);
            if (!TextUtils.isEmpty(mBluetoothDeviceAddress)) {
                connect(mBluetoothDeviceAddress);
            }
        }, 2000);
    }

    /**
     * Same delay and address check, but uses connectWithOut133(), so a 133 on that attempt is
     * handed to the handler as MESSAGE_BLUETOOTH_CONNECT_ERROR_RECONNECT.
     */
    public void reconnectWithout133() {
        this.mBluetoothHandler.postDelayed(()-> {
            CalvotoLogger.e("abnormal packet occur..................mBluetoothDeviceAddress = " + mBluetoothDeviceAddress);
            if (!TextUtils.isEmpty(mBluetoothDeviceAddress)) {
                connectWithOut133(mBluetoothDeviceAddress);
            }
        }, 2000);
    }

    /**
     * Does nothing; init() must follow before any other call.
     */
    public WbBluetoothLeManager() { }

    /**
     * Passed to every connectGatt call, so events from both connect variants arrive here.
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        private final int DEFAULT_INDEX = 0;
        private final int LIMIT_NOTIFICATION_SIZE = 1;
        // Reset to DEFAULT_INDEX on each disconnect path and only logged in onDescriptorWrite.
        private int nextNotificationIndex = DEFAULT_INDEX;

        // The branches run in this order: the 133-with-CONNECTED check, then the mTryReconnect
        // swallow, then the newState cases.
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if(mBluetoothGattCallback != null) {
                mBluetoothGattCallback.onConnectionStateChange(gatt, status, newState);
            }
            CalvotoLogger.e(">>>>>gatt : " + gatt + ", status : " + status + " , newState : " + newState + " , connectState : " + getConnectionState());

            // Status 133 reported together with CONNECTED is treated as a failed link: the state
            // drops to DISCONNECTED and MESSAGE_BLUETOOTH_CONNECT_ERROR is posted without service
            // discovery.
            if(status == 133 && newState == BluetoothProfile.STATE_CONNECTED) {
                CalvotoLogger.d("connection error");
                mConnectionState = ConnectionState.DISCONNECTED;
                nextNotificationIndex = DEFAULT_INDEX;
                mBluetoothHandler.obtainMessage(BleConstants.MESSAGE_BLUETOOTH_CONNECT_ERROR).sendToTarget();
                return;
            }
            // One-shot swallow armed by setCharacteristicNotification's catch block, so the
            // disconnect it starts does not also post MESSAGE_GATT_DISCONNECTED or
            // MESSAGE_BLUETOOTH_CONNECT_ERROR.
            if(mTryReconnect) {
                mTryReconnect = false;
                mConnectionState = ConnectionState.DISCONNECTED;
                nextNotificationIndex = DEFAULT_INDEX;
                return;
            }
            // A connectWithOut133 attempt re-arms the one-shot 133 recovery here. After connect()
            // the flag keeps its value, so a retried attempt that then connects earns no second
            // retry.
            if(newState == BluetoothProfile.STATE_CONNECTED) {
                if(!mRetry133) {
                    mReConnectOnceFor133 = true;
                }

                CalvotoLogger.d("Connected to GATT server.");
                CalvotoLogger.d("Attempting to start service discovery status : " + status + ", mReConnectOnceFor133  = " + mReConnectOnceFor133);
                // mConnectionState is not changed here and stays CONNECTING after a connect call;
                // the discovery result arrives in onServicesDiscovered.
                mBluetoothGatt.discoverServices();
            } else if(newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Disconnect while still CONNECTING means the attempt failed. 133 gets one retry,
                // either an internal reconnect or a MESSAGE_BLUETOOTH_CONNECT_ERROR_RECONNECT request
                // to the handler; the second 133 or any other status reports failure.
                if(mConnectionState == ConnectionState.CONNECTING) {
                    if(status == 133) {
                        CalvotoLogger.e("Disconnect 133 error >>>>>>>>>>>>>>>>>>>>>>>>>>mRetry133 = " + mRetry133 + ", mReConnectOnceFor133 = " + mReConnectOnceFor133);
                        if(mRetry133) {
                            if (mReConnectOnceFor133) {
                                mReConnectOnceFor133 = false;

                                // The internal retry goes through connect(), which keeps mRetry133
                                // true, and the once-flag is now false. Example: connect() gives a
                                // 133, so this retry runs; if the retry also gives a 133, the else
                                // branch posts MESSAGE_GATT_DISCONNECTED. The state stays
                                // CONNECTING during the 2000 ms delay.
                                mBluetoothHandler.postDelayed(() -> {
                                    if (!TextUtils.isEmpty(mBluetoothDeviceAddress)) {
                                        connect(mBluetoothDeviceAddress);
                                        mBluetoothHandler.obtainMessage(BleConstants.MESSAGE_BLUETOOTH_CONNECTING).sendToTarget();
                                        mBluetoothHandler.obtainMessage(BleConstants.MESSAGE_BLUETOOTH_RECONNECTION_FOR_GATT_ERROR).sendToTarget();
                                        nextNotificationIndex = DEFAULT_INDEX;
                                    }
                                }, 2000);
                            } else {
                                mBluetoothHandler.obtainMessage(BleConstants.MESSAGE_GATT_DISCONNECTED).sendToTarget();
                                mConnectionState = ConnectionState.DISCONNECTED;
                            }
                        } else {
                            CalvotoLogger.e("mReConnectOnceFor133 = " +mReConnectOnceFor133 +", address = " + mBluetoothDeviceAddress);
                            // No reconnect is started in this branch; only the two handler
                            // messages go out, and mConnectionState stays CONNECTING.
                            if (mReConnectOnceFor133) {
                                mReConnectOnceFor133 = false;
                                mBluetoothHandler.obtainMessage(BleConstants.MESSAGE_BLUETOOTH_CONNECT_ERROR_RECONNECT).sendToTarget();
                                mBluetoothHandler.obtainMessage(BleConstants.MESSAGE_BLUETOOTH_RECONNECTION_FOR_GATT_ERROR).sendToTarget();
                            } else {
                                mBluetoothHandler.obtainMessage(BleConstants.MESSAGE_BLUETOOTH_CONNECT_ERROR).sendToTarget();
                                mConnectionState = ConnectionState.DISCONNECTED;
                            }
                            nextNotificationIndex = DEFAULT_INDEX;
                        }
                    } else {
                        mBluetoothHandler.obtainMessage(BleConstants.MESSAGE_BLUETOOTH_CONNECT_ERROR).sendToTarget();
                        nextNotificationIndex = DEFAULT_INDEX;
                        mConnectionState = ConnectionState.DISCONNECTED;
                    }
                } else if (mConnectionState == ConnectionState.DISCONNECTED) {
                    nextNotificationIndex = DEFAULT_INDEX;
                    mConnectionState = ConnectionState.DISCONNECTED;
                } else {
                    nextNotificationIndex = DEFAULT_INDEX;
                    mBluetoothHandler.obtainMessage(BleConstants.MESSAGE_GATT_DISCONNECTED).sendToTarget();
                    mConnectionState = ConnectionState.DISCONNECTED;
                }

                CalvotoLogger.d("Disconnected from GATT server.");
            }
        }

        // Only logs the profile level and index; the write status is not passed on.
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            CalvotoLogger.e("onDescriptorWrite");
            CalvotoLogger.i("mUUID.level() = " + mUUID.level() + ", nextNotificationIndex = " + nextNotificationIndex);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                CalvotoLogger.e("onServicesDiscovered, GATT_SUCCESS");
                // This message lets the owner go on to setCharacteristicNotification(). Discovery
                // failure only logs, so the owner gets no message for it.
                mBluetoothHandler.obtainMessage(BleConstants.MESSAGE_GATT_SERVICES_DISCOVERED).sendToTarget();
            } else {
                CalvotoLogger.e("onServicesDiscovered received: " + status);
            }
        }

        // Results of readCharacteristic() land here; the value is not forwarded, and only success
        // is logged.
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                CalvotoLogger.e(">>>>>>>>");
            }
        }

        // Only RX notifications reach mCharacteristicChangedCallback. Both it and mBleUUID must be
        // set before notifications arrive, since neither is null-checked.
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            if (mBleUUID.RX_CHAR_UUID.equals(characteristic.getUuid())) {
                mCharacteristicChangedCallback.onCharacteristicChanged(characteristic);
            }
        }

    };

    /**
     * Like connect(), but a 133 while connecting is retried through the handler
     * (MESSAGE_BLUETOOTH_CONNECT_ERROR_RECONNECT) instead of internally.
     */
    public boolean connectWithOut133(String address) {
        // Set before any early return, so even a call that fails changes how the next 133 is
        // handled.
        mRetry133 = false;

        CalvotoLogger.d(">>>>mRetry133 = " + mRetry133);
        // With the adapter disabled, the handler is told and no GATT is touched.
        if (!isBluetoothEnabled()) {
            mBluetoothHandler.obtainMessage(BleConstants.MESSAGE_BLUETOOTH_DISABLED).sendToTarget();
            mConnectionState = ConnectionState.DISCONNECTED;
            return false;
        }
        // For the same address with a live object, BluetoothGatt.connect() reuses it rather than
        // creating a second GATT client.
        if (mBluetoothDeviceAddress != null && address.equals(mBluetoothDeviceAddress) && mBluetoothGatt != null) {
            CalvotoLogger.w("Trying to use an existing mBluetoothGatt for connection. current = " + mConnectionState);

            if (mBluetoothGatt.connect()) {
                mConnectionState = ConnectionState.CONNECTING;
                return true;
            } else {
                mConnectionState = ConnectionState.DISCONNECTED;
                return false;
            }
        }
        // A malformed address makes getRemoteDevice throw IllegalArgumentException, which
        // propagates to the caller.
        final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            CalvotoLogger.w("Device not found.  Unable to connect.");
            mConnectionState = ConnectionState.DISCONNECTED;
            return false;
        }
        // autoConnect false requests a direct connection. The address is stored only once a GATT
        // object exists, so a failed call keeps the old address for the next reuse check.
        mBluetoothGatt = device.connectGatt(mContext, false, mGattCallback);
        CalvotoLogger.d("Trying to create a new connection. : " + mBluetoothGatt);
        if(mBluetoothGatt == null) {
            mConnectionState = ConnectionState.DISCONNECTED;
            return false;
        }
        mBluetoothDeviceAddress = address;
        mConnectionState = ConnectionState.CONNECTING;
        return true;
    }

    /**
     * Same steps as connectWithOut133(), except that mRetry133 is true, so a 133 while CONNECTING
     * is retried once inside the callback after 2000 ms.
     */
    public boolean connect(String address) {
        mRetry133 = true;

        CalvotoLogger.d("mRetry133 = " + mRetry133 + ", mConnectionState = " + mConnectionState);
        if (!isBluetoothEnabled()) {
            mBluetoothHandler.obtainMessage(BleConstants.MESSAGE_BLUETOOTH_DISABLED).sendToTarget();
            mConnectionState = ConnectionState.DISCONNECTED;
            return false;
        }
        if (mBluetoothDeviceAddress != null && address.equals(mBluetoothDeviceAddress) && mBluetoothGatt != null) {
            CalvotoLogger.w("Trying to use an existing mBluetoothGatt for connection.");

            if (mBluetoothGatt.connect()) {
                mConnectionState = ConnectionState.CONNECTING;
                return true;
            } else {
                mConnectionState = ConnectionState.DISCONNECTED;
                return false;
            }
        }
        final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            CalvotoLogger.w("Device not found.  Unable to connect.");
            mConnectionState = ConnectionState.DISCONNECTED;
            return false;
        }
        mBluetoothGatt = device.connectGatt(mContext, false, mGattCallback);
        CalvotoLogger.d("Trying to create a new connection. : " + mBluetoothGatt);
        if(mBluetoothGatt == null) {
            mConnectionState = ConnectionState.DISCONNECTED;
            return false;
        }
        mBluetoothDeviceAddress = address;

        mConnectionState = ConnectionState.CONNECTING;
        return true;
    }

    /**
     * The result depends on mConnectionState: CONNECTING is cancelled and reported here,
     * DISCONNECTED does nothing, and any other state calls disconnect() and leaves the report to
     * the callback's MESSAGE_GATT_DISCONNECTED. Any exception falls back to close().
     */
    public void disconnect() {
        CalvotoLogger.d("disconnect");
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            CalvotoLogger.d("BluetoothAdapter not initialized");
            return;
        }
        try {
            // Cancelling an attempt in progress: the state is set first so the resulting callback
            // takes the silent DISCONNECTED branch, and MESSAGE_GATT_DISCONNECTED is posted here
            // instead.
            if(mConnectionState == ConnectionState.CONNECTING) {
                mConnectionState = ConnectionState.DISCONNECTED;
                mBluetoothGatt.disconnect();
                mBluetoothHandler.obtainMessage(BleConstants.MESSAGE_GATT_DISCONNECTED).sendToTarget();
            } else if (mConnectionState == ConnectionState.DISCONNECTED) {
                // nothing
            } else {
                mBluetoothGatt.disconnect();
            }
        } catch (Exception e) {
            close();
        }
    }

    /**
     * Like disconnect(), but a live link also posts MESSAGE_GATT_DISCONNECTED_AND_RECONNECTION so
     * the owner can reconnect.
     */
    public void disconnectAndReConnection() {
        CalvotoLogger.d("disconnectAndReConnection");
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            CalvotoLogger.d("BluetoothAdapter not initialized");
            return;
        }
        try {
            CalvotoLogger.e("disconnectAndReConnection mConnectionState = " + mConnectionState);
            // A cancelled attempt is reported as a plain MESSAGE_GATT_DISCONNECTED, the same as in
            // disconnect().
            if(mConnectionState == ConnectionState.CONNECTING) {
                mConnectionState = ConnectionState.DISCONNECTED;
                mBluetoothGatt.disconnect();
                mBluetoothHandler.obtainMessage(BleConstants.MESSAGE_GATT_DISCONNECTED).sendToTarget();
            } else if (mConnectionState == ConnectionState.DISCONNECTED) {
                // nothing
            } else {
                // When the disconnect event arrives, the callback's final branch also posts
                // MESSAGE_GATT_DISCONNECTED for this live link.
                mBluetoothGatt.disconnect();
                mBluetoothHandler.obtainMessage(BleConstants.MESSAGE_GATT_DISCONNECTED_AND_RECONNECTION).sendToTarget();
            }
        } catch (Exception e) {
            close();
        }
    }

    /**
     * Releases the GATT and forgets the address, so the next connect creates a new GATT instead of
     * reusing one. mConnectionState is left unchanged unless close() throws, and with no GATT the
     * method returns at once.
     */
    public void close() {
        if (mBluetoothGatt == null) {
            return;
        }
        CalvotoLogger.d("close");
        try {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
            mBluetoothDeviceAddress = null;
        } catch (Exception e) {
            mBluetoothGatt = null;
            mBluetoothDeviceAddress = null;

            mConnectionState = ConnectionState.DISCONNECTED;
            mBluetoothHandler.obtainMessage(BleConstants.MESSAGE_GATT_DISCONNECTED).sendToTarget();
        }
    }

    /**
     * Like close(), but keeps mBluetoothDeviceAddress, so the reconnect paths still have an
     * address; because mBluetoothGatt is null, the next connect builds a new GATT.
     */
    public void closeWithout133() {
        if (mBluetoothGatt == null) {
            return;
        }
        CalvotoLogger.d("close");
        try {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        } catch (Exception e) {
            mBluetoothGatt = null;
            mConnectionState = ConnectionState.DISCONNECTED;
            mBluetoothHandler.obtainMessage(BleConstants.MESSAGE_GATT_DISCONNECTED).sendToTarget();
        }
    }

    /**
     * Unlike close(), success also sets DISCONNECTED and posts MESSAGE_GATT_DISCONNECTED. On an
     * exception it only prints the trace and leaves every field as it was.
     */
    public void gattClose() {
        if (mBluetoothGatt == null) return;
        CalvotoLogger.d("gattClose");
        try {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
            mBluetoothDeviceAddress = null;
            mConnectionState = ConnectionState.DISCONNECTED;
            mBluetoothHandler.obtainMessage(BleConstants.MESSAGE_GATT_DISCONNECTED).sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The result arrives later in onCharacteristicRead; without an adapter or GATT the method
     * returns quietly.
     */
    public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            CalvotoLogger.d("BluetoothAdapter not initialized");
            return;
        }
        mBluetoothGatt.readCharacteristic(characteristic);
    }

    /**
     * Run after MESSAGE_GATT_SERVICES_DISCOVERED. On success it posts MESSAGE_GATT_CONNECTED right
     * after queuing the descriptor write, without waiting for onDescriptorWrite. A missing service
     * throws, which
     * arms mTryReconnect, drops the link and posts MESSAGE_GATT_DISCONNECTED_AND_RECONNECTION.
     */
    public void setCharacteristicNotification() {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            CalvotoLogger.d("BluetoothAdapter not initialized");
            return;
        }
        try {
            BluetoothGattService rxTxService = mBluetoothGatt.getService(mBleUUID.RXTX_SERVICE_UUID);
            CalvotoLogger.e("rxTxService : " + rxTxService + ", mBleUUID.RX_CHAR_UUID = " + mBleUUID.RX_CHAR_UUID);

            // A null mRxChar also ends in the catch block, at the latest when getDescriptor is
            // called on it.
            mRxChar = rxTxService.getCharacteristic(mBleUUID.RX_CHAR_UUID);
            CalvotoLogger.d("mRxChar : " + mRxChar);
            CalvotoLogger.d("mBluetoothGatt : " + mBluetoothGatt);
            // Turns on local delivery to onCharacteristicChanged; the device starts sending only
            // after the CCCD write below.
            mBluetoothGatt.setCharacteristicNotification(mRxChar, true);
            final BluetoothGattDescriptor descriptor = mRxChar.getDescriptor(mBleUUID.CLIENT_CHARACTERISTIC_CONFIG);
            CalvotoLogger.i(":::::descriptor >>>> " + descriptor);
            // Without the CCCD the device cannot be asked to notify, so the link is dropped
            // through disconnect(), and the message posted depends on that method's state branch.
            if (descriptor != null) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE); // 01-00
                boolean isSuccess = mBluetoothGatt.writeDescriptor(descriptor);
                CalvotoLogger.e(":::::::::isSuccess " + isSuccess);
                mBluetoothHandler.obtainMessage(BleConstants.MESSAGE_GATT_CONNECTED).sendToTarget();
            } else {
                CalvotoLogger.d("descriptor is null.");
                disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CalvotoLogger.e(":::::::::::시간을 두고 테스트 필요 비정상 동작 시 BT 끊고 다시 재연결 시도 " + e.getMessage());
            // Armed before the disconnect so the resulting callback is swallowed;
            // MESSAGE_GATT_DISCONNECTED_AND_RECONNECTION below is then the only report.
            mTryReconnect = true;
            mBluetoothGatt.disconnect();
            mBluetoothHandler.obtainMessage(BleConstants.MESSAGE_GATT_DISCONNECTED_AND_RECONNECTION).sendToTarget();
        }
    }

    /**
     * Same enabling steps as setCharacteristicNotification(), but with no null guard, no catch and
     * no handler message: any exception reaches the caller, and no MESSAGE_GATT_CONNECTED is
     * posted.
     */
    public void setNotification() {
        BluetoothGattService rxTxService = mBluetoothGatt.getService(mBleUUID.RXTX_SERVICE_UUID);
        CalvotoLogger.e("rxTxService : " + rxTxService + ", mBleUUID.RX_CHAR_UUID = " + mBleUUID.RX_CHAR_UUID);

        mRxChar = rxTxService.getCharacteristic(mBleUUID.RX_CHAR_UUID);
        CalvotoLogger.d("mRxChar : " + mRxChar);
        CalvotoLogger.d("mBluetoothGatt : " + mBluetoothGatt);
        mBluetoothGatt.setCharacteristicNotification(mRxChar, true);
        final BluetoothGattDescriptor descriptor = mRxChar.getDescriptor(mBleUUID.CLIENT_CHARACTERISTIC_CONFIG);
        CalvotoLogger.i(":::::descriptor >>>> " + descriptor);
        if (descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE); // 01-00
            boolean isSuccess = mBluetoothGatt.writeDescriptor(descriptor);
            CalvotoLogger.e(":::::::::isSuccess " + isSuccess);
        }
    }

    /**
     * Looks up TX on every call and returns null when the service is absent, which includes before
     * discovery; mBluetoothGatt must be non-null.
     */
    public BluetoothGattCharacteristic getWriteGattCharacteristic() {

        BluetoothGattCharacteristic txChar = null;
        BluetoothGattService rxTxService = mBluetoothGatt.getService(mBleUUID.RXTX_SERVICE_UUID);
        if (rxTxService != null) {
            txChar = rxTxService.getCharacteristic(mBleUUID.TX_CHAR_UUID);
        }
        return txChar;
    }

    public BluetoothGatt getBluetoothGatt() {
        return mBluetoothGatt;
    }

    /**
     * Null without a GATT; otherwise the services known to the GATT object.
     */
    public List<BluetoothGattService> getSupportedGattServices() {
        if (mBluetoothGatt == null) return null;
        return mBluetoothGatt.getServices();
    }

    /**
     * Within this class mConnectionState is only set to CONNECTING or DISCONNECTED, so this
     * returns true only after setConnectionState(CONNECTED).
     */
    public boolean isConnected() {
        CalvotoLogger.e("mConnectionState = " + mConnectionState);
        return mConnectionState == ConnectionState.CONNECTED;
    }

    /**
     * Needs the adapter from init(); both connect calls reach here before any other use of it.
     */
    private boolean isBluetoothEnabled() {
        boolean enabled = mBluetoothAdapter.isEnabled();
        CalvotoLogger.d("isBluetoothEnabled :" + enabled);
        return enabled;
    }

    private CharacteristicChangedCallback mCharacteristicChangedCallback;

    public void setCharacteristicChangedCallback(CharacteristicChangedCallback characteristicChangedCallback) {
        mCharacteristicChangedCallback = characteristicChangedCallback;
    }

    public ConnectionState getConnectionState() {
        return mConnectionState;
    }

    /**
     * Lets the owner record states this class never sets itself, such as CONNECTED, which
     * isConnected() and the disconnect paths read.
     */
    public void setConnectionState(ConnectionState connectionState) {
        this.mConnectionState = connectionState;
    }
}
