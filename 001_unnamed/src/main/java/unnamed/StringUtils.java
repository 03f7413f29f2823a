/*
 * Static string helpers for blank tests, control-character masking, whitespace removal, and
 * conversion of string, int and byte arrays to and from a single semicolon-separated string. The
 * join methods put ';' between items, and the split and parse methods read the items back with a
 * StringTokenizer.
 */
package unnamed;

import java.util.StringTokenizer;

public final class StringUtils
{
  public static final boolean isBlank(String value)
  {
    return (value == null) || (value.trim().length()==0);
  }

  public static final boolean isBlankChars(char[] value)
  {
    // Builds a String so that trim applies, so an array holding only spaces or control characters
    // counts as blank.
    return (value == null) || (new String(value).trim().length()==0);
  }

  public static final String stripControlChars(String value)
  {
    if (value == null)
    {
      return null;
    }
    char[] values = value.toCharArray();
    for (int i=0; i<values.length; i++)
    {
      // Each ISO control character, such as a tab or newline, becomes '?', so the length stays the
      // same.
      if (Character.isISOControl(values[i]))
      {
        values[i] = '?';
      }
    }
    return new String(values);
  }

  public static final String removeWhitespace(String base)
  {
    if (base == null) return null;
    StringBuffer sb = new StringBuffer(base);
    // Walks from the end so that deleting a character does not shift the indices still to be
    // visited.
    for (int i = sb.length() - 1; i >= 0; i--)
    {
      if (Character.isWhitespace(sb.charAt(i))) sb.deleteCharAt(i);
    }
    return sb.toString();
  }

  public static final String joinStrings(String[] stringArray)
  {
    if (stringArray == null)
    {
      return null;
    }

    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < stringArray.length; i++)
    {
      // Semicolons inside an item become commas, and the change is written into the caller's
      // array. Joining and then splitting ['a;b','c'] gives ['a,b','c'].
      if (stringArray[i].indexOf(';') != -1)
      {
        stringArray[i] = stringArray[i].replace(';', ',');
      }
      if (i > 0) sb.append(';');
      sb.append(stringArray[i]);
    }
    return sb.toString();
  }

  public static final String[] splitStrings(String joinedStrings)
  {
    if (joinedStrings == null)
    {
      return null;
    }

    // StringTokenizer skips empty tokens, so ';a;;b' gives ['a','b'] and an empty string gives an
    // empty array.
    StringTokenizer st = new StringTokenizer(joinedStrings, String.valueOf(';'));
    String[] results = new String[st.countTokens()];
    int i = 0;
    while (st.hasMoreTokens())
    {
      results[i++] = st.nextToken();
    }
    return results;
  }

  public static final String joinInts(int[] intArray)
  {
    if (intArray == null)
    {
      return null;
    }

    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < intArray.length; i++)
    {
      if (i > 0) sb.append(';');
      sb.append(intArray[i]);
    }

    return sb.toString();
  }

  public static final int[] parseIntArray(String intList)
  {
    if (intList == null)
    {
      return null;
    }
    StringTokenizer st = new StringTokenizer(intList, ";");
    int[] bytes = new int[st.countTokens()];
    int i = 0;
    while (st.hasMoreTokens())
    {
      try
      {
        // i is advanced before parsing, so a token that fails leaves its slot at 0: '1;x;3' gives
        // [1,0,3].
        bytes[i++] = Integer.parseInt(st.nextToken());
      }
      catch (NumberFormatException ex)
      {
        Logger.logError("Corrupt int-array String-List (\"" + intList + "\")");
      }
    }

    return bytes;
  }

  public static final String joinBytes(byte[] byteArray)
  {
    if (byteArray == null)
    {
      return null;
    }

    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < byteArray.length; i++)
    {
      if (i > 0) sb.append(';');
      sb.append(byteArray[i]);
    }

    return sb.toString();
  }

  public static final byte[] parseByteArray(String byteList)
  {
    // No null check here!
    StringTokenizer st = new StringTokenizer(byteList, ";");
    byte[] bytes = new byte[st.countTokens()];
    int i = 0;
    while (st.hasMoreTokens())
    {
      try
      {
        // Byte.parseByte accepts only -128..127, so '200' is logged as corrupt and its slot stays
        // 0.
        bytes[i++] = Byte.parseByte(st.nextToken());
      }
      catch (NumberFormatException ex)
      {
        Logger.logError("Corrupt byte-array String-List (\"" + byteList + "\")");
      }
    }

    return bytes;
  }

 public static final String toStringSafe(Object obj)
  {
    if (obj == null)
      return "";
    else
      return obj.toString();
  } 
}
