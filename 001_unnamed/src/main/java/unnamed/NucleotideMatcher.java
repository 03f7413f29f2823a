/*
 * Finds approximate occurrences of a pattern in a residue array by repeated semi-global alignment.
 * setPattern upper-cases the pattern and collapses bracketed character classes into single encoded
 * characters. search then aligns the pattern against the rest of the sequence, records hits whose
 * identity clears the threshold and moves past each hit. Results go into three parallel public
 * arrays: positions, aligned pattern rows and rounded identity scores. They share one index and
 * are read by MatchHighlighter after it calls search.
 */
package unnamed;

import java.util.Vector;

public final class NucleotideMatcher {
    public String pattern;
    /**
     * Aligned pattern rows with gap characters, one per entry in matchPositions.
     */
    public String[] matchedSequences;

    /**
     * Inclusive start and end index pairs in the searched array; null when a search found nothing
     * to report or stopped early.
     */
    public int[][] matchPositions;
    public int[] matchScores;

    /**
     * Starting identity threshold that a hit must reach to be recorded.
     */
    public int minScore = 85;
    /**
     * When true, each recorded hit raises the threshold to its own score, so later hits must score
     * at least as high.
     */
    public boolean raiseThreshold = true;

    public final void setPattern(String pattern) {
        // Blank input leaves the previous pattern in place.
        if (StringUtils.isBlank(pattern))
            return;
        
        this.pattern = pattern.toUpperCase();

        // expand any character classes present in the pattern
        if (this.pattern.indexOf('[') != -1)
            this.pattern = expandCharacterClasses(this.pattern);
    }

    public final void search(char[] sequence) {
        // Reset first so that any early return or caught exception leaves no positions;
        // matchedSequences and matchScores keep their earlier values in that case.
        matchPositions = null;

        if (sequence == null || pattern == null)
            return;

        try {
            AffineSemiGlobalAligner aligner = new AffineSemiGlobalAligner();
            aligner.gapOpen = 4;
            aligner.gapExtend = 20;

            // build aligner with the correct kind of scoring system based on the sequence type
            if (SequenceUtils.isNucleotide(sequence)) {
                // A nucleotide sequence requires a nucleotide pattern, otherwise search returns
                // with no positions. Any other sequence skips this check and uses
                // createOpposite(0) scoring.
                if (!SequenceUtils.isNucleotide(pattern.toCharArray())) {
                    Logger.logWarning("NucleotideNearestMatchSearch: Search pattern \"" + pattern +
                        "\" contains illegal characters!");
                    return;
                }
                
                aligner.scoring = AlignmentFactory.createDefault();
            } else {
                aligner.scoring = AlignmentFactory.createOpposite(0);
            }

            // keep track of the positions of matches
            Vector<int[]> positionsList = new Vector<int[]>();
            Vector<String> sequencesList = new Vector<String>();
            IntList scoresList = new IntList();

            float maxScore = minScore;
            float bestScore = maxScore;

            int start = 0;

            // Example with raiseThreshold: a first hit scoring 90 raises bestScore from 85 to 90.
            // If the next alignment scores 88, it is not recorded and the loop ends because
            // maxScore fell below bestScore.
            while (start < sequence.length - 1 && maxScore >= bestScore) {
                // get the subsequence
                char[] subsequence = ArrayUtils.subArray(sequence, start, sequence.length);

                // align it
                aligner.align(pattern.toCharArray(), subsequence);

                // get aligned sequences
                char[][] aligned = aligner.alignedSequences;

                // Returning here skips the conversion below, so hits gathered so far are not
                // published and matchPositions stays null.
                if (aligned == null)
                    return;

                // get unaligned subsequence
                char[] target = SequenceUtils.stripGaps(aligned[1]);

                // An aligned sequence part shorter than the pattern ends the scan, but hits found
                // so far are kept.
                if (target.length < pattern.length())
                    break;

                // get the identity
                maxScore = SequenceUtils.calculateIdentity(aligned, true);

                // get match range
                int index = new String(subsequence).indexOf(new String(target));

                // The gap-stripped aligned residues are looked up in the suffix to turn the
                // alignment into a range. If they are not found, the scan moves one position on
                // and retries.
                if (index == -1) {
                    Logger.logError("Alignment search failed!\n" + new String(subsequence) + "\n" + new String(aligned[1]));

                    start++;
                    continue;
                }

                // get end index in the subsequence
                int end = index + target.length - 1;

                // add match
                if (maxScore >= bestScore) {
                    // Adding start turns suffix indices into whole-sequence indices. Afterwards
                    // start advances by end + 1: from start 10, a hit at suffix 3..8 is stored as
                    // 13..18 and the next scan begins at 19.
                    positionsList.add(new int[] { index + start, end + start });
                    sequencesList.add(new String(aligned[0]));
                    scoresList.add((int) Math.round(maxScore));
                }

                // move beyond end of match
                start += end + 1;

                // if set to continuously refine threshold, do so
                if (raiseThreshold && maxScore >= bestScore)
                    bestScore = maxScore;
            }

            // The three lists grow together, so the resulting arrays share indices.
            matchPositions = positionsList.toArray(new int[positionsList.size()][2]);
            matchedSequences = sequencesList.toArray(new String[sequencesList.size()]);
            matchScores = scoresList.toArray();
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    /**
     * Scans right to left, so replacing a bracketed span with one character never shifts indices
     * not yet visited. A ']' opens a fresh four-flag set, letters inside one bracket level OR
     * their flags into it, and '[' replaces the whole span with encodeFlags of that set. For
     * "A[CG]T", the span "[CG]" becomes one character and the result has three characters.
     */
    private static String expandCharacterClasses(String pattern) {
        int classLevel = 0;

        StringBuffer buffer = new StringBuffer(pattern);
        boolean[] composite = null;

        int end = -1;

        for (int i = buffer.length() - 1; i >= 0; i--) {
            char c = buffer.charAt(i);

            if (c == ']') {
                end = i;

                composite = new boolean[4];
                classLevel++;
            } else if (c == '[') {
                buffer.replace(i, end + 1, SequenceUtils.encodeFlags(composite) + "");
                classLevel--;
            } else {
                if (classLevel == 1) {
                    boolean[] nucleotide = SequenceUtils.toFlags(c);

                    for (int n = 0; n < composite.length; n++)
                        composite[n] = composite[n] || nucleotide[n];
                }
            }
        }

        return buffer.toString();
    }
}
