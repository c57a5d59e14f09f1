/*
 * Connects a Bluetooth LE band and routes its link events to the swing-sensing AlgorithmManager
 * and to app listeners. The constructor builds the collaborators through init and registers a
 * broadcast receiver. bandConnect starts a GATT connection, and the BLE layer reports progress as
 * messages to a main-looper handler. That handler updates the connection state, starts or stops
 * the algorithm, closes request threads and GATT, and feeds one callback that notifies two lists:
 * persistent listeners, and one-shot listeners that are emptied on a CONNECTED or DISCONNECTED
 * event. Most HGS* methods forward to AlgorithmManager when it exists, and HGSDestroy unregisters
 * the receiver.
 */
package co.calvoto.visionHome.core;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import co.calvoto.visionHome.AlgorithmManager;
import co.calvoto.visionHome.ClubType;
import co.calvoto.visionHome.DifficultyLevel;
import co.calvoto.visionHome.HGSSensorListener;
import co.calvoto.visionHome.HGSSensorState;
import co.calvoto.visionHome.HandType;
import co.calvoto.visionHome.ReadyMode;
import co.calvoto.visionHome.core.interfaces.BandConnectStateCallback;
import co.calvoto.visionHome.core.interfaces.ConnectListener;
import co.calvoto.visionHome.core.interfaces.HGSConnectStateCallback;
import co.calvoto.visionHome.core.interfaces.HGS_Client;
import co.calvoto.visionHome.core.interfaces.PacketManager;
import co.calvoto.visionHome.core.scan.BluetoothManagerKitkat;
import co.calvoto.visionHome.core.scan.BluetoothManagerLollipop;
import co.calvoto.visionHome.core.scan.DeviceScan;
import co.calvoto.visionHome.core.scan.DeviceScanCallback;
import co.calvoto.visionHome.core.scan.ScanManager;

import java.util.ArrayList;

public class HGS_SDKManager implements HGS_Client {

	/**
	 * Bound to the main looper, so every message below is handled on the main thread, whichever
	 * thread posted it. The same handler is passed to WbBluetoothLeManager and to the scan
	 * manager.
	 */
	private final BleReceiveHandler mBleReceiveHandler = new BleReceiveHandler(Looper.getMainLooper());

