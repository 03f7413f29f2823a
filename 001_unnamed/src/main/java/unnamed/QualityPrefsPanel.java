/*
 * Preferences panel for how base qualities and chromatogram overlays are shown. The configuration
 * constructor builds each control from a stored AppConfiguration value and attaches a listener
 * that writes the control's value back under the same key. buildLayout then places the controls in
 * two sub-panels stacked in a GridBagLayout. updateEnabled switches between the gray-gradient
 * sliders and the threshold controls according to the selected color mode, and runs again on every
 * radio change. In both constructors an exception is printed and skips the remaining setup.
 */
package unnamed;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// ===========================================================================

public final class QualityPrefsPanel extends JPanel
{
	// ----------------------------------------------------

	public GridBagLayout            layout                 = new GridBagLayout();
	public JPanel                   basePanel              = new JPanel();
	public GridBagLayout            basePanelLayout        = new GridBagLayout();
	public JLabel                   defaultQualityLabel    = new JLabel();
	public JLabel                   noQualityLabel         = new JLabel();
	public JTextField               editQualityField       = new JTextField();
	public JTextField               dummyQualityField      = new JTextField();
	public JRadioButton             numbersRadio           = new JRadioButton();
	public JRadioButton             barsRadio              = new JRadioButton();
	public JRadioButton             grayColorsRadio        = new JRadioButton();
	public JRadioButton             thresholdColorsRadio   = new JRadioButton();
	public JPanel                   chromaPanel            = new JPanel();
	public GridLayout               chromaLayout           = new GridLayout();
	public JCheckBox                bearingLinesCheck      = new JCheckBox();
	public JCheckBox                orgBasesCheck          = new JCheckBox();
	public JCheckBox                qualsCheck             = new JCheckBox();
	/**
	 * JSlider clamps values into these ranges, so a stored contrast of 0 shows as 1 and a
	 * brightness of 300 as 250; the listeners are added after setValue, so a clamped value is not
	 * written back on load.
	 */
	public JSlider                  contrastSlider         = new JSlider(1, 100);
	public JSlider                  brightnessSlider       = new JSlider(0, 250);
	public ThresholdEditor          thresholdEditor        = new ThresholdEditor(50);

	public JButton                  defaultButton          = new JButton();
	public JLabel                   contrastLabel          = new JLabel("Contrast: ");
	public JLabel                   brightnessLabel        = new JLabel("Brightness: ");
	public ButtonGroup colorModeGroup = new ButtonGroup();
	public ButtonGroup shapeGroup  = new ButtonGroup();

	// ----------------------------------------------------
	
