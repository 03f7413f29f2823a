package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import javax.swing.Action;
import javax.swing.JComponent;

/**
 * This wrapper holds a weak reference to the final listener,
 * which prevents, that it will be kept forever when
 * registered at long-living objects.<br>
 * When the listener finally gets disposed then this wrapper
 * automatically unregisters itself from the current event-source
 * (JComponent or Action). The event is passed along unchanged,
 * so the final event-recipient can handle the event accordingly.
 */
public final class WeakListener implements PropertyChangeListener {

	/**
	 * Held weakly, so the caller must keep its own strong reference to the listener, or it can be
	 * collected at once.
	 */
	public Reference listenerRef = null;

	public WeakListener(PropertyChangeListener listener) {
		this.listenerRef = new WeakReference(listener);
	}
	public final void propertyChange(PropertyChangeEvent e) {
		if (this.listenerRef.get()!=null) {
			((PropertyChangeListener)this.listenerRef.get()).propertyChange(e);
		} else {
			// The wrapper unregisters on the first event after collection, and only from
			// JComponent or Action sources. Other sources keep the wrapper registered.
			Object src = e.getSource();
			if (src instanceof JComponent) {
				((JComponent)src).removePropertyChangeListener(this);
			} else if (src instanceof Action) {
				((Action)src).removePropertyChangeListener(this);
			}
		}
	}
}
