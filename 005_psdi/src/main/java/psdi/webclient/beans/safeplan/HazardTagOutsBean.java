/*
 * Narrows the tag-out rows listed under a parent record. If the parent has an asset, the rows come
 * from the parent's SPLLTAGOUTS_RELASSET relationship; otherwise, if it has a location, they come
 * from SPLLTAGOUTS_RELLOC. A new parent with neither shows an empty list.
 */
package psdi.webclient.beans.safeplan;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class HazardTagOutsBean extends DataBean {

    public HazardTagOutsBean() {
    }

    public MboSetRemote getMboSetRemote() throws MXException, RemoteException {
        MboSetRemote msr = super.getMboSetRemote();
        if (parent != null && parent.getMbo() != null) {
            String relToParent = "SPLLTAGOUTS";
            // Asset is checked first, so a parent with both asset and location set uses the asset
            // relationship.
            if (!parent.getMbo().isNull("assetnum")) {
                relToParent = "SPLLTAGOUTS_RELASSET";
            }
            else if (!parent.getMbo().isNull("location")) {
                relToParent = "SPLLTAGOUTS_RELLOC";
            }
            if (!relToParent.equals("SPLLTAGOUTS")) {
                MboSetRemote realSet = parent.getMbo().getMboSet(relToParent);
                msr.setRelationship(realSet.getCompleteWhere());
                msr.reset();
            }
            else if (parent.getMbo().toBeAdded() && parent.getMbo().isNull("assetnum") && parent.getMbo().isNull("location")) {
                // The where clause 1=2 matches no row, so an unsaved parent with no asset and no
                // location lists nothing.
                msr.setRelationship("1=2");
                msr.reset();
            }
        }
        return msr;
    }
}
