/*
 * Keeps highlights in a tree: each node owns a list plus child trees keyed by owner, and these are
 * flattened into flatHighlights and a sorted starts array. Adding or clearing highlights rebuilds
 * that index at once, but child changes reach the parent only through refreshAll, which rebuilds
 * children before the parent. nextOffset and previousOffset binary-search starts.
 */
package unnamed;

import java.awt.Color;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class HighlightTree
{
	public Vector highlights = new Vector();
	public Hashtable children = new Hashtable();		//HighlightTree objects by owner
	public Highlight[] flatHighlights = new Highlight[0];
	public int[] starts;

	public HighlightTree()
	{
	}

	public final void putChild(Object owner, HighlightTree tree)
	{
		children.put(owner, tree);
	}

	public final void removeChild(Object owner)
	{
		children.remove(owner);
	}

	public final HighlightTree getChild(Object owner)
	{
		return (HighlightTree)children.get(owner);
	}

	public final void addHighlight(int offset, int length, Color color, String label)
	{
		// The second argument is used as the other endpoint, not as a length: (10, 4) yields a
		// highlight from 4 to 10.
		int start = Math.min(offset, length);
		int end = Math.max(offset, length);

		Highlight highlight = new Highlight(start, end, color, label);
		highlights.add(highlight);

		rebuildIndex();
	}

	/**
	 *	Method for retrieval of all set Higlights
	 */
	public Highlight[] getHighlights()
	{
		return flatHighlights;
	}

	/**
	 *	Returns the number of set Highlights
	 */
	public final int getHighlightCount()
	{
		if(this.flatHighlights == null)
			return 0;
		else
			return (this.flatHighlights.length);
	}

	/**
	 * Method for deletion of all Highlights contained in the array.
	 */
	public final void clearHighlights()
	{
		highlights.clear();
		rebuildIndex();
	}

	public final int nextOffset(int position)
	{
		if(starts == null || starts.length == 0)
			return -1;

		int index;

		// A miss returns -(insertionPoint)-1, so -index-2 points at the last start below position,
		// and the increment then steps to the next start. Example: with starts {2,5,9}, position 5
		// is found at 1 and returns 9; position 6 misses with insertion point 2, becomes 1, and
		// also returns 9.
		if((index = Arrays.binarySearch(starts, position)) < 0)
			index = -index - 2;

		if(++index < starts.length)
			return starts[index];
		else
			return -1;
	}

	public final int previousOffset(int position)
	{
		if(starts == null || starts.length == 0)
			return -1;

		int index;

		// The search uses position-1, so the result is the largest start strictly below
		// position-1. Example: with starts {2,5,9}, position 9 misses at insertion point 2 and
		// returns 5; position 6 finds 5 at index 1 and returns 2.
		if((index = Arrays.binarySearch(starts, position-1)) < 0)
			index = -index - 1;

		if(--index >= 0)
			return starts[index];
		else
			return -1;
	}

	public void refreshAll()
	{
		//Refresh children first
		for(Enumeration e = children.elements(); e.hasMoreElements(); )
		{
			((HighlightTree)e.nextElement()).refreshAll();
		}
		rebuildIndex();
	}

	private void rebuildIndex()
	{
		Vector highlightList = new Vector();

		//Add own highlights
		for(Iterator i = highlights.iterator(); i.hasNext(); )
			highlightList.add(i.next());

		//Add children's highlights
		for(Enumeration e = children.elements(); e.hasMoreElements(); )
		{
			HighlightTree childTree = (HighlightTree)e.nextElement();
			Highlight[] highlights;

			if((highlights = childTree.getHighlights()) != null)
				for(int i = 0; i < highlights.length; i++)
					highlightList.add(highlights[i]);
		}

		//(Re-)Build
		highlightList.trimToSize();
		// Own highlights come first and then each child's flattened array, so flatHighlights
		// itself is unsorted; only starts is sorted.
		this.flatHighlights = (Highlight[])highlightList.toArray(new Highlight[0]);
		starts = new int[flatHighlights.length];
		for(int i = 0; i < flatHighlights.length; i++)
			starts[i] = flatHighlights[i].start;
		Arrays.sort(starts);
	}
}
