/*
 * Runs a command-line move of one or more isolated regions from a source database to a destination
 * database of the same type. main calls loadProps first, which reads the file named by the
 * PROPFILE system property into the shared static sourceDb, destinationDb and batch_size, and
 * prompts for any missing credentials. It then opens both connections (which sets each database
 * type), resolves names and schemas, logs the settings, defaults the tablespaces and asks for
 * confirmation. Only after that does it copy system tables, queue, roster and log data, indices,
 * views and sequences, and finally compare row counts. Each failure is caught in main, which sets
 * exit_code, and the finally block closes both connections and the log file before calling
 * System.exit.
 */
package filenet.vw.regmove;

import java.io.Console;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Scanner;
import java.util.StringTokenizer;

/**
 * Holds only static state and methods, so one run of main drives a single move.
 */
public class RegionMoveMain {

	/**
	 * Classpath resource read only when verbose logging is on, to report build details.
	 */
	static String REGMOVE_VER_FILENAME = "regmove-ver.properties";
	/**
	 * Keys printed from that resource, in this order; a key missing from the resource is left out
	 * rather than shown empty.
	 */
	static  String[] regmoveVersionProperties = {"buildMachine", "buildTime", "buildDateMask", "buildLine", "buildPrd", "buildVersion", "Company", "builtWithJDK"};

	
	/**
	 * Loads the resource through the system class loader and builds one text block: a header line
	 * with the file name, then one indented "key = value" line per key found. For example, if only
	 * buildVersion is present, the result is two lines. A missing resource gives the header plus a
	 * "was not found" line instead of an exception.
	 */
	static String getJarPropertyInfo(String fileName, String[] propArray) throws Exception
	{
	    java.io.InputStream is = ClassLoader.getSystemClassLoader().getResourceAsStream(fileName);
	    StringBuilder verInfo = new StringBuilder();
	    verInfo.append(fileName + " : " + "\n");
	    
	    if (is != null)
	    {
	        java.util.Properties props = new java.util.Properties();
	        props.load(is);
	        for (int i=0; i < propArray.length; i++)
	        {
	            String propVal = props.getProperty(propArray[i]);
	            if (propVal != null)
	            {
	                verInfo.append("         " + propArray[i] + " = " + propVal + "\n"); 
	            }
	        }
	        is.close();
	    }
	    else
	    {
            verInfo.append ("         " + "Properties file " + fileName + " was not found." + "\n");
	    }
	    
	    return verInfo.toString();
	}

	/**
	 * Set to 1 by every catch block in main and passed to System.exit in its finally block.
	 */
	private static int exit_code = 0;
    private static final int DEFAULT_BATCH_SIZE = 500;
    /**
     * Starts at 1 but loadProps always replaces it, with 500 when JDBC_BATCH_SIZE is missing or
     * empty, or with the parsed value otherwise.
     */
    private static int batch_size = 1;
    /**
     * The two database descriptions shared by every method here: loadProps fills settings and
     * regions, establishDatabaseConnections adds type and connection, and main adds name and
     * schema.
     */
    private static IsolatedRegion.DatabaseData sourceDb = new IsolatedRegion.DatabaseData();
    private static IsolatedRegion.DatabaseData destinationDb = new IsolatedRegion.DatabaseData();
    // one Scanner for every prompt, as a Scanner reads ahead of the line it returns
    private static final Scanner sysIn = new Scanner(System.in);
      

