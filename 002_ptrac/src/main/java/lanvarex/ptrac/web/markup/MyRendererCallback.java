/*
 * Supplies the link rules that the wiki HTML renderer asks for: no media info, no page counted as
 * existing, and page links built as encoded relative titles.
 */
package lanvarex.ptrac.web.markup;

import org.sweble.wikitext.engine.PageTitle;
import org.sweble.wikitext.engine.output.HtmlRendererCallback;
import org.sweble.wikitext.engine.output.MediaInfo;
import org.sweble.wikitext.engine.utils.UrlEncoding;
import org.sweble.wikitext.parser.nodes.WtUrl;

/** Link and media handling for MyRenderer: no media, page links are relative. */
public class MyRendererCallback implements HtmlRendererCallback {

	@Override
	public MediaInfo getMediaInfo(String title, int width, int height) {
		return null;
	}

	@Override
	public String makeUrl(PageTitle target) {
		// For example, a target whose fragment is Intro yields the encoded title followed by
		// #Intro; a null or empty fragment adds nothing.
		String url = UrlEncoding.WIKI.encode(target.getNormalizedFullTitle());
		String fragment = target.getFragment();
		if (fragment != null && !fragment.isEmpty()) {
			url += "#" + UrlEncoding.WIKI.encode(fragment);
		}
		return url;
	}

	@Override
	public String makeUrl(WtUrl target) {
		// An empty protocol keeps the path alone; otherwise protocol and path are joined by a
		// colon, so protocol p and path q give p:q.
		return target.getProtocol().isEmpty() ? target.getPath() : target.getProtocol() + ":" + target.getPath();
	}

	@Override
	public String makeUrlMissingTarget(String path) {
		return UrlEncoding.WIKI.encode(path);
	}

	@Override
	public boolean resourceExists(PageTitle target) {
		return false;
	}
}
