package com.example.h5plusplugin.print;

import java.util.HashMap;

/**
 * 构造打印机指令
 */
public class PrintUtilConstant {
    private static PrintUtilConstant printUtilConstant = null;
    public HashMap<String, byte[]> commandMapPin = null;// pin打印机命令集
    public HashMap<String, byte[]> commandMapPos = null; // pos打印机命令集

    public static PrintUtilConstant getInstance() {
        if (printUtilConstant == null) {
            synchronized (PrintUtilConstant.class) {
                if (printUtilConstant == null) {
                    printUtilConstant = new PrintUtilConstant();
                    printUtilConstant.initCommandMap();
                }
            }
        }
        return printUtilConstant;
    }

    private void initCommandMap() {
        commandMapPos = new HashMap();
        commandMapPos.put("", new byte[]{});
        commandMapPos.put("", new byte[]{});
        commandMapPos.put("", new byte[]{});
        commandMapPos.put("", new byte[]{});

        commandMapPos.put("", new byte[]{});
        commandMapPos.put("", new byte[]{});
        commandMapPos.put("", new byte[]{});
        commandMapPos.put("", new byte[]{});

        commandMapPos.put("", new byte[]{});
        commandMapPos.put("", new byte[]{});
        commandMapPos.put("", new byte[]{});
        commandMapPos.put("", new byte[]{});

        commandMapPos.put("", new byte[]{});

        commandMapPos.put("", new byte[]{});

        commandMapPos.put("", new byte[]{});
        commandMapPos.put("", new byte[]{});

        commandMapPin = new HashMap();

        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});

        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("FF", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("CAN", new byte[]{});
        commandMapPin.put("DEL", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});

        commandMapPin.put("", new byte[]{});

        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});

        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});

        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});

        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});

        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});

        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});

        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});

        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});

        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});

        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});

        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});

        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});

        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});

        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});

        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});

        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});

        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});

        commandMapPin.put("", new byte[]{});


    }

    public byte[] getCommand(String commmandName, int type) {
        switch (type) {
            //POS
            case 1:
                return commandMapPos.get(commmandName);
            //PIN
            case 0:
                return commandMapPin.get(commmandName);
        }
        return commandMapPin.get(commmandName);
    }

    public byte[] getCommand(String commmandName) {
        return getCommand(commmandName, 0);
    }

}
