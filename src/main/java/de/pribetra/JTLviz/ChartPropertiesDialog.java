/*
 * A modal Swing dialog of nested tabs for a JFreeChart's properties, in which only the Data tab
 * has working controls. The constructor stores the parent frame and chart, then initComponents
 * builds every tab, wires the listeners and packs the window. The Data tab shows the chart's XY
 * plot in a ChartPropertiesDataTable with First, Prior, Next and Last buttons. A navigation click
 * goes to dataNavigationActionPerformed, which moves the table's selected row. The selection
 * listener then enables or disables the navigation buttons to match the new row. Help shows Main's
 * not-implemented notice, and Close disposes the dialog.
 */
package de.pribetra.JTLviz;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jfree.chart.JFreeChart;

public class ChartPropertiesDialog
    extends JDialog
{
    /**
     * Action commands for the four navigation buttons. dataNavigationActionPerformed compares them
     * with ==, so the buttons must be given these exact constant objects through setActionCommand,
     * not equal strings built elsewhere.
     */
    private static final String NAV_FIRST = "First";
    private static final String NAV_PRIOR = "Prior";
    private static final String NAV_NEXT  = "Next";
    private static final String NAV_LAST  = "Last";
    
    private JButton closeButton;
    private JPanel chartAxisPanel;
    private JPanel chartGeneralScrollPanel;
    private JPanel chartGeneralZoomPanel;
    private JPanel chartLegendFormatPanel;
    private JPanel chartLegendGradientPanel;
    private JPanel chartLegendPositionPanel;
    private JPanel chartLegendShadowPanel;
    private JPanel chartLegendStylePanel;
    private JPanel chartLegendSymbolsPanel;
    private JPanel chartLegendTextPanel;
    private JPanel chartPagingPanel;
    private JPanel chartPanelBackgroundPanel;
    private JPanel chartPanelBordersPanel;
    private JPanel chartPanelGradientPanel;
    private JPanel chartSeriesPanel;
    private JPanel chartTitlesPanel;
    private JPanel chartWallsPanel;
    private JPanel chart3DPanel;
    private JPanel chartGeneralPanel;
    private JTabbedPane chartTabbedPane;
    private JTabbedPane chartLegendTabbedPane;
    private JTabbedPane chartPanelTabbedPane;
    private JPanel dataPanel;
    private JButton dataFirstButton;
    private JButton dataLastButton;
    private JButton dataNextButton;
    private JButton dataPriorButton;
    private JButton dataCancelButton;
    private JButton dataDeleteButton;
    private JButton dataEditButton;
    private JButton dataInsertButton;
    private JButton dataPostButton;
    private JButton helpButton;
    private JPanel printPanel;
    private JLabel notImplementedLabel;
    private JTabbedPane chartGeneralTabbedPane;
    private JPanel exportPanel;
    private JPanel seriesPanel;
    private JTabbedPane topTabbedPane;
    private JPanel toolsPanel;
    private JScrollPane dataTableScrollPane;
    private ChartPropertiesDataTable dataTable;
    
    /**
     * Used only as the owner window for the not-implemented notice shown by the Help button.
     */
    private JFrame parent;
    /**
     * Kept for initComponents, which reads its XY plot to fill the data table.
     */
    private JFreeChart chart;
    
    public ChartPropertiesDialog (JFrame parent,
                                  JFreeChart chart)
    {
        // The dialog is modal, so making it visible blocks input to the parent until it is
        // disposed.
        super (parent, true);
        
        // Checked before initComponents runs, because building the data table calls
        // chart.getXYPlot(), which would throw a NullPointerException on a null chart.
        if (chart == null)
            throw new IllegalArgumentException("Null 'chart' argument");
        
        this.parent = parent;
        this.chart  = chart;
        
        initComponents();
    }
    
    /**
     * Keeps the four navigation buttons in step with the data table's selection model, so
     * First/Prior are disabled on the first row and Next/Last on the last row.
     */
    private class MyDataTableSelectionListener implements ListSelectionListener {
        public void valueChanged (ListSelectionEvent e) {
            // Ignore extra messages.
            if (e.getValueIsAdjusting())
                return;
            
            // The listener is registered only on dataTable's selection model in initComponents, so
            // the source can be cast to ListSelectionModel.
            ListSelectionModel lsm = (ListSelectionModel)e.getSource();
        
            // With no selection the row is -1, which matches neither bound when the table has
            // rows, so all four navigation buttons stay enabled. Example with 5 rows: row 0
            // disables First and Prior and enables Next and Last; row 4 does the reverse; row 2
            // enables all four.
            boolean  ROW_SELECTED = !lsm.isSelectionEmpty();
            int      selectedRow  = ROW_SELECTED ? lsm.getMinSelectionIndex() : -1;
            
            final int FIRST_ROW   = 0;
            // Read on every event, so rows added to or removed from the model are reflected. With
            // an empty model this is -1, and an empty selection (-1) then disables Next and Last
            // while leaving First and Prior enabled.
            final int LAST_ROW    = dataTable.getModel().getRowCount() - 1;
            
            final boolean NOT_FIRST_ROW = selectedRow != FIRST_ROW;
            final boolean NOT_LAST_ROW  = selectedRow != LAST_ROW;
            
            dataFirstButton.setEnabled (NOT_FIRST_ROW);
            dataPriorButton.setEnabled (NOT_FIRST_ROW);
            dataNextButton.setEnabled  (NOT_LAST_ROW);
            dataLastButton.setEnabled  (NOT_LAST_ROW);
            
            // The editing buttons have no action listeners, and every selection change forces them
            // off again, matching their disabled state from initComponents.
            dataInsertButton.setEnabled (false);
            dataDeleteButton.setEnabled (false);
            dataEditButton.setEnabled (false);
            dataPostButton.setEnabled (false);
            dataCancelButton.setEnabled (false);
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents ()
    {
        topTabbedPane = new JTabbedPane();
        chartTabbedPane = new JTabbedPane();
        chartSeriesPanel = new JPanel();
        notImplementedLabel = new JLabel();
        chartGeneralPanel = new JPanel();
        JPanel jPanel2 = new JPanel();
        chartGeneralTabbedPane = new JTabbedPane();
        chartGeneralZoomPanel = new JPanel();
        chartGeneralScrollPanel = new JPanel();
        chartAxisPanel = new JPanel();
        chartTitlesPanel = new JPanel();
        chartLegendTabbedPane = new JTabbedPane();
        chartLegendStylePanel = new JPanel();
        chartLegendPositionPanel = new JPanel();
        chartLegendSymbolsPanel = new JPanel();
        chartLegendFormatPanel = new JPanel();
        chartLegendTextPanel = new JPanel();
        chartLegendGradientPanel = new JPanel();
        chartLegendShadowPanel = new JPanel();
        chartPanelTabbedPane = new JTabbedPane();
        chartPanelBackgroundPanel = new JPanel();
        chartPanelBordersPanel = new JPanel();
        chartPanelGradientPanel = new JPanel();
        chartPagingPanel = new JPanel();
        chartWallsPanel = new JPanel();
        chart3DPanel = new JPanel();
        seriesPanel = new JPanel();
        dataPanel = new JPanel();
        dataTableScrollPane = new JScrollPane();
        JPanel dataButtonsPanel = new JPanel();
        dataFirstButton = new JButton();
        dataPriorButton = new JButton();
        dataNextButton = new JButton();
        dataLastButton = new JButton();
        dataInsertButton = new JButton();
        dataDeleteButton = new JButton();
        dataEditButton = new JButton();
        dataPostButton = new JButton();
        dataCancelButton = new JButton();
        toolsPanel = new JPanel();
        exportPanel = new JPanel();
        printPanel = new JPanel();
        JPanel dialogButtonsPanel = new JPanel();
        helpButton = new JButton();
        closeButton = new JButton();
    
        // Closing the window disposes the dialog, the same effect as the Close button.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        chartSeriesPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 20));
        
        // Every visible text is looked up by key through Main.getResourceString, so each key used
        // here must exist in the program's resources.
        notImplementedLabel.setText(Main.getResourceString("NYI_(except_for_the_Data_Panel)"));
        chartSeriesPanel.add(notImplementedLabel);
        
        chartTabbedPane.addTab(Main.getResourceString("Series"), chartSeriesPanel);
        
        chartGeneralPanel.setLayout(new BorderLayout());
        // An empty panel placed in the west region of the General tab, beside the Zoom/Scroll
        // sub-tabs.
        chartGeneralPanel.add(jPanel2, BorderLayout.WEST);
        chartGeneralTabbedPane.addTab(Main.getResourceString("Zoom"), chartGeneralZoomPanel);
        chartGeneralTabbedPane.addTab(Main.getResourceString("Scroll"), chartGeneralScrollPanel);
        
        chartGeneralPanel.add(chartGeneralTabbedPane, BorderLayout.CENTER);
        chartTabbedPane.addTab(Main.getResourceString("General"), chartGeneralPanel);
        chartTabbedPane.addTab(Main.getResourceString("Axis"), chartAxisPanel);
        chartTabbedPane.addTab(Main.getResourceString("Titles"), chartTitlesPanel);
        
        chartLegendTabbedPane.addTab(Main.getResourceString("Style"), chartLegendStylePanel);
        chartLegendTabbedPane.addTab(Main.getResourceString("Position"), chartLegendPositionPanel);
        chartLegendTabbedPane.addTab(Main.getResourceString("Symbols"), chartLegendSymbolsPanel);
        chartLegendTabbedPane.addTab(Main.getResourceString("Format"), chartLegendFormatPanel);
        chartLegendTabbedPane.addTab(Main.getResourceString("Text"), chartLegendTextPanel);
        chartLegendTabbedPane.addTab(Main.getResourceString("Legend_Gradient"), chartLegendGradientPanel);
        chartLegendTabbedPane.addTab(Main.getResourceString("Shadow"), chartLegendShadowPanel);
        
        chartTabbedPane.addTab(Main.getResourceString("Legend"), chartLegendTabbedPane);
        
        chartPanelTabbedPane.addTab(Main.getResourceString("Background"), chartPanelBackgroundPanel);
        chartPanelTabbedPane.addTab(Main.getResourceString("Borders"), chartPanelBordersPanel);
        chartPanelTabbedPane.addTab(Main.getResourceString("Panel_Gradient"), chartPanelGradientPanel);
        
        chartTabbedPane.addTab(Main.getResourceString("Panel"), chartPanelTabbedPane);
        chartTabbedPane.addTab(Main.getResourceString("Paging"), chartPagingPanel);
        chartTabbedPane.addTab(Main.getResourceString("Walls"), chartWallsPanel);
        chartTabbedPane.addTab(Main.getResourceString("3D"), chart3DPanel);
        
        topTabbedPane.addTab(Main.getResourceString("Chart"), chartTabbedPane);
        topTabbedPane.addTab(Main.getResourceString("Series"), seriesPanel);
        dataPanel.setLayout(new BorderLayout());
        
        dataTableScrollPane.setAutoscrolls(true);
        // The table is built from the chart's XY plot. Its selection listener is attached before
        // the table is placed in the scroll pane, so every later selection change updates the
        // buttons.
        dataTable = new ChartPropertiesDataTable (chart.getXYPlot());
        dataTable.getSelectionModel().addListSelectionListener(new MyDataTableSelectionListener());
        dataTableScrollPane.setViewportView(dataTable);
        dataPanel.add(dataTableScrollPane, BorderLayout.CENTER);
        dataButtonsPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 5));
        
        // One Insets object is shared as the margin of all nine data buttons.
        final Insets buttonInset = new Insets (2, 4, 2, 4);
        
        dataFirstButton.setIcon(new ImageIcon(getClass().getResource("/de/pribetra/JTLviz/Images/First.gif")));
        dataFirstButton.setToolTipText(Main.getResourceString("First"));
        dataFirstButton.setActionCommand(NAV_FIRST);
        // With no border and no filled content area, only the icon is drawn, which gives a toolbar
        // look.
        dataFirstButton.setBorderPainted(false);
        dataFirstButton.setContentAreaFilled(false);
        dataFirstButton.setMargin(buttonInset);
        // All four navigation buttons share one handler, which tells them apart by the action
        // command set just above.
        dataFirstButton.addActionListener(new ActionListener() {
            public void actionPerformed (ActionEvent evt) {
                dataNavigationActionPerformed(evt);
            }
        });
        
        dataButtonsPanel.add(dataFirstButton);
        dataPriorButton.setIcon(new ImageIcon(getClass().getResource("/de/pribetra/JTLviz/Images/Prior.gif")));
        dataPriorButton.setToolTipText(Main.getResourceString("Prior"));
        dataPriorButton.setActionCommand(NAV_PRIOR);
        dataPriorButton.setBorderPainted(false);
        dataPriorButton.setContentAreaFilled(false);
        dataPriorButton.setMargin(buttonInset);
        dataPriorButton.addActionListener(new ActionListener() {
            public void actionPerformed (ActionEvent evt) {
                dataNavigationActionPerformed(evt);
            }
        });
        
        dataButtonsPanel.add(dataPriorButton);
        dataNextButton.setIcon(new ImageIcon(getClass().getResource("/de/pribetra/JTLviz/Images/Next.gif")));
        dataNextButton.setToolTipText(Main.getResourceString("Next"));
        dataNextButton.setActionCommand(NAV_NEXT);
        dataNextButton.setBorderPainted(false);
        dataNextButton.setContentAreaFilled(false);
        dataNextButton.setMargin(buttonInset);
        dataNextButton.addActionListener(new ActionListener() {
            public void actionPerformed (ActionEvent evt) {
                dataNavigationActionPerformed(evt);
            }
        });
        
        dataButtonsPanel.add(dataNextButton);
        dataLastButton.setIcon(new ImageIcon(getClass().getResource("/de/pribetra/JTLviz/Images/Last.gif")));
        dataLastButton.setToolTipText(Main.getResourceString("Last"));
        dataLastButton.setActionCommand(NAV_LAST);
        dataLastButton.setBorderPainted(false);
        dataLastButton.setContentAreaFilled(false);
        dataLastButton.setMargin(buttonInset);
        dataLastButton.addActionListener(new ActionListener() {
            public void actionPerformed (ActionEvent evt) {
                dataNavigationActionPerformed(evt);
            }
        });
        
        dataButtonsPanel.add(dataLastButton);
        // Insert, Delete, Edit, Post and Cancel get icons and tooltips but no action listeners,
        // and they start disabled.
        dataInsertButton.setIcon(new ImageIcon(getClass().getResource("/de/pribetra/JTLviz/Images/Insert.gif")));
        dataInsertButton.setToolTipText(Main.getResourceString("Insert"));
        dataInsertButton.setBorderPainted(false);
        dataInsertButton.setContentAreaFilled(false);
        dataInsertButton.setEnabled(false);
        dataInsertButton.setMargin(buttonInset);
        dataButtonsPanel.add(dataInsertButton);
        
        dataDeleteButton.setIcon(new ImageIcon(getClass().getResource("/de/pribetra/JTLviz/Images/Delete.gif")));
        dataDeleteButton.setToolTipText(Main.getResourceString("Delete"));
        dataDeleteButton.setBorderPainted(false);
        dataDeleteButton.setContentAreaFilled(false);
        dataDeleteButton.setEnabled(false);
        dataDeleteButton.setMargin(buttonInset);
        dataButtonsPanel.add(dataDeleteButton);
        
        dataEditButton.setIcon(new ImageIcon(getClass().getResource("/de/pribetra/JTLviz/Images/Edit.gif")));
        dataEditButton.setToolTipText(Main.getResourceString("Edit"));
        dataEditButton.setBorderPainted(false);
        dataEditButton.setContentAreaFilled(false);
        dataEditButton.setEnabled(false);
        dataEditButton.setMargin(buttonInset);
        dataButtonsPanel.add(dataEditButton);
        
        dataPostButton.setIcon(new ImageIcon(getClass().getResource("/de/pribetra/JTLviz/Images/Post.gif")));
        dataPostButton.setToolTipText(Main.getResourceString("Post"));
        dataPostButton.setBorderPainted(false);
        dataPostButton.setContentAreaFilled(false);
        dataPostButton.setEnabled(false);
        dataPostButton.setMargin(buttonInset);
        dataButtonsPanel.add(dataPostButton);
        
        dataCancelButton.setIcon(new ImageIcon(getClass().getResource("/de/pribetra/JTLviz/Images/Cancel.gif")));
        dataCancelButton.setToolTipText(Main.getResourceString("Cancel"));
        dataCancelButton.setBorderPainted(false);
        dataCancelButton.setContentAreaFilled(false);
        dataCancelButton.setEnabled(false);
        dataCancelButton.setMargin(buttonInset);
        dataButtonsPanel.add(dataCancelButton);
        
        dataPanel.add(dataButtonsPanel, BorderLayout.SOUTH);
        
        topTabbedPane.addTab(Main.getResourceString("Data"), dataPanel);
        topTabbedPane.addTab(Main.getResourceString("Tools"), toolsPanel);
        topTabbedPane.addTab(Main.getResourceString("Export"), exportPanel);
        topTabbedPane.addTab(Main.getResourceString("Print"), printPanel);
        // The tabs fill the centre of the content pane and the Help/Close row sits in the south
        // region.
        getContentPane().add(topTabbedPane, BorderLayout.CENTER);
        helpButton.setText(Main.getResourceString("Help..."));
        helpButton.addActionListener(new ActionListener() {
            public void actionPerformed (ActionEvent evt) {
                helpButtonActionPerformed(evt);
            }
        });
        
        dialogButtonsPanel.add(helpButton);
        
        closeButton.setText(Main.getResourceString("Close"));
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed (ActionEvent evt) {
                closeButtonActionPerformed(evt);
            }
        });
        
        dialogButtonsPanel.add(closeButton);
        
        getContentPane().add(dialogButtonsPanel, BorderLayout.SOUTH);
        // Sizes the dialog to its components' preferred sizes. It runs last, after all tabs and
        // buttons are added.
        pack();
    }
    
    /**
     * Shows Main's not-implemented notice with the parent frame as owner.
     */
    private void helpButtonActionPerformed (ActionEvent evt)
    {
        Main.showNYI(parent);
    }
    
    /**
     * Computes the target row from the current selection and the action command, then hands it to
     * the table. Prior and Next are clamped. Example with 5 rows: from row 2, Prior gives 1 and
     * Next gives 3; from row 0, Prior leaves 0; from row 4, Next leaves 4. First always gives 0
     * and Last gives rowCount - 1, which is -1 for an empty model.
     */
    private void dataNavigationActionPerformed (ActionEvent evt)
    {
        final String action = evt.getActionCommand();
        
        final int FIRST_ROW = 0;
        // Recomputed per click so the bound follows the model's current row count.
        final int LAST_ROW  = dataTable.getModel().getRowCount() - 1;
        
        int selectedRow = dataTable.getSelectedRow();
        
        // Identity comparison works only because the buttons were given the NAV_ constants
        // themselves. An unknown command falls through every branch and leaves the row unchanged.
        if (action == NAV_FIRST)
            selectedRow = FIRST_ROW;
        else if ((action == NAV_PRIOR) && (selectedRow > 0))
            selectedRow--;
        else if ((action == NAV_NEXT) && (selectedRow < LAST_ROW))
            selectedRow++;
        else if ((action == NAV_LAST))
            selectedRow = LAST_ROW;
        
        // Any change to the selection here reaches MyDataTableSelectionListener through the
        // selection model, which then updates the button states.
        dataTable.setSelectedRow(selectedRow);
    }
    
    private void closeButtonActionPerformed (ActionEvent evt)
    {
        // Releases the dialog's window resources. Because the dialog is modal, this also ends the
        // blocking call that showed it.
        dispose();
    }
}
