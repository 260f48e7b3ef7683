/*
 * Printer settings passed with the receipt through the Intent. The Parcel constructor reads the
 * three ints in the same order writeToParcel writes them.
 */
package com.example.h5plusplugin.print;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 打印选项：type 0 小票打印机(ESC/POS)，1 针式打印机；paperType 针式打印机纸型，页长为 11 英寸整页的 1/paperType；
 * line_byte_size 每行字节数
 */
public class PrintOption implements Parcelable {
    public int type = 0;
    public int paperType;
    /**
     * These defaults hold for new objects and for Gson-built ones that lack the key; a null option
     * is also accepted, and then the defaults apply.
     */
    public int line_byte_size = 32;

    public PrintOption() {
    }

    protected PrintOption(Parcel in) {
        type = in.readInt();
        paperType = in.readInt();
        line_byte_size = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(paperType);
        dest.writeInt(line_byte_size);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PrintOption> CREATOR = new Creator<PrintOption>() {
        @Override
        public PrintOption createFromParcel(Parcel in) {
            return new PrintOption(in);
        }

        @Override
        public PrintOption[] newArray(int size) {
            return new PrintOption[size];
        }
    };

}
