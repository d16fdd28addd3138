/*
 * Maps a model index (0 composite, 1 left, 2 right) to its gantt compare class; any other index
 * throws.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.compare;

public class CompareUtil {
  
    static final String[] GanttClass = {
      // composite (same), left, right
         "CompModSame","CompModLeft","CompModRight"
    };
    
    public static String getCompareClass(int modelId) {
      return GanttClass[modelId];
    }

}
