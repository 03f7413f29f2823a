/*
 * Edits a list of text macros: a combo box picks one entry, the text area shows it, and the add
 * and remove buttons change the list. setMacros wraps each string in a DisplayText and hands the
 * same Vector to the combo box model. Typing writes straight back into the selected entry, and
 * getMacros reads the texts out in list order. When setMacros or removeMacro leave the list empty,
 * the area, chooser and add button are disabled.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** Panel to edit menu text macros as list */
public final class MacroEditorPanel extends JPanel {

    /**
     * Shared by every instance; truncateLabel cuts at this many characters.
     */
    public static int maxLabelLength = 20;
    
    /**
     * Replaced on each setMacros call and handed to the combo box model, so the chooser and
     * getMacros work on the same entries.
     */
    public Vector/*<DisplayText>*/ macros = new Vector();
    
    public BorderLayout layout = new BorderLayout();
    public ToggleToolBar buttonPanel = new ToggleToolBar();
    public JComboBox macroChooser = new JComboBox();
    public JButton addButton = new JButton(IconRegistry.getIcon(IconRegistry.ADD));
    public JButton removeButton = new JButton(IconRegistry.getIcon(IconRegistry.REMOVE));
    public JScrollPane scrollPane = new JScrollPane();
    public JTextArea textArea = new ObservableTextArea() {
	// Keeps the selected entry's text in step with the area as it changes, and repaints the
	// chooser so it shows the edit.
	public final void onTextChanged(final String text) {
	    DisplayText dt;
	    if( (dt=(DisplayText)macroChooser.getSelectedItem()) != null)
		dt.text = text;
	    macroChooser.repaint();
	}
    };
    
    public MacroEditorPanel() {
        new BorderLayout();
        try {
            layoutComponents();
            setBorder(SwingUtils.createTitledBorder("Edit macros"));
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    public final void layoutComponents() throws Exception {
        this.setLayout(layout);
        addButton.addActionListener(new ActionForwarder(this));
        removeButton.addActionListener(new ForwardingActionListener(this));
        macroChooser.addItemListener(new DelegatingItemListener(this));
        
        textArea.setColumns(30);
        textArea.setRows(8);
        this.add(buttonPanel,  BorderLayout.NORTH);
        buttonPanel.add(macroChooser);
        buttonPanel.add(addButton);
        buttonPanel.add(removeButton);
        this.add(scrollPane, BorderLayout.CENTER);
        scrollPane.getViewport().add(textArea, null);
    }
    
    /** put menu macros in editor */
    public final void setMacros(final String[] entries) {
        // entries is read before any null check, so callers pass an array, possibly empty.
        macros = new Vector();
        for(int i=0; i<entries.length; i++)
            macros.add(new DisplayText(entries[i]));
        
        macroChooser.setModel(new DefaultComboBoxModel(macros));

        // Only the first entry's text is loaded into the area.
        if(entries!=null && entries.length>0) {
            textArea.setText(entries[0]);
            textArea.setEnabled(true);
            macroChooser.setEnabled(true);
            addButton.setEnabled(true);
        }
        else {
            textArea.setEnabled(false);
            macroChooser.setEnabled(false);
            addButton.setEnabled(false);
        }
    }
    
    /** retrieve edited macro texts */
    public final String[] getMacros() {
        final String[] result = new String[macros.size()];
        for(int i=0; i<result.length; i++)
            result[i] = ((DisplayText)macros.elementAt(i)).text;
        return result;
    }
    
    public final void onMacroSelected(final ItemEvent e) {
        DisplayText dt;
        // Loads the newly selected entry; a null selection leaves the area as it is.
        if((dt=(DisplayText)macroChooser.getSelectedItem()) != null)
            textArea.setText(dt.text);
    }
    
    public final void removeMacro(final ActionEvent e) {
        // Read before removal so that a neighbour can be selected afterward.
        final int oldIndex = macroChooser.getSelectedIndex();
        
        DisplayText dt;
        if((dt=(DisplayText)macroChooser.getSelectedItem()) != null)
            macros.removeElement(dt);
        
        // With the last entry gone, the area is cleared and the chooser, area and add button are
        // disabled.
        if(macros.size()==0) {
            textArea.setText("");
            macroChooser.setSelectedIndex(-1);
            textArea.setEnabled(false);
            macroChooser.setEnabled(false);
            addButton.setEnabled(false);
        }
        else {
            // Selects the entry before the removed one. E.g. removing index 3 selects 2, while
            // removing index 0 selects the new first entry at 0.
            final int index = Math.max(0, oldIndex-1);
            macroChooser.setSelectedIndex(index);
        }
    }
    
    public final void addMacro(final ActionEvent e) {
        // Appends a placeholder entry and selects it, enabling the controls again in case the list
        // was empty.
        final DisplayText dt = new DisplayText("new text macro");
        macros.addElement(dt);
        
        macroChooser.setSelectedItem(dt);

        textArea.setEnabled(true);
        macroChooser.setEnabled(true);
        addButton.setEnabled(true);
        // Highlights the first dt.text.length() characters so that typing replaces the
        // placeholder.
        textArea.setSelectionStart(0);
        textArea.setSelectionEnd(dt.text.length());
        textArea.requestFocusInWindow();
    }
    
    public static final String truncateLabel(final String source) {
        // Keeps at most maxLabelLength characters and marks a cut with two dots. With the default
        // 20, a 25-character source yields its first 20 characters plus ".."; a source of 20 or
        // fewer is returned unchanged.
        String result = source.substring(0, Math.min(maxLabelLength, source.length()));
        if(source.length() > maxLabelLength)
            result += "..";
        return result;
    }
    
}//
