/*
 * Edits a fragment trimming settings object through a Swing form with one block per fragment end.
 * The constructor creates the widgets and groups each end's quality and Ns radios so only one of
 * each pair is selected. It then lays everything out on a grid through buildPanel and calls
 * loadSettings to copy the settings into the widgets. Every check box and radio click goes through
 * actionPerformed to updateEnabledState, which greys out the controls of a disabled end. getName
 * writes the widget values back into the same settings object.
 */
package unnamed;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public final class TrimOptionsPanel extends BasePanel implements OptionsEditor, ActionListener {
    /**
     * Assigned only by loadSettings; getName writes into whatever object it holds.
     */
    public FragmentTrimming settings;
    
    public JCheckBox fivePrimeCheck;
    public JLabel fivePrimeLengthLabel;
    public JTextField fivePrimeMinLength;
    public JLabel fivePrimeNtLabel;
    public JTextField fivePrimeMaxNs;
    public JRadioButton fivePrimeQualityRadio;
    public JTextField fivePrimeQualityField;
    public JRadioButton fivePrimeNsRadio;

    public JCheckBox threePrimeCheck;
    public JLabel threePrimeLengthLabel;
    public JTextField threePrimeMinLength;
    public JLabel threePrimeNtLabel;
    public JTextField threePrimeMaxNs;
    public JRadioButton threePrimeQualityRadio;
    public JTextField threePrimeQualityField;
    public JRadioButton threePrimeNsRadio;

    public JPanel buttonPanel;
    
    public TrimOptionsPanel(FragmentTrimming settings) {
        new GridBagLayout();

        fivePrimeCheck = new JCheckBox("Enable fragment 5' trimming");
        fivePrimeLengthLabel = new JLabel("Trim until first ");
        fivePrimeNtLabel = new JLabel("nt contain less than ");
        fivePrimeQualityRadio = new JRadioButton("with quality less than ");
        fivePrimeNsRadio = new JRadioButton("Ns");

        threePrimeCheck = new JCheckBox("Enable fragment 3' trimming");
        threePrimeLengthLabel = new JLabel("Trim until first  ");
        threePrimeNtLabel = new JLabel("nt contain less than ");
        threePrimeQualityRadio = new JRadioButton("with quality less than");
        threePrimeNsRadio = new JRadioButton("Ns");

        buttonPanel = new JPanel();

        JButton jButton1 = new JButton();
        
        // Stacks rows top to bottom; addComponent caps each row at its preferred size so BoxLayout
        // does not stretch it.
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        try {
            fivePrimeCheck.setOpaque(false);
            threePrimeCheck.setOpaque(false);
            fivePrimeQualityRadio.setOpaque(false);
            threePrimeQualityRadio.setOpaque(false);
            threePrimeNsRadio.setOpaque(false);
            fivePrimeNsRadio.setOpaque(false);

            // The six numeric fields exist only after these lines, so the layout and the
            // loadSettings call below must stay after them.
            fivePrimeMinLength = new IntTextField();
            fivePrimeMaxNs = new IntTextField();
            fivePrimeQualityField = new IntTextField();
            threePrimeMinLength = new IntTextField();
            threePrimeMaxNs = new IntTextField();
            threePrimeQualityField = new IntTextField();

            fivePrimeMinLength.setColumns(2);
            fivePrimeMaxNs.setColumns(2);
            fivePrimeQualityField.setColumns(2);
            threePrimeMinLength.setColumns(2);
            threePrimeMaxNs.setColumns(2);
            threePrimeQualityField.setColumns(2);

            fivePrimeMinLength.setHorizontalAlignment(JTextField.RIGHT);
            fivePrimeMaxNs.setHorizontalAlignment(JTextField.RIGHT);
            fivePrimeQualityField.setHorizontalAlignment(JTextField.RIGHT);
            threePrimeMinLength.setHorizontalAlignment(JTextField.RIGHT);
            threePrimeMaxNs.setHorizontalAlignment(JTextField.RIGHT);
            threePrimeQualityField.setHorizontalAlignment(JTextField.RIGHT);

            // Each end has its own group, so choosing Ns for the 5' end leaves the 3' choice
            // alone.
            ButtonGroup group = new ButtonGroup();
            group.add(fivePrimeQualityRadio);
            group.add(fivePrimeNsRadio);

            group = new ButtonGroup();
            group.add(threePrimeQualityRadio);
            group.add(threePrimeNsRadio);

            // All six toggles share this panel as their listener, and actionPerformed only
            // recomputes enabled states.
            fivePrimeCheck.addActionListener(this);
            threePrimeCheck.addActionListener(this);
            fivePrimeQualityRadio.addActionListener(this);
            fivePrimeNsRadio.addActionListener(this);
            threePrimeQualityRadio.addActionListener(this);
            threePrimeNsRadio.addActionListener(this);

            // With no label and no indent, addLabeledRow adds the grid directly without a wrapper
            // panel. The glue after it keeps the grid at the top when the panel is taller.
            addIndentedRow(buildPanel(), false);
            this.add(Box.createVerticalGlue());
            
            // Must run last: it needs every field and radio in place and ends with
            // updateEnabledState.
            loadSettings(settings);
        } catch (Exception ex) {
            // A failure is only printed; the panel is still constructed with whatever was built
            // before it.
            ex.printStackTrace();
        }
    }

    /**
     * Rows 0 to 2 hold the 5' end and rows 3 to 5 the 3' end. In each block the check box spans
     * the whole row (gridwidth 0 is GridBagConstraints.REMAINDER). The next row runs label, length
     * field, label, count field, quality radio and quality field across columns 0 to 5, and the Ns
     * radio sits below the quality radio in column 4.
     */
    private JPanel buildPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setOpaque(false);
        
        panel.add(fivePrimeCheck,
            new GridBagConstraints(0, 0, 0, 1, 0.0, 0.0 ,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, 2, 0, 0), 0, 0));
        // The 30-pixel left inset indents the length label under its check box.
        panel.add(fivePrimeLengthLabel,
            new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0 ,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 30, 0, 0), 0, 0));
        panel.add(fivePrimeMinLength,
            new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, 
            GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        panel.add(fivePrimeNtLabel,
            new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, 
            GridBagConstraints.NONE,
            new Insets(0, 0, 0, 0), 0, 0));
        panel.add(fivePrimeMaxNs,
            new GridBagConstraints(3, 1, 1, 1,
            0.0, 0.0,
            GridBagConstraints.CENTER, 
            GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        panel.add(fivePrimeQualityRadio,
            new GridBagConstraints(4, 1, 1, 1,
            0.0, 0.0,
            GridBagConstraints.WEST, 
            GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        panel.add(fivePrimeQualityField,
            new GridBagConstraints(5, 1, 1, 1,
            0.0, 0.0,
            GridBagConstraints.WEST, 
            GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        panel.add(fivePrimeNsRadio,
            new GridBagConstraints(4, 2, 0, 1,
            0.0, 0.0,
            GridBagConstraints.WEST, 
            GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        panel.add(threePrimeCheck,
            new GridBagConstraints(0, 3, 0, 1,
            0.0, 0.0,
            GridBagConstraints.WEST, 
            GridBagConstraints.NONE, new Insets(10, 2, 0, 0), 0, 0));
        panel.add(threePrimeLengthLabel,
            new GridBagConstraints(0, 4, 1, 1,
            0.0, 0.0,
            GridBagConstraints.WEST, 
            GridBagConstraints.NONE, new Insets(0, 30, 0, 0), 0, 0));
        panel.add(threePrimeMinLength,
            new GridBagConstraints(1, 4, 1, 1,
            0.0, 0.0,
            GridBagConstraints.CENTER, 
            GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        panel.add(threePrimeNtLabel,
            new GridBagConstraints(2, 4, 1, 1,
            0.0, 0.0,
            GridBagConstraints.CENTER, 
            GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        panel.add(threePrimeMaxNs,
            new GridBagConstraints(3, 4, 1, 1,
            0.0, 0.0,
            GridBagConstraints.CENTER, 
            GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        panel.add(threePrimeQualityRadio,
            new GridBagConstraints(4, 4, 1, 1,
            0.0, 0.0,
            GridBagConstraints.WEST, 
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        panel.add(threePrimeQualityField,
            new GridBagConstraints(5, 4, 1, 1,
            0.0, 0.0,
            GridBagConstraints.WEST, 
            GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        panel.add(threePrimeNsRadio,
            new GridBagConstraints(4, 5, 0, 1,
            0.0, 0.0,
            GridBagConstraints.WEST, 
            GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        buttonPanel.setOpaque(false);
        // buttonPanel is the only cell with vertical weight (1.0) and vertical fill, so it takes
        // up any extra height in the grid.
        panel.add(buttonPanel,
            new GridBagConstraints(1, 5, 0, 1,
            0.0, 1.0,
            GridBagConstraints.CENTER, 
            GridBagConstraints.VERTICAL, 
            new Insets(0, 0, 0, 0), 0, 0));

        return panel;
    }

    /**
     * Example: with 5' checked and the Ns radio chosen, both 5' radios and the length and count
     * fields are enabled, but the 5' quality field stays disabled. Unchecking 5' disables that
     * whole block whatever the radio says.
     */
    public final void updateEnabledState() {
        boolean enableFivePrime = fivePrimeCheck.isSelected();
        boolean enableThreePrime = threePrimeCheck.isSelected();
        boolean enableFivePrimeQualityField = enableFivePrime && fivePrimeQualityRadio.isSelected();
        boolean enableThreePrimeQualityField = enableThreePrime && threePrimeQualityRadio.isSelected();
        
        fivePrimeNsRadio.setEnabled(enableFivePrime);
        fivePrimeQualityRadio.setEnabled(enableFivePrime);
        threePrimeNsRadio.setEnabled(enableThreePrime);
        threePrimeQualityRadio.setEnabled(enableThreePrime);
        fivePrimeQualityField.setEnabled(enableFivePrimeQualityField);
        threePrimeQualityField.setEnabled(enableThreePrimeQualityField);
        fivePrimeLengthLabel.setEnabled(enableFivePrime);
        fivePrimeMinLength.setEnabled(enableFivePrime);
        fivePrimeNtLabel.setEnabled(enableFivePrime);
        fivePrimeMaxNs.setEnabled(enableFivePrime);
        threePrimeLengthLabel.setEnabled(enableThreePrime);
        threePrimeMinLength.setEnabled(enableThreePrime);
        threePrimeNtLabel.setEnabled(enableThreePrime);
        threePrimeMaxNs.setEnabled(enableThreePrime);
    }

    // stores the field values in the settings; returns an error message or null
    public final String getName() {
        // Values are assigned in order, so a bad number leaves the flags and any integers parsed
        // before it already written, while modified is not set. Disabled fields are parsed too and
        // must still hold integers.
        try {
            settings.trim5 = fivePrimeCheck.isSelected();
            settings.trim3 = threePrimeCheck.isSelected();
            
            settings.trimByN5 = fivePrimeNsRadio.isSelected();
            settings.trimByN3 = threePrimeNsRadio.isSelected();

            settings.trimWinSize5 = Integer.parseInt(fivePrimeMinLength.getText());
            settings.trimPoorCount5 = Integer.parseInt(fivePrimeMaxNs.getText());
            settings.trimPoorQual5 = Integer.parseInt(fivePrimeQualityField.getText());

            settings.trimWinSize3 = Integer.parseInt(threePrimeMinLength.getText());
            settings.trimPoorCount3 = Integer.parseInt(threePrimeMaxNs.getText());
            settings.trimPoorQual3 = Integer.parseInt(threePrimeQualityField.getText());
            
            settings.modified = true;
            return null;
        } catch (NumberFormatException e) {
            return "Numeric field does not contain a number!\n" + e.getMessage();
        }
    }

    public final String getDisplayName() { return "Fragment Trimming"; }
    public final String getParameters() { return null; }
    public final String getDescription() { return null; }

    public final void loadSettings(Object o) {
        // Throws ClassCastException for anything other than a FragmentTrimming; the object is kept
        // so a later getName writes back into it.
        settings = (FragmentTrimming) o;
        
        fivePrimeCheck.setSelected(settings.trim5);
        threePrimeCheck.setSelected(settings.trim3);
        fivePrimeMinLength.setText(settings.trimWinSize5 + "");
        fivePrimeMaxNs.setText(settings.trimPoorCount5 + "");
        fivePrimeQualityField.setText(settings.trimPoorQual5 + "");
        threePrimeMinLength.setText(settings.trimWinSize3 + "");
        threePrimeMaxNs.setText(settings.trimPoorCount3 + "");
        threePrimeQualityField.setText(settings.trimPoorQual3 + "");
        
        // Setting both radios of each pair from one flag leaves exactly one selected per end.
        fivePrimeNsRadio.setSelected(settings.trimByN5);
        fivePrimeQualityRadio.setSelected(!settings.trimByN5);
        threePrimeNsRadio.setSelected(settings.trimByN3);
        threePrimeQualityRadio.setSelected(!settings.trimByN3);

        // Needed because setSelected fires no action events, so the listener does not bring the
        // enabled states in line with the loaded flags.
        updateEnabledState();
    }

    // ActionListener implementation
    
    public final void actionPerformed(ActionEvent e) {
        updateEnabledState();
    }

    /**
     * Left alignment keeps rows flush under the vertical BoxLayout, and capping the maximum at the
     * preferred size stops the row from growing with the panel.
     */
    public final void addComponent(JComponent component) {
        super.add(component);
        component.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        component.setMaximumSize(component.getPreferredSize());
    }

    /**
     * With no label and no indent, the component is added as is. Otherwise it is wrapped in a
     * plain panel holding, in order, an optional two-space indent label, the label text and the
     * component; a null component adds only the labels.
     */
    public final void addLabeledRow(String labelText, JComponent component, boolean indent) {
        // no labels
        if (labelText == null && !indent) {
            addComponent(component);
            return;
        }

        JPanel panel = new JPanel();
        panel.setOpaque(false);
        
        if (indent)
            panel.add(new JLabel("  "));
        
        if (labelText != null)
            panel.add(new JLabel(labelText));
        
        if (component != null)
            panel.add(component);
        
        addComponent(panel);
    }

    /**
     * Adds a row with no label; with indent false this is the same as addComponent.
     */
    public final void addIndentedRow(JComponent component, boolean indent) {
        addLabeledRow(null, component, indent);
    }
}
