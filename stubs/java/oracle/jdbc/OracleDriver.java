/*
 * STAND-IN for Oracle's JDBC driver, not part of target/regmove.jar: the class that JDBCHelper loads.
 * Loading it registers the stand-in oracle.jdbc.driver.OracleDriver, which does the work.
 */
package oracle.jdbc;

public class OracleDriver extends oracle.jdbc.driver.OracleDriver
{
}
