/*
 * Budget application bean adding no behaviour to StatefulAppBean.
 */
package psdi.webclient.beans.po;

import psdi.webclient.beans.common.StatefulAppBean;

public class BudgetAppBean extends StatefulAppBean 
{
    /** class constructor */
    public BudgetAppBean() 
    {
        super();
    }
    
}
