// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.app.asset;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import java.rmi.RemoteException;
import psdi.mbo.MboRemote;

public interface DepreciationRemote extends MboRemote {

	boolean doReplaceEntireDepSched() throws MXException, RemoteException;

	boolean isRecalcPoint() throws MXException, RemoteException;

	void generateDepreciationScheduleAndHistory(AssetRemote asset, String mode) throws MXException, RemoteException;

	void removeDepreciation(AssetRemote asset) throws MXException, RemoteException;

	void deleteDepreciation() throws MXException, RemoteException;

	void generateDepreciationSchedulePreview() throws MXException, RemoteException;

	MboSetRemote getSplitAllocAssetList() throws MXException, RemoteException;

	void copyAssetsToSplitAllocTable(AssetSetRemote assets) throws MXException, RemoteException;

	void copyChildrenAssetsToSplitAllocTable(MboSetRemote assets) throws MXException, RemoteException;

	void recalcAllocTargetAssets() throws MXException, RemoteException;

	void splitDepreciation(MboSetRemote targets) throws MXException, RemoteException;

	void validateAndClearStartDateByItem() throws MXException, RemoteException;

	void generateDepreciationSchedulePreviewByItem() throws MXException, RemoteException;
}
