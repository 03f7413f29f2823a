package unnamed;

import java.util.HashMap;

public final class SequenceDatabase extends ComponentFactory {
    public Sequence2[] sequences;

    public ProbeMatcher searcher;

    public SequenceDatabase(String name, char[][] values) {
        super(name, 1);
        sequences = new Sequence2[values.length];
        for (int i = 0; i < sequences.length; i++) {
            sequences[i] = new Sequence2(values[i], String.valueOf(i), i);
        }
        searcher = new ProbeMatcher();

    }

    public final ScoredAlignment[] search(char[] query) {
        LayoutDefaults defaults = new LayoutDefaults();
        defaults.strategy = new MatchScorer();
        defaults.order = 9;
        defaults.kind = 1;
        Sequence2 thisSequence = new Sequence2(query, "search", -1);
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

    public final Sequence2 createItem(int i) {
        return sequences[i];
    }

    public final int getCount() {
        return sequences.length;
    }

}
