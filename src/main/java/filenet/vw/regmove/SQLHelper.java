/*
 * Static JDBC helpers for copying tables between databases of three dialects (SQL Server, DB2 and
 * Oracle), chosen by comparing the database type with the IsolatedRegion.TableData constants. Most
 * query helpers first call tableExists and return a default when the table is missing. SQL text is
 * built by joining the schema, a dot and the table name. Work is run through execSQLStmt or a
 * local Statement, and every JDBC object is released through JDBCHelper.closeDBObject in a finally
 * block. makeCreateTableStatement and makeCreateIndexStatements read the source's DatabaseMetaData
 * and emit DDL for the destination dialect, placing objects in region-specific storage when it is
 * set and in the destination's default storage otherwise.
 */
package filenet.vw.regmove;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/** Helper methods that do common SQL functions. */
class SQLHelper
{
    /** Types of tables we are looking for. */
    private static final String[]
                    DB_TABLE = {"TABLE"};

    /** Column names as returned by DatabaseMetaData. */
    private static final String
                    COLNAME_COLUMN_NAME        = "COLUMN_NAME",
                    COLNAME_COLUMN_SIZE        = "COLUMN_SIZE",
                    COLNAME_INDEX_NAME         = "INDEX_NAME",
                    COLNAME_IS_NULLABLE        = "IS_NULLABLE",
                    COLNAME_NON_UNIQUE         = "NON_UNIQUE",
                    COLNAME_ORDINAL_POSITION   = "ORDINAL_POSITION",
                    COLNAME_TYPE               = "TYPE",
                    COLNAME_TYPE_NAME          = "TYPE_NAME",
                    COLNAME_TABLE_NAME         = "TABLE_NAME",
                    COLNAME_CHAR_OCTET_LENGTH  = "CHAR_OCTET_LENGTH";

    /** Return number of rows in a table. */
    static int rowCount(IsolatedRegion.DatabaseData db, String tableName) throws Exception
    {
        Statement   stmt        = null;
        ResultSet   rs          = null;
        int         rowCount    = 0;

        // When tableExists finds no table, rowCount stays 0, so a missing table and an empty one
        // give the same result.
        if (tableExists(db, tableName)) {
            try {
                stmt = db.getConnection().createStatement();
                rs = stmt.executeQuery("select count(*) from " + db.getSchema() + "." + tableName);
                // count(*) always yields exactly one row, so the result of next() is not checked.
                rs.next();

                rowCount = rs.getInt(1);
            }
            finally {
                JDBCHelper.closeDBObject(stmt);
                JDBCHelper.closeDBObject(rs);
            }
        }

        return rowCount;
    }

    /** Return the PE database version.
    * Determines the version by reading the F_PEDbVersion column of the VWSysNums table.
    * Returns -1 if the table does not exist. */
    static int getPEDBVersion(IsolatedRegion.DatabaseData db) throws Exception
    {
        Statement   stmt        = null;
        ResultSet   rs          = null;
        String      sysNumsTableName = "VWSysNums";
        int         peDBVersion = -1;

        if (tableExists(db, sysNumsTableName)) {
            try {
                stmt = db.getConnection().createStatement();
                rs = stmt.executeQuery("select F_PEDbVersion from " + db.getSchema() + "." + sysNumsTableName);
                // Only the first row is read. If VWSysNums exists but is empty, the cursor is not
                // on a row and getInt throws an SQLException.
                rs.next();

                peDBVersion = rs.getInt(1);
            }
            finally {
                JDBCHelper.closeDBObject(stmt);
                JDBCHelper.closeDBObject(rs);
            }
        }

        return peDBVersion;
    }

