/*
 * Pairs a web socket id with its URL, both plain strings copied unchanged.
 */
package lanvarex.ptrac.gs;

/**
 * Web socket id and URL
 */
public class GsSocket
{

	public String getId()
	{
		return id;
	}

	public String getUrl()
	{
		return url;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	private String id;
	private String url;
}
