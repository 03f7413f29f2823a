/*
 * Records one sequence edit, or a batch of them, as parallel arrays of positions, rows, old and
 * new bases and old and new codes, plus a type code, free text and a creation time. The
 * single-value constructors wrap each value in a one-element array, while the array constructor
 * keeps the caller's arrays as they are. The first...() accessors read element 0 and fall back to
 * a sentinel. toString turns the type code into a readable line, and compareTo orders events
 * newest first.
 */
package unnamed;

import java.util.Date;

public class EditEvent implements Comparable {
	/**
	 * Type code that selects the toString label and the answers of affectsRows and isPositional; a
	 * code without a branch prints as 'Unknown edit event'.
	 */
	public int type;
	public String sequenceName;
	public int[] positions;
	/**
	 * Only the row-taking constructors set rows; otherwise it stays null and firstRow returns -1.
	 */
	public int[] rows;
	
	public char[] oldBases;
	public char[] newBases;
	public byte[] oldCodes;
	public byte[] newCodes;
	
	public String text;
	/**
	 * Set to the construction time, except in the constructor that takes a Date, which stores the
	 * caller's value.
	 */
	public Date timestamp;
	
	public EditEvent(final String sequenceName, final int type, final int position, final char oldValue, final char newValue, final byte oldCode, final byte newCode, final String text) {
		this.sequenceName = sequenceName;
		this.type = type;
		this.positions = new int[] { position };
		
		this.oldBases = new char[] { oldValue };
		this.newBases = new char[] { newValue };
		this.oldCodes = new byte[] { oldCode };
		this.newCodes = new byte[] { newCode };
		
		this.text = text;
		this.timestamp = new Date();
		
		AppConfiguration.getInstance();
	}
	
	/**
	 * Rebuilds an event with an already known timestamp instead of the current time.
	 */
	public EditEvent(final String sequenceName, final int type, final int position, final char oldValue, final char newValue, final byte oldCode, final byte newCode, final Date timestamp, final String text, final String info) {
		this.sequenceName = sequenceName;
		this.type = type;
		this.positions = new int[] { position };
		
		this.oldBases = new char[] { oldValue };
		this.newBases = new char[] { newValue };
		this.oldCodes = new byte[] { oldCode };
		this.newCodes = new byte[] { newCode };
		
		this.timestamp = timestamp;
		this.text = text;
	}
	
	public EditEvent(final String sequenceName, final int type, final int position, final int row, final char oldValue, final char newValue, final byte oldCode, final byte newCode, final String text) {
		this.sequenceName = sequenceName;
		this.type = type;
		this.positions = new int[] { position };
		this.rows = new int[] { row };
		
		this.oldBases = new char[] { oldValue };
		this.newBases = new char[] { newValue };
		this.oldCodes = new byte[] { oldCode };
		this.newCodes = new byte[] { newCode };
		
		this.text = text;
		this.timestamp = new Date();
		
		AppConfiguration.getInstance();
	}
	
	/**
	 * Takes the arrays by reference, so later changes by the caller show through; text is left
	 * null.
	 */
	public EditEvent(final String sequenceName, final int type, final int[] positions, final int[] rows, final char[] oldValues, final char[] newValues, final byte[] oldCodes, final byte[] newCodes) {
		this.sequenceName = sequenceName;
		this.type = type;
		this.positions = positions;
		this.rows = rows;
		this.oldBases = oldValues;
		this.newBases = newValues;
		this.oldCodes = oldCodes;
		this.newCodes = newCodes;
		this.timestamp = new Date();
	}
	
	/**
	 * Returns -1 when positions is null or empty; toString adds 1 to show a one-based index,
	 * giving 0 in that case.
	 */
	public final int firstPosition() {
		return this.positions != null && this.positions.length > 0 ? this.positions[0] : -1;
	}
	
	public final int firstRow() {
		return this.rows != null && this.rows.length > 0 ? this.rows[0] : -1;
	}
	
	/**
	 * The base accessors fall back to '?' and the code accessors to -1 when their array is null or
	 * empty.
	 */
	public final char newBase() {
		return this.newBases != null && this.newBases.length > 0 ? this.newBases[0] : '?';
	}
	
	public final char oldBase() {
		return this.oldBases != null && this.oldBases.length > 0 ? this.oldBases[0] : '?';
	}
	
	public final byte newCode() {
		return this.newCodes != null && this.newCodes.length > 0 ? this.newCodes[0] : -1;
	}
	
	public final byte oldCode() {
		return this.oldCodes != null && this.oldCodes.length > 0 ? this.oldCodes[0] : -1;
	}
	
	/**
	 * True when either base array holds more than one entry, whatever the type.
	 */
	public final boolean isMultiple() {
		return (this.newBases != null && this.newBases.length > 1) || (this.oldBases != null && this.oldBases.length > 1);
	}
	
