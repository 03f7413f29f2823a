package unnamed;

import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Extended combo box with autocomplete
 * 
 */
public class AutoCompleteComboBox
        extends JComboBox {
    
    //--CLASS VARIABLES----------------------------------------------------------------------------
    public JPopupMenu popup = new JPopupMenu ();
    public AcceleratorAction autoCompleteKey;
    public AcceleratorAction hidePopupKey;

    /**
     * setEditable runs before initKeys while autoCompleteKey is still null, so the override skips
     * enabling the key here; initKeys creates it already enabled.
     */
    public AutoCompleteComboBox () {
        super();
        setEditable (true);
        initKeys ();
    }

    public AutoCompleteComboBox (Object[] items) {
        super(items);
        setEditable (true);
        initKeys ();
    }

    public final void initKeys () {
        // Autocomplete key: ALT+RIGHT
        autoCompleteKey = new FilterAction (this, KeyEvent.VK_RIGHT, KeyEvent.ALT_DOWN_MASK);        
        // The key goes on the editor's component, which is the one holding focus while the user
        // types.
        autoCompleteKey.bindTo ((JComponent)getEditor().getEditorComponent ());
        
        // Hide popup key: F1
        hidePopupKey = new HidePopupAction (this, KeyEvent.VK_F1, 0);
        // F1 is bound on the popup, the editor and the combo box, so the key is registered on each
        // component that can hold focus while the popup is up.
        hidePopupKey.bindTo (popup);
        hidePopupKey.bindTo ((JComponent)getEditor().getEditorComponent ());
        hidePopupKey.bindTo (this);
    }
    
    /**
     * Overrriden to activate/deactivate autocomplete key
     */
    public void setEditable (boolean newValue) {
        super.setEditable (newValue);
        // Guarded because the constructors call setEditable before initKeys has created the
        // action.
        if (autoCompleteKey != null) autoCompleteKey.setEnabled (newValue);
    }

    /**
     * Finds all completions of the given text among this combobox' items (case insensitive)
     * @param selectedItem The entered text to find completions for
     */
    public final Vector findMatches (String selectedItem) {
        Vector matches = new Vector ();
        for (int i=0; i<getItemCount(); i++) {
            Object item = getModel().getElementAt (i);
            if ((item != null) && item.toString().toLowerCase().startsWith (selectedItem.toLowerCase()))
                matches.add (item);
        }
        return matches;
    }

    /**
     * Shows a popup window with actions for all the items in the list that were passed in.
     * @param matches A List of Objects to be displayed as menu items in a popup menu 
     */
    public final void showPopup (Vector matches) {
        
        // Exit if no matches found
        if (matches.size () <= 0) return;
        
        // Default popup menu position
        int x = 0;
        // The popup opens just below the box. Half of each border inset is pulled back: a bottom
        // inset of 4 on a 24-pixel box gives y = 22.
        int y = getHeight ();

        // Compensate border size
        if (getBorder () != null) {
            x -= getBorder ().getBorderInsets (this).left / 2;
            y -= getBorder ().getBorderInsets (this).bottom / 2;
        }
        
        // Create new menu
        popup.removeAll ();
                
        // Insert menu items
        Iterator iter = matches.iterator ();
        while (iter.hasNext()) {
            Object item = iter.next ();
            ItemAction mi = new ItemAction (this, item.toString(), item);
            popup.add (mi);
        }

        // Cancel popup key: ESCAPE
        Object key = getRootPane ().getInputMap (JComponent.WHEN_IN_FOCUSED_WINDOW).get (KeyStroke.getKeyStroke (KeyEvent.VK_ESCAPE, 0));
        // The box must already sit in a root pane. The current escape action is kept so the
        // listener below can put it back.
        final Action oldAction = getRootPane ().getActionMap ().get (key);
        getRootPane().getActionMap().put (key, new CancelPopupAction (this));
        
        popup.pack ();
        popup.show (this, x, y);
    
        // Restore the previous escape action when the popup is hidden
        popup.addPopupMenuListener (new PopupMenuListener () {

            public void popupMenuWillBecomeVisible (PopupMenuEvent e) {
            }

            public void popupMenuWillBecomeInvisible (PopupMenuEvent e) {
                getRootPane().getActionMap().put (key, oldAction);
            }

            public void popupMenuCanceled (PopupMenuEvent e) {
            }
        });
    }

}
