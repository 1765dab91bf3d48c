package com.bytedance.monitor.core.runtime;

import android.os.Looper;
import android.util.Printer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Shares the main looper's message log among monitors: the line a dispatch starts with goes to the
 * start printers, the line it ends with to the end printers.
 */
public class LooperPrinters {
    private static final LooperPrinters INSTANCE = new LooperPrinters();
    private final List<Printer> startPrinters = new CopyOnWriteArrayList<>();
    private final List<Printer> endPrinters = new CopyOnWriteArrayList<>();
    private boolean installed;

    public static LooperPrinters getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        if (installed) {
            return;
        }
        installed = true;
        Looper.getMainLooper().setMessageLogging(line -> {
            if (line == null) {
                return;
            }
            List<Printer> printers = line.startsWith(">>>>>") ? startPrinters : line.startsWith("<<<<<") ? endPrinters : null;
            if (printers != null) {
                for (Printer printer : printers) {
                    printer.println(line);
                }
            }
        });
    }

    public void addDispatchStartPrinter(Printer printer) {
        startPrinters.add(printer);
    }

    public void addDispatchEndPrinter(Printer printer) {
        endPrinters.add(printer);
    }
}
