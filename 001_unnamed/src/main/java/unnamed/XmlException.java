package unnamed;

/**
  * Simple derivation to use own exception type.
  */
public class XmlException
  extends Exception
{
  /**
   * Stays 1 when the single-argument constructor is used.
   */
  public int errorCode = 1;
  public boolean fatal = false;

  public XmlException(String msg, int code)
  {
    super(msg);
    errorCode = code;
  }

  public XmlException(String msg)
  {
    super(msg);
  }
}
