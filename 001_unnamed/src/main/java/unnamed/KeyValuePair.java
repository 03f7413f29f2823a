package unnamed;

public final class KeyValuePair
 implements ValueHolder
{
 public String key = "";
 public String value = "";

 public final String toString()
 {
  return key+": "+value;
 }
 // key and value joined by U+FFFD, which is replaced by a space inside them
 public final String getValue()
 {
  return key.replaceAll("\uFFFD", " ")+
   "\uFFFD"+
   value.replaceAll("\uFFFD", " ");
 }
 public final void setValue(String str)
 {
  String[] strs = str.split("\uFFFD", -1);
  key = strs[0];
  value = strs[1];
 }
}
