/*
 * Holds one time-scroll controller, created with the applet; the final field never changes.
 */
package com.ibm.tivoli.maximo.skd.applet;

import ilog.views.gantt.IlvTimeScrollController;

/**
 * The schedule viewer applet: its time-scroll controller moves the visible window of its charts.
 */
class SKDViewerApplet {
	final IlvTimeScrollController timeScrollController = new IlvTimeScrollController();
}
