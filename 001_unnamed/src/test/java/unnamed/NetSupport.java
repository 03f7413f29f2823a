package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

/**
 * Test helper, not a test: starts the network stand-in stubs/NetStandIn.java as a process of the test
 * (it ends when the test closes its input), builds jars, and starts the program's JVMs in a folder.
 */
public final class NetSupport
{
	public final Process process;
	public final int port;
	public final File dataDir;
	public final List<String> output = new ArrayList<String>();

	private NetSupport(Process process, int port, File dataDir)
	{
		this.process = process;
		this.port = port;
		this.dataDir = dataDir;
	}

	public static File projectFile(String path)
	{
		// Walks up from the working folder, so tests find the file whether they run in the project
		// folder or in one below it.
		for (File dir = new File("").getAbsoluteFile(); dir != null; dir = dir.getParentFile())
			if (new File(dir, path).exists()) return new File(dir, path);
		throw new IllegalStateException(path + " not found above " + new File("").getAbsolutePath());
	}

	public static String java()
	{
		return System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
	}

	/** A data folder for the stand-in in dir, offering the given version as the newest. */
	public static File netData(File dir, String version) throws IOException
	{
		Files.createDirectories(new File(dir, "updates").toPath());
		Files.writeString(new File(dir, "updates/version.txt").toPath(), version + "\n");
		return dir;
	}

