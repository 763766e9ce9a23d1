/*
 * STAND-IN for Microsoft's JDBC driver, not part of target/regmove.jar: hands the SQL work on to H2
 * in MSSQLServer mode (see standin.StandInDriver). Accepts jdbc:sqlserver://host[:port];databaseName=NAME[;...]
 */
package com.microsoft.sqlserver.jdbc;

public class SQLServerDriver extends standin.StandInDriver
{
    static {
        register(new SQLServerDriver());
    }

    public SQLServerDriver()
    {
        super("sqlserver", "jdbc:sqlserver://[\\w.-]+(?::\\d+)?;(?:[^;]*;)*?databaseName=(\\w+)(?:;.*)?");
    }
}
