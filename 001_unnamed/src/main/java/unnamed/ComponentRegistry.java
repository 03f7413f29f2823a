/*
 * Maps models weakly to references of components; getComponent returns null when a model has no
 * entry or its referenced component was cleared.
 */
package unnamed;

import java.lang.ref.Reference;
import java.util.WeakHashMap;

import javax.swing.JComponent;

public final class ComponentRegistry {
    public WeakHashMap componentMap;

    public ComponentRegistry() {
        this.componentMap = new WeakHashMap();
    }

    public final JComponent getComponent(AbstractModel model) {
        Reference ref = (Reference)this.componentMap.get(model);
        return (ref != null ? (JComponent)ref.get() : null);
    }
}
