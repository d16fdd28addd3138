/*
 * Builds the predecessor list of a work order. The record comes from the data source this dialog
 * hangs on. getAllLinkedRegisters turns the record's existing predecessor links into the body of
 * an SQL IN list. copySelection adds one relation row per chosen work order and then redraws.
 */
package psdi.webclient.beans.workorder.schedulerplus;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * Dialog of the predecessors of a work order: its rows are the WOTASKRELATION rows of the record
 * (WONUM the record, PREDWONUM the predecessor). The record is the current row of the data source
 * named by getDataSource(): "MAINRECORD" (the application's record) when the dialog hangs on
 * the application bean.
 */
public class WOConfigurePredWOSchedulerPlusBean extends DataBean {
    public String getDataSource() {
        // A dialog with no parent, or whose parent is the application bean, reads the main record;
        // otherwise the parent bean's id names the source.
        return parent == null || parent == app.getAppBean() ? "MAINRECORD" : parent.getId();
    }

    private MboRemote getRecord() throws MXException, RemoteException {
        DataBean source = app.getDataBean(getDataSource());
        return source == null ? null : source.getMbo();
    }

    /** The job plan of the record, whose tasks are not offered as predecessors. */
    public String getJobPlan() throws MXException, RemoteException {
        MboRemote record = getRecord();
        // This returns null when no record is current, so callers must accept a null job plan.
        return record == null ? null : record.getString("jpnum");
    }

    /**
     * The predecessors already linked to wonum, as quoted SQL literals separated by commas
     * ('A','B'), or null when there are none. Rows are read from relations, or from the database
     * when relations is null.
     */
    public StringBuffer getAllLinkedRegisters(String wonum, MboSetRemote relations) throws MXException, RemoteException {
        MboRemote record = getRecord();
        if (wonum == null || record == null)
            return null;
        // wonum and siteid go in as bound parameters that SqlFormat formats against the
        // WOTASKRELATION columns, rather than being joined into the text.
        SqlFormat sql = new SqlFormat("wonum = :1 and siteid = :2");
        sql.setObject(1, "WOTASKRELATION", "WONUM", wonum);
        sql.setObject(2, "WOTASKRELATION", "SITEID", record.getString("siteid"));
        // Passing a set lets the caller include rows that are not saved yet. Otherwise $LINKEDPRED
        // queries the record's site for wonum.
        MboSetRemote set = relations != null ? relations : record.getMboSet("$LINKEDPRED", "WOTASKRELATION", sql.format());
        StringBuffer list = null;
        MboRemote rel;
        // The loop ends at the first index where getMbo returns null, which is the end of the set.
        for (int i = 0; (rel = set.getMbo(i)) != null; i++) {
            // A given set may hold rows of other work orders, so rows are checked against wonum
            // here. A row with an empty predecessor adds nothing.
            if (!wonum.equals(rel.getString("wonum")) || rel.getString("predwonum").isEmpty())
                continue;
            // A comma goes in only before the second and later entries: for predecessors A and B
            // the result is 'A','B'.
            list = list == null ? new StringBuffer() : list.append(",");
            // Each value passes through getSQLString before it is wrapped in quotes.
            list.append("'").append(SqlFormat.getSQLString(rel.getString("predwonum"))).append("'");
        }
        return list;
    }

    /** Each chosen work order becomes a predecessor of the record: a new row of this dialog. */
    public void copySelection(Vector<MboRemote> selection) throws MXException, RemoteException {
        MboRemote record = getRecord();
        // An empty selection adds no rows but still fires the event. A null record would fail
        // here, because its fields are read for every new row.
        for (MboRemote wo : selection) {
            MboRemote rel = getMboSet().add();
            rel.setValue("wonum", record.getString("wonum"));
            rel.setValue("siteid", record.getString("siteid"));
            rel.setValue("predwonum", wo.getString("wonum"));
        }
        fireStructureChangedEvent();
    }
}
