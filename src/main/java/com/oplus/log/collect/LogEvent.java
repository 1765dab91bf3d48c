package com.oplus.log.collect;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.Map;

import org.json.JSONObject;

/**
 * One event of the runtime monitors: a tag, a message (text, or a screenshot Bitmap), its level,
 * the thread it came from and extra values.
 */
public class LogEvent {

    public final String tag;

    public final Object msg;

    public final byte level;

    public final String thread;

    public final Map<String, String> extra;

    public LogEvent(String tag, Object msg, byte level, String thread, Map<String, String> extra) {
        this.tag = tag;
        this.msg = msg;
        this.level = level;
        this.thread = thread;
        this.extra = extra;
    }

    /** The message as text: a Bitmap becomes Base64 JPEG; the extra values follow as JSON. */
    public String body() {
        String text;
        if (msg instanceof Bitmap) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ((Bitmap) msg).compress(Bitmap.CompressFormat.JPEG, 50, out);
            text = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } else {
            text = String.valueOf(msg);
        }
        if (thread != null) {
            text = "[" + thread + "] " + text;
        }
        if (extra != null && !extra.isEmpty()) {
            text = text + " " + new JSONObject(extra);
        }
        return text;
    }
}
