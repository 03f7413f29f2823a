/*
 * Forwards every item state change it receives, unchanged, to the onMacroSelected method of the
 * panel it holds.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Delegating itemStateChanged events to the target panel.
 */
public final class DelegatingItemListener implements ItemListener {
    /**
     * This field is public and can be reassigned, so each event goes to whichever panel is set
     * when it arrives.
     */
    public MacroEditorPanel target;
    
    public DelegatingItemListener(MacroEditorPanel _target) {
      target = _target;
    }
    
    
    public final void itemStateChanged(ItemEvent ie) {
      target.onMacroSelected(ie);
    }
  }
