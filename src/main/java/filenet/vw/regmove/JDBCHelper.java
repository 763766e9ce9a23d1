package filenet.vw.regmove;

/**
 * Helper class for JDBC related methods
 */
class JDBCHelper
{
    /**
     * Maps a type code from getDBTypeFromConnectionString to the driver class loaded by name; any
     * other code throws.
     */
    private static String getDefaultDriverName(int dbType) throws Exception
    {
        switch (dbType) {
            case IsolatedRegion.TableData.DB_SQL:
                return "com.microsoft.sqlserver.jdbc.SQLServerDriver";

            case IsolatedRegion.TableData.DB_DB2:
                return "com.ibm.db2.jcc.DB2Driver";

            case IsolatedRegion.TableData.DB_ORACLE:
                return "oracle.jdbc.OracleDriver";

            default:
                throw new Exception("Bad db type for JDBC driver ( "+dbType+" )");
        }
    }

    /**
     * Extract the database type from the supplied connection string
     *
     * @param connectionString
     * @return 1 for MSSQL, 2 for DB2, or 4 for Oracle
     */
    private static int getDBTypeFromConnectionString(String connectionString) throws Exception
    {
        // Matching is by substring, tested in the order SQL Server, Oracle, DB2, and only the
        // Oracle thin form with "@" is recognised. A null string throws NullPointerException here.
        if (connectionString.contains("jdbc:sqlserver://")) {
            return IsolatedRegion.TableData.DB_SQL;
        }
        else
        if (connectionString.contains("jdbc:oracle:thin:@")) {
            return IsolatedRegion.TableData.DB_ORACLE;
        }
        else
        if (connectionString.contains("jdbc:db2://")) {
            return IsolatedRegion.TableData.DB_DB2;
        }
        
        throw new Exception("Bad JDBC connection string, does not contain a recogized jdbc pattern ("+connectionString+")");
    }

    /**
     * Load the appropriate JDBC driver for the supplied connection string.
     *
     * @param connectionString JDBC connection string identifying the driver to load
     * @return the type of the driver loaded
     */
    static int loadJDBCDriver(String connectionString) throws Exception
    {
        LogData.logVerbose("Loading JDBC Driver for "+connectionString);

        int dbType = getDBTypeFromConnectionString(connectionString);

        // Loading the class lets the driver register itself with DriverManager before
        // getConnection is called. A driver jar absent from the classpath surfaces here as
        // ClassNotFoundException.
        Class.forName(getDefaultDriverName(dbType));

        return dbType;
    }

    /**
     * Close the supplied database object of unknown type.
     * Recognized types are:
     *     Connection, Statement, PreparedStatement, and ResultSet.
     * If the supplied object does not have a type in the above list, an
     * exception displaying the name of the type of the object is thrown.
     * A null object reference is allowed, in which case this method does
     * nothing.
     */
    static void closeDBObject(
            Object dbObject)
    throws Exception
    {
        // Null is accepted so callers can close in a finally block even when the object was never
        // created.
        if (dbObject == null) {
            return;
        }

        if (dbObject instanceof java.sql.Connection) {
            ((java.sql.Connection)dbObject).close();
        }
        else if (dbObject instanceof java.sql.Statement) {
            ((java.sql.Statement)dbObject).close();
        }
        else if (dbObject instanceof java.sql.ResultSet) {
            ((java.sql.ResultSet)dbObject).close();
        }
        else if (dbObject instanceof java.sql.PreparedStatement) {
            ((java.sql.PreparedStatement)dbObject).close();
        }
        else {
            throw new Exception("Close attempted on unrecognized database object ("+dbObject.getClass().getCanonicalName()+")");
        }
    }

    static String getDriverInfo()
    {
        StringBuilder driverInfo = new StringBuilder();

        driverInfo.append("Loaded JDBC driver details :\n");
        
        // Reports every driver DriverManager has registered, not only the one loaded by
        // loadJDBCDriver. With none registered, only the header line is returned.
        java.util.Enumeration<java.sql.Driver> loadedJDBCDrivers = java.sql.DriverManager.getDrivers();
        while (loadedJDBCDrivers.hasMoreElements()) {
            java.sql.Driver drv = loadedJDBCDrivers.nextElement();

            int majorVer            = drv.getMajorVersion();
            int minorVer            = drv.getMinorVersion();
            boolean jdbcCompliant   = drv.jdbcCompliant();
            String  driverName      = drv.toString();
            String  driverClass     = drv.getClass().getName();

            driverInfo.append("         JDBC Driver Class   " + driverClass +"\n");
            driverInfo.append("         JDBC Driver Name    " + driverName +"\n");
            driverInfo.append("         JDBC Driver Version " + majorVer +"."+minorVer+"\n");
            driverInfo.append("         JDBC Driver is "+(jdbcCompliant ? "JDBC Compliant" : "NOT JDBC Compliant")+"\n");
            driverInfo.append("         --------------------------------------\n");
        }

        return driverInfo.toString();
    }
}
