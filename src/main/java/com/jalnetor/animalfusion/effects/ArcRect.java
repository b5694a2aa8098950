package com.jalnetor.animalfusion.effects;

import com.badlogic.gdx.math.l;
import com.jalnetor.animalfusion.AnimalFusionGame;

/**
 * game is static and must be set before any sized or copied instance is built. The no-argument
 * constructor leaves all derived fields at 0.
 */
public final class ArcRect extends l {
   public static AnimalFusionGame game;
   public float baseLeft;
   public float baseRight;
   public float topLeft;
   public float topRight;
   public float curveBias;
   public float invBias;
   public float span;
   public float widthTop;
   public float widthBottom;
   public float peakX;
   public float peakY;
   public float bulge = 1.5F;
   public float sinLeft;
   public float sinRight;
   public float cosLeft;
   public float cosRight;

   public ArcRect() {
   }

   public ArcRect(float x, float y, float width, float height) {
      super(x, y, width, height);
      float floorOffset = game.session.floorY - (game.camera.a.b - game.camera.k / 2.0F);
      float gap = game.camera.k - (game.session.ceilingY + game.session.bounds.f_3 - game.session.floorY);
      float playHeight = game.camera.k - gap;
      // For example, playHeight 100 and gap 37.5 give a curveBias of (10 + 20) / 20 = 1.5, an
      // invBias of 0.4 and a baseLeft of floorOffset / 0.6.
      this.curveBias = (float)((Math.sqrt((double)playHeight) + Math.sqrt((double)(gap * 8.0F + playHeight))) / (Math.sqrt((double)playHeight) * 2.0D));
      this.invBias = 1.0F / (this.curveBias + 1.0F);
      this.baseLeft = floorOffset / (1.0F - this.invBias);
      float leftAngle = game.animals.a(game.level).a.J;
      this.span = (float)((double)this.baseLeft / Math.tan((double)leftAngle));
      // recompute() overwrites curveBias, invBias and baseLeft. Here they only serve to derive
      // span, which is capped at width / 2.5.
      this.span = Math.min(this.span, width / 2.5F);
      this.recompute();

   }

   public ArcRect(ArcRect source) {
      super.c = source.c;
      // The overridden b() recomputes from a half-filled object. The copies below then overwrite
      // those results, so they must come after it.
      b(source.d);
      super.e = source.e;
      super.f_3 = source.f_3;
      this.span = source.span;
      this.baseLeft = source.baseLeft;
      this.baseRight = source.baseRight;
      this.topLeft = source.topLeft;
      this.topRight = source.topRight;
      this.curveBias = source.curveBias;
      this.invBias = source.invBias;
      this.widthTop = source.widthTop;
      this.widthBottom = source.widthBottom;
      this.sinLeft = source.sinLeft;
      this.sinRight = source.sinRight;
      this.cosLeft = source.cosLeft;
      this.cosRight = source.cosRight;
   }

   private void recompute() {
      float leftAngle = game.animals.a(game.level).a.J;
      float rightAngle = -game.animals.a(game.level).a.I;
      this.baseLeft = (float)((double)this.span * Math.tan((double)leftAngle));
      this.baseRight = (float)((double)this.span * Math.tan((double)rightAngle));
      this.sinLeft = com.badlogic.gdx.math.f.a(leftAngle);
      this.cosLeft = com.badlogic.gdx.math.f.b(leftAngle);
      this.sinRight = com.badlogic.gdx.math.f.a(rightAngle);
      this.cosRight = com.badlogic.gdx.math.f.b(rightAngle);
      // The top and bottom edges are interpolated between baseLeft and baseRight by their height
      // fraction between floorY and ceilingY + bounds.f_3. That range must not be 0.
      this.topLeft = this.baseLeft + (super.d - game.session.floorY) / (game.session.ceilingY + game.session.bounds.f_3 - game.session.floorY) * (this.baseRight - this.baseLeft);
      this.topRight = this.baseLeft + (super.d + super.f_3 - game.session.floorY) / (game.session.ceilingY + game.session.bounds.f_3 - game.session.floorY) * (this.baseRight - this.baseLeft);
      // The value under the root must not be negative, or curveBias becomes NaN.
      this.curveBias = (float)Math.sqrt((double)((super.f_3 + (this.topLeft - this.topRight) * 2.0F) / super.f_3));
      this.invBias = 1.0F / (this.curveBias + 1.0F);
      this.widthTop = super.f_3 + (1.0F - this.invBias) * (this.topLeft - this.topRight);
      this.widthBottom = super.f_3 - this.invBias * (this.topLeft - this.topRight);
      // span 60 gives a bulge of 1.5. A span of 0 makes bulge infinite.
      this.bulge = (this.span + 30.0F) / this.span;
      this.peakX = (float)Math.sqrt((double)((super.f_3 + this.bulge * 2.0F * (this.topLeft - this.topRight)) / super.f_3));
      this.peakY = 1.0F / (this.peakX + 1.0F);
   }

   @Override
   public final l a(float x, float y) {
      super.a(x, y);
      this.recompute();

      return this;
   }

   @Override
   public final l a(float x, float y, float width, float height) {
      super.a(x, y, width, height);
      // Resetting the full rectangle discards any span given to setSpan().
      this.span = width / 2.5F;
      this.recompute();

      return this;
   }

   @Override
   public final l b(float y) {
      super.b(y);
      this.recompute();

      return this;
   }

   public final void setSpan(float span) {
      this.span = span;
      this.recompute();
   }

}
