/*
 * Main application frame: a split pane holds the sequence list and its toolbar on the left and the
 * open document on the right, with a menu bar above and a three-column status table below. Every
 * menu item, toolbar button and key binding takes its action from the SequenceBrowser, which the
 * constructor creates before building any of them. showDocument swaps the right-hand component and
 * moves this window's cursor listener from the old document to the new one. propertyChange then
 * fills the position, quality and selection columns from cursor model events. Closing the window
 * and checkState both go through the exit action.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public final class MainWindow extends StatusFrame implements PropertyChangeListener
{
	/**
	 * Holds every action used by the menus, toolbar and list. It is assigned in the no-argument
	 * constructor before the interface is built.
	 */
	public SequenceBrowser actions = null;

	private JSplitPane splitPane = new LabeledPanel(JSplitPane.HORIZONTAL_SPLIT);
	public JList list;
	/**
	 * Divider position remembered when one document replaces another. It stays -1 until
	 * showDocument replaces an existing right component.
	 */
	private int savedDividerLocation = -1;

	/**
	 * Column indices 0, 1 and 2, used by setValueText and setValueNumber below, refer to these
	 * labels in this order.
	 */
	public SwatchPanel statusTable		 =  new SwatchPanel(new String[] {"Position", "Quality", "Selected"});

	// ****************************   Constructors

	public MainWindow(File files[]) throws HeadlessException
	{
		// Delegates to the no-argument constructor first, so actions exists before the files are
		// added.
		this();
		actions.addFiles(files);
	}

	public MainWindow() throws HeadlessException
	{
		super(AppConfiguration.getAppVersion());
		ImageIcon icon;
		// The icon is applied only when the registry returns one.
		if ((icon = IconRegistry.getIcon(IconRegistry.APP_ICON)) != null)
			this.setIconImage(icon.getImage());

		MessageDialog.setRootFrame(this);

		// ***********   Create Actions


		actions = new SequenceBrowser(this);

		// Any exception while building the interface is printed, and the remaining steps are
		// skipped; the frame itself is still constructed.
		try
		{
		buildMenuBar();

		// *********************************   Status Table
		getContentPane().add(statusTable, BorderLayout.SOUTH);
		getContentPane().add(splitPane, BorderLayout.CENTER);

		// Column 0 of the status table is bound to the go-to-base action.
		statusTable.setAction(0, actions.actionManager.gotoBaseAction);

		// *********************************   List

		list = new JList(actions.sequences);
		// *********************************     Add Top Toolbar
		JPanel toolbarPanel = new JPanel(new BorderLayout());
		JToolBar toolbar = new ToggleToolBar();

		toolbarPanel.add(toolbar, BorderLayout.NORTH);
		JScrollPane scrollPane;
		toolbarPanel.add(scrollPane = new JScrollPane(list), BorderLayout.CENTER);
		// Scroll bars and toolbar buttons are not focusable, so clicking them leaves keyboard
		// focus on the list or the document.
		scrollPane.getHorizontalScrollBar().setFocusable(false);
		scrollPane.getVerticalScrollBar().setFocusable(false);


		toolbar.add(actions.openAction).setFocusable(false);
		toolbar.add(actions.saveAsAction).setFocusable(false);
		toolbar.add(actions.printAction).setFocusable(false);
		toolbar.add(actions.closeAction).setFocusable(false);
		toolbar.addSeparator();

		// The six sort actions share one menu button. Its button and its drop-down are added to
		// the toolbar as separate components.
		MenuButton sortMenu = new MenuButton();
		sortMenu.addAction(actions.sortTreeNameAscAction);
		sortMenu.addAction(actions.sortTreeNameDescAction);
		sortMenu.addAction(actions.sortTreePathAscAction);
		sortMenu.addAction(actions.sortTreePathDescAction);
		sortMenu.addAction(actions.sortByEditStateAction);
		sortMenu.addAction(actions.sortByEditStateReverseAction);
		toolbar.add(sortMenu.button).setFocusable(false);
		toolbar.add(sortMenu.dropDown).setFocusable(false);

		toolbar.add(actions.nextFileAction).setFocusable(false);
		toolbar.add(actions.previousFileAction).setFocusable(false);

		// These actions are bound to the split pane, which contains both the list and the document
		// view.
		actions.nextFileAction.bindTo(splitPane, true);
		actions.previousFileAction.bindTo(splitPane, true);
		actions.helpAction.bindTo(splitPane, true);
		actions.closeEditorAction.bindTo(splitPane, true);
		actions.closeAction.bindTo(splitPane, true);
		actions.closeAllAction.bindTo(splitPane, true);

		// -----------------------------------------------------------------
		// SplitPane
		// -----------------------------------------------------------------

		splitPane.setLeftComponent(toolbarPanel);

		// The divider starts at 1 pixel. Resize weight 0 gives all extra width to the right side
		// when the window grows.
		splitPane.setDividerLocation(1);
		splitPane.setResizeWeight(0.0);
		splitPane.setOneTouchExpandable(true);

		splitPane.setFocusable(false);
		// The divider is widened to at least 10 pixels.
		if (splitPane.getDividerSize() < 10)
			splitPane.setDividerSize(10);

		// -----------------------------------------------------------------
		// List
		// -----------------------------------------------------------------

		list.setCellRenderer(actions.listRenderer);

				// Enter and Space open the selected list entry, and Delete, Ctrl+C and Ctrl+F8
				// close it. These use the list's default input map, so they apply while the list
				// has focus.
				list.getActionMap().put("OPEN", new AbstractAction()
				{
					public void actionPerformed(ActionEvent e)
					{
						getActions(MainWindow.this).showSequence(getList(MainWindow.this).getSelectedIndex());
					}
					});
				list.getActionMap().put("CLOSE", actions.closeAction);
				list.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "OPEN");
				list.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), "OPEN");
					list.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "CLOSE");
					list.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK), "CLOSE");
					list.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_F8, KeyEvent.CTRL_MASK), "CLOSE");

		list.addMouseListener(new MouseAdapter()
			{
				public void mouseClicked(MouseEvent e)
				{
					// A double click shows the selected sequence under a wait cursor. Exceptions
					// are logged, and the cursor is reset after the catch, so it is restored on
					// both paths.
					if (e.getClickCount() == 2)
					{
						setBusy(true);
						try {getActions(MainWindow.this).showSequence(getList(MainWindow.this).getSelectedIndex());}
						catch (Exception ex) {Logger.logError(ex);}
						setBusy(false);
					}
				}
			});

		list.addListSelectionListener(new ListSelectionListener()
			{
				public final void valueChanged(ListSelectionEvent e)
				{
					// Action enabled states are recomputed on every selection change.
					getActions(MainWindow.this).updateActionStates();
				}
		});

		// The same transfer handler is set on the root pane and on the list, so files dropped on
		// either reach fileListener.
		getRootPane().setTransferHandler(actions.fileListener);
		list.setTransferHandler(actions.fileListener);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}


	public final void setStatus(String text, boolean important)
	{
		// Null or empty text is replaced by a single space before it reaches the status table.
		if (text != null && !text.equals(""))
			statusTable.setPath(text, important);
		else
			statusTable.setPath(" ", important);
	}

	public final boolean checkState()
	{
		  // Runs the exit action and always reports true.
		  actions.exitAction.actionPerformed(null);
		  return true;
	}

	public final void show()
	{
		super.show();

		// Focus is requested on the document now and again through invokeLater, after events
		// already queued by showing the frame are processed. With no document, the list gets focus
		// instead.
		if (splitPane.getRightComponent() != null)
		{
		 	splitPane.getRightComponent().requestFocus();
			SwingUtilities.invokeLater(new Runnable()
			{
				public final void run()
				{
					getSplitPane(MainWindow.this).getRightComponent().requestFocus();
				}
			});
		}
		else
			list.requestFocusInWindow();
	}

	// closing the window is handled by the exit action
	public final void dispose()
	{
		// Does not call the superclass dispose; the exit action runs instead.
		actions.exitAction.actionPerformed(null);
	}


	private void buildMenuBar() throws Exception
	{
		// *********************************   Menu

		JMenuBar menuBar = new JMenuBar();

		setJMenuBar(menuBar);

		JMenu menu;

		// ***********************************************   File

		menuBar.add(menu = new JMenu("File")).setMnemonic(KeyEvent.VK_F);

		menu.add(actions.openAction).setMnemonic(KeyEvent.VK_O);
		menu.add(actions.addFilesAction).setMnemonic(KeyEvent.VK_A);
		menu.add(actions.newFromClipboardAction).setMnemonic(KeyEvent.VK_W);
		menu.addSeparator();
		menu.add(actions.saveAsAction).setMnemonic(KeyEvent.VK_S);
		menu.add(actions.exportAction).setMnemonic(KeyEvent.VK_E);

		menu.addSeparator();
		menu.add(actions.printAction).setMnemonic(KeyEvent.VK_P);
		menu.add(actions.printPdfAction).setMnemonic(KeyEvent.VK_F);
		menu.addSeparator();
		menu.add(actions.closeAction).setMnemonic(KeyEvent.VK_C);
		menu.add(actions.closeAllAction).setMnemonic(KeyEvent.VK_L);

		menu.addSeparator();

		menu.add(actions.exitAction).setMnemonic(KeyEvent.VK_X);

		// ***********************************************   Edit


		menuBar.add(menu = new JMenu("Edit")).setMnemonic(KeyEvent.VK_E);

		menu.add(actions.findAction).setMnemonic(KeyEvent.VK_F);
		menu.add(actions.removeFindMarksAction).setMnemonic(KeyEvent.VK_M);
		menu.addSeparator();
		menu.add(actions.refreshAutoTrimAction).setMnemonic(KeyEvent.VK_A);
		menu.add(actions.removeAutoTrimAction).setMnemonic(KeyEvent.VK_O);
		menu.addSeparator();
		menu.add(actions.substituteBaseAction).setMnemonic(KeyEvent.VK_S);
		menu.add(actions.deleteBaseAction).setMnemonic(KeyEvent.VK_D);
		menu.add(actions.insertBaseAction).setMnemonic(KeyEvent.VK_I);
		menu.addSeparator();
		menu.add(actions.trimLeftAction).setMnemonic(KeyEvent.VK_L);
		menu.add(actions.trimRightAction).setMnemonic(KeyEvent.VK_R);
		menu.add(actions.cutByAutoTrimAction).setMnemonic(KeyEvent.VK_T);
		menu.addSeparator();
		menu.add(actions.copySequenceAction).setMnemonic(KeyEvent.VK_C);
		menu.add(actions.reverseComplementAction).setMnemonic(KeyEvent.VK_V);

		// ***********************************************   Options

		menuBar.add(menu = new JMenu("Options")).setMnemonic(KeyEvent.VK_O);

		JMenuItem blastItem;
		(blastItem = menu.add(actions.blastSearchAction)).setMnemonic(KeyEvent.VK_B);
		// Underlines the character at index 5 of the item text rather than the first occurrence of
		// the mnemonic letter.
		blastItem.setDisplayedMnemonicIndex(5);
		menu.add(actions.actionManager.importNcbiAction).setMnemonic(KeyEvent.VK_I);
		menu.addSeparator();
		menu.add(actions.preferencesAction).setMnemonic(KeyEvent.VK_P);

		// ***********************************************   Help

		menuBar.add(menu = new JMenu("Help")).setMnemonic(KeyEvent.VK_H);

		menu.add(actions.helpAction).setMnemonic(KeyEvent.VK_H);
		menu.add(actions.homePageAction).setMnemonic(KeyEvent.VK_R);
		menu.add(actions.productNameAction).setMnemonic(KeyEvent.VK_P);

		// ***********************   Software Update

		menu.addSeparator();

		// The update submenu sits inside Help, between the product name item and the bug report
		// item.
		JMenu updateMenu = new JMenu("Software Update");
		updateMenu.setMnemonic(KeyEvent.VK_U);
		updateMenu.setIcon(IconRegistry.getSoftwareUpdateIcon());
		updateMenu.add(actions.onlineUpdateAction).setMnemonic(KeyEvent.VK_O);
		updateMenu.add(actions.importUpdateAction).setMnemonic(KeyEvent.VK_I);

		menu.add(updateMenu);


		// ************************************************************

		menu.add(actions.bugReportAction).setMnemonic(KeyEvent.VK_B);

		menu.addSeparator();

		menu.add(actions.aboutAction).setMnemonic(KeyEvent.VK_A);
	}

	public final void showDocument(JComponent source)
	{
		// All three status cells are blanked before the new component is installed.
		statusTable.setValueText(0, " ");
		statusTable.setValueText(1, " ");
		statusTable.setValueText(2, " ");

		// When a document is replaced, its divider location is saved and this window stops
		// listening to its cursor model. Events from the hidden document then no longer update the
		// status table.
		if (splitPane.getRightComponent() != null)
		{
			savedDividerLocation = splitPane.getDividerLocation();
			if (getActiveDocument() != null)
				getActiveDocument().getCursorModel().removeChangeListener(this);
		}

		splitPane.setRightComponent(source);
		// Restores the saved divider location; on the first call it is still -1.
		splitPane.setDividerLocation(savedDividerLocation);

		// The title gets the document's sequence name only when the new component is a
		// SettingsPanelSource.
		if (source instanceof SettingsPanelSource)
		{
			String name = ((SettingsPanelSource)source).getPanel().getSequenceModel().name;
			setTitle(AppConfiguration.getAppVersion() + " - " + name);
		}
		else setTitle(AppConfiguration.getAppVersion());

		// The listener is attached before the cursor base is set from the current cursor position,
		// so any change event this raises reaches propertyChange.
		if (getActiveDocument() != null)
		{
			AbstractSequenceView doc = getActiveDocument();
			doc.getCursorModel().addChangeListener(this);
			doc.setCursorBase2(doc.getCursorPosition());
		}
	}

	public final JComponent getRightComponent2()
	{
		return (JComponent)splitPane.getRightComponent();
	}

	public final void setBusy(boolean busy)
	{
		Cursor cursor;

		if (!busy)
			cursor = Cursor.getDefaultCursor();
		else cursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);

		setCursor(cursor);
	}

	public final AbstractSequenceView getActiveDocument()
	{
		JComponent component;
		// Returns null when there is no right component or it is not a SettingsPanelSource, since
		// instanceof is false for null.
		if ((component = getRightComponent2()) instanceof SettingsPanelSource)
			return ((SettingsPanelSource)component).getPanel();
		else return null;
	}

	public final void propertyChange(PropertyChangeEvent e)
	{
		AbstractSequenceView doc;
		if ((doc = getActiveDocument()) == null)
			return;

		int position;

		// For a selection event, a view that shows numbers displays the length and the base-number
		// range of the first and last selected indices, e.g. 5 bases numbered 10 to 14 give "5
		// (10..14)". Otherwise the event's new value is shown as a number.
		if (e != null && e.getPropertyName().equals("selectionChanged"))
		{
			AbstractSequenceView selectedDoc;
			if ((selectedDoc = (AbstractSequenceView)((CursorModel)e.getSource()).cursorOwner) != null
					&& selectedDoc.getShowNumbers())
			{
				if (selectedDoc.getSelectionLength() > 0)
				{
					int indices[] = selectedDoc.getSelectedIndices();
					int start = selectedDoc.baseNumberFor(indices[0]);
					int end = selectedDoc.baseNumberFor(indices[indices.length - 1]);
					statusTable.setValueText(2, selectedDoc.getSelectionLength()
						+ " (" + start + ".." + end + ")");
				}
				else
					statusTable.setValueNumber(2, selectedDoc.getSelectionLength());
			}
			else statusTable.setValueNumber(2, ((Integer)e.getNewValue()).intValue());
		}

		// A RuntimeException while reading the cursor or the model is logged, and the position and
		// quality cells are blanked.
		try
		{
			// The cursor index for the active document is read from the event source, which must
			// be a CursorModel.
			position = ((CursorModel)e.getSource()).getCursorIndex((Object)doc);

			SequenceModel id;
			id = doc.getSequenceModel();

			// An index of -1 blanks the position and quality cells.
			if (position == -1)
			{
				statusTable.setValueText(0, " ");
				statusTable.setValueText(1, " ");
				return;
			}

			// Out-of-range indices return without touching the status cells.
			if (position < 0 || position >= id.getBases().length)
				return;

			char base = id.getBases()[position];
			// Position is shown 1-based, so index 0 appears as 1. Quality is shown only when the
			// model has qualities, as the value plus the base, e.g. "30 [A]".
			statusTable.setValueNumber(0, position + 1);
			if (id.getQualities() == null)
				return;

			byte quality = id.getQualities()[position];
			statusTable.setValueText(1, quality + " [" + base + "]");
		}
		catch (RuntimeException ex)
		{
			Logger.logError(ex);
			statusTable.setValueText(0, " ");
			statusTable.setValueText(1, " ");
		}
	}

	// ****************************   Getter


	public static final SequenceBrowser getActions(MainWindow window)
	{
		// These static accessors let the anonymous listeners above reach the fields through the
		// window reference.
		return window.actions;
	}

	public static final JList getList(MainWindow window)
	{
		return window.list;
	}

	public static final JSplitPane getSplitPane(MainWindow window)
	{
		return window.splitPane;
	}

	static
	{
		new Vector();
	}

} // public final class MainWindow
