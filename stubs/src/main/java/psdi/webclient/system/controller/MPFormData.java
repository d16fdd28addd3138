// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.webclient.system.controller;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * The file of a multipart upload: the start hands the uploaded file to the request (attribute
 * "importfile", an UploadFile), as the browser's form would send it.
 */
public class MPFormData {

	private final UploadFile file;
	private final int maxFileSize;

	public MPFormData(HttpServletRequest request, int maxFileSize) throws MXException {
		Object file = request.getAttribute("importfile");
		if (!(file instanceof UploadFile))
			throw new MXApplicationException("system", "nofileupload");
		this.file = (UploadFile) file;
		this.maxFileSize = maxFileSize;
		if (maxFileSize > 0 && this.file.getFileOutputStream().size() > maxFileSize)
			throw new MXApplicationException("system", "maxfilesize", new Object[] { maxFileSize });
	}

	public String getFileName() {
		return file.getFileName();
	}

	public String getFullFileName() {
		return file.getFullFileName();
	}

	public ByteArrayOutputStream getFileOutputStream() throws IOException {
		return file.getFileOutputStream();
	}
}
