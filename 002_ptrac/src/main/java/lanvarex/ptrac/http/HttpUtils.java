package lanvarex.ptrac.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.ProtocolException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import lanvarex.lib.fileutils.FileUtils;
import lanvarex.lib.misc.IProgressListener;

/**
 * HTTP download utils.
 */
public class HttpUtils {

    /**
     * Set on the first download. getCookies returns an empty list until then.
     */
    private static boolean       _initialized;
    private static CookieManager _cookieManager;

    static {
        _initialized = false;
    }

    private HttpUtils() {

    }

    /**
     * Download URL to OutputStream provided.
     *
     * @param urlString URL String
     * @param outStream Where to, OutputStream
     * @param progress Progress listener
     * @return Bytes copied
     * @throws java.net.ProtocolException HTTP error
     * @throws java.io.IOException IO error
     * @throws java.net.URISyntaxException URL syntax error
     */
    public static long downloadURL(
            String urlString,
            OutputStream outStream,
            IProgressListener progress)
            throws ProtocolException, IOException, URISyntaxException {
        URL url = new URI(urlString).toURL();
        return downloadURL(url, outStream, progress);
    }

    /**
     * Download URL as a string.
     *
     * @param urlString URL String
     * @return URL contents as a string
     * @throws java.io.IOException IO Errors
     * @throws URISyntaxException URL syntax errors
     */
    public static String downloadURL(String urlString)
            throws IOException, URISyntaxException {
        try ( ByteArrayOutputStream stream = new ByteArrayOutputStream()) {
            downloadURL(urlString, stream, null);
            // The body is decoded as UTF-8, whatever charset the server declares.
            return stream.toString("UTF-8");
        }
    }

    /**
     * Download URL to OutputStream provided.
     *
     * @param url URL
     * @param outStream Where to, OutputStream
     * @param progress Progress listener
     * @return Bytes copied
     * @throws java.net.ProtocolException HTTP error
     * @throws java.io.IOException IO error
     */
    public static long downloadURL(
            URL url,
            OutputStream outStream,
            IProgressListener progress)
            throws ProtocolException, IOException {

        if (!_initialized) {
            // Installs a process-wide default cookie handler that accepts every cookie and
            // replaces any handler already set. Later connections then send back the cookies it
            // stores.
            CookieManager cookieManager = new CookieManager(
                    null, CookiePolicy.ACCEPT_ALL);
            CookieHandler.setDefault(cookieManager);
            _cookieManager = cookieManager;
            _initialized = true;
        }

        long result = 0;
        boolean readStatus = false;
        ProtocolException protocolEx = null;
        IOException ioEx = null;
        // Five attempts in all, with waits of 500, 900, 1300 and 1700 ms between them. That is 4.4
        // s of sleeping before the last failure is thrown.
        long waitTime = 500;
        int retries = 5;

        while (!readStatus && retries > 0) {
            try {
                result = readURL(url, outStream, progress);
                readStatus = true;
            } catch (ProtocolException pe) {
                protocolEx = pe;
                retries--;
            } catch (IOException ioe) {
                ioEx = ioe;
                retries--;
            } finally {
                // Only a successful attempt marks the listener finished. Failed attempts leave it
                // as is.
                if (progress != null && readStatus) {
                    progress.setFinished();
                }
            }
            if (!readStatus && retries > 0) {
                try {
                    Thread.sleep(waitTime);
                    waitTime += 400; // Increase wait time
                } catch (InterruptedException ex) {
                    // Restores the interrupt flag and ends the loop, so the failure already stored
                    // is thrown.
                    Thread.currentThread().interrupt();
                    retries = 0; // cancelled: no more attempts
                }
            }
        }

        if (!readStatus) {
            // A ProtocolException from any attempt is thrown in preference to a plain IOException,
            // even if the IOException came later.
            if (protocolEx != null) {
                throw protocolEx;
            }
            if (ioEx != null) {
                throw ioEx;
            }
        }
        return result;
    }

    /**
     * Download URL to local File provided.
     *
     * @param url URL
     * @param file File where to store download
     * @param progress Progress listener
     * @return Bytes copied
     * @throws java.io.FileNotFoundException Can't create File
     * @throws java.net.ProtocolException HTTP error
     * @throws java.io.IOException IO Error
     */
    public static long downloadURL(
            URL url,
            File file,
            IProgressListener progress)
            throws FileNotFoundException, ProtocolException, IOException {
        // The file is created or truncated before the download. If every attempt fails, it is left
        // empty.
        try (OutputStream outStream = new FileOutputStream(file)) {
            return downloadURL(url, outStream, progress);
        }
    }

    /**
     * Download URL to local file provided.
     *
     * @param urlString URL
     * @param file File where to store download
     * @param progress Progress listener
     * @return Bytes copied
     * @throws java.io.FileNotFoundException Can't create File
     * @throws java.net.ProtocolException HTTP error
     * @throws java.io.IOException IO Error
     * @throws java.net.URISyntaxException URL syntax errors
     */
    public static long downloadURL(
            String urlString,
            File file,
            IProgressListener progress)
            throws FileNotFoundException, ProtocolException,
            IOException, URISyntaxException {
        // The file is opened before the URL is parsed, so a malformed URL still creates or empties
        // it.
        try (OutputStream outStream = new FileOutputStream(file)) {
            URL url = new URI(urlString).toURL();
            return downloadURL(url, outStream, progress);
        }
    }

    public static List<HttpCookie> getCookies() {
        if (_cookieManager != null) {
            return _cookieManager.getCookieStore().getCookies();
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Read URL to OutputStream.
     *
     * @param url What URL to download
     * @param outStream Where to, OutputStream
     * @param progress Progress listener
     * @return Bytes copied
     * @throws java.io.IOException
     */
    private static long readURL(
            URL url,
            OutputStream outStream,
            IProgressListener progress)
            throws IOException {
        URLConnection connection = url.openConnection();
        // Both timeouts are 5 s, so a stalled connection uses up one attempt instead of hanging.
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        connection.setAllowUserInteraction(true);
        try (InputStream stream = connection.getInputStream()) {
            // This is -1 when the server sends no length, and that value goes to the listener as
            // its maximum.
            int contentLength = connection.getContentLength();
            if (progress != null) {
                progress.setMaximum(contentLength);
                progress.setMessage("Download: " + url.toString());
            }
            // Complete downloads only: a failed attempt must leave nothing in the output for the retry
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            long count = FileUtils.copyStream(stream, buffer, progress);
            // The whole body is held in memory before this write.
            buffer.writeTo(outStream);
            return count;
        }
    }

}
