/*
 * Contract giving an item a title, name, description, help text, an owner listener and a complete
 * step that may throw.
 */
package unnamed;

public interface Reportable
{
    public String getTitle();

    public String getName();

    public String getDescription();

    public String getHelpText();

    public void complete() throws Exception;

    public void setOwner( SequenceListener pl );
}
