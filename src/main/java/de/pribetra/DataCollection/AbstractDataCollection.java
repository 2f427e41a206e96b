/*
 * Keeps named time series in a TreeMap for lookup by name, plus a list of names in the order they
 * were first added, so index-based access follows insertion order while writing all data follows
 * sorted name order. Subclasses fill the collection through addTimeSeries, and the name-based
 * queries go through getTimeSeries, which throws NoSuchElementException for an unknown name.
 * addCalculatedSeries applies an Operation period by period and adds the result as a non-primary
 * series. writeData renders chosen series as comma-separated text with one row per distinct
 * period, and the nested series class caches its minimum, maximum and median.
 */
package de.pribetra.DataCollection;

import de.pribetra.util.MyCollections;
import de.pribetra.util.VmsDate;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.jfree.data.time.RegularTimePeriod;
import org.jfree.data.time.Second;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesDataItem;
import org.jfree.util.StringUtils;

/**
 * Abstract base implementation of the <code>DataCollection</code> interface.
 * <p><code>AbstractDataCollection</code> manages a collection of
 * <code>DataCollectionTimeSeries</code> objects. Classes wishing to extend
 * <code>AbstractDataCollection</code> functionality must instantiate
 * <code>DataCollectionTimeSeries</code> objects and add them to the collection
 * with <code>addTimeSeries</code>.
 */
