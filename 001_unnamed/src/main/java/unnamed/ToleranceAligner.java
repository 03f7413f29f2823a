/*
 * Aligns two sequences after widening a position tolerance, and tests whether two positions lie
 * within that tolerance.
 */
package unnamed;

public abstract class ToleranceAligner extends AlignmentMatrix
{
 public int tolerance = 50;

 public final void align(final char[][] alignBases, final byte[][] alignQvs)
  throws DetailedException
 {
  final int diff = Math.abs(alignBases[0].length - alignBases[1].length);
  // For lengths 300 and 180, the difference is 120, so the tolerance becomes 130. The tolerance
  // only grows, and it carries over to later calls.
  tolerance = Math.max(diff+10, tolerance);
  super.align(alignBases, alignQvs);
 }

 public ToleranceAligner(){super();}

 public ToleranceAligner(final AlignOptions options)
 {
  super(options);
 }

 public final boolean withinTolerance(final int a, final int b)
 {
  if (Math.abs(a-b) <= tolerance) { return true; }
  return false;
 }
}
