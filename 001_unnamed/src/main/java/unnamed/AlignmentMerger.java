package unnamed;

import java.awt.Point;
import java.util.Enumeration;
import java.util.ListIterator;
import java.util.Vector;

/**
 * Merges two aligned sequences into a rows array and computes
 * the consensus row. (5 phases in all)
 */
public final class AlignmentMerger {
	/**
	 * Selector values for fillPhase: PHASE_START fills the leading block, PHASE_END fills the
	 * tail.
	 */
	private static int PHASE_START = 0 ;
	private static int PHASE_END = 1 ;

	/**
	 * One Point per aligned column. x and y index into sequences[0] and sequences[1], and -1 means
	 * that sequence has a gap in this column.
	 */
	public Vector /* Point */ points ;
	/** 2 sequences */
	public char[][] sequences ;
	public byte[][] qualities ;
	// input sequences start.
	public int startX = -1 ;
	public int startY = -1 ;
	public int endX = -1 ;
	public int endY = -1 ;
	public int maxStart ;
	public int trailingLength ;
	/**
	 * Next column to write in rows. fillPhase and copyPoints both advance it, so the phases must
	 * run in the constructor's order.
	 */
	public int cursor = 0;

	/**
	 * Rows 1 and 2 hold the two sequences, and row 0 is left for the consensus.
	 */
	public char[][] rows ;
	public byte[][] rowQualities ;

	private AlignmentMerger () {
		super() ;
	}

	public AlignmentMerger (Vector points, char[][] sequences, byte[][] qualities)  {
		super() ;

		this.points = points ;
		this.sequences = sequences ;
		this.qualities = qualities ;

		// With fewer than 2 sequences, computeBounds fails on sequences[1].
		if (sequences.length > 2)  {
			throw new UnsupportedOperationException("Only implemented for 2 sequences!") ;
		}

		// Must run first, because it allocates rows and sets maxStart and trailingLength for the
		// later phases.
		computeBounds() ;

		// Note that this is done in 5 phases.

		// 0: compute consensus in the leading block:
		fillPhase(PHASE_START) ;
		// 1: copy aligned input sequences:
		copyPoints() ;
		// 2: compute consensus in the tail:
		fillPhase(PHASE_END) ;
		// 3: move gaps within runs of equal bases:
		fillConsensusBase(rows, rowQualities, 0) ;
		// 4: compute consensus for the aligned columns:
		fillTail() ;
	}


	private final void computeBounds () {
		// startX and startY become the first x and y that are not -1. They stay -1 if every point
		// is a gap in that sequence.
		ListIterator iter = points.listIterator() ;
		while (startX == -1 && iter.hasNext())  {
			startX = ((Point)iter.next()).x ;
		}

		iter = points.listIterator() ;
		while (startY == -1 && iter.hasNext())  {
			startY = ((Point)iter.next()).y ;
		}

		// maximum length of start (leftover left from border to first match):
		maxStart = Math.max(startX, startY) ;

		// listIterator(size()-1) then next() yields the last point, so points must not be empty.
		iter = points.listIterator(points.size()-1) ;
		endX = ((Point)iter.next()).x ;
		while (endX == -1 && iter.hasPrevious())   {
			endX = ((Point)iter.previous()).x ;
		}
		iter = points.listIterator(points.size()-1) ;
		endY = ((Point)iter.next()).y ;
		while (endY == -1 && iter.hasPrevious())   {
			endY = ((Point)iter.previous()).y ;
		}

		// maximum length of tail:
		trailingLength = Math.max(sequences[0].length - 1 - endX, sequences[1].length - 1 - endY) ;


		// allocate output array for alignment points and consensus:
		rows = new char[3][maxStart+points.size()+trailingLength] ;
		// Width is the lead, plus one column per point, plus the tail, so every phase writes in
		// bounds. For example 5 + 20 + 2 = 27 columns.
		rowQualities = new byte[3][maxStart+points.size()+trailingLength] ;
	}

