package unnamed;

import java.util.Arrays;

/**
* Joins and extends word hits of a query into a scored local alignment against a sequence.
*/
public class LinearSpaceAligner extends LikelihoodModel
{
  public SearchSequence sequence;
  public ScoredAlignment[] blocks;
  public LayoutDefaults options;
  
  /**
   * Instanciates a LinearSpaceAligner for the given search results, sequence and options.
   * @param sequence SearchSequence the sequence the word hits refer to
   * @param blocks ScoredAlignment[] search results
   * @param options LayoutDefaults defining the scoring parameters
   */
  public LinearSpaceAligner(SearchSequence sequence, ScoredAlignment[] blocks, LayoutDefaults options)
  {
    this.sequence = sequence;
    this.blocks = blocks;
    this.options = options;
  }
  
  /**
   * Returns the best alignment obtained by joining and extending the given word hits.
   * @param wordHits ScoredAlignment holding the query and its word hits
   * @return ScoredAlignment for the query holding the best scoring hit
   */
  public final ScoredAlignment alignPair(ScoredAlignment wordHits)
  {
    WordHit[] hits = wordHits.results;

    // bring WordHits in ascending order
    Arrays.sort(hits, new SortComparator());
    
    // calculate scores for all hits in array
    for(int i = 0; i < hits.length; i++)
    {
      char[] match = hits[i].matchedWord;
      int s = 0;
      // the simplest possible score: each base scored against itself
      for(int l = 0; l < match.length; l++)
      {
        s = s + options.strategy.score(match[l], match[l]);
      }
      hits[i].score = s;
    }
  
    WordHit[] xy = new WordHit[2];
    xy[0] = hits[0]; // the first hit as pivot
    WordHit xx = new WordHit(new char[0],0,0);
    xx.score = Integer.MIN_VALUE;
    
    // xy[0] is the pivot carried to the next hit, and xy[1] is the best joined hit so far.
    for(int i = 1; i < hits.length; i++) 
    {
      xy = refineSegment(xy[0], hits[i], xy[1], wordHits.query);
    }
            
     // xy[1] stays null if no two hits were ever joined.
     return new ScoredAlignment(wordHits.query, new WordHit[]{xy[1]});
  }

  /**
   * Joins the WordHits x and y if they are separated by a narrow gap and extends the joined hit to both sides
   * as long as its score stays within the gap penalty of the best score.
   * @param x WordHit the current pivot
   * @param y WordHit the next hit
   * @param lastMax WordHit the best hit so far, may be null
   * @param query SearchSequence the query the hits were found in
   * @return WordHit[] the next pivot and the updated best hit
   */
  public final WordHit[] refineSegment(WordHit x, WordHit y, WordHit lastMax, SearchSequence query)
  {
    WordHit[] result = new WordHit[]{y, lastMax};
    
    // Hits of different length are never joined; y simply becomes the next pivot.
    if(x.length() == y.length())
    {
      // The number of query bases between the end of x and the start of y. x at 100 extended by 8
      // and y at 110 give a gap of 2.
      int gap = y.databaseIndex - x.databaseIndex - x.extendedLength;
      
      // only join hits separated by a gap narrower than the allowed width
      if(options.width > gap && gap > 0)
      {
        int gapScore = 0;
        // score the bases between the two hits
        for(int g = 0; g < gap; g++)
        {
          gapScore =  gapScore + options.strategy.score(sequence.bases[x.userIndex + x.extendedLength + g], query.bases[x.databaseIndex + x.extendedLength + g]);
        }
        // x is changed in place and now spans x, the gap and y.
        x.extendedLength = x.extendedLength + gap + y.extendedLength;
        int currentScore;
        int bestScore = currentScore = gapScore + (x.score + y.score);
        
        boolean longerSeq = true;
        int leftQuery = x.databaseIndex - 1;
        int leftSeq = x.userIndex - 1;
        // The left cursors sit one before x and the right ones one past the joined hit. With
        // databaseIndex 100 and extendedLength 18, leftQuery is 99, rightQuery is 118 and
        // bestRight is 117.
        int rightQuery = leftQuery + x.extendedLength + 1;
        int rightSeq = leftSeq + x.extendedLength + 1;
        int bestRight = rightQuery - 1;
        int bestLeftQuery = leftQuery + 1;
        int bestLeftSeq = leftSeq + 1;
        
        // extend in both directions as long as the score stays within the gap penalty of the best score
        while(longerSeq)
        {
          // Each round tries one step left and one step right. The loop ends when neither side can
          // step without falling options.gap or more below the best score.
          longerSeq = false;
          
            if(leftQuery >= 0 && leftSeq >= 0)
            {
              // extend to left
              int score = options.strategy.score(sequence.bases[leftSeq], query.bases[leftQuery]);
              // A step is taken even if it scores negative, as long as the running score stays
              // above bestScore - options.gap.
              if(currentScore + score > bestScore - options.gap)
              {
                longerSeq = true;
                currentScore = currentScore + score;
                // check for new maximum
                if(currentScore >= bestScore) 
                {
                  bestScore = currentScore;
                  bestRight = rightQuery - 1;
                  bestLeftQuery = leftQuery;
                  bestLeftSeq = leftSeq;
                }
                leftQuery--;
                leftSeq--;
              }
            }
          
            if(rightQuery < query.length() && rightSeq < sequence.length())
            {
              // extend to right
              int score = options.strategy.score(sequence.bases[rightSeq], query.bases[rightQuery]);
              if(currentScore + score > bestScore - options.gap)
              {
                longerSeq = true;
                currentScore = currentScore + score;
                // check for new maximum
                if(currentScore >= bestScore) 
                {
                  bestScore = currentScore;
                  bestRight = rightQuery;
                  bestLeftQuery = leftQuery + 1;
                  bestLeftSeq = leftSeq + 1;
                }
                rightQuery++;
                rightSeq++;
              }
            }
        }
          
        // The hit is trimmed to its best-scoring span; for example, bestRight 117 and
        // bestLeftQuery 96 give a length of 22.
        x.extendedLength = bestRight - bestLeftQuery + 1;
        x.databaseIndex = bestLeftQuery;
        x.userIndex = bestLeftSeq;
        x.score = bestScore;
      
        // A copy is stored because x stays the pivot and is changed again by the next join.
        if(lastMax == null || x.score > lastMax.score)
        {
          // track the overall maximum score for any alignment
          lastMax = copyOf(x);
        }
        return new WordHit[]{x, lastMax};
      }
      // Overlapping or touching hits keep x as pivot and drop y. A gap of at least options.width
      // makes y the pivot instead.
      if(gap <= 0)
      {
        // for overlapping hits!
        result = new WordHit[]{x, lastMax};
      }
    }
    
    return result;
  }

  private static WordHit copyOf(WordHit h)
  {
    WordHit c = new WordHit(h.matchedWord, h.userIndex, h.databaseIndex);
    c.extendedLength = h.extendedLength;
    c.score = h.score;
    return c;
  }
}
