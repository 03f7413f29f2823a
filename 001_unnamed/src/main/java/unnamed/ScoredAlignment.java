/*
 * Collects, for one query, a list of positions for each matched text, then turns them into sorted
 * word hits. addPositions fills the map keyed by TextMatch. buildResults must come after all
 * additions, because it pairs each of a key's own positions with each stored position in a
 * WordHit, sorts the hits with HitComparator and sets the map to null, after which further
 * additions fail.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/*
 * Collects the word hits of a query sequence and sorts them.
 */
public final class ScoredAlignment {
	
	public SearchSequence query;
	public HashMap positionsByKey;
	public WordHit[] results;
	public double scoreMin;
	public double scoreMax;
	
	
	public ScoredAlignment(SearchSequence q) {
		query = q;
		positionsByKey = new HashMap();
	}
	
	/**
	 * Builds from ready hits, so positionsByKey stays null and addPositions, getGroupCount and
	 * buildResults cannot be used on such an object.
	 */
	public ScoredAlignment(SearchSequence q, WordHit[] alignment) {
		query = q;
		results = alignment;
	}

	
	public void addPositions(TextMatch textMatch, ArrayList positions) {
		positionsByKey.put(textMatch, positions);
	}
	
	/**
	 * Counts keys, so it is valid only before buildResults sets the map to null.
	 */
	public int getGroupCount() {
		return positionsByKey.size();
	}
	
	
	public void buildResults() {
		// When the list is empty, toArray returns this one-element array holding null, which is
		// why toString skips null entries.
		WordHit[] dummyPattern = new WordHit[1]; // toArray() implementation
		Set entrySet = positionsByKey.keySet();
		Iterator it = entrySet.iterator();
		ArrayList tempList = new ArrayList(0);
		while (it.hasNext()) {
			TextMatch key = (TextMatch)it.next();
			ArrayList keyPositions = (ArrayList)positionsByKey.get(key);
			ArrayList textPositions = key.positions;
			// Every text position pairs with every stored position, so 2 text positions and 3
			// stored positions give 6 hits.
			for (int i=0; i<textPositions.size(); i++) {
				for (int j=0; j<keyPositions.size(); j++) {
							tempList.add(new WordHit(key.text, ((Integer)textPositions.get(i)).intValue(), ((Integer)keyPositions.get(j)).intValue()));
						}
			}
		}
		
		results = (WordHit[])tempList.toArray(dummyPattern);
		
		HitComparator comp = new HitComparator();
		Arrays.sort(results, comp);
		
		// clean up memory
		positionsByKey = null;
	}
	
	
	/**
	 * Lists the query name and then each hit on its own line; the text ends with "Score: " and no
	 * value.
	 */
	public String toString() {
		StringBuffer info = new StringBuffer();
		info.append(query.name + "\n");
		for (int i=0; i<results.length; i++) {
			if (results[i] != null) {
				info.append(results[i].toString() + "\n");
			}
		}
		info.append("Score: ");
		return info.toString();
	}
	

};
