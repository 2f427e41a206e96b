/*
 * Shows every time series of an XYPlot as table columns and keeps the table in step with the plot.
 * The model registers as a listener on the plot. On each dataset update it rebuilds its series
 * list and fires a structure change or a data change, depending on whether the column count
 * changed. The columns are a row number, a constant empty text column, then a timestamp column and
 * a value column for each series. The row count is the length of the longest series, and the table
 * adds renderers for the number and date columns and allows a single selected row.
 */
package de.pribetra.JTLviz;

import de.pribetra.util.VmsDate;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

import org.jfree.chart.event.ChartChangeEventType;
import org.jfree.chart.event.PlotChangeEvent;
import org.jfree.chart.event.PlotChangeListener;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.time.RegularTimePeriod;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.time.TimeTableXYDataset;
import org.jfree.data.xy.XYDataset;

public class ChartPropertiesDataTable extends JTable {
    
    public ChartPropertiesDataTable( XYPlot plot) {
        // Set model
        this.setModel( new ChartPropertiesDataTableModel( plot));
        // Columns will not be resized
        this.setAutoResizeMode( JTable.AUTO_RESIZE_OFF);
        // Disable column reordering
        JTableHeader dataTableHeader = getTableHeader();
        dataTableHeader.setReorderingAllowed( false);
        // Align row number column to the right; it is the only Integer column, and a default
        // renderer stays when the columns are rebuilt
        Color headerBg = dataTableHeader.getBackground();
        setDefaultRenderer( Integer.class, new NumberColumnRenderer( headerBg));
        // Set date renderer
        setDefaultRenderer( Date.class, new MyDateRenderer());
        // Disable selecting more than one cell
        setSelectionMode( ListSelectionModel.SINGLE_SELECTION);
        // Select the first row
        setSelectedRow( 0);
    }

    /**
     * Selects the given row and scrolls it into view, placing its top at the row index times that
     * row's height, which assumes all rows are equally high. Example: row 10 with height 16
     * scrolls to y 160.
     */
    public void setSelectedRow( int row) {
        getSelectionModel().setSelectionInterval( row, row);
        // Calculate row y-position
        int h = getRowHeight( row);
        scrollRectToVisible( new Rectangle( 0, row * h, 10, h));
    }
    
    // --------------------------------------------------------------------------------------------
    // NumberColumnRenderer
    // --------------------------------------------------------------------------------------------
    private static class NumberColumnRenderer extends DefaultTableCellRenderer {
        
        public NumberColumnRenderer( Color bg) {
            setHorizontalAlignment( SwingConstants.RIGHT);
            // Uses the header's background so the row number column looks like part of the header.
            setBackground(bg);
        }
        
    }

    // --------------------------------------------------------------------------------------------
    // MyDateRenderer
    // --------------------------------------------------------------------------------------------
    private static class MyDateRenderer extends DefaultTableCellRenderer {
        public void setValue( Object value) { 
            // Null marks a row beyond the end of a shorter series and shows as empty text.
            if( value == null) {
                setText( "");
            } else {
                // The value comes from the model's timestamp columns, the start Date of a time
                // period.
                setText( VmsDate.toString( value, VmsDate.PRECISION_SECOND));
            }
        }
    }
    
