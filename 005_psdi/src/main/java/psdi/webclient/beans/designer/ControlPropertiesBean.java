package psdi.webclient.beans.designer;

import java.rmi.RemoteException;

import org.w3c.dom.Element;

import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.controller.LabelCache;
import psdi.webclient.system.controller.LabelCacheMgr;
import psdi.webclient.system.controller.LocaleString;
import psdi.webclient.system.controller.Property;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.webclient.system.serviceability.Level;
import psdi.webclient.system.session.WebClientSession;

/**
 * Data bean that edits the properties of a selected control
 */
public class ControlPropertiesBean extends DataBean
{
	private DesignerAppBean getDesignerAppBean(WebClientSession sc)
	{
		return (DesignerAppBean)sc.getCurrentApp().getAppBean();
	}

	/**
	 * Order matters: super.initialize, then insert a row to hold the values, then load the
	 * selected control's properties into that row.
	 */
	@Override
	public void initialize() throws MXException, RemoteException
	{
		super.initialize();
		// add a new record to hold the values
		insert();
		// set the editable props of selected control
		setProperties();
	}

	/**
	 * Removes the related data beans from the app.
	 */
	protected void removeRelatedBeans()
	{
		// Only listeners that are data beans are removed from the app; other listener types are
		// left in place.
		if (listeners!=null && listeners.size()>0)
		{
			for (int i=0;i<listeners.size();i++)
			{
				Object l = listeners.elementAt(i);
				//remove all related databeans from app
				if (l instanceof DataBean)
					app.removeDataBean(((DataBean)l).getId());
			}
		}
	}
	
	/**
	 * loads current selected control properties into the bean
	 */
	public void setProperties() throws MXException, RemoteException
	{
		setProperties(this.getDesignerAppBean(clientSession).getCurrentControl());		
	}
	
	public void setProperties(ControlInstance control) throws MXException, RemoteException
	{
		// if control not found, mark the id and stop
		if (control == null)
		{
			// Calls super.setValue directly so this class's override is skipped and no control
			// update is attempted.
			super.setValue("id","<NO CONTROL>");
			return;
		}

		// App ids and translated labels come from the design-mode session, not from this bean's
		// own session.
		WebClientSession mxdsc = clientSession.getDesignModeWebClientSession(); 

		// loop thru and set all fields
		String[] attributes = getAttributes();
		for (int i=0; i< attributes.length; i++)
		{
			String attr = attributes[i].toLowerCase();
			
			// Null when the control's descriptor has no such property; props is only dereferenced
			// in the label branch.
			Property props = (Property)control.getDescriptor().getProperties().get(attr);

			// get prop value for attribute
			String tempVal = control.getPropertyIgnoreFlags(attr);

			// grab labels for translatables
			if(attr.equals("sigoption"))
			{
				AppInstance app = mxdsc.getCurrentApp();
				// For sigoption, the app field is also filled with the upper-cased design app id,
				// e.g. "asset" becomes "ASSET"; tempVal keeps the sigoption value.
				super.setValue("app", app.getId().toUpperCase());
			} 
			else if (attr.equals("app"))
			{
				AppInstance app = mxdsc.getCurrentApp();
				tempVal = app.getId().toUpperCase();
			} 
			else if (attr.equals("label"))
			{
				// The translated label is preferred; the raw label property is used when no
				// translation exists.
				tempVal = props.getTranslatable(mxdsc,control.getId(),"label");
				
				// default to label prop value if no app label
				if (tempVal == null)
					tempVal = control.getProperty(attr);
			}
			else if (attr.equals("defaultlabel"))
			{
				DataBean bean = control.getDataBean();
				String attribute = control.getProperty("dataattribute");
				if(bean != null && attribute != null)
				{
					try
					{
						// A failure to get the title is ignored, so the defaultlabel property
						// fallback below still applies.
						tempVal = bean.getTitle(attribute);
					}
					catch (MXException mx)
					{
					}
				}
				if (WebClientRuntime.isNull(tempVal))
				{
					tempVal = control.getProperty("defaultlabel");
				}
			}

			// widget specific values
			if (attr.equalsIgnoreCase("span") && tempVal.equalsIgnoreCase("right"))
			{
				// do nothing -- a span of "right" is not loaded into the bean
			}
			else
			{
				// This three-argument overload writes through super without marking the design
				// modified or calling updateField, so loading does not feed back into the control.
				setValue(attr, tempVal, 1L);
			}

			// disable included, generated
			if (control.isIncluded() || control.isGenerated())
			{
				// Every loaded field of an included or generated control gets the same 7L flag
				// that disables id below.
				getMbo().setFieldFlag(attr, 7L, true);
			}
			
			// disable smartfilloff if datasrc disables it
			if (attr.equalsIgnoreCase("SMARTFILLOFF"))
			{
				// SMARTFILLOFF is locked when the control reports smartfilldisabled as "true".
				if (control.getProperty("smartfilldisabled").equalsIgnoreCase("true"))
				{
					getMbo().setFieldFlag("SMARTFILLOFF", 7L, true);
				}
			}
		}
		
		// A canvas refresh is requested once, after all fields are loaded.
		getDesignerAppBean(clientSession).setRefreshCanvas();
		
		
		// disable id
		try 
		{
			// id is locked after loading because every updateField call is keyed by this field.
			getMbo().setFieldFlag("id", 7L, true);
		}
		catch (MXException mxe) 
		{
			mxe.printStackTrace();
			clientSession.serviceability.logger.log(Level.ERROR, LOG_CATEGORY, mxe);
			// After logging, the failure is rethrown as a system remoteexception error.
			throw new MXSystemException("system", "remoteexception", mxe);
		}
	}
	
