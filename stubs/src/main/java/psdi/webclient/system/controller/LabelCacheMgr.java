// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.webclient.system.controller;

import java.util.HashMap;
import java.util.Map;

import psdi.webclient.system.session.WebClientSession;

/** The label caches of the applications, one per application. */
public class LabelCacheMgr {

	private static final Map<String, LabelCache> CACHES = new HashMap<String, LabelCache>();

	public static synchronized LabelCache getAppLabelCache(String appId, WebClientSession session) {
		return CACHES.computeIfAbsent(appId, id -> new LabelCache());
	}
}
