/*
 * Static helpers write level-filtered, indented messages to one shared PrintStream, which defaults
 * to standard output. Summaries, errors and headings are echoed to the console when that stream is
 * something else. The level and stream are shared mutable static fields. Higher levels allow more
 * output: verbose needs 2, debug needs 3, and level 0 hides summaries and headings but not errors
 * or stack traces.
 */
package filenet.vw.regmove;

/**
 * Helper class for logging. Does not have to be synchronized since
 * all access to the log should be single threaded.
 */
public class LogData
{
    protected static final int LOG_DEBUG    = 3;
    protected static final int LOG_FULL     = 2;
    protected static final int LOG_SOME     = 1;
    protected static final int LOG_NONE     = 0;

    protected static final String INDENT_DEBUG = "            ";
    protected static final String INDENT_FULL  = "      ";
    protected static final String INDENT_SOME  = "";

    protected static final String HEAD_START = "** ";
    protected static final String HEAD_END   = " **";
    protected static final String HEAD_STARS = "*** ";

    /**
     * The default level of 1 prints summaries and headings but hides verbose and debug lines.
     */
    protected static int logLevel               = LOG_SOME;
    protected static String logFilename         = "";
    protected static java.io.PrintStream logFile = System.out;

    /** log important message that is printed to both the log and the screen */
    public static void logSummary(String msg)
    {
        if (logLevel > LOG_NONE) {
            logFile.println(INDENT_SOME+msg);
            // Comparing by identity keeps console output from printing twice when the log already
            // is standard output.
            if (logFile != System.out) {
                System.out.println(INDENT_SOME+msg);
            }
        }
    }

    public static void logVerbose(String msg)
    {
        if (isLogVerbose()) {
            logFile.println(INDENT_FULL+msg);
        }
    }

    public static boolean isLogVerbose()
    {
        return (logLevel >= LOG_FULL);
    }

    public static void logDebug(String msg)
    {
        if (isLogDebug()) {
            logFile.println(INDENT_DEBUG+msg);
        }
    }

    public static boolean isLogDebug()
    {
        return (logLevel >= LOG_DEBUG);
    }

    public static void logError(String msg)
    {
        logFile.println(msg);
        if (logFile != System.out) {
            System.out.println(msg);
        }
    }

    public static void logStackTrace(Exception e)
    {
        // The no-argument call goes to standard error, so the console gets the trace even when the
        // log is redirected.
        e.printStackTrace();
        if (logFile != System.out) {
            e.printStackTrace(logFile);
        }
    }

    /** this is NOT indented */
    public static void logHeading(String msg)
    {
        if (logLevel > LOG_NONE) {
            // The star rule matches the framed line's width, so a message of "Move" gives 3+4+3 =
            // 10 stars.
            int numStars = HEAD_START.length() + msg.length() + HEAD_END.length();

            logFile.println();
            for (int i=0; i< numStars; i++) {
                logFile.print('*');
            }
            logFile.println();

            logFile.println(HEAD_START+msg+HEAD_END);
            for (int i=0; i< numStars; i++) {
                logFile.print('*');
            }
            logFile.println();

            if (logFile != System.out) {
                System.out.println();
                // The console gets a one-line form rather than the framed box.
                System.out.println(HEAD_STARS+msg);
            }
        }
    }
}
