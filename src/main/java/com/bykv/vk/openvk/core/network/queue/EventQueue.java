package com.bykv.vk.openvk.core.network.queue;

import android.text.TextUtils;

import com.bykv.vk.cache.thread.NamedTask;
import com.bykv.vk.cache.thread.TaskExecutor;
import com.bykv.vk.cache.utils.LogUtils;
import com.bykv.vk.openvk.core.AppContextHolder;
import com.bykv.vk.openvk.core.network.request.EventRequest;
import com.bykv.vk.openvk.tracking.provider.RequestProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds each stats event on the SDK pool and uploads it to the log server: batched events go out
 * together once BATCH_SIZE have gathered or BATCH_DELAY_MS after the first, the others at once.
 * Bodies saved to the event cache wait in the batch as well.
 */
public class EventQueue {
    private static final String TAG = "EventQueue";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    static final int BATCH_SIZE = 10;
    static final long BATCH_DELAY_MS = 2000L;

    private static volatile OkHttpClient httpClient = new OkHttpClient();

    private final List<JSONObject> pending = new ArrayList<>();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "bykv-event-flush");
        thread.setDaemon(true);
        return thread;
    });

    /** The host hands in its HTTP client (timeouts, DNS, proxy) for the uploads. */
    public static void setHttpClient(OkHttpClient client) {
        if (client != null) {
            httpClient = client;
        }
    }

    public void enqueue(RequestProvider provider) {
        enqueue(provider, true);
    }

    public void enqueue(final RequestProvider provider, final boolean batched) {
        if (provider == null) {
            return;
        }
        TaskExecutor.execute(new NamedTask(TAG) {
            @Override
            public void run() {
                JSONObject event;
                try {
                    EventRequest request = provider.create();
                    if (request == null) {
                        return;
                    }
                    event = request.toJson();
                } catch (Throwable t) {
                    // an event that cannot be built is dropped, the queue goes on
                    LogUtils.logErrorWithThrowable(TAG, "event not built", t);
                    return;
                }
                if (batched) {
                    add(event);
                } else {
                    upload(Collections.singletonList(event));
                }
            }
        });
    }

    /** Keeps an already built report body in the batch under its type. */
    public void save(JSONObject body, int type) {
        if (body == null) {
            return;
        }
        JSONObject entry = new JSONObject();
        try {
            entry.put("type", type);
            entry.put("body", body);
        } catch (Exception e) {
            return;
        }
        add(entry);
    }

    private void add(JSONObject event) {
        boolean first;
        boolean full;
        synchronized (pending) {
            pending.add(event);
            first = pending.size() == 1;
            full = pending.size() >= BATCH_SIZE;
        }
        if (full) {
            flush();
        } else if (first) {
            timer.schedule(this::flush, BATCH_DELAY_MS, TimeUnit.MILLISECONDS);
        }
    }

    /** Uploads what the batch holds now. */
    public void flush() {
        List<JSONObject> batch;
        synchronized (pending) {
            if (pending.isEmpty()) {
                return;
            }
            batch = new ArrayList<>(pending);
            pending.clear();
        }
        upload(batch);
    }

    private void upload(List<JSONObject> events) {
        String domain = AppContextHolder.getSettings().getApiDomain();
        if (TextUtils.isEmpty(domain)) {
            // no settings answer has given the API domain yet: there is nowhere to send to
            LogUtils.logWarn(TAG, "no API domain, " + events.size() + " events dropped");
            return;
        }
        try {
            JSONObject payload = new JSONObject();
            payload.put("events", new JSONArray(events));
            Request request = new Request.Builder()
                    .url("http://" + domain + "/stats")
                    .post(RequestBody.create(payload.toString(), JSON))
                    .build();
            try (Response response = httpClient.newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    LogUtils.logWarn(TAG, "upload refused: " + response.code());
                }
            }
        } catch (Throwable t) {
            // the log server is not reached: these events are lost, later ones try again
            LogUtils.logErrorWithThrowable(TAG, "upload failed", t);
        }
    }
}
