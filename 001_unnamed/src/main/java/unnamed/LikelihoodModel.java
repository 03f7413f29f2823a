/*
 * Converts a sequence index to a bit score using SequenceModelBase rates, and a bit score to an
 * error probability.
 */
package unnamed;

public abstract class LikelihoodModel {

    public final double bitScore(int seq_index) {
        return (SequenceModelBase.highRate*seq_index-Math.log(SequenceModelBase.lowRate))/Math.log(2.0);
    }

    public final double errorProbability(double x, int ref_index, SequenceModelBase bg) {
        return bg.weight*ref_index/Math.pow(2.0,x);
    }
}
