/*
 * Builds the application window, with the item names of the current data collection in a list on
 * the left and a chart of the plotted items on the right. Menu actions load a TLC file or start a
 * JVM memory collection. Each new collection gets a fresh ItemListModel, sorted by the remembered
 * style, direction and start position. Plotting builds a dataset from the selected series, stores
 * it in the shared TSChartProperty and puts a new TSChart into the split pane. The frame listens
 * to that property, so toggling a chart option plots the remembered series again.
 */
package de.pribetra.JTLviz;

import de.pribetra.DataCollection.AbstractDataCollection;
import de.pribetra.DataCollection.FileDataCollection;
import de.pribetra.DataCollection.MemoryUsageDataCollection;
import de.pribetra.DataCollection.Operation;
import de.pribetra.DataCollection.TLCDataCollection;
import de.pribetra.DataCollection.UnknownFileFormatException;
import de.pribetra.TSChart.TSChart;
import de.pribetra.TSChart.TSChartProperty;
import de.pribetra.TSChart.TSChartPropertyChangeEvent;
import de.pribetra.TSChart.TSChartPropertyChangeListener;
import de.pribetra.util.AboutPanel;
import de.pribetra.util.TextAreaBox;
import de.pribetra.util.VmsDate;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import org.jfree.chart.ChartPanel;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.time.TimeTableXYDataset;
import org.jfree.util.StringUtils;

/**
 * Main window: the items of the current data collection on the left, the chart of the selected
 * items on the right.
 */
public class Main extends JFrame implements TSChartPropertyChangeListener {

    /**
     * Platform line separator, used to end every line of the info text.
     */
    public static final String NEWLINE = StringUtils.getLineSeparator();

    /** The Localizable Strings for this Application */
    private static final ResourceBundle resources = ResourceBundle.getBundle("de.pribetra.JTLviz.Bundle");

    /**
     * Stays null until a file is opened or a memory collection is started. Actions that use it
     * either check for null or act only on a list selection, and a selection exists only once a
     * collection has filled the list.
     */
    private AbstractDataCollection dc = null;
    /**
     * Replaced by setDataCollection and handed to itemList there. Until then the list is empty.
     */
    private ItemListModel itemListModel = new ItemListModel();
    private JList itemList = new JList(itemListModel);
    private JSplitPane splitPane;

    /** The one chart property; its dataset holds the plotted series */
    private TSChartProperty chartProperty = new TSChartProperty();
    /**
     * Set only by plot, so it is null before the first plot; the Properties action checks for
     * that.
     */
    private TSChart chart = null;
    /** The series on the chart, plotted again when a chart option changes */
    private List plottedSeries = null;

    /** The chosen sort, also applied to a newly opened collection */
    private ItemListSortStyle sortStyle = ItemListSortStyle.ALPHABETICALLY;
    private ItemListSortDirection sortDirection = ItemListSortDirection.ASCENDING;
    /**
     * Character position from which names are compared when sorting by name. It is reset to 0
     * whenever a style item is chosen and set only by sortFromPosition.
     */
    private int sortPosition = 0;

    /**
     * Kept so that sortFromPosition can mark the name sort as chosen.
     */
    private JRadioButtonMenuItem sortByNameItem;
    /**
     * The three check items are kept so that plot can set them to the state of chartProperty after
     * every plot.
     */
    private JCheckBoxMenuItem dualChartItem;
    private JCheckBoxMenuItem dualYAxisItem;
    private JCheckBoxMenuItem stackedLinesItem;

    /**
     * Menu keys such as "Open..." are both bundle keys and action names. ResourceBundle.getString
     * throws MissingResourceException for a key the bundle lacks.
     */
    public static String getResourceString(String key) {
        return resources.getString(key);
    }

    /**
     * MessageFormat fills the {0}, {1} placeholders of the bundle text. For example, "Time_span"
     * receives the start and end times of a plot.
     */
    public static String getFormattedResourceString(String key, Object[] arguments) {
        return MessageFormat.format(getResourceString(key), arguments);
    }