	/** Starts the stand-in on a free port of 127.0.0.1, answering from dataDir. */
	public static NetSupport startStandIn(File dataDir) throws Exception
	{
		ProcessBuilder pb = new ProcessBuilder(java(), projectFile("stubs/NetStandIn.java").getPath(),
				"0", dataDir.getPath(), "--stop-on-eof");
		pb.redirectErrorStream(true);
		Process p = pb.start();
		BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8));
		String line = r.readLine();
		// The first line must announce the port; otherwise the process is ended and the test
		// fails.
		if (line == null || !line.startsWith("NetStandIn listening on 127.0.0.1:")) {
			p.destroy();
			throw new IllegalStateException("stand-in did not start: " + line);
		}
		int port = Integer.parseInt(line.substring(line.lastIndexOf(':') + 1, line.indexOf(',')));
		NetSupport s = new NetSupport(p, port, dataDir);
		Thread drain = new Thread(() -> {
			try {
				for (String l; (l = r.readLine()) != null; ) s.output.add(l);
			} catch (IOException ex) { }
		});
		drain.setDaemon(true);
		drain.start();
		return s;
	}

	public void stop() throws Exception
	{
		// Closing its input is the stop signal; the process is destroyed if it has not ended after
		// 10 s.
		process.getOutputStream().close();
		if (!process.waitFor(10, TimeUnit.SECONDS)) process.destroy();
	}

	/** Writes a jar with the manifest attributes and the entries (name, content; content may be a File). */
	public static File jar(File file, Map<String, String> manifest, Map<String, Object> entries) throws IOException
	{
		Manifest m = new Manifest();
		m.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		for (Map.Entry<String, String> e : manifest.entrySet())
			m.getMainAttributes().putValue(e.getKey(), e.getValue());
		file.getParentFile().mkdirs();
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(file), m)) {
			for (Map.Entry<String, Object> e : entries.entrySet()) {
				out.putNextEntry(new JarEntry(e.getKey()));
				// A File value is copied as bytes; any other value is written as the UTF-8 text of
				// toString.
				out.write(e.getValue() instanceof File ? Files.readAllBytes(((File)e.getValue()).toPath())
						: e.getValue().toString().getBytes(StandardCharsets.UTF_8));
				out.closeEntry();
			}
		}
		return file;
	}

	/** The class files of a class and its inner classes, as jar entries. */
	public static void addClassFiles(Class<?> c, Map<String, Object> entries) throws Exception
	{
		String path = c.getName().replace('.', '/');
		URL url = c.getResource("/" + path + ".class");
		// new File(URI) accepts only file: URLs, so the class must be loaded from a folder, not
		// from a jar.
		File dir = new File(url.toURI()).getParentFile();
		String simple = c.getSimpleName();
		// "Name$" also picks up inner and anonymous classes, such as NetDialogAnswerer$1. Entry
		// names keep the package folders.
		for (File f : dir.listFiles())
			if (f.getName().equals(simple + ".class") || f.getName().startsWith(simple + "$"))
				entries.put(path.substring(0, path.lastIndexOf('/') + 1) + f.getName(), f);
	}

	/**
	 * Starts a JVM in the folder with the test's class path, the user's home in the folder, and the dialog
	 * answerer as agent, answering from the folder's net-answers.properties.
	 */
	public static Process startJvm(File dir, File agentJar, String... command) throws Exception
	{
		List<String> cmd = new ArrayList<String>();
		cmd.add(java());
		cmd.add("-javaagent:" + agentJar.getAbsolutePath() + "=" + new File(dir, "net-answers.properties").getAbsolutePath());
		// The home folder sits inside the test folder, so the program's settings stay there.
		cmd.add("-Duser.home=" + new File(dir, "home").getAbsolutePath());
		cmd.add("-cp");
		// The test's class path, so the program and the answerer load the same classes as the
		// test.
		cmd.add(System.getProperty("java.class.path"));
		for (String c : command) cmd.add(c);
		return startProcess(dir, cmd);
	}

	public static Process startProcess(File dir, List<String> cmd) throws Exception
	{
		ProcessBuilder pb = new ProcessBuilder(cmd);
		pb.directory(dir);
		// its own temp folder, where the program keeps the folder it holds while it runs and the updater looks
		new File(dir, "tmp").mkdirs();
		pb.environment().put("JAVA_TOOL_OPTIONS", "-Djava.io.tmpdir=" + new File(dir, "tmp").getAbsolutePath());
		pb.redirectErrorStream(true);
		// nanoTime gives each JVM started in the same folder its own output file.
		pb.redirectOutput(new File(dir, "jvm-" + System.nanoTime() + ".out"));
		return pb.start();
	}

	/** The dialog answerer as an agent jar. */
	public static File agentJar(File file) throws Exception
	{
		Map<String, Object> entries = new java.util.LinkedHashMap<String, Object>();
		addClassFiles(NetDialogAnswerer.class, entries);
		// Premain-Class is what -javaagent reads to call premain.
		return jar(file, Map.of("Premain-Class", NetDialogAnswerer.class.getName()), entries);
	}

	/**
	 * The updater program's jar as the build makes it (its classes, Main-Class com.eldefen.UpdateInstaller),
	 * with the dialog answerer added as Launcher-Agent-Class to press its buttons.
	 */
	public static File updaterJar(File file) throws Exception
	{
		Map<String, Object> entries = new java.util.LinkedHashMap<String, Object>();
		addClassFiles(com.eldefen.UpdateInstaller.class, entries);
		addClassFiles(NetDialogAnswerer.class, entries);
		// Launcher-Agent-Class makes java -jar start the answerer through agentmain before the
		// updater's main.
		return jar(file, Map.of("Main-Class", "com.eldefen.UpdateInstaller",
				"Launcher-Agent-Class", NetDialogAnswerer.class.getName()), entries);
	}

	public static String read(File f) throws IOException
	{
		// Returns null when the file is missing; callers put that into their assertion messages.
		return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : null;
	}

	/** Waits until the condition holds; false at the time-out. */
	public static boolean waitUntil(long millis, java.util.function.BooleanSupplier condition) throws InterruptedException
	{
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			if (condition.getAsBoolean()) return true;
			Thread.sleep(200);
		}
		// Checked once more at the deadline, so a condition met during the last sleep still
		// counts.
		return condition.getAsBoolean();
	}

	/**
	 * Runs the program (GUIMain) in the folder as its working and install folder, its proxy setting pointed
	 * at the stand-in through config_update.cnf (which the program imports at start), with the dialogs
	 * answered as the properties say; returns the dialogs that showed. Fails if it has not ended in time.
	 */
	public static String runProgram(File dir, int proxyPort, Properties answers, long millis) throws Exception
	{
		return runProgram(dir, proxyPort, answers, millis, "com.eldefen.traceedit.main.GUIMain");
	}

	static String runProgram(File dir, int proxyPort, Properties answers, long millis, String mainClass) throws Exception
	{
		File log = new File(dir, "dialogs.log");
		answers.setProperty("log", log.getAbsolutePath());
		// The answerer stops with the time limit: for example, 90000 ms gives 90 seconds.
		answers.setProperty("seconds", String.valueOf(millis / 1000));
		try (java.io.FileWriter w = new java.io.FileWriter(new File(dir, "net-answers.properties"))) {
			answers.store(w, null);
		}
		try (java.io.FileWriter w = new java.io.FileWriter(new File(dir, "config_update.cnf"))) {
			w.write("sync.io.use_proxy=1\nsync.io.proxy_host=127.0.0.1\nsync.io.proxy_port=" + proxyPort + "\n");
		}
		Process p = startJvm(dir, agentJar(new File(dir, "answerer.jar")), mainClass);
		// A program still running at the limit is killed, and the test fails with the dialogs
		// logged so far.
		if (!p.waitFor(millis, TimeUnit.MILLISECONDS)) {
			p.destroyForcibly();
			throw new AssertionError("the program did not end; its dialogs: " + read(log));
		}
		return read(log);
	}

	/** The program's start in this JVM, as GUIMain does it, once, with its settings in a temp home. */
	public static void initProgram() throws IOException
	{
		// A null app version means the start has not yet run in this JVM. user.home is set first,
		// so the settings go to a temp folder.
		if (AppConfiguration.getAppVersion() == null) {
			System.setProperty("user.home", Files.createTempDirectory("nethome").toString());
			AppInfo.initialize();
		}
	}
}
