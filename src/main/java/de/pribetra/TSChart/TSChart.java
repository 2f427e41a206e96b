package de.pribetra.TSChart;

import de.pribetra.util.VmsDate;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.Locale;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.LegendItem;
import org.jfree.chart.LegendItemCollection;
import org.jfree.chart.LegendItemSource;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.block.BlockBorder;
import org.jfree.chart.entity.ChartEntity;
import org.jfree.chart.entity.EntityCollection;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.labels.XYToolTipGenerator;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StackedXYAreaRenderer;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.Range;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.time.TimeTableXYDataset;
import org.jfree.ui.HorizontalAlignment;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.RectangleInsets;
import org.jfree.ui.VerticalAlignment;

/**
 * Chart that builds its plot, subtitles and legend from a TSChartProperty, and takes over mouse
 * handling on the given ChartPanel so that right-button drags pan the axes.
 */
public class TSChart extends JFreeChart implements LegendItemSource {
	private final static boolean WITH_DAY_AXIS = false;

	/** Panel wo der Chart hineingesetzt wird.	*/
	private ChartPanel chartPanel;

	/** Properties für den gesamten Plot	*/
	private TSChartProperty prop;

	/* Keep a legend */
	private LegendItemCollection legendItems = new LegendItemCollection();

	/** An alle Stellen im Chart wird die DEFAULT_TITLE_FONT von JFreeChart eingesetzt	*/
	private static final Font TITLE_FONT = DEFAULT_TITLE_FONT;

	private String stackedString = "Values are STACKED";

	/**
	 * Erzeugt das Chart aus den Properties.
	 * @param parent Panel, in dem das Chart angezeigt wird; in diesem Panel wird der MouseListener entfernt und durch einen neuen ersetzt.
	 * @param prop Property eines Charts, wo die nötigen Objekte abgelegt worden.
	 */
	public TSChart(ChartPanel parent, TSChartProperty prop) {
		// The plot type must be fixed here, before any instance field exists, so isDualPlot is
		// static and reads only the property; generateDualPlot later casts getPlot() on the
		// strength of this same test.
		super(prop.getTitle(), TITLE_FONT, isDualPlot(prop) ? new CombinedDomainXYPlot() : new XYPlot(), false);
		chartPanel = parent;
		this.prop = prop;

		setAntiAlias(false);

		// set the plot properties
		generatePlot();

		if(getTitle() != null)
			getTitle().setPaint(TSChartProperty.chartTitleColor);
		setBackgroundPaint(TSChartProperty.chartBackgroundColor);

		generateSubtitles();

		// replace the ChartPanel as its own MouseListener and MouseMotionListener
		chartPanel.removeMouseListener(chartPanel);
		chartPanel.removeMouseMotionListener(chartPanel);
		MyMouseListener myMouseListener = new MyMouseListener();
		chartPanel.addMouseListener(myMouseListener);
		chartPanel.addMouseMotionListener(myMouseListener);
	}

	/**
	 * Das Chart soll in zwei Subplots dargestellt werden oder nicht.
	 * @param prop Property, die dieses Chart hält
	 * @return ob Chart in zwei Subplots geteilt wird oder nicht
	 */
	private static boolean isDualPlot(TSChartProperty prop) {
		// Two stacked subplots are used only when a dual chart asks for neither a second Y axis
		// nor stacking; those two modes share a single XYPlot.
		return prop.isDualChart() && (! prop.isDualYAxis()) &&
				(! prop.isStackedLines());
	}

	/**
	 * Eine Zeichnung wird abhängig von der Property gemacht.
	 *
	 */
	private void generatePlot() {
		// Starting a fresh collection keeps a rebuild from adding each series' legend entry a
		// second time.
		legendItems = new LegendItemCollection();
		if (isDualPlot(prop))
			generateDualPlot();
		else
			generateSinglePlot();
	}

