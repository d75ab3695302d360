/*
 * Stand-in for the copy machine's DFE TCP service (the "Eisai" DFE), which the app reaches through
 * tcp/TCPProcess at 192.168.137.1:50024. It is written from the app's own callers
 * (dfe/core/EisaiDFEService, EisaiPrintService, EisaiPreScanService, EisaiScanService) and only
 * ever listens on the loopback address. Point the app at it with
 * -Dmcopy.tcp.host=127.0.0.1 -Dmcopy.tcp.port=<getPort()> (read once, when TCPProcess loads).
 */
package com.elsadex.fb.mcopy.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/**
 * A small working DFE machine on loopback.
 *
 * <p>Wire format (every message, both ways): a 4-byte big-endian length, then that many bytes of
 * common-header JSON {@code {"messageType","signature","guid","dataLength"}}, then
 * {@code dataLength} bytes of data. Requests it answers:</p>
 * <ul>
 *   <li>1000 connection (ConnectionRequest JSON) → 1001 {@code {"ifVersion":"1.0"}}</li>
 *   <li>2100 plain paper / 2200 postcard / 2300 photo print parameters
 *       ({@code {"fileNum":n,"presets":{..}}}) → 2101 / 2201 / 2301; this opens a print job</li>
 *   <li>3100 print file: data = 4-byte JSON length, PrintFileSendRequest JSON, 4-byte file size,
 *       file bytes → 3101; the file is added to the open job</li>
 *   <li>4400 scan parameters {@code {"scanType":"Trial"|"Normal"}} → 4401
 *       {@code {"fileNum":n,"fileAttributes":[{"fileName","fileSize"}..]}} listing the scan
 *       folder, or 9999 reason 9 (not ready) while no folder is there</li>
 *   <li>5400 {@code {"requestFileIndex":i}} → 5401 whose data is 4-byte JSON length, JSON
 *       {@code {"requestFileIndex","fileName","fileSize"}}, 4-byte file size, file bytes; index 0
 *       (the app's "not enough free space" notice) or any unknown index → 9999 reason 2</li>
 *   <li>6400 {@code {"savedFileNum":i,"saveResult":"Success"|"Error"}} → 6401</li>
 *   <li>9900 cancel (any connection, usually a second one) → 9901; open jobs are cancelled</li>
 * </ul>
 * <p>A connection that starts with 5400 or 6400 (no 1000) takes over the last scan: the app
 * connects again that way after losing its connection during a scan ("reconnect").</p>
 * <p>Errors are 9999 with data {@code {"reason":r}}: 1 bad format, 2 bad parameter, 5 message type
 * not expected here (e.g. 3100 before any print parameters, anything but 9900 before 1000 aside
 * from a resumed scan),
 * 8 job error (a scan file vanished), 9 not ready, 10 internal failure. After a 9999 other than
 * reason 9 the machine closes that connection (the app then reads to end of stream on some
 * paths); with reason 9 it stays open because the app asks again on the same connection.
 * Replies with nothing to say (2x01, 3101, 6401, 9901) carry no data.</p>
 *
 * <p>The print jobs and save notices received are kept in memory ({@link #lastJob()},
 * {@link #savedNotices()}).</p>
 *
 * <p>Tests can make the machine slow ({@link #holdAnswers}/{@link #release}: the app waits for a
 * kept-back answer, as while a user acts) or failing ({@link #failAt}, {@link #notReady}).</p>
 */
public final class TcpMachine implements Closeable {

    public static final int CONNECT = 1000;
    public static final int PLAIN_PARAMS = 2100;
    public static final int POSTCARD_PARAMS = 2200;
    public static final int PHOTO_PARAMS = 2300;
    /** For {@link #failAt}: matches any of 2100, 2200 and 2300. */
    public static final int ANY_PRINT_PARAMS = 2000;
    public static final int PRINT_FILE = 3100;
    public static final int SCAN_PARAMS = 4400;
    public static final int SCAN_FILE = 5400;
    public static final int SCAN_SAVED = 6400;
    public static final int CANCEL = 9900;
    public static final int ERROR = 9999;

    public static final int REASON_FORMAT = 1;
    public static final int REASON_PARAM = 2;
    public static final int REASON_MESSAGE_TYPE = 5;
    public static final int REASON_JOB = 8;
    public static final int REASON_NOT_READY = 9;
    public static final int REASON_UNKNOWN = 10;
    /** For {@link #failAt}: close the connection instead of answering. */
    public static final int DROP = -1;

