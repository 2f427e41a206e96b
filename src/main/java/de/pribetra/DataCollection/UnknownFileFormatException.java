package de.pribetra.DataCollection;

/** Thrown when the input file does not contain any known record formats.
 */
public class UnknownFileFormatException extends java.lang.RuntimeException {
  /**
   * Unchecked, so callers need not declare or catch it.
   */
  public UnknownFileFormatException() {
    super();
  }
  
  public UnknownFileFormatException(String msg) {
    super(msg);
  }
}
