/*
 * Samples the JVM's free, used and total memory on a fixed interval and appends each sample in
 * megabytes to three primary series. A Swing Timer subclass drives the sampling, so
 * actionPerformed runs on the event dispatch thread, and the first sample is taken at once. Each
 * series gets an item age limit so old samples are dropped as new ones arrive.
 */
package de.pribetra.DataCollection;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.Timer;

import org.jfree.data.general.SeriesException;
import org.jfree.data.time.RegularTimePeriod;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesDataItem;

public class MemoryUsageDataCollection extends AbstractDataCollection {
  private static final String FREE_NAME = "JVM Free Memory (MB)";
  private static final String USED_NAME = "JVM Used Memory (MB)";
  private static final String TOTAL_NAME = "JVM Total Memory (MB)";
  private TimeSeries free;
  private TimeSeries used;
  private TimeSeries total;
  
  public MemoryUsageDataCollection(int maxAge, int interval) {
    format = "Memory";
    nodename = "local";
    info = new String[] {
      "Java vendor : " + System.getProperty("java.vendor"),
      "Java version: " + System.getProperty("java.version"),
      "JVM         : " + System.getProperty("java.vm.vendor") + " " 
                       + System.getProperty("java.vm.name"),
      "JVM version : " + System.getProperty("java.vm.version")
    };

    free = new DataCollectionTimeSeries(FREE_NAME);
    // Each series gets 1000 times maxAge as its maximum item age.
    free.setMaximumItemAge(1000 * maxAge);
    addTimeSeries(free);

    used = new DataCollectionTimeSeries(USED_NAME);
    used.setMaximumItemAge(1000 * maxAge);
    addTimeSeries(used);

    total = new DataCollectionTimeSeries(TOTAL_NAME);
    total.setMaximumItemAge(1000 * maxAge);
    addTimeSeries(total);
    
    // Timer delays are in milliseconds, so interval is in seconds.
    new DataGenerator(1000 * interval).start();
  }
  
  private class DataGenerator extends Timer 
    implements ActionListener
  {
    /**
     * Bytes to megabytes: 268435456 bytes times 1/1048576 gives 256.0.
     */
    private static final double SCALE = 1.0/(1024 * 1024);
    
    DataGenerator(int interval) {
      // The listener is added after super, since this cannot be passed to the superclass
      // constructor.
      super(interval,null);
      addActionListener(this);
      setInitialDelay(0);
    }

    public void actionPerformed(ActionEvent event) {
    
      // The period is the current second; two ticks in the same second produce the same period,
      // and adding it again throws SeriesException.
      RegularTimePeriod time = RegularTimePeriod.createInstance(
        AbstractDataCollection.DataCollectionTimeSeries.timeBaseClass(),
        new Date(),
        RegularTimePeriod.DEFAULT_TIME_ZONE);

      long f = Runtime.getRuntime().freeMemory();
      long t = Runtime.getRuntime().totalMemory();
      
      try {
        free.add(new TimeSeriesDataItem(time,new Double(f * SCALE)),false);
        // Used memory is derived as total minus free, from two separate readings.
        used.add(new TimeSeriesDataItem(time,new Double((t - f) * SCALE)),false);
        total.add(new TimeSeriesDataItem(time,new Double(t * SCALE)),false);
      } catch (SeriesException e) {
        // Samples which cannot be added are ignored
      }
    }
  }
}
