package com.ibm.tivoli.maximo.miniapps.control;

import java.util.List;

/**
 * Interface for controls which have resources beyond a single javascript/css file.
 */
public interface HasExtraResources {
	/**
	 * Receives the page's CSP nonce so the returned resources can carry it.
	 */
	public List <WebResource> getExtraResources(String name, String CSP_Nonce);
}
