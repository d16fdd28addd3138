/*
 * Sends the user from the current record to another application and tab, chosen from the record's
 * class and origtable values. goToEvent compares the class with the external value of each known
 * internal class synonym in a fixed order, and the first match picks the target application.
 * Within that branch the origtable column picks a tab name. It then queues a changeapp event that
 * carries both names and the record's recordid, rather than switching applications directly.
 */
package psdi.plusg.webclient.beans.plusgopact;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.controller.PageInstance;
import psdi.webclient.system.controller.WebClientEvent;

public class PlusGOpActAppBean extends AppBean
{
	public int goToEvent() throws MXException, RemoteException {
		MboRemote mboRemote = app.getAppBean().getMbo();
		String appToCall = "";
		String tabToCall = "";
		
		// Each branch compares the class against the external value the translator gives for an
		// internal synonym, ignoring case, so the match follows whatever external value the domain
		// defines.
		Translate xlate = MXServer.getMXServer().getMaximoDD().getTranslator();
		
		if(mboRemote.getString("class").equalsIgnoreCase(xlate.toExternalDefaultValue("PLUSGPTWCLASS", "PLUSGPTW", mboRemote)))
		{
		    // For example, origtable PLUSGPERWORKHAZREV leads to tab toolbx and PLUSGPERWORKREVACT
		    // to haziso; an origtable that is not listed leaves tabToCall empty.
		    appToCall = "plusgptw";
		    if (mboRemote.getString("origtable").equalsIgnoreCase("PLUSGPERWORKSTDACT"))
		    	tabToCall = "stdact";
		    else if (mboRemote.getString("origtable").equalsIgnoreCase("PLUSGPERWORKEMGACT"))
		    	tabToCall = "emeract";
		    else if (mboRemote.getString("origtable").equalsIgnoreCase("PLUSGPERWORKHAZREV"))
		    	tabToCall = "toolbx";
		    else if (mboRemote.getString("origtable").equalsIgnoreCase("PLUSGPERWORKREVACT"))
		    	tabToCall = "haziso";
		}
		else if(mboRemote.getString("class").equalsIgnoreCase(xlate.toExternalDefaultValue("PLUSGPTWCLASS", "PLUSGISO", mboRemote)))
		{
		    // Uses the same origtable-to-tab mapping as the branch above, applied to the plusgiso
		    // application.
		    appToCall = "plusgiso";
		    if (mboRemote.getString("origtable").equalsIgnoreCase("PLUSGPERWORKSTDACT"))
		    	tabToCall = "stdact";
		    else if (mboRemote.getString("origtable").equalsIgnoreCase("PLUSGPERWORKEMGACT"))
		    	tabToCall = "emeract";
		    else if (mboRemote.getString("origtable").equalsIgnoreCase("PLUSGPERWORKHAZREV"))
		    	tabToCall = "toolbx";
		    else if (mboRemote.getString("origtable").equalsIgnoreCase("PLUSGPERWORKREVACT"))
		    	tabToCall = "haziso";
		    
		    
		}
		else if(mboRemote.getString("class").equalsIgnoreCase(xlate.toExternalDefaultValue("WOCLASS", "PLUSGBYP", mboRemote)))
		{
		    // The bypass, change and work-order classes are looked up in the WOCLASS domain rather
		    // than in a class domain of their own.
		    appToCall = "plusgbyp";
		    if(mboRemote.getString("origtable").equalsIgnoreCase("PLUSGBYPSTDACT"))
		    	tabToCall = "stdact";
		    else if(mboRemote.getString("origtable").equalsIgnoreCase("PLUSGBYPREVACT"))
		    	tabToCall = "revact";
		  
		}
		else if(mboRemote.getString("class").equalsIgnoreCase(xlate.toExternalDefaultValue("WOCLASS", "PLUSGMOC", mboRemote)))
		{
		    appToCall = "plusgmoc";
		    if(mboRemote.getString("origtable").equalsIgnoreCase("PLUSGMOCPRELIST"))
		    	tabToCall = "plusgprestartact";
		    else if (mboRemote.getString("origtable").equalsIgnoreCase("PLUSGMOCPOSTLIST"))
		    	tabToCall = "plusgpoststartact";
		    else if (mboRemote.getString("origtable").equalsIgnoreCase("PLUSGMOCREVACT"))
		    	tabToCall = "revact";
		    else if (mboRemote.getString("origtable").equalsIgnoreCase("PLUSGMOCCLOSURELIST"))
		    	tabToCall = "plusgclosure";
		}
		else if(mboRemote.getString("class").equalsIgnoreCase(xlate.toExternalDefaultValue("WOCLASS", "WORKORDER", mboRemote)))
		{
		    // Both the standard-action and review-action origins open the same plusgwotabwodet_tab
		    // tab.
		    appToCall = "plusgwo";
		    if(mboRemote.getString("origtable").equalsIgnoreCase("PLUSGWOSTDACT"))
		    	tabToCall = "plusgwotabwodet_tab";
		    else if (mboRemote.getString("origtable").equalsIgnoreCase("PLUSGWOREVACT"))
		    	tabToCall = "plusgwotabwodet_tab";
		}
		else if(mboRemote.getString("class").equalsIgnoreCase(xlate.toExternalDefaultValue("PLUSGRISKCLASS", "PLUSGRISK", mboRemote)))
		{
		    appToCall = "plusgrsk";
		    if (mboRemote.getString("origtable").equalsIgnoreCase("PLUSGRISKREVACT"))
		    	tabToCall = "revact";
		    else if(mboRemote.getString("origtable").equalsIgnoreCase("PLUSGRISKSTDACT"))
		    	tabToCall = "stdact";
		    
		}
		else if(mboRemote.getString("class").equalsIgnoreCase(xlate.toExternalDefaultValue("PLUSGCERTCLASS", "PLUSGCERT", mboRemote)))
		{
		    appToCall = "plusgcert";
		    if(mboRemote.getString("origtable").equalsIgnoreCase("PLUSGCERTREVACT"))
		    	tabToCall = "revact";
		    else if (mboRemote.getString("origtable").equalsIgnoreCase("PLUSGCERTSTDACT"))
		    	tabToCall = "stdact";
		    
		}
		else if(mboRemote.getString("class").equalsIgnoreCase(xlate.toExternalDefaultValue("PLUSGASSETCLASS", "PLUSGASS", mboRemote)))
		{
		    // The asset, location and investigation classes map only a review-action origin to a
		    // tab; any other origin leaves the tab name empty.
		    appToCall = "plusgass";
		    if(mboRemote.getString("origtable").equalsIgnoreCase("PLUSGASSREVACT"))
		    	tabToCall = "revact";
		    
		}
		else if(mboRemote.getString("class").equalsIgnoreCase(xlate.toExternalDefaultValue("PLUSGLOCATIONCLASS", "PLUSGLOC", mboRemote)))
		{
		    appToCall = "plusgloc";
		    if(mboRemote.getString("origtable").equalsIgnoreCase("PLUSGLOCREVACT"))
		    	tabToCall = "revact";
		    
		}
		else if(mboRemote.getString("class").equalsIgnoreCase(xlate.toExternalDefaultValue("PLUSGINVESTCLASS", "PLUSGINV", mboRemote)))
		{
		    appToCall = "plusginv";
		    if(mboRemote.getString("origtable").equalsIgnoreCase("PLUSGINVREVACT"))
		    	tabToCall = "revact";
		    
		}
		else if(mboRemote.getString("class").equalsIgnoreCase(xlate.toExternalDefaultValue("PLUSGACTTRACKCLASS", "PLUSGACT", mboRemote)))
		{
		    appToCall = "plusgact";
		    if(mboRemote.getString("origtable").equalsIgnoreCase("PLUSGACTSTDACT"))
		    	tabToCall = "stdact";
		    
		}
		// If no class matched, appToCall is still the empty string when the event is built.
		PageInstance page = app.getCurrentPage();
		// The event carries the target application and tab names, plus the record's recordid.
		WebClientEvent wsEvent = new WebClientEvent( "changeapp", app.getId(), appToCall, null, "changetab", tabToCall, mboRemote.getInt("recordid"), clientSession, page);
		// Marks this application as the control the event came from.
		wsEvent.setSourceControl(app);			
		clientSession.queueEvent (wsEvent);
				
		return 1;
	}
}
