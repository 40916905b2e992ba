/*
 * Static factory that returns a new empty ArrayList with an inferred element type.
 */
package net.garsatix.days.provider;

import java.util.ArrayList;

public class Lists {
	 public static <E> ArrayList<E> newArrayList()  {
         return new ArrayList<E>();
  }
}