    private static final int MAX_HEADER_LENGTH = 64 * 1024;
    private static final String SIGNATURE = "TcpMachine";

    /** State of a print job. */
    public enum JobState { RECEIVING, COMPLETE, CANCELLED, FAILED, ABORTED }

    /** One file received by 3100. */
    public static final class ReceivedFile {
        public final int order;          // 1-based order of arrival within the job
        public final String name;        // file name from the request JSON ("" if none)
        private final byte[] data;

        ReceivedFile(int order, String name, byte[] data) {
            this.order = order;
            this.name = name;
            this.data = data;
        }

        public byte[] data() {
            return data.clone();
        }

        @Override
        public String toString() {
            return order + ":" + name + "(" + data.length + " bytes)";
        }
    }

    /** One print job, opened by 2100/2200/2300. */
    public final class PrintJob {
        public final int number;      // 1-based, over the machine's life (reset() restarts it)
        public final String kind;     // "plain", "postcard" or "photo"
        public final int declaredFileNum;
        private final byte[] params;
        private final List<ReceivedFile> files = new ArrayList<>();
        private JobState state = JobState.RECEIVING;

        PrintJob(int number, int messageType, int declaredFileNum, byte[] params) {
            this.number = number;
            this.kind = kindOf(messageType);
            this.declaredFileNum = declaredFileNum;
            this.params = params;
        }

        public String paramsJson() {
            return new String(params, StandardCharsets.UTF_8);
        }

        public List<ReceivedFile> files() {
            synchronized (TcpMachine.this) {
                return new ArrayList<>(files);
            }
        }

        public JobState state() {
            synchronized (TcpMachine.this) {
                return state;
            }
        }

        @Override
        public String toString() {
            return "job " + number + " " + kind + " " + state() + " files=" + files();
        }
    }

    /** One 6400 save notice. */
    public static final class SavedNotice {
        public final String scanType;
        public final int index;
        public final String fileName;
        public final String result;

        SavedNotice(String scanType, int index, String fileName, String result) {
            this.scanType = scanType;
            this.index = index;
            this.fileName = fileName;
            this.result = result;
        }

        @Override
        public String toString() {
            return scanType + " #" + index + " " + fileName + " " + result;
        }
    }

    private static final class Rule {
        final int type;
        int skip;
        int times;
        final int reason;

        Rule(int type, int skip, int times, int reason) {
            this.type = type;
            this.skip = skip;
            this.times = times;
            this.reason = reason;
        }

        boolean matches(int requestType) {
            return type == requestType
                    || (type == ANY_PRINT_PARAMS && kindOf(requestType) != null);
        }
    }

    private static final class ScanFile {
        final String name;
        final Path path;
        final int size;

        ScanFile(String name, Path path, int size) {
            this.name = name;
            this.path = path;
            this.size = size;
        }
    }

    /** Per-connection state. */
    private final class Conn {
        final int id;
        final Socket socket;
        boolean connected;        // 1000 seen
        PrintJob job;             // open print job
        String scanType;          // open scan session
        List<ScanFile> scanFiles; // files listed by the last 4401

        Conn(int id, Socket socket) {
            this.id = id;
            this.socket = socket;
        }
    }

    private static final class Reply {
        final int type;
        final byte[] data;
        final boolean close;

        Reply(int type, byte[] data, boolean close) {
            this.type = type;
            this.data = data;
            this.close = close;
        }
    }

    private final ServerSocket server;
    private final Thread acceptor;
    private final List<Conn> conns = new ArrayList<>();
    private final List<PrintJob> jobs = new ArrayList<>();
    private final List<SavedNotice> saved = new ArrayList<>();
    private final Map<Integer, Integer> counts = new HashMap<>();
    private final List<Rule> rules = new ArrayList<>();
    private final List<Integer> held = new ArrayList<>();
    private String lastScanType;          // the last 4401's scan, resumable on a new connection
    private List<ScanFile> lastScanFiles;
    private Path scanFolder;
    private int nextConnId = 1;
    private volatile boolean closed;

