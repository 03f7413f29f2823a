/*
 * Startup sequence that loads the configuration under the application's name, version and id and
 * fixes the default locale to English. It then applies a one-time config update file if present,
 * and initializes the logger last.
 */
package unnamed;

import java.io.File;
import java.util.Locale;

public abstract class AppInfo {
	public static final void initialize() {
		AppConfiguration.loadConfig(AppInfo.appName, AppInfo.appVersion, AppInfo.appId);
		AppConfiguration.setPendingSuffix(AppInfo.formatVersion);
		AppConfiguration.getInstance().getLocale();
		Locale.setDefault(Locale.ENGLISH);
		
		AppConfiguration config = AppConfiguration.getInstance();
        // results are not used here; the settings are only queried with their defaults
        config.getBooleanOrDefault("view.dialog.b_confirm_closing", true);
        config.getIntOrDefault("seqedit.pref.i_dummy_quality", 0);
		File file = new File("config_update.cnf");
        if (file.exists()) {
            try {
                ConfigImporter.importConfigUpdate();
                // The update file is deleted only after an import that did not throw, so a failed
                // import is retried on the next start.
                file.delete();
            } catch (Exception e) {
                Logger.logWarning(e);
            }
        }

        Logger.init();
	}
	
	public static String appName = "Example TraceEdit";
	public static String appVersion = "1.1.0";
	public static String formatVersion = "1.1";
	public static String appId = "traceedit";
}
