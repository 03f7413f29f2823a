package unnamed;

import java.awt.Point;
import java.util.ArrayList;

/**
 * GapAligner implements a simple all on all gap aligning algorithm for small numbers of fragments.
 */  
public final class GapAligner {    
  /** marker value indicating in a Point that no index of the aligned object is associated here */
  public static int noIndex = Integer.MAX_VALUE - 2;
  /** calculator for sequence alignment scores */
  public ScoreCalculator scoring = null;
  
  /**
   * class instantiator without arguments
   */
  public GapAligner()
  {
    scoring = new ScoreCalculator();
  }
  
  /**
   * Adds gap symbols to align the fragments of the given Contig in the given range. The Contig's bases and
   * qualities are lengthened or shortened by the net number of gap columns added in that process.
   * @param c Contig with fragments
   * @param startPos first base index in the range c to be aligned 
   * @param endPos last base index of the range in c 
   */
  public final void padSequence(Contig c, int startPos, int endPos)
  {
    int offset = 0;
    // Columns added to the contig get 'N' with quality 0, while fragments receive '-'.
    char gap = 'N';
    byte qual = 0;
    
    // Swap so that the range is always ascending.
    if(startPos > endPos)
    {
      int tmp = startPos;
      startPos = endPos;
      endPos = tmp;
    }

    // The range is clamped to the contig's bases. The result is the net column change: positive
    // when columns were inserted, negative when they were removed.
    offset = resolveGaps(c.rows, Math.max(startPos,0), Math.min(endPos,c.bases.length-1));
    
    for(int i = 0; i < offset; i++)
    {
      // Bases and qualities change together at each step, so they stay the same length. An offset
      // of 3 inserts three 'N's at startPos; an offset of -2 removes two entries there.
      c.bases = ArrayUtils.insertAt(c.bases, Math.max(0,startPos), gap);
      c.qualities = ArrayUtils.insertAt(c.qualities, Math.max(0,startPos), qual);
    }
    int delets = offset * -1;
    for(int i = 0; i < delets; i++)
    {
      c.bases = ArrayUtils.removeAt(c.bases, Math.max(0,startPos));
      c.qualities = ArrayUtils.removeAt(c.qualities, Math.max(0,startPos));
    }
  }
  
  /**
   * Aligns each fragment overlapping the range between startPos and endPos to all other overlapping
   * fragments, in two passes.
   * @param fragments all fragments of the contig
   * @param startPos first base index of the range to be aligned in fragments
   * @param endPos last base index of the range to be aligned in fragments
   * @return net number of gap columns inserted (negative if columns were removed)
   */
  private int resolveGaps(ContigFragment[] fragments, int startPos, int endPos)
  {
    int result = 0;
    
    ContigFragment[] blocks = null;
    // Limits the loop below to exactly two passes.
    int releaseProtector = 0;
    
    // a single overlapping block only needs its gap columns removed
    if((blocks = overlappingBlocks(fragments, startPos, endPos)).length == 1)
    {
      return removeGapColumns(fragments, startPos, endPos);
    }
    // The second pass realigns each fragment against the columns the first pass produced.
    while(releaseProtector < 2)
    {
      releaseProtector++;
      for(int i = 0; i < blocks.length; i++)
      {
        int end = endPos;
        int start = startPos;
        int alignmentPotential = 0;
        
        // realign this fragment in a smaller range
        start = Math.max(startPos, blocks[i].offset);
        // offset + length is one index past the fragment's last base.
        end = Math.min(endPos, blocks[i].offset + blocks[i].bases.length);
         
        // skip gaps at border of block
        while(start < end && residueAt(blocks[i], start).code == '-') start++;
        while(start < end && residueAt(blocks[i], end).code == '-') end--;
        
        // eliminate all other existing gaps
        int removed = removeGapsInRange(blocks[i], start, end);
        
        // find optimal path through alignment matrix and apply it;
        int[][] scores = scoreMatrix(blocks[i], blocks, start, end, end + removed);
        // With start 10, end 20 and 3 gaps removed, the matrix is 8 by 11. Row x and column y
        // refer to indices 10 + x - 1 and 10 + y - 1; row and column 0 are the empty border.
        ArrayList optimalPath = tracebackPath(scores, blocks[i], blocks, start);
        alignmentPotential = applyPath(optimalPath, blocks[i], fragments, start, end);
        
        // The range grows by the net change, so later fragments in this pass see the widened
        // columns.
        endPos = endPos + alignmentPotential;
        result = result + alignmentPotential;
      }
    }
    
    return result;
  }
 
