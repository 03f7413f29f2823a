package unnamed;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Checks if a new version is available and connects to the update server.
 */
public final class UpdateChecker {
  /**
   * Returns a pending version number or null if there is no pending version.
   */
  public final static String getAvailableVersion() throws Exception {
    String rs = Downloader.fetchTextFromUrl(buildUpdateUrl("version.txt"));
    if (rs != null) {
      rs = rs.trim();
    }
    // Convert into a version number
    if (rs != null && !(rs.trim().equals(""))) {
      double newVersion = DoubleParser.parseVersion(rs);
      double ourVersion = DoubleParser.parseVersion(AppConfiguration.getFullVersion());
      // Only a strictly higher version counts; an equal one returns null.
      if (newVersion > ourVersion) {
        // Update available!
        return rs;
      }
    }

    return null;
  }

  /**
   * Opens the pending update jar
   *
   * @return   Update jar at the update location
   */
  public final static UpdateInstaller openUpdateJar() throws IOException {
    return new UpdateInstaller(buildUpdateUrl("update.jar"));
  }

  /**
   * Creates a URL.
   */
  private static URL buildUpdateUrl(String urlName) throws MalformedURLException {
    String updateUrl = "http://www.vendor.example/auto_updates/";
    // The path is the version with spaces turned to underscores, an optional "_suffix", the OS
    // directory and the file name. For example, version "2.0 beta" on Linux with no suffix gives
    // "2.0_beta/linux/version.txt".
    String rs = AppConfiguration.getAppVersion().replace(' ', '_');
    if (!StringUtils.isBlank(AppConfiguration.getPendingSuffix())) {
      rs += "_" + AppConfiguration.getPendingSuffix();
    }
    rs += "/";

    int os = AppConfiguration.getOsType();
    // An unknown OS code is logged, but the URL is still built, without an OS directory.
    if (os == 3) {
      // Win32
      rs += "win/";
    } else if (os == 1) {
      // Linux
      rs += "linux/";
    } else if (os == 2) {
      // Mac OSX
      rs += "mac/";
    } else {
      // This should never happen...
      Logger.logError("Unknown operating system! (" + os + ")");
    }

    // Build final URL
    String urlString = updateUrl + rs + urlName;
    URL url = new URL(urlString);
    return url;
  }
}
