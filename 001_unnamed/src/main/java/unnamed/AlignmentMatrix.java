package unnamed;

public abstract class AlignmentMatrix 
	extends PairwiseAligner implements SequenceViewContract {

	public AlignmentMatrix() {
		super();
	}

	public AlignmentMatrix(AlignOptions mat) {
		super(mat);
	}

	public final int max3(int a, int b, int c) {
		return Math.max(Math.max(a, b), c);
	}
	
	/**
	 * Returns the matrix that cell (i, j) of the given matrix was reached from, for traceback. Row
	 * 0 can only be reached by insertion and column 0 only by deletion. A matrix other than the
	 * three gives null.
	 */
	public final int[][] predecessorMatrix(int[][] matrix, int i, int j) {
		if ((i == 0) && (j != 0)) 
			// Note here that the method assumes that if i == 0, then
			// the insertmat has been used.
			return insertMatrix;
		else if ((i != 0) && (j == 0)) 
			// As above, if | j == 0 | then deletemat has been used.
			return deleteMatrix;

		if (matrix == matchMatrix) {
			return pickMaxMatrix(matchMatrix, insertMatrix, deleteMatrix, 
				matchMatrix[i - 1][j - 1],
				insertMatrix[i - 1][j - 1],
				deleteMatrix[i - 1][j - 1]);
		} else if (matrix == insertMatrix) {
			// Opening a gap from a match or delete cell costs gapOpen + gapExtend (7 with the
			// defaults), while extending an insert costs only gapExtend (3).
			return pickMaxMatrix(matchMatrix, insertMatrix, deleteMatrix, 
				matchMatrix[i][j - 1] - (gapOpen + gapExtend),
				insertMatrix[i][j - 1] - gapExtend,
				deleteMatrix[i][j - 1] - (gapOpen + gapExtend));
		} else if (matrix == deleteMatrix) {
			return pickMaxMatrix(matchMatrix, insertMatrix, deleteMatrix,
				matchMatrix[i - 1][j] - (gapOpen + gapExtend),
				insertMatrix[i - 1][j] - (gapOpen + gapExtend),
				deleteMatrix[i - 1][j] - gapExtend);
		} else {
			return null;
		}
	}
	
	/**
	 * On equal scores a wins over b and b over c, so match is preferred to insert and insert to
	 * delete.
	 */
	public final int[][] pickMaxMatrix(int[][] a, int[][] b, int[][] c, int va, int vb, int vc) {
		if ((va >= vb) && (va >= vc)) return a;
		else if ((vb >= va) && (vb >= vc)) return b;
		else return c;
	}

	// Representation of the three matrices necessary for the
	// dynamic programs required to perform affine gap alignment.
	public int[][] matchMatrix, insertMatrix, deleteMatrix;
	public char[] seqA, seqB;
	
	// Parameters for affine-gap penalty
	public int gapOpen = 4, gapExtend = 3;
	public int rowCount, colCount; 
}
