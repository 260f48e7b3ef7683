/*
 * Runs one print job on a background thread: it opens a Bluetooth RFCOMM connection to the given
 * device, streams printer commands for each PrintData item, and reports a PrintResult back on the
 * UI thread. The constructor prepares the socket, the options and the PrintUtil helper;
 * onPreExecute shows an optional progress dialog; doInBackground connects and writes;
 * onPostExecute closes the stream and socket, dismisses the dialog and hands the result to a
 * callback. The socket and output stream are shared between the background step and onPostExecute,
 * so all cleanup happens there, whichever way doInBackground returns.
 */
package com.example.h5plusplugin.print;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.example.h5plusplugin.util.LogUtil;
import com.example.h5plusplugin.util.ToastUtil;
import com.example.h5plusplugin.zxingUtil.EncodingHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.UUID;

/**
 * 打印任务
 */
public class PrintTask extends AsyncTask<Integer, Integer, PrintResult> {
    /**
     * Created once in the constructor and left null if creation threw, which doInBackground turns
     * into a connection failure; onPostExecute closes it and sets it back to null.
     */
    private BluetoothSocket mmSocket;
    /**
     * Assigned only after connect() succeeds, so it stays null on the connection-failure path and
     * onPostExecute skips closing it.
     */
    private OutputStream outputStream;
    private BluetoothAdapter mBluetoothAdapter;
    ProgressDialog progressDialog = null;
    /**
     * onPostExecute discards the boolean this returns.
     */
    public interface Callback{
       public boolean result(PrintResult printResult);
    }
    private Callback callback;
    /**
     * Static, so one value is shared by every PrintTask; it is used only when the instance
     * callback is null.
     */
    public static Callback callback2;
    private PrintOption printOption;
    private PrintUtil printUtil;
    /**
     * Read in onPreExecute, so it has to be set before execute() for it to take effect.
     */
    public boolean showWindos = true;
    public ArrayList<PrintData> mprintDataArrayList;
    Context mContext;
    /**
     * Returns this so it can be chained after the constructor and before execute().
     */
    public PrintTask setCallback( Callback callback){
        this.callback = callback;
        return this;
    }

    public PrintTask setShowWindos(boolean showWindos) {
        this.showWindos = showWindos;
        return this;
    }

