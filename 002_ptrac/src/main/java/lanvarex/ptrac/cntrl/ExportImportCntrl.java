package lanvarex.ptrac.cntrl;

import io.swagger.v3.oas.annotations.Operation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

import lanvarex.lib.misc.IOutputListener;
import lanvarex.lib.misc.NullOutputListener;
import lanvarex.lib.misc.StringOutputListener;
import lanvarex.lib.tlog.ITrackerItem;
import lanvarex.lib.tlog.Tracker;
import lanvarex.ptrac.err.XAuthorization;
import lanvarex.ptrac.err.XSession;
import lanvarex.ptrac.exif.DataExportParam;
import lanvarex.ptrac.exif.DateRange;
import lanvarex.ptrac.exif.EUserRole;
import lanvarex.ptrac.exif.FModelMgr;
import lanvarex.ptrac.exif.IDataExport;
import lanvarex.ptrac.exif.ITimeRecExport;
import lanvarex.ptrac.exif.XExport;
import lanvarex.ptrac.exif.XImport;
import lanvarex.ptrac.gs.GsDateRange;
import lanvarex.ptrac.gs.GsExport;
import lanvarex.ptrac.gs.GsExportTimeRecords;
import lanvarex.ptrac.gs.GsImportData;
import lanvarex.ptrac.gs.GsText;
import lanvarex.ptrac.web.core.SessionInfo;
import lanvarex.ptrac.wsocket.SocketMgr;
import lanvarex.ptrac.wsocket.TextOutputWSocket;

/**REST controller for export and import.*/
@RestController
public class ExportImportCntrl extends BaseCntrl{

	/**
	 * Prefix for every route of this controller and for the tracker entries.
	 */
	private static final String PREFIX="/expimp";

	/**Exports the persistent data to byte array which is represents by a zip file.
	 * @param auth Authorization token.
	 * @param export Specification of properties to export.
	 * @throws XAuthorization Failure
	 * @throws XExport Export failure
	 * @throws XSession Invalid session
	 */
	@Operation(summary="Export persistent data.",
			description="Exports the persistent data to byte array which is represents by a zip file.")
	@PostMapping(value=PREFIX+"/export",produces="application/octet-stream")
	@ResponseBody
	public byte[] export(@RequestHeader(name = "Authorization", required = true) String auth,@RequestBody GsExport export)
			throws XAuthorization, XSession, XExport{
		try(ITrackerItem titem=Tracker.openTracker(PREFIX,"export POST")){
			// Export and import need the SUPERUSER role; the session is known to exist below, so
			// get() does not fail.
			assertSession(auth,EUserRole.SUPERUSER);
			// Retrieve the session info
			SessionInfo sinfo=getSessionImp(auth).get();
			// The user name is handed to the export manager.
			String userId=sinfo.getUserName();
			// Retrieve the web-socket ID
			TextOutputWSocket textOutputWS=_socketMgr.lookupTextOutputSocket(export.getSocketId());
			// With an open web socket for the given ID, export progress is streamed to the client;
			// otherwise it is discarded.
			if(textOutputWS!=null){
				// Info receivers for the export manager output
				IOutputListener stdoutListener=textOutputWS.getStdout();
				IOutputListener stderrListener=textOutputWS.getStderr();
				// Get the data export manager
				IDataExport dataExport=FModelMgr.getModelMgr().getDataExport(userId,stdoutListener,stderrListener);

				// Export the data to a zip file
				byte[] zipFile=null;
				try{
					zipFile=dataExport.exportToBackup(
							new DataExportParam(export.isExportProjects(),export.isExportUsers(),export.isExportGroups(),
									export.isExportCalendars(),export.isExportAcronyms()));
				}catch(XExport e){
					// The export failure is wrapped with a fixed message and the original kept as
					// cause.
					throw new XExport("Export failed",e);
				}
				return zipFile;
			}else{
				// Export the data to a zip file
				NullOutputListener nullOutputListener=new NullOutputListener();
				IDataExport dataExport=FModelMgr.getModelMgr().getDataExport(userId,nullOutputListener,nullOutputListener);
				try{
					// Same export parameters as the web-socket branch, only the output goes to
					// null listeners.
					byte[] zipFile=dataExport.exportToBackup(
							new DataExportParam(export.isExportProjects(),export.isExportUsers(),export.isExportGroups(),
									export.isExportCalendars(),export.isExportAcronyms()));
					return zipFile;
				}catch(XExport e){
					throw new XExport("Export failed",e);
				}
			}
		}
	}

