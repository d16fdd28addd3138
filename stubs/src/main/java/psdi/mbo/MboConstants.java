// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.mbo;

/** Access flags of sets, rows and fields, as the code passes them (also as literals). */
public interface MboConstants {

	long NONE = 0L;

	long NOVALIDATION = 1L;

	long NOACCESSCHECK = 2L;

	long READONLY = 7L;

	long NOACTION = 8L;

	long NOVALIDATION_AND_NOACTION = 9L;

	long REQUIRED = 128L;
}
