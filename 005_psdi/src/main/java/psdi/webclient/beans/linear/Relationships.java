/*
 * Builds the relationship rows shown for the parent asset in a linear view. It loads the
 * relationship set once, groups each row into a DataItem by its id attribute, and adds one element
 * per row. Each element is labelled by the asset or location at the far end from the parent asset.
 * It also stores that side's start and end measures as locale-formatted strings.
 */
package psdi.webclient.beans.linear;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.util.MXFormat;

class Relationships extends DataSet {

    public Relationships(LinearClientSession session, MboRemote mbo, DataSetInfo info, DataSet parent)
            throws RemoteException, MXException {
        super(session, mbo, info, parent);
    }

    @Override
    public void loadData() throws MXException, RemoteException {
        // Work happens only while loaded is false, so a second call does not add the same rows
        // again.
        if (!loaded) {
            super.loadData();

            if (mboSet != null) {
                // The contains check below keeps an item from being listed twice when the grouper
                // returns it for more than one row.
                DataItemGrouper grouper = new DefaultItemGrouper(this);
                String assetnum = parentMbo.getString("assetnum");

                // The loop has no upper bound; it stops at the first index where getMbo returns
                // null, which is one past the last row.
                for (int i = 0; ; i++) {
                    MboRemote mbo = mboSet.getMbo(i);
                    if (mbo == null) {
                        break;
                    }

                    String id = mbo.getString(idAttr);
                    DataItem item = grouper.getItem(id, mbo);

                    if (!items.contains(item)) {
                        items.add(item);
                    }

                    String sourceAssetNum = mbo.getString("sourceassetnum");

                    DataElement element = null;

                    // Rows are oriented against the parent asset. For example, with parent A1, a
                    // row with source A1 and target B2 takes this branch and is labelled by
                    // targetassetnum B2. A row with source B2 and target A1 takes the else branch
                    // and is labelled by sourceassetnum B2.
                    if (sourceAssetNum.equals(assetnum)) {
                        element = item.addElement(this, mbo);

                        // Label by the target asset when set, otherwise by the target location
                        String testValue = mbo.getString("targetassetnum");
                        if (testValue != null && !testValue.isEmpty()) {
                            element.setLabelAttr("targetassetnum");
                        } else {
                            element.setLabelAttr("targetlocation");
                        }

                        // Measures are stored as strings formatted for the session locale from
                        // getLocale, not as raw doubles.
                        element.put("sourcestartmeasure", MXFormat.doubleToString(mbo.getDouble("sourcestartmeasure"), getLocale()));
                        element.put("sourceendmeasure", MXFormat.doubleToString(mbo.getDouble("sourceendmeasure"), getLocale()));
                    }
                    else {
                        // When the parent is not the source, the target measure attribute names
                        // are passed to addElement in place of the defaults.
                        element = item.addElement(this, mbo, "targetstartmeasure", "targetendmeasure");

                        // Label by the source asset when set, otherwise by the source location
                        String testValue = mbo.getString("sourceassetnum");
                        if (testValue != null && !testValue.isEmpty()) {
                            element.setLabelAttr("sourceassetnum");
                        } else {
                            element.setLabelAttr("sourcelocation");
                        }

                        element.put("targetstartmeasure", MXFormat.doubleToString(mbo.getDouble("targetstartmeasure"), getLocale()));
                        element.put("targetendmeasure", MXFormat.doubleToString(mbo.getDouble("targetendmeasure"), getLocale()));
                    }
                }
            }
        }
    }
}
