/*
 * Extends SampleRecord with a public character array for sequence data, initially null.
 */
package unnamed;

public class EditableSequence extends SampleRecord
{
    public EditableSequence()
    {
    }

    public char[] chars = null;
}