    /** Returns number of rows where F_RegionNum matches regNum. */
    static int rowCountByRegionId(IsolatedRegion.DatabaseData db, String tableName, int regNum) throws Exception
    {
        Statement   stmt        = null;
        ResultSet   rs          = null;
        int         rowCount    = 0;

        if (tableExists(db, tableName)) {
            try {
                stmt = db.getConnection().createStatement();
                // regNum is an int, so the concatenation adds only digits, e.g. " where
                // F_RegionNum =7".
                rs   = stmt.executeQuery("select count(*) from " + db.getSchema() + "." + tableName +
                                                " where F_RegionNum =" + regNum);
                rs.next();
                rowCount = rs.getInt(1);
            }
            finally {
                JDBCHelper.closeDBObject(stmt);
                JDBCHelper.closeDBObject(rs);
            }
        }

        return rowCount;
    }

    /** Allow for insertion of identity columns, MS SQL Server. */
    static void allowIdentityInsert(IsolatedRegion.DatabaseData db, boolean allow, String tableName) throws Exception
    {
        // SQL Server only. Unlike truncateTable there is no existence check, so a missing table
        // makes the statement fail and the exception propagates.
        execSQLStmt(db.getConnection(), "SET IDENTITY_INSERT " + db.getSchema() + "." + tableName + ((allow)?" ON ":" OFF "));
    }

    /** Truncate a table. */
    static void truncateTable(IsolatedRegion.DatabaseData db, String tableName) throws Exception
    {
        String      sqlStmt = "TRUNCATE TABLE " + db.getSchema() + "." + tableName;

        if (tableExists(db, tableName)) {
            // DB2 needs IMMEDIATE on TRUNCATE TABLE; the other dialects take the plain form. A
            // missing table makes the whole method do nothing.
            if (db.getType() == IsolatedRegion.TableData.DB_DB2) {
                sqlStmt += " IMMEDIATE";
            }

            execSQLStmt(db.getConnection(), sqlStmt);
        }
    }

    /** Drop a table. */
    static void dropTable(IsolatedRegion.DatabaseData db, String tableName) throws Exception
    {
        // No existence check; dropping a missing table throws from execSQLStmt.
        execSQLStmt(db.getConnection(), "DROP TABLE " + db.getSchema() + "." + tableName);
    }

    /** Executes an SQL statement */
    static void execSQLStmt(Connection dbConn, String stmtStr) throws Exception
    {
        LogData.logDebug("Executing SQL statement " + stmtStr);

        Statement   stmt = null;

        try {
            stmt = dbConn.createStatement();
            // execute() accepts any statement kind (DDL, SET, DML), and any result it produces is
            // discarded.
            stmt.execute(stmtStr);
        }
        finally {
            JDBCHelper.closeDBObject(stmt);
        }
    }

    /** Returns a list of tables that match the patterns. */
    static List<String> listTableNames(IsolatedRegion.DatabaseData db, String[] tableNamePatterns) throws Exception
    {
        // Patterns are matched as case-insensitive prefixes in Java, not as SQL LIKE patterns. For
        // example, "ab" matches "ABC" and "abx" but not "xab". A table matching two patterns is
        // added twice.
        ArrayList<String>   retVal     = new ArrayList<String>();
        DatabaseMetaData    dbMetaData = db.getConnection().getMetaData();
        ResultSet           rs         = null;

        try {
            for (int i = 0; i < tableNamePatterns.length; i++) {
                String   testString = tableNamePatterns[i];

                LogData.logVerbose("Looking for tables matching: " + testString);
                // Releases the previous pattern's result set before a new one replaces it; the
                // last one is closed in the finally block.
                JDBCHelper.closeDBObject(rs);

                if (db.getType() == IsolatedRegion.TableData.DB_SQL) {
                    // The table-name argument is null, so every table in the schema is fetched
                    // again for each pattern and filtered below. On DB2 and Oracle the schema is
                    // uppercased to match how those catalogs store unquoted identifiers.
                    rs = dbMetaData.getTables(null, db.getSchema(), null, DB_TABLE);
                }
                else {
                    rs = dbMetaData.getTables(null, db.getSchema().toUpperCase(), null, DB_TABLE);
                }

                while (rs.next()) {
                    String  tableName = (String)rs.getObject(COLNAME_TABLE_NAME);

                    // The length check keeps substring from throwing on names shorter than the
                    // pattern.
                    if (tableName.length() >= tableNamePatterns[i].length() &&
                        tableName.substring(0, tableNamePatterns[i].length()).equalsIgnoreCase(tableNamePatterns[i])) {
                        retVal.add(tableName);

                        LogData.logVerbose(" Found table: " + tableName);
                    }
                }
            }
        }
        finally {
            JDBCHelper.closeDBObject(rs);
        }

        return retVal;
    }

