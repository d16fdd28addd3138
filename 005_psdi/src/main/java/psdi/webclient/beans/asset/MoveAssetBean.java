/*
 * Runs the move-asset dialog. This bean's own set holds the move defaults, and the set of the "ma"
 * bean holds the assets being moved. initialize checks MOVEASSET access on the list tab and flags
 * the asset set as being on the move page. Each apply method copies one group of defaults onto the
 * assets and refreshes the tables. execute passes PO and e-signature data to the asset set and
 * then moves the assets, either at once or through an async save of the defaults. After that it
 * saves each related bean, clears the page flag and the e-signature, and returns the app bean to
 * its first record.
 */
package psdi.webclient.beans.asset;

import java.rmi.RemoteException;

import psdi.app.asset.AssetSetRemote;
import psdi.app.asset.virtual.AssetGrpDfltSetRemote;
import psdi.app.asset.virtual.AssetModifyDfltSetRemote;
import psdi.app.asset.virtual.AssetMoveDfltSetRemote;
import psdi.app.asset.virtual.AssetUserCusDfltSetRemote;
import psdi.app.po.PORemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.ControlHandler;
import psdi.webclient.system.controller.Utility;

public class MoveAssetBean extends DataBean
{

    @Override
    public void initialize() throws MXException, RemoteException
    {
        // The MOVEASSET check runs before super.initialize. It is skipped when there is no current
        // record.
        if (this.app.onListTab())
        {
            MboRemote refMbo = app.getAppBean().getMbo();
            if (refMbo != null)
            {
                // The authorization check runs on the app's current record before
                // super.initialize; an exception from it ends initialize before any bean is set
                // up.
                refMbo.sigOptionAccessAuthorized("MOVEASSET");
            }
        }
        super.initialize();

        // The "ma" bean's set receives the app id in upper case and the move-page flag; execute
        // clears that flag after the move.
        DataBean assetsDataBean = this.app.getDataBean("ma");
        AssetSetRemote objectmod = (AssetSetRemote) assetsDataBean.getMboSet();
        objectmod.setApp(app.getId().toUpperCase());
        objectmod.setMoveAssetPageFlag(true);
    }

    public int applymovedflt() throws psdi.util.MXException, RemoteException
    {
        this.app.getAppHandler();
        DataBean assetsDataBean = this.app.getDataBean("ma");
        AssetSetRemote objectmod = (AssetSetRemote) assetsDataBean.getMboSet();
        AssetMoveDfltSetRemote moveDefaults = (AssetMoveDfltSetRemote) this.getMboSet();

        // The scope string chooses which group of move defaults is applied. This method uses ALL;
        // the sibling methods use SITE, PARENT, LOCATION, BIN, GLACCOUNT and PLUSCLPLOC.
        // refreshTable redraws the asset rows, and the queued refresh redraws the page.
        objectmod.applyAssetMoveDefaults(moveDefaults, "ALL");
        assetsDataBean.refreshTable();

        //refresh the contents of the page...
        this.sessionContext.queueRefreshEvent();

        return 1;
    }

    public int applymovesite() throws psdi.util.MXException, RemoteException
    {
        this.app.getAppHandler();
        DataBean assetsDataBean = this.app.getDataBean("ma");
        AssetSetRemote objectmod = (AssetSetRemote) assetsDataBean.getMboSet();
        AssetMoveDfltSetRemote moveDefaults = (AssetMoveDfltSetRemote) this.getMboSet();

        // Same flow as applymovedflt, limited to the SITE defaults.
        objectmod.applyAssetMoveDefaults(moveDefaults, "SITE");
        assetsDataBean.refreshTable();

        //refresh the contents of the page...
        this.sessionContext.queueRefreshEvent();
        return 1;
    }

