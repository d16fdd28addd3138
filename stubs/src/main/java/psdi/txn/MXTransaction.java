// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.txn;

/**
 * The unit of work that sets save in. The stand-in's sets write a save, and the saves it makes,
 * in one database transaction of their own (MboSet); this names the unit that a set joins.
 */
public class MXTransaction {
}
