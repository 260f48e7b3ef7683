/*
 * Lays out plain text, multi-column rows and box-drawn tables for a fixed-width line printer, and
 * writes them to an OutputStream as GBK bytes mixed with control commands. All widths are counted
 * in bytes of line_byte_size at single size. appendShowText pads or cuts one cell to a width and
 * returns what did not fit; the line, group and table printers call it in a loop until it returns
 * null, which wraps text into rows. printOption.type chooses between two command sets for size and
 * alignment, and type 1 also pauses between printed rows. The table path follows a fixed order
 * driven by printTable: each row is checked against columnWidthRatio, then the top border, content
 * lines, middle borders and bottom border are written. Writing methods catch and print exceptions
 * instead of throwing, and store computed widths, line counts and offsets back into the PrintData
 * objects they are given.
 */
package com.example.h5plusplugin.print;

import android.content.Context;

import com.example.h5plusplugin.util.LogUtil;
import com.example.h5plusplugin.util.ToastUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;

public class PrintUtil {
    public static final int top = 1, center_vertical = 2, bottom = 3;
    private final Context mContext;
    /**
     * Usable width of one printed line in bytes at single size; every column, fill and padding
     * width below is derived from it. The constructor replaces the 32 here with
     * printOption.line_byte_size.
     */
    private int line_byte_size = 32;
    /**
     * Its type chooses the command set: types 0 and 1 have branches in the size and alignment
     * writers, and any other value makes them write nothing while text is still printed.
     */
    private PrintOption printOption;

    /**
     * The option is dereferenced at once, so it must not be null. Its line_byte_size is copied
     * into an int here, while type is read from the option on every call.
     */
    public PrintUtil(Context context, PrintOption option) {
        mContext = context;
        printOption = option;
        line_byte_size = printOption.line_byte_size;
    }

