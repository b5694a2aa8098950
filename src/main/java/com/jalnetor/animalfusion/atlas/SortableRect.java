/*
 * Rectangle whose order is set by the static sortMode: 1 compares area, 0 the longer side, and any
 * other value originalIndex; RectPacker sorts with mode 0 and restores input order with -1.
 */
package com.jalnetor.animalfusion.atlas;

import com.badlogic.gdx.math.Rectangle;

public final class SortableRect extends Rectangle implements Comparable
{
  public static int sortMode = 0;
  /**
   * Set by RectPacker to the caller's position; -1 until then.
   */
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
      a = this.width * this.height;
      b = sortableRect.width * sortableRect.height;
      return a > b ? 1 : a < b ? -1 : 0;
    }
    if (sortMode == 0)
    {
      a = Math.max(this.width, this.height);
      b = Math.max(sortableRect.width, sortableRect.height);
      return a > b ? 1 : a < b ? -1 : 0;
    }
    return this.originalIndex <= sortableRect.originalIndex ? this.originalIndex < sortableRect.originalIndex ? -1 : 0 : 1;
  }
}
