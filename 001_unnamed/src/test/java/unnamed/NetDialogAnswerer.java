package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.instrument.Instrumentation;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Test helper, not a test: plays the user at the program's dialogs. Every showing dialog is written to a
 * log (title and texts); then the first of its buttons named in "buttons" (a '|' list, in order of
 * preference) is pressed; a file chooser is given "file" and approved; an editable combo box gets "type".
 * Runs in the test's own JVM (start) or as a java agent in the JVMs that a test starts: premain for the
 * program's (-javaagent:jar=FILE), agentmain as Launcher-Agent-Class of the updater's jar. FILE (by default
 * net-answers.properties in the working folder) holds those keys and "log", the file the dialogs are
 * written to. "menu" ('|' list) names menu items of the main window to choose, one at a time, whenever
 * no dialog has shown for a moment; a step "@CLASS" logs what CLASS.dump() returns instead. It stops after
 * "seconds" (default 120).
 */
public final class NetDialogAnswerer implements Runnable
{
	public final Properties answers;
	public final List<String> seen = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Keyed by window identity. Each value is the last time that window was answered.
	 */
	private final Map<Window, Long> pressed = Collections.synchronizedMap(new IdentityHashMap<Window, Long>());
	private volatile boolean running = true;

	private NetDialogAnswerer(Properties answers)
	{
		this.answers = answers;
	}

	public static NetDialogAnswerer start(Properties answers)
	{
		NetDialogAnswerer a = new NetDialogAnswerer(answers);
		Thread t = new Thread(a, "NetDialogAnswerer");
		// A daemon thread, so it never keeps the JVM alive.
		t.setDaemon(true);
		t.start();
		return a;
	}

	public static void agentmain(String propertiesFile, Instrumentation inst) throws IOException
	{
		premain(propertiesFile, inst);
	}

	public static void premain(String propertiesFile, Instrumentation inst) throws IOException
	{
		Properties p = new Properties();
		// A null or empty agent argument falls back to net-answers.properties in the working
		// folder.
		try (FileReader r = new FileReader(propertiesFile != null && !propertiesFile.isEmpty() ? propertiesFile : "net-answers.properties")) {
			p.load(r);
		}
		start(p);
	}

	public void stop()
	{
		running = false;
	}

