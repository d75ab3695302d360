package com.elsadex.fb.mcopy.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for the copy machine that the app reaches through an SD card with Wi-Fi (the
 * "FlashAir" kind, package flashair), which can't be had: its HTTP side and its shared memory.
 *
 * <p>HTTP: {@code POST /upload.cgi} takes the multipart field {@code fileData} (a print file: a
 * zip encrypted with the session's AES key), decrypts and unzips it, records each entry and
 * answers "SUCCESS" ("ERROR ..." when it can't). {@code GET /ScanData/filelist} serves the
 * encrypted list of the scan job, lines of {@code name TAB encrypted size TAB original size};
 * {@code GET /ScanData/<n>} the n-th file of the scan folder (sorted by name) as an encrypted
 * one-entry zip. Without a scan session both give 404.
 *
 * <p>Shared memory: {@value #MEMORY_SIZE} bytes behind a TCP port. Each request is a 16-byte
 * header, all fields 4 bytes little-endian: magic "FASM", command (1 read, 2 write), length,
 * address; a write's bytes follow. The reply is magic, the command echoed, the number of bytes
 * that follow, a status (1 done, 2 refused); then, for a read, the bytes read. The memory holds
 * frames of 512 bytes, zero-padded:
 * <ul>
 * <li>idle: FE00, service type (1 byte), I/F version 0100, preparation-scan flag (1 byte);</li>
 * <li>the app writes FE10 (key request): I/F version, app type, connection number (2 bytes),
 * free space in KB (4), directory name length (1) and name, modulus length (2) and modulus,
 * exponent length (2) and exponent, SHA-256 of all these, preparation-scan support (1). The
 * machine checks it and puts FE20 in its place: result (00 accepted), length (2) of the RSA
 * (PKCS#1 v1.5) encryption of "IV length, IV, key length, key", that encryption, and SHA-256 of
 * "00, length of that plain text (2 bytes), the plain text". A refused request gets a non-zero
 * result; a refused or spoilt FE20 ends the job once it has been read;</li>
 * <li>the app writes FE30 (status): length (2) of the AES-encrypted status, that ciphertext, and
 * SHA-256 of "plain length (2), plain status"; the status is status (1), sequence number (4),
 * total files (2), files done (2). Each is decrypted and recorded; any status but 00 and 01 ends
 * the job, and the memory goes back to the idle frame.</li>
 * </ul>
 * Everything the machine computes is done here with the JDK (javax.crypto, java.util.zip), not
 * with the app's classes.
 */
public final class SdCardMachine implements Closeable {

    public static final int MEMORY_SIZE = 512;
    public static final String PROPERTY_HOST = "mcopy.flashair.host";
    public static final String PROPERTY_HTTP_PORT = "mcopy.flashair.http.port";
    public static final String PROPERTY_TCP_PORT = "mcopy.flashair.tcp.port";

    private static final byte[] MAGIC = "FASM".getBytes(StandardCharsets.US_ASCII);
    private static final int HEADER = 16;
    private static final int READ = 1;
    private static final int WRITE = 2;
    private static final int DONE = 1;
    private static final int REFUSED = 2;
    private static final int MAX_WRITE = 64 * 1024;
    private static final int IV_LENGTH = 16;
    /** Width of the length field in the hashed block of FE20. */
    private static final int KEY_BLOCK_LENGTH_BYTES = 2;

    private final InetAddress loopback = InetAddress.getLoopbackAddress();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private final ExecutorService httpThreads;
    private final ServerSocket tcp;
    private final Set<Socket> connections = Collections.synchronizedSet(new HashSet<>());
    private volatile boolean closed;

    // settings
    private File scanFolder;
    private String serviceType = "01";
    private String preparationScanFlag = "00";
    private int aesKeyLength = 32;
    private String refusalCode;
    private boolean wrongHash;

    // state, guarded by this
    private final byte[] memory = new byte[MEMORY_SIZE];
    private Session session;
    private boolean endJobOnNextRead;

    // records, guarded by this
    private final List<StatusFrame> statusFrames = new ArrayList<>();
    private final List<ReceivedFile> receivedFiles = new ArrayList<>();

    private SdCardMachine(final File scanFolder) throws IOException {
        this.scanFolder = scanFolder;
        setIdleFrame();
        tcp = new ServerSocket(0, 50, loopback);
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        httpThreads = Executors.newCachedThreadPool(r -> daemon(r, "SdCardMachine-http"));
        http.setExecutor(httpThreads);
        http.createContext("/", this::handleHttp);
        http.start();
        daemon(this::acceptLoop, "SdCardMachine-tcp").start();
    }

    /**
     * Starts a machine on loopback, on free ports, serving the files of scanFolder (may be null)
     * to a scan job. It is idle with service type 01 and flag 00 until {@link #setIdle} says
     * otherwise.
     */
    public static SdCardMachine start(final File scanFolder) throws IOException {
        return new SdCardMachine(scanFolder);
    }

    public String host() {
        return loopback.getHostAddress();
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int tcpPort() {
        return tcp.getLocalPort();
    }

    /** Points FlashAirUtils at this machine through the system properties it reads at each use. */
    public SdCardMachine pointAppHere() {
        System.setProperty(PROPERTY_HOST, host());
        System.setProperty(PROPERTY_HTTP_PORT, String.valueOf(httpPort()));
        System.setProperty(PROPERTY_TCP_PORT, String.valueOf(tcpPort()));
        return this;
    }

    /** Stops both servers; the system properties are cleared if they still point here. */
    @Override
    public void close() {
        closed = true;
        http.stop(0);
        httpThreads.shutdownNow();
        closeQuietly(tcp);
        synchronized (connections) {
            for (Socket s : connections) {
                closeQuietly(s);
            }
        }
        if (String.valueOf(tcpPort()).equals(System.getProperty(PROPERTY_TCP_PORT))) {
            System.clearProperty(PROPERTY_HOST);
            System.clearProperty(PROPERTY_HTTP_PORT);
            System.clearProperty(PROPERTY_TCP_PORT);
        }
    }

    // ---------------------------------------------------------------- settings

    /**
     * The idle frame's service type ("01", "02", "04" print, "03" scan) and preparation-scan flag
     * ("00" scan at the machine, "01" preparation scan); two hex digits each. A key request must
     * come from app type 02 for service 03 and from 01 otherwise. Puts the machine back to idle.
     */
    public synchronized void setIdle(final String serviceType, final String preparationScanFlag) {
        this.serviceType = serviceType;
        this.preparationScanFlag = preparationScanFlag;
        endJob();
    }

    public synchronized void setScanFolder(final File folder) {
        this.scanFolder = folder;
    }

    /** Answer key requests with this non-zero result code (e.g. "01"); null answers normally. */
    public synchronized void refuseKey(final String resultCode) {
        this.refusalCode = resultCode;
    }

    /** Spoil the hash of the FE20 frames handed out from now on. */
    public synchronized void sendWrongHash(final boolean wrong) {
        this.wrongHash = wrong;
    }

    // ---------------------------------------------------------------- records

    public synchronized List<StatusFrame> statusFrames() {
        return new ArrayList<>(statusFrames);
    }

    /** Entries of every uploaded print file, decrypted and unzipped, in the order received. */
    public synchronized List<ReceivedFile> receivedFiles() {
        return new ArrayList<>(receivedFiles);
    }

    /** Waits until a status frame with this status (e.g. "02") has come; false on timeout. */
    public synchronized boolean awaitStatus(final String status, final long timeoutMs) throws InterruptedException {
        final long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            for (StatusFrame f : statusFrames) {
                if (status.equalsIgnoreCase(f.status)) {
                    return true;
                }
            }
            final long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return false;
            }
            wait(left);
        }
    }

    /** A status frame (FE30). With decrypted false only the reason is set. */
    public static final class StatusFrame {
        public final boolean decrypted;
        /** Two hex digits, upper case: "00", "01", "02" done, "03" cancelled, "04".. errors. */
        public final String status;
        public final long sequence;
        public final int totalFiles;
        public final int sentFiles;
        public final boolean hashOk;
        public final String problem;

        StatusFrame(boolean decrypted, String status, long sequence, int totalFiles, int sentFiles, boolean hashOk,
                String problem) {
            this.decrypted = decrypted;
            this.status = status;
            this.sequence = sequence;
            this.totalFiles = totalFiles;
            this.sentFiles = sentFiles;
            this.hashOk = hashOk;
            this.problem = problem;
        }

        @Override
        public String toString() {
            return decrypted ? "Status{" + status + " seq=" + sequence + " " + sentFiles + "/" + totalFiles
                    + (hashOk ? "" : " BAD HASH") + "}" : "Status{" + problem + "}";
        }
    }

    /** One entry of an uploaded print file. */
    public static final class ReceivedFile {
        /** File name of the upload (the app numbers them "1", "2", ...). */
        public final String uploadName;
        public final String entryName;
        public final byte[] content;

        ReceivedFile(String uploadName, String entryName, byte[] content) {
            this.uploadName = uploadName;
            this.entryName = entryName;
            this.content = content;
        }

        @Override
        public String toString() {
            return uploadName + ":" + entryName + " (" + content.length + " bytes)";
        }
    }

    private static final class Session {
        final String appType;
        final byte[] key;
        final byte[] iv;
        /** name -> encrypted one-entry zip; filled for scan jobs. */
        final Map<String, byte[]> scanFiles = new LinkedHashMap<>();
        byte[] encryptedList;

        Session(String appType, byte[] key, byte[] iv) {
            this.appType = appType;
            this.key = key;
            this.iv = iv;
        }
    }

    // ---------------------------------------------------------------- shared memory

    private void acceptLoop() {
        while (!closed) {
            final Socket s;
            try {
                s = tcp.accept();
            } catch (IOException e) {
                return;
            }
            connections.add(s);
            daemon(() -> serve(s), "SdCardMachine-tcp-conn").start();
        }
    }

    private void serve(final Socket s) {
        try (Socket socket = s) {
            final InputStream in = socket.getInputStream();
            final OutputStream out = socket.getOutputStream();
            final byte[] header = new byte[HEADER];
            while (readFully(in, header, true)) {
                final int command = le(header, 4);
                final int length = le(header, 8);
                final int address = le(header, 12);
                if (!Arrays.equals(Arrays.copyOf(header, 4), MAGIC) || (command != READ && command != WRITE)
                        || length < 0 || (command == WRITE && length > MAX_WRITE)) {
                    out.write(replyHeader(command, 0, REFUSED));
                    return;
                }
                final boolean inRange = address >= 0 && address <= MEMORY_SIZE && length <= MEMORY_SIZE - address;
                if (command == WRITE) {
                    final byte[] data = new byte[length];
                    readFully(in, data, false);
                    out.write(replyHeader(WRITE, 0, inRange && write(address, data) ? DONE : REFUSED));
                } else {
                    final byte[] data = inRange ? read(address, length) : new byte[0];
                    final ByteArrayOutputStream reply = new ByteArrayOutputStream();
                    reply.write(replyHeader(READ, data.length, inRange ? DONE : REFUSED));
                    reply.write(data);
                    out.write(reply.toByteArray());
                }
                out.flush();
            }
        } catch (IOException e) {
            // the app went away
        } finally {
            connections.remove(s);
        }
    }

    private synchronized byte[] read(final int address, final int length) {
        final byte[] data = Arrays.copyOfRange(memory, address, address + length);
        if (endJobOnNextRead) {
            endJob();
        }
        return data;
    }

    private synchronized boolean write(final int address, final byte[] data) {
        System.arraycopy(data, 0, memory, address, data.length);
        final int command = (memory[0] & 0xff) << 8 | (memory[1] & 0xff);
        if (address == 0 && command == 0xFE10) {
            keyRequest(memory.clone());
        } else if (address == 0 && command == 0xFE30) {
            status(memory.clone());
        }
        return true;
    }

    private void setIdleFrame() {
        Arrays.fill(memory, (byte) 0);
        memory[0] = (byte) 0xFE;
        memory[1] = 0x00;
        memory[2] = (byte) Integer.parseInt(serviceType, 16);
        memory[3] = 0x01;
        memory[4] = 0x00;
        memory[5] = (byte) Integer.parseInt(preparationScanFlag, 16);
    }

    private void endJob() {
        session = null;
        endJobOnNextRead = false;
        setIdleFrame();
        notifyAll();
    }

    /** Checks an FE10 frame and answers with FE20 in the memory. */
    private void keyRequest(final byte[] frame) {
        session = null;
        final Cursor c = new Cursor(frame, 2);
        String appType = null;
        String directory = null;
        int modulusBits = 0;
        BigInteger exponent = null;
        boolean hashOk = false;
        String refusal;
        PublicKey publicKey = null;
        try {
            final int ifVersion = c.uint(2);
            appType = hex(c.bytes(1));
            c.uint(2); // connection number
            c.ulong(4); // free space
            directory = new String(c.bytes(c.uint(1)), StandardCharsets.UTF_8);
            final byte[] modulus = c.bytes(c.uint(2));
            exponent = new BigInteger(1, c.bytes(c.uint(2)));
            final int hashedEnd = c.position;
            final byte[] hash = c.bytes(32);
            c.bytes(1); // preparation-scan support
            hashOk = Arrays.equals(hash, sha256(Arrays.copyOfRange(frame, 2, hashedEnd)));
            final BigInteger n = new BigInteger(1, modulus);
            modulusBits = n.bitLength();
            final String wantedApp = "03".equals(serviceType) ? "02" : "01";

            if (ifVersion != 0x0100) {
                refusal = "I/F version " + Integer.toHexString(ifVersion);
            } else if (!wantedApp.equals(appType)) {
                refusal = "app type " + appType + " for service " + serviceType;
            } else if ("02".equals(appType) == directory.isEmpty()) {
                refusal = "save directory \"" + directory + "\" for app type " + appType;
            } else if (!hashOk) {
                refusal = "hash of the request";
            } else if (modulus.length < 2 + IV_LENGTH + aesKeyLength + 11) {
                refusal = "RSA key of " + modulusBits + " bits";
            } else if (refusalCode != null) {
                refusal = "refused on request of the test";
            } else {
                publicKey = KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(n, exponent));
                refusal = null;
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            refusal = "malformed request";
        } catch (GeneralSecurityException e) {
            refusal = "public key: " + e;
        }

        Arrays.fill(memory, (byte) 0);
        memory[0] = (byte) 0xFE;
        memory[1] = 0x20;
        if (refusal == null) {
            try {
                answerKey(appType, publicKey);
            } catch (GeneralSecurityException | IOException e) {
                refusal = "key answer: " + e;
            }
        }
        if (refusal != null) {
            Arrays.fill(memory, 2, MEMORY_SIZE, (byte) 0);
            memory[2] = (byte) Integer.parseInt(refusalCode != null ? refusalCode : "01", 16);
            endJobOnNextRead = true;
        }
        notifyAll();
    }

    private void answerKey(final String appType, final PublicKey publicKey) throws GeneralSecurityException, IOException {
        final byte[] key = new byte[aesKeyLength];
        final byte[] iv = new byte[IV_LENGTH];
        random.nextBytes(key);
        random.nextBytes(iv);
        final ByteArrayOutputStream plain = new ByteArrayOutputStream();
        plain.write(IV_LENGTH);
        plain.write(iv);
        plain.write(key.length);
        plain.write(key);
        final byte[] keyBlock = plain.toByteArray();

        final Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, publicKey);
        final byte[] wrapped = rsa.doFinal(keyBlock);

        final ByteArrayOutputStream hashed = new ByteArrayOutputStream();
        hashed.write(0x00);
        hashed.write(be(keyBlock.length, KEY_BLOCK_LENGTH_BYTES));
        hashed.write(keyBlock);
        final byte[] hash = sha256(hashed.toByteArray());
        if (wrongHash) {
            hash[0] ^= 0x01;
            endJobOnNextRead = true;
        }

        final Session s = new Session(appType, key, iv);
        if ("02".equals(appType)) {
            prepareScan(s);
        }
        final ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(new byte[] {(byte) 0xFE, 0x20, 0x00});
        frame.write(be(wrapped.length, 2));
        frame.write(wrapped);
        frame.write(hash);
        final byte[] bytes = frame.toByteArray();
        System.arraycopy(bytes, 0, memory, 0, bytes.length);
        session = s;
    }

    /** Decrypts and records an FE30 frame; a final status ends the job. */
    private void status(final byte[] frame) {
        final Session s = session;
        StatusFrame record;
        if (s == null) {
            record = new StatusFrame(false, null, -1, -1, -1, false, "no job running");
        } else {
            try {
                final Cursor c = new Cursor(frame, 2);
                final byte[] encrypted = c.bytes(c.uint(2));
                final byte[] hash = c.bytes(32);
                final byte[] plain = aes(Cipher.DECRYPT_MODE, s, encrypted);
                final boolean hashOk = Arrays.equals(hash, sha256(concat(be(plain.length, 2), plain)));
                final Cursor p = new Cursor(plain, 0);
                final String status = hex(p.bytes(plain.length - 8));
                record = new StatusFrame(true, status, p.ulong(4), p.uint(2), p.uint(2), hashOk, null);
            } catch (GeneralSecurityException e) {
                record = new StatusFrame(false, null, -1, -1, -1, false, "decrypt: " + e);
            } catch (RuntimeException e) {
                record = new StatusFrame(false, null, -1, -1, -1, false, "malformed: " + e);
            }
        }
        statusFrames.add(record);
        if (record.decrypted && !"00".equals(record.status) && !"01".equals(record.status)) {
            endJob();
        }
        notifyAll();
    }

    // ---------------------------------------------------------------- HTTP

    private void handleHttp(final HttpExchange exchange) throws IOException {
        final String method = exchange.getRequestMethod();
        final String path = exchange.getRequestURI().getPath();
        int code = 404;
        byte[] body = null;
        try {
            if ("POST".equals(method) && "/upload.cgi".equals(path)) {
                code = 200;
                body = upload(exchange).getBytes(StandardCharsets.US_ASCII);
            } else if ("GET".equals(method) && path.startsWith("/ScanData/")) {
                body = scanData(path.substring("/ScanData/".length()));
                code = body != null ? 200 : 404;
            }
        } catch (RuntimeException e) {
            code = 500;
            body = null;
        }
        exchange.getResponseHeaders().set("Content-Type", code == 200 && !"/upload.cgi".equals(path)
                ? "application/octet-stream" : "text/plain");
        exchange.sendResponseHeaders(code, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private synchronized byte[] scanData(final String name) {
        final Session s = session;
        if (s == null || !"02".equals(s.appType)) {
            return null;
        }
        return "filelist".equals(name) ? s.encryptedList : s.scanFiles.get(name);
    }

    private String upload(final HttpExchange exchange) throws IOException {
        final byte[] body = exchange.getRequestBody().readAllBytes();
        final String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        final Matcher m = contentType == null ? null : Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (m == null || !m.find()) {
            return "ERROR no multipart boundary";
        }
        final Part part = findPart(body, m.group(1), "fileData");
        if (part == null) {
            return "ERROR no fileData";
        }
        synchronized (this) {
            final Session s = session;
            if (s == null || !"01".equals(s.appType)) {
                return "ERROR no print job";
            }
            final List<ReceivedFile> files = new ArrayList<>();
            try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(aes(Cipher.DECRYPT_MODE, s, part.content)),
                    StandardCharsets.UTF_8)) {
                for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                    if (!e.isDirectory()) {
                        files.add(new ReceivedFile(part.fileName, e.getName(), zip.readAllBytes()));
                    }
                }
            } catch (GeneralSecurityException e) {
                return "ERROR decrypt";
            } catch (IOException e) {
                return "ERROR unzip";
            }
            if (files.isEmpty()) {
                return "ERROR empty zip";
            }
            receivedFiles.addAll(files);
            notifyAll();
        }
        return "SUCCESS";
    }

    private static final class Part {
        final String fileName;
        final byte[] content;

        Part(String fileName, byte[] content) {
            this.fileName = fileName;
            this.content = content;
        }
    }

    /** The part named fieldName of a multipart/form-data body, or null. */
    private static Part findPart(final byte[] body, final String boundary, final String fieldName) {
        final byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        final byte[] nextDelimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            pos += delimiter.length;
            if (pos + 2 <= body.length && body[pos] == '-' && body[pos + 1] == '-') {
                return null;
            }
            pos += 2; // CRLF
            final int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), pos);
            if (headersEnd < 0) {
                return null;
            }
            final String headers = new String(body, pos, headersEnd - pos, StandardCharsets.UTF_8);
            final int contentStart = headersEnd + 4;
            final int contentEnd = indexOf(body, nextDelimiter, contentStart);
            if (contentEnd < 0) {
                return null;
            }
            final Matcher name = Pattern.compile("(?i)content-disposition:[^\r\n]*;\\s*name=\"([^\"]*)\"").matcher(headers);
            if (name.find() && fieldName.equals(name.group(1))) {
                final Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                return new Part(file.find() ? file.group(1) : "", Arrays.copyOfRange(body, contentStart, contentEnd));
            }
            pos = contentEnd + 2;
        }
        return null;
    }

    private static int indexOf(final byte[] data, final byte[] pattern, final int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** Zips and encrypts each file of the scan folder, and the list of them. */
    private void prepareScan(final Session s) throws GeneralSecurityException, IOException {
        final File[] files = scanFolder == null ? null : scanFolder.listFiles(File::isFile);
        final StringBuilder list = new StringBuilder();
        if (files != null) {
            Arrays.sort(files);
            for (int i = 0; i < files.length; i++) {
                final byte[] original = Files.readAllBytes(files[i].toPath());
                final ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(zipped, StandardCharsets.UTF_8)) {
                    zip.putNextEntry(new ZipEntry(files[i].getName()));
                    zip.write(original);
                    zip.closeEntry();
                }
                final byte[] encrypted = aes(Cipher.ENCRYPT_MODE, s, zipped.toByteArray());
                final String name = String.valueOf(i + 1);
                s.scanFiles.put(name, encrypted);
                list.append(name).append('\t').append(encrypted.length).append('\t').append(original.length).append('\n');
            }
        }
        s.encryptedList = aes(Cipher.ENCRYPT_MODE, s, list.toString().getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- helpers

    private static byte[] aes(final int mode, final Session s, final byte[] data) throws GeneralSecurityException {
        final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(s.key, "AES"), new IvParameterSpec(s.iv));
        return cipher.doFinal(data);
    }

    private static byte[] sha256(final byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] concat(final byte[] a, final byte[] b) {
        final byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    private static byte[] be(final int value, final int width) {
        final byte[] r = new byte[width];
        for (int i = 0; i < width; i++) {
            r[width - 1 - i] = (byte) (value >>> (8 * i));
        }
        return r;
    }

    private static int le(final byte[] b, final int offset) {
        return (b[offset] & 0xff) | (b[offset + 1] & 0xff) << 8 | (b[offset + 2] & 0xff) << 16 | (b[offset + 3] & 0xff) << 24;
    }

    private static byte[] replyHeader(final int command, final int length, final int status) {
        final byte[] h = new byte[HEADER];
        System.arraycopy(MAGIC, 0, h, 0, 4);
        for (int i = 0; i < 4; i++) {
            h[4 + i] = (byte) (command >>> (8 * i));
            h[8 + i] = (byte) (length >>> (8 * i));
            h[12 + i] = (byte) (status >>> (8 * i));
        }
        return h;
    }

    private static String hex(final byte[] b) {
        final StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format(Locale.ENGLISH, "%02X", x & 0xff));
        }
        return sb.toString();
    }

    /** False when the stream ends before the first byte and atStart allows that. */
    private static boolean readFully(final InputStream in, final byte[] buffer, final boolean atStart) throws IOException {
        int done = 0;
        while (done < buffer.length) {
            final int n = in.read(buffer, done, buffer.length - done);
            if (n < 0) {
                if (done == 0 && atStart) {
                    return false;
                }
                throw new EOFException();
            }
            done += n;
        }
        return true;
    }

    private static Thread daemon(final Runnable r, final String name) {
        final Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    private static void closeQuietly(final Closeable c) {
        try {
            c.close();
        } catch (IOException ignored) {
            // closing anyway
        }
    }

    /** Big-endian fields read one after the other. */
    private static final class Cursor {
        final byte[] data;
        int position;

        Cursor(byte[] data, int position) {
            this.data = data;
            this.position = position;
        }

        byte[] bytes(final int n) {
            if (n < 0 || position + n > data.length) {
                throw new ArrayIndexOutOfBoundsException(position + n);
            }
            final byte[] r = Arrays.copyOfRange(data, position, position + n);
            position += n;
            return r;
        }

        int uint(final int n) {
            return (int) ulong(n);
        }

        long ulong(final int n) {
            long v = 0;
            for (byte b : bytes(n)) {
                v = v << 8 | (b & 0xff);
            }
            return v;
        }
    }
}
