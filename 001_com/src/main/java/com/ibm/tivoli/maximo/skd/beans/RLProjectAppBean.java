/*
 * Asks an interactive user to confirm losing changes before rolling the project, and maps the
 * answer to a return code.
 */
package com.ibm.tivoli.maximo.skd.beans;

import java.rmi.RemoteException;

import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;

public class RLProjectAppBean extends ASNProjectAppBean
{

	public int ROLLPRJ() throws MXException, RemoteException
	{
		UserInfo userInfo = getMbo().getUserInfo();
		if (userInfo.isInteractive())
		{

			// -1 means no answer yet, so the exception raises the prompt. Answers 4 and 16 return
			// 1; answer 8, any other value, and non-interactive users get 2.
			int userInput = MXApplicationYesNoCancelException.getUserInput("lostchangesid", MXServer.getMXServer(), userInfo);

			switch (userInput)
			{
			case -1:
				throw new MXApplicationYesNoCancelException("lostchangesid", "scheduler", "lostchanges");
			case 4:
				return 1;
			case 8:
				return 2;
			case 16:
				return 1;
			default:
				break;
			}
		}
		return 2;
	}
}