    /** Helper method to make a SQL statement to CREATE TABLE.
    * @param srcDb DatabaseData class containing connection to source database.
    * @param destDb DatabaseData class containing connection to destination database.
    * @param srcTableName Table to be copied.
    * @param destTableName Table to be created.
    * @param region RegionData for the region being migrated.
    * @param regionTable True means the table is a region table.
    * @return SQL statement to create the table */
    static String makeCreateTableStatement(IsolatedRegion.DatabaseData srcDb, IsolatedRegion.DatabaseData destDb, String srcTableName,
                                           String destTableName, IsolatedRegion.RegionData region, boolean regionTable) throws Exception
    {
        // Columns come back from getColumns ordered by ORDINAL_POSITION, so the new table keeps
        // the source column order.
        StringBuilder    retStr   = new StringBuilder("CREATE TABLE " + destDb.getSchema() + "." + destTableName + " ( ");
        ResultSet        rsCols   = null;

        try {
            LogData.logVerbose("Gathering information about table " + srcTableName);

            DatabaseMetaData    meta = srcDb.getConnection().getMetaData();

            if (srcDb.getType() == IsolatedRegion.TableData.DB_SQL) {
                rsCols = meta.getColumns(null, srcDb.getSchema(), srcTableName, null);
            }
            else {
                rsCols = meta.getColumns(null, srcDb.getSchema().toUpperCase(), srcTableName.toUpperCase(), null);
            }

            // Puts a comma before every column except the first.
            boolean          addComma = false;

            while (rsCols.next()) {
                String   columnType = null;
                String   columnName = null;
                String   columnNull = null;
                String   columnSize = null;
                int      columnOctetLength = 0;

                if (!addComma) {
                    addComma = true;
                }
                else {
                    retStr.append(", ");
                }

                // Uppercasing the type name makes the comparisons below case-independent.
                columnType = rsCols.getString(COLNAME_TYPE_NAME).toUpperCase();
                columnName = rsCols.getString(COLNAME_COLUMN_NAME);
                columnNull = rsCols.getString(COLNAME_IS_NULLABLE);
                columnSize = rsCols.getString(COLNAME_COLUMN_SIZE);
                // getInt returns 0 when CHAR_OCTET_LENGTH is SQL NULL.
                columnOctetLength = rsCols.getInt(COLNAME_CHAR_OCTET_LENGTH);

                LogData.logVerbose("Column type = " + columnType + ", name = " + columnName +
                                ", null = " + columnNull + ", size = " + columnSize +
                                ", octet length = " + columnOctetLength);

                retStr.append(columnName + " ");

                if (columnType.equals("NVARCHAR")) {
                    retStr.append(columnType + "(" + columnSize + ")");
                }
                else if (columnType.equals("VARCHAR")) {
                    retStr.append(columnType + "(" + columnSize + ")");
                }
                else if (columnType.equals("VARGRAPHIC")) {
                    // DB2 VARGRAPHIC lengths are in double-byte characters while the octet length
                    // is in bytes, so it is halved: 200 octets gives VARGRAPHIC(100).
                    retStr.append(columnType + "(" + (columnOctetLength == 0?columnOctetLength:columnOctetLength/2) + ")");
                }
                else if (columnType.equals("VARCHAR2")) {
                    // Adding CHAR makes the Oracle length count characters rather than bytes.
                    retStr.append(columnType + "(" + columnSize + " CHAR)");
                }
                else if (columnType.equals("BINARY") || columnType.equals("RAW") || columnType.equals("DECIMAL") ||
                            columnType.equals("NUMBER") ||
                            columnType.equals("NUMERIC")) {
                    // Only COLUMN_SIZE (the precision for numeric types) is copied; DECIMAL_DIGITS
                    // is not read, so NUMBER(10,2) is emitted as NUMBER(10).
                    retStr.append(columnType + "(" + columnSize + ")");
                }
                else if (columnType.startsWith("CHAR") && columnType.endsWith("FOR BIT DATA")) {
                    // DB2 reports binary character columns with a type name ending in FOR BIT
                    // DATA; the length is rebuilt between CHAR and that suffix.
                    retStr.append("CHAR (" + columnSize + ") FOR BIT DATA");
                }
                else if (columnType.startsWith("NUMERIC") && columnType.endsWith("IDENTITY")) {

                    // A SQL Server identity column has a type name such as "NUMERIC() IDENTITY",
                    // which the exact "NUMERIC" match above does not catch. It is recreated as
                    // NUMERIC(10,0) IDENTITY(1, 1), whatever its source precision. Any other
                    // destination type throws.
                    if (destDb.getType() == IsolatedRegion.TableData.DB_SQL) {
                        retStr.append(" NUMERIC(10,0) IDENTITY(1, 1) ");
                    }
                    else {
                        throw new Exception("ERROR: Unexpected column type, Not MS SQL database : " + columnType);
                    }
                }
                else {
                    // Any other type is copied by name alone, without a size, e.g. INTEGER or
                    // TIMESTAMP.
                    retStr.append(columnType);
                }

                // Only "YES" counts as nullable, so "NO" and the empty string (unknown) both give
                // NOT NULL. For nullable columns on DB2 nothing is appended and the column's
                // default nullability applies.
                if (!columnNull.equals("YES")) {
                    retStr.append(" NOT NULL");
                }
                else {
                    if (destDb.getType() != IsolatedRegion.TableData.DB_DB2)
                       retStr.append(" NULL");
                }
            }

            retStr.append(" ) ");

            // The storage clause uses the region's data location for region tables when it is
            // non-empty, and the destination default otherwise. The keyword depends on the
            // dialect: ON (SQL Server), IN (DB2), TABLESPACE (Oracle). An unknown destination type
            // throws only when a location is configured.
            if (regionTable && region.getPeRegionData().length() > 0) {
                if (destDb.getType() == IsolatedRegion.TableData.DB_SQL) {
                    retStr.append(" ON " + region.getPeRegionData());
                }
                else if (destDb.getType() == IsolatedRegion.TableData.DB_DB2) {
                    retStr.append(" IN " + region.getPeRegionData());
                }
                else if (destDb.getType() == IsolatedRegion.TableData.DB_ORACLE) {
                    retStr.append(" TABLESPACE " + region.getPeRegionData());
                }
                else {
                    throw new Exception("ERROR: Unexpected database type : " + destDb.getType());
                }
            }
            else if (!destDb.getPe_default_data().equals("")) {
               if (destDb.getType() == IsolatedRegion.TableData.DB_SQL) {
                    retStr.append(" ON " + destDb.getPe_default_data());
                }
                else if (destDb.getType() == IsolatedRegion.TableData.DB_DB2) {
                    retStr.append(" IN " + destDb.getPe_default_data());
                }
                else if (destDb.getType() == IsolatedRegion.TableData.DB_ORACLE) {
                    retStr.append(" TABLESPACE " + destDb.getPe_default_data());
                }
                else {
                    throw new Exception("ERROR: Unexpected database type : " + destDb.getType());
                }
            }

            // INDEX IN and LONG IN are DB2-only clauses, with the region value again taking
            // precedence. Example DB2 result: "CREATE TABLE S.T ( A VARCHAR(10) NOT NULL, B
            // INTEGER ) IN TS1 INDEX IN TS2".
            if (regionTable && region.getPeRegionIndex().length() > 0 &&
                        destDb.getType() == IsolatedRegion.TableData.DB_DB2) {
                retStr.append(" INDEX IN " + region.getPeRegionIndex());
            }
            else if (destDb.getType() == IsolatedRegion.TableData.DB_DB2 &&
                        !destDb.getPe_default_index().equals("")) {
                retStr.append(" INDEX IN " + destDb.getPe_default_index());
            }

            if (regionTable && region.getPeRegionBlob().length() > 0 &&
                        destDb.getType() == IsolatedRegion.TableData.DB_DB2) {
                retStr.append(" LONG IN " + region.getPeRegionBlob());
            }
            else if (destDb.getType() == IsolatedRegion.TableData.DB_DB2 &&
                        !destDb.getPe_default_blob().equals("")) {
                retStr.append(" LONG IN " + destDb.getPe_default_blob());
            }
        }
        finally {
            JDBCHelper.closeDBObject(rsCols);
        }

        return retStr.toString();
    }

