/*
 * Shows a scrollable list of toggles, one per item, with a message label above and Select All /
 * Deselect All buttons below. Every public constructor ends in the four-argument one, which first
 * runs the no-argument constructor to lay out the components, then stores the message, limit and
 * items, and finally builds the toggles. A limit of 1 gives radio buttons, -1 gives unlimited
 * check boxes, and other limits are kept by disabling unchecked boxes once the limit is reached.
 * Each toggle carries its index as its action command, so a click can be reported as a one-row
 * selection change. Selection queries read the toggles directly and keep no separate state.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileView;

/**
 * This panel allows selection of checkboxes with the
 * object string as identifier.
 *
 * Selection changes are relayed to registered
 * ListSelectionListeners and through a
 * PropertyChange("change") event. This event hasnt
 * arguments.
 *
**/
public final class CheckSelectPanel extends JPanel {

	public BorderLayout layout = new BorderLayout() ;
	public JScrollPane scrollPane = new JScrollPane() ;
	public JPanel listPanel = new JPanel() ;

	public JPanel buttonPanel = new JPanel() ;
	public JButton deselectAllButton = new JButton() ;
	public JButton selectAllButton = new JButton() ;

	public Border panelBorder ;
	/**
	 * Starts empty so that counting, querying or select/deselect before any toggles are built just
	 * loops zero times.
	 */
	public JToggleButton[] toggles = new JToggleButton[0] ;
	public ButtonGroup toggleGroup = new ButtonGroup() ;
	/**
	 * Parallel to toggles: toggles[i] shows items[i], and getSelectedItems depends on that
	 * pairing.
	 */
	public Object[] items ;
	/**
	 * 1 means single choice with radio buttons, -1 means no limit, and any other value is the
	 * largest number of boxes that may be checked; buildToggles reads it, so it must be set first.
	 */
	public int selectionLimit ;
	public JLabel messageLabel = new JLabel() ;
	/**
	 * addSelectionListener adds a listener only if no equal one is already present, so a listener
	 * is notified once per change.
	 */
	public Vector selectionListeners = new Vector() ;
	/**
	 * Only read by createToggle, so it affects only toggles created after it is set.
	 */
	public FileView fileView = null ;


	public CheckSelectPanel () {
		super() ;
		try  {
			// Layout errors are logged and not rethrown, so construction still finishes.
			initComponents() ;
		}
		catch (Exception exception)     {
			Logger.logError (exception) ;
		}
	}

	public final void addSelectionListener (ListSelectionListener listener)  {
		if (!selectionListeners.contains(listener))  {
			selectionListeners.add(listener) ;
		}
	}

	/**
	 * Each listener gets its own event with an inclusive index range and isAdjusting false.
	 */
	public final void fireSelectionChanged (int startIndex, int endIndex)  {
		for (Iterator iter = selectionListeners.iterator() ; iter.hasNext() ; )  {
			((ListSelectionListener)iter.next()).valueChanged(
				new ListSelectionEvent(this, startIndex, endIndex, false)
			) ;
		}
	}

	public CheckSelectPanel (String message, Object[] items, int selectionLimit) {
		this (message, items, selectionLimit, (boolean[])null) ;
	}

	public CheckSelectPanel (String message, Object[] items, int selectionLimit, int defaultIndex)  {
		// Pre-selects only defaultIndex; it must lie in 0..items.length-1, or makeSingleSelection
		// throws before the panel is built.
		this (message, items, 1, makeSingleSelection(defaultIndex, items.length)) ;
	}

	public CheckSelectPanel (String message, Object[] items, boolean[] selected) {
		// Passes -1, so any number of items may be checked.
		this (message, items, -1, selected) ;
	}

	public CheckSelectPanel (String message, Object[] items, int selectionLimit, boolean[] selected) {
		// Runs initComponents first, so the label and list panel exist before setMessage and
		// buildToggles use them.
		this() ;

		this.setMessage(message) ;
		this.selectionLimit = selectionLimit ;
		this.items = items ;

		buildToggles(selected) ;
	}


