/*
 * Stand-in for the servers the app names (www.everyayah.com, files.example, downloads.example,
 * media.example, audio-mirror.example): a small file server that answers every host alike, with
 * the file under its folder at the URL's path. Java reaches it as a proxy: plain http requests
 * come in proxy form, https ones through CONNECT and then TLS, with a certificate for those hosts
 * that the server makes with keytool when it starts. Byte ranges are served, as downloaders resume
 * with them.
 *
 * Run alone: java stubs/server/fileserver/FileServer.java <folder> <port> <trust store to write>
 * then start Java with -Dhttp.proxyHost=localhost -Dhttp.proxyPort=<port> -Dhttps.proxyHost=localhost
 * -Dhttps.proxyPort=<port> -Djavax.net.ssl.trustStore=<trust store> -Djavax.net.ssl.trustStorePassword=changeit
 */
package fileserver;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.Locale;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Makes a new key pair and certificate with keytool at each start, writes the trust store that
 * clients load, and keeps the key in a TLS context. A daemon thread then accepts connections and
 * gives each one its own daemon thread. Each connection serves one request: after a CONNECT, the
 * same socket is wrapped in server-side TLS and one inner request is read from it. A reply maps
 * the URL path onto the folder, answers 404 for a path outside it or for a missing file, and sends
 * the whole file or the byte range asked for.
 */
public class FileServer {
    static final String HOSTS = "files.example,downloads.example,media.example,audio-mirror.example,www.everyayah.com,localhost";
    private static final char[] PASSWORD = "changeit".toCharArray();

    private final Path root;
    private final ServerSocket serverSocket;
    private final SSLContext sslContext;

    public FileServer(Path root, int port, Path trustStore) throws Exception {
        this.root = root.toAbsolutePath().normalize();
        Path keyStore = Files.createTempDirectory("fileserver").resolve("server.p12");
        Path certificate = keyStore.resolveSibling("server.cer");
        StringBuilder names = new StringBuilder();
        for (String host : HOSTS.split(",")) names.append(names.length() == 0 ? "" : ",").append("dns:").append(host);
        keytool("-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=fileserver", "-ext", "SAN=" + names, "-keystore", keyStore.toString(),
                "-storetype", "PKCS12", "-storepass", "changeit");
        keytool("-exportcert", "-alias", "server", "-keystore", keyStore.toString(), "-storepass", "changeit",
                "-file", certificate.toString());
        Files.deleteIfExists(trustStore);
        keytool("-importcert", "-noprompt", "-alias", "fileserver", "-file", certificate.toString(),
                "-keystore", trustStore.toString(), "-storetype", "PKCS12", "-storepass", "changeit");

        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keyStore)) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD);
        sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keyManagers.getKeyManagers(), null, null);
        // JSSE builds its tables on first use, from the first security provider's EC parameters;
        // build them now, before Robolectric puts Conscrypt first, whose parameters JSSE can't read.
        sslContext.createSSLEngine();

        // Listens on the loopback address only, unlike the real hosts, so only clients on this
        // machine can reach it.
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::accept, "fileserver");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public static void main(String[] args) throws Exception {
        new FileServer(Path.of(args[0]), Integer.parseInt(args[1]), Path.of(args[2]));
        System.out.println("Serving " + args[0] + " on port " + args[1]);
        Thread.currentThread().join();
    }

    private static void keytool(String... args) throws Exception {
        String[] command = new String[args.length + 1];
        command[0] = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
        System.arraycopy(args, 0, command, 1, args.length);
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) throw new IOException("keytool failed: " + output);
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Thread worker = new Thread(() -> serve(socket), "fileserver-connection");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket plain = socket) {
            InputStream in = new BufferedInputStream(plain.getInputStream());
            String[] request = readRequest(in);
            if (request == null) return;
            if (request[0].equals("CONNECT")) {
                OutputStream out = plain.getOutputStream();
                out.write("HTTP/1.1 200 Connection Established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                try (SSLSocket tls = (SSLSocket) sslContext.getSocketFactory().createSocket(plain, null, plain.getPort(), true)) {
                    tls.setUseClientMode(false);
                    InputStream tlsIn = new BufferedInputStream(tls.getInputStream());
                    String[] inner = readRequest(tlsIn);
                    if (inner != null) respond(inner, tls.getOutputStream());
                }
                return;
            }
            respond(request, plain.getOutputStream());
        } catch (IOException e) {
            // The client went away; nothing to answer.
        }
    }

    /**
     * Reads the request line and headers: method, target, and the Range header or null.
     */
    private static String[] readRequest(InputStream in) throws IOException {
        String line = readLine(in);
        if (line.isEmpty()) return null;
        String[] parts = line.split(" ");
        String range = null;
        for (String header = readLine(in); !header.isEmpty(); header = readLine(in)) {
            if (header.toLowerCase(Locale.ROOT).startsWith("range:")) range = header.substring(6).trim();
        }
        return new String[]{parts[0], parts[1], range};
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') line.append((char) c);
        }
        return line.toString();
    }

    private void respond(String[] request, OutputStream out) throws IOException {
        String path = URI.create(request[1]).getPath();
        File file = root.resolve(path.substring(1)).normalize().toFile();
        if (!file.toPath().startsWith(root) || !file.isFile()) {
            out.write(("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n")
                    .getBytes(StandardCharsets.US_ASCII));
            out.flush();
            return;
        }
        long length = file.length();
        long start = 0;
        long end = length - 1;
        String status = "200 OK";
        String contentRange = "";
        if (request[2] != null && request[2].startsWith("bytes=")) {
            String[] bounds = request[2].substring(6).split("-", -1);
            start = Long.parseLong(bounds[0]);
            if (!bounds[1].isEmpty()) end = Math.min(end, Long.parseLong(bounds[1]));
            status = "206 Partial Content";
            contentRange = "Content-Range: bytes " + start + "-" + end + "/" + length + "\r\n";
        }
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: application/octet-stream\r\nContent-Length: "
                + (end - start + 1) + "\r\n" + contentRange + "Accept-Ranges: bytes\r\nConnection: close\r\n\r\n")
                .getBytes(StandardCharsets.US_ASCII));
        if (!request[0].equals("HEAD")) {
            try (RandomAccessFile data = new RandomAccessFile(file, "r")) {
                data.seek(start);
                byte[] buffer = new byte[8192];
                for (long left = end - start + 1; left > 0; ) {
                    int read = data.read(buffer, 0, (int) Math.min(buffer.length, left));
                    if (read < 0) break;
                    out.write(buffer, 0, read);
                    left -= read;
                }
            }
        }
        out.flush();
    }
}