    /** Helper method to make the SQL statements to CREATE INDEX.
    * @param srcDb DatabaseData class containing connection to source database.
    * @param destDb DatabaseData class containing connection to destination database.
    * @param srcTableName Table to be copied.
    * @param destTableName Table to be created.
    * @param region RegionData for the region being migrated.
    * @param regionTable True means the table is a region table.
    * @return SQL statements to create all the indexes on the table */
    static List<String> makeCreateIndexStatements(IsolatedRegion.DatabaseData srcDb, IsolatedRegion.DatabaseData destDb,
                                                  String srcTableName, String destTableName, IsolatedRegion.RegionData region,
                                                  boolean regionTable) throws Exception {
        // One CREATE INDEX statement per source index. An index's columns are collected in sqlStr
        // until a row with a different index name arrives.
        ArrayList<String>    retVal  = new ArrayList<String>();
        StringBuilder        sqlStr  = new StringBuilder();

        DatabaseMetaData     srcMeta = srcDb.getConnection().getMetaData();
        ResultSet            idxRs   = null;

        try {
            if (srcDb.getType() == IsolatedRegion.TableData.DB_SQL) {
                // unique=false asks for all indexes, not only unique ones; approximate=false asks
                // for accurate results.
                idxRs = srcMeta.getIndexInfo(null, srcDb.getSchema(), srcTableName, false, false);
            }
            else {
                idxRs = srcMeta.getIndexInfo(null, srcDb.getSchema().toUpperCase(), srcTableName.toUpperCase(), false, false);
            }

            // JDBC orders getIndexInfo rows by NON_UNIQUE, TYPE, INDEX_NAME and ORDINAL_POSITION,
            // so each index's columns arrive together and in order. Comparing idxName with
            // prevIdxName detects where one index ends.
            String       idxName     = "";
            String       prevIdxName = "";

            while (idxRs.next()) {
                short    type = idxRs.getShort(COLNAME_TYPE);

                // Statistic rows describe the table rather than an index and have no index name,
                // so they are skipped.
                if (type != DatabaseMetaData.tableIndexStatistic) {
                    prevIdxName = idxName;
                    idxName = idxRs.getString(COLNAME_INDEX_NAME);

                    // The name has changed and an earlier index is pending, so its statement is
                    // closed, given an Oracle tablespace when configured, stored, and a fresh
                    // buffer is started.
                    if (idxName.equals(prevIdxName) == false && !prevIdxName.equals("")) {
                        sqlStr.append(" ) ");
                        if (regionTable && region.getPeRegionIndex().length() > 0 && destDb.getType() == IsolatedRegion.TableData.DB_ORACLE) {
                            sqlStr.append(" TABLESPACE " + region.getPeRegionIndex());
                        }
                        else if ((destDb.getType() == IsolatedRegion.TableData.DB_ORACLE) &&
                                    !destDb.getPe_default_index().equals("")) {
                            sqlStr.append(" TABLESPACE " + destDb.getPe_default_index());
                        }
                        retVal.add(sqlStr.toString());
                        sqlStr = new StringBuilder();
                    }
                    else if (idxName.equals(prevIdxName)) {
                        // Same index name as the previous row, so this column continues the list.
                        sqlStr.append(", ");
                    }

                    boolean    nonUnique = idxRs.getBoolean(COLNAME_NON_UNIQUE);
                    String     colName   = idxRs.getString(COLNAME_COLUMN_NAME);
                    short      ordinal   = idxRs.getShort(COLNAME_ORDINAL_POSITION);

                    // The first column of an index opens its statement. Trace for rows IX1/A/1,
                    // IX1/B/2, IX2/C/1 on Oracle: "CREATE INDEX S.IX1 ON S.T ( A, B ) " then
                    // "CREATE INDEX S.IX2 ON S.T ( C ) ".
                    if (ordinal == 1) {
                        sqlStr.append("CREATE ");    // PREFIX

                        if (!nonUnique) {
                            sqlStr.append(" UNIQUE "); // UNIQUE KEYWORD
                        }

                        // SQL Server index names are not schema-qualified, so only the table gets
                        // the schema there. The source index name is reused unchanged.
                        sqlStr.append(" INDEX " +
                                    (destDb.getType() == IsolatedRegion.TableData.DB_SQL ? "" : (destDb.getSchema() + ".")) +
                                    idxName +           // INDEX NAME
                                    " ON " +
                                    (destDb.getSchema() + "." + destTableName) + // TABLE NAME
                                    " ( ");
                    }

                    sqlStr.append(colName);
                }
            }

            // The last index is still in the buffer when the loop ends and is flushed here. With
            // no indexes the buffer is empty and the list stays empty.
            if (sqlStr.length() > 0) {
                sqlStr.append(" ) ");
                if (regionTable && region.getPeRegionIndex() != null && region.getPeRegionIndex().length() > 0 && destDb.getType() == IsolatedRegion.TableData.DB_ORACLE) {
                    sqlStr.append(" TABLESPACE " + region.getPeRegionIndex());
                }
                else if ((destDb.getType() == IsolatedRegion.TableData.DB_ORACLE) &&
                            !destDb.getPe_default_index().equals("")) {
                    sqlStr.append(" TABLESPACE " + destDb.getPe_default_index());
                }

                retVal.add(sqlStr.toString());
            }
        }
        finally {
            JDBCHelper.closeDBObject(idxRs);
        }

        return retVal;
    }