    /**
     * Returns the width multiplier that appendShowText applies to each text byte. Type 0 gives 1,
     * 2 and 4 for small, middle and big. Type 1 gives 2 for big as well, matching setTextSize,
     * which sends the same command for middle and big there. Any other size string or type gives
     * 1, and a null size throws NullPointerException from the string switch.
     */
    public int getTextSize(String size) {
        int size_int = 1;
        switch (printOption.type) {
            case 0:
                switch (size) {
                    case "small":
                        size_int = 1;
                        break;
                    case "middle":
                        size_int = 2;
                        break;
                    case "big":
                        size_int = 4;
                        break;
                }
                break;
            case 1:
                switch (size) {
                    case "small":
                        size_int = 1;
                        break;
                    case "middle":
                    case "big":
                        size_int = 2;
                        break;
                }
                break;
        }
        return size_int;
    }
    /**
     * Writes the size command that pairs with getTextSize for the same arguments, so padding
     * computed from that multiplier matches what is sent. An unknown size or type writes nothing,
     * and write failures are only printed.
     */
    public void setTextSize(OutputStream out, String size) {
        try {
            switch (printOption.type) {
                case 0:
                    switch (size) {
                        case "small":
                            out.write(PrintUtilConstant.getInstance().getCommand("GS ! NUL", 1));
                            LogUtil.getLogUtil_LXF().d( "设置一倍字体大小");
                            break;
                        case "middle":
                            out.write(PrintUtilConstant.getInstance().getCommand("GS ! DC1", 1));
                            LogUtil.getLogUtil_LXF().d( "设置两倍字体大小");
                            break;
                        case "big":
                            out.write(new byte[]{0x1D, 0x21, 0x33});//设置四倍字体大小
                            LogUtil.getLogUtil_LXF().d( "设置四倍字体大小");
                            break;
                    }
                    break;
                case 1:
                    switch (size) {
                        case "small":
                            out.write(PrintUtilConstant.getInstance().getCommand("FS W 0"));
                            LogUtil.getLogUtil_LXF().d( "设置一倍字体大小");
                            break;
                        case "middle":
                        case "big":
                            out.write(PrintUtilConstant.getInstance().getCommand("FS W 1"));
                            LogUtil.getLogUtil_LXF().d( "设置两倍字体大小");
                            break;
                    }
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes an alignment command for left, center or right; any other value or type writes
     * nothing. Under type 1 each choice is preceded by the same prefix, so the three branches
     * differ only in their last command.
     */
    public void setAlign(OutputStream out, String align) {
        try {
            switch (printOption.type) {
                case 0:
                    switch (align) {
                        case "left":
                            out.write(PrintUtilConstant.getInstance().getCommand("ESC a 0"));
                            LogUtil.getLogUtil_LXF().d( "设置左对齐");
                            break;
                        case "center":
                            out.write(PrintUtilConstant.getInstance().getCommand("ESC a 1"));
                            LogUtil.getLogUtil_LXF().d( "设置居中对齐");
                            break;
                        case "right":
                            out.write(PrintUtilConstant.getInstance().getCommand("ESC a 2"));
                            LogUtil.getLogUtil_LXF().d( "设置右对齐");
                            break;
                    }
                    break;
                case 1:
                    switch (align) {
                        case "left":
                            // A single zero byte follows ESC I. After ESC Q, line_byte_size / 2
                            // goes out as one byte through OutputStream.write(int), which keeps
                            // only the low 8 bits: 32 gives 16, while a width of 600 would give
                            // 44.
                            out.write(PrintUtilConstant.getInstance().getCommand("ESC I"));
                            out.write(0);
                            out.write(PrintUtilConstant.getInstance().getCommand("ESC Q"));
                            out.write(line_byte_size / 2);
                            out.write(PrintUtilConstant.getInstance().getCommand("ESC a 0"));
                            LogUtil.getLogUtil_LXF().d( "设置左对齐");
                            break;
                        case "center":
                            out.write(PrintUtilConstant.getInstance().getCommand("ESC I"));
                            out.write(0);
                            out.write(PrintUtilConstant.getInstance().getCommand("ESC Q"));
                            out.write(line_byte_size / 2);
                            out.write(PrintUtilConstant.getInstance().getCommand("ESC a 1"));
                            LogUtil.getLogUtil_LXF().d( "设置居中对齐");
                            break;
                        case "right":
                            out.write(PrintUtilConstant.getInstance().getCommand("ESC I"));
                            out.write(0);
                            out.write(PrintUtilConstant.getInstance().getCommand("ESC Q"));
                            out.write(line_byte_size / 2);
                            out.write(PrintUtilConstant.getInstance().getCommand("ESC a 2"));
                            LogUtil.getLogUtil_LXF().d( "设置右对齐");
                            break;
                    }
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 打印填充行
     */
    public boolean printFillLine(OutputStream out, String fillString) {
        // Rejects a null or empty fill and a null stream before anything is written. A non-empty
        // string encodes to at least one GBK byte, so the division below cannot be by zero.
        if (fillString == null || fillString.length() <= 0 || out == null)
            return false;
        setTextSize(out, "small");
        int length = getBytesLength(fillString);
        // Repeats by byte length. Example: 32 bytes and "abc" give 10 copies, 30 bytes, centered
        // with 1 blank each side.
        int i_count = line_byte_size / length;//填充字符串重复次数
        StringBuilder stringBuilder = new StringBuilder();
        String content = "";
        // When fillString is wider than the line, i_count is 0 and content stays empty. The
        // centering below then turns it into a full line of blanks, 16 plus 16 for a 32-byte line.
        for (int i = 0; i < i_count; i++) {
            content += fillString;
        }
        // Any overflow returned here is dropped, so at most one line is printed. A failed write
        // returns false.
        appendShowText(stringBuilder, content, line_byte_size,
                "center");
        try {
            out.write(stringBuilder.toString().getBytes("gbk"));
            out.write(PrintUtilConstant.getInstance().getCommand("LF"));
            LogUtil.getLogUtil_LXF().d( "print:" + stringBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 打印单行
     */
    public void printTextSingleLine(OutputStream out, PrintData printData) {
        // Only a null printData is rejected; out is used as given. columnWidth_English and lines
        // are written back into printData, so a caller can read how many rows were printed.
        if (printData == null) return;
        setTextSize(out, printData.fontSize);
        if (printData.width == 0) {
            printData.columnWidth_English = line_byte_size;
        } else {
            printData.columnWidth_English = (line_byte_size * printData.width)
                    / (printData.widths == 0 ? line_byte_size : printData.widths);//每列所占字节长度
        }
        ArrayList<String> rows = new ArrayList<>();
        printData.lines = 0;
        String content = printData.content;
        // Each pass pads one row to the column width and returns the overflow, so the loop ends
        // with the first chunk that fits. A null content prints no row and leaves lines at 0; an
        // empty content prints one blank row.
        while (content != null) {
            StringBuilder stringBuilder = new StringBuilder();
            content = appendShowText(stringBuilder, content,
                    printData.columnWidth_English, printData.align, printData.fontSize);
            rows.add(stringBuilder.toString());
            printData.lines++;
        }
        try {
            for (String row : rows) {
                out.write(row.getBytes("gbk"));
                out.write(PrintUtilConstant.getInstance().getCommand("LF"));
                LogUtil.getLogUtil_LXF().d( "printTextSingleLine " + row);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 打印行
     */
    public void printTextGroupLine(OutputStream out, ArrayList<PrintData> dataArrayList, int columnwidth) {
        // dataArrayList must not be empty, since its size is a divisor here. yu is the number of
        // bytes left after an even split of the line, and they go one each to the first auto-width
        // columns.
        int yu = line_byte_size % dataArrayList.size();
        for (int i = 0; i < dataArrayList.size(); i++) {//每列所占字节长度
            PrintData data = dataArrayList.get(i);
            if (data.width == 0) {
                data.columnWidth_English = line_byte_size / dataArrayList.size();
                // Example: 32 bytes over three auto columns gives 10 each with yu 2, so the widths
                // become 11, 11 and 10 and add back up to 32.
                if (i < yu) {
                    data.columnWidth_English++;
                }
            } else {
                data.columnWidth_English = (line_byte_size * data.width) / columnwidth;//每列所占字节长度
            }
        }
        ArrayList<ArrayList<String>> dataarraylist_lines = new ArrayList<>();//一个列一个列的行数
        int maxlines = 0;
        for (int i = 0; i < dataArrayList.size(); i++) {
            PrintData data = dataArrayList.get(i);
            data.lines = 0;
            String content = data.content != null ? data.content : "";//content实时数据
            ArrayList<String> rows = new ArrayList<>();
            String align = data.align;
            while (content != null) {
                StringBuilder stringBuilder = new StringBuilder();
                content = appendShowText(stringBuilder, content,
                        data.columnWidth_English, align, data.fontSize);
                rows.add(stringBuilder.toString());
                data.lines++;
                // Only a cell's first row keeps the cell's own alignment; wrapped continuation
                // rows are left-aligned. A null content is wrapped as empty, which still yields
                // one blank row, so every column has at least one row.
                align = "left";
            }
            dataarraylist_lines.add(rows);
            if (data.lines > maxlines) {
                maxlines = data.lines;
            }
        }
        try {
            ArrayList<ArrayList<PrintData>> rows = new ArrayList<>();
            String content;
            for (int i = 0; i < maxlines; i++) {//每行最多总行数
                ArrayList<PrintData> rows_columns = new ArrayList<>();
                for (int j = 0; j < dataArrayList.size(); j++) {//一行所有列
                    PrintData data_clone = dataArrayList.get(j).clone();
                    // start_lines is read but not set in this method, so it carries whatever the
                    // PrintData already holds, such as the vertical offset that
                    // printTableContentLine stores. A row before that offset, or past a column's
                    // last wrapped row, gets an empty cell.
                    if (i >= data_clone.start_lines && i - data_clone.start_lines < dataarraylist_lines.get(j).size()) {
                        content = dataarraylist_lines.get(j).get(i - data_clone.start_lines);
                    } else {
                        content = "";
                    }
                    data_clone.content = content;
                    rows_columns.add(data_clone);
                }
                rows.add(rows_columns);
            }
            for (ArrayList<PrintData> row : rows) {
                String content_log = "";
                for (PrintData data : row) {
                    // The size command goes out before every cell because columns in one row may
                    // use different sizes, and the padding assumes the matching multiplier.
                    setTextSize(out, data.fontSize);
                    StringBuilder stringBuilder = new StringBuilder();
                    // Re-padding a wrapped row that already fills its column adds nothing, while
                    // an empty filler cell becomes blanks of the column's width, keeping later
                    // columns in place. This centering does not move wrapped text, whose alignment
                    // was fixed when it was wrapped.
                    appendShowText(stringBuilder, data.content,
                            data.columnWidth_English, "center", data.fontSize);
                    out.write(stringBuilder.toString().getBytes("gbk"));
                    LogUtil.getLogUtil_LXF().d( "printTextGroupLine column:" + stringBuilder.toString());
                    content_log += stringBuilder.toString();
                }
                LogUtil.getLogUtil_LXF().d( "content_log " + content_log);
                out.write(PrintUtilConstant.getInstance().getCommand("LF"));
                // Type 1 waits 300 ms after each printed row; other types go straight on. An
                // interrupt during the wait is caught with the other exceptions and ends printing
                // of the group.
                switch (printOption.type) {
                    case 0:
                        break;
                    case 1:
                        Thread.sleep(300);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打印一组的列数据
     */
    public void printTextGroup(OutputStream out, PrintData printData) {
        if (printData == null) return;
        // A failed check shows a toast, logs, and prints nothing. testDataGroup passes any
        // printData whose type is not group, and in that case printData.data is used here as it
        // stands.
        if (!testDataGroup(printData)){
            ToastUtil.makeText(mContext,"数据异常 请检查设置的模板是否与打印机相对应");
            LogUtil.getLogUtil_LXF().e( "数据异常");
            return;
        }
        setTextSize(out, printData.fontSize);//字体大小
        // The group-level size goes out first, and printTextGroupLine then resends each column's
        // own size. With widths 0, column shares are taken relative to line_byte_size.
        printTextGroupLine(out, printData.data, printData.widths == 0 ? line_byte_size : printData.widths);
    }

    /**
     * 表格
     */
    public PrintData printTable(OutputStream out, PrintData printData) {
        if (printData == null) return null;
        try {
            // Only a table type with at least one row prints. Any other printData is returned
            // without anything being written, so a non-null return does not mean a table was
            // printed. Every row is checked before any byte goes out, so one bad row stops the
            // whole table.
            if ("table".equals(printData.type) && printData.data != null && printData.data.size() > 0) {
                for (int i = 0; i < printData.data.size(); i++) {
                    if (!testDataTable(printData.columnWidthRatio, printData.data.get(i).data)){
                        LogUtil.getLogUtil_LXF().e( "数据异常");
                        ToastUtil.makeText(mContext,"数据异常 请检查设置的模板是否与打印机相对应");
                        return null;
                    }
                }
                out.write(new byte[]{0x1C, 'v', 0x01});
                printTableBegin(out, printData.columnWidthRatio,printData.data.get(0).data);//打印表格边框
                // The order is top border, row 0, then for each later row a middle border built
                // from it and the row above, followed by its content, and finally a bottom border
                // from the last row. A single-row table gets only the top and bottom borders
                // around its content.
                printTableContentLine(out, printData.columnWidthRatio, printData.data.get(0).data, 2);
                for (int i = 1; i < printData.data.size(); i++) {
                    printTableMid(out, printData.columnWidthRatio,printData.data.get(i-1).data,printData.data.get(i).data);//打印表格每一行边框
                    printTableContentLine(out, printData.columnWidthRatio, printData.data.get(i).data, 2);
                    // Type 1 waits 600 ms after each row from the second on; the first row and the
                    // borders have no wait. An exception part-way, including an interrupt, returns
                    // null, and the lines already written stay on the stream.
                    switch (printOption.type) {
                        case 0:
                            break;
                        case 1:
                            Thread.sleep(600);
                            break;
                    }
                }
                printTableEnd(out, printData.columnWidthRatio,printData.data.get(printData.data.size()-1).data);//打印表格底部边框
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        LogUtil.getLogUtil_LXF().d("printTable end");
        return printData;
    }

    /**
     * Builds the top border from the grid columns in columnWidthRatio and the spans of the first
     * row's cells. A grid column of ratio r takes r/2 box characters, each counted as two bytes,
     * and the last column adds the closing corner. Example: ratios 8, 8, 16 with cells spanning 2
     * and 1 give ┌───────┬───────┐, with no joint inside the spanning cell.
     */
    public void printTableBegin(OutputStream out, int[] columnWidthRatio, ArrayList<PrintData> data_cur) {
        try {
            String string = "";
            int data_cur_index = -1, columnWidthRatio_index = -1;
            int columnWidth=0,columnWidth_processed=0;//columnWidth:数据单元格已覆盖宽度 columnWidth_processed:已处理列宽度
            for(int i=0;i<columnWidthRatio.length;i++){
                int width_2=columnWidthRatio[i]/2;
                if(i==0){
                    string+="┌";
                    for(int j=0;j<width_2-1;j++){
                        string+="─";
                    }
                }else if(i==columnWidthRatio.length-1){
                    // columnWidth is the width covered by cells entered so far, and
                    // columnWidth_processed is the width of grid columns already drawn. They are
                    // equal exactly where a new cell starts, and that spot gets a joint.
                    if(columnWidth_processed==columnWidth){
                        string+="┬";
                    }else{
                        string+="─";
                    }
                    for(int j=0;j<width_2-1;j++){
                        string+="─";
                    }
                    string+="┐";
                }else{
                    if(columnWidth_processed==columnWidth){
                        string+="┬";
                    }else{
                        string+="─";
                    }
                    for(int j=0;j<width_2-1;j++){
                        string+="─";
                    }
                }
                columnWidth_processed += columnWidthRatio[i];
                // Once the drawn width passes the covered width, the next cell is entered and its
                // numColumns grid widths are added. Spans beyond the last grid column are logged
                // and skipped.
                if (columnWidth < columnWidth_processed) {//进入下一个数据单元格
                    data_cur_index++;
                    if(data_cur_index>=data_cur.size()){
                        LogUtil.getLogUtil_LXF().e("数据异常 index_data_cur>=data_cur.size()");
                        // Running out of cells only logs and continues. The covered width then
                        // stops growing, so the rest of the border is drawn without joints.
                        continue;
                    }
                    for(int span=0;span<data_cur.get(data_cur_index).numColumns;span++){
                        columnWidthRatio_index++;
                        if(columnWidthRatio_index<columnWidthRatio.length) {
                            columnWidth += columnWidthRatio[columnWidthRatio_index];//跨列
                        }else {
                            LogUtil.getLogUtil_LXF().e("数据异常 跨列超过最大列数");
                        }
                    }
                }
            }
            out.write(string.getBytes("gbk"));
            out.write(PrintUtilConstant.getInstance().getCommand("LF"));
            LogUtil.getLogUtil_LXF().d("printTableBegin:" + string);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the border between two rows, marking where cells start in the row above, the row
     * below, or both. Each row keeps its own covered width, advanced as in printTableBegin.
     * Example: ratios 8, 8, 16 with the upper row spanning 2, 1 and the lower row 1, 2 give
     * ├───┬───┴───────┤.
     */
    public void printTableMid(OutputStream out, int[] columnWidthRatio, ArrayList<PrintData> data_Upper, ArrayList<PrintData> data_Lower) {
        try {
            String string = "";
            int data_Upper_index = -1, data_Lower_index = -1;
            int data_Upper_columnWidthRatio_index = -1, data_Lower_columnWidthRatio_index=-1;
            int columnWidth=0,columnWidth_Upper_contains=0,columnWidth_Lower_contains=0;//columnWidth:已处理列宽度
            for(int i=0;i<columnWidthRatio.length;i++){
                int width_2=columnWidthRatio[i]/2;
                if(i==0){
                    string+="├";
                    for(int j=0;j<width_2-1;j++){
                        string+="─";
                    }
                }else if(i==columnWidthRatio.length-1){
                    // A boundary in both rows gives ┼, only in the row above gives ┴, only in the
                    // row below gives ┬, and none gives ─. This lets the line meet the vertical
                    // bars printed in each row.
                    if(columnWidth_Upper_contains==columnWidth&&columnWidth_Lower_contains==columnWidth){
                        string+="┼";
                    }else if(columnWidth_Upper_contains==columnWidth){
                        string+="┴";
                    }else if(columnWidth_Lower_contains==columnWidth){
                        string+="┬";
                    }else{
                        string+="─";
                    }
                    for(int j=0;j<width_2-1;j++){
                        string+="─";
                    }
                    string+="┤";
                }else{
                    if(columnWidth_Upper_contains==columnWidth&&columnWidth_Lower_contains==columnWidth){
                        string+="┼";
                    }else if(columnWidth_Upper_contains==columnWidth){
                        string+="┴";
                    }else if(columnWidth_Lower_contains==columnWidth){
                        string+="┬";
                    }else{
                        string+="─";
                    }
                    for(int j=0;j<width_2-1;j++){
                        string+="─";
                    }
                }

                columnWidth+=columnWidthRatio[i];
                if (columnWidth_Upper_contains < columnWidth) {//进入上一行的下一个数据单元格
                    data_Upper_index++;
                    // The index check in the loop condition stops quietly once a row runs out of
                    // cells, so later columns get no joint from that row.
                    for(int span=0;data_Upper_index<data_Upper.size()&&span<data_Upper.get(data_Upper_index).numColumns;span++){
                        data_Upper_columnWidthRatio_index++;
                        if(data_Upper_columnWidthRatio_index<columnWidthRatio.length) {
                            columnWidth_Upper_contains += columnWidthRatio[data_Upper_columnWidthRatio_index];//跨列
                        }else {
                            LogUtil.getLogUtil_LXF().e("数据异常 跨列超过最大列数");
                        }
                    }
                }
                if (columnWidth_Lower_contains < columnWidth) {//进入下一行的下一个数据单元格
                    data_Lower_index++;
                    for(int span=0;data_Lower_index<data_Lower.size()&&span<data_Lower.get(data_Lower_index).numColumns;span++){
                        data_Lower_columnWidthRatio_index++;
                        if(data_Lower_columnWidthRatio_index<columnWidthRatio.length) {
                            columnWidth_Lower_contains += columnWidthRatio[data_Lower_columnWidthRatio_index];//跨列
                        }else {
                            LogUtil.getLogUtil_LXF().e("数据异常 跨列超过最大列数");
                        }
                    }
                }
            }
            out.write(string.getBytes("gbk"));
            out.write(PrintUtilConstant.getInstance().getCommand("LF"));
            LogUtil.getLogUtil_LXF().d("printTableMid " + string);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same walk as printTableBegin over the last row's cells, with bottom corners and ┴
     * joints. Running out of cells stops adding spans here instead of logging.
     */
    public void printTableEnd(OutputStream out, int[] columnWidthRatio, ArrayList<PrintData> data_cur) {
        try {
            String string = "";
            int data_cur_index = -1, columnWidthRatio_index = -1;
            int columnWidth=0,columnWidth_processed=0;//columnWidth:数据单元格已覆盖宽度 columnWidth_processed:已处理列宽度
            for(int i=0;i<columnWidthRatio.length;i++){
                int width_2=columnWidthRatio[i]/2;
                if(i==0){
                    string+="└";
                    for(int j=0;j<width_2-1;j++){
                        string+="─";
                    }
                }else if(i==columnWidthRatio.length-1){
                    if(columnWidth_processed==columnWidth){
                        string+="┴";
                    }else{
                        string+="─";
                    }
                    for(int j=0;j<width_2-1;j++){
                        string+="─";
                    }
                    string+="┘";
                }else{
                    if(columnWidth_processed==columnWidth){
                        string+="┴";
                    }else{
                        string+="─";
                    }
                    for(int j=0;j<width_2-1;j++){
                        string+="─";
                    }
                }
                columnWidth_processed += columnWidthRatio[i];
                if (columnWidth < columnWidth_processed) {//进入下一个数据单元格
                    data_cur_index++;
                    for(int span=0;data_cur_index<data_cur.size()&&span<data_cur.get(data_cur_index).numColumns;span++){
                        columnWidthRatio_index++;
                        if(columnWidthRatio_index<columnWidthRatio.length) {
                            columnWidth += columnWidthRatio[columnWidthRatio_index];//跨列
                        }else {
                            LogUtil.getLogUtil_LXF().e("数据异常 跨列超过最大列数");
                        }
                    }
                }
            }
            out.write(string.getBytes("gbk"));
            out.write(PrintUtilConstant.getInstance().getCommand("LF"));
            LogUtil.getLogUtil_LXF().d("printTableEnd " + string);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints one table row, whose cells may each wrap over several lines, as lines of the form
     * │cell│cell│. Widths, line counts and start offsets are stored in the given PrintData
     * objects, and a null content is replaced with an empty string.
     */
    public void printTableContentLine(OutputStream out, int[] columnWidthRatio, ArrayList<PrintData> dataArrayList, int lines) {
        try {
            int columnWidthRatio_index = -1;
            for (int i = 0; i < dataArrayList.size(); i++) {
                PrintData printData = dataArrayList.get(i);
                printData.columnWidth_English = 0;
                // A cell's width is the sum of the grid widths it spans, taken in order across the
                // row. Spans past the last grid column are logged and add nothing.
                for (int span = 0; span < dataArrayList.get(i).numColumns; span++) {
                    columnWidthRatio_index++;
                    if(columnWidthRatio_index<columnWidthRatio.length) {
                        printData.columnWidth_English += columnWidthRatio[columnWidthRatio_index];
                    }else {
                        LogUtil.getLogUtil_LXF().e( "跨列超过最大列数");
                    }
                }
                //减去竖线所占的字节
                printData.columnWidth_English -= 2;//每列所占字节长度
                // After two bytes are taken for the left bar, an odd result drops one more. A cell
                // over ratios 8 and 8 gets 14 bytes, and one over a ratio of 9 gets 6.
                if (printData.columnWidth_English % 2 == 1) {//奇数-1变成偶数
                    printData.columnWidth_English -= 1;
                }
                // A cell with no room but non-empty text logs and returns before any line is
                // written, so the whole row is skipped.
                if (printData.columnWidth_English <= 0&&dataArrayList.get(i).content.length()>0) {
                    LogUtil.getLogUtil_LXF().e( "计算异常：columnWidth_English<=0 content:"+printData.content);
                    return;
                }
            }
            ArrayList<ArrayList<String>> dataarraylist_lines = new ArrayList<>();//一个列一个列的行数

            int maxlines = 0;
            for (PrintData data : dataArrayList) {
                if (data.content == null) data.content = "";
                data.lines = 0;
                String content = data.content;//content实时数据
                ArrayList<String> rows = new ArrayList<>();
                // Cells are wrapped centered at single size, whatever their own align or fontSize;
                // no size command is sent anywhere on the table path.
                while (content != null) {
                    StringBuilder stringBuilder = new StringBuilder();
                    content = appendShowText(stringBuilder, content,
                            data.columnWidth_English, "center");
                    rows.add(stringBuilder.toString());
                    data.lines++;
                }
                // content is never null at this point, so every cell adds a list, and index j
                // below matches the cell's position in dataArrayList.
                if (rows.size() > 0) {//前方取值不能为0
                    dataarraylist_lines.add(rows);
                    if (data.lines > maxlines) {
                        maxlines = data.lines;
                    }
                }

            }
            for (PrintData data : dataArrayList) {
                data.start_lines = (maxlines - data.lines) / 2;
            }


            ArrayList<ArrayList<PrintData>> rows = new ArrayList<>();
            String content;
            for (int i = 0; i < maxlines; i++) {//每行最多总行数
                ArrayList<PrintData> rows_columns = new ArrayList<>();
                for (int j = 0; j < dataArrayList.size(); j++) {//一行所有列
                    PrintData data_clone = dataArrayList.get(j).clone();
                    if (i >= data_clone.start_lines && i - data_clone.start_lines < dataarraylist_lines.get(j).size()) {
                        content = dataarraylist_lines.get(j).get(i - data_clone.start_lines);
                    } else {
                        content = "";
                    }
                    data_clone.content = content;
                    rows_columns.add(data_clone);
                }
                rows.add(rows_columns);
            }
            // Each printed line is the cells in order, each preceded by │, with one closing │.
            // Cells of 14 and 14 bytes give a 34-byte line, the ratio sum of 32 plus 2, which
            // matches the width of the border lines.
            for (ArrayList<PrintData> row : rows) {
                StringBuilder stringBuilder = new StringBuilder();
                for (PrintData data : row) {
                    stringBuilder.append("│");
                    appendShowText(stringBuilder, data.content,
                            data.columnWidth_English, "center");
                }
                stringBuilder.append("│");
                out.write(stringBuilder.toString().getBytes("gbk"));
                out.write(PrintUtilConstant.getInstance().getCommand("LF"));
                LogUtil.getLogUtil_LXF().d( "printTableContent " + stringBuilder.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks one table row against the grid. It fails on a null or empty grid or row, or when the
     * cells' spans together need more grid columns than columnWidthRatio has. With non-negative
     * ratios, a row spanning fewer grid columns than exist passes.
     */
    public boolean testDataTable(int[] columnWidthRatio,ArrayList<PrintData> dataArrayList) {
        if (columnWidthRatio == null || columnWidthRatio.length == 0) {
            LogUtil.getLogUtil_LXF().d( "columnWidthRatio==null||columnWidthRatio.length==0");
            return false;
        }
        if (dataArrayList == null || dataArrayList.size() == 0) {
            LogUtil.getLogUtil_LXF().d( "dataArrayList==null||dataArrayList.size()==0");
            return false;
        }
        int columnWidth=0,columnWidth_data=0;
        for(int i=0;i<columnWidthRatio.length;i++){
            columnWidth+=columnWidthRatio[i];
        }
        int columnWidthRatio_index = -1;
        for (int i=0;i<dataArrayList.size();i++) {
            // Example: with three grid columns, spans 2 and 2 reach index 3 on the fourth span and
            // fail, while spans 2 and 1 use exactly all three.
            for(int span=0;span<dataArrayList.get(i).numColumns;span++){
                columnWidthRatio_index++;
                if(columnWidthRatio_index<columnWidthRatio.length) {
                    columnWidth_data += columnWidthRatio[columnWidthRatio_index];
                }else {
                    LogUtil.getLogUtil_LXF().d("数据异常 跨列超过最大列数 dataArrayList 第"+i+"个数据 :"+dataArrayList.get(i).content);
                    return false;
                }
            }
        }
        if (columnWidth_data > columnWidth) {
            //数据有问题
            LogUtil.getLogUtil_LXF().e( "sum_columnWidth_data>sum_columnWidth");
            return false;
        }
        return true;
    }

    /**
     * Null data or a type other than "group" count as valid. A null or empty list fails, and
     * so do widths that add up to more than widths, or than line_byte_size when widths is 0.
     */
    public boolean testDataGroup(PrintData printData) {
        if (printData == null) {
            LogUtil.getLogUtil_LXF().d( "printData==null");
            return true;
        }
        if (!"group".equals(printData.type)) {
            LogUtil.getLogUtil_LXF().d( "!\"group\".equals(printData.type)");
            return true;
        }

        if (printData.data == null || printData.data.size() == 0) {
            LogUtil.getLogUtil_LXF().d( "dataArrayList==null||dataArrayList.size()==0");
            return false;
        }

        int total_width = 0;
        // Columns left at width 0 add nothing to this total, although printTextGroupLine still
        // gives each of them an even share of the whole line.
        for (PrintData data : printData.data) {
            total_width += data.width;
        }
        if (printData.widths == 0) {//未设置widths
            if (total_width > line_byte_size) {
                //数据有问题
                LogUtil.getLogUtil_LXF().e( "widths>line_byte_size");
                return false;
            }
        } else {//设置了widths
            if (total_width > printData.widths) {
                //数据有问题
                LogUtil.getLogUtil_LXF().e( "各列所占比例总和大于总比例 widths>printData.widths");
                return false;
            }
        }
        return true;
    }

    /**
     * Pads or cuts at single size; the table and fill-line code call it this way.
     */
    private String appendShowText(StringBuilder sb, String text, int textlength, String align) {
        return appendShowText(sb, text, textlength, align, "small");
    }

    /**
     * @param sb          目标
     * @param text        待拼接
     * @param textlength  显示长度
     * @param align       对齐方式 "left"/"center"/"right"
     * @param PrintSize   打印字体大小
     * @return 未能拼接的字符
     */
    private String appendShowText(StringBuilder sb, String text, int textlength, String align, String PrintSize) {
        // With no target nothing is consumed, so the whole text comes back as overflow.
        if (sb == null) return text;
        String unput = null;
        int i_blank_count;//需要填补的空格数
        int i_mode_count;//无法平均分配的空格数
        int len_double_byte = getBytesLength(text);//文字占用的字节数
        int times = getTextSize(PrintSize);//几倍字体大小
        // Spare width in single-size columns: each GBK byte of text takes times columns, so 5
        // bytes at double size leave 16 - 10 = 6 columns of a 16-column field.
        int lenght_cha_1_byte = textlength - len_double_byte * times;
        // Cuts at textlength / times bytes. Example: textlength 10, times 2, 8 Chinese chars (16
        // bytes) keep 2 chars (4 bytes, a third would make 6 > 5) and return the other 6; 10 - 4*2
        // = 2 columns stay spare. A field too narrow for even the first char still takes that char,
        // so the wrap loops always move on.
        if (lenght_cha_1_byte < 0) {//无法一次存储
            int len_double_bytetext = Math.max(textlength / times, text.length() > 0 && text.charAt(0) > 0xff ? 2 : 1);
            unput = subStringEndByBytes(text, len_double_bytetext);//未显示部分文字内容
            text = subStringByBytes(text, len_double_bytetext);//要显示部分文字内容
            lenght_cha_1_byte = textlength - getBytesLength(text) * times;
            // Centering puts one blank per times*2 spare columns on each side and gives the
            // remainder to the right. Example at single size: width 32 and 5 bytes leave 27, so 13
            // blanks go on each side and 1 more after, making 32 in all.
            i_blank_count = lenght_cha_1_byte / (times * 2);
            i_mode_count = lenght_cha_1_byte % (times * 2);
        } else {
            i_blank_count = lenght_cha_1_byte / (times * 2);
            i_mode_count = (textlength - len_double_byte * times) % (times * 2);
        }
        // align must not be null. A value other than the three cases appends nothing, not even the
        // text, while the overflow is still returned.
        switch (align) {
            case "left":
                sb.append(text);
                // Left and right put all blanks on one side, one per times spare columns. At
                // double size, 5 spare columns give 2 blanks, and one column stays unfilled.
                for (int i = 0; i < lenght_cha_1_byte / times; i++) {
                    sb.append(" ");
                }
                break;
            case "right":
                for (int i = 0; i < lenght_cha_1_byte / times; i++) {
                    sb.append(" ");
                }
                sb.append(text);
                break;
            case "center":
                for (int i = 0; i < i_blank_count; i++) {
                    sb.append(" ");
                }
                sb.append(text);
                for (int i = 0; i < i_blank_count; i++) {
                    sb.append(" ");
                }
                // The remainder is filled with as many blanks of this size as fit.
                for (int i = 0; i < i_mode_count / times; i++) {
                    sb.append(" ");
                }
                break;
        }
        return unput;
    }

    /**
     * 取string的GBK字节长度
     */
    private static int getBytesLength(String text) {
        // null counts as 0; other text is measured by actually encoding it as GBK.
        if (text == null) return 0;
        return text.getBytes(Charset.forName("GBK")).length;
    }

    /**
     * 取string 字节长度大小
     *
     * @param length 取string 字节长度
     */
    public static String subStringByBytes(String s, int length) {
        // Returns the longest prefix whose estimated length fits in length bytes, counting a char
        // above 0xff as 2 and any other char as 1. Example: "ab中文" with 3 gives "ab", since 中
        // would bring the count to 4. A null or empty string is returned as is, and a length of 0
        // or less gives an empty string.
        if (s == null || s.length() == 0) return s;
        int j = 0;
        for (int i = 0; i < s.length(); i++) {
            j += (s.charAt(i) > 0xff) ? 2 : 1;
            if (j > length) {
                return s.substring(0, i);
            }
        }
        return s;
    }

    /**
     * 取string 字节长度大小 从minlength位置起计算字节长度
     *
     * @param length 取string 字节长度
     */
    public static String subStringByBytes(String s, int minlength, int length) {
        // Counts only from index minlength but still returns a prefix starting at index 0. For
        // example, "abcdef" with minlength 2 and length 2 counts c and d, stops at e and returns
        // "abcd". When the counted part fits, or minlength is past the end, the whole string comes
        // back.
        if (s == null || s.length() == 0) return s;
        int j = 0;
        for (int i = minlength; i < s.length(); i++) {
            j += (s.charAt(i) > 0xff) ? 2 : 1;
            if (j > length) {
                return s.substring(0, i);
            }
        }
        return s;
    }

    /**
     * 取string 超出字节长度后的剩余部分，无剩余时返回null
     *
     * @param length 取string 字节长度
     */
    public static String subStringEndByBytes(String s, int length) {
        // Returns what subStringByBytes leaves off for the same length, so the two parts rejoin
        // into s: "ab中文" with 3 gives "中文". null means everything fit. A null or empty s is
        // returned as is, so an empty string gives "" rather than null.
        if (s == null || s.length() == 0) return s;
        int j = 0;
        for (int i = 0; i < s.length(); i++) {
            j += (s.charAt(i) > 0xff) ? 2 : 1;
            if (j > length) {
                return s.substring(i);
            }
        }
        return null;
    }

    /**
     * Sends two commands, each followed by parameter bytes: 60 after the first, and after the
     * second a 16-bit value written low byte first. write(int) keeps only the low 8 bits of each
     * value it is given.
     */
    public void setPageLength(OutputStream out, int pageLength) {
        try {
            //set the pagelength
            out.write(PrintUtilConstant.getInstance().getCommand("ESC ( U 1 0"));
            out.write(60);
            out.write(PrintUtilConstant.getInstance().getCommand("ESC ( C 2 0"));
            // Computed in double. pageLength 5 gives 16800 / 127 = 132.28, cut to 132 and sent as
            // 132 then 0; pageLength 100 gives 6, sent as 6 then 0. A pageLength of 0 divides by
            // 0.0 without throwing, and the cast turns the resulting infinity into
            // Integer.MAX_VALUE.
            pageLength = (int) (16800 / ( pageLength * 25.4 ));
            out.write(pageLength % 256); //lower bits
            out.write(pageLength / 256); //higher bits
            LogUtil.getLogUtil_LXF().d( "设定页长 pageLength:" + pageLength);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The argument fills the last byte through a (byte) cast, which keeps its low 8 bits, so 300
     * becomes 44. This builder and the next two only return the bytes and write nothing
     * themselves.
     */
    public static byte[] getCommand_newlines(int newlines) {
        return new byte[]{0x1B, 0x64, (byte) newlines};
    }
    public static byte[] getCommand_setLineGap(int lineGapSize) {
        return new byte[]{0x1B, 0x33, (byte) lineGapSize};
    }
    public static byte[] getCommand_setTextSize(int textSize) {
        return new byte[]{0x1B, 0x21, (byte) textSize};
    }
    /**
     * Like getCommand_setTextSize, but the value is placed twice, in the last two bytes.
     */
    public static byte[] getCommand_setTextSize2(int textSize) {
        return new byte[]{0x1B, 0x58, (byte) textSize, (byte) textSize};
    }
}