    public static void showNYI(Component parent) {
        JOptionPane.showMessageDialog(parent,
                                      getResourceString("Not_yet_implemented"),
                                      getResourceString("APP_NAME"),
                                      JOptionPane.INFORMATION_MESSAGE);
    }

    public static void reportError(Component parent, Exception e, String title) {
        // Some exceptions carry no message; their class name is shown then.
        JOptionPane.showMessageDialog(parent,
                                      e.getMessage() != null ? e.getMessage() : e.toString(),
                                      title,
                                      JOptionPane.ERROR_MESSAGE);
    }

    /**
     * The window is built and shown on the event dispatch thread. Only the first argument, if
     * there is one, is opened as a file, after the frame is visible, so any progress or error
     * dialog appears over it.
     */
    public static void main(final String[] args) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                Main main = new Main();
                main.setVisible(true);
                if (args.length > 0)
                    main.openFile(new File(args[0]));
            }
        });
    }

    public Main() {
        super(getResourceString("APP_NAME"));
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // Registered before any option can change, so that the check items, which only set
        // properties, lead to a new plot through propertyChanged.
        chartProperty.addPropertyChangeListener(this);

        JScrollPane itemScrollPane = new JScrollPane(itemList);
        itemScrollPane.setPreferredSize(new Dimension(250, 500));
        // The empty ChartPanel only holds the right side until the first plot replaces it.
        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, itemScrollPane, new ChartPanel(null));
        getContentPane().add(splitPane);

        JMenuBar menuBar = new JMenuBar();
        JMenu fileMenu = addMenu(menuBar, "File");
        addMenuItem(fileMenu, new JMenuItem(), "Open...", new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                JFileChooser fileChooser = new JFileChooser();
                if (fileChooser.showOpenDialog(Main.this) == JFileChooser.APPROVE_OPTION)
                    openFile(fileChooser.getSelectedFile());
            }
        });
        addMenuItem(fileMenu, new JMenuItem(), "JVM_Memory_Usage", new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Replaces the current collection directly, without the LoadTask and format test
                // that opening a file goes through.
                setDataCollection(new MemoryUsageDataCollection(3600, 5));
            }
        });
        addMenuItem(fileMenu, new JMenuItem(), "Save_Data...", new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                JFileChooser fileChooser = new JFileChooser();
                // The null check comes first, so with no collection loaded no save dialog is
                // shown.
                if (dc != null && fileChooser.showSaveDialog(Main.this) == JFileChooser.APPROVE_OPTION)
                    saveData(fileChooser.getSelectedFile());
            }
        });
        addMenuItem(fileMenu, new JMenuItem(), "Info...", new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // The box is titled with the node name. Its text covers the collection and each
                // item selected at that moment.
                if (dc != null)
                    new TextAreaBox(Main.this, getResourceString("Info"), dc.getNodename(), 20, 60)
                        .getTextArea().setText(getInfoText());
            }
        });
        fileMenu.addSeparator();
        addMenuItem(fileMenu, new JMenuItem(), "Exit", new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                System.exit(0);
            }
        });

        JMenu itemsMenu = addMenu(menuBar, "Items");
        ButtonGroup styleGroup = new ButtonGroup();
        // Style items share one group and direction items another, so exactly one item of each
        // group is marked.
        sortByNameItem = addSortItem(itemsMenu, styleGroup, "Sort_by_Name", ItemListSortStyle.ALPHABETICALLY, null);
        addSortItem(itemsMenu, styleGroup, "Sort_by_Median", ItemListSortStyle.MEDIAN, null);
        addSortItem(itemsMenu, styleGroup, "Sort_by_Original_Order", ItemListSortStyle.ORIGINAL_INDEX, null);
        addMenuItem(itemsMenu, new JMenuItem(), "Sort_from_Position...", new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // showInputDialog returns null when cancelled, and then the sort stays as it is.
                String position = JOptionPane.showInputDialog(Main.this, getResourceString("Sort_from_Position_prompt"));
                if (position != null)
                    sortFromPosition(position);
            }
        });
        itemsMenu.addSeparator();
        ButtonGroup directionGroup = new ButtonGroup();
        // setSelected only marks the item and fires no action event, so no sort runs here. The
        // marks match the field defaults, ascending by name.
        addSortItem(itemsMenu, directionGroup, "Ascending", null, ItemListSortDirection.ASCENDING).setSelected(true);
        addSortItem(itemsMenu, directionGroup, "Descending", null, ItemListSortDirection.DESCENDING);
        sortByNameItem.setSelected(true);
        itemsMenu.addSeparator();
        addMenuItem(itemsMenu, new JMenuItem(), "Add_Item...", new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                if (dc == null)
                    return;
                AddItemDialog dialog = new AddItemDialog(Main.this, itemListModel);
                dialog.show();
                // Only a dialog result it accepts as valid becomes a calculated item.
                if (dialog.isValidItem())
                    addCalculatedItem(dialog.getNewItemName(),
                                      dialog.getOperation(),
                                      dialog.getSourceItem(AddItemDialog.SOURCE_ITEM1),
                                      dialog.getSourceItem(AddItemDialog.SOURCE_ITEM2));
            }
        });
        addMenuItem(itemsMenu, new JMenuItem(), "Correlation...", new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // getSelectedValue gives the selected item with the lowest index, so with several
                // items selected only that one is correlated.
                if (itemList.getSelectedValue() != null)
                    showCorrelation(itemList.getSelectedValue().toString());
            }
        });

        JMenu chartMenu = addMenu(menuBar, "Chart");
        addMenuItem(chartMenu, new JMenuItem(), "Plot", new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                plotSelectedItems();
            }
        });
        chartMenu.addSeparator();
        // Shared by all three check items. It copies every box state into chartProperty, and
        // propertyChanged then plots again for any of these option properties.
        ActionListener chartOptionListener = new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                chartProperty.setDualChart(dualChartItem.isSelected());
                chartProperty.setDualYAxis(dualYAxisItem.isSelected());
                chartProperty.setStackedLines(stackedLinesItem.isSelected());
            }
        };
        // The cast holds because addMenuItem returns the very item it was given.
        dualChartItem = (JCheckBoxMenuItem) addMenuItem(chartMenu, new JCheckBoxMenuItem(), "Dual_Chart", chartOptionListener);
        dualYAxisItem = (JCheckBoxMenuItem) addMenuItem(chartMenu, new JCheckBoxMenuItem(), "Dual_Y_Axis", chartOptionListener);
        stackedLinesItem = (JCheckBoxMenuItem) addMenuItem(chartMenu, new JCheckBoxMenuItem(), "Stacked_Lines", chartOptionListener);
        chartMenu.addSeparator();
        addMenuItem(chartMenu, new JMenuItem(), "Properties...", new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // No dialog opens before the first plot, because chart is still null then.
                if (chart != null)
                    new ChartPropertiesDialog(Main.this, chart).show();
            }
        });

        JMenu helpMenu = addMenu(menuBar, "Help");
        addMenuItem(helpMenu, new JMenuItem(), "About...", new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                showAbout();
            }
        });
        setJMenuBar(menuBar);
        setSize(1000, 650);
    }

    private JMenu addMenu(JMenuBar menuBar, String key) {
        JMenu menu = new JMenu(getResourceString(key));
        menuBar.add(menu);
        return menu;
    }

    /**
     * Returns the item it was passed, so callers can keep a typed reference to it.
     */
    private JMenuItem addMenuItem(JMenu menu, JMenuItem item, String key, ActionListener listener) {
        item.setText(getResourceString(key));
        item.addActionListener(listener);
        menu.add(item);
        return item;
    }

    /**
     * A sort item sets either the style (and drops a start position) or the direction.
     */
    private JRadioButtonMenuItem addSortItem(JMenu menu, ButtonGroup group, String key,
                                             final ItemListSortStyle style,
                                             final ItemListSortDirection direction) {
        // Each caller passes exactly one of style and direction. A non-null style marks a style
        // item; otherwise the item sets the direction.
        JRadioButtonMenuItem item = new JRadioButtonMenuItem();
        addMenuItem(menu, item, key, new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                if (style != null) {
                    sortStyle = style;
                    sortPosition = 0;
                } else {
                    sortDirection = direction;
                }
                // The current model is sorted again at once, so the list reflects the choice
                // immediately.
                applySort();
            }
        });
        group.add(item);
        return item;
    }

    /**
     * The direction is set first: setSortDirection drops a start position.
     */
    private void applySort() {
        itemListModel.setSortDirection(sortDirection);
        // The name sort goes through the int overload so that a start position from
        // sortFromPosition is kept. Choosing the name item resets it to 0, which compares whole
        // names.
        if (sortStyle == ItemListSortStyle.ALPHABETICALLY)
            itemListModel.setSortStyle(sortPosition);
        else
            itemListModel.setSortStyle(sortStyle);
    }

    /**
     * Sorts by name from the given character position on; a non-number or a negative position is
     * reported and the order stays.
     */
    void sortFromPosition(String position) {
        try {
            // trim lets input such as " 3 " pass. Integer.parseInt throws NumberFormatException
            // for input like "abc", which the catch below reports.
            int startPosition = Integer.parseInt(position.trim());
            // The fields change only after the model has accepted the position, so a rejected
            // value leaves the stored sort, and the next collection's sort, untouched.
            itemListModel.setSortStyle(startPosition);
            sortStyle = ItemListSortStyle.ALPHABETICALLY;
            sortPosition = startPosition;
            // Marks the name item to match; the direction is left as it was.
            sortByNameItem.setSelected(true);
        } catch (RuntimeException e) {
            reportError(this, e, getResourceString("Sort_from_Position..."));
        }
    }

    /**
     * Loads a TLC file with a progress dialog; the file's items replace the list only when the
     * load was completed.
     */
    void openFile(File file) {
        try {
            // The format is tested before any parsing, so a file of another kind is reported with
            // its path instead of as a parse error.
            if (!TLCDataCollection.testFormat(file))
                throw new UnknownFileFormatException(
                    getFormattedResourceString("Unknown_file_format", new Object[] { file.getPath() }));
            TLCDataCollection newDc = new TLCDataCollection(file);
            LoadTask task = new LoadTask(this, newDc, null);
            task.go();
            // A load that did not finish leaves the previous collection and list in place.
            if (task.isDone())
                setDataCollection(newDc);
        } catch (Exception e) {
            reportError(this, e, getResourceString("Open_Error"));
        }
    }

    /**
     * A new collection gets a new list model, filled first and sorted after, as the sort of a
     * filled model keeps every item.
     */
    void setDataCollection(AbstractDataCollection newDc) {
        dc = newDc;
        itemListModel = new ItemListModel();
        itemListModel.addAll(dc, 0);
        applySort();
        // The model is handed to the list only after it has been filled and sorted, so the list
        // first shows it in its final order.
        itemList.setModel(itemListModel);
        setTitle(getResourceString("APP_NAME") + " - " + dc.getNodename());
    }

    /**
     * Writes the selected items in list order, or all items when none is selected.
     */
    void saveData(File file) {
        try {
            // getSelectedValues returns the values in index order, which is list order, and an
            // empty array when nothing is selected.
            Object[] selected = itemList.getSelectedValues();
            if (selected.length == 0) {
                dc.writeData(file);
            } else {
                // LinkedHashSet keeps that order and drops repeated names.
                Set items = new LinkedHashSet();
                for (int i = 0; i < selected.length; i++)
                    items.add(selected[i].toString());
                dc.writeData(file, items);
            }
        } catch (IOException e) {
            reportError(this, e, getResourceString("I/O_Error"));
        }
    }

    /**
     * Needs a non-null dc, which the Info action checks for. The text holds general lines for the
     * collection, then one block per selected item, opened by a blank line and the item's
     * description.
     */
    String getInfoText() {
        StringBuffer sb = new StringBuffer();
        appendInfoLine(sb, "Node", dc.getNodename());
        appendInfoLine(sb, "Format", dc.getFormat());
        // Only a file-based collection gets a file-name line.
        if (dc instanceof FileDataCollection)
            appendInfoLine(sb, "File_name", ((FileDataCollection) dc).getFilename());
        String[] info = dc.getInfo();
        // A null info array adds no comment lines.
        for (int i = 0; info != null && i < info.length; i++)
            appendInfoLine(sb, "Comment", info[i]);
        Object[] selected = itemList.getSelectedValues();
        for (int i = 0; i < selected.length; i++) {
            String name = selected[i].toString();
            sb.append(NEWLINE).append(dc.getDescription(name)).append(NEWLINE);
            appendInfoLine(sb, "Records", String.valueOf(dc.getRecordCount(name)));
            appendInfoLine(sb, "Minimum", String.valueOf(dc.getDataMin(name)));
            appendInfoLine(sb, "Maximum", String.valueOf(dc.getDataMax(name)));
            appendInfoLine(sb, "Median", dc.getMedian(name));
            sb.append(getResourceString(dc.isPrimary(name) ? "Primary_item" : "Calculated_item")).append(NEWLINE);
        }
        return sb.toString();
    }

    /**
     * Writes one line as "localized key: value".
     */
    private void appendInfoLine(StringBuffer sb, String key, String value) {
        sb.append(getResourceString(key)).append(": ").append(value).append(NEWLINE);
    }

    /**
     * Sources are item names (String) or numbers (Double), as AddItemDialog hands them out.
     */
    void addCalculatedItem(String name, Operation op, Object source1, Object source2) {
        // The types of the sources choose one of four overloads. For example, "Rate" with 10.0 and
        // MULTIPLY combines each Rate value with the number, while two numbers give a constant
        // series.
        try {
            if (source1 instanceof String && source2 instanceof String)
                dc.addCalculatedSeries(name, op, dc.getData((String) source1), dc.getData((String) source2));
            else if (source1 instanceof String)
                dc.addCalculatedSeries(name, op, dc.getData((String) source1), ((Double) source2).doubleValue());
            else if (source2 instanceof String)
                dc.addCalculatedSeries(name, op, ((Double) source1).doubleValue(), dc.getData((String) source2));
            else
                dc.addCalculatedSeries(name, op, ((Double) source1).doubleValue(), ((Double) source2).doubleValue());
            // The new item is added with its own median and index; the list is not re-sorted here.
            itemListModel.add(name, name, dc.getMedian(name), dc.getIndex(name));
        } catch (ArithmeticException e) {
            reportError(this, e, getResourceString("Add_Item..."));
        }
    }

    void showCorrelation(String name) {
        // The dialog is shown first and filled afterwards. signalListComplete marks the end of the
        // entries.
        CorrelationDialog dialog = new CorrelationDialog(this, name, dc);
        dialog.show();
        for (Iterator ni = dc.getAllItemNames().iterator(); ni.hasNext(); ) {
            String other = (String) ni.next();
            if (!other.equals(name)) {
                double r = dc.correlation(name, other);
                // An undefined correlation, which is NaN, is left out of the dialog.
                if (!Double.isNaN(r))
                    dialog.insert(r, other);
            }
        }
        dialog.signalListComplete();
    }

    /**
     * Plots the selected items, titled with the node name and the time span they cover.
     */
    void plotSelectedItems() {
        Object[] selected = itemList.getSelectedValues();
        // With nothing selected, the chart and titles stay unchanged.
        if (selected.length == 0)
            return;
        List series = new ArrayList();
        Date from = null;
        Date to = null;
        for (int i = 0; i < selected.length; i++) {
            TimeSeries ts = dc.getData(selected[i].toString());
            series.add(ts);
            // An empty series is still plotted but adds nothing to the time span.
            if (ts.getItemCount() == 0)
                continue;
            Date start = ts.getTimePeriod(0).getStart();
            // The end of the span is the start of the last period. For example, Load from 10:00 to
            // 10:02 and X from 10:01 to 10:05 give the span 10:00 to 10:05.
            Date end = ts.getTimePeriod(ts.getItemCount() - 1).getStart();
            if (from == null || start.before(from))
                from = start;
            if (to == null || end.after(to))
                to = end;
        }
        chartProperty.setTitle(dc.getNodename());
        // When every plotted series is empty, from is still null and the subtitle is cleared.
        chartProperty.setSubTitle(from == null ? null : getFormattedResourceString("Time_span",
            new Object[] { VmsDate.toString(from, VmsDate.PRECISION_SECOND), VmsDate.toString(to, VmsDate.PRECISION_SECOND) }));
        plot(series);
    }

    /**
     * TSChart takes over its panel's mouse listeners, so every chart gets a new panel.
     */
    private void plot(List series) {
        // Remembered so that propertyChanged can plot the same series again with new options.
        plottedSeries = series;
        if (chartProperty.isStackedLines()) {
            TimeTableXYDataset dataset = new TimeTableXYDataset();
            for (Iterator si = series.iterator(); si.hasNext(); ) {
                TimeSeries ts = (TimeSeries) si.next();
                for (int i = 0; i < ts.getItemCount(); i++)
                    dataset.add(ts.getTimePeriod(i), ts.getValue(i), (String) ts.getKey(), false);
            }
            chartProperty.setDataset(dataset);
        } else {
            TimeSeriesCollection dataset = new TimeSeriesCollection();
            for (Iterator si = series.iterator(); si.hasNext(); )
                dataset.addSeries((TimeSeries) si.next());
            chartProperty.setDataset(dataset);
        }
        ChartPanel chartPanel = new ChartPanel(null);
        chart = new TSChart(chartPanel, chartProperty);
        chartPanel.setChart(chart);
        splitPane.setRightComponent(chartPanel);
        // The check items follow the property, which covers options changed in other ways, such as
        // the Properties dialog.
        dualChartItem.setSelected(chartProperty.isDualChart());
        dualYAxisItem.setSelected(chartProperty.isDualYAxis());
        stackedLinesItem.setSelected(chartProperty.isStackedLines());
    }

    /**
     * Only the chart options plot again; the dataset and titles change during a plot.
     */
    public void propertyChanged(TSChartPropertyChangeEvent ev) {
        String property = ev.getPropertyName();
        // Before the first plot plottedSeries is null, so an option only sets the property and
        // takes effect on the next plot.
        if (plottedSeries != null && (TSChartProperty.DUALCHART_PROPERTY.equals(property)
                                      || TSChartProperty.DUALYAXIS_PROPERTY.equals(property)
                                      || TSChartProperty.STACKEDLINES_PROPERTY.equals(property)))
            plot(plottedSeries);
    }

    private void showAbout() {
        JOptionPane.showMessageDialog(this,
                                      new AboutPanel(getResourceString("APP_NAME"),
                                                     getResourceString("Version"),
                                                     getResourceString("Copyright"),
                                                     new String[] {
                                                         "Java vendor : " + System.getProperty("java.vendor"),
                                                         "Java version: " + System.getProperty("java.version") }),
                                      getResourceString("About..."),
                                      JOptionPane.PLAIN_MESSAGE);
    }
}
