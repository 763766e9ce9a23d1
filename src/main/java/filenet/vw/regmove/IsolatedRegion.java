package filenet.vw.regmove;

import java.io.InputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

class IsolatedRegion {

    // -----------------------------------------------
    // Region data storage class
    // -----------------------------------------------
    static class RegionData {

        /**
         * The three location fields never hold null: the setters store "" for null, and the
         * callers compare with equals("").
         */
        private int regNum = 0;
        private String peRegionData = "";
        private String peRegionIndex = "";
        private String peRegionBlob = "";
        private boolean isRBKEnabled = false;

        protected int getRegNum() {
            return regNum;
        }

        protected void setRegNum(int regNum) {
            this.regNum = regNum;
        }

        protected String getPeRegionData() {
            return peRegionData;
        }

        protected void setPeRegionData(String pe_region_data) {
            this.peRegionData = (pe_region_data == null ? "" : pe_region_data);
        }

        protected String getPeRegionIndex() {
            return peRegionIndex;
        }

        protected void setPeRegionIndex(String pe_region_index) {
            this.peRegionIndex = (pe_region_index == null ? "" : pe_region_index);
        }

        protected String getPeRegionBlob() {
            return peRegionBlob;
        }

        protected void setPeRegionBlob(String pe_region_blob) {
            this.peRegionBlob = (pe_region_blob == null ? "" : pe_region_blob);
        }

        protected boolean isRBKEnabled() {
            return isRBKEnabled;
        }

        protected void setRBKEnabled(boolean isRBKEnabled) {
            this.isRBKEnabled = isRBKEnabled;
        }
    }

    // -----------------------------------------------
    // Database data storage class
    // -----------------------------------------------
    static class DatabaseData {

        /**
         * Every loop over regions trusts numRegions; it must not exceed regions.length.
         */
        private String jdbc_connection_string = "";
        private String name = "";
        private String username = "";
        private String password = "";
        private String schema = "";
        private int numRegions = 0;
        private RegionData[] regions = null;
        private String pe_default_data = "";
        private String pe_default_index = "";
        private String pe_default_blob = "";
        private int type = 0;
        private Connection connection = null;

        protected String getJdbc_connection_string() {
            return jdbc_connection_string;
        }

        protected void setJdbc_connection_string(String jdbc_connection_string) {
            this.jdbc_connection_string = (jdbc_connection_string != null ? jdbc_connection_string : "");
        }

        protected String getName() {
            return name;
        }

        protected void setName(String name) {
            this.name = (name != null ? name : "");
        }

        protected String getUsername() {
            return username;
        }

        protected void setUsername(String username) {
            this.username = (username != null ? username : "");
        }

        protected String getPassword() {
            return password;
        }

        /**
         * Unlike the other setters, this stores null as given.
         */
        protected void setPassword(String password) {
            this.password = password;
        }

        protected String getSchema() {
            return schema;
        }

        protected void setSchema(String schema) {
            this.schema = (schema != null ? schema : "");
        }

        protected int getNumRegions() {
            return numRegions;
        }

        protected void setNumRegions(int numRegions) {
            this.numRegions = numRegions;
        }

        protected RegionData[] getRegions() {
            return regions;
        }

        protected void setRegions(RegionData[] regions) {
            this.regions = regions;
        }

        protected String getPe_default_data() {
            return pe_default_data;
        }

        protected void setPe_default_data(String pe_default_data) {
            this.pe_default_data = (pe_default_data != null ? pe_default_data : "");
        }

        protected String getPe_default_index() {
            return pe_default_index;
        }

        protected void setPe_default_index(String pe_default_index) {
            this.pe_default_index = (pe_default_index != null ? pe_default_index : "");
        }

        protected String getPe_default_blob() {
            return pe_default_blob;
        }

        protected void setPe_default_blob(String pe_default_blob) {
            this.pe_default_blob = (pe_default_blob != null ? pe_default_blob : "");
        }

        protected int getType() {
            return this.type;
        }

        /**
         * Any value other than the three single database bits gives "unknown", including
         * DB_UNKNOWN, DB_ALL and combined masks.
         */
        protected String dbTypeToString(int type) {
            String dbTypeStr = "unknown";
            switch (type) {
                case TableData.DB_SQL:
                    dbTypeStr = "MS SQL";
                    break;
                case TableData.DB_DB2:
                    dbTypeStr = "DB2";
                    break;
                case TableData.DB_ORACLE:
                    dbTypeStr = "Oracle";
                    break;
            }
            return dbTypeStr;
        }

        protected void setType(int type) {
            this.type = type;
        }

        protected Connection getConnection() {
            return connection;
        }

        protected void setConnection(Connection connection) {
            this.connection = connection;
        }
    }

    // -----------------------------------------------
    // Static table info class
    // -----------------------------------------------
    static class TableData {

        // Copy actions
        static final int COPY_NOTHING = 1;
        static final int COPY_ALL_ROWS = 2;
        static final int COPY_BY_REGION_ID = 3;
        static final int COPY_INIT_ALL = 4;
        // Delete actions
        static final int DELETE_TABLE = 5;
        static final int DELETE_ROWS = 6;
        static final int DELETE_SYSTEM_TABLE = 7;

        // Database mask
        static final int DB_UNKNOWN = 0;
        /**
         * These are single bits, so one int can hold several databases. DB_ALL is 1 | 2 | 4 = 7.
         */
        static final int DB_SQL = 1;
        static final int DB_DB2 = 2;
        static final int DB_ORACLE = 4;
        static final int DB_ALL = 7;

        // Name map
        static final int NAME_ONLY = 1;
        static final int NAME_REGION = 2;
        static final int NAME_REGION_IF_RBK = 3;

        /**
         * copyType holds either a copy action or a delete action. Their values (1–4 and 5–7) do
         * not overlap.
         */
        String name;
        int copyType;
        int database;
        boolean identity;
        int nameMap;
        boolean createForSchema;

