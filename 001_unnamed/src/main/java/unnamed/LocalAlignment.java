package unnamed;

import java.awt.Point;
import java.util.Vector;

/**
 * This class includes simple implementation of the classical local alignment
 * algorithm.
 */
public class LocalAlignment extends PairwiseAligner {

    /**
     * Alignment matrix. It keeps computed optimal scores for each pair of characters
     * of both sequences to align.
     */
    public int[][] scores;

    /**
     * The penalty for each gap character inserted during local alignment.
     */
    public int gapPenalty = 3;


    public String getTitle() {
        return new StringBuffer(String.valueOf(getName())).append(" ")
                .append(getHelpText()).toString();
    }


    public String getName() {
        return "Local Alignment";
    }


    public String getHelpText() {
        return "1.0";
    }


    public String getDescription() {
        return "local alignment algorithm";
    }


    /**
     * Aligns the given sequences.
     */
    public final void align(char[][] seq) throws DetailedException {
        this.align(seq, null);
    }


    /**
     * Computes the alignment scores of the first two sequences.
     */
    public void validateInput(char[][] seq) throws DetailedException {

        // Create the local alignment scoring matrix
        char[] seq1 = seq[0];
        // Only the first two sequences are scored, so seq must hold at least two rows.
        char[] seq2 = seq[1];
        // Row 0 and column 0 stay zero so an alignment may start anywhere; sequences of length 3
        // and 4 give a 4 by 5 matrix.
        this.scores = new int[seq1.length + 1][seq2.length + 1];

        // Fill in the alignment scores in matrix
        for (int i = 1; i < this.scores.length; i++) {

            // Update progress if exists
            if (this.owner != null) {
                this.owner.onChange();
            }

            // Has the user aborted the alignment?
            if (this.done) {
                // The abort flag is checked once per row, so an abort takes effect before the next
                // row starts.
                throw new DetailedException("Aborted.", this);
            }

            // Compute score for each sequence character (skip the first extra
            // score)
            for (int j = 1; j < this.scores[i].length; j++) {
                // With the default penalty, gapCost(0) is 3, so a gap step costs 3 from the
                // neighbouring score.
                int maxRank = this.scores[i][j - 1] - this.gapCost(0);

                int rank = this.scores[i - 1][j] - this.gapCost(0);
                if (rank > maxRank)
                    maxRank = rank;

                rank = this.scores[i - 1][j - 1]
                        + this.score(seq1[i - 1], seq2[j - 1]);
                if (rank > maxRank)
                    maxRank = rank;

                // Clamping at zero makes the alignment local: a poor stretch restarts at zero
                // instead of lowering later scores.
                this.scores[i][j] = Math.max(0, maxRank);
            }
        }
    }


    /**
     * Computes the local alignment path from the scoring matrix.
     */
    public Vector computeAlignmentPath(char[][] align) {

        // Create alignment path vector
        Vector path = new Vector();

        // Get the maximum alignment score
        int maxScore = 0;
        Point maxPos = new Point(0, 0);
        // Strict greater-than keeps the first maximum in row order; if every cell is 0, maxPos
        // stays (0, 0) and the path is empty.
        for (int i = 0; i < this.scores.length; i++) {
            for (int j = 0; j < this.scores[i].length; j++) {
                if (this.scores[i][j] > maxScore) {
                    maxScore = this.scores[i][j];
                    maxPos = new Point(i, j);
                }
            }
        }

        // Fill in the alignment path vector
        int i = maxPos.x;
        int j = maxPos.y;

        while (i > 0 && j > 0) {

            // Is the local alignment path here?
            if (this.scores[i][j] == (this.scores[i - 1][j - 1] + this.score(
                    align[0][i - 1], align[1][j - 1]))) {
                // Points hold 0-based character indices of the cell being left; -1 marks a gap in
                // that sequence.
                path.add(new Point(maxPos.x - 1, maxPos.y - 1));
                maxPos = new Point(i - 1, j - 1);
                maxScore = this.scores[i - 1][j - 1];

            }
            // If not, check the upper element
            else if (this.scores[i][j] == (this.scores[i - 1][j] - this
                    .gapCost(0))) {
                path.add(new Point(maxPos.x - 1, -1));
                maxPos = new Point(i - 1, j);
                maxScore = this.scores[i - 1][j];

            }
            // If not, check the left element
            else if (this.scores[i][j] == (this.scores[i][j - 1] - this
                    .gapCost(0))) {
                path.add(new Point(-1, maxPos.y - 1));
                maxPos = new Point(i, j - 1);
                maxScore = this.scores[i][j - 1];

            }

            // Have we reached the end of the alignment?
            if (maxScore == 0) {
                break;
            }

            i = maxPos.x;
            j = maxPos.y;
        }

        // Invert the alignment path
        Vector reversePath = new Vector();
        path.trimToSize();

        // Points were collected from the end back to the start; copying them backwards gives
        // start-to-end order.
        for (int k = path.size() - 1; k >= 0; k--) {
            reversePath.add((Point) path.elementAt(k));
        }

        return reversePath;
    }


    /**
     * Computes the gap penalty cost for insert of the gap with specified length.
     * 
     * @param gapLength the gap length
     * @return the penalty cost for specified gap length
     */
    public final int gapCost(int gapLength) {
        // All calls here pass 0, so each gap position costs exactly gapPenalty.
        return this.gapPenalty + gapLength;
    }
}
