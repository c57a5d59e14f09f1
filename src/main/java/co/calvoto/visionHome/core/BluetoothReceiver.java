/*
 * Turns Bluetooth bond broadcasts and adapter-state broadcasts into messages for the manager's BLE
 * handler. When a bond to the selected address completes, it posts a connection message about 3.5
 * s later. A bond that falls back to none, or the adapter turning off, sends
 * MESSAGE_GATT_DISCONNECTED_FROM_RECEIVER, and the adapter turning on sends
 * MESSAGE_GATT_DISCONNECTED_AND_RECONNECTION.
 */
package co.calvoto.visionHome.core;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * 블루투스 브로드캐스트 리시버 <br>
 *
 */
public class BluetoothReceiver extends BroadcastReceiver {

    private HGS_SDKManager sdkManager;

    /**
     * With this constructor sdkManager stays null, so any branch that reaches it throws a
     * NullPointerException, which the outer catch prints.
     */
    public BluetoothReceiver() {

    }

    public BluetoothReceiver(HGS_SDKManager manager) {
        sdkManager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        CalvotoLogger.i(">>>>>>>>>>>>>>>>>  intent.getAction() = " + intent.getAction());
        // A null action throws at equalsIgnoreCase, and the outer catch absorbs it.
        String action = intent.getAction();

        try {
            if (action.equalsIgnoreCase(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
                /**
                 * STATE_NONE = 10
                 * STATE_BONDING = 11
                 * STATE_BONDED = 12
                 */
                int st = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
                int preState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.ERROR);
                CalvotoLogger.e(":::::state = " + st + ", prevState = " + preState);

                // Only a move from BONDING to BONDED counts; becoming bonded from any other
                // previous state is ignored.
                if(st == BluetoothDevice.BOND_BONDED && preState == BluetoothDevice.BOND_BONDING) {// 본딩이 된 후에 리컨넥션을 날림
                    BluetoothDevice device = (BluetoothDevice)intent.getExtras().get(BluetoothDevice.EXTRA_DEVICE);
                    String selectAddress = sdkManager.getAddress();
                    String bondedAddress = device.getAddress();
                    // Addresses are compared without regard to case; bonds with other devices are
                    // ignored.
                    if(selectAddress.equalsIgnoreCase(bondedAddress)) {
                        // connection delay
                        sdkManager.getBleReceiveHandler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                sdkManager.getBleReceiveHandler().sendEmptyMessageDelayed(BleConstants.MESSAGE_BLUETOOTH_CONNECTION, 500);
                            }
                        }, 3000);
                    }
                } else if (st == BluetoothDevice.BOND_NONE && preState == BluetoothDevice.BOND_BONDING) {
                    sdkManager.getBleReceiveHandler().sendEmptyMessage(BleConstants.MESSAGE_GATT_DISCONNECTED_FROM_RECEIVER);
                }
            } else if (action.equalsIgnoreCase(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                try {
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                    CalvotoLogger.e("state = " + state + ", Build.VERSION.SDK_INT =" + Build.VERSION.SDK_INT);
                    // Transitional adapter states such as turning on or turning off reach the
                    // default branch and are ignored.
                    switch (state) {
                        case BluetoothAdapter.STATE_OFF:
                            sdkManager.getBleReceiveHandler().sendEmptyMessage(BleConstants.MESSAGE_GATT_DISCONNECTED_FROM_RECEIVER);
                            break;
                        case BluetoothAdapter.STATE_ON:
                            sdkManager.getBleReceiveHandler().sendEmptyMessage(BleConstants.MESSAGE_GATT_DISCONNECTED_AND_RECONNECTION);
                            break;
                        default:
                            break;
                    }
                } catch (IllegalStateException ise) {
                    ise.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
