package de.pribetra.DataCollection;

import java.util.List;

import org.jfree.data.time.TimeSeries;

/**
 * A collection of TimeSeries objects. The DataCollection represents collected
 * performance information stored over a time interval. The collected data
 * may be a snapshot of the system performance, or information gathered in real
 * time over a given time span.
 */
public interface DataCollection {
  /** Returns the format of the input data.
   * @return the format of the input data
   */
  String getFormat();
  
  /** Returns the node name of the information in the collection.
   * @return the node name
   */
  String getNodename();

  /** Returns information about the node from which the information has
   * been collected.
   * @return the node information
   */
  String[] getInfo();
  
  /** Returns the number of item names which can be extracted
   * @return the number of data names 
   */
  int getItemCount();
  
  /** Returns the names of items which can be extracted.
   * @return the names 
   */
  List getAllItemNames();

  /** Returns whether the named TimeSeries is in the collection.
   * @return true if the collection contains the named TimeSeries
   */
  boolean contains(String name);
  
  /** Returns the index number of the named TimeSeries in the collection.
   * This is a speed optimization for accessing the TimeSeries by index.
   * @return the index number of the TimeSeries. Indexes are zero-based
   */
  int getIndex(String name);
  
  /** Returns the id of the indexed data.
   * @return the id
   */
  String getName(int index);

  
  /** Returns the median value of the identified TimeSeries. This may be
   * compute intensive on the first call - though it's fast on repeated calls.
   * @param name the name of the TimeSeries
   * @return the median
   */
  String getMedian(String name);

  /** Returns the number of data records.
   */
  int getRecordCount(String name);

  /** Returns true if this is a primary ie. not a calculated data series.
   */
  boolean isPrimary(String name);
  
  /** Returns the actual data.
   * @return the data
   */
  TimeSeries getData(String name);
  
  /** Returns the minimum value for the TimeSeries.
   */
  double getDataMin(String name);

  /** Returns the maximum value for the TimeSeries.
   */
  double getDataMax(String name);
    
  /** Returns the description for the named data series. 
   */
  String getDescription(String name);

  /** Returns the correlation between two data series.
   */
  double correlation(String name1, String name2);

  /** Given an operation and two TimeSeries, append a new calculated TimeSeries
   * to the DataCollection using TimePeriod as the key. The new TimeSeries
   * should be the same length as the shortest TimeSeries input.
   */ 
  void addCalculatedSeries(String name, Operation op, 
                           TimeSeries ts1, TimeSeries ts2);
  
  
  /** Given an operation, a TimeSeries and a decimal, append a new calculated
   * TimeSeries to the DataCollection using TimePeriod as the key. The new
   * TimeSeries should be the same length as the input TimeSeries. This is
   * particularly useful when converting units.
   */ 
  void addCalculatedSeries(String name, Operation op, 
                           TimeSeries ts1, double num2);
    
  /** Given an operation, a TimeSeries and a decimal, append a new calculated
   * TimeSeries to the DataCollection using TimePeriod as the key. The new
   * TimeSeries should be the same length as the input TimeSeries. This is
   * particularly useful when converting units.
   */ 
  void addCalculatedSeries(String name, Operation op,  
                           double num1, TimeSeries ts2);
    
  /** Given an operation and two decimals, append a new calculated
   * TimeSeries with a constant value to the DataCollection using TimePeriod
   * as the key.
   */ 
  void addCalculatedSeries(String name, Operation op,  
                           double num1, double num2);
}