    /** Test if a table with the name tableNamePattern exists in a database. */
    static boolean tableExists(IsolatedRegion.DatabaseData db, String tableNamePattern) throws Exception
    {
        ResultSet    rsTables = null;

        try {
            DatabaseMetaData    meta     = db.getConnection().getMetaData();

            if (db.getType() == IsolatedRegion.TableData.DB_SQL) {
                // The name is passed as a metadata pattern, so "_" and "%" act as wildcards. Types
                // are null, so views and other table kinds also count.
                rsTables = meta.getTables(null, db.getSchema(), tableNamePattern, null);
            }
            else {
                rsTables = meta.getTables(null, db.getSchema().toUpperCase(), tableNamePattern.toUpperCase(), null);
            }

            // Any matching row is enough; the finally block still closes the result set before
            // true is returned.
            if (rsTables.next()) {
                return true;
            }
        }
        finally {
            JDBCHelper.closeDBObject(rsTables);
        }

        // The not-found message shows the schema in the same case that was used for the lookup.
        if (db.getType() == IsolatedRegion.TableData.DB_SQL) {
            LogData.logVerbose("Table matching pattern " + db.getSchema() + "." + tableNamePattern +
                                " not found in database " + db.getName() + ".");
        }
        else {
            LogData.logVerbose("Table matching pattern " + db.getSchema().toUpperCase() + "." + tableNamePattern +
                                " not found in database " + db.getName() + ".");
        }

        return false;
    }

