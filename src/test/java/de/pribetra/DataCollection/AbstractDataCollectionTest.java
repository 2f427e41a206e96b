/*
 * Tests calculated series, correlation and writing on a TLCDataCollection loaded from
 * TestData.SAMPLE, freshly for each test in a temporary folder. They check series built from items
 * and numbers, a sum over data with gaps, that a division by zero stores nothing, correlation
 * values and their NaN case, and that written data reads back as a TLC file.
 */
package de.pribetra.DataCollection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.pribetra.TestData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Arrays;
import java.util.LinkedHashSet;

import org.jfree.data.time.TimeSeries;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AbstractDataCollectionTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private TLCDataCollection dc;

    @Before
    public void load() throws Exception {
        // A new collection per test, so series added in one test never reach another.
        dc = new TLCDataCollection(TestData.write(folder.getRoot(), "t.csv", TestData.SAMPLE));
        dc.loadData();
    }

    /**
     * Unpacks a series into a plain array for assertArrayEquals.
     */
    private static double[] values(TimeSeries ts) {
        double[] values = new double[ts.getItemCount()];
        for (int i = 0; i < values.length; i++)
            values[i] = ts.getValue(i).doubleValue();
        return values;
    }

    @Test
    public void calculatedSeriesFromItemsAndNumbers() {
        dc.addCalculatedSeries("Load/Rate", Operation.DIVIDE, dc.getData("Load"), dc.getData("Rate"));
        dc.addCalculatedSeries("Rate*10", Operation.MULTIPLY, dc.getData("Rate"), 10);
        dc.addCalculatedSeries("10-Rate", Operation.SUBTRACT, 10, dc.getData("Rate"));
        dc.addCalculatedSeries("3+4", Operation.ADD, 3, 4);
        // From these results, Rate is 1, 2, 3 and Load is 2, 4, 6.5, so Load/Rate is 2, 2 and
        // 6.5/3.
        assertArrayEquals(new double[] { 2, 2, 6.5 / 3 }, values(dc.getData("Load/Rate")), 1e-9);
        assertArrayEquals(new double[] { 10, 20, 30 }, values(dc.getData("Rate*10")), 0);
        assertArrayEquals(new double[] { 9, 8, 7 }, values(dc.getData("10-Rate")), 0);
        // Two numbers give the constant on each of the three sample times.
        assertArrayEquals(new double[] { 7, 7, 7 }, values(dc.getData("3+4")), 0);
        assertFalse(dc.isPrimary("3+4"));
        assertTrue(dc.isPrimary("Rate"));
        // SAMPLE has three items at indices 0 to 2. The four calculated items take 3 to 6, in the
        // order they were added, so "3+4" gets 6.
        assertEquals(6, dc.getIndex("3+4"));
    }

    @Test
    public void calculatedSeriesWithMissingPeriods() throws Exception {
        System.setProperty("JTLviz.withMedian", "1");
        TLCDataCollection gaps = new TLCDataCollection(TestData.write(folder.getRoot(), "g.csv", new String[] {
            "N", "01-DEC-2026", "0", "Sample Time,A,B", "01-DEC-2026 10:00:00,1,2", "01-DEC-2026 10:01:00,,4",
            "01-DEC-2026 10:02:00,3,", "01-DEC-2026 10:03:00,5,6" }));
        gaps.loadData();
        gaps.addCalculatedSeries("A+B", Operation.ADD, gaps.getData("A"), gaps.getData("B"));
        // The sum over the gaps has three records, with values from 3 to 11.
        assertEquals(3, gaps.getRecordCount("A+B"));
        assertEquals(3, gaps.getDataMin("A+B"), 0);
        assertEquals(11, gaps.getDataMax("A+B"), 0);
        assertEquals("11.0", gaps.getMedian("A+B"));
    }

    @Test
    public void divisionByZeroAddsNoSeries() {
        try {
            // Dividing by the number 0 throws before any series is stored.
            dc.addCalculatedSeries("Rate/0", Operation.DIVIDE, dc.getData("Rate"), 0);
            fail();
        } catch (ArithmeticException e) {
            assertFalse(dc.contains("Rate/0"));
        }
    }

    @Test
    public void correlation() {
        assertEquals(0.5, dc.correlation("Rate", "[MON.SYST]Process Count"), 1e-9);
        assertEquals(0.998, dc.correlation("Rate", "Load"), 1e-3);
        dc.addCalculatedSeries("const", Operation.ADD, 1, 1);
        // A constant series gives NaN instead of a number.
        assertTrue(Double.isNaN(dc.correlation("Rate", "const")));
    }

    @Test
    public void writtenDataReadsBack() throws Exception {
        File file = new File(folder.getRoot(), "out.csv");
        dc.writeData(file, new LinkedHashSet(Arrays.asList(new String[] { "Rate", "Load" })));
        BufferedReader in = new BufferedReader(new FileReader(file));
        // Skips the three lines that come before the column header.
        for (int i = 0; i < 3; i++)
            in.readLine();
        // The header follows the order of the given set, Rate before Load.
        assertEquals("Sample Time,Rate,Load", in.readLine());
        in.close();

        assertTrue(TLCDataCollection.testFormat(file));
        TLCDataCollection copy = new TLCDataCollection(file);
        copy.loadData();
        assertEquals("ALPHA1", copy.getNodename());
        assertArrayEquals(dc.getInfo(), copy.getInfo());
        // The names read back are Load then Rate, even though Rate was written first.
        assertEquals(Arrays.asList(new String[] { "Load", "Rate" }), copy.getAllItemNames());
        assertEquals(dc.getData("Load"), copy.getData("Load"));
    }
}
