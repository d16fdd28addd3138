package psdi.webclient.beans.doclinks;

import psdi.webclient.system.beans.DataBean;

/**
 * Dialog that registers a document and links it to the record (a DOCLINKS row); its subclasses
 * use only what DataBean gives.
 */
public class RegisterDocBean extends DataBean
{
}