    public int applymoveparent() throws psdi.util.MXException, RemoteException
    {
        this.app.getAppHandler();
        DataBean assetsDataBean = this.app.getDataBean("ma");
        AssetSetRemote objectmod = (AssetSetRemote) assetsDataBean.getMboSet();
        AssetMoveDfltSetRemote moveDefaults = (AssetMoveDfltSetRemote) this.getMboSet();

        // Same flow, limited to the PARENT defaults.
        objectmod.applyAssetMoveDefaults(moveDefaults, "PARENT");
        assetsDataBean.refreshTable();

        //refresh the contents of the page...
        this.sessionContext.queueRefreshEvent();
        return 1;
    }

    public int applymoveloc() throws psdi.util.MXException, RemoteException
    {
        this.app.getAppHandler();
        DataBean assetsDataBean = this.app.getDataBean("ma");
        AssetSetRemote objectmod = (AssetSetRemote) assetsDataBean.getMboSet();
        AssetMoveDfltSetRemote moveDefaults = (AssetMoveDfltSetRemote) this.getMboSet();

        // Same flow, limited to the LOCATION defaults.
        objectmod.applyAssetMoveDefaults(moveDefaults, "LOCATION");
        assetsDataBean.refreshTable();

        //refresh the contents of the page...
        this.sessionContext.queueRefreshEvent();
        return 1;
    }

    public int applymovebin() throws psdi.util.MXException, RemoteException
    {
        this.app.getAppHandler();
        DataBean assetsDataBean = this.app.getDataBean("ma");
        AssetSetRemote objectmod = (AssetSetRemote) assetsDataBean.getMboSet();
        AssetMoveDfltSetRemote moveDefaults = (AssetMoveDfltSetRemote) this.getMboSet();

        // Same flow, limited to the BIN defaults.
        objectmod.applyAssetMoveDefaults(moveDefaults, "BIN");
        assetsDataBean.refreshTable();

        //refresh the contents of the page...
        this.sessionContext.queueRefreshEvent();
        return 1;
    }

    public int applyusercustdfld() throws psdi.util.MXException, RemoteException
    {
        this.app.getAppHandler();
        DataBean assetsDataBean = this.app.getDataBean("ma");
        DataBean usersandcustodiansDfltDataBean = this.app.getDataBean("usercustDefaultTable");
        DataBean usersandcustodiansDataBean = this.app.getDataBean("usersandcustodians");
        AssetSetRemote objectmod = (AssetSetRemote) assetsDataBean.getMboSet();
        AssetUserCusDfltSetRemote userAndCustodiansDefaults = (AssetUserCusDfltSetRemote) usersandcustodiansDfltDataBean.getMboSet();

        MboSetRemote userAndCustodiansSet = null;
        MboRemote userAndCustodiansDefaultMbo = null;
        MboRemote userAndCustodiansMbo = null;

        boolean primaryMarkedForDelete = false;
        boolean newPrimaryEstablished = false;
        int count = 0;

        // For each default marked candelete, count counts the current user/custodian rows whose
        // personid matches its dfltperson and that are primary. A default that is not marked
        // candelete and has dfltisprimary records that a new primary is set.
        for (int j = 0; (userAndCustodiansDefaultMbo = userAndCustodiansDefaults.getMbo(j)) != null; j++)
        {
            if (userAndCustodiansDefaultMbo.getBoolean("candelete"))
            {
                userAndCustodiansSet = usersandcustodiansDataBean.getMboSet();

                for (int k = 0; (userAndCustodiansMbo = userAndCustodiansSet.getMbo(k)) != null; k++)
                {
                    if ((userAndCustodiansMbo.getString("personid").equals(userAndCustodiansDefaultMbo.getString("dfltperson")) && userAndCustodiansMbo.getBoolean("isprimary")))
                    {
                        primaryMarkedForDelete = true;
                        count++;
                    }
                }
            }
            else if (userAndCustodiansDefaultMbo.getBoolean("dfltisprimary"))
            {
                newPrimaryEstablished = true;
            }
        }
        // Example: two candelete defaults each matching a primary row give count 2, and with no
        // dfltisprimary default the apply is refused. With count 1 the apply goes ahead even
        // without a new primary.
        if (primaryMarkedForDelete && (!newPrimaryEstablished) && count > 1)
        {
            throw new MXApplicationException("locations", "exactlyOnePrimaryAllowed");
        }
        objectmod.applyAssetUserCustDefaults(userAndCustodiansDefaults);
        // After user/custodian defaults the asset table is reloaded instead of only refreshed, and
        // the user/custodian table is redrawn.
        assetsDataBean.reloadTable();
        usersandcustodiansDataBean.refreshTable();

        //refresh the contents of the page...
        this.sessionContext.queueRefreshEvent();

        return 1;
    }