abstract public class AbstractDataCollection implements DataCollection 
{
  /**
   * Platform line separator, used for every line break written by writeData.
   */
  static final String NEWLINE = StringUtils.getLineSeparator();
  public static final int PRECISION = VmsDate.PRECISION_SECOND;
  protected String format = "Abstract";
  protected String nodename;
  protected String[] info;
  /**
   * Sorted by name, so its key set iterates alphabetically; every series stored here must be a
   * DataCollectionTimeSeries, or the cast in getTimeSeries fails.
   */
  private Map timeSeriesMap;
  /**
   * Holds each name once, in order of first addition; addTimeSeries keeps its size equal to the
   * map's, which getName relies on for its bounds check.
   */
  private java.util.List timeSeriesList;
  
  
  /**
   * Protected constructor for use by derived classes.
   */
  protected AbstractDataCollection() {
    initializeInstance();
  }
  
  
  public void writeData(File file) throws IOException {
    // Columns come out in the TreeMap's sorted name order, not insertion order.
    writeData(file,timeSeriesMap.keySet());
  }
  
  
  public void writeData(File file, Set items) throws IOException {
    // FileWriter replaces any existing content; the finally block closes the file even when
    // writing throws part way.
    FileWriter out = new FileWriter(file);
    try {
      writeDataImpl(out,items);
    } finally {
      out.close();
    }
  }
  
  
  public String getFormat() {
    return format;
  }
  
  
  public String getNodename() {
    return nodename; // Strings are immutable so no need to clone
  }

  
  public String[] getInfo() {
    if (info == null)
      return null;
      
    // Copies the array so a caller cannot change the stored info; the elements are immutable
    // strings, so a shallow copy is enough.
    String[] returnInfo = new String[info.length];
    System.arraycopy(info,0,returnInfo,0,info.length);
    return returnInfo;
  }
  
  
  public int getItemCount() {
    return timeSeriesMap.size();
  }
  
  
  public List getAllItemNames() {
    // A fresh list in sorted name order; changing it does not touch the collection.
    return new ArrayList(timeSeriesMap.keySet());
  }
  
  
  public boolean contains(String name) {
    return timeSeriesMap.containsKey(name);
  }
  
  
  public int getIndex(String name) {
    // Without this check an unknown name would give -1 from indexOf instead of an exception.
    if (!contains(name))
      throw new NoSuchElementException(name);
    
    // indexOf is a linear scan over the names in insertion order.
    return timeSeriesList.indexOf(name);
  }
  
  
  public String getName(int index) {
    if (index < 0 || index >= getItemCount())
      throw new IndexOutOfBoundsException(String.valueOf(index));
      
    return (String)timeSeriesList.get(index);
  }
  
  
  public String getMedian(String name) {
    if (!contains(name))
      throw new NoSuchElementException(name);
    
    // A NaN median, as when the median is not computed, becomes the string "NaN".
    return String.valueOf(
      getTimeSeries(name).median());
  }
  
  
  public boolean isPrimary(String name) {
    // Like the other lookups below, an unknown name throws NoSuchElementException from
    // getTimeSeries.
    return getTimeSeries(name).isPrimary;
  }
  
  
  public int getRecordCount(String name) {
    return getTimeSeries(name).getItemCount();
  }
  
  
  public TimeSeries getData(String name) {
    // Returns the stored series itself, so changes made through it affect this collection.
    return getTimeSeries(name);
  }
  
  
  public double getDataMin(String name) {
    return getTimeSeries(name).minimum();
  }
  
  
  public double getDataMax(String name) {
    return getTimeSeries(name).maximum();
  }
  
  
  public String getDescription(String name) {
    if (!contains(name))
      throw new NoSuchElementException(name);
      
    return name; // Right now there's no description so return the name
  }
  
  
  /**
   * Pearson correlation over the periods of the shorter series at which both series have a value;
   * for pairs (1,2), (2,4), (3,6) the sums give n=3, numerator 84-72=12, denominator
   * sqrt(6*24)=12, so the result is 1.
   */
  public double correlation(String name1, String name2) {
    TimeSeries ts1 = getTimeSeries(name1);
    TimeSeries ts2 = getTimeSeries(name2);
    // When both series have the same count, ts2 is the reference.
    TimeSeries refTs
      = getRecordCount(name1) < getRecordCount(name2) ? ts1 : ts2;
    
    if (refTs.getItemCount() == 0) 
      return Double.NaN;
    
    double sum1 = 0, sum2 = 0, sum12 = 0;
    double sqsum1 = 0, sqsum2 = 0;
    int n = 0;
    for (int i = 0; i < refTs.getItemCount(); i++) {
      RegularTimePeriod time = refTs.getTimePeriod(i);
      Number num1 = ts1.getValue(time);
      Number num2 = ts2.getValue(time);
      // A period missing or null in either series is left out of every sum.
      if (num1 == null || num2 == null)
        continue;
      
      double d1 = num1.doubleValue();
      double d2 = num2.doubleValue();
      sum1 += d1; sum2 += d2; sum12 += d1 * d2;
      sqsum1 += d1 * d1; sqsum2 += d2 * d2;
      n++;
    }
    
    // Each factor is n squared times a variance, so a constant series, a single shared point or no
    // shared points give zero and the method returns NaN instead of dividing by zero.
    double sq = (n * sqsum1 - sum1 * sum1) * (n * sqsum2 - sum2 * sum2);
    return sq <= 0.0 ? Double.NaN : (n * sum12 - sum1 *sum2) / Math.sqrt(sq);
  }        
  
  
  /**
   * The result has exactly one item per period of the shorter input; periods lacking a value in
   * either input get a null value instead of being dropped. An ArithmeticException from DIVIDE
   * stops the loop before addTimeSeries, so nothing is added.
   */
  public void addCalculatedSeries(String name, Operation op,
                                  TimeSeries ts1, TimeSeries ts2)
  {
    // false marks the result as calculated, which isPrimary reports.
    DataCollectionTimeSeries newTs = new DataCollectionTimeSeries(name,false);
    
    // Iterate over the shorter of the two series
    TimeSeries refTs = ts1.getItemCount() < ts2.getItemCount() ? ts1 : ts2;
    
    for (int i = 0; i < refTs.getItemCount(); i++) {
      RegularTimePeriod time = refTs.getTimePeriod(i);
      Number num1 = ts1.getValue(time);
      Number num2 = ts2.getValue(time);
      if (num1 == null || num2 == null) {
        // Stores the period with no value so the new series still covers it.
        newTs.addValue(time,(Double)null);
        
      } else {
        newTs.addValue(time,
                       op.execute(num1.doubleValue(),
                                  num2.doubleValue()));
      }
    }

    // A series already held under this name is replaced in place.
    addTimeSeries(newTs);
  }
  
  
  public void addCalculatedSeries(String name, Operation op, 
                                  TimeSeries ts1, double num2)
  {
    // One item per period of ts1; the constant is the right-hand operand.
    DataCollectionTimeSeries newTs = new DataCollectionTimeSeries(name,false);

    TimeSeries refTs = ts1;
    
    for (int i = 0; i < refTs.getItemCount(); i++) {
      RegularTimePeriod time = refTs.getTimePeriod(i);
      
      Number num1 = ts1.getValue(time);
      if (num1 == null) 
        newTs.addValue(time,(Double)null);
      else
        newTs.addValue(time,
                       op.execute(num1.doubleValue(),num2));
    }

    addTimeSeries(newTs);
  }
  
  
  public void addCalculatedSeries(String name, Operation op, 
                                  double num1, TimeSeries ts2)
  {
    // Mirror of the previous overload: the constant is the left-hand operand and the periods come
    // from ts2.
    DataCollectionTimeSeries newTs = new DataCollectionTimeSeries(name,false);
    
    TimeSeries refTs = ts2;
    
    for (int i = 0; i < refTs.getItemCount(); i++) {
      RegularTimePeriod time = refTs.getTimePeriod(i);
      
      Number num2 = ts2.getValue(time);
      if (num2 == null) 
        newTs.addValue(time,(Double)null);
      else
        newTs.addValue(time,
                       op.execute(num1,num2.doubleValue()));
    }

    addTimeSeries(newTs);
  }
  
  
  public void addCalculatedSeries(String name, Operation op,
                                  double num1, double num2)
  {
    // With no series in the collection the new series is empty, and the operation is never
    // executed.
    DataCollectionTimeSeries newTs = new DataCollectionTimeSeries(name,false);

    // The constant value is added for every period of the first series
    if (getItemCount() != 0) { 
      // Index 0 is the first series added, not the first name in sorted order.
      TimeSeries refTs = getData(getName(0));
      // Computed once, since both operands are constant; every period gets the same Double object.
      Double value = op.execute(num1,num2);
      
      for (int i = 0; i < refTs.getItemCount(); i++) {
        RegularTimePeriod time = refTs.getTimePeriod(i);
        newTs.addValue(time,value);
      }
    }
    
    addTimeSeries(newTs);
  }
      

