// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.util.logging;

/** The platform's fixed loggers. */
public interface FixedLoggers {

	MXLogger APPLOGGER = MXLoggerFactory.getLogger("application");
}
