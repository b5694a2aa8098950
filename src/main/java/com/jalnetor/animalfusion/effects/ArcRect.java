/*
 * Extends a libGDX Rectangle with the geometry of a slanted, curved band. Its slope comes from the
 * current level's animal model angles, and its depth varies with height between the session floor
 * and ceiling. The four-argument constructor first derives span from the camera view and session
 * bounds, then recompute() fills every derived field from span, y and height. setPosition, set,
 * setY and setSpan rerun recompute(), so the derived fields follow those changes; changes through
 * other Rectangle setters or direct field writes do not. SpikeRig reads span, collapse,
 * bottomDepth and widthTop to place its sprites.
 */
package com.jalnetor.animalfusion.effects;

import com.badlogic.gdx.math.Rectangle;
import com.jalnetor.animalfusion.AnimalFusionGame;

public final class ArcRect extends Rectangle {
   /**
    * Shared by every instance. It must be assigned before the four-argument or copy constructor or
    * any overridden setter runs, since they all reach recompute(), which reads it.
    */
   public static AnimalFusionGame game;
   public float baseLeft;
   public float baseRight;
   public float bottomDepth;
   public float topDepth;
   public float curveBias;
   public float collapse;
   public float span;
   public float widthTop;
   public float widthBottom;
   public float peakX;
   public float peakY;
   /**
    * Holds 1.5 only until recompute() replaces it with (span + 30) / span.
    */
   public float bulge = 1.5F;
   public float sinLeft;
   public float sinRight;
   public float cosLeft;
   public float cosRight;

   public ArcRect() {
   }

   public ArcRect(float x, float y, float width, float height) {
      super(x, y, width, height);
      // floorOffset is floorY measured up from the camera's bottom edge. gap is the viewport
      // height left over after the play range from floorY to ceilingY + bounds.height, so
      // playHeight below equals that range.
      float floorOffset = game.session.floorY - (game.camera.position.y - game.camera.viewportHeight / 2.0F);
      float gap = game.camera.viewportHeight - (game.session.ceilingY + game.session.bounds.height - game.session.floorY);
      float playHeight = game.camera.viewportHeight - gap;
      // For example, playHeight 100 and gap 37.5 give a curveBias of (10 + 20) / 20 = 1.5, a
      // collapse of 0.4 and a baseLeft of floorOffset / 0.6.
      this.curveBias = (float)((Math.sqrt(playHeight) + Math.sqrt(gap * 8.0F + playHeight)) / (Math.sqrt(playHeight) * 2.0D));
      this.collapse = 1.0F / (this.curveBias + 1.0F);
      this.baseLeft = floorOffset / (1.0F - this.collapse);
      float leftAngle = game.animals.get(game.level).model.leftAngle;
      // A leftAngle whose tangent is 0 makes this division infinite for a positive baseLeft, and
      // the cap below then applies.
      this.span = (float)(this.baseLeft / Math.tan(leftAngle));
      // recompute() overwrites curveBias, collapse and baseLeft. Here they only serve to derive
      // span, which is capped at width / 2.5.
      this.span = Math.min(this.span, width / 2.5F);
      this.recompute();

   }

   public ArcRect(ArcRect source) {
      super.x = source.x;
      // The overridden setY() recomputes from a half-filled object. The copies below then overwrite
      // those results, so they must come after it.
      setY(source.y);
      super.width = source.width;
      super.height = source.height;
      this.span = source.span;
      this.baseLeft = source.baseLeft;
      this.baseRight = source.baseRight;
      this.bottomDepth = source.bottomDepth;
      this.topDepth = source.topDepth;
      this.curveBias = source.curveBias;
      this.collapse = source.collapse;
      this.widthTop = source.widthTop;
      this.widthBottom = source.widthBottom;
      this.sinLeft = source.sinLeft;
      this.sinRight = source.sinRight;
      this.cosLeft = source.cosLeft;
      this.cosRight = source.cosRight;
      this.bulge = source.bulge;
      this.peakX = source.peakX;
      this.peakY = source.peakY;
   }

   /**
    * Derives every arc field from span, the two model angles, y and height; x and width are not
    * read. Each group feeds the next, so the order stays: bases, then depths, then curveBias and
    * collapse, then the two widths, then bulge and the peak pair. rightAngle is negated before
    * use. For example, span 40 with tan(leftAngle) 0.5 gives baseLeft 20.
    */
   private void recompute() {
      float leftAngle = game.animals.get(game.level).model.leftAngle;
      float rightAngle = -game.animals.get(game.level).model.rightAngle;
      this.baseLeft = (float)(this.span * Math.tan(leftAngle));
      this.baseRight = (float)(this.span * Math.tan(rightAngle));
      this.sinLeft = com.badlogic.gdx.math.MathUtils.sin(leftAngle);
      this.cosLeft = com.badlogic.gdx.math.MathUtils.cos(leftAngle);
      this.sinRight = com.badlogic.gdx.math.MathUtils.sin(rightAngle);
      this.cosRight = com.badlogic.gdx.math.MathUtils.cos(rightAngle);
      // The top and bottom edges are interpolated between baseLeft and baseRight by their height
      // fraction between floorY and ceilingY + bounds.height. That range must not be 0.
      this.bottomDepth = this.baseLeft + (super.y - game.session.floorY) / (game.session.ceilingY + game.session.bounds.height - game.session.floorY) * (this.baseRight - this.baseLeft);
      this.topDepth = this.baseLeft + (super.y + super.height - game.session.floorY) / (game.session.ceilingY + game.session.bounds.height - game.session.floorY) * (this.baseRight - this.baseLeft);
      // height must not be 0. For example, height 10 and bottomDepth - topDepth 15 give a
      // curveBias of sqrt(40 / 10) = 2 and a collapse of 1/3. widthTop is then 10 + 2/3 × 15 = 20
      // and widthBottom is 10 - 1/3 × 15 = 5.
      this.curveBias = (float)Math.sqrt((super.height + (this.bottomDepth - this.topDepth) * 2.0F) / super.height);
      this.collapse = 1.0F / (this.curveBias + 1.0F);
      this.widthTop = super.height + (1.0F - this.collapse) * (this.bottomDepth - this.topDepth);
      this.widthBottom = super.height - this.collapse * (this.bottomDepth - this.topDepth);
      // span must not be 0. For example, span 30 gives a bulge of 2. peakX and peakY then repeat
      // the curveBias and collapse formulas with the depth difference scaled by bulge.
      this.bulge = (this.span + 30.0F) / this.span;
      this.peakX = (float)Math.sqrt((super.height + this.bulge * 2.0F * (this.bottomDepth - this.topDepth)) / super.height);
      this.peakY = 1.0F / (this.peakX + 1.0F);
   }

   @Override
   public final Rectangle setPosition(float x, float y) {
      super.setPosition(x, y);
      // Needed because bottomDepth and topDepth are interpolated from y.
      this.recompute();

      return this;
   }

   @Override
   public final Rectangle set(float x, float y, float width, float height) {
      super.set(x, y, width, height);
      // Any span set earlier by the constructor or setSpan() is discarded in favour of width /
      // 2.5.
      this.span = width / 2.5F;
      this.recompute();

      return this;
   }

   @Override
   public final Rectangle setY(float y) {
      super.setY(y);
      this.recompute();

      return this;
   }

   /**
    * Lets a caller replace the width / 2.5 span that set() uses, while recompute() keeps the
    * derived fields consistent with it.
    */
   public final void setSpan(float span) {
      this.span = span;
      this.recompute();
   }

}
