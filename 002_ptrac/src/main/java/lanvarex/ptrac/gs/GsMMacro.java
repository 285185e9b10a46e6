/*
 * Pairs a macro code with its definition text; both are plain strings copied unchanged.
 */
package lanvarex.ptrac.gs;

/**
 * Markup macro
 */
public class GsMMacro
{

	public String getCode()
	{
		return code;
	}

	public String getDefinition()
	{
		return definition;
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	public void setDefinition(String definition)
	{
		this.definition = definition;
	}

	private String code;
	private String definition;

}
