/*
 * Wraps a single string. The no-argument constructor lets bean mappers create it, and the other
 * sets the text directly.
 */
package lanvarex.ptrac.gs;

/**
 * Transport object for a text
 */
public class GsText
{

	public GsText()
	{
	}

	public GsText(String text)
	{
		this.text = text;
	}

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	private String text;
}
