/*
 * Records how the main looper's message dispatches line up with a fixed-interval tick counter,
 * keeps the results in a bounded ring of Sample records, and exports them with pending-queue
 * contents and status as JSON. init sets capacity and interval, creates the list and calls start,
 * which registers a dispatch-start and a dispatch-end printer. The first dispatch start records
 * the thread id and starts a ticker on a handler thread that keeps tickCount equal to the
 * intervals elapsed since startUptime. Each printer compares tickCount with the tick stored by the
 * other printer, picks a kind from the gap and repeatCount, and fills the next ring slot with
 * thread-time and uptime differences since the last recorded sample. All state is static and
 * shared by the printer callbacks, the ticker runnable and callers of the dump methods.
 */
package com.bytedance.looper.monitor;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.util.Log;
import android.util.Printer;

import com.bytedance.monitor.core.runtime.LooperPrinters;
import com.bytedance.monitor.core.runtime.MonitorState;
import com.bytedance.monitor.core.runtime.ThreadHolder;
import com.bytedance.monitor.core.runtime.ThreadTimes;
import com.bykv.vk.cache.utils.LogUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LooperMonitor {

    /**
     * Ring storage, null until init; it grows by add until its size reaches capacity, after which
     * slots are reused in place at writeIndex.
     */
    private static List<Sample> samples;

    /**
     * One recorded interval; a slot may be reused, so every field except trace is overwritten by
     * fillSample.
     */
    public static class Sample {
        public boolean complete;
        public long cpuTime;
        /**
         * Number of ticks between the printer event that closed this sample and the one the
         * printer compared it with.
         */
        public long tickDelta;
        /**
         * Uptime milliseconds since the previous recorded sample; cpuTime is the matching
         * difference of ThreadTimes values.
         */
        public long wallTime;
        public String trace;
        public int repeatCount = 0;
        /**
         * A value from 0 to 9 chosen by one of the printers; toString picks its text layout from
         * it.
         */
        public int kind;

        /**
         * Encoded text for toString; each range is turned back into a string by decode with its
         * own key.
         */
        private static short[] encodedStrings = {16854, 16793, 16778, 16783, 16814, 16787, 16791, 16799, 16832, 28822, 28866, 28895,
                28885, 28893, 28822, 28826, 28822, 28891, 28914, 28867, 28868, 28887, 28866, 28895, 28889, 28888,
                -28756, 29532, 29532, 29532, 29479, 29518, 29507, 29515, 29506, 29479, 29479, 29530, 29530, 29530,
                29479, 29540, 29544, 29556, 29555, 29479, 20755, 20755, 20755, 20840, 20740, 20775, 20774, 20783, 20840,
                20737, 20748, 20740, 20749, 20840, 20840, 20757, 20757, 20757, 20840, 20779, 20775, 20795, 20796, 20840,
                30337, 30337, 30337, 30458, 30458, 30443, 30458, 30391, 30377, 30397, 30458, 30458, 30343, 30343, 30343,
                30458, 30393, 30389, 30377, 30382, 30458, 20257, 20269, 20320, 20350, 20330, 20279, 23652, 23652, 23652,
                23583, 23566, 23583, 23634, 23628, 23640, 23583, 23572, 23583, 23670, 23675, 23667, 23674, 23583, 23583,
                23650, 23650, 23650, 23583, 23644, 23632, 23628, 23627, 23583, 23487, 23538, 23532, 23544, 23461, 23049,
                23066, 23071, 23102, 23043, 23047, 23055, 23120, 19876, 19876, 19876, 19935, 18046, 17971, 17965, 17977,
                17965, 18046, 18046, 17923, 17923, 17923, 18046, 17981, 17969, 17965, 17962, 18046, 17970, 17979, 17965,
                17965, 18046, 17962, 17974, 17983, 17968, 18046, 18031, 18046, 17962, 17975, 17981, 17973, 18034, 18046,
                17925, 17925, 17925, 18046, 18046, 17970, 17983, 17965, 17962, 18046, 17971, 17965, 17977, 18046, 17923,
                17923, 17923, 18046, 17981, 17969, 17965, 17962, 18046, 17971, 17969, 17964, 17979, 18046, 17962, 17974,
                17983, 17968, 18046, 24073, 24084, 24094, 24086, 24157, 24145, 24145, 24157, 24080, 24121, 24072, 24079,
                24092, 24073, 24084, 24082, 24083, -24217, 24532, 24473, 24455, 24467, 24455, 24532, 24489, 24489,
                24489, 24532, 24471, 24475, 24455, 24448, 24532, 24472, 24465, 24455, 24455, 24532, 24448, 24476, 24469,
                24474, 24532, 24517, 24532, 24448, 24477, 24471, 24479, 24532, 24470, 24449, 24448, 24532, 24495, 24495,
                24495, 24532, 24532, 24509, 24496, 24504, 24497, 24532, 24489, 24489, 24489, 24532, 24471, 24475, 24455,
                24448, 24532, 24473, 24475, 24454, 24465, 24532, 24448, 24476, 24469, 24474, 21471, 21387, 21398, 21404,
                21396, 21388, 21459, 21471, 21459, 21471, 21394, 21435, 21386, 21389, 21406, 21387, 21398, 21392, 21393,
                -21275, 23928, 23928, 23928, 23811, 23811, 23826, 23811, 23886, 23888, 23876, 23811, 23811, 23934,
                23934, 23934, 23811, 23872, 23884, 23888, 23895, 23811, 23887, 23878, 23888, 23888, 23811, 23895, 23883,
                23874, 23885, 23811, 23826, 23811, 23895, 23882, 23872, 23880, 23811, 23823, 23811, 23873, 23894, 23895,
                23811, 23928, 23928, 23928, 23811, 23811, 23914, 23911, 23919, 23910, 23811, 23934, 23934, 23934, 23811,
                23872, 23884, 23888, 23895, 23811, 23886, 23884, 23889, 23878, 23811, 23895, 23883, 23874, 23885, 21432,
                21428, 21432, 21428, 21497, 21456, 21473, 21478, 21493, 21472, 21501, 21499, 21498, -21362, 19474,
                19537, 19549, 19521, 19526, 19474, 19537, 19522, 19527, 19558, 19547, 19551, 19543, 19464, 19182, 19107,
                19133, 19113, 19133, 19182, 19173, 19182, 19079, 19082, 19074, 19083, 19182, 19182, 19091, 19091, 19091,
                19182, 19117, 19105, 19133, 19130, 19182, 19199, 19182, 19130, 19111, 19117, 19109, 19182, 19170, 19182,
                19107, 19082, 19131, 19132, 19119, 19130, 19111, 19105, 19104, -18988, 22297, 22297, 22297, 22370,
                22387, 22370, 22319, 22321, 22309, 22321, 22370, 22303, 22303, 22303, 22370, 22305, 22317, 22321, 22326,
                22370, 22151, 22227, 22222, 22212, 22220, 22228, 22151, 22155, 22151, 22218, 22243, 22226, 22229, 22214,
                22227, 22222, 22216, 22217, -22083, 29335, 29402, 29380, 29392, 29380, 29335, 29418, 29418, 29418,
                29335, 29396, 29400, 29380, 29379, 29335, 29318, 29335, 29379, 29406, 29396, 29404, 29335, 29339, 29335,
                29402, 29427, 29378, 29381, 29398, 29379, 29406, 29400, 29401, -29267, 21588, 21588, 21588, 21588,
                21588, 21588, 21588, 21588, 21588, 21577, 21577, 21577, 21564, 21543, 21538, 21543, 21542, 21566, 21577,
                21588, 21588, 21588, 21588, 21588, 21588, 21588, 21588, 21588, 21577, 21577, 21565, 21520, 21529, 21516,
                21587, 19373, 19438, 19426, 19454, 19449, 19373, 19449, 19428, 19438, 19430, 19454, 19373, 28796, 28721,
                28719, 28731, 28719, 28774};

        /**
         * Builds a string from encodedStrings[start, end) by XOR-ing each entry with xor and
         * narrowing to char; end is exclusive, so start equal to end yields an empty string.
         */
        private static String decode(int start, int end, int xor) {
            char[] a = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                a[i] = (char) ((encodedStrings[start + i]) ^ xor);
            }
            return new String(a);
        }

        // Text layout depends on the sample kind.
        @Override
        public String toString() {
            // These pieces are reused by several cases below, so they are decoded once per call.
            String cpuPrefix = decode(0, 9, 16890);
            String wallPrefix = decode(9, 27, 28854);
            String tracePrefix = decode(124, 129, 23455);
            String blockCpuPrefix = decode(129, 137, 23146);
            String repeatPrefix = decode(137, 141, 19967);
            String endCpuPrefix = decode(396, 410, 19506);
            switch (kind) {
                case 0:
                    return decode(27, 46, 29447) + tickDelta + wallPrefix + wallTime + cpuPrefix + cpuTime;
                case 1:
                    return decode(46, 70, 20808) + tickDelta + wallPrefix + wallTime + cpuPrefix + cpuTime;
                case 2:
                    return decode(70, 91, 30426) + tickDelta + wallPrefix + wallTime + cpuPrefix + cpuTime + decode(91, 97, 20237) + trace;
                case 3:
                    return decode(97, 124, 23615) + tickDelta + wallPrefix + wallTime + cpuPrefix + cpuTime;
                case 4:
                    // Kinds 4, 5 and 6 print tickDelta minus one, and kind 4 also prints
                    // repeatCount minus one.
                    return repeatPrefix + (repeatCount - 1) + decode(141, 208, 18014) + (tickDelta - 1L) + decode(208, 226, 24189) + wallTime + blockCpuPrefix + cpuTime + tracePrefix + trace;
                case 5:
                    return repeatPrefix + repeatCount + decode(226, 290, 24564) + (tickDelta - 1L) + decode(290, 310, 21503) + wallTime + blockCpuPrefix + cpuTime;
                case 6:
                    return decode(310, 382, 23843) + (tickDelta - 1L) + decode(382, 396, 21396) + wallTime + blockCpuPrefix + cpuTime;
                case 7:
                    return repeatPrefix + repeatCount + decode(410, 452, 19150) + wallTime + endCpuPrefix + cpuTime;
                case 8:
                    return decode(452, 472, 22338) + tickDelta + decode(472, 491, 22183) + wallTime + endCpuPrefix + cpuTime + tracePrefix + trace;
                case 9:
                    return repeatPrefix + repeatCount + decode(491, 525, 29367) + wallTime + endCpuPrefix + cpuTime;
                // Any kind outside 0 to 9 falls here and prints the raw kind, tickDelta and
                // repeatCount.
                default:
                    return decode(525, 560, 21609) + this.kind + decode(560, 572, 19341) + tickDelta + decode(572, 578, 28764) + repeatCount;

            }
        }
    }

    /**
     * Gates the extra log line written when nextMessage first resolves its field.
     */
    private static boolean debug = false;

    /**
     * When false, init returns at once and the dispatch-start printer ignores every call.
     */
    private static boolean enabled = true;

    /**
     * Stays -1 until the ticker's first run, then holds whole intervals elapsed since startUptime;
     * written by the ticker and read by the printers.
     */
    private static volatile AtomicLong tickCount = new AtomicLong(-1);
    /**
     * Default tick length; init only replaces it with a value above 10.
     */
    private static long intervalMs = 100;
    /**
     * Baselines for the next sample's cpuTime and wallTime; both printers reset them after each
     * recorded interval, even when copying suppresses the write.
     */
    private static long lastThreadTime;
    private static long lastUptime;
    /**
     * Stays -1 until the first dispatch start, so the baseline read at the end of start passes -1
     * to ThreadTimes.
     */
    private static int mainThreadId = -1;
    private static MessageQueue messageQueue = null;
    private static Field queueMessagesField = null;
    /**
     * Makes the ticker start only once, on the first dispatch start rather than at init.
     */
    private static boolean started;
    /**
     * Counts dispatch starts seen since the last sample; a start sample resets it to 1 and an end
     * sample resets it to 0.
     */
    private static int repeatCount;
    /**
     * Tick at the last dispatch start and end; -1 means none yet, and the end printer resets
     * startTick to -1 after each end sample.
     */
    public static long startTick = -1;
    public static long endTick = -1;

    /**
     * Slot last written, -1 before the first write; copySamples uses it to find the oldest entry
     * once the ring is full.
     */
    private static int writeIndex = -1;
    /**
     * Text passed to the latest dispatch-start printer, reported by buildStatus.
     */
    private static volatile String lastMessage = null;
    /**
     * True while copySamples builds its list; the printers then skip writing a sample but still
     * advance their baselines.
     */
    private static volatile boolean copying = false;

    /**
     * Stays 0 unless init gets a size above 10; at 0 nextSample hands out a fresh Sample that is
     * never stored.
     */
    private static int capacity;

    /**
     * Bound to monitorThread's looper and used only to repost the ticker runnable.
     */
    private static Handler handler;
    /**
     * Origin for tick counting and for getDrift.
     */
    private static long startUptime;
    private static Field nextField = null;
    private static HandlerThread monitorThread;


    /**
     * Returns the message linked after m by reading a reflected field, resolving and caching the
     * Field on the first call; any exception yields null, which ends the walk in dumpQueue.
     */
    private static Message nextMessage(final Message m) {
        if (nextField == null) {
            Class<?> clazz;
            try {
                clazz = Class.forName(decode(0, 18, 6438));
                nextField = clazz.getDeclaredField(decode(18, 22, 8631));
                nextField.setAccessible(true);
                Message message = (Message) nextField.get(m);
                if (debug) {
                    Log.i(decode(22, 35, 7673), decode(35, 74, 2070) + message);
                }
                return message;
            } catch (Exception e) {
                return null;
            }
        } else {
            try {
                return (Message) nextField.get(m);
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * Reads the head of the queue's message chain through a reflected field cached on first use; a
     * failure, including a null queue, yields null.
     */
    private static Message getQueueHead(MessageQueue queue) {
        if (queueMessagesField == null) {
            Class<?> clazz;
            try {
                clazz = Class.forName(decode(74, 97, 8437));
                queueMessagesField = clazz.getDeclaredField(decode(97, 106, 3461));
                queueMessagesField.setAccessible(true);
                return (Message) queueMessagesField.get(queue);
            } catch (Exception e) {
                return null;
            }
        } else {
            try {
                return (Message) queueMessagesField.get(queue);
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * Walks the chain from the head for at most maxCount messages, turning each into JSON relative
     * to uptime and tagging it with a 1-based position; a null queue or a maxCount of zero or less
     * gives an empty array.
     */
    public static JSONArray dumpQueue(int maxCount, long uptime) {
        MessageQueue queue = getMainQueue();
        JSONArray pending = new JSONArray();
        if (queue == null) {
            return pending;
        }
        // Holds the queue object's monitor while the chain is followed, so the links are read
        // under that lock.
        synchronized (queue) {
            Message message = getQueueHead(queue);
            if (message != null) {
                int index = 0;
                int count = 0;
                while (message != null && count < maxCount) {
                    count++;
                    index++;
                    JSONObject t = messageToJson(message, uptime);
                    try {
                        t.put(decode(106, 108, 7295), index);
                    } catch (JSONException e) {
                        // ignore
                    }
                    pending.put(t);
                    message = nextMessage(message);
                }
            }
        }
        return pending;
    }

    /**
     * Reports the latest dispatch text, tick drift, thread time since the last sample baseline and
     * the tick count; any throwable is logged and the partly filled object is still returned.
     */
    public static JSONObject buildStatus(long currentUptime) {
        JSONObject status = new JSONObject();
        try {
            status.put(decode(108, 115, 5976), lastMessage);
            status.put(decode(115, 133, 790), getDrift());
            status.put(decode(133, 150, 772), getThreadTime() - lastThreadTime);
            status.put(decode(150, 161, 1527), tickCount.get());
        } catch (Throwable t) {
            LogUtils.logError(String.valueOf(t));
        }
        return status;
    }

    /**
     * Converts one message to JSON, with its time relative to base: when 1500 and base 1200 give
     * 300, and a negative value means it was due before base; a null message gives an empty
     * object.
     */
    private static JSONObject messageToJson(Message msg, long base) {
        JSONObject jsonObject = new JSONObject();
        if (msg == null) {
            return jsonObject;
        }
        try {
            jsonObject.put(decode(161, 165, 1914), msg.getWhen() - base);
            if (msg.getCallback() != null) {
                jsonObject.put(decode(165, 173, 6255), msg.getCallback());
            }
            jsonObject.put(decode(173, 177, 6639), msg.what);
            if (msg.getTarget() != null) {
                jsonObject.put(decode(177, 183, 3592), msg.getTarget());
            } else {
                jsonObject.put(decode(183, 190, 7665), msg.arg1);
            }
            jsonObject.put(decode(190, 194, 9262), msg.arg1);
            jsonObject.put(decode(194, 198, 9476), msg.arg2);

            // The payload is added only when present.
            if (msg.obj != null)
                jsonObject.put(decode(198, 201, 5137), msg.obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    /**
     * Registers the two dispatch printers and sets the baselines; the ticker itself is started
     * later, by the first dispatch start.
     */
    public static void start() {
        MonitorState.mark(4L);
        LooperPrinters.getInstance().init();
        // Called when the main looper starts dispatching a message.
        LooperPrinters.getInstance().addDispatchStartPrinter(new Printer() {

            @Override
            public void println(String x) {
                if (!enabled)
                    return;

                lastMessage = x;

                // The first dispatch start fixes the thread used by getThreadTime and starts the
                // ticker, so tick 0 begins here and tickCount stays -1 for the first interval.
                if (started == false) {
                    started = true;
                    mainThreadId = android.os.Process.myTid();
                    startTicker();
                }

                startTick = tickCount.get();
                // no message has finished yet
                if (endTick == -1)
                    return;

                // Ticks since the previous dispatch end; with endTick 7 and startTick 7 the gap is
                // 0, so this start is only counted in repeatCount.
                long duration = startTick - endTick;
                if (duration <= 0) {
                    //repeated callback for one tick.
                    repeatCount++;
                    return;
                }

                // A one-tick gap gives 0, 3 or 7 and a longer gap gives 1, 6 or 5, for repeatCount
                // 0, 1 or above 1; endTick 7, startTick 10 and repeatCount 3 give duration 3 and
                // kind 5.
                int kind;
                if (duration == 1) {
                    if (repeatCount > 1) {
                        kind = 7;
                    } else if (repeatCount == 1) {
                        kind = 3;
                    } else {
                        kind = 0;
                    }
                } else {
                    if (repeatCount > 1) {
                        kind = 5;
                    } else if (repeatCount == 1) {
                        kind = 6;
                    } else {
                        kind = 1;
                    }
                }

                long threadTime = getThreadTime();
                long uptime = SystemClock.uptimeMillis();

                if (!copying) {
                    fillSample(nextSample(), (threadTime - lastThreadTime), (uptime - lastUptime), duration, kind, repeatCount, null);
                }
                lastThreadTime = threadTime;
                lastUptime = uptime;
                // This start becomes the first event counted toward the next sample.
                repeatCount = 1;
            }
        });

        // Called when the main looper finishes dispatching a message.
        LooperPrinters.getInstance().addDispatchEndPrinter(new Printer() {
            @Override
            public void println(String x) {
                // endTick is stored before any early return, so the next dispatch start always
                // measures its gap from this end.
                endTick = tickCount.get();
                // Covers -1, meaning no start since the last end sample or before the first tick,
                // and also tick 0.
                if (startTick <= 0) {
                    // no start recorded
                    return;
                }

                // Ticks this dispatch spanned; an end in the same tick as its start records
                // nothing and leaves startTick and repeatCount as they are.
                long duration = endTick - startTick;
                if (duration <= 0) {
                    return;
                }
                // A one-tick span gives 9 or 2 and a longer span gives 4 or 8 for repeatCount
                // above 1 or equal to 1; with repeatCount 0, as on the first dispatch, kind stays
                // 0.
                int kind = 0;
                if (duration == 1 && repeatCount > 1) {
                    kind = 9;
                } else if (duration == 1 && repeatCount == 1) {
                    kind = 2;
                } else if (duration > 1 && repeatCount > 1) {
                    kind = 4;
                } else if (duration > 1 && repeatCount == 1) {
                    kind = 8;
                }

                long threadTime = getThreadTime();
                long uptime = SystemClock.uptimeMillis();
                if (!copying) {
                    // Only end samples pass the printer text, which fillSample stores as the
                    // trace.
                    fillSample(nextSample(), (threadTime - lastThreadTime), (uptime - lastUptime), duration, kind, repeatCount, x);
                }
                lastThreadTime = threadTime;
                lastUptime = uptime;
                repeatCount = 0;
                startTick = -1;
            }
        });

        // Starting baselines for the first sample; getThreadTime still sees mainThreadId -1 here.
        lastThreadTime = getThreadTime();
        lastUptime = SystemClock.uptimeMillis();
    }

    /**
     * Sizes and intervals of 10 or less are ignored, leaving capacity at its previous value and
     * the interval at 100; each call replaces the sample list and registers the printers again.
     */
    public static void init(int size, int interval) {
        if (!enabled) {
            return;
        }

        if (size > 10)
            LooperMonitor.capacity = size;

        if (interval > 10)
            LooperMonitor.intervalMs = interval;

        samples = new ArrayList<>();
        start();

        // The result is discarded; the call only resolves and caches the reflected head field
        // before the first dump.
        getQueueHead(getMainQueue());
    }

    /**
     * Exports the ring oldest first, skipping null entries, with a 1-based index that counts only
     * the entries written.
     */
    public static JSONArray dumpSamples() {
        JSONArray dump = new JSONArray();
        List<Sample> list = copySamples();
        if (list == null) {
            return dump;
        }

        int index = 0;
        for (Sample s : list) {
            if (s == null) {
                continue;
            }
            index++;

            JSONObject sample = new JSONObject();
            try {
                sample.put(decode(201, 204, 6444), s.trace);
                sample.put(decode(204, 215, 2023), s.cpuTime);
                sample.put(decode(215, 223, 9280), s.wallTime);
                sample.put(decode(223, 227, 3295), s.tickDelta);
                sample.put(decode(227, 231, 564), s.kind);
                sample.put(decode(231, 236, 2784), s.repeatCount);
                sample.put(decode(236, 238, 6048), index);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            dump.put(sample);
        }

        return dump;
    }

    /**
     * complete is always set to false; trace is written only when non-null, so a start sample in a
     * reused slot keeps the trace of the slot's earlier sample.
     */
    private static void fillSample(Sample sample, long cpuTime, long wallTime, long delta, int kind, int repeatCount, String trace) {
        sample.cpuTime = cpuTime;
        sample.tickDelta = delta;
        sample.wallTime = wallTime;
        sample.complete = false;
        sample.repeatCount = repeatCount;
        if (trace != null) {
            sample.trace = trace;
        }
        sample.kind = kind;
    }

    /**
     * Returns null before init; otherwise a new list holding the same Sample objects, so later
     * writes by the printers show through it.
     */
    public static List<Sample> copySamples() {
        if (samples == null) {
            return null;
        }

        copying = true;

        List<Sample> curSamples = new ArrayList<>();
        // When full, the copy starts just after writeIndex, runs to the end, then wraps to 0.
        if (samples.size() == capacity) {
            // With capacity 5 and writeIndex 2 the order is slots 3, 4, 0, 1, 2, oldest to newest;
            // with capacity 0 both loops are empty.
            int pivot = writeIndex + 1;
            for (int i = pivot; i < samples.size(); i++) {
                curSamples.add(samples.get(i));
            }
            for (int i = 0; i < pivot; i++) {
                curSamples.add(samples.get(i));
            }
        } else {
            //not yet full.
            curSamples.addAll(samples);
        }

        copying = false;
        return curSamples;
    }


    /**
     * Resolves the main queue once and caches it: the caller's own queue on the main thread,
     * getQueue from API 23, otherwise a reflected field; a failure leaves it null so the next call
     * tries again.
     */
    public static MessageQueue getMainQueue() {
        if (messageQueue == null) {
            if (Looper.getMainLooper() != null) {
                Looper mainLooper = Looper.getMainLooper();
                if (mainLooper == Looper.myLooper()) {
                    messageQueue = Looper.myQueue();
                } else {
                    if (Build.VERSION.SDK_INT >= 23) {
                        messageQueue = mainLooper.getQueue();
                    } else {
                        try {
                            Field field = mainLooper.getClass().getDeclaredField(decode(238, 244, 1085));
                            field.setAccessible(true);
                            messageQueue = (MessageQueue) field.get(mainLooper);
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }
                }
            }
        }
        return messageQueue;
    }

    /**
     * Uptime since the ticker started minus the time the latest recorded tick accounts for;
     * startUptime 1000, now 1750, startTick 6 and interval 100 give 150, and endTick is used while
     * no start is pending.
     */
    public static long getDrift() {
        long ms = 0;
        if (startTick < 0) {
            ms = (SystemClock.uptimeMillis() - startUptime) - endTick * intervalMs;
        } else {
            ms = (SystemClock.uptimeMillis() - startUptime) - startTick * intervalMs;
        }
        return ms;
    }

    /**
     * Appends new slots until the list reaches capacity, then advances writeIndex modulo capacity
     * and returns that slot for overwriting; with capacity 3 and writeIndex 2 the next slot is 0.
     */
    private static Sample nextSample() {
        if (capacity <= 0) {
            return new Sample();
        }
        if (samples.size() == capacity) {
            writeIndex = (writeIndex + 1) % capacity;
            return samples.get(writeIndex);
        } else {
            Sample s = new Sample();
            samples.add(s);
            writeIndex++;
            return s;
        }
    }

    /**
     * Runs once, from the first dispatch start; the runnable first fires one interval later and
     * then reposts itself on the handler thread.
     */
    private static void startTicker() {
        monitorThread = ThreadHolder.getHandlerThread();

        startUptime = SystemClock.uptimeMillis();

        handler = new Handler(monitorThread.getLooper());

        MonitorState.mark(8L);
        // Keeps tickCount in step with the intervals elapsed since startUptime.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                long base = SystemClock.uptimeMillis();
                // The tick is derived from total elapsed time rather than incremented, so a late
                // run does not carry its delay into later ticks.
                tickCount.set((base - startUptime) / intervalMs);

                long remain = (SystemClock.uptimeMillis() - startUptime) % intervalMs;

                long next;
                // Within 5 ms of the next boundary, the next tick is counted now and one interval
                // is skipped. For example, elapsed 1297 with intervalMs 100 gives tick 13 and a
                // delay of 200 - 97 = 103. The window is the last 5 ms of each interval.
                if (remain >= intervalMs - 5L) {
                    tickCount.incrementAndGet();
                    next = intervalMs << 1;
                } else {
                    next = intervalMs;
                }
                // Delays until the next boundary: next minus the time already spent in the current
                // interval.
                handler.postDelayed(this, next - remain);
            }
        }, intervalMs);
    }

    /**
     * Thread time for the thread id recorded on the first dispatch start, as returned by
     * ThreadTimes.
     */
    private static long getThreadTime() {
        return ThreadTimes.get(mainThreadId);
    }

    /**
     * Same XOR scheme as Sample's decode, but over this class's own table.
     */
    private static String decode(int start, int end, int xor) {
        char[] a = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            a[i] = (char) ((encodedStrings[start + i]) ^ xor);
        }
        return new String(a);
    }

    /**
     * Encoded names and keys for reflection, logging and JSON; each range is read back with decode
     * and its key.
     */
    private static short[] encodedStrings = new short[]{
            6471, 6472, 6466, 6484, 6473, 6479, 6466, 6408,
            6473, 6485, 6408, 6507, 6467, 6485, 6485, 6471,
            6465, 6467, 8665, 8658, 8655, 8643, 7605, 7574,
            7574, 7561, 7580, 7563, 7604, 7574, 7575, 7568,
            7565, 7574, 7563, 2125, 2161, 2163, 2146, 2136,
            2163, 2158, 2146, 2139, 2163, 2149, 2149, 2167,
            2161, 2163, 2123, 2102, 2149, 2147, 2165, 2165,
            2163, 2149, 2149, 2102, 2161, 2163, 2146, 2102,
            2168, 2163, 2158, 2146, 2102, 2171, 2149, 2161,
            2102, 2092, 8340, 8347, 8337, 8327, 8346, 8348,
            8337, 8411, 8346, 8326, 8411, 8376, 8336, 8326,
            8326, 8340, 8338, 8336, 8356, 8320, 8336, 8320,
            8336, 3560, 3528, 3552, 3574, 3574, 3556, 3554,
            3552, 3574, 7190, 7195, 5941, 5949, 5931, 5931,
            5945, 5951, 5949, 885, 867, 868, 868, 883,
            888, 866, 859, 883, 869, 869, 887, 881,
            883, 853, 889, 869, 866, 871, 881, 886,
            886, 865, 874, 880, 841, 865, 887, 887,
            869, 867, 865, 839, 884, 881, 1428, 1410,
            1413, 1413, 1426, 1433, 1411, 1443, 1438, 1428,
            1436, 1805, 1810, 1823, 1812, 6156, 6158, 6147,
            6147, 6157, 6158, 6156, 6148, 6552, 6535, 6542,
            6555, 3708, 3689, 3706, 3695, 3693, 3708, 7571,
            7568, 7555, 7555, 7576, 7572, 7555, 9295, 9308,
            9289, 9247, 9573, 9590, 9571, 9526, 5246, 5235,
            5243, 6465, 6495, 6475, 1924, 1943, 1938, 1955,
            1938, 1941, 1926, 1939, 1934, 1928, 1929, 9252,
            9269, 9266, 9249, 9268, 9257, 9263, 9262, 3243,
            3254, 3260, 3252, 576, 589, 580, 593,
            2691, 2703, 2709, 2702, 2708, 6089, 6084, 1104,
            1132, 1096, 1112, 1096, 1112
    };
}
