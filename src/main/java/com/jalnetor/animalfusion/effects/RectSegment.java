/*
 * Copies a rectangle and tags it with a type index, with timer starting null. When the source is
 * an ArcRect, it also keeps a separate ArcRect copy in spike, which needs ArcRect.game to be set.
 */
package com.jalnetor.animalfusion.effects;

import com.badlogic.gdx.math.Rectangle;

public final class RectSegment extends Rectangle {
   public Pulse timer;
   int typeIndex = -1;
   int columns;
   int rows;
   int placedColumns;
   float startX;
   float startY;
   float progress = 0.0F;
   ArcRect spike;

   public RectSegment(Rectangle source, int index) {
      super(source);
      this.typeIndex = index;
      if (source instanceof ArcRect) {
         this.spike = new ArcRect((ArcRect)source);
      }

      this.timer = null;
   }
}
