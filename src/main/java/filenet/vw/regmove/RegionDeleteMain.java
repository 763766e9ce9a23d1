package filenet.vw.regmove;

import java.sql.DriverManager;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Main program for the FileNet Region Delete Tool.                           <br/><br/>
 * Deletes one or more regions from a Workflow database.                      <br/><br/>
 */
public class RegionDeleteMain
{
    private static final String  VERSION       = "1.0";
    
    // exit code to be returned by this Java
    private static int exit_code = 0;

    // source database details
    private static IsolatedRegion.DatabaseData sourceDb = new IsolatedRegion.DatabaseData();

    /**
     * Load the supplied property file
     */
    private static void loadProps(
            String propfile)
    throws Exception
    {
        String tmpS;
        // This message goes to the log destination in effect before LOG_FILENAME below is read,
        // not to the configured log file.
        LogData.logSummary("\nLoading property file : "+propfile);

        java.util.Properties props = new java.util.Properties();
        java.io.InputStreamReader pFile  = null;
        
        try {
            // A UTF-8 reader is used because Properties.load given a raw stream would decode it as
            // ISO-8859-1. The reader is closed even if load fails.
            pFile = new java.io.InputStreamReader(new java.io.FileInputStream(propfile), "UTF-8");
            props.load(pFile);
        }
        finally {
            if (pFile != null) {
                pFile.close();
            }
        }

        // Comparison ignores case. An absent or unrecognised LOG_LEVEL leaves LogData.logLevel
        // unchanged.
        tmpS = props.getProperty("LOG_LEVEL");
        // set logging level
        if (tmpS != null) {
            if (tmpS.compareToIgnoreCase("FULL") == 0) {
                LogData.logLevel = LogData.LOG_FULL;
            }
            else
            if (tmpS.compareToIgnoreCase("SOME") == 0) {
                LogData.logLevel = LogData.LOG_SOME;
            }
            else
            if (tmpS.compareToIgnoreCase("NONE") == 0) {
                LogData.logLevel = LogData.LOG_NONE;
            }
        }

        // if a log filename is supplied, log to that file.
        LogData.logFilename = props.getProperty("LOG_FILENAME");

        // An empty LOG_FILENAME is treated like an absent one. PrintStream creates the file or
        // truncates an existing one.
        if (LogData.logFilename != null && LogData.logFilename.length() != 0) {
            // open the log file for writing with the "UTF-8" charset
            try {
                LogData.logFile = new java.io.PrintStream(LogData.logFilename, "UTF-8");
            }
            catch (java.io.FileNotFoundException ex) {
                throw new Exception("Invalid log filename:" + LogData.logFilename);
            }
            catch (SecurityException ex2) {
                throw new Exception("Insufficient permission to write to log filename: " + LogData.logFilename);
            }
        }

        // => find the region numbers to be deleted, separated by commas.
        tmpS = props.getProperty("REGION_NUMBER");

        LogData.logVerbose("REGION_NUMBER = "+tmpS);
        
        // StringTokenizer skips empty fields and does not trim, so "3,,5" yields two regions while
        // "3, 5" fails at parseInt on " 5". A missing property yields zero tokens and the
        // exception below. Duplicates are not rejected.
        StringTokenizer regionStr = new StringTokenizer(tmpS == null ? "" : tmpS, ",");

        // found the region number
        sourceDb.setNumRegions(regionStr.countTokens());

        LogData.logVerbose("NumRegions = "+sourceDb.getNumRegions());
        
        // check if the number of region numbers is zero then no region number
        if (sourceDb.getNumRegions() <= 0) {
            throw new Exception("No region number specified.");
        }

        // allocate for the regions to be deleted
        sourceDb.setRegions(new IsolatedRegion.RegionData[sourceDb.getNumRegions()]);

        // loop through the number of regions
        for (int i=0; i< sourceDb.getNumRegions(); i++) {
            int regNum;

            // allocate for the region data
            sourceDb.getRegions()[i] = new IsolatedRegion.RegionData();

            String regStr = regionStr.nextToken();
            try {
                LogData.logVerbose("count = "+i+", total = "+sourceDb.getRegions().length);
                
                regNum = Integer.parseInt(regStr);
                
                sourceDb.getRegions()[i].setRegNum(regNum);
            }
            catch (NumberFormatException e) {
                throw new Exception("Invalid region number (" + regStr + ")", e);
            }

            // check if the region number is valid
            if (sourceDb.getRegions()[i].getRegNum() < 1) {
                // Zero and negative values parse but are rejected here.
                throw new Exception("Invalid region number (" + regStr + "), region number cannot be less than 1");
            }
        }
        // end <= find the region (s) to be deleted. 
        
        // get source database details.
        sourceDb.setJdbc_connection_string(props.getProperty("SOURCE_JDBC_CONNECTION_STRING"));
        sourceDb.setUsername(props.getProperty("SOURCE_DB_USERNAME"));
        sourceDb.setPassword(props.getProperty("SOURCE_DB_PASSWORD"));

        // Prompting needs an interactive console, and askForString throws without one, so
        // unattended runs must supply both credentials in the file.
        if (sourceDb.getUsername() == null || sourceDb.getUsername().equals("")) {
            sourceDb.setUsername(askForString("Enter the source database username "));
        }

        if (sourceDb.getPassword()== null || sourceDb.getPassword().length()== 0) {
            sourceDb.setPassword(askForPassword("Enter the source database password "));
        }

        sourceDb.setSchema(props.getProperty("SOURCE_SCHEMA"));
    }