    public int applyattrdfld() throws psdi.util.MXException, RemoteException
    {
        this.app.getAppHandler();
        DataBean assetsDataBean = this.app.getDataBean("ma");
        DataBean attrsDfltDataBean = this.app.getDataBean("attributesDefaultTable");
        DataBean attrsDataBean = this.app.getDataBean("attributes");

        AssetSetRemote objectmod = (AssetSetRemote) assetsDataBean.getMboSet();

        AssetModifyDfltSetRemote attrsDefaults = (AssetModifyDfltSetRemote) attrsDfltDataBean.getMboSet();

        // Attribute defaults are applied to the asset set; the assets are then reloaded and the
        // attribute table redrawn.
        objectmod.applyAssetModifyDefaults(attrsDefaults);

        assetsDataBean.reloadTable();

        attrsDataBean.refreshTable();

        //refresh the contents of the page...
        this.sessionContext.queueRefreshEvent();

        return 1;
    }

    @Override
    public int execute() throws psdi.util.MXException, RemoteException
    {
        ControlHandler control = this.app.getAppHandler();

        // targetBean is the data source of the app handler. It supplies the e-signature
        // transaction id that is copied to the asset set and cleared at the end of execute.
        DataBean targetBean = Utility.getDataSource(this.sessionContext, control);

        DataBean assetsDataBean = this.app.getDataBean("ma");
        if (assetsDataBean != null)
        {
            // Validation runs before anything is moved or saved, so an exception here stops
            // execute with no changes written.
            assetsDataBean.validate();
        }
        DataBean usersandcustodiansDataBean = this.app.getDataBean("usersandcustodians");

        DataBean attrsDataBean = this.app.getDataBean("attributes");
        DataBean personGroupsDataBean = this.app.getDataBean("persongroups");


        AssetSetRemote objectmod = null;

        if (assetsDataBean != null)
        {
            objectmod = (AssetSetRemote) assetsDataBean.getMboSet();
        }

        // Need to Set the PONUMBER and POSITEID on the
        // AssetMovedSet.
        DataBean appBean = this.app.getAppBean();

        // The app record's ponum and siteid are passed to the asset set only when that record is a
        // PO.
        if (appBean.getMbo() instanceof PORemote)
        {
            if (objectmod != null)
            {
                objectmod.setPoNumAssetSetMv(appBean.getString("ponum"));
                objectmod.setPoSiteIdAssetSetMv(appBean.getString("siteid"));
            }
        }

        if (objectmod != null)
        {
            //get the e-signature			
			objectmod.setLastESigTransId(targetBean.getMbo().getThisMboSet().getESigTransactionId());

            AssetMoveDfltSetRemote moveDefaults = (AssetMoveDfltSetRemote) this.getMboSet();

            // The async setting is read from the first defaults record. In async mode the asset,
            // user/custodian, attribute and person-group sets that exist are handed to the
            // defaults set before this bean is saved; otherwise moveAsset runs at once.
            if (moveDefaults.getMbo(0).getBoolean("async"))
            {
                moveDefaults.setAssetMoveSet(objectmod);

                if (usersandcustodiansDataBean != null)
                {
                    moveDefaults.setAssetMoveUserCustodianSet(usersandcustodiansDataBean.getMboSet());
                }
                if (attrsDataBean != null)
                {
                    moveDefaults.setAssetMoveAttrsSet(attrsDataBean.getMboSet());
                }
                if (personGroupsDataBean != null)
                {
                    moveDefaults.setAssetMovePersonGroupsSet(personGroupsDataBean.getMboSet());
                }

                //call save on the data bean to run the move via message
                this.save();
            }
            else
            {
                objectmod.moveAsset();
            }
        }

        if (objectmod != null)
        {
            // Warnings from the asset set are added to the session before handleMXWarnings is
            // called, so they are handled together with any others.
            clientSession.addMXWarnings(objectmod.getWarnings());
        }

        clientSession.handleMXWarnings(false);

        if (objectmod != null)
        {
            // The move-page flag set in initialize is cleared before the beans are saved.
            objectmod.setMoveAssetPageFlag(false);
        }
        if (assetsDataBean != null)
        {
            // Each bean that exists is saved in turn: assets, users and custodians, attributes,
            // then person groups.
            assetsDataBean.save();
        }
        if (usersandcustodiansDataBean != null)
        {
            usersandcustodiansDataBean.save();
        }
        if (attrsDataBean != null)
        {
            attrsDataBean.save();
        }
        if (personGroupsDataBean != null)
        {
            personGroupsDataBean.save();
        }

        DataBean mainBean = this.app.getAppBean();
        // The app bean is reset and moved to row 0, so after the move it starts again from its
        // first record.
        mainBean.reset();
        mainBean.setCurrentRow(0);
        
         // reset the esig for the targetbean
        targetBean.getMbo().getThisMboSet().setLastESigTransId(null);
		
        return 1;
    }

