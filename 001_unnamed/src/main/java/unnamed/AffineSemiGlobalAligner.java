package unnamed;

import java.awt.Point;
import java.util.Vector;

// ================================================================
// AffineSemiGlobalAligner for doing semi-global alignment of 2 sequences
// implements the Gotoh algorithm of semi-global alignment with affine gap penalty
// subclass of AlignmentMatrix that uses affine gap penalty function
// uses matchMatrix, insertMatrix, deleteMatrix from base class
// ----------------------------------------------------------------

public final class AffineSemiGlobalAligner extends AlignmentMatrix {
  public AffineSemiGlobalAligner() {
    scoring = new ScoringMatrix();
  }

  /**
   * The title is the name plus the help text, e.g. "Affine Semi-Global Alignment 1.0".
   * ServiceManager.initService builds its config keys from this title, so changing either string
   * changes which settings are read.
   */
  public final String getTitle() {
    return getName() + " " + getHelpText();
  }

  public final String getName() {
    return "Affine Semi-Global Alignment";
  }

  public final String getHelpText() {
    return "1.0";
  }

  public final String getDescription() {
    return "semi-global alignment algorithm with affine gap penalty function";
  }

  // implementation of the semi-global algorithm
  // uses matchMatrix, insertMatrix, deleteMatrix from base class

  public final void validateInput(char[][] sequences) throws DetailedException {
    int i, j;

    // The first sequence indexes the rows and the second the columns. Each matrix is one larger in
    // both directions so that row 0 and column 0 can hold the boundary.
    seqA = sequences[0];
    seqB = sequences[1];
    rowCount = seqA.length;
    colCount = seqB.length;
    // Semi-global: leading gaps cost nothing, so the gap cells on the edges start at 0 rather than
    // at a growing penalty.
    int maxValue = 0; // Semi-global
  
    // Pre-create matrices
    matchMatrix = new int[rowCount+1][colCount+1];
    insertMatrix = new int[rowCount+1][colCount+1];
    deleteMatrix = new int[rowCount+1][colCount+1];

    // initialize edges of matrix; Integer.MIN_VALUE marks unreachable cells
    matchMatrix[0][0] = 0;
    insertMatrix[0][0] = Integer.MIN_VALUE;
    deleteMatrix[0][0] = Integer.MIN_VALUE;

    for (i=1; i<=rowCount; i++) {
      matchMatrix[i][0] = Integer.MIN_VALUE;
      insertMatrix[i][0] = Integer.MIN_VALUE;
      // Skipping any prefix of the first sequence is free.
      deleteMatrix[i][0] = maxValue;
    }
  
    for (j=1; j<=colCount; j++) {
      matchMatrix[0][j] = Integer.MIN_VALUE;
      // Skipping any prefix of the second sequence is free.
      insertMatrix[0][j] = maxValue;
      deleteMatrix[0][j] = Integer.MIN_VALUE;
    }
  
    // calculate cost of each matrix cell from top-left to bottom-right
    for (i=1; i<=rowCount; i++) {
      // insertMatrix comes from the cell on the left and consumes a column only. deleteMatrix
      // comes from the cell above and consumes a row only. Opening a gap costs gapOpen+gapExtend
      // and extending it costs gapExtend, e.g. with 10 and 1 a three-long gap costs 11+1+1=13. If
      // adding the penalty would wrap below Integer.MIN_VALUE, the guarded expressions keep the
      // source value, so unreachable cells stay at MIN_VALUE instead of turning large and
      // positive.
      for (j=1; j<=colCount; j++) {
	      // Pairing seqA[i-1] with seqB[j-1] adds their score to the best of the three states at
	      // the diagonal.
	      matchMatrix[i][j] = (score(seqA[i-1], seqB[j-1]) + 
	            max3(matchMatrix[i-1][j-1],insertMatrix[i-1][j-1], 
	                             deleteMatrix[i-1][j-1]));

        // additional prevention of overflow from negative integers
	      insertMatrix[i][j] = max3( (-(gapOpen + gapExtend) < 0) ?
                                   ((-(gapOpen + gapExtend) +
                                     matchMatrix[i][j-1] < 
                                     matchMatrix[i][j-1]) ? (-(gapOpen + gapExtend) + 
                                     matchMatrix[i][j-1]) : matchMatrix[i][j-1]) : 
                                   (-(gapOpen + gapExtend) + matchMatrix[i][j-1]),
                                 (-gapExtend < 0) ?
                                   ((-gapExtend + insertMatrix[i][j-1] < 
                                     insertMatrix[i][j-1]) ? (-gapExtend + insertMatrix[i][j-1]) : 
                                     insertMatrix[i][j-1]) : (-gapExtend + insertMatrix[i][j-1]),
                                 (-(gapOpen + gapExtend) < 0) ?
                                   ((-(gapOpen + gapExtend) + 
                                     deleteMatrix[i][j-1] < 
                                     deleteMatrix[i][j-1]) ? (-(gapOpen + gapExtend) + 
                                     deleteMatrix[i][j-1]) : deleteMatrix[i][j-1]) : 
                                   (-(gapOpen + gapExtend) + deleteMatrix[i][j-1]));
                           
        // additional prevention of overflow from negative integers
	      deleteMatrix[i][j] = max3((-(gapOpen + gapExtend) < 0) ?
                                   ((-(gapOpen + gapExtend) + 
                                     matchMatrix[i-1][j] < 
                                     matchMatrix[i-1][j]) ? (-(gapOpen + gapExtend) + 
                                     matchMatrix[i-1][j]) : matchMatrix[i-1][j]) : 
                                   (-(gapOpen + gapExtend) + matchMatrix[i-1][j]),
                                (-(gapOpen + gapExtend) < 0) ?
                                  ((-(gapOpen + gapExtend) + 
                                     insertMatrix[i-1][j] < 
                                     insertMatrix[i-1][j]) ? (-(gapOpen + gapExtend) + 
                                     insertMatrix[i-1][j]) : insertMatrix[i-1][j]) : 
                                   (-(gapOpen + gapExtend) + insertMatrix[i-1][j]),
                               (-gapExtend < 0) ?
                                ((-gapExtend + deleteMatrix[i-1][j] 
                                  < deleteMatrix[i-1][j]) ? (-gapExtend + deleteMatrix[i-1][j]) : 
                                  deleteMatrix[i-1][j]) : (-gapExtend + deleteMatrix[i-1][j]));
      }

      // owner may be null. When set, it is told once per finished row.
      if (owner != null) {
        owner.onChange();
      }
    }
  }