    /**
     * Ask the user to confirm that the settings read from the property file
     * are correct, and if so, continue with the run.
     * @return true   if the user decides to continue,
     *         false  if the user decides to cancel.
     */
    private static boolean confirmDelete()
    throws Exception
    {
        String answer;

        // confirm with the user that we should continue with the deletion.
        LogData.logSummary("\n************************************");
        LogData.logSummary("WARNING: Once the region data has been deleted, it cannot be recovered.");
        LogData.logSummary("Backup your database before continuing.");
        LogData.logSummary("\n");

        // display the log level the user selected.
        if (LogData.logLevel == LogData.LOG_FULL) {
            LogData.logSummary("Log Level :                FULL");
        }
        else if (LogData.logLevel == LogData.LOG_SOME) {
            LogData.logSummary("Log Level :                SOME");
        }
        else if (LogData.logLevel == LogData.LOG_NONE) {
            LogData.logSummary("Log Level :                NONE");
        }
        else {
            LogData.logSummary("Log Level :                **UNKNOWN**");
        }

        LogData.logSummary("Log Filename :             " + LogData.logFilename);

        // display the region numbers to be deleted
        for (int i=0; i<sourceDb.getNumRegions(); i++) {
            LogData.logSummary("Region Number : " + sourceDb.getRegions()[i].getRegNum());
        }

        LogData.logSummary("Source Database Username : " + sourceDb.getUsername());
        LogData.logSummary("Source JDBC String : \n    " + sourceDb.getJdbc_connection_string());
        LogData.logSummary("Source Database Name :     " + sourceDb.getName());
        LogData.logSummary("Source Schema name :       " + sourceDb.getSchema());

        LogData.logSummary("\n************************************");

        LogData.logSummary("Confirm that the above information is correct.");

        answer = askForString("Enter 'y' to continue: ");

        // Only "y" or "Y" continues; any other answer, including an empty line, cancels.
        if (answer.compareToIgnoreCase("y") != 0) {
            LogData.logSummary("Exiting with user response of " + answer);
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * Connect to the source databases
     */
    private static void establishDatabaseConnections()
    throws Exception
    {
        try {
            sourceDb.setType(JDBCHelper.loadJDBCDriver(sourceDb.getJdbc_connection_string()));
            // The driver must be loaded before getConnection, and loading it also sets the type
            // that later chooses the default schema. The password is cleared even when connecting
            // fails, so any retry must obtain it again.
            sourceDb.setConnection(DriverManager.getConnection(sourceDb.getJdbc_connection_string(), sourceDb.getUsername(), sourceDb.getPassword()));

        }
        finally {
            // don't leave the password in memory
            sourceDb.setPassword(null);
        }
    }

    /**
     * Force the user to enter a password.
     * The String returned should be cleaned up as soon as possible since it
     * is stored in plain text in memory.
     */
    private static String askForPassword(String prompt)
    throws Exception
    {
        String password = null;
        try {
            System.out.print("\n"+prompt);
            java.io.Console cons = System.console();
            if (cons == null) {
                throw new Exception("System.console() returned null, unable to read password.\nConsole is available only if the VM is started from an interactive command line without redirecting the standard input and output streams.");
            }
            // Console.readPassword reads without echo. Its char array is copied into an immutable
            // String, which cannot be wiped afterwards.
            password = new String(cons.readPassword());
        }
        catch (java.io.IOError e) {
            throw new Exception("Caught exception reading password.", e);
        }

        return password;
    }

    /**
     * Get a string from the console.
     * The String returned should be cleaned up as soon as possible since it
     * is stored in plain text in memory.
     */
    private static String askForString(String prompt)
    throws Exception
    {
        String input = null;
        try {
            System.out.print("\n"+prompt);
            java.io.Console cons = System.console();
            if (cons == null) {
                throw new Exception("System.console() returned null, unable to read input.\nConsole is available only if the VM is started from an interactive command line without redirecting the standard input and output streams.");
            }
            input = cons.readLine();
        }
        catch (java.io.IOError e) {
            throw new Exception("Caught exception reading string from console.", e);
        }

        return input;
    }

    public static void main(String[] args)
    {
        try {
            // The property file path comes from the JVM system property PROPFILE, given as
            // -DPROPFILE=... on the command line.
            String propFileName = System.getProperty("PROPFILE");

            loadProps(propFileName);

            // current date and time 
            java.text.DateFormat dateFormat = new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            java.util.Date date = new java.util.Date();

            LogData.logSummary("\n\n");
            LogData.logSummary("Region Delete Tool version: "+VERSION);
            LogData.logSummary("Start Time:                 "+dateFormat.format(date));

            establishDatabaseConnections();

            // populate the name of the source database
            sourceDb.setName(SQLHelper.getDbName(sourceDb));
            LogData.logSummary("Source database : "+sourceDb.getName());

            // Schema defaults depend on the type found when the driver was loaded, so this must
            // run after establishDatabaseConnections. On DB2 the upper-casing applies to a
            // supplied schema as well as to the username default, e.g. "myschema" becomes
            // "MYSCHEMA".
            if (sourceDb.getType() == IsolatedRegion.TableData.DB_SQL) {
                // dbo is the default schema for MSSQL when none is set
                if (sourceDb.getSchema() == null || sourceDb.getSchema().equals("")) {
                    sourceDb.setSchema("dbo");
                }
            }
            else {
                // default schema is username for most db but force upcase for DB2
                if (sourceDb.getSchema() == null || sourceDb.getSchema().equals("")) {
                    sourceDb.setSchema(sourceDb.getUsername());
                }
                
                if (sourceDb.getType() == IsolatedRegion.TableData.DB_DB2) {
                    sourceDb.setSchema(sourceDb.getSchema().toUpperCase());
                }
            }

            // ask the user if we should continue with the deletion
            if (confirmDelete() != true) {
                // if the user decides to cancel, we'll just exit easy
                System.exit(0);
            }
            
            // check if backup/restore is enabled
            sourceDb.getRegions()[0].setRBKEnabled(IsolatedRegion.isRegionBackupRestoreEnabled(sourceDb, sourceDb.getRegions()[0].getRegNum()));

            // Rows are counted before any deletion, so the summary reports what was present at the
            // start. Counting is excluded from the timed span below.
            int sourceRowCount = IsolatedRegion.countRowsInRegion(sourceDb, IsolatedRegion.deleteTables);

            java.util.Date rowDeleteStartTime = new java.util.Date();
            {
                for (int i=0; i< sourceDb.getNumRegions(); i++) {

                    LogData.logSummary("*** Deleting region "+sourceDb.getRegions()[i].getRegNum()+" from PE tables\n");
                    // pass the region data to IsolatedRegion.deleteRegion
                    IsolatedRegion.deleteRegion(sourceDb, sourceDb.getRegions()[i]);
                }

                LogData.logSummary("*** Deleting region views from source database\n");
                IsolatedRegion.deleteViews(sourceDb);

                // check whether any regions remain before deleting sequences;
                // if none remain, the system sequences and tables are deleted too
                List<Integer> regionNumberList = IsolatedRegion.listRegions(sourceDb);

                if(regionNumberList.size() == 0){
                    // no regions left in the database
                    LogData.logSummary("*** Deleting region and system sequences from source database\n");
                    IsolatedRegion.deleteSequences(sourceDb, true);

                    LogData.logSummary("**** Deleting system tables from source database\n.");
                    IsolatedRegion.deleteSystemTables(sourceDb);

                }else{
                    LogData.logSummary("*** Deleting region sequences from source database\n");
                    IsolatedRegion.deleteSequences(sourceDb, false);
                }
            }
            java.util.Date rowDeleteEndTime = new java.util.Date();
            long elapsedMilliSeconds = rowDeleteEndTime.getTime() - rowDeleteStartTime.getTime();
            LogData.logSummary("\n*** Region Delete Tool exited, Time to delete "+sourceRowCount+" rows of data " + elapsedMilliSeconds + " ms");
        }
        catch (Exception e) {
            LogData.logError("e.toString() = "+e.toString()+" , e.getMessage() = "+e.getMessage());
            LogData.logError("");

            LogData.logStackTrace(e);
            exit_code = 1;
        }
        catch (Throwable t) {
            LogData.logError("Caught Throwable: "+t.getClass().getCanonicalName());
            LogData.logStackTrace(new Exception(t));
            exit_code = 1;
        }
        finally {
            try {
                // The connection is null when loading properties or connecting failed, and
                // closeDBObject ignores null. The log file is closed unless it is System.out.
                JDBCHelper.closeDBObject(sourceDb.getConnection());

                if ((LogData.logFile != null) && (LogData.logFile != System.out)) {
                    LogData.logFile.close();
                }

                // Exit status is 0 on success and 1 on any failure, including a failure during
                // this cleanup.
                System.exit(exit_code);
            }
            catch (Exception e) {
                LogData.logError("e.toString() = "+e.toString()+" , e.getMessage() = "+e.getMessage());
                LogData.logError("");

                LogData.logStackTrace(e);
                System.exit(1);
            }
        }
    }
}
