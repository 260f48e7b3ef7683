/*
 * Shows a Bluetooth device picker for printing: it asks for location permission, asks the user to
 * turn Bluetooth on when needed, runs discovery and sorts the devices it finds into a paired list
 * and an unpaired list. Each list is backed by a PrintAdapter that also gets the print content and
 * options passed in through starUi. A broadcast receiver, registered in onCreate and unregistered
 * in onDestroy, feeds found and bond-changed devices into addBluetoothDevice and reports adapter
 * on/off and the end of discovery. The searchState value (1 searching, 2 stopped, 3 finished, 4
 * idle or off) is set only through updateUIStatus and decides what the action button does next.
 */
package com.example.h5plusplugin.print;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import com.dcloud.android.v4.view.ViewCompat;
import com.example.h5plusplugin.util.LogUtil;
import com.google.gson.Gson;
import com.fenlebex.gzy.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 蓝牙打印：搜索并选择蓝牙设备
 */
public class PrintActivity extends Activity {

    /**
     * Request code for the enable-Bluetooth dialog; onActivityResult reacts only to results that
     * carry this code.
     */
    public static final int REQUEST_ENABLE_BT = 1;
    /**
     * Request code for the fine-location request; it is matched in onRequestPermissionsResult.
     */
    public static final int MY_PERMISSION_REQUEST_CONSTANT = 10001;
    public static final int MY_PERMISSION_REQUEST_ACCESS_COARSE_LOCATION = 10002;
    private ListView listView_bond_bonded;
    private ListView listView_bond_none;
    private TextView searchHint;
    private BluetoothAdapter mBluetoothAdapter;
    private Button mFloatingActionButton;
    private Switch mSwitch;
    private ProgressBar mProgressBar;
    private TextView notDataHint;
    private ImageButton back;
    private ImageView img;
    private TextView tvTitle;

    /**
     * Static entry point that packs the content to print into the launch intent. When printOption
     * is null the extra is left out, so onCreate reads back null and hands null to both adapters.
     */
    public static void starUi(Context context, ArrayList<PrintData> printContent, PrintOption printOption) {
        Intent intent = new Intent(context, PrintActivity.class);
        intent.putExtra("printContent", printContent);
        if (printOption != null) {
            intent.putExtra("printOption", printOption);
        }
        context.startActivity(intent);
    }

    private PrintAdapter adapter_bond_bonded;
    private PrintAdapter adapter_bond_none;
    private SearchStateInfo[] searchStateInfos;
    /**
     * Current UI state from 1 to 4. It starts at 1 and changes only in updateUIStatus, which also
     * picks the matching searchStateInfos entry at index state minus one.
     */
    private int searchState = 1;

    /**
     * Pairs a state number with the hint text and the action-button label shown in that state.
     */
    class SearchStateInfo {
        SearchStateInfo(int state, String showMsg, String btnTxt) {
            this.state = state;
            this.showMsg = showMsg;
            this.btnTxt = btnTxt;
        }

        int state;
        String showMsg;
        String btnTxt;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_print);

