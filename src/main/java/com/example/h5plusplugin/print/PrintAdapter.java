/*
 * List adapter for Bluetooth devices. Each row shows a device's name and address in the platform's
 * two-line layout. Tapping a row starts pairing if the device is not bonded; otherwise it runs a
 * PrintTask with the receipt and option given at construction. The task reports through the static
 * callback2, which is shared by every adapter and task, so the host must set it before a row is
 * tapped.
 */
package com.example.h5plusplugin.print;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙设备列表：点击未配对设备发起配对，点击已配对设备打印
 */
public class PrintAdapter extends BaseAdapter {
    /** 宿主应用接收打印结果 */
    public static PrintTask.Callback callback2;
    /**
     * The constructor stores the given list itself, so the owner can change it and then notify the
     * adapter.
     */
    public List<PrintBean> mBluetoothDevicesDatas;
    private final Context mContext;
    private final ArrayList<PrintData> printContent;
    private final PrintOption printOption;

    public PrintAdapter(Context context, ArrayList<PrintBean> bluetoothDevicesDatas,
                        ArrayList<PrintData> printContent, PrintOption printOption) {
        mContext = context;
        mBluetoothDevicesDatas = bluetoothDevicesDatas;
        this.printContent = printContent;
        this.printOption = printOption;
    }

    @Override
    public int getCount() {
        return mBluetoothDevicesDatas.size();
    }

    @Override
    public PrintBean getItem(int position) {
        return mBluetoothDevicesDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        final PrintBean printBean = getItem(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(printBean.name);
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(printBean.getAddress());
        // A new listener is set on every bind, so a recycled row acts on the device it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BluetoothDevice device = printBean.device;
                // The pairing result is not awaited here; once the bond completes, another tap
                // prints.
                if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    device.createBond();
                } else {
                    // callback2 is read at tap time, so a value set after the adapter was built
                    // still applies.
                    new PrintTask(mContext, device, printContent, printOption).setCallback(callback2).execute();
                }
            }
        });
        return convertView;
    }
}
