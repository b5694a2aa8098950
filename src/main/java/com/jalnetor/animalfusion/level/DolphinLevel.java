package com.jalnetor.animalfusion.level;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.jalnetor.animalfusion.Animal;
import com.jalnetor.animalfusion.LayerSprite;

public final class DolphinLevel extends AnimalAssets {

  private static LayerSprite overlay;
  public AnimalActor dolphin;

  public DolphinLevel() {
    super();
    slopeFront = 1f;
    slopeBack = 0.5f;
    angleFront = (float) Math.atan((double) slopeFront);
    angleBack = (float) Math.atan((double) slopeBack);
    rangeA = game.animal.dolphinRangeA;
    rangeB = game.animal.dolphinRangeB;
    // turn the two ranges into screen offsets
    float q0 = 1f - (rangeA + rangeB);
    // Needs rangeA + rangeB below 1. At exactly 1, q0 is 0 and the divisor is zero. Example with a
    // sum of 0.5: q0 = 0.5, (0.7071 + 2.1213) / 1.4142 = 2, plus 1 gives delta 3, so fraction is
    // 1/3.
    float delta = (float) ((Math.sqrt(q0) + Math.sqrt((rangeA + rangeB) * 8f + q0))
        / (Math.sqrt(q0) * 2.0)) + 1f;
    float fraction = 1f / delta;
    //@formatter:off
    offsetA = (rangeA / (1f - fraction)) * game.screen.viewportHeight;
    offsetB = (rangeB / (1f - fraction)) * game.screen.viewportHeight;
    //@formatter:on
    dolphinAnimal = Animal.offsetForType("dolphin");
    // Share of the width left after both offsets. update() compresses spawn heights into this
    // band.
    middle = (game.screen.viewportHeight - offsetA - offsetB) / (float) game.screen.viewportHeight;
    typeName = "dolphin";
    assetId = game.assets.registry.indexOf(typeName, false);
    frontStart = 5;
    frontCount = 17;
    frontExtra = 1;
    layers.add(new LayerSprite(game.assets.atlas.get(assetId).findRegion("background")));
    // Reads the plain background, so it must run before the numbered layers are added.
    scale = game.screen.viewportWidth / layers.first().getRegionWidth();
    depths.add(layers.peek().depth);
    for (int i = 1; i < game.assets.atlas.get(assetId).getRegions().size - 1; i++) {
      layers.add(new LayerSprite(game.assets.atlas.get(assetId)
          .findRegion("background " + Integer.toString(i))));
      // With frontStart 5, frontCount 17 and frontExtra 1, this keeps layers 5 to 22, which is 18
      // entries.
      if (i >= frontStart && i < frontStart + frontCount + frontExtra) {
        frontLayers.add(new LayerSprite(game.assets.atlas.get(assetId).findRegion(
            "background " + Integer.toString(i))));
      }
      depths.add(layers.peek().depth);
    }
    if (withOverlay) {
      overlay = new LayerSprite(game.assets.textures.get(assetId), 215);
      // Replaces the layer at index 4; later layers keep their indices. depths is set at the
      // same index so both lists stay index-aligned.
      layers.set(frontStart - 1, overlay);
      depths.set(frontStart - 1, overlay.depth);
    }
    //@formatter:off
    if (!withOverlay) {
      // alphas and points are parallel lists, so each alpha belongs to the point added on the same
      // line.
      alphas.add(1f); points.add(new Vector2(0, 762));
      alphas.add(0.99f); points.add(new Vector2(0, 624));
      alphas.add(0.98f); points.add(new Vector2(0, 362));
      alphas.add(0.9f); points.add(new Vector2(0, 279));
      alphas.add(0.85f); points.add(new Vector2(0, 219));
    } else {
      alphas.add(0.95f); points.add(new Vector2(0, 762));
      alphas.add(0.95f); points.add(new Vector2(0, 624));
      alphas.add(0.95f); points.add(new Vector2(0, 362));
      alphas.add(0.95f); points.add(new Vector2(0, 279));
      alphas.add(0.95f); points.add(new Vector2(0, 219));
    }
    alphas.add(0.8f); points.add(new Vector2(434, 99));
    alphas.add(0.8f); points.add(new Vector2(1026, 99));
    alphas.add(0.8f); points.add(new Vector2(0, 960));
    alphas.add(0.8f); points.add(new Vector2(1212, 939));
    alphas.add(0.8f); points.add(new Vector2(0, 99));
    alphas.add(0.8f); points.add(new Vector2(1212, 99));
    alphas.add(0.8f); points.add(new Vector2(660, 960));
    alphas.add(0.8f); points.add(new Vector2(660, 99));
    alphas.add(0.7f); points.add(new Vector2(0, 0));
    alphas.add(0.7f); points.add(new Vector2(476, 802));
    alphas.add(0.7f); points.add(new Vector2(476, 0));
    alphas.add(0.7f); points.add(new Vector2(476, 380));
    alphas.add(0.7f); points.add(new Vector2(1085, 380));
    alphas.add(0.7f); points.add(new Vector2(1661, 380));
    alphas.add(0.6f); points.add(new Vector2(874, 0));
    alphas.add(0.6f); points.add(new Vector2(1640, 202));
    alphas.add(0.6f); points.add(new Vector2(0, 0));
    alphas.add(1f); points.add(new Vector2(0, 0));
    //@formatter:on
    applyPoints(points);
    dolphin = new AnimalActor(game, game.assets.atlas.get(assetId), typeName);
    Color original = game.animal.colors[assetId];
    // Each target colour is divided channel by channel by the asset's colour, so every channel of
    // that colour must be non-zero. Example: r = 0.5 gives 10 / 255 / 0.5 ≈ 0.078.
    palette.add(new Color(10f / 255f / original.r, 67f / 255f / original.g, 67f / 255f
        / original.b, 1));
    palette.add(new Color(10f / 255f / original.r, 90f / 255f / original.g, 90f / 255f
        / original.b, 1));
    palette.add(new Color(10f / 255f / original.r, 41f / 255f / original.g, 95f / 255f
        / original.b, 1));
    setupRender();
  }

