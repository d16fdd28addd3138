// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.iface.mic;

import java.util.Map;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/** The invocation channels of the integration framework; the stand-in has no external systems to invoke. */
public class InvokeChannelCache {

	private static final InvokeChannelCache INSTANCE = new InvokeChannelCache();

	public static InvokeChannelCache getInstance() {
		return INSTANCE;
	}

	public InvokeChannel getInvokeChannel(String name) {
		return new InvokeChannel(name);
	}

	/** A channel to an external system. */
	public static class InvokeChannel {

		private final String name;

		InvokeChannel(String name) {
			this.name = name;
		}

		/** No external system answers: the call is noted in the server's journal, and there is no reply. */
		public Object invoke(Map<String, Object> metaData, MboRemote source, MboRemote target, String action) throws MXException, java.rmi.RemoteException {
			psdi.server.MXServer.getMXServer().journal("invoked channel " + name + (source == null ? "" : " for " + source.getName())
					+ (action == null ? "" : " (" + action + ")"));
			return null;
		}
	}
}