        /**
         * createForSchema is not set here and stays false.
         */
        TableData(String n, int ct, int db, boolean i, int r) {
            name = n;
            copyType = ct;
            database = db;
            identity = i;
            nameMap = r;
        }
    };
    // Regional System Tables
    protected static TableData[] systemTables = {
        new TableData("VWObject",          TableData.COPY_INIT_ALL,        TableData.DB_ALL, false, TableData.NAME_ONLY),
        new TableData("VWRDBObject",       TableData.COPY_NOTHING,         TableData.DB_ALL, false, TableData.NAME_ONLY),
        new TableData("VWServer",          TableData.COPY_ALL_ROWS,        TableData.DB_ALL, false, TableData.NAME_ONLY),
        new TableData("VWSysNums",         TableData.COPY_INIT_ALL,        TableData.DB_ALL, false, TableData.NAME_ONLY),
        new TableData("VWUser",            TableData.COPY_INIT_ALL,        TableData.DB_ALL, true,  TableData.NAME_ONLY),
        new TableData("VWUsrAlias",        TableData.COPY_INIT_ALL,        TableData.DB_ALL, false, TableData.NAME_ONLY),
        new TableData("VWAsyncRPCRecord",  TableData.COPY_INIT_ALL,        TableData.DB_ALL, false, TableData.NAME_ONLY),
        new TableData("VWIsolReg",         TableData.COPY_BY_REGION_ID,    TableData.DB_ALL, false, TableData.NAME_ONLY),
        new TableData("VWNotify",          TableData.COPY_BY_REGION_ID,    TableData.DB_ALL, false, TableData.NAME_ONLY),
        new TableData("VWPAEventState",    TableData.COPY_BY_REGION_ID,    TableData.DB_ALL, false, TableData.NAME_ONLY),
        new TableData("VWPending",         TableData.COPY_BY_REGION_ID,    TableData.DB_ALL, true,  TableData.NAME_ONLY),
        new TableData("VWWobTimeOut",      TableData.COPY_BY_REGION_ID,    TableData.DB_ALL, false, TableData.NAME_ONLY),
        // Global System Tables
        new TableData("VWAttached",        TableData.COPY_ALL_ROWS,        TableData.DB_ALL, false, TableData.NAME_REGION),
        new TableData("VWEvent",           TableData.COPY_ALL_ROWS,        TableData.DB_ALL, false, TableData.NAME_REGION),
        new TableData("VWInject",          TableData.COPY_ALL_ROWS,        TableData.DB_ALL, false, TableData.NAME_REGION),
        new TableData("VWObject",          TableData.COPY_INIT_ALL,        TableData.DB_ALL, false, TableData.NAME_REGION),
        new TableData("VWObjectId",        TableData.COPY_INIT_ALL,        TableData.DB_SQL, true,  TableData.NAME_REGION),
        new TableData("VWRole",            TableData.COPY_ALL_ROWS,        TableData.DB_ALL, false, TableData.NAME_REGION),
        new TableData("VWUniqueId",        TableData.COPY_ALL_ROWS,        TableData.DB_SQL, true,  TableData.NAME_REGION),
        new TableData("VWWCStats",         TableData.COPY_ALL_ROWS,        TableData.DB_ALL, false, TableData.NAME_REGION),
        new TableData("VWWPStats",         TableData.COPY_ALL_ROWS,        TableData.DB_ALL, false, TableData.NAME_REGION),
        new TableData("VWIsolReg",         TableData.COPY_ALL_ROWS,        TableData.DB_ALL, false, TableData.NAME_REGION),
        new TableData("VWNotify",          TableData.COPY_ALL_ROWS,        TableData.DB_ALL, false, TableData.NAME_REGION),
        new TableData("VWPAEventState",    TableData.COPY_ALL_ROWS,        TableData.DB_ALL, false, TableData.NAME_REGION),
        new TableData("VWPending",         TableData.COPY_ALL_ROWS,        TableData.DB_ALL, true,  TableData.NAME_REGION),
        new TableData("VWWobTimeOut",      TableData.COPY_ALL_ROWS,        TableData.DB_ALL, false, TableData.NAME_REGION),
        new TableData("VWRowlocks",        TableData.COPY_ALL_ROWS,        TableData.DB_ALL, false, TableData.NAME_REGION),
        new TableData("VWObjectDynId",     TableData.COPY_ALL_ROWS,        TableData.DB_SQL, true,  TableData.NAME_REGION)
    };
    /**
     * The same base name can appear with NAME_ONLY and with NAME_REGION. These map to different
     * tables: VWNotify and, for region 3, VWNotify3.
     */
    protected static TableData[] deleteTables = {
        // Delete rows for this region in the following Regional System Tables
        new TableData("VWIsolReg",             TableData.DELETE_ROWS,    TableData.DB_ALL, false, TableData.NAME_ONLY),
        new TableData("VWNotify",              TableData.DELETE_ROWS,    TableData.DB_ALL, false, TableData.NAME_ONLY),
        new TableData("VWPAEventState",        TableData.DELETE_ROWS,    TableData.DB_ALL, false, TableData.NAME_ONLY),
        new TableData("VWPending",             TableData.DELETE_ROWS,    TableData.DB_ALL, false, TableData.NAME_ONLY),
        new TableData("VWWobTimeOut",          TableData.DELETE_ROWS,    TableData.DB_ALL, false, TableData.NAME_ONLY),
        // Drop all Region Global System Tables for this region
        new TableData("VWAttached",            TableData.DELETE_TABLE,    TableData.DB_ALL, false, TableData.NAME_REGION),
        new TableData("VWEvent",               TableData.DELETE_TABLE,    TableData.DB_ALL, false, TableData.NAME_REGION),
        new TableData("VWInject",              TableData.DELETE_TABLE,    TableData.DB_ALL, false, TableData.NAME_REGION),
        new TableData("VWObject",              TableData.DELETE_TABLE,    TableData.DB_ALL, false, TableData.NAME_REGION),
        new TableData("VWObjectId",            TableData.DELETE_TABLE,    TableData.DB_ALL, true,  TableData.NAME_REGION),
        new TableData("VWRole",                TableData.DELETE_TABLE,    TableData.DB_ALL, false, TableData.NAME_REGION),
        new TableData("VWUniqueId",            TableData.DELETE_TABLE,    TableData.DB_ALL, true,  TableData.NAME_REGION),
        new TableData("VWWCStats",             TableData.DELETE_TABLE,    TableData.DB_ALL, false, TableData.NAME_REGION),
        new TableData("VWWPStats",             TableData.DELETE_TABLE,    TableData.DB_ALL, false, TableData.NAME_REGION),
        new TableData("VWNotify",              TableData.DELETE_TABLE,    TableData.DB_ALL, false, TableData.NAME_REGION),
        new TableData("VWPAEventState",        TableData.DELETE_TABLE,    TableData.DB_ALL, false, TableData.NAME_REGION),
        new TableData("VWPending",             TableData.DELETE_TABLE,    TableData.DB_ALL, true,  TableData.NAME_REGION),
        new TableData("VWWobTimeOut",          TableData.DELETE_TABLE,    TableData.DB_ALL, false, TableData.NAME_REGION),
        new TableData("VWRowlocks",            TableData.DELETE_TABLE,   TableData.DB_ALL, false, TableData.NAME_REGION),
        new TableData("VWObjectDynId",         TableData.DELETE_TABLE,   TableData.DB_SQL, false, TableData.NAME_REGION),
        new TableData("VWIsolReg",             TableData.DELETE_TABLE,    TableData.DB_ALL, false, TableData.NAME_REGION),
        new TableData("VWNotify",              TableData.DELETE_TABLE,    TableData.DB_ALL, false, TableData.NAME_REGION),
        new TableData("VWPAEventState",        TableData.DELETE_TABLE,    TableData.DB_ALL, false, TableData.NAME_REGION),
        new TableData("VWPending",             TableData.DELETE_TABLE,    TableData.DB_ALL, false, TableData.NAME_REGION),
        new TableData("VWWobTimeOut",          TableData.DELETE_TABLE,    TableData.DB_ALL, false, TableData.NAME_REGION),

        // System Tables dropped when the entire System DB is deleted
        new TableData("VWUser",                TableData.DELETE_SYSTEM_TABLE,    TableData.DB_ALL, false, TableData.NAME_ONLY),
        new TableData("VWIsolReg",             TableData.DELETE_SYSTEM_TABLE,    TableData.DB_ALL, false, TableData.NAME_ONLY),
        new TableData("VWSysNums",             TableData.DELETE_SYSTEM_TABLE,    TableData.DB_ALL, false, TableData.NAME_ONLY),
        new TableData("VWServer",              TableData.DELETE_SYSTEM_TABLE,    TableData.DB_ALL, false, TableData.NAME_ONLY),
        new TableData("VWObject",              TableData.DELETE_SYSTEM_TABLE,    TableData.DB_ALL, false, TableData.NAME_ONLY),
        new TableData("VWUsrAlias",            TableData.DELETE_SYSTEM_TABLE,    TableData.DB_ALL, false, TableData.NAME_ONLY),
        new TableData("VWRDBObject",           TableData.DELETE_SYSTEM_TABLE,    TableData.DB_ALL, false, TableData.NAME_ONLY),
        new TableData("VWAsyncRPCRecord",      TableData.DELETE_SYSTEM_TABLE,    TableData.DB_ALL, false, TableData.NAME_ONLY),
        new TableData("VWNotify",              TableData.DELETE_SYSTEM_TABLE,    TableData.DB_ALL, false, TableData.NAME_ONLY),
        new TableData("VWPAEventState",        TableData.DELETE_SYSTEM_TABLE,    TableData.DB_ALL, false, TableData.NAME_ONLY),
        new TableData("VWPending",             TableData.DELETE_SYSTEM_TABLE,    TableData.DB_ALL, true, TableData.NAME_ONLY),
        new TableData("VWWobTimeOut",          TableData.DELETE_SYSTEM_TABLE,    TableData.DB_ALL, false, TableData.NAME_ONLY) 
    };

    /**
     * Make Table name for either system, region or tables with region data
     * 
     * @param table
     * @param regNum
     * @param isRBKEnabled
     * @return Table name, with the region number appended where the name map requires it
     */
    private static String makeTableName(TableData table, int regNum, boolean isRBKEnabled) {
        // Table name without region ID
        if (table.nameMap == TableData.NAME_ONLY) {
            // For region 3, VWEvent with NAME_REGION becomes VWEvent3. NAME_REGION_IF_RBK adds the
            // number only when isRBKEnabled is true and otherwise keeps the plain name.
            return table.name;
        } else if (table.nameMap == TableData.NAME_REGION) {
            // Table name with region ID
            return table.name + regNum;
        } else if (table.nameMap == TableData.NAME_REGION_IF_RBK && isRBKEnabled) {
            // Table name with region ID
            return table.name + regNum;
        } else {
            // Table name without region ID
            return table.name;
        }
    }

    /**
     * Bind source data into a prepared insert statement
     * @param destStmt  Insert statement
     * @param srcRs Data to insert
     * @throws Exception
     */
    private static void bindInputParameters(PreparedStatement destStmt, ResultSet srcRs, ResultSetMetaData srcRsMetaData) throws Exception {

        // Parameter i is bound from source column i. This matches makeInsertStatement, which lists
        // the columns from the same metadata in the same order, so the two must keep the same
        // column order.
        int numColumns = srcRsMetaData.getColumnCount();

        StringBuilder bindDebugStr = new StringBuilder("Binding Record fields ( ");

        for (int i = 1; i <= numColumns; i++) {

            // This logs the prefix built so far on every column. The full list is logged once,
            // after the loop.
            LogData.logDebug(bindDebugStr.toString());

            // Get the column data from the source
            InputStream blobData = null;
            Object bindObj = null;

            // LONGVARBINARY and BLOB columns are read as a stream and bound with setBlob. A null
            // blob binds a null stream. Every other column goes through setObject with the
            // source's SQL type code.
            if (srcRsMetaData.getColumnType(i) == Types.LONGVARBINARY
                    || srcRsMetaData.getColumnType(i) == Types.BLOB) {
                Blob blob = srcRs.getBlob(i);
                if (blob != null) {
                    blobData = blob.getBinaryStream();
                }
            } else {
                bindObj = srcRs.getObject(i);
            }

            if (LogData.logLevel >= LogData.LOG_FULL) {
                if (srcRsMetaData.getColumnType(i) == Types.LONGVARBINARY
                        || srcRsMetaData.getColumnType(i) == Types.BLOB) {                    
                    // For binary columns this logs the stream object's toString, not the bytes.
                    bindDebugStr.append(srcRsMetaData.getColumnName(i) + "(Type=" + srcRsMetaData.getColumnType(i) + ") = " + (blobData != null ? blobData.toString() : "<NULL>") );                    
                } else {
                    bindDebugStr.append(srcRsMetaData.getColumnName(i) + "(Type=" + srcRsMetaData.getColumnType(i) + ") = " + (bindObj != null ? bindObj.toString() : "<NULL>") );                    
                }
                if (i != numColumns) {
                    bindDebugStr.append(", ");
                }
            }

            if (srcRsMetaData.getColumnType(i) == Types.LONGVARBINARY
                    || srcRsMetaData.getColumnType(i) == Types.BLOB) {
                destStmt.setBlob(i, blobData);
            } else {
                destStmt.setObject(i, bindObj, srcRsMetaData.getColumnType(i));
            }

        }

        bindDebugStr.append(" )");

        LogData.logVerbose(bindDebugStr.toString());
    }