	/*
	 * Method overrides
	 */
	public synchronized void setValue(int nRow, String attribute, String value, long accessModifier) throws psdi.util.MXException 
	{
	   	// Marks the design modified and pushes the decoded safe value to the control identified by
	   	// this bean's id field.
	   	super.setValue(nRow, attribute, value, accessModifier);
		getDesignerAppBean(clientSession).setModifiedFlag(true);
		updateField(getString("id"), attribute.toLowerCase(), WebClientRuntime.decodeSafevalue(value));	
	}
	
	public synchronized void setValue(String attribute, String value) throws psdi.util.MXException 
	{
	   	super.setValue(attribute, value);
		getDesignerAppBean(clientSession).setModifiedFlag(true);	
		// Unlike the four-argument overload, this value is pushed without decoding.
		updateField(getString("id"), attribute.toLowerCase(), value);	
	}

	public synchronized void setValue(int row, String attribute, MboRemote mboRemote) throws psdi.util.MXException
	{
		super.setValue(row, attribute, mboRemote);
		getDesignerAppBean(clientSession).setModifiedFlag(true);
		// A negative row means the current row; it is resolved after the super call so the stored
		// value is read back.
		if(row < 0)
		{
			row = getCurrentRow();
		}
		String value = "";
		// if lookup from descdataattribute, bring over dataattribute instead.
		if (attribute.equals("descdataattribute"))
		{
			// For a descdataattribute lookup, the value of the dataattribute field is sent under
			// the descdataattribute name.
			value = getString(row, "dataattribute");
		}
		else
		{
			value = getString(row, attribute);
		}
		updateField(getString("id"), attribute.toLowerCase(), value);	
	}
	public synchronized void setValue(String attribute, MboRemote mboRemote) throws psdi.util.MXException
	{
		super.setValue(attribute, mboRemote);
		getDesignerAppBean(clientSession).setModifiedFlag(true);	
		// The pushed value is read back from the field after the lookup has set it.
		updateField(getString("id"), attribute.toLowerCase(), getString(attribute));	
	}

	public synchronized void setValue(int nRow, String attribute, String value) throws psdi.util.MXException 
	{
		// Sets the value with modifier 16L through super only, so the control is not updated.
		super.setValue(nRow, attribute, value, 16L);
	}

	public synchronized void setValue(String attribute, String value, long accessModifier) throws psdi.util.MXException 
	{
		// Goes through super on the current row, skipping the modified flag and the control
		// update.
		super.setValue(getCurrentRow(), attribute, value, accessModifier);
	}
	
	public String getProperty(String property)
	{
		return getDesignerAppBean(clientSession).getDesignControl(getString("id")).getProperty(property);
	}
	
