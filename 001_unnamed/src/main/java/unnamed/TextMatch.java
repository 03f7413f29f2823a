/*
 * Pairs a matched character sequence with a list of Integer positions where it was found.
 * Positions can be added singly or in bulk after construction, and toString prints the text and
 * then each position followed by a tab.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Encapsulated information about a match (text).
 */
public final class TextMatch {
	/**
	 * The matching text.
	 */
	public char[] text;
	public ArrayList positions;

	public TextMatch(char[] text, int position) {
		this.text = text;
		this.positions = new ArrayList(0);
		positions.add(new Integer(position));
	}
	
	public TextMatch(char[] text, ArrayList inPositions) {
		this.text = text;
		// The given list is used as is, not copied, so later changes to it show in this match and
		// the reverse.
		this.positions = inPositions;
	}
	
	public final void addPosition(int aPosition){
		positions.add(new Integer(aPosition));
	}

	public final String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append(String.valueOf(text)+"\n");
		buf.append("At Positions: ");
		 for (Iterator iter = positions.iterator(); iter.hasNext();) {
			 buf.append((iter.next() + "\t"));
		}
		 buf.append("\n");
		 return buf.toString();
	}

	public final void addPositions(ArrayList inPositions) {
		positions.addAll(inPositions);
	}
}
