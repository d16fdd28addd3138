package psdi.webclient.beans.bim;

import java.io.IOException;
import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * Contract for storing an uploaded file. Server and client names go into named MBO attributes, and
 * getDirectoryPath derives the target directory under a root path.
 */
public interface FileUpload
{
	/**
	* Sets the server file name on the MBO
	* @param mbo The MBO to save the file on
	* @param serverFileName The name of the saved file
	* @param attr The attribute in the MBO to put the name in
	*/
	public void setServerFileName(MboRemote mbo, String serverFileName, String attr) throws MXException, RemoteException;

	/**
	* Sets the client file name on the MBO
	* @param mbo The MBO to save the file on
	* @param clientFile The name of the file on the client
	* @param attr The attribute in the MBO to put the name in
	*/
	public void setClientFileName(MboRemote mbo, String clientFile, String attr) throws MXException, RemoteException;

	/**
	* Generates the directory to put the file in
	* @param strRootPath The root path to store the docs
	* @return Full path to store the doc for this instance
	*/
	public String getDirectoryPath(String strRootPath) throws IOException, MXException;
}