	public QualityPrefsPanel()
	{
		// Controls stay unbound to any configuration here and keep their field initial values.
		try {
			buildLayout();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	// ----------------------------------------------------

	public QualityPrefsPanel(final AppConfiguration ws)
	{
		//initialise panel
		try 
		{
			// Replaces the field-initialised JTextField before buildLayout runs, so the bound
			// field is the one added to the panel; 30 is used when the key is absent.
			editQualityField       = new NumericTextField(ws.getIntOrDefault("seqedit.pref.i_edit_quality", 30)) {
				public final void valueChanged(int value) {
					ws.putInt("seqedit.pref.i_edit_quality", value);
				}
			};

			editQualityField.setColumns(6);
			
			dummyQualityField      = new NumericTextField(ws.getIntOrDefault("seqedit.pref.i_dummy_quality", 30)) {
				public final void valueChanged(int value) {
					ws.putInt("seqedit.pref.i_dummy_quality", value);
				}
			};			
			
			dummyQualityField.setColumns(6);
			
			// Each pair shares one key and each radio stands for one stored number; setupRadio
			// reads an absent key as 0, so numbers and gray colors are the defaults.
			setupRadio(numbersRadio, ws, "seqedit.pref.i_qual_shape", 0);
			setupRadio(barsRadio, ws, "seqedit.pref.i_qual_shape", 1);
			setupRadio(grayColorsRadio, ws, "seqedit.pref.i_qual_colormode", 0);
			setupRadio(thresholdColorsRadio, ws, "seqedit.pref.i_qual_colormode", 1);
			
			
			// Like the text fields, these replace the field instances before layout.
			bearingLinesCheck = CheckBoxFactory.createCheckBox(ws, "seqedit.pref.b_vis_bearing_lines");
			orgBasesCheck     =  CheckBoxFactory.createCheckBox(ws, "seqedit.pref.b_vis_org_bases");
			qualsCheck        =  CheckBoxFactory.createCheckBox(ws, "seqedit.pref.b_vis_quals");			
			
			contrastSlider.setValue   (ws.getIntOrDefault("seqedit.pref.i_grey_qual_scale1", 10));
			contrastSlider.addChangeListener(new ChangeListener() {
				
				public void stateChanged(ChangeEvent e) {
					// Writes on every change event, which includes intermediate values while the
					// knob is dragged.
					ws.putInt("seqedit.pref.i_grey_qual_scale1", contrastSlider.getValue(), false);
				}} );		
			
			brightnessSlider.setValue (ws.getIntOrDefault("seqedit.pref.i_grey_qual_scale2", 10)); // default 10
			brightnessSlider.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					ws.putInt("seqedit.pref.i_grey_qual_scale2", brightnessSlider.getValue(), false);
				}} );					

			basePanel.setBorder(SwingUtils.createTitledBorder("Base Qualities"));
			chromaPanel.setBorder(SwingUtils.createTitledBorder("Chromatogram Editor"));

			//add components
			buildLayout();

			// Runs after layout so the enabled state matches the loaded color mode rather than the
			// controls' defaults.
			updateEnabled();

		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	// ----------------------------------------------------
	
	
	private void buildLayout() throws Exception {
		// Shared by both constructors; it adds whatever component instances the fields hold when
		// it is called.
		this.setLayout(layout);
		basePanel.setLayout(basePanelLayout);

		defaultQualityLabel.setText("Default base editing quality: ");
		
		noQualityLabel.setText("Default base quality, if no qualities available: ");
		
		numbersRadio.setText("Show qualities as numbers");
		barsRadio.setText("Show qualities as bars");
		grayColorsRadio.setText("Use gray (gradient) colors");
		thresholdColorsRadio.setText("Use threshold colors");
		
		// Three rows in one column, one per chromatogram check box, filled in add order.
		chromaPanel.setLayout(chromaLayout);
		chromaLayout.setColumns(1);
		chromaLayout.setRows(3);
		
		defaultButton.setText("Default");
		defaultButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onDefaultClicked(e);
			}
		});
		basePanel.add(defaultQualityLabel,  new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0 , GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
		// A gridwidth of 0 is GridBagConstraints.REMAINDER, making the field the last cell of its
		// row.
		basePanel.add(editQualityField,     new GridBagConstraints(2, 0, 0, 1, 0.0, 0.0 , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		basePanel.add(noQualityLabel,       new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0 , GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
		basePanel.add(dummyQualityField,    new GridBagConstraints(2, 1, 0, 1, 0.0, 0.0 , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

	    // The only constraint here with a nonzero weightx, so spare panel width goes to the
	    // columns this radio spans; the 10-pixel top inset separates the shape group from the
	    // quality fields.
	    basePanel.add(numbersRadio,         new GridBagConstraints(0,  2, 0, 1, 1.0, 0.0 , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 0, 0));
	    basePanel.add(barsRadio,            new GridBagConstraints(0,  3, 0, 1, 0.0, 0.0 , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));

	    basePanel.add(grayColorsRadio,      new GridBagConstraints(0,  4, 0, 1, 0.0, 0.0 , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 0, 0));
	    // Sliders and their labels are indented 30 pixels, placing them under the gray colors
	    // radio.
	    basePanel.add(brightnessLabel,      new GridBagConstraints(0,  5, 1, 1, 0.0, 0.0 , GridBagConstraints.WEST, GridBagConstraints.NONE      , new Insets(0, 30, 10, 0), 0, 0));
	    basePanel.add(brightnessSlider,     new GridBagConstraints(1,  5, 0, 1, 0.0, 0.0 , GridBagConstraints.WEST, GridBagConstraints.NONE  , new Insets(0, 0, 10, 0), 0, 0));
	    basePanel.add(contrastLabel,        new GridBagConstraints(0,  6, 1, 1, 0.0, 0.0 , GridBagConstraints.WEST, GridBagConstraints.NONE      , new Insets(0, 30, 10, 0), 0, 0));
	    basePanel.add(contrastSlider,       new GridBagConstraints(1,  6, 0, 1, 0.0, 0.0 , GridBagConstraints.WEST, GridBagConstraints.NONE  , new Insets(0, 0, 10, 0), 0, 0));
	    basePanel.add(thresholdColorsRadio, new GridBagConstraints(0,  7, 0, 1, 0.0, 0.0 , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
		// The editor spans columns 0 to 2 and the Default button takes the rest of the same row.
		basePanel.add(thresholdEditor,      new GridBagConstraints(0,  8, 3, 1, 0.0, 0.0 , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 30, 0, 0), 0, 0));
	    basePanel.add(defaultButton,        new GridBagConstraints(3,  8, 0, 1, 0.0, 0.0 , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
	    
	    add(basePanel,  new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0 , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	    add(chromaPanel,  new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0 , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

	    shapeGroup.add(numbersRadio);
	    shapeGroup.add(barsRadio);	
	    
	    colorModeGroup.add(grayColorsRadio);
	    colorModeGroup.add(thresholdColorsRadio);	
	    
	    // GridLayout ignores the null constraints; add order gives bearing lines, qualities, then
	    // original bases from top to bottom.
	    chromaPanel.add(bearingLinesCheck, null);
	    chromaPanel.add(qualsCheck, null);
	    chromaPanel.add(orgBasesCheck, null);		
	}
	
	// ----------------------------------------------------
	
	private void setupRadio(final JRadioButton radio, final AppConfiguration cfg, final String key, final int value) {
		// Selected when the stored number equals this radio's value: a stored i_qual_shape of 1
		// selects barsRadio and leaves numbersRadio clear.
		radio.setSelected(cfg.getIntOrDefault(key, 0)==value);

		// A ChangeListener also fires for armed, pressed and rollover changes, not just selection,
		// so the write below checks isSelected and only the selected radio of a pair stores its
		// value.
		radio.addChangeListener(new ChangeListener() {
			public void stateChanged(final ChangeEvent e) {
				updateEnabled();
				// The selection is read when the deferred task runs on the event queue, not when
				// the event arrives.
				SwingUtilities.invokeLater(new Runnable() { public void run() { if(((JRadioButton)e.getSource()).isSelected()) cfg.putInt(key, value, false); }} );
			}
		});
		
	}
	
	// ----------------------------------------------------
	
	public final void updateEnabled() {
		// Only the gray radio is consulted: if the stored color mode matched neither radio, the
		// threshold controls are enabled and the sliders disabled.
		boolean grayscayle = grayColorsRadio.isSelected();
		thresholdEditor.setEnabled(!grayscayle);
		defaultButton.setEnabled(!grayscayle);
		contrastLabel.setEnabled(grayscayle);
		contrastSlider.setEnabled(grayscayle);
		brightnessLabel.setEnabled(grayscayle);
		brightnessSlider.setEnabled(grayscayle);
	}
	
	//-----------------------------------------------------

	
	public final void setControlsEnabled(final boolean b) {
		
		numbersRadio.setEnabled(b);
		barsRadio.setEnabled(b);

		grayColorsRadio.setEnabled(b);
		thresholdColorsRadio.setEnabled(b);
		
		qualsCheck.setEnabled(b);

		defaultQualityLabel.setEnabled(b);
		editQualityField.setEnabled(b);
		
		// Re-derives the slider and threshold controls from the color mode, independent of b.
		updateEnabled();
	}

	//-----------------------------------------------------
	
    public final void onDefaultClicked(ActionEvent e) {
    	// resetDefaults also repaints and saves the thresholds, so no extra write is needed here.
    	thresholdEditor.resetDefaults();
    }		

	// ----------------------------------------------------
}
