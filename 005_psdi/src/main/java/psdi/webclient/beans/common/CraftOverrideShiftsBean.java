/*
 * Adds availability-override rows for each selected shift, combining the shift with each selected
 * craft and each selected crew type. The table-name getters give the data-bean ids that
 * modifySingleShiftFromCraft looks up, and subclasses return other ids to reuse the logic.
 * addNewOverride skips a combination that already has a row, then appends a row with quantity 1,
 * enabled. If the add fails it shows a message and removes the row. At the end all three source
 * tables are unselected and refreshed.
 */
package psdi.webclient.beans.common;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.Utility;

public class CraftOverrideShiftsBean extends DataBean {
    public CraftOverrideShiftsBean() { }

    /**
     * Does no work and returns 1.
     */
    public int massModifyShifts() throws MXException, RemoteException {
        return 1;
    }

    /**
     * These ids are passed to app.getDataBean; a subclass returns its own ids to work on other
     * tables.
     */
    public String getOverrideShiftsTableName() {
        return "craft_override_shifts_table";
    }
    public String getCraftOverrideTableName() {
        return "craft_override_table";
    }
    public String getCrewTypeOverrideTableName() {
        return "crewtype_override_table";
    }
    public String getCraftOverrideAvailTableName() {
        return "craft_override_avail_table";
    }


    /**
	 * Adds availability overrides for the selected crafts and crew types
	 * to each selected shift.
	 */
    public int modifySingleShiftFromCraft() throws MXException, RemoteException {
    	// Shifts, crafts and crew types come from three separate tables, each with its own
    	// selection.
    	DataBean projectShiftsDataBean = this.app.getDataBean(getOverrideShiftsTableName());
    	DataBean craftsDataBean = this.app.getDataBean(getCraftOverrideTableName());
    	DataBean crewTypesDataBean = this.app.getDataBean(getCrewTypeOverrideTableName());
    	
    	// The parent's current record is the project; its NAME and CALNUM are written on every new
    	// override.
    	MboRemote skdProject = this.parent.getMbo();
    	MboRemote projectShift;
    	MboRemote craft;
    	MboRemote crewtype;
    	
        DataBean overrideAvaiTableDataBean = app.getDataBean(getCraftOverrideAvailTableName());
        
        // Shifts come from this bean's selection, and each shift is unselected as it is processed.
        Vector<MboRemote> selectedProjectShift= getSelection();
        for (int j=0; j<selectedProjectShift.size(); j++){
        	projectShift = selectedProjectShift.elementAt(j);
        	// unselect the shift
        	projectShift.unselect();
        	
        	// for all crafts:
        	Vector<MboRemote> selectedCrafts= craftsDataBean.getSelection();
        	// Each selected craft gives an override with craft and skill level and a null crew
        	// type.
        	for (int i=0; i<selectedCrafts.size(); i++){
        		craft = selectedCrafts.elementAt(i);
        		
                addNewOverride(overrideAvaiTableDataBean,
                        skdProject.getString("NAME"),
                        skdProject.getString("CALNUM"),
                        projectShift.getString("SHIFTNUM"),
                        craft.getString("CRAFT"),
                        craft.getString("SKILLLEVEL"),
                        null,
                        craft.getString("ORGID"));
        	}
        	
            // for all crewtypes:
        	Vector<MboRemote> selectedCrewTypes= crewTypesDataBean.getSelection();
        	// Each selected crew type gives an override with only the crew type; e.g. 2 shifts, 3
        	// crafts and 1 crew type give at most 2 × (3 + 1) = 8 new rows, fewer where rows
        	// already exist.
        	for (int i=0; i<selectedCrewTypes.size(); i++){
        		crewtype = selectedCrewTypes.elementAt(i);
        		
                addNewOverride(overrideAvaiTableDataBean,
                        skdProject.getString("NAME"),
                        skdProject.getString("CALNUM"),
                        projectShift.getString("SHIFTNUM"),
                        null,
                        null,
                        crewtype.getString("AMCREWTYPE"),
                        crewtype.getString("ORGID"));
        	}
        	
        }
        
        // unselect everything and refresh the shift, craft and crew type tables.
        projectShiftsDataBean.unselectAll();
        // The selections used above are cleared, and each table is refreshed so the display
        // matches.
        projectShiftsDataBean.refreshTable();
        craftsDataBean.unselectAll();
        craftsDataBean.refreshTable();
        crewTypesDataBean.unselectAll();
        crewTypesDataBean.refreshTable();

        return 1;
    }


