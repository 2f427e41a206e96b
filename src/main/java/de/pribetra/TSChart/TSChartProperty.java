/*
 * Holds the configuration of a time series chart and notifies registered
 * TSChartPropertyChangeListener objects when a value changes. The configuration covers the
 * dataset, the texts, the line widths, the smoothing and moving-average settings, and the
 * chart-mode flags. Each setter stores the new value, compares it with the old one, and then calls
 * firePropertyChanged. The int and boolean overloads of firePropertyChanged box their values and
 * delegate to the Object overload, which builds one event and hands it to each listener. Setting a
 * dataset whose series count is not two also clears three of the mode flags. The static stroke
 * array is rebuilt from the primary line width by the constructor and by setPrimaryLineWidth.
 */
package de.pribetra.TSChart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;

import javax.swing.event.EventListenerList;

import org.jfree.data.xy.XYDataset;

/**
 * 
 * Konfigurationsdaten für Time Series Charts.
 * 
 * 
 */
public class TSChartProperty {

	/**
	 * Kontanten, Property-Namen für Änderungs-Ereignisse
	 * 
	 */
	public static final String DATASET_PROPERTY = "dataset";

	public static final String TITLE_PROPERTY = "title";

	public static final String SUBTITLE_PROPERTY = "subTitle";

	public static final String FOOTERTEXT_PROPERTY = "footerText";

	public static final String PRIMARYLINEWIDTH_PROPERTY = "primaryLineWidth";

	public static final String SECONDARYLINEWIDTH_PROPERTY = "secondaryLineWidth";

	public static final String MOVINGAVERAGEPERIOD_PROPERTY = "movingAveragePeriod";

	public static final String SMOOTHINGFACTOR_PROPERTY = "smoothingFactor";

	public static final String DUALCHART_PROPERTY = "dualChart";

	public static final String DUALYAXIS_PROPERTY = "dualYAxis";

	public static final String MOVINGAVERAGE_PROPERTY = "movingAverage";

	public static final String SMOOTHCHART_PROPERTY = "smoothChart";

	public static final String STACKEDLINES_PROPERTY = "stackedLines";

	public static final String RATIOCHART_PROPERTY = "ratioChart";

	public static final String CANDLECHART_PROPERTY = "candleChart";

	/**
	 * Elemente
	 * 
	 */
	private XYDataset dataset = null;

	private String title = null;

	private String subTitle = null;

	private String footerText = null;

	/**
	 * Default 1; setPrimaryLineWidth accepts only 1 to 5, and this value also sets the width of
	 * plotSeriesStroke[0].
	 */
	private int primaryLineWidth = 1;

	/**
	 * Default 3; its setter also accepts only 1 to 5, but a change here does not rebuild the
	 * stroke array.
	 */
	private int secondaryLineWidth = 3;

	/**
	 * Default 10; setMovingAveragePeriod stores any int it is given.
	 */
	private int movingAveragePeriod = 10;

	/**
	 * Default 50; setSmoothingFactor throws IllegalArgumentException for values outside 1 to 100.
	 */
	private int smoothingFactor = 50;

	/**
	 * This flag, dualYAxis and ratioChart are forced to false by setDataset when a non-null
	 * dataset does not have exactly two series; their own setters do not look at the series count.
	 */
	private boolean dualChart = false;

	private boolean dualYAxis = false;

	private boolean movingAverage = false;

	private boolean smoothChart = false;

	private boolean stackedLines = false;

	private boolean ratioChart = false;

	/**
	 * Not among the flags that setDataset clears, so it keeps its value whatever the series count.
	 */
	private boolean candleChart = false;

	/**
	 * Statische Elemente
	 * 
	 */
	public static final Color chartTitleColor = Color.BLUE;

	public static final Color chartBackgroundColor = Color.WHITE;

	public static final Color plotBackgroundColor = Color.LIGHT_GRAY;

	public static final Color plotGridlineColor = Color.WHITE;

	/**
	 * Sixteen fixed RGB colors, shared by all instances because the field is static.
	 */
	public static final Color[] plotSeriesColor = { new Color(254, 0, 0), new Color(0, 0, 254), new Color(0, 128, 1),
			new Color(1, 0, 128), new Color(128, 0, 0), new Color(255, 0, 254), new Color(0, 0, 0),
			new Color(129, 0, 127), new Color(199, 144, 201), new Color(250, 184, 71), new Color(127, 128, 0),
			new Color(64, 0, 63), new Color(0, 220, 0), new Color(192, 192, 0), new Color(144, 220, 145),
			new Color(143, 144, 192) };

	/**
	 * One slot shared by every instance, since it is static. It stays null until the first
	 * constructor call. After that it holds a square-capped, bevel-joined stroke with the primary
	 * line width of whichever instance last ran the constructor or setPrimaryLineWidth.
	 */
	public static final Stroke[] plotSeriesStroke = new Stroke[1];

	/**
	 * EventListener-Liste und Accessoren
	 * 
	 */
	protected EventListenerList listenerList = new EventListenerList();

