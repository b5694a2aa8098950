package com.jalnetor.animalfusion.atlas;

import com.badlogic.gdx.math.l;

public final class SortableRect extends l implements Comparable
{
  /**
   * Static and shared by every instance: 1 orders by product, 0 by larger side, any other value by
   * originalIndex.
   */
  public static int sortMode = 0;
  int originalIndex = -1;

  public SortableRect(float width, float height)
  {
    super(0.0F, 0.0F, width, height);
  }

  public final int compareTo(Object obj)
  {
    SortableRect sortableRect = (SortableRect)obj;
    float a, b;
    if (sortMode == 1)
    {
      a = this.e * this.f_3;
      b = sortableRect.e * sortableRect.f_3;
      return a > b ? 1 : a < b ? -1 : 0;
    }
    if (sortMode == 0)
    {
      a = Math.max(this.e, this.f_3);
      b = Math.max(sortableRect.e, sortableRect.f_3);
      return a > b ? 1 : a < b ? -1 : 0;
    }
    // Ties return 0, so ordering among equals depends on the sort.
    return this.originalIndex <= sortableRect.originalIndex ? this.originalIndex < sortableRect.originalIndex ? -1 : 0 : 1;
  }
}
