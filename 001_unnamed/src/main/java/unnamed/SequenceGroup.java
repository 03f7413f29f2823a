package unnamed;

import java.util.Vector;

/**
 * An assembly: its contigs, the fragments not assembled into a contig, the
 * parameters it was assembled with, the overlaps found and the comments.
 */
public class SequenceGroup extends AbstractModel implements ValueSource {
	public Contig[] children;
	/** The parameters of the assembly. */
	public AssemblyParameters selection = new AssemblyParameters();
	/** Overlaps found between fragments, and their minimum length. */
	public SettingsRecord[] features;
	public int index;
	/** Comments on the assembly, or null. */
	public AssemblyCommentsXml flags;

	private Vector items = new Vector();

	public final void setChildren(Contig[] children) {
		this.children = children;
		if (children != null) {
			for (int i = 0; i < children.length; i++) {
				children[i].owner = this;
				children[i].addListener(this);
			}
		}
		fireInitialChange();
	}

	/** Passes an edit of one of the contigs on to the listeners of the assembly. */
	public final void setListener(EditOperation event) {
		fireEvent(event.type);
	}

	/** Told before the views of the contig (listeners are sorted by this count). */
	public final int getCount() {
		return 0;
	}

	public final int getChildCount() {
		return children == null ? 0 : children.length;
	}

	public final void setSelection(AssemblyParameters selection) {
		this.selection = selection;
	}

	/** The fragments not assembled into a contig. */
	public final Fragment[] getItems() {
		return (Fragment[]) items.toArray(new Fragment[items.size()]);
	}

	public final void addItem(Fragment fragment) {
		items.add(fragment);
	}

	/** The loose fragments followed by the fragments of each contig. */
	public final Fragment[] getAllItems() {
		Vector all = new Vector(items);
		for (int i = 0; i < getChildCount(); i++) {
			if (children[i].fragments != null) {
				for (int j = 0; j < children[i].fragments.length; j++)
					all.add(children[i].fragments[j]);
			}
		}
		return (Fragment[]) all.toArray(new Fragment[all.size()]);
	}

	/** Whether a reference sequence with bases is set. */
	public final boolean hasData() {
		return selection != null && selection.reference != null && selection.reference.hasBases();
	}

	/**
	 * 0 no fragments, 5 a fragment without bases, 10 a fragment without
	 * trace, 20 complete.
	 */
	public final int getStatusCode() {
		Fragment[] all = getAllItems();
		if (all.length == 0)
			return 0;
		for (int i = 0; i < all.length; i++) {
			if (all[i].bases == null || all[i].bases.length == 0)
				return 5;
		}
		for (int i = 0; i < all.length; i++) {
			if (all[i].source == null && !all[i].isLoaded())
				return 10;
		}
		return 20;
	}
}