  protected void initializeInstance() {
    // Resets every series and the node data; FileDataCollection.loadData calls this to discard a
    // partly read file after an interrupt.
    timeSeriesMap = new TreeMap();
    timeSeriesList = new ArrayList();
    nodename = null;
    info = null;
  }
  
  
  // Add a TimeSeries to the DataCollection
  protected void addTimeSeries(TimeSeries timeSeries) {
    // The series key must be a String, or this cast throws ClassCastException.
    String name = (String)timeSeries.getKey();
    
    // A series under a name already held replaces it and keeps its position.
    if (timeSeriesMap.put(name,timeSeries) == null)
      timeSeriesList.add(name);
  }


  // Retrieves the named TimeSeries; throws NoSuchElementException if the
  // name is not in the DataCollection
  protected DataCollectionTimeSeries getTimeSeries(String name) {
    if (!timeSeriesMap.containsKey(name))
      throw new NoSuchElementException(name);
    
    // Throws ClassCastException if the stored series is a plain TimeSeries rather than a
    // DataCollectionTimeSeries.
    return ((DataCollectionTimeSeries)timeSeriesMap.get(name));
  }
  
  
  // Format the data for output to a file
  private void writeDataImpl(FileWriter out, Set items) throws IOException {
    // Header line: node name followed by each info entry, comma-separated; both must be non-null
    // here.
    out.write(getNodename());

    String[] info =getInfo();
    for (int i = 0; i < info.length; i++) {
      out.write(",");
      out.write(info[i]);
    }

    // The first separator ends the header line, the next two leave two blank lines before the
    // column header row.
    out.write(NEWLINE);
    out.write(NEWLINE);
    out.write(NEWLINE);
    
    out.write("Sample Time");
    
    // Column order is the iteration order of the given set.
    Iterator si = items.iterator();
    while (si.hasNext()) {
      String name = (String)si.next();
      
      out.write(",");
      out.write(name);
    }

    out.write(NEWLINE);

    // The TreeSet merges equal periods from different series and sorts them, so each row is one
    // distinct period across all chosen series.
    SortedSet timesSet = new TreeSet();
    
    si = items.iterator();
    while (si.hasNext()) {
      String name = (String)si.next();
      
      // An unknown name throws here after the header is already written, leaving a partial file.
      TimeSeries ts = getTimeSeries(name);
      
      for (int i = 0; i < ts.getItemCount(); i++) {
        timesSet.add(ts.getDataItem(i).getPeriod());
      }
    }

    Iterator ti = timesSet.iterator();
    while (ti.hasNext()) {
      RegularTimePeriod period = (RegularTimePeriod)ti.next();
      
      // Each row starts with the period's start time formatted to whole seconds.
      out.write(VmsDate.toString(period.getStart(),PRECISION));
      
      si = items.iterator();
      while (si.hasNext()) {
        String name = (String)si.next();
        
        TimeSeries ts = getTimeSeries(name);
        // The comma is written even without a value, so a series with 5 at a period and one with
        // none there give "time,5.0," and columns stay aligned.
        out.write(",");
        
        Number value = ts.getValue(period);
        
        if (value != null) out.write(value.toString());
      }
      out.write(NEWLINE);
    }
  }
  

