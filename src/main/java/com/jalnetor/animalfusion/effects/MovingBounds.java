package com.jalnetor.animalfusion.effects;

import com.badlogic.gdx.math.l;
import com.jalnetor.animalfusion.AnimalFusionGame;

/**
 * cellW, cellH and game are static and must be set before any instance is built.
 */
public final class MovingBounds {
   public l bounds;
   public l expanded;
   public boolean ready;
   public boolean hitLeft;
   public boolean hitRight;
   public boolean shaky;
   public com.badlogic.gdx.math.a_2 center;
   public static float cellW;
   public static float cellH;
   public static float spread = 5.0F;
   public Pulse timer;
   public static AnimalFusionGame game;

   public MovingBounds(l source) {
      bounds = new l(source);
      // With spread 5 and cellW 10, expanded starts 50 left of the source, is 60 wide and is one
      // cell high. The centre radius is 55.
      expanded = new l(source.c - cellW * spread, source.d, cellW * (spread + 1.0F), cellH);
      center = new com.badlogic.gdx.math.a_2(source.c + cellW / 2.0F, source.d + cellH / 2.0F, cellW * (spread + 0.5F));
      this.ready = false;
      this.hitLeft = false;
      this.hitRight = false;
      // The chance is cy × 0.1. For example, cy 3 gives 30%.
      this.shaky = Math.random() < game.session.cy * 0.1F;
      this.timer = null;
   }

   public final void moveBy(float dx, float dy, l scale) {
      float scaleY = 1.0F;
      float scaleX;
      if (scale == null) {
         scaleX = 1.0F;
      } else {
         scaleX = scale.e;
         scaleY = scale.f_3;
      }

      // bounds moves by the raw delta, while center and expanded are scaled. A null scale means 1
      // on both axes.
      this.bounds.c += dx;
      this.bounds.d += dy;
      this.center.a += scaleX * dx;
      this.center.b += scaleY * dy;
      l target = this.expanded;
      target.c += scaleX * dx;
      target = this.expanded;
      target.d += scaleY * dy;
   }
}
