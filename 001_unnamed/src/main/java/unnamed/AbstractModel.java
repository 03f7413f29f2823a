/*
 * Base for editable models that keeps a name, a file name and date, a modified flag, listeners,
 * views and an undo history. Every edit method builds an EditOperation with a numeric type code
 * and passes it to fireChange. fireChange records the edit for undo, marks the model modified and
 * then notifies each listener in sorted order. Listeners, views and the undo history are
 * transient, so they are not restored on deserialization, and the listener methods recreate an
 * empty vector when they find it null.
 */
package unnamed;

import java.io.File;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

public abstract class AbstractModel implements Serializable, Comparable {
	
	public transient Vector listeners = new Vector();
	public String fileName = "";
	public java.util.Date date = new java.util.Date();
	public String rawName = null;
	public String name = null;
	public transient UndoHistory undoManager = new UndoHistory();
	
	private transient Vector views = new Vector();
	
	public boolean notifyListeners = true;
	
	private boolean modified = false;
	public boolean readOnly = false;
	public boolean changeable = true;
	public boolean dirty = false;
	public boolean saved = false;
	
	public final void reportInsertError(){
		MessageDialog.showStatus("ERROR: Cannot insert a base here!");
	}
	
	public final void setName(final String value){
		final String old = name;
		name = StringUtils.stripControlChars(value);
		// Only a non-null name that differs from the old one fires a type 5 event; setting the
		// name to null changes it silently.
		if(name != null && !name.equals(old)) 
			fireChange(new EditOperation(this, 5));
	}
	
	public String getName(){
		return name;
	}
	/**
	 * read access to name should be through getName().
	 * This method sets the name in format "filename" or "rawName"
	 * depending on default behavior preference
	 */
	public final void loadName(){
		name = StringUtils.stripControlChars(rawName);
		// A preference of 0, which is also the default when unset, makes the file name win even
		// over a non-blank raw name; any other value keeps the raw name unless it is blank.
		boolean preferFilename = AppConfiguration.getInstance().getIntOrDefault("seqedit.io.seqname", 0) == 0;
		if (!StringUtils.isBlank(fileName)) {
			if (preferFilename || StringUtils.isBlank(name)) {
				name = StringUtils.stripControlChars(FileUtil.stripExtension(new File(fileName)));
			}
		}
	}
	
	public final void addListener(ValueSource listener){
		if (listeners == null) {
			listeners = new Vector();
		}
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
		Collections.sort(listeners, PositionComparator.getInstance());
	}
	
	public final void removeListener(ValueSource listener){
		if (listeners == null) {
			listeners = new Vector();
		}
		if (listeners.contains(listener)) {
			listeners.remove(listener);
		}
	}
	
	public final void addWrappedListener(ValueSource listener){
		if (listeners == null) {
			listeners = new Vector();
		}
		if (!listeners.contains(listener)) {
			// The list stores a WeakEventSource wrapping the listener rather than the listener
			// itself, so removing it later needs removeWrappedListener.
			listeners.add(new WeakEventSource(listener));
		}
		Collections.sort(listeners, PositionComparator.getInstance());
	}
	
	
	public final void removeWrappedListener(ValueSource listener){
		if (listeners == null) {
			listeners = new Vector();
		}
		if (listeners.contains(listener)) {
			listeners.remove(listener);
		}else{
			// Since the listener is not stored directly, the search finds the first wrapper whose
			// target is this very instance (identity, not equals) and drops only that one.
			Iterator iter = listeners.iterator();
            while (iter.hasNext()) {
                ValueSource l = (ValueSource) iter.next();
                if (l instanceof WeakEventSource) {
                    if (((WeakEventSource) l).getTarget() == listener) {
                        iter.remove();
                        break;
                    }
                }
            }
		
		}
	
	}
	
	
	/**
     * Transfers all listeners from this model to the specified target.
     * 
     * @param target
     */
    public final void transferListeners(final AbstractModel target) {
        if (listeners == null || target == this) return;
       
        if (listeners.size() > 0) {
            Iterator iter = listeners.iterator();
            while (iter.hasNext()) {
                ValueSource l = (ValueSource) iter.next();
                // With a null target each listener is still removed, so the model is left without
                // listeners and none are passed on.
                if (target != null) {
                	target.addListener(l);
                }
                iter.remove();
            }
        
            if (target != null) {
                // The initial change lets the moved listeners sync to the target, but fireChange
                // would set modified, so the previous flag is put back; the event stays in the
                // target's undo history.
                boolean wasModified = target.isModified();
                target.fireInitialChange();
                target.setModified(wasModified);
                
            }
        }
    }
    public void fireChange(final EditOperation event){
    	// The undo record and the modified flag are set before any listener runs, so a listener
    	// already sees the edit as undoable and the model as modified.
    	undoManager.record(event);
    	setModified(true);
    	if(notifyListeners && !listeners.isEmpty()){
    		// Vector's Enumeration is not fail-fast, so a listener that adds or removes listeners
    		// during notification does not raise ConcurrentModificationException.
    		Enumeration enumeration = listeners.elements();
    		while(enumeration.hasMoreElements()){
    			ValueSource lis = (ValueSource)enumeration.nextElement();
    			lis.setListener(event);
    		}
    	}
    }
    private void fireEdit(final int type, final int pos_, final char oldBase, final char newBase, final byte oldVal, final byte newVal){
    	fireChange(new EditOperation(this, type, pos_, oldBase, newBase, oldVal, newVal));
    }   	
    private void fireEdit(final int type, final int[] pos_, final char[] oldBase, final char[] newBase, final byte[] oldVal, final byte[] newVal){
	    fireChange(new EditOperation(this, type, pos_, oldBase, newBase, oldVal, newVal));
    }
    
