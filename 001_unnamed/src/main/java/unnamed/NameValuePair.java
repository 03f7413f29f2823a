/*
 * Holds a name and value that getValue encodes as "name::value::". Any "::" inside either part
 * becomes a space, so setValue can split the text back apart.
 */
package unnamed;

public final class NameValuePair implements ValueHolder
{
    public String name = "";
    public String value = "";

    public final String toString() {
        return name + ": " + value;
    }

    public final String getValue()
    {
        return name.replaceAll("::", " ") + "::" + value.replaceAll("::", " ") + "::";
    }

    public final void setValue(String value)
    {
        // A limit of -1 keeps trailing empty parts: "a::b::" splits to ["a", "b", ""].
        String[] array = value.split("::", -1);
        this.name = array[0];
        this.value = array[1];
    }
}
