// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.webclient.servlet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** Hands a document on to the browser: the file at a path of this machine, or at a URL. */
public class RedirectServlet {

	/** Streams the document with the content type of its extension; a missing one answers 404. */
	public static void fetchImage(HttpServletRequest request, HttpServletResponse response, String url, String extension)
			throws IOException {
		String type = URLConnection.guessContentTypeFromName("document." + extension);
		response.setContentType(type == null ? "application/octet-stream" : type);
		boolean remote = url.matches("(?i)(https?|file):.*");
		if (!remote && !Files.isRegularFile(Paths.get(url))) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND, url);
			return;
		}
		try (InputStream in = remote ? new URL(url).openStream() : Files.newInputStream(Paths.get(url));
				OutputStream out = response.getOutputStream()) {
			in.transferTo(out);
		}
	}
}
