/*
 * Lays out printer text as GB2312 bytes written to an OutputStream, measuring line width in bytes:
 * 32 for width 58, 48 for 80. printPrintDatas walks a PrintData tree. A "group" item prints its
 * children side by side as columns. Each child writes what fits in its column and returns a clone
 * holding the rest, and the group reprints itself with those leftovers until none remain.
 * appendShowString pads text with spaces to fill a column, while getBytesLength and
 * subStringByBytes measure and cut text by byte width.
 */
package com.example.h5plusplugin.print;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;

public class PrintUtil_back2 {
    /**
     * Bytes per printed line; column widths and fill lines are all computed from this.
     */
    private int line_byte_size = 32;
    /**
     * Paper width as given to the constructor; it selects line_byte_size.
     */
    public int width;

    /**
     * Rows are addressed by position: printPrintDatas sends the rows listed in commandIndexs and
     * uses indexes 1–3 and 6–7 directly, so reordering rows changes what those indexes send.
     */
    public static final byte[][] byteCommands = {
            { // 复位打印机
                    0x1b, 0x40 },
            { // 左对齐
                    0x1b, 0x61, 0x00 },
            { // 中间对齐
                    0x1b, 0x61, 0x01 },
            { // 右对齐
                    0x1b, 0x61, 0x02 },
            { // 选择字体A
                    0x1b, 0x4d, 0x00 },
            { // 选择字体B
                    0x1b, 0x4d, 0x01 },
            { // 取消倍高倍宽
                    0x1d, 0x21, 0x00 },
            { // 设置倍高倍宽
                    0x1d, 0x21, 0x11 },
             { // 设置倍高
                    0x1d, 0x21, 0x10 },
            { // 设置倍宽
                    0x1d, 0x21, 0x01 },
            { // 设置默认行间距
             0x1B, 0x32 },
            { // 取消加粗模式
                    0x1B, 0x45, 0x00 },
            { // 选择加粗模式
             0x1B, 0x45, 0x01 },
            {  // 取消倒置打印
             0x1B, 0x7b, 0x00 },
            {  // 选择倒置打印
             0x1B, 0x7b, 0x01 },
            {  // 取消反白打印
             0x1d, 0x42, 0x00 },
            {  // 选择反白打印
             0x1d, 0x42, 0x01 },
            {  // 取消旋转90度打印
             0x1B, 0x56, 0x00 },
            {  // 选择旋转90度打印
             0x1B, 0x56, 0x01 },
            {  // 切纸命令
             0x1B, 0x69, },
            {  // 切纸命令
             0x1B, 0x6D, }

    };
    public PrintUtil_back2(int width){
        this.width = width;
        // Any width other than 58 or 80 keeps the default of 32.
        switch (width) {
            case 58:
                line_byte_size = 32;
                break;
            case 80:
                line_byte_size = 48;
                break;
        }
    }

