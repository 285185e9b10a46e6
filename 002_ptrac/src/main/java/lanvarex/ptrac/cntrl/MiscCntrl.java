/*
 * Groups assorted endpoints around the shared configuration manager. They read, save and render
 * the front page markup, manage markup macros, list period types, read and set the flag to skip
 * TLS certificate validation, and build a web socket URI from the request URL. Endpoints that
 * change stored data assert a superuser session, while getFrontPageMarkup, getMMacros,
 * getPeriodTypes and getSkipCertificateValidation assert EUserRole.NONE. getFrontPage,
 * fromMarkupToHtml and getWSUri assert no session at all. Markup is rendered by a MarkupHandler
 * built per call after prepString has processed the text, and each handler runs inside a Tracker
 * item closed by try-with-resources.
 */
package lanvarex.ptrac.cntrl;

import io.swagger.v3.oas.annotations.Operation;

import jakarta.servlet.http.HttpServletRequest;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.sql.SQLException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.sweble.wikitext.engine.EngineException;
import org.sweble.wikitext.parser.parser.LinkTargetException;

import lanvarex.lib.log.Log;
import lanvarex.lib.macro.Macro;
import lanvarex.lib.macro.XMacroInvalid;
import lanvarex.lib.tlog.ITrackerItem;
import lanvarex.lib.tlog.Tracker;
import lanvarex.ptrac.err.XAuthorization;
import lanvarex.ptrac.err.XInternal;
import lanvarex.ptrac.err.XSession;
import lanvarex.ptrac.exif.EPeriodType;
import lanvarex.ptrac.exif.EUserRole;
import lanvarex.ptrac.gs.GsBoolean;
import lanvarex.ptrac.gs.GsMMacro;
import lanvarex.ptrac.gs.GsPeriodType;
import lanvarex.ptrac.gs.GsText;
import lanvarex.ptrac.web.markup.MarkupHandler;
import lanvarex.ptrac.wsocket.SocketMgr;

/** Miscellaneous services. */
@RestController
public class MiscCntrl extends BaseCntrl {

  /**
   * Path prefix for every endpoint here; the web socket helper below also uses it to locate its
   * own path.
   */
  private static final String	PREFIX = "/misc";
  
  @Autowired private SocketMgr	_socketMgr;

	@Operation( summary = "Get markup macros", description = "Returns a vector of the markup macros." )
	@PostMapping( value = PREFIX + "/deleteMMacro", produces = "application/json" )
	public @ResponseBody void deleteMMacro( 
      @RequestHeader( name = "Authorization" ) String authorization,
      @RequestBody GsMMacro gsMacro )  throws XAuthorization, XSession, SQLException, XMacroInvalid, Exception {
    try( ITrackerItem tTrackerItem = Tracker.openTracker( PREFIX, "deleteMMacro POST" ) ) {
      // Deleting a macro needs a superuser session; the macro is identified by its definition
      // text.
      assertSession( authorization, EUserRole.SUPERUSER );
      
      getConfigurationMgr().getMacroHandler().deleteMacro( gsMacro.getDefinition() );
    }
  }
  
	@Operation( summary = "Converts from text markup to HTML.", description = "Converts from text markup to HTML." )
	@PostMapping( value = PREFIX + "/fromMarkupToHtml", produces = "application/json" )
	public @ResponseBody GsText fromMarkupToHtml( 
      @RequestHeader( name = "Authorization" ) String authorization,
      @RequestBody GsText wikitext )  throws XInternal {
    try( ITrackerItem tTrackerItem = Tracker.openTracker( PREFIX, "fromMarkupToHtml POST" ) ) {

      // Each request builds its own MarkupHandler, and the input text goes through prepString
      // before conversion.
      MarkupHandler 	tMarkupHandler = new MarkupHandler();
      
      try {
        String tHtmlText = tMarkupHandler.fromMarkupToHtml( 
            prepString( wikitext.getText() ) );
        
        return new GsText( tHtmlText );
      } catch ( IOException | EngineException | LinkTargetException eException ) {
        // All three conversion failures become one XInternal with a fixed message, and the cause
        // is not attached.
        throw new XInternal( "Failed converting markup." );
      }

    }
  }
  