	private class BleReceiveHandler extends Handler {
		public BleReceiveHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// Each case maps a BleConstants event onto the connection state, the algorithm and the
			// listeners. The integer passed to onBandConnectState is a state code that is only
			// logged. Listeners receive a code derived from the ConnectionState instead.
			switch (msg.what) {
				case BleConstants.MESSAGE_GATT_CONNECTED:
					CalvotoLogger.e("MESSAGE_GATT_CONNECTED");
					// The bond state is only logged here. It does not change the path taken.
					boolean isBonding = isBonding();
					CalvotoLogger.i("::::isBounding " + isBonding);

					// A connected GATT link is not reported at once. About 500 ms later,
					// MESSAGE_BLUETOOTH_CONNECTION marks the state CONNECTED, runs the request
					// retry check and starts the algorithm.
					mBleReceiveHandler.sendEmptyMessageDelayed(BleConstants.MESSAGE_BLUETOOTH_CONNECTION, 500);
					break;

				case BleConstants.MESSAGE_GATT_SERVICES_DISCOVERED:
					CalvotoLogger.e("MESSAGE_GATT_SERVICES_DISCOVERED");
					// Notifications are enabled only after service discovery, because the
					// characteristics are known only once the services have been discovered.
					mWbBluetoothLeManager.setCharacteristicNotification();
					break;

				case BleConstants.MESSAGE_GATT_DISCONNECTED:
					CalvotoLogger.e("MESSAGE_GATT_DISCONNECTED");
					mWbBluetoothLeManager
							.setConnectionState(ConnectionState.DISCONNECTED);

					// Stops algorithm processing but calls no listener directly.
					removeAllAlgorithm();
					break;

				case BleConstants.MESSAGE_BLUETOOTH_CONNECT:
					CalvotoLogger.e("MESSAGE_BLUETOOTH_CONNECT");
					mWbBluetoothLeManager
							.setConnectionState(ConnectionState.CONNECTED);

					// With CONNECTED, persistent listeners get 1. One-shot listeners also get 1
					// and are then removed from their list.
					if (mBandConnectStateCallback != null) {
						mBandConnectStateCallback
								.onBandConnectState(
										0,
										ConnectionState.CONNECTED);
					}
					break;

				case BleConstants.MESSAGE_BLUETOOTH_CONNECTING:
					CalvotoLogger.e("MESSAGE_BLUETOOTH_CONNECTING");
					// With CONNECTING, persistent listeners get 0. One-shot listeners are skipped
					// and keep waiting for CONNECTED or DISCONNECTED.
					if (mBandConnectStateCallback != null) {
						mBandConnectStateCallback
								.onBandConnectState(
										0,
										ConnectionState.CONNECTING);
					}
					break;

				case BleConstants.MESSAGE_BLUETOOTH_CONNECT_ERROR:
					CalvotoLogger
							.e("MESSAGE_BLUETOOTH_CONNECT_ERROR "
									+ mAlgorithmManager.isSensorConnected());

					// There are two paths. If the sensor was connected, only the state is marked
					// and the algorithm is stopped. Otherwise the failure is reported with code 4,
					// and then the link, the request threads and the GATT client are all closed.
					if (mAlgorithmManager.isSensorConnected()) {
						mWbBluetoothLeManager
								.setConnectionState(ConnectionState.DISCONNECTED);
						removeAllAlgorithm();
					} else {

						mWbBluetoothLeManager
								.setConnectionState(ConnectionState.DISCONNECTED);

						// This callback fires before removeAllConnectionNoti, so pending one-shot
						// listeners receive 2 before the list is cleared. Swapping the order would
						// drop them without a call.
						if (mBandConnectStateCallback != null) {
							mBandConnectStateCallback
									.onBandConnectState(
											4,
											ConnectionState.DISCONNECTED);
						}

						// The steps run in order: disconnect, then close the request threads, then
						// close GATT. Closing is the final release of the client.
						mWbBluetoothLeManager.disconnect();
						if (mBandRequestManager != null) {
							mBandRequestManager.getBandRequestThread().closeAll();
						}
						mWbBluetoothLeManager.close();
						removeAllConnectionNoti();
					}
					break;

				case BleConstants.MESSAGE_BLUETOOTH_DISABLED:
					CalvotoLogger.e("MESSAGE_BLUETOOTH_DISABLED");
					mWbBluetoothLeManager
							.setConnectionState(ConnectionState.DISCONNECTED);

					// Bluetooth was switched off. The code is 3, and everything is released:
					// request threads, GATT, one-shot listeners and the algorithm.
					if (mBandConnectStateCallback != null) {
						mBandConnectStateCallback
								.onBandConnectState(
										3,
										ConnectionState.DISCONNECTED);
					}

					if (mBandRequestManager != null) {
						mBandRequestManager.getBandRequestThread().closeAll();
					}

					mWbBluetoothLeManager.close();
					removeAllConnectionNoti();

					removeAllAlgorithm();
					break;

				case BleConstants.MESSAGE_GATT_DISCONNECTED_FROM_RECEIVER:
					CalvotoLogger.e("MESSAGE_GATT_DISCONNECTED_FROM_RECEIVER");
					mWbBluetoothLeManager
							.setConnectionState(ConnectionState.DISCONNECTED);

					removeAllAlgorithm();
					break;

				case BleConstants.MESSAGE_BLUETOOTH_RECONNECTION_FOR_GATT_ERROR:
					CalvotoLogger
							.e("MESSAGE_BLUETOOTH_RECONNECTION_FOR_GATT_ERROR");
					// Code 17 with CONNECTING reaches only the persistent listeners, which get 0.
					if (mBandConnectStateCallback != null) {
						mBandConnectStateCallback
								.onBandConnectState(
										17,
										ConnectionState.CONNECTING);
					}
					break;

				case BleConstants.MESSAGE_BLUETOOTH_CONNECTION:
					CalvotoLogger.e("MESSAGE_BLUETOOTH_CONNECTION" +
							", mBandConnectStateCallback = " + mBandConnectStateCallback);
					// The link is marked CONNECTED here, after the delay set when the GATT
					// connection came up.
					if (mBandConnectStateCallback != null) {

						mWbBluetoothLeManager
								.setConnectionState(ConnectionState.CONNECTED);

						if (mBandRequestManager != null) {
							// Runs the band request thread's retry check now that the link is up.
							mBandRequestManager.getBandRequestThread().checkRetry();
						}

						CalvotoLogger.e("call///////////////////////");
						if (mAlgorithmManager != null) {
							// Starts the algorithm session. HGSInitSensor calls the same
							// onProcessStart.
							mAlgorithmManager.onProcessStart();

						}
					}
					break;

				case BleConstants.MESSAGE_GATT_DISCONNECTED_AND_RECONNECTION:
					CalvotoLogger
							.e("MESSAGE_GATT_DISCONNECTED_AND_RECONNECTION");
					// The request threads are closed before the reconnect starts.
					if (mBandRequestManager != null)
						mBandRequestManager.getBandRequestThread().closeAll();

					mWbBluetoothLeManager.reconnect();
					break;

				case BleConstants.MESSAGE_BLUETOOTH_CONNECT_ERROR_RECONNECT:

					CalvotoLogger.e("MESSAGE_BLUETOOTH_CONNECT_ERROR_RECONNECT");

					if (mBandRequestManager != null) {
						mBandRequestManager.getBandRequestThread().closeAll();
					}

					// The close happens before the reconnect, both through the Without133
					// variants.
					mWbBluetoothLeManager.closeWithout133();
					mWbBluetoothLeManager.reconnectWithout133();
					break;
				default:
					break;
			}

