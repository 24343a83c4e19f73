/*
 * Sorts a given list of SourceModal in place with SourceModal.nameComparator and returns that same
 * list.
 */
package com.ralrizo.pojo;

import java.util.ArrayList;
import java.util.Collections;

public class OfflineSortSource {
    ArrayList<SourceModal> dataAL = new ArrayList<>();
    public OfflineSortSource(ArrayList<SourceModal> dataAL) {
  this.dataAL = dataAL;
    }
  /**
   * The caller's list is reordered too.
   */
  public   ArrayList<SourceModal> getSortedByName(){
        Collections.sort(dataAL, SourceModal.nameComparator);
        return dataAL;
    }
}
