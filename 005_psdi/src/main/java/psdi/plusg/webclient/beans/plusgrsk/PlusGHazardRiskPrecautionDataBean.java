package psdi.plusg.webclient.beans.plusgrsk;

import java.rmi.RemoteException;

import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusGHazardRiskPrecautionDataBean extends DataBean
{
	
	 /*
	  *This method is used to add a new record to PLUSGHAZPREC bean.
	  *@exception is MXException.
	  */
	  public int addrow() throws MXException 
	  {
		  try
		  {
			  // A precaution needs a selected hazard. A set built from a zombie means none is
			  // selected, so adding is refused.
			  if (getMboSet() == null || mbosetfromzombie) 
			  {
				  throw new MXApplicationException("plusgrsk","mustSelectHazard");
			  }
		  }
		  catch(RemoteException re)
		  {
              throw new MXApplicationException("system", "remoteexception");
		  }
		  return super.addrow();
	  }

}
