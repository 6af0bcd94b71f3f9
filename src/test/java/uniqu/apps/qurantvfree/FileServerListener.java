package uniqu.apps.qurantvfree;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.nio.file.Path;
import java.nio.file.Paths;

import fileserver.FileServer;

/**
 * Starts the file server stand-in (stubs/server) once for the test JVM, before any test: the
 * network the app reaches through the proxy settings, up before anything opens a TLS connection
 * with the trust store it writes.
 */
public class FileServerListener extends RunListener {
    /** The server's folder: a URL's path is a path under it, whatever the host. */
    public static final Path WWW = Paths.get("target/www").toAbsolutePath();

    @Override
    public void testRunStarted(Description description) throws Exception {
        new FileServer(WWW, Integer.getInteger("https.proxyPort"), Paths.get(System.getProperty("javax.net.ssl.trustStore")));
    }
}
