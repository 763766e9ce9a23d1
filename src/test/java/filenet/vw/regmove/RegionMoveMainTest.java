/*
 * Runs the region move program in its own JVM to copy regions from a sample source database into
 * an empty destination, then compares the two databases through ToolRun. The parameterized case
 * moves region 1 for each of three database kinds. It checks the copied tables row for row, the
 * indexes, the VWRDBObject rows, the view and the sequences. The second case moves regions 1 and 2
 * together on DB2 and checks the combined row count and both regions' objects.
 */
package filenet.vw.regmove;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class RegionMoveMainTest
{
    /**
     * Tables the destination must hold after region 1 moves: the system tables plus those numbered
     * 1. VWRDBOBJECT and VWISOLREG hold different rows on each side, so the loop below skips them
     * and they are checked separately.
     */
    private static final Set<String> REGION_1_TABLES = Set.of("VWISOLREG", "VWSYSNUMS", "VWRDBOBJECT", "VWOBJECT", "VWSERVER", "VWUSER",
            "VWATTACHED1", "VWEVENT1", "VWROLE1", "VWQUEUE1_INBOX", "VWROSTER1_DEFAULT", "VWLOG1_DEFAULT");

    @TempDir
    Path dir;

    @ParameterizedTest
    @ValueSource(strings = {"sqlserver", "oracle", "db2"})
    void movesRegionToEmptyDestination(String kind) throws Exception
    {
        ToolRun.loadSample(dir, kind, "PESRC");
        // DESTINATION_PE_INDEX.1 names region 1's index location. It shows up as the
        // 1|pe_index|PEIDX1 row below and, on Oracle, in the logged CREATE INDEX.
        ToolRun run = ToolRun.move(dir, ToolRun.properties(dir, "regmove.properties",
                "SOURCE_JDBC_CONNECTION_STRING", ToolRun.url(kind, "PESRC"),
                "DESTINATION_JDBC_CONNECTION_STRING", ToolRun.url(kind, "PEDST"),
                "DESTINATION_PE_INDEX.1", "PEIDX1", "LOG_LEVEL", "FULL"), "y");

        assertEquals(0, run.exitCode, run.output);
        assertTrue(run.output.contains("Region Move Tool exited, Time to copy 19 rows"), run.output);
        assertTrue(run.output.contains("buildVersion = ") && !run.output.contains("was not found"), run.output);
        // the region index tablespace goes on CREATE INDEX for Oracle only, which the others refuse
        assertEquals(kind.equals("oracle"), run.output.contains("( F_EVENTID )  TABLESPACE PEIDX1"), run.output);

        try (Connection src = ToolRun.connect(dir, kind, "PESRC"); Connection dest = ToolRun.connect(dir, kind, "PEDST")) {
            assertEquals(new TreeSet<>(REGION_1_TABLES), ToolRun.names(dest, "BASE TABLE"));
            for (String table : REGION_1_TABLES) {
                if (!table.equals("VWRDBOBJECT") && !table.equals("VWISOLREG")) {
                    // Ordering by the first two columns lets both sides produce their rows in the
                    // same order, so the lists compare equal when the contents match.
                    String query = "SELECT * FROM " + table + " ORDER BY 1, 2";
                    assertEquals(ToolRun.rows(src, query), ToolRun.rows(dest, query), table);
                }
            }
            // After the move, the destination row has 0 in its second column, while the source row
            // for region 1 reads 1.
            assertEquals(List.of("1|0|Region one"), ToolRun.rows(dest, "SELECT * FROM VWIsolReg"));
            assertEquals(List.of("1|1|Region one"), ToolRun.rows(src, "SELECT * FROM VWIsolReg WHERE F_RegionNum = 1"));
            assertEquals(Set.of("VWUSER_UX", "VWEVENT1_IX", "VWQUEUE1_INBOX_IX", "VWLOG1_DEFAULT_UX"), ToolRun.names(dest, "INDEXES"));

            // Expected in ORDER BY order: the rows with a null region come first, then region 1's
            // own index row.
            List<String> rdbObjects = new ArrayList<>(List.of("null|pe_data|PEDATA", "null|pe_db_name|PEDST", "null|pe_index|PEDATA", "1|pe_index|PEIDX1"));
            if (kind.equals("db2")) {
                // Inserted at the front because pe_blob sorts before pe_data among the null-region
                // rows.
                rdbObjects.add(0, "null|pe_blob|PEDATA");   // the blob tablespace defaults to the data one on DB2
            }
            assertEquals(rdbObjects, ToolRun.rows(dest, "SELECT F_RegionNum, F_ObjectRoot, F_Location FROM VWRDBObject ORDER BY 1, 2"));

            assertEquals(Set.of("VWVQUEUE1_INBOX"), ToolRun.names(dest, "VIEW"));
            assertEquals(ToolRun.rows(src, "SELECT * FROM VWVQueue1_Inbox ORDER BY 1"), ToolRun.rows(dest, "SELECT * FROM VWVQueue1_Inbox ORDER BY 1"));

            String sequences = "SELECT UPPER(SEQUENCE_NAME), BASE_VALUE FROM INFORMATION_SCHEMA.SEQUENCES WHERE SEQUENCE_SCHEMA = CURRENT_SCHEMA ORDER BY 1";
            // SQL Server gets no sequences; the other kinds get region 1's log sequence and the
            // user sequence with these base values.
            assertEquals(kind.equals("sqlserver") ? List.of() : List.of("VWLOG1_DEFAULTSEQ|103", "VWUSERSEQ|4"), ToolRun.rows(dest, sequences));
        }
    }

    @Test
    void movesTwoRegionsAndCountsTheRowsOfBoth() throws Exception
    {
        ToolRun.loadSample(dir, "db2", "PESRC");
        // REGION_NUMBER takes a comma-separated list, here regions 1 and 2.
        ToolRun run = ToolRun.move(dir, ToolRun.properties(dir, "regmove.properties", "REGION_NUMBER", "1,2",
                "SOURCE_JDBC_CONNECTION_STRING", ToolRun.url("db2", "PESRC"),
                "DESTINATION_JDBC_CONNECTION_STRING", ToolRun.url("db2", "PEDST")), "y");

        assertEquals(0, run.exitCode, run.output);
        // 9 system rows, 11 rows of region 1 and 8 of region 2
        assertTrue(run.output.contains("Region Move Tool exited, Time to copy 28 rows"), run.output);
        try (Connection dest = ToolRun.connect(dir, "db2", "PEDST")) {
            assertEquals(List.of("1|0|Region one", "2|0|Region two"), ToolRun.rows(dest, "SELECT * FROM VWIsolReg ORDER BY 1"));
            assertTrue(ToolRun.names(dest, "BASE TABLE").containsAll(Set.of("VWROLE1", "VWROLE2", "VWQUEUE1_INBOX", "VWQUEUE2_INBOX")));
            assertEquals(Set.of("VWVQUEUE1_INBOX", "VWVQUEUE2_INBOX"), ToolRun.names(dest, "VIEW"));
            // Region 2's roles arrive intact, sorted by the first column.
            assertEquals(List.of("Clerks|clerk", "Reviewers|peadmin"), ToolRun.rows(dest, "SELECT * FROM VWRole2 ORDER BY 1"));
        }
    }
}
