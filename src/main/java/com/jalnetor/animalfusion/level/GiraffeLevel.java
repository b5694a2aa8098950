package com.jalnetor.animalfusion.level;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.j;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.jalnetor.animalfusion.Animal;
import com.jalnetor.animalfusion.LayerSprite;

/**
 * Giraffe level.
 */
public final class GiraffeLevel extends AnimalAssets {

    private static LayerSprite giraffeSprite;

    /**
     * Creates the GiraffeLevel and initializes layers, parallax, colors and the
     * giraffe overlay sprite.
     */
    public GiraffeLevel() {

        leftSlope = 0.5f;
        rightSlope = 1f;
        // Same offset derivation as the fish level, with the giraffe slopes and ranges.
        leftAngle = (float) Math.atan(leftSlope);
        rightAngle = (float) Math.atan(rightSlope);
        leftRange = game.animal.giraffeRangeA;
        rightRange = game.animal.giraffeRangeB;
        // Share of the screen height taken by the two ranges
        float temp01 = leftRange + rightRange;
        float temp02 = 1 - temp01;
        // temp01 must stay below 1: at 1 this divides by zero and above 1 the square root goes
        // negative. With both ranges 0, temp03 = 1 and the offsets are 0.
        float temp03 = (float) ((Math.sqrt(temp02) + Math.sqrt(8 * temp01 + temp02)) / (2 * Math.sqrt(temp02)));
        float temp04 = 1 / (1 + temp03);
        leftOffset = leftRange / (1 - temp04) * game.screen.k;
        rightOffset = rightRange / (1 - temp04) * game.screen.k;
        offset = Animal.offsetForType("giraffe");
        // Fraction of game.screen.k left between the two offsets. It is 1 when both ranges are 0.
        spread = (game.screen.k - leftOffset - rightOffset) / game.screen.k;

        levelName = "giraffe";
        levelIndex = game.assets.levelRegistry.a(levelName, false);
        splitIndex = 6;
        frontCount = 2;
        extraCount = 0;

        layers.a(new LayerSprite(game.assets.atlases.a(levelIndex).b("background")));
        groundHeight = game.screen.j / layers.c().u;
        // layerDepths grows with layers so that each index refers to the same layer.
        layerDepths.a(layers.b().F);

        for (int i = 1; i < game.assets.atlases.a(levelIndex).c.b; i++) {
            layers.a(new LayerSprite(game.assets.atlases.a(levelIndex).b("background " + Integer.toString(i))));
            // Layers 6 and 7 also get a second sprite in frontLayers (splitIndex 6, frontCount 2).
            if (i >= splitIndex && i < splitIndex + frontCount + extraCount) {
                frontLayers.a(new LayerSprite(game.assets.atlases.a(levelIndex).b("background " + Integer.toString(i))));
            }
            layerDepths.a(layers.b().F);
        }

        // The overlay sits at splitIndex - 1, the only back slot drawn when hasOverlay is set. The
        // depth list is updated at the same index.
        if (hasOverlay) {
            giraffeSprite = new LayerSprite(game.assets.textures.a(levelIndex), 232);
            layers.a(splitIndex - 1, giraffeSprite);
            layerDepths.a(splitIndex - 1, giraffeSprite.F);
        }

        // Factors and points are matched by position, so they must be added in pairs. There are
        // eight pairs in all.
        if (!hasOverlay) {
            parallaxFactors.a(1.00f);
            parallaxPoints.a(new Vector2(0, 454.0f));
            parallaxFactors.a(0.99f);
            parallaxPoints.a(new Vector2(0, 391.0f));
            parallaxFactors.a(0.98f);
            parallaxPoints.a(new Vector2(0, 325.0f));
            parallaxFactors.a(0.95f);
            parallaxPoints.a(new Vector2(0, 273.0f));
            parallaxFactors.a(0.90f);
            parallaxPoints.a(new Vector2(0, 211.0f));
            parallaxFactors.a(0.85f);
            parallaxPoints.a(new Vector2(0, 153.0f));
        } else {
            // With the overlay, the first six factors are all 0.95.
            parallaxFactors.a(0.95f);
            parallaxPoints.a(new Vector2(0, 454.0f));
            parallaxFactors.a(0.95f);
            parallaxPoints.a(new Vector2(0, 391.0f));
            parallaxFactors.a(0.95f);
            parallaxPoints.a(new Vector2(0, 325.0f));
            parallaxFactors.a(0.95f);
            parallaxPoints.a(new Vector2(0, 273.0f));
            parallaxFactors.a(0.95f);
            parallaxPoints.a(new Vector2(0, 211.0f));
            parallaxFactors.a(0.95f);
            parallaxPoints.a(new Vector2(0, 153.0f));
        }
        parallaxFactors.a(0.75f);
        parallaxPoints.a(new Vector2(0, 46.0f));
        parallaxFactors.a(0.60f);
        parallaxPoints.a(new Vector2(0, 0f));

        setParallax(parallaxPoints);

        Color temp = game.animal.colors[levelIndex];
        // Divided by this level's color, so multiplying back by it gives 100, 56, 28 out of 255. A
        // zero channel gives infinity.
        palette.a(new Color(100f / 255 / temp.r, 56f / 255 / temp.g, 28f / 255 / temp.b, 1f)); // Primary
        palette.a(new Color(102f / 255 / temp.r, 72f / 255 / temp.g, 41f / 255 / temp.b, 1f)); // Secondary

        finishInit();
    }