  @Override
  public final void dispose() {
    dolphin.render();
  }

  @Override
  public final void update(float delta, Camera camera, float bottom, float speed,
      boolean isEnabled) {
    super.update(delta, camera, bottom, speed, isEnabled);
    if (isEnabled) {
      // Positions are created only once, while the list is empty, one for each of maxBodyParts.
      if (dolphinPositions.size == 0) {
        for (int i = 0; i < game.animal.maxBodyParts; i++) {
          targetY = MathUtils.random(camera.viewportHeight * 0.22f + bottom,
              2f * camera.viewportHeight / 3f + bottom - game.animal.bounds.height);
          // Maps the height into the band above offsetA. Example: bottom 0, targetY 500, middle
          // 0.5, offsetA 100 gives 350.
          targetY = bottom + (targetY - bottom) * middle + offsetA;
          // The integer random(0, 1) is 0 or 1, so a body starts just past the left or the right
          // edge, pad beyond the view.
          dolphinPositions.add(new Vector2(camera.position.x - camera.viewportWidth / 2f
              - game.animal.bounds.width
              + (MathUtils.random(0, 1) * (camera.viewportWidth + 2f * game.animal.bounds.width)),
              targetY));
          if (game.randomSpread) {
            dolphinPositions.peek().x = camera.position.x
                + MathUtils.random(-camera.viewportWidth / 2f, camera.viewportWidth / 2f);
          }
          // Amplitude, from 0.3 to 0.5, later picks the palette entry, the draw depth and the
          // scale in render().
          amplitudes[i] = (MathUtils.random(0.3f, 0.5f));
          frequencies[i] = (MathUtils.random(0.7f, 1.5f));
        }
        resortOrder();
      }
      for (int i = 0; i < count; i++) {
        if (!game.animal.hitEffect.enabled) {
          dolphinPositions.get(i).x += (amplitudes[i] * frequencies[i] * game.animal.maxSpeed + (1
              - amplitudes[i]) * speed / delta)
              * delta;
        } else {
          // While the hit effect is on, only the scroll-following share of speed moves the body.
          dolphinPositions.get(i).x += (1 - amplitudes[i]) * speed / delta * delta;
        }
        if (Math.abs(dolphinPositions.get(i).x - camera.position.x) > camera.viewportWidth / 2f
            + game.animal.bounds.width
            || ((game.animal.wrapping && typeName.equals((game.assets.registry
            .get(game.levelS))))
            && (dolphinPositions.get(i).x > (wrapLimit + 0f *
            game.animal.bounds.width)))) {
          dolphinPositions.get(i).x = camera.position.x - camera.viewportWidth / 2f
              - game.animal.bounds.width
              + MathUtils.random(0, 1) * (camera.viewportWidth + 2f * game.animal.bounds.width);
          targetY = MathUtils.random(camera.viewportHeight * 0.22f + bottom,
              2f * camera.viewportHeight / 3f + bottom - game.animal.bounds.height);
          targetY = bottom + (targetY - bottom) * middle + offsetA;
          dolphinPositions.get(i).y = targetY;
          amplitudes[i] = (MathUtils.random(0.3f, 0.5f));
          respawn(i);
          frequencies[i] = (MathUtils.random(0.7f, 1.5f));
        }
      }
      // Integer division: with count 8 and maxBodyParts 8, only trails 0 to 3 are updated.
      for (int i = 0; i < count * 4 / game.animal.maxBodyParts; i++) {
        if (!game.animal.hitEffect.enabled) {
          trails.get(i).update(delta);
        }
        trails.get(i).setShape(shapes.get(i));
      }
    }
    dolphin.update(delta);
  }

