/*
 * Points the inherited shift-override logic at the list-page tables by returning the list_ table
 * ids; massModifyShifts does nothing and returns 1.
 */
package psdi.webclient.beans.common;

import java.rmi.RemoteException;

import psdi.util.MXException;

public class CraftListOverrideShiftsBean extends CraftOverrideShiftsBean {
   public CraftListOverrideShiftsBean() { }

   @Override
public int massModifyShifts() throws MXException, RemoteException {
      return 1;
   }

   @Override
public String getOverrideShiftsTableName() {
      return "list_craft_override_shifts_table";
   }

   @Override
public String getCraftOverrideTableName() {
      return "list_craft_override_table";
   }

   @Override
public String getCrewTypeOverrideTableName() {
      return "list_crewtype_override_table";
   }

   @Override
public String getCraftOverrideAvailTableName() {
      return "list_craft_override_avail_table";
   }
}
