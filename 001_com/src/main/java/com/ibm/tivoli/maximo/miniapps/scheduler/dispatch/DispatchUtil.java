/*
 * Holds dispatch-view helpers that are built from the bean's scheduler properties. The constructor
 * reads the background and font colour lists once. fixupModel then hands those colours out in turn
 * to labor and crew resources and to the activities they reserve.
 * getTravelTimeConstraintForToActivity finds the travel-time constraint that
 * DispatchModelSerializer uses to draw travel spans. updateResources merges the top-level
 * resources of a freshly loaded model into the existing model, replacing their activities and
 * copying constraints across.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.dispatch;

import com.ibm.tivoli.maximo.miniapps.scheduler.GanttUtil;
import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;
import com.ibm.tivoli.maximo.skd.model.MXReservation;
import com.ibm.tivoli.maximo.skd.model.MXReservationFactory;
import com.ibm.tivoli.maximo.skd.model.MXResource;
import com.ibm.tivoli.maximo.skd.model.MXTravelTimeConstraint;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvResource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import psdi.util.MXException;

public class DispatchUtil {
	
	public static final String RENDERED_COLOR = "ACTIVITY_RENDER_COLOR";
	public static final String FONT_COLOR = "ACTIVITY_FONT_COLOR";
	
    /**
     * Background colours from dispatch.sym.colors; initColorMap clears the list before refilling
     * it.
     */
    private List<String> colorMap = new ArrayList<String> ();
    private List<String> fontColorMap = new ArrayList<String> ();	
	
	protected DispatchViewBean bean;
	
	private Properties properties;

	public DispatchUtil (DispatchViewBean bean)
			throws IOException, MXException
	{
	    this.bean = bean;
		properties = this.bean.getSchedulerProperties();
		initColorMap();
	}
	
	private void initColorMap()
	{
		colorMap.clear();
		colorMap.addAll (getColorMap ("dispatch.sym.colors", (float).85));
		fontColorMap.clear();
		fontColorMap.addAll (getColorMap ("dispatch.sym.font.colors", (float)1.0));
	}
	
	/**
	 * Splits the comma-separated property value and trims each entry to a single leading '#'. For
	 * example, "FF0000, #00FF00" gives ["#FF0000", "#00FF00"], and a missing property gives an
	 * empty list.
	 */
	private List<String> getColorMap (String propertyName, float alpha)
	{
		StringTokenizer st = new StringTokenizer (this.getViewerProperty (propertyName, ""), ",");
		List<String> colors = new ArrayList<String> (st.countTokens());
		while (st.hasMoreTokens())
		{
			String clr = st.nextToken ().trim();
	        if (clr.startsWith("#"))
	        	clr = clr.substring(1);
	        String newClr = clr;
	        if (clr.length()==6)
	        {
	        }
	       
			colors.add("#"+newClr);				
		}
		return colors;
	}
	
	public String getViewerProperty(String propertyName, String defaultValue) {
		return properties.getProperty(propertyName,defaultValue);
	}
    
	public void fixupModel(MXGanttModel theModel) {
        // Does nothing for a null model or a model without a root resource. It also assigns
        // nothing when no background colours are configured.
        if (theModel == null ||
            theModel.getRootResource() == null) {
            return;
        }
        List<String> colors = getColormap();
        List<String> fontcolors = getFontcolormap();
		  
        if (colors.size() > 0) {
			int colorIndex = 0;
			
            Iterator<IlvResource> allResIter = theModel.resourcePreorderIterator(theModel.getRootResource());
            while (allResIter.hasNext ()) {
                    IlvResource resource = allResIter.next();
                    MXResource mxResource = (MXResource)resource;
                    if (!isLaborOrCrew(mxResource))
                            continue;
                    
                    /// force select map to be shown for the labor & crews
                    mxResource.setProperty("MAPSELECTFLAG", "true");                                                          
					// Colours are assigned in turn to labor and crew resources in preorder. For
					// example, 3 colours and 5 resources get 0,1,2,0,1. The font list is read with
					// the same index; a resource past the end of the font list gets no font colour.
					int i = colorIndex % colors.size();
					colorIndex++;
					String fontColor = i < fontcolors.size() ? fontcolors.get(i) : null;
 
                    mxResource.setProperty(RENDERED_COLOR, colors.get(i));
                    mxResource.setProperty(FONT_COLOR, fontColor);
                            				
                        // Each reserved activity gets the same colour pair as its resource.
                        Iterator reservationIter = theModel.reservationIterator(resource);
                        while (reservationIter.hasNext()) {
                            MXReservation res = (MXReservation) reservationIter.next();
                            if (res.getActivity() instanceof MXActivity) {
                                MXActivity act = (MXActivity)res.getActivity();
                                act.setProperty(RENDERED_COLOR, colors.get(i));
                                act.setProperty(FONT_COLOR, fontColor);
                            }
                        }
              
            }
			
        }
    }	
	public List<String> getFontcolormap()
	{
		return fontColorMap;
	}
	public List<String> getColormap()
	{
        return colorMap;
	}

	/**
	 * Returns the first travel-time constraint among those that end at the given activity, or null
	 * if there is none.
	 */
	public MXTravelTimeConstraint getTravelTimeConstraintForToActivity (MXGanttModel theModel, IlvActivity activity)
	{
	    MXTravelTimeConstraint cons = null;
	    Iterator i = theModel.constraintIteratorToActivity(activity);
	    while (i.hasNext())
	    {
	        IlvConstraint checkCons = (IlvConstraint)i.next();
	        if (checkCons instanceof MXTravelTimeConstraint)
	        {
	            cons = (MXTravelTimeConstraint)checkCons;
	            break;
	        }            
	    }
	    return cons;
	}	
	
    /**
     * Handles each direct child of the new model's root. For each one it finds the resource with
     * the same id anywhere in the existing model, replaces its SHIFTINFO, removes its old
     * activities, and adds the new activities with the colours the existing resource already
     * holds, each reserved by that existing resource. Removed activities are keyed by
     * GanttUtil.getID of their id, so a new activity with a matching key keeps the old STATUS and
     * _INTERNALSTATUS. The map is shared across all resources.
     */
    public void updateResources (IlvGanttModel newModel, IlvGanttModel existingModel) {
	    Map<String, MXActivity> removeActivitiesByID = new HashMap<String, MXActivity>();
		MXReservationFactory reservationFactory = new MXReservation.Factory();
		IlvResource newRootResource = newModel.getRootResource();
		if (newRootResource != null) {
			IlvActivity existingRootActivity = existingModel.getRootActivity();
			int numUpdRows = newModel.getChildResourceCount(newRootResource);
		
			for (int updIndex = 0; updIndex < numUpdRows; updIndex++) { // each resource of the new model
				MXResource newresource = (MXResource)newModel.getChildResource(newRootResource,updIndex);			
				String resId = newresource.getID();
				
				/// find the matching resource in the existing model and replace its activities with the new ones
				Iterator<IlvResource> allResIter = existingModel.resourcePreorderIterator(existingModel.getRootResource());
				while (allResIter.hasNext ()) {
					IlvResource existingResource = allResIter.next();			
					MXResource existingMXResource = (MXResource) existingResource;

					if (!resId.equals(existingResource.getID()))
					    continue;					
					
					existingMXResource.setProperty("SHIFTINFO", null);
					existingMXResource.setProperty("SHIFTINFO", newresource.getProperty("SHIFTINFO"));
					/// remove the old activities
					Iterator reservations = existingModel.reservationIterator(existingResource);
					while (reservations.hasNext()) {
					    IlvReservation reservation = (IlvReservation)reservations.next();
					    MXActivity removedActivity = (MXActivity) reservation.getActivity();
					    existingModel.removeActivity(removedActivity);
					    removeActivitiesByID.put(GanttUtil.getID(removedActivity.getID()), removedActivity);
					}
					/// add the new activities 
					reservations = newModel.reservationIterator(newresource);
					while (reservations.hasNext()) {
						IlvReservation reservation = (IlvReservation)reservations.next();
						MXActivity act = ((MXActivity) reservation.getActivity());
						act.setProperty("ACTIVITY_RENDER_COLOR", existingMXResource.getProperty("ACTIVITY_RENDER_COLOR"));
						act.setProperty("ACTIVITY_FONT_COLOR", existingMXResource.getProperty("ACTIVITY_FONT_COLOR"));						
					    act.setProperty("_OBJECTNAME", act.getProperty("FWMTYPE"));
					    act.setProperty("_REFOBJECTNAME", act.getProperty("FWMTYPE"));					    
					    MXActivity oldInstance = removeActivitiesByID.get(GanttUtil.getID(act.getID()));
					    if(oldInstance != null) {
					        act.setProperty("STATUS", oldInstance.getProperty("STATUS"));
					        act.setProperty("_INTERNALSTATUS", oldInstance.getProperty("_INTERNALSTATUS"));
					    }
					    existingModel.addActivity(act, existingRootActivity);
					    MXReservation newReservation = reservationFactory.createReservation(existingMXResource, act);
					    existingModel.addReservation(newReservation);
					}					
					// The search stops at the first match. A new resource with no match in the
					// existing model has none of its activities added.
					break;
				} // end while
				
	            // This loop sits inside the resource loop, so every constraint of the new model is
	            // offered once per top-level resource. An add that throws is printed to standard
	            // error and the loop continues.
	            Iterator constraintIter = newModel.constraintIterator();
	            while (constraintIter.hasNext()) {
	                IlvConstraint cons = (IlvConstraint) constraintIter.next();	            
	                try {
	                    existingModel.addConstraint(cons);
	                }
	                catch (Exception e) {
	                    System.err.println(e.getMessage ());	                    
	                }
	            } // end while constraintIter
				
			} // end for numUpdRows
		}
    }


    public static boolean isLaborOrCrew (MXResource mxresource)
    {
        // True only when FWMTYPE is AMCREW or LABOR; a missing type gives false.
        boolean rtnVal = false;
        String fwmtype = (String) mxresource.getProperty ("FWMTYPE");
        if (fwmtype != null) {
            if (fwmtype.equals("AMCREW") ||
                fwmtype.equals("LABOR"))
                rtnVal = true;
        }
        return rtnVal;
    }


}
