package psdi.webclient.controls;

import psdi.webclient.system.controller.ControlInstance;

/**
 * The table control: a control instance whose children are its columns.
 */
public class Table extends ControlInstance
{
}
