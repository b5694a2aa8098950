/*
 * Builds and runs the dolphin level: background layers, a set of moving dolphin bodies and a water
 * surface. The constructor fills the inherited layer, parallax and palette lists, and the level's
 * vertical band, before finishSetup. update creates the body positions once, moves them each frame
 * and respawns any that leave the view. render uses speedFactors, drawOrder and palette to decide
 * how each body is layered among layers 5 to 18, how it is tinted and how large it is drawn. The
 * water surface is updated in update and drawn in renderWater.
 */
package com.jalnetor.animalfusion.level;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.jalnetor.animalfusion.Animal;
import com.jalnetor.animalfusion.LayerSprite;

public final class DolphinLevel extends AnimalAssets {

  /**
   * Static, so it is shared by every instance and replaced each time a prerendered level is
   * constructed.
   */
  private static LayerSprite prerenderedLayer;
  /**
   * Created once in the constructor from the level's atlas. It is advanced at the end of every
   * update, whether or not the level is active.
   */
  public WaterSurface waterSurface;

  public DolphinLevel() {
    super();
    leftSlope = 1f;
    rightSlope = 0.5f;
    // The angles are the arctangents of the slopes, about 0.785 rad for 1 and 0.464 rad for 0.5.
    leftAngle = (float) Math.atan(leftSlope);
    rightAngle = (float) Math.atan(rightSlope);
    leftRange = game.session.dolphinRangeA;
    rightRange = game.session.dolphinRangeB;
    // turn the two ranges into screen offsets
    float rest = 1f - (leftRange + rightRange);
    // Needs leftRange + rightRange below 1. At exactly 1, rest is 0 and the divisor is zero. Example with a
    // sum of 0.5: rest = 0.5, (0.7071 + 2.1213) / 1.4142 = 2, plus 1 gives onePlusRoot 3, so fraction is
    // 1/3.
    float onePlusRoot = (float) ((Math.sqrt(rest) + Math.sqrt((leftRange + rightRange) * 8f + rest))
        / (Math.sqrt(rest) * 2.0)) + 1f;
    float fraction = 1f / onePlusRoot;
    //@formatter:off
    leftOffset = (leftRange / (1f - fraction)) * game.camera.viewportHeight;
    rightOffset = (rightRange / (1f - fraction)) * game.camera.viewportHeight;
    //@formatter:on
    typeOffset = Animal.offsetForType("dolphin");
    // Share of the viewport height left between the two offsets. With offsets of 375 and a height
    // of 1000, this gives (1000 - 750) / 1000 = 0.25.
    spreadScale = (game.camera.viewportHeight - leftOffset - rightOffset) / game.camera.viewportHeight;
    animalType = "dolphin";
    assetIndex = game.assets.animalNames.indexOf(animalType, false);
    // render draws layers 5 to 12, then 13 to 18, then 19 up to frontStart + frontCount - 1 = 21.
    // So the atlas must give at least 22 layers.
    frontStart = 5;
    frontCount = 17;
    frontExtra = 1;
    layers.add(new LayerSprite(game.assets.atlases.get(assetIndex).findRegion("background")));
    // Scales layers so the base background region spans the full viewport width.
    layerScale = game.camera.viewportWidth / layers.first().getRegionWidth();
    layerHeights.add(layers.peek().height);
    // Stops at regions.size - 2, so an atlas with N regions yields the base layer plus "background
    // 1" to "background N-2". layerHeights gets one entry per layer so it stays index-aligned with
    // layers.
    for (int i = 1; i < game.assets.atlases.get(assetIndex).getRegions().size - 1; i++) {
      layers.add(new LayerSprite(game.assets.atlases.get(assetIndex)
          .findRegion("background " + Integer.toString(i))));
      // Covers indices 5 up to 22, because the end is exclusive at 5 + 17 + 1 = 23. These are
      // separate LayerSprite instances built from the same regions as layers.
      if (i >= frontStart && i < frontStart + frontCount + frontExtra) {
        frontLayers.add(new LayerSprite(game.assets.atlases.get(assetIndex).findRegion(
            "background " + Integer.toString(i))));
      }
      layerHeights.add(layers.peek().height);
    }
    if (prerendered) {
      prerenderedLayer = new LayerSprite(game.assets.animalTextures.get(assetIndex), 215);
      // Replaces the layer at index 4; later layers keep their indices. layerHeights is set at the
      // same index so both lists stay index-aligned.
      layers.set(frontStart - 1, prerenderedLayer);
      layerHeights.set(frontStart - 1, prerenderedLayer.height);
    }
    //@formatter:off
    if (!prerendered) {
      // parallaxFactors and parallaxPoints are parallel lists, so each factor belongs to the point added on the same
      // line.
      parallaxFactors.add(1f); parallaxPoints.add(new Vector2(0, 762));
      parallaxFactors.add(0.99f); parallaxPoints.add(new Vector2(0, 624));
      parallaxFactors.add(0.98f); parallaxPoints.add(new Vector2(0, 362));
      parallaxFactors.add(0.9f); parallaxPoints.add(new Vector2(0, 279));
      parallaxFactors.add(0.85f); parallaxPoints.add(new Vector2(0, 219));
    } else {
      // With a prerendered layer, the first five entries share one factor of 0.95 instead of the
      // graded 1 to 0.85 used above.
      parallaxFactors.add(0.95f); parallaxPoints.add(new Vector2(0, 762));
      parallaxFactors.add(0.95f); parallaxPoints.add(new Vector2(0, 624));
      parallaxFactors.add(0.95f); parallaxPoints.add(new Vector2(0, 362));
      parallaxFactors.add(0.95f); parallaxPoints.add(new Vector2(0, 279));
      parallaxFactors.add(0.95f); parallaxPoints.add(new Vector2(0, 219));
    }
    // The remaining eighteen entries are the same in both cases, so the two lists always hold 23
    // entries.
    parallaxFactors.add(0.8f); parallaxPoints.add(new Vector2(434, 99));
    parallaxFactors.add(0.8f); parallaxPoints.add(new Vector2(1026, 99));
    parallaxFactors.add(0.8f); parallaxPoints.add(new Vector2(0, 960));
    parallaxFactors.add(0.8f); parallaxPoints.add(new Vector2(1212, 939));
    parallaxFactors.add(0.8f); parallaxPoints.add(new Vector2(0, 99));
    parallaxFactors.add(0.8f); parallaxPoints.add(new Vector2(1212, 99));
    parallaxFactors.add(0.8f); parallaxPoints.add(new Vector2(660, 960));
    parallaxFactors.add(0.8f); parallaxPoints.add(new Vector2(660, 99));
    parallaxFactors.add(0.7f); parallaxPoints.add(new Vector2(0, 0));
    parallaxFactors.add(0.7f); parallaxPoints.add(new Vector2(476, 802));
    parallaxFactors.add(0.7f); parallaxPoints.add(new Vector2(476, 0));
    parallaxFactors.add(0.7f); parallaxPoints.add(new Vector2(476, 380));
    parallaxFactors.add(0.7f); parallaxPoints.add(new Vector2(1085, 380));
    parallaxFactors.add(0.7f); parallaxPoints.add(new Vector2(1661, 380));
    parallaxFactors.add(0.6f); parallaxPoints.add(new Vector2(874, 0));
    parallaxFactors.add(0.6f); parallaxPoints.add(new Vector2(1640, 202));
    parallaxFactors.add(0.6f); parallaxPoints.add(new Vector2(0, 0));
    parallaxFactors.add(1f); parallaxPoints.add(new Vector2(0, 0));
    //@formatter:on
    setParallax(parallaxPoints);
    waterSurface = new WaterSurface(game, game.assets.atlases.get(assetIndex), animalType);
    Color levelColor = game.session.colors[assetIndex];
    // Each palette channel is a target value divided by the level colour's channel. render
    // multiplies the entry by colorAt(y). Entry 0 tints bodies with factor above 0.4, entry 1
    // those above 0.35, and entry 2 the rest.
    palette.add(new Color(10f / 255f / levelColor.r, 67f / 255f / levelColor.g, 67f / 255f
        / levelColor.b, 1));
    palette.add(new Color(10f / 255f / levelColor.r, 90f / 255f / levelColor.g, 90f / 255f
        / levelColor.b, 1));
    palette.add(new Color(10f / 255f / levelColor.r, 41f / 255f / levelColor.g, 95f / 255f
        / levelColor.b, 1));
    finishSetup();
  }

