/*
 * Shows three combo boxes for choosing sort criteria. Box index 0 is "-none-", and index n stands
 * for criterion code n-1. The boxes start from the order stored under
 * ContigFragment.SORT_ORDER_KEY. Each change rebuilds ContigFragment.sortOrder and writes it back
 * to the settings.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class SortCriteriaPanel extends Box implements ItemListener, NamedAlgorithm
{
	private static final String criteriaNames[] = new String[]
{
		"-none-", "Orientation",
			"Offset",
			"Length",
			"Name",
			"MBQ",
};

	public JComboBox criteriaBoxes[];
	public AppConfiguration settings;
	public int savedCriteria[] = null;

	public SortCriteriaPanel()
	{
		this(AppConfiguration.getInstance());
	}

	public SortCriteriaPanel(AppConfiguration settings)
	{
		super(BoxLayout.Y_AXIS);
		this.settings = settings;

		int criteria[] = settings.getIntArrayOrDefault(ContigFragment.SORT_ORDER_KEY, ContigFragment.sortOrder);
		savedCriteria = criteria;

		criteriaBoxes = new JComboBox[3];

		for (int i = 0; i < criteriaBoxes.length; i++)
		{
			criteriaBoxes[i] = new JComboBox(criteriaNames);
			// Code 2 selects "Length", while codes with no name, such as 5 or higher, leave the
			// box on "-none-". The listener is added after the initial selection, so setting it
			// writes nothing.
			if (i < criteria.length && criteria[i] + 1 < criteriaNames.length)
			{
				criteriaBoxes[i].setSelectedIndex(criteria[i] + 1);
			}
			criteriaBoxes[i].addItemListener(this);
		}

		for (int i = 0; i < criteriaBoxes.length; i++)
		{
			JPanel p = new JPanel();
			p.add(new JLabel((i + 1) + ". Sort criterium: "));
			p.add(criteriaBoxes[i]);
			p.setAlignmentX(JPanel.LEFT_ALIGNMENT);
			p.setMaximumSize(p.getPreferredSize());
			add(p);
		}
	}

	public final void itemStateChanged(ItemEvent e)
	{
		IntList order = new IntList();

		for (int i = 0; i < criteriaBoxes.length; i ++)
		{
			// Boxes left on "-none-" are skipped and leave no gap, e.g. Length, -none-, Name gives
			// the order {2, 3}. A combo box change fires both a deselect and a select event, and
			// each rebuilds the same order.
			if (criteriaBoxes[i].getSelectedIndex() > 0)
				order.append(criteriaBoxes[i].getSelectedIndex() - 1);
		}

		ContigFragment.sortOrder = order.toArray();
		settings.putIntArray(ContigFragment.SORT_ORDER_KEY, ContigFragment.sortOrder, false);
	}

	public final String checkInput()
  {
 	return null;
  }

	// restores the sort order that was stored when the panel was created
	public final String getDescription()
	{
		settings.putIntArray(ContigFragment.SORT_ORDER_KEY, savedCriteria, false);
		return null;
	}

  public final String getParameters()
  {
  	return null;
  }
}
