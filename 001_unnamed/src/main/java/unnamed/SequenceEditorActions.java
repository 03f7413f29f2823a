/*
 * Shared base for sequence view controllers. initKeyBindings binds keys to action names in an
 * InputMap, and initActions fills an ActionMap with actions under those names. The helper methods
 * look actions up by name in the editor's ActionMap to run, enable or toggle them. Every action
 * works on whatever getEditor returns when it fires, so subclasses supply the view through that
 * one abstract method. Marks live in the MarkSettings that getMarks finds and attaches to the
 * model as "marker"; find attaches a MatchHighlighter as "find".
 */
package unnamed;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

/**
 * Base of the sequence view controllers: the key bindings, the mark, find, info and
 * preferences actions that every controller shares, and the enabling of actions.
 */
public abstract class SequenceEditorActions implements MouseListener, MouseMotionListener, ValueSource {

	/**
	 * Names that disableMarkActions turns off together. A name takes effect only if it is also a
	 * key in the editor's ActionMap, because setActionEnabled skips names the map lacks.
	 */
	public static final String[] MARK_ACTIONS = { "markAmbiguity", "markMismatch", "markGaps", "markLowQualities",
			"markCurrent", "jumpPrevMark", "jumpNextMark", "findMark", "findClear" };

	/** The nucleotide letters a typed key substitutes at the cursor ("replace"). */
	public static final String BASE_KEYS = "ACGTRYKMSWBDHVN";

	/**
	 * Highlight colour handed to each MatchHighlighter that find creates. It is static and
	 * mutable, so a change applies to every later find in every controller.
	 */
	public static Color findColor = new Color(255, 160, 60);