  /**
   * remove all gaps within the given range from the given fragment
   * @param fragment the fragment to modify
   * @param start first base index of the range in fragment
   * @param end last base index of the range in fragment 
   * @return the negated number of gaps deleted in that range
   */
  private int removeGapsInRange(ContigFragment fragment, int start, int end)
  {
    int result = 0;
    int i = start;
    while(i <= end)
    {
      // Indices outside the fragment are skipped.
      if(i >= fragment.offset && i < fragment.offset + fragment.bases.length)
      {
        if(fragment.bases[i-fragment.offset] == '-')
        {
          result++;
          fragment.deleteBase(i-fragment.offset);
          // Deleting shifts the next base into index i, so the same index is read again.
          i--;
        }
      }
      i++;
    }
    return -1 * result;
  }
  
  /**
   * overlappingBlocks retrieves all fragments that overlap with the given range.
   * @param blocks fragments to check
   * @param startPos first base index of the range
   * @param endPos last base index of the range
   * @return the overlapping fragments
   */
  private ContigFragment[] overlappingBlocks(ContigFragment[] blocks, int startPos, int endPos)
  {
    ArrayList al = new ArrayList(); 
    int i = 0;
    
    for(i = 0; i < blocks.length; i++)
    {
      // Both ends are inclusive: a fragment with offset + length == startPos still counts,
      // although it has no base there.
      if(blocks[i].offset <= endPos && blocks[i].offset + blocks[i].bases.length >= startPos)
      {
        al.add(blocks[i]);
      }
    }
    
    ContigFragment[] result = new ContigFragment[al.size()];
    for(i = 0; i < result.length; i++)
    {
      result[i] = (ContigFragment)al.get(i);
    }
    return result;
  }
  
  /**
   * Eliminates columns of all gaps and updates fragment offsets according to the number deleted in this process.
   * @param fragments the fragments to handle
   * @param startPos first base index in the range of fragments to check
   * @param endPos last base index of the range in fragments to check
   * @return negated number of gap columns eliminated
   */
  private int removeGapColumns(ContigFragment[] fragments, int startPos, int endPos)
  {
    int result = 0;

    // and remove columns of gaps
    for(int m = startPos; m <= endPos; m++)
    {
      boolean empty = true;
      Symbol[] currentProbes = columnAt(null, fragments, m);
      
      for(int n = 0; n < currentProbes.length; n++)
      {
        // A column is empty when every fragment has a gap there or no base at all (SPACE).
        if(currentProbes[n].code != '-' && currentProbes[n].code != Symbol.SPACE.code)   
        {
          empty = false;
        }
      }
      if(empty)
      {
        result++;
        for(int p = 0; p < fragments.length; p++)
        {
          if(m >= fragments[p].offset && m < fragments[p].offset + fragments[p].bases.length)
          {
            // adjust length and offsets of covered fragments
            fragments[p].deleteBase(m - fragments[p].offset);
          }
          // This test runs after the deletion. A fragment covering m has offset <= m, so it is not
          // shifted twice.
          if(fragments[p].offset > m)
          {
            // and down the offset if the fragment is located to the right of the deleted base index
            fragments[p].offset--;
          }
        }
        // re-check the column that shifted into index m
        m--;
        // Keeps endPos pointing at the same content after the shift.
        endPos--;
      }
    }
    return -1 * result;
  }
  
