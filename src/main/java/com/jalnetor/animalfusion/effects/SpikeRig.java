/*
 * Draws one animal's spike sprites and its head sprite from ArcRect geometry. The constructor
 * looks up the animal's name and two regions of its spike atlas, then loadKind() maps the name to
 * kind. update() reloads the viewport from the current GameScreen and draws bodySprite once per
 * visible ArcRect in spikes. It then draws headSprite for head with an extra freeze tint. setX and
 * setY keep pivot and head in step, and getX and getY read the offsets back from pivot.
 */
package com.jalnetor.animalfusion.effects;

import com.badlogic.gdx.math.Rectangle;
import com.jalnetor.animalfusion.AnimalFusionGame;
import com.jalnetor.animalfusion.LayerSprite;
import com.jalnetor.animalfusion.input.GameScreen;

public final class SpikeRig {
   AnimalFusionGame game;
   public String animalName;
   public LayerSprite bodySprite;
   public LayerSprite headSprite;
   public com.badlogic.gdx.utils.Array<ArcRect> spikes;
   public com.badlogic.gdx.math.Circle anchor;
   public com.badlogic.gdx.math.Circle pivot;
   public ArcRect head;
   Rectangle viewport;
   float size;
   float span;
   public float time;
   public float deltaY;
   float verticalSpeed;
   float bobRate;
   float speed;
   final int topCount = 2;
   final int midCount = 1;
   final int bottomCount = 1;
   final int leftCount = 2;
   final int rightCount = 2;
   final int ringCount = 2;
   final int gapCount = 2;
   final int tailCount = 1;
   final int glowCount = 1;
   public boolean spiked;
   public boolean active;
   boolean clamped;
   com.badlogic.gdx.graphics.Color tint;
   int kind;
   com.badlogic.gdx.utils.Array<RectSegment> segments;


   public SpikeRig(AnimalFusionGame game, int animalIndex) {
      this.clamped = false;
      this.spiked = false;
      this.active = true;
      this.tint = new com.badlogic.gdx.graphics.Color();
      this.segments = new com.badlogic.gdx.utils.Array<>();
      this.game = game;
      // animalIndex must be valid for both animalNames and spikeAtlases.
      this.animalName = game.assets.animalNames.get(animalIndex);
      this.bodySprite = new LayerSprite(game.assets.spikeAtlases.get(animalIndex).findRegion("spike"));
      this.headSprite = new LayerSprite(game.assets.spikeAtlases.get(animalIndex).findRegion("spike 2"));
      this.spikes = new com.badlogic.gdx.utils.Array<>();
      this.pivot = new com.badlogic.gdx.math.Circle();
      this.anchor = new com.badlogic.gdx.math.Circle();
      // head is built with the no-argument constructor, so its arc fields stay at their defaults
      // until setY() or another recomputing setter runs.
      this.head = new ArcRect();
      this.loadKind();

   }

   public final void update() {
      // The current screen must be a GameScreen, or this cast throws.
      this.viewport = ((GameScreen)this.game.getScreen()).viewport;

      int index;
      ArcRect spike;
      for(index = 0; index < this.spikes.size; ++index) {
         spike = this.spikes.get(index);
         // Only spikes overlapping the horizontal view are drawn. A spike at or past camera.position.y on
         // the vertical axis is turned 180°.
         if (spike.x < this.viewport.x + this.viewport.width && spike.x + spike.width > this.game.camera.position.x - this.game.camera.viewportWidth / 2.0F) {
            this.bodySprite.setRotation(spike.y < this.game.camera.position.y ? 0.0F : 180.0F);
            this.bodySprite.setColor(this.game.session.colorAt(spike.y).mul(com.badlogic.gdx.graphics.Color.LIGHT_GRAY));
            // Stretches the sprite so its width matches the rectangle and its height matches
            // widthTop.
            this.bodySprite.setScale(spike.width / this.bodySprite.width, spike.widthTop / this.bodySprite.height);
            // For example, span 40 and collapse 0.4 shift the sprite 24 right of the rectangle
            // centre.
            this.bodySprite.setCenter(spike.x + spike.span * (1.0F - spike.collapse) + spike.width / 2.0F, spike.y - spike.bottomDepth * (1.0F - spike.collapse) + spike.widthTop / 2.0F);
            this.bodySprite.draw(this.game.batch, false, false);
         }
      }

      // Uses the same visibility test as the spikes, inverted into an early return, so nothing of
      // the head is drawn when it lies outside the view.
      if (this.head.x >= this.viewport.x + this.viewport.width || this.head.x + this.head.width <= this.game.camera.position.x - this.game.camera.viewportWidth / 2.0F) {
         return;
      }

      spike = this.head;
      // While freezing, the tint is twice the second power-up tint with alpha 1. Otherwise it is
      // white, so the mul below leaves the colour unchanged.
      if (this.game.session.powerUp.freezing) {
         this.tint.set(2.0F * this.game.session.powerUp.tints[1].r, 2.0F * this.game.session.powerUp.tints[1].g, 2.0F * this.game.session.powerUp.tints[1].b, 1.0F);
      } else {
         this.tint.set(1.0F, 1.0F, 1.0F, 1.0F);
      }

      this.headSprite.setColor(this.game.session.colorAt(spike.y).mul(this.tint).mul(com.badlogic.gdx.graphics.Color.LIGHT_GRAY));
      this.headSprite.setScale(spike.width / this.headSprite.width, spike.widthTop / this.headSprite.height);
      // Centred by the same offsets as the body sprites.
      this.headSprite.setCenter(spike.x + spike.span * (1.0F - spike.collapse) + spike.width / 2.0F, spike.y - spike.bottomDepth * (1.0F - spike.collapse) + spike.widthTop / 2.0F);
      this.headSprite.draw(this.game.batch, false, false);

   }

   public final void setX(float offset) {
      // pivot.x stores the offset shifted by pivot.radius, so changing the radius after setX()
      // changes what getX() returns.
      this.pivot.x = this.pivot.radius + offset;
      // This writes head.x directly, so unlike setY() no recompute happens.
      this.head.x = offset;
   }

   /**
    * Names are compared exactly. cockatiel, giraffe, hippopotamus, bat and chameleon give 2, and
    * dog, dolphin, fish and sheep give 1. Any other name leaves kind as it was, which is 0 on the
    * first call.
    */
   public final void loadKind() {
      if (this.animalName.equals("cockatiel")) {
         this.kind = 2;
      } else if (this.animalName.equals("dog")) {
         this.kind = 1;
      } else if (this.animalName.equals("dolphin")) {
         this.kind = 1;
      } else if (this.animalName.equals("giraffe")) {
         this.kind = 2;
      } else if (this.animalName.equals("hippopotamus")) {
         this.kind = 2;
      } else if (this.animalName.equals("bat")) {
         this.kind = 2;
      } else if (this.animalName.equals("chameleon")) {
         this.kind = 2;
      } else if (this.animalName.equals("fish")) {
         this.kind = 1;
      } else if (this.animalName.equals("sheep")) {
         this.kind = 1;
      }

   }

   public final void setY(float value) {
      // Applies the same radius shift as setX(), on pivot.y.
      this.pivot.y = this.pivot.radius + value;
      // head.setY() recomputes the arc for the new value.
      this.head.setY(value);
   }

   public final float getX() {
      // Returns the offset last passed to setX().
      return this.pivot.x - this.pivot.radius;
   }

   public final float getY() {
      // Returns the value last passed to setY(), as long as pivot.radius has not changed.
      return this.pivot.y - this.pivot.radius;
   }

}
