/*
 * Local alignment of two base arrays whose dynamic programming is limited to cells with |x − y| <
 * bandWidth. validateInput must run first because it allocates and fills the banded score matrix.
 * computeAlignmentPath then finds the highest cell and traces back until a score of zero. Scores,
 * score(), gapPenalty and owner come from LocalAlignment.
 */
package unnamed;

import java.awt.Point;
import java.util.Vector;

public final class BandedLocalAlignment extends LocalAlignment {

  public int bandWidth = 50;

  public final String getTitle() {
    return new StringBuffer(String.valueOf(getName())).append(" ").append(getHelpText()).toString();
  }

  public final String getName() {
    return "Banded Local Alignment";
  }

  public final String getHelpText() {
    return "1.0";
  }

  public final String getDescription() {
    return "local alignment algorithm limited by a band around matrix diagonal";
  }

  private boolean withinBand(int x, int y) {
    if(Math.abs(x - y) < bandWidth) return true;
    return false;
  }

  public final void validateInput(char[][] bases) {
    int topEdge = 0;
    int rightEdge = 0;
    char[] top = bases[0];
    char[] left = bases[1];
    // Each row stores only 2*bandWidth+1 cells at column x − rowOffset, where rowOffset is max(0,
    // y − bandWidth); with bandWidth 50 and y 60, x 60 lands in column 50 and the previous row's
    // offset is 9.
    scores = new int[top.length + 1][bandWidth * 2 + 1];
    for(int y = 1; y < top.length + 1; y++) {
      // only the band is stored, so each row is shifted by the start of its band
      int prevRowOffset = y > bandWidth ? (y - bandWidth) - 1 : 0;
      int rowOffset = y > bandWidth ? y - bandWidth : 0;
      for(int x = Math.max(1, (y - bandWidth) - 1); x < Math.min((y + bandWidth) + 1, left.length + 1); x++) {
        if(!withinBand(y, x)) {
          continue;
        }
        // Integer.MIN_VALUE marks a move that would leave the band, so it can never win and no
        // penalty is subtracted from it.
        int fromLeft = -2147483648;
        if(withinBand(y, x - 1)) {
          fromLeft = scores[y][(x - 1) - rowOffset] - gapPenalty;
        }
        int fromUp = -2147483648;
        if(withinBand(y - 1, x)) {
          fromUp = scores[y - 1][x - prevRowOffset] - gapPenalty;
        }
        int best = scores[y - 1][(x - 1) - prevRowOffset] + score(top[y - 1], left[x - 1]);
        if(fromLeft > best) {
          best = fromLeft;
        }
        if(fromUp > best) {
          best = fromUp;
        }
        // Clamping at zero makes the alignment local: a negative run restarts instead of lowering
        // later cells.
        if(best < 0) {
          best = 0;
        }
        scores[y][x - rowOffset] = best;
      }

      owner.onChange();
    }

  }

  public final Vector computeAlignmentPath(char[][] bases) {
    Vector aTrace = new Vector();
    char[] top = bases[0];
    char[] left = bases[1];
    int max = 0;
    Point maxCell = new Point(0, 0);
    for(int y = 0; y < top.length + 1; y++) {
      for(int x = 0; x < bandWidth * 2; x++) {
        // The stored column is shifted back to a real x before checking that it lies inside left;
        // because of <=, the first cell reaching the maximum is kept.
        if(scores[y][x] <= max || y >= top.length + 1 || (y > bandWidth ? x + (y - bandWidth) : x) >= left.length + 1) {
          continue;
        }
        max = scores[y][x];
        maxCell = new Point(y, y > bandWidth ? x + (y - bandWidth) : x);
      }

    }

    int y = maxCell.x;
    int x = maxCell.y;
    int prevRowOffset = 0;
    int rowOffset = 0;
    // maxCell holds the row in x and the column in y; each step emits a Point of 0-based (top,
    // left) indices with -1 for a gap, trying diagonal, then up, then left.
    for(; y > 0 && x > 0; y = maxCell.x, x = maxCell.y) {
      prevRowOffset = y > bandWidth ? (y - bandWidth) - 1 : 0;
      rowOffset = y > bandWidth ? y - bandWidth : 0;
      if(scores[y][x - rowOffset] == 0) {
        break;
      }
      if(y > 1 && x > 1 && withinBand(y - 1, x - 1) && scores[y][x - rowOffset] == scores[y - 1][(x - 1) - prevRowOffset] + score(top[y - 1], left[x - 1])) {
        aTrace.add(new Point(maxCell.x - 1, maxCell.y - 1));
        maxCell = new Point(y - 1, x - 1);
        continue;
      }
      if(y > 1 && withinBand(y - 1, x) && scores[y][x - rowOffset] == scores[y - 1][x - prevRowOffset] - gapPenalty) {
        aTrace.add(new Point(maxCell.x - 1, -1));
        maxCell = new Point(y - 1, x);
        continue;
      }
      if(x > 1 && withinBand(y, x - 1) && scores[y][x - rowOffset] == scores[y][(x - 1) - rowOffset] - gapPenalty) {
        aTrace.add(new Point(-1, maxCell.y - 1));
        maxCell = new Point(y, x - 1);
        continue;
      }
      aTrace.add(new Point(maxCell.x - 1, maxCell.y - 1));
      maxCell = new Point(y - 1, x - 1);
    }

    Vector alignmentTrace = new Vector();
    aTrace.trimToSize();
    // Steps were collected from the end backwards, so they are reversed into forward order.
    for(int i = aTrace.size() - 1; i >= 0; i--) alignmentTrace.add((Point)aTrace.elementAt(i));

    return alignmentTrace;
  }
}
