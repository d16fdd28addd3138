/*
 * Reads default budget monitoring rules from config.xml once, when the class loads, and lets the
 * user replace all budget rules with them. CONFIGOBJS decides whether to ask the user first.
 * autoConfigMonitoredObjects deletes and saves away the existing rules, then rebuilds each default
 * rule with its transaction dates and associations. For every association it looks up the analysis
 * axis through findAnalysisAxis. The parsed list is static, so all instances share it.
 */
package psdi.webclient.beans.po;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

import psdi.app.po.BudgetAnalysisAxisRemote;
import psdi.app.po.BudgetAnalysisAxisSetRemote;
import psdi.app.po.BudgetRuleAssociationRemote;
import psdi.app.po.BudgetRuleAssociationSetRemote;
import psdi.app.po.BudgetRuleRemote;
import psdi.app.po.BudgetRuleSetRemote;
import psdi.app.po.BudgetRuleTransactionDateRemote;
import psdi.app.po.BudgetRuleTransactionDateSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class BudgetRulesBean extends DataBean {

	/**
	 * One map per rule element, with keys OBJECTNAME, ATTRIBUTENAME, TYPE, OPERATION,
	 * RELATION2OWNER, an optional CONDITION, DATES (a String array) and ASSOC (a map from
	 * "axis;andcondition" to "attribute;dataaccessor"). If the file cannot be read or parsed, the
	 * exception is printed and the list stays empty.
	 */
	private static List<Map<String, Object>> data;
	static 
	{
		try
		{
			data = new ArrayList<Map<String, Object>>();
	
	        SAXBuilder builder = new SAXBuilder();
	        // The file is resolved relative to this class's package on the classpath.
	        Document d = builder.build(BudgetRulesBean.class.getResource("./config.xml"));
	        Element e = d.getRootElement();
	        List<Element> rules = e.getChildren("rule");
	        for (Element elt : rules)
	        {
	        	Map<String, Object> map = new Hashtable<String, Object>();
	        	
	        	String[] dates;
	        	
	        	String objectname = elt.getAttributeValue("objectname");
	        	String attributename = elt.getAttributeValue("attributename");
	        	String type = elt.getAttributeValue("type");
	        	String operation = elt.getAttributeValue("operation");
	        	String relation = elt.getAttributeValue("relation");
	        	String condition = elt.getAttributeValue("condition");
	        	
	        	map.put("OBJECTNAME", objectname);	   
	        	map.put("ATTRIBUTENAME", attributename);
	        	// Hashtable rejects null values, so CONDITION is stored only when present; the
	        	// other attributes read above must be present on every rule element.
	        	if (condition != null && condition.length() > 0)
	        	{
	        		map.put("CONDITION", condition);
	        	}
	        	map.put("TYPE", type);
	        	map.put("OPERATION", operation);
	        	map.put("RELATION2OWNER", relation);
	        	
	        	// Dates are placed by their 1-based sequence attribute rather than document order,
	        	// so a date with sequence 2 lands in dates[1]. Sequences must run from 1 to n
	        	// without gaps or repeats, or a slot stays null or the index falls outside the
	        	// array.
	        	dates = new String[elt.getChild("transactiondates").getChildren().size()];
	        	for (int i=0; i<dates.length; i++)
	        	{
		    		Element eltDate = (Element) elt.getChild("transactiondates").getChildren().get(i);
		    		dates[Integer.parseInt(eltDate.getAttributeValue("sequence"))-1] = eltDate.getTextTrim();

	        	}
	        	map.put("DATES", dates);

	        	Map<String, String> assoc = new Hashtable<String, String>();
	        	List<Element> associations = elt.getChild("associations").getChildren("association");
		        for (int i=0; i<associations.size(); i++)
		        {
		    		Element eltAssoc = associations.get(i);
		    		String axis = eltAssoc.getAttributeValue("axis");
		    		String andcondition = eltAssoc.getAttributeValue("andcondition");
		    		String attribute = eltAssoc.getAttributeValue("attribute");
		    		String dataaccessor = eltAssoc.getAttributeValue("dataaccessor");
		    		// Key and value are joined with ';' and split again in
		    		// autoConfigMonitoredObjects. Two associations with the same axis and
		    		// andcondition keep only the last one.
		    		assoc.put(axis + ";" +andcondition, attribute + ";" + dataaccessor);		    		
		        }
		        map.put("ASSOC", assoc);
		        
		        data.add(map);
	        }
		}
		catch (JDOMException e1) 
		{
			e1.printStackTrace();
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}
	
	public BudgetRulesBean() {
		super();
	}

	
	/**
	 * When no rules exist, defaults load without a prompt and 16 just falls through. Otherwise the
	 * user is asked: -1 means no answer yet and the exception raises the question, 8 reloads the
	 * defaults, and 16 leaves the rules as they are. The table is invalidated before 1 is
	 * returned.
	 */
	public int CONFIGOBJS() throws RemoteException, MXException 
	{
		int userInput;
		
		UserInfo ui = clientSession.getUserInfo();
		
		if (getMboSet().count() == 0)
		{
			autoConfigMonitoredObjects();
			userInput = 16;
		}
		else
			userInput = MXApplicationYesNoCancelException.getUserInput("BudgetAutoConfig", MXServer.getMXServer(), ui);
		

		switch (userInput) {
		case -1 : throw new MXApplicationYesNoCancelException("BudgetAutoConfig", "budget", "autoConfig", new Object[0]);

		case 16: break;
	
		case 8:
			autoConfigMonitoredObjects();
		}

		invalidateTableData();
		return 1;
	}	
	

	private void autoConfigMonitoredObjects() throws MXException, RemoteException
	{

		BudgetRuleSetRemote rules = (BudgetRuleSetRemote) this.getMboSet();
		// All existing rules are deleted and the deletion saved before any default is added; the
		// new rules themselves are not saved in this method.
		rules.deleteAll();
		rules.save();
		
		for (Map<String, Object> map : data)
		{
			BudgetRuleRemote rule = (BudgetRuleRemote) rules.add();
			rule.setValue("OBJECTNAME", map.get("OBJECTNAME").toString());
			rule.setValue("ATTRIBUTENAME", map.get("ATTRIBUTENAME").toString());
			rule.setValue("OPERATION", map.get("OPERATION").toString());
			rule.setValue("RELATION2OWNER", map.get("RELATION2OWNER").toString());
			
			rule.setValue("TYPE", map.get("TYPE").toString());
			if (map.get("CONDITION") != null)
				rule.setValue("CONDITION", map.get("CONDITION").toString());
			
			// ajout des transaction dates
			BudgetRuleTransactionDateSetRemote dates = rule.getTransactionsDates();
			// Each date becomes a row tied to the rule by BUDGETRULENUM, added in the order of its
			// sequence.
			Object[] listeDates = (Object[]) map.get("DATES");
			for (int j = 0 ; j<listeDates.length; j++)
			{
				BudgetRuleTransactionDateRemote toAdd = (BudgetRuleTransactionDateRemote) dates.add();
				toAdd.setValue("ATTRIBUTENAME", listeDates[j].toString());
				toAdd.setValue("BUDGETRULENUM", rule.getString("BUDGETRULENUM"));
			}

			// ajout des associations
			BudgetRuleAssociationSetRemote assocs = rule.getAssocations();
			Map<String, String> listeAssocs = (Map) map.get("ASSOC");
			for (String key : listeAssocs.keySet())
			{
				BudgetRuleAssociationRemote toAdd = (BudgetRuleAssociationRemote) assocs.add();
				// The key splits back into its parts: "AXIS;COND" gives type AXIS and conditionNum
				// COND, and the value "ATTR;ACC" gives the attribute and the data accessor. The
				// accessor is set only when it is non-empty.
				String type = key.split(";")[0];
				String conditionNum = key.split(";").length > 1 ? key.split(";")[1] : null;
				
				String attributeName = listeAssocs.get(key).split(";")[0];
				String dataAccessor = listeAssocs.get(key).split(";").length > 1 ? listeAssocs.get(key).split(";")[1] : null;
				
				// The key's first part is used as the axis OBJECTNAME in the lookup.
				BudgetAnalysisAxisRemote axis = findAnalysisAxis(type, conditionNum);
				String axisNumber = axis.getBudgetAnalysisAxisNum(); 
				
				toAdd.setValue("BUDGETANALYSISAXISNUM", axisNumber);
				toAdd.setValue("ATTRIBUTENAME", attributeName);
				if (dataAccessor != null && dataAccessor.length() > 0)
				{
					toAdd.setValue("DATAACCESSOR", dataAccessor);
				}
			}

		}		
	}
	
	/**
	 * Runs an exact-match QBE on OBJECTNAME, plus CONDITION when one is given, and returns the
	 * first matching axis. The caller reads the axis number straight away, so a matching axis must
	 * exist.
	 */
	private BudgetAnalysisAxisRemote findAnalysisAxis(String objectname, String condition) throws MXException, RemoteException
	{
		BudgetAnalysisAxisSetRemote axes = (BudgetAnalysisAxisSetRemote)clientSession.getMXSession().getMboSet("BUDGETANALYSISAXIS");
		
		axes.setQbe("OBJECTNAME", objectname);
		if (condition != null)
		{
			axes.setQbe("CONDITION", condition);
		}
		
		axes.setQbeExactMatch(true);
		
		return (BudgetAnalysisAxisRemote)axes.getMbo(0);		
	}
	
}
