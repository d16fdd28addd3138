/*
 * Supplies the multiselect list of benefit records for the current main record. It lists active
 * benefits defined for that record's site, for its organization with no site, or with neither set.
 * With no main record it returns the default set narrowed to no rows.
 */
package psdi.plusg.webclient.beans.plusgimp;

import java.rmi.RemoteException;

import psdi.mbo.MaximoDD;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.MultiselectDataBean;

public class PlusGSelectBenefitsBean
		extends MultiselectDataBean
{
	protected MboSetRemote getMboSetRemote()
			throws MXException, RemoteException
	{
		MboRemote mboRemote = app.getAppBean().getMbo();

		if (mboRemote != null)
		{
			MXServer mxServer = MXServer.getMXServer();
			MaximoDD maximodd = mxServer.getMaximoDD();
			Translate translator = maximodd.getTranslator();

			// The external values for ACTIVE are spliced directly into the IN (...) clause below.
			String status = translator.toExternalList("PLUSGBENSTATUS", "ACTIVE", mboRemote);

			// SqlFormat binds :orgid and :siteid from mboRemote.
			SqlFormat sqf = new SqlFormat(mboRemote,
					"((orgid = :orgid and siteid = :siteid) or (orgid = :orgid and siteid is null) "
							+ "or (orgid is null and siteid is null)) and status in (" + status + ")");

			return mboRemote.getMboSet("$PLUSGSELECTBENEFITS", "PLUSGBENEFIT", sqf.format());
		}
		else
		{
			MboSetRemote plusgBenefitSet = super.getMboSetRemote();

			// 1=2 is never true, so the dialog shows an empty list rather than every benefit.
			plusgBenefitSet.setWhere("1=2");
			plusgBenefitSet.reset();

			return plusgBenefitSet;
		}
	}
}
