/*
 * Non-modal dialog that lists correlation coefficients of other series against one reference
 * series and draws a scatter plot for the selected entry. The caller fills the list through insert
 * and then calls signalListComplete. That call selects the last entry, or disposes the dialog and
 * shows a message when nothing was inserted. Each final selection change builds a new JFreeChart
 * that pairs the reference series with the chosen series of the same DataCollection, period by
 * period. The list can be saved as text under a header with item, node and time range, and the
 * chart can be printed or exported through ChartPanel.
 */
package de.pribetra.JTLviz;

import de.pribetra.DataCollection.DataCollection;
import de.pribetra.TSChart.TSChartProperty;
import de.pribetra.util.SortedUniqueListModel;
import de.pribetra.util.VmsDate;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.Comparator;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.BevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.annotations.XYTextAnnotation;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.Range;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesDataItem;
import org.jfree.data.xy.XYDataItem;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.ui.ExtensionFileFilter;
import org.jfree.util.StringUtils;

public class CorrelationDialog extends JDialog {

    private static final DecimalFormat corrChartFormat = new DecimalFormat("0.000;-0.000");
    
    /** The Localizable Strings for this Application */
    private static final String REFERENCE_ELEMENT = Main.getResourceString("CorrelationDialog.REFERENCE_ELEMENT");
    /**
     * Arguments are node name, start time and end time; generateScatterPlot splits the formatted
     * text at Main.NEWLINE, using the first line as the chart title and any further lines as
     * subtitles.
     */
    private static final MessageFormat titleFormat =
        new MessageFormat(Main.getResourceString("CorrelationDialog.titleFormat"));
    /**
     * Formatted with the reference item name only and shown read-only above the list.
     */
    private static final MessageFormat headlineFormat =
        new MessageFormat(Main.getResourceString("CorrelationDialog.headlineFormat"));
    /**
     * Header of the saved list; the arguments are item name, node name, start time and end time,
     * in that order.
     */
    private static final MessageFormat fileTitleFormat =
        new MessageFormat(Main.getResourceString("CorrelationDialog.fileTitleFormat"));


    // ======================== Correlation Value Handling Stuff ===============================

    private static class ListModelValue implements Comparable {
        
        /**
         * Negative values are written in parentheses instead of with a minus sign, e.g. -0.4567
         * becomes (0.457) and 0.4567 becomes 0.457.
         */
        public static final DecimalFormat corrListFormat = new DecimalFormat("0.000;(0.000)");
        
        /**
         * Coefficient as passed to insert; its sign is kept for display and for the chart
         * annotation, while ordering uses only its magnitude.
         */
        double r;
        /**
         * Key of the series in the DataCollection; correlationListValueChanged looks the series up
         * again by this name.
         */
        String name;
        ListModelValue(double r, String name) {
            this.r = r;
            this.name = name;
        }
        public String toString() {
            // Two spaces separate number and name, e.g. (0.457)  NAME; these strings are what the
            // list shows and what the text export writes.
            return corrListFormat.format(r) + "  " + name;
        }
        public boolean equals(Object o) {
            // Equality needs exactly the same coefficient and the same name; an argument of any
            // other type gives false rather than an exception.
            return o instanceof ListModelValue
                ? r == ((ListModelValue) o).r && name.equals(((ListModelValue) o).name)
                : false;
        }
        public int hashCode() {
            // Consistent with equals, since equal entries share name and r and so the same sum; r
            // is scaled by 1000 and truncated, e.g. 0.4567 adds 456 and -0.4567 adds -456.
            return name.hashCode() + (int) (r * 1000);
        }
        public int compareTo(Object o) throws ClassCastException {
            // The cast throws ClassCastException for any other type, as the signature declares.
            ListModelValue lo = (ListModelValue) o;
            // Orders by absolute coefficient first, so -0.9 ranks above 0.5; equal magnitudes fall
            // back to the name, e.g. -0.5 for B and 0.5 for A are ordered as A before B.
            return
                Math.abs(r) < Math.abs(lo.r) ? -1 :
                Math.abs(r) > Math.abs(lo.r) ?  1 :
                name.compareTo(lo.name);
            
        }
    }

