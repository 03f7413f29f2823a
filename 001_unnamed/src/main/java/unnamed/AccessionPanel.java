/*
 * Collects accession IDs typed into a history combo box and expands them into a list of single
 * IDs. getSelectedAccession trims and upper-cases the entry, parseAccessionIds splits it on
 * commas, semicolons and blanks and expands dashed ranges with getAccessionPrefix and padNumber,
 * and getAccessionIds turns any failure into null. getName uses that result as a check: it returns
 * a message for bad or empty input and saves the combo box history only when the input gives at
 * least one ID.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class AccessionPanel extends JPanel implements NamedAlgorithm
{
	private HistoryComboBox accessionBox =
		new HistoryComboBox(10, "fetch_genbank_terms")
	{};

	public AccessionPanel()
	{
		super(new GridBagLayout());

		buildLayout();
		// The width is fixed at 500, and the height is the laid-out preferred height plus 50
		// pixels. This runs after buildLayout so that the height includes the components.
		setPreferredSize(new Dimension(500, getPreferredSize().height +50));
	}

	private void buildLayout()
	{
		GridBagConstraints constr = new GridBagConstraints
			(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
			GridBagConstraints.HORIZONTAL,
			new Insets(6, 2, 6, 2), 0, 0);

		// The label and the combo box share row 0, and the combo box takes all extra width through
		// weightx 1.0.
		add(new JLabel("Accession ID(s): "), constr);
		constr.fill = GridBagConstraints.HORIZONTAL;
		constr.weightx = 1.0;
		constr.gridx ++;
		add(accessionBox, constr);

		constr.weighty = 1.0;
		// A transparent filler is added through addRow, so it gets no explicit grid constraints.
		JPanel dummyPanel = new JPanel(); dummyPanel.setOpaque(false);
		addRow(dummyPanel);
	}

	public final String getSelectedAccession()
	{
		// Input is normalised before parsing, e.g. " ab100-ab102 " becomes "AB100-AB102". A null
		// selected item throws here.
		return ((String)accessionBox.getSelectedItem()).trim().toUpperCase();
	}

	public final String[] getAccessionIds()
	{
		// Any exception yields null rather than an empty array, whether it comes from a null
		// entry, a prefix mismatch or a non-numeric range bound; getName reports the two cases
		// differently.
		try
		{
			return parseAccessionIds(getSelectedAccession());
		}
		catch (Exception ex) {return null;}
	}

	public final void addRow(JComponent component)
	{
		super.add(component);
		component.setAlignmentX(Box.LEFT_ALIGNMENT);
		// Capping the maximum size at the preferred size stops layouts that honour maximum sizes
		// from stretching the component.
		component.setMaximumSize(component.getPreferredSize());
	}

	public final void requestFocus()
	{
		// Focus requests go to the combo box instead of the panel.
		accessionBox.requestFocusInWindow();
	}

	// Accepts single IDs and ranges like "AB100-AB105", separated by ',', ';' or blanks
	public static final String[] parseAccessionIds(String accession)
		throws Exception
	{
		ArrayList list = new ArrayList();
		new IntList();
		String token = null;

		if (accession != null)
		{
			StringTokenizer tokenizer =
				new StringTokenizer(accession.trim(), ",; ", false);

			while (tokenizer.hasMoreTokens())
			{
				if ((token = tokenizer.nextToken()) == null)
					continue;

				int dashIndex;
				// A dash marks a range. Both bounds must share the same letter prefix, and numbers
				// are padded to the digit count of the lower bound. Example: "AB098-AB101" has
				// prefix AB and width 3, giving AB098, AB099, AB100, AB101.
				if ((dashIndex = token.indexOf("-")) != -1)
				{
					String lowerBoundStr = token.substring(0, dashIndex);
					String upperBoundStr = token.substring(dashIndex + 1);

					// Determine
					String lowerBoundPrefix =
						getAccessionPrefix(lowerBoundStr);
					String upperBoundPrefix =
						getAccessionPrefix(upperBoundStr);

					if (!lowerBoundPrefix.equals(upperBoundPrefix))
					{
						throw new Exception("Illegal range string: \""
							+ token + "\"");
					}

					String prefix = lowerBoundPrefix;
					int lowerBound =
						Integer.parseInt(lowerBoundStr.substring(prefix.length()));
					int upperBound =
						Integer.parseInt(upperBoundStr.substring(prefix.length()));
					int width = lowerBoundStr.length() - prefix.length();

					// A reversed range counts down, e.g. "X5-X3" yields X5, X4, X3. Equal bounds
					// fall into the descending branch and yield one ID.
					if (lowerBound < upperBound)
					{
						for (int i = lowerBound; i <= upperBound; i++)
							list.add(prefix + padNumber(i, width));
					}
					else
					{
						for (int i = lowerBound; i >= upperBound; i--)
							list.add(prefix + padNumber(i, width));
					}
				}
				else
					list.add(token);
			}
		}

		return (String[])list.toArray(new String[list.size()]);
	}

	private static String padNumber(int value, int width)
	{
		StringBuffer buf = new StringBuffer(String.valueOf(value));
		// Pads with leading zeros up to width and leaves longer numbers as they are, e.g.
		// padNumber(7, 3) is "007" and padNumber(1234, 3) is "1234".
		while (buf.length() < width)
			buf.insert(0, '0');
		return buf.toString();
	}

	private static String getAccessionPrefix(String value)
		throws Exception
	{
		int i;
		// The prefix is everything before the first digit, e.g. "AB12" gives "AB", and a leading
		// digit gives an empty prefix. A value with no digit, such as "AB", throws.
		for (i = 0; i < value.length(); i++)
		{
			if (Character.isDigit(value.charAt(i)))
				break;
		}

		if (i == value.length())
		{
			throw new Exception("Illegal accession ID: \""
				+ value + "\"");
		}

		return value.substring(0, i);
	}

	public final String getName()
	{
		String accessions[];
		// Returns a message for invalid input and null when the input is accepted.
		if ((accessions = getAccessionIds()) == null)
			return "Illegal term for accession IDs was entered.";

		if (accessions.length == 0)
			return "No accession IDs were entered.";

		// History is saved only after the input has parsed to at least one ID.
		accessionBox.saveEntries();

		return null;
	}

	public final String getDescription()
	{
		return null;
	}

	public final String getParameters()
	{
		return null;
	}
}
