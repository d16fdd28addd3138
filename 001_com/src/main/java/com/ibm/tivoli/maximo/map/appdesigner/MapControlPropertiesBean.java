/*
 * Extends the designer's control-properties bean for a map control so that the "toolitems"
 * property string and the control's tool-item set stay in step. On initialize, the stored string
 * is migrated out of any legacy JavaScript format and written back to the property. The tool-item
 * set is then filled from the original string, matched against the widgets found under the toolbar
 * extension package. On close, the set is written back out as a JavaScript matrix and replaces the
 * property only when the two differ, so initialize has to run first for the set to hold data.
 * Every value passed to the three-argument setValue goes through a coordinate conversion first
 * when its attribute has type code 9.
 */
package com.ibm.tivoli.maximo.map.appdesigner;

import com.ibm.tivoli.maximo.map.MapWebUtils;

import java.rmi.RemoteException;
import java.util.Map;

import psdi.app.designer.virtual.Control;
import psdi.app.designer.virtual.MapControlToolItemMboSet;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.webclient.beans.designer.ControlPropertiesBean;
import psdi.webclient.beans.designer.DesignerAppBean;
import psdi.webclient.system.dojo.Dojo;
import psdi.webclient.system.serviceability.Level;

public class MapControlPropertiesBean extends ControlPropertiesBean {

	public void initialize() throws MXException, RemoteException {
		super.initialize();

		// Read before migration: both the tool-item set and the database comparison below use this
		// raw string, not the migrated value.
		String toolitems = getProperty("toolitems");

		Map<String, String> availabletWidgetMap = Dojo
				.getAvailableWidgets(this.getClass(),
						"ibm.tivoli.fwm.mxmap.toolbar.ext");

		// Stores the migrated form; the conversion receives the user info of the current record.
		setValue("toolitems", MapControlToolItemMboSet
				.migrateLegacyJavascriptFormat(toolitems, this.getMbo()
						.getUserInfo()));

		MapControlToolItemMboSet mapControlToolItemMboSet = ((Control) this
				.getMbo()).getMapControlToolItemMboSet();

		mapControlToolItemMboSet.readFromJavascriptMatrix(
				availabletWidgetMap, toolitems);

		// if the tool items are not in the legacy format and match the ones
		// stored in the database, the toolbar has not really changed, so the
		// modified flag is cleared.
		if (!MapControlToolItemMboSet.isJavascriptInLegacyFormat(toolitems)) {
			// Keyed by the id of the app open in design mode, so the comparison is against that
			// app's saved toolbar.
			String toolitemsInDatabase = mapControlToolItemMboSet.getToolItemsFromDatabase(clientSession.getDesignModeWebClientSession().getCurrentApp().getId());			
			if (toolitems.equals(toolitemsInDatabase)){
				((DesignerAppBean) clientSession.getCurrentApp().getAppBean())
						.setModifiedFlag(false);	
			}

		}
	}

	/**
	 * For attributes with type code 9, the value is first passed through
	 * MapWebUtils.handlerStringCoords with the user's language code; other attributes reach the
	 * superclass unchanged.
	 */
	public synchronized void setValue(String attribute, String value,
			long accessModifier) throws MXException {

		try {
			int type = this.getMboSet().getMboSetInfo()
					.getAttribute(attribute).getTypeAsInt();
			if (type == 9) {
				String langcode = this.getMXSession().getUserInfo()
						.getLangCode();

				MapWebUtils mapUtils = new MapWebUtils();
				value = mapUtils.handlerStringCoords(value, langcode);
			}
		} catch (Exception e) {
			e.printStackTrace();
			clientSession.serviceability.logger.log(Level.ERROR, LOG_CATEGORY,
					e);
			// Rethrowing here stops the call before super.setValue, so a failed lookup or
			// conversion stores nothing.
			throw new MXSystemException("system", "major", e);
		}

		super.setValue(attribute, value, accessModifier);
	}

	/**
	 * Any MXException or RemoteException is logged and the close still goes ahead.
	 */
	public void close() {

		try {
			MapControlToolItemMboSet mapControlTooItemMboSet = ((Control) this
					.getMbo()).getMapControlToolItemMboSet();

			String javascriptMatrix = mapControlTooItemMboSet
					.writeToJavascriptMatrix();

			// The write is skipped when the matrix equals the current property or the set has no
			// current record.
			if (!this.getString("toolitems").equals(javascriptMatrix)
					&& mapControlTooItemMboSet.getMbo() != null) {
				setValue("toolitems", javascriptMatrix);
			}

		} catch (MXException e) {
			e.printStackTrace();
			clientSession.serviceability.logger.log(Level.ERROR, LOG_CATEGORY,
					e);
		} catch (RemoteException e) {
			e.printStackTrace();
			clientSession.serviceability.logger.log(Level.ERROR, LOG_CATEGORY,
					e);
		}

		// Reached after either caught exception as well, so a failed write-back does not keep the
		// superclass from closing.
		super.close();
	}
}