    // 
    // read the properties file 
    //
    private static void loadProps(String propfile) throws Exception
    {
        // Logged before LOG_FILENAME is read, so this line is written before any log file is
        // opened below.
        LogData.logSummary("Property file : " + propfile);
        
        java.util.Properties props =  new java.util.Properties();
        
        InputStreamReader pFile = null;
        try
        {
            // Read as UTF-8, so non-ASCII values in the file are decoded correctly.
            pFile = new InputStreamReader(new FileInputStream(propfile), "UTF-8");
            props.load(pFile);
        }
        finally
        {
            if ( pFile != null)
                pFile.close();
        }
        
        String tmpS = props.getProperty("REGION_NUMBER");
        // A missing REGION_NUMBER is treated as an empty list and is rejected just below.
        // StringTokenizer skips empty tokens, so "3,,7" gives two regions, 3 and 7.
        StringTokenizer regionStr = new StringTokenizer(tmpS == null ? "" : tmpS,",");
        int numRegions = regionStr.countTokens();
        
        if ( numRegions <= 0 )
            throw new Exception("No region number specified.");
        
        // Both databases get the same count and the same region number at each index, so index i
        // names the same region on both sides throughout the run.
        destinationDb.setNumRegions(numRegions);
        sourceDb.setNumRegions(numRegions);

        // alloc RegionData
        sourceDb.setRegions(new IsolatedRegion.RegionData[sourceDb.getNumRegions()]);
        destinationDb.setRegions(new IsolatedRegion.RegionData[destinationDb.getNumRegions()]);
        
        for ( int i=0; i < destinationDb.getNumRegions(); i++ )
        {
        	//create RegionData entry
        	sourceDb.getRegions()[i] = new IsolatedRegion.RegionData();
        	destinationDb.getRegions()[i] = new IsolatedRegion.RegionData();
        	
            // Tokens are not trimmed, so "3, 7" fails on " 7" and raises the invalid region number
            // error.
            String regStr = regionStr.nextToken();
            try {
                int regNum = Integer.parseInt(regStr);
                destinationDb.getRegions()[i].setRegNum(regNum);
                sourceDb.getRegions()[i].setRegNum(regNum);
            }
            catch (java.lang.NumberFormatException e)
            {
                throw new Exception("Invalid region number (" + regStr + ")",e);
            }
            // Rejects 0 and negatives. A repeated number such as "2,2" passes and produces two
            // entries for region 2.
            if ( destinationDb.getRegions()[i].getRegNum() < 1 )
            {
                throw new Exception("Invalid region number (" + regStr + "), region number cannot be less than 1");
            }
        }
       
        // Missing or empty means 500. A value such as "250" is used as is, and "0" or "-5" parse
        // but are rejected by the check below.
        tmpS = props.getProperty("JDBC_BATCH_SIZE");
        if (tmpS == null || tmpS.length() == 0)
        {
            batch_size = DEFAULT_BATCH_SIZE;
        }
        else
        try {
        	batch_size = Integer.parseInt(tmpS);
        }
        catch (java.lang.NumberFormatException e)
        {
            throw new Exception("Invalid batch size (" + tmpS + ")",e);
        }
        if ( batch_size < 1 )
        {
            throw new Exception("Invalid batch size number (" + tmpS + "), batch size cannot be less than 1");
        }

        // source JDBC details
        sourceDb.setJdbc_connection_string(props.getProperty("SOURCE_JDBC_CONNECTION_STRING"));
        sourceDb.setUsername(props.getProperty("SOURCE_DB_USERNAME"));
        sourceDb.setPassword(props.getProperty("SOURCE_DB_PASSWORD"));
        if ( sourceDb.getUsername().equals("") ) {
            sourceDb.setUsername(askForString("Enter the source database username "));
        }
        // Password prompts need a real console and throw otherwise, so unattended runs must put
        // both passwords in the file.
        if ( sourceDb.getPassword() == null || sourceDb.getPassword().length() == 0 ) {
            sourceDb.setPassword(askForPassword("Enter the source database password "));
        }

        // default schema   
        sourceDb.setSchema(props.getProperty("SOURCE_SCHEMA"));

        // destination JDBC details
        destinationDb.setJdbc_connection_string(props.getProperty("DESTINATION_JDBC_CONNECTION_STRING"));
        destinationDb.setUsername(props.getProperty("DESTINATION_DB_USERNAME"));
        destinationDb.setPassword(props.getProperty("DESTINATION_DB_PASSWORD"));
        if ( destinationDb.getUsername().equals("") ) {
            destinationDb.setUsername(askForString("Enter the destination database username "));
        }
        if ( destinationDb.getPassword() == null || destinationDb.getPassword().length() == 0 ) {
            destinationDb.setPassword(askForPassword("Enter the destination database password "));
        }

        // default schema
        destinationDb.setSchema(props.getProperty("DESTINATION_SCHEMA"));

        //table spaces where the region data will be placed
        //empty index and blob values are defaulted later
        destinationDb.setPe_default_data(props.getProperty("DESTINATION_PE_DATA"));
        destinationDb.setPe_default_index(props.getProperty("DESTINATION_PE_INDEX"));
        destinationDb.setPe_default_blob(props.getProperty("DESTINATION_PE_BLOB"));

        for ( int i = 0; i < destinationDb.getNumRegions(); i++ )
        {
            // Per-region overrides are keyed by region number, so region 3 reads
            // DESTINATION_PE_DATA.3, DESTINATION_PE_INDEX.3 and DESTINATION_PE_BLOB.3.
            destinationDb.getRegions()[i].setPeRegionData(props.getProperty("DESTINATION_PE_DATA." + destinationDb.getRegions()[i].getRegNum()));
            destinationDb.getRegions()[i].setPeRegionIndex(props.getProperty("DESTINATION_PE_INDEX." + destinationDb.getRegions()[i].getRegNum()));
            destinationDb.getRegions()[i].setPeRegionBlob(props.getProperty("DESTINATION_PE_BLOB." + destinationDb.getRegions()[i].getRegNum()));
        }

        tmpS = props.getProperty("LOG_LEVEL");
        // Matched case-insensitively. An unrecognised value leaves LogData.logLevel at whatever it
        // already held.
        if ( tmpS != null )
        {
            if ( tmpS.equalsIgnoreCase("DEBUG") )
                LogData.logLevel = LogData.LOG_DEBUG;
            else if ( tmpS.equalsIgnoreCase("FULL") )
                LogData.logLevel = LogData.LOG_FULL;
            else if ( tmpS.equalsIgnoreCase("SOME") )
                LogData.logLevel = LogData.LOG_SOME;
            else if ( tmpS.equalsIgnoreCase("NONE") )
                LogData.logLevel = LogData.LOG_NONE;
        }

        //ok to set the log file after the logSummary (last of which prints the property file name)
        LogData.logFilename = props.getProperty("LOG_FILENAME");
        if ( LogData.logFilename != null && ! LogData.logFilename.isEmpty() )
        {
            try
            {
                // This PrintStream constructor creates the file or truncates an existing one, and
                // writes UTF-8.
                LogData.logFile = new PrintStream(LogData.logFilename, "UTF-8");
            }
            catch (FileNotFoundException ex)
            {
                throw new Exception("Invalid log filename:" + LogData.logFilename);
            }
            catch (SecurityException ex)
            {
                throw new Exception("Insufficient permission to write to log filename: " + LogData.logFilename);
            }
        }
    }