	/**
	 * Wenn Chart in zwei Subplots geteilt werden wird,
	 * werden folgende Subplot-Einstellungen vorgenommen.
	 *
	 */
	private void generateDualPlot() {
		CombinedDomainXYPlot plot = (CombinedDomainXYPlot) getPlot();
		TSChartDrawingSupplier ds = new TSChartDrawingSupplier(prop);
		plot.setDrawingSupplier(ds);
		plot.setAxisOffset(new RectangleInsets(5, 5, 5, 5));
		plot.setGap(10.0);

		// Domain Axis
		generateDomainAxis(plot);

		XYToolTipGenerator toolTipGenerator = generateToolTipGenerator();

		// The dual layout needs a TimeSeriesCollection; any other dataset type fails this cast.
		TimeSeriesCollection tsc = (TimeSeriesCollection) prop.getDataset();
		/* One subplot per series */
		for (int series = 0; series < tsc.getSeriesCount(); series++) {
			TimeSeries ts = tsc.getSeries(series);

			// Plot settings ***************************************************************************
			XYPlot subplot = new XYPlot();
			subplot.setBackgroundPaint(TSChartProperty.plotBackgroundColor);
			subplot.setDomainGridlinePaint(TSChartProperty.plotGridlineColor);
			subplot.setRangeGridlinePaint(TSChartProperty.plotGridlineColor);

			/* Dataset */
			subplot.setDataset(new TimeSeriesCollection(ts));

			/* Line renderer */
			StandardXYItemRenderer renderer = new StandardXYItemRenderer(
					StandardXYItemRenderer.LINES, toolTipGenerator);
			renderer.setDrawSeriesLineAsPath(true);
			// Each subplot has its own renderer, so colors come from the shared supplier in turn;
			// otherwise every subplot would begin again with the first color.
			renderer.setSeriesPaint(0, ds.getNextPaint());
			subplot.setRenderer(renderer);

			/* Range axis */
			NumberAxis valueAxis = new NumberAxis();
			valueAxis.setAutoRangeIncludesZero(false);
			subplot.setRangeAxis(valueAxis);

			/* Location of range axis */
			subplot.setRangeAxisLocation(
					(series == 0) ? AxisLocation.BOTTOM_OR_LEFT
							: AxisLocation.TOP_OR_LEFT);

			/* Legend Setup */
			Paint seriesPaint = renderer.getSeriesPaint(0);
			// The legend takes the paint actually set on the renderer, so the entry matches the
			// line.
			addLegendItem(ts.getKey(), seriesPaint, true);

			// add to the overall plot
			plot.add(subplot);
		}
	}

	/**
	 * Ein Plot soll gezeichnet werden, abhängig von der Property.
	 *
	 */
	private void generateSinglePlot() {
		XYPlot plot = getXYPlot();
		plot.setBackgroundPaint(TSChartProperty.plotBackgroundColor);
		plot.setDomainGridlinePaint(TSChartProperty.plotGridlineColor);
		plot.setRangeGridlinePaint(TSChartProperty.plotGridlineColor);
		plot.setDrawingSupplier(new TSChartDrawingSupplier(prop));
		plot.setAxisOffset(new RectangleInsets(5, 5, 5, 5));

		// Domain Axis
		generateDomainAxis(plot);

		XYToolTipGenerator toolTipGenerator = generateToolTipGenerator();

		if (prop.isStackedLines()) {
			plot.setDataset(prop.getDataset());
			StackedXYAreaRenderer renderer = new StackedXYAreaRenderer(
					StackedXYAreaRenderer.AREA, toolTipGenerator, null);
			plot.setRenderer(renderer);
			NumberAxis valueAxis = new NumberAxis();
			valueAxis.setAutoRangeIncludesZero(false);
			plot.setRangeAxis(valueAxis);
			plot.mapDatasetToRangeAxis(0, 0);
			// In stacked mode the dataset must be a TimeTableXYDataset; it was already given to
			// the plot above, and this cast fails for any other type.
			TimeTableXYDataset tsc = (TimeTableXYDataset) prop.getDataset();
			for (int series = 0; series < tsc.getSeriesCount(); series++) {
				// The series paint is read back from the renderer for the legend; the renderer
				// takes it from the plot's drawing supplier.
				Paint seriesPaint = renderer.getSeriesPaint(series);
				addLegendItem(tsc.getSeriesKey(series), seriesPaint, true);
			}
		} else {
			TimeSeriesCollection tsc = (TimeSeriesCollection) prop.getDataset();
			for (int series = 0; series < tsc.getSeriesCount(); series++) {
				TimeSeries ts = tsc.getSeries(series);
				plot.setDataset(series, new TimeSeriesCollection(ts));
				StandardXYItemRenderer renderer = new StandardXYItemRenderer(StandardXYItemRenderer.LINES, toolTipGenerator);
				renderer.setDrawSeriesLineAsPath(true);
				plot.setRenderer(series, renderer);
				Paint seriesPaint = renderer.getSeriesPaint(0);
				// Without a dual Y axis, every series after the first shares axis 0; with one,
				// each series gets its own axis, colored like its line so that axis and line can
				// be matched.
				if (series == 0 || prop.isDualYAxis()) {
					NumberAxis valueAxis = new NumberAxis();
					valueAxis.setAutoRangeIncludesZero(false);
					if (prop.isDualYAxis()) {
						valueAxis.setAxisLinePaint(seriesPaint);
						valueAxis.setTickLabelPaint(seriesPaint);
						valueAxis.setLabelPaint(seriesPaint);
					}
					plot.setRangeAxis(series, valueAxis);
					plot.mapDatasetToRangeAxis(series, series);
				} else {
					plot.mapDatasetToRangeAxis(series, 0);
				}
				addLegendItem(ts.getKey(), seriesPaint, true);
			}
		}
	}

