package filenet.vw.regmove;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.sql.Connection;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The checks that stop a run before it changes a database. */
class RegionMoveRulesTest
{
    /**
     * Every rule here is checked against SQL Server URLs.
     */
    private static final String SOURCE = ToolRun.url("sqlserver", "PESRC");
    private static final String DESTINATION = ToolRun.url("sqlserver", "PEDST");

    @TempDir
    Path dir;

    /** A move from SOURCE to DESTINATION, with the given keys changed. */
    private ToolRun move(String answer, String... keysAndValues) throws Exception
    {
        // The base keys come first so that keysAndValues override them. properties applies the
        // pairs in order, and the later setProperty wins.
        String[] keys = Stream.concat(Stream.of("SOURCE_JDBC_CONNECTION_STRING", SOURCE, "DESTINATION_JDBC_CONNECTION_STRING", DESTINATION),
                Stream.of(keysAndValues)).toArray(String[]::new);
        return ToolRun.move(dir, ToolRun.properties(dir, "regmove.properties", keys), answer);
    }

    private TreeSet<String> tables(String db) throws Exception
    {
        try (Connection c = ToolRun.connect(dir, "sqlserver", db)) {
            return ToolRun.names(c, "BASE TABLE");
        }
    }

    private static void assertStopped(ToolRun run, int exitCode, String message)
    {
        assertEquals(exitCode, run.exitCode, run.output);
        assertTrue(run.output.contains(message), run.output);
    }

    @Test
    void anAnswerOtherThanYStopsBothPrograms() throws Exception
    {
        ToolRun.loadSample(dir, "sqlserver", "PESRC");
        TreeSet<String> sourceTables = tables("PESRC");

        // Declining is not an error, so the exit code is 0 and nothing is created in PEDST.
        assertStopped(move("n"),
                0, "Exiting with user response of n");
        assertEquals(Set.of(), tables("PEDST"));

        // For the delete program, any answer other than "y" also stops the run, here "no".
        assertStopped(ToolRun.delete(dir, ToolRun.properties(dir, "regdelete.properties", "SOURCE_JDBC_CONNECTION_STRING", SOURCE), "no"),
                0, "Exiting with user response of no");
        assertEquals(sourceTables, tables("PESRC"));
    }

    @Test
    void theDestinationMustBeAnotherDatabaseOrSchemaOfTheSameType() throws Exception
    {
        ToolRun.loadSample(dir, "sqlserver", "PESRC");
        TreeSet<String> sourceTables = tables("PESRC");

        // This URL differs from SOURCE in text (it has no port) but names the same database. The
        // check must compare database and schema, not the URL string.
        assertStopped(move("y", "DESTINATION_JDBC_CONNECTION_STRING", "jdbc:sqlserver://localhost;databaseName=PESRC"),
                1, "ERROR: The source and destination database and schema are identical.");
        // After this refusal, the Oracle PEDST must still have no tables, which is checked below.
        assertStopped(move("y", "DESTINATION_JDBC_CONNECTION_STRING", ToolRun.url("oracle", "PEDST")),
                1, "ERROR: The source and destination database cannot be different types.");
        assertEquals(sourceTables, tables("PESRC"));
        try (Connection c = ToolRun.connect(dir, "oracle", "PEDST")) {
            assertEquals(Set.of(), ToolRun.names(c, "BASE TABLE"));
        }
    }

    @Test
    void aDestinationHoldingARegionIsRefused() throws Exception
    {
        ToolRun.loadSample(dir, "sqlserver", "PESRC");
        // Loading the sample into both makes the destination already hold a region. Its two
        // VWRDBObject rows must be left unchanged.
        ToolRun.loadSample(dir, "sqlserver", "PEDST");
        TreeSet<String> destinationTables = tables("PEDST");

        assertStopped(move("y"),
                1, "Region(s) exist in the destination database");
        assertEquals(destinationTables, tables("PEDST"));
        try (Connection c = ToolRun.connect(dir, "sqlserver", "PEDST")) {
            assertEquals(2, ToolRun.rows(c, "SELECT * FROM VWRDBObject").size());
        }
    }

    @Test
    void invalidPropertiesStopTheMove() throws Exception
    {
        // The source is never loaded in this test. Each bad value must end the run with exit code
        // 1 and leave PEDST without tables.
        assertStopped(move("y", "REGION_NUMBER", "0"), 1, "region number cannot be less than 1");
        assertStopped(move("y", "JDBC_BATCH_SIZE", "many"), 1, "Invalid batch size (many)");
        // A null value removes the key from the property file.
        assertStopped(move("y", "DESTINATION_PE_DATA", null), 1,
                "The destination database tablespace or filegroup must be specified using the DESTINATION_PE_DATA property");
        assertEquals(Set.of(), tables("PEDST"));
    }

    @Test
    void anErrorEndsBothProgramsWithExitCode1() throws Exception
    {
        // the driver without the library it needs, which fails with an Error rather than an Exception
        String withoutH2 = Stream.of(System.getProperty("java.class.path").split(File.pathSeparator))
                .filter(entry -> !entry.contains("h2database")).collect(Collectors.joining(File.pathSeparator));

        // Both runs use the example property files unchanged. Only the classpath differs, and the
        // delete program still runs on a terminal.
        assertStopped(ToolRun.run(dir, "RegionMoveMain", ToolRun.properties(dir, "regmove.properties"), "y", false, withoutH2),
                1, "Caught Throwable: java.lang.NoClassDefFoundError");
        assertStopped(ToolRun.run(dir, "RegionDeleteMain", ToolRun.properties(dir, "regdelete.properties"), "y", true, withoutH2),
                1, "Caught Throwable: java.lang.NoClassDefFoundError");
    }
}