    /**
     * Create the insert statement for the selected table and data rows that will insert into the destination database
     * 
     * @param destDb Destination Database
     * @param tableName Table name
     * @param srcRsMetaData Column data of the source
     * @return Insert statement with one bind parameter per column
     * @throws Exception
     */
    private static String makeInsertStatement(DatabaseData destDb, String tableName, ResultSetMetaData srcRsMetaData) throws Exception {
        // For columns A, B, C and schema S this yields "insert into S.T( A, B, C ) values (  ?, ?,
        // ? )". The column names come from the source metadata, so the destination table must have
        // columns with those names.
        StringBuilder result = new StringBuilder("insert into " + destDb.schema + "." + tableName + "( ");
        StringBuilder bindStr = new StringBuilder(" ) values ( ");
        int numColumns = srcRsMetaData.getColumnCount();

        for (int i = 1; i <= numColumns; i++) {
            if (i == 1) {
                result.append(srcRsMetaData.getColumnName(i));
                bindStr.append(" ?");
            } else {
                result.append(", " + srcRsMetaData.getColumnName(i));
                bindStr.append(", ?");
            }
        }

        result.append(bindStr.toString() + " )");
        return result.toString();
    }

    /**
     * Copy data selected into the source result set into the destination database table
     * 
     * @param srcDb
     * @param destDb
     * @param table
     * @param sourceTableName
     * @param destinationTableName
     * @param srcRs Selected data
     * @param batchSize
     * @throws Exception
     */
    private static void copyRows(DatabaseData srcDb, DatabaseData destDb, TableData table, String sourceTableName, String destinationTableName, ResultSet srcRs, int batchSize) throws Exception {
        int loopCount;
        LogData.logDebug("IsolatedRegion.copyRows");
        PreparedStatement destStmt = null;
        // Get current auto-commit state so it can be restored
        boolean autoCommit = destDb.connection.getAutoCommit();

        try {
            loopCount = 0;

            // The first next() decides whether there is anything to copy. An empty source prepares
            // no statement and changes no auto-commit state, and the count logs as 0.
            if (srcRs.next()) {
                // Set auto-commit to false if needed
                if (autoCommit == true) {
                    destDb.connection.setAutoCommit(false);
                }

                // Prepare the statement used when writing data
                ResultSetMetaData srcRsMetaData = srcRs.getMetaData();
                String insertStmtStr = IsolatedRegion.makeInsertStatement(destDb, destinationTableName, srcRsMetaData);
                destStmt = destDb.connection.prepareStatement(insertStmtStr);
                LogData.logDebug("IsolatedRegion.copyRows Insert Statement : " + insertStmtStr);

                // Identity insert is requested only for MS SQL destinations and tables flagged
                // identity. The finally block switches it off under the same condition, even when
                // the source was empty and it was never switched on.
                if (destDb.type == TableData.DB_SQL && table.identity) {
                    LogData.logDebug("IsolatedRegion.copyRows Allowing Identity Insert.");
                    SQLHelper.allowIdentityInsert(destDb, true, destinationTableName);
                }

                int unCommittedCount = 0;

                // Loop through the rows
                do {
                    loopCount++;

                    // Bind parameters
                    bindInputParameters(destStmt, srcRs, srcRsMetaData);

                    // Write the record using batch mode
                    destStmt.addBatch();

                    unCommittedCount++;

                    // A commit happens every batchSize rows, so batchSize must be positive; zero
                    // makes the modulo throw ArithmeticException. With batchSize 100 and 250 rows,
                    // commits happen after rows 100 and 200, and the remaining 50 go in the final
                    // batch below. Batches already committed stay in place if a later batch fails.
                    if (loopCount % batchSize == 0) {
                        LogData.logDebug("IsolatedRegion.copyRows Executing batch " + unCommittedCount);

                        int[] updateCount = destStmt.executeBatch();
                        checkBatchExecuteResult(updateCount, insertStmtStr);
                        destDb.connection.commit();
                        unCommittedCount = 0;
                    }

                } while (srcRs.next());

                // Commit the last batch
                if (unCommittedCount > 0) {
                    LogData.logDebug("IsolatedRegion.copyRows Executing batch of " + unCommittedCount);

                    int[] updateCount = destStmt.executeBatch();
                    checkBatchExecuteResult(updateCount, insertStmtStr);
                    destDb.connection.commit();
                    unCommittedCount = 0;
                }

            }
            // Log the number of copied records
            LogData.logVerbose(loopCount + " records copied from " + srcDb.schema + "." + sourceTableName + " to " + destDb.schema + "." + destinationTableName + "\n");

        } finally {
            JDBCHelper.closeDBObject(destStmt);

            if (destDb.type == TableData.DB_SQL && table.identity) {
                SQLHelper.allowIdentityInsert(destDb, false, destinationTableName);
            }

            // Restore auto-commit
            destDb.connection.setAutoCommit(autoCommit);
        }

    }

    /**
     * Copy all items in the destination table
     * 
     * @param srcDb
     * @param destDb
     * @param table
     * @param sourceTableName
     * @param destinationTableName
     * @param batchSize
     * @throws Exception
     */
    private static void copyAllTableRows(DatabaseData srcDb, DatabaseData destDb, TableData table, String sourceTableName, String destinationTableName, int batchSize) throws Exception {
        LogData.logDebug("IsolatedRegion.copyAllTableRows");
        Statement srcStmt = null;
        ResultSet srcRs = null;
        String tmpTbl = "temp_rmove_copy";

        try {
            srcStmt = srcDb.connection.createStatement();
            // On Oracle the rows are first copied into a fixed-name table, temp_rmove_copy, in the
            // source connection's default schema, and read from there. The finally block drops it.
            // Because the name is fixed, a leftover table of that name makes the create statement
            // fail.
            if (srcDb.type == TableData.DB_ORACLE) {
                SQLHelper.execSQLStmt(srcDb.connection, "create table " + tmpTbl + " as " +
                        "(select * from " + srcDb.schema + "." + sourceTableName + ")");
                srcRs = srcStmt.executeQuery("select * from " + tmpTbl);
            } else {
                srcRs = srcStmt.executeQuery("select * from " + srcDb.schema + "." + sourceTableName);
            }
            IsolatedRegion.copyRows(srcDb, destDb, table, sourceTableName, destinationTableName, srcRs, batchSize);
        } finally {
            // The statement is closed before its result set.
            JDBCHelper.closeDBObject(srcStmt);
            JDBCHelper.closeDBObject(srcRs);
            if (srcDb.type == TableData.DB_ORACLE) {
                SQLHelper.dropTable(srcDb, tmpTbl);
            }

            if (destDb.type == TableData.DB_SQL && table.identity) {
                SQLHelper.allowIdentityInsert(destDb, false, destinationTableName);
            }

        }
    }

    /**
     * Copy row with matching Region ID from source database/schema/table to
     * destination database/schema/table.
     * @param srcDb Database from which the data is copied from.
     * @param destDb Database to which this data is copied.
     * @param table Information about the table being copied.
     * @param sourceTableName Name of the table to copy data from.
     * @param destinationTableName Name of the table on which data will be stored.
     * @param regNum Region number.
     * @param batchSize Batch size to use.
     * @throws Exception
     */
    private static void copyRowsByRegionId(DatabaseData srcDb,
            DatabaseData destDb, TableData table, String sourceTableName,
            String destinationTableName, int regNum, int batchSize)
            throws Exception {

        LogData.logDebug("IsolatedRegion.copyRowsByRegionId");
        Statement srcStmt = null;
        String tmpTbl = "temp_rmove_copy";
        ResultSet srcRs = null;

        try {
            srcStmt = srcDb.connection.createStatement();
            if (srcDb.type == TableData.DB_ORACLE) {
                SQLHelper.execSQLStmt(srcDb.connection, "create table " + tmpTbl + " as " +
                        "(select * from " + srcDb.schema + "." + sourceTableName +
                        " where F_RegionNum = " + regNum + ")");
                srcRs = srcStmt.executeQuery("select * from " + tmpTbl);
            } else {
                srcRs = srcStmt.executeQuery("select * from " + srcDb.schema + "." + sourceTableName + " where F_RegionNum = " + regNum);
            }
            IsolatedRegion.copyRows(srcDb, destDb, table, sourceTableName, destinationTableName, srcRs, batchSize);

        } finally {
            JDBCHelper.closeDBObject(srcStmt);
            JDBCHelper.closeDBObject(srcRs);
            if (srcDb.type == TableData.DB_ORACLE) {
                SQLHelper.dropTable(srcDb, tmpTbl);
            }
        }
    }
    
