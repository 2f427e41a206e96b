/*
 * Drives the Main window through its menus and public methods, and checks the item list, charts,
 * dialogs and saved files that result. Before each test, TestData.SAMPLE is written to a fresh
 * temporary folder and opened in a new visible Main on the event dispatch thread; after each test
 * every window is disposed. The helpers walk the component tree to find buttons, lists and tables.
 * They click synchronously or, when a modal dialog will open, asynchronously, and then poll for
 * that dialog. Expected numbers follow from the sample medians: Process Count 101, Rate 2 and Load
 * 4.
 */
package de.pribetra.JTLviz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.pribetra.DataCollection.Operation;
import de.pribetra.TSChart.TSChart;
import de.pribetra.TSChart.TSChartLegendTitle;
import de.pribetra.TestData;
import de.pribetra.util.AboutPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.LegendItemCollection;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.time.Second;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.time.TimeTableXYDataset;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest {

    /**
     * This is the list order right after opening the sample, which is also name order: 'L' and 'R'
     * come before '[' in character order.
     */
    private static final String ITEMS = "[Load, Rate, [MON.SYST]Process Count]";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set on the event dispatch thread in openSample; fileOnTheCommandLineIsListed replaces it so
     * that the list helpers read the window Main.main opened.
     */
    private Main main;
    private File sample;

    /**
     * Runs once, before any Main of this class is built, so every window sees the property.
     */
    @BeforeClass
    public static void withMedian() {
        System.setProperty("JTLviz.withMedian", "1");
    }

    @Before
    public void openSample() throws Exception {
        sample = TestData.write(folder.getRoot(), "sample.csv", TestData.SAMPLE);
        // Building, showing and loading happen inside one invokeAndWait, so the list is already
        // filled when each test starts.
        onEdt(new Runnable() {
            public void run() {
                main = new Main();
                main.setVisible(true);
                main.openFile(sample);
            }
        });
    }

    @After
    public void disposeWindows() throws Exception {
        onEdt(new Runnable() {
            public void run() {
                // Window.getWindows also returns dialogs and the extra frame from Main.main, so
                // none of them stays open into the next test.
                Window[] windows = Window.getWindows();
                for (int i = 0; i < windows.length; i++)
                    windows[i].dispose();
            }
        });
    }

    // ------------------------------------------------------------------ helpers

    private static void onEdt(Runnable runnable) throws Exception {
        // Blocks until the runnable has run on the event dispatch thread; calling it from that
        // thread itself throws an Error, so it is used only from the test thread.
        SwingUtilities.invokeAndWait(runnable);
    }

    /** Finds the first component of the type, and with the text if one is given. */
    private static Component find(Container container, Class type, String text) {
        Component[] components = container.getComponents();
        // A JMenu keeps its items in its popup menu rather than as children, so its menu
        // components are searched instead.
        if (container instanceof JMenu)
            components = ((JMenu) container).getMenuComponents();
        for (int i = 0; i < components.length; i++) {
            Component c = components[i];
            // When text is given, any component of the type is cast to AbstractButton, so text may
            // only be used with button types.
            if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText())))
                return c;
            // Search is depth-first, so a match inside an earlier child wins over later siblings.
            if (c instanceof Container && (c = find((Container) c, type, text)) != null)
                return c;
        }
        return null;
    }

    /**
     * Collects every match in depth-first order and, unlike find, does not look into JMenu popups;
     * AddItemDialog's text fields are told apart by this order.
     */
    private static List findAll(Container container, Class type) {
        List found = new ArrayList();
        Component[] components = container.getComponents();
        for (int i = 0; i < components.length; i++) {
            if (type.isInstance(components[i]))
                found.add(components[i]);
            if (components[i] instanceof Container)
                found.addAll(findAll((Container) components[i], type));
        }
        return found;
    }

    private static void click(final AbstractButton button, boolean wait) throws Exception {
        Runnable click = new Runnable() {
            public void run() {
                button.doClick();
            }
        };
        // invokeAndWait would not return while a modal dialog opened by the click is showing, so
        // such clicks are queued with invokeLater and the dialog is then awaited with dialog.
        if (wait)
            onEdt(click);
        else
            SwingUtilities.invokeLater(click);
    }

    /** Clicks a menu item; without waiting when it opens a modal dialog. */
    private void menu(String text, boolean wait) throws Exception {
        // The item is matched by exact button text anywhere in the menu bar, including inside its
        // menus.
        click((AbstractButton) find(main.getJMenuBar(), AbstractButton.class, text), wait);
    }

    /** Waits for a showing dialog that holds a component of the type. */
    private static JDialog dialog(Class type) throws Exception {
        // Polls up to 100 times, 100 ms apart, so a dialog has about ten seconds to appear before
        // the AssertionError.
        for (int tries = 0; tries < 100; tries++) {
            Window[] windows = Window.getWindows();
            // A dialog counts when it is showing and is either of the type itself, like
            // ChartPropertiesDialog, or holds one, like a JOptionPane.
            for (int i = 0; i < windows.length; i++)
                if (windows[i] instanceof JDialog && windows[i].isShowing()
                    && (type.isInstance(windows[i]) || find((JDialog) windows[i], type, null) != null))
                    return (JDialog) windows[i];
            Thread.sleep(100);
        }
        throw new AssertionError("no dialog with " + type.getName());
    }

    /** Closes the message dialog that shows next and returns its message. */
    private static String message() throws Exception {
        final JDialog dialog = dialog(JOptionPane.class);
        // String.valueOf turns a non-string or null message into text before the dialog is
        // disposed.
        String message = String.valueOf(((JOptionPane) find(dialog, JOptionPane.class, null)).getMessage());
        // Disposing ends the modal loop, so the queued call that opened the dialog can finish.
        onEdt(new Runnable() {
            public void run() {
                dialog.dispose();
            }
        });
        return message;
    }

    private JSplitPane splitPane() {
        // Assumes that the content pane's first component is the split pane, with the item list on
        // the left and the chart panel on the right.
        return (JSplitPane) main.getContentPane().getComponent(0);
    }

    private JList list() {
        return (JList) ((JScrollPane) splitPane().getLeftComponent()).getViewport().getView();
    }

    private String items() {
        return Arrays.asList(((ItemListModel) list().getModel()).toArray()).toString();
    }

    /**
     * Replaces the selection with the named items, each looked up by name and added as a one-row
     * interval, so the names need not be adjacent.
     */
    private void select(final String[] names) throws Exception {
        onEdt(new Runnable() {
            public void run() {
                list().clearSelection();
                for (int i = 0; i < names.length; i++) {
                    int index = ((ItemListModel) list().getModel()).indexOf(names[i]);
                    list().addSelectionInterval(index, index);
                }
            }
        });
    }

    private TSChart chart() {
        return (TSChart) ((ChartPanel) splitPane().getRightComponent()).getChart();
    }

    /**
     * Appends ';' after every label, so Load and Rate give "Load;Rate;".
     */
    private static String labels(LegendItemCollection items) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < items.getItemCount(); i++)
            sb.append(items.get(i).getLabel()).append(';');
        return sb.toString();
    }

    /**
     * Every line, the last included, ends in '\n', so tests can match whole lines whatever
     * separator the file used.
     */
    private static String read(File file) throws Exception {
        StringBuffer sb = new StringBuffer();
        BufferedReader in = new BufferedReader(new FileReader(file));
        for (String line; (line = in.readLine()) != null; )
            sb.append(line).append('\n');
        in.close();
        return sb.toString();
    }

    // ------------------------------------------------------------------ opening

    @Test
    public void fileOnTheCommandLineIsListed() throws Exception {
        // Main.main opens its own frame asynchronously; the loop looks for a showing frame, other
        // than the one from openSample, whose title ends with the node name ALPHA1 from the sample
        // header.
        Main.main(new String[] { sample.getPath() });
        for (int tries = 0; tries < 100; tries++) {
            Frame[] frames = Frame.getFrames();
            for (int i = 0; i < frames.length; i++)
                if (frames[i] != main && frames[i].isShowing() && frames[i].getTitle().endsWith("ALPHA1")) {
                    main = (Main) frames[i];
                    assertEquals(ITEMS, items());
                    return;
                }
            Thread.sleep(100);
        }
        throw new AssertionError("no window with the file");
    }

    @Test
    public void nonTlcFileIsReportedAndListStays() throws Exception {
        // Five lines of arbitrary text that the TLC reader must reject.
        final File other = TestData.write(folder.getRoot(), "other.txt", new String[] { "a b,c", "d", "e", "f", "g" });
        // openFile shows a modal message here, so the call is queued instead of awaited.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                main.openFile(other);
            }
        });
        assertTrue(message().startsWith("Not a TLC file"));
        assertEquals(ITEMS, items());
    }

    // ------------------------------------------------------------------ item list jobs

    @Test
    public void sortStylesAndDirections() throws Exception {
        // Ascending median order is Rate 2, Load 4, Process Count 101; numeric comparison puts 101
        // last.
        menu("Sort by Median", true);
        assertEquals("[Rate, Load, [MON.SYST]Process Count]", items());
        // The direction persists across style changes: descending by median gives 101, 4, 2.
        menu("Descending", true);
        assertEquals("[[MON.SYST]Process Count, Load, Rate]", items());
        // Original order is the file's column order, Process Count, Rate, Load; because descending
        // is still set, it comes out reversed.
        menu("Sort by Original Order", true);
        assertEquals("[Load, Rate, [MON.SYST]Process Count]", items());
        menu("Ascending", true);
        assertEquals("[[MON.SYST]Process Count, Rate, Load]", items());
        // Sort by Name, ascending, restores the order the window opened with.
        menu("Sort by Name", true);
        assertEquals(ITEMS, items());
    }

    @Test
    public void sortFromPositionAppliesToNewCollections() throws Exception {
        // A one-element array lets the final runnable read a position that the test thread changes
        // later.
        final String[] position = { "1" };
        Runnable sort = new Runnable() {
            public void run() {
                main.sortFromPosition(position[0]);
            }
        };
        onEdt(sort);
        String fromSecond = "[[MON.SYST]Process Count, Rate, Load]";
        // From position 1 the list shows the file's column order: Process Count, Rate, Load.
        assertEquals(fromSecond, items());
        onEdt(new Runnable() {
            public void run() {
                main.openFile(sample);
            }
        });
        // Reopening the file keeps that order, so the setting outlives the collection it was made
        // on.
        assertEquals(fromSecond, items());

        // A non-number and a negative position each show a modal message, hence invokeLater; the
        // text shown for "x" is not checked.
        position[0] = "x";
        SwingUtilities.invokeLater(sort);
        message();
        position[0] = "-1";
        SwingUtilities.invokeLater(sort);
        assertEquals("Negative startPosition", message());
        // Neither rejected position changes the list.
        assertEquals(fromSecond, items());
    }

    @Test
    public void infoShowsCollectionAndSelectedItems() throws Exception {
        select(new String[] { "Rate" });
        menu("Info...", true);
        String text = ((JTextArea) find(dialog(JTextArea.class), JTextArea.class, null)).getText();
        // Rate is 1, 2 and 3 in the three timed rows, giving minimum 1.0, maximum 3.0 and median
        // 2.0; the Column Average row is not a record. Node and comment come from the sample
        // header.
        String[] expected = { "Node: ALPHA1", "Format: TLC", "File: " + sample.getPath(), "Comment: Model ES45",
                              "Rate", "Records: 3", "Minimum: 1.0", "Maximum: 3.0", "Median: 2.0", "Primary item" };
        // Each text must be followed by Main.NEWLINE, so it has to end its line in the info text.
        for (int i = 0; i < expected.length; i++)
            assertTrue(expected[i], text.indexOf(expected[i] + Main.NEWLINE) >= 0);
    }

    @Test
    public void savedDataOpensAgain() throws Exception {
        final File selected = new File(folder.getRoot(), "selected.csv");
        final File all = new File(folder.getRoot(), "all.csv");
        // With Rate and Load selected only they are saved; saving again with the selection cleared
        // writes every item.
        select(new String[] { "Rate", "Load" });
        onEdt(new Runnable() {
            public void run() {
                main.saveData(selected);
                list().clearSelection();
                main.saveData(all);
                main.openFile(selected);
            }
        });
        // Columns follow the list order, Load then Rate, and the first row holds 2.0 and 1.0 with
        // the date as 01-Dec-2026; a position above 0 means other lines come before the header.
        assertTrue(read(selected).indexOf("\nSample Time,Load,Rate\n01-Dec-2026 10:00:00,2.0,1.0\n") > 0);
        assertEquals("[Load, Rate]", items());
        onEdt(new Runnable() {
            public void run() {
                main.openFile(all);
            }
        });
        // The file saved with no selection restores all three items.
        assertEquals(ITEMS, items());
    }

    @Test
    public void memoryUsageIsListed() throws Exception {
        // The menu replaces the list with three memory items in name order.
        menu("JVM Memory Usage", true);
        assertEquals("[JVM Free Memory (MB), JVM Total Memory (MB), JVM Used Memory (MB)]", items());
    }

    @Test
    public void aboutShowsAboutPanel() throws Exception {
        // The About dialog is modal, so the click is not awaited; the test ends by finding and
        // disposing that dialog.
        menu("About...", false);
        dialog(AboutPanel.class).dispose();
    }

    // ------------------------------------------------------------------ charts

    @Test
    public void plotsInEachChartMode() throws Exception {
        select(new String[] { "Rate", "Load" });
        menu("Plot", true);
        TSChart single = chart();
        XYPlot plot = single.getXYPlot();
        assertFalse(plot instanceof CombinedDomainXYPlot);
        // Both items share one plot with two datasets and no second range axis.
        assertEquals(2, plot.getDatasetCount());
        assertNull(plot.getRangeAxis(1));
        assertEquals("Load;Rate;", labels(single.getLegendItems()));
        assertTrue(single.getLegend() instanceof TSChartLegendTitle);
        assertEquals("ALPHA1", single.getTitle().getText());

        // The mode items replot the current selection at once, so chart() already returns the new
        // chart.
        menu("Dual Chart", true);
        assertEquals(2, ((CombinedDomainXYPlot) chart().getXYPlot()).getSubplots().size());
        assertEquals("Load;Rate;", labels(chart().getLegendItems()));

        // Dual Chart is a toggle, so it is switched off again before Dual Y Axis is tried; the
        // same is done for Dual Y Axis before Stacked Lines.
        menu("Dual Chart", true);
        menu("Dual Y Axis", true);
        assertNotNull(chart().getXYPlot().getRangeAxis(1));

        menu("Dual Y Axis", true);
        menu("Stacked Lines", true);
        assertEquals(2, ((TimeTableXYDataset) chart().getXYPlot().getDataset()).getSeriesCount());
        assertEquals("Load;Rate;", labels(chart().getLegendItems()));
        assertNotSame(single, chart());
    }

    @Test
    public void dualChartNeedsTwoItems() throws Exception {
        menu("Dual Chart", true);
        select(new String[] { "Rate" });
        menu("Plot", true);
        assertFalse(chart().getXYPlot() instanceof CombinedDomainXYPlot);
        // With a single item plotted, the chart stays single and the Dual Chart item is
        // deselected.
        assertFalse(((AbstractButton) find(main.getJMenuBar(), AbstractButton.class, "Dual Chart")).isSelected());
    }

    @Test
    public void propertiesDialogListsPlottedSeries() throws Exception {
        select(new String[] { "Rate", "Load" });
        menu("Plot", true);
        // The properties dialog is modal, so the click is not awaited.
        menu("Properties...", false);
        JDialog dialog = dialog(ChartPropertiesDialog.class);
        final ChartPropertiesDataTable table = (ChartPropertiesDataTable) find(dialog, ChartPropertiesDataTable.class, null);
        // Two series give six columns, plus one row for each of the three samples.
        assertEquals(6, table.getColumnCount());
        assertEquals("Rate", table.getColumnName(5));
        assertEquals(3, table.getRowCount());
        onEdt(new Runnable() {
            public void run() {
                // A text value goes into column 1 of the first row, then a third series is added
                // to the plotted dataset while the dialog is open.
                table.setValueAt("text", 0, 1);
                ((TimeSeriesCollection) chart().getXYPlot().getDataset(0)).addSeries(new TimeSeries("New", Second.class));
            }
        });
        // The table follows the dataset: the new series adds two columns, taking the count from 6
        // to 8.
        assertEquals(8, table.getColumnCount());
        assertEquals("New", table.getColumnName(5));
        List buttons = findAll(dialog, AbstractButton.class);
        // The Last button has no text and is found by its tooltip; it selects the final row, index
        // 2 of three.
        for (int i = 0; i < buttons.size(); i++)
            if ("Last".equals(((AbstractButton) buttons.get(i)).getToolTipText()))
                click((AbstractButton) buttons.get(i), true);
        assertEquals(2, table.getSelectedRow());
        click((AbstractButton) find(dialog, AbstractButton.class, "Close"), true);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void propertiesDialogOfStackedChartListsOwnValues() throws Exception {
        // Stacked Lines is chosen before plotting, so the first chart is already stacked.
        menu("Stacked Lines", true);
        select(new String[] { "Rate", "Load" });
        menu("Plot", true);
        menu("Properties...", false);
        JDialog dialog = dialog(ChartPropertiesDialog.class);
        ChartPropertiesDataTable table = (ChartPropertiesDataTable) find(dialog, ChartPropertiesDataTable.class, null);
        assertEquals("Load", table.getColumnName(3));
        assertEquals("Rate", table.getColumnName(5));
        assertEquals(3, table.getRowCount());
        // Row 2 is the 10:02 sample, where Load 6.5 and Rate 3.0 are the items' own values, not a
        // stacked total such as 9.5.
        assertEquals(6.5, ((Number) table.getValueAt(2, 3)).doubleValue(), 0);
        assertEquals(3.0, ((Number) table.getValueAt(2, 5)).doubleValue(), 0);
        assertNotNull(table.getValueAt(2, 4));
    }

    // ------------------------------------------------------------------ calculated items, correlation

    @Test
    public void addItemDialogAddsCalculatedItem() throws Exception {
        menu("Add Item...", false);
        final JDialog dialog = dialog(AddItemDialog.class);
        onEdt(new Runnable() {
            public void run() {
                // Fields 0 to 2 get Rate, 10 and Rate*10; the last becomes the item name, as the
                // list check below shows.
                List fields = findAll(dialog, JTextField.class);
                ((JTextField) fields.get(0)).setText("Rate");
                ((JTextField) fields.get(1)).setText("10");
                ((JTextField) fields.get(2)).setText("Rate*10");
                ((AbstractButton) find(dialog, AbstractButton.class, "Multiply")).doClick();
            }
        });
        // Do It! is queued without waiting; the empty runnable after it runs only once the queued
        // click has finished.
        click((AbstractButton) find(dialog, AbstractButton.class, "Do It!"), false);
        onEdt(new Runnable() {
            public void run() {
            }
        });
        assertTrue(items().indexOf("Rate*10") > 0);
        select(new String[] { "Rate*10" });
        String info = main.getInfoText();
        // Rate 1, 2 and 3 times 10 gives minimum 10.0 and maximum 30.0.
        assertTrue(info.indexOf("Minimum: 10.0") > 0 && info.indexOf("Maximum: 30.0") > 0);
        assertTrue(info.indexOf("Calculated item") > 0);
    }

    @Test
    public void calculatedItemsFromEachSourceKind() throws Exception {
        onEdt(new Runnable() {
            public void run() {
                // Item minus item: Load minus Rate per row is 2-1=1, 4-2=2 and 6.5-3=3.5.
                main.addCalculatedItem("Load-Rate", Operation.SUBTRACT, "Load", "Rate");
                // Number minus item: 10 minus Rate gives 9, 8 and 7.
                main.addCalculatedItem("10-Rate", Operation.SUBTRACT, new Double(10), "Rate");
                // Number plus number still gets one value per sample time, so 3+4 has three
                // records of 7.
                main.addCalculatedItem("3+4", Operation.ADD, new Double(3), new Double(4));
            }
        });
        select(new String[] { "Load-Rate" });
        assertTrue(main.getInfoText().indexOf("Minimum: 1.0" + Main.NEWLINE + "Maximum: 3.5") > 0);
        select(new String[] { "10-Rate" });
        assertTrue(main.getInfoText().indexOf("Minimum: 7.0" + Main.NEWLINE + "Maximum: 9.0") > 0);
        select(new String[] { "3+4" });
        assertTrue(main.getInfoText().indexOf("Records: 3" + Main.NEWLINE + "Minimum: 7.0") > 0);

        // Dividing by the number 0 shows a modal message, so the call is queued.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                main.addCalculatedItem("Rate/0", Operation.DIVIDE, "Rate", new Double(0));
            }
        });
        assertEquals("Division by zero", message());
        // The failed item is not added to the list.
        assertEquals(-1, items().indexOf("Rate/0"));
    }

    @Test
    public void correlationListIsOrderedAndSaved() throws Exception {
        select(new String[] { "Rate" });
        menu("Correlation...", true);
        CorrelationDialog dialog = (CorrelationDialog) dialog(CorrelationDialog.class);
        JList list = (JList) find(dialog, JList.class, null);
        // The list holds the other two items but not Rate itself.
        assertEquals(2, list.getModel().getSize());
        // 0.500 and 0.998 are the Pearson coefficients of Rate 1, 2, 3 against Process Count 100,
        // 102, 101 and Load 2, 4, 6.5; the dialog list starts with the lower one, and the second
        // entry, Load, is selected.
        assertEquals("0.500  [MON.SYST]Process Count", list.getModel().getElementAt(0).toString());
        assertEquals(1, list.getSelectedIndex());
        assertNotNull(((ChartPanel) find(dialog, ChartPanel.class, null)).getChart());

        // Saving opens a modal file chooser, so the click is not awaited.
        click((AbstractButton) find(dialog, AbstractButton.class, "Save Correlation List"), false);
        final JFileChooser chooser = (JFileChooser) find(dialog(JFileChooser.class), JFileChooser.class, null);
        final File file = new File(folder.getRoot(), "corr");
        onEdt(new Runnable() {
            public void run() {
                chooser.setSelectedFile(file);
                chooser.approveSelection();
            }
        });
        // This empty runnable returns only after the save started by approval has run on the event
        // dispatch thread.
        onEdt(new Runnable() {
            public void run() {
            }
        });
        // The name chosen without an extension is saved with ".txt" appended.
        String text = read(new File(file.getPath() + ".txt"));
        assertTrue(text.startsWith("Correlation coefficients of Rate on ALPHA1\n"));
        // The file lists the coefficients from highest to lowest, the reverse of the dialog list.
        assertTrue(text.endsWith("\n0.998  Load\n0.500  [MON.SYST]Process Count\n"));
    }

    @Test
    public void correlationWithoutRelevantItemsIsReported() throws Exception {
        menu("JVM Memory Usage", true);
        select(new String[] { "JVM Free Memory (MB)" });
        // With only memory items listed, correlation reports that nothing is relevant in a modal
        // message, so the click is not awaited.
        menu("Correlation...", false);
        assertTrue(message().startsWith("No relevant items"));
    }
}
