// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.txn;

/**
 * The unit of work that sets save in. The stand-in's sets write each save in its own database
 * transaction; this names the unit that a set joins.
 */
public class MXTransaction {
}
