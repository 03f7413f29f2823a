package unnamed;

public class EditableSequence extends SequenceFile
{
    public EditableSequence()
    {
    }

    public char[] chars = null;
}