	/**
	 * DomainAxis is always with Date
	 * @param plot plot that receives the domain axis
	 */
	private void generateDomainAxis(XYPlot plot) {
		DateAxis timeAxis = new DateAxis();
		timeAxis.setLowerMargin(0.01); // reduce the default margins
		timeAxis.setUpperMargin(0.01);

		// format the dates: time, then the date on a new line
		SimpleDateFormat sdfSource = new SimpleDateFormat(
				"HH:mm:ss " +
						System.getProperty("line.separator") +
						"(" + "dd-MMM-yyyy" + ")", Locale.US);

		timeAxis.setDateFormatOverride(sdfSource);

		plot.setDomainAxis(timeAxis);
	}

	/**
	 * Erstelle einen Tooltip
	 * Anzeigen der X- und Y-Werte
	 * just Simple Thing
	 * @return ToolTip
	 */
	private XYToolTipGenerator generateToolTipGenerator() {
		return new StandardXYToolTipGenerator(
				StandardXYToolTipGenerator.DEFAULT_TOOL_TIP_FORMAT,
				VmsDate.dateFormatSeconds,
				NumberFormat.getInstance());
	}

	/**
	 * @param stackedString The stackedString to set.
	 */
	public void setStackedString(String stackedString) {
		this.stackedString = stackedString;
		generateSubtitles();
	}

	/**
	 * Nachdem löschen alter Subtitles werden neue erstellt und im
	 * Chart eingesetzt. Es kommen folgende hinzu:
	 * 		-Subtitle
	 * 		-Footer
	 * 		-StackedLines
	 * 		-Legend
	 */
	public void generateSubtitles() {
		clearSubtitles();
		Color titleColor = TSChartProperty.chartTitleColor;
		String titleFontName = TITLE_FONT.getName();
		int titleFontStyle = TITLE_FONT.getStyle();
		int titleFontSize = TITLE_FONT.getSize();

		String subTitleText = prop.getSubTitle();
		if (subTitleText != null) {
			TextTitle subTitle = new TextTitle(
					subTitleText,
					new Font(titleFontName, titleFontStyle, titleFontSize * 2 / 3),
					titleColor,
					RectangleEdge.TOP,
					HorizontalAlignment.CENTER,
					VerticalAlignment.CENTER,
					TextTitle.DEFAULT_PADDING);
			addSubtitle(subTitle);
		}

		String footerText = prop.getFooterText();
		if (footerText != null) {
			TextTitle footerTitle = new TextTitle(
					footerText,
					new Font(titleFontName, Font.ITALIC, titleFontSize / 2),
					titleColor,
					RectangleEdge.BOTTOM,
					HorizontalAlignment.CENTER,
					VerticalAlignment.CENTER,
					TextTitle.DEFAULT_PADDING);
			addSubtitle(footerTitle);
		}

		if (prop.isStackedLines()) {
			TextTitle stackedTitle = new TextTitle(
					stackedString,
					new Font(titleFontName, Font.ITALIC, titleFontSize / 2),
					Color.RED,
					RectangleEdge.BOTTOM,
					HorizontalAlignment.CENTER,
					VerticalAlignment.CENTER,
					TextTitle.DEFAULT_PADDING);
			addSubtitle(stackedTitle);
		}

		// Now do the legend
		TSChartLegendTitle legend = new TSChartLegendTitle(this);
		legend.setMargin(new RectangleInsets(1, 1, 1, 1));
		legend.setBorder(new BlockBorder());
		legend.setBackgroundPaint(Color.white);
		legend.setPosition(RectangleEdge.BOTTOM);
		addLegend(legend);
	}

	/**
	 * Add a legend item to the collection
	 * @param key series key, used as label
	 * @param labelPaint Paint for the legend label
	 * @param isVisible whether the series is visible
	 */
	private void addLegendItem(Comparable key, Paint labelPaint, boolean isVisible) {
		// access the series label text and its paint
		String label = (String) key;
		// create the legend item and add it to the collection
		LegendItem item = new TSChartLegendItem(label, label, isVisible, TSChartLabelBlock.DEFAULT_FONT, labelPaint);
		legendItems.add(item);
	}

	/**
	 * If the collection is empty, the plot is rebuilt just to fill it. Note that generatePlot
	 * changes the plot as well.
	 */
	public LegendItemCollection getLegendItems() {
		if (legendItems.getItemCount() == 0) {
			generatePlot();
		}
		return legendItems;
	}

