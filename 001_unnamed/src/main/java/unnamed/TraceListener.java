/*
 * Connects an AssemblyOverview to editing actions and, when a FragmentPanel is given, to that
 * session. It registers itself on the view's contig and as the view's mouse handler, and installs
 * key bindings. Property listeners keep the view's selected fragments, ORF frame and base number
 * offset in step with the session. A left click or drag moves the cursor base. A press also
 * toggles a fragment on double click or middle button.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingConstants;

public final class TraceListener extends SequenceEditorActions implements SwingConstants {
    public AssemblyOverview view;
    public FragmentPanel session;

    public TraceListener(AssemblyOverview view, FragmentPanel session) {
        super();
        // Any exception during wiring is logged, and the listener is left with whatever
        // registration completed before it.
        try {
            this.view = view;
            this.session = session;
            Contig assembly;
            (assembly = view.assembly).addListener(this);
            view.setMouseHandler(this);
            SequenceEditorActions.initKeyBindings(view.getInputMap());
            if(session != null) {
                view.setSelectedFragments(session.getSelectedIndices2());
                session.addPropertyChangeListener(new PropertyChangeListener() {
                    public final void propertyChange(PropertyChangeEvent pe) {
                        TraceListener.this.view.setSelectedFragments(TraceListener.this.session.getSelectedIndices2());
                    }
                });
                session.contigView.addPropertyChangeListener(new PropertyChangeListener() {
                    public final void propertyChange(PropertyChangeEvent pe) {
                        if(pe.getPropertyName().equals("orfMode"))
                            TraceListener.this.view.setOrfFrame(TraceListener.this.session.contigView.orfMode);
                        else if(pe.getPropertyName().equals("baseNumberOffset"))
                            TraceListener.this.view.setBaseNumberOffset(TraceListener.this.session.contigView.getBaseNumberOffset());
                    }
                });
            }
        } catch(Exception x) {
            Logger.logError(x);
        }
    }
    
    public final void mouseClicked(MouseEvent me) {
        view.requestFocusInWindow();
        // 16 is BUTTON1_MASK. Exact equality means a plain left button with no modifier keys held.
        if(me.getModifiers() == 16) {
            int position = view.xToPos(me.getPoint().x);
            view.setCursorBase2(position);
        }
    }
    
    public final void mousePressed(MouseEvent me) {
        int position;
        if(session == null)
            return;
        position = view.xToPos(me.getPoint().x);
        // 4 is BUTTON3_MASK, so a plain right press neither takes focus nor moves the cursor.
        if(me.getModifiers() != 4) {
            view.requestFocusInWindow();
            // A position of -1 leaves the cursor where it was.
            if(position != -1)
                view.setCursorBase2(position);
        }
        // Button 2 is the middle button. It acts like a double click.
        if(me.getClickCount() > 1 || me.getButton() == 2) {
            // position is reused for a fragment index. An index of 0 or more toggles that
            // fragment, -1 shows all trace views, and other negatives do nothing.
            position = view.fragmentAt(me.getPoint());
            if(position >= 0)
                session.toggleFragment(position);
            else if(position == -1)
                session.mouseHandler.performAction("showAllTraceViews", null);
        }
    }
    
    public final void mouseReleased(MouseEvent me) {}
    
    public final void mouseDragged(MouseEvent me) {
        if(me.getModifiers() == 16) {
            int position = view.xToPos(me.getPoint().x);
            view.setCursorBase2(position);
        }
    }
    
    public final void mouseEntered(MouseEvent me) {}
    
    public final void mouseExited(MouseEvent me) {}
    
    public final void mouseMoved(MouseEvent moveevent) {}
    
    /**
     * Edit operations are not tracked here.
     */
    public final void setListener(EditOperation editop) {}
    
    /**
     * The overview itself is the editor the inherited actions operate on.
     */
    public final AbstractSequenceView getEditor() {
        return view;
    }
}