	/**
	 * Builds the stroke at once, so plotSeriesStroke[0] exists with the default width of 1 as soon
	 * as any instance has been created.
	 */
	public TSChartProperty() {
		super();

		// Init PlotSeriesStroke
		initPlotSeriesStroke();
	}

	/**
	 * Listeners are stored under the TSChartPropertyChangeListener class key. Adding the same
	 * listener twice registers it twice, and each removal takes out one entry.
	 */
	public void addPropertyChangeListener(TSChartPropertyChangeListener listener) {
		listenerList.add(TSChartPropertyChangeListener.class, listener);
	}

	public void removePropertyChangeListener(TSChartPropertyChangeListener listener) {
		listenerList.remove(TSChartPropertyChangeListener.class, listener);
	}

	/**
	 * getListeners returns a new array typed by the class key, which is why the cast holds; it
	 * returns an empty array when nothing is registered.
	 */
	public TSChartPropertyChangeListener[] getPropertyChangeListeners() {
		return (TSChartPropertyChangeListener[]) listenerList.getListeners(TSChartPropertyChangeListener.class);
	}

	/**
	 * The loop runs over a copied array, so listeners added or removed during dispatch do not
	 * change the current round.
	 */
	protected void firePropertyChanged(Object source, String propertyName, Object oldValue, Object newValue) {
		TSChartPropertyChangeListener[] listeners = getPropertyChangeListeners();
		TSChartPropertyChangeEvent e = null;
		for (int i = 0; i < listeners.length; i++) {
			// The event is created on the first listener only and then shared by every listener,
			// so nothing is allocated when no listener is registered.
			if (e == null)
				e = new TSChartPropertyChangeEvent(source, propertyName, oldValue, newValue);
			listeners[i].propertyChanged(e);
		}
	}

	/**
	 * Boxes the ints; for example, a width change from 1 to 3 reaches listeners as Integer 1 and
	 * Integer 3.
	 */
	protected void firePropertyChanged(Object source, String propertyName, int oldValue, int newValue) {
		firePropertyChanged(source, propertyName, new Integer(oldValue), new Integer(newValue));
	}

	/**
	 * Maps both values to the Boolean constants, so a change from false to true arrives as
	 * Boolean.FALSE and Boolean.TRUE.
	 */
	protected void firePropertyChanged(Object source, String propertyName, boolean oldValue, boolean newValue) {
		firePropertyChanged(source, propertyName, oldValue ? Boolean.TRUE : Boolean.FALSE,
				newValue ? Boolean.TRUE : Boolean.FALSE);
	}

	public XYDataset getDataset() {
		return dataset;
	}

	public void setDataset(XYDataset dataset) {
		XYDataset oldDataset = this.dataset;
		this.dataset = dataset;

		// Example: a dataset with 1 or 3 series turns dualChart, dualYAxis and ratioChart off. A
		// null dataset leaves all three unchanged.
		if (dataset != null && dataset.getSeriesCount() != 2) { // nicht 2-wertig ?
			dualChart = false; // Dual-Charts nicht möglich, deaktivieren
			dualYAxis = false;
			ratioChart = false;
		}

		// The comparison uses the old dataset's equals. When the old value is null, the event
		// fires even if the new one is null too. Replacing a dataset with null fires because
		// equals(null) is false.
		if (oldDataset == null || !oldDataset.equals(dataset))
			firePropertyChanged(this, DATASET_PROPERTY, oldDataset, dataset);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		String oldTitle = this.title;
		this.title = title;

		// The subtitle and footer setters use the same check. A null old value always fires, even
		// for null to null, while "A" to "A" fires nothing.
		if (oldTitle == null || !oldTitle.equals(title))
			firePropertyChanged(this, TITLE_PROPERTY, oldTitle, title);
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		String oldSubTitle = this.subTitle;
		this.subTitle = subTitle;

		if (oldSubTitle == null || !oldSubTitle.equals(subTitle))
			firePropertyChanged(this, SUBTITLE_PROPERTY, oldSubTitle, subTitle);
	}

	public String getFooterText() {
		return footerText;
	}

	public void setFooterText(String footerText) {
		String oldFooterText = this.footerText;
		this.footerText = footerText;

		if (oldFooterText == null || !oldFooterText.equals(footerText))
			firePropertyChanged(this, FOOTERTEXT_PROPERTY, oldFooterText, footerText);
	}

	public int getPrimaryLineWidth() {
		return primaryLineWidth;
	}

	/**
	 * The range check runs before any state changes, so a width such as 0 or 6 leaves both the
	 * field and the stroke untouched.
	 */
	public void setPrimaryLineWidth(int primaryLineWidth) {
		if (primaryLineWidth < 1 || primaryLineWidth > 5)
			throw new IllegalArgumentException();

		int oldPrimaryLineWidth = this.primaryLineWidth;
		this.primaryLineWidth = primaryLineWidth;
		// The stroke is rebuilt even when the width is unchanged. It is always updated before the
		// event fires, so listeners that read plotSeriesStroke[0] see the new width.
		initPlotSeriesStroke(); // Da in Stroke die Strichstärke enthalten

		if (oldPrimaryLineWidth != primaryLineWidth)
			firePropertyChanged(this, PRIMARYLINEWIDTH_PROPERTY, oldPrimaryLineWidth, primaryLineWidth);
	}

