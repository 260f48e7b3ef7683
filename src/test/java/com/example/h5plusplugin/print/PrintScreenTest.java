/*
 * Tests the print screen as a black box under Robolectric. It covers opening through starUi and
 * the views shown, and how found and bond-change broadcasts sort devices into the unpaired and
 * paired lists. It also covers the search button, the Bluetooth switch, cleanup on back, and the
 * full path from tapping to pair through tapping again to print. The send helper drains the main
 * looper after each broadcast, so every assertion sees the screen after it handled the event. The
 * adapter is the default one the screen also uses, so enabling it before opening decides whether
 * the screen starts searching.
 */
package com.example.h5plusplugin.print;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import com.fenlebex.gzy.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PrintScreenTest {
    /**
     * This is the same object the screen gets, so state set through its shadow is what the screen
     * sees.
     */
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

    /**
     * Parses the sample afresh on every call, so a test may change the result without affecting
     * other tests.
     */
    static ArrayList<PrintData> receipt() {
        return new Gson().fromJson(TestPrinter.SAMPLE_RECEIPT, new TypeToken<ArrayList<PrintData>>() {
        }.getType());
    }

    /** Opens the screen as the host app does, the Intent going through a Parcel as it does on a device. */
    static ActivityController<PrintActivity> open(ArrayList<PrintData> content, PrintOption option) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PrintActivity.starUi(host, content, option);
        Intent started = shadowOf(host).getNextStartedActivity();
        // Writing the Intent through a Parcel makes PrintData and PrintOption use their own
        // writeToParcel and CREATOR, so a field-order mismatch shows up here.
        Parcel parcel = Parcel.obtain();
        started.writeToParcel(parcel, 0);
        // Reading would otherwise start at the end of what was written.
        parcel.setDataPosition(0);
        return Robolectric.buildActivity(PrintActivity.class, Intent.CREATOR.createFromParcel(parcel)).setup();
    }

    private static void send(PrintActivity activity, String action, BluetoothDevice device) {
        activity.sendBroadcast(new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        // Receivers run on the main looper; without idling, the effect of the broadcast would not
        // be visible yet.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int size(PrintActivity activity, int listId) {
        // Counts through the adapter, so rows count even before they are laid out.
        return ((ListView) activity.findViewById(listId)).getAdapter().getCount();
    }

    private static View row(PrintActivity activity, int listId, String address) {
        ListView list = activity.findViewById(listId);
        // Row views exist only after populating; the row is found by the address text in its
        // second line.
        shadowOf(list).populateItems();
        return shadowOf(list).findItemContainingText(address);
    }

    @Test
    public void opensWithTheTenViewsAndSearchesWhenBluetoothIsOn() {
        shadowOf(adapter).setEnabled(true);
        PrintActivity activity = open(receipt(), null).get();
        assertTrue(activity.findViewById(R.id.back) instanceof ImageButton);
        assertTrue(activity.findViewById(R.id.tvTitle) instanceof TextView);
        assertTrue(activity.findViewById(R.id.notDataHint) instanceof TextView);
        assertTrue(activity.findViewById(R.id.switch1) instanceof Switch);
        assertTrue(activity.findViewById(R.id.progressBar3) instanceof ProgressBar);
        assertTrue(activity.findViewById(R.id.img) instanceof ImageView);
        assertTrue(activity.findViewById(R.id.listView_bond_none) instanceof ListView);
        TextView hint = activity.findViewById(R.id.searchHint);
        assertEquals("正在搜索请稍候...", hint.getText().toString());
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals("停止", ((Button) activity.findViewById(R.id.floatingActionButton)).getText().toString());
        assertTrue(((Switch) activity.findViewById(R.id.switch1)).isChecked());
        // With Bluetooth on when the screen opens, discovery starts at once, without a delay.
        assertTrue(adapter.isDiscovering());
    }

    @Test
    public void receiptAndOptionSurviveTheIntentAndJsonDefaultsHold() {
        // Every field is set away from its default, so a value that arrives proves it was carried
        // and not rebuilt.
        PrintOption option = new PrintOption();
        option.type = 1;
        option.paperType = 70;
        option.line_byte_size = 48;
        ArrayList<PrintData> content = receipt();
        // Set here so that an int array also goes through the Parcel.
        content.get(0).commandIndexs = new int[]{1, 7};
        Intent intent = open(content, option).get().getIntent();

        PrintOption gotOption = intent.getParcelableExtra("printOption");
        assertEquals(1, gotOption.type);
        assertEquals(70, gotOption.paperType);
        assertEquals(48, gotOption.line_byte_size);
        ArrayList<PrintData> got = intent.getParcelableArrayListExtra("printContent");
        assertEquals("big", got.get(0).fontSize);
        assertArrayEquals(new int[]{1, 7}, got.get(0).commandIndexs);
        PrintData group = got.get(1);
        assertEquals(4, group.widths);
        assertEquals("right", group.data.get(1).align);
        assertEquals("left", group.data.get(0).align);
        assertEquals("small", group.data.get(0).fontSize);
        PrintData table = got.get(2);
        assertArrayEquals(new int[]{8, 8, 14}, table.columnWidthRatio);
        // A cell's span and the row's other cells must survive the nested parcelling of the
        // table's rows and cells.
        assertEquals(2, table.data.get(0).data.get(0).numColumns);
        assertEquals(1, table.data.get(0).data.get(1).numColumns);
        assertEquals("3", table.data.get(1).data.get(2).content);
        // An item without data must come back with a null list.
        assertNull(got.get(3).data);
        // A null option stays null after the trip.
        assertNull(open(content, null).get().getIntent().getParcelableExtra("printOption"));
    }

    @Test
    public void searchSortsDevicesByBondAndTheButtonStopsOrSearches() {
        shadowOf(adapter).setEnabled(true);
        PrintActivity activity = open(receipt(), null).get();
        BluetoothDevice printer = TestPrinter.device("Printer", "00:11:22:33:44:55", BluetoothDevice.BOND_NONE);
        send(activity, BluetoothDevice.ACTION_FOUND, printer);
        // Finding the same device twice must still give only one row.
        send(activity, BluetoothDevice.ACTION_FOUND, printer);
        send(activity, BluetoothDevice.ACTION_FOUND,
                TestPrinter.device("Paired", "66:77:88:99:AA:BB", BluetoothDevice.BOND_BONDED));
        // Found devices are split by bond state: the unpaired printer goes to one list and the
        // paired device to the other.
        assertEquals(1, size(activity, R.id.listView_bond_none));
        assertEquals(1, size(activity, R.id.listView_bond_bonded));

        // A bond-state broadcast moves the device between the lists, here in both directions.
        shadowOf(printer).setBondState(BluetoothDevice.BOND_BONDED);
        send(activity, BluetoothDevice.ACTION_BOND_STATE_CHANGED, printer);
        assertEquals(0, size(activity, R.id.listView_bond_none));
        assertEquals(2, size(activity, R.id.listView_bond_bonded));
        shadowOf(printer).setBondState(BluetoothDevice.BOND_NONE);
        send(activity, BluetoothDevice.ACTION_BOND_STATE_CHANGED, printer);
        assertEquals(1, size(activity, R.id.listView_bond_none));
        assertEquals(1, size(activity, R.id.listView_bond_bonded));

        Button button = activity.findViewById(R.id.floatingActionButton);
        TextView noDevice = activity.findViewById(R.id.notDataHint);
        // When discovery ends with devices listed, the button offers 重新搜索 and the no-device hint
        // stays hidden.
        send(activity, BluetoothAdapter.ACTION_DISCOVERY_FINISHED, null);
        assertEquals("重新搜索", button.getText().toString());
        assertEquals(View.GONE, noDevice.getVisibility());

        // Clicking starts a new search, which first clears the unpaired list.
        button.performClick();
        assertEquals("停止", button.getText().toString());
        assertEquals(0, size(activity, R.id.listView_bond_none));
        assertTrue(adapter.isDiscovering());
        // A search that found nothing shows the no-device hint when it ends.
        send(activity, BluetoothAdapter.ACTION_DISCOVERY_FINISHED, null);
        assertEquals(View.VISIBLE, noDevice.getVisibility());
        // The first click starts a search and the second stops it; after a stop by click the label
        // is 搜索, not 重新搜索.
        button.performClick();
        button.performClick();
        assertEquals("搜索", button.getText().toString());
        assertFalse(adapter.isDiscovering());
    }

    @Test
    public void switchAndEnableRequestTurnBluetoothOffAndOn() {
        shadowOf(adapter).setEnabled(true);
        PrintActivity activity = open(receipt(), null).get();
        send(activity, BluetoothDevice.ACTION_FOUND,
                TestPrinter.device("Paired", "66:77:88:99:AA:BB", BluetoothDevice.BOND_BONDED));
        Switch bluetooth = activity.findViewById(R.id.switch1);
        ShadowActivity screen = shadowOf(activity);

        // Switching off disables the adapter, empties the paired list, hides the progress bar and
        // resets the button.
        bluetooth.setChecked(false);
        assertFalse(adapter.isEnabled());
        assertEquals(0, size(activity, R.id.listView_bond_bonded));
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar3).getVisibility());
        assertEquals("搜索", ((Button) activity.findViewById(R.id.floatingActionButton)).getText().toString());

        // Switching on does not enable the adapter directly; it asks the system with
        // ACTION_REQUEST_ENABLE and waits for the result.
        bluetooth.setChecked(true);
        ShadowActivity.IntentForResult request = screen.getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
        assertEquals(PrintActivity.REQUEST_ENABLE_BT, request.requestCode);
        screen.receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        // A refused request turns the switch back off.
        assertFalse(bluetooth.isChecked());

        // The fake result does not change the shadow adapter, so it is enabled by hand before the
        // OK result.
        shadowOf(adapter).setEnabled(true);
        screen.receiveResult(request.intent, Activity.RESULT_OK, null);
        assertTrue(bluetooth.isChecked());
        // The search starts after a delay, not at once; one second of main-looper time is enough
        // for it to start.
        assertFalse(adapter.isDiscovering());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(adapter.isDiscovering());

        // A STATE_ON broadcast also restarts the search after the same delay, without going
        // through the switch.
        adapter.cancelDiscovery();
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        send(activity, BluetoothAdapter.ACTION_STATE_CHANGED, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(adapter.isDiscovering());
    }

    @Test
    public void backClosesTheScreenAndClearsCallbackAndReceiver() {
        ActivityController<PrintActivity> controller = open(receipt(), null);
        // Any non-null callback will do; the test only checks that destroy clears it.
        PrintAdapter.callback2 = printResult -> true;
        controller.get().findViewById(R.id.back).performClick();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        assertNull(PrintAdapter.callback2);
        // Every receiver the screen registered must be unregistered by the time it is destroyed.
        assertTrue(shadowOf(controller.get().getApplication()).getRegisteredReceivers().isEmpty());
        // A screen opened without Bluetooth support must also get through its whole lifecycle
        // without throwing.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        open(receipt(), null).pause().stop().destroy();
    }

    @Test
    public void tapPairsAnUnpairedPrinterThenPrintsTheReceiptToIt() throws Exception {
        shadowOf(adapter).setEnabled(true);
        PrintActivity activity = open(receipt(), null).get();
        BluetoothDevice printer = TestPrinter.device("Printer", "00:11:22:33:44:55", BluetoothDevice.BOND_NONE);
        // With this flag, createBond on the shadow succeeds at once and the bond state becomes
        // BONDED.
        shadowOf(printer).setCreatedBond(true);
        send(activity, BluetoothDevice.ACTION_FOUND, printer);

        row(activity, R.id.listView_bond_none, "00:11:22:33:44:55").performClick();
        assertEquals(BluetoothDevice.BOND_BONDED, printer.getBondState());
        // The screen learns of the new bond only from the broadcast, which the test sends by hand.
        send(activity, BluetoothDevice.ACTION_BOND_STATE_CHANGED, printer);
        assertEquals(0, size(activity, R.id.listView_bond_none));

        TestPrinter received = new TestPrinter(printer);
        // Set only after pairing, because it must receive the print result, not the pairing.
        PrintAdapter.callback2 = received;
        row(activity, R.id.listView_bond_bonded, "00:11:22:33:44:55").performClick();
        String printed = TestPrinter.show(received.await());
        assertTrue(received.printResult.result);
        // In show output, control bytes appear as bracketed hex and each line feed is followed by
        // a newline.
        assertTrue(printed, printed.contains("[1D]!3  标题  [0A]"));
        assertTrue(printed, printed.contains("品名"));
        assertTrue(printed, printed.contains("│      A       │     B      │[0A]"));
        // The receipt must end with its last separator line and then ESC d 4, which feeds four
        // lines.
        assertTrue(printed, printed.endsWith("--------------------------------[0A]\n[1B]d[04]"));
    }
}
