package com.jalnetor.animalfusion.effects;

import com.badlogic.gdx.math.l;
import com.jalnetor.animalfusion.AnimalFusionGame;
import com.jalnetor.animalfusion.LayerSprite;
import com.jalnetor.animalfusion.input.GameScreen;

public final class SpikeRig {
   AnimalFusionGame game;
   public String animalName;
   public LayerSprite spikeSprite;
   public LayerSprite spikeSprite2;
   public com.badlogic.gdx.utils.a_2<ArcRect> spikes;
   public com.badlogic.gdx.math.a_2 anchor;
   public com.badlogic.gdx.math.a_2 span;
   public ArcRect head;
   l viewport;
   float baseX;
   float baseY;
   public float offsetValue;
   public float xValue;
   float prevX;
   float prevY;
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
   private boolean dirty;
   com.badlogic.gdx.graphics.b tint;
   int kind;
   com.badlogic.gdx.utils.a_2<RectSegment> segments;


   public SpikeRig(AnimalFusionGame game, int animalIndex) {
      this.dirty = false;
      this.spiked = false;
      this.active = true;
      this.tint = new com.badlogic.gdx.graphics.b();
      this.segments = new com.badlogic.gdx.utils.a_2<>();
      this.game = game;
      this.animalName = game.assets.a.a(animalIndex);
      this.spikeSprite = new LayerSprite(game.assets.c.a(animalIndex).b("spike"));
      this.spikeSprite2 = new LayerSprite(game.assets.c.a(animalIndex).b("spike 2"));
      this.spikes = new com.badlogic.gdx.utils.a_2<>();
      this.span = new com.badlogic.gdx.math.a_2();
      this.anchor = new com.badlogic.gdx.math.a_2();
      this.head = new ArcRect();
      // Must run after animalName is set.
      this.loadKind();

   }

   public final void update() {
      this.viewport = ((GameScreen)this.game.f()).G;

      int index;
      ArcRect spike;
      for(index = 0; index < this.spikes.b; ++index) {
         spike = this.spikes.a(index);
         // Only spikes overlapping the horizontal view are drawn. A spike at or past camera.a.b on
         // the vertical axis is turned 180°.
         if (spike.c < this.viewport.c + this.viewport.e && spike.c + spike.e > this.game.camera.a.a - this.game.camera.j / 2.0F) {
            this.spikeSprite.k(spike.d < this.game.camera.a.b ? 0.0F : 180.0F);
            this.spikeSprite.a(this.game.session.d(spike.d).b(com.badlogic.gdx.graphics.b.d));
            this.spikeSprite.d(spike.e / this.spikeSprite.E, spike.widthTop / this.spikeSprite.F);
            // For example, span 40 and invBias 0.4 shift the sprite 24 right of the rectangle
            // centre.
            this.spikeSprite.b(spike.c + spike.span * (1.0F - spike.invBias) + spike.e / 2.0F, spike.d - spike.topLeft * (1.0F - spike.invBias) + spike.widthTop / 2.0F);
            this.spikeSprite.a(this.game.environment, false, false);
         }
      }

      // Returns early when the head is off view. Only the head gets this.tint.
      if (this.head.c >= this.viewport.c + this.viewport.e || this.head.c + this.head.e <= this.game.camera.a.a - this.game.camera.j / 2.0F) {
         return;
      }

      spike = this.head;
      if (this.game.session.l.k) {
         this.tint.a(2.0F * this.game.session.l.s[1].I, 2.0F * this.game.session.l.s[1].J, 2.0F * this.game.session.l.s[1].K, 1.0F);
      } else {
         this.tint.a(1.0F, 1.0F, 1.0F, 1.0F);
      }

      this.spikeSprite2.a(this.game.session.d(spike.d).b(this.tint).b(com.badlogic.gdx.graphics.b.d));
      this.spikeSprite2.d(spike.e / this.spikeSprite2.E, spike.widthTop / this.spikeSprite2.F);
      this.spikeSprite2.b(spike.c + spike.span * (1.0F - spike.invBias) + spike.e / 2.0F, spike.d - spike.topLeft * (1.0F - spike.invBias) + spike.widthTop / 2.0F);
      this.spikeSprite2.a(this.game.environment, false, false);

   }

   public final void setOffset(float offset) {
      this.span.a = this.span.c + offset;
      // This writes head.c directly, so unlike setX no recompute happens.
      this.head.c = offset;
   }

   /**
    * Names not listed keep kind at its default of 0.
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

   public final void setX(float value) {
      this.span.b = this.span.c + value;
      // head.b() recomputes the arc for the new value.
      this.head.b(value);
   }

   public final float lengthA() {
      // Returns the offset last passed to setOffset().
      return this.span.a - this.span.c;
   }

   public final float lengthB() {
      return this.span.b - this.span.c;
   }

}