	public int getSecondaryLineWidth() {
		return secondaryLineWidth;
	}

	/**
	 * Range 1 to 5 as for the primary width, but no stroke is built from this value here.
	 */
	public void setSecondaryLineWidth(int secondaryLineWidth) {
		if (secondaryLineWidth < 1 || secondaryLineWidth > 5)
			throw new IllegalArgumentException();

		int oldSecondaryLineWidth = this.secondaryLineWidth;
		this.secondaryLineWidth = secondaryLineWidth;

		if (oldSecondaryLineWidth != secondaryLineWidth)
			firePropertyChanged(this, SECONDARYLINEWIDTH_PROPERTY, oldSecondaryLineWidth, secondaryLineWidth);
	}

	public int getMovingAveragePeriod() {
		return movingAveragePeriod;
	}

	public void setMovingAveragePeriod(int movingAveragePeriod) {
		int oldMovingAveragePeriod = this.movingAveragePeriod;
		this.movingAveragePeriod = movingAveragePeriod;

		if (oldMovingAveragePeriod != movingAveragePeriod)
			firePropertyChanged(this, MOVINGAVERAGEPERIOD_PROPERTY, oldMovingAveragePeriod, movingAveragePeriod);
	}

	public int getSmoothingFactor() {
		return smoothingFactor;
	}

	public void setSmoothingFactor(int smoothingFactor) {
		if (smoothingFactor < 1 || smoothingFactor > 100)
			throw new IllegalArgumentException();

		int oldSmoothingFactor = this.smoothingFactor;
		this.smoothingFactor = smoothingFactor;

		if (oldSmoothingFactor != smoothingFactor)
			firePropertyChanged(this, SMOOTHINGFACTOR_PROPERTY, oldSmoothingFactor, smoothingFactor);
	}

	public boolean isDualChart() {
		return dualChart;
	}

	public void setDualChart(boolean dualChart) {
		boolean oldDualChart = this.dualChart;
		this.dualChart = dualChart;

		if (oldDualChart != dualChart)
			firePropertyChanged(this, DUALCHART_PROPERTY, oldDualChart, dualChart);
	}

	public boolean isDualYAxis() {
		return dualYAxis;
	}

	public void setDualYAxis(boolean dualYAxis) {
		boolean oldDualYAxis = this.dualYAxis;
		this.dualYAxis = dualYAxis;

		if (oldDualYAxis != dualYAxis)
			firePropertyChanged(this, DUALYAXIS_PROPERTY, oldDualYAxis, dualYAxis);
	}

	public boolean isMovingAverage() {
		return movingAverage;
	}

	public void setMovingAverage(boolean movingAverage) {
		boolean oldMovingAverage = this.movingAverage;
		this.movingAverage = movingAverage;

		if (oldMovingAverage != movingAverage)
			firePropertyChanged(this, MOVINGAVERAGE_PROPERTY, oldMovingAverage, movingAverage);
	}

	public boolean isSmoothChart() {
		return smoothChart;
	}

	public void setSmoothChart(boolean smoothChart) {
		boolean oldSmoothChart = this.smoothChart;
		this.smoothChart = smoothChart;

		if (oldSmoothChart != smoothChart)
			firePropertyChanged(this, SMOOTHCHART_PROPERTY, oldSmoothChart, smoothChart);
	}

	public boolean isStackedLines() {
		return stackedLines;
	}

	public void setStackedLines(boolean stackedLines) {
		boolean oldStackedLines = this.stackedLines;
		this.stackedLines = stackedLines;

		if (oldStackedLines != stackedLines)
			firePropertyChanged(this, STACKEDLINES_PROPERTY, oldStackedLines, stackedLines);
	}

	public boolean isRatioChart() {
		return ratioChart;
	}

	public void setRatioChart(boolean ratioChart) {
		boolean oldRatioChart = this.ratioChart;
		this.ratioChart = ratioChart;

		if (oldRatioChart != ratioChart)
			firePropertyChanged(this, RATIOCHART_PROPERTY, oldRatioChart, ratioChart);
	}

	public boolean isCandleChart() {
		return candleChart;
	}

	public void setCandleChart(boolean candleChart) {
		boolean oldCandleChart = this.candleChart;
		this.candleChart = candleChart;

		if (oldCandleChart != candleChart)
			firePropertyChanged(this, CANDLECHART_PROPERTY, oldCandleChart, candleChart);
	}

	/**
	 * Internal methods
	 * 
	 */
	private void initPlotSeriesStroke() {
		// The int width is widened to float. Cap and join are fixed, so only the width varies
		// between rebuilds.
		plotSeriesStroke[0] = new BasicStroke(primaryLineWidth, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_BEVEL);
	}

}
