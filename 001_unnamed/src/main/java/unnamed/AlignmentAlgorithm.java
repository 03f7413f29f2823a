/*
 * Marker type for alignment algorithms; it adds nothing to Reportable.
 */
package unnamed;

public interface AlignmentAlgorithm extends Reportable
{


}
