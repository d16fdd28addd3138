// Stand-in for the gantt library class of the same name (a commercial library that no registry serves).
package ilog.views.schedule;

/** A chart of values per resource over time; nothing is drawn here. */
public class IlvResourceDataChart {
}