    /**
     * Called from main after connections and schema defaulting, so type, name and schema show
     * resolved values. Passwords are never printed, and by then they have already been cleared.
     */
    private static void logProperties() throws Exception
    {
        LogData.logSummary("Java Version  : " + System.getProperty("java.version") +
                           "    " + "Java Vendor : " + System.getProperty("java.vendor"));
        
        LogData.logSummary("Classpath     : " + System.getProperty("java.class.path"));
        
        LogData.logHeading("PROPERTIES");
        LogData.logSummary("");
        if ( LogData.logLevel == LogData.LOG_DEBUG )
            LogData.logSummary("Log Level      : DEBUG");
        else if( LogData.logLevel == LogData.LOG_FULL )
            LogData.logSummary("Log Level      : FULL");
        else if( LogData.logLevel == LogData.LOG_SOME )
            LogData.logSummary("Log Level      : SOME");
        else if( LogData.logLevel == LogData.LOG_NONE )
            LogData.logSummary("Log Level      : NONE");
        else
            LogData.logSummary("Log Level      : **UNKNOWN**");
        LogData.logSummary("Log Filename   : " + LogData.logFilename);

        for ( int i = 0; i < destinationDb.getNumRegions(); i++ )
            LogData.logSummary("Region Number  : " + destinationDb.getRegions()[i].getRegNum());
        LogData.logSummary("Batch Size     : " + batch_size);
        LogData.logSummary("");

        LogData.logSummary("Source JDBC String             : " + sourceDb.getJdbc_connection_string());
        // Shows the numeric type code set from the connection string, followed by its readable
        // name.
        LogData.logSummary("Source Database Type           : " + sourceDb.getType() + " (" + sourceDb.dbTypeToString(sourceDb.getType()) + ")");
        LogData.logSummary("Source Database Username       : " + sourceDb.getUsername());
        LogData.logSummary("Source Database name           : " + sourceDb.getName());
        LogData.logSummary("Source schema                  : " + sourceDb.getSchema());
        LogData.logSummary("");

        LogData.logSummary("Destination JDBC String        : " + destinationDb.getJdbc_connection_string());
        LogData.logSummary("Destination Database Type      : " + destinationDb.getType() + " (" + destinationDb.dbTypeToString(destinationDb.getType()) + ")");
        LogData.logSummary("Destination Database Username  : " + destinationDb.getUsername());
        LogData.logSummary("Destination Database name      : " + destinationDb.getName());
        LogData.logSummary("Destination schema             : " + destinationDb.getSchema());
        LogData.logSummary("");

        LogData.logSummary("Destination Database Default Data Filegroup or Tablespace : " + destinationDb.getPe_default_data());
        LogData.logSummary("Destination Database Default Index Tablespace             : " + destinationDb.getPe_default_index());
        LogData.logSummary("Destination Database Default Blob Tablespace              : " + destinationDb.getPe_default_blob());
        LogData.logSummary("");

        // Only non-empty per-region tablespace overrides are listed, with a blank line after each
        // region.
        for ( int i = 0; i < destinationDb.getNumRegions(); i++ )
        {
        	if ( !destinationDb.getRegions()[i].getPeRegionData().equals("") ) {
                LogData.logSummary("Destination Database Region " + destinationDb.getRegions()[i].getRegNum() + " Data Tablespace : " +  destinationDb.getRegions()[i].getPeRegionData());
        	}
            if ( !destinationDb.getRegions()[i].getPeRegionIndex().equals("") ) {
                LogData.logSummary("Destination Database Region " + destinationDb.getRegions()[i].getRegNum() + " Index Tablespace : " + destinationDb.getRegions()[i].getPeRegionIndex());
        	}
            if ( !destinationDb.getRegions()[i].getPeRegionBlob().equals("") ) {
                LogData.logSummary("Destination Database Region " + destinationDb.getRegions()[i].getRegNum() + " Blob Tablespace : " + destinationDb.getRegions()[i].getPeRegionBlob());
        	}
        	LogData.logSummary("");
        }
    }

