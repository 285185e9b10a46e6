package lanvarex.ptrac.gs;

/**
 * Transport object for binary data
 */
public class GsBinary
{

	public byte[] getData()
	{
		return data;
	}

	public void setData(byte[] data)
	{
		this.data = data;
	}

	/**
	 * The array is stored as given, not copied; later changes to it show through.
	 */
	private byte[] data;

}