    public int applymovegla() throws psdi.util.MXException, RemoteException
    {
        this.app.getAppHandler();
        DataBean assetsDataBean = this.app.getDataBean("ma");

        AssetSetRemote objectmod = (AssetSetRemote) assetsDataBean.getMboSet();

        AssetMoveDfltSetRemote moveDefaults = (AssetMoveDfltSetRemote) this.getMboSet();

        // Same flow, limited to the GLACCOUNT defaults.
        objectmod.applyAssetMoveDefaults(moveDefaults, "GLACCOUNT");

        assetsDataBean.refreshTable();

        //refresh the contents of the page...
        this.sessionContext.queueRefreshEvent();

        return 1;
    }

    public int applypersongroupfld() throws psdi.util.MXException, RemoteException
    {

        this.app.getAppHandler();
        DataBean assetsDataBean = this.app.getDataBean("ma");
        DataBean persongroupDfltDataBean = this.app.getDataBean("persongroupsDefaultTable");
        DataBean persoungroupDataBean = this.app.getDataBean("persongroups");

        AssetSetRemote objectmod = (AssetSetRemote) assetsDataBean.getMboSet();

        AssetGrpDfltSetRemote personGroupDefaults = (AssetGrpDfltSetRemote) persongroupDfltDataBean.getMboSet();

        // Person-group defaults redraw only the person-group table; the asset table is not
        // refreshed here.
        objectmod.applyAssetPersonGroupDefaults(personGroupDefaults);

        persoungroupDataBean.refreshTable();

        //refresh the contents of the page...
        this.sessionContext.queueRefreshEvent();

        return 1;
    }

    /**
     * Unlike the other apply methods, this one queues no page refresh; only the asset table is
     * redrawn.
     */
    public int pluscapplymovelploc() throws RemoteException, MXException
    {

        DataBean assetsDataBean = this.app.getDataBean("ma");

        AssetSetRemote objectmod = (AssetSetRemote) assetsDataBean.getMboSet();

        AssetMoveDfltSetRemote moveDefaults = (AssetMoveDfltSetRemote) this.getMboSet();

        objectmod.applyAssetMoveDefaults(moveDefaults, "PLUSCLPLOC");
        assetsDataBean.refreshTable();
        return 1;
    }

}