    /**
     * A null printOption is replaced by a default PrintOption before PrintUtil is built, so the
     * helper and this task always hold the same non-null options object.
     */
    public PrintTask(Context context, BluetoothDevice mmDevice, ArrayList<PrintData> printDatas, PrintOption printOption) {
        mContext = context;
        this.printOption = printOption;
        mprintDataArrayList = printDatas;
        if (printOption == null) {
            this.printOption = new PrintOption();
        }
        printUtil = new PrintUtil(context, this.printOption);
        try {
            // The fixed service-record UUID passed to createRfcommSocketToServiceRecord; the
            // socket is only created here and is not connected until doInBackground.
            UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
            mmSocket = mmDevice.createRfcommSocketToServiceRecord(uuid);
        } catch (IOException e) {
            e.printStackTrace();
        }
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    @Override
    protected void onPreExecute() {

        LogUtil.getLogUtil_LXF().d("onPreExecute begin");
        // 显示进度对话框
        if (showWindos) {
            // Shown with empty title and message; setCancelable(true) only lets the user dismiss
            // the dialog, because no cancel listener is attached and the task itself keeps
            // running.
            progressDialog = ProgressDialog.show(mContext, "", "", true);
            progressDialog.setCancelable(true);
        }
        LogUtil.getLogUtil_LXF().d("onPreExecute end");
        super.onPreExecute();

    }

    @Override
    protected void onPostExecute(PrintResult printResult) {
        LogUtil.getLogUtil_LXF().d("onPostExecute printResult" + printResult);
        // The stream is closed before its socket, and each is nulled so a second close is not
        // attempted; an exception here is only logged and does not stop the dialog or callback
        // steps below.
        try {
            if (outputStream != null) {
                outputStream.close();
                outputStream = null;
                LogUtil.getLogUtil_LXF().d("关闭 outputStream");
            }
            if (mmSocket != null) {
                mmSocket.close();
                mmSocket = null;
                LogUtil.getLogUtil_LXF().d("关闭 mmSocket");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // The instance callback takes precedence, and the static callback2 is a fallback that is
        // used only when no instance callback was set.
        if (callback != null){
            callback.result(printResult);
        } else {
            if (callback2 != null) {
                callback2.result(printResult);
            }
        }
        super.onPostExecute(printResult);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        LogUtil.getLogUtil_LXF().d("onProgressUpdate values[0]" + values[0]);
        // 99999 is the value doInBackground publishes when the connection fails; any other
        // progress value is only logged.
        if (values[0] != null && values[0] == 99999) {
            Toast.makeText(mContext, "", Toast.LENGTH_LONG).show();
        }
        super.onProgressUpdate(values);
    }


    @Override
    protected PrintResult doInBackground(Integer... integers) {
        LogUtil.getLogUtil_LXF().d("doInBackground integers" + integers);
        PrintResult printResult = new PrintResult();

        //1.外设连接
        mBluetoothAdapter.cancelDiscovery();
        // Any running discovery is cancelled on the line above before connecting; a null socket is
        // turned into an IOException here so it follows the same failure path as a failed
        // connect().
        try {
            if (mmSocket == null) throw new IOException("no RFCOMM socket");
            mmSocket.connect();
            outputStream = mmSocket.getOutputStream();
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.getLogUtil_LXF().d("");
            // Published from the background thread so that onProgressUpdate shows the toast on the
            // UI thread; the socket is still closed later in onPostExecute.
            publishProgress(99999);
            printResult.error = "";
            printResult.result = false;
            return printResult;
        }

        //2.打印数据--准备打印内容的实体类
        if (mprintDataArrayList == null) {
            // This check comes after the connection is opened, so a null list still connects
            // before failing; an empty list instead skips the loop, still sends the closing
            // commands and reports success.
            printResult.result = false;
            printResult.error = "";
            return printResult;
        }
        try {
            LogUtil.getLogUtil_LXF().d("printOption" + printOption);
            // getCommand(String) reads from the pin command map.
            outputStream.write(PrintUtilConstant.getInstance().getCommand(""));
            outputStream.write(PrintUtilConstant.getInstance().getCommand(""));

            //设置纸张长度
            if (printOption.type == 1) {
                // Only option type 1 sets a page length, and it does so before any content is
                // written.
                printUtil.setPageLength(outputStream, printOption.paperType);
            }
            // Items are written in list order. A null type makes the String switch throw
            // NullPointerException, which the outer catch turns into a failed result, and items
            // already written stay sent.
            for (PrintData printData : mprintDataArrayList) {
                LogUtil.getLogUtil_LXF().d("printData:" + printData);
                //打印数据(Batch打印数据的根据不同类型调用不同方法)--拼装打印命令;
                switch (printData.type) {
                    case "text"://文本
                    case "":
                        // Only typePrint 0, 1 and 4 produce output; any other value writes nothing
                        // for this item but still gets the per-item delay below.
                        if (printData.typePrint == 0 ){
                            //普通文本打印
                            if (printData.content != null) {
                                printUtil.printTextSingleLine(outputStream, printData);
                            }
                        } else if (printData.typePrint == 1 ){
                            /*----------打印二维码-------*/
                            String printString = printData.content;
                            // Finds the first character outside the 0x00 to 0x7F range and shows a
                            // toast; the break only ends this scan, so the code is still generated
                            // from the full string. A null content throws here and fails the whole
                            // job.
                            for(int i=0;i<printString.length();i++){
                                char each = printString.charAt(i);
                                if(each< 0x80&&each>=0x00){
                                    // 是Ascill
                                }else{
                                    // 包含中文
                                    ToastUtil.makeText(mContext, "", Toast.LENGTH_SHORT);
                                    break;
                                }
                            }
                            EncodingHandler encodingHandler = new EncodingHandler();
                            // The bitmap is converted to printer bytes by PicFromPrintUtils; the
                            // pauses before and after the write space this large image transfer
                            // from the commands around it.
                            Bitmap bitmap = encodingHandler.creatBarcode(mContext,printString,564,Color.WHITE,true);
                            if (bitmap != null) {
                                Log.d("PrintAdapter","bitmap:"+bitmap);
                            }
                            Thread.sleep(1000);
                            outputStream.write(PicFromPrintUtils.draw2PxPoint_test(bitmap));
                            Thread.sleep(3000);
                            /*----------打印二维码-------*/
                        } else if (printData.typePrint == 4){
                            // The content is decoded from Base64 into a bitmap and sent as an
                            // image, followed by a 3-second pause.
                            Bitmap bitmap = Base64Util.base64ToBitmap(printData.content);
                            if (bitmap != null) {
                                Log.d("PrintAdapter","bitmap1:"+bitmap);
                            }
                            outputStream.write(PicFromPrintUtils.draw2PxPoint_test(bitmap));
                            Thread.sleep(3000);
                        }
                        break;
                    case "group"://文本组
                        printUtil.printTextGroup(outputStream, printData);
                        break;
                    case "table"://表格
                        printUtil.printTable(outputStream, printData);
                        break;
                    case "line":// -字符线--
                        printUtil.printFillLine(outputStream, "-");
                        break;
                    case "doubleLine":// =字符线--
                        printUtil.printFillLine(outputStream, "=");
                        break;
                    // Unknown types print nothing, but they are still logged and still get the
                    // delay below.
                    default:
                        break;
                }
                printData.prinString();

                // Per-item pause depends on option type: 50 ms for type 0, 400 ms for type 1, and
                // none otherwise. For example, ten items on type 1 add 4 seconds.
                switch (printOption.type) {
                    case 0:
                        Thread.sleep(50);
                        break;
                    case 1:
                        Thread.sleep(400);
                        break;
                    default:
                        break;
                }
            }
            // Closing sequence by option type: type 0 feeds four new lines, sends a pos-map
            // command and flushes; type 1 sends three pin-map commands, including the one stored
            // as "FF"; any other type sends nothing more.
            switch (printOption.type) {
                case 0:
                    outputStream.write(PrintUtil.getCommand_newlines(4));
                    // The second argument 1 selects the pos command map instead of the pin map.
                    outputStream.write(PrintUtilConstant.getInstance().getCommand("", 1));
                    outputStream.flush();
                    Thread.sleep(200);
                    break;
                case 1:
                    outputStream.write(PrintUtilConstant.getInstance().getCommand(""));
                    LogUtil.getLogUtil_LXF().d("");
                    outputStream.write(PrintUtilConstant.getInstance().getCommand("FF"));
                    LogUtil.getLogUtil_LXF().d("");
                    outputStream.write(PrintUtilConstant.getInstance().getCommand(""));
                    Thread.sleep(500);
                    break;
                default:
                    break;
            }
            // Reached only when every write and sleep completed without throwing.
            printResult.result = true;
            LogUtil.getLogUtil_LXF().d("");
        } catch (Exception e) {
            Log.e("test", "");
            // Any exception in the writing section, such as an IOException from a dropped link, an
            // InterruptedException from a sleep or a NullPointerException from bad data, ends the
            // job with result false and the exception text as error.
            printResult.result = false;
            printResult.error = e.toString();
            e.printStackTrace();
        }
        return printResult;
    }
}
