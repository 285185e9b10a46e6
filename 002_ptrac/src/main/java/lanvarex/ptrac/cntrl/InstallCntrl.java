/*
 * Serves the endpoints that take the application from first start to a usable state.
 * storeAppConfiguration saves the submitted configuration and initializes the model manager from
 * its database spec. After that, createSuperUser can add the first superuser, and the is*
 * endpoints let a client poll which of these steps is done. Whether the database is connected is
 * decided throughout by the static FModelMgr.hasModelMgr(), not by any field of this controller.
 * Each handler runs inside a Tracker item opened with try-with-resources, so the item is closed on
 * every return and every exception.
 */
package lanvarex.ptrac.cntrl;

import io.swagger.v3.oas.annotations.Operation;

import java.io.IOException;
import java.sql.SQLException;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

import lanvarex.exif.lib.db.DatabaseSpec;
import lanvarex.exif.lib.db.EDatabaseType;
import lanvarex.lib.log.Log;
import lanvarex.lib.tlog.ITrackerItem;
import lanvarex.lib.tlog.Tracker;
import lanvarex.ptrac.err.XAuthorization;
import lanvarex.ptrac.err.XBase;
import lanvarex.ptrac.err.XInternal;
import lanvarex.ptrac.err.XSession;
import lanvarex.ptrac.exif.EUserRole;
import lanvarex.ptrac.exif.FModelMgr;
import lanvarex.ptrac.exif.IConfiguration;
import lanvarex.ptrac.exif.XIllegalOperation;
import lanvarex.ptrac.gs.ConvAdminSettings;
import lanvarex.ptrac.gs.GsAdminSettings;
import lanvarex.ptrac.gs.GsConfigurationData;
import lanvarex.ptrac.gs.GsCredentials;
import lanvarex.ptrac.gs.GsDatabaseType;
import lanvarex.ptrac.web.core.AppConfiguration;
import lanvarex.ptrac.web.core.Configuration;
import lanvarex.ptrac.web.core.XConfigError;
import lanvarex.ptrac.web.core.XNoConfigAvailable;

/** Controller for application installation. */
@RestController
public class InstallCntrl extends BaseCntrl {

  /**
   * Path prefix shared by all endpoints of this controller, e.g. "/install/createSuperUser".
   */
  private static final String	PREFIX = "/install";

	@Operation( summary = "Create super user." )
	@PostMapping( value = PREFIX + "/createSuperUser", produces = "application/json" )
	public @ResponseBody Boolean createSuperUser( 
      @RequestBody GsCredentials	credentials )  throws SQLException, XIllegalOperation {
    // The only precondition checked here is a connected database, so a client must call
    // storeAppConfiguration before this endpoint can succeed.
    try( ITrackerItem tTrackerItem = Tracker.openTracker( PREFIX, "createSuperUser POST" ) ) {
      
      if ( !FModelMgr.hasModelMgr() ) {
        throw new XIllegalOperation( "DB not connected." );
      }
      
      // User name and password are handed on unchanged; a SQLException from the user manager
      // propagates out of the endpoint.
      FModelMgr.getModelMgr().getUserMgr().createSuperUser( credentials.getUser(), credentials.getPassword() );
      
      
      // Success is always reported as true; failures surface as exceptions rather than as a false
      // result.
      return true;
    }
  }

	@Operation( summary = "Get settings", description = "Get the administrator settings." )
	@PostMapping( value = PREFIX + "/getAdminSettings", produces = "application/json" )
	public @ResponseBody GsAdminSettings getAdminSettings( 
      @RequestHeader( name = "Authorization" ) String authorization )  throws XBase, SQLException {
    try( ITrackerItem tTrackerItem = Tracker.openTracker( PREFIX, "getAdminSettings POST" ) ) {
      // Reading the settings is checked with EUserRole.NONE, whereas saveAdminSettings asserts
      // SUPERUSER.
      assertSession( authorization, EUserRole.NONE );
      
      // Converts the current stored configuration into the transfer object sent to the client.
      return ConvAdminSettings.toGsAdminSettings( getConfigurationMgr().getConfiguration() );
    }
  }
  
	@Operation( summary = "Get database types", description = "Get available database types." )
	@PostMapping( value = PREFIX + "/getDatabaseTypes", produces = "application/json" )
	public @ResponseBody GsDatabaseType[] getDatabaseTypes()  {
    try( ITrackerItem tTrackerItem = Tracker.openTracker( PREFIX, "getDatabaseTypes POST" ) ) {
      // values() yields the constants in declaration order, so the array holds one entry per
      // database type in that order, each with its name and default port.
      EDatabaseType[]	tTypes = EDatabaseType.values();
      GsDatabaseType[]	tGsTypes = new GsDatabaseType[ tTypes.length ];
      int		tIdx = 0;
      
      for( EDatabaseType tType : tTypes ) {
        tGsTypes[ tIdx ] = new GsDatabaseType();
        tGsTypes[ tIdx ].setName( tType.getName() );
        tGsTypes[ tIdx ].setDefaultPort( tType.getDefaultPort() );
        tIdx++;
      }
      
      return tGsTypes;
    }
  }