        // The two-argument overload sets a transparent status bar, which needs Lollipop. Older
        // devices get only the translucent flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // This must run after setContentView, because the helper reads the first child of the
            // content view; if that child is still null, the fits-system-windows step is skipped.
            translucentStatusBar(this, true);         //设置沉浸状态栏
        } else {
            translucentStatusBar(this);               //设置半透明状态栏
        }

        requestPermission();
        // Entry i describes state i+1. For example, updateUIStatus(3) shows searchStateInfos[2],
        // labelled "重新搜索". State 4 has an empty message because its hint is hidden.
        searchStateInfos = new SearchStateInfo[4];
        searchStateInfos[0] = new SearchStateInfo(1, "正在搜索请稍候...", "停止");
        searchStateInfos[1] = new SearchStateInfo(2, "已停止搜索", "搜索");
        searchStateInfos[2] = new SearchStateInfo(3, "搜索完毕", "重新搜索");
        searchStateInfos[3] = new SearchStateInfo(4, "", "搜索");
        // 注册蓝牙改变时的广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // The receiver is registered before any discovery starts, so ACTION_FOUND and
        // DISCOVERY_FINISHED from the first search are not missed.
        intentFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(mReceiver, intentFilter);
        // This is null on hardware without Bluetooth. In that case checkBluetooth does nothing and
        // the lists stay empty.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mSwitch = findViewById(R.id.switch1);
        mFloatingActionButton = findViewById(R.id.floatingActionButton);
        mProgressBar = findViewById(R.id.progressBar3);
        searchHint = findViewById(R.id.searchHint);
        listView_bond_bonded = findViewById(R.id.listView_bond_bonded);
        listView_bond_none = findViewById(R.id.listView_bond_none);
        notDataHint = findViewById(R.id.notDataHint);
        back = findViewById(R.id.back);
        tvTitle = findViewById(R.id.tvTitle);

        ArrayList<PrintData> printContent = this.getIntent().getParcelableArrayListExtra("printContent");
        PrintOption printOption = this.getIntent().getParcelableExtra("printOption");
        // Both adapters share the same print content and options but start with separate empty
        // device lists. addBluetoothDevice moves entries between them.
        adapter_bond_bonded = new PrintAdapter(PrintActivity.this, new ArrayList<PrintBean>(), printContent, printOption);
        listView_bond_bonded.setAdapter(adapter_bond_bonded);
        adapter_bond_none = new PrintAdapter(PrintActivity.this, new ArrayList<PrintBean>(), printContent, printOption);
        listView_bond_none.setAdapter(adapter_bond_none);
        //检查蓝牙
        checkBluetooth();
        addViewListener();

        img = findViewById(R.id.img);
    }

    /**
     * 设置全屏状态栏，沉浸式状态栏
     *
     * @param activity
     */
    static void translucentStatusBar(Activity activity) {
        // Adds the translucent status flag and lets the layout's root child draw under the status
        // bar by turning off its fits-system-windows handling.
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ViewGroup mContentView = activity.findViewById(Window.ID_ANDROID_CONTENT);
        View mChildView = mContentView.getChildAt(0);
        if (mChildView != null) {
            ViewCompat.setFitsSystemWindows(mChildView, false);
        }
    }

    /**
     * 设置全屏状态栏，沉浸式状态栏
     *
     * @param activity  当前activity
     * @param darkColor 是否沉浸式状态 true沉浸式 false半透明
     */
    static void translucentStatusBar(Activity activity, boolean darkColor) {
        Window window = activity.getWindow();
        // This flag is needed for setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // When true, the translucent flag is cleared and the status bar is set to transparent,
        // with the layout laid out full screen behind it. When false, the bar stays translucent
        // and the system UI flags are reset to visible.
        if (darkColor) {
            window.clearFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(Color.TRANSPARENT);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        } else {
            window.addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }
        ViewGroup mContentView = window.findViewById(Window.ID_ANDROID_CONTENT);
        View mChildView = mContentView.getChildAt(0);
        if (mChildView != null) {
            ViewCompat.setFitsSystemWindows(mChildView, false);
            // Asks for insets to be applied again, so the fits-system-windows change takes effect
            // on a view that has already been attached.
            ViewCompat.requestApplyInsets(mChildView);
        }
    }

    private void requestPermission() {
        // Before Android 6 the permissions are granted at install time, so nothing is asked. From
        // Android 6 on, fine location is requested first if missing, and coarse location is then
        // checked and requested right after it. Both requests can be issued one after the other.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = this.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) { //没有这个权限
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSION_REQUEST_CONSTANT);
                Log.d(getClass().getName(), "没有权限，请求权限");
                //请求位置权限
                permissionCheck = this.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) { //没有这个权限
                    requestPermissions(new String[]{
                            Manifest.permission.ACCESS_COARSE_LOCATION}, MY_PERMISSION_REQUEST_ACCESS_COARSE_LOCATION);
                }
            } else {
                Log.d(getClass().getName(), "已有定位权限");
            }
        }
    }

    /**
     * 获取所有已经配对的蓝牙设备的信息
     */
    private void getBondBluetooth() {
        // Builds a JSON form of each paired device through PrintBean and Gson and only logs it;
        // nothing is returned or shown in the lists.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> bluetoothDevices = bluetoothAdapter.getBondedDevices();
        Gson gson = new Gson();
        List<String> list = new ArrayList<>();
        for (BluetoothDevice bluetoothDevice : bluetoothDevices) {
            Log.i("getBondBluetooth", "已配对设备名称" + bluetoothDevice.getName() + "\n设备地址" + bluetoothDevice.getAddress());
            list.add(gson.toJson(new PrintBean(bluetoothDevice)));
        }
        for (String s : list) {
            Log.i("getBondBluetooth", "已配对设备信息" + s);
        }
    }

    /**
     * 通过反射获取蓝牙的链接状态
     */
    private void getConnectionStateBluetooth() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Uses reflection to call hidden adapter and device methods. Any failure, such as a
        // missing method, an access error or an invocation error, lands in the catch and is only
        // printed. The result is written to the log and not kept.
        try {
            Method method = BluetoothAdapter.class.getDeclaredMethod("getConnectionState");
            method.setAccessible(true);
            // The value is compared with STATE_CONNECTED. Only then are the paired devices walked
            // and the connected ones logged.
            int state = (int) method.invoke(bluetoothAdapter);
            if (state == BluetoothAdapter.STATE_CONNECTED) {
                Log.i("getConnection", "BluetoothAdapter.STATE_CONNECTED");
                Set<BluetoothDevice> devices = bluetoothAdapter.getBondedDevices();
                Log.i("getConnection", "devices:" + devices.size());
                for (BluetoothDevice device : devices) {
                    Method isConnectedMethod = BluetoothDevice.class.getDeclaredMethod("isConnected");
                    method.setAccessible(true);
                    boolean isConnected = (boolean) isConnectedMethod.invoke(device);
                    if (isConnected) {
                        Log.i("getConnection", "connected:" + device.getName());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSION_REQUEST_CONSTANT: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
                break;
            }
            case MY_PERMISSION_REQUEST_ACCESS_COARSE_LOCATION: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
                break;
            }
        }
    }

    /*检查蓝牙*/
    private void checkBluetooth() {
        // When Bluetooth is on, a search starts at once and the switch is set on. When it is off,
        // the user is asked to enable it and the UI shows state 4 until the result arrives in
        // onActivityResult.
        if (mBluetoothAdapter != null) {
            if (mBluetoothAdapter.isEnabled()) {
                searchDevices(0);
                mSwitch.setChecked(true);
            } else {
                openBluetooth();
                updateUIStatus(4);
            }
        }
    }

    /**
     * Stores the new state before updating the views, so the button's click handler always sees
     * the state that is shown. A value outside 1 to 4 is stored but changes no view.
     */
    private void updateUIStatus(int _searchState) {
        LogUtil.getLogUtil_LXF().d("updateUIStatus searchState:" + _searchState);
        this.searchState = _searchState;
        switch (_searchState) {
            case 1:
                searchHint.setVisibility(View.VISIBLE);
                searchHint.setText(searchStateInfos[0].showMsg);
                mProgressBar.setVisibility(View.VISIBLE);
                mFloatingActionButton.setText(searchStateInfos[0].btnTxt);
                // Hides the "no devices" hint left over from a previous search; the receiver shows
                // it again only if this search finds nothing.
                notDataHint.setVisibility(View.GONE);
                break;
            case 2:
                searchHint.setVisibility(View.VISIBLE);
                searchHint.setText(searchStateInfos[1].showMsg);
                mProgressBar.setVisibility(View.GONE);
                mFloatingActionButton.setText(searchStateInfos[1].btnTxt);
                searchHint.setVisibility(View.GONE);
                break;
            case 3:
                searchHint.setVisibility(View.VISIBLE);
                searchHint.setText(searchStateInfos[2].showMsg);
                mProgressBar.setVisibility(View.GONE);
                mFloatingActionButton.setText(searchStateInfos[2].btnTxt);
                searchHint.setVisibility(View.GONE);
                break;
            case 4:
                searchHint.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.GONE);
                mFloatingActionButton.setText(searchStateInfos[3].btnTxt);
                break;
        }
    }

    private void addViewListener() {
        // setChecked runs this listener only when the checked value actually changes. Turning the
        // switch on asks the system to enable Bluetooth; turning it off disables the adapter and
        // empties both lists.
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    openBluetooth();
                } else {
                    closeBluetooth();
                }
            }
        });
        mFloatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the switch off, the button asks to enable Bluetooth. With it on, state 1
                // (searching) cancels discovery and shows state 2, and every other state starts a
                // fresh search.
                if (mSwitch.isChecked()) {
                    switch (searchState) {
                        case 1:
                            mBluetoothAdapter.cancelDiscovery();
                            updateUIStatus(2);
                            break;
                        case 2:
                            searchDevices(0);
                            break;
                        case 3:
                            searchDevices(0);
                            break;
                        case 4:
                            searchDevices(0);
                            break;
                    }
                } else {
                    openBluetooth();
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.getLogUtil_LXF().d("requestCode:" + requestCode + ",resultCode:" + resultCode);
        // Only a result for REQUEST_ENABLE_BT counts. After the user accepts, discovery is started
        // with a 1000 ms delay after the adapter was just enabled, and the switch is set on.
        if (resultCode == RESULT_OK && requestCode == REQUEST_ENABLE_BT) {
            // 用户启动该蓝牙设备
            LogUtil.getLogUtil_LXF().d("开启蓝牙");
            searchDevices(1000);
            mSwitch.setChecked(true);
        } else if (resultCode == RESULT_CANCELED && requestCode == REQUEST_ENABLE_BT) {
            // 用户拒绝将该蓝牙设备启动，或者发生错误
            LogUtil.getLogUtil_LXF().d("没有开启蓝牙");
            // A refusal or an error leaves the switch off, so the next button press asks to enable
            // Bluetooth again.
            mSwitch.setChecked(false);
        }
    }

    /*openBluetooth*/
    private void openBluetooth() {
        // Opens the system dialog that asks the user to turn Bluetooth on; the outcome comes back
        // in onActivityResult under REQUEST_ENABLE_BT.
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        //设置蓝牙的可见时长（秒）
        int defaultDiscoverableDuration = 20;
        enableBtIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, defaultDiscoverableDuration);
        startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
    }

    /*closeBluetooth*/
    public void closeBluetooth() {
        // Expects mBluetoothAdapter to be non-null. Discovery is cancelled before the adapter is
        // disabled, then the UI goes to state 4 and both lists are emptied and redrawn.
        if (mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.cancelDiscovery();
        }
        mBluetoothAdapter.disable();
        updateUIStatus(4);
        adapter_bond_bonded.mBluetoothDevicesDatas.clear();
        adapter_bond_bonded.notifyDataSetChanged();
        adapter_bond_none.mBluetoothDevicesDatas.clear();
        adapter_bond_none.notifyDataSetChanged();
    }

    /**
     * 搜索设备
     */
    public void searchDevices(int delayTime) {
        // Both lists are emptied before every search, so the results show only devices reported by
        // this run of discovery or by bond changes during it.
        adapter_bond_bonded.mBluetoothDevicesDatas.clear();
        adapter_bond_bonded.notifyDataSetChanged();
        adapter_bond_none.mBluetoothDevicesDatas.clear();
        adapter_bond_none.notifyDataSetChanged();


        updateUIStatus(1);
        // With a positive delay, startDiscovery runs later on the main thread through a Handler
        // tied to the calling thread's looper. A delay of 0 or less starts it at once. For
        // example, searchDevices(1000) shows state 1 right away and starts discovery one second
        // later.
        if (delayTime > 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mBluetoothAdapter.startDiscovery();
                }
            }, delayTime);
        } else {
            mBluetoothAdapter.startDiscovery();
        }
    }


    /**
     * Runs on the main thread, so it can change the lists and views directly. Devices are updated
     * one broadcast at a time, and both adapters are redrawn after each one.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            Log.d("PrintActivity", "onReceive action:" + action);
            // ACTION_FOUND has no break and falls through into ACTION_BOND_STATE_CHANGED. Both
            // actions read EXTRA_DEVICE and send it to addBluetoothDevice.
            switch (action) {
                case BluetoothDevice.ACTION_FOUND:
                    System.out.println("搜索发现设备");
                case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
                    System.out.println("绑定状态改变");
                    BluetoothDevice device = intent
                            .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    addBluetoothDevice(device);
                    adapter_bond_bonded.notifyDataSetChanged();
                    adapter_bond_none.notifyDataSetChanged();
                    break;
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // When the adapter reports STATE_ON, a search starts after 1000 ms. The off
                    // state is only logged.
                    if (BluetoothAdapter.getDefaultAdapter().getState() == BluetoothAdapter.STATE_ON) {
                        System.out.println("--------打开蓝牙-----------");
                        searchDevices(1000);

                    } else if (BluetoothAdapter.getDefaultAdapter().getState() == BluetoothAdapter.STATE_OFF) {
                        System.out.println("--------关闭蓝牙-----------");
                    }
                    break;
                /*扫描模式改变*/
                case BluetoothAdapter.ACTION_SCAN_MODE_CHANGED:
                    Log.d("PrintActivity", "行动扫描模式改变了");
                    break;
                /*开始扫描蓝牙设备*/
                case BluetoothAdapter.ACTION_DISCOVERY_STARTED:
                    Log.d("PrintActivity", "开始搜索蓝牙设备");
                    break;
                /*扫描完成*/
                case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                    System.out.println("设备搜索完毕");
                    // The "no devices" hint appears only when both lists are empty at the end of
                    // discovery. In every case the UI then moves to state 3, which offers a new
                    // search.
                    if (adapter_bond_bonded.mBluetoothDevicesDatas.size() == 0 && adapter_bond_none.mBluetoothDevicesDatas.size() == 0) {
                        Log.d("PrintActivity", "没有检查到蓝牙设备，请确认是否已开启蓝牙设备");
                        notDataHint.setVisibility(View.VISIBLE);
                    }
                    Log.d("PrintActivity", "搜索到:" + adapter_bond_bonded.mBluetoothDevicesDatas.size() + "个已配对蓝牙设备，" + adapter_bond_none.mBluetoothDevicesDatas.size() + "个已配对蓝牙设备");
                    updateUIStatus(3);
            }
        }
    };

    /**
     * 处理配对和取消配对
     */
    private void addBluetoothDevice(BluetoothDevice device) {

        /* 添加配对 */

        if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
            // Device addresses are the key that keeps each device in at most one list. A paired
            // device is first removed from the unpaired list (the first match only), then replaced
            // in place if it is already in the paired list, or otherwise inserted at the top of
            // the paired list.
            boolean isAdd = true;
            for (int i = 0; i < adapter_bond_none.mBluetoothDevicesDatas.size(); i++) {
                if (device.getAddress().equals(
                        adapter_bond_none.mBluetoothDevicesDatas.get(i).getAddress())) {
                    adapter_bond_none.mBluetoothDevicesDatas.remove(i);
                    break;
                }

            }
            for (int i = 0; i < adapter_bond_bonded.mBluetoothDevicesDatas.size(); i++) {
                if (device.getAddress().equals(
                        adapter_bond_bonded.mBluetoothDevicesDatas.get(i).getAddress())) {
                    isAdd = false;
                    adapter_bond_bonded.mBluetoothDevicesDatas.set(i, new PrintBean(device));
                    Log.d("addBluetoothDevice", "更新 device.getBluetoothClass().getDeviceClass():"
                            + device.getBluetoothClass().getDeviceClass());
                }
            }

            if (isAdd) {
                Log.d("addBluetoothDevice", "device.getBluetoothClass().getDeviceClass():"
                        + device.getBluetoothClass().getDeviceClass());
                // Inserting at index 0 puts newly paired devices first. For example, a device
                // found unpaired is appended to the unpaired list; when a bond change later
                // reports it BONDED, it is taken out of that list and placed at position 0 of the
                // paired list.
                adapter_bond_bonded.mBluetoothDevicesDatas.add(0, new PrintBean(device));
            }

            Log.d("addBluetoothDevice", "已匹配的数据： device.getAddress():"
                    + device.getAddress());
        } else {
            /* 添加未配对 */

            boolean isAdd = true;// 判断是否在得到的蓝牙设备集合是否已经存在这个对象
            // Mirror of the paired branch: a device that is no longer paired, or was never paired,
            // is taken out of the paired list and then updated in place or appended to the end of
            // the unpaired list.
            for (int i = 0; i < adapter_bond_bonded.mBluetoothDevicesDatas.size(); i++) {
                if (device.getAddress().equals(
                        adapter_bond_bonded.mBluetoothDevicesDatas.get(i).getAddress())) {
                    adapter_bond_bonded.mBluetoothDevicesDatas.remove(i);
                    break;
                }

            }
            for (int i = 0; i < adapter_bond_none.mBluetoothDevicesDatas.size(); i++) {
                if (device.getAddress().equals(
                        adapter_bond_none.mBluetoothDevicesDatas.get(i).getAddress())) {
                    isAdd = false;
                    // A fresh PrintBean replaces the old entry, so a name or bond change reported
                    // again is shown in the list rather than added twice.
                    adapter_bond_none.mBluetoothDevicesDatas.set(i, new PrintBean(device));
                    Log.d("addBluetoothDevice", "更新 device.getBluetoothClass().getDeviceClass():"
                            + device.getBluetoothClass().getDeviceClass());
                }
            }

            if (isAdd) {
                Log.d("addBluetoothDevice", "device.getBluetoothClass().getDeviceClass():"
                        + device.getBluetoothClass().getDeviceClass());
                adapter_bond_none.mBluetoothDevicesDatas.add(new PrintBean(device));
            }
        }
    }

    @Override
    protected void onDestroy() {
        Log.d("PrintActivity", "disconnect()");
        // The static field outlives this screen, so it is set to null before teardown.
        PrintAdapter.callback2 = null;
        // Discovery is cancelled before the receiver is removed, so no scan keeps running after
        // the screen is gone.
        if (mBluetoothAdapter != null && mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.cancelDiscovery();
        }
        // This pairs with the registerReceiver call in onCreate; after it, no more Bluetooth
        // broadcasts reach this screen.
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }


}