  /**
   * Applies and inserts gap elements corresponding to the given optimal path, then removes columns of gaps.
   * @param optimalPath ArrayList the optimal path
   * @param block fragment to be aligned
   * @param blocks fragments receiving the gap columns
   * @param startPos first base index of block to be aligned
   * @param endPos last base index of block to be aligned
   * @return net number of gap columns inserted
   */
  private int applyPath(ArrayList optimalPath, ContigFragment block, ContigFragment[] blocks, int startPos, int endPos)
  {
    Point p = null;
    
    int result = 0;
    
    // apply optimal path to sequence elements
    for(int l = 0; l < optimalPath.size(); l++)
    {
      p = (Point)optimalPath.get(l);
      
      // introduce a gap into the primary block if necessary
      if(p.x == noIndex)
      {
        // Path entry l corresponds to alignment index startPos + l.
        block.insertBase(startPos + l - block.offset, '-', (byte)0);
      }
      // introduce empty fields to all other overlapping blocks for column of primary block if necessary
      if(p.y == noIndex)
      {
        // Every other fragment covering this index gets a '-'. Fragments starting to the right
        // shift one place, so their bases stay in their columns.
        for(int m = 0; m < blocks.length; m++)
        {
          if(blocks[m] != block)
          {
            if(startPos + l >= blocks[m].offset && startPos + l < blocks[m].offset + blocks[m].bases.length)
            {
              blocks[m].insertBase(startPos + l - blocks[m].offset, '-', (byte)0);
            }
            else if(startPos + l < blocks[m].offset)
            {
              blocks[m].offset++;
            }
          }
        }
        // count each inserted column
        result++;
      }
    }
    // Columns inserted minus the all-gap columns removed afterwards.
    return result + removeGapColumns(blocks, startPos, endPos);
  }
  
  /**
   * residueAt retrieves a single Symbol element corresponding to the given x in a fragment.
   * @param block the fragment the offset of which is used to calculate a corresponding alignment index.
   * @param x int the index in an alignment context for block
   * @return Symbol object or Symbol.SPACE if x lies outside block
   */
  private Symbol residueAt(ContigFragment block, int x)
  {
    Symbol result = null;
   
    if(x < 0 || x < block.offset || x >= block.offset + block.bases.length)
    {
      // not in block's domain
      result = Symbol.SPACE;
    }
    else
    {
      // The fifth Symbol argument is the quality of the following base, or 0 for the block's last
      // base, which has no successor.
      if(x == block.offset + block.bases.length - 1)
      {
        result = new Symbol(block.bases[x - block.offset],block.qualities[x - block.offset],
                            block.qualities[x - block.offset], block.qualities[x - block.offset], (byte)0,block.qualities[x - block.offset]);
      }
      else
      {
        result = new Symbol(block.bases[x - block.offset],block.qualities[x - block.offset],
                            block.qualities[x - block.offset],  block.qualities[x - block.offset], block.qualities[x - block.offset+1],block.qualities[x - block.offset]);
      }
    }
    
    return result;
  }
    
  /**
   * columnAt retrieves a column of Symbol elements at the given index over all given fragments.
   * @param currentBlock the fragment to leave out of the column, can be null 
   * @param blocks fragments forming the column
   * @param x int the alignment index of the column
   * @return Symbol[] the column corresponding to the given x
   */
  private Symbol[] columnAt(ContigFragment currentBlock, ContigFragment[] blocks, int x)
  {
    Symbol[] result = new Symbol[blocks.length];
    
    for(int i = 0; i < blocks.length; i++)
    {
      if(currentBlock == blocks[i])
      {
        // don't read bases twice
        result[i] = Symbol.SPACE;
      }
      else
      {
        result[i] = residueAt(blocks[i], x);
      }
    }
    return result;
  }

