package lanvarex.ptrac.web.markup;

import java.io.Writer;

import org.sweble.wikitext.engine.PageTitle;
import org.sweble.wikitext.engine.config.WikiConfig;
import org.sweble.wikitext.engine.output.HtmlRenderer;
import org.sweble.wikitext.engine.output.HtmlRendererCallback;

/** Renders a processed wiki page as HTML to a writer. */
public class MyRenderer extends HtmlRenderer {

	/**
	 * Adds no behaviour of its own; link and media output goes through the callback passed here.
	 */
	public MyRenderer(HtmlRendererCallback callback, WikiConfig config, PageTitle pageTitle, Writer out) {
		super(callback, config, pageTitle, out);
	}
}
