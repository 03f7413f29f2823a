/*
 * Scores one symbol against its linked symbols in three ways, using integer arithmetic throughout.
 */
package unnamed;

public final class ScoreCalculator {

    /**
     * An N symbol returns the link count. Each matching link adds 10 + 10 * limit / 50, and each
     * other non-blank, non-dash link with positive limit subtracts the same, e.g. limit 25 counts
     * 15.
     */
    public final int matchScore(final Symbol symbol, final Symbol[] linkedSymbols) {
        int score = 0;
        int relScore = 10;
        int absScore = 50;
        int nrOfGoodLinks = 0;
        int nrOfBadLinks = 0;
        int badScore = 0;
        if (symbol.code=='N') return linkedSymbols.length;
        for (int i = 0; i < linkedSymbols.length; i++) {
            if (linkedSymbols[i].code == symbol.code) {
                score += relScore + (relScore * linkedSymbols[i].limit / absScore);
            } else if (linkedSymbols[i].code != ' '&&linkedSymbols[i].code!='-'&&linkedSymbols[i].limit > 0) {
                badScore += relScore + (relScore * linkedSymbols[i].limit / absScore);
            }
        }
        return score - badScore;
    }

    public final int positionScore(final Symbol symbol, final Symbol[] linkedSymbols) {
        if (symbol.code == ' '||symbol.code=='-')
            return 0;
        // Starts at minus the link count and gains 1 per blank link; 3 links with one blank give
        // -2, which with strength 50 returns -40 - 40 = -80.
        int penalty = -1 * linkedSymbols.length; //default penalty
        int absScore = 50;
        int relScore = 20;

        for (int i = 0; i < linkedSymbols.length; i++)
            if (linkedSymbols[i].code == ' ')
                penalty++; //per gap penalty

        return penalty * relScore + (penalty * relScore * symbol.strength / absScore);
    }

    public final int mismatchScore(final Symbol symbol, final Symbol[] linkedSymbols) {
        int absScore = 50;
        int relScore = 10;

        int nrOfGoodLinks = 0;
        int nrOfBadLinks = 0;
        int score = 0;

        // A limit of -1 returns a large negative sentinel and all-blank links return -10000;
        // otherwise the score is -20 per non-blank, non-dash link plus that total times tolerance
        // / 50.
        if (symbol.limit == -1) return -1073741824;
        for (int i = 0; i < linkedSymbols.length; i++) {
            if (linkedSymbols[i].code == ' ')
                nrOfGoodLinks++;
            else if (linkedSymbols[i].code!='-')
                nrOfBadLinks++;
        }

        if (nrOfGoodLinks == linkedSymbols.length)
            return -10000;
        else
            score += ((-2 * nrOfBadLinks) * relScore) + (((-2 * nrOfBadLinks) * relScore) * symbol.tolerance / absScore);
        return score;
    }


}
