package unnamed;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;

import javax.swing.ProgressMonitor;

import java.util.Base64;

/**
 * This class helps to dowload files, and display the progress in a specified
 * parent component.
 */

public final class Downloader {

    /**
     * Takes the URL from which to fetch data, writes data in the passed file.
     * 
     * @param src
     *            URL to retrieve data from (protocol independant)
     * @param dst
     *            file to write the data to
     * @param parent
     *            the parent component for progress display, may be null
     * @throws Exception
     */
    public final static void download(URL src, File dst, Component parent)
            throws Exception
    {

        // Stays null when no parent is given, so no progress is shown and cancelling is not
        // possible.
        ProgressMonitor mon = null;

        /* get configured proxy info */
        URLConnection connection = openConfiguredConnection(src);

        // This is -1 when the server sends no length; then the monitor gets a maximum of -1 and
        // the size check below never fails.
        int fileSize = connection.getContentLength();

        if (parent != null)
        {
            mon = new ProgressMonitor(parent, "Download " + getFileName(src),
                    "", 0, fileSize);
        }

        InputStream in = new BufferedInputStream(connection.getInputStream());
        OutputStream out = new FileOutputStream(dst);
        byte[] buffer = new byte[1024];
        int numRead = 0;
        int totalRead = 0;

        while (numRead != -1)
        {
            numRead = in.read(buffer);

            if (numRead != -1) out.write(buffer, 0, numRead);

            if (parent != null)
            {
                totalRead += numRead;

                mon.setProgress(totalRead);

                // Cancelling forces the end-of-stream marker so the loop exits after the current
                // chunk.
                if (mon.isCanceled()) numRead = -1;
            }
        }

        in.close();
        out.close();

        if (mon != null)
        {
            mon.close();

            // A cancelled download leaves a partial file, so it is deleted and the abort is
            // reported as an exception.
            if (mon.isCanceled()) /* `when stopped, discard this file */
            {
                dst.delete();
                throw new Exception("Download aborted by user.");
            }
        }

        // Raised when fewer bytes were written than the announced length; the file is not deleted
        // in this case.
        if (fileSize > dst.length()) { throw new Exception(
                "Warning: file size differs to original size!"); }

    }

    /**
     * Opens the connecion to the URL specified, takes the connection settings
     * configured by the user with the application configuration.
     * 
     * @param src
     *            URLConnection
     * @throws Exception
     * @return the opened connection
     */
    public final static URLConnection openConfiguredConnection(URL src)
            throws Exception
    {
        // The proxy password is stored encoded and is decoded before use.
        AppConfiguration config = AppConfiguration.getInstance();

        return openConnection(src, config.getString("sync.io.proxy_host"),
                config.getString("sync.io.proxy_port"), config
                        .getString("sync.io.pauth_user"), config
                        .getDecodedString("sync.io.pauth_password"));
    }

    /**
     * Open a URLConnection with the additional proxy information, called by the
     * method reading or saving files.
     * 
     * @param src
     *            URL
     * @param proxyHost
     *            optional null
     * @param proxyPort
     *            optional null
     * @param pauthUser
     *            optional null
     * @param pauthPass
     *            optional null
     * @return URLConnection
     */
    public final static URLConnection openConnection(URL src, String proxyHost,
            String proxyPort, String pauthUser, String pauthPass)
            throws Exception
    {

        /* `not null and not empty */
        if (proxyHost != null && !proxyHost.trim().equals(""))
        {
            // These are JVM-wide system properties, so the proxy applies to every later connection
            // in the process and is not cleared when a later call passes a blank host.
            System.getProperties().put("proxySet", "true");
            System.getProperties().put("proxyHost", proxyHost);
            System.getProperties().put("proxyPort", proxyPort);
        }

        URLConnection connection = src.openConnection();

        // A blank or null user means no Proxy-Authorization header. Otherwise it is Basic with
        // base64 of "user:pass"; e.g. user "a", password "b" gives "a:b", sent as "Basic YTpi".
        if (pauthUser != null && !pauthUser.trim().equals(""))
        {
            String credentials = pauthUser + ":" + pauthPass;
            connection.setRequestProperty("Proxy-Authorization", "Basic "
                    + Base64.getEncoder().encodeToString(credentials.getBytes()));
        }

        return connection;
    }

