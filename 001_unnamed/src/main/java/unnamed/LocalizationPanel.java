/*
 * Builds a settings panel for locale, printer page format and a sample date. The
 * configuration-aware constructor replaces both combo boxes with PreferenceComboBox instances and
 * shows today's date in the configured locale. It also updates that date whenever another locale
 * is chosen. jbInit then places everything on a two-column GridBagLayout. The no-argument
 * constructor only runs jbInit, so it keeps plain empty combo boxes.
 */
package unnamed;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

final public class LocalizationPanel extends JPanel
{
	/**
	 * getLocaleNames derives the display names from this array by index, and the locale box
	 * receives both arrays, so their order must match.
	 */
	public static final Locale[] LOCALES =
		{Locale.GERMANY, Locale.UK, Locale.US, Locale.FRANCE, Locale.JAPAN, Locale.CANADA};

	public GridBagLayout layout = new GridBagLayout();
	public JLabel localeLabel = new JLabel();
	public JComboBox localeBox = new JComboBox();
	public JLabel pageFormatLabel = new JLabel();
	public JComboBox pageFormatBox = new JComboBox();
	public Date sampleDate = new java.util.Date();
	public JLabel dateValueLabel = new JLabel();
	public JLabel dateFormatLabel = new JLabel();
	public Border border;

	public LocalizationPanel()
	{
		try
		{
			jbInit();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public LocalizationPanel(AppConfiguration cfg)
	{
		try
		{
			// The boxes must be replaced before jbInit runs, because jbInit adds whatever the
			// fields hold at that moment.
			this.localeBox = new PreferenceComboBox("locale.country",
				LocalizationPanel.getLocaleNames(), LocalizationPanel.LOCALES);
			this.pageFormatBox = new PreferenceComboBox("locale.pageformat",
				new String[]{"A4", "US Letter", "US Legal"});
			// The initial text shows only a medium date, while the listener below shows date and
			// time, so the format changes after the first selection.
			this.dateValueLabel.setText(DateFormat.getDateInstance(
				DateFormat.MEDIUM, cfg.getLocale()).format(
				this.sampleDate));

			this.localeBox.addItemListener(new ItemListener()
			{
				public final void itemStateChanged(ItemEvent e)
				{
					// Each combo item must be a Pair whose second element is the Locale; any other
					// item type throws ClassCastException here.
					Locale locale = (Locale)((Pair)e.getItem()).second;
					dateValueLabel.setText(DateFormat.getDateTimeInstance(
						DateFormat.MEDIUM, DateFormat.SHORT, locale).format(
						sampleDate));
				}
			});

			jbInit();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public final void jbInit() throws Exception
	{
		this.border = BorderFactory.createLineBorder(Color.white,1);
		localeLabel.setHorizontalAlignment(SwingConstants.LEFT);
		localeLabel.setText("Localization:");
		this.setLayout(layout);
		pageFormatLabel.setHorizontalAlignment(SwingConstants.LEFT);
		pageFormatLabel.setText("Printer page format:");
		dateValueLabel.setBorder(border);
		dateValueLabel.setHorizontalAlignment(SwingConstants.LEFT);
		dateFormatLabel.setText("Date format:");
		add(localeLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 5), 0, 0));
		add(localeBox, 	  new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 5), 0, 0));
		add(pageFormatLabel,  new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
		add(pageFormatBox,  new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
		// The date value spans two rows in the right column, and the caption below carries weighty
		// 1.0, so row 2 takes all extra vertical space.
		add(dateValueLabel, new GridBagConstraints(1, 2, 1, 2, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(20, 5, 0, 5), 0, 0));
		add(dateFormatLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0
			,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(20, 5, 0, 5), 0, 0));
	}

	/**
	 * Returns an array containing the names of all locales
	 * in LOCALES. Can be attached to a JComboBox.
	 */
	private static String[] getLocaleNames()
	{
		// Display names follow the JVM's default locale; for example, Locale.GERMANY shows as
		// "German (Germany)" in an English environment.
		String[] names = new String[LocalizationPanel.LOCALES.length];

		for(int i = 0; i < names.length; i++)
			names[i] = LocalizationPanel.LOCALES[i].getDisplayName();

		return names;
	}
}
