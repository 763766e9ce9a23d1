/*
 * STAND-IN for IBM's DB2 JDBC driver, not part of target/regmove.jar: hands the SQL work on to H2
 * in DB2 mode (see standin.StandInDriver). Accepts jdbc:db2://host:port/NAME
 */
package com.ibm.db2.jcc;

public class DB2Driver extends standin.StandInDriver
{
    static {
        register(new DB2Driver());
    }

    public DB2Driver()
    {
        super("db2", "jdbc:db2://[\\w.-]+:\\d+/(\\w+)");
    }
}
