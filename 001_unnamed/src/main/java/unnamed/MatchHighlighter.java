/*
 * Highlights motif hits in one sequence view. highlightMatches reads the view's residues, asks the
 * exact searcher for match ranges and adds one highlight per range in matchColor. Only when there
 * is no exact hit and a near-match searcher is set does it fall back to approximate hits. Each of
 * those is drawn in nearColor, with an HTML tooltip that lines the matched pattern up against the
 * sequence. Every range is capped and remapped by clampToSequence before it is drawn, and
 * refreshAll is the entry point that rebuilds the highlights.
 */
package unnamed;

import java.awt.Color;

public final class MatchHighlighter extends HighlightTree {
    /**
     * Supplies the residue characters that are searched and the length used to cap match ranges.
     */
    public AbstractSequenceView sequenceRecord;
    public String sequenceName;

    public MotifSearcher matcher;
    /**
     * Optional fallback searcher; the four-argument constructor leaves it null, which turns off
     * near-match highlighting.
     */
    public NucleotideMatcher nearestMatcher;

    public Color matchColor;
    public Color nearColor;
    
    /**
     * Start of the first exact match as the searcher reported it, before remapping; stays -1 until
     * an exact hit is found and is not changed by near matches.
     */
    public int firstMatch = -1;
    /**
     * Number of ranges from whichever search produced the highlights, exact or near; 0 when
     * neither found any.
     */
    public int matchCount;
    
    public MatchHighlighter(AbstractSequenceView sequenceRecord, MotifSearcher matcher,
        Color matchColor, NucleotideMatcher nearestMatcher, Color nearColor, String sequenceName) {
        
        AlignmentFactory.createDefault();
        
        this.sequenceRecord = sequenceRecord;
        this.matcher = matcher;
        
        this.matchColor = matchColor;
        this.nearestMatcher = nearestMatcher;
        this.nearColor = nearColor;
        this.sequenceName = sequenceName;
    }

    public MatchHighlighter(AbstractSequenceView sequenceRecord, MotifSearcher matcher, Color matchColor, String sequenceName) {
        AlignmentFactory.createDefault();
        
        this.sequenceRecord = sequenceRecord;
        this.matcher = matcher;
        
        this.matchColor = matchColor;
        this.sequenceName = sequenceName;
    }

    /**
     * Clears before highlighting so each call shows only hits for the current residues and
     * searcher settings.
     */
    public final void refreshAll() {
        clearHighlights();
        highlightMatches();
    }

    private void highlightMatches() {
        char[] residues = sequenceRecord.getSequenceModel().getChars();
        matcher.findMatches(residues);
        
        int[][] matchPositions = matcher.matchPositions;
        // A null position array from the searcher counts as no matches.
        matchCount = matchPositions == null ? 0 : matchPositions.length;

        if (matchCount > 0) {
            firstMatch = matchPositions[0][0];

            for (int i = 0; i < matchPositions.length; i++) {
                // Remaps in place, so the searcher's own position arrays hold the remapped values
                // afterwards.
                clampToSequence(matchPositions[i]);
                
                addHighlight(matchPositions[i][0], matchPositions[i][1], matchColor, sequenceName);
            }
        } else if (nearestMatcher != null) {
            nearestMatcher.search(residues);
            
            matchPositions = nearestMatcher.matchPositions;
            matchCount = matchPositions == null ? 0 : matchPositions.length;
            
            if (matchCount > 0) {
                for (int i = 0; i < matchPositions.length; i++) {
                    // sequence view and consensus
                    String html = "";
                    
                    try {
                        StringBuffer topRow = new StringBuffer();
                        StringBuffer bottomRow = new StringBuffer();

                        // Aligned pattern row for hit i, gaps included; its length sets how many
                        // columns the tooltip table gets.
                        String consensus = nearestMatcher.matchedSequences[i];
                        int offset = matchPositions[i][0];

                        // Builds two parallel rows of table cells, the pattern on top and the
                        // sequence below. Red marks a gap or an incompatible pair, purple a
                        // different but compatible pair, and identical residues get no colour.
                        for (int n = 0; n < consensus.length(); n++) {
                            char top = consensus.charAt(n);

                            char bottom;
                            
                            // Columns that run past the end of the residues show as '-', so a hit
                            // near the sequence end still gets one cell per pattern column.
                            if (offset + n < residues.length)
                                bottom = residues[offset + n];
                            else
                                bottom = '-';

                            // if either position is a gap
                            if (top == '-' || bottom == '-') {
                                topRow.append("<td><font color=red>" + top + "</font></td>");
                                bottomRow.append("<td><font color=red>" + bottom + "</font></td>");
                            }
                            // if both residues present and the same
                            else if (top == bottom) {
                                topRow.append("<td>" + top + "</td>");
                                bottomRow.append("<td>" + bottom + "</td>");
                            }
                            // if both residues present, different but compatible
                            else if (SequenceUtils.isCompatible(top, bottom)) {
                                topRow.append("<td><font color=purple>" + top + "</font></td>");
                                bottomRow.append("<td><font color=purple>" + bottom + "</font></td>");
                            }
                            // if both residues present, but incompatible
                            else {
                                topRow.append("<td><font color=red>" + top + "</font></td>");
                                bottomRow.append("<td><font color=red>" + bottom + "</font></td>");
                            }
                        }

                        // The sequence row comes first, then the pattern row labelled with
                        // sequenceName.
                        html = "<table cellpadding=0 cellspacing=0>" +
                               "<tr>" +
                               "<td>Sequence: </td>" +
                               bottomRow +
                               "</tr>" +
                               "<tr>" +
                               "<td>" + sequenceName + ": </td>" +
                               topRow +
                               "</tr></table>";
                    } catch (RuntimeException e) {
                        // On failure html stays empty, and the highlight below is still added with
                        // only its heading line.
                        Logger.logError(e);
                    }

                    clampToSequence(matchPositions[i]);
                    
                    // Integer identity score for this hit, shown as a percentage in the tooltip
                    // heading.
                    int matchScore = nearestMatcher.matchScores[i];
                    addHighlight(matchPositions[i][0], matchPositions[i][1], nearColor,
                        "<html>" +
                        "Near match for " + sequenceName + " (" + matchScore + "%)<br>" +
                        html +
                        "</html>");
                }
            }
        }
    }

    /**
     * Caps both ends of a range at the last residue index and maps each one through
     * GapIndexMapper.gappedIndexOf. With 100 residues, a range of 95..120 is first capped to
     * 95..99. If the view returns no residues, the range is left as is.
     */
    private void clampToSequence(int[] matchPosition) {
        char[] gapped = sequenceRecord.getSequenceModel().getChars();

        if (gapped != null) {
            matchPosition[0] = GapIndexMapper.gappedIndexOf(Math.min(matchPosition[0], gapped.length - 1), gapped);
            matchPosition[1] = GapIndexMapper.gappedIndexOf(Math.min(matchPosition[1], gapped.length - 1), gapped);
        }
    }
}
