package unnamed;

/**	The scoring scheme of an alignment: the score of two residues against each other*/
public abstract class AlignOptions
{
	/**	@return score of a aligned to b*/
	public abstract int score(char a, char b);

	/**	@param kind 1: nucleotides, 0: amino acids
	 *	@return the residues a word of the given alphabet is made of*/
	public static char[] getAlphabet(int kind)
	{
		if(kind==1)	return "ACGT".toCharArray();
		return "ARNDCQEGHILKMFPSTWYV".toCharArray();
	}
}
