// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.webclient.system.controller;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/** A file the user uploaded through the browser. */
public class UploadFile {

	private final String fileName;
	private final ByteArrayOutputStream content = new ByteArrayOutputStream();

	public UploadFile(String fileName, byte[] bytes) throws IOException {
		this.fileName = fileName;
		content.write(bytes);
	}

	public String getFileName() {
		return fileName;
	}

	public ByteArrayOutputStream getFileOutputStream() {
		return content;
	}
}
