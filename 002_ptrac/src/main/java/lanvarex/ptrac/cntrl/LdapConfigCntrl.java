/*
 * Exposes the stored LDAP server configurations over POST endpoints. Superusers list, save and
 * delete them through the LDAP manager, and each save or delete is followed by an audit event that
 * names the configuration. A fourth endpoint returns a prefilled template and asserts no session.
 * Each handler runs inside a Tracker item that try-with-resources closes on return or exception.
 */
package lanvarex.ptrac.cntrl;

import io.swagger.v3.oas.annotations.Operation;

import java.sql.SQLException;
import java.util.ArrayList;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

import lanvarex.lib.tlog.ITrackerItem;
import lanvarex.lib.tlog.Tracker;
import lanvarex.ptrac.err.XAuthorization;
import lanvarex.ptrac.err.XSession;
import lanvarex.ptrac.exif.EEventAction;
import lanvarex.ptrac.exif.EUserRole;
import lanvarex.ptrac.exif.ILdapMgr;
import lanvarex.ptrac.exif.ILdapServerConfig;
import lanvarex.ptrac.exif.XIllegalArgument;
import lanvarex.ptrac.gs.ConvLdap;
import lanvarex.ptrac.gs.GsLdapServer;
import lanvarex.ptrac.gs.GsText;

/** Controller to handle LDAP configuration. */
@RestController
public class LdapConfigCntrl extends BaseCntrl {

  /**
   * Path prefix for every endpoint here, e.g. "/ldap/saveLDAPServer".
   */
  private static final String	PREFIX = "/ldap";

	@Operation( summary = "Delete LDAP server configuration", description = "Delete LDAP server configuration by configuration name." )
	@PostMapping( value = PREFIX + "/deleteLDAPServer", produces = "application/json" )
	public @ResponseBody void deleteLDAPServer( 
      @RequestHeader( name = "Authorization" ) String authorization ,
      @RequestBody GsText gsServerName)  throws XAuthorization, XSession, SQLException {
    try( ITrackerItem tTrackerItem = Tracker.openTracker( PREFIX, "deleteLDAPServer POST" ) ) {
      // Listing, saving and deleting LDAP configurations all require a superuser session.
      assertSession( authorization, EUserRole.SUPERUSER );
      
      getLdapMgr().deleteLdapConfiguration( gsServerName.getText() );
      
      // The event is stored only after the delete returned normally, so a delete that throws
      // leaves no audit entry.
      storeEvent( authorization, EEventAction.LDAP_SERVER_DELETE, "Deleted LDAP configuration " + gsServerName.getText() );
    }
  }

	@Operation( summary = "Get the LDAP default configuration", description = "Get a LDAP default configuration." )
	@PostMapping( value = PREFIX + "/getLDAPDefault", produces = "application/json" )
	public @ResponseBody GsLdapServer getLDAPDefault()  {
    try( ITrackerItem tTrackerItem = Tracker.openTracker( PREFIX, "getLDAPDefault POST" ) ) {
      // A fresh template is built on each call. It holds common LDAP attribute and object class
      // names, while the config name, domain and admin password start empty for the client to fill
      // in.
      GsLdapServer	tDefault = new GsLdapServer();
      
      tDefault.setAdminDN( "cn=admin");
      tDefault.setAdminPasswd( "");
      tDefault.setConfigName( "" );
      tDefault.setDomain( "" );
      tDefault.setEmail( "mail" );
      tDefault.setEmployeeNumber( "employeeNumber" );
      tDefault.setFirstName( "givenName" );
      tDefault.setGid( "cn" );
      tDefault.setGroupClass( "groupOfUniqueNames" );
      // The group and user DN lists start as empty lists rather than null.
      tDefault.setGroupDN( new ArrayList<>() );
      tDefault.setGroupDescription( "description" );
      tDefault.setLastName( "sn" );
      tDefault.setMember( "uniqueMember" );
      tDefault.setUid( "uid" );
      tDefault.setUrl( "ldap://localhost:389" );
      tDefault.setUserClass( "person" );
      tDefault.setUserDN( new ArrayList<>() );
      
      return tDefault;
    }
  }


	@Operation( summary = "Get the LDAP servers", description = "Get a list of the LDAP server configurations." )
	@PostMapping( value = PREFIX + "/getLDAPServers", produces = "application/json" )
	public @ResponseBody GsLdapServer[] getLDAPServers( 
      @RequestHeader( name = "Authorization" ) String authorization )  throws XAuthorization, XSession, SQLException {
    try( ITrackerItem tTrackerItem = Tracker.openTracker( PREFIX, "getLDAPServers POST" ) ) {
      assertSession( authorization, EUserRole.SUPERUSER );
      
      // Converts the manager's stored configurations into an array of transfer objects.
      return ConvLdap.toGsLdapServerVector( getLdapMgr().getLdapConfigurations() );
    }
  }
  
	@Operation( summary = "Save the LDAP servers", description = "Save an LDAP server configuration." )
	@PostMapping( value = PREFIX + "/saveLDAPServer", produces = "application/json" )
	public @ResponseBody void saveLDAPServer( 
      @RequestHeader( name = "Authorization" ) String authorization,
      @RequestBody GsLdapServer	gsServer)  throws XAuthorization, XSession, SQLException, XIllegalArgument {
    try( ITrackerItem tTrackerItem = Tracker.openTracker( PREFIX, "saveLDAPServer POST" ) ) {
      assertSession( authorization, EUserRole.SUPERUSER );
      
      ILdapMgr 		tLdapMgr = getLdapMgr();
      // The manager creates the target object first, and ConvLdap then copies the submitted fields
      // into it, so what gets saved is an object of the kind the manager itself creates.
      ILdapServerConfig tServer = tLdapMgr.createLdapConfiguration();
      
      ConvLdap.toLdapServer( gsServer, tServer );
      
      // A SQLException from saving propagates and skips the audit event below.
      tLdapMgr.saveLdapConfiguration( tServer );
      storeEvent( authorization, EEventAction.LDAP_SERVER_SAVE, "Saved LDAP configuration " + gsServer.getConfigName() );
    }
  }

  
}