	/** Waits until a dialog whose log line contains the text has been seen; returns that line or null. */
	public String waitFor(String text, long millis) throws InterruptedException
	{
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			// Iterating a synchronized list needs its lock. Lines logged before the call count as
			// well.
			synchronized (seen) {
				for (String s : seen)
					if (s.contains(text)) return s;
			}
			Thread.sleep(100);
		}
		return null;
	}

	public void run()
	{
		// After "seconds" (default 120) the loop ends on its own.
		long end = System.currentTimeMillis() + 1000L * Integer.parseInt(answers.getProperty("seconds", "120"));
		String menu = answers.getProperty("menu", "");
		List<String> steps = new ArrayList<String>(menu.isEmpty() ? List.of() : List.of(menu.split("\\|")));
		long idleSince = System.currentTimeMillis();
		while (running && System.currentTimeMillis() < end) {
			try {
				Thread.sleep(300);
				boolean dialog = false;
				JFrame frame = null;
				for (Window w : Window.getWindows()) {
					if (w instanceof Dialog && w.isShowing()) {
						dialog = true;
						Long last = pressed.get(w);
						// A dialog is answered again only after 3 s. The click still in flight is
						// not repeated, but a dialog that stays open is retried.
						if (last == null || System.currentTimeMillis() - last > 3000) {
							pressed.put(w, System.currentTimeMillis());
							Runnable[] click = new Runnable[1];
							// answer reads Swing components, so it runs on the event thread. The
							// click is queued with invokeLater, so that a modal dialog it opens
							// does not block this loop.
							SwingUtilities.invokeAndWait(() -> click[0] = answer((Dialog)w));
							if (click[0] != null) SwingUtilities.invokeLater(click[0]);
						}
					} else if (w instanceof JFrame && w.isShowing() && ((JFrame)w).getJMenuBar() != null)
						frame = (JFrame)w;
				}
				// Menu steps run only when the main frame shows and no dialog has shown for 1.5 s.
				if (dialog || frame == null)
					idleSince = System.currentTimeMillis();
				else if (!steps.isEmpty() && System.currentTimeMillis() - idleSince > 1500) {
					String step = steps.remove(0);
					// Reset, so that each following step waits its own 1.5 s.
					idleSince = System.currentTimeMillis();
					if (step.startsWith("@")) {
						// "@CLASS" calls a static dump() by reflection. Its text is added to seen
						// and logged on one line.
						String line = "[" + step + "] " + Class.forName(step.substring(1)).getMethod("dump").invoke(null);
						seen.add(line);
						log(line.replace('\n', ' '));
					} else {
						JMenuItem item = findItem(frame.getJMenuBar(), step);
						log("[menu " + step + "] " + (item != null ? "clicked" : "NOT FOUND"));
						// Queued for the same reason as a dialog click: a modal dialog it opens
						// must not block this loop.
						if (item != null) SwingUtilities.invokeLater(item::doClick);
					}
				}
			} catch (Exception ex) {
				// Printed and skipped, so one failing step does not stop the answering.
				ex.printStackTrace();
			}
		}
	}

	private static JMenuItem findItem(MenuElement e, String text)
	{
		// JMenu extends JMenuItem, so a menu is never returned here; it is searched instead.
		if (e instanceof JMenuItem && !(e instanceof JMenu) && text.equals(((JMenuItem)e).getText()))
			return (JMenuItem)e;
		if (e instanceof JMenu) {
			for (Component c : ((JMenu)e).getMenuComponents())
				if (c instanceof MenuElement) {
					JMenuItem found = findItem((MenuElement)c, text);
					if (found != null) return found;
				}
			return null;
		}
		// A menu bar and a popup menu are searched through their sub-elements.
		for (MenuElement child : e.getSubElements()) {
			JMenuItem found = findItem(child, text);
			if (found != null) return found;
		}
		return null;
	}

	private Runnable answer(Dialog d)
	{
		List<Component> all = new ArrayList<Component>();
		collect(d, all);
		StringBuilder text = new StringBuilder("[" + d.getTitle() + "]");
		for (Component c : all) {
			if (c instanceof JOptionPane && ((JOptionPane)c).getMessage() instanceof String)
				text.append(' ').append(((JOptionPane)c).getMessage());
			else if (c instanceof JLabel && ((JLabel)c).getText() != null)
				text.append(' ').append(((JLabel)c).getText());
			else if (c instanceof JTextComponent)
				text.append(' ').append(((JTextComponent)c).getText());
		}
		// One dialog becomes one line, which waitFor and the tests match on.
		String line = text.toString().replace('\n', ' ');
		seen.add(line);
		log(line);

		for (Component c : all) {
			// A file chooser is approved at once, and no button is pressed. Editable combo boxes
			// that come before it are already set.
			if (c instanceof JFileChooser && answers.getProperty("file") != null) {
				JFileChooser chooser = (JFileChooser)c;
				return () -> {
					chooser.setSelectedFile(new File(answers.getProperty("file")));
					chooser.approveSelection();
				};
			}
			// Set right here on the event thread, before any button is chosen, so the pressed
			// button sees the typed text.
			if (c instanceof JComboBox && ((JComboBox)c).isEditable() && answers.getProperty("type") != null)
				((JComboBox)c).setSelectedItem(answers.getProperty("type"));
		}
		// The order of the names decides, not the order of the buttons: the first name that
		// matches any showing button wins. The default is "OK".
		for (String name : answers.getProperty("buttons", "OK").split("\\|")) {
			for (Component c : all) {
				if (c instanceof AbstractButton && name.equals(((AbstractButton)c).getText()) && c.isShowing())
					return ((AbstractButton)c)::doClick;
			}
		}
		// Nothing is clicked. The dialog stays logged and is tried again after 3 s.
		return null;
	}

	private static void collect(Component c, List<Component> all)
	{
		all.add(c);
		if (c instanceof Container)
			for (Component child : ((Container)c).getComponents())
				collect(child, all);
	}

	private void log(String line)
	{
		String file = answers.getProperty("log");
		if (file == null) return;
		// Opened to append on each line, so the log is complete even if the JVM is killed.
		try (FileWriter w = new FileWriter(file, true)) {
			w.write(line + "\n");
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
}
