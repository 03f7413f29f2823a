package unnamed;

/**	Base of the 23x23 amino acid substitution matrices, rows and columns in the order ARNDCQEGHILKMFPSTWYVBZX*/
public abstract class MatrixBase extends AlignOptions
{
	private static final String ORDER = "ARNDCQEGHILKMFPSTWYVBZX";

	/**	@return row/column of the residue c, 22 (X) for any unknown character*/
	int index(char c)
	{
		int i = ORDER.indexOf(Character.toUpperCase(c));
		return i<0 ? 22 : i;
	}
}
