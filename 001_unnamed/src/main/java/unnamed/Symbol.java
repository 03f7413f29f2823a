/*
 * Mutable single-character symbol with quality, tolerance, limit and strength bytes. Its text form
 * is the character alone, and the no-argument constructor gives 'N'.
 */
package unnamed;

public final class Symbol {
    
    //
    // Static Fields
    //
  public final static Symbol SPACE = new Symbol(' ');
  public final static Symbol DASH = new Symbol('-');

  static {
  	// instance created without keeping a reference
  	new Symbol('~');
  }


    //
    // Fields
    //
  
  public char code;
  /**
   * Constructors that do not set these bytes leave them at zero.
   */
  public byte quality;
  public byte tolerance;
  public byte limit;
  public byte strength;
  
  //
  // Constructors
  //
  public Symbol () {
  	this('N');
  }
  
  public Symbol(char b)
  {
  	this.code = b;
  }
  
  public Symbol( char c, byte q )
  {
  	code = c;
  	quality = q;
  }
  
  public Symbol( char c, byte q, byte tol, byte bias, byte lim, byte str )
  {
  	this.code = c;
  	this.quality = q;
	this.tolerance = tol;
	this.limit = lim;
	this.strength = str;
  }

  public final String toString()
  {
  	return Character.toString( code );
  }
}
