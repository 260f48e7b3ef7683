/*
 * One receipt item. The tests build it from JSON through Gson, and the screen receives it in an
 * Intent as a Parcelable. Items nest: a group or table holds child items in data, and a table row
 * holds its cells there. The Parcel constructor reads fields in exactly the order writeToParcel
 * writes them, so a new field must go into both at the same position.
 */
package com.example.h5plusplugin.print;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.h5plusplugin.util.LogUtil;

import java.util.ArrayList;

/**
 * 一条打印数据：文本、文本组、表格或分隔线
 */
public class PrintData implements Parcelable, Cloneable {
    /** "text", "group", "table", "line", "doubleLine" */
    public String type;
    /** 0 文本，1 条形码，4 base64 图片 */
    public int typePrint;
    public String content;
    /** "small", "middle", "big" */
    public String fontSize = "small";
    /** "left", "center", "right" */
    public String align = "left";
    public int width;
    public int widths;
    /** 表格单元格跨的列数 */
    public int numColumns = 1;
    public int[] columnWidthRatio;
    /** PrintUtil_back2.byteCommands 的下标 */
    public int[] commandIndexs;
    /** 文本组的各列、表格的各行、一行的各单元格 */
    public ArrayList<PrintData> data;

    public int columnWidth_English;
    public int lines;
    public int start_lines;

    /**
     * Gson uses this no-argument constructor, so the field initializers act as defaults for keys
     * missing from the JSON, such as fontSize small and numColumns 1.
     */
    public PrintData() {
    }

    protected PrintData(Parcel in) {
        type = in.readString();
        typePrint = in.readInt();
        content = in.readString();
        fontSize = in.readString();
        align = in.readString();
        width = in.readInt();
        widths = in.readInt();
        numColumns = in.readInt();
        columnWidthRatio = in.createIntArray();
        commandIndexs = in.createIntArray();
        // Children are read recursively with the same CREATOR; a null list written by
        // writeTypedList comes back as null, not as an empty list.
        data = in.createTypedArrayList(CREATOR);
        columnWidth_English = in.readInt();
        lines = in.readInt();
        start_lines = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeInt(typePrint);
        dest.writeString(content);
        dest.writeString(fontSize);
        dest.writeString(align);
        dest.writeInt(width);
        dest.writeInt(widths);
        dest.writeInt(numColumns);
        dest.writeIntArray(columnWidthRatio);
        dest.writeIntArray(commandIndexs);
        dest.writeTypedList(data);
        dest.writeInt(columnWidth_English);
        dest.writeInt(lines);
        dest.writeInt(start_lines);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PrintData> CREATOR = new Creator<PrintData>() {
        @Override
        public PrintData createFromParcel(Parcel in) {
            return new PrintData(in);
        }

        @Override
        public PrintData[] newArray(int size) {
            return new PrintData[size];
        }
    };

    @Override
    public PrintData clone() throws CloneNotSupportedException {
        // Shallow copy: data, columnWidthRatio and commandIndexs stay shared with the original.
        return (PrintData) super.clone();
    }

    /**
     * Logs the scalar fields for debugging; data and the arrays are left out.
     */
    public void prinString() {
        LogUtil.getLogUtil_LXF().d("PrintData type:" + type + " typePrint:" + typePrint + " content:" + content
                + " fontSize:" + fontSize + " align:" + align + " width:" + width + " widths:" + widths
                + " numColumns:" + numColumns + " lines:" + lines);
    }
}
