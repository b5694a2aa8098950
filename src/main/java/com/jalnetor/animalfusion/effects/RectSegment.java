package com.jalnetor.animalfusion.effects;

import com.badlogic.gdx.math.l;

public final class RectSegment extends l {
   public Pulse timer;
   int index = -1;
   int stepCount;
   int frameCount;
   int sliceCount;
   float offsetX;
   float offsetY;
   float progress = 0.0F;
   ArcRect spike;

   public RectSegment(l source, int index) {
      super(source);
      this.index = index;
      if (source instanceof ArcRect) {
         // spike is a copy of the source only for an ArcRect source. Otherwise it stays null.
         this.spike = new ArcRect((ArcRect)source);
      }

      this.timer = null;
   }
}
