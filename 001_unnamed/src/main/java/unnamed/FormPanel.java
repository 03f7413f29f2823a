/*
 * Builds a two-column form on a GridBagLayout. Each add method claims the next row number from
 * rowIndex and places a label in column 0 and its component in column 1, or a label-less component
 * starting at column 0. The two shared constraint objects are changed before every add. This works
 * because GridBagLayout stores its own copy of the constraints on add. getName walks items as
 * alternating component and name entries.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class FormPanel extends JPanel implements NamedAlgorithm {
    private Vector items = new Vector();
    private int gap = 0;
    public GridBagLayout layout = new GridBagLayout();
    /**
     * Labels sit in column 0, anchored WEST (17) with HORIZONTAL fill (2). Fields take column 1
     * with width REMAINDER (0) and all horizontal weight, so the field column stretches.
     */
    public GridBagConstraints
       labelConstraints = new GridBagConstraints(0, -1, 1, 1, 0d, 0d, 17, 2, null, 0, 0)
       ,fieldConstraints = new GridBagConstraints(1, -1, 0, 1, 1d, 0d, 10, 2, null, 0, 0)
       ;

    private int rowIndex;
    
    public FormPanel() {
        super();
        setLayout(layout);
        setOpaque(false);
    }
    
    public final JLabel addRow(String label, JComponent component) {
        // The gap is added above only the first row. Every row gets it below.
        return addLabeledRow(label, component, rowIndex == 0 ? gap : 0, gap);
    }
    
    public final void addCheckBox(JCheckBox box) {
        addPair(null, box, rowIndex == 0 ? gap : 0, gap);
    }
    
    public final void addLabel(JLabel label) {
        addPair(null, label, rowIndex == 0 ? gap : 0, gap);
    }
    
    public final JLabel addLabeledRow(String label, JComponent component, int above, int below) {
        JLabel lab;
        addPair(lab = createLabel(label, component), component, above, below);
        return lab;
    }
    
    public final JLabel addTooltipRow(String text, String tooltip, JComponent component) {
        JLabel lab;
        lab = createLabel(text, component);
        lab.setToolTipText(tooltip);
        addPair(lab, component, rowIndex == 0 ? gap : 0, gap);
        return lab;
    }
    
    public final void addPair(JComponent label, JComponent component, int above, int below) {
        // Post-increment: this row uses the current index and the next call gets the following
        // one.
        int r = rowIndex++;
        labelConstraints.insets = new Insets(above, 0, below, 0);
        // Label and field share one Insets object, so both cells of a row get identical spacing.
        fieldConstraints.insets = labelConstraints.insets;
        labelConstraints.gridy = r;
        fieldConstraints.gridy = r;
        if(component instanceof JScrollPane)
            labelConstraints.anchor = 18;
        if(label != null) {
            add(label, labelConstraints);
            add(component, fieldConstraints);
        } else {
            // Without a label the component starts in column 0 and, with REMAINDER width, spans
            // both columns. gridx is set back to 1 so the next labelled row's field lands in
            // column 1.
            fieldConstraints.gridx = 0;
            add(component, fieldConstraints);
            fieldConstraints.gridx = 1;
        }
    }
    
    public final void addBorderedSection(String title, JComponent component) {
        int r = rowIndex++;
        component.setBorder(SwingUtils.createTitledBorder(title));
        // NORTH anchor (11) with both weights 1 and REMAINDER width and height, so the section
        // fills the rest of the form.
        add(component, new GridBagConstraints(0, r, 0, 0, 1d, 1d, 11, 2, new Insets(rowIndex == 0 ? gap : 0, 0, gap, 0), 0, 0));
    }
    
    public static final JLabel createLabel(String text, JComponent component) {
        return new javax.swing.JLabel(text);
    }
        
    public final void addSpacer() {
        int r = rowIndex++;
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        // The empty panel takes all vertical weight, pushing the earlier rows to the top.
        add(panel, new GridBagConstraints(0, r, 0, 0, 0d, 1d, 10, 0, new Insets(0, 0, 0, 0), 0, 0));
    }
    
    public final Dimension getPreferredSize() {
        // Keeps the form at least 270 pixels wide while keeping the layout's preferred height.
        return new Dimension(Math.max(270, super.getPreferredSize().width), super.getPreferredSize().height);
    }
    
    public final String getName() {
        for (Iterator iter = items.iterator(); iter.hasNext();) {
            Object comp = iter.next();
            // Each pass calls next() twice, consuming a component and then its name.
            String name = (String) iter.next();
            if(comp instanceof JTextField && StringUtils.isBlank(((JTextField) comp).getText()))
                return name;
            else if(comp instanceof SelectorPanel && ((SelectorPanel) comp).getSelectedValue() == null)
                return name;
        }
        return null;
    }
    
    public final String getDescription() {
        // No description is supplied.
        return null;
    }
    
    public final String getParameters() {
        return null;
    }
}