	@Operation( summary = "Returns the front page HTML.", description = "Returns the front page HTML." )
	@PostMapping( value = PREFIX + "/getFrontPage", produces = "application/json" )
	public @ResponseBody GsText getFrontPage()  throws SQLException, XInternal {
    try( ITrackerItem tTrackerItem = Tracker.openTracker( PREFIX, "getFrontPage POST" ) ) {
      
      try {
        getConfigurationMgr();

        // The text comes from the stored configuration, so this endpoint renders whatever was last
        // saved through saveFrontPageMarkup.
        String  tText = getConfigurationMgr().getFrontPage();

        // Null or blank markup yields an empty text object without invoking the converter.
        if ( ( tText == null ) || tText.isBlank() ) {
          return new GsText( "" );
        }

        MarkupHandler 	tMarkupHandler = new MarkupHandler();

        try {
          String tHtmlText = tMarkupHandler.fromMarkupToHtml( 
              prepString( tText ) );
          
          return new GsText( tHtmlText );
        } catch ( IOException | EngineException | LinkTargetException eException ) {
          // This XInternal is caught by the outer catch below, so a conversion failure also ends
          // as empty text.
          throw new XInternal( "Failed converting markup." );
        }
        
      } catch( Exception eException ) {
        // Any exception raised inside the block, including database errors, is logged and turned
        // into empty text, so the front page request does not fail on them.
        Log.error( eException.getMessage(), eException );
        return new GsText( "" );
      }
    }
  }
  
	@Operation( summary = "Returns the front page markup.", description = "Returns the front page markup." )
	@PostMapping( value = PREFIX + "/getFrontPageMarkup", produces = "application/json" )
	public @ResponseBody GsText getFrontPageMarkup( 
      @RequestHeader( name = "Authorization" ) String authorization )  throws SQLException, XAuthorization, XSession {
    try( ITrackerItem tTrackerItem = Tracker.openTracker( PREFIX, "getFrontPageMarkup POST" ) ) {
      assertSession( authorization, EUserRole.NONE );

      // Returns the raw stored markup, unlike getFrontPage, which renders it; the stored value is
      // wrapped without a null or blank check.
      String  tText = getConfigurationMgr().getFrontPage();
      
      return new GsText( tText );
    }
  }
  
	@Operation( summary = "Get markup macros", description = "Returns a vector of the markup macros." )
	@PostMapping( value = PREFIX + "/getMMacros", produces = "application/json" )
	public @ResponseBody GsMMacro[] getMMacros( 
      @RequestHeader( name = "Authorization" ) String authorization)  throws XAuthorization, XSession, SQLException, XMacroInvalid {
    try( ITrackerItem tTrackerItem = Tracker.openTracker( PREFIX, "getMMacros POST" ) ) {
      assertSession( authorization, EUserRole.NONE );
      
      // Macros are copied into the array in the list's iteration order, keeping the definition and
      // code of each.
      List<Macro> 	tMacros = getConfigurationMgr().getMacroHandler().getMacros();
      GsMMacro[]	tGsMacros = new GsMMacro[ tMacros.size() ];
      int		tIdx = 0;
      
      for( Macro tMacro : tMacros ) {
        GsMMacro	tGsMacro = new GsMMacro();
        
        tGsMacro.setDefinition( tMacro.getDefinition() );
        tGsMacro.setCode( tMacro.getCode() );
        
        tGsMacros[ tIdx ] = tGsMacro;
        
        tIdx++;
      }
      
      return tGsMacros;
    }
  }
  
	@Operation( summary = "Get period types", description = "Service returning the available period types." )
	@PostMapping( value = PREFIX + "/getPeriodTypes", produces = "application/json" )
	public @ResponseBody GsPeriodType[] getPeriodTypes( 
      @RequestHeader( name = "Authorization" ) String authorization )  throws XAuthorization, XSession, SQLException {
    try( ITrackerItem tTrackerItem = Tracker.openTracker( PREFIX, "getPeriodTypes POST" ) ) {
      assertSession( authorization, EUserRole.NONE );
      
      EPeriodType[]	tEtypes = EPeriodType.values();
      // The array has one slot fewer than the constant count because UNKNOWN is skipped. Enum
      // constants are unique, so exactly one constant is skipped and every slot gets filled; five
      // constants, for example, give four entries.
      GsPeriodType[]	tGtypes = new GsPeriodType[ tEtypes.length - 1 ];
      int		tIdx = 0;
      
      for( EPeriodType tEtype : tEtypes ) {
        if ( tEtype == EPeriodType.UNKNOWN ) {
          continue;
        }
        
        GsPeriodType tGtype = new GsPeriodType();
        
        tGtype.setName( tEtype.getName() );
        tGtype.setValue( tEtype.getValue() );
        
        tGtypes[ tIdx ] = tGtype;
        
        tIdx++;
      }
      
      return tGtypes;
    }
  }
  
	@Operation( summary = "Check if TLS certificate validation shoud be skipped.", description = "Returns true if the TLS certificate validation should be skipped" )
	@PostMapping( value = PREFIX + "/getSkipCertificateValidation", produces = "application/json" )
	public @ResponseBody GsBoolean getSkipCertificateValidation( 
      @RequestHeader( name = "Authorization" ) String authorization )  throws SQLException, XAuthorization, XSession {
    try( ITrackerItem tTrackerItem = Tracker.openTracker( PREFIX, "getFrontPageMarkup POST" ) ) {
      assertSession( authorization, EUserRole.NONE );

      // Reports the flag stored in the configuration manager, wrapped in a transfer object for
      // JSON.
      return new GsBoolean( getConfigurationMgr().isSkipCertificateValidation() );
    }
  }
  
