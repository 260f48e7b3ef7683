package com.example.h5plusplugin.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PrintUtilBack2Test {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    private String print(int paper, String json) {
        assertNull(new PrintUtil_back2(paper).printPrintDatas(out, new Gson().fromJson(json, PrintData.class), null));
        String shown = TestPrinter.show(out.toByteArray());
        out.reset();
        return shown;
    }

    @Test
    public void fillLinesSpanThePaper() {
        new PrintUtil_back2(58).printFillLine(out, "abc");
        new PrintUtil_back2(80).printFillLine(out, "=");
        new PrintUtil_back2(58).printFillLine(out, "★");
        assertEquals(" abcabcabcabcabcabcabcabcabcabc [0A]\n================================================[0A]\n"
                + "★★★★★★★★★★★★★★★★[0A]\n",
                TestPrinter.show(out.toByteArray()));
        assertFalse(new PrintUtil_back2(58).printFillLine(out, ""));
    }

    @Test
    public void singleItemsArePaddedOrAlignedByCommand() {
        assertEquals("[1D]![00][1B]a[01]abc" + "                             [0A]\n", print(58, "{content:'abc',commandIndexs:[2]}"));
        assertEquals("[1D]![00]                     abc[0A]\n", print(80, "{content:'abc',align:'right',width:1,widths:2}"));
        assertEquals("[1D]![11][1B]a[01]标题[0A]\n", print(80, "{content:'标题',fontSize:'middle',align:'center'}"));
    }

    @Test
    public void groupedItemsShareTheLineAndWrapLongColumns() {
        String small = "[1D]![00]";
        assertEquals(small + small + "abcdefghij" + small + " x         " + small + " y         [0A]\n"
                + small + small + "kl        " + small + "           " + small + "           [0A]\n",
                print(58, "{type:'group',data:[{content:'abcdefghijkl'},{content:'x'},{content:'y'}]}"));
        assertEquals(small + small + "名称" + "                            " + small + "           12.50[0A]\n",
                print(80, "{type:'group',widths:3,data:[{content:'名称',width:2},{content:'12.50',width:1,align:'right'}]}"));
        assertEquals(small + small + "          " + small + " abcdefghij" + small + " y         [0A]\n"
                + small + small + "          " + small + " kl        " + small + "           [0A]\n",
                print(58, "{type:'group',data:[{content:''},{content:'abcdefghijkl'},{content:'y'}]}"));
        assertEquals(small + small + "中" + small + "x" + TestPrinter.blanks(30) + "[0A]\n"
                + small + small + "文" + small + TestPrinter.blanks(31) + "[0A]\n",
                print(58, "{type:'group',widths:32,data:[{content:'中文',width:1},{content:'x',width:31}]}"));
    }
}
