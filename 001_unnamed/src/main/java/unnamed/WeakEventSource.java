package unnamed;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
* WeakEventSource forwards to another ValueSource that is held only by a weak reference
* and caches its count at construction time.
*/
public final class WeakEventSource implements ValueSource {

  public Reference referent = null;
  public int cachedValue;
  
  /**
   * Creates a weak reference to the given origin.
   * @param origin ValueSource the value source object to be referenced
   */
  public WeakEventSource(ValueSource origin)
  {
    super();
    this.referent = new WeakReference(origin);
    // The count is read once here. getCount keeps returning it after the origin changes or is
    // collected.
    this.cachedValue = origin.getCount();
  }
  
  public final void setListener(EditOperation listener)
  {
    // Does nothing once the origin has been collected.
    if (this.referent != null && this.referent.get() != null)
      ((ValueSource)this.referent.get()).setListener(listener);
  }


  public final int getCount()
  {
    return cachedValue;
  }
  
  public final ValueSource getTarget()
  {
     // Null once the origin has been collected.
     return (ValueSource)this.referent.get();
  }
}
