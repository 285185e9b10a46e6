package lanvarex.ptrac.exif;

import java.sql.SQLException;

import lanvarex.lib.macro.MacroHandler;
import lanvarex.lib.macro.XMacroInvalid;

/**
 * Interface for configuration manager.
 */
public interface IConfigurationMgr
{
	/**
	 * Get application configuration.
	 *
	 * @return Configuration
	 */
	public IConfiguration getConfiguration() throws SQLException;

	/**
	 * Get the content of the frontpage.
	 *
	 * @return Body of frontpage
	 */
	public String getFrontPage() throws SQLException;

	/**
     * Returns the MacroHandler for the front page.
     *
     * @return MacroHandler for front page
     * @throws SQLException     Could not find frontpage message
     * @throws XMacroInvalid    Invalid macro
     */
    public MacroHandler getMacroHandler() throws SQLException, XMacroInvalid;

    /**
     * Checks whether incorrect hosts should be removed.
     *
     * @return True if hosts without DNS has to be removed.
     * @throws SQLException Internal SQL error
     */
    boolean isDnsRemoveUnreachableHosts() throws SQLException;

    /**
     * Checks whether to skip certificate validation for HTTPS connection.
     *
     * @return True if to skip certificate validation for HTTPS connection.
     * @throws SQLException Internal SQL error
     */
    boolean isSkipCertificateValidation() throws SQLException;

    /**
     * Save configuration to database.
     *
     * @param newConfiguration Configuration to save
     */
    void saveConfiguration(IConfiguration newConfiguration) throws SQLException;

    /**
     * Set the content of the frontpage.
     *
     * @param frontPage Body of frontpage
     */
    public void setFrontPage(String frontPage) throws SQLException;

    /**
     * Set whether to skip certificate validation for HTTPS connection.
     *
     * @param skip Set skip validation.
     * @throws SQLException Internal SQL error
     */
    void setSkipCertificateValidation(boolean skip) throws SQLException;
}
