/*
 * Offers the permit and certificate types an item may take. Both the list criteria and the
 * exclusion of types already on the item come from the PlusGItemRemote record, so the current
 * application record must be an item.
 */
package psdi.plusg.webclient.beans.item;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.item.PlusGItemRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.MultiselectDataBean;

public class PlusGSelectPermitAndCertificateTypesBean extends MultiselectDataBean {

	public PlusGSelectPermitAndCertificateTypesBean() {
	}

	@Override
	public MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		MboRemote mboRemote = this.app.getAppBean().getMbo();

		MboSetRemote ptSet = MXServer.getMXServer().getMboSet("PLUSGPERTYPE", mboRemote.getUserInfo());
		String certificateListCriteria = ((PlusGItemRemote) mboRemote).getCertificateListCriteria();
		String excludeAlreadySelectedCertificatesCriteria = ((PlusGItemRemote) mboRemote).getExcludeAlreadySelectedCertificatesCriteria();
		// The exclusion text is appended with no separator, so it has to start with its own
		// connector. The reset below makes the new clause take effect.
		String whereClause = certificateListCriteria + (excludeAlreadySelectedCertificatesCriteria == null ? "" : excludeAlreadySelectedCertificatesCriteria);
		ptSet.setWhere(whereClause);
		ptSet.reset();
		return ptSet;
	}

}