  // performs the traceback to determine the optimal pathway
  // uses matchMatrix, insertMatrix, deleteMatrix from base class
  // returns path (ordered vector) of coordinates (point)
  // ----------------------------------------------------------------

  public final Vector computeAlignmentPath(char[][] sequences) {
    // Get the best match column/row for every boundary value
    int maxValue = Integer.MIN_VALUE;
    // Trailing gaps are free too, so the alignment may end anywhere in the last column or the last
    // row. Because the comparison is a strict ">", ties keep the first cell found. The last-column
    // scan runs first, so it wins ties, including the corner cell, which both scans visit.
    Point startPos = new Point(0, 0);

    // Check every row of last column
    for (int i=0; i<matchMatrix.length; i++) {
      int j = matchMatrix[i].length-1;
      if (pickMaxMatrix(matchMatrix, insertMatrix, deleteMatrix, matchMatrix[i][j], 
                          insertMatrix[i][j], deleteMatrix[i][j])[i][j] > maxValue) {
        maxValue = pickMaxMatrix(matchMatrix, insertMatrix, deleteMatrix, matchMatrix[i][j], insertMatrix[i][j], deleteMatrix[i][j])[i][j];
        startPos = new Point(i, j);
      }
    }

    // Check every column of bottom row
    int lastRow = matchMatrix.length-1;
    for (int j=0; j<matchMatrix[lastRow].length; j++) {
      if (pickMaxMatrix(matchMatrix, insertMatrix, deleteMatrix, matchMatrix[lastRow][j],
                          insertMatrix[lastRow][j], deleteMatrix[lastRow][j])[lastRow][j] > maxValue) {
        maxValue = pickMaxMatrix(matchMatrix, insertMatrix, deleteMatrix, matchMatrix[lastRow][j], 
                          insertMatrix[lastRow][j], deleteMatrix[lastRow][j])[lastRow][j];
        startPos = new Point(lastRow, j);
      }
    }

    // Trace back from the start position in the match matrix
    Vector backtracePoints = new Vector();
    // The trace always begins in matchMatrix, whatever matrix held the boundary value.
    int[][] currentMat = matchMatrix;
    int atPosition = startPos.x;
    int betweenPos = startPos.y;

    // trace back through the matrices to the alignment's beginning
    while (atPosition > 0 && betweenPos > 0) {
      int nrowIndex;
      int ncolIndex;
	  
      // Save directions
      if (currentMat == matchMatrix) {
        nrowIndex = atPosition-1;
        ncolIndex = betweenPos-1;
      } else if (currentMat == insertMatrix) {
        nrowIndex = atPosition;
        ncolIndex = betweenPos-1;
      } else {
        nrowIndex = atPosition-1;
        ncolIndex = betweenPos;
      }

      // Points use 0-based sequence indexes. A -1 row marks a gap in the first sequence at that
      // column, and a -1 column marks a gap in the second sequence.
      if (currentMat == matchMatrix) backtracePoints.add(new Point(atPosition-1, betweenPos-1));
      else if (currentMat == insertMatrix) backtracePoints.add(new Point(-1, betweenPos-1));
      else backtracePoints.add(new Point(atPosition-1, -1));

      /*
       * Continue in the predecessor matrix of the current cell; the
       * delete matrix is checked before the insert matrix.
       */
      if (atPosition > 0 && predecessorMatrix(currentMat, atPosition, betweenPos) == deleteMatrix) {
        currentMat = deleteMatrix;
        atPosition = nrowIndex;
        betweenPos = ncolIndex;
	  } else if (betweenPos > 0 && predecessorMatrix(currentMat, atPosition, betweenPos) == insertMatrix) {
        currentMat = insertMatrix;
        atPosition = nrowIndex;
        betweenPos = ncolIndex;
      } else {
        currentMat = matchMatrix;
        atPosition = nrowIndex;
        betweenPos = ncolIndex;
      }
    }
    
    // Finally reverse pathway
    Vector pathway = new Vector();
    // The points were collected end-first, so they are reversed to run from the alignment's
    // beginning to its end.
    backtracePoints.trimToSize();
    int size = backtracePoints.size();
    for (int i=size-1; i>=0; i--) {
      pathway.add((Point) backtracePoints.elementAt(i));
    }

    // Return copy of path to alignment result
    return pathway;
  }
}
