/*
 * Adds neighbourhood words to a k-mer map. For each k-mer found, every word of the same length
 * over the alphabet whose summed pairwise score against it reaches params.margin is added,
 * carrying that k-mer's positions. generateWords recursively enumerates all candidate prefixes one
 * letter shorter than the k-mer, and buildKmerMap pairs each prefix with every alphabet letter as
 * the final character.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Used to generate word neighborhoods.
 * Generates all possible w-mers that score at least T
 * when scored pairwise against each of the actual w-mers.
 */
public final class WordNeighborhood extends KmerMap {

    public char[] alphabet;
    private LayoutDefaults params;

    public WordNeighborhood(SearchSequence sequence, LayoutDefaults params) {
        super(sequence);
        // build alphabet
        this.alphabet = AlignOptions.getAlphabet(params.kind);
        this.params = params;
    }

    public final HashMap buildKmerMap(int kmerSize) {
        HashMap kmers = super.buildKmerMap(kmerSize);

        // neighborhoods are only generated for alphabet kind 0
        if (params.kind != 0) return kmers;

        // Prefixes have kmerSize-1 letters, and the loop below supplies the last letter. With a
        // 4-letter alphabet and k=3, that gives 16 prefixes times 4 letters, or 64 candidates per
        // k-mer.
        ArrayList words = generateWords("", kmerSize-1);

        // New words are staged here because kmers is being iterated, and putting into it inside
        // the loop would fail the iterator with ConcurrentModificationException.
        HashMap additions = new HashMap();

        Iterator keys = kmers.keySet().iterator();
        while (keys.hasNext()) {
            String key = (String)keys.next();
            char[] original = key.toCharArray();

            for (int w = 0; w < words.size(); w++) {
                char[] word = ((String)words.get(w)).toCharArray();

                for (int letter = 0; letter < alphabet.length; letter++) {
                    int score = 0;

                    // The score sums per-position scores, pairing prefix letters with all but the
                    // last index and the looped letter with the last one.
                    for (int i = 0; i < original.length; i++) {
                        if (i == original.length-1) {
                            score += params.strategy.score(original[i], alphabet[letter]);
                        } else {
                            score += params.strategy.score(original[i], word[i]);
                        }
                    }

                    if (score >= params.margin) {
                        char[] cluster = new char[original.length];

                        for (int c = 0; c < word.length; c++) {
                            cluster[c] = word[c];
                        }
                        cluster[cluster.length-1] = alphabet[letter];

                        // Keys are lowercased. An existing entry, from the base map or already
                        // staged, gains the original's positions; otherwise a new TextMatch is
                        // staged.
                        TextMatch original1 = (TextMatch)kmers.get(key);
                        String clusterKey = String.valueOf(cluster).toLowerCase();
                        TextMatch tm = (TextMatch)kmers.get(clusterKey);
                        if (tm == null) tm = (TextMatch)additions.get(clusterKey);
                        if (tm == null) additions.put(clusterKey, new TextMatch(cluster, original1.positions));
                        else tm.addPositions(original1.positions);
                    }
                }
            }
        }

        kmers.putAll(additions);
        return kmers;
    }

    /**
     * Recursively appends each alphabet letter until the length is reached, so words come out in
     * alphabet order. An empty base with length 0 yields one empty string, which lets k=1 work.
     */
    public final ArrayList generateWords(String base, int length) {
        ArrayList words = new ArrayList(0);
        if (base.length() == length) {
            words.add(base);
            return words;
        }
        for (int c = 0; c < alphabet.length; c++) words.addAll(generateWords(new StringBuffer(base).append(alphabet[c]).toString(), length));
        return words;
    }

}
