/*
 * Backs the dialog that repairs missing budget rule associations. Its list shows only the analysis
 * axes whose number matches no association in the set held by the fixAssociations_assoc bean.
 * Creating an association for the current axis adds it to that shared set, tries to fill in the
 * attribute, and refreshes both tables. Both methods read the same association set, so the axis
 * list reflects associations already added in the dialog.
 */
package psdi.webclient.beans.po;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import psdi.app.po.BudgetAnalysisAxisRemote;
import psdi.app.po.BudgetAnalysisAxisSetRemote;
import psdi.app.po.BudgetRuleAssociationRemote;
import psdi.app.po.BudgetRuleAssociationSetRemote;
import psdi.app.po.BudgetRuleRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class BudgetFixAssociationsBean extends DataBean {

	public BudgetFixAssociationsBean() {
		super();
	}

	
	/**
	 * Axes to hide are collected first and removed after the scan, so the set is not changed while
	 * moveFirst/moveNext walk it; an axis matched by several associations is collected once per
	 * match.
	 */
	public MboSetRemote getMboSet() throws MXException, RemoteException 
	{
		BudgetAnalysisAxisSetRemote res = (BudgetAnalysisAxisSetRemote) super.getMboSet();
		
		BudgetRuleAssociationSetRemote associations = (BudgetRuleAssociationSetRemote)clientSession.getDataBean("fixAssociations_assoc").getMboSet();
		
		List<BudgetAnalysisAxisRemote> toRemove = new ArrayList<BudgetAnalysisAxisRemote>();
		
		BudgetAnalysisAxisRemote axis = (BudgetAnalysisAxisRemote) res.moveFirst();
		while (axis != null)
		{
			BudgetRuleAssociationRemote association = (BudgetRuleAssociationRemote) associations.moveFirst();
			while (association != null)
			{
				// Matching is by axis number alone: an association on axis number A hides axis A
				// whatever rule it belongs to.
				if (association.getAxis().getBudgetAnalysisAxisNum().equals(axis.getBudgetAnalysisAxisNum()))
				{
					toRemove.add(axis);
				}
				
				association = (BudgetRuleAssociationRemote) associations.moveNext();
			}
			
			axis = (BudgetAnalysisAxisRemote) res.moveNext();
		}
		
		for (BudgetAnalysisAxisRemote remove : toRemove)
		{
			res.remove(remove);
		}
		
		return res;	
	}
	
	
	public int createCurrentMissingAssoc() throws RemoteException, MXException 
	{
		// The axis is the current row of this bean, and the new association is attached to it.
		BudgetAnalysisAxisRemote missingAxis = (BudgetAnalysisAxisRemote) getMbo();
		
		BudgetRuleAssociationSetRemote associations = (BudgetRuleAssociationSetRemote)clientSession.getDataBean("fixAssociations_assoc").getMboSet();
		BudgetRuleAssociationRemote association = (BudgetRuleAssociationRemote)associations.add();
		association.setAxis(missingAxis);

		BudgetRuleRemote rule = association.getRule();
		
		// try to find the same attribute on the same ObjectName as in the current rule
		MboSetRemote attributes = clientSession.getMXSession().getMboSet("MAXATTRIBUTE");
		// First attempt: an attribute on the rule's own object declared SAMEAS the axis's object
		// and attribute; the first match becomes the attribute name.
		attributes.setQbe("OBJECTNAME", rule.getObjectName());		
		attributes.setQbe("SAMEASOBJECT", missingAxis.getObjectName());
		attributes.setQbe("SAMEASATTRIBUTE", missingAxis.getAttributeName());
		
		if (attributes.count() != 0)
		{
			association.setAttributeName(
					attributes.getMbo(0).getString("ATTRIBUTENAME"));
		}
		else		
		{
			// try to find the same attribute on the object reached through the rule's owner relation
			if (rule.getRelation2Owner() != null && rule.getRelation2Owner().length() > 0)
			{
				attributes.resetQbe();
				// Second attempt: the destination object of the rule's owner relation is searched
				// the same way, and the result is prefixed with the relation name, so relation REL
				// and attribute ATTR give REL.ATTR. If neither search matches, the attribute name
				// is left unset.
				String relation2OwnerObjectName = rule.getTransactions().getMboSetInfo().getRelationInfo(rule.getRelation2Owner()).getDest();
				attributes.setQbe("OBJECTNAME", relation2OwnerObjectName);		
				attributes.setQbe("SAMEASOBJECT", missingAxis.getObjectName());
				attributes.setQbe("SAMEASATTRIBUTE", missingAxis.getAttributeName());
			
				// reset re-runs the query with the new QBE before counting.
				attributes.reset();
				if (attributes.count() != 0)
				{
					association.setAttributeName(rule.getRelation2Owner()
							+ "." 
							+ attributes.getMbo(0).getString("ATTRIBUTENAME"));					
				}
			}
		}
		
		// The association table and the table of the control that fired the event are both
		// refreshed so each shows the added association.
		clientSession.getDataBean("fixAssociations_assoc").refreshTable(); 
		clientSession.getCurrentEvent().getSourceControlInstance().getDataBean().refreshTable();
		return 1;
	}

}
