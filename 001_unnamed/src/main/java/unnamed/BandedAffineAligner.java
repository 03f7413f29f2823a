package unnamed;

import java.awt.Point;
import java.util.Vector;

/**
 * Banded semi-global alignment with an affine gap penalty.
 * <p>
 * Only the cells within a band of 2*tolerance+1 around the matrix diagonal are computed.
 * Each matrix row stores its band shifted by "row - tolerance", so a column index
 * is mapped by subtracting "addFactor = row - tolerance" (or "subtractFactor = row - tolerance - 1"
 * for the previous row).
 */
public final class BandedAffineAligner extends ToleranceAligner {
  /**
   * Constructs a new <code>BandedAffineAligner</code> object.
   */
  public BandedAffineAligner() {
  }


  public BandedAffineAligner(AlignOptions _options) {
    super(_options);
  }
  

  /**
   * Returns the name of this algorithm followed by its version.
   *
   * @return  title
   */
  public final String getTitle() {
    return getName() + " " + getHelpText();
  }


  /**
   * Returns a name String of this algorithm.
   *
   * @return  algorithm name
   */
  public final String getName() {
    return "Banded Affine Semi-Global Alignment";
  }


  /**
   * Returns the version String of this algorithm.
   *
   * @return  algorithm version
   */
  public final String getHelpText() {
    return "1.0";
  }


  /**
   * Returns a description String of this algorithm.
   *
   * @return  algorithm description
   */
  public final String getDescription() {
    return "semi-global alignment algorithm with affine gap penalty function limited by a band around matrix diagonal";
  }