    /**
     * Any answer other than "y" or "Y" (for example "yes" or an empty line) is logged and returns
     * false.
     */
    private static boolean confirmMove() throws Exception
    {
        System.out.print("\n***");
        System.out.print("Confirm that the above information is correct.");
        String answer = askForString("Enter 'y' to continue: ");
        if (answer.compareToIgnoreCase("y") != 0) {
            LogData.logSummary("Exiting with user response of " + answer);
            return false;
        }
        return true;
    }

    private static void establishDatabaseConnections() throws Exception
    {
        try {
        	// loadJDBCDriver returns the database type code, derived from the connection string,
        	// and it is stored before connecting. main relies on it for the type comparison and
        	// the schema rules.
        	sourceDb.setType(JDBCHelper.loadJDBCDriver(sourceDb.getJdbc_connection_string()));
        	// If the source connection fails, the destination is never attempted. The exception
        	// goes through finally to main's handlers.
        	sourceDb.setConnection(DriverManager.getConnection(sourceDb.getJdbc_connection_string(),sourceDb.getUsername(),sourceDb.getPassword()));
        	
            destinationDb.setType(JDBCHelper.loadJDBCDriver(destinationDb.getJdbc_connection_string()));
            destinationDb.setConnection(DriverManager.getConnection(destinationDb.getJdbc_connection_string(),destinationDb.getUsername(),destinationDb.getPassword()));
        }  
        finally
        {
        	// Runs whether or not the connections succeeded, so no password is kept in memory past
        	// this point.
        	sourceDb.setPassword(null);
            destinationDb.setPassword(null);
        }  
    }

