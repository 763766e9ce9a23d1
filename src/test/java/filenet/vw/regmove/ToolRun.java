/*
 * Launches the region programs as child JVMs, each given a property file and a typed answer, and
 * reads their databases back for the tests. A test loads the sample script through connect, writes
 * a property file with properties, runs move or delete, then checks the result with names and
 * rows. Every step takes the test folder: run passes it to the child as regmove.standin.dir, and
 * connect sets the same property in this JVM.
 */
package filenet.vw.regmove;

import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

/**
 * Runs the two programs as their users do: in a JVM of their own, with a property file, answering
 * the confirmation on standard input (RegionMoveMain) or on a terminal (RegionDeleteMain), against
 * the database stand-in of stubs/ in the folder of one test.
 */
class ToolRun
{
    /**
     * dir is the test folder, output is the child's merged standard output and error, and exitCode
     * is the status from waitFor.
     */
    final Path dir;
    final String output;
    final int exitCode;

    private ToolRun(Path dir, String output, int exitCode)
    {
        this.dir = dir;
        this.output = output;
        this.exitCode = exitCode;
    }

    static String url(String kind, String db)
    {
        switch (kind) {
            case "sqlserver": return "jdbc:sqlserver://localhost:1433;databaseName=" + db;
            case "oracle":    return "jdbc:oracle:thin:@localhost:1521:" + db;
            default:          return "jdbc:db2://localhost:50000/" + db;
        }
    }

    /** A connection through the stand-in driver that the program loads for this kind. */
    static Connection connect(Path dir, String kind, String db) throws Exception
    {
        // Set in this JVM to the same folder that run passes to the child with -D, before the
        // driver is loaded and the connection opened.
        System.setProperty("regmove.standin.dir", dir.toString());
        JDBCHelper.loadJDBCDriver(url(kind, db));
        return DriverManager.getConnection(url(kind, db), "peuser", "pepass");
    }

    static void loadSample(Path dir, String kind, String db) throws Exception
    {
        // Both paths are relative, so the tests must run from the project root.
        try (Connection c = connect(dir, kind, db); FileReader script = new FileReader("stubs/sample-pe.sql", StandardCharsets.UTF_8)) {
            org.h2.tools.RunScript.execute(c, script);
        }
    }

    /** The example property file beside the README, with the given keys changed. */
    static Path properties(Path dir, String example, String... keysAndValues) throws Exception
    {
        Properties props = new Properties();
        try (FileReader in = new FileReader(example, StandardCharsets.UTF_8)) {
            props.load(in);
        }
        // Arguments come as key, value pairs, and a null value removes the key. With an odd count,
        // the last key throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] == null) {
                props.remove(keysAndValues[i]);
            }
            else {
                props.setProperty(keysAndValues[i], keysAndValues[i + 1]);
            }
        }
        // The file keeps the example's name inside dir, so a second call for the same example
        // overwrites the first; store keeps no comments from the example.
        Path file = dir.resolve(example);
        try (OutputStream out = new FileOutputStream(file.toFile())) {
            props.store(out, null);
        }
        return file;
    }

    static ToolRun move(Path dir, Path propFile, String answer) throws Exception
    {
        // The child gets this JVM's class path, so it loads the same classes the tests use.
        return run(dir, "RegionMoveMain", propFile, answer, false, System.getProperty("java.class.path"));
    }

    static ToolRun delete(Path dir, Path propFile, String answer) throws Exception
    {
        return run(dir, "RegionDeleteMain", propFile, answer, true, System.getProperty("java.class.path"));
    }

    static ToolRun run(Path dir, String program, Path propFile, String answer, boolean onTerminal, String classPath) throws Exception
    {
        List<String> command = List.of(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-DPROPFILE=" + propFile, "-Dregmove.standin.dir=" + dir,
                "-cp", classPath, "filenet.vw.regmove." + program);
        // script -c hands one string to a shell, so each part is single-quoted and the parts are
        // joined.
        if (onTerminal) {
            // System.console(), which RegionDeleteMain reads, exists only on a terminal
            command = List.of("script", "-qec", "'" + String.join("' '", command) + "'", "/dev/null");
        }
        // Merging error into standard output keeps both in a single stream, in the order they are
        // printed.
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        // Closing the stream after the answer means any further read by the child sees end of
        // input.
        try (OutputStream in = p.getOutputStream()) {
            in.write((answer + "\n").getBytes(StandardCharsets.UTF_8));
        }
        // The child's output is read to its end before waitFor, so the child cannot block on a
        // full pipe.
        String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return new ToolRun(dir, output, p.waitFor());
    }

    /** Names (upper case) of the tables, views or sequences in the connection's current schema. */
    static TreeSet<String> names(Connection c, String what) throws Exception
    {
        // Values other than SEQUENCES or INDEXES become the TABLE_TYPE, such as BASE TABLE or
        // VIEW; the TreeSet sorts the names.
        String sql = what.equals("SEQUENCES")
            ? "SELECT UPPER(SEQUENCE_NAME) FROM INFORMATION_SCHEMA.SEQUENCES WHERE SEQUENCE_SCHEMA = CURRENT_SCHEMA"
            : what.equals("INDEXES")
            ? "SELECT UPPER(INDEX_NAME) FROM INFORMATION_SCHEMA.INDEXES WHERE INDEX_SCHEMA = CURRENT_SCHEMA"
            : "SELECT UPPER(TABLE_NAME) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = CURRENT_SCHEMA AND TABLE_TYPE = '" + what + "'";
        TreeSet<String> names = new TreeSet<>();
        try (Statement s = c.createStatement(); ResultSet rs = s.executeQuery(sql)) {
            while (rs.next()) {
                names.add(rs.getString(1));
            }
        }
        return names;
    }

    /** The rows of a query, each as its column values joined, in order. */
    static List<String> rows(Connection c, String sql) throws Exception
    {
        List<String> rows = new ArrayList<>();
        try (Statement s = c.createStatement(); ResultSet rs = s.executeQuery(sql)) {
            ResultSetMetaData md = rs.getMetaData();
            while (rs.next()) {
                StringBuilder row = new StringBuilder();
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    // getString turns SQL NULL into the text null, e.g. (NULL, 'pe_data',
                    // 'PEDATA') becomes null|pe_data|PEDATA.
                    row.append(i > 1 ? "|" : "").append(rs.getString(i));
                }
                rows.add(row.toString());
            }
        }
        return rows;
    }
}