  /**
   * Computes the banded match, insert and delete matrices for the two sequences.
   *
   * @param _seq char[][]
   */
  public final void validateInput(char[][] _seq) throws DetailedException {
    // Only _seq[0] and _seq[1] are read. seqA runs along the rows and seqB along the columns.
    seqA = _seq[0];
    seqB = _seq[1];
    final int ZERO_ROW = 0;
    final int ZERO_COLUMN = 0;
    // Extending a gap costs gapExtend. Opening one costs gapOpen + gapExtend, so with gapOpen 10
    // and gapExtend 1 a gap of length 3 costs 11 + 1 + 1 = 13.
    final int EXTENSION_FACTOR = gapExtend;
    final int INITIAL_FACTOR = gapOpen + gapExtend;

    rowCount = seqA.length;
    colCount = seqB.length;

    // Each row holds only 2*tolerance+1 band slots instead of colCount+1 cells. For example,
    // tolerance 3 gives 7 ints per row, whatever the length of seqB.
    matchMatrix = new int[rowCount + 1][tolerance * 2 + 1];
    insertMatrix = new int[rowCount + 1][tolerance * 2 + 1];
    deleteMatrix = new int[rowCount + 1][tolerance * 2 + 1];

    // scoring
    // initial part
    matchMatrix[ZERO_ROW][ZERO_COLUMN] = 0;
    // Integer.MIN_VALUE marks a state that cannot be reached.
    insertMatrix[ZERO_ROW][ZERO_COLUMN] = Integer.MIN_VALUE;
    deleteMatrix[ZERO_ROW][ZERO_COLUMN] = Integer.MIN_VALUE;

    // first column
    for (int ll = 1; ll <= rowCount; ll++) {
      int ii = ZERO_COLUMN;

      // Band slot 0 of each row: match and insert are unreachable, and delete starts at 0 so
      // leading gaps are not penalised.
      matchMatrix[ll][ii] = Integer.MIN_VALUE;

      insertMatrix[ll][ii] = Integer.MIN_VALUE;

      deleteMatrix[ll][ii] = 0;
    }

    // first row, within the band
    for (int jj = Math.max(1, ZERO_ROW - tolerance - 1);
        jj < Math.min(ZERO_ROW + tolerance + 1, seqB.length + 1); jj++) {
      // Covers columns 1 to min(tolerance, colCount). Row 0 is unshifted, so column jj is stored
      // at index jj.
      int rr = ZERO_ROW;

      matchMatrix[rr][jj] = Integer.MIN_VALUE;
      // Leading insertions along row 0 are free, as semi-global alignment requires.
      insertMatrix[rr][jj] = 0;
      deleteMatrix[rr][jj] = Integer.MIN_VALUE;
    }

    // at all iterations (rows), only within the tolerance area
    // the kernel is valid

    for (int ll = 1; ll <= rowCount; ll++) {

      final int subtractFactor;

      final int addFactor;

      // Rows up to tolerance are stored unshifted. Row ll beyond that stores column c at index c -
      // (ll - tolerance). subtractFactor is the same shift for row ll-1. For example, with
      // tolerance 2 and row 5, addFactor is 3 and column 4 sits at index 1.
      if (ll > tolerance) {
        subtractFactor = ll - tolerance - 1;
        addFactor = ll - tolerance;
      }
      else {
        subtractFactor = 0;
        addFactor = 0;
      }

      // The range can start one column left of the band. withinTolerance decides which columns are
      // actually filled.
      for (int jj = Math.max(1, ZERO_ROW + ll - tolerance - 1);
          jj < Math.min(ZERO_ROW + ll + tolerance + 1, seqB.length + 1); jj++) {
        if (withinTolerance(ll, jj)) {
          // MATCHES
          matchMatrix[ll][jj - addFactor] = score(seqA[ll - 1], seqB[jj - 1])
              + max3(matchMatrix[ll - 1] [jj - 1 - subtractFactor], insertMatrix[ll - 1] [jj - 1 - subtractFactor],
                     deleteMatrix[ll - 1] [jj - 1 - subtractFactor]);

          // gap opening candidates
          int insert1;
          int insert2;
          int insert3;
          int insert4;

          // With a negative penalty, "x + penalty < x" fails only when the sum wrapped below
          // Integer.MIN_VALUE. In that case the unreachable MIN_VALUE is kept instead of turning
          // into a large positive score.
          if ( -INITIAL_FACTOR < 0) {

            // apply the gap opening penalty only where it lowers the score
            if (withinTolerance(ll, jj - 1))
              insert1 = (matchMatrix[ll] [jj - 1 - addFactor] + (-INITIAL_FACTOR) <
                         matchMatrix[ll] [jj - 1 - addFactor])
                  ?
                  matchMatrix[ll] [jj - 1 - addFactor] + (-INITIAL_FACTOR) :
                  matchMatrix[ll] [jj - 1 - addFactor];

            else insert1 = Integer.MIN_VALUE;

            if (withinTolerance(ll - 1, jj))
              insert2 = (matchMatrix[ll - 1] [jj - subtractFactor] + (-INITIAL_FACTOR) <
                         matchMatrix[ll - 1] [jj - subtractFactor])
                  ?
                  matchMatrix[ll - 1] [jj - subtractFactor] + (-INITIAL_FACTOR) :

                  matchMatrix[ll - 1] [jj - subtractFactor];

            else insert2 = Integer.MIN_VALUE;

            if (withinTolerance(ll - 1, jj))
              insert3 = (insertMatrix[ll - 1] [jj - subtractFactor] + (-INITIAL_FACTOR) <
                         insertMatrix[ll - 1] [jj - subtractFactor])
                  ?
                  insertMatrix[ll - 1] [jj - subtractFactor] + (-INITIAL_FACTOR) :
                  insertMatrix[ll - 1] [jj - subtractFactor];
            else insert3 = Integer.MIN_VALUE;

            if (withinTolerance(ll, jj - 1))
              insert4 = (deleteMatrix[ll] [jj - 1 - addFactor] + (-INITIAL_FACTOR) <
                         deleteMatrix[ll] [jj - 1 - addFactor])
                  ?
                  deleteMatrix[ll] [jj - 1 - addFactor] + (-INITIAL_FACTOR) :
                  deleteMatrix[ll] [jj - 1 - addFactor];

            else insert4 = Integer.MIN_VALUE;
          }
          else { // no need to check just take score
            insert1 = (withinTolerance(ll, jj - 1)) ? matchMatrix[ll] [jj - 1 - addFactor] + (-INITIAL_FACTOR) :
                      Integer.MIN_VALUE;

            insert2 = (withinTolerance(ll - 1, jj)) ? matchMatrix[ll - 1] [jj - subtractFactor] + (-INITIAL_FACTOR) :
                      Integer.MIN_VALUE;
            insert3 = (withinTolerance(ll - 1, jj)) ?
                      insertMatrix[ll - 1] [jj - subtractFactor] + (-INITIAL_FACTOR) :
                      Integer.MIN_VALUE;
            insert4 = (withinTolerance(ll, jj - 1)) ? deleteMatrix[ll] [jj - 1 - addFactor] + (-INITIAL_FACTOR) :
                      Integer.MIN_VALUE;
          }

          // gap extension candidates
          int delete1;
          int delete2;

          // Same wrap-around guard as for gap opening, using the extension penalty.
          if ( -EXTENSION_FACTOR < 0) {

            // apply the gap extension penalty only where it lowers the score
            if (withinTolerance(ll, jj - 1))
              delete1 = (insertMatrix[ll] [jj - 1 - addFactor] + (-EXTENSION_FACTOR) <
                         insertMatrix[ll] [jj - 1 - addFactor])
                  ?
                  insertMatrix[ll] [jj - 1 - addFactor] + (-EXTENSION_FACTOR) :
                  insertMatrix[ll] [jj - 1 - addFactor];

            else delete1 = Integer.MIN_VALUE;

            if (withinTolerance(ll - 1, jj))
              delete2 = (deleteMatrix[ll - 1] [jj - subtractFactor] + (-EXTENSION_FACTOR) <
                         deleteMatrix[ll - 1] [jj - subtractFactor])
                  ?
                  deleteMatrix[ll - 1] [jj - subtractFactor] + (-EXTENSION_FACTOR) :
                  deleteMatrix[ll - 1] [jj - subtractFactor];
            else delete2 = Integer.MIN_VALUE;
          }
          else { // no need to check just take score
            delete1 = (withinTolerance(ll, jj - 1)) ? -EXTENSION_FACTOR + insertMatrix[ll] [jj - 1 - addFactor] :
                      Integer.MIN_VALUE;
            delete2 = (withinTolerance(ll - 1, jj)) ? -EXTENSION_FACTOR + deleteMatrix[ll - 1] [jj - subtractFactor] :
                      Integer.MIN_VALUE;
          }

          // An insert comes from the left neighbour in the same row: it opens from match or
          // delete, or extends an insert.
          insertMatrix[ll][jj - addFactor] = max3(insert1, delete1, insert4);
          // A delete comes from the cell above: it opens from match or insert, or extends a
          // delete.
          deleteMatrix[ll][jj - addFactor] = max3(insert2, insert3, delete2);
        } // end band
      } // end column

      // The owner is notified once per finished row.
      if (owner != null){owner.onChange();}
    } // end row
  } // method end