    /**
     * Comparator handed to the list model; it only delegates to ListModelValue.compareTo, so the
     * list order is the magnitude-then-name order defined there.
     */
    private static class ListModelValueComparator implements Comparator {
        public int compare(Object obj1, Object obj2) {
            return ((ListModelValue) obj1).compareTo(obj2);
        }
    }
    /**
     * Holds every inserted ListModelValue and backs correlationList; its comparator decides the
     * order that signalListComplete and getCorrelationListAsString rely on.
     */
    private SortedUniqueListModel correlationListModel;
    
    // =======================================================================
    

    private JFrame parent;
    /**
     * Name of the reference series, plotted on the vertical axis of every scatter plot.
     */
    private String itemName;
    /**
     * Source of both the reference series and each compared series.
     */
    private DataCollection dc;
    /**
     * Fetched once in the constructor; its periods drive the pairing in generateScatterPlot, and
     * its first and last periods give the time range in titles and in the export header.
     */
    private TimeSeries ySeries;
    /**
     * Cached count of ySeries; it must be at least one, since the period at index 0 and the one at
     * count minus one are read for the time range.
     */
    private int yItemCount;
    /**
     * Declared as JPanel but always created as a ChartPanel in initComponents, so the handlers
     * cast it back.
     */
    private JPanel correlationChartPanel;
    private JList correlationList;
    private JButton exportChartButton;
    private JTextArea headlineTextArea;
    private JButton okButton;
    private JButton printChartButton;
    private JButton printCorrelationListButton;
    private JButton saveCorrelationListButton;

    
    /**
     * Erzeugt ein CorrelationDialog-Objekt.
     * @param parent das Formular, vor dem das Formular angezeigt werden soll
     * @param itemName der Bezugs-Wert, dessen Korrelationskoeffizienten berechnet werden sollen
     * @param dc die DataCollection, deren Verlauf die Werte entstammen
     */
    public CorrelationDialog(JFrame parent, String itemName, DataCollection dc) {
        // false makes the dialog non-modal, so showing it does not block the caller.
        super(parent, false);
        this.parent = parent;
        this.itemName = itemName;
        this.dc = dc;
        // A null series for itemName would fail on the next line with a NullPointerException.
        ySeries = dc.getData(itemName);
        yItemCount = ySeries.getItemCount();        
        // The model is created before initComponents because the list is bound to it there.
        correlationListModel = new SortedUniqueListModel(new ListModelValueComparator());        
        // Builds all widgets; correlationChartPanel exists only after this call, so removing the
        // chart's popup menu has to follow it.
        initComponents();
        ((ChartPanel) correlationChartPanel).setPopupMenu(null);
    }


    /**
     * Fügt einen neuen Eintrag in die Korrelations-Liste ein.
     * Dieser Eintrag wird dann nach dem Sortierungskriterium
     * in der Liste angezeigt.
     * @param corr der bereit berechnete Korrelationskoeffizient.
     * @param name der Name des Wertes
     */
    public void insert(double corr, String name) {
        // Each call adds one entry to the model; no chart is drawn until the selection changes,
        // which signalListComplete triggers once all entries are in.
        correlationListModel.add(new ListModelValue(corr, name));
    }


