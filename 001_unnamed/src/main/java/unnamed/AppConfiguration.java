/*
 * Holds the application's persistent settings in one lazily created instance backed by an XML file
 * in a per-user conf directory. At startup, loadConfig or initialize is called once to fix the
 * version strings, application name and base directory; a second call throws. getInstance then
 * opens the file, seeding it from the installation's default copy when it is missing or empty.
 * Before initialization the instance is still created, but it has no file, and flushSource and
 * saveAll do nothing. Static helpers detect the operating system, Java version and installation
 * directory, caching each result after first use.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.util.Locale;
import java.util.Properties;

import javax.swing.LookAndFeel;
import javax.swing.UIManager;

public final class AppConfiguration extends ConfigStore {
	private static AppConfiguration instance = null;
	private static String appName = "seqapp";
	private static String configFileName = null;
	private static String version;
	private static String buildVersion;
	private static String pendingSuffix = "";
	private static String baseDir = ".";
	/**
	 * -1 marks the OS type as not yet detected.
	 */
	private static int osType = -1;
	private static String installDir = null;
	private static double javaVersion = -1.0D;
	private static boolean debugMode = false;
	private String lastPath = null;
	public boolean debugEnabled2 = false;
	private static boolean initialized = false;

	static {
		char[] timeoutMessage = { 'S', 'o', 'r', 'r', 'y', ',', ' ', 'E', 'v',
				'a', 'l', 'u', 'a', 't', 'i', 'o', 'n', ' ', 'T', 'i', 'm',
				'e', 'O', 'u', 't', ' ' };
	}

	/**
	 * Linux and Mac keep settings in a hidden dot-directory under the home directory. Other
	 * systems use a plain folder under USERPROFILE, falling back on user.home if reading that
	 * variable throws.
	 */
	public static final void loadConfig(String vers, String buildVer,
			String application) {
		try {
			File outputDir;
			if ((getOsType() == 1) || (getOsType() == 2)) {
				outputDir = new File(System.getProperty("user.home"),
						"." + application);
			} else {
				try {
					outputDir = new File(System.getenv("USERPROFILE"),
							application);
				} catch (Throwable ex) {
					outputDir = new File(System.getProperty("user.home"),
							application);
				}
			}
			initialize(vers, buildVer, application, outputDir);
		} catch (Exception ex) {
			Logger.logWarning("Can`t read System-property 'os.name' !");
		}
	}

	public static final void initialize(String vers, String buildVer,
			String app, File configDir) {
		if (initialized) {
			throw new IllegalStateException(
					"SeqappConfiguration is already initialized!");
		}
		version = vers;
		buildVersion = buildVer;
		appName = app;
		configFileName = (appName + ".xml");
		// Set before createDirectories, because that method calls getInstance, which uses a file
		// only once initialized is true.
		initialized = true;
		createDirectories(configDir);
	}

	/**
	 * A shutdown hook writes pending settings back on exit, except in debug mode.
	 */
	private AppConfiguration(File configFile) throws Exception {
		super(new ConfigStorage(configFile));
		Runtime
				.getRuntime()
				.addShutdownHook(
						new Thread(new Runnable() {
							public final void run() {
								if (!AppConfiguration.isDebugMode()) {
									AppConfiguration.this.flushSource();
								}
							}
						}));
	}

	// 1 = Linux, 2 = Mac, 3 = Windows, 0 = other
	public static final int getOsType() {
		// Detection runs once. The checks go linux, then windows, then mac, so a name that matches
		// more than one takes the first.
		if (osType == -1) {
			if (System.getProperty("os.name").toLowerCase().indexOf("linux") != -1) {
				osType = 1;
			} else if (System.getProperty("os.name").toLowerCase()
					.indexOf("windows") != -1) {
				osType = 3;
			} else if (System.getProperty("os.name").toLowerCase()
					.indexOf("mac") != -1) {
				osType = 2;
			} else {
				osType = 0;
			}
		}
		return osType;
	}

	private static void createDirectories(File baseDirFile) {
		// baseDir must be assigned before getInstance is called below, because the config path is
		// built from it.
		baseDir = baseDirFile.getPath();
		new File(baseDir).mkdirs();
		new File(getInstance().getConfPath()).mkdirs();
		new File(getInstance().getLogPath()).mkdirs();
	}

	public static final String getAppIdentifier() {
		return appName + buildVersion;
	}

	public static final String getAppName() {
		return appName;
	}

	public static final String getAppVersion() {
		return version;
	}

	public static final String getFullVersion() {
		return buildVersion;
	}

	/**
	 * Drops the last dot-separated component while keeping any suffix from the first hyphen:
	 * "1.2.3-beta" gives "1.2-beta", while "1.2", with only one dot, is returned unchanged.
	 */
	public static final String getShortVersion() {
		String suffix = "";
		if (buildVersion.indexOf("-") >= 0) {
			suffix = buildVersion.substring(buildVersion.indexOf("-"));
		}

		if ((buildVersion.indexOf(".") >= 0)
				&& (buildVersion.indexOf(".") != buildVersion
						.lastIndexOf("."))) {
			return buildVersion.substring(0, buildVersion.lastIndexOf("."))
					+ suffix;
		}
		return buildVersion;
	}

	public static final double getJavaVersion() {
		// Parsed once from the java.version property; -1 marks it as not yet read.
		if (javaVersion == -1.0D) {
			String strVersion = System.getProperty("java.version");
			javaVersion = DoubleParser.parseVersion(strVersion);
		}
		return javaVersion;
	}

	public static final AppConfiguration getInstance() {
		if (instance == null) {
			File configFile = null;
			if (initialized) {
				if (configFileName == null) {
					configFileName = (appName + ".xml");
				}
				configFile = new File(baseDir + File.separator + "conf",
						configFileName);
				// A missing or empty user file is replaced by a copy of the same-named file from
				// the installation's conf directory. Failures are only logged, and the instance is
				// still built.
				if ((!configFile.exists()) || (configFile.length() == 0L)) {
					try {
						File defaultConfigFile = new File(getInstallDir()
								+ File.separator + "conf", configFileName);
						if ((!defaultConfigFile.exists())
								|| (defaultConfigFile.length() <= 0L)) {
							Logger
									.logWarning("WARNING: Cannot read default config-file: "
											+ defaultConfigFile);
						} else {
							Logger
									.logMessage(null,
											"Using default config-file. ("
													+ defaultConfigFile
															.getCanonicalPath()
													+ ")");
							FileUtil.copyFile(defaultConfigFile, configFile);
						}
					} catch (Exception ex) {
						Logger.logWarning("WARNING: " + ex);
					}
				}
				System.out.println("Config-file: " + configFile);
			} else {
				System.out.println("Warning: Configuration will not be persistent!");
			}
			try {
				instance = new AppConfiguration(configFile);
				instance.coder.addPassword(new char[] { 'C', 'H', 'A', 'N', 'G', 'E', 'M', 'E' });
			} catch (Exception ex) {
				// On a load failure, the file's content (or the read error) is logged and instance
				// stays null, so the next call tries again.
				String fileContent;
				try {
					fileContent = FileUtil.readFile(configFile);
				} catch (IOException ex2) {
					fileContent = ex2.toString();
				}
				Logger
						.logError(ex, "Error while loading config file!\n"
								+ "------------------------\n" + fileContent);
			}
		}
		return instance;
	}

	public final DateFormat getDateFormat() {
		// Style 2 is the medium date style, applied in the configured locale.
		return DateFormat.getDateInstance(2, getLocale());
	}

	public final DateFormat getDateTimeFormat() {
		// Medium date paired with a short (style 3) time.
		return DateFormat.getDateTimeInstance(2, 3, getLocale());
	}

	public final LookAndFeel getLookAndFeel() {
		// Defaults to "java" on Linux and "native" elsewhere. "native" means Motif on Linux and
		// the system look and feel otherwise, "java" means the cross-platform one, and any other
		// value is taken as a class name.
		String lafName = getStringOrDefault("general.look_and_feel",
				getOsType() == 1 ? "java" : "native");
		try {
			String lookAndFeelClass = lafName;
			if (lafName.equals("native")) {
				if (getOsType() == 1) {
					lookAndFeelClass = "com.sun.java.swing.plaf.motif.MotifLookAndFeel";
				} else {
					lookAndFeelClass = UIManager.getSystemLookAndFeelClassName();
				}
			} else if (lafName.equals("java")) {
				lookAndFeelClass = UIManager
						.getCrossPlatformLookAndFeelClassName();
			}
			return (LookAndFeel) Class.forName(lookAndFeelClass).newInstance();
		} catch (Exception ex) {
			Logger.logWarning("Unknown LookAndFeel: \"" + lafName
					+ "\", using default.");
		}
		return UIManager.getLookAndFeel();
	}

	public final String getLookAndFeelName() {
		return getStringOrDefault("general.look_and_feel", "native");
	}

	public final Locale getLocale() {
		// Splits the stored code at underscores: "en" gives a language only, "en_US" gives
		// language and country, and "en_US_POSIX" adds the variant after the last underscore.
		String defLocale = getStringOrDefault("locale.country", Locale
				.getDefault().toString());

		Locale loc = null;

		int p1 = defLocale.indexOf("_");
		int p2 = defLocale.lastIndexOf("_");
		if (p1 == -1) {
			loc = new Locale(defLocale);
		} else {
			if (p1 == p2) {
				loc = new Locale(defLocale.substring(0, p1), defLocale
						.substring(p1 + 1));
			} else {
				loc = new Locale(defLocale.substring(0, p1), defLocale
						.substring(p1 + 1, p2), defLocale.substring(p2 + 1));
			}
		}

		return loc;
	}

	public final String getDataPath() {
		return getStringOrDefault("path.data", baseDir + File.separator
				+ "data");
	}

	public final String getLogPath() {
		return getStringOrDefault("path.log", baseDir + File.separator + "log");
	}

	/**
	 * Not read from settings; it always matches the directory getInstance reads the config file
	 * from.
	 */
	public final String getConfPath() {
		return baseDir + File.separator + "conf";
	}

	public static final boolean isDebugMode() {
		return debugMode;
	}

	/**
	 * Also mirrors the flag into the instance and fires a "debug" change for listeners; calling
	 * this creates the instance if needed.
	 */
	public static final void setDebugMode(boolean aDebugMode) {
		debugMode = aDebugMode;
		getInstance().debugEnabled2 = aDebugMode;
		getInstance().fireChange("debug", null, new Boolean(aDebugMode));
	}

	public final String getDefaultInputDir() {
		return getStringOrDefault("path.default.in", System
				.getProperty("user.home"));
	}

	public final void setDefaultInputDir(File dir) {
		putString("path.default.in", dir.getPath());
	}

	public final String getDefaultOutputDir() {
		return getStringOrDefault("path.default.out", System
				.getProperty("user.home"));
	}

	public final void setDefaultOutputDir(File dir) {
		putString("path.default.out", dir.getPath());
	}

	public static final Properties loadDeployedProperties() {
		// Returns null when the resource is absent or cannot be read.
		try {
			URL deployedProperties = ClassLoader
					.getSystemResource("deployed.properties");
			if (deployedProperties != null) {
				Properties props = new Properties();
				props.load(deployedProperties.openStream());
				return props;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Found by locating a known icon resource. Inside a jar, the directory two levels above the
	 * jar file is used; with no resource, the working directory is used; any other resource kind
	 * falls back to ".".
	 */
	public static final String getInstallDir() {
		if (installDir == null) {
			try {
				String fileName = "icons/buttons/Find16.gif";
				URL url = ClassLoader.getSystemResource(fileName);
				if (url == null) {
					installDir = new File(".").getCanonicalPath();
					if (new File(fileName).exists()) {
						Logger
								.logWarning("Cannot detect installation directory, using "
										+ installDir);
					} else {
						Logger
								.logError("Cannot detect installation dir! ("
										+ fileName + " not found)");
					}
				} else if (url.getProtocol().startsWith("jar")) {
					// For a path such as file:/opt/app/lib/app.jar!/icons/..., the part between
					// "file:" and "!" is the jar path, and its parent's parent, /opt/app, becomes
					// the install directory. Plus signs are escaped first so URLDecoder keeps them
					// instead of turning them into spaces.
					String urlStr = url.getPath();
					int p = urlStr.indexOf("!");

					String jarPath = URLDecoder.decode(urlStr.substring("file:".length(), p)
							.replaceAll("\\+", "%2B"), "UTF-8");
					installDir = new File(jarPath).getParentFile().getParent();
				} else {
					Logger
							.logError("Cannot detect installation dir!\n(Unknown resource path: "
									+ url + ")");
					installDir = ".";
				}
			} catch (IOException ex) {
				Logger.logError(ex, "Cannot detect installation dir!");
				installDir = ".";
			}
		}
		return installDir;
	}

	public final void flushSource() {
		// Writes happen only for an initialized, file-backed configuration.
		if (initialized) {
			super.flushSource();
		}
	}

	public final void saveAll() {
		if (initialized) {
			super.saveAll();
		}
	}

	public static final String getPendingSuffix() {
		return pendingSuffix;
	}

	public static final void setPendingSuffix(String suff) {
		pendingSuffix = suff;
	}
}
