// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.webclient.system.controller;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/** A file the user uploaded through the browser. */
public class UploadFile {

	private final String fileName;
	private final String fullFileName;
	private final ByteArrayOutputStream content = new ByteArrayOutputStream();

	public UploadFile(String fileName, byte[] bytes) throws IOException {
		this(fileName, fileName, bytes);
	}

	/** The file's name, and its full name as the browser sent it (with the user's folder). */
	public UploadFile(String fileName, String fullFileName, byte[] bytes) throws IOException {
		this.fileName = fileName;
		this.fullFileName = fullFileName;
		content.write(bytes);
	}

	public String getFileName() {
		return fileName;
	}

	public String getFullFileName() {
		return fullFileName;
	}

	public ByteArrayOutputStream getFileOutputStream() {
		return content;
	}
}