    @Override
    public void update(float delta, j camera, float groundLevel, float travelDistance, boolean playerPresent) {
        super.update(delta, camera, groundLevel, travelDistance, playerPresent);

        if (playerPresent) {
            if (positions.b == 0) {
                // On the first update with a player, this creates one position per body part.
                for (int i = 0; i < game.animal.maxBodyParts; i++) {
                    speedFactors[i] = MathUtils.b(0.3f, 0.50f);
                    if (speedFactors[i] > 0.4f) {
                        // Fast factors are lifted to at least 0.43, leaving 0.43 to 0.5. Height
                        // falls linearly from 0.13 of game.screen.k at 0.43 to 0.035 at 0.5.
                        speedFactors[i] = Math.max(speedFactors[i], 0.43f);
                        spawnY = groundLevel + game.screen.k * (0.13f - 0.095f * ((speedFactors[i] - 0.43f) / 0.07f));
                    } else {
                        // Slow factors become 0.20 to 0.27. Height runs from 0.195 of
                        // game.screen.k at 0.20 to 0.145 at 0.27. Every slow result stays below
                        // 0.4, so drawLayers still treats it as slow.
                        speedFactors[i] = Math.min(speedFactors[i], 0.37f) - 0.10f;
                        spawnY = groundLevel + game.screen.k * (0.195f - 0.05f * ((speedFactors[i] - 0.20f) / 0.07f));
                    }
                    // Squeezes the raw height by spread and shifts it by leftOffset.
                    spawnY = groundLevel + (spawnY - groundLevel) * spread + leftOffset;

                    // x spans from sideMargin left of camera.a.a - camera.j / 2 to 0.1 sideMargin
                    // right of camera.a.a + camera.j / 2. This lies inside the recycle bounds
                    // below.
                    positions.a(new Vector2(
                        (camera.a.a - camera.j / 2 - game.animal.sideMargin
                            + MathUtils.a(0, 1) * (camera.j + 1.1f * game.animal.sideMargin)),
                        spawnY
                    ));
                    if (game.randomStart) {
                        // Overrides the x just appended, with no sideMargin.
                        positions.b().x = camera.a.a + MathUtils.b(-camera.j / 2, camera.j / 2);
                    }

                    speedMultipliers[i] = MathUtils.b(0.7f, 1.5f);
                }
                respawnAll();
            }

            for (int i = 0; i < activeCount; i++) {
                if (!game.animal.hitEffect.active) {
                    // travelDistance / delta * delta cancels, but a delta of 0 gives NaN or
                    // infinity. A factor near 0.2 mostly follows travelDistance.
                    positions.a(i).x += ((1 - speedFactors[i]) * travelDistance / delta
                        + speedFactors[i] * speedMultipliers[i] * game.animal.maxSpeed) * delta;

                } else {
                    // During the hit effect the giraffe's own speed is dropped.
                    positions.a(i).x += ((1 - speedFactors[i]) * travelDistance / delta) * delta;
                }

                // The recycle bounds are 1.05 sideMargin on the left and 0.15 on the right, 0.05
                // wider than the spawn span on each side. A fresh spawn is therefore not recycled
                // at once.
                if (positions.a(i).x < camera.a.a - camera.j / 2 - 1.05f * game.animal.sideMargin || positions.a(i).x > camera.a.a + camera.j / 2 + 0.15f * game.animal.sideMargin || (
                    game.animal.lockedToFloor && levelName.equals(game.assets.levelRegistry.a(game.currentLevel))
                        && positions.a(i).x > lockedLimitX + 0 * game.animal.bounds.e
                )) {
                    // Respawning repeats the first-pass clamps, so recycled giraffes keep the same
                    // factor and height bands.
                    speedFactors[i] = MathUtils.b(0.3f, 0.50f);
                    if (speedFactors[i] > 0.4f) {
                        speedFactors[i] = Math.max(speedFactors[i], 0.43f);
                        spawnY = groundLevel + game.screen.k * (0.13f - 0.095f * ((speedFactors[i] - 0.43f) / 0.07f));
                    } else {
                        speedFactors[i] = Math.min(speedFactors[i], 0.37f) - 0.10f;
                        spawnY = groundLevel + game.screen.k * (0.195f - 0.05f * ((speedFactors[i] - 0.20f) / 0.07f));
                    }
                    spawnY = groundLevel + (spawnY - groundLevel) * spread + leftOffset;

                    resetPosition(i);
                    positions.a(i).x = camera.a.a - camera.j / 2 - game.animal.sideMargin
                        + MathUtils.a(0, 1) * (camera.j + 1.1f * game.animal.sideMargin);
                    positions.a(i).y = spawnY;
                    speedMultipliers[i] = MathUtils.b(0.7f, 1.5f);
                }
            }

            // Integer division gives at most 4 sprite groups. maxBodyParts of 0 throws
            // ArithmeticException.
            int activeParts = activeCount * 4 / game.animal.maxBodyParts;
            for (int i = 0; i < activeParts; i++) {
                // Waves pause during the hit effect but are still applied to the sprites.
                if (!game.animal.hitEffect.active) waves.a(i).a(delta);
                waves.a(i).a(sprites.a(i));
            }
        }
    }

