/*
 * Tests PrintTask on its own, without the screen. Each test turns a JSON receipt into PrintData,
 * runs a task against the fake printer, and compares the bytes it received, shown through
 * TestPrinter.show, with the expected commands. Image and barcode items are checked by decoding
 * the ESC * bands back into a grid of dots with dots. The failure cases cover items that cannot be
 * encoded or laid out, and connections or sockets that fail; in each of these the task must still
 * report through the callback.
 */
package com.example.h5plusplugin.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class PrintTaskTest {
    /**
     * Gives the task a real Activity as its Context; warning toasts are read back through
     * ShadowToast.
     */
    private final Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
    private final BluetoothDevice device = TestPrinter.device("Printer", "00:11:22:33:44:55", BluetoothDevice.BOND_BONDED);

    private TestPrinter print(String receiptJson, PrintOption option) throws Exception {
        ArrayList<PrintData> receipt = new Gson().fromJson(receiptJson, new TypeToken<ArrayList<PrintData>>() {
        }.getType());
        TestPrinter printer = new TestPrinter(device);
        // The same TestPrinter is the callback, so await gives what this task sent to the device.
        new PrintTask(screen, device, receipt, option).setCallback(printer).execute();
        return printer;
    }

    /** The dots of ESC * 33 bands, after the leading ESC 3 24: [row][column]. */
    private static boolean[][] dots(byte[] bytes, int height) {
        // The stream must begin with the 24-dot line gap before any band.
        assertEquals("[1B]3[18]", TestPrinter.show(new byte[]{bytes[0], bytes[1], bytes[2]}));
        // The width is taken from nL and nH of the first band, and every band is read with it.
        int width = (bytes[6] & 0xff) + (bytes[7] & 0xff) * 256;
        boolean[][] dots = new boolean[height][width];
        // Skips the three bytes of the line-gap command.
        int at = 3;
        for (int top = 0; top < height; top += 24) {
            assertEquals("[1B]*!", TestPrinter.show(new byte[]{bytes[at], bytes[at + 1], bytes[at + 2]}));
            // Each band header is ESC * 33 plus its two width bytes, five bytes in all.
            at += 5;
            for (int x = 0; x < width; x++) {
                // Moves one byte forward after every eighth row, matching three bytes per column
                // from top to bottom; padding rows past height are still stepped over.
                for (int y = top; y < top + 24; y++, at += (y - top) % 8 == 0 ? 1 : 0) {
                    if (y < height) {
                        dots[y][x] = (bytes[at] & (0x80 >> ((y - top) % 8))) != 0;
                    }
                }
            }
            // Each band must end in a line feed; a mismatch here means the column count or the
            // bytes per column disagree.
            assertEquals(0x0A, bytes[at++]);
        }
        return dots;
    }

    @Test
    public void printsOverSerialPortWithNoOptionAsReceiptPrinter() throws Exception {
        // With a null option the defaults apply: a 32-byte line, so abc is padded with 29 blanks
        // before the closing feed.
        TestPrinter printer = print("[{type:'text',content:'abc'}]", null);
        assertEquals("[1D]![00]abc" + TestPrinter.blanks(29) + "[0A]\n[1B]d[04]", TestPrinter.show(printer.await()));
        assertTrue(printer.printResult.result);
    }

    @Test
    public void bigCentredTextIsSentAtFourTimesAndPaddedToFillTheLine() throws Exception {
        PrintOption option = new PrintOption();
        option.line_byte_size = 48;
        // At four times the width, a 48-byte line holds 12 bytes; the four characters take 8,
        // leaving 2 blanks on each side.
        TestPrinter printer = print("[{type:'text',content:'小票测试',fontSize:'big',align:'center'}]", option);
        assertEquals("[1D]!3  小票测试  [0A]\n[1B]d[04]", TestPrinter.show(printer.await()));
    }

    @Test
    public void pinPrinterSetsPageLengthAndEndsWithFormFeed() throws Exception {
        PrintOption option = new PrintOption();
        option.type = 1;
        option.paperType = 70;
        // Right aligned at this size, the default 32-byte line holds 16 characters, so 13 blanks
        // come before abc; the pin printer ends with a form feed rather than ESC d 4.
        TestPrinter printer = print("[{type:'text',content:'abc',fontSize:'big',align:'right'},{type:'doubleLine'}]", option);
        assertEquals("[1B](U[01][00]<[1B](C[02][00][09][00]"
                + "[1C]W[01]" + TestPrinter.blanks(13) + "abc[0A]\n"
                + "[1C]W[00]================================[0A]\n[0C]", TestPrinter.show(printer.await()));
    }

    @Test
    public void base64ImagePrintsAsRasterDots() throws Exception {
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        // A black triangle in rows 3 to 26, where row y fills the columns below y; with 30 rows,
        // the second band is partly padding.
        for (int y = 3; y < 27; y++) {
            for (int x = 0; x < y; x++) {
                picture.setPixel(x, y, Color.BLACK);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        // NO_WRAP keeps the base64 on one line so it fits inside the JSON string.
        TestPrinter printer = print("[{type:'text',typePrint:4,content:'"
                + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP) + "'}]", null);
        byte[] bytes = printer.await();
        boolean[][] dots = dots(bytes, 30);
        for (int y = 0; y < 30; y++) {
            for (int x = 0; x < 40; x++) {
                // Every dot must match the triangle; for example (2,5) is set, while (5,2) and
                // (5,5) are not.
                assertEquals(x + "," + y, y >= 3 && y < 27 && x < y, dots[y][x]);
            }
        }
        assertTrue(printer.printResult.result);
    }

    @Test
    public void barcodePrintsAsRasterDotsWithItsTextUnder() throws Exception {
        TestPrinter printer = print("[{type:'text',typePrint:1,content:'NO.20261214'}]", null);
        // Reference bars at the printed width; the height does not matter because every bar row is
        // the same and only row 0 is compared.
        BitMatrix bars = new Code128Writer().encode("NO.20261214", BarcodeFormat.CODE_128, 564, 24);
        // Only the first six bands, 144 rows, are decoded; rows 0 and 100 must match the bars
        // column for column, and rows 130 to 140 must hold some text dots.
        boolean[][] dots = dots(printer.await(), 48 * 3);
        assertEquals(564, dots[0].length);
        boolean textUnderBars = false;
        for (int x = 0; x < 564; x++) {
            assertEquals("bar at " + x, bars.get(x, 0), dots[0][x]);
            assertEquals("bar at " + x, bars.get(x, 0), dots[100][x]);
            textUnderBars |= dots[140][x] || dots[135][x] || dots[130][x];
        }
        assertTrue(textUnderBars);
        assertTrue(printer.printResult.result);
    }

    @Test
    public void barcodeWithNonAsciiContentIsSkippedAndTheItemsAfterItPrint() throws Exception {
        // A barcode item that cannot be encoded is dropped, and the item after it still prints.
        TestPrinter printer = print("[{type:'text',typePrint:1,content:'条码'},{type:'text',content:'after'}]", null);
        assertEquals("[1D]![00]after" + TestPrinter.blanks(27) + "[0A]\n[1B]d[04]", TestPrinter.show(printer.await()));
        assertTrue(printer.printResult.result);
    }

    @Test
    public void badGroupOrTableDataWarnsSkipsTheItemAndTheTaskStillEnds() throws Exception {
        // The group widths 20 + 20 exceed the 32-byte line, and the row's cells span three columns
        // of a two-column table; both items are skipped with one warning.
        TestPrinter printer = print("[{type:'group',data:[{content:'a',width:20},{content:'b',width:20}]},"
                + "{type:'table',columnWidthRatio:[16,14],data:[{data:[{content:'a',numColumns:2},{content:'b'}]}]},"
                + "{type:'text',content:'ok'}]", null);
        assertEquals("[1D]![00]ok" + TestPrinter.blanks(30) + "[0A]\n[1B]d[04]", TestPrinter.show(printer.await()));
        assertTrue(printer.printResult.result);
        assertEquals("数据异常 请检查设置的模板是否与打印机相对应", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void connectFailureEndsWithResultFalse() throws Exception {
        // Opens and closes a socket to the serial-port service first, so the task's own connection
        // fails.
        device.createRfcommSocketToServiceRecord(TestPrinter.SPP).close();
        TestPrinter printer = print("[{type:'text',content:'abc'}]", null);
        // Nothing reaches the printer, yet a result is still reported.
        assertEquals(0, printer.await().length);
        assertNotNull(printer.printResult);
        assertFalse(printer.printResult.result);
    }

    /**
     * Makes socket creation itself throw, which reaches the task's failure path before any
     * connect.
     */
    @Implements(BluetoothDevice.class)
    public static class ShadowDeviceWithoutSerialPort extends ShadowBluetoothDevice {
        @Implementation
        protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
            throw new IOException("no serial port service");
        }
    }

    @Test
    @Config(shadows = ShadowDeviceWithoutSerialPort.class)
    public void socketThatCannotBeMadeEndsWithResultFalse() throws Exception {
        PrintResult[] got = new PrintResult[1];
        // An empty receipt, so the failure can only come from the socket.
        new PrintTask(screen, device, new ArrayList<PrintData>(), null).setCallback(printResult -> {
            got[0] = printResult;
            return true;
        }).execute();
        // Polls for up to about five seconds, idling the main looper so the callback can be
        // delivered there.
        for (int i = 0; got[0] == null && i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertFalse(got[0].result);
    }
}
