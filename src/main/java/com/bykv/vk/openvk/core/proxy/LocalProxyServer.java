/*
 * Runs one local TCP proxy. A dedicated thread binds a server socket on a free port and checks
 * that it answers by pinging itself. It then accepts connections and hands each one to the shared
 * TaskExecutor, wrapped in a ProxyTask built from the current CacheStore. The state counter goes
 * from 0 to 1 (accepting) to 2 (shut down), and the failure paths end in shutdown, which closes
 * the socket and pauses tracked tasks. Tasks enter and leave per-type sets through the listener,
 * and hasConnection scans those sets by path.
 */
package com.bykv.vk.openvk.core.proxy;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.SparseArray;

import com.bykv.vk.cache.thread.NamedTask;
import com.bykv.vk.cache.thread.ResultTask;
import com.bykv.vk.cache.thread.TaskExecutor;
import com.bykv.vk.cache.utils.LogUtils;
import com.bykv.vk.openvk.core.proxy.cache.CacheDir;
import com.bykv.vk.openvk.core.proxy.cache.CacheRegistry;
import com.bykv.vk.openvk.core.proxy.store.CacheStore;
import com.bykv.vk.openvk.core.proxy.util.IoUtils;
import com.bykv.vk.cache.utils.DigestUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class LocalProxyServer {


    /**
     * Server lifecycle: 0 before accepting, 1 while the accept loop runs, 2 after shutdown; every
     * change goes through compareAndSet so each step is taken by one thread, and nothing moves the
     * state out of 2.
     */
    private final AtomicInteger state = new AtomicInteger(0);

    /**
     * Локальный порт прокси-сервера
     */
    private volatile int localPort;

    /**
     * Серверный сокет локального прокси-сервера
     */
    private volatile ServerSocket serverSocket;

    /**
     * Конфигурация кэша, которая описывает директорию кэширования
     */
    private volatile CacheRegistry config;

    /**
     * Текущий кэш A
     */
    private volatile CacheDir cacheDir;

    /**
     * Текущий кэш B
     */
    private volatile CacheStore cache;

    private volatile CacheInfo videoCache;

    private volatile CacheInfo preloadCache;

    /**
     * Активные задачи {@link ProxyTask} по типам; при остановке сервера они приостанавливаются
     */
    private final SparseArray<Set<ProxyTask>> connections = new SparseArray<>(2);

    /**
     * Слушатель события при обработке соединения
     */
    private final ProxyTask.Listener connectionListener = new ProxyTask.Listener() {
        private static short[] stringTable = {};

        // Builds a string of end minus start chars, each being the table entry at start plus i
        // XOR-ed with key and cast to char; end must not be below start and must stay within the
        // table.
        private static String decode(int start, int end, int key) {
            final int length = end - start;
            char[] buffer = new char[length];
            for (int i = 0; i < length; i++) {
                buffer[i] = (char) (stringTable[start + i] ^ key);
            }
            return new String(buffer);
        }

        // Adds the task to the set for its type under the connections lock; a type with no
        // registered set leaves the task untracked, so shutdown will not pause it and
        // hasConnection will not see it.
        @Override
        public void onStart(ProxyTask task) {
            synchronized (connections) {
                Set<ProxyTask> tasks = connections.get(task.getType());
                if (tasks != null) {
                    tasks.add(task);
                }
            }
        }

        @Override
        public void onFinish(ProxyTask task) {
            if (ProxyCacheManager.DEBUG) Log.d(decode(25, 46, 5921), decode(0, 25, 6059) + task);
            // Removal looks up the same type as onStart, so a task has to report the same type in
            // both callbacks; removing a task that is not in the set does nothing.
            int scope = task.getType();
            synchronized (connections) {
                Set<ProxyTask> tasks = connections.get(scope);
                if (tasks != null) {
                    tasks.remove(task);
                }
            }
        }
    };

    /**
     * Цикл сервера: открывает сокет, проверяет его и принимает соединения
     */
    private final Runnable serverLoop = new Runnable() {
        private static short[] stringTable = {};

        private static String decode(int start, int end, int key) {
            final int length = end - start;
            char[] buffer = new char[length];
            for (int i = 0; i < length; i++) {
                buffer[i] = (char) (stringTable[start + i] ^ key);
            }
            return new String(buffer);
        }

        @Override
        public void run() {
            // Counts accept failures over the whole life of the loop and is never reset, so the
            // fourth failure ends the loop even if many connections succeeded in between.
            int exceptionCount = 0;

            try {
                // Port 0 lets the system pick any free port, and 50 is the backlog of pending
                // connections; the bind address is Base64-decoded from a table string. If binding
                // fails, shutdown moves the state from 0 to 2, so buildProxyUrl keeps falling back
                // to the original address.
                serverSocket =
                        new ServerSocket(0, 50, InetAddress.getByName(new String(Base64.decode(decode(0, 12, -24493).getBytes(), 0))));
            } catch (IOException ex) {
                if (ProxyCacheManager.DEBUG) Log.e(decode(12, 33, -20458), decode(137, 165, -25384) + Log.getStackTraceString(ex));
                logError(decode(165, 190, -22357), Log.getStackTraceString(ex));
                shutdown();
                return;
            }

            // getLocalPort reports -1 only for an unbound socket, so this guard stops before an
            // unusable port is published.
            localPort = serverSocket.getLocalPort();
            if (localPort == -1) {
                logError(decode(33, 49, -16607), "");
                shutdown();
                return;
            }

            ProxyAddress.update(new String(Base64.decode(decode(0, 12, -24493).getBytes(), 0)), localPort);

            // verifyServer already calls shutdown on failure, so only the return is needed here.
            if (!verifyServer()) return;

            // Only the 0 to 1 transition starts accepting; if shutdown has already set 2, the loop
            // is skipped.
            if (!state.compareAndSet(0, 1)) return;
            if (ProxyCacheManager.DEBUG) Log.i(decode(12, 33, -20458), decode(49, 68, -16879));

            try {
                // After shutdown sets 2 and closes the socket, the pending accept throws, the
                // failure is counted, and continue brings control back to this check, which ends
                // the loop.
                while (state.get() == 1) {
                    final Socket socket;
                    try {
                        socket = serverSocket.accept();
                    } catch (IOException ioEx) {
                        ioEx.printStackTrace();
                        logError(decode(77, 89, -26397), Log.getStackTraceString(ioEx));
                        exceptionCount++;
                        if (exceptionCount > 3) break; // после более чем трёх ошибок цикл прерывается
                        else continue;
                    }

                    // The volatile field is read once so the null check and the builder below use
                    // the same reference even if setCache runs concurrently; connections accepted
                    // before a CacheStore is set are closed unanswered.
                    CacheStore callback = cache;

                    // Без кэша соединение закрывается
                    if (callback == null) {
                        IoUtils.closeQuietly(socket);
                        continue;
                    }

                    // Each connection runs as its own task on the TaskExecutor, so this thread
                    // goes straight back to accept; the listener passed here is how the task
                    // reaches onStart and onFinish above.
                    final ProxyTask task = new ProxyTask.Builder().config(callback).socket(socket).listener(connectionListener).build();
                    NamedTask namedTask = new NamedTask(decode(68, 77, -24848), 10) {
                        @Override
                        public void run() {
                            task.run();
                        }
                    };

                    TaskExecutor.getInstance().execute(namedTask);
                }
            } catch (Throwable th) {
                Log.e(decode(12, 33, -20458), decode(89, 112, -20874) + Log.getStackTraceString(th));
                logError(decode(112, 117, -16397), Log.getStackTraceString(th));
            }

            if (ProxyCacheManager.DEBUG) Log.i(decode(12, 33, -20458), decode(117, 137, -26164));
            // Reached after a break, a state change or an error; shutdown's compareAndSet makes a
            // repeated call do nothing.
            shutdown();
        }
    };

    private static volatile LocalProxyServer instance;

    private final AtomicBoolean started = new AtomicBoolean();

    /**
     * Singleton for getting the server instance
     */
    public static LocalProxyServer getInstance() {
        // Double-checked locking: the unsynchronized read keeps later calls lock-free, and the
        // volatile field makes the fully constructed instance visible to other threads.
        if (instance == null) {
            synchronized (LocalProxyServer.class) {
                if (instance == null) {
                    instance = new LocalProxyServer();
                }
            }
        }
        return instance;
    }

    /**
     * Registers the task sets for both connection types
     */
    private LocalProxyServer() {
        // Only types 0 and 1 get a task set; onStart, onFinish, hasConnection and closeConnections
        // all skip a type without one.
        connections.put(0, new HashSet<>());
        connections.put(1, new HashSet<>());
    }

    private static void logError(String address, String content){
    }

    /**
     * Завершает работу прокси-сервера, закрывая серверный сокет и приостанавливая работающие задачи
     */
    private void shutdown() {
        // Either transition to 2 succeeds for just one caller, so the socket is closed and tasks
        // paused at most once.
        if (state.compareAndSet(1, 2) || state.compareAndSet(0, 2)) {
            IoUtils.closeQuietly(serverSocket);
            closeConnections();
        }
    }

    /**
     * Приостанавливает все активные задачи сервера
     */
    private void closeConnections() {
        // Tasks are copied out and the sets cleared under the lock, then paused outside it, so
        // pause never runs while the lock is held and other threads can still add or remove tasks
        // meanwhile.
        List<ProxyTask> list = new ArrayList<>();
        synchronized (connections) {
            int size = connections.size();
            for (int i = 0; i < size; i++) {
                Set<ProxyTask> tasks = connections.get(connections.keyAt(i));
                if (tasks != null) {
                    list.addAll(tasks);
                    tasks.clear();
                }
            }
        }
        for(ProxyTask task : list){
            task.pause();
        }
    }

    /**
     * Проверяет сервер: пинг выполняется в фоновой задаче, ответ даёт {@link #handshake()}
     */
    private boolean verifyServer() {
        // The ping must run on another thread because handshake blocks in accept on this one until
        // a client connects; submitting it first gives handshake a connection to take. The ping
        // targets localPort, which must already be set.
        String label = decode(0, 10, 6150);
        PingTask pingTask = new PingTask(decode(10, 22, 2448), localPort);
        final ResultTask<Boolean> task = new ResultTask<Boolean>(pingTask, 5, 1);
        NamedTask namedTask = new NamedTask(decode(22, 30, 1992)) {
            private static short[] stringTable = {};

            private static String decode(int start, int end, int key) {
                final int length = end - start;
                char[] buffer = new char[length];
                for (int i = 0; i < length; i++) {
                    buffer[i] = (char) (stringTable[start + i] ^ key);
                }
                return new String(buffer);
            }

            @Override
            public void run() {
                LogUtils.logDebug(decode(0, 10, -20399), decode(10, 26, -26028));
                task.run();
            }
        };

        TaskExecutor.submit(namedTask);

        // handshake takes whichever connection arrives first and answers only the expected
        // request; without that answer the ping reads no matching line and reports false.
        handshake();
        try {
            // Waits for the ping result; false, or any exception from the wait, shuts the server
            // down and returns false.
            boolean alive = task.get();
            String tag = decode(30, 51, 697);
            if (!alive) {
                Log.e(tag, decode(51, 61, 5549));
                logError(label, "");
                shutdown();
                return false;
            }
            if (ProxyCacheManager.DEBUG) Log.i(tag, decode(61, 69, 1154));
            return true;
        } catch (Throwable ex) {
            ex.printStackTrace();
            logError(label, Log.getStackTraceString(ex));
            shutdown();
            return false;
        }
    }

    /**
     * Принимает одно соединение и отвечает на пинг
     */
    private void handshake() {
        Socket socket = null;
        try {
            // accept has no timeout here, so the thread waits until a client connects; the 2000 ms
            // timeout set next applies only to reading the request line.
            socket = serverSocket.accept();
            socket.setSoTimeout(2000);

            BufferedReader reader =
                    new BufferedReader(new InputStreamReader(socket.getInputStream()));

            String request = reader.readLine();
            // Nothing is written for any other line, including null at end of stream, and the
            // finally closes the socket either way.
            if (decode(69, 73, 2706).equals(request)) {
                socket.getOutputStream().write(decode(73, 76, 9257).getBytes(IoUtils.CHARSET));
                socket.getOutputStream().flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
            logError(decode(76, 86, 3628), Log.getStackTraceString(e));
        } finally {
            IoUtils.closeQuietly(socket);
        }
    }

    /**
     * Builds a proxy link for the given address; on failure returns the first original address.
     */
    public String buildProxyUrl(boolean local, boolean canEncode, String videoAddress, String... preloadAddresses) {
        // The checks run in order: no fallback addresses gives null; an empty videoAddress, a
        // missing CacheStore, a missing cache for the chosen mode, a state other than 1, or a
        // failed list or token each give preloadAddresses[0]. A link to this server is built only
        // after every check passes.
        if (preloadAddresses == null || preloadAddresses.length == 0) {
            logError(decode(86, 89, 461), decode(256, 268, 8703));
            return null;
        }

        if (TextUtils.isEmpty(videoAddress)) {
            logError(decode(89, 92, 4035), decode(92, 104, 8903));
            return preloadAddresses[0];
        }

        CacheStore callback = cache;
        if (callback == null) {
            logError(decode(104, 106, 7806), decode(106, 126, 6504));
            return preloadAddresses[0];
        }

        if ((local ? cacheDir : config) == null) {
            logError(decode(126, 131, 9194), decode(131, 144, 8487));
            return preloadAddresses[0];
        }

        int state = this.state.get();
        if (state != 1) {
            logError(decode(172, 177, 9359), decode(144, 172, 8250) + state);
            return preloadAddresses[0];
        }

        List<String> list = IoUtils.toList(preloadAddresses);
        if (list == null) {
            logError(decode(86, 89, 461), decode(177, 206, 6611));
            return preloadAddresses[0];
        }

        // When canEncode is true, videoAddress itself goes in the second position, otherwise its
        // DigestUtils digest; the fallback list is passed along too.
        String token = IdBuilder.build(videoAddress, canEncode ? videoAddress : DigestUtils.digestString(videoAddress), list);
        if (token == null) {
            logError(decode(86, 89, 461), decode(206, 229, 1262));
            return preloadAddresses[0];
        }

        // The link is a fixed prefix, the Base64-decoded host, a colon, localPort, a path that in
        // local mode holds an extra segment with 1, and the token; replaceFirst then treats a
        // table string as a regular expression and removes its first match.
        StringBuilder builder = new StringBuilder();
        String colon = decode(229, 230, 3776);
        String host = decode(230, 242, 1671);
        builder.append(decode(242, 250, 7909));
        builder.append(new String(Base64.decode(host.getBytes(), 0)));
        builder.append(colon);
        builder.append(localPort);
        if (local) {
            builder.append(decode(250, 253, 2013));
            builder.append(1);
            builder.append(decode(253, 254, 3384));
        } else {
            builder.append(decode(254, 255, 4232));
        }
        builder.append(token);
        return builder
                .toString()
                .replaceFirst(decode(255, 256, 5110), "");
    }

    /**
     * Setting the proxy configuration
     */
    void setCache(CacheRegistry config) {
        this.config = config;
    }

    /**
     * Setting the cache
     */
    void setCache(CacheStore cache) {
        this.cache = cache;
    }

    /**
     * Checks if there is an active connection with the given path
     */
    boolean hasConnection(int type, String path) {
        // A null path never matches; otherwise the set for type is scanned under the lock and the
        // first task with an equal path gives true, while a type with no set gives false.
        if (path == null) {
            return false;
        }
        synchronized (connections) {
            Set<ProxyTask> taskSet = connections.get(type);
            if (taskSet != null) {
                for (ProxyTask task : taskSet) {
                    if (task != null && path.equals(task.path)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    CacheInfo getVideoCache() {
        return videoCache;
    }

    CacheInfo getPreloadCache() {
        return preloadCache;
    }

    /**
     * Запускает поток сервера только один раз
     */
    public void start() {
        // compareAndSet lets only the first call create the server thread; later calls do nothing,
        // even after shutdown, so this instance cannot be restarted.
        if (started.compareAndSet(false, true)) {
            Thread requestThread = new Thread(serverLoop);
            requestThread.setName(decode(268, 297, 1728));
            requestThread.start();
        }
    }

    /**
     * Self-check client: connects to host and port, sends a fixed request, and reports true only
     * if the first line read back equals the expected reply.
     */
    private static final class PingTask implements Callable<Boolean> {

        private static short[] stringTable = {};

        private final String host;

        private final int port;

        private static String decode(int start, int end, int key) {
            final int length = end - start;
            char[] buffer = new char[length];
            for (int i = 0; i < length; i++) {
                buffer[i] = (char) (stringTable[start + i] ^ key);
            }
            return new String(buffer);
        }

        PingTask(String host, int port) {
            this.host = host;
            this.port = port;
        }

        public Boolean ping() {
            Socket socket = null;
            try {
                socket = new Socket(host, port);
                // This timeout bounds readLine only, not the connect done by the Socket
                // constructor.
                socket.setSoTimeout(2000);

                OutputStream outputStream = socket.getOutputStream();
                outputStream.write(decode(0, 5, 8736).getBytes(IoUtils.CHARSET));
                outputStream.flush();

                BufferedReader reader =
                        new BufferedReader(new InputStreamReader(socket.getInputStream()));

                String line = reader.readLine();

                return decode(5, 7, 6370).equals(line);
            } catch (Throwable th) {
                th.printStackTrace();
                logError(decode(7, 17, 5706), Log.getStackTraceString(th));
                return Boolean.FALSE;
            } finally {
                IoUtils.closeQuietly(socket);
            }
        }

        @Override
        public Boolean call() throws Exception {
            return ping();
        }
    }

    private static short[] stringTable = {};

    /**
     * Расшифровывает строку из таблицы строк.
     */
    private static String decode(int start, int end, int key) {
        final int length = end - start;
        char[] buffer = new char[length];
        for (int i = 0; i < length; i++) {
            buffer[i] = (char) (stringTable[start + i] ^ key);
        }
        return new String(buffer);
    }
}
