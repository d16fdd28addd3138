/*
 * Limits the print-through-link flag on attachments to a fixed set of file types and initializes
 * the bean with the table data flag raised. When a component sets printthrulink to "true", the
 * extension of the current record's URLNAME is checked against the list. Any other value, or any
 * other attribute, passes straight to the inherited handling.
 */
package psdi.webclient.beans.doclinks;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.controller.BoundComponentInstance;
import psdi.webclient.system.controller.WebClientEvent;

public class DocLinksControlBean extends DocLinksBean
{
  public DocLinksControlBean()
  {
  }

  protected void initialize() throws MXException, RemoteException
  {
    // table data flag is set only while initializing
    hasTableData = true;
    // initializeControl runs DataBean's initialize directly, so DocLinksBean's step that moves to
    // row 0 is skipped.
    super.initializeControl();
    hasTableData = false;
  }

  public void setValueFromComponent(BoundComponentInstance changedComponent, WebClientEvent event, String newValue)
      throws MXException
  {
    if (changedComponent.getProperty("dataattribute").equalsIgnoreCase("printthrulink") && newValue.equals("true"))
    {
      String urlName = currentRecordData.getMboValueData("URLNAME").getData();
      // The text after the last dot, lowercased, is taken: "Report.PDF" gives "pdf". A name
      // without a dot yields the whole name, which then fails the check.
      String fileExtension = urlName.substring(urlName.lastIndexOf(".") + 1).toLowerCase();
      Vector<String> printableList = new Vector<String>();
      printableList.add("pdf");
      printableList.add("csv");
      printableList.add("txt");
      printableList.add("doc");
      printableList.add("gif");
      printableList.add("jpg");
      printableList.add("xls");
      printableList.add("ppt");
      printableList.add("pptx");
      printableList.add("docx");
      printableList.add("xlsx");
      printableList.add("png");
      Boolean isAllowedtype = false;
      if (printableList.contains(fileExtension))
      {
        isAllowedtype = true;
      }
      // The flag is set back to "false" before throwing, so a rejected type is not left marked
      // printable.
      if (!isAllowedtype)
      {
        // Set the print thru link back to false
        super.setValueFromComponent(changedComponent, event, "false");
        // Throw error saying the file type is not supported for print thru link
        Object param[] = new Object[] { fileExtension, printableList.toString() };
        throw new MXApplicationException("doclink", "printdocerror", param);
      }
      super.setValueFromComponent(changedComponent, event, newValue);
    }
    else
    {
      super.setValueFromComponent(changedComponent, event, newValue);
    }
  }
}