  /**
   * scoreMatrix calculates the full matrix of alignment scores of block against the columns of blocks.
   * @param block the fragment to align
   * @param blocks all overlapping fragments
   * @param startPos int first base-index to compute a score for
   * @param endPos int last base-index of the columns
   * @param min int last base-index of block
   * @return int[][]
   */
  private int[][] scoreMatrix(ContigFragment block, ContigFragment[] blocks, int startPos, int endPos, int min)
  {
    // Row and column 0 stay 0, so leading gaps on either axis add nothing to the score.
    int[][] scores = new int[min - startPos + 1][endPos - startPos + 1];

    // step down and right in the matrix (of scores) and score each x/y combination
    for(int x = 1; x < scores.length; x++)
    {
      for(int y = 1; y < scores[0].length; y++)
      {
        int currentScore = 0;
        Symbol[] currentColumn = null;
        
        // Moving along y alone is traced back as a gap in block (x = noIndex). Moving along x
        // alone is traced back as a new column for the other blocks (y = noIndex).
        Symbol currentSlot = residueAt(block, startPos + x - 1);
        // for checking match with all probes in column of this symbol (including this pair)
        currentColumn = columnAt(block, blocks, startPos + y - 1);
        
        // calc score for this cell
        int bigOne = Integer.MIN_VALUE;
        
        // step along the column axis
        currentScore = scores[x][y-1] + scoring.mismatchScore(currentSlot, currentColumn);
        if(currentScore > bigOne)
        {
          bigOne = currentScore;
        }
        // step along the block axis
        currentScore = scores[x-1][y] + scoring.positionScore(currentSlot, currentColumn);
        if(currentScore > bigOne)
        {
          bigOne = currentScore;
        }
        // diagonal step: symbol aligned to column
        currentScore = scores[x-1][y-1] + scoring.matchScore(currentSlot, currentColumn);
        if(currentScore > bigOne)
        {
          bigOne = currentScore;
        }
        scores[x][y] =  bigOne;
      }
    }
    
    return scores;
  }
  
  /**
   * Calculates the optimal gapped alignment path using the scores matrix.
   * @param scores int[][] the alignment matrix
   * @param block the fragment the alignment matrix was constructed for
   * @param blocks the fragments the columns in scores were obtained from
   * @param startPos int the start position to use as offset of block and blocks
   * @return ArrayList the optimal path (with gap insertions as x=noIndex or y=noIndex)
   */
  private ArrayList tracebackPath(int[][] scores, ContigFragment block, ContigFragment[] blocks, int startPos)
  {
    ArrayList path = new ArrayList(scores.length);
    ArrayList revPath = new ArrayList(scores.length);
    
    // The traceback starts at the bottom-right cell, so both the block and the column range are
    // aligned to their ends.
    Point pos = new Point(scores.length - 1, scores[scores.length - 1].length - 1);
    int x = pos.x;
    int y = pos.y;
    
    while(x > 0 || y > 0)
    {
      Symbol currentSlot = residueAt(block, startPos + x - 1);
      // for checking match with all probes in column of this symbol (including this pair)
      Symbol[] currentColumn = columnAt(block, blocks, startPos + y - 1);
      
      // These tests recompute the same three scores as scoreMatrix, so any change to a scoring
      // call must be made in both methods. Ties prefer the diagonal, then the block axis.
      if(x > 0 && y > 0 &&
         scores[x][y] == scores[x-1][y-1] + scoring.matchScore(currentSlot, currentColumn))
      {
        path.add(new Point(pos.x - 1, pos.y - 1));
        pos = new Point(x - 1,y - 1);
      }
      else if(x > 0 && scores[x][y] == scores[x-1][y] + scoring.positionScore(currentSlot, currentColumn))
      {
        path.add(new Point(pos.x - 1, noIndex));
        pos = new Point(x - 1,y);
      }
      else if(y > 0 && scores[x][y] == scores[x][y-1] + scoring.mismatchScore(currentSlot, currentColumn))
      {
        path.add(new Point(noIndex,pos.y - 1));
        pos = new Point(x, y - 1);
      }
      // border of one of the two axes reached
      else if(x == 0 && y != 0)
      {
        path.add(new Point(noIndex,pos.y - 1));
        pos = new Point(x , y - 1);
      }
      else if(x != 0 && y == 0)
      {
        path.add(new Point(pos.x - 1,noIndex));
        pos = new Point(x - 1 , y);
      }
      x = pos.x;
      y = pos.y;
    }
    // reverse pathes
    revPath.clear();
    // The path is collected from end to start. It is reversed so that entry l maps to index
    // startPos + l in applyPath.
    for(int i = path.size() - 1; i >= 0; i--)
    {
      revPath.add((Point)path.get(i));
    }
    return revPath;
  }
}