    /**
     * Returns the name of the database the connection is attached to, using a query specific to
     * each dialect. A missing row or an unknown database type throws.
     */
    static String getDbName(IsolatedRegion.DatabaseData db) throws Exception
    {
        Statement       stmt     = null;
        ResultSet       rs       = null;
        String          dbName   = "";

        try {
            stmt = db.getConnection().createStatement();
            if (db.getType() == IsolatedRegion.TableData.DB_DB2) {
                // SYSIBM.SYSDUMMY1 is DB2's one-row table for evaluating special registers such as
                // CURRENT SERVER.
                rs = stmt.executeQuery("SELECT CURRENT SERVER FROM SYSIBM.SYSDUMMY1");

                if (!rs.next()) {
                    throw new Exception("Database name not found in SYSIBM.SYSDUMMY");
                }

                dbName = rs.getString(1);
            }
            else if (db.getType() == IsolatedRegion.TableData.DB_SQL) {
                rs = stmt.executeQuery("SELECT DB_NAME()");

                if (!rs.next()) {
                    throw new Exception("Could not get database name.");
                }

                dbName = rs.getString(1);
            }
            else if (db.getType() == IsolatedRegion.TableData.DB_ORACLE) {
                // DUAL is Oracle's one-row table; ORA_DATABASE_NAME returns the database name.
                rs = stmt.executeQuery("SELECT ORA_DATABASE_NAME FROM DUAL");

                if (!rs.next()) {
                    throw new Exception("ORA_DATABASE_NAME not found in DUAL");
                }

                dbName = rs.getString(1);
            }
            else {
                throw new Exception("Unknown database type = " + db.getType());
            }
        }
        finally {
            JDBCHelper.closeDBObject(stmt);
            JDBCHelper.closeDBObject(rs);
        }

        return dbName;
    }

