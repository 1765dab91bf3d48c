/*
 * Runs HTTP requests on a shared thread pool and hands back either a Future or a callback result.
 * Each submit wraps a TaskCallable in a NetFutureTask that carries a Priority, so tasks waiting in
 * the pool's priority queue are taken in priority order. TaskCallable opens the connection, copies
 * the request headers, adds a fixed header, applies timeouts and writes the body for one method.
 * It then passes the connection to followRedirect, and Request.initResponse builds the Response
 * from the result. Failures either surface through the Future or go to the callback.
 */
package com.qq.e.comm.net;

import com.qq.e.comm.net.rr.Request;
import com.qq.e.comm.net.rr.Response;
import com.qq.e.comm.util.GDTLogger;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class NetworkClientImpl implements NetworkClient {
    /**
     * Packed text read by decode; every call below picks its own slice and key, so the slice
     * bounds and keys must stay paired with this table.
     */
    private static short[] ENCODED = {17233, 17271, 17249, 17270, 17193, 17221, 17251, 17249, 17258, 17264, 22473, 22474,
            22470, 22468, 22481, 22476, 22474, 22475, 19743, 19747, 19747, 19751, 19714, 19717, 19739, 19732, 19768,
            19769, 19769, 19762, 19764, 19747, 19774, 19768, 19769, 19831, 19762, 19759, 19764, 19762, 19762, 19763,
            19831, 19770, 19766, 19759, 19831, 19749, 19762, 19763, 19774, 19749, 19762, 19764, 19747, 19831, 22493,
            23539, 23511, 23495, 23511, 23495, 23537, 23499, 23512, 23495, 23448, 23698, 23732, 23715, 23724, 23720,
            23733, 23777, 23719, 23712, 23720, 23725, 23716, 23717, 23777, 23719, 23726, 23731, 23777, 23727, 23726,
            23777, 23716, 23737, 23716, 23714, 23732, 23733, 23726, 23731, 25084, 25048, 25032, 25048, 25032, 25086,
            25028, 25047, 25032, 24983};

    /**
     * Single shared client returned by getInstance; the private constructor stops callers from
     * building a second pool.
     */
    private static final NetworkClient instance = new NetworkClientImpl();
    /**
     * Unbounded priority queue shared with the pool below; 15 is only its starting capacity, and
     * its size is logged after each submit.
     */
    private PriorityBlockingQueue<Runnable> taskQueue = new PriorityBlockingQueue<Runnable>(15);
    /**
     * A ThreadPoolExecutor adds threads past its core size only when the queue refuses a task, and
     * this queue never refuses, so at most five threads run at once.
     */
    private final ExecutorService executor = new ThreadPoolExecutor(5, 10, 180, TimeUnit.SECONDS, taskQueue);

    // XOR-decodes the slice [start, end) of ENCODED with the given key
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }

    private NetworkClientImpl() {
    }

    private static boolean isSameOrigin(URL first, URL second) {
        if (first == null || second == null) {
            return false;
        }
        int firstPort = first.getPort() == -1 ? first.getDefaultPort() : first.getPort();
        int secondPort = second.getPort() == -1 ? second.getDefaultPort() : second.getPort();
        // Scheme and host compare case-insensitively, and path and query are ignored.
        return first.getProtocol().equalsIgnoreCase(second.getProtocol())
                && first.getHost().equalsIgnoreCase(second.getHost())
                && firstPort == secondPort;
    }

    /**
     * Follows up to three 301, 302 or 303 answers, opening a fresh connection for each target with
     * the old timeouts, and returns the connection that gave the first other code, already
     * connected; a null input comes back unchanged. The value held in authorization is copied only
     * to targets whose origin matches the first URL. The new connections are not given the old
     * method or body.
     */
    public static HttpURLConnection followRedirect(HttpURLConnection oldConnection) throws IOException {
        if (oldConnection == null) {
            return oldConnection;
        }
        HttpURLConnection conn = oldConnection;
        URL originUrl = oldConnection.getURL();
        int numRedirects = 0;
        int connectTimeOut = oldConnection.getConnectTimeout();
        int readTimeOut = oldConnection.getReadTimeout();
        String authorization = null;
        String key = decode(0, 10, 17156);
        try {
            // getRequestProperty throws IllegalStateException once the connection is connected;
            // the empty catch then leaves authorization null, so nothing is forwarded.
            authorization = conn.getRequestProperty(key);
        } catch (Exception e) {
        }
        int maxRedirects = 3;
        while (numRedirects < maxRedirects) {
            // connect does nothing on a connection that is already connected, such as one whose
            // body the caller has just written.
            conn.connect();
            int responseCode = conn.getResponseCode();
            if (responseCode == 302 || responseCode == 301 || responseCode == 303) {
                String location = conn.getHeaderField(decode(10, 18, 22437));
                conn.disconnect();
                URL nextUrl = new URL(conn.getURL(), location);
                conn = (HttpURLConnection) nextUrl.openConnection();
                conn.setConnectTimeout(connectTimeOut);
                conn.setReadTimeout(readTimeOut);
                // The check is against the first URL, not the previous hop, so a detour through
                // another host does not restore the header on the way back.
                if (authorization != null && isSameOrigin(originUrl, nextUrl)) {
                    conn.setRequestProperty(key, authorization);
                }
            } else {
                break;
            }
            numRedirects++;
        }
        // The loop only reaches the limit when three redirects in a row were followed; for example
        // 302, 302, 302 raises this with the last URL in the message.
        if (numRedirects == maxRedirects) {
            throw new IOException(decode(18, 56, 19799) + maxRedirects + decode(56, 57, 22525) + conn.getURL());
        }
        return conn;
    }

    public static NetworkClient getInstance() {
        return instance;
    }

    @Override
    public Future<Response> submit(Request request) {
        return submit(request, Priority.Mid);
    }

    @Override
    public Future<Response> submit(Request request, Priority priority) {
        // With no callback, the Response comes back through the Future, and a failure in the
        // request surfaces from Future.get as an ExecutionException.
        NetFutureTask<Response> nftask = new NetFutureTask<Response>(new TaskCallable(request), priority);
        executor.execute(nftask);
        // Tasks handed straight to a new thread never enter the queue, so the logged size counts
        // only waiting tasks.
        GDTLogger.d(decode(57, 67, 23458) + taskQueue.size());
        return nftask;
    }

    @Override
    public void submit(Request request, NetworkCallBack callBack) {
        submit(request, Priority.Mid, callBack);
    }

    @Override
    public void submit(Request request, Priority priority, NetworkCallBack callBack) {
        submit(request, priority, callBack, executor);
    }

    @Override
    public void submit(Request request, Priority priority, NetworkCallBack callBack, Executor userExecutor) {
        String message;
        // With a null executor nothing runs: the request is not sent and the callback is not
        // called; only a message is logged.
        if (userExecutor == null) {
            message = decode(67, 96, 23745);
        } else {
            userExecutor.execute(new NetFutureTask<Response>(new TaskCallable(request, callBack), priority));
            // The task runs on the caller's executor, but the logged size is still that of this
            // client's own queue.
            message = decode(96, 106, 25005) + taskQueue.size();
        }
        GDTLogger.d(message);
    }

    /**
     * FutureTask that the priority queue can order: the queue's head is its least element, so the
     * task with the smaller Priority.value() runs first.
     */
    private static class NetFutureTask<T> extends FutureTask<T> implements Comparable<NetFutureTask<T>> {
        private final Priority priority;

        public NetFutureTask(Callable<T> callable, Priority p) {
            super(callable);
            this.priority = p;
        }

        @Override
        public int compareTo(NetFutureTask<T> task) {
            if (task == null) {
                // Any task sorts after a null one.
                return 1;
            }
            int myPriority = this.priority.value();
            int hisPriority = task.priority.value();
            // The sign of the difference sets the order; values 1 and 3 give -2, so the first task
            // is taken earlier.
            return myPriority - hisPriority;
        }

        @Override
        public boolean equals(Object o) {
            if (o == null) {
                return false;
            }
            // The exact class must match, and two tasks with the same priority are equal whatever
            // their requests.
            if (o.getClass() != NetFutureTask.class) {
                return false;
            }
            return compareTo((NetFutureTask<T>) o) == 0;
        }

        @Override
        public int hashCode() {
            // Equal tasks share a priority, so they also share this hash.
            return this.priority.value();
        }
    }

    /**
     * Does the blocking HTTP work for one Request on a pool thread, then hands the result or the
     * error to the optional callback.
     */
    private static class TaskCallable implements Callable<Response> {
        /**
         * This class's own packed table; the slice bounds in its decode calls index this array,
         * not the outer one.
         */
        private static short[] ENCODED = {8586, 8585, 8601, 8588, 8585, 8579, 8616, 8633, 8590, 8609, 8612, 8616, 8611, 8633,
                8672, 8598, 2614, 2602, 2602, 2606, 2672, 2623, 2617, 2619, 2608, 2602, 9224, 7832, 7870, 7848, 7871,
                7904, 7820, 7850, 7848, 7843, 7865, 9812, 10201, 1543, 1853};
        final Request request;
        final NetworkCallBack callBack;

        // XOR-decodes the slice [start, end) of ENCODED with the given key
        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) (ENCODED[start + index] ^ key);
            }
            return new String(chars);
        }

        public TaskCallable(Request request) {
            this(request, null);
        }

        public TaskCallable(Request request, NetworkCallBack callBack) {
            this.request = request;
            this.callBack = callBack;
        }

        /**
         * Any URL or I/O error is thrown out to call, and the Response is whatever initResponse
         * builds from the final connection after redirects.
         */
        private Response sendRequest() throws Exception {
            String urlWithParams = request.getUrlWithParas();
            HttpURLConnection conn = (HttpURLConnection) new URL(urlWithParams).openConnection();
            Map<String, String> headers = request.getHeaders();
            // Request headers go in first, so a request header with the same name as the fixed
            // header below is replaced by it.
            for (Map.Entry<String, String> header : headers.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }

            // The value is two constant pieces around one system property; if that property is
            // unset, string concatenation puts the text null in its place.
            String uaValue = decode(0, 16, 8653) + System.getProperty(decode(16, 26, 2654)) + decode(26, 27, 9301);
            conn.setRequestProperty(decode(27, 37, 7885), uaValue);

            // A timeout of zero or less falls back to 30000 ms, so a request timeout of 0 becomes
            // 30 seconds rather than an unlimited wait.
            if (request.getConnectionTimeOut() > 0) {
                conn.setConnectTimeout(request.getConnectionTimeOut());
            } else {
                conn.setConnectTimeout(30000);
            }
            if (request.getSocketTimeOut() > 0) {
                conn.setReadTimeout(request.getSocketTimeOut());
            } else {
                conn.setReadTimeout(30000);
            }

            // the method with ordinal 1 sends the post data as the request body
            if (request.getMethod().ordinal() == 1) {
                conn.setDoOutput(true);
                // A chunk length of 0 lets HttpURLConnection choose its default chunk size, so the
                // body is streamed without a Content-Length.
                conn.setChunkedStreamingMode(0);
                byte[] data = request.getPostData();
                // With no data the output stream is never opened, and the connection is made later
                // by connect inside followRedirect.
                if (data != null && data.length > 0) {
                    OutputStream out = new BufferedOutputStream(conn.getOutputStream());
                    try {
                        out.write(data);
                        out.flush();
                    } finally {
                        // Closing in finally releases the stream even when write fails, while the
                        // exception still propagates.
                        out.close();
                    }
                }
            }

            // After a redirect this is a different connection from the one built above.
            conn = NetworkClientImpl.followRedirect(conn);
            return request.initResponse(conn);
        }

        @Override
        public Response call() throws Exception {
            Exception exception = null;
            Response response = null;
            try {
                response = sendRequest();
            } catch (Exception e) {
                exception = e;
            }

            if (exception == null) {
                if (callBack != null) {
                    callBack.onResponse(request, response);
                }
                if (request.isAutoClose()) {
                    response.close();
                }
            } else {
                if (callBack == null) {
                    throw exception;
                }
                GDTLogger.w(decode(37, 41, 22789), exception);
                callBack.onException(exception);
                if (response != null) {
                    response.close();
                }
            }
            return response;
        }
    }

}
