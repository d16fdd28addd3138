package psdi.webclient.beans.doclinks;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class AppDocTypesBean extends DataBean
{
   public AppDocTypesBean()
   {
   }
   
   // restrict the list to the doctypes of the current app (exact match)
   public void initialize() throws MXException, RemoteException
   {
     super.initialize();
     // The app id is upper-cased here and in addrow, so added rows match this exact-match filter.
     setQbe("app", app.getId().toUpperCase());
     saveCurrentQbeSettings(true);
     setQbeExactMatch(true);
     
     reset();
   }
   
   /**
    * To force the app attribute to always be set to the app in which
    * doctypes bean is being created
    */
   public int addrow() throws MXException
   {
	 int retVal = super.addrow();
     setValue("APP", app.getId().toUpperCase());
     return retVal;
   }

}