    //// enables secure password entry 
    // @return a password
    private static String askForPassword(String prompt) throws Exception
    {
    	String password = null;
		try
		{
			System.out.print("\n"+prompt);
			Console cons = System.console();
			if (cons == null)
			{
				throw new Exception("System.console() returned null, unable to read password.\n" +
									"Console is available only if the VM is started from an interactive command line " +
									"without redirecting the standard input and output streams.\n" +
									"If using an Eclipse debugging environment, you will need to supply the password through a properties file.\n");
			}
			password = new String(cons.readPassword());
		}
		catch (java.io.IOError e)
		{
			// IOError is an Error, so it is wrapped here to reach main's Exception handler with a
			// message.
			throw new Exception("Caught exception reading password.",e);
		}
        return password;
    }

    ////
    // @return a string
    private static String askForString(String prompt) throws Exception
    {
    	String retStr = null;
        try 
        {
            System.out.print("\n"+prompt);
            // At end of input, nextLine throws NoSuchElementException, which is not caught here
            // and reaches main's general handler.
            retStr = sysIn.nextLine();
        }
        catch (java.io.IOError e) {
            throw new Exception("Caught exception reading string from System.in ",e);
        }
        return retStr;
    }

    public static void main(String[] args) 
    {

        try {

            DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            Date date = new Date();
            LogData.logHeading("Start Time " + dateFormat.format(date));

            // Passed on the command line as -DPROPFILE=path. loadProps must run before anything
            // that reads sourceDb or destinationDb.
            String propFileName = System.getProperty("PROPFILE");
            loadProps(propFileName);
            LogData.logSummary("\n");
            // Build details go only to verbose logging.
            if (LogData.isLogVerbose()) {
                LogData.logVerbose(getJarPropertyInfo(REGMOVE_VER_FILENAME, regmoveVersionProperties));
            }

            // Must come after loadProps (it needs the strings and credentials) and before the type
            // check, because it is what sets each database type.
            establishDatabaseConnections();
            
            if (LogData.isLogVerbose())
            {
                LogData.logVerbose(JDBCHelper.getDriverInfo());
            }

            // A mixed pair, such as DB2 to Oracle, is refused before anything is read or written.
            if ( sourceDb.getType() != destinationDb.getType() )
                throw new Exception("ERROR: The source and destination database cannot be different types.");
            
            // Needs the open connections, and comes before the identity check below that compares
            // these names.
            sourceDb.setName(SQLHelper.getDbName(sourceDb));
            destinationDb.setName(SQLHelper.getDbName(destinationDb));

            // Empty schemas are resolved per type: SQL Server uses "dbo", and other types use the
            // login name. For DB2 the result is upper-cased, so login "peuser" becomes schema
            // "PEUSER", and a configured "pe" becomes "PE".
            if ( sourceDb.getType() == IsolatedRegion.TableData.DB_SQL )
            {
            	//The DB MSSQL schema is expected to be dbo by default
				if (sourceDb.getSchema().equals(""))
				{
					sourceDb.setSchema("dbo");										
				}
				if (destinationDb.getSchema().equals(""))
				{
					destinationDb.setSchema("dbo");										
				}
            }
            else //other databases: the schema defaults to the login name
            {
            	if (sourceDb.getSchema().equals(""))
				{
                	sourceDb.setSchema(sourceDb.getUsername());
				}
				if (destinationDb.getSchema().equals(""))
				{
					destinationDb.setSchema(destinationDb.getUsername());
				}
            	if ( sourceDb.getType() == IsolatedRegion.TableData.DB_DB2 )
				{
            		//schema names of this database type are stored in upper case
					sourceDb.setSchema(sourceDb.getSchema().toUpperCase());
					destinationDb.setSchema(destinationDb.getSchema().toUpperCase());
				}
            }

            // Runs after schema defaulting, so one database with two empty schemas and the same
            // login is still caught as identical.
            if ( sourceDb.getName().compareTo(destinationDb.getName()) == 0 && 
                sourceDb.getSchema().compareTo(destinationDb.getSchema()) == 0 ) 
                throw new Exception ("ERROR: The source and destination database and schema are identical.");
            
            logProperties();

            // Runs after logProperties, so the settings log shows the configured values, while the
            // defaults applied here appear as separate headings.
            defaultTableSpaceValues();
            
            //confirm data and exit if not confirmed
            if (!confirmMove())
            {
                // System.exit does not return, so the finally block below is not reached on this
                // path, and the exit status is 0.
                System.exit(0);
            }
            
            for (int i=0; i<sourceDb.getNumRegions(); i++)
            {
	            // The source flag is read per region from the source database.
	            sourceDb.getRegions()[i].setRBKEnabled(IsolatedRegion.isRegionBackupRestoreEnabled(sourceDb, 
	            		sourceDb.getRegions()[i].getRegNum()));
	            // The destination copy of the flag is set only when the source flag is set and
	            // more than one region is being moved, so a single-region move always stores
	            // false.
	            destinationDb.getRegions()[i].setRBKEnabled(sourceDb.getRegions()[i].isRBKEnabled() && destinationDb.getNumRegions() > 1);
            }
            // For SQL Server and DB2 sources, each flagged region gets a printed warning on
            // standard output only, not in the log.
            if (sourceDb.getType() == IsolatedRegion.TableData.DB_SQL || sourceDb.getType() == IsolatedRegion.TableData.DB_DB2)
            {
            	for (int i=0; i<sourceDb.getNumRegions(); i++)
            	{
            		if (IsolatedRegion.isRegionBackupRestoreEnabled(sourceDb, sourceDb.getRegions()[i].getRegNum()))
            		{
            			System.out.println("WARNING:");
		            	System.out.println("The source database type is " + sourceDb.dbTypeToString(sourceDb.getType()) + ".");
		            	System.out.println("The source region " + sourceDb.getRegions()[i].getRegNum() + " is Region Backup and Restore enabled.");
		            	System.out.println("This can cause errors when configuring the new PE virtual server for the moved region");
		            	System.out.println("For details, see technote http://support.example/technote/region-move");
            		}
            	}
            }

            // copy the data
            int sourceRowCount = IsolatedRegion.countRowsInRegion(sourceDb, IsolatedRegion.systemTables);
            //now check for other regions in the destination db
            if ( IsolatedRegion.otherRegionsExist(destinationDb) )
            {
            	throw new Exception("Region(s) exist in the destination database, copying to a database containing other regions is not supported." +
            			" Use PCC to remove the destination regions and try again.");
            }
            // The timer covers only the two row-copy steps below. Index, view and sequence
            // creation are not included in the reported time.
            Date rowCopyStartTime = new Date();
            // copy the PE system tables
            LogData.logHeading("Copying PE system tables to destination region");
            // batch_size from loadProps is the number of rows per JDBC batch for both copy steps.
            IsolatedRegion.copySystemTables(sourceDb, destinationDb, batch_size);

            // copy the Q/R&L
            LogData.logHeading("Copying Queue, Roster and Log data to destination region");
            IsolatedRegion.copyAllQueueRosterLogData(sourceDb, destinationDb, batch_size);
            
            Date rowCopyEndTime = new Date();
            long elapsedMilliSeconds = rowCopyEndTime.getTime() - rowCopyStartTime.getTime();
            
            // create indices
            LogData.logHeading("Creating indices in destination region");
            // Indices are rebuilt per region after all rows are loaded, so the inserts above run
            // without them.
            for ( int i = 0; i < destinationDb.getNumRegions(); i++ )
            {
            	IsolatedRegion.reCreateIndices(sourceDb, destinationDb, destinationDb.getRegions()[i]);
            }


            LogData.logHeading("Copying View Definitions");
            IsolatedRegion.copyViews(sourceDb, destinationDb);
            

            // create sequences if needed
            if ( destinationDb.getType() != IsolatedRegion.TableData.DB_SQL ) {
                LogData.logHeading("Creating the Sequences");
                IsolatedRegion.createSequences(sourceDb, destinationDb);
            }

            //clear the VWIsolReg.F_EnableRegionBK flag in the destination if it is set
            if (SQLHelper.getPEDBVersion(sourceDb) >= 60)
            {
            	for (int i = 0; i < sourceDb.getNumRegions(); i++)
            	{
            		int reg = sourceDb.getRegions()[i].getRegNum();
            		if (IsolatedRegion.isRegionBackupRestoreEnabled(sourceDb, reg))
            		{
            			IsolatedRegion.clearIsRegionBackupRestoreEnabled(destinationDb, reg);
            			LogData.logSummary("VWIsolReg.F_EnableRegionBK flag has been cleared for region " + reg + ".");
            		}
            	}
            }
            
            // check that the source and destination have the same number of rows.
            int destinationRowCount = IsolatedRegion.countRowsInRegion(destinationDb, IsolatedRegion.systemTables); 
            // A mismatch fails the run with exit code 1, but the rows already copied stay in the
            // destination.
            if ( sourceRowCount != destinationRowCount)
            {
                throw new Exception("ERROR: the amount of data moved does not match.  The source row count was " 
                                        + sourceRowCount
                                        + " but the destination row count was "
                                        + destinationRowCount);
            }

            // done
            LogData.logHeading("Region Move Tool exited, Time to copy " + destinationRowCount + " rows of data " + elapsedMilliSeconds + " ms, batch size is " + batch_size);

        }
        catch (java.sql.SQLException e)
        {
            // Handled before the general Exception catch, so the chained causes of a SQL error are
            // reported.
            LogData.logError("Exception occurred while executing SQL statement.");

            String message = e.getMessage();
            SQLException ex = e;
            // Follows the getNextException chain. A first message "A" with a next exception "B"
            // gives "A,\n due to B".
            while (ex.getNextException() != null)
            {
                ex = ex.getNextException();
                message = message + ",\n due to " + ex.getMessage();
            }
            LogData.logError("Exception = " + e.toString() + " , \nMessage = " + message);
            LogData.logError("");
            LogData.logStackTrace(e);
            exit_code = 1;
        }
        catch(Exception e)
        {
            LogData.logError("Exception = " + e.toString() + " , \nMessage = " + e.getMessage());
            LogData.logError("");
            LogData.logStackTrace(e);
            
            exit_code = 1;
        }
        catch (Throwable t)
        {
            LogData.logError("Caught Throwable: " + t.getClass().getCanonicalName());
            LogData.logStackTrace(new Exception(t));
            exit_code = 1;
        }
        finally
        {
            // Runs after success and after every caught failure. It closes both connections, then
            // closes the log file unless it is System.out, and exits with exit_code.
            try {
                JDBCHelper.closeDBObject(sourceDb.getConnection());
                JDBCHelper.closeDBObject(destinationDb.getConnection());
                if (LogData.logFile != null && LogData.logFile != System.out)
                    LogData.logFile.close();
                // This heading is written after the log file is closed, so it is not written to
                // that file.
                LogData.logHeading("finally done" );
                System.exit(exit_code);
            }
            catch (Exception e) 
            {
                LogData.logError("e.toString() = " + e.toString() + " , e.getMessage() = " + e.getMessage());
                LogData.logError("");
                LogData.logStackTrace(e);
                
                // A failure while cleaning up always exits with 1, even if the move itself
                // succeeded.
                System.exit(1);
            }
        }
    }   // main

