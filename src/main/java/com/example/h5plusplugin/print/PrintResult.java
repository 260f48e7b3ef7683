/*
 * Outcome handed to PrintTask.Callback after a print; result is false when the connection fails.
 */
package com.example.h5plusplugin.print;

/**
 * 打印结果：result 是否打印成功，error 失败原因
 */
public class PrintResult {
    public boolean result;
    public String error;

    @Override
    public String toString() {
        return "PrintResult{result=" + result + ", error=" + error + "}";
    }
}
