/*
 * Forwards sequence-view operations to a target view held in a public field, so this wrapper can
 * stand in for that view. setTarget installs the target, re-fires the target's property changes
 * from this view and adopts the target's action map. Cursor, position and focus queries check for
 * a null target and return -1, false or null instead. The model, selection, numbering, attach and
 * dispose calls go straight to the target, so setTarget must run before them.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public abstract class DelegatingSequenceView extends AbstractSequenceView {

	/**
	 * Null until setTarget runs; while it is null, the forwarding methods without a null check
	 * throw NullPointerException.
	 */
	public AbstractSequenceView target = null;

	public DelegatingSequenceView() {
	}

	/**
	 * Reports data even when no target is set.
	 */
	public final boolean hasData() {
		return true;
	}

	public final void paintCursorAt(final int guiPos) {
		if (target != null)
			target.paintCursorAt(guiPos);
	}

	public final void centerOnCursor( int cursor) {
		if (target != null)
			target.centerOnCursor(cursor);
	}

	public SequenceModel getSequenceModel() {
		if (target != null)
			return target.getSequenceModel();
		else
			return null;
	}

	public final void scrollToCursorBase(final int cursor) {
		if (target != null)
			target.scrollToCursorBase(cursor);
	}

	public final void repaintCursor() {
		if (target != null)
			target.repaintCursor();
	}

	public final void recenterCursor() {
		if (target != null)
			target.recenterCursor();
	}

	public final void setCursorBase2(final int pos) {
		if (target != null)
			target.setCursorBase2(pos);
	}

	public final int getCursorPosition() {
		if (target != null)
			return target.getCursorPosition();
		else
			return -1;
	}
	
	public final void selectCursorBase(final int pos) {
		if (target != null)
			target.selectCursorBase(pos);
	}

	public final int getCursorBase() {
		if (target != null)
			return target.getCursorBase();
		else
			return -1;
	}

	public final int baseNumberFor(int gui_pos) {
		if (target != null)
			return target.baseNumberFor(gui_pos);
		else
			return -1;
	}

	public final boolean hasFocus() {
		if (target != null)
			return target.hasFocus();
		else
			return false;
	}

	/**
	 * attach a cursor model at an offset, forwarded to the target
	 * 
	 * @param M
	 *            cursor model to attach to
	 * @param offset
	 *            where to relate the two models
	 */
	public final void attachCursorModel(CursorModel M, int offset) {
		target.attachCursorModel(M, offset);
	}

	/**
	 * 
	 * @return cursor model
	 */
	public final CursorModel getCursorModel() {
		// Reads the target's cursorModel field directly rather than through a getter.
		return target.cursorModel;
	}

	public final void setTarget(CodeView t) {
		target = t;
		target.addPropertyChangeListener( new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				// Re-fires each target change with this view as the source, so listeners
				// registered on the wrapper see the target's events.
				DelegatingSequenceView.fireChange(DelegatingSequenceView.this,evt.getPropertyName(),evt.getOldValue(),evt.getNewValue() );				
			}
		} );
		// Shares the target's action map, so key bindings on the wrapper run the target's actions.
		setActionMap(t.getActionMap());
	}

	// fwd to target
	public final void setModel(final HighlightTree l) {
		target.setModel(l);
	}

	// fwd to target
	public final void refreshAsync() {
		target.refreshAsync();
	}

	// fwd to target
	public final HighlightTree getModel() {
		return target.getModel();
	}

	public final void setSelectionStart(final int selectionStart) {
		target.setSelectionStart(selectionStart);
	}

	public final int getSelectionStart() {
		return target.getSelectionStart();
	}

	public final void setSelectionEnd(final int selectionEnd) {
		target.setSelectionEnd(selectionEnd);
	}

	public final int getSelectionEnd() {
		return target.getSelectionEnd();
	}

	/**
	 * forward
	 */
	public final void setShowNumbers(final boolean b) {
		target.setShowNumbers(b);
	}

	/**
	 * forward
	 */
	public final boolean getShowNumbers() {
		return target.getShowNumbers();
	}

	public final void setBaseNumberOffset(final int i) {
		target.setBaseNumberOffset(i);
	}

	public final int getBaseNumberOffset() {
		return target.getBaseNumberOffset();
	}

	public final boolean isFocusOwner() {
		if (target != null)
			return target.isFocusOwner();
		else
			return false;
	}

	public final boolean requestFocusInWindow() {
		return target.requestFocusInWindow();
	}
	
	public void dispose() {
		super.dispose();
		// Releases the wrapper's own resources before the target's.
		target.dispose();
	}
	
   public static final void fireChange(final DelegatingSequenceView delegatingPanel3, final String propertyName, final Object oldValue, final Object newValue) {
	   // Fires on the given view; the anonymous listener in setTarget calls this.
	   delegatingPanel3.firePropertyChange(propertyName, oldValue, newValue);
   }
}