	@Operation( summary = "Get the web socket URI." )
	@GetMapping( value = PREFIX + "/ws", produces = "application/json" )
	public @ResponseBody GsText getWSUri( 
      HttpServletRequest request,
      @RequestParam( name = "service", required=true ) String service) throws MalformedURLException, URISyntaxException {
    
    try( ITrackerItem tTrackerItem = Tracker.openTracker( PREFIX, "getWSUri POST" ) ) {
      // Path of this endpoint; it is stripped from the end of the request path to find the
      // application base path.
      final String wsPath = PREFIX + "/ws";
      // Rebuilt from the full request URL, so host, port, scheme and path are those of the
      // incoming request.
      URL 	url = new URI( request.getRequestURL().toString() ).toURL();

      String 	host = url.getHost();
      String 	path = url.getPath();
      String 	proto = url.getProtocol();
      // getPort() is -1 when the URL carries no explicit port, and the URI constructor then leaves
      // the port out.
      int 	port = url.getPort();

      StringBuilder build = new StringBuilder();

      int length = path.length();

      // Strip this service's own path to get the application base path
      if ( length == wsPath.length() ) {  
        // The endpoint sits at the root, so the base path is just "/"; service "chat", for
        // example, gives "/chat".
        build.append( "/" );
      } else {
        // Example: request path "/app/misc/ws" has length 12 and wsPath has length 8, so the first
        // 4 characters "/app" are kept and "/" is appended; with service "chat" the path becomes
        // "/app/chat".
        build.append( path.substring( 0, length - wsPath.length() ) );
        build.append( "/" );
      }

      build.append( service );

      String protocol = proto.equals( "https" ) ? "wss" : "ws";

      // The multi-argument URI constructor quotes characters that are illegal in a path, so a
      // service name with spaces is percent-encoded rather than rejected.
      String wsUri = new URI( protocol, null, host, port, build.toString(), null, null ).toString();

      return new GsText( wsUri );
    }
    

  }
  
	@Operation( summary = "Save the front page markup.", description = "Save the front page markup." )
	@PostMapping( value = PREFIX + "/saveFrontPageMarkup", produces = "application/json" )
	public @ResponseBody void saveFrontPageMarkup( 
      @RequestHeader( name = "Authorization" ) String authorization,
      @RequestBody GsText gsText)  throws SQLException, XAuthorization, XSession {
    try( ITrackerItem tTrackerItem = Tracker.openTracker( PREFIX, "saveFrontPageMarkup POST" ) ) {
      assertSession( authorization, EUserRole.SUPERUSER );

      // Leading and trailing whitespace is trimmed from the text before it is stored.
      String  tText = gsText.getText().trim();
      
      getConfigurationMgr().setFrontPage( tText );
    }
  }
  
	@Operation( summary = "Save markup macro", description = "Save a markup text macro." )
	@PostMapping( value = PREFIX + "/saveMMacro", produces = "application/json" )
	public @ResponseBody void saveMMacro( 
      @RequestHeader( name = "Authorization" ) String authorization,
      @RequestBody GsMMacro gsMacro)  throws XAuthorization, XSession, SQLException, XMacroInvalid, Exception {
    try( ITrackerItem tTrackerItem = Tracker.openTracker( PREFIX, "saveMMacro POST" ) ) {
      // Saving a macro needs a superuser session, and the definition and code are passed on to the
      // macro handler as received.
      assertSession( authorization, EUserRole.SUPERUSER );
      
      getConfigurationMgr().getMacroHandler().saveMacro( gsMacro.getDefinition(), gsMacro.getCode() );
    }
  }
  
	@Operation( summary = "Check if TLS certificate validation shoud be skipped.", description = "Returns true if the TLS certificate validation should be skipped" )
	@PostMapping( value = PREFIX + "/setSkipCertificateValidation", produces = "application/json" )
	public @ResponseBody void setSkipCertificateValidation( 
      @RequestHeader( name = "Authorization" ) String authorization,
      @RequestBody GsBoolean skip )  throws SQLException, XAuthorization, XSession {
    try( ITrackerItem tTrackerItem = Tracker.openTracker( PREFIX, "getFrontPageMarkup POST" ) ) {
      // Only a superuser may change the flag, while reading it needs only a session checked with
      // EUserRole.NONE.
      assertSession( authorization, EUserRole.SUPERUSER );

      getConfigurationMgr().setSkipCertificateValidation( skip.isValue() );
    }
  }
  
  
}