     /**
     * Copy row with matching Region ID from source database/schema/table to
     * destination database/schema/table, for all Region Id corresponding
     * to a region defined in the destDb.
     * 
     * @param srcDb Database from which the data is copied from.
     * @param destDb Database to which this data is copied.
     * @param table Information about the table being copied.
     * @param sourceTableName Name of the table to copy data from.
     * @param destinationTableName Name of the table on which data will be stored.
     * @param batchSize Batch size to use.
     * @throws Exception
     */
     private static void copyRowsForAllRegionIds(DatabaseData srcDb,
            DatabaseData destDb, TableData table, String sourceTableName,
            String destinationTableName, int batchSize)
            throws Exception {
        LogData.logDebug("IsolatedRegion.copyRowsForAllRegionIds");

        // This builds "(3, 5, 7)" for regions 3, 5 and 7. regions[0] is read unconditionally, so
        // at least one region entry must exist.
        String regNumStr = "(" + Integer.toString(destDb.regions[0].regNum);
        for (int i = 1; i < destDb.numRegions; i++) {
            regNumStr += ", " + Integer.toString(destDb.regions[i].regNum);
        }
        regNumStr += ")";
        Statement srcStmt = null;
        String tmpTbl = "temp_rmove_copy";
        ResultSet srcRs = null;
        
        try {
            srcStmt = srcDb.connection.createStatement();
            if (srcDb.type == TableData.DB_ORACLE) {
                SQLHelper.execSQLStmt(srcDb.connection, "create table " + tmpTbl + " as " +
                        "(select * from " + srcDb.schema + "." + sourceTableName +
                        " where F_RegionNum IN " + regNumStr + ")");
                srcRs = srcStmt.executeQuery("select * from " + tmpTbl);
            } else {
                
                srcRs = srcStmt.executeQuery("select * from " + srcDb.schema + "." + sourceTableName + " where F_RegionNum IN "+ regNumStr );
            }
            IsolatedRegion.copyRows(srcDb, destDb, table, sourceTableName, destinationTableName, srcRs, batchSize);

        } finally {
            JDBCHelper.closeDBObject(srcStmt);
            JDBCHelper.closeDBObject(srcRs);
            if (srcDb.type == TableData.DB_ORACLE) {
                SQLHelper.dropTable(srcDb, tmpTbl);
            }
        }
        
     }
    
    /**
     * Copy data from source database/schema/table to destination database/schema/table.
     * @param sourceTableName Name of the table to copy data from.
     * @param destinationTableName Name of the table on which data will be stored.
     * @param srcDb Database from which the data is copied from.
     * @param destDb Database to which this data is copied.
     * @param table Information about the table being copied.
     * @param region Destination region.
     * @param batchSize Batch size of data to use.
     * @throws Exception
     */
    private static void copyTable(String sourceTableName,
            String destinationTableName, DatabaseData srcDb,
            DatabaseData destDb, TableData table, RegionData region, int batchSize) throws Exception {
        // If database passed in... make sure it supports table
        if ((srcDb.type & table.database) != srcDb.type) {
            // The table applies when its mask holds the database's bit. For example, Oracle (4)
            // against a DB_SQL-only table (1) gives 4 & 1 = 0, which is not 4, so it is skipped.
            // DB_ALL (7) contains every bit, so it always passes. A database type of 0 gives 0 ==
            // 0 and is never skipped.
            return;
        }

        if (table.copyType == TableData.COPY_NOTHING) { // Make sure we should be copying
            return;
        }

        // If table not in source... so can't copy to dest
        if (!SQLHelper.tableExists(srcDb, sourceTableName)) {
            return;
        }

        if (table.copyType == TableData.COPY_ALL_ROWS) {
            LogData.logSummary("    Copying table " + sourceTableName);
            IsolatedRegion.copyAllTableRows(srcDb, destDb, table, sourceTableName, destinationTableName, batchSize);
        } else if (table.copyType == TableData.COPY_BY_REGION_ID) {
            // A shared table (name without region number) gets the rows of every destination
            // region at once. A per-region table gets only this region's rows. A shared table is
            // reached only on the first region, because copySystemTables breaks after it.
            if (table.nameMap != TableData.NAME_REGION && !(table.nameMap == TableData.NAME_REGION_IF_RBK && region.isRBKEnabled)) {
                LogData.logSummary("    Copying region specfic rows from table " + sourceTableName + " to " + destinationTableName);
                IsolatedRegion.copyRowsForAllRegionIds(srcDb, destDb, table, sourceTableName, destinationTableName, batchSize);
            } else {
                LogData.logSummary("    Copying region specfic rows from table " + sourceTableName + " to " + destinationTableName);
                IsolatedRegion.copyRowsByRegionId(srcDb, destDb, table, sourceTableName, destinationTableName, region.regNum, batchSize);
            }
        } else if (table.copyType == TableData.COPY_INIT_ALL) {
            // Truncating first means a rerun replaces the destination contents instead of adding
            // duplicates. COPY_ALL_ROWS does not truncate and appends to whatever is already
            // there.
            SQLHelper.truncateTable(destDb, destinationTableName);
            LogData.logVerbose("    Copying all rows from table " + sourceTableName + " to " + destinationTableName);
            IsolatedRegion.copyAllTableRows(srcDb, destDb, table, sourceTableName, destinationTableName, batchSize);
        }
    }

    /**
     * Create an empty table to hold the data in the destination database
     * 
     * @param srcTableName
     * @param destTableName
     * @param srcDb
     * @param destDb
     * @param region
     * @param regionTable
     * @throws Exception
     */
    private static void createSystemTable(String srcTableName,
            String destTableName, DatabaseData srcDb, DatabaseData destDb, RegionData region, boolean regionTable)
            throws Exception {

        // Do not create if table not in source... so can't copy to dest anyway
        if (!SQLHelper.tableExists(srcDb, srcTableName)) {
            // No destination table is made for a table the source lacks. An existing destination
            // table is left as it is, and its indexes are not touched.
            return;
        }

        // Table already exists in destination
        if (SQLHelper.tableExists(destDb, destTableName)) {
            return;
        }

        // Indexes are only created together with a new table.
        String creatSQLStr = SQLHelper.makeCreateTableStatement(srcDb, destDb, srcTableName, destTableName, region, regionTable);
        LogData.logVerbose("Creating Table  " + destDb.schema + "." + destTableName);
        LogData.logVerbose("     " + creatSQLStr);
        SQLHelper.execSQLStmt(destDb.connection, creatSQLStr);

        // Create the index(es) of the source table
        List<String> creatSQLStrs = SQLHelper.makeCreateIndexStatements(srcDb, destDb, srcTableName, destTableName, region, regionTable);

        for (int j = 0; j < creatSQLStrs.size(); j++) {
            LogData.logVerbose("Creating Index  ");
            LogData.logVerbose("     " + creatSQLStrs.get(j));
            SQLHelper.execSQLStmt(destDb.connection, creatSQLStrs.get(j));
        }
    }

