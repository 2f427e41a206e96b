package de.pribetra.DataCollection;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.text.ParseException;

/**
 * A DataCollection which initializes its data from a File.
 */
public abstract class FileDataCollection extends AbstractDataCollection {
  protected File file = null;
  protected int lineCount;
  protected volatile boolean isInterrupted;
  private LineNumberReader in;
  /**
   * True only after a load that completed without interruption.
   */
  private boolean isFileRead;
  
  /* Protected constructor for use by derived classes
  */
  protected FileDataCollection() {
    format = "File";
    file = null;
    // -1 means the lines have not been counted yet.
    lineCount = -1;
    in = null;
    isFileRead = false;
  }
  
  
  /** Protected constructor for use by derived classes.
   * @param file the file to use for information
   */
  protected FileDataCollection(File file)
    throws FileNotFoundException, IOException, ParseException,
           NumberFormatException, IllegalArgumentException
  {
    format = "File";
    this.file = file;
    lineCount = -1;
    in = null;
    isFileRead = false;
    
    // Runs from the constructor, so a subclass override sees the subclass's own fields before
    // their initializers have run.
    initialize();
  }
  
  
  /**
   * Tests a file to determine if it is in the correct format.
   * @param file the file which is to be tested
   * @return true if the file is in the correct format; false otherwise
   */
  public static boolean testFormat(File file) 
    throws FileNotFoundException, IOException 
  {
    // Subclasses are expected to hide this static method. Called on this class it always throws.
    throw new RuntimeException("testFormat has not been overloaded");
  }
  

  // Reads the file; if the load is interrupted the collection is reset
  public void loadData(FileDataCollection timeDataCollection) 
    throws FileNotFoundException, IOException, ParseException, 
           InterruptedException, NumberFormatException,
           IllegalArgumentException
  {
    if (file == null)
        throw new IOException("file is null");
    
    // Recounted on every load so getLinecount matches the file as it is loaded.
    initializeLinecount();
    // Cleared so an interrupt from an earlier load does not abort this one.
    isInterrupted = false;
    in = new LineNumberReader(new FileReader(file));
    try {
      readData(in,timeDataCollection);
    } finally {
      in.close();
      in = null;
    }
    
    // The flag is checked only after readData returns. On interrupt all series and counts are
    // reset before throwing.
    if (isInterrupted) {
      super.initializeInstance();
      lineCount = -1;
      isFileRead = false;
      
      throw new IOException("load interrupted");
    
    } else {
      isFileRead = true;
    }
  }
  
  
  public void loadData() 
    throws FileNotFoundException, IOException, ParseException, 
           InterruptedException, NumberFormatException, IllegalArgumentException
  {
    // readData receives null as the collection.
    loadData(null);
  }
  
  
  /** Interrupts the loading of data. 
   */ 
  public void interruptLoad() {
    // Only sets the flag, so it takes effect where readData checks isInterrupted or when loadData
    // checks after reading.
    isInterrupted = true;
  }
  
  
  /**
   * Returns the number of total input lines in the data file. This is an 
   * expensive method the first time it is called - the result is cached
   * for future calls
   * @return the number of lines
   */
  public int getLinecount() throws IOException {
    if (file == null)
      throw new IOException("file is null");
    if (lineCount == -1)
      initializeLinecount();
      
    return lineCount;
  }
  
  
  /**
   * Returns the number of input lines which have been read. While a file is
   * being read this is the current line number; otherwise it is the total
   * line count of a read file, or zero
   * @return the number of lines
   */
  public int getCurrentLinecount() {
    return in != null ? in.getLineNumber() : isFileRead ? lineCount : 0;
  }
  
  
  /** Returns the name of file from which the information is loaded.
   * @return the file name
   */
  public String getFilename() {
    return file.getPath();
  }
  
  
  // Subclasses may override initialize and must implement readData to
  // specify how data is to be read
  protected void initialize() {}
  protected abstract void readData
    (LineNumberReader in, FileDataCollection timeDataCollection)
    throws IOException, ParseException, InterruptedException, 
           NumberFormatException, IllegalArgumentException;
  
           
  /**
   * Counts readLine results, so a last line without a terminator still counts.
   */
  private void initializeLinecount() throws IOException {
    lineCount = 0;
    BufferedReader in = new BufferedReader(new FileReader(file));
    while (in.readLine() != null)
      lineCount++;
    
    in.close();
  }
  
}