	@Operation( summary = "Check if configured", description = "Check if application is configured." )
	@PostMapping( value = PREFIX + "/isAppConfigured", produces = "application/json" )
	public @ResponseBody Boolean isAppConfigured() throws SQLException {
    try( ITrackerItem tTrackerItem = Tracker.openTracker( PREFIX, "isAppConfigured POST" ) ) {
      
      // Stays false when no model manager exists, so an unconnected database reads as not
      // configured without touching the user manager.
      Boolean       	tConfigured = false;
      
      if ( FModelMgr.hasModelMgr() ) {
        // Here the application counts as configured exactly when a superuser exists.
        tConfigured = FModelMgr.getModelMgr().getUserMgr().hasSuperUser();
      }
      
      return tConfigured;
    }
  }

	@Operation( summary = "Check database if configured", description = "Check if application is configured with database settings." )
	@PostMapping( value = PREFIX + "/isDBConfigured", produces = "application/json" )
	public @ResponseBody Boolean isDBConfigured() {
    try( ITrackerItem tTrackerItem = Tracker.openTracker( PREFIX, "isDBConfigured POST" ) ) {
      
      Boolean       	tConfigured = false;
      
      // The database counts as configured purely from the presence of the model manager; no
      // connection test is made.
      if ( FModelMgr.hasModelMgr() ) {
        tConfigured = true;
      }
      
      return tConfigured;
    }
  }
  
	@Operation( summary = "Check if super user is created" )
	@PostMapping( value = PREFIX + "/isSuperUserCreated", produces = "application/json" )
	public @ResponseBody Boolean isSuperUserCreated() throws SQLException {
    try( ITrackerItem tTrackerItem = Tracker.openTracker( PREFIX, "isSuperUserCreated POST" ) ) {
      
      // Returning false early avoids calling getModelMgr() when no database is connected.
      if ( !FModelMgr.hasModelMgr() ) {
        return false;        
      }
      
      try {
        return FModelMgr.getModelMgr().getUserMgr().hasSuperUser();
      } catch( SQLException eException ) {
        // The failure is logged as fatal and then rethrown, so the caller still receives the
        // SQLException.
        Log.fatal( "Failure", eException );
        throw eException;
      }
    }
  }
  
	@Operation( summary = "Store administrator settings", description = "Store administrator settings." )
	@PostMapping( value = PREFIX + "/saveAdminSettings", produces = "application/json" )
	public @ResponseBody Boolean saveAdminSettings( 
      @RequestHeader( name = "Authorization" ) String authorization ,
      @RequestBody GsAdminSettings	settings )  throws XAuthorization, XSession, SQLException {
    try( ITrackerItem tTrackerItem = Tracker.openTracker( PREFIX, "saveAdminSettings POST" ) ) {
      // Only a superuser session may change the administrator settings.
      assertSession( authorization, EUserRole.SUPERUSER );
      
      IConfiguration tConfiguration = ConvAdminSettings.toIConfiguration( settings );
      
      // Always true; the method has no path that returns false.
      Boolean		tSwitchMode = true;
      
      getConfigurationMgr().saveConfiguration( tConfiguration );
      
      return tSwitchMode;
    }
  }
  
	@Operation( summary = "Store application condifuration", description = "Store application configuration data and restart the application." )
	@PostMapping( value = PREFIX + "/storeAppConfiguration", produces = "application/json" )
	public @ResponseBody Boolean storeAppConfiguration( 
      @RequestBody GsConfigurationData	data )  throws XInternal, XNoConfigAvailable, IOException, XConfigError {
    try( ITrackerItem tTrackerItem = Tracker.openTracker( PREFIX, "storeAppConfiguration POST" ) ) {
      
      // Refuses a second configuration once a model manager exists, so this endpoint can succeed
      // only once per running application.
      if ( FModelMgr.hasModelMgr() ) {
        Log.warning( "Application is already configured" );
        throw new XInternal( "Application is already configured" );
      }
        
      Configuration		tConfig = getConfig();

      // The submitted data is saved into the configuration before the database spec is read back
      // from it, so the spec reflects the new settings.
      tConfig.saveConfiguration( data );

      DatabaseSpec	tDatabaseSpec = tConfig.getDatabaseSpec();

      try {
        // On SQLException the failure is logged and false is returned; the configuration saved
        // above stays in place.
        FModelMgr.initialize( tDatabaseSpec );
      } catch( SQLException eException ) {
        Log.fatal( "StoreAppConfiguration FModelMgr.Initialize", eException );
        return false;
      }

      return true;
    }
  }
  
  /**
   * Returns the application-wide configuration held by AppConfiguration.
   */
  private Configuration getConfig() {
    return AppConfiguration.getConfig();
  }
  
}
