package unnamed;

import java.util.Arrays;

/**
 * Aligns each hit against the query sequence and keeps those that reach the
 * required score.
 */
public final class HitCollector extends LinearSpaceAligner {

    public HitCollector(SearchSequence s, ScoredAlignment[] h, LayoutDefaults o) {
        super(s, h, o);
    }

    /**
     * Returns one slot per input block. Blocks without a result, or scoring below options.scale,
     * leave their slot null.
     */
    public final ScoredAlignment[] collectHits() {
        ScoredAlignment[] results = new ScoredAlignment[blocks.length];
        for (int i = 0; i < blocks.length; i++) {
            // take the next block and align it with the query sequence
            blocks[i] = alignPair(blocks[i]);
            // if alignment is successfull collect the results
            if (blocks[i].results[0] != null) {
                blocks[i].scoreMax = bitScore(blocks[i].results[0].score);

                if (blocks[i].scoreMax >= options.scale) {
                    blocks[i].scoreMax = bitScore(blocks[i].results[0].score);
                    // recalculate real minScore
                    blocks[i].scoreMin = errorProbability(blocks[i].scoreMax, sequence.length(), options);
                    results[i] = blocks[i];
                } else
                    blocks[i] = null;
            }
        }
        // Arrays.sort on objects is stable, so this first sort decides the order among entries the
        // second comparator treats as equal.
        Arrays.sort(results, new DescendingValueComparator());
        Arrays.sort(results, new ValueComparator());
        return results;
    }
}
