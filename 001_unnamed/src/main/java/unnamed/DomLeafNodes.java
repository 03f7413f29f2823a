/*
 * Walks a DOM element tree depth-first in document order and returns the first child of every
 * leaf. A leaf is an element whose only child is one text node, so that text node is what gets
 * returned.
 */
package unnamed;

import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class DomLeafNodes {
	public static final Node[] firstChildren(final Element root) {
		final Vector leaves = collectLeafElements(root);
		final Node[] firstChildren = new Node[leaves.size()];
		int counter = 0;
		for (Iterator it = leaves.iterator(); it.hasNext();) {
			firstChildren[counter++] = ((Element) it.next()).getFirstChild();
		}
		return firstChildren;
	}
	
	private static final Vector collectLeafElements(final Element root) {
		final Vector ret = new Vector();
		final NodeList children = root.getChildNodes();
		int len = children.getLength();
		// An element with text mixed among other children is not a leaf; its text is skipped and
		// only its element children are searched, while an element with no children yields
		// nothing.
		if (len == 1 && children.item(0).getNodeType() == Node.TEXT_NODE) {
			ret.add(root); // a leaf
			return ret;
		}
		
		for (int i = 0; i < len; i++) {
			final Node child = children.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				addAll(ret, collectLeafElements((Element)child));
			}
		}
		return ret;
	}
	
	private static void addAll(final Vector target, final Vector values) {
		for (Iterator it = values.iterator(); it.hasNext();) 	target.addElement(it.next());
	}
}
