package lanvarex.ptrac.cntrl;

import io.swagger.v3.oas.annotations.Operation;

import jakarta.servlet.http.HttpServletRequest;

import java.io.IOException;
import java.net.MalformedURLException;
import java.sql.SQLException;

import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.support.ServletUriComponentsBuilder;

import lanvarex.lib.misc.AbstractVersion;
import lanvarex.ptrac.err.XAuthorization;
import lanvarex.ptrac.err.XSession;
import lanvarex.ptrac.exif.FModelMgr;
import lanvarex.ptrac.gs.ConvVersion;
import lanvarex.ptrac.gs.GsAppVersion;
import lanvarex.ptrac.gs.GsVersion;
import lanvarex.ptrac.web.core.Installer;

/**
 * ptrac root REST controller. Contains version and web page information.
 *
 */

@RestController
public class RootCntrl {

    /**
     * @return Latest version information.
     * @throws XAuthorization        Thrown on authorization problems.
     * @throws XSession              Thrown on session problems.
     * @throws SQLException          Thrown on database errors.
     * @throws MalformedURLException Thrown on errors in URL.
     * @throws IOException           Thrown on messages from URL.
     */
    @Operation(summary = "Get latest version", description = "Returns version information for the latest version.")
    @GetMapping(value = "/latestVersion", produces = MediaType.APPLICATION_JSON_VALUE)
    public 
    @ResponseBody
    GsAppVersion getCurrentVersion() throws XAuthorization, XSession, SQLException, MalformedURLException, IOException {
        return Installer.getInstance().getLatestAppVersion();
    }

    /**
     * @return Version information.
     * @throws XAuthorization Thrown on authorization problems.
     * @throws XSession       Thrown on session problems.
     * @throws SQLException   Thrown on database error.
     */
    @Operation(summary = "Get version", description = "Returns version information.")
    @GetMapping(value = "/version", produces = MediaType.APPLICATION_JSON_VALUE)
    public 
    @ResponseBody
    GsVersion getVersion() throws XAuthorization, XSession, SQLException {
        // Reports the version of the running model manager, converted to its transfer form.
        return ConvVersion.toGsVersion(FModelMgr.getVersion());
    }

    /**
     * @return true if a new version available, otherwise false.
     * @throws XAuthorization        Thrown on authorization problems.
     * @throws XSession              Thrown on session problems.
     * @throws SQLException          Thrown on database errors.
     * @throws MalformedURLException Thrown on errors in URL.
     * @throws IOException           Thrown on messages from URL.
     */
    @Operation(summary = "Check if a new version is available", description = "Check if a new version of ptrac is available.")
    @GetMapping(value = "/isNewVersionAvailable", produces = MediaType.APPLICATION_JSON_VALUE)
    public 
    @ResponseBody
    Boolean isNewVersionAvailable() throws XAuthorization, XSession, SQLException, MalformedURLException, IOException {
        return Installer.getInstance().isNewVersionAvailable();
    }

    /**
     * Welcome page. Shows information about ptrac services.
     *
     * @param req HttpServletRequest instance.
     * @return String with html page.
     */
    @Operation(summary = "Welcome page.")
    @GetMapping(value = "/welcome", produces = MediaType.TEXT_HTML_VALUE)
    public String welcomepage(HttpServletRequest req) {
        // Base URL from the request's context path, always ending in "/". Example: context path
        // "/ptrac" gives ".../ptrac/", so "swagger-ui.html" can be appended directly.
        String url = ServletUriComponentsBuilder.fromContextPath(req).path("/").toUriString();
        AbstractVersion ver = FModelMgr.getVersion();
        StringBuilder bld = new StringBuilder();
        bld.append("<html>");
        bld.append("<head>");
        bld.append("<title>ptrac web services</title>");
        bld.append("</head>");
        bld.append("<h2>");
        bld.append(ver.getVersionString());
        bld.append(" web services</h2>");
        bld.append("<p>");
        bld.append("<a href=\"");
        bld.append(url);
        bld.append("swagger-ui.html");
        bld.append("\">API documentation</a>");
        bld.append("</p>");
        bld.append("<p>");
        bld.append(ver.getCopyright());
        bld.append("</p>");
        bld.append("</html>");
        return bld.toString();
    }

}
