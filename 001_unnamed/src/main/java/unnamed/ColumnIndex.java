package unnamed;

/**
 * 
 * Class for fast index access to regions in a column.
 * 
 */
public final class ColumnIndex {

  public ColumnIndex() {
  	
  }
  
  public final void clear() {
  	starts.clear();
  	ends.clear();
  	scores.clear();
  }
  
  public final void add( int start, int end, int score ) {
  	starts.add( start );
  	ends.add( end );
  	scores.add( score );
  }

  public final int startAt( int index ) { return starts.get( index ); }
  public final int endAt( int index ) { return ends.get( index ); }
  public final int scoreAt( int index ) { return scores.elementAt( index ); }
  
  
  /**
   * Returns the score of the last region starting at or before position, if it also ends at or
   * after it; otherwise -1. starts must be ascending. Example: for regions [10,20] and [30,40],
   * position 25 gives -1 and position 40 gives the second score.
   */
  public final int indexAt( int position ) {
  	int clen = starts.size(), rid;
  	
  	if(starts.isEmpty() || (position < starts.get( 0 )) )
  		return -1;
  	
  	// seek the column region starting after the given offset
  	rid = 0;
  	while(rid < clen && (position >= starts.get( rid ))) {
  		rid++;
  	}
  	
  	// get the region preceeding the found region
  	rid--;
		if(rid < 0 || rid >= ends.size() || ends.get( rid ) < position)
			return -1;
		else 
			return scores.get( rid );
  }
  
  // indexes of columns as start / end offset pairs
  public IntList starts = new IntList();
  public IntList ends = new IntList();
  public IntList scores = new IntList();
}
