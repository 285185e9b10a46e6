/*
 * Converts wiki markup to a complete HTML page. Macros in the text are expanded first, then the
 * Sweble engine parses and postprocesses the result using its default English Wikipedia
 * configuration. MyRenderer renders the page into a string, which is inserted into a fixed HTML
 * skeleton. A macro failure does not stop rendering; the unexpanded text is used instead.
 */
package lanvarex.ptrac.web.markup;

import java.io.IOException;
import java.io.StringWriter;
import java.sql.SQLException;

import org.sweble.wikitext.engine.EngineException;
import org.sweble.wikitext.engine.PageId;
import org.sweble.wikitext.engine.PageTitle;
import org.sweble.wikitext.engine.WtEngineImpl;
import org.sweble.wikitext.engine.config.WikiConfigImpl;
import org.sweble.wikitext.engine.nodes.EngProcessedPage;
import org.sweble.wikitext.engine.utils.DefaultConfigEnWp;
import org.sweble.wikitext.parser.parser.LinkTargetException;

import lanvarex.lib.log.Log;
import lanvarex.lib.macro.XMacroInvalid;
import lanvarex.ptrac.exif.FModelMgr;

public class MarkupHandler {
	/**
	 * The single {$CONTENT} placeholder receives the rendered body. String.replace is literal, so
	 * dollar signs or braces in the content are copied unchanged.
	 */
	private static final String HTML_TEMPLATE = ""
		+ "<html>\n" 
		+ "   <body >\n"	
		+ "      <div id=\"bodyContent\">\n"
		+ "\n"
		+ "      {$CONTENT}\n"
		+ "\n"
		+ "      </div>\n"
		+ "   </body>\n"
		+ "</html>\n";
	
	public String fromMarkupToHtml(String markup) throws LinkTargetException, EngineException, IOException {
        return wikiToHtml(markup, "XX");
	}
	
    private String wikiToHtml(String wikitext, String articleTitle) throws IOException, LinkTargetException, EngineException {
    	// A new configuration and engine are built on every call, so no parser state is shared
    	// between conversions.
    	WikiConfigImpl     config = DefaultConfigEnWp.generate();
        WtEngineImpl            engine = new WtEngineImpl(config);
        PageTitle               page = PageTitle.make(config, articleTitle);
        PageId                  pageId = new PageId(page, -1);
        String 					priorText;
        String 					textAfterMacrosExpanded;
		priorText = wikitext;
		try {
			textAfterMacrosExpanded = FModelMgr.getModelMgr().getConfigurationMgr().getMacroHandler().process(priorText);
		} catch (SQLException | XMacroInvalid e) {
			textAfterMacrosExpanded = priorText;
			Log.error("Error handling markup text macros.", e);
		}
        EngProcessedPage   cp = engine.postprocess(pageId, textAfterMacrosExpanded, null);
        StringWriter       out = new StringWriter();
        MyRendererCallback callback = new MyRendererCallback();
        MyRenderer         r = new MyRenderer(callback, config, page, out);
        r.go(cp);
        return HTML_TEMPLATE.replace("{$CONTENT}", out.toString());
    }
}
