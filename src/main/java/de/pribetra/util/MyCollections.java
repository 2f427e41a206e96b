/*
 * Finds the k-th smallest element (1-based) of a list of mutually Comparable elements by
 * quickselect on an array copy, and derives a median from that.
 */
package de.pribetra.util;

import java.util.List;

public class MyCollections
{
  private MyCollections()
  {
  }

  public static Object select(List list, int k)
  {
    Object[] a = list.toArray();
    return select(a, k, 0, a.length - 1);
  }

  /**
   * For size 4, k is 3, the third smallest. For size 5, k is also 3, the middle one. An empty list
   * throws IndexOutOfBoundsException.
   */
  public static Object median(List list)
  {
    // if size is even, take the upper 'median'
    return select(list, 1 + (list.size() >> 1));
  }

  private static Object select(Object[] a, int k, int lwb, int upb)
  {
    // Turns the rank into an array index: k=3 with lwb=0 becomes index 2.
    k += lwb - 1;

    if (k < lwb || k > upb) {
      throw new IndexOutOfBoundsException("Selection (" +
				          String.valueOf(k) + ") out of bounds [" +
					  String.valueOf(lwb) + "," +
					  String.valueOf(upb) + "]");
    }

    while (upb >= k && k >= lwb) {
      int i = lwb;
      int j = upb;
      Comparable t = (Comparable)a[k]; a[k] = a[lwb]; a[lwb] = t;
      while (i < j) {
        while (t.compareTo(a[j]) < 0) j--;
	a[i] = a[j];
	while (i < j && t.compareTo(a[i]) >= 0) i++;
	a[j] = a[i];
      }
      a[i] = t;

      // Keeps only the side that holds index k. The loop ends once the pivot lands at k.
      if (k < i) {
        upb = i - 1;
      } else {
        lwb = i + 1;
      }
    }

    return a[k];
  }
}