	/**
	 * Refactored into this Mouse-Klasse all the Mouse- und MouseMotion-Aktionen handling
	 *
	 */
	private class MyMouseListener
			implements MouseListener, MouseMotionListener {
		/**
		 * Debug output is on whenever the system property is set, whatever its value.
		 */
		private final boolean debugMouseEvents =
				System.getProperty("JTLviz.debugMouseEvents") != null;

		/** last mouse drag position (X) */
		private int lastx;
		/** last mouse drag position (Y) */
		private int lasty;

		/**
		 * The shift is a fraction of the visible length: a range of 1000 with a shift of 0.1 moves
		 * by 100.
		 */
		private void shiftDomainAxis(XYPlot plot, double shift) {
			for (int i = 0; i < plot.getDomainAxisCount(); i++) {
				ValueAxis dom = plot.getDomainAxis(i);
				Range xr = dom.getRange();
				dom.setRange(Range.shift(xr, shift * xr.getLength(), true));
			}
		}

		private void shiftValueAxis(XYPlot plot, double shift) {
			for (int i = 0; i < plot.getRangeAxisCount(); i++) {
				ValueAxis rng = plot.getRangeAxis(i);
				Range yr = rng.getRange();
				rng.setRange(Range.shift(yr, shift * yr.getLength(), true));
			}
		}

		/**
		 * is the right mouse button actually down?
		 * @param e mouse event to test
		 * @return TRUE if mouse button 3 is down
		 */
		private boolean isButton3Down(MouseEvent e) {
			return ((e.getModifiersEx() & InputEvent.BUTTON3_DOWN_MASK) == InputEvent.BUTTON3_DOWN_MASK);
		}

		public void mouseClicked(MouseEvent e) {
			// Debug mouse events only when MouseButton 1 was clicked
			if (this.debugMouseEvents && e.getButton() == MouseEvent.BUTTON1) {
				TSChart.this.setNotify(true);
				// Debug MouseEvents when the system property is set
				ChartRenderingInfo info = chartPanel.getChartRenderingInfo();
				if (info != null) {
					EntityCollection entities = info.getEntityCollection();
					if (entities != null) {
						// Probably need to account for position of ChartPanel
						Insets insets = chartPanel.getInsets();
						ChartEntity entity = entities.getEntity(
								e.getX() - insets.left, e.getY() - insets.top);
						if (entity != null) {
							System.err.println(e.paramString() + ": " + entity.toString());
						} else {
							System.err.println(e.paramString() + ": Entity is null");
						}
					} else {
						System.err.println(e.paramString() + ": EntityCollection is null");
					}
				} else {
					System.err.println(e.paramString() + ": ChartRenderingInfo is null");
				}
			} else {
				chartPanel.mouseClicked(e);
			}
		}

		public void mousePressed(MouseEvent e) {
			// A right-button press only records where a pan starts; it never reaches the panel.
			if (isButton3Down(e)) {
				lastx = e.getX();
				lasty = e.getY();
			} else {
				chartPanel.mousePressed(e);
			}
		}

		public void mouseReleased(MouseEvent e) {
			chartPanel.mouseReleased(e);
		}

		public void mouseEntered(MouseEvent e) {
			chartPanel.mouseEntered(e);
		}

		public void mouseExited(MouseEvent e) {
			chartPanel.mouseExited(e);
		}

		public void mouseDragged(MouseEvent e) {
			if (isButton3Down(e)) {
				int currx = e.getX();
				int curry = e.getY();
				// 400 pixels of drag pans one full axis length. X is reversed so the data follow
				// the pointer; Y is not, because screen Y grows downward.
				double ddx = (lastx - currx) / 400.0;
				double ddy = (curry - lasty) / 400.0;
				XYPlot plot = getXYPlot();
				// getXYPlot casts the chart's plot to XYPlot; a CombinedDomainXYPlot is one, so
				// this check picks the dual layout.
				if (plot instanceof CombinedDomainXYPlot) {
					CombinedDomainXYPlot cdplot = (CombinedDomainXYPlot) plot;
					// Assume all subcharts share the same domain data
					shiftDomainAxis(cdplot, ddx);
					for (Iterator si = cdplot.getSubplots().iterator(); si.hasNext();) {
						XYPlot subplot = (XYPlot) si.next();
						shiftValueAxis(subplot, ddy);
					}
				} else {
					shiftDomainAxis(plot, ddx);
					shiftValueAxis(plot, ddy);
				}
				// Each drag step is measured from the previous event, not from the press.
				lastx = currx;
				lasty = curry;
			} else {
				chartPanel.mouseDragged(e);
			}
		}

		public void mouseMoved(MouseEvent e) {
			chartPanel.mouseMoved(e);
		}
	}
}
