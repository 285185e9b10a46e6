// Stand-in for the vendor library lanvarex.rafc (not available): receiver of progress information.
package lanvarex.lib.misc;

public interface IProgressListener {
	void setMaximum(int max);

	void setMessage(String message);

	void setFinished();
}
