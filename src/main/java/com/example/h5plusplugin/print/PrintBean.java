/*
 * Snapshot of a BluetoothDevice's name, address, bond state and device class, taken once at
 * construction, plus the device itself for pairing and printing.
 */
package com.example.h5plusplugin.print;

import android.bluetooth.BluetoothDevice;

/**
 * 蓝牙设备列表的一行
 */
public class PrintBean {
    public String name;
    public String address;
    public int bondState;
    public int deviceClass;
    /** The device itself, for pairing and printing; Gson leaves it out of the JSON. */
    public transient BluetoothDevice device;

    public PrintBean(BluetoothDevice device) {
        this.device = device;
        name = device.getName();
        address = device.getAddress();
        // Copied once, so this will not follow later pairing; the device field gives the live
        // state.
        bondState = device.getBondState();
        deviceClass = device.getBluetoothClass().getDeviceClass();
    }

    public String getAddress() {
        return address;
    }
}
