/*
 * Holds a fixed set of sequences built from raw character arrays and searches them for a query.
 * Each search builds a k-mer lookup from the query, runs the shared ProbeMatcher over this
 * database, then scores and filters the candidate hits with a HitCollector.
 */
package unnamed;

import java.util.HashMap;

public final class SequenceDatabase extends ComponentFactory {
    public SearchSequence[] sequences;

    public ProbeMatcher searcher;

    public SequenceDatabase(String name, char[][] values) {
        super(name, 1);
        sequences = new SearchSequence[values.length];
        for (int i = 0; i < sequences.length; i++) {
            // Each sequence is named by its array position as text; for example, the third entry
            // gets the name "2" and index 2.
            sequences[i] = new SearchSequence(values[i], String.valueOf(i), i);
        }
        searcher = new ProbeMatcher();

    }

    public final ScoredAlignment[] search(char[] query) {
        LayoutDefaults defaults = new LayoutDefaults();
        defaults.strategy = new MatchScorer();
        defaults.order = 9;
        defaults.kind = 1;
        SearchSequence thisSequence = new SearchSequence(query, "search", -1);
        WordNeighborhood nh = new WordNeighborhood(thisSequence, defaults);
        HashMap map = nh.buildKmerMap(defaults.order);
        // set up matcher
        searcher.options = defaults;
        searcher.setLookup(map);
        searcher.setMismatchLimit(defaults.order);
        ScoredAlignment[] matches = searcher.findMatches(this);
        HitCollector c = new HitCollector(thisSequence, matches, defaults);
        try {
            return c.collectHits();
        } catch (NullPointerException e) {
            return new ScoredAlignment[0];
        }
    }

    public final SearchSequence createItem(int i) {
        return sequences[i];
    }

    public final int getCount() {
        return sequences.length;
    }

}
