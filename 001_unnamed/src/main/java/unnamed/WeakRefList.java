/*
 * Keeps objects only through weak references, so an entry can turn null once its object is
 * collected; getAt then returns null and indexOf skips it. Positions still count cleared entries
 * until purge drops them, which shifts later indices.
 */
package unnamed;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Vector;

public final class WeakRefList {
	public Vector items = new Vector();
	
	public WeakRefList() { }

	public final boolean addWeak(final Object item) {
		return this.items.add(new WeakReference(item));
	}
	
	public final Object getAt(final int pos) {
		final WeakReference ref = (WeakReference)this.items.get(pos); 
		return ref.get(); 
	}
	
	public final int indexOf(final Object item) {
		if (item == null) return -1;
		
		int pos = 0;
		for (Iterator iter = this.items.iterator(); iter.hasNext();) {
			WeakReference ref = (WeakReference) iter.next();
			// Matches by equals on the referent and returns the first matching position.
			if (ref != null && item.equals(ref.get())) return pos;
			pos++;
		}
		
		return -1;
	}
	
	public final synchronized Object removeAt(final int pos) {
		try {
			final WeakReference ref = (WeakReference)this.items.remove(pos);
			return ref != null ? ref.get() : null;
		}
		catch (RuntimeException ex) {
			Logger.logWarning(ex);
			return null;
		}
	}
	
	public final synchronized boolean removeItem(final Object item) {
		final int pos = indexOf(item);
		if (pos != -1) {
			removeAt(pos);
			return true;
		}
		
		return false;
	}
	
	public final int size() { return this.items.size(); }
	
	public final void purge() {
		this.items.trimToSize();
		
		for (Iterator iter = this.items.iterator(); iter.hasNext();) {
			final WeakReference ref = (WeakReference) iter.next();
			if (ref.get() == null) iter.remove();
		}
		
		this.items.trimToSize();
	}
}