    /**
     * 打印填充字符
     * @param out 输出流
     * @param fillString 填充的字符
     */
    public boolean printFillLine(OutputStream out, String fillString) {
        if(fillString!=null && fillString.length()>0 && out!=null){
            int len = getBytesLength(fillString);
            // On a 32-byte line, fill "abc" (3 bytes) gives 10 repeats and 2 spare bytes, which
            // centering splits into one space before and one after.
            int sizeNum = line_byte_size/len;
            int lastNum = line_byte_size%len;
            StringBuilder stringBuilder =new StringBuilder();
            String content = "";
            for (int i = 0; i < sizeNum; i++) {
                content+=fillString;
            }
            appendShowString(stringBuilder, content, lastNum, "center");
            stringBuilder.append("\n");
            // A write failure is printed and returns false.
            try {
                // GB2312 is the same encoding getBytesLength measures with, so the written width
                // matches the computed one.
                out.write(stringBuilder.toString().getBytes("GB2312"));

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * 打印
     * @param out 输出流
     * @param printData 打印数据
     * @param data2Column 所在的分组，为空表示单独一行
     * @return 在分组中打印时返回剩余待打印的数据
     */
    public PrintData printPrintDatas(OutputStream out, PrintData printData, PrintData data2Column){
        // A column inside a group (data2Column non-null) gets back a clone whose content is the
        // unprinted rest, or null when all of it printed; a top-level item gets null.
        if(printData==null){
            return null;
        }

        try {
            // The size command goes out before any text so it applies to this item. "small" cancels
            // any size set earlier.
            switch (printData.fontSize) {
                case "small":
                    out.write(byteCommands[6]);
                    break;
                case "middle":
                    out.write(byteCommands[7]);
                    break;

                case "big":
                    out.write(new byte[]{0x1D, 0x21, 0x22});
                    break;
            }
            // Each entry indexes byteCommands; an index outside the table throws
            // ArrayIndexOutOfBoundsException, which the IOException handler does not catch.
            if (null != printData.commandIndexs) {
                for (int commandIndex : printData.commandIndexs) {
                    out.write(byteCommands[commandIndex]);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The size and command bytes above are resent on every continuation row, because each
        // recursive call starts with them.
        if("group".equals(printData.type) && printData.data!=null){
            ArrayList<PrintData> printDatas = new ArrayList<PrintData>();
            for (int i = 0; i < printData.data.size(); i++) {
                // A column with nothing left comes back with null content, so on the next pass it
                // still prints as blanks and positions in printDatas stay aligned with the columns.
                printDatas.add(printPrintDatas(out, printData.data.get(i),printData));
            }
            try {
                System.out.println("");
                // The newline goes out only after every column has written, closing one row.
                out.write("\n".getBytes("GB2312"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            //打印没打完行的数据
            boolean unfinished=false;
            // Another row is printed while any column still holds text.
            for (PrintData pd : printDatas) {
                if(pd!=null && pd.content!=null){
                    unfinished = true;
                    break;
                }
            }
            if(unfinished){
                try {
                    // The clone keeps the group's settings and widths but takes the leftover list,
                    // so the next row finds each column by the same position and identity.
                    PrintData newPrintData = printData.clone();
                    newPrintData.data = printDatas;
                    printPrintDatas(out,newPrintData,null);
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
        }else{

            StringBuilder sb = new StringBuilder();
            String orientation = printData.align;
            int showLen=0;
            int lastLen=0;
            if(data2Column!=null){
                if(printData.width==0){
                    // Without weights the line is split evenly: 32 bytes over 3 columns gives
                    // showLen 10 and lastLen 2.
                    showLen = this.line_byte_size/data2Column.data.size();
                    lastLen = this.line_byte_size%data2Column.data.size();
                }else{
                    // A weighted column gets line_byte_size*width/widths bytes, e.g. 32*1/4 = 8. A
                    // group widths of 0 makes the divisor line_byte_size, so width is then a byte
                    // count.
                    showLen = ((this.line_byte_size*printData.width)/(data2Column.widths==0?this.line_byte_size:data2Column.widths));
                    lastLen = ((this.line_byte_size*printData.width)%(data2Column.widths==0?this.line_byte_size:data2Column.widths));
                }
                // Spare bytes are spent here as leading spaces. When lastLen is one less than the
                // column count, every column but the first gets one space: 32 over 3 gives 10, 11
                // and 11. Otherwise the last column takes all lastLen spaces. The tests use object
                // identity, so printData must be the very object held in data2Column.data.
                if((data2Column.data.size()-lastLen)==1 && printData!=data2Column.data.get(0)){
                    sb.append(" ");
                }else{
                    if(printData==data2Column.data.get(data2Column.data.size()-1)){
                        for (int i = 0; i < lastLen ; i++) {
                            sb.append(" ");
                        }

                    }
                }
                if (printData.content!=null && !"".equals(printData.content)) {
                    // Too-wide text is cut at a character boundary. The rest returns in the clone
                    // with align forced to "left", so continuation lines are left aligned.
                    if(getBytesLength(printData.content)> showLen){
                        String showString = subStringByBytes(
                                printData.content, showLen);
                        if (showString.length() == 0) {//一个字也放不下时至少取一个字
                            // A single character may exceed showLen; the padding count is then
                            // negative and no spaces are added.
                            showString = printData.content.substring(0, 1);
                        }
                        appendShowString(sb, showString, showLen-getBytesLength(showString), "left");
                        try {
                            System.out.print(sb.toString());
                            out.write(sb.toString().getBytes("GB2312"));
                            PrintData newPrintData = printData.clone();
                            newPrintData.content = showString.length() < printData.content.length() ? printData.content.substring(showString.length()) : null;
                            newPrintData.align = "left";
                            return newPrintData;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else {
                        // Text that fits is padded to showLen with its own alignment, and nothing
                        // is carried over.
                        appendShowString(sb, printData.content, showLen-getBytesLength(printData.content), orientation);
                        try {
                            System.out.print(sb.toString());
                            out.write(sb.toString().getBytes("GB2312"));
                            PrintData newPrintData = printData.clone();
                            newPrintData.content = null;
                            newPrintData.align = "left";
                            return newPrintData;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }else{
                    // An empty column still fills its width with blanks, so columns to its right
                    // keep their position.
                    for (int i = 0; i < showLen; i++) {
                        sb.append(" ");
                    }
                }
            }else{
                // A full-line item spans the whole line, or its weighted share: 48 bytes with
                // width 1 of widths 2 gives 24, with lastLen 0.
                int width = printData.width==0?this.line_byte_size:this.line_byte_size*printData.width/(printData.widths==0?this.line_byte_size:printData.widths);
                lastLen = printData.width==0?0:this.line_byte_size*printData.width%(printData.widths==0?this.line_byte_size:printData.widths);
                int lastLine = width - getBytesLength(printData.content);
                try {

                    // For "small" the text is padded in software to the computed width. For
                    // "middle" and "big" it is sent unpadded after an alignment command from
                    // indexes 1–3, leaving placement to the printer.
                    switch (printData.fontSize) {
                        case "small":
                            appendShowString(sb, printData.content, lastLine+lastLen, orientation);
                            break;
                        case "middle":
                        case "big":
                            switch (orientation) {
                                case "center":
                                    out.write(byteCommands[2]);
                                    break;
                                case "left":
                                    out.write(byteCommands[1]);
                                    break;
                                case "right":
                                    out.write(byteCommands[3]);
                                    break;
                            }
                            sb.append(printData.content);
                            break;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // A top-level item always ends its own line.
                sb.append("\n");
            }
            try {
                System.out.print(sb.toString());

                out.write(sb.toString().getBytes("GB2312"));
                // A column item that reached this point, whether blank or otherwise, returns a
                // clone with null content; a top-level item returns null.
                if (data2Column != null) {
                    PrintData newPrintData = printData.clone();
                    newPrintData.content = null;
                    return newPrintData;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    // 按对齐方式在字符串两侧补齐空格
    private StringBuilder appendShowString(StringBuilder sb, String str, int lastLine, String orientation){
        // An odd remainder puts the extra space before the text: lastLine 5 gives 3 before and 2
        // after. A zero or negative lastLine adds no spaces, and an orientation other than these
        // three appends nothing, not even str.
        switch (orientation) {
            case "center":
                for (int i = 0; i < lastLine - (lastLine / 2); i++) {
                    sb.append(" ");
                }
                sb.append(str);
                for (int i = 0; i < lastLine / 2; i++) {
                    sb.append(" ");
                }
                break;
            case "left":
                sb.append(str);
                for (int i = 0; i < lastLine; i++) {
                    sb.append(" ");
                }
                break;
            case "right":
                for (int i = 0; i < lastLine; i++) {
                    sb.append(" ");
                }
                sb.append(str);
                break;
        }
        return sb;
    }


    /**
     * 功 能: 获取字符串的真实字节数
     */
    private static int getBytesLength(String str) {
        // In GB2312 Chinese characters take 2 bytes and ASCII 1; characters it cannot map are
        // replaced by the encoder, counting as 1 byte.
        return str.getBytes(Charset.forName("GB2312")).length;// 打印机字节长度
    }

    /**
     * 功 能: 按字节长度获取子串
     *
     * @param str
     *            String 原字符串
     * @param subBytes
     *            int 子串的字节长度(以1个汉字=2个字节,如11个汉字,subBytes应是22)
     */
    public static String subStringByBytes(String str, int subBytes) {
        if (str == null || str.length() == 0) {
            return str;
        }

        int bytesCount = 0;
        char tempChar;
        int i;
        for (i = 0; i < str.length(); i++) {
            tempChar = str.charAt(i);
            // 打印机字节长度
            bytesCount += tempChar > 255 ? 2 : 1;
            if (bytesCount > subBytes) {
                break;
            }
        }

        // i stops before the first character that overflows, so a 2-byte character is never split.
        // When everything fits, i equals the length and the whole string returns.
        return str.substring(0, i);
    }

    /**
     * 功 能: 按字节长度获取超出部分的子串，未超出时返回原字符串
     *
     * @param str
     *            String 原字符串
     * @param subBytes
     *            int 前段的字节长度(以1个汉字=2个字节,如11个汉字,subBytes应是22)
     */
    public static String subStringEndByBytes(String str, int subBytes) {
        if (str == null || str.length() == 0) {
            return str;
        }

        int bytesCount = 0;
        char tempChar;
        int i;
        for (i = 0; i < str.length(); i++) {
            tempChar = str.charAt(i);
            // 打印机字节长度
            bytesCount += tempChar > 255 ? 2 : 1;
            if (bytesCount > subBytes) {
                break;
            }
        }

        // Uses the same count as subStringByBytes and returns what it would drop: "ab中文" with 5
        // gives "文". When nothing overflows it returns the whole string, not an empty one.
        return i < str.length() ? str.substring(i) : str;
    }

    /**
     * 指令:走纸n行。
     * @param linenum 走纸行数
     */
    public static byte[] getCommand_newlines(int linenum) {
        // The cast keeps only the low 8 bits of linenum, so 256 is sent as 0.
        return new byte[]{0x1b, 0x64, (byte) linenum};
    }

    /**
     * 指令:设置行距。
     * @param x :行距的大小
     */
    public static byte[] getCommand_setLineGap(int x) {
        return new byte[]{0x1b, 0x33, (byte) x};
    }

    /**
     * 指令:设置文字大小。
     * @param x :文字大小
     */
    public static byte[] getCommand_setTextSize(int x) {
        return new byte[]{0x1B, 0x21, (byte) x};
    }

    /**
     * 指令:设置字符横向纵向放大
     * @param x :放大大小
     */
    public static byte[] getCommand_setTextSize2(int x) {
        byte[] cmd = new byte[4];
        cmd[0] = 0x1B;
        cmd[1] = 0x58;
        // The same value fills both of the last two bytes.
        cmd[2] = cmd[3] = (byte) x;
        return cmd;
    }
}
