/*
 * STAND-IN for Oracle's JDBC driver, not part of target/regmove.jar: hands the SQL work on to H2
 * in Oracle mode (see standin.StandInDriver). This is the driver's older class name, the one that
 * H2's tools load for jdbc:oracle: URLs; oracle.jdbc.OracleDriver, which the Region tools load, extends it.
 * Accepts jdbc:oracle:thin:@host:port:NAME and jdbc:oracle:thin:@//host:port/NAME
 */
package oracle.jdbc.driver;

public class OracleDriver extends standin.StandInDriver
{
    static {
        register(new OracleDriver());
    }

    public OracleDriver()
    {
        super("oracle", "jdbc:oracle:thin:@(?:[\\w.-]+:\\d+:|//[\\w.-]+:\\d+/)(\\w+)");
    }
}
