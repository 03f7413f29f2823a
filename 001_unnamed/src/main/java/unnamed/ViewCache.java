package unnamed;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.WeakHashMap;

/**
 * Caches {@link ContigAlignment} views, keeping a single instance per {@link SequenceGroup}.
 * 
 */
public final class ViewCache implements ValueSource{
	
	private static ViewCache instance;
	private ViewCache(){}
	public static final ViewCache getInstance(){
		if(instance == null) instance = new ViewCache();
		return instance;
	}
	
	/**
	 * Keys are weak, so an entry goes away with its model. Views are held softly and may be
	 * rebuilt under memory pressure.
	 */
	private WeakHashMap cache = new WeakHashMap();
	
	/**
	 * Returns the cached view of the specified model.
	 * If the view is unavailable, a new instance will be created.
	 * 
	 * @param model the {@link SequenceGroup} model to register in this cache.
	 * @return a {@link ContigAlignment} initialized with the specified {@link SequenceGroup}.
	 */
	public final synchronized ContigAlignment getView(final SequenceGroup model){
		Reference ref = (Reference)cache.get(model);
		// A cleared reference counts as missing. The new view is cached and the cache registers
		// itself as a listener of the model.
		if(ref == null || ref.get() == null){
			final ContigAlignment view = new ContigAlignment(model);
			cache.put(model, new SoftReference(view));
			model.addListener(this);
			return view;
		}else{
			return (ContigAlignment)ref.get();
		}
		
	}
	
	/**
	 * Types 20 and 26 are ignored. Type 100 drops the cached view and unregisters. Any other group
	 * change resets the view, creating one if none is cached.
	 */
	public final void setListener(EditOperation event){
		AbstractModel m = event.owner;
		if(m instanceof SequenceGroup){
			if(event.type == 20 || event.type == 26) return;
			
			if(event.type == 100){
				Reference ref = (Reference)cache.get(m);
				if(ref != null) cache.remove(m);
				m.removeListener(this);
			}else{
				getView((SequenceGroup)m).reset();
			}
		}
	}
	public final int getCount(){return 0;}

}