  /**
   * Traces the alignment back from the highest scoring cell.
   *
   * @param _seq the two sequences
   *
   * @return the path as Points (row, column), -1 marking a gap
   */
  public final Vector computeAlignmentPath(char[][] _seq) {
    // If no cell scores above Integer.MIN_VALUE, the traceback starts at (0, 0).
    int tempScore = Integer.MIN_VALUE;
    char[] seq1 = _seq[0];
    char[] seq2 = _seq[1];
    Point start = new Point(0, 0); // row,column

    final int ROW_LENGTH = seq1.length;

    // find Maximum:
    for (int m = 0; m < tolerance * 2; m++) {
      if ( (matchMatrix[ROW_LENGTH][m] > tempScore) &&
          ( ( (ROW_LENGTH - tolerance > 0) ? m + (ROW_LENGTH - tolerance) : m) < seq2.length + 1)) {

        tempScore = matchMatrix[ROW_LENGTH][m];
        start = new Point(ROW_LENGTH, (ROW_LENGTH - tolerance > 0) ? m + (ROW_LENGTH - tolerance) : m);
      }
    }

    // look for a higher score in the last band column of each row
    int startColumn = (rowCount - tolerance >= 0) ? tolerance + colCount - rowCount : colCount;

    for (int r = 0; r < seq1.length + 1; r++) {
      int colOffset = 0;

      // Only rows whose last column lies inside the band take part.
      if (rowCount - r + colCount - rowCount <= tolerance) {

        if (r > tolerance) colOffset = seq1.length - r;

        // The compared score is the largest of the three matrices at that cell, not just the match
        // value.
        if ( (startColumn + colOffset < matchMatrix[0].length) &&
            (pickMaxMatrix(matchMatrix, insertMatrix, deleteMatrix, matchMatrix[r][startColumn + colOffset],
                           insertMatrix[r][startColumn + colOffset],
                           deleteMatrix[r][startColumn + colOffset]) [r][startColumn + colOffset] > tempScore) && (r <
            seq1.length + 1)
            &&
            ( ( (r - tolerance > 0) ? startColumn + (r - tolerance) : startColumn) < seq2.length + 1)) {

            tempScore = pickMaxMatrix(matchMatrix, insertMatrix, deleteMatrix,
                                      matchMatrix[r][startColumn + colOffset],
                                      insertMatrix[r][startColumn + colOffset],
                                      deleteMatrix[r][startColumn + colOffset]) [r][startColumn + colOffset];
            start = new Point(r, (r - tolerance > 0) ?
                              startColumn + (r - tolerance) + colOffset :
                              startColumn);
        }
      }
    }

    // start at position of highest scoring value
    // and go back towards the beginning
    int[][] finalMatrix = matchMatrix;
    Vector SEQ_PATHArrayVector = new Vector();

    int row = start.x;

    int col = start.y;

    final int START_COLUMN = 0;

    int addFactor = 0;

    // Stops at row 0, or once the column minus the current band shift reaches 0.
    while ( (row > START_COLUMN) && (col - addFactor > START_COLUMN)) {
      // Diagnostic output only; the traceback continues.
      if (!withinTolerance(row, col)) System.out.println("not inband!");

      int subtractFactor;

      if (row > tolerance) {
        subtractFactor = row - tolerance - 1;
        addFactor = row - tolerance;
      }
      else {
        subtractFactor = 0;
        addFactor = 0;
      }

      int tempRow;

      int tempCol;

      // Predecessor cells: match steps diagonally, insert steps left, delete steps up.
      if (finalMatrix == matchMatrix) {
        tempRow = row - 1;
        tempCol = col - 1;
      }
      else if (finalMatrix == insertMatrix) {
        tempRow = row;
        tempCol = col - 1;
      }
      else {
        tempRow = row - 1;
        tempCol = col;
      }

      // Points hold 0-based sequence indices, with -1 marking the gapped side.
      if (finalMatrix == matchMatrix)
        SEQ_PATHArrayVector.add(new Point(row - 1, col - 1));
      else if (finalMatrix == insertMatrix)
        SEQ_PATHArrayVector.add(new Point( -1, col - 1));
      else SEQ_PATHArrayVector.add(new Point(row - 1, -1));

      // When candidates tie, delete is tried before insert, and match is the fallback. That
      // fallback also covers a null result.
      if ( (row > 0) && (predecessorMatrix(finalMatrix, row, col, addFactor, subtractFactor) == deleteMatrix)) {
        finalMatrix = deleteMatrix;
        row = tempRow;
        col = tempCol;
      }
      else if ( (col > 0)
               && (predecessorMatrix(finalMatrix, row, col, addFactor, subtractFactor) == insertMatrix)) {
        finalMatrix = insertMatrix;
        row = tempRow;
        col = tempCol;
      }
      else {
        finalMatrix = matchMatrix;
        row = tempRow;
        col = tempCol;
      }

    }

    // The path is collected from the end backwards, so it is reversed into start-to-end order.
    Vector newArrayVector = new Vector();
    SEQ_PATHArrayVector.trimToSize();
    for (int f = SEQ_PATHArrayVector.size() - 1; f >= 0; f--) {
      newArrayVector.add( (Point) SEQ_PATHArrayVector.elementAt(f));
    }

    return newArrayVector;
  }


