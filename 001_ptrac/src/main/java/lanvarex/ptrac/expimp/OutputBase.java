/*
 * Holds a pair of output listeners, one for normal messages and one for errors, and offers println
 * helpers that write to them.
 */
package lanvarex.ptrac.expimp;

import lanvarex.lib.misc.IOutputListener;
import lanvarex.lib.misc.NullOutputListener;

public class OutputBase {

    protected OutputBase(IOutputListener stdout, IOutputListener stderr) {
        _stdout = getOutputListener(stdout);
        _stderr = getOutputListener(stderr);
    }
    
    protected IOutputListener getStderr() {
        return _stderr;
    }
    
    protected IOutputListener getStdout() {
        return _stdout;
    }

    protected void printerrln(String str) {
        _stderr.println(str);
    }

    protected void println(String str) {
        _stdout.println(str);
    }

    /**
     * Replaces a null argument with a NullOutputListener, so callers may pass null and the helpers
     * never need a null check.
     */
    private IOutputListener getOutputListener(IOutputListener listener) {
        if (listener == null) {
            return new NullOutputListener();
        }
        return listener;
    }

    private final IOutputListener _stderr;
    private final IOutputListener _stdout;
}
