/*
 * Keeps one cursor position in an internal index space and hands each requester its own view of it
 * through a GapIndexMapper looked up by that requester. Requesters with no registered mapping
 * share a default mapper built with offset 0. setCursor turns the caller's index into the internal
 * one with mapSecond, records the caller as owner and fires "cursorChanged". The getters turn the
 * stored index back with mapFirst, previousResidue or nextResidue. Events reach listeners only
 * once a listener has been added, because the change support is created on first registration.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.WeakHashMap;

import javax.swing.event.SwingPropertyChangeSupport;

public final class CursorModel {
    private static final GapIndexMapper
        defaultMapping = new GapIndexMapper(0);
    private SwingPropertyChangeSupport changeSupport;
    /**
     * Weak keys, so a mapping is dropped once its key object is no longer strongly reachable
     * elsewhere.
     */
    private WeakHashMap mappings;
    private int cursorIndex;
    private int previousIndex = -1;
    public Object cursorOwner;
    
    public CursorModel() {
        mappings = new WeakHashMap();
    }
    
    public final void setCursor(Object directedTo, int mappedIndex) {
        new StringBuffer("setCursorIndex(").append(directedTo).append(",").append(mappedIndex).append(")").toString();
        if(directedTo != null) {
            // The caller's index is in its own coordinates, so its mapping converts it to the
            // internal index before storing.
            cursorIndex = getMapping(directedTo).mapSecond(mappedIndex);
            new StringBuffer("  ->unmapped for ").append(directedTo).append(" to: ").append(cursorIndex).toString();
        } else {
            // With no owner there is no mapping to apply, so the index is stored as given.
            cursorIndex = mappedIndex;
        }
        // The owner is set before the event fires, so listeners can tell who moved the cursor.
        cursorOwner = directedTo;
        fireCursorChanged();
    }
    
    public final int getCursorIndex(Object requesting) {
        return getMapping(requesting).mapFirst(cursorIndex);
    }      
    
    public final int getStart(Object requesting) {
        return getMapping(requesting).previousResidue(cursorIndex);
    }
    
    public final int getEnd(Object requesting) {
        return getMapping(requesting).nextResidue(cursorIndex);
    }
    
    public final synchronized void addChangeListener(PropertyChangeListener changelistener) {
        if(changeSupport == null)
            changeSupport = new SwingPropertyChangeSupport(this);
        changeSupport.addPropertyChangeListener(changelistener);
    }
    
    public final synchronized void addNamedChangeListener(String propname, PropertyChangeListener changelistener) {
        if(changeSupport == null)
            changeSupport = new SwingPropertyChangeSupport(this);
        changeSupport.addPropertyChangeListener(propname, changelistener);
    }
    
    public final synchronized void removeChangeListener(PropertyChangeListener changelistener) {
        if(changeSupport == null)
            changeSupport = new SwingPropertyChangeSupport(this);
        changeSupport.removePropertyChangeListener(changelistener);
        // Mappings are keyed by the same object registered in the map methods, so removing a
        // listener also drops its coordinate mapping.
        if(mappings.containsKey(changelistener))
            mappings.remove(changelistener);
    }

    private void fireCursorChanged() {
        new StringBuffer("firePropertyChange() changeSupport:").append(changeSupport).toString();
        // PropertyChangeSupport skips the event when old and new values are equal and non-null, so
        // a cursorIndex of -1 produces no notification.
        if(changeSupport != null)
            changeSupport.firePropertyChange(new PropertyChangeEvent(this, "cursorChanged", new Integer(previousIndex), new Integer(cursorIndex)));
    }
    
    public final void mapSingle(Object changelistener, int firstOffset) {
        mappings.put(changelistener, new GapIndexMapper(firstOffset));
    }
    
    public final void mapWithPrefix(Object changelistener, char sequence[], int endIndex, char prefix[]) {
        GapIndexMapper mapping = new GapIndexMapper(sequence, prefix, endIndex);
        mappings.put(changelistener, mapping);
    }
    
    public final void mapRange(Object changelistener, char sequence[], int start, int end) {
        GapIndexMapper mapping = new GapIndexMapper(sequence, start, end);
        mappings.put(changelistener, mapping);
    }
    
    public final void mapWithOffset(Object changelistener, char sequence[], int firstResNumber) {
        mappings.put(changelistener, new GapIndexMapper(sequence, firstResNumber));
    }
    
    /**
     * Never returns null: unmapped or null requesters get the shared default mapper.
     */
    public final GapIndexMapper getMapping(Object changelistener) {
        GapIndexMapper mapping;
        if((mapping = (GapIndexMapper) mappings.get(changelistener)) != null)
            return mapping;
        else
            return defaultMapping;
    }
    
    /**
     * Leaves cursorIndex untouched. Start and end travel as the event's old and new values, so a
     * selection with start == end, such as 5 to 5, fires no event.
     */
    public final void setSelection(Object directedTo, int start, int end) {
        cursorOwner = directedTo;
        if(changeSupport != null) {
            changeSupport.firePropertyChange(new PropertyChangeEvent(this, "selectionChanged", new Integer(start), new Integer(end)));
        }
    }
}