    /**
     * Reads and returns a potentially huge string from the URL specified.
     * 
     * @param src
     *            URL to read from
     * @throws Exception
     *             if reading fails
     * @return String
     */
    public final static String fetchTextFromUrl(URL src) throws Exception
    {
        URLConnection cnn = openConfiguredConnection(src);

        String result = readAll(cnn);

        return result;

    }

    /**
     * Read potentially big file from URL input stream and convert to string.
     * 
     * @param src
     *            URL to retrieve data from
     * @throws Exception
     *             if URL is invalid
     * @return requested string
     */
    public final static String fetchText(String src) throws Exception
    {
        return fetchTextFromUrl(new URL(src));
    }

    /**
     * Used to read text from an open connection.
     * 
     * @param connection
     *            URLConnection
     * @throws Exception
     * @return String
     */
    public final static String readAll(URLConnection connection)
            throws Exception
    {
        // Input only; nothing is written to the connection.
        connection.setDoOutput(false);
        connection.setDoInput(true);

        StringBuffer c = new StringBuffer();

        // Decoded with the platform default charset. Every line, including the last, ends with
        // "\n" in the result, whatever line endings the source used.
        BufferedReader br = new BufferedReader(new InputStreamReader(connection
                .getInputStream()));

        String line;
        while ((line = br.readLine()) != null)
        {
            c.append(line);
            c.append("\n");
        }

        br.close();

        return c.toString();
    }

    /**
     * Takes a URL and determines it`s file-name (the part after the last
     * slash of the path)
     * 
     * @param inTarget
     *            URL
     * @return String
     */
    public final static String getFileName(URL inTarget)
    {
        // "/dir/file.txt" gives "file.txt". A path ending in "/" is returned whole, e.g. "/dir/"
        // stays "/dir/"; an empty path gives "".
        String result = inTarget.getPath();

        int sep = result.lastIndexOf("/");

        if (sep >= 0) if (sep < (result.length() - 1)) result = result
                .substring(sep + 1);

        return result;
    }

    /**
     * Used to determine additional information on the cause of the exception,
     * returns an explaining string.
     * 
     * @param ex
     *            Exception
     * @return String
     */
    public final static String describeError(Exception ex)
    {
        String text;

        boolean proxyon = AppConfiguration.getInstance().getBoolean(
                "sync.io.use_proxy");

        boolean pauthon = AppConfiguration.getInstance().getBoolean(
                "sync.io.use_pauth");

        // Order matters: specific exception types first, then status codes matched by text with
        // surrounding spaces. A 407 is only explained when the proxy is enabled. Only the less
        // specific cases are logged.
        if (ex instanceof UnknownHostException)
        {
            text = "ERROR: Can`t find host " + (ex.getMessage());
        }
        else if (ex instanceof MalformedURLException)
        {
            text = "ERROR: Invalid URL!\n " + (ex.getMessage());

        }
        else if (ex instanceof FileNotFoundException)
        {
            text = "ERROR: The file does not exist on the server:\n " + (ex.getMessage());
        }
        else if (ex instanceof ConnectException)
        {
            Logger.logWarning(ex);
            text = "ERROR: " + ex.getMessage();
        }
        else if (proxyon && ex.toString().indexOf(" 407 ") != -1) /* HTTP 407: proxy authentication required */
        {
            text = (!pauthon ? "ERROR: The proxy seems to need an authentification.\n"
                    : "ERROR: The proxy authentification seems to be wrong.")
                    + "\n(" + ex.toString() + ")";
        }
        else if (ex.toString().indexOf(" 500 ") != -1)
        {
            Logger.logWarning(ex);
            text = "ERROR: The Server is not reachable at the moment.\n"
                    + "Please try again later.";
        }
        else
        {
            Logger.logWarning(ex);
            text = "ERROR: " + ex.getMessage() + "\n(" + ex.getClass().getName()
                    + ")";
        }

        return text;
    }
}