  /**
   * The backwards step, looking for the predecessor (null if there is none)
   *
   * @param _matrix int[][]
   * @param _row row index
   * @param _column column index
   * @param _initDiff band shift of the current row
   * @param _extendDiff band shift of the previous row
   *
   * @return int[][]
   */
  public final int[][] predecessorMatrix(int[][] _matrix, int _row, int _column, int _initDiff, int _extendDiff) {

    // border check
    if ( _row == 0 && _column != 0) return insertMatrix;
    else if (_row != 0 && _column == 0) return deleteMatrix;

    // The penalties mirror validateInput: opening costs gapOpen + gapExtend and extending costs
    // gapExtend. _column is the real column, and the shifts map it to band indices.
    if (_matrix == matchMatrix) {

      return pickMaxMatrix(matchMatrix, insertMatrix, deleteMatrix,

                           matchMatrix[_row - 1][_column - 1 - _extendDiff],

                           insertMatrix[_row - 1][_column - 1 - _extendDiff],

                           deleteMatrix[_row - 1][_column - 1 - _extendDiff]);

    }
    else if (_matrix == insertMatrix) {

      return pickMaxMatrix(matchMatrix, insertMatrix, deleteMatrix,

                           matchMatrix[_row][_column - 1 - (_initDiff)] + (-(gapOpen + gapExtend)),

                           insertMatrix[_row][_column - 1 - (_initDiff)] + (-gapExtend),

                           deleteMatrix[_row][_column - 1 - (_initDiff)] + (-(gapOpen + gapExtend)));

    }
    else if (_matrix == deleteMatrix) {

      return pickMaxMatrix(matchMatrix, insertMatrix, deleteMatrix,

                           matchMatrix[_row - 1][_column - (_extendDiff)] + (-(gapOpen + gapExtend)),

                           insertMatrix[_row - 1][_column - (_extendDiff)] + (-(gapOpen + gapExtend)),

                           deleteMatrix[_row - 1][_column - (_extendDiff)] + (-gapExtend));

    }
    else return null;
  }


}