	/**
	 * Maps keys to action names only; a key does something only if the component's ActionMap holds
	 * an action under the same name. Plain arrows map to cursor moves, Shift+arrows to block
	 * moves, and Ctrl+arrows to mark jumps.
	 */
	public static void initKeyBindings(InputMap inputMap) {
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), "left");
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), "right");
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.SHIFT_MASK), "blockLeft");
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.SHIFT_MASK), "blockRight");
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0), "pos1");
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_END, 0), "end");
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "delete");
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), "delete");
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0), "insert");
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK), "Undo");
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK), "Redo");
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK), "copySelection");
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, InputEvent.CTRL_MASK | InputEvent.ALT_MASK), "trim_left");
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_END, InputEvent.CTRL_MASK | InputEvent.ALT_MASK), "trim_right");
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_K, InputEvent.CTRL_MASK), "reverse_complement");
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_I, InputEvent.CTRL_MASK), "info");
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_M, InputEvent.CTRL_MASK), "markCurrent");
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.CTRL_MASK), "jumpPrevMark");
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.CTRL_MASK), "jumpNextMark");
		// The char widens to int, so Java picks getKeyStroke(int keyCode, int modifiers): 'A'
		// becomes key code 65, which is VK_A. Each of the 15 letters is therefore bound as a key
		// press, unmodified, to the one name "replace".
		for (int i = 0; i < BASE_KEYS.length(); i++)
			inputMap.put(KeyStroke.getKeyStroke(BASE_KEYS.charAt(i), 0), "replace");
	}

	/**
	 * The anonymous actions call getEditor() when they fire, not when they are registered, so they
	 * act on the editor that is current at that moment.
	 */
	public void initActions(ActionMap map) {
		map.put("markAmbiguity", new MarkAction("Mark Ambiguities", MarkSettings.AMBIGUITIES));
		map.put("markMismatch", new MarkAction("Mark Mismatches", MarkSettings.MISMATCHES));
		map.put("markGaps", new MarkAction("Mark Gaps", MarkSettings.GAPS));
		map.put("markLowQualities", new MarkAction("Mark Low Qualities", MarkSettings.LOW_QUALITIES));
		map.put("markCurrent", new AcceleratorAction("Mark Current Base", KeyEvent.VK_M) {
			public final void actionPerformed(ActionEvent e) {
				AbstractSequenceView v = getEditor();
				MarkSettings marks = getMarks();
				// With a selection, the range from its first to its last selected index is
				// toggled: indices {4,5,6} toggle 4 to 6. Otherwise only the cursor base is
				// toggled. A cursor below 0 toggles nothing, but the marks are still refreshed.
				int[] bases = v.getSelectedIndices();
				if (v.hasSelection() && bases.length > 0)
					marks.toggleMark(bases[0], bases[bases.length - 1]);
				else if (v.getCursorBase() >= 0)
					marks.toggleMark(v.getCursorBase(), v.getCursorBase());
				refreshMarks();
			}
		});
		map.put("jumpPrevMark", new AcceleratorAction("Jump to Previous Mark", KeyEvent.VK_LEFT, InputEvent.CTRL_MASK) {
			public final void actionPerformed(ActionEvent e) {
				// The model's previousOffset gives the target position; jumpTo ignores a negative
				// result, so the cursor then stays where it is.
				jumpTo(getEditor().getModel().previousOffset(getEditor().getCursorBase()));
			}
		});
		map.put("jumpNextMark", new AcceleratorAction("Jump to Next Mark", KeyEvent.VK_RIGHT, InputEvent.CTRL_MASK) {
			public final void actionPerformed(ActionEvent e) {
				jumpTo(getEditor().getModel().nextOffset(getEditor().getCursorBase()));
			}
		});
		map.put("findMark", new AcceleratorAction(IconRegistry.getIcon(IconRegistry.FIND), "Find...", KeyEvent.VK_F) {
			public final void actionPerformed(ActionEvent e) {
				find();
			}
		});
		map.put("findClear", new AcceleratorAction("Remove Find Marks") {
			public final void actionPerformed(ActionEvent e) {
				// Removing the "find" child drops the MatchHighlighter that find() stored there;
				// refreshMarks then updates the model and repaints.
				getEditor().getModel().removeChild("find");
				refreshMarks();
			}
		});
		map.put("info", new AcceleratorAction("Sequence Information...", KeyEvent.VK_I) {
			public final void actionPerformed(ActionEvent e) {
				showInfo();
			}
		});
		map.put("reverse_complement", new AcceleratorAction("Reverse Complement", KeyEvent.VK_K) {
			public final void actionPerformed(ActionEvent e) {
				ReverseComplementer.reverseComplement(getEditor().getSequenceModel());
			}
		});
		map.put("preferences", new AcceleratorAction("Preferences...") {
			public final void actionPerformed(ActionEvent e) {
				new ConfigDialog().setVisible(true);
			}
		});
	}

	/** A toggled mark kind of the view's MarkSettings. */
	public final class MarkAction extends AcceleratorAction {
		/**
		 * One of the MarkSettings kind constants; for example, "markGaps" is built with
		 * MarkSettings.GAPS.
		 */
		public final int kind;

		public MarkAction(String text, int kind) {
			super(text);
			this.kind = kind;
		}

		public final void actionPerformed(ActionEvent e) {
			MarkSettings marks = getMarks();
			// Flips the kind in the view's shared MarkSettings, then copies the new state into the
			// action's selected state through setSelected2.
			marks.setMarked(kind, !marks.isMarked(kind));
			setSelected2(marks.isMarked(kind));
			refreshMarks();
		}
	}

	/** The marker of the view: CodeView keeps it itself, other views keep it as a client property. */
	public final MarkSettings getMarks() {
		AbstractSequenceView v = getEditor();
		MarkSettings marks;
		// A CodeView supplies its own marker. Any other view gets one created on first use and
		// stored as the client property "marker", so later calls return the same object.
		if (v instanceof CodeView)
			marks = ((CodeView) v).getMarker();
		else if ((marks = (MarkSettings) v.getClientProperty("marker")) == null) {
			marks = new MarkSettings(v.getSequenceModel());
			v.putClientProperty("marker", marks);
		}
		// An identity check: the marker is put as the model's "marker" child only when a different
		// object, or none, is there.
		if (v.getModel().getChild("marker") != marks)
			v.getModel().putChild("marker", marks);
		return marks;
	}

	/**
	 * Asks the model to refresh all and repaints the editor; every mark and find change ends here.
	 */
	private void refreshMarks() {
		getEditor().getModel().refreshAll();
		getEditor().repaint();
	}

	/**
	 * Negative positions mean there is nothing to jump to and are ignored; otherwise the cursor
	 * base is selected and painted at the position.
	 */
	private void jumpTo(int position) {
		if (position >= 0) {
			getEditor().selectCursorBase(position);
			getEditor().paintCursorAt(position);
		}
	}

	private void find() {
		AbstractSequenceView v = getEditor();
		FindPanel panel = new FindPanel();
		// Any dialog result other than 0 ends the search without a change.
		if (MessageDialog.showDialog(v, "Find", panel) != 0)
			return;
		String pattern = panel.getPattern();
		MotifSearcher searcher = new MotifSearcher();
		searcher.expandAmbiguity = panel.resolveAmbiguities.isSelected();
		searcher.setPattern(pattern);
		MatchHighlighter matches = new MatchHighlighter(v, searcher, findColor, pattern);
		// The new highlighter replaces any earlier "find" child, so only the latest pattern stays
		// marked. With no match, the cursor does not move and a message names the pattern.
		v.getModel().putChild("find", matches);
		refreshMarks();
		if (matches.matchCount > 0)
			jumpTo(matches.firstMatch);
		else
			MessageDialog.showMessage(v, "The pattern \"" + pattern + "\" was not found.", "Find");
	}

	private void showInfo() {
		AbstractSequenceView v = getEditor();
		MessageDialog.showDialog(v, "Sequence Information", new SequenceInfoPanel(v.getSequenceModel()));
	}

	/**
	 * A name missing from the editor's ActionMap is ignored.
	 */
	public void setActionEnabled(String name, boolean enabled) {
		Action a = getEditor().getActionMap().get(name);
		if (a != null)
			a.setEnabled(enabled);
	}

	/**
	 * Only AcceleratorAction instances carry a selected state; other actions and missing names are
	 * skipped.
	 */
	public void setToggleState(String name, boolean state) {
		Action a = getEditor().getActionMap().get(name);
		if (a instanceof AcceleratorAction)
			((AcceleratorAction) a).setSelected2(state);
	}

	public void disableMarkActions() {
		for (int i = 0; i < MARK_ACTIONS.length; i++)
			setActionEnabled(MARK_ACTIONS[i], false);
	}

	/**
	 * Adds a ToggleMenuItem for the named action. Names that are missing, or whose action is not
	 * an AcceleratorAction, add nothing.
	 */
	public void addActionToMenu(JPopupMenu menu, String name) {
		Action a = getEditor().getActionMap().get(name);
		if (a instanceof AcceleratorAction)
			menu.add(new ToggleMenuItem((AcceleratorAction) a));
	}

	/**
	 * Enables Undo and Redo from the model's undo state; these are the names bound to Ctrl+Z and
	 * Ctrl+Shift+Z. A view without a sequence model leaves both as they are.
	 */
	public void updateUndoRedo() {
		SequenceModel model = getEditor().getSequenceModel();
		if (model == null)
			return;
		setActionEnabled("Undo", model.canUndo());
		setActionEnabled("Redo", model.canRedo());
	}

	/**
	 * Runs the named action with the given event; unknown names do nothing.
	 */
	public void performAction(String name, ActionEvent e) {
		Action a = getEditor().getActionMap().get(name);
		if (a != null)
			a.actionPerformed(e);
	}

	/**
	 * The view that every action and helper here works on; it is read again on each call.
	 */
	public abstract AbstractSequenceView getEditor();

	public void setListener(EditOperation e) {
	}

	/**
	 * The count reported as a ValueSource: 10 here, against 0 from SequenceGroup, whose comment
	 * says listeners are sorted by this count.
	 */
	public int getCount() {
		return 10;
	}

	/**
	 * Empty mouse handlers, so subclasses override only the events they need.
	 */
	public void mouseClicked(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mouseDragged(MouseEvent e) {
	}

	public void mouseMoved(MouseEvent e) {
	}
}