  @Override
  public final void renderWater() {
    waterSurface.render();
  }

  @Override
  public final void update(float delta, OrthographicCamera camera, float groundY, float travel,
      boolean active) {
    super.update(delta, camera, groundY, travel, active);
    // When inactive, positions and animations are left untouched and only the water keeps moving.
    if (active) {
      // Positions are created only once, while the list is empty, one for each of maxAnimals.
      if (positions.size == 0) {
        for (int i = 0; i < game.session.maxAnimals; i++) {
          spawnY = MathUtils.random(camera.viewportHeight * 0.22f + groundY,
              2f * camera.viewportHeight / 3f + groundY - game.session.bounds.height);
          // Maps the height into the band above leftOffset. Example: groundY 0, spawnY 500, spreadScale
          // 0.5, leftOffset 100 gives 350.
          spawnY = groundY + (spawnY - groundY) * spreadScale + leftOffset;
          // MathUtils.random(0, 1) returns the integer 0 or 1. So a body starts either one body
          // width left of the view or one body width right of it, never inside.
          positions.add(new Vector2(camera.position.x - camera.viewportWidth / 2f
              - game.session.bounds.width
              + (MathUtils.random(0, 1) * (camera.viewportWidth + 2f * game.session.bounds.width)),
              spawnY));
          // randomStart places the body anywhere within the visible width instead of at an edge.
          if (game.randomStart) {
            positions.peek().x = camera.position.x
                + MathUtils.random(-camera.viewportWidth / 2f, camera.viewportWidth / 2f);
          }
          // Factors lie in 0.3 to 0.5, so the 0.35 and 0.4 thresholds in render split bodies into
          // three depth groups.
          speedFactors[i] = (MathUtils.random(0.3f, 0.5f));
          speedMultipliers[i] = (MathUtils.random(0.7f, 1.5f));
        }
        resortOrder();
      }
      for (int i = 0; i < activeCount; i++) {
        if (!game.session.powerUp.freezing) {
          // This equals f * m * maxSpeed * delta + (1 - f) * travel, so delta must be non-zero.
          // With f 0.4, m 1, maxSpeed 100, delta 0.016 and travel 10, x grows by 0.64 + 6 = 6.64.
          positions.get(i).x += (speedFactors[i] * speedMultipliers[i] * game.session.maxSpeed + (1
              - speedFactors[i]) * travel / delta)
              * delta;
        } else {
          // While freezing, only the scroll-following share of travel moves the body.
          positions.get(i).x += (1 - speedFactors[i]) * travel / delta * delta;
        }
        // A body is respawned when it is farther than half the view plus one body width from the
        // camera centre. It is also respawned when the precision section belongs to this level's
        // animal and the body has passed cutoffX.
        if (Math.abs(positions.get(i).x - camera.position.x) > camera.viewportWidth / 2f
            + game.session.bounds.width
            || ((game.session.inPrecisionSection && animalType.equals((game.assets.animalNames
            .get(game.level))))
            && (positions.get(i).x > (cutoffX + 0f *
            game.session.bounds.width)))) {
          // A respawn uses the same edge placement and height band as the first spawn. It then
          // draws a new speed factor and multiplier and resets the body's animation.
          positions.get(i).x = camera.position.x - camera.viewportWidth / 2f
              - game.session.bounds.width
              + MathUtils.random(0, 1) * (camera.viewportWidth + 2f * game.session.bounds.width);
          spawnY = MathUtils.random(camera.viewportHeight * 0.22f + groundY,
              2f * camera.viewportHeight / 3f + groundY - game.session.bounds.height);
          spawnY = groundY + (spawnY - groundY) * spreadScale + leftOffset;
          positions.get(i).y = spawnY;
          speedFactors[i] = (MathUtils.random(0.3f, 0.5f));
          resetAnimal(i);
          speedMultipliers[i] = (MathUtils.random(0.7f, 1.5f));
        }
      }
      // Integer division: with activeCount 8 and maxAnimals 8, only animationStates 0 to 3 are updated.
      for (int i = 0; i < activeCount * 4 / game.session.maxAnimals; i++) {
        if (!game.session.powerUp.freezing) {
          animationStates.get(i).update(delta);
        }
        animationStates.get(i).apply(skeletons.get(i));
      }
    }
    waterSurface.update(delta);
  }

