// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.configure;

/** Constants of the platform's upgrade tools; the code uses none of them. */
public interface UpgConstants {
}
