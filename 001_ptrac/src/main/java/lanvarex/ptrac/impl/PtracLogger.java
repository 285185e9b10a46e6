/*
 * Appends log items as text records to a daily file in the output directory, named from the prefix
 * and the current date. save looks up the LogFilter entry for the item's severity, and only when
 * SHOW is set does it open a LogStream. It then writes severity, timestamp, optional location,
 * message, optional exception text and a dashed separator, and closes the file again. A file that
 * did not exist before first gets a header with its creation time and the optional comment.
 */
package lanvarex.ptrac.impl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

import lanvarex.lib.log.AbsLogger;
import lanvarex.lib.log.LogFilter;
import lanvarex.lib.log.LogItem;
import lanvarex.lib.log.LogOption;
import lanvarex.lib.log.Severity;
import lanvarex.lib.misc.OptionFilter;
import lanvarex.lib.misc.Timestamp;

public class PtracLogger extends AbsLogger
{
    public PtracLogger(File outputDir, String prefix) throws FileNotFoundException
    {
        this(outputDir, prefix, null);
    }

    public PtracLogger(File outputDir, String prefix, String comment) throws FileNotFoundException
    {
        _outputDir=outputDir;
        _prefix=prefix;
        _comment=comment;
    }

    /**
     * synchronized stops concurrent calls on this logger from interleaving records or both writing
     * a header for the same new file.
     */
    public synchronized void save(LogItem item) throws Exception
    {
        Severity curLevel=item.getSeverity();
        OptionFilter filter=_filter.getFilter(curLevel).getFilter();
        if(filter.isSet(LogOption.SHOW))
        {
            try(LogStream ls=new LogStream();)
            {
                PrintStream stream=ls.open();
                Timestamp ts=Timestamp.getCurrent();

                // Severity
                if(curLevel != null)
                {
                    stream.print(curLevel.getName());
                    stream.print(": ");
                }

                stream.print(ts.toString());
                // With LOCATION the location ends the first line and the message goes on the next
                // line; without it the message follows the timestamp after a space.
                if(filter.isSet(LogOption.LOCATION))
                {
                    String location=getLocation();
                    stream.print(" ");
                    stream.println(location);
                }
                else
                {
                    stream.print(" ");
                }

                // Message
                stream.println(item.getMessage());

                // Exception
                if(filter.isSet(LogOption.TRACEBACK) && item.hasException())
                {
                    // The full traceback takes precedence over the short exception text when both
                    // options are set; neither is printed unless the item has an exception.
                    stream.println(item.getTracebackString());
                }
                else if(filter.isSet(LogOption.EXCEPTION) && item.hasException())
                {
                    stream.println(item.getExceptionString());
                }

                // Hr
                stream.println("--------------------------------------------------------------------------------");

            }
        }
    }

    /**
     * Replaces the per-severity filter used by later save calls; until then a default LogFilter
     * applies.
     */
    public void setFilter(LogFilter filter)
    {
        _filter=filter;
    }

    // Attributes
    private LogFilter _filter=new LogFilter();
    private final File _outputDir;
    private final String _prefix;
    private final String _comment;

    // Classes
    private class LogStream implements AutoCloseable
    {
        LogStream()
        {
        }

        @Override
        public void close() throws IOException
        {
            // The PrintStream is closed before its underlying stream; open must have run first so
            // both fields are set.
            _printStream.close();
            _outputStream.close();
        }

        PrintStream open() throws Exception
        {
            File logFile=getLogFile();
            // Checked before the FileOutputStream is created, because opening in append mode
            // creates the file and it would then always exist.
            boolean isNewFile=!logFile.exists();
            _outputStream=new FileOutputStream(logFile, true);
            // Auto-flush is off, so the buffered text reaches the file when close closes the
            // PrintStream; characters are encoded as UTF-8.
            _printStream=new PrintStream(_outputStream, false, "UTF-8");
            if(isNewFile)
            {
                Timestamp ts=Timestamp.getCurrent();
                _printStream.println("File created: "+ts.toString());
                // A null or blank comment adds no line to the header.
                if(_comment!=null&&!_comment.isBlank())
                	_printStream.println(_comment);
                _printStream.println("=================================");
            }
            return _printStream;
        }

        private File getLogFile()
        {
            File file=null;

            Timestamp ts=Timestamp.getCurrent();

            String prefix=_prefix;
            if(prefix==null||prefix.isEmpty())
            {
                prefix="";
            }
            // The date is read on each call, so records go into a new file once the day changes.
            // Month and day are padded to two digits: month 3 and day 7 give "-03-07.log" after
            // the year.
            String filename=prefix+String.format("%d-%02d-%02d.log", ts.getYear(), ts.getMonth(), ts.getDay());
            file=new File(_outputDir, filename);
            return file;
        }

        private OutputStream _outputStream;
        private PrintStream _printStream;
    }

}