	public final String toString() {
		String changeText;
		
		if (this.type == 1) {
			changeText = new StringBuffer()
				.append("Substitution").append(" at index ").append(firstPosition() + 1)
				.append(" : [").append(newBase()).append(",").append(newCode()).append("]")
				.append(" -> [").append(oldBase()).append(",").append(oldCode()).append("]")
				.toString();
		}
		else if (this.type == 2) {
			changeText = new StringBuffer()
				.append("Deletion").append(" at index ").append(firstPosition() + 1)
				.append(" : [").append(newBase()).append(",").append(newCode()).append("]")
				.toString();
		}
		else if (this.type == 3) {
			changeText = new StringBuffer()
				.append("Insertion").append(" at index ").append(firstPosition() + 1)
				.append(" : [").append(oldBase()).append(",").append(oldCode()).append("]")
				.toString();
		}
		else if (this.type == 4) {
			changeText = new StringBuffer("Multiple deletion").append(" at positions ")
				.append(formatPositions(this.positions)).toString();
		}
		else if (this.type == 14) {
			changeText = new StringBuffer("Multiple insertion at positions ").append(formatPositions(this.positions)).toString();
		}
		else if (this.type == 16) {
			changeText = new StringBuffer("Multiple supstitution at positions ").append(formatPositions(this.positions)).toString();
		}
		else if (this.type == 10) {
			changeText = new StringBuffer("Inserted gap ").append(" at index ").append(firstPosition() + 1).append(", row index ").append(firstRow()).toString();
		}
		else if (this.type == 11) {
			changeText = new StringBuffer("Removed gap ").append(" at index ").append(firstPosition() + 1).append(", row index ").append(firstRow()).toString();
		}
		else if (this.type == 0) {
			changeText = "Full update";
		}
		else if (this.type == 7) {
			changeText = this.text != null ? new StringBuffer("Assembled from: ").append(this.text).toString() : "Assembled";
		}
		else if (this.type == 6) {
			changeText = new StringBuffer("Source file: ").append(this.text).toString();
		}
		else if (this.type == 12) {
			changeText = "Sequence resetted (all changes were cleared)";
		}
		else if (this.type == 13) {
			changeText = "Reverse complement";
		}
		else if (this.type == 8) {
			changeText = this.text;
		}
		else {
			changeText = new StringBuffer("Unknown edit event. (").append(this.type).append(")").toString();
		}
		
		return changeText;
	}
	
	/**
	 * Negates the timestamp comparison, so sorting puts the newest event first; an object that is
	 * not an EditEvent compares as equal.
	 */
	public final int compareTo(final Object obj) {
		if (!(obj instanceof EditEvent)) return 0;
		final EditEvent ee = (EditEvent)obj;
		return -this.timestamp.compareTo(ee.timestamp);
	}
	
	/**
	 * Each positional type (0, 2, 3, 4, 14) counts here too, plus 1, 16, 10 and 11.
	 */
	public final boolean affectsRows() {
		return isPositional() || type == 1 || type == 16 || type == 11 || type == 10;
	}
	
	public final boolean isPositional() {
		return type == 0 || type == 2 || type == 3 || type == 4 || type == 14;
	}
	
	/**
	 * Collapses positions into one-based runs; e.g. {2,3,4,7,9,10} gives '3..5, 8, 10, 11', since
	 * a run of two is written as a pair and longer runs with '..'.
	 */
	private String formatPositions(int[] positions) {
		if (positions == null || positions.length == 0) return "none";
		if (positions.length == 1) return new StringBuffer().append(positions[0] + 1).toString();
		
		final StringBuffer text = new StringBuffer();
		int start = 0, end = 0;
		
		for (int i = 1; i <= positions.length; i++) {
			// Uses the absolute difference, so a descending run such as {5,4,3} is grouped the
			// same way.
			int delta = i < positions.length ? Math.abs(positions[i] - positions[i-1]) : 0;
			
			// The loop runs one step past the end; adding 2 to delta there forces the final run to
			// be written.
			if (i == positions.length) {
				// past the last item
				delta += 2;
			}
			
			if (delta > 1) {
				// break in sequence
				if (text.length() > 0) text.append(", ");
				
				if (positions[start] == positions[i-1]) {
					text.append(positions[start] + 1);
				}
				else if (Math.abs(positions[start] - positions[i-1]) == 1) {
					text.append(positions[start] + 1).append(", ").append(positions[i-1] + 1);
				}
				else {
					text.append(positions[start] + 1).append("..").append(positions[i-1] + 1);
				}
				
				start = i;
			}
		}
		
		return text.toString();
	}
}
