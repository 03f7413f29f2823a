package unnamed;

/** 
 * These tables join a table of values to a table of names.
 *
 */
public final class ValueTable
{
	public String[] names;
	public Object[] values;

	/**
	 * The first write creates values sized to names, so names must be set first and index must be
	 * below names.length.
	 */
	public final void setValue(Object value, int index)
		{ if (values == null) values = new Object[names.length]; values[index] = value; }
	public final void setInt(int number, int index)
		{ setValue(new Integer(number), index); }
	public final void setFloat(float number, int index)
		{ setValue(new Float(number), index); }
	public final void setBoolean(boolean bool, int index)
		{ setValue(new Boolean(bool), index); }
}