  /**
   * A DataCollectionTimeSeries is a TimeSeries based on seconds which is
   * marked as primary or calculated and which caches its minimum, maximum
   * and median values.
   */
  protected static class DataCollectionTimeSeries extends TimeSeries {
    public static final int PRECISION = VmsDate.PRECISION_SECOND;
    /**
     * true for series built with the one-argument constructor, false for those made by
     * addCalculatedSeries.
     */
    private boolean isPrimary;
    /**
     * NaN in the three cached values means not yet computed.
     */
    private transient double minValue = Double.NaN;
    private transient double maxValue = Double.NaN;
    private transient double medianValue = Double.NaN;
    /**
     * Item counts at the last computation; a different current count makes the matching cache
     * recompute.
     */
    private transient int minMaxItemCount = 0;
    private transient int medianItemCount = 0;
    
    /**
     * Second as time base means one period per second; MemoryUsageDataCollection builds its
     * periods from it too.
     */
    public static Class timeBaseClass() {
      return Second.class;
    }
    
    /**
     * Constructor.
     *
     * @param name  the series name
     */
    DataCollectionTimeSeries(String name) {
      super(name,timeBaseClass());
      isPrimary = true;
    }
    
    
    DataCollectionTimeSeries(String name, boolean isPrimary) {
      super(name,timeBaseClass());
      this.isPrimary = isPrimary;
    }
    
    
    
    /**
     * Pre-sizes the inherited item list; works only while that list is an ArrayList.
     */
    void ensureCapacity(int minCapacity) {
      ((ArrayList)data).ensureCapacity(minCapacity);
    }
    
    
    public void addValue(RegularTimePeriod timestamp, double value) {
      // false suppresses the change event to listeners; a period already present makes add throw
      // SeriesException.
      add(new TimeSeriesDataItem(timestamp,new Double(value)),false);
    }
    
    public void addValue(RegularTimePeriod timestamp, Double value) {
      // A null value records the period without a value; the statistics skip it.
      add(new TimeSeriesDataItem(timestamp,value),false);
    }
    
    public double minimum() {
      initializeMinMax();
      return minValue;
    }
    
    public double maximum() {
      initializeMinMax();
      return maxValue;
    }
    
    
    
    // The median is only calculated when the system property
    // JTLviz.withMedian is set
    public double median() {
      int itemCount = getItemCount();
      if (itemCount == 0)
        return Double.NaN;
      
      if (Double.isNaN(medianValue) || medianItemCount != itemCount) {
        // If all non-null values equal 3, the median is 3 even when the property is absent. A
        // series with only null values has NaN extremes, which never compare equal, so it takes
        // the other branch.
        if (minimum() == maximum()) {
          medianValue = minimum(); // Don't sort items we already know
        } else {
          List values = new ArrayList(itemCount);
          Iterator di = data.iterator();
          while (di.hasNext()) {
            Number value = ((TimeSeriesDataItem)di.next()).getValue();
            if (value != null)
              values.add(value);
          }

          // The value list is built even when the property is absent, in which case medianValue
          // keeps its previous value, NaN on first use. So does a series without any value.
          if (System.getProperty("JTLviz.withMedian") != null && !values.isEmpty())
            medianValue = ((Double)MyCollections.median(values)).doubleValue();
          
        }
        // The count is recorded even when the median stays NaN, but the NaN test above still
        // forces a recompute on every call in that case.
        medianItemCount = itemCount;
      }
      
      return medianValue;
    }
    
    
    private void initializeMinMax() {
      int itemCount = getItemCount();
      // An empty series keeps whatever extremes were cached, NaN until first computed.
      if (itemCount == 0)
        return;
      else if (Double.isNaN(minValue) || Double.isNaN(maxValue) 
                || minMaxItemCount != itemCount)
      {
        Iterator di = data.iterator();
        // The first value seeds both minimum and maximum; periods without a value are skipped.
        maxValue = minValue = Double.NaN;
        while (di.hasNext()) {
          Number number = ((TimeSeriesDataItem)di.next()).getValue();
          if (number == null)
            continue;
          double value = number.doubleValue();
          if (value < minValue || Double.isNaN(minValue))
            minValue = value;
          
          if (value > maxValue || Double.isNaN(maxValue))
            maxValue = value;
        }
        
        minMaxItemCount = itemCount;
      }
    }
  }
  
}