    /**
     * Called after the database type is known. DESTINATION_PE_DATA is required. An empty default
     * index tablespace takes the data value, and for DB2 only, so does an empty blob tablespace.
     * For example, data "PEDATA" with index empty gives index "PEDATA".
     */
    private static void defaultTableSpaceValues() throws Exception
    {
        // A missing data tablespace stops the run here, before the confirmation prompt.
        if ( destinationDb.getPe_default_data().equals("") )
            throw  new Exception("The destination database tablespace or filegroup was not provided.\nThe destination database tablespace or filegroup must be specified using the DESTINATION_PE_DATA property");
        if ( destinationDb.getPe_default_index().equals("") ) {
            destinationDb.setPe_default_index(destinationDb.getPe_default_data());
            LogData.logHeading("Default setting for index table space or file group is " +  destinationDb.getPe_default_data());
        }

        // Only DB2 gets a blob default; for other types an empty blob value stays empty.
        if ( destinationDb.getType() == IsolatedRegion.TableData.DB_DB2) {
            if ( destinationDb.getPe_default_blob().equals("") ) {
                destinationDb.setPe_default_blob(destinationDb.getPe_default_data());
                LogData.logHeading("Default setting for blob table space or file group is " +  destinationDb.getPe_default_data());
            }
            
        }
    }
}