    /**
     * Meldet dem Objekt, daß alle Daten eingetragen wurden
     */
    public void signalListComplete() {
        // Index of the last entry, or -1 when nothing was inserted.
        int s = correlationListModel.getSize() - 1;
        if (s != -1) {
            // Selecting fires correlationListValueChanged, which draws the scatter plot for this
            // entry; if the model keeps comparator order, this is the largest absolute
            // coefficient.
            correlationList.setSelectedIndex(s);
            correlationList.ensureIndexIsVisible(s);
        } else {
            // es war keine Spalte mit auch nur einem einzigen Eintrag vorhanden
            // Damit der Dialog dann nicht vorher noch halb 'sichtbar' ist,
            // zerstören wir ihn und geben eine Info stattdessen aus.
            JFrame parent = (JFrame)getParent(); // vor dispose()!!!
            dispose();
            JOptionPane.showMessageDialog(parent,
                                          Main.getResourceString("No_relevant_items_found_..."),
                                          Main.getResourceString("APP_NAME"),
                                          JOptionPane.PLAIN_MESSAGE);            
        }
    }

    
    /**
     * Generiert ein JFreeChart-Objekt mit dem Scatterplot.
     * @param xSeries die Daten für die X-Serie des Scatterplots
     * @param corrValue der schon errechnete Wert für den Korrelationskoeffizienten
     * @return das JFreeChart-Objekt
     */
    private JFreeChart generateScatterPlot(TimeSeries xSeries, double corrValue) {

        // The series key serves as x-axis label and in the series name, so it has to be a String.
        String xName = (String) xSeries.getKey();
        
        XYSeries s = new XYSeries(xName + " / " + itemName);
        // Walks ySeries in time order; periods that exist only in xSeries are never visited.
        for (int i = 0; i < yItemCount; i++) {
            TimeSeriesDataItem yDataItem = ySeries.getDataItem(i); 
            Number xValue = xSeries.getValue(yDataItem.getPeriod());
            // Null means xSeries has no value for this period, which is then skipped; e.g. with y
            // at 10:00, 10:01 and 10:02 and x only at 10:00 and 10:02, two points result.
            if (xValue != null)
                s.add(new XYDataItem(xValue, yDataItem.getValue()), false);
        }

        // The title range runs from the start of the first to the start of the last y period,
        // whatever periods produced points.
        Date fromTime = ySeries.getTimePeriod(0).getStart();
        Date toTime = ySeries.getTimePeriod(yItemCount - 1).getStart();

        String title =
            titleFormat.format(
                new Object[] {
                    dc.getNodename(),
                    VmsDate.toString(fromTime, VmsDate.PRECISION_SECOND),
                    VmsDate.toString(toTime, VmsDate.PRECISION_SECOND) 
                }
            );
        // Splitting at Main.NEWLINE turns a multi-line title format into one main title plus
        // further subtitles.
        String[] titles = title.split(Main.NEWLINE);
            
        // The flags after the orientation turn the legend off, tooltips on and URLs off.
        JFreeChart chart = ChartFactory.createScatterPlot(
            titles[0], xName, itemName,
            new XYSeriesCollection(s),
            PlotOrientation.VERTICAL, false, true, false);


        chart.setAntiAlias(false);
        
        Color titleColor = TSChartProperty.chartTitleColor;
        chart.getTitle().setPaint(titleColor);
        Font titleFont = chart.getTitle().getFont(); 
        // Starts at 1 because titles[0] is already the main title; each further line gets the main
        // title's font and colour.
        for (int i = 1; i < titles.length; i++) {
            TextTitle subTitle = new TextTitle(titles[i], titleFont);
            subTitle.setPaint(titleColor);
            chart.addSubtitle(subTitle);
        }
        chart.setBackgroundPaint(TSChartProperty.chartBackgroundColor);


        
        XYPlot plot = (XYPlot) chart.getPlot();
        plot.setBackgroundPaint(TSChartProperty.plotBackgroundColor);
        plot.setDomainGridlinePaint(TSChartProperty.plotGridlineColor);
        plot.setRangeGridlinePaint(TSChartProperty.plotGridlineColor);

        // Korrelationskoeffizienten in die linke obere (bzw. rechte obere) Ecke 
        // des Charts einfügen
        Range xr = plot.getDomainAxis().getRange();
        // Axis ranges are read after the chart is built, so the annotation is placed in the data
        // coordinates of this plot.
        Range yr = plot.getRangeAxis().getRange();
        // Negative r starts the label a tenth of the width in from the right edge, otherwise a
        // tenth in from the left; with an x range of 0 to 50, r = -0.8 gives x = 45 and r = 0.5
        // gives x = 5.
        double x = corrValue < 0
            ? xr.getUpperBound() - xr.getLength() / 10     // Annotation rechts anfangen lassen...
            : xr.getLowerBound() + xr.getLength() / 10;    // ... sonst linksbündig
        // Nine tenths up the vertical range, e.g. 180 for a range of 0 to 200.
        double y = yr.getLowerBound() + (yr.getLength() * 9 / 10);
        XYTextAnnotation corrValAnnot =
            new XYTextAnnotation(
                Main.getFormattedResourceString(
                    "CorrelationDialog.r=",
                    new Object[] { new Double(corrValue) }),
                x, y);
        // The first entry of TSChartProperty.plotSeriesColor is used as the text colour.
        corrValAnnot.setPaint(TSChartProperty.plotSeriesColor[0]);
        plot.addAnnotation(corrValAnnot);

        return chart;

    }