    public void fireInitialChange(){
    	fireChange(new EditOperation(this, 0));
    }   
    public final void fireEvent(final int type){
    	fireChange(new EditOperation(this, type));
    } 
    public final void substitute( final int node, final char oldBase, final char newBase, final byte oldVal, final byte newVal){
    	fireEdit(1, node, oldBase, newBase, oldVal, newVal);
    }
    public final void substitute( final int[] node, final char[] oldBase, final char[] newBase, final byte[] oldVal, final byte[] newVal){
    	fireEdit(16, node, oldBase, newBase, oldVal, newVal);
    }
  
    public final void insert( final int node, final char b, final byte q){
    	// An insert has no previous base, so the old side is '?' with value 0; delete mirrors this
    	// on the new side.
    	fireEdit(2, node, '?', b, (byte)0x0, q);
    }
    public final void insert( final int[] node, final char[] b, final byte[] q){
    	// The multi-position forms pass null arrays for the side that does not exist and use their
    	// own codes: 4 insert, 14 delete, 16 substitute.
    	fireEdit(4, node, null, b, null, q);
    }
    public final void delete( final int node, final char b, final byte q){
    	fireEdit(3, node, b, '?', q, (byte)0x0);
    }
    public final void delete( final int[] node, final char[] b, final byte[] q){
    	fireEdit(14, node, b, null, q, null);
    }
   
    public final void insert( final int seq, final int pos, final char b, final byte q){
    	fireChange(new EditOperation(this, 2, seq, pos, '?', b, (byte)0x0, q));
    }
    public final void insert( int[] seq, int[] pos, char[] b, byte[] q){
    	fireChange(new EditOperation(this, 4, seq, pos, null, b, null, q));
    }
    public final void delete( final int seq, final int pos, final char b, final byte q){
    	fireChange(new EditOperation(this, 3, seq, pos, b, '?', q, (byte)0x0));
    }
    public final int undo() {
        return undoManager.undo();
    }
    public final int redo() {
        return undoManager.redo();
    }
    public final boolean canUndo() {
        return undoManager.canUndo();
    }
    public final boolean canRedo() {
        return undoManager.canRedo();
    }

    public void applyEdit(final EditOperation event){
    	// Here it only logs a warning and changes nothing; the method is not final, so a subclass
    	// can replace it.
    	Logger.logWarning("CALLED: AbstractModel.performModelChange(" + event + ")");
    } 

    public void setTarget(final EditOperation event){
    	// records where the model came from: no edit, the modified flag stays
    	boolean wasModified = isModified();
    	// The event is still recorded in the undo history and sent to listeners; only the modified
    	// flag is restored.
    	fireChange(event);
    	setModified(wasModified);
    }

    public void setFileName(final String name){
    	final String old = fileName;
    	fileName = name;
    	// Setting null stores null and fires nothing; otherwise a type 6 event carrying the new
    	// name fires only if it differs from the old value.
    	if(fileName != null && !name.equals(old))
    		fireChange(new EditOperation(this, 6, name));
    }
    public void setDate(final Date newDate){
    	date = newDate;
    }
    
    public final void addView(final EditEvent view){
    	views.add(view);
    }
    
    public final EditEvent[] getViews(){
    	return (EditEvent[])views.toArray(new EditEvent[0]);
    }
    
    public final void setViews(final EditEvent[] _views){
    	if(_views == null){
    		views = new Vector();
    	}else{
    		// The new Vector copies the list, so later writes to the caller's array do not reach
    		// the model; null yields an empty view list.
    		views = new Vector(java.util.Arrays.asList(_views));
    	}
    }
    
    public final int compareTo(Object other){
    	// A non-model, or either name being null, ranks this model as greater; otherwise names
    	// compare lexicographically, so "A1" against "B1" is negative.
    	if(other == null || !(other instanceof AbstractModel)) return 1;
    	if(name == null || ((AbstractModel)other).name == null) return 1;
    	
    	return name.compareTo(((AbstractModel)other).name);
    }
    
	public boolean isModified() {
		return modified;
	}
	
	public void setModified(final boolean modified) {
		this.modified = modified;
	}
	
	public String toString() {
		return getName();
	}
public void setChangeable(boolean isChangeable){
 this.changeable = isChangeable;
}
}
