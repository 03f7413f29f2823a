/*
 * Text field for whole numbers that is highlighted when the text is not an integer or lies outside
 * minValue..maxValue; getName reports the same problem as a message.
 */
package unnamed;

public final class IntTextField
  extends MandatoryTextField
  implements NamedAlgorithm
{
  public int minValue = Integer.MIN_VALUE;
  public int maxValue = Integer.MAX_VALUE;

  public IntTextField()
  {
    super();
    setHorizontalAlignment(RIGHT);
  }

  public IntTextField(int startValue)
  {
    super(String.valueOf(startValue));
    setHorizontalAlignment(RIGHT);
  }

  public final int getIntValue() throws NumberFormatException
  {
    // Blank text counts as 0, so an empty field passes getName whenever 0 lies within the range.
    return (StringUtils.isBlank(getText())) ? 0 : Integer.parseInt(getText());
  }

  public final void onTextChanged(String text)
  {
    if (StringUtils.isBlank(text))
    {
      setHighlighted(false);
    }
    else
    {
      try
      {
        int value = Integer.parseInt(text);
        // Example: with minValue 1 and maxValue 10, '0' and '11' are highlighted and '5' is not.
        setHighlighted((value<minValue) ? true : (value>maxValue) ? true : false);
      }
      catch (Exception ex)
      {
        setHighlighted(true);
      }
    }
  }

//***** Implementing "NamedAlgorithm" *****
  public final String getName()
  {
    try
    {
      int typedValue = getIntValue();
      if (typedValue<minValue)
      {
        return "The value must be equal or greater than " + minValue + ".";
      }
      else if (typedValue>maxValue)
      {
        return "The value must be equal or lower than " + maxValue + ".";
      }

      // null means the typed value is acceptable.
      return null;
    }
    catch (NumberFormatException ex)
    {
      return "An illegal value was entered.";
    }
  }

  public final String getDescription()
  {
    return null;
  }

  public final String getParameters()
  {
    return null;
  }
}
