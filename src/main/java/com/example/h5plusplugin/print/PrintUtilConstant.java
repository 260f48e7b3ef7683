/*
 * Holds printer command byte sequences in two lookup maps, one for pin printers and one for pos
 * printers, keyed by mnemonic command names. A single shared instance is created lazily and filled
 * once, and callers fetch a command's bytes by name with an optional map selector. PrintTask uses
 * it to get the bytes it writes before and after the print content.
 */
package com.example.h5plusplugin.print;

import java.util.HashMap;

/**
 * 构造打印机指令
 */
public class PrintUtilConstant {
    /**
     * Volatile, so that with the double-checked locking in getInstance a thread that sees a
     * non-null reference also sees the maps that were filled before it was published.
     */
    private static volatile PrintUtilConstant printUtilConstant = null;
    /**
     * Public and mutable; getCommand returns the arrays stored here itself, so writing into a
     * returned array changes the command for every later caller.
     */
    public HashMap<String, byte[]> commandMapPin = null;// pin打印机命令集
    public HashMap<String, byte[]> commandMapPos = null; // pos打印机命令集

    /**
     * The first check avoids locking once the instance exists; the second check inside the lock
     * stops two threads that both saw null from each building an instance.
     */
    public static PrintUtilConstant getInstance() {
        if (printUtilConstant == null) {
            synchronized (PrintUtilConstant.class) {
                if (printUtilConstant == null) {
                    // The maps are filled on a local variable and assigned to the field only
                    // afterwards, so no thread can get an instance whose maps are still empty.
                    PrintUtilConstant instance = new PrintUtilConstant();
                    instance.initCommandMap();
                    printUtilConstant = instance;
                }
            }
        }
        return printUtilConstant;
    }

    /**
     * Called once, from getInstance. A later put with the same key replaces the earlier array, so
     * each name keeps only the last array put for it.
     */
    private void initCommandMap() {
        commandMapPos = new HashMap<>();
        // Pos entries such as this store the literal bytes sent for the named command.
        commandMapPos.put("GS ! NUL", new byte[]{0x1D, 0x21, 0x00});
        commandMapPos.put("GS ! DC1", new byte[]{0x1D, 0x21, 0x11});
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

        // Pin commands are kept in their own map, so a name can map to different bytes for each
        // printer kind.
        commandMapPin = new HashMap<>();

        // In entries like these, character literals such as 'W' or 'a' are stored as their byte
        // values, so the arrays are the exact bytes written to the stream.
        commandMapPin.put("LF", new byte[]{0x0A});
        commandMapPin.put("FS W 0", new byte[]{0x1C, 'W', 0});
        commandMapPin.put("FS W 1", new byte[]{0x1C, 'W', 1});
        commandMapPin.put("ESC a 0", new byte[]{0x1B, 'a', 0});
        commandMapPin.put("ESC a 1", new byte[]{0x1B, 'a', 1});
        commandMapPin.put("ESC a 2", new byte[]{0x1B, 'a', 2});
        commandMapPin.put("ESC I", new byte[]{0x1B, 'I'});
        commandMapPin.put("ESC Q", new byte[]{0x1B, 'Q'});
        commandMapPin.put("ESC ( U 1 0", new byte[]{0x1B, '(', 'U', 1, 0});
        commandMapPin.put("ESC ( C 2 0", new byte[]{0x1B, '(', 'C', 2, 0});

        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        // This is the entry PrintTask fetches by the name "FF" when closing a type 1 job.
        commandMapPin.put("FF", new byte[]{0x0C});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        commandMapPin.put("", new byte[]{});
        // These entries are empty arrays, so writing them to a stream sends no bytes.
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

    /**
     * Type 1 reads the pos map and type 0 the pin map. A name that is not in the chosen map gives
     * null, and passing that null to OutputStream.write throws NullPointerException.
     */
    public byte[] getCommand(String commandName, int type) {
        switch (type) {
            //POS
            case 1:
                return commandMapPos.get(commandName);
            //PIN
            case 0:
                return commandMapPin.get(commandName);
        }
        // Any type other than 0 or 1 also falls back to the pin map; for example, getCommand("LF",
        // 7) returns the same array as getCommand("LF", 0).
        return commandMapPin.get(commandName);
    }

    /**
     * The one-argument form always uses the pin map.
     */
    public byte[] getCommand(String commandName) {
        return getCommand(commandName, 0);
    }

}
