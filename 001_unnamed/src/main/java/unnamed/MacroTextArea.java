/*
 * Extends the observable text area with a right-click menu offering copy, paste, extra actions
 * added by callers and, when a macro key is given, user text macros. Macros are strings loaded
 * from and saved to the preferences under keys built from "textmacro." and the macro key. Each
 * macro becomes a menu action that inserts its text at the selection end. rebuildMenu regenerates
 * the whole menu from the action fields, menuItems and macros, and it is called after each change
 * to them. Selected text can be added as a new macro, and the full list can be edited in a
 * MacroEditorPanel dialog.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPopupMenu;

public abstract class MacroTextArea extends ObservableTextArea {
    
    /**
     * Created on the first edit and reused afterward.
     */
    public MacroEditorPanel macroEditor;
    /**
     * Character limit for macro labels shown in the popup menu.
     */
    public int labelLength = 20;
    public AppConfiguration prefs = AppConfiguration.getInstance();
    public JPopupMenu popupMenu = new JPopupMenu();
    public Vector/*<AcceleratorAction>*/ menuItems = new Vector();
    /**
     * Macro texts in menu order; the same order is used for the n0, n1, ... preference keys.
     */
    public Vector/*<String>*/ macros = new Vector();
    public String macroKey;
    
    public MacroTextArea(final String defaultText) {
        this(defaultText, null);
    }
    
    /** macroKey = null -> no macro entries in the popup menu */
    public MacroTextArea(final String defaultText, final String macroKey) {
        super(defaultText);
        new AcceleratorAction("Insert Timestamp", KeyEvent.VK_T)
        {
            public void actionPerformed(final ActionEvent e)
            {
                insertText("[" + prefs.getDateTimeFormat().format(new Date()) + "]\n");
            }
        };
        // Only non-blank selections are added. Afterward the selection is collapsed to position 0
        // in any case, which leaves the caret at the start.
        addSelectionAction = new AcceleratorAction("Add Selected Text as Macro", KeyEvent.VK_M) {
            public final void actionPerformed(final ActionEvent e) {
                if(getSelectedText()!=null && !getSelectedText().trim().equals("")) {
                    macros.add(getSelectedText());
                    rebuildMenu();
                    saveMacros();
                }
		setSelectionStart(0); setSelectionEnd(0);//clear selection
            }
        };
        editMacrosAction = new AcceleratorAction("Edit Text Macros...") {
            public final void actionPerformed(final ActionEvent e) {
                editMacros();
            }
        };
	copyAction = new AcceleratorAction("Copy", KeyEvent.VK_C) {
	    public final void actionPerformed(final ActionEvent e) {
		// Whitespace-only selections are not copied.
		if(getSelectedText()!=null && !getSelectedText().trim().equals("")) {
		    ClipboardIO.setClipboardText(getSelectedText());
		}
	    }
	};
	pasteAction = new AcceleratorAction("Paste", KeyEvent.VK_V) {
	  public final void actionPerformed(final ActionEvent e) {
	      // Nothing is inserted when the clipboard yields null or an empty string.
	      final String text = ClipboardIO.getClipboardText(MacroTextArea.this);
	      if(text != null && text.length()>0)
		  insertText(text);
	  }  
	};
        
        // Set after the actions exist and before loadMacros and rebuildMenu, since both read it.
        this.macroKey = macroKey;
        if(macroKey!=null)
            loadMacros();
        
        this.addMouseListener(new MouseAdapter() {
            // The trigger is tested on press, release and click because platforms report it on
            // different events. The add-selection entry is enabled only when some non-blank text
            // is selected.
            public final void showPopup(final MouseEvent e) {
                final boolean enabled = !StringUtils.isBlank(getSelectedText());
		addSelectionAction.setEnabled(enabled);
                popupMenu.show(MacroTextArea.this, e.getX(), e.getY());
            }
            public final void mouseClicked(final MouseEvent e) {
                if(e.isPopupTrigger()) showPopup(e);
            }
            public final void mousePressed(final MouseEvent e) {
                if(e.isPopupTrigger()) showPopup(e);
            }
            public final void mouseReleased(final MouseEvent e) {
                if(e.isPopupTrigger()) showPopup(e);
            }
        });

        // Builds the first menu once all actions and loaded macros are in place.
        rebuildMenu();
        if(addSelectionAction != null)
            addSelectionAction.bindTo(this, false);
    }

    public AcceleratorAction addSelectionAction, editMacrosAction, copyAction,
	pasteAction;
    
    /** add a menu item to the popup menu */
    public final void addMenuItem(final AcceleratorAction action) {
        menuItems.add(action);
        rebuildMenu();
    }
    
    /** rebuild popup menu */
    private void rebuildMenu() {
        
        // Clears and refills the menu each time, and binds custom and macro actions to this area
        // again on every rebuild.
        popupMenu.removeAll();
	popupMenu.add(copyAction);
	popupMenu.add(pasteAction);
	popupMenu.addSeparator();
	
	//insert custom actions:
	AcceleratorAction g;
	for(final Iterator i = menuItems.iterator(); i.hasNext(); ) {
	    g = (AcceleratorAction)i.next();
	    popupMenu.add(g);
	    g.bindTo(this, false);
	}
        
        if(macroKey!=null) {
            popupMenu.addSeparator();
	    
            // Numbers macros from 1: the first nine get VK_1 to VK_9 as accelerators and later
            // ones get -1, e.g. the tenth and eleventh both get -1.
            int macroCount = 1;
            //add entries representing current macro set to menu:
            for(final Iterator i=macros.iterator(); i.hasNext(); ) {
                final String text = (String)i.next();
                //add accelerators key 1..9 to macros:
                final int keyCode = (macroCount<=9) ? KeyEvent.VK_0+(macroCount++) : -1;
		
                g = new AcceleratorAction("Paste \""+shortLabel(text)+"\"", keyCode) {
                    public final void actionPerformed(final ActionEvent e) {
                        // Makes the inserted macro end with a newline: "abc" goes in as "abc\n",
                        // while "abc\n" goes in unchanged.
                        if(text==null || text.endsWith("\n"))
                            insertText(text);
                        else
                            insertText(text+"\n");
                    }
                };
                popupMenu.add(g);
                g.bindTo(this, false);
            }
            popupMenu.addSeparator();
            
	    popupMenu.add(addSelectionAction);
            popupMenu.add(editMacrosAction);
        }
    }
        
    /** show dialog to edit menu macros */
    private void editMacros() {
        if(macroEditor==null)
            macroEditor = new MacroEditorPanel();
        
        macroEditor.setMacros((String[])macros.toArray(new String[macros.size()]));
        
        // Only result 0 applies the edit; any other result leaves the macros and preferences
        // untouched.
        final int result = MessageDialog.showDialog(this, "Edit macros", macroEditor);
        if(result!=0)
            return;
        
        // Replaces the list with the edited texts, then refreshes the menu and persists it.
        macros = new Vector(Arrays.asList(macroEditor.getMacros()));
        rebuildMenu();
        saveMacros();
    }
    
    /** store current macros in the preferences */
    private void saveMacros() {
	// Deletes the old entries first so macros removed in the editor do not survive, then writes
	// n0, n1, ... in list order. E.g. two macros become textmacro.<key>.n0 and textmacro.<key>.n1.
	prefs.removeKeys("textmacro."+macroKey);
	int i=0;
	for(Iterator it=macros.iterator(); it.hasNext(); )
	    prefs.storeString("textmacro."+macroKey+".n"+(i++), (String)it.next(), true);
    }
    
    /** load macros from the preferences */
    private void loadMacros() {
	macros = new Vector();
	// Reads every child key under the macro prefix in the order listChildKeys returns them,
	// replacing any macros held before.
	final String[] keys = prefs.listChildKeys("textmacro."+macroKey);
	for(int i=0; i<keys.length; i++) {
	    macros.add(prefs.getString(keys[i]));
	}
    }
    
    private String shortLabel(final String label) {
        // Same truncation as MacroEditorPanel.truncateLabel, but it uses this instance's
        // labelLength.
        String result = label.substring(0, Math.min(labelLength, label.length()));
        if(label.length() > labelLength)
            result += "..";
        return result;
    }
    
    public final void insertText(final String addedText) {
        // Inserts after the selection instead of replacing it. With 3..7 selected the text goes in
        // at 7; with no selection it goes in at the caret.
        final int pos = getSelectionEnd();
        insert(addedText, pos);
    }
}//