    /** Drop a view, ignoring SQL errors. */
    static void dropView(IsolatedRegion.DatabaseData db, String viewName) throws Exception
    {
        // Only SQLException is swallowed, for example when the view does not exist; other
        // exceptions still propagate. The view name is used exactly as given, without the schema.
        try {
            LogData.logVerbose("DROP VIEW " + viewName);
            execSQLStmt(db.getConnection(), "DROP VIEW " + viewName);
        }
        catch (SQLException sqe) {
        }
    }

    /**
     * Only SQL Server is inspected. It returns true at the first column whose type name ends in
     * IDENTITY, the same suffix that makeCreateTableStatement maps to an IDENTITY column. The
     * column scan uses the schema and table name without uppercasing.
     */
    static boolean hasIdentityColumn(IsolatedRegion.DatabaseData srcDb, String srcTableName) throws Exception
    {
        /* Is not a MS database, no need to check */
        if (srcDb.getType() != IsolatedRegion.TableData.DB_SQL) {
            return false;
        }

        ResultSet   rsCols      = null;

        try {
            DatabaseMetaData meta = srcDb.getConnection().getMetaData();
            rsCols = meta.getColumns(null, srcDb.getSchema(), srcTableName, null);

            while (rsCols.next()) {
                String columnType = rsCols.getString(COLNAME_TYPE_NAME).toUpperCase();

                if (columnType.endsWith("IDENTITY")) {
                    return true;
                }
            }
        }
        finally {
            JDBCHelper.closeDBObject(rsCols);
        }

        return false;
    }
}