	private final void buildToggles (boolean[] defaultSelections) {
		// Select All is hidden when only one item may be chosen, or when it would exceed the
		// limit: a limit of 3 with 5 items hides it, while with 3 items it stays visible.
		if (selectionLimit == 1 || (selectionLimit != -1 && items.length > selectionLimit))  {
			selectAllButton.setVisible(false) ;
		}
		if (selectionLimit == 1)  {
			deselectAllButton.setVisible(false) ;
		}

		listPanel.setBackground(Color.WHITE) ;
		toggles = new JToggleButton[items.length] ;
		for (int iToggle = 0 ; iToggle < items.length ; iToggle++)  {
			// Radio buttons share one ButtonGroup, so Swing keeps at most one selected.
			if (selectionLimit == 1)  {
				toggles[iToggle] = new JRadioButton(items[iToggle].toString()) ;
				listPanel.add(toggles[iToggle]) ;
				toggleGroup.add(toggles[iToggle]) ;
			}
			else  {
				toggles[iToggle] = createToggle(items[iToggle]) ;
				listPanel.add(toggles[iToggle]) ;
			}
			toggles[iToggle].setBackground(Color.WHITE) ;
			// The index is stored as a string and parsed back in the listener to name the changed
			// row.
			toggles[iToggle].setActionCommand("" + iToggle) ;
			toggles[iToggle].addActionListener(
				new ActionListener()  {
					public final void actionPerformed (ActionEvent event)  {
						// The limit is enforced first, and may uncheck boxes, before the selection
						// listeners are told.
						onToggleChanged(event) ;
						int iToggle = Integer.parseInt(event.getActionCommand()) ;

						fireSelectionChanged(iToggle, iToggle) ;
					}
				}
			) ;
		}

		// pre-select toggles:
		if (defaultSelections != null)  {
			for (int iToggle = 0 ; iToggle < items.length ; iToggle++)  {
				// setSelected does not fire action events, so these defaults reach neither
				// onToggleChanged nor the listeners; the array must hold at least items.length
				// entries.
				toggles[iToggle].setSelected(defaultSelections[iToggle]) ;
			}
		}

		this.revalidate() ;
		// One scroll step equals one toggle's height; this reads toggles[0], so at least one item
		// is needed.
		scrollPane.getVerticalScrollBar().setUnitIncrement(toggles[0].getPreferredSize().height) ;
	}

