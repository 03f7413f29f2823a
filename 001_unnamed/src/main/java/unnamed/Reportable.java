package unnamed;

public interface Reportable
{
    public String getTitle();

    public String getSummary();

    public String getBody();

    public String getCategory();

    public void generate() throws Exception;

    public void setListener( SequenceListener pl );
}