  @Override
  public final void render(boolean paused, float[] pauseColor) {
    //background
    if (!game.paused) {
      // When prerendered, layers 0 to 3 are skipped and only the prerendered layer 4 is drawn.
      for (int i = 0; i < frontStart; i++) {
        if (prerendered && i < frontStart - 1) {
          continue;
        }
        drawBackLayer(layers.get(i), layerBounds.get(i), layerHeights.get(i));
      }
    }
    //objects
    pendingFirst = true;
    pendingSecond = true;
    for (int j = 0; j < drawOrder.size; j++) {
      if (drawOrder.get(j) >= activeCount)
        continue;
      animalIndex = drawOrder.get(j);
      factor = speedFactors[animalIndex];
      // Several bodies share one shape. With maxAnimals 8, bodies 0 and 1 both use shape 0.
      skeletonIndex = animalIndex * 4 / game.session.maxAnimals;
      // Bodies drawn before this point end up behind layers frontStart to 12. A body above 0.4
      // that fires this group fires the second group too, so both are drawn behind it.
      if (pendingFirst && factor > 0.35f) {
        pendingFirst = false;
        for (int l = frontStart; l < 13; l++) {
          drawLayer(layers.get(l), layerBounds.get(l), layerHeights.get(l));
        }
      }
      if (pendingSecond && factor > 0.4f) {
        pendingSecond = false;
        for (int l = 13; l < 19; l++) {
          drawLayer(layers.get(l), layerBounds.get(l), layerHeights.get(l));
        }
      }
      // Bodies with a speed factor above 0.4 take palette entry 0.
      if (factor > 0.4f) {
        tintColor.set(game.session.colorAt(positions.get(animalIndex).y).mul(
                palette.get(0)));
        if (game.session.powerUp.freezing) {
          // Blends half the palette colour with 0.55 of the freeze colour, scaled by the inverse of
          // colors[2], then applies the height colour.
          tintColor.set(
              (palette.get(0).r * 0.5f + game.session.powerUp.tints[1].r * 0.55f
                  / game.session.colors[2].r),
              (palette.get(0).g * 0.5f + game.session.powerUp.tints[1].g * 0.55f
                  / game.session.colors[2].g),
              (palette.get(0).b * 0.5f + game.session.powerUp.tints[1].b * 0.55f
                  / game.session.colors[2].b), 1f).mul(
              game.session.colorAt(positions.get(animalIndex).y));
        }
      } else if (factor > 0.35f) {
        tintColor.set(
            game.session.colorAt(positions.get(animalIndex).y).mul(
                palette.get(1)));
        if (game.session.powerUp.freezing) {
          tintColor.set(
              (palette.get(1).r * 0.5f + game.session.powerUp.tints[1].r * 0.55f
                  / game.session.colors[2].r),
              (palette.get(1).g * 0.5f + game.session.powerUp.tints[1].g * 0.55f
                  / game.session.colors[2].g),
              (palette.get(1).b * 0.5f + game.session.powerUp.tints[1].b * 0.55f
                  / game.session.colors[2].b), 1f).mul(
              game.session.colorAt(positions.get(animalIndex).y));
        }
      } else {
        tintColor.set(
            game.session.colorAt(positions.get(animalIndex).y).mul(
                palette.get(2)));
        if (game.session.powerUp.freezing) {
          tintColor.set(
              (palette.get(2).r * 0.5f + game.session.powerUp.tints[1].r * 0.55f
                  / game.session.colors[2].r),
              (palette.get(2).g * 0.5f + game.session.powerUp.tints[1].g * 0.55f
                  / game.session.colors[2].g),
              (palette.get(2).b * 0.5f + game.session.powerUp.tints[1].b * 0.55f
                  / game.session.colors[2].b), 1f).mul(
              game.session.colorAt(positions.get(animalIndex).y));
        }
      }
      // The body is drawn only if its right extent passes max(viewport.x, viewportWidth), its left
      // extent starts before the viewport's right edge, and the game is not over.
      if (positions.get(animalIndex).x + game.session.bounds.width > Math.max(viewport.x,
          game.camera.viewportWidth)
          && positions.get(animalIndex).x - game.session.bounds.width / 2f <
          viewport.x + viewport.width
          && !game.session.isGameOver) {
        // The skeleton is shared, so scale, colour and position are set and drawn straight away
        // before the next body overwrites them. The scale grows with speed, so a factor of 0.5
        // gives half of animalScale.
        rootBones.get(skeletonIndex).setScale(factor * animalScale);
        skeletons.get(skeletonIndex).setColor(tintColor);
        skeletons.get(skeletonIndex).setPosition(positions.get(animalIndex).x, positions.get(animalIndex).y);
        skeletons.get(skeletonIndex).updateWorldTransform();
        game.session.skeletonRenderer.draw(game.batch, skeletons.get(skeletonIndex), -1f);
      }
    }
    // If no body passed 0.35, layers 5 to 12 are drawn here, above all bodies.
    if (pendingFirst) {
      for (int l = frontStart; l < 13; l++) {
        drawLayer(layers.get(l), layerBounds.get(l), layerHeights.get(l));
      }
    }
    if (pendingSecond) {
      for (int l = 13; l < 19; l++) {
        drawLayer(layers.get(l), layerBounds.get(l), layerHeights.get(l));
      }
    }
    // Layers 19 to 21 are always drawn above every body.
    for (int l = 19; l < frontStart + frontCount; l++) {
      drawLayer(layers.get(l), layerBounds.get(l), layerHeights.get(l));
    }
    drawForeground();
    // Flushes the queued sprites before any shader change below.
    game.batch.flush();
    // While paused, the back layers are drawn here, after everything else, instead of at the
    // start. They use pauseShader when paused is true and the default shader otherwise.
    if (game.paused) {
      if (paused) {
        game.batch.setShader(game.shaders.pauseShader);
        game.batch.getShader().setUniform4fv("pauseColor", pauseColor, 0, 4);
      } else {
        game.batch.setShader(null);
      }
      for (int i = 0; i < frontStart; i++) {
        if (prerendered && i < frontStart - 1) {
          continue;
        }
        drawBackLayer(layers.get(i), layerBounds.get(i), layerHeights.get(i));
      }
      // The batch is left with a discard shader, chosen to match the paused flag, for the draws
      // that follow.
      if (paused) {
        game.batch.setShader(game.shaders.discardPauseShader);
        game.batch.getShader().setUniform4fv("pauseColor", pauseColor, 0, 4);
      } else {
        game.batch.setShader(game.shaders.discardShader);
      }
    }
  }
}
