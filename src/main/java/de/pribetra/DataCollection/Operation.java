/*
 * Defines five fixed arithmetic operations as singletons; execute picks its behaviour by comparing
 * the instance by identity, while equals and hashCode use the name. DIVIDE throws
 * ArithmeticException on a zero divisor, and NONE yields null.
 */
package de.pribetra.DataCollection;

public final class Operation {
  public static final Operation NONE = new Operation("Operation.NONE");
  public static final Operation ADD = new Operation("Operation.ADD");
  public static final Operation SUBTRACT = new Operation("Operation.SUBTRACT");
  public static final Operation MULTIPLY = new Operation("Operation.MULTIPLY");
  public static final Operation DIVIDE = new Operation("Operation.DIVIDE");
  
  private String name;

  private Operation(String name) {
    this.name = name;
  }
  
  public Double execute(double d1, double d2) {
    if (this == ADD) {
      return new Double(d1 + d2);
    } else if (this == SUBTRACT) {
      return new Double(d1 - d2);
    } else if (this == MULTIPLY) {
      return new Double(d1 * d2);
    } else if (this == DIVIDE) {
      // -0.0 also counts as zero and throws, while a NaN divisor passes and gives NaN.
      if (d2 != 0)
        return new Double(d1 / d2);
      else
        throw new ArithmeticException("Division by zero");
    } else {
      // NONE yields null, which addCalculatedSeries stores as a missing value.
      return null;
    }
  }
  
  
  public String toString() {
    return name;
  }
  
  
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
   
    if(!(obj instanceof Operation))
      return false;
   
    Operation that = (Operation)obj;
   
    // Now a proper field-by-field evaluation can be made.
    if (!this.name.equals(that.toString()))
      return false;
     
    return true;
  }
  
  
  // This method must be overridden every time equals is
  public int hashCode() {
    return name.hashCode();
  }

}
