/*
 * Drives the whole print flow under Robolectric the way a host app would. It parses a receipt and
 * an option from JSON, and fakes an enabled adapter with one bonded printer. It then opens the
 * print screen through starUi, reports the printer with a found broadcast, clicks the printer's
 * row in the bonded list, and prints the bytes the fake printer received. TestPrinter acts both as
 * the print callback and as the receiver of those bytes.
 */
package com.example.h5plusplugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.example.h5plusplugin.print.PrintActivity;
import com.example.h5plusplugin.print.PrintAdapter;
import com.example.h5plusplugin.print.PrintData;
import com.example.h5plusplugin.print.PrintOption;
import com.example.h5plusplugin.print.TestPrinter;
import com.fenlebex.gzy.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The host app's part, under Robolectric: opens the print screen with a receipt (a JSON array of
 * PrintData from -Dreceipt=FILE, else a small sample) and an option (JSON from -Doption=FILE, else
 * none), has the search report one paired printer, taps its row and shows what the printer got.
 * Start: mvn -q test -Dtest=PrintExample [-Dreceipt=FILE] [-Doption=FILE]
 */
@RunWith(RobolectricTestRunner.class)
public class PrintExample {

    /**
     * An unset or empty property falls back to the given text; otherwise the named file is read as
     * UTF-8.
     */
    private static String read(String property, String otherwise) throws Exception {
        String file = System.getProperty(property, "");
        return file.isEmpty() ? otherwise : new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
    }

    @Test
    public void printReceipt() throws Exception {
        ArrayList<PrintData> receipt = new Gson().fromJson(read("receipt", TestPrinter.SAMPLE_RECEIPT),
                new TypeToken<ArrayList<PrintData>>() {
                }.getType());
        // The fallback text "null" makes Gson return a null option, so without a file the screen
        // opens with no option.
        PrintOption option = new Gson().fromJson(read("option", "null"), PrintOption.class);

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = TestPrinter.device("Printer", "00:11:22:33:44:55", BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
        TestPrinter received = new TestPrinter(printer);
        // Must be set before the tap, because the adapter reads callback2 when a row is clicked.
        PrintAdapter.callback2 = received;

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PrintActivity.starUi(host, receipt, option);
        // starUi only records the Intent on the host, so the screen is built from that Intent by
        // hand.
        PrintActivity screen = Robolectric.buildActivity(PrintActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        screen.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, printer));
        // Broadcasts are delivered on the main looper; idling it lets the screen add the device
        // before the list is searched.
        shadowOf(Looper.getMainLooper()).idle();
        ListView paired = screen.findViewById(R.id.listView_bond_bonded);
        // A Robolectric ListView has no row views until populated, so without this the lookup by
        // address finds nothing.
        shadowOf(paired).populateItems();
        shadowOf(paired).findItemContainingText(printer.getAddress()).performClick();

        // show renders the raw bytes as readable text, so the console shows both the commands and
        // the receipt text.
        String printed = TestPrinter.show(received.await());
        System.out.println("==== " + printer.getName() + " " + printer.getAddress() + " received ====");
        System.out.println(printed);
        System.out.println("==== " + received.printResult + " ====");
    }
}
