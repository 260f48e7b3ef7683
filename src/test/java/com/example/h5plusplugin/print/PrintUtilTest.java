package com.example.h5plusplugin.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PrintUtilTest {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final PrintUtil util = new PrintUtil(RuntimeEnvironment.getApplication(), new PrintOption());

    private static PrintData item(String json) {
        return new Gson().fromJson(json, PrintData.class);
    }

    private String printed() {
        String shown = TestPrinter.show(out.toByteArray());
        out.reset();
        return shown;
    }

    @Test(timeout = 20000)
    public void textOfEachSizeAndAlignmentFillsTheLineAndWraps() {
        util.printTextSingleLine(out, item("{content:'abc'}"));
        assertEquals("[1D]![00]abc" + TestPrinter.blanks(29) + "[0A]\n", printed());
        util.printTextSingleLine(out, item("{content:'abc',fontSize:'middle'}"));
        assertEquals("[1D]![11]abc" + TestPrinter.blanks(13) + "[0A]\n", printed());
        util.printTextSingleLine(out, item("{content:'abc',fontSize:'middle',align:'right'}"));
        assertEquals("[1D]![11]" + TestPrinter.blanks(13) + "abc[0A]\n", printed());
        util.printTextSingleLine(out, item("{content:'" + TestPrinter.blanks(36).replace(' ', 'a') + "',width:1,widths:2}"));
        assertEquals("[1D]![00]aaaaaaaaaaaaaaaa[0A]\naaaaaaaaaaaaaaaa[0A]\naaaa" + TestPrinter.blanks(12) + "[0A]\n", printed());
        util.printFillLine(out, "abc");
        assertEquals("[1D]![00] abcabcabcabcabcabcabcabcabcabc [0A]\n", printed());
        util.printTextSingleLine(out, item("{content:'中文',width:1,widths:32}"));
        assertEquals("[1D]![00]中[0A]\n文[0A]\n", printed());
    }

    @Test
    public void middleSizeGroupColumnsFillTheirWidths() {
        util.printTextGroup(out, item("{type:'group',fontSize:'middle',data:["
                + "{content:'abc',fontSize:'middle',align:'center'},{content:'de',fontSize:'middle',align:'center'}]}"));
        assertEquals("[1D]![11][1D]![11]  abc   [1D]![11]   de   [0A]\n", printed());
        util.printTextGroup(out, item("{type:'group',widths:4,data:[{content:'一二三四五六七八九十壹贰叁',width:3},"
                + "{content:'9.5',width:1,align:'right'}]}"));
        assertEquals("[1D]![00][1D]![00]一二三四五六七八九十壹贰[1D]![00]     9.5[0A]\n"
                + "[1D]![00]叁" + TestPrinter.blanks(22) + "[1D]![00]" + TestPrinter.blanks(8) + "[0A]\n", printed());
    }

    @Test
    public void tableWithSpansDrawsOneWidthAndPrintsTheSameAgain() {
        PrintData table = item("{type:'table',columnWidthRatio:[8,8,14],data:["
                + "{data:[{content:'A',numColumns:2},{content:'B'}]},{data:[{content:'1'},{content:'2'},{content:'3'}]}]}");
        util.printTable(out, table);
        String first = printed();
        assertEquals("[1C]v[01]┌───────┬──────┐[0A]\n"
                + "│      A       │     B      │[0A]\n"
                + "├───┬───┼──────┤[0A]\n"
                + "│  1   │  2   │     3      │[0A]\n"
                + "└───┴───┴──────┘[0A]\n", first);
        util.printTable(out, table);
        assertEquals(first, printed());
        util.printTable(out, item("{type:'table',columnWidthRatio:[8,8,14],data:[{data:[{content:'A'},{content:'B'}]},"
                + "{data:[{content:'1'},{content:'2'},{content:'3'}]},{data:[{content:'X'},{content:'Y'}]}]}"));
        assertEquals("[1C]v[01]┌───┬───┬──────┐[0A]\n"
                + "│  A   │  B   │[0A]\n"
                + "├───┼───┼──────┤[0A]\n"
                + "│  1   │  2   │     3      │[0A]\n"
                + "├───┼───┼──────┤[0A]\n"
                + "│  X   │  Y   │[0A]\n"
                + "└───┴───┴──────┘[0A]\n", printed());
    }

    @Test
    public void groupAndTableChecksRejectWidthsAndSpansPastTheLine() {
        assertTrue(util.testDataGroup(item("{type:'group',data:[{width:16},{width:16}]}")));
        assertFalse(util.testDataGroup(item("{type:'group',data:[{width:16},{width:17}]}")));
        assertTrue(util.testDataGroup(item("{type:'group',widths:40,data:[{width:20},{width:20}]}")));
        assertFalse(util.testDataGroup(item("{type:'group',widths:4,data:[{width:3},{width:2}]}")));
        assertFalse(util.testDataGroup(item("{type:'group',data:[]}")));
        assertFalse(util.testDataGroup(item("{type:'group'}")));
        assertTrue(util.testDataGroup(item("{type:'text'}")));
        int[] ratios = {8, 8, 14};
        assertTrue(util.testDataTable(ratios, item("{data:[{numColumns:2},{}]}").data));
        assertFalse(util.testDataTable(ratios, item("{data:[{numColumns:2},{numColumns:2}]}").data));
        assertFalse(util.testDataTable(ratios, item("{data:[]}").data));
        assertFalse(util.testDataTable(new int[0], item("{data:[{}]}").data));
    }
}