	/**
	 * Updates a single property value
	 */
	private void updateField(String id, String attribute, String value)
	{
		// if controlId or attributeId is not given, exit
		if (id==null || WebClientRuntime.isNull(attribute)) {return;}
		
		// resolve session to talk to design apps on (dsc = design session context)
		WebClientSession mxdsc = clientSession.getDesignModeWebClientSession(); 
		
		// update value for control
		// get descendant instance with the given id, use control instance appropriately
		ControlInstance designerControl = getDesignerAppBean(clientSession).getDesignControl(id);
		
		// get property object of the attribute
		Property designerControlProps = (Property)designerControl.getDescriptor().getProperties().get(attribute);

		// set property value to display & eventually save
		if (WebClientRuntime.isNull(value) == false)
		{
			// icon menu is only set if the menu exists
			if (attribute.equals("iconmenu"))
			{
				// An icon menu is applied only if the upper-cased id exists in the menus library.
				// Otherwise it is only logged, and registration and refresh below still run.
				Element menuElement = WebClientRuntime.getWebClientRuntime().getLibraryDescriptor("menus", mxdsc).getElement(value.toUpperCase());
				if (menuElement != null) {
					designerControl.setProperty(attribute,value);
				} else {
					System.out.println("ERROR: Icon menu with id '" + value.toUpperCase() + "' not found in menus.xml. App: " + mxdsc.getCurrentAppId() + ", page: " + mxdsc.getCurrentPageId());
				}
			} 
			else 
			{
				designerControl.setProperty(attribute,value);
			}
			// if no prop object, show a message
			if (designerControlProps==null)
			{
				// The value has already been set on the control; the message only reports that its
				// type has no such property.
				String[] params = {attribute, designerControl.getType()};
				clientSession.showMessageBox("designer", "noproperty", params);
			}
			// update based on the type
			else if (designerControlProps.getFlag(1L) || attribute.equalsIgnoreCase("label") ||
					 attribute.equalsIgnoreCase("innerhtml"))
			{
		    	// Translatable values, label and innerhtml are also stored in the app label cache,
		    	// which is marked modified so they are saved.
		    	LabelCache labels = LabelCacheMgr.getAppLabelCache(mxdsc.getCurrentApp().getId(), mxdsc);
		    	LocaleString ls = new LocaleString(id, attribute, value);
		    	labels.put(ls.getUniqueKey(), ls);
		    	labels.setModified(true);	
			}
		}
		else
		{
			// if empty, clear field
			designerControl.setProperty(attribute,"");
			// if translat, remove key from labels cache
			if ((designerControlProps != null && designerControlProps.getFlag(1L)) || attribute.equalsIgnoreCase("label") || attribute.equalsIgnoreCase("innerhtml"))
			{
		    	// An empty translatable value also removes its key from the label cache.
		    	LabelCache labels = LabelCacheMgr.getAppLabelCache(mxdsc.getCurrentApp().getId(), mxdsc);
		    	labels.remove(id,attribute);
			}
		}

		// store the fact that this attribute was edited via the designer
		designerControl.registerDesignerEditedProperty(attribute);
		
		// refresh control rendering, canvas
		designerControl.setReRenderFlags();
		getDesignerAppBean(clientSession).setRefreshCanvas();
		
		// refresh properties only for affected control
		try 
		{
			// Reloads the bean from the control. Its writes go through overloads that do not call
			// updateField, so there is no recursion. Any failure here, including in the parent
			// reinitialize, is swallowed.
			setProperties(designerControl);						
			
			// reinitialize the parent control
			ControlInstance parentControl = (ControlInstance)designerControl.getParentInstance();
			parentControl.handleEvent(new WebClientEvent("reInitialize", designerControl.getParentInstance().getId(), null, clientSession ));

		} 
		catch (Exception e) 
		{
			// refresh errors are ignored
		}
		
		// if data binding changed, reinitialize the parent's children
		if (attribute.equals("dataattribute") || attribute.equals("datasrc") || attribute.equals("descdataattribute"))
		{
			ControlInstance parentControl = (ControlInstance)designerControl.getParentInstance();
			// A change in data binding broadcasts initialize to the parent's children so they bind
			// again.
			parentControl.broadcastEvent(new WebClientEvent("initialize", designerControl.getId(), null, clientSession ));
		}
	}	
}
