// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.webclient.system.controller;

import psdi.util.MXApplicationException;
import psdi.webclient.system.beans.DataBean;

/** An event needs an electronic signature: the bean and event to run again once signed. */
public class ESigLoginException extends MXApplicationException {

	private static final long serialVersionUID = 1L;

	private final transient DataBean sourceBean;
	private final transient WebClientEvent sourceEvent;

	public ESigLoginException(DataBean sourceBean, WebClientEvent sourceEvent) {
		super("signature", "esiglogin");
		this.sourceBean = sourceBean;
		this.sourceEvent = sourceEvent;
	}

	public DataBean getSourceBean() {
		return sourceBean;
	}

	public WebClientEvent getSourceEvent() {
		return sourceEvent;
	}
}
