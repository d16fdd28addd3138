package psdi.webclient.beans.common;

import com.ibm.tivoli.maximo.amcrew.app.AMCrewSetRemote;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.GregorianCalendar;

import psdi.app.labor.LaborCraftRateSetRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * The class for modavail DataBean
 * 
 */
public class ModavialBean extends DataBean 
{
	/**
	 * <p>This bean class modifies availabilities of a person</p> 
	 */
	public ModavialBean()
	{
	}

	/**
	 * <p>This method overrides the getMboSetRemote() method of the DataBean class, and modifies the mboset 
	 * so that only the availabilties for the next modAvaildays from the dates property for the person are shown in the
	 * Modify Avilabilities dialog</p> 
	 * @return <p>The MboSetRemote</p> 
	 * @exception MXException MXException
	 * @exception RemoteException
	 */
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException 
	{
		// The owner decides where the window of work dates starts.
		MboSetRemote modavailSet = super.getMboSetRemote();
		MboRemote owner = this.parent.getMbo();

		// MODAVAILROWS gives the length of the window in days.
		int modAvaildays = ((Mbo)owner).getMboServer().getMaxVar().getInt("MODAVAILROWS", "");
		
		Date workdate=null;
		String sql;
		// For LABORCRAFTRATE the start is the set's client work date. AMCREW uses it too, falling
		// back to displayfrom when it is null. Any other owner uses displayfrom.
		if (owner.isBasedOn("LABORCRAFTRATE")){
			workdate=((LaborCraftRateSetRemote)owner.getThisMboSet()).getClientWorkDate();
		}else if(owner.isBasedOn("AMCREW")){
			workdate=((AMCrewSetRemote)owner.getThisMboSet()).getClientWorkDate();
			if (workdate==null){
				workdate=owner.getDate("displayfrom");
			}
			
			
			
		}else{
			workdate=owner.getDate("displayfrom");
			
		}
		GregorianCalendar cal = new GregorianCalendar();
	    cal.setTime(workdate);
	    // One less than the day count is added because "between" is inclusive. For example, 7 days
	    // from the 1st ends on the 7th.
	    cal.add(GregorianCalendar.DAY_OF_MONTH, modAvaildays - 1);	    
		Date modStartDate = workdate;
		Date modEndDate = cal.getTime();
		// the end date is the owner's 'displayto' attribute, when it is set
		Date workToDate = null;
		//Check if displayto attribute exists
        MboValueInfo displayMV = owner.getThisMboSet().getMboSetInfo().getAttribute("displayto");
        // displayto is read only when the owner's set defines that attribute.
        if(displayMV!=null){
        	workToDate = owner.getDate("displayto");
        }
		if (workToDate != null)
			modEndDate = workToDate;
		
		// restrict to work dates between the start and end date
		sql = "workdate between :1 and :2";
		SqlFormat sqf = new SqlFormat(sql);
		sqf.setDate(1,modStartDate);
		sqf.setDate(2,modEndDate);
		// reset re-queries the set so the new where clause takes effect.
		modavailSet.setWhere(sqf.format());
		modavailSet.reset();
		return modavailSet;
	}

	/**
	 * <p>Adds a new row to the mboSet</p> 
	 * @return <p>The result of addrow()</p> 
	 * @exception MXException MXException
	 */
	public int newrow() throws MXException {
		return super.addrow();
	}

}
