package unnamed;

/** Test helper, not a test: tells which sequence the program's main window shows, with its bases. */
public final class NetShownSequence
{
	public static String dump() throws Exception
	{
		// GUIMain.mainFrame.getActiveDocument().getSequenceModel(), by name, so that the tests compile
		// apart from the main window's classes
		Object window = Class.forName("com.eldefen.traceedit.main.GUIMain").getField("mainFrame").get(null);
		Object view = window.getClass().getMethod("getActiveDocument").invoke(window);
		// With no document open, this returns a message rather than failing.
		if (view == null)
			return "no sequence shown";
		// Runs in the program's JVM, called by the answerer for an "@unnamed.NetShownSequence"
		// step, so the cast uses the program's own class.
		SequenceModel shown = (SequenceModel)view.getClass().getMethod("getSequenceModel").invoke(view);
		return "shown: " + shown.name + " " + new String(shown.getBases());
	}
}