    /** Starts listening on 127.0.0.1 (loopback) at {@code port}; 0 picks a free port. */
    public TcpMachine(int port) throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        acceptor = new Thread(this::acceptLoop, "TcpMachine-accept-" + server.getLocalPort());
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Same as {@code new TcpMachine(port)}. */
    public static TcpMachine start(int port) throws IOException {
        return new TcpMachine(port);
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public String getHost() {
        return server.getInetAddress().getHostAddress();
    }

    /** Sets the JVM properties TCPProcess reads (they take effect only before it loads). */
    public TcpMachine exportSystemProperties() {
        System.setProperty("mcopy.tcp.host", getHost());
        System.setProperty("mcopy.tcp.port", Integer.toString(getPort()));
        return this;
    }

    // ---------------------------------------------------------------- configuration

    /** The files a scan serves: the regular files directly in this folder, sorted by name. */
    public synchronized TcpMachine setScanFolder(Path folder) {
        scanFolder = folder;
        return this;
    }

    /**
     * Answers the {@code nth} request of {@code messageType} from now on (1 = the next one) with
     * 9999 {@code reason}; {@link #DROP} closes the connection without an answer instead.
     */
    public synchronized TcpMachine failAt(int messageType, int nth, int reason) {
        if (nth < 1) {
            throw new IllegalArgumentException("nth starts at 1");
        }
        rules.add(new Rule(messageType, nth - 1, 1, reason));
        return this;
    }

    /** Answers the next {@code times} requests of {@code messageType} with 9999 {@code reason}. */
    public synchronized TcpMachine failTimes(int messageType, int times, int reason) {
        rules.add(new Rule(messageType, 0, times, reason));
        return this;
    }

    /** The next {@code times} scan-parameter requests (4400) get "not ready" (9999 reason 9). */
    public TcpMachine notReady(int times) {
        return failTimes(SCAN_PARAMS, times, REASON_NOT_READY);
    }

    /**
     * Keeps back the answers to requests of {@code messageType} until {@link #release()}: the app
     * sits waiting for them (e.g. to let a user act while the machine is still busy connecting).
     */
    public synchronized TcpMachine holdAnswers(int messageType) {
        held.add(messageType);
        return this;
    }

    /** Sends the answers kept back by {@link #holdAnswers} and stops holding. */
    public synchronized TcpMachine release() {
        held.clear();
        notifyAll();
        return this;
    }

    /** As {@link #release()}, for one message type only. */
    public synchronized TcpMachine release(int messageType) {
        held.removeIf(type -> type == messageType);
        notifyAll();
        return this;
    }

    /** Forgets everything received and all failure rules; folders and connections stay. */
    public synchronized TcpMachine reset() {
        rules.clear();
        held.clear();
        jobs.clear();
        saved.clear();
        counts.clear();
        lastScanType = null;
        lastScanFiles = null;
        for (Conn c : conns) {
            c.job = null;
            c.scanType = null;
            c.scanFiles = null;
        }
        notifyAll();
        return this;
    }

    // ---------------------------------------------------------------- observation

    /** The last print job, or null. */
    public synchronized PrintJob lastJob() {
        return jobs.isEmpty() ? null : jobs.get(jobs.size() - 1);
    }

    public synchronized List<SavedNotice> savedNotices() {
        return new ArrayList<>(saved);
    }

    /** How many requests of this message type arrived (complete frames only). */
    public synchronized int count(int messageType) {
        return counts.getOrDefault(messageType, 0);
    }

    public int cancelCount() {
        return count(CANCEL);
    }

    public boolean cancelReceived() {
        return cancelCount() > 0;
    }

    // ---------------------------------------------------------------- server

    private void acceptLoop() {
        while (!closed) {
            Socket s;
            try {
                s = server.accept();
            } catch (IOException e) {
                if (closed) {
                    return;
                }
                continue;
            }
            Conn c;
            synchronized (this) {
                if (closed) {
                    closeQuietly(s);
                    return;
                }
                c = new Conn(nextConnId++, s);
                conns.add(c);
            }
            Thread t = new Thread(() -> serve(c), "TcpMachine-conn-" + c.id);
            t.setDaemon(true);
            t.start();
        }
    }

    private void serve(Conn c) {
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(c.socket.getInputStream()));
            OutputStream out = c.socket.getOutputStream();
            while (!closed) {
                int headerLength;
                try {
                    headerLength = in.readInt();
                } catch (EOFException e) {
                    return;
                }
                if (headerLength <= 0 || headerLength > MAX_HEADER_LENGTH) {
                    answer(out, null, error(REASON_FORMAT, true));
                    return;
                }
                byte[] headerBytes = in.readNBytes(headerLength);
                if (headerBytes.length < headerLength) {
                    return;
                }
                JsonObject header = parseObject(headerBytes);
                Integer type = header == null ? null : intField(header, "messageType");
                Integer dataLength = header == null ? null : intField(header, "dataLength");
                String guid = header == null ? null : stringField(header, "guid");
                if (type == null || dataLength == null || dataLength < 0) {
                    answer(out, guid, error(REASON_FORMAT, true));
                    return;
                }
                byte[] data = in.readNBytes(dataLength);
                if (data.length < dataLength) {
                    return; // connection closed mid-message (e.g. the app cancelled a file)
                }
                synchronized (this) {
                    counts.merge(type, 1, Integer::sum);
                    notifyAll();
                }
                Reply reply;
                try {
                    reply = handle(c, type, data);
                } catch (RuntimeException | IOException e) {
                    reply = error(REASON_UNKNOWN, true);
                }
                synchronized (this) {
                    while (held.contains(type) && !closed) {
                        wait();
                    }
                }
                answer(out, guid, reply);
                if (reply.close) {
                    return;
                }
            }
        } catch (IOException e) {
            // the connection ends
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            synchronized (this) {
                if (c.job != null && c.job.state == JobState.RECEIVING) {
                    c.job.state = JobState.ABORTED;
                }
                c.job = null;
                conns.remove(c);
            }
            closeQuietly(c.socket);
        }
    }

    private Reply handle(Conn c, int type, byte[] data) throws IOException {
        Integer injected = takeRule(type);
        if (injected != null) {
            synchronized (this) {
                if (type == PRINT_FILE && c.job != null && c.job.state == JobState.RECEIVING) {
                    c.job.state = JobState.FAILED;
                }
            }
            if (injected == DROP) {
                return new Reply(0, null, true);
            }
            return error(injected, injected != REASON_NOT_READY);
        }

        if (type == CANCEL) {
            return cancel();
        }
        if (type == CONNECT) {
            return connect(c, data);
        }
        if (!c.connected && !resumesScan(c, type)) {
            return error(REASON_MESSAGE_TYPE, true);
        }
        if (kindOf(type) != null) {
            return printParams(c, type, data);
        }
        switch (type) {
            case PRINT_FILE:
                return printFile(c, data);
            case SCAN_PARAMS:
                return scanParams(c, data);
            case SCAN_FILE:
                return scanFile(c, data);
            case SCAN_SAVED:
                return scanSaved(c, data);
            default:
                return error(REASON_MESSAGE_TYPE, true);
        }
    }

    /**
     * After losing its connection during a scan the app connects again and goes on with 5400/6400
     * without a new 1000: the new connection takes over the last scan.
     */
    private synchronized boolean resumesScan(Conn c, int type) {
        if ((type != SCAN_FILE && type != SCAN_SAVED) || lastScanFiles == null) {
            return false;
        }
        if (c.scanFiles == null) {
            c.scanType = lastScanType;
            c.scanFiles = lastScanFiles;
        }
        return true;
    }

    private Reply cancel() {
        synchronized (this) {
            for (Conn other : conns) {
                if (other.job != null && other.job.state == JobState.RECEIVING) {
                    other.job.state = JobState.CANCELLED;
                }
                other.job = null;
                other.scanType = null;
                other.scanFiles = null;
            }
            lastScanType = null;
            lastScanFiles = null;
        }
        return ok(CANCEL + 1, null);
    }

    private Reply connect(Conn c, byte[] data) {
        if (parseObject(data) == null) {
            return error(REASON_FORMAT, true);
        }
        synchronized (this) {
            c.connected = true;
            c.job = null;
            c.scanType = null;
            c.scanFiles = null;
        }
        JsonObject response = new JsonObject();
        response.addProperty("ifVersion", "1.0");
        return ok(CONNECT + 1, json(response));
    }

    private Reply printParams(Conn c, int type, byte[] data) {
        JsonObject request = parseObject(data);
        if (request == null) {
            return error(REASON_FORMAT, true);
        }
        Integer fileNum = intField(request, "fileNum");
        JsonElement presets = request.get("presets");
        if (fileNum == null || fileNum < 0
                || (presets != null && !presets.isJsonNull() && !presets.isJsonObject())) {
            return error(REASON_PARAM, true);
        }
        PrintJob job;
        synchronized (this) {
            if (c.job != null && c.job.state == JobState.RECEIVING) {
                c.job.state = JobState.ABORTED; // a new job replaces one left unfinished
            }
            job = new PrintJob(jobs.size() + 1, type, fileNum, data.clone());
            if (fileNum == 0) {
                job.state = JobState.COMPLETE;
            }
            jobs.add(job);
            c.job = job;
        }
        return ok(type + 1, null);
    }

    private Reply printFile(Conn c, byte[] data) {
        PrintJob job;
        synchronized (this) {
            job = c.job;
        }
        if (job == null) {
            return error(REASON_MESSAGE_TYPE, true);
        }
        // 4-byte JSON length, JSON, 4-byte file size, file bytes: all of it must be exactly the data
        ByteBuffer buffer = ByteBuffer.wrap(data);
        if (buffer.remaining() < 4) {
            return error(REASON_FORMAT, true);
        }
        int jsonLength = buffer.getInt();
        if (jsonLength < 0 || jsonLength > buffer.remaining() - 4) {
            return error(REASON_FORMAT, true);
        }
        byte[] jsonBytes = new byte[jsonLength];
        buffer.get(jsonBytes);
        int fileSize = buffer.getInt();
        if (fileSize < 0 || fileSize != buffer.remaining()) {
            return error(REASON_FORMAT, true);
        }
        JsonObject request = parseObject(jsonBytes);
        if (request == null) {
            return error(REASON_FORMAT, true);
        }
        byte[] content = new byte[fileSize];
        buffer.get(content);
        String name = fileNameOf(request);
        synchronized (this) {
            if (job.state != JobState.RECEIVING && job.state != JobState.COMPLETE) {
                return error(REASON_JOB, true);
            }
            job.files.add(new ReceivedFile(job.files.size() + 1, name, content));
            if (job.files.size() >= job.declaredFileNum) {
                job.state = JobState.COMPLETE;
            }
            notifyAll();
        }
        return ok(PRINT_FILE + 1, null);
    }

    private Reply scanParams(Conn c, byte[] data) throws IOException {
        JsonObject request = parseObject(data);
        if (request == null) {
            return error(REASON_FORMAT, true);
        }
        String scanType = stringField(request, "scanType");
        if (!"Trial".equals(scanType) && !"Normal".equals(scanType)) {
            return error(REASON_PARAM, true);
        }
        Path folder;
        synchronized (this) {
            folder = scanFolder;
        }
        if (folder == null || !Files.isDirectory(folder)) {
            return error(REASON_NOT_READY, false); // nothing scanned yet
        }
        List<ScanFile> files = new ArrayList<>();
        try (Stream<Path> listing = Files.list(folder)) {
            List<Path> paths = new ArrayList<>();
            listing.filter(Files::isRegularFile).forEach(paths::add);
            paths.sort(Comparator.comparing(p -> p.getFileName().toString()));
            for (Path p : paths) {
                long size = Files.size(p);
                if (size > Integer.MAX_VALUE) {
                    return error(REASON_JOB, true);
                }
                files.add(new ScanFile(p.getFileName().toString(), p, (int) size));
            }
        }
        synchronized (this) {
            c.scanType = scanType;
            c.scanFiles = files;
            lastScanType = scanType;
            lastScanFiles = files;
        }
        JsonObject response = new JsonObject();
        response.addProperty("fileNum", files.size());
        JsonArray attributes = new JsonArray();
        for (ScanFile f : files) {
            JsonObject a = new JsonObject();
            a.addProperty("fileName", f.name);
            a.addProperty("fileSize", f.size);
            attributes.add(a);
        }
        response.add("fileAttributes", attributes);
        return ok(SCAN_PARAMS + 1, json(response));
    }

    private Reply scanFile(Conn c, byte[] data) throws IOException {
        JsonObject request = parseObject(data);
        if (request == null) {
            return error(REASON_FORMAT, true);
        }
        Integer index = intField(request, "requestFileIndex");
        List<ScanFile> files;
        synchronized (this) {
            files = c.scanFiles;
            if (index != null && index == 0) {
                c.scanType = null;
                c.scanFiles = null;
                lastScanType = null;
                lastScanFiles = null;
            }
        }
        if (files == null && (index == null || index != 0)) {
            return error(REASON_MESSAGE_TYPE, true);
        }
        if (index == null || index < 1 || index > files.size()) {
            return error(REASON_PARAM, true);
        }
        ScanFile f = files.get(index - 1);
        byte[] content;
        try {
            content = Files.readAllBytes(f.path);
        } catch (IOException e) {
            return error(REASON_JOB, true);
        }
        JsonObject attributes = new JsonObject();
        attributes.addProperty("requestFileIndex", index);
        attributes.addProperty("fileName", f.name);
        attributes.addProperty("fileSize", content.length);
        byte[] jsonBytes = json(attributes);
        ByteArrayOutputStream body = new ByteArrayOutputStream(8 + jsonBytes.length + content.length);
        body.write(ByteBuffer.allocate(4).putInt(jsonBytes.length).array());
        body.write(jsonBytes);
        body.write(ByteBuffer.allocate(4).putInt(content.length).array());
        body.write(content);
        return ok(SCAN_FILE + 1, body.toByteArray());
    }

    private Reply scanSaved(Conn c, byte[] data) {
        JsonObject request = parseObject(data);
        if (request == null) {
            return error(REASON_FORMAT, true);
        }
        Integer index = intField(request, "savedFileNum");
        String result = stringField(request, "saveResult");
        synchronized (this) {
            List<ScanFile> files = c.scanFiles;
            if (files == null) {
                return error(REASON_MESSAGE_TYPE, true);
            }
            if (index == null || index < 1 || index > files.size()
                    || !("Success".equals(result) || "Error".equals(result))) {
                return error(REASON_PARAM, true);
            }
            saved.add(new SavedNotice(c.scanType, index, files.get(index - 1).name, result));
            notifyAll();
        }
        return ok(SCAN_SAVED + 1, null);
    }

    // ---------------------------------------------------------------- helpers

    private synchronized Integer takeRule(int type) {
        for (Iterator<Rule> it = rules.iterator(); it.hasNext(); ) {
            Rule r = it.next();
            if (!r.matches(type)) {
                continue;
            }
            if (r.skip > 0) {
                r.skip--;
                continue;
            }
            if (--r.times <= 0) {
                it.remove();
            }
            return r.reason;
        }
        return null;
    }

    private Reply ok(int type, byte[] data) {
        return new Reply(type, data, false);
    }

    private Reply error(int reason, boolean close) {
        JsonObject body = new JsonObject();
        body.addProperty("reason", reason);
        return new Reply(ERROR, json(body), close);
    }

    private void answer(OutputStream out, String guid, Reply reply) throws IOException {
        if (reply.type == 0) {
            return;
        }
        byte[] data = reply.data == null ? new byte[0] : reply.data;
        JsonObject header = new JsonObject();
        header.addProperty("messageType", reply.type);
        header.addProperty("signature", SIGNATURE);
        if (guid != null) {
            header.addProperty("guid", guid);
        }
        header.addProperty("dataLength", data.length);
        byte[] headerBytes = json(header);
        ByteArrayOutputStream frame = new ByteArrayOutputStream(4 + headerBytes.length + data.length);
        frame.write(ByteBuffer.allocate(4).putInt(headerBytes.length).array());
        frame.write(headerBytes);
        frame.write(data);
        try {
            out.write(frame.toByteArray());
            out.flush();
        } catch (SocketException e) {
            if (!reply.close) {
                throw e;
            }
        }
    }

    /** "fileName" if present, else the first string field whose key mentions a name. */
    private static String fileNameOf(JsonObject request) {
        String name = stringField(request, "fileName");
        if (name != null) {
            return name;
        }
        for (Map.Entry<String, JsonElement> e : request.entrySet()) {
            if (e.getKey().toLowerCase().contains("name") && e.getValue().isJsonPrimitive()
                    && e.getValue().getAsJsonPrimitive().isString()) {
                return e.getValue().getAsString();
            }
        }
        return "";
    }

    static String kindOf(int type) {
        switch (type) {
            case PLAIN_PARAMS:
                return "plain";
            case POSTCARD_PARAMS:
                return "postcard";
            case PHOTO_PARAMS:
                return "photo";
            default:
                return null;
        }
    }

    private static JsonObject parseObject(byte[] bytes) {
        try {
            JsonElement e = JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8));
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Integer intField(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || !e.isJsonPrimitive() || !e.getAsJsonPrimitive().isNumber()) {
            return null;
        }
        double d = e.getAsDouble();
        if (d != Math.rint(d) || d < Integer.MIN_VALUE || d > Integer.MAX_VALUE) {
            return null;
        }
        return (int) d;
    }

    private static String stringField(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || !e.isJsonPrimitive()) {
            return null;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        return p.isString() ? p.getAsString() : null;
    }

    private static byte[] json(JsonObject o) {
        return o.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void closeQuietly(Closeable c) {
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    /** Stops listening and closes every connection. */
    @Override
    public void close() {
        closed = true;
        closeQuietly(server);
        List<Conn> open;
        synchronized (this) {
            open = new ArrayList<>(conns);
            notifyAll();
        }
        for (Conn c : open) {
            closeQuietly(c.socket);
        }
        try {
            acceptor.join(2000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
