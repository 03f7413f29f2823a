/*
 * Maps a scheme index to a new scoring-scheme instance: 0 to 3 each pick one class, and any other
 * index returns null.
 */
package unnamed;

/**	Factory for the available scoring schemes (AlignOptions objects)*/
public final class AlignmentFactory
{
	static {
		String[] descriptions = {"DNA/RNA", "PAM 250", "BLOSUM 62", "VTML"};
	}
	public static final AlignOptions create(int type)
	{
		AlignOptions ret = null;
		if(type==0){							ret = new MatchScorer();}
		else if(type==1){ 						ret = new ScoringMatrix();}
		else if(type==2){ 						ret = new ScoreMatrix();}
		else if(type==3){						ret = new SubstitutionMatrix();}
		return ret;
	}
	public static final AlignOptions createDefault(){
		return new MatchScorer();
	}
	public static final AlignOptions createOpposite(int category){
		// Swaps 0 and 1; every other category becomes -1, so create returns null.
		int cat = category==1?0:(category==0?1:-1);
		return create(cat);
	}
	
}
