package unnamed;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.LinkedList;
import java.util.ListIterator;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel that lays out components in one wide column for the first rows and in
 * several columns from a given row on.
 */

public final class MultiColumnPanel extends JPanel {

	/**
	 * Components go one per full-width row until currentRow reaches firstMultiColumnRow, then into
	 * this many columns.
	 */
	public int columns = 4;

	public int firstMultiColumnRow = 1;

	public int currentRow = 0;

	public LinkedList components = new LinkedList();

	public GridBagConstraints constraints = new GridBagConstraints();

	public JPanel filler = new JPanel();


	public int gap = 3;

	public MultiColumnPanel() {
		super(new GridBagLayout());
		filler.setOpaque(false);
	}

	/**
	 * Appends the specified component.
	 * 
	 * @param aComponent
	 *            any appendable component
	 */
	public final void addComponent(JComponent aComponent) {

		// The filler is taken out first so it can be placed again below the new last row.
		super.remove(filler);

		if (columns == 1 || currentRow < firstMultiColumnRow) {
			AbstractSequenceView aView = aComponent instanceof SettingsPanelSource ? ((SettingsPanelSource) aComponent)
					.getPanel()
					: null;

			this.constraints.anchor = GridBagConstraints.NORTHWEST;

			// These views and labels stretch only horizontally and get a filler below that takes
			// the vertical space; other components stretch both ways.
			if (aView instanceof ContigEditorView
					|| aView instanceof AlignmentPanel) {
				/* defaultmäßig nicht mit vertikalem Fill beachten */
				this.constraints.fill = GridBagConstraints.HORIZONTAL;
				this.constraints.weighty = 0;
			} else {

				if (aComponent instanceof JLabel) {
					this.constraints.fill = GridBagConstraints.HORIZONTAL;
					this.constraints.weighty = 0;
				} else {
					this.constraints.fill = GridBagConstraints.BOTH;
					this.constraints.weighty = 1;
				}

			}

			this.constraints.gridheight = 1;
			this.constraints.gridwidth = GridBagConstraints.REMAINDER;
			this.constraints.gridx = 0;
			this.constraints.gridy = currentRow;
			this.constraints.weightx = 1;
			this.constraints.insets = new Insets(0, gap, gap, gap);

			this.add(aComponent, this.constraints);

			currentRow++;

			if (constraints.fill == GridBagConstraints.HORIZONTAL) {
				/*
				 * add filler
				 */
				this.addFiller();
			}

		} else {
			/* fill a remaining column */
			if (columns > 1 && currentRow >= firstMultiColumnRow) {

				// components holds the single-column ones too, so subtracting firstMultiColumnRow
				// gives the index within the grid. With 4 columns and firstMultiColumnRow 1, sizes
				// 1, 2, 3, 4, 5 give columns 0, 1, 2, 3, 0.
				int column = (components.size() - firstMultiColumnRow) % columns;

				if (column == 0) {
					// The row advances before column 0 is placed, so each new group goes on the
					// row after currentRow.
					currentRow++;
					constraints.anchor = GridBagConstraints.NORTHWEST;
					constraints.fill = GridBagConstraints.BOTH;
					constraints.gridheight = 1;
					constraints.gridwidth = 1;
					constraints.gridx = 0;
					constraints.gridy = currentRow;
					constraints.weightx = 1;
					constraints.weighty = 1;
					constraints.insets = new Insets(0, gap, gap, gap);
				} else {
					constraints.anchor = GridBagConstraints.NORTHWEST;
					constraints.fill = GridBagConstraints.BOTH;
					constraints.gridheight = 1;
					constraints.gridwidth = 1;
					constraints.gridx = column;
					constraints.gridy = currentRow;
					constraints.weightx = 1;
					constraints.weighty = 1;
					constraints.insets = new Insets(0, gap, gap, gap);
				}

				add(aComponent, constraints);

			}
		}

		this.components.add(aComponent);

		this.validate();
	}

	private final void addFiller() {
		this.constraints.fill = GridBagConstraints.BOTH;
		this.constraints.gridheight = 1;
		this.constraints.gridwidth = GridBagConstraints.REMAINDER;
		this.constraints.gridx = 0;
		this.constraints.gridy = currentRow + 1;
		this.constraints.weightx = 1;
		this.constraints.weighty = 1;

		super.add(filler, constraints);
	}

	/**
	 * Removes all components except the first one, working from the bottom up,
	 * and adds the filler again.
	 */
	public final synchronized void removeTrailingComponents() {

		// Walks backwards and removes an entry only when another one lies before it, so the first
		// component is kept. An empty list is left unchanged.
		ListIterator it = components.listIterator(components.size());

		while (it.hasPrevious()) {
			JComponent comp = (JComponent) it.previous();

			if (it.hasPrevious()) {
				super.remove(comp);
				it.remove();
			}
		}

		// One remaining component fills row 0, so the next one goes on row 1.
		currentRow = 1;

		addFiller();
	}

	/**
	 * Remove ALL components.
	 */
	public final void removeAll() {
		// This also removes the filler; addComponent re-adds it only for horizontally filled
		// components.
		super.removeAll();
		components.clear();
		this.currentRow = 0;
	}

	/**
	 * Sets the first row (base 1) from which components are laid out in
	 * several columns.
	 * 
	 * @param firstMultiColumnRow
	 *            int greater or equal than 1
	 */
	public final void setFirstMultiColumnRow(int firstMultiColumnRow) {
		// Values below 1 are rejected.
		if (firstMultiColumnRow < 1) {
			throw new IllegalArgumentException(
					"firstMultiColumnRow must be >= 1 !");
		}

		this.firstMultiColumnRow = firstMultiColumnRow;

	}
}
