/*
 * Scores two bases: N gives 0, match 5, mismatch -4.
 */
package unnamed;

public final class MatchScorer extends AlignOptions {

    public final int score(char b, char a) {
        if(b=='N'||a=='N') return 0;
        if(a==b) return 5;
        return -4;
    }
}