    //--------------------------------------------------------------------------------------------
    // ChartPropertiesDataTableModel
    //--------------------------------------------------------------------------------------------
    private static class ChartPropertiesDataTableModel 
    extends AbstractTableModel 
    implements PlotChangeListener {
        
        /**
         * The plot this model listens to, set once in the constructor.
         */
        private XYPlot plot;
        /**
         * Holds TimeSeries objects in column order, refilled by initLocalData.
         */
        private List seriesList;
        /**
         * Length of the longest series, which serves as the row count.
         */
        private int maxRowCount;
        
        public ChartPropertiesDataTableModel( XYPlot plot) {
            if( plot == null) {
                throw new IllegalArgumentException( "Null 'plot' argument");
            }
            this.plot = plot;
            // Once the model is registered, dataset updates of the plot reach plotChanged.
            this.plot.addChangeListener( this);
            // The list must exist before initLocalData clears and fills it.
            this.seriesList = new ArrayList();
            initLocalData();
        }
        
        //----------------------------------------------------------------------------------------
        // Override inherited methods
        //----------------------------------------------------------------------------------------
        public void plotChanged( PlotChangeEvent event) {
            // Only dataset updates rebuild the columns. Other plot changes leave the table as it
            // is. A series added or removed changes the columns, not only the rows.
            if( event.getType() == ChartChangeEventType.DATASET_UPDATED) {
                // The count is read before the rebuild so it can be compared with the new one.
                int columnCount = getColumnCount();
                initLocalData();
                if( columnCount != getColumnCount()) {
                    this.fireTableStructureChanged();
                } else {
                    this.fireTableChanged( new TableModelEvent( this));
                }
            }
        }

        public int getRowCount() {
            return maxRowCount;
        }

        public int getColumnCount() {
            // Example: three series give 2 + 2 * 3 = 8 columns.
            return 2 + 2 * seriesList.size();
        }
        
        private int boundRow( int rowIndex) {
            if( rowIndex < 0 || rowIndex >= getRowCount()) {
                throw new IndexOutOfBoundsException( "Row index out of range");
            }
            return rowIndex;
        }
        
        private int boundColumn( int columnIndex) {
            if( columnIndex < 0 || columnIndex >= getColumnCount()) {
                throw new IndexOutOfBoundsException( "Column index out of range");
            }
            return columnIndex;
        }
        
        private TimeSeries getTimeSeries( int columnIndex) {
            // Columns 2 and 3 map to series 0, columns 4 and 5 to series 1, and so on; column 5
            // gives (5 - 2) >> 1 = 1. Callers pass only indices of 2 or more.
            return (TimeSeries)seriesList.get( (columnIndex - 2) >> 1);
        }
        
        public Class getColumnClass(int columnIndex) {
            if( boundColumn( columnIndex) == 0) {
                return Integer.class;
            }
            // Constant text column
            if( columnIndex == 1) {
                return String.class;
            }
            // Within a series pair, the even column holds timestamps and the odd column holds
            // values.
            if( (columnIndex % 2) == 0) {
                return Date.class;
            } else {
                return Double.class;
            }
        }
        
        public String getColumnName( int columnIndex) {
            if( boundColumn( columnIndex) == 0) {
                return Main.getResourceString( "Number");
            }
            // Constant text column
            if( columnIndex == 1) {
                return Main.getResourceString( "Text");
            }
            TimeSeries ts = getTimeSeries( columnIndex);
            if( (columnIndex % 2) == 0) {
                return Main.getResourceString( "Timestamp");
            } else {
                return (String)ts.getKey();
            }
        }
        
        public Object getValueAt(int rowIndex, int columnIndex) {
            if( boundColumn( columnIndex) == 0) {
                // The row number is the zero-based row index itself.
                return new Integer( boundRow( rowIndex));
            }
            // Constant text column
            if( columnIndex == 1) {
                return "";
            }
            TimeSeries ts = getTimeSeries( columnIndex);
            // A series shorter than the longest has no entry in the last rows and yields null
            // there.
            if( boundRow( rowIndex) >= ts.getItemCount()) {
                return null;
            }
            if( (columnIndex % 2) == 0) {
                // The timestamp shown is the start of the item's time period.
                return ts.getTimePeriod( rowIndex).getStart();
            } else {
                return ts.getValue( rowIndex);
            }
        }

        /**
         * For series columns, a row past that series' length throws. For columns 0 and 1 the
         * short-circuit skips boundRow, so their row is not range-checked here.
         */
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            // The number and text columns have no series behind them.
            if( boundColumn( columnIndex) > 1 && boundRow( rowIndex) >= getTimeSeries( columnIndex).getItemCount()) {
                throw new IndexOutOfBoundsException();
            }
            // The new value itself is not stored
            fireTableCellUpdated( rowIndex, columnIndex);
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // Every column except the row number column is editable.
            return boundColumn( columnIndex) >= 1;
        }
        
        //----------------------------------------------------------------------------------------
        // Private methods
        //----------------------------------------------------------------------------------------
        private void initLocalData() {
            // Clearing first lets the method run again on each dataset update without duplicating
            // series.
            seriesList.clear();
            // Assemble all time series from all datasets into a local data store 'seriesList'
            if( plot instanceof CombinedDomainXYPlot) {
                // Loop over all subplots
                CombinedDomainXYPlot cdplot = (CombinedDomainXYPlot)plot;
                // Subplot order, then dataset index within each subplot, fixes the column order.
                for( Iterator pi = cdplot.getSubplots().iterator(); pi.hasNext();) {
                    XYPlot xyplot = (XYPlot)pi.next();
                    // Loop over all datsets of the current subplot
                    for( int i = 0; i < xyplot.getDatasetCount(); i++) {
                        addSeries( xyplot.getDataset( i));
                    }
                }
            } else {
                // Loop over all datsets of the one plot
                for( int i = 0; i < plot.getDatasetCount(); i++) {
                    addSeries( plot.getDataset( i));
                }
            }
            // Determine maximum number of rows
            maxRowCount = 0;
            // With no series, maxRowCount stays 0 and the table has no rows.
            for( Iterator di = seriesList.iterator(); di.hasNext();) {
                TimeSeries ts = (TimeSeries) di.next();
                if( maxRowCount < ts.getItemCount()) {
                    maxRowCount = ts.getItemCount();
                }
            }
        }
        
        private void addSeries( XYDataset dataset) {
            // A TimeTableXYDataset is copied series by series; any other dataset is cast to
            // TimeSeriesCollection, so it must be one.
            if( dataset instanceof TimeTableXYDataset) {
                // A stacked chart's dataset: one time series per series, with its own values
                TimeTableXYDataset ttd = (TimeTableXYDataset)dataset;
                for( int s = 0; s < ttd.getSeriesCount(); s++) {
                    // The period class is taken from item 0, so the dataset needs at least one
                    // item; each copy holds the values present at rebuild time.
                    TimeSeries ts = new TimeSeries( (String)ttd.getSeriesKey( s), ttd.getTimePeriod( 0).getClass());
                    for( int i = 0; i < ttd.getItemCount(); i++) {
                        ts.add( (RegularTimePeriod)ttd.getTimePeriod( i), ttd.getY( s, i));
                    }
                    seriesList.add( ts);
                }
            } else {
                // Add all time series of current dataset
                seriesList.addAll( ((TimeSeriesCollection)dataset).getSeries());
            }
        }
        
    }

}
