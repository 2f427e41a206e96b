/*
 * Tests how TLCDataCollection parses files, each written into a temporary folder by
 * TestData.write. It covers the reference-date layout and the bracketed multi-line header layout,
 * the format test, the error for a data line with the wrong field count, and later timestamp
 * columns. It also covers timestamps taken from another collection and a load that is interrupted.
 */
package de.pribetra.DataCollection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.pribetra.TestData;
import de.pribetra.util.VmsDate;

import java.io.IOException;
import java.io.LineNumberReader;
import java.text.ParseException;
import java.util.Arrays;

import org.jfree.data.time.TimeSeries;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TLCDataCollectionTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The flag decides whether later "Sample Time" columns give the items after them their own
     * timestamps.
     */
    private TLCDataCollection load(String[] lines, boolean useAllTimestamps) throws Exception {
        TLCDataCollection dc = new TLCDataCollection(TestData.write(folder.getRoot(), "t.csv", lines), useAllTimestamps);
        dc.loadData();
        return dc;
    }

    /**
     * Formats a record's start time to the second, for comparing with strings.
     */
    private static String time(TimeSeries ts, int i) {
        return VmsDate.toString(ts.getTimePeriod(i).getStart(), VmsDate.PRECISION_SECOND);
    }

    @Test
    public void readsReferenceDateLayout() throws Exception {
        TLCDataCollection dc = load(TestData.SAMPLE, false);
        assertEquals("ALPHA1", dc.getNodename());
        // The node name repeated in the comment is dropped; the last entry is kept.
        assertArrayEquals(new String[] { "(10:00 to 10:05, 60 s)", "OS V8.3", "Model ES45" }, dc.getInfo());
        assertEquals(Arrays.asList(new String[] { "Load", "Rate", "[MON.SYST]Process Count" }), dc.getAllItemNames());
        // The index is the item's position in the name list, so Rate, the second name, has 1.
        assertEquals(1, dc.getIndex("Rate"));
        assertEquals(3, dc.getRecordCount("Load"));
        assertEquals(6.5, dc.getDataMax("Load"), 0.0);
        // Record 2 is the third sample. Its month comes back in mixed case, "Dec", while the file
        // writes "DEC".
        assertEquals("01-Dec-2026 10:02:00", time(dc.getData("Load"), 2));
        // The bracketed prefix is dropped from the description and ": " is appended.
        assertEquals("Process Count: ", dc.getDescription("[MON.SYST]Process Count"));
    }

    @Test
    public void readsBracketedHeaderLayout() throws Exception {
        // The header lines between the $$$ markers join into one column list, "Sample Time" and
        // two items. With no reference-date lines, the info array is empty.
        TLCDataCollection dc = load(new String[] {
            "BETA2",
            "$$$ START COLUMN HEADERS $$$",
            "Sample Time,[MON.DISK]OpRate",
            "[MON.DISK]QLen",
            "$$$ END COLUMN HEADERS $$$",
            "01-DEC-2026 10:00:00,10,0.5",
            "01-DEC-2026 10:01:00,11,",
        }, false);
        assertEquals("BETA2", dc.getNodename());
        assertEquals(0, dc.getInfo().length);
        assertEquals(Arrays.asList(new String[] { "[MON.DISK]OpRate", "[MON.DISK]QLen" }), dc.getAllItemNames());
        assertEquals(2, dc.getRecordCount("[MON.DISK]OpRate"));
        // An empty cell adds no value.
        assertEquals(1, dc.getRecordCount("[MON.DISK]QLen"));
    }

    @Test
    public void testFormatTellsTlcFromOtherFiles() throws Exception {
        assertTrue(TLCDataCollection.testFormat(TestData.write(folder.getRoot(), "a.csv", TestData.SAMPLE)));
        assertFalse(TLCDataCollection.testFormat(TestData.write(folder.getRoot(), "b.csv", new String[] {
            "name,value", "x", "y", "a,b", "1,2" })));
        assertFalse(TLCDataCollection.testFormat(TestData.write(folder.getRoot(), "c.txt", new String[] { "one line" })));
        assertFalse(TLCDataCollection.testFormat(TestData.write(folder.getRoot(), "d.csv", new String[] {
            "N", "$$$ START COLUMN HEADERS $$$", "Sample Time,A" })));
    }

    @Test
    public void dataLineWithWrongFieldCountIsRejected() throws Exception {
        try {
            load(new String[] { "N", "01-DEC-2026", "0", "Sample Time,A,B", "01-DEC-2026 10:00:00,1,2",
                                "01-DEC-2026 10:01:00,1" }, false);
            fail();
        } catch (TLCDataCollection.ElementCountMismatchException e) {
            assertEquals("Line 6: 2 data points, but 3 column names", e.getMessage());
        }
    }

    @Test
    public void laterTimestampColumnsAreUsedOnlyWhenAsked() throws Exception {
        String[] lines = { "N", "01-DEC-2026", "0", "Sample Time,A,[MON.DISK]Sample Time,B",
                           "01-DEC-2026 10:00:00,1,01-DEC-2026 10:00:30,5" };
        // Without the flag, B takes the first column's time, 10:00:00; with it, B takes its own
        // column's time, 10:00:30.
        assertEquals("01-Dec-2026 10:00:00", time(load(lines, false).getData("B"), 0));
        TLCDataCollection dc = load(lines, true);
        assertEquals("01-Dec-2026 10:00:00", time(dc.getData("A"), 0));
        assertEquals("01-Dec-2026 10:00:30", time(dc.getData("B"), 0));
    }

    @Test
    public void timestampsCanComeFromAnotherCollection() throws Exception {
        TLCDataCollection times = load(TestData.SAMPLE, false);
        TLCDataCollection dc = new TLCDataCollection(TestData.write(folder.getRoot(), "o.csv", new String[] {
            "OTHER", "02-DEC-2026", "0", "Sample Time,X",
            "02-DEC-2026 11:00:00,7", "02-DEC-2026 11:05:00,8" }));
        dc.loadData(times);
        // X's second value is placed at SAMPLE's second time, 10:01:00, not at its own 11:05:00.
        assertEquals("01-Dec-2026 10:01:00", time(dc.getData("X"), 1));
    }

    @Test
    public void interruptedLoadStops() throws Exception {
        TLCDataCollection dc = new TLCDataCollection(TestData.write(folder.getRoot(), "i.csv", TestData.SAMPLE)) {
            protected void readData(LineNumberReader in, FileDataCollection timeDataCollection)
                throws IOException, ParseException, InterruptedException {
                // Requests the interrupt before any data line is read, so the load throws
                // InterruptedException and Rate keeps no records.
                interruptLoad();
                super.readData(in, timeDataCollection);
            }
        };
        try {
            dc.loadData();
            fail();
        } catch (InterruptedException e) {
            assertEquals(0, dc.getRecordCount("Rate"));
        }
    }
}
