/*
 * Tracks one rectangle together with a wider rectangle and a circle around its cell, plus state
 * flags and an optional Pulse. The extra shapes are sized from the static cellW, cellH and spread,
 * so cellW, cellH and game must be set before construction. shift() moves all three shapes
 * together, scaling the moves of the two extra shapes separately from bounds.
 */
package com.jalnetor.animalfusion.effects;

import com.badlogic.gdx.math.Rectangle;
import com.jalnetor.animalfusion.AnimalFusionGame;

public final class MovingBounds {
   public Rectangle bounds;
   public Rectangle expanded;
   public boolean collected;
   public boolean pulledToAnimal;
   public boolean flipped;
   public boolean golden;
   public com.badlogic.gdx.math.Circle center;
   public static float cellW;
   public static float cellH;
   public static float spread = 5.0F;
   public Pulse timer;
   public static AnimalFusionGame game;

   public MovingBounds(Rectangle source) {
      bounds = new Rectangle(source);
      // With cellW 10 and spread 5, a source at x 100 gives expanded an x of 50 and a width of 60,
      // reaching from five cells left of the source through the source's own cell. The circle
      // below gets radius 55 around the cell centre.
      expanded = new Rectangle(source.x - cellW * spread, source.y, cellW * (spread + 1.0F), cellH);
      center = new com.badlogic.gdx.math.Circle(source.x + cellW / 2.0F, source.y + cellH / 2.0F, cellW * (spread + 0.5F));
      this.collected = false;
      this.pulledToAnimal = false;
      this.flipped = false;
      // The chance is goldenChance × 0.1. For example, goldenChance 3 gives 30%.
      this.golden = Math.random() < game.session.goldenChance * 0.1F;
      this.timer = null;
   }

   /**
    * bounds moves by the raw delta, while center and expanded move by the delta times scale.width
    * and scale.height. A null scale means a factor of 1 on both axes.
    */
   public final void shift(float dx, float dy, Rectangle scale) {
      float scaleY = 1.0F;
      float scaleX;
      if (scale == null) {
         scaleX = 1.0F;
      } else {
         scaleX = scale.width;
         scaleY = scale.height;
      }

      this.bounds.x += dx;
      this.bounds.y += dy;
      this.center.x += scaleX * dx;
      this.center.y += scaleY * dy;
      this.expanded.x += scaleX * dx;
      this.expanded.y += scaleY * dy;
   }
}
