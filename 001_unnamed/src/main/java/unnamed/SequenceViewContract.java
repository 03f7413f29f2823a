/*
 * Declares no members and only extends AlignmentAlgorithm.
 */
package unnamed;

public interface SequenceViewContract extends AlignmentAlgorithm {

}