	private void initComponents() throws Exception {
		BorderFactory.createEmptyBorder() ;
		BorderFactory.createEmptyBorder() ;
		BorderFactory.createBevelBorder(0, Color.WHITE, Color.WHITE, new Color(154, 154, 154), new Color(107, 107, 107)) ;

		// 5 px of space on the top, left and right (none at the bottom) outside an etched line
		// around the list.
		panelBorder = BorderFactory.createCompoundBorder(
			new javax.swing.border.EmptyBorder(5, 5, 0, 5),
			BorderFactory.createEtchedBorder()
		) ;

		this.setLayout(layout) ;
		deselectAllButton.setHorizontalAlignment(SwingConstants.RIGHT) ;
		deselectAllButton.setHorizontalTextPosition(SwingConstants.LEFT) ;
		deselectAllButton.setText("Deselect All") ;
		deselectAllButton.setMnemonic('D') ;
		deselectAllButton.addActionListener(
			new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					deselectAll(e);
				}
			}
		) ;

		selectAllButton.setHorizontalAlignment(SwingConstants.LEFT) ;
		selectAllButton.setText("Select All") ;
		selectAllButton.setMnemonic('A') ;
		selectAllButton.addActionListener(
			new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					selectAll(e);
				}
			}
		) ;

		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		BoxLayout layout2 = new BoxLayout(listPanel, BoxLayout.Y_AXIS);
		listPanel.setLayout(layout2);

		// Message north, list centre, buttons south; the list panel becomes the scroll pane's
		// view.
		this.add(scrollPane, java.awt.BorderLayout.CENTER) ;
		this.add(buttonPanel, java.awt.BorderLayout.SOUTH) ;
		scrollPane.getViewport().add(listPanel);

		scrollPane.setBorder(panelBorder) ;
		buttonPanel.add(selectAllButton);
		buttonPanel.add(deselectAllButton);

		buttonPanel.setBorder(new javax.swing.border.EmptyBorder(5, 5, 5, 5));
		this.add(messageLabel, java.awt.BorderLayout.NORTH) ;
	}

	public final void selectAll (ActionEvent event) {
		for (int iToggle = 0 ; iToggle < toggles.length ; iToggle++)  {
			toggles[iToggle].setSelected(true) ;
		}

		// One event covers every row, from 0 to the last index.
		fireSelectionChanged(0, toggles.length-1) ;
	}

	public final void deselectAll (ActionEvent event) {
		for (int iToggle = 0 ; iToggle < toggles.length ; iToggle++)  {
			toggles[iToggle].setSelected(false) ;
			// Re-enables every toggle, since onToggleChanged may have disabled the unchecked ones
			// at the limit.
			toggles[iToggle].setEnabled(true) ;
		}

		fireSelectionChanged(0, toggles.length-1) ;
	}

	public final void onToggleChanged (ActionEvent event) {
		// Applies only to limits other than -1 and 1; radio groups and unlimited lists need no
		// enforcement.
		if (selectionLimit != -1 && selectionLimit != 1)  {
			int selectedCount = getSelectedIndices().length ;
			// With a limit of 3, dropping to 2 checked enables every box again, and reaching 3
			// disables the unchecked ones so a fourth cannot be clicked.
			if (selectedCount == selectionLimit-1)  {
				for (int iToggle = 0 ; iToggle < toggles.length ; iToggle++)  {
					toggles[iToggle].setEnabled(true) ;
				}
			}
			else if (selectedCount == selectionLimit)  {
				for (int iToggle = 0 ; iToggle < toggles.length ; iToggle++)  {
					if (!toggles[iToggle].isSelected())  {
						toggles[iToggle].setEnabled(false) ;
					}
				}
			}


			// With a limit of 3, a count of 5 or more clears every box, while a count of exactly 4
			// unchecks only the box just clicked.
			if (selectedCount > selectionLimit + 1)  {
				// uncheck all boxes:
				for (int iToggle = 0 ; iToggle < toggles.length ; iToggle++)  {
					toggles[iToggle].setSelected(false) ;
				}
			}
			else if (selectedCount > selectionLimit)  {
				// just uncheck this one toggle to regain selectionLimit:
				((JCheckBox)event.getSource()).setSelected(false) ;
			}
		}
		// just bubble up without any data, obviously listener must check state
		this.firePropertyChange("change", "old", "new");
	}

	public final void setMessage (String message) {
		// A null message leaves the label empty and without padding.
		if (message != null)  {
			messageLabel.setText(message) ;
			messageLabel.setBorder(BorderFactory.createEmptyBorder(10, 5, 5, 5)) ;
		}
	}


	// methods regarding toggle state inquiries
	public final int countSelected ()  {
		int selectedCount = 0 ;
		for (int iToggle = 0 ; iToggle < toggles.length ; iToggle++)  {
			if (toggles[iToggle].isSelected())  {
				selectedCount ++ ;
			}
		}
		return selectedCount ;
	}

	public final int[] getSelectedIndices() {
		// The array is sized by countSelected and filled with indices in ascending order.
		int[] selectedIndices = new int[countSelected()] ;
		int selectedCounter = 0 ;
		for (int iToggle = 0 ; iToggle < toggles.length ; iToggle++)  {
			if (toggles[iToggle].isSelected())  {
				selectedIndices[selectedCounter++] = iToggle ;
			}
		}
		return selectedIndices ;
	}

	public final Object[] getSelectedItems(Object[] prototype)  {
		Vector selectedItems = new Vector() ;
		for (int iToggle = 0 ; iToggle < toggles.length ; iToggle++)  {
			if (toggles[iToggle].isSelected())  {
				selectedItems.add(items[iToggle]) ;
			}
		}

		// The result has the prototype's runtime type, as Vector.toArray does.
		return selectedItems.toArray(prototype) ;
	}


	public final Dimension getPreferredSize ()  {
		Dimension preferredSize = super.getPreferredSize() ;

		// Adds 20 px of height, then caps the size at 500 by 400, so long lists scroll instead of
		// enlarging the panel.
		preferredSize.height += 20 ;
		// size limits:
		if (preferredSize.width > 500)  {
			preferredSize.width = 500 ;
		}
		if (preferredSize.height > 400)  {
			preferredSize.height = 400 ;
		}

		return preferredSize ;
	}

	private static final boolean[] makeSingleSelection (int singleSelected, int arrayLength)  {
		boolean[] selectionArray = new boolean[arrayLength] ;
		Arrays.fill(selectionArray, false) ;
		// singleSelected must be a valid index into the new array.
		selectionArray[singleSelected] = true ;
		return selectionArray ;
	}

	public final void setToolTips (String[] toolTips) {
		// Extra tips are ignored, and toggles beyond the tips array keep no tip.
		for (int i = 0 ; i < Math.min(toggles.length, toolTips.length); i++)  {
			toggles[i].setToolTipText(toolTips[i]) ;
		}
	}

	/**
	 * Creates a check box for the item, with an icon where one is known.
	 */
	public final JCheckBox createToggle (Object object)  {
		// The checks run in order: a Contig with an iconSource takes its icon from that source,
		// and other sequence models take one for themselves. Next come IconProviders, then Files
		// labelled by short path (only when fileView is set), and all others get a plain check
		// box.
		if (object instanceof SequenceModel)  {
			if (object instanceof Contig && ((Contig)object).iconSource != null)  {
				return (new IconCheckBox(object.toString(), ObjectIcons.iconFor(((Contig)object).iconSource))) ;
			}
			else  {
				return (new IconCheckBox(object.toString(), ObjectIcons.iconFor(object))) ;
			}
		}
		else if (object instanceof IconProvider)  {
			return (new IconCheckBox(object.toString(), ((IconProvider)object).getIcon())) ;
		}
		else if (fileView != null && object instanceof File)  {
			File file = (File)object ;
			return (new IconCheckBox(FileUtil.shortPath(file), fileView.getIcon(file))) ;
		}
		else  {
			return (new JCheckBox(object.toString())) ;
		}
	}
}