			super.handleMessage(msg);
		}
	}

	/**
	 * Single sink for connection changes. The one-shot list is notified first and the persistent
	 * list second, both with the same state and type.
	 */
	private final BandConnectStateCallback mBandConnectStateCallback = (state, type) -> {

		CalvotoLogger.e(">>>>>>>>>>>>>>>>>>>>>>state = " + state
				+ ", type = " + type);
		notifyNotiConnectListener(state, type);
		notifyConnectListener(state, type);
	};

	/**
	 * Persistent listeners, kept free of duplicates by addConnectListener. They are told about
	 * every CONNECTING, CONNECTED and DISCONNECTED event.
	 */
	ArrayList<ConnectListener> mConnectListeners = new ArrayList<>();
	/**
	 * One-shot listeners, told once about the next CONNECTED or DISCONNECTED event and then
	 * removed. They are also cleared wholesale on teardown.
	 */
	ArrayList<ConnectListener> mNotiConnectListeners = new ArrayList<>();

	public String getAddress() {
		return mAddress;
	}

	/**
	 * The last address passed to bandConnect or bandConnectWithOut133. isBonding looks the device
	 * up by this address.
	 */
	private String mAddress;
	private BluetoothManager mBluetoothManager;
	private BluetoothAdapter mBluetoothAdapter;
	private PacketManager mPacketManager;
	private BandResponseManager mBandResponseManager;
	private BandRequestManager mBandRequestManager;
	private AlgorithmManager mAlgorithmManager;
	private DeviceScanCallback mDeviceScanCallback;
	private ScanManager mScanManager;

	private WbBluetoothLeManager mWbBluetoothLeManager;
	private UUID mUUID;

	/**
	 * Registered in the constructor with the caller's context and unregistered by HGSDestroy.
	 */
	private final BluetoothReceiver mBluetoothReceiver = new BluetoothReceiver(this);

	/**
	 * init runs with UUID.VISION_HOME before the receiver is registered. The receiver listens for
	 * bond-state changes, pairing requests and adapter on/off changes. The same context is used
	 * later to unregister it.
	 */
	public HGS_SDKManager(Context context) {
		CalvotoLogger.d("SDK Manager init.... ");
		mContext = context;
		init(UUID.VISION_HOME);
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		context.registerReceiver(mBluetoothReceiver, filter);
	}

	/**
	 * mBluetoothManager is fetched again on each call. The adapter is null on a device without
	 * Bluetooth.
	 */
	private BluetoothAdapter getAdapter() {
		mBluetoothManager = (BluetoothManager) mContext
				.getSystemService(Context.BLUETOOTH_SERVICE);
		return mBluetoothManager.getAdapter();
	}

	/**
	 * When there is no adapter, init returns before building any manager. The null-guarded queries
	 * then return their defaults: DISCONNECTED, false or HGSSensorState.DISCONNECT.
	 */
	private void init(UUID uuid) {
		mUUID = uuid;

		mBluetoothAdapter = getAdapter();

		if (mBluetoothAdapter == null) {
			return;
		}

		if (mPacketManager == null) {
			mPacketManager = new PacketManagerImpl(mContext, this);
		}

		if (mWbBluetoothLeManager == null) {
			mWbBluetoothLeManager = new WbBluetoothLeManager();
		}

		mWbBluetoothLeManager.init(mContext, mBleReceiveHandler, mBluetoothAdapter, uuid);

		if (mBandRequestManager == null) {
			mBandRequestManager = new BandRequestManager();
		}

		// BandRequestManager is initialised before AlgorithmManager is built, because the
		// AlgorithmManager constructor takes its listener manager.
		mBandRequestManager.init(this);

		if (mAlgorithmManager == null) {
			mAlgorithmManager =
					new AlgorithmManager(
							mContext,
							mBandRequestManager.getListenerManager(),
							mPacketManager,
	                        this,
							mHGSConnectStateCallback);
		}

		if (mBandResponseManager == null) {
			mBandResponseManager = new BandResponseManager();
		}

		mBandResponseManager.init(this);
	}

	/**
	 * Receives sensor state from AlgorithmManager. SENSOR_INIT reports the band as connected.
	 * SENSOR_RELEASE reports it disconnected and then closes the request threads and the GATT
	 * link. Other types are ignored.
	 */
	private final HGSConnectStateCallback mHGSConnectStateCallback = type -> {
		CalvotoLogger.i(":::>>>>>>>>>>>>>>>HGS SENSOR STATE CALLBACK ... => "
				+ type + " mWbBluetoothLeManager " + mWbBluetoothLeManager);
		switch (type) {
		case SENSOR_INIT:
			mBandConnectStateCallback.onBandConnectState(
					0,
					ConnectionState.CONNECTED);
			break;
		case SENSOR_RELEASE:
			mBandConnectStateCallback.onBandConnectState(
					0,
					ConnectionState.DISCONNECTED);

			if (mBandRequestManager != null) {
				mBandRequestManager.getBandRequestThread().closeAll();
			}

			if (mWbBluetoothLeManager != null) {
				mWbBluetoothLeManager.disconnect();
				mWbBluetoothLeManager.close();
			}

			removeAllConnectionNoti();
			break;

		default:
			break;
		}
	};

	@Override
	public void bandConnect(String address) {
		CalvotoLogger.d("address : " + address + ", mWbBluetoothLeManager : "
				+ mWbBluetoothLeManager);
		// A null or empty address returns with mAddress and the connection unchanged.
		if (TextUtils.isEmpty(address)) {
			CalvotoLogger.e("address is null..");
			return;
		}

		mAddress = address;
		// The result of connect picks the message. True reports CONNECTING to the persistent
		// listeners. False is handled as a GATT disconnect, which marks the state DISCONNECTED and
		// stops the algorithm.
		if (mWbBluetoothLeManager.connect(address)) {
			mBleReceiveHandler.obtainMessage(BleConstants.MESSAGE_BLUETOOTH_CONNECTING).sendToTarget();
		} else {
			mBleReceiveHandler.obtainMessage(BleConstants.MESSAGE_GATT_DISCONNECTED).sendToTarget();
		}
	}

	@Override
	public void bandConnectWithOut133(String address) {

		// Unlike bandConnect, this method stores the address without checking whether it is empty.
		mAddress = address;
		CalvotoLogger.d("getConnectionState() = " + getConnectionState()
				+ ", address : " + address + ", mWbBluetoothLeManager : "
				+ mWbBluetoothLeManager);
		if (mWbBluetoothLeManager.connectWithOut133(address)) {
			mBleReceiveHandler.obtainMessage(BleConstants.MESSAGE_BLUETOOTH_CONNECTING).sendToTarget();
		} else {
			mBleReceiveHandler.obtainMessage(BleConstants.MESSAGE_GATT_DISCONNECTED).sendToTarget();
		}
	}

	@Override
	public void bandDisconnect() {
		if (mWbBluetoothLeManager != null)
			mWbBluetoothLeManager.disconnect();

	}

	public void bandDisconnectAndReConnection() {
		if (mWbBluetoothLeManager != null)
			mWbBluetoothLeManager.disconnectAndReConnection();
	}

	@Override
	public PacketManager getPacketManager() {
		return mPacketManager;
	}

	@Override
	public void registerBandUUID(UUID uuid) {
		mUUID = uuid;
		// The UUID is kept here for getUUID and also handed to the BLE manager.
		mWbBluetoothLeManager.registerBandUUID(uuid);
	}

	public UUID getUUID() {
		return mUUID;
	}

	public BandResponseManager getBandResponseManager() {
		return mBandResponseManager;
	}

	public BandRequestManager getBandRequestManager() {
		return mBandRequestManager;
	}

	public AlgorithmManager getAlgorithmManager() {
		return mAlgorithmManager;
	}

	public Handler getBleReceiveHandler() {
		return mBleReceiveHandler;
	}

	public Context getContext() {
		return mContext;
	}

	private final Context mContext;

	protected WbBluetoothLeManager getWbBluetoothLeManager() {
		return mWbBluetoothLeManager;
	}

	/**
	 * Returns DISCONNECTED when the BLE manager was never built, for example when there is no
	 * adapter.
	 */
	@Override
	public ConnectionState getConnectionState() {
		if (mWbBluetoothLeManager == null) {
			return ConnectionState.DISCONNECTED;
		}

		return mWbBluetoothLeManager.getConnectionState();
	}

	@Override
	public void gattClose() {
		if (mWbBluetoothLeManager != null) {
			mWbBluetoothLeManager.gattClose();
		}
	}

	@Override
	public boolean isBandConnected() {
		if (mWbBluetoothLeManager == null) {
			return false;
		}

		return mWbBluetoothLeManager.isConnected();
	}

	@Override
	public void registerBandScanCallback(DeviceScanCallback scanCallback) {
		// The callback is kept so that a scan manager created later by deviceScan receives it.
		mDeviceScanCallback = scanCallback;
		if (mScanManager != null)
			mScanManager.setBandScanCallback(mDeviceScanCallback);
	}

	@Override
	public void unRegisterBandScanCallback() {
		mDeviceScanCallback = null;
		if (mScanManager != null)
			mScanManager.unBandScanCallback();
	}

	@Override
	public DeviceScan deviceScan() {
		// The BLE feature flag is only logged. Scanning goes ahead whatever its value.
		boolean isBLE = mContext.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE);
		CalvotoLogger.e("isBLE : " + isBLE + ", mScanManager = "
				+ mScanManager);
		CalvotoLogger.e("mBluetoothAdapter : " + mBluetoothAdapter
				+ ", mBandScanCallback = " + mDeviceScanCallback);
		CalvotoLogger.e("mScanManager : " + mScanManager);

		// Tries to get the adapter again in case it was null at construction.
		if (mBluetoothAdapter == null) {
			mBluetoothAdapter = getAdapter();
		}

		// The scanner is chosen by API level. Below 21 the KitKat implementation is used, so a
		// device on API 23 gets BluetoothManagerLollipop. It is created only once, but init runs
		// on every call with the current callback and handler.
		if (Build.VERSION.SDK_INT < 21) {
			if (mScanManager == null)
				mScanManager = new BluetoothManagerKitkat();

			mScanManager.init(mContext, mBluetoothAdapter,
					mDeviceScanCallback, mBleReceiveHandler);
		} else {
			if (mScanManager == null)
				mScanManager = new BluetoothManagerLollipop();

			mScanManager.init(mContext, mBluetoothAdapter,
					mDeviceScanCallback, mBleReceiveHandler);
		}

		return mScanManager;
	}


	@Override
	public void addConnectListener(ConnectListener listener) {
		CalvotoLogger.e("000listener  = " + listener
				+ ", mConnectListeners.contains(listener) = " + mConnectListeners.contains(listener));
		// contains relies on equals, so registering the same listener twice leaves one entry.
		if (!mConnectListeners.contains(listener)) {
			mConnectListeners.add(listener);
		}
	}

	@Override
	public void addNotiConnectListener(ConnectListener listener) {
		CalvotoLogger.e("111listener  = " + listener
				+ ", mNotiConnectListeners.contains(listener) = " + mNotiConnectListeners.contains(listener));
		if (!mNotiConnectListeners.contains(listener)) {
			mNotiConnectListeners.add(listener);
		}
	}

	@Override
	public void removeConnectListener(ConnectListener listener) {

		// Any exception here is printed and swallowed. A listener that is not in the list is
		// simply not removed.
		try {
			CalvotoLogger.e("000listener = " + listener);
			mConnectListeners.remove(listener);

			for (ConnectListener conl : mConnectListeners) {
				CalvotoLogger.i("000left listener = " + conl);
			}
			CalvotoLogger.i("000=========================");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setHSGSSensorListener(HGSSensorListener listener) {
		CalvotoLogger.e("mBandRequestManager = " + mBandRequestManager
				+ ", listener = " + listener);

		// Without a request manager, the sensor listener is dropped.
		if (mBandRequestManager != null) {
			mBandRequestManager.getListenerManager().setHGSSensorListener(
					listener);
		}
	}

	@Override
	public void HGSCoreSetClubType(ClubType clubType) {
		if (mAlgorithmManager != null) {
			mAlgorithmManager.setHGSCoreSetClubType(clubType);
		}
	}

	@Override
	public void HGSCoreSetDifficultyLevel(DifficultyLevel level) {
		if (mAlgorithmManager != null) {
			mAlgorithmManager.setHGSCoreSetDifficultyLevel(level);
		}
	}

	@Override
	public void HGSCoreSetHandType(HandType handType) {
		if (mAlgorithmManager != null) {
			mAlgorithmManager.setHGSCoreSetHandType(handType);
		}
	}

	@Override
	public void HGSCoreReadyMode(ReadyMode readyMode) {
		if (mAlgorithmManager != null) {
			mAlgorithmManager.setHGSCoreReadyMode(readyMode);
		}
	}

	@Override
	public void HGSSensingStart() {
		if (mAlgorithmManager != null) {
			mAlgorithmManager.onSensingStart();
		}
	}

	@Override
	public void HGSSensingStop() {

		if (mAlgorithmManager != null) {
			mAlgorithmManager.onSensingStop();
		}
	}

	@Override
	public void HGSWaitingTimeSwing(int duration) {
		if (mAlgorithmManager != null) {
			mAlgorithmManager.setWaitingTimeSwing(duration);
		}
	}

	@Override
	public void HGSWaitingTimeAddress(int duration) {
		if (mAlgorithmManager != null) {
			mAlgorithmManager.setWaitingTimeAddress(duration);
		}
	}

	@Override
	public void HGSLaserSetting(boolean isEnable) {
		if (mAlgorithmManager != null) {
			mAlgorithmManager.setLaserSetting(isEnable);
		}
	}

	@Override
	public void HGSMotorSetting(boolean isEnable) {
		if (mAlgorithmManager != null) {
			mAlgorithmManager.setMotorSetting(isEnable);
		}
	}

	@Override
	public void HGSComputeData(byte[] data) {
		if (mAlgorithmManager != null) {
			mAlgorithmManager.computeSensorData(data);
		}
	}

	@Override
	public void HGSInitSensor() {
		if (mAlgorithmManager != null) {
			mAlgorithmManager.onProcessStart();
		}
	}

	@Override
	public void HGSRelease() {
		if (mAlgorithmManager != null) {
			mAlgorithmManager.onProcessStop();
		}
	}

	/**
	 * The AlgorithmManager is destroyed first. The IllegalArgumentException thrown when the
	 * receiver is no longer registered is caught, so a second call does not throw.
	 */
	@Override
	public void HGSDestroy() {
		if (mAlgorithmManager != null) {
			mAlgorithmManager.onDestroy();
		}
		try {
			mContext.unregisterReceiver(mBluetoothReceiver);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean isSensorConnected() {
		if (mAlgorithmManager != null) {
			return mAlgorithmManager.isSensorConnected();
		}

		return false;
	}

	@Override
	public boolean isSensing() {
		if (mAlgorithmManager != null) {
			return mAlgorithmManager.isSensing();
		}

		return false;
	}

	@Override
	public HGSSensorState getSensorState() {
		if (mAlgorithmManager != null) {
			return mAlgorithmManager.getSensorState();
		}

		return HGSSensorState.DISCONNECT;
	}

	/**
	 * Maps state to codes: CONNECTING 0, CONNECTED 1, DISCONNECTED 2; other states notify no one.
	 * Listeners are told from a copy of the list, so one may remove itself during the loop.
	 */
	private void notifyConnectListener(int state, ConnectionState type) {
		try {
			CalvotoLogger.e("000>>>>>>>>>>>>>>state = " + state
					+ ", mConnectListeners.size() = " + mConnectListeners.size() + " ConnectionState " + type);
			ArrayList<ConnectListener> listeners = new ArrayList<>(mConnectListeners);
			int size = listeners.size();
			// Any other ConnectionState skips the loop, so no listener is called.
			if (type == ConnectionState.DISCONNECTED || type == ConnectionState.CONNECTED
					|| type == ConnectionState.CONNECTING) {
				for (int i = 0; i < size; i++) {
					ConnectListener listener = listeners.get(i);
					CalvotoLogger.e("000>>>>>>>mConnectListeners.size() = " + mConnectListeners.size()
							+ ", get listener = " + listener);

					if (type == ConnectionState.DISCONNECTED) {
						listener.onServiceConnected(2);
					} else if (type == ConnectionState.CONNECTED) {
						listener.onServiceConnected(1);
					} else if (type == ConnectionState.CONNECTING) {
						listener.onServiceConnected(0);
					}
				}
			}
			CalvotoLogger.e("000>>>>>>>>>>>>>>state = " + state
					+ ", mConnectListeners.size() = " + mConnectListeners.size());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Drops one-shot listeners without notifying them.
	 */
	private void removeAllConnectionNoti() {
		mNotiConnectListeners.clear();
	}

	/**
	 * Stops the algorithm session. Nothing happens when there is no AlgorithmManager.
	 */
	private void removeAllAlgorithm() {
		CalvotoLogger.i(":::::removeAllAlgorithm " + mAlgorithmManager);
		if (mAlgorithmManager != null)
			mAlgorithmManager.onProcessStop();
	}

	private void notifyNotiConnectListener(int state, ConnectionState type) {
		try {
			CalvotoLogger.i("111>>>>>>>>>>>>>>type = " + type
					+ ", state = " + state + ", mNotiConnectListeners.size() = "
					+ mNotiConnectListeners.size());

			// CONNECTING is not an outcome, so one-shot listeners keep waiting.
			if (type == ConnectionState.CONNECTING) {
				return;
			}

			// one-shot listeners: each is removed once notified
			if (type == ConnectionState.CONNECTED || type == ConnectionState.DISCONNECTED) {
				while (mNotiConnectListeners.size() > 0) {
					// Each listener is removed before it is called. The loop ends when the list is
					// empty.
					ConnectListener listener = mNotiConnectListeners.remove(0);
					CalvotoLogger.i("111>>>>>>>mNotiConnectListeners.size() = " + mNotiConnectListeners.size()
							+ ", get listener = " + listener + ", type = " + type);
					if (type == ConnectionState.CONNECTED) {
						listener.onServiceConnected(1);
					} else if (type == ConnectionState.DISCONNECTED) {
						listener.onServiceConnected(2);
					}
				}
			}

			CalvotoLogger.i("000>>>>>>>>>>>>>>state = " + state
					+ ", mNotiConnectListeners.size() = " + mNotiConnectListeners.size());

		} catch (Exception e) {
			e.printStackTrace();
			// If a listener throws, every listener still pending is dropped without being called.
			mNotiConnectListeners.clear();
		}
	}

	/**
	 * Returns true only when the device at mAddress has bond state BOND_BONDED. Any exception from
	 * the lookup, such as an invalid address, yields false.
	 */
	public boolean isBonding() {
		try {
			BluetoothDevice bd = mBluetoothAdapter.getRemoteDevice(mAddress);
			CalvotoLogger.i(":::::::::::::::bd " + bd);
			CalvotoLogger.e("BluetoothDevice.BOND_BONDED = " + bd.getBondState());
			return  bd.getBondState() == BluetoothDevice.BOND_BONDED;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
