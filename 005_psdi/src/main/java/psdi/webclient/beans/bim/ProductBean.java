/*
 * clearClassification empties the CLASSSTRUCTUREID value of the bean's current record.
 */
package psdi.webclient.beans.bim;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class ProductBean  extends DataBean
{
	public ProductBean()
	{
		super();
	}

	public void clearClassification() throws MXException
	{
		setValue("CLASSSTRUCTUREID", "");
	}
}
