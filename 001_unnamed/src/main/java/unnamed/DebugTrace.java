/*
 * Debugging helpers: callerTrace turns a fresh exception's formatted trace into plain text, and
 * dumpValue dispatches a value to a dump routine by its runtime type.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public final class DebugTrace
{
	public static final String callerTrace()
	{
		return callerTrace(20);
	}
	
	public static final String callerTrace( final int depth )
	{
		// The marker message locates the text after the exception header; everything from the last
		// "</" on is cut, so the describeException output must hold that tag after the marker.
		final String string = "§§§";
		String s = Logger.describeException(new Exception(string));
		int a = s.lastIndexOf(string) + string.length();
		s = s.substring(a, s.lastIndexOf("</"));
		String result = "";
		StringTokenizer t = new StringTokenizer( s, "\n" );
		int i = 0;
		// Depth counts only kept lines, because lines naming the excluded class are skipped
		// without using up the limit; depth 3 returns the first three other lines, each ending in
		// a newline.
		while (t.hasMoreTokens() && i < depth)
		{
			String token = t.nextToken();
			if(token.indexOf("com.eldefen.util.DebugUtils") == -1){
				i++;
				result += token + "\n";
			}
		}
		return result;
	}
	
	public static final void dumpValue(String name, Object value){
		if(value == null) return;
		name = name.replace(':',' ').trim();
		// A char array has no return here, so it continues through the later checks, none of which
		// match it.
		if(value instanceof char[]){
			dumpCharArray((char[])value);
		}
		if(value instanceof byte[]){
			dumpByteArray((byte[])value);
			return;
		}
		
		if(value instanceof String[]){
			return;
		}
	
		if(value instanceof int[]){
			dumpIntArray((int[])value);
			return;
		}
		
		if(value instanceof boolean[]){
			dumpBooleanArray((boolean[])value);
			return;
		}
		
		if(value instanceof String[][]){
			return;
		}
		
		if(value instanceof Object[]){
			return;
		}
		
		if(value instanceof Hashtable){
			dumpHashtable((Hashtable)value);
		}
	}
	
	public static final void dumpIntArray(int[] arr){
		if(arr == null) return;
		int max = 50;
		int min = Math.min(arr.length, max);

		for (int i = 0; i < min; i++) {
	         
	     }
	      
	}
	
	public static final void dumpByteArray(byte[] arr){
		if(arr == null) return;
		int max = 50;
		int min = Math.min(arr.length, max);

		for (int i = 0; i < min; i++) {
            
        }
        
	}
	
	public static final void dumpBooleanArray(boolean[] arr){
		if(arr == null) return;
		int max = 50;
		int min = Math.min(arr.length, max);

		for (int i = 0; i < min; i++) {
          
        }
        
	}
	
	public static final void dumpHashtable(Hashtable h){
		if(h == null) return;
		
		Enumeration keys = h.keys();
        
	}
	
	public static final void dumpCharArray(char[] arr){
		
		String s = new String(arr);
		
		 
	}
	
	
}
