/*
 * Matches subject sequences against the k-mer lookup table held in the inherited entries field.
 * findMatches builds a k-mer index of the subjects and then calls createMatch for each one.
 * createMatch adds the positions of every shared k-mer to a ScoredAlignment. Only alignments with
 * at least one group are kept, after buildResults. setLookup and setMismatchLimit supply entries
 * and count, so they must run first.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class ProbeMatcher extends CacheState
{
	public ComponentFactory source;
	public HashMap indexByPrimer;

	public final ScoredAlignment createMatch(SearchSequence subject)
	{
		HashMap indexMap = (HashMap)this.indexByPrimer.get(subject);
		Iterator iterator = this.entries.keySet().iterator();
		ScoredAlignment alignment = new ScoredAlignment(subject);

		while(iterator.hasNext())
		{
			String kmerKey = (String)iterator.next();

			TextMatch match = (TextMatch)indexMap.get(kmerKey);
			if(match != null)
				alignment.addPositions((TextMatch)this.entries.get(kmerKey), match.positions);
		}

		if(alignment.getGroupCount() > 0)
			return alignment;
		else			// there was no similarity between sequence and primer
			return null;
	}

	public final ScoredAlignment[] findMatches(ComponentFactory factorySubjects)
	{
		// The index is rebuilt only when a different factory object is passed; passing the same
		// factory after its contents change reuses the old index.
		if (this.source == null || this.source != factorySubjects)
		{
			this.source = factorySubjects;
			this.indexByPrimer = new HashMap(factorySubjects.getCount());
			this.indexPrimers(this.source, this.indexByPrimer);
		}

		ScoredAlignment[] dummy = new ScoredAlignment[1];
		ArrayList alignments = new ArrayList(0);

		for(int seqIndex = 0; seqIndex < factorySubjects.getCount(); seqIndex++)
		{
			// options.weight grows by each subject's base count on every call, so it accumulates
			// across calls.
			options.weight += factorySubjects.createItem(seqIndex).bases.length;

			ScoredAlignment alignment = this.createMatch(factorySubjects.createItem(seqIndex));

			if ( alignment != null )
			{
				alignment.buildResults();
				alignments.add(alignment);
			}
		}

		return (ScoredAlignment[])alignments.toArray(dummy);
	}

	/**
	 * Builds a k-mer lookup table for all sequences of the given factory.
	 */
	private void indexPrimers(ComponentFactory p, HashMap resultList)
	{
		for(int i = 0; i < p.getCount(); i++)
		{
			KmerMap kMap = new KmerMap(p.createItem(i));
			HashMap hmPrimer = kMap.buildKmerMap(this.count);
			resultList.put(p.createItem(i), hmPrimer);
		}
	}

	public final void setLookup(HashMap kmerLookupTable)
	{
		this.entries = kmerLookupTable;
	}

	public final void setMismatchLimit(int mismatchLimit)
	{
		this.count = mismatchLimit;
	}
}
