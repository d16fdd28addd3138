package com.ibm.tivoli.maximo.miniapps.scheduler.beans;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * This tables job is to act as a "go between" for the dialog DB and on screen table structures
 */
public class SKDEditConstraintTableBean extends DataBean {
  /*
   * The backend for this table is the SKDEditConstraintSet of the dialog bean,
   * so the mboset is always taken from that bean.
   */

  private static final String DIALOG_BEAN_ID = "editconstraints";


  /**
   * The set is re-read from the dialog bean on each call, so the table and the dialog always share
   * one set.
   */
  protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
    DataBean editConstraintDialogBean = app.getDataBean(DIALOG_BEAN_ID);
    mboSetRemote = editConstraintDialogBean.getMboSet();
    return mboSetRemote;
  }

  /*
   * Keeps the current row of the dialog bean in step with the current row of this table
   */
  public void fireStructureChangedEvent(DataBean speaker) {
    super.fireStructureChangedEvent(speaker);
    DataBean editConstraintDialogBean = app.getDataBean(DIALOG_BEAN_ID);
    try {
      // The dialog's current row follows the speaker's position after the default handling. On
      // failure the dialog row is left unchanged.
      editConstraintDialogBean.setCurrentRow(speaker.getMboSet().getCurrentPosition());
    } catch (RemoteException e) {
    } catch (MXException e) {
    }
  }
}