    /**
	 * Select all items in the window
	 */
    public int selectAllItems() throws MXException, RemoteException {
        // Selects every row of the underlying set; refreshTable makes the selection show in the
        // table.
        super.getMboSetRemote().selectAll();
        refreshTable();
        return 1;
    }

    /*
     * Pairwise compare string allowing null.
     */    
    private boolean checkEquality(String a, String b) {
        // Treats null and empty as the same value and compares non-null strings ignoring case;
        // e.g. (null, "") and ("day", "DAY") both match.
        return (a == null && (b == null || b.isEmpty())) || 
                (b == null && (a == null || a.isEmpty())) || 
                    (a.equalsIgnoreCase(b));
    }
    
    /**
     * Appends one override row unless a row with the same calendar, shift, craft, skill level,
     * crew type and project name already exists; ORGID is not part of that comparison.
     */
    private void addNewOverride(DataBean overrideAvaiTableDataBean,
                                String projectName,
                                String calNum,
                                String shiftNum,
                                String craft,
                                String skillLevel,
                                String crewType,
                                String orgid) {                                                                                                    
        MboSetRemote overrideAvaiTableSet = null;            
        MboRemote overrideAvaiMbo = null;            
        
        boolean couldSave = true;
        try {                                                                 
            overrideAvaiTableSet = overrideAvaiTableDataBean.getMboSet(); 

            // Scans every row of the bean's set for a duplicate before adding.
            for (int i = 0; i < overrideAvaiTableSet.count(); i++) {      
                MboRemote override = overrideAvaiTableSet.getMbo(i);
                if ((checkEquality(override.getString("CALNUM"), calNum)) && 
                    (checkEquality(override.getString("SHIFTNUM"), shiftNum)) && 
                    (checkEquality(override.getString("CRAFT"), craft)) && 
                    (checkEquality(override.getString("SKILLLEVEL"), skillLevel)) && 
                    (checkEquality(override.getString("AMCREWTYPE"), crewType)) &&
                    (checkEquality(override.getString("PROJECTNAME"), projectName))){
                    
                    // A matching row leaves the table unchanged.
                    return;
                }
            }                                                                                                  
            overrideAvaiMbo = overrideAvaiTableSet.addAtEnd();                                                                
            overrideAvaiMbo.setValue("CALNUM", calNum); 
            overrideAvaiMbo.setValue("SHIFTNUM", shiftNum); 

            // Null craft, skill level and crew type are not set, so those fields keep the values
            // the new row got from addAtEnd.
            if (craft != null)
                overrideAvaiMbo.setValue("CRAFT", craft); 
            if (skillLevel != null)
                overrideAvaiMbo.setValue("SKILLLEVEL", skillLevel); 
            if (crewType != null)
                overrideAvaiMbo.setValue("AMCREWTYPE", crewType); 
            
            overrideAvaiMbo.setValue("PROJECTNAME", projectName); 
            overrideAvaiMbo.setValue("ORGID", orgid); 
            // Each new override starts with quantity 1 and enabled set to 1.
            overrideAvaiMbo.setValue("QUANTITY", 1); 
            overrideAvaiMbo.setValue("ENABLED", 1);

            // The table is refreshed after each successful add.
            overrideAvaiTableDataBean.refreshTable();                                                          
        } catch (MXException mxe) {                                                                    
            // Any failure shows its message, and the flag below removes the row that was being
            // filled.
            couldSave = false;                                                                     
            Utility.showMessageBox(sessionContext.getCurrentEvent(),mxe);             
        } catch (RemoteException re) {                                                                 
            couldSave = false;                                                                     
            Utility.showMessageBox(sessionContext.getCurrentEvent(),re);              
        }                                                                                              
        if (couldSave == false)                                                                        
        {                                                                                              
            try {                                                                                      
                // Removes the appended row so it does not stay with only some fields set.
                overrideAvaiTableSet.remove(overrideAvaiMbo);                                          
            } catch (RemoteException mxe) {                                                            
                Utility.showMessageBox(sessionContext.getCurrentEvent(),mxe);      
            } catch (MXException re) {                                                                 
                Utility.showMessageBox(sessionContext.getCurrentEvent(),re);       
            }                                                                                          
            overrideAvaiTableDataBean.refreshTable();                                                  
        }                                                                                              
    }
}
