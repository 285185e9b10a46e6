package lanvarex.ptrac.gs;

/**
 * Binary import data, with a simulation flag and the socket id of the caller.
 *
 */
public class GsImportData extends GsBinary {
    
    /**
     * Defaults to false. socketId stays null until set, since nothing here assigns it on
     * construction.
     */
    private boolean simulate;
    private String  socketId;

    public String getSocketId() {
        return socketId;
    }

    public boolean isSimulate() {
        return simulate;
    }

    public void setSimulate(boolean simulate) {
        this.simulate = simulate;
    }

    public void setSocketId(String socketId) {
        this.socketId = socketId;
    }
    
}