  @Override
  public final void render(boolean reuse, float[] cache) {
    //background
    if (!game.paused) {
      for (int i = 0; i < frontStart; i++) {
        if (withOverlay && i < frontStart - 1) {
          continue;
        }
        drawBackdrop(layers.get(i), offsets.get(i), depths.get(i));
      }
    }
    //objects
    pendingFirst = true;
    pendingSecond = true;
    for (int j = 0; j < order.size; j++) {
      if (order.get(j) >= count)
        continue;
      i = order.get(j);
      colRatio = amplitudes[i];
      // Several bodies share one shape. With maxBodyParts 8, bodies 0 and 1 both use shape 0.
      k = i * 4 / game.animal.maxBodyParts;
      // Bodies drawn before this point end up behind layers frontStart to 12. Because of the else,
      // a body above 0.4 that fires this group leaves the second group for a later body or for
      // after the loop.
      if (pendingFirst && colRatio > 0.35f) {
        pendingFirst = false;
        for (int l = frontStart; l < 13; l++) {
          drawLayer(layers.get(l), offsets.get(l), depths.get(l));
        }
      } else if (pendingSecond && colRatio > 0.4f) {
        pendingSecond = false;
        for (int l = 13; l < 19; l++) {
          drawLayer(layers.get(l), offsets.get(l), depths.get(l));
        }
      }
      if (colRatio > 0.4f) {
        tint.set(game.animal.colorAt(dolphinPositions.get(i).y).mul(
                palette.get(0)));
        if (game.animal.hitEffect.enabled) {
          // Blends half the palette colour with 0.55 of the hit colour, scaled by the inverse of
          // colors[2], then applies the height colour.
          tint.set(
              (palette.get(0).r * 0.5f + game.animal.hitEffect.colors[1].r * 0.55f
                  / game.animal.colors[2].r),
              (palette.get(0).g * 0.5f + game.animal.hitEffect.colors[1].g * 0.55f
                  / game.animal.colors[2].g),
              (palette.get(0).b * 0.5f + game.animal.hitEffect.colors[1].b * 0.55f
                  / game.animal.colors[2].b), 1f).mul(
              game.animal.colorAt(dolphinPositions.get(i).y));
        }
      } else if (colRatio > 0.35f) {
        tint.set(
            game.animal.colorAt(dolphinPositions.get(i).y).mul(
                palette.get(1)));
        if (game.animal.hitEffect.enabled) {
          tint.set(
              (palette.get(1).r * 0.5f + game.animal.hitEffect.colors[1].r * 0.55f
                  / game.animal.colors[2].r),
              (palette.get(1).g * 0.5f + game.animal.hitEffect.colors[1].g * 0.55f
                  / game.animal.colors[2].g),
              (palette.get(1).b * 0.5f + game.animal.hitEffect.colors[1].b * 0.55f
                  / game.animal.colors[2].b), 1f).mul(
              game.animal.colorAt(dolphinPositions.get(i).y));
        }
      } else {
        tint.set(
            game.animal.colorAt(dolphinPositions.get(i).y).mul(
                palette.get(2)));
        if (game.animal.hitEffect.enabled) {
          tint.set(
              (palette.get(2).r * 0.5f + game.animal.hitEffect.colors[1].r * 0.55f
                  / game.animal.colors[2].r),
              (palette.get(2).g * 0.5f + game.animal.hitEffect.colors[1].g * 0.55f
                  / game.animal.colors[2].g),
              (palette.get(2).b * 0.5f + game.animal.hitEffect.colors[1].b * 0.55f
                  / game.animal.colors[2].b), 1f).mul(
              game.animal.colorAt(dolphinPositions.get(i).y));
        }
      }
      if (dolphinPositions.get(i).x + game.animal.bounds.width > Math.max(zone.x,
          game.screen.viewportWidth)
          && dolphinPositions.get(i).x - game.animal.bounds.width / 2f <
          zone.x + zone.width
          && !game.animal.isGameOver) {
        scales.get(k).setScale(colRatio * baseScale);
        shapes.get(k).a(tint);
        shapes.get(k).a(dolphinPositions.get(i).x, dolphinPositions.get(i).y);
        shapes.get(k).a();
        game.animal.skeletonRenderer.a(game.batch, shapes.get(k), -1f);
      }
    }
    // Groups no body triggered are drawn here, so each layer is drawn once per frame.
    if (pendingFirst) {
      for (int l = frontStart; l < 13; l++) {
        drawLayer(layers.get(l), offsets.get(l), depths.get(l));
      }
    }
    if (pendingSecond) {
      for (int l = 13; l < 19; l++) {
        drawLayer(layers.get(l), offsets.get(l), depths.get(l));
      }
    }
    // Remaining front layers, 19 to 21.
    for (int l = 19; l < frontStart + frontCount; l++) {
      drawLayer(layers.get(l), offsets.get(l), depths.get(l));
    }
    drawAnimals();
    // Flushes queued sprites so they render with the current shader before the pause branch swaps
    // it.
    game.batch.flush();
    if (game.paused) {
      if (reuse) {
        game.batch.setShader(game.shaders.pauseShader);
        game.batch.getShader().setUniform4fv("pauseColor", cache, 0, 4);
      } else {
        game.batch.setShader(null);
      }
      // When paused, the backdrop is drawn last, under the pause shader, and not at the start.
      for (int i = 0; i < frontStart; i++) {
        if (withOverlay && i < frontStart - 1) {
          continue;
        }
        drawBackdrop(layers.get(i), offsets.get(i), depths.get(i));
      }
      if (reuse) {
        game.batch.setShader(game.shaders.dimShader);
        game.batch.getShader().setUniform4fv("pauseColor", cache, 0, 4);
      } else {
        game.batch.setShader(game.shaders.normalShader);
      }
    }
  }
}
