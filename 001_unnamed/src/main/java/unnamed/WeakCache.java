/*
 * Caches objects under long row keys through weak references, so the garbage collector may drop
 * any entry; get2 returns null when an entry is missing or has been collected. Each instance
 * starts a low-priority thread that removes cleared entries every ten seconds until stopped is
 * set.
 */
package unnamed;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class WeakCache {
    public Hashtable cache;
    public boolean stopped = false;
    public static Vector holders = new Vector();
	
	public WeakCache() {
        cache = new Hashtable();
		Thread t = new Thread(new Runnable() {
			public void run() {
				while (!stopped) {
					try {
						Thread.sleep(10000);
					} catch (InterruptedException e) {}
					Enumeration e = cache.keys();
					while (e.hasMoreElements()) {
						Object one = e.nextElement();
						Reference ref = (Reference)cache.get(one);
						if (ref.get() == null)
							cache.remove(one);
					}
					holders.elements();
				}
			}
		});
		t.setPriority(Thread.MIN_PRIORITY);
		t.start();
	}
	
	public final Object get2(long row) {
		// Keys are boxed as Long, so lookups match entries stored under the same row value.
		Reference ref = (Reference)cache.get(new Long(row));
		if (ref == null)
			return null;
		Object o = ref.get();
		if (o == null)
			cache.remove(new Long(row));
		return o;
	}

	public final void put(long row, Object data) {
		if (data != null)
			cache.put(new Long(row), new WeakReference(data));
	}
}
