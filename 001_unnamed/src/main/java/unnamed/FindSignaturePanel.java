/*
 * Builds a small Swing form for naming a signature and editing its sequence pattern, and also acts
 * as a NamedAlgorithm whose getName checks the form. The constructor lays out the widgets first,
 * then fills them from the given KeyValuePair and remembers its key as originalName. When getName
 * finds both fields filled and the name unused, it writes them back into that same pair and
 * returns an empty string; otherwise it returns a message and leaves the pair unchanged.
 */
package unnamed;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class FindSignaturePanel extends JPanel implements NamedAlgorithm {
    
    public GridBagLayout layout = new GridBagLayout();
    public JTextField nameField = new JTextField();
    public JTextField patternField = new JTextField();
    public JLabel nameLabel = new JLabel();
    public JLabel patternLabel = new JLabel();
    public JButton insertOrButton = new JButton();
    /**
     * Edited in place by getName; it may be null at construction but must be set before a valid
     * form is accepted.
     */
    public KeyValuePair signature;
    /**
     * Names already in use, matched with equals; it must be non-null whenever the typed name
     * differs from originalName.
     */
    public Vector list;//search duplicates
    /**
     * Lets an edited entry keep its own name without being reported as a duplicate of itself.
     */
    public String originalName;
    
//this() must be called first, then layout, then user content 
    private FindSignaturePanel() {
        // Layout errors are only printed, so the panel is still built.
        try {
            layoutComponents();
        }catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    public FindSignaturePanel(final KeyValuePair signature, final Vector list) {
        this();
        this.list = list;
        this.signature = signature;
        // A null signature leaves both fields empty and originalName null.
        if(signature != null) {
            this.originalName = signature.key;
            nameField.setText(signature.key);
            patternField.setText(signature.value);            
        }
        this.setBorder(SwingUtils.createTitledBorder("Signature"));
    }
    
    private void layoutComponents() throws Exception {
        this.setLayout(layout);
        nameLabel.setText("Name:");
        patternLabel.setText("Pattern: ");
        nameField.setText("");
        insertOrButton.setText("Insert OR");
        patternField.setColumns(30);

        insertOrButton.addActionListener(new ActionListener() {
            public final void actionPerformed(final ActionEvent e) { insertOr(e);}
        });
        // Column 1 holds the fields, which stretch sideways with weight 1.0; column 0 holds the
        // labels, and row 2 puts the button at the right.
        this.add(nameField,    new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        this.add(patternField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        this.add(nameLabel,    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        this.add(patternLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 2), 0, 0));
        this.add(insertOrButton, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    }
    
    public final void insertOr(final ActionEvent e) {
        // Appends at the end whatever the caret position, e.g. "ACG" becomes "ACG|", then returns
        // focus so typing continues in the pattern.
        patternField.setText(patternField.getText()+"|");
        patternField.requestFocus();
    }
    
    /** validates the input and stores it in the signature; returns an error message or "" */
    public final String getName() {
        final String name = nameField.getText().trim();
        final String pattern = patternField.getText().trim();
        if(name.length()==0)
            return "Signature name is missing!";
        if(pattern.length()==0)
            return "Sequence pattern is missing!";
        
        if(!name.equals(originalName) && list.contains(name))
            return "Signature name must be unique!";

        signature.key = name;
        signature.value = pattern;
        return "";
    }
    public final String getDescription() {
        return null;
    }
    public final String getParameters() {
        return null;
    }

    
}//