    /**
     * Check to see if there are any other regions present on the destination server and database.
     * @param destDb Connection to destination database
     * @return true If another isolated region is found in destination database
     * @throws Exception
     */
    public static boolean otherRegionsExist(DatabaseData destDb) throws Exception {
        LogData.logVerbose("Checking for existing regions in destination database");
        List<Integer> regionNumberList = listRegions(destDb);
        for (int i = 0; i < regionNumberList.size(); i++) {
            int regNum = regionNumberList.get(i);
            LogData.logVerbose("Found entry for region " + regNum + " in VWIsolReg table of destination database");
            List<String> QRLnames = getQRLtableNames(destDb, regNum);
            LogData.logVerbose("Found " + QRLnames.size() + " queue, roster or log tables for region " + regNum + " in destination database");
            // A region listed in VWIsolReg counts as present only if it owns at least one queue,
            // roster or log table. A row with no such tables does not count.
            if (QRLnames.size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Create a queue, roster or log table in the destination database.
     */
    private static void createQueueLogRosterTable(String tableName, 
                                                DatabaseData srcDb,
                                                DatabaseData destDb, 
                                                RegionData region) throws Exception 
    {
        // This creates the table without checking whether it exists, unlike createSystemTable.
        String creatSQLStr = SQLHelper.makeCreateTableStatement(srcDb, destDb, tableName, tableName, region, true);                
        LogData.logSummary("Creating Table  " + destDb.schema + "." + tableName);
        LogData.logVerbose("Create Table SQL command: " + creatSQLStr);
        SQLHelper.execSQLStmt(destDb.connection, creatSQLStr);
    }
    
    /**
     * Get the name of all collection related tables, such as queues, logs and rosters.
     * @param db Connection to database where input tables will be searched.
     * @param regNum Region number used in the search criteria.
     */
    private static List<String> getQRLtableNames(DatabaseData db, int regNum) throws Exception {       
        // Each pattern ends in "_". For region 3, "VWQueue3_" therefore does not match region 31's
        // "VWQueue31_".
        String tablePatterns[] = new String[3];
        tablePatterns[0] = "VWQueue" + regNum + "_";
        tablePatterns[1] = "VWRoster" + regNum + "_";
        tablePatterns[2] = "VWLog" + regNum + "_";                
        return SQLHelper.listTableNames(db, tablePatterns);                
    }
    
    /**
     * List all isolated regions defined in destination database
     * @param destDb Region details
     * @return List of Region Ids
     * @throws Exception
     */
    protected static List<Integer> listRegions(DatabaseData destDb) throws Exception {
        ArrayList<Integer> retVal = new ArrayList<Integer>();
        Statement stmt = null;
        ResultSet rs = null;
       
        // MS SQL is checked with the mixed-case name and the other databases with the upper-case
        // name. Oracle and DB2 store unquoted identifiers in upper case. If the table is absent,
        // the result is an empty list, not an error.
        String tableName = "VWISOLREG";
        if (destDb.type == TableData.DB_SQL) {
            tableName = "VWIsolReg";
        }
        
        try {
            stmt = destDb.connection.createStatement();
            if (SQLHelper.tableExists(destDb, tableName)) {
                rs = stmt.executeQuery("select F_RegionNum from " + destDb.schema + ".VWIsolReg");
                while (rs.next()) {
                    int regNum = rs.getInt(1);
                    retVal.add(regNum);
                }
            }
        } finally {
            JDBCHelper.closeDBObject(stmt);
            JDBCHelper.closeDBObject(rs);
        }
        return retVal;
    }
    
    /**
     * Populate the VWRDBObject table in the destination database with PE file information for isolated regions.
     * The rows are inserted into the table named VWRDBObject.
     * 
     * @param destDb Destination database.
     * @throws Exception
     */
    private static void populateVWRDBObject(DatabaseData destDb) throws Exception {
        
        // Check both tables to determine whether the table exists in the target DB
        if (!SQLHelper.tableExists(destDb, "VWRDBObject") && !SQLHelper.tableExists(destDb, "VWRDBOBJECT")) {
            // Both spellings are tried because the stored case of the name depends on the
            // database.
            throw new Exception("Unable to populate the " + destDb.schema + ".VWRDBObject table because the table doesn't exist in the " +
                    "destination database " + destDb.name);
        }
        // Table exists in destination
        // Populate the table with PE information
        SQLHelper.execSQLStmt(destDb.connection, "insert into " + destDb.schema + ".VWRDBObject" +
                " ( F_ObjectRoot, F_Location ) VALUES ( 'pe_data', '" + destDb.pe_default_data + "' )");
        // The pe_data default row is always inserted, even when its location is empty. The index
        // and blob rows are only added when set. Default rows carry no F_RegionNum; per-region
        // rows do.
        if (destDb.pe_default_index != null && !destDb.pe_default_index.equals("")) {
            SQLHelper.execSQLStmt(destDb.connection, "insert into " + destDb.schema + ".VWRDBObject" +
                    " ( F_ObjectRoot, F_Location ) VALUES ( 'pe_index', '" + destDb.pe_default_index + "' )");
        }

        if (destDb.pe_default_blob != null && !destDb.pe_default_blob.equals("")) {
            SQLHelper.execSQLStmt(destDb.connection, "insert into " + destDb.schema + ".VWRDBObject" +
                    " ( F_ObjectRoot, F_Location ) VALUES ( 'pe_blob', '" + destDb.pe_default_blob + "' )");
        }

        SQLHelper.execSQLStmt(destDb.connection, "insert into " + destDb.schema + ".VWRDBObject" +
                " ( F_ObjectRoot, F_Location ) VALUES ( 'pe_db_name', '" + destDb.name + "' )");
        // Now add rows for each isolated region we are copying
        for (int i = 0; i < destDb.numRegions; i++) {
            // The RegionData setters turn null into "", so these equals("") checks cannot meet
            // null.
            if (!destDb.regions[i].peRegionData.equals("")) {
                SQLHelper.execSQLStmt(destDb.connection, "insert into " + destDb.schema + ".VWRDBObject" +
                        " ( F_RegionNum, F_ObjectRoot, F_Location ) VALUES ( " + destDb.regions[i].regNum +
                        ", 'pe_data', '" + destDb.regions[i].peRegionData + "' )");
            }
            if (!destDb.regions[i].peRegionIndex.equals("")) {
                SQLHelper.execSQLStmt(destDb.connection, "insert into " + destDb.schema + ".VWRDBObject" +
                        " ( F_RegionNum, F_ObjectRoot, F_Location ) VALUES ( " + destDb.regions[i].regNum +
                        ", 'pe_index', '" + destDb.regions[i].peRegionIndex + "' )");
            }
            if (!destDb.regions[i].peRegionBlob.equals("")) {
                SQLHelper.execSQLStmt(destDb.connection, "insert into " + destDb.schema + ".VWRDBObject" +
                        " ( F_RegionNum, F_ObjectRoot, F_Location ) VALUES ( " + destDb.regions[i].regNum +
                        ", 'pe_blob', '" + destDb.regions[i].peRegionBlob + "' )");
            }
        }
    }

    /**
     * Check the result of a batch execution to see whether there is an error.
     * @param updateCount
     * @param stmtStr
     * @throws Exception
     */
    private static void checkBatchExecuteResult(int[] updateCount, String stmtStr) throws Exception {

        for (int i = 0; i < updateCount.length; i++) {
            // Only EXECUTE_FAILED stops the copy. SUCCESS_NO_INFO and ordinary counts are
            // accepted.
            if (updateCount[i] == Statement.EXECUTE_FAILED) {
                throw new Exception(" Exceution failure occurred when executing Batch statement. Batch index is " + i + " of " + updateCount.length + ".\n" +
                    " Statement is " + stmtStr);
            }
        }

    }
    
    /**
     * Determine whether region backup / restore is enabled for the region.
     * 
     * @param db Database and JDBC connection
     * @param regNum Region number for which to query whether Region BK is enabled
     * @return true if region BK is enabled. false otherwise.
     * @throws Exception
     */
    static boolean isRegionBackupRestoreEnabled(DatabaseData db, int regNum) throws Exception {
        Statement stmt = null;
        ResultSet rs=null;
        int rowVal=0;
        
        String query ="select F_EnableRegionBK from " + db.schema + ".VWIsolReg where F_RegionNum = " + regNum;
        
        try {
            stmt = db.connection.createStatement();
            rs = stmt.executeQuery(
                    query);
            
            if (rs.next() == true) {
                //found row
                rowVal = rs.getInt(1);
            } else {
                // A missing region throws here. The catch below wraps this exception like any SQL
                // error, and the query text goes into the message.
                throw new Exception("Region " + regNum + " not found in " + db.schema +".VWIsolReg table");
            }
                        
        } catch (Exception e) {
            LogData.logError("e.toString() = " + e.toString() + " , e.getMessage() = " + e.getMessage() );
            LogData.logError("");
            LogData.logStackTrace(e);
            
            throw new Exception("ERROR: Exception " + e.toString() +
                    " occurred executing " +
                    "SQL statement: " +
                    query + "\n");          
        } finally {
            JDBCHelper.closeDBObject(stmt);
            JDBCHelper.closeDBObject(rs);
        }

        // Only the value 1 means enabled; 0 and any other value mean disabled.
        return rowVal == 1;
    }

    /**
     * Update F_EnableRegionBK to FALSE to indicate that the region has been backed up / restored successfully.
     * @param db
     * @param regNum
     * @throws Exception
     */
    static void clearIsRegionBackupRestoreEnabled(DatabaseData db, int regNum) throws Exception {
        Statement stmt = null;
        
        String updateStmt = "update " +  db.schema +".VWIsolReg "
                + " set F_EnableRegionBK = 0 where F_RegionNum = " + regNum;
        
        try {
            stmt = db.connection.createStatement();
            LogData.logVerbose("About to execute SQL :" + updateStmt);
            
            // The update count is not checked, so a region with no row updates nothing and no
            // error is raised.
            stmt.executeUpdate(updateStmt);    
            
        } catch (Exception e) {
            LogData.logError("e.toString() = " + e.toString() + " , e.getMessage() = " + e.getMessage() );
            LogData.logError("");
            LogData.logStackTrace(e);
            
            throw new Exception("ERROR: Exception " + e.toString() +
                    " occurred executing " +
                    "SQL statement: " +
                    updateStmt + "\n");          
        } finally {
            JDBCHelper.closeDBObject(stmt);
        }

    }
    
    /**
     * Count the number of rows in isolated region being copied.
     * @param db Database and connection to access database.
     * @param tables Tables to count rows in.
     * @return Number of rows
     * @throws Exception
     */
    static int countRowsInRegion(DatabaseData db, TableData[] tables) throws Exception {
        int total = 0;

        // This string is only used for logging. regions[0] is read unconditionally, so at least
        // one region entry is required.
        String regNumStr = Integer.toString(db.regions[0].regNum);
        for (int i = 1; i < db.numRegions; i++) {
            regNumStr += ", " + Integer.toString(db.regions[i].regNum);
        }
        LogData.logVerbose("==================================");
        LogData.logVerbose("Counting Rows in region(s) " + regNumStr + "; JDBC " + db.connection);

        int count = 0;

        // Count rows in Regional System Tables
        for (int i = 0; i < tables.length; i++) {
            // If database passed in... make sure it supports table
            if ((tables[i].database & db.type) != db.type) {
                continue;
            }

            for (int j = 0; j < db.numRegions; j++) {
                int regNum = db.regions[j].regNum;

                // Whole-table counts use the name without the RBK suffix. Per-region tables such
                // as VWEvent are counted as VWEvent3, VWEvent5, and so on, one per region.
                if (tables[i].copyType == TableData.COPY_ALL_ROWS ||
                        tables[i].copyType == TableData.COPY_INIT_ALL ||
                        tables[i].copyType == TableData.DELETE_TABLE) {
                    String tName = makeTableName(tables[i], regNum, false);
                    count = SQLHelper.rowCount(db, tName);
                    total += count;
                    LogData.logVerbose(count + " rows in " + db.schema + "." + tName);
                    // A table without a region number would otherwise be counted once per region
                    // and inflate the total.
                    if (tables[i].nameMap == TableData.NAME_ONLY || (tables[i].nameMap == TableData.NAME_REGION_IF_RBK && db.regions[i].isRBKEnabled == false)) {
                        // only need to get count of all rows in table once
                        break;
                    }
                } else if (tables[i].copyType == TableData.COPY_BY_REGION_ID ||
                        tables[i].copyType == TableData.DELETE_ROWS) {
                    // Shared tables are counted by F_RegionNum, so each region adds only its own
                    // rows.
                    String tName = makeTableName(tables[i], regNum, db.regions[j].isRBKEnabled);
                    count = SQLHelper.rowCountByRegionId(db, tName, regNum);
                    total += count;
                    LogData.logVerbose(count + " rows in " + db.schema + "." + tName);
                } else {
                    // Ignoring this table
                    count = 0;
                }
            }
        }        
 
        // Now let's count rows for each region in the Queue, Roster and Log tables        
        for (int j = 0; j < db.numRegions; j++) {
            // Queue, roster and log tables are counted in full, once per region, on top of the
            // system tables.
            int regNum = db.regions[j].regNum;        
            List<String> colTables = getQRLtableNames(db, regNum);
            for (int i = 0; i < colTables.size(); i++) {
                String tName = colTables.get(i);
                count = SQLHelper.rowCount(db, tName);
                total += count;
                LogData.logVerbose(count + " rows in " + db.schema + "." + tName);
            }            
        }
    
        LogData.logVerbose("Total rows " + total);
        LogData.logVerbose("==================================");
        return total;
    }
    
    /**
     * Copy all regional system tables between source and destination databases
     * 
     * @param srcDb Source database with the data to be copied into the destination database
     * @param destDb Destination database that current data will be copied into
     * @param batchSize Number of rows to insert, then commit, at a time
     * @throws Exception
     */
    static void copySystemTables(DatabaseData srcDb, DatabaseData destDb, int batchSize) throws Exception {
        // Tables are the outer loop and regions the inner one. Shared tables are created and
        // copied once, on the first region, and region tables once per region. After the loop,
        // VWRDBObject is filled from destDb's own locations, never copied; its entry is
        // COPY_NOTHING.
        for (int i = 0; i < systemTables.length; i++) {
            for (int j = 0; j < destDb.numRegions; j++) {
                int regNum = destDb.regions[j].regNum;
                // regionTable is true for NAME_REGION entries, and for NAME_REGION_IF_RBK entries
                // when the destination region has RBK enabled. Both createSystemTable and the
                // break below depend on it.
                boolean regionTable = systemTables[i].nameMap == TableData.NAME_REGION || (systemTables[i].nameMap == TableData.NAME_REGION_IF_RBK && destDb.regions[j].isRBKEnabled);
                // srcDb.regions and destDb.regions are read with the same index j. The source
                // array must hold at least numRegions entries, in the same region order as the
                // destination. Each side's RBK flag decides that side's table name, so the source
                // and destination names can differ.
                String srcTableName = makeTableName(systemTables[i], regNum, srcDb.regions[j].isRBKEnabled);
                String destTableName = makeTableName(systemTables[i], regNum, destDb.regions[j].isRBKEnabled);
                // The table is created before it is copied. copyTable returns silently when the
                // source table is missing, and createSystemTable skips that case too, so nothing
                // is created for it.
                IsolatedRegion.createSystemTable(srcTableName, destTableName, srcDb, destDb, destDb.regions[j], regionTable);
                IsolatedRegion.copyTable(srcTableName, destTableName, srcDb, destDb, systemTables[i], destDb.regions[j], batchSize);

                // Only copy once for non-region tables
                if (!regionTable) {
                    // Leaving after the first region stops a shared table from receiving the same
                    // rows once per region.
                    break;
                }
            }
        }
        // Populate the VWRDBObject table for the destination regions
        IsolatedRegion.populateVWRDBObject(destDb);
    }

    /**
     * Recreate indices in the destination database for the region's queue,
     * log and roster tables, as listed in the source database.
     */
    static void reCreateIndices(DatabaseData srcDb, DatabaseData destDb, RegionData region) throws Exception {
        // Table names come from the source. Only index statements run here, so the tables must
        // already exist in the destination.
        List<String> queueTableNames = getQRLtableNames(srcDb, region.regNum);
        for (int i = 0; i < queueTableNames.size(); i++) {
            String tableName = queueTableNames.get(i);
            List<String> creatSQLStrs = SQLHelper.makeCreateIndexStatements(srcDb, destDb, tableName, tableName, region, true);
            for (int j = 0; j < creatSQLStrs.size(); j++) {
                LogData.logVerbose("Creating Index  ");
                LogData.logVerbose("     " + creatSQLStrs.get(j));
                SQLHelper.execSQLStmt(destDb.connection, creatSQLStrs.get(j));
            }
        }
    }
    
    /**
     * Copy all data from the region's queue, roster and log tables between
     * source and destination databases.
     */
    static void copyAllQueueRosterLogData(DatabaseData srcDb, DatabaseData destDb, int batchSize) throws Exception 
    {
        // No indexes are created in this loop; reCreateIndices does that separately.
        for (int i = 0; i < destDb.numRegions; i++) {
            int regNum = destDb.regions[i].regNum;
            
            // Copy collection tables here
            List<String> queueTableNames = getQRLtableNames(srcDb, regNum);  
            for (int j = 0; j < queueTableNames.size(); j++) {
                String tableName = queueTableNames.get(j);
                
                // First create an empty table to hold the data
                createQueueLogRosterTable(tableName, srcDb, destDb, destDb.regions[i]);

                // Then copy all the data into the newly created table
                LogData.logVerbose("Copying rows from " + srcDb.schema + "." + tableName);
                // Identity handling is decided per table from the source. NAME_ONLY keeps the
                // table name as it is.
                boolean allowIdentityInsert = SQLHelper.hasIdentityColumn(srcDb, tableName);
                TableData td = new TableData(tableName, TableData.COPY_ALL_ROWS, TableData.DB_ALL, allowIdentityInsert, TableData.NAME_ONLY);
                copyAllTableRows(srcDb, destDb, td, tableName, tableName, batchSize);                                                
            }
        }
    }
    
    /**
     * Delete region data by deleting rows from regional system tables.
     * 
     * @param srcDb
     * @param sourceTableName
     * @param regNum
     * @throws Exception
     */
    private static void deleteRowsByRegionId(DatabaseData srcDb, String sourceTableName, int regNum) throws Exception {
        Statement srcStmt = null;

        try {
            srcStmt = srcDb.connection.createStatement();
            // Only this region's rows go, and the table itself stays. The count logged is whatever
            // executeUpdate reports.
            String sql = "delete from " + srcDb.schema + "." + sourceTableName + " where F_RegionNum = " + regNum;
            int delCount = srcStmt.executeUpdate(sql);
            LogData.logSummary("Deleted " + delCount + " rows from table " + srcDb.schema + "." + sourceTableName);
        } finally {
            JDBCHelper.closeDBObject(srcStmt);
        }
    }
  
    /**
     * Delete region data by deleting all regional system tables and user defined tables associated with the region.
     * @param srcDb Database
     * @param region Region to delete
     * 
     * @throws Exception
     */
    static void deleteRegion(DatabaseData srcDb, RegionData region) throws Exception {

        // Entries run in array order: shared tables lose this region's rows, then the region's own
        // tables are dropped. DELETE_SYSTEM_TABLE entries are ignored here. Names listed twice are
        // harmless, because the existence check skips a table already dropped.
        for (int i = 0; i < deleteTables.length; i++) {
            String sourceTableName = makeTableName(deleteTables[i], region.regNum, region.isRBKEnabled);

            if (SQLHelper.tableExists(srcDb, sourceTableName)) {
                if (deleteTables[i].copyType == TableData.DELETE_TABLE) {
                    LogData.logSummary("Dropping Table  " + srcDb.schema + "." + sourceTableName);
                    SQLHelper.dropTable(srcDb, sourceTableName);
                } else if (deleteTables[i].copyType == TableData.DELETE_ROWS) {
                    deleteRowsByRegionId(srcDb, sourceTableName, region.regNum);
                }
            }
        }
        
        // Queue, roster and log tables are dropped after the system tables.
        List<String> queueTableNames = getQRLtableNames(srcDb, region.regNum);  
        for (int i = 0; i < queueTableNames.size(); i++) {
            String tableName = queueTableNames.get(i);
            LogData.logSummary("Dropping Table  " + srcDb.schema + "." + tableName);
            SQLHelper.dropTable(srcDb, tableName);
        }
    }

    /**
     * Copy views from source database to destination database. Only the views
     * of the regions defined in the destination database are copied.
     * 
     * @param srcDb Connection to the database with the view definitions to copy
     * @param destDb Connection to the database into which views will be copied
     * @throws Exception
     */
    static void copyViews(DatabaseData srcDb, DatabaseData destDb) throws Exception {
        Statement stmt = null;
        ResultSet rs = null;
        
        // For each region being backup
        for (int i = 0; i < destDb.numRegions; i++) {
            int regNum = destDb.regions[i].regNum;
            
            try {
                // Get all the VW view definition statements from the source
                if (srcDb.type == TableData.DB_SQL) {
                    String queryViewDefs = "SELECT m.definition FROM sys.sql_modules m, sys.views v " +
                                 "WHERE m.object_id = v.object_id AND v.schema_id = schema_id('" + srcDb.schema + "')" +
                                 "AND  v.name like 'VW%'";
                    
                    // stmt and rs are replaced on every region. The finally block closes them
                    // before the next region opens new ones.
                    stmt = srcDb.connection.createStatement();
                    rs = stmt.executeQuery(queryViewDefs);
                    while (rs.next()) {
                        // A view belongs to region N when its definition names VW, letters, then
                        // N_. For region 3, "VWVQ3_Inbox" matches, while "VWVQ13_Inbox" and
                        // "VWVQ31_Inbox" do not.
                        String viewDefinition = rs.getString(1);
        
                        // Only views of this region are recreated, in the destination schema
                        if (!viewDefinition.matches("^CREATE VIEW .*?VW[a-zA-Z]+" + regNum + "_.*")) {
                            continue;
                        } else {
                            // The lazy ".*?" stops at the first "VW", so whatever schema qualifier
                            // precedes it is replaced by the destination schema. Only the first
                            // FROM is rewritten.
                            String sqlCmd = viewDefinition.replaceFirst("CREATE VIEW .*?VW", "CREATE VIEW " + destDb.schema + ".VW");
                            sqlCmd = sqlCmd.replaceFirst("FROM .*?VW", "FROM " + destDb.schema + ".VW");
                            // The view name is the text between "CREATE VIEW" and " AS ",
                            // qualifier included. Here it keeps a leading space, because "CREATE
                            // VIEW" is removed without the following space.
                            String viewName = sqlCmd.replaceFirst("CREATE VIEW", "");
                            viewName = viewName.replaceFirst(" AS .*", "");

                            LogData.logVerbose("Dropping view: " + viewName);
                            // The existing view is dropped first so the create below can succeed
                            // on a rerun.
                            SQLHelper.dropView(destDb, viewName);

                            // A failed create is logged and not rethrown, so the remaining views
                            // are still processed.
                            try {
                                LogData.logSummary("Creating View: " + viewName);
                                LogData.logVerbose("Creating View SQL command: " + sqlCmd);
                                SQLHelper.execSQLStmt(destDb.connection, sqlCmd);
                            } catch (SQLException e) {
                                LogData.logError("Unexpected error ocurred creating view " + viewName + ". Possibly the view already exists. " +
                                        "Verify the view exists or create it manually.\n\n");
                                LogData.logError("Exception = " + e.toString() + " , Message = " + e.getMessage());
                            }

                        }
                    } // While next
                } else if (srcDb.type == TableData.DB_ORACLE) {
                    String queryViewDefs = "SELECT VIEW_NAME, TEXT FROM USER_VIEWS WHERE VIEW_NAME like 'VW%'";
                    LogData.logVerbose("Looking for views: " + queryViewDefs);
                    stmt = srcDb.connection.createStatement();
                    rs = stmt.executeQuery(queryViewDefs);
                    while (rs.next()) {
                        String viewName = rs.getString(1);
                        String viewDefinition = rs.getString(2);
                        
                        // On Oracle the view name itself is matched. USER_VIEWS lists the
                        // connecting user's views, not a named schema.
                        if (!viewName.matches("^VW[a-zA-Z]+" + regNum + "_.*")) {
                            continue;
                        } else {
                            // replaceAll rewrites every FROM, not just the first as in the other
                            // branches.
                            String sqlCmd = "CREATE VIEW " + destDb.schema + "." + viewName + " AS " + 
                                viewDefinition.replaceAll("FROM .*?VW", "FROM " + destDb.schema + ".VW");

                            LogData.logVerbose("Dropping view: " + destDb.schema + "." + viewName);
                            SQLHelper.dropView(destDb, destDb.schema + "." + viewName);

                            try {
                                LogData.logSummary("Creating View: " + viewName);
                                LogData.logVerbose("Creating View SQL command: " + sqlCmd);
                                SQLHelper.execSQLStmt(destDb.connection, sqlCmd);
                            } catch (SQLException e) {
                                LogData.logError("Unexpected error ocurred creating view " + destDb.schema + "." + viewName + ". Possibly the view already exists. " +
                                        "Verify the view exists or create it manually.\n\n");
                                LogData.logError("Exception = " + e.toString() + " , Message = " + e.getMessage());
                            }

                        }
                    }
                } else if (srcDb.type == TableData.DB_DB2) {
                    String queryViewDefs = "SELECT TEXT FROM SYSCAT.VIEWS WHERE viewschema = '" + srcDb.schema + "' AND VIEWNAME like 'VW%'";
                    LogData.logVerbose("Looking for views: " + queryViewDefs);
                    stmt = srcDb.connection.createStatement();
                    rs = stmt.executeQuery(queryViewDefs);
                    while (rs.next()) {
                        String viewDefinition = rs.getString(1);
        
                        // Only views of this region are recreated, in the destination schema
                        if (!viewDefinition.matches("^CREATE VIEW .*?VW[a-zA-Z]+" + regNum + "_.*")) {
                            continue;
                        } else {
                            LogData.logVerbose("Existing view definition: " + viewDefinition );
                            String sqlCmd = viewDefinition.replaceFirst("CREATE VIEW .*?VW", "CREATE VIEW " + destDb.schema + ".VW");
                            sqlCmd = sqlCmd.replaceFirst("FROM .*?VW", "FROM " + destDb.schema + ".VW");
                            // Removing "CREATE VIEW " with its space leaves no leading space in
                            // the DB2 name.
                            String viewName = sqlCmd.replaceFirst("CREATE VIEW ", "");
                            viewName = viewName.replaceFirst(" AS .*", "");

                            LogData.logVerbose("Dropping view: " + viewName);
                            SQLHelper.dropView(destDb, viewName);

                            try {
                                LogData.logSummary("Creating View: " + viewName);
                                LogData.logVerbose("Creating View SQL command: " + sqlCmd);
                                SQLHelper.execSQLStmt(destDb.connection, sqlCmd);
                            } catch (SQLException e) {
                                LogData.logError("Unexpected error ocurred creating view " + viewName + ". Possibly the view already exists. " +
                                        "Verify the view exists or create it manually.\n\n");
                                LogData.logError("Exception = " + e.toString() + " , Messsage = " + e.getMessage());
                            }

                        }
                    }
                }
            } finally {
                JDBCHelper.closeDBObject(stmt);
                JDBCHelper.closeDBObject(rs);
            }
        }
    }
    
    /**
     * Create sequences for regions.
     * Both the region specific sequences and the system sequences are
     * recreated in the destination database.
     * 
     * @param srcDb Source database
     * @param destDb Destination database
     * @throws Exception
     */
    static void createSequences(DatabaseData srcDb, DatabaseData destDb) throws Exception {
        // Destination sequences are dropped first, system ones included, so the create statements
        // below do not collide with existing names.
        Statement stmt = null;
        ResultSet rs = null;
        
        // First drop the region and system sequences already in the destination
        deleteSequences(destDb, true);
        
        // This builds an alternation such as "(3|5)". With no regions it is "()", which matches
        // the empty string, so every VW name made of letters followed by "_", a letter or the end
        // matches.
        String regionSeq = "(";
        
        for (int i = 0; i < destDb.numRegions; i++) {
            int regNum = destDb.regions[i].regNum;
            if (i > 0) {
                regionSeq += "|";
            }
            regionSeq += regNum;
        }
        regionSeq += ")";

        try {
            if (srcDb.type == TableData.DB_SQL) {
                // No sequences are created for MS SQL
            } else if (srcDb.type == TableData.DB_ORACLE) {
                // The four system sequence names match regardless of region. For regions 3 and 5,
                // "VWLOG3_SEQ" matches and "VWLOG35" does not, because after the 3 only "_", a
                // letter or the end may follow.
                String querySequences = "select sequence_name, last_number, increment_by, max_value from user_sequences where sequence_name like 'VW%'";
                LogData.logVerbose("Looking for sequences: " + querySequences);
                stmt = srcDb.connection.createStatement();
                rs = stmt.executeQuery(querySequences);
                while (rs.next()) {
                    String sequenceName = rs.getString(1);
                    // Look for the system sequences and VW[a-zA-Z]*{Region ID}([_a-zA-Z].*|$)
                    // where Region ID is in the list of destination Region Ids
                    if (sequenceName.matches("VWOBJECTIDSEQ|VWPENDINGSEQ|VWUSERSEQ|VWASYNCRPCSEQ|VW[a-zA-Z]*" + regionSeq + "([_a-zA-Z].*|$)")) {
                        long lastNumber = rs.getLong(2);
                        int increment = rs.getInt(3);
                        double maxValue = rs.getDouble(4);
                        // The destination sequence starts at the source's last_number, so new
                        // values continue from the source instead of restarting. Without a schema
                        // prefix it is created in the destination connection's schema.
                        String sqlCmd = "CREATE SEQUENCE " + sequenceName +
                                " START WITH " + lastNumber +
                                " INCREMENT BY " + increment +
                                " MAXVALUE " + maxValue +
                                " CACHE 100 ORDER";

                        LogData.logSummary("Creating Sequence: " + sequenceName);
                        LogData.logVerbose("Creating Sequence SQL command: " + sqlCmd); 

                        SQLHelper.execSQLStmt(destDb.connection, sqlCmd);
                    }
                }
            } else if (srcDb.type == TableData.DB_DB2) {
                String querySequences = "select seqname, lastassignedval, increment, maxvalue, start from sysibm.syssequences where seqschema = '" + srcDb.schema + "'" + 
                        " and seqname like 'VW%'";
                LogData.logVerbose("Looking for sequences: " + querySequences);
                stmt = srcDb.connection.createStatement();
                rs = stmt.executeQuery(querySequences);
                while (rs.next()) {
                    String sequenceName = rs.getString(1);
                    // Look for the system sequences and VW[a-zA-Z]*<Region ID>([_a-zA-Z].*|$)
                    // where Region ID is in the list of destination Region Ids
                    if (sequenceName.matches("VWOBJECTIDSEQ|VWPENDINGSEQ|VWUSERSEQ|VWASYNCRPCSEQ|VW[a-zA-Z]*" + regionSeq + "([_a-zA-Z].*|$)")) {
                        long lastNumber = rs.getLong(2);
                        int increment = rs.getInt(3);
                        double maxValue = rs.getDouble(4);
                        int size;
                        
                        // The numeric precision is chosen from the maximum value: 10 digits when
                        // it fits an int, 31 otherwise.
                        if (maxValue <= Integer.MAX_VALUE) {
                            size = 10;
                        } else {
                            size = 31;
                        }
                        
                        long start = rs.getLong(5);
                        
                        // An unused DB2 sequence has no last assigned value; getLong then returns
                        // 0 and the declared start is used instead.
                        if (lastNumber < start) {
                            lastNumber = start;
                        }
                        
                        String sqlCmd = null;
                        
                        // VWLOG and VWUNIQUEID sequences become BIGINT with no maximum. All others
                        // keep the source's maximum value.
                        if (sequenceName.toUpperCase().startsWith("VWLOG") || sequenceName.toUpperCase().startsWith("VWUNIQUEID")) {
                            sqlCmd = "CREATE SEQUENCE " + destDb.schema + "." + sequenceName + " AS BIGINT" +
                                " START WITH " + lastNumber +
                                " INCREMENT BY " + increment +                                
                                " NO MAXVALUE" +
                                " CACHE 100 ORDER";                            
                        } else {
                            sqlCmd = "CREATE SEQUENCE " + destDb.schema + "." + sequenceName +
                                " AS NUMERIC(" + size + ",0) " +
                                " START WITH " + lastNumber +
                                " MAXVALUE " + maxValue +
                                " INCREMENT BY " + increment +
                                " CACHE 100 ORDER";
                        }

                        LogData.logSummary("Creating Sequence: " + destDb.schema + "." + sequenceName);
                        LogData.logVerbose("Creating Sequence SQL command: " + sqlCmd); 

                        SQLHelper.execSQLStmt(destDb.connection, sqlCmd);
                    }
                }
            }
        } finally {
            JDBCHelper.closeDBObject(stmt);
            JDBCHelper.closeDBObject(rs);
        }
    }
    
    /**
     * Drop all views from database associated with the given region(s).
     * 
     * @param srcDb
     * @throws Exception
     */
    static void deleteViews(DatabaseData srcDb) throws Exception {
        Statement stmt = null;
        ResultSet rs = null;
        
        // For each region in the database data
        for (int i = 0; i < srcDb.numRegions; i++) {
            int regNum = srcDb.regions[i].regNum;
            
            try {
                // Get all the VW view definition statements from the source
                if (srcDb.type == TableData.DB_SQL) {
                    String queryViewDefs = "SELECT m.definition FROM sys.sql_modules m, sys.views v " +
                                 "WHERE m.object_id = v.object_id AND v.schema_id = schema_id('" + srcDb.schema + "')" +
                                 "AND  v.name like 'VW%'";
                    
                    stmt = srcDb.connection.createStatement();
                    rs = stmt.executeQuery(queryViewDefs);
                    while (rs.next()) {
                        String viewDefinition = rs.getString(1);

                        if (!viewDefinition.matches("^CREATE VIEW .*?VW[a-zA-Z]+" + regNum + "_.*")) {
                            continue;
                        } else {
                            // The view is dropped by the name written in its definition, including
                            // any schema qualifier there.
                            String viewName = viewDefinition.replaceFirst("CREATE VIEW", "");
                            viewName = viewName.replaceFirst(" AS .*", "");

                            LogData.logSummary("Dropping view: " + viewName);
                            SQLHelper.dropView(srcDb, viewName);
                        }
                    }
                } else if (srcDb.type == TableData.DB_ORACLE) {
                    String queryViewDefs = "SELECT VIEW_NAME, TEXT FROM USER_VIEWS WHERE VIEW_NAME like 'VW%'";
                    LogData.logVerbose("Looking for views: " + queryViewDefs);
                    stmt = srcDb.connection.createStatement();
                    rs = stmt.executeQuery(queryViewDefs);
                    while (rs.next()) {
                        String viewName = rs.getString(1);
                        // Same name rule as in copyViews: region 3 does not pick up region 13 or
                        // 31.
                        if (!viewName.matches("^VW[a-zA-Z]+" + regNum + "_.*" )) {
                            continue;
                        } else {
                            LogData.logSummary("Dropping view: " + srcDb.schema + "." + viewName);
                            SQLHelper.dropView(srcDb, srcDb.schema + "." + viewName);
                        }
                    }
                } else if (srcDb.type == TableData.DB_DB2) {
                    String queryViewDefs = "SELECT TEXT FROM SYSCAT.VIEWS WHERE viewschema = '" + srcDb.schema + "' AND VIEWNAME like 'VW%'";
                    LogData.logVerbose("Looking for views: " + queryViewDefs);
                    stmt = srcDb.connection.createStatement();
                    rs = stmt.executeQuery(queryViewDefs);
                    while (rs.next()) {
                        String viewDefinition = rs.getString(1);

                        if (!viewDefinition.matches("^CREATE VIEW .*?VW[a-zA-Z]+" + regNum + "_.*")) {
                            continue;
                        } else {
                            String viewName = viewDefinition.replaceFirst("CREATE VIEW ", "");
                            viewName = viewName.replaceFirst(" AS .*", "");

                            LogData.logSummary("Dropping view: " + viewName);
                            SQLHelper.dropView(srcDb, viewName);
                        }
                    }
                }
            } finally {
                JDBCHelper.closeDBObject(stmt);
                JDBCHelper.closeDBObject(rs);
            }
        }
    }
    
    /**
     * Drop the sequences of all regions in the database, and the system
     * sequences too when includeSystemSequences is set.
     * Region sequences are those matching VW[a-zA-Z]*{Region ID}([_a-zA-Z].*|$).
     * 
     * @param srcDb
     * @param includeSystemSequences
     * @throws Exception
     */
    static void deleteSequences(DatabaseData srcDb, boolean includeSystemSequences) throws Exception {
        Statement stmt = null;
        ResultSet rs = null;
        
        String regionSeq = "(";
        
        for (int i = 0; i < srcDb.numRegions; i++) {
            int regNum = srcDb.regions[i].regNum;
            if (i > 0) {
                regionSeq += "|";
            }
            regionSeq += regNum;
        }
        regionSeq += ")";

        try {
            if (srcDb.type == TableData.DB_SQL) {
                // No sequences are dropped for MS SQL
            } else if (srcDb.type == TableData.DB_ORACLE) {
                String querySequences = "select sequence_name, last_number, increment_by, max_value from user_sequences where sequence_name like 'VW%'";
                LogData.logVerbose("Looking for sequences: " + querySequences);
                stmt = srcDb.connection.createStatement();
                rs = stmt.executeQuery(querySequences);
                while (rs.next()) {
                    String sequenceName = rs.getString(1);
                    // Look for VW[a-zA-Z]*{Region ID}([_a-zA-Z].*|$)
                    // where Region ID is in the list of Region Ids
                    String matchSeq = "VW[a-zA-Z]*" + regionSeq + "([_a-zA-Z].*|$)";
                    // System sequences are only dropped when asked. Region sequences are always
                    // considered.
                    if (includeSystemSequences) {
                        matchSeq += "|VWOBJECTIDSEQ|VWPENDINGSEQ|VWUSERSEQ|VWASYNCRPCSEQ";
                    }
                    if (sequenceName.matches(matchSeq)) {
                        // Oracle drops without a schema prefix, so the connection's schema is
                        // used. DB2 below names the schema.
                        String sqlCmd = "DROP SEQUENCE " + sequenceName;
                        LogData.logSummary("Dropping Sequence: " + sqlCmd);
                        SQLHelper.execSQLStmt(srcDb.connection, sqlCmd);
                    }
                }
            } else if (srcDb.type == TableData.DB_DB2) {
                String querySequences = "select seqname from sysibm.syssequences where seqschema = '" + srcDb.schema + "'" + 
                        " and seqname like 'VW%'";
                LogData.logVerbose("Looking for sequences: " + querySequences);
                stmt = srcDb.connection.createStatement();
                rs = stmt.executeQuery(querySequences);
                while (rs.next()) {
                    String sequenceName = rs.getString(1);
                    // Look for VW[a-zA-Z]*<Region ID>([_a-zA-Z].*|$)                    
                    String matchSeq = "VW[a-zA-Z]*" + regionSeq + "([_a-zA-Z].*|$)";
                    if (includeSystemSequences) {
                        matchSeq += "|VWOBJECTIDSEQ|VWPENDINGSEQ|VWUSERSEQ|VWASYNCRPCSEQ";
                    }
                    if (sequenceName.matches(matchSeq)) {
                        String sqlCmd = "DROP SEQUENCE " + srcDb.schema + "." + sequenceName;
                        LogData.logSummary("Dropping Sequence: " + sqlCmd);
                        SQLHelper.execSQLStmt(srcDb.connection, sqlCmd);
                    }
                }
            }
        } finally {
            JDBCHelper.closeDBObject(stmt);
            JDBCHelper.closeDBObject(rs);
        }
    }
    
    /**
     * Delete all system tables when entire System DB region is deleted.
     * @param srcDb Database connection information.
     * @throws Exception
     */
    static void deleteSystemTables(DatabaseData srcDb) throws Exception
    {
        for (int i = 0; i < deleteTables.length; i++) {
            // Only DELETE_SYSTEM_TABLE entries are dropped, and they are all NAME_ONLY, so region
            // 0 and false have no effect on their names.
            String sourceTableName = makeTableName(deleteTables[i], 0, false);

            if (deleteTables[i].copyType == TableData.DELETE_SYSTEM_TABLE) {
                if (SQLHelper.tableExists(srcDb, sourceTableName)) {
                    LogData.logSummary("Dropping Table  " + srcDb.schema + "." + sourceTableName);
                    SQLHelper.dropTable(srcDb, sourceTableName);
                }
            }
            
        }        
    }
    
}