    /**
     * Erzeugt einen String mit den aktuell angezeigten Korrelationskoeffizienten,
     * eingeleitet von einer Überschrift mit Wert, Knoten und Zeitraum.
     * @return den String  
     */
    private String getCorrelationListAsString() {

        // Same time range as the chart titles, from the start of the first to the start of the
        // last y period; needs a non-empty ySeries.
        Date fromTime = ySeries.getTimePeriod(0).getStart();
        Date toTime = ySeries.getTimePeriod(yItemCount - 1).getStart();
        StringBuffer sb = new StringBuffer();
        sb.append(fileTitleFormat.format(new Object[] {
            itemName,
            dc.getNodename(),
            VmsDate.toString(fromTime, VmsDate.PRECISION_SECOND),
            VmsDate.toString(toTime, VmsDate.PRECISION_SECOND) 
        }));
            
        // Annahme: Die richtige Sortierung wurde von der Liste selbst vorgenommen
        for (int i = correlationListModel.getSize() -1; i >= 0; i--) {
            // Walking from the last index down writes the highest-ranked coefficient first; each
            // line is ListModelValue.toString followed by Main.NEWLINE.
            sb.append(correlationListModel.getElementAt(i).toString());
            sb.append(Main.NEWLINE);
        }
        return sb.toString();
    }

    
    /**
     * Lays out the headline, list and buttons stacked in a left panel in the WEST of the content
     * pane, with the chart panel filling the CENTER.
     */
    private void initComponents() {                                    
        JPanel leftPanel = new JPanel();
        headlineTextArea = new JTextArea();
        JScrollPane correlationListScrollPane = new JScrollPane();
        correlationList = new JList();
        JPanel buttonPanel = new JPanel();
        saveCorrelationListButton = new JButton();
        printCorrelationListButton = new JButton();
        exportChartButton = new JButton();
        printChartButton = new JButton();
        okButton = new JButton();
        // The ChartPanel starts with no chart and with off-screen buffering disabled; a chart
        // arrives only through correlationListValueChanged.
        correlationChartPanel = new ChartPanel(null, false);

        // Closing the window releases the dialog, as the OK button does.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(Main.getResourceString("T4_Correlation_Coefficients"));
        leftPanel.setLayout(new java.awt.BorderLayout());

        headlineTextArea.setEditable(false);
        headlineTextArea.setFont(new java.awt.Font("SansSerif", Font.BOLD, 11));
        headlineTextArea.setLineWrap(true);
        headlineTextArea.setText(headlineFormat.format(new Object[] {itemName}));
        headlineTextArea.setWrapStyleWord(true);
        leftPanel.add(headlineTextArea, java.awt.BorderLayout.NORTH);

        // With no horizontal scroll bar, the list width follows from the prototype cell set below.
        correlationListScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        correlationList.setModel(correlationListModel);
        correlationList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // A prototype value gives every cell the fixed size of REFERENCE_ELEMENT, so the list
        // width does not depend on entries inserted later.
        correlationList.setPrototypeCellValue(REFERENCE_ELEMENT);
        correlationList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                correlationListValueChanged(evt);
            }
        });

        correlationListScrollPane.setViewportView(correlationList);

        leftPanel.add(correlationListScrollPane, java.awt.BorderLayout.CENTER);

        buttonPanel.setLayout(new java.awt.GridBagLayout());

        saveCorrelationListButton.setText(Main.getResourceString("Save_Correlation_List"));
        saveCorrelationListButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveCorrelationListButtonActionPerformed(evt);
            }
        });

        // The buttons form a two-by-two grid, list actions in column 0 and chart actions in column
        // 1, rows 0 and 1.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        buttonPanel.add(saveCorrelationListButton, gridBagConstraints);

        printCorrelationListButton.setText(Main.getResourceString("Print_Correlation_List"));
        printCorrelationListButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                printCorrelationListButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        buttonPanel.add(printCorrelationListButton, gridBagConstraints);

        exportChartButton.setText(Main.getResourceString("Export_Chart"));
        exportChartButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                exportChartButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        buttonPanel.add(exportChartButton, gridBagConstraints);

        printChartButton.setText(Main.getResourceString("Print_Chart"));
        printChartButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                printChartButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        buttonPanel.add(printChartButton, gridBagConstraints);

        okButton.setText(Main.getResourceString("OK"));
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        // REMAINDER lets the OK button span the whole last row, below both columns.
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        buttonPanel.add(okButton, gridBagConstraints);

        leftPanel.add(buttonPanel, java.awt.BorderLayout.SOUTH);

        getContentPane().add(leftPanel, java.awt.BorderLayout.WEST);

        correlationChartPanel.setBorder(new BevelBorder(BevelBorder.RAISED));
        getContentPane().add(correlationChartPanel, java.awt.BorderLayout.CENTER);

        // Sizes the dialog to the preferred sizes of its parts, including the still empty chart
        // panel.
        pack();
    }

    private void printCorrelationListButtonActionPerformed(java.awt.event.ActionEvent evt) {
        Main.showNYI(parent);
        getCorrelationListAsString();
    }

    private void saveCorrelationListButtonActionPerformed(java.awt.event.ActionEvent evt) {
        JFileChooser fileChooser = new JFileChooser();

        String extension = Main.getResourceString(".txt");
        ExtensionFileFilter filter =
            new ExtensionFileFilter(
                Main.getResourceString("Text_files_(*.TXT)"),
                extension);    
        fileChooser.addChoosableFileFilter(filter);        
        // Nothing is written unless the user approves a file.
        int result = fileChooser.showSaveDialog(this);
        if (result == JFileChooser.APPROVE_OPTION) {
            String filename = fileChooser.getSelectedFile().getPath();
            // The check ignores case, so with an extension of .txt, report becomes report.txt
            // while REPORT.TXT stays as it is.
            if (!StringUtils.endsWithIgnoreCase(filename, extension))
                filename += extension;

            try {
                // Errors on opening, writing or closing all reach the catch below and are reported
                // against the parent frame.
                FileWriter out = new FileWriter(filename);
                try {
                    out.write(getCorrelationListAsString());
                } finally {
                    // finally closes the writer even when writing fails.
                    out.close();
                }
            } catch (IOException e) {
                Main.reportError(parent, e, Main.getResourceString("I/O_Error"));
            }
        }
    }

    /**
     * ChartPanel runs its own print job for the chart currently shown.
     */
    private void printChartButtonActionPerformed(java.awt.event.ActionEvent evt) {
        ((ChartPanel) correlationChartPanel).createChartPrintJob();
    }

    private void exportChartButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // doSaveAs lets ChartPanel ask for a file and save the chart; I/O failures are reported
        // the same way as in the list export.
        try {
            ((ChartPanel) correlationChartPanel).doSaveAs();
        } catch (IOException e) {
            Main.reportError(parent, e, Main.getResourceString("I/O_Error"));
        }
    }

    private void correlationListValueChanged(ListSelectionEvent evt) {
        // Events sent while the selection is still adjusting are skipped, so a chart is built once
        // per final selection.
        if (!evt.getValueIsAdjusting()) {
            int selectedItem = correlationList.getSelectedIndex();
            JFreeChart chart;
            // -1 means no selection; a null chart clears the panel.
            if (selectedItem == -1) {
                chart = null;    
            } else {
                ListModelValue val = (ListModelValue) correlationListModel.getElementAt(selectedItem);
                // The series is fetched from dc by name each time, and a fresh chart is built with
                // the stored coefficient for the annotation.
                chart = generateScatterPlot(dc.getData(val.name), val.r);
            }
            ((ChartPanel) correlationChartPanel).setChart(chart);
        }
    }

    private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // Closes and releases the dialog, the same as the window's close button.
        dispose();
    }    
}