	/**Exports time record data for a user group in a time range to byte array which is represents by a zip file.
	 * @param auth Authorization token.
	 * @param export Specification of properties to export.
	 * @return Zipped byte file
	 * @throws XAuthorization Failure
	 * @throws XExport Export failure
	 * @throws XSession Invalid session
	 */
	@Operation(summary="Export time record data.",
			description="Exports time record data for a user group in a time range to byte array which is represents by a zip file.")
	@PostMapping(value=PREFIX+"/exportTimeRecords",produces="application/octet-stream")
	@ResponseBody
	public byte[] exportTimeRecords(@RequestHeader(name = "Authorization", required = true) String auth,@RequestBody GsExportTimeRecords export)
			throws XAuthorization, XSession, XExport{
		try(ITrackerItem titem=Tracker.openTracker(PREFIX,"exportTimeRecords POST")){
			assertSession(auth,EUserRole.SUPERUSER);
			// Retrieve the session info
			SessionInfo sinfo=getSessionImp(auth).get();
			String currUserId=sinfo.getUserName();
			// Retrieve the web-socket ID
			TextOutputWSocket textOutputWS=_socketMgr.lookupTextOutputSocket(export.getSocketId());

			// Here an XExport from the export is not wrapped and leaves the method as thrown.
			if(textOutputWS!=null){
				IOutputListener stdoutListener=textOutputWS.getStdout();
				IOutputListener stderrListener=textOutputWS.getStderr();
				ITimeRecExport timeRecExport=FModelMgr.getModelMgr().getTimeRecExport(currUserId,stdoutListener,stderrListener);
				// Get the range and export
				GsDateRange gsDateRange=export.getDateRange();
				// The request date range is turned into a model range; the result is a zip file as
				// bytes.
				byte[] zipFile=timeRecExport.exportTimeRecs(new DateRange(gsDateRange.getFrom(),gsDateRange.getTo()),export.getGroupOids());
				return zipFile;
			}else{
				NullOutputListener nullOutputListener=new NullOutputListener();
				ITimeRecExport timeRecExport=FModelMgr.getModelMgr().getTimeRecExport(currUserId,nullOutputListener,nullOutputListener);
				// Get the range and export
				GsDateRange gsDateRange=export.getDateRange();
				byte[] zipFile=timeRecExport.exportTimeRecs(new DateRange(gsDateRange.getFrom(),gsDateRange.getTo()),export.getGroupOids());
				return zipFile;
			}
		}
	}

	/**Import the persistent data from a file created by export */
	@Operation(summary="Import persistent data.",
			description="Import the persistent data from a file created by export")
	@PostMapping(value=PREFIX+"/import",produces="application/json")
	@ResponseBody
	public GsText importData(@RequestBody GsImportData impdata,@RequestHeader(name = "Authorization", required = true) String auth)
			throws XAuthorization, XSession, XImport{
		try(ITrackerItem titem=Tracker.openTracker(PREFIX,"importData POST")){
			assertSession(auth,EUserRole.SUPERUSER);
			// Retrieve the web-socket ID
			TextOutputWSocket textOutputWS=null;
			// The socket is looked up only if the client sent an ID.
			if(impdata.getSocketId()!=null){
				textOutputWS=_socketMgr.lookupTextOutputSocket(impdata.getSocketId());
			}
			// Without a web socket, both output streams go to this listener and its text is
			// returned.
			StringOutputListener listener=new StringOutputListener();
			// With a web socket, output goes to the socket and the returned text is empty, since
			// the string listener then receives nothing.
			IOutputListener stdoutListener=(textOutputWS!=null)?textOutputWS.getStdout():listener;
			IOutputListener stderrListener=(textOutputWS!=null)?textOutputWS.getStderr():listener;			
			// Retrieve the session info
			SessionInfo sinfo=getSessionImp(auth).get();
			String userId=sinfo.getUserName();
			// Get the data import manager and import the data
			FModelMgr.getModelMgr().getDataImport(userId,stdoutListener,stderrListener)
					.importFromBackup(impdata.getData(),impdata.isSimulate());
			return new GsText(listener.getString());
		}
	}

	//---- Private data ----------------------------------------------------------------------------------------

	/**Web socket manager*/
	@Autowired
	private SocketMgr _socketMgr;

}
