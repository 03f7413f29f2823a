/*
 * Holds two objects. Its text is the first object's text, but equality compares only the second,
 * so a list lookup such as indexOf finds a pair by its second value whatever its first.
 */
package unnamed;

public final class Pair {
    
    //
    // Fields
    //
    
    public Object first, second;
    
    //
    // Constructors
    //
    public Pair( Object element0, Object element1 ) 
    {
		first = element0;
		second = element1;
    }
    
    //
    // Methods
    //


	public final String toString()
	{
		if( first != null ) return first.toString();
		else return "";
	}
	
	public final String getSecondText()
	{
		if( second != null ) return second.toString();
		else return "";
	}
  
	public final boolean equals( Object object )
	{
		if( object == null || !(object instanceof Pair) ) return false;
		else return second.equals( ( (Pair)object ).second );
	}
}