    @Override
    public void drawLayers(boolean paused, float[] primaryHsv) {
        // While paused, back layers are drawn after the batch call below, under the pause shaders.
        if (!game.paused) {
            for (int i = 0; i < splitIndex; i++) {
                if (hasOverlay && i < splitIndex - 1) continue;
                drawBack(layers.a(i), layerRects.a(i), layerDepths.a(i));
            }
        }
        // True until layer splitIndex has been drawn this frame.
        tallLayerPending = true;

        for (int i = 0; i < activeIndices.b; i++) {
            if (activeIndices.a(i) >= activeCount) continue;

            animalIndex = activeIndices.a(i);
            factor = speedFactors[animalIndex];

            partIndex = animalIndex * 4 / game.animal.maxBodyParts;

            // The layer at splitIndex goes in front of the slow animals, behind the fast ones
            if (tallLayerPending) {
                // Layer 6 is drawn once, just before the first giraffe whose factor is above 0.4.
                if (factor > 0.4f) {
                    tallLayerPending = false;
                    drawFront(layers.a(splitIndex), layerRects.a(splitIndex), layerDepths.a(splitIndex));
                }
            }
            if (speedFactors[animalIndex] > 0.4f) {
                currentColor.a(palette.a(0));
                if (game.animal.hitEffect.active) {
                    // Blends half the palette color with 0.55 of the hit tint scaled by colors[0].
                    // No height tint is applied here.
                    currentColor.a(
                        palette.a(0).r * 0.5f + 0.55f * game.animal.hitEffect.tints[1].r / game.animal.colors[0].r,
                        palette.a(0).g * 0.5f + 0.55f * game.animal.hitEffect.tints[1].g / game.animal.colors[0].g,
                        palette.a(0).b * 0.5f + 0.55f * game.animal.hitEffect.tints[1].b / game.animal.colors[0].b,
                        1
                    );
                }
            } else {
                currentColor.a(palette.a(1));
                if (game.animal.hitEffect.active) {
                    currentColor.a(
                        palette.a(1).r * 0.5f + 0.55f * game.animal.hitEffect.tints[1].r / game.animal.colors[0].r,
                        palette.a(1).g * 0.5f + 0.55f * game.animal.hitEffect.tints[1].g / game.animal.colors[0].g,
                        palette.a(1).b * 0.5f + 0.55f * game.animal.hitEffect.tints[1].b / game.animal.colors[0].b,
                        1
                    );
                }
            }

            // The left test adds sideMargin to bounds.e. The right test pads by half of bounds.e.
            if (
                positions.a(animalIndex).x + game.animal.sideMargin + game.animal.bounds.e > Math.max(viewport.c, game.screen.j)
                    && positions.a(animalIndex).x - game.animal.bounds.e / 2 < viewport.c + viewport.e
                    && !game.animal.backgroundAnimalsHidden
            ) {
                // Giraffes are drawn at 70% of factor * maxAlpha, so a 0.20 factor gives 14%.
                fades.a(partIndex).a(0.70f * factor * maxAlpha);
                sprites.a(partIndex).a(currentColor);
                sprites.a(partIndex).a(positions.a(animalIndex).x, positions.a(animalIndex).y);
                sprites.a(partIndex).a();
                game.animal.skeletonRenderer.a(game.batch, sprites.a(partIndex), -1.0f);
            }
        }

        // If no fast giraffe was drawn, layer 6 still goes out after all of them.
        if (tallLayerPending) {
            drawFront(layers.a(splitIndex), layerRects.a(splitIndex), layerDepths.a(splitIndex));
        }

        // With splitIndex 6 and frontCount 2, only layer 7 is drawn here.
        for (int i = 7; i < splitIndex + frontCount; i++) {
            drawFront(layers.a(i), layerRects.a(i), layerDepths.a(i));
        }
        flushLayers();

        game.batch.e();
        // Redraws the back layers with the paused back shader, then picks the shader for what
        // follows.
        if (game.paused) {
            if (paused) {
                game.batch.a(game.shaders.pausedBackShader);
                game.batch.h().a("pauseColor", primaryHsv);
            } else {
                game.batch.a((com.badlogic.gdx.graphics.glutils.n) null);
            }
            for (int i = 0; i < splitIndex; i++) {
                if (hasOverlay && i < splitIndex - 1) continue;
                drawBack(layers.a(i), layerRects.a(i), layerDepths.a(i));
            }
            if (paused) {
                game.batch.a(game.shaders.pausedShader);
                game.batch.h().a("pauseColor", primaryHsv);
            } else {
                game.batch.a(game.shaders.defaultShader);
            }
        }
    }
}
