// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.plusg.app.plusglgbk;

import java.rmi.RemoteException;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatefulMbo;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/** A log book: its owner and the shift logs it holds. */
public class PlusGLogBook extends PlusGBasicStatefulMbo implements PlusGLogBookRemote {

	public PlusGLogBook(MboSet ms) {
		super(ms);
	}

	public void ownership() throws MXException, RemoteException {
		setOwnership(false, getUserInfo().getPersonId());
	}

	/** The selected shift logs join the log book. */
	public void associateShiftLog(MboSetRemote shiftLogs) throws MXException, RemoteException {
		MboRemote log;
		for (int i = 0; (log = shiftLogs.getMbo(i)) != null; i++)
			if (log.isSelected())
				log.setValue("PLUSGLOGBOOKID", getUniqueIDValue(), 2L);
		shiftLogs.save();
	}
}
