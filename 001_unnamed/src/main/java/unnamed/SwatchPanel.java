/*
 * Builds a one-row GridBag strip from left to right: an optional icon, a path label that takes
 * spare width, a separator, then one panel per given name holding an optional "name: " caption and
 * a value label, plus a spacer when AppConfiguration.getOsType() returns 2. Clicking a row calls
 * beginEdit, which swaps that row's label for the shared IntTextField on a later event. Pressing
 * Enter sends the field text to the row's Action, then endEdit swaps the label back. selectedIndex
 * records the row being edited, or -1, and nextColumn hands out grid columns in the order
 * components are added.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

public final class SwatchPanel extends JPanel {
	/**
	 * Default colours of fresh components, read once at class load.
	 */
	public static final Color panelBackground = new JPanel().getBackground();
	public static final Color labelForeground = new JLabel().getForeground();

	private GridBagLayout layout;
	private IntTextField inputField;
	private JLabel[] valueLabels;
	private Action[] actions;
	private int selectedIndex = -1;
	private JLabel iconLabel = null;
	private JLabel pathLabel;
	private JPanel[] rowPanels;
	private int nextColumn = 0;

	public SwatchPanel(Icon icon, String[] valueLabelTexts) {
		layout = new GridBagLayout();
		inputField = new IntTextField();
		pathLabel = new JLabel();
		// Errors while building are logged rather than thrown, so the panel may come out partly
		// built.
		try {
			setOpaque(false);
			buildUi(icon, valueLabelTexts);
		} catch (Exception e) {
			Logger.logError(e);
		}
	}

	public SwatchPanel(String[] columnNames) {
		this(null, columnNames);
	}

	private void buildUi(Icon icon, String[] labels) throws Exception {
		removeAll();
		if (icon != null) {
			iconLabel = new JLabel(icon);
		}
		buildHeader();
		buildRows(labels);
		if (AppConfiguration.getOsType() == 2) {
			addSpacer(10);
		}
		inputField.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent event) {
				dispatchSelected();
				endEdit();
			}
		});
	}

	private void buildHeader() throws Exception {
		setBorder(BorderFactory.createEmptyBorder(1, 0, 1, 0));
		setLayout(layout);
		if (iconLabel != null) {
			this.add(iconLabel,
					new GridBagConstraints(nextColumn++, 0, 1, 1, 0, 0,
							GridBagConstraints.WEST,
							GridBagConstraints.NONE, new Insets(5, 5, 5, 5),
							0, 0));
		}
	}

	/**
	 * An index past the end is ignored; a negative one throws. The text gets a leading space, so
	 * setValueNumber(0, 42) shows " 42".
	 */
	public final void setValueText(int index, String val) {
		if (index < valueLabels.length) {
			valueLabels[index].setText(" " + val);
			valueLabels[index].setBackground(SwatchPanel.panelBackground);
			valueLabels[index].setToolTipText(null);
			revalidate();
		}
	}

	public final void setValueNumber(int index, int val) {
		setValueText(index, val + "");
	}

	public final void setAction(int index, Action action) {
		if (index < valueLabels.length) {
			actions[index] = action;
		}
	}

	private void buildRows(String[] columnNames) throws Exception {
		valueLabels = new JLabel[columnNames.length];
		rowPanels = new JPanel[columnNames.length];
		actions = new Action[columnNames.length];

		// path label
		add(pathLabel, new GridBagConstraints(nextColumn++, 0, 1, 1, 1.0f, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2,
						2, 2, 0), 0, 0));

		JPanel separatorPanel = new JPanel();
		separatorPanel.setLayout(new BorderLayout());
		separatorPanel.setOpaque(false);
		separatorPanel.add(new JSeparator(JSeparator.VERTICAL), BorderLayout.EAST);
		separatorPanel.add(new JLabel(" "), BorderLayout.CENTER);

		add(separatorPanel, new GridBagConstraints(nextColumn++, 0, 1, 1, 0.0f,
				0.0f, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 0, 2, 0), 0, 0));

		for (int c = 0; c < columnNames.length; ++c) {
			rowPanels[c] = new JPanel();
			rowPanels[c].setOpaque(false);
			rowPanels[c].setLayout(new BorderLayout());

			// keeps its previous width when the text shrinks only slightly
			valueLabels[c] = new JLabel() {
				// A slight shrink keeps the previous width so the strip does not jitter: last
				// width 60 and new width 57 returns 60, while a new width of 50 (10 over the
				// tolerance) is accepted and remembered. Growth is always taken.
				public int tolerance = 5;
				public Dimension lastSize = null;

				public final Dimension getPreferredSize() {
					Dimension size = super.getPreferredSize();
					if (lastSize != null && size.width <= lastSize.width) {
						if (lastSize.width - size.width <= tolerance) {
							return lastSize;
						}
					}

					lastSize = size;
					return size;
				}
			};

			valueLabels[c].setFocusable(false);
			valueLabels[c].setOpaque(false);
			valueLabels[c].setText("   ");

			JLabel columnLabel = null;
			// A null or empty name yields a row with no caption, which then has only the row panel
			// to click.
			if (columnNames[c] != null && !columnNames[c].equals("")) {
				columnLabel = new JLabel(
						new StringBuffer().append(" ").append(columnNames[c]).append(
								": ").toString());
				rowPanels[c].add(columnLabel, BorderLayout.WEST);
			}

			rowPanels[c].add(valueLabels[c], BorderLayout.CENTER);

			valueLabels[c].setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
			// The last row has no trailing separator.
			if (c != columnNames.length - 1) {
				rowPanels[c].add(new JSeparator(JSeparator.VERTICAL),
						BorderLayout.EAST);
			}

			final int rowIndex = c;
			this.add(rowPanels[c], new GridBagConstraints(nextColumn++, 0, 1, 1,
					0.0f, 0.0f, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					new Insets(2, 0, 2, 0), 0, 0));

			// Swing delivers clicks to the deepest component with mouse listeners, so the caption
			// needs its own; clicks on the value label reach the row panel.
			if (columnLabel != null) {
				columnLabel.addMouseListener(new MouseAdapter() {
					public final void mouseClicked(MouseEvent mouseEvent) {
						beginEdit(rowIndex);
					}
				});
			}

			rowPanels[c].addMouseListener(new MouseAdapter() {
				public final void mouseClicked(MouseEvent mouseEvent) {
					beginEdit(rowIndex);
				}
			});
		}
	}

	private void addSpacer(int size) throws Exception {
		JLabel spacer = new JLabel();
		spacer.setOpaque(false);
		this.add(spacer, new GridBagConstraints(nextColumn++, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, size, 0, 0), 0, 0));
	}

	public final void setPath(String path, boolean animate) {
		// The regex matches one backslash, so "a\b" becomes "a/b".
		String formatted = path.replaceAll("\\\\", "/");
		pathLabel.setText(formatted);
		// The colour is reset on every call, so text starts in the default label colour whether or
		// not it fades.
		pathLabel.setForeground(labelForeground);
		if (animate) {
			SwingUtils.fadeOutLabel(pathLabel, 5000);
		}
	}

	/**
	 * Any open edit is closed first; clicking the row being edited only closes it, and a row
	 * without an enabled Action cannot be edited.
	 */
	public final void beginEdit(final int index) {
		int old = selectedIndex;
		if (selectedIndex >= 0) {
			endEdit();
		}

		if (index == old)
			return;

		if (actions[index] == null || !actions[index].isEnabled())
			return;

		// endEdit's swap is queued before this one, and selectedIndex changes only inside these
		// runnables, so the old row is restored before the new one takes the field. The field
		// receives the label text, including its leading space.
		SwingUtilities.invokeLater(new Runnable() {
			public final void run() {
				String value = valueLabels[index].getText();
				inputField.setText(value);
				inputField.setColumns(4);
				inputField.setBorder(null);
				inputField.selectAll();
				rowPanels[index].remove(valueLabels[index]);
				rowPanels[index].add(inputField, BorderLayout.CENTER);
				revalidate();
				selectedIndex = index;
				inputField.requestFocusInWindow();
			}
		});
	}

	public final void endEdit() {
		if (selectedIndex >= 0) {
			// selectedIndex is read when the runnable runs, not when endEdit is called.
			SwingUtilities.invokeLater(new Runnable() {
				public final void run() {
					rowPanels[selectedIndex].remove(inputField);
					rowPanels[selectedIndex].add(valueLabels[selectedIndex],
							BorderLayout.CENTER);
					revalidate();
					selectedIndex = -1;
				}
			});
		}
	}

	private void dispatchSelected() {
		// The event's source is the field, its id is the row index and its command is the typed
		// text.
		if (selectedIndex >= 0 && actions[selectedIndex] != null) {
			actions[selectedIndex]
					.actionPerformed(new ActionEvent(inputField, selectedIndex,
							inputField.getText()));
		}
	}
}