	/**
	 * Currently generic, does not care about leading block not being rectangular.
	 */
	private final void fillPhase (int phase)  {
		if (phase == PHASE_START)  {
			while (cursor < maxStart)  {
				// First filler rows, then copy sequences:
				if (cursor < (maxStart - startX))  {
					rows[1][cursor] = '~' ;
					rowQualities[1][cursor] = (byte)0 ;
				}
				else  {
					// The lead is right-aligned on the first match. For example, with maxStart 5
					// and startX 2, columns 0 to 2 get '~' and columns 3 and 4 get sequences[0][0]
					// and [1].
					rows[1][cursor] = sequences[0][startX - (maxStart - cursor)] ;
					// Without qualities, every quality is 0.
					rowQualities[1][cursor] = qualities != null? qualities[0][startX - (maxStart - cursor)] : (byte)0 ;
				}
				if (cursor < (maxStart - startY))  {
					rows[2][cursor] = '~' ;
					rowQualities[2][cursor] = (byte)0 ;
				}
				else  {
					rows[2][cursor] = sequences[1][startY - (maxStart - cursor)] ;
					rowQualities[2][cursor] = qualities != null? qualities[1][startY - (maxStart - cursor)] : (byte)0 ;
				}

				// Lead and tail columns get their consensus here, because fillTail only covers the
				// aligned columns.
				ConsensusCalculator.computeConsensus(cursor, 0, rows, rowQualities) ;

				cursor ++ ;
			}
		}
		else if (phase == PHASE_END)  {
			// 1st column was already handled, so start one further:
			for (int counter = 1 ; counter <= (trailingLength) ; counter ++)  {
				// First filler rows, then copy sequences:
				if ((endX + counter) >= sequences[0].length)  {
					// The shorter tail is padded with '~' once its sequence ends.
					rows[1][cursor] = '~' ;
					rowQualities[1][cursor] = (byte)0 ;
				}
				else  {
					rows[1][cursor] = sequences[0][endX + counter] ;
					rowQualities[1][cursor] = qualities != null? qualities[0][endX+counter] : (byte)0 ;
				}
				if ((endY + counter) >= sequences[1].length)  {
					rows[2][cursor] = '~' ;
					rowQualities[2][cursor] = (byte)0 ;
				}
				else  {
					rows[2][cursor] = sequences[1][endY + counter] ;
					rowQualities[2][cursor] = qualities != null? qualities[1][endY+counter] : (byte)0 ;
				}

				ConsensusCalculator.computeConsensus(cursor, 0, rows, rowQualities) ;

				cursor ++ ;
			}
		}
	}

	/**
	 * Enters every aligned input point into its row and column.
	 * Limited to 2 Input Sequences.
	 */
	private final void copyPoints() {
		for (Enumeration en = points.elements() ; en.hasMoreElements() ; )  {
			Point point = (Point)en.nextElement() ;
			// A -1 index becomes the gap '-', as opposed to the '~' used outside the aligned
			// region.
			char input1 = point.x != -1 ? sequences[0][point.x] : '-';
			char input2 = point.y != -1 ? sequences[1][point.y] : '-';
			byte quality1 = point.x != -1 && qualities != null ? qualities[0][point.x] : (byte)0 ;
			byte quality2 = point.y != -1 && qualities != null ? qualities[1][point.y] : (byte)0 ;

			rows[1][cursor] = input1 ;
			rows[2][cursor] = input2 ;
			rowQualities[1][cursor] = quality1 ;
			rowQualities[2][cursor] = quality2 ;

			cursor ++ ;
		}
	}

	/**
	 * Moves each gap of one row to the lowest-quality position
	 * of the run of equal characters in the other row, for both rows.
	 */
	public final static void fillConsensusBase (char[][] rows, byte[][] rowQualities, int consensusBase)  {
		if (consensusBase > 1 || rows.length > 3)  {
			throw new UnsupportedOperationException("fillConsensusBase has unsupported input!") ;
		}

		// offset by one to avoid the consensus column:
		int alpha = ((consensusBase == 0) ? 1 : 0) ;
		int beta = 2 ;
		int rowLength = rows[0].length ;
		int otherColumn ;

		// Pass 0 moves gaps of row alpha along row beta, and pass 1 swaps the roles of the two
		// rows.
		for (int pass = 0 ; pass < 2 ; pass++)  {
			for (int column = 0 ; column < rowLength ; column ++)  {
				if (SequenceUtils.isGap(rows[alpha][column]))  {
					char replacer = rows[beta][column] ;
					byte quality = rowQualities[beta][column] ;
					int swapOrigin = column ;

					// go backwards:
					otherColumn = column ;
					// Column 0 and the last column are never reached by these scans. Only a
					// strictly lower quality moves the target, so equal qualities leave the gap
					// where it is.
					while (--otherColumn > 0 && rows[beta][otherColumn] == replacer)  {
						if (rowQualities[beta][otherColumn] < quality)  {
							quality = rowQualities[beta][otherColumn] ;
							swapOrigin = otherColumn ;
						}
					}

					// go forwards:
					otherColumn = column ;
					while (++otherColumn < rowLength-1 && rows[beta][otherColumn] == replacer)  {
						if (rowQualities[beta][otherColumn] < quality)  {
							quality = rowQualities[beta][otherColumn] ;
							swapOrigin = otherColumn ;
						}
					}

					// now swap gap to lowest-quality position:
					if (swapOrigin != column)  {
						// Character and quality move together, so each quality stays with its
						// base. For example, with row 2 "AAA" at qualities 30, 10, 20 and a row-1
						// gap at column 2, the gap moves to column 1.
						char tempChar = rows[alpha][column] ;
						byte tempQuality = rowQualities[alpha][column] ;
						rows[alpha][column] = rows[alpha][swapOrigin] ;
						rowQualities[alpha][column] = rowQualities[alpha][swapOrigin] ;
						rows[alpha][swapOrigin] = tempChar ;
						rowQualities[alpha][swapOrigin] = tempQuality ;
					}
				}
			}

			// advance by one to get the other row:
			alpha = 2 ;
			beta = ((consensusBase == 0) ? 1 : 0) ;
		}
	}

	private final void fillTail()  {
		// consensus for the columns between leading block and tail:
		for (int column = maxStart ; column < rows[0].length - trailingLength ; column++)  {
			// Runs after the gaps are moved, so these columns reflect the final positions.
			ConsensusCalculator.computeConsensus(column, 0, rows, rowQualities) ;
		}
	}
}
