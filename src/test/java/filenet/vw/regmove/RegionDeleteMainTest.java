/*
 * Runs the region delete program twice in its own JVM against a sample database loaded for each of
 * three database kinds, and checks each run's exit code, its reported row count and the tables,
 * views and sequences that remain. The first run uses the example property file's region setting
 * and leaves only region 2's tables, its view and the system tables. The second run, with
 * REGION_NUMBER 2, leaves no tables or views.
 */
package filenet.vw.regmove;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.sql.Connection;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class RegionDeleteMainTest
{
    /**
     * Each invocation gets a fresh folder, so each database kind has its own sample database and
     * property files.
     */
    @TempDir
    Path dir;

    @ParameterizedTest
    @ValueSource(strings = {"sqlserver", "oracle", "db2"})
    void deletesRegionsDownToTheSystemTables(String kind) throws Exception
    {
        ToolRun.loadSample(dir, kind, "PESRC");
        Path props = ToolRun.properties(dir, "regdelete.properties", "SOURCE_JDBC_CONNECTION_STRING", ToolRun.url(kind, "PESRC"));
        ToolRun run = ToolRun.delete(dir, props, "y");

        assertEquals(0, run.exitCode, run.output);
        assertTrue(run.output.contains("Region Delete Tool exited, Time to delete 12 rows"), run.output);
        try (Connection db = ToolRun.connect(dir, kind, "PESRC")) {
            assertEquals(Set.of("VWISOLREG", "VWSYSNUMS", "VWRDBOBJECT", "VWOBJECT", "VWSERVER", "VWUSER",
                    "VWATTACHED2", "VWEVENT2", "VWROLE2", "VWQUEUE2_INBOX", "VWROSTER2_DEFAULT", "VWLOG2_DEFAULT"), ToolRun.names(db, "BASE TABLE"));
            assertEquals(List.of("2|0|Region two"), ToolRun.rows(db, "SELECT * FROM VWIsolReg"));
            assertEquals(List.of("B1|Contract 9"), ToolRun.rows(db, "SELECT * FROM VWVQueue2_Inbox"));
            assertEquals(Set.of("VWVQUEUE2_INBOX"), ToolRun.names(db, "VIEW"));
            // Region 1's log sequence survives only on SQL Server, so three sequences remain there
            // and two elsewhere.
            assertEquals(kind.equals("sqlserver") ? Set.of("VWLOG1_DEFAULTSEQ", "VWLOG2_DEFAULTSEQ", "VWUSERSEQ") : Set.of("VWLOG2_DEFAULTSEQ", "VWUSERSEQ"),
                    ToolRun.names(db, "SEQUENCES"));
        }

        // Rewrites the same regdelete.properties in dir, now naming region 2; removing the last
        // region also drops the system tables.
        run = ToolRun.delete(dir, ToolRun.properties(dir, "regdelete.properties", "SOURCE_JDBC_CONNECTION_STRING", ToolRun.url(kind, "PESRC"),
                "REGION_NUMBER", "2"), "y");

        assertEquals(0, run.exitCode, run.output);
        assertTrue(run.output.contains("Region Delete Tool exited, Time to delete 9 rows"), run.output);
        try (Connection db = ToolRun.connect(dir, kind, "PESRC")) {
            assertEquals(Set.of(), ToolRun.names(db, "BASE TABLE"));
            assertEquals(Set.of(), ToolRun.names(db, "VIEW"));
            // the tools leave sequences alone on MS SQL Server, where PE does not use them
            assertEquals(kind.equals("sqlserver") ? 3 : 0, ToolRun.names(db, "SEQUENCES").size());
        }
    }
}
