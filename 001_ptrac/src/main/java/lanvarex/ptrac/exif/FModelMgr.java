package lanvarex.ptrac.exif;

import java.sql.SQLException;

import lanvarex.exif.lib.db.DatabaseSpec;
import lanvarex.lib.log.Log;
import lanvarex.lib.misc.AbstractVersion;
import lanvarex.preproc.exif.XParsing;
import lanvarex.ptrac.impl.ModelMgr;
import lanvarex.ptrac.impl.TrustManager;

/**
 * Factory for creating the ModelMgr.
 */
public class FModelMgr
{
    /**
     * Private constructor. (With only static methods).
     */
    private FModelMgr()
    {
    }

    /**
     * Dispose the model manager if it has been initialized.
     */
    public static void dispose()
    {
        Log.info("Dispose model manager.");

        // Safe to call repeatedly. The reference is cleared even when dispose throws, so
        // hasModelMgr is false afterwards.
        if (_modelMgr != null)
        {
            try
            {
                _modelMgr.dispose();
            }
            catch (SQLException e)
            {
                // The SQLException is logged, not rethrown, so dispose never fails its caller.
                Log.error("Terminating application.", e);
            }
            _modelMgr = null;
        }
    }

    /**
     * Get the model manager.
     *
     * @return Model manager
     * @throws RuntimeException Model manager not initialized
     */
    public static IModelMgr getModelMgr()
    {
        if (_modelMgr == null)
        {
            throw new RuntimeException("ModelMgr is null");
        }

        return _modelMgr;
    }

    /**
     * Get version of database model.
     *
     * @return Version of database model
     */
    public static AbstractVersion getVersion()
    {
        return ModelMgr.getVersion();
    }

    /**
     * Checks whether the model has been initialized.
     *
     * @return True if model manager has been initialized
     */
    public static boolean hasModelMgr()
    {
        return _modelMgr != null;
    }

    /**
     * Initialize the model manager.
     *
     * @param dbSpec Database specification
     * @throws SQLException Unable to connect to model
     */
    public static void initialize(DatabaseSpec dbSpec) throws SQLException
    {
        // The previous manager is disposed first. If that throws, initialize aborts and the old
        // reference stays in place.
        if (_modelMgr != null)
        {
            _modelMgr.dispose();
        }

        try
        {
            _modelMgr = new ModelMgr(dbSpec);
        }
        catch (XParsing e)
        {
            // XParsing is wrapped so that callers handle only SQLException.
            throw new SQLException("Internal parsing error", e);
        }

        // This check must come after the assignment, because getModelMgr throws while the manager
        // is null.
        if (getModelMgr().getConfigurationMgr().isSkipCertificateValidation())
        {
            TrustManager.trustSelfSignedSSL();
        }
    }

    /**
     * Model manager instance.
     */
    private static ModelMgr _modelMgr;
}
