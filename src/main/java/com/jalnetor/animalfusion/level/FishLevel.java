package com.jalnetor.animalfusion.level;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.jalnetor.animalfusion.Animal;
import com.jalnetor.animalfusion.LayerSprite;

/**
 * Fish level, with a dolphin updated alongside the background animals.
 */
public final class FishLevel extends AnimalAssets {

    private Dolphin dolphin;
    private static LayerSprite foregroundSprite;

    /**
     * Creates the FishLevel and initializes layers, parallax, colors and the dolphin.
     */
    public FishLevel() {

        // Both levels derive their offsets from the two ranges the same way; only the slopes,
        // ranges and layer counts differ.
        leftSlope = 1.25f;
        rightSlope = 0.25f;
        leftAngle = (float) Math.atan(leftSlope);
        rightAngle = (float) Math.atan(rightSlope);
        leftRange = game.animal.fishRangeA;
        rightRange = game.animal.fishRangeB;
        // Share of the screen height taken by the two ranges
        float temp01 = leftRange + rightRange;
        float temp02 = 1 - temp01;
        // temp01 must stay below 1: at 1 this divides by zero and above 1 the square root of a
        // negative gives NaN. For temp01 = 0.2: (0.894 + 1.549) / 1.789 = 1.366.
        float temp03 = (float) ((Math.sqrt(temp02) + Math.sqrt(8 * temp01 + temp02)) / (2 * Math.sqrt(temp02)));
        float temp04 = 1 / (1 + temp03);
        // With temp01 = 0.2, temp04 = 1 / 2.366 = 0.423, so each range is scaled by 1 / 0.577 =
        // 1.73. With both ranges 0, temp04 = 0.5 and both offsets are 0.
        leftOffset = leftRange / (1 - temp04) * game.screen.viewportHeight;
        rightOffset = rightRange / (1 - temp04) * game.screen.viewportHeight;
        offset = Animal.offsetForType("fish");
        // Fraction of game.screen.viewportHeight left between the two offsets. It is 1 when both ranges are 0
        // and 0.654 when they sum to 0.2.
        spread = (game.screen.viewportHeight - leftOffset - rightOffset) / game.screen.viewportHeight;

        levelName = "fish";
        levelIndex = game.assets.levelRegistry.indexOf(levelName, false);
        splitIndex = 7;
        frontCount = 4;
        extraCount = 1;

        // layerDepths gets one entry per layer, in the same order, so index i in both lists refers
        // to the same layer.
        layers.add(new LayerSprite(game.assets.atlases.get(levelIndex).findRegion("background")));
        groundHeight = game.screen.viewportWidth / layers.first().getRegionWidth();
        layerDepths.add(layers.peek().F);

        // Layer i is the atlas region "background i". Index 0 is the unnumbered "background" added
        // above.
        for (int i = 1; i < game.assets.atlases.get(levelIndex).getRegions().size; i++) {
            layers.add(new LayerSprite(game.assets.atlases.get(levelIndex).findRegion("background " + Integer.toString(i))));
            // Layers 7 to 11 also get a second sprite in frontLayers (splitIndex 7, frontCount 4,
            // extraCount 1).
            if (i >= splitIndex && i < splitIndex + frontCount + extraCount) {
                frontLayers.add(new LayerSprite(game.assets.atlases.get(levelIndex).findRegion("background " + Integer.toString(i))));
            }
            layerDepths.add(layers.peek().F);
        }

        // The overlay goes at splitIndex - 1, the only back slot drawLayers draws when hasOverlay
        // is set. Its depth goes to the same index so both lists stay aligned.
        if (hasOverlay) {
            foregroundSprite = new LayerSprite(game.assets.textures.get(levelIndex), 208);
            layers.set(splitIndex - 1, foregroundSprite);
            layerDepths.set(splitIndex - 1, foregroundSprite.F);
        }

        // Parallax factors — hasOverlay gives different values
        if (!hasOverlay) {
            // Factors and points are matched by position, so each factor must be added together
            // with its point.
            parallaxFactors.add(1.00f);
            parallaxPoints.add(new Vector2(0, 677.0f));
            parallaxFactors.add(0.99f);
            parallaxPoints.add(new Vector2(0, 620.0f));
            parallaxFactors.add(0.98f);
            parallaxPoints.add(new Vector2(0, 501.0f));
            parallaxFactors.add(0.98f);
            parallaxPoints.add(new Vector2(0, 910.0f));
            parallaxFactors.add(0.95f);
            parallaxPoints.add(new Vector2(0, 351.0f));
            parallaxFactors.add(0.90f);
            parallaxPoints.add(new Vector2(0, 150.0f));
            parallaxFactors.add(0.90f);
            parallaxPoints.add(new Vector2(0, 936.0f));
        } else {
            // With the overlay, the first seven factors are all 0.95.
            parallaxFactors.add(0.95f);
            parallaxPoints.add(new Vector2(0, 677.0f));
            parallaxFactors.add(0.95f);
            parallaxPoints.add(new Vector2(0, 620.0f));
            parallaxFactors.add(0.95f);
            parallaxPoints.add(new Vector2(0, 501.0f));
            parallaxFactors.add(0.95f);
            parallaxPoints.add(new Vector2(0, 910.0f));
            parallaxFactors.add(0.95f);
            parallaxPoints.add(new Vector2(0, 351.0f));
            parallaxFactors.add(0.95f);
            parallaxPoints.add(new Vector2(0, 936.0f));
            parallaxFactors.add(0.95f);
            parallaxPoints.add(new Vector2(0, 150.0f));
        }
        // These four pairs are added in both cases, giving eleven pairs in all.
        parallaxFactors.add(0.85f);
        parallaxPoints.add(new Vector2(0, 150.0f));
        parallaxFactors.add(0.75f);
        parallaxPoints.add(new Vector2(0, 0.0f));
        parallaxFactors.add(0.75f);
        parallaxPoints.add(new Vector2(0, 974.0f));
        parallaxFactors.add(0.60f);
        parallaxPoints.add(new Vector2(528, 0f));

        setParallax(parallaxPoints);

        dolphin = new Dolphin(
                game, game.assets.atlases.get(game.assets.levelRegistry.indexOf("dolphin", false)),
                levelName
        );

        Color temp = game.animal.colors[levelIndex];
        // Each channel is divided by this level's color, so multiplying back by that color gives
        // 10, 66, 141 out of 255. A zero channel gives infinity.
        palette.add(new Color(10f / 255 / temp.r, 66f / 255 / temp.g, 141f / 255 / temp.b, 1f)); // Primary
        palette.add(new Color(10f / 255 / temp.r, 108f / 255 / temp.g, 183f / 255 / temp.b, 1f)); // Secondary

        finishInit();
    }

    @Override
    public void resetLayers() {
        // super is not called, so only the dolphin is reset here.
        dolphin.update();
    }

    @Override
    public void update(float delta, OrthographicCamera camera, float groundLevel, float travelDistance, boolean playerPresent) {
        super.update(delta, camera, groundLevel, travelDistance, playerPresent);

        if (playerPresent) {
            // On the first update with a player, this fills positions with one entry per body
            // part.
            if (positions.size == 0) {
                for (int i = 0; i < game.animal.maxBodyParts; i++) {
                    speedFactors[i] = MathUtils.random(0.3f, 0.50f);
                    // Speed factors above 0.4 spawn in the wider band of 0.20 to 0.60 of
                    // game.screen.viewportHeight. Slower ones spawn between 0.25 and 0.39.
                    if (speedFactors[i] > 0.4f) {
                        spawnY = groundLevel + game.screen.viewportHeight * MathUtils.random(0.20f, 0.60f);
                    } else {
                        spawnY = groundLevel + game.screen.viewportHeight * MathUtils.random(0.25f, 0.39f);
                    }
                    // Squeezes the raw height by spread and shifts it by leftOffset. With spread
                    // 0.65, a raw 0.40 becomes 0.26 of game.screen.viewportHeight plus leftOffset.
                    spawnY = groundLevel + (spawnY - groundLevel) * spread + leftOffset;

                    // x is spread over camera.position.x ± (camera.viewportWidth / 2 + bounds.width), the same span the
                    // recycle test below keeps.
                    positions.add(new Vector2(
                        (camera.position.x - camera.viewportWidth / 2 - game.animal.bounds.width
                            + MathUtils.random(0, 1) * (camera.viewportWidth + 2 * game.animal.bounds.width)),
                        spawnY
                    ));
                    if (game.randomStart) {
                        // Overrides the x just appended, leaving out the bounds.width margin.
                        positions.peek().x = camera.position.x + MathUtils.random(-camera.viewportWidth / 2, camera.viewportWidth / 2);
                    }

                    speedMultipliers[i] = MathUtils.random(0.7f, 1.5f);
                }
                respawnAll();
            }

            for (int i = 0; i < activeCount; i++) {
                if (!game.animal.hitEffect.active) {
                    // travelDistance / delta * delta cancels, but a delta of 0 gives NaN or
                    // infinity. For f 0.45, travelDistance 10, multiplier 1.2, maxSpeed 100 and
                    // delta 0.016, x moves 5.5 + 0.864 = 6.364.
                    positions.get(i).x += ((1 - speedFactors[i]) * travelDistance / delta
                        + speedFactors[i] * speedMultipliers[i] * game.animal.maxSpeed) * delta;
                } else {
                    // During the hit effect only the parallax share moves the animal, so its own
                    // speed is frozen.
                    positions.get(i).x += ((1 - speedFactors[i]) * travelDistance / delta) * delta;
                }

                // Recycles an animal once it leaves that span. On the current level locked to the
                // floor, it is also recycled once it passes lockedLimitX.
                if (Math.abs(positions.get(i).x - camera.position.x) > camera.viewportWidth / 2 + game.animal.bounds.width || (
                    game.animal.lockedToFloor && levelName.equals(game.assets.levelRegistry.get(game.currentLevel))
                        && positions.get(i).x > lockedLimitX + 0 * game.animal.bounds.width
                )) {
                    // Respawning repeats the first-pass rules, so recycled animals stay in the
                    // same height bands.
                    speedFactors[i] = MathUtils.random(0.3f, 0.50f);
                    if (speedFactors[i] > 0.4f) {
                        spawnY = groundLevel + game.screen.viewportHeight * MathUtils.random(0.20f, 0.60f);
                    } else {
                        spawnY = groundLevel + game.screen.viewportHeight * MathUtils.random(0.25f, 0.39f);
                    }
                    spawnY = groundLevel + (spawnY - groundLevel) * spread + leftOffset;

                    resetPosition(i);
                    positions.get(i).x = camera.position.x - camera.viewportWidth / 2 - game.animal.bounds.width
                        + MathUtils.random(0, 1) * (camera.viewportWidth + 2 * game.animal.bounds.width);
                    positions.get(i).y = spawnY;
                    speedMultipliers[i] = MathUtils.random(0.7f, 1.5f);
                }
            }

            // Integer division maps animals to at most 4 sprite groups. For example, 10 active of
            // 20 gives 2. maxBodyParts of 0 throws ArithmeticException.
            int activeParts = activeCount * 4 / game.animal.maxBodyParts;
            for (int i = 0; i < activeParts; i++) {
                // Waves stop advancing during the hit effect but are still applied to the sprites.
                if (!game.animal.hitEffect.active) waves.get(i).a(delta);
                waves.get(i).a(sprites.get(i));
            }
        }
        // Runs whether or not a player is present.
        dolphin.update(delta);
    }

    @Override
    public void drawLayers(boolean paused, float[] primaryHsv) {
        // While paused, back layers are drawn after the batch call below, under the pause shaders,
        // instead of here.
        if (!game.paused) {
            for (int i = 0; i < splitIndex; i++) {
                if (hasOverlay && i < splitIndex - 1) continue;
                drawBack(layers.get(i), layerRects.get(i), layerDepths.get(i));
            }
        }
        // True until layers splitIndex to 9 have been drawn this frame.
        firstFrame = true;

        for (int i = 0; i < activeIndices.size; i++) {
            if (activeIndices.get(i) >= activeCount) continue;

            animalIndex = activeIndices.get(i);
            factor = speedFactors[animalIndex];

            partIndex = animalIndex * 4 / game.animal.maxBodyParts;

            // Layers up to index 10 go in front of the slow animals, behind the fast ones
            if (firstFrame) {
                // Layers 7 to 9 are drawn once, just before the first animal whose factor is above
                // 0.4.
                if (factor > 0.4f) {
                    firstFrame = false;
                    for (int i2 = splitIndex; i2 < 10; i2++) {
                        drawFront(layers.get(i2), layerRects.get(i2), layerDepths.get(i2));
                    }
                }
            }
            if (factor > 0.4f) {
                currentColor.set(game.animal.heightTint(positions.get(animalIndex).y).mul(palette.get(0)));
                if (game.animal.hitEffect.active) {
                    // Blends half the palette color with 0.55 of the hit tint scaled by colors[2].
                    // For r: 0.2 * 0.5 + 0.55 * 0.8 / 1 = 0.54.
                    currentColor.set(
                        palette.get(0).r * 0.5f + 0.55f * game.animal.hitEffect.tints[1].r / game.animal.colors[2].r,
                        palette.get(0).g * 0.5f + 0.55f * game.animal.hitEffect.tints[1].g / game.animal.colors[2].g,
                        palette.get(0).b * 0.5f + 0.55f * game.animal.hitEffect.tints[1].b / game.animal.colors[2].b,
                        1
                    ).mul(game.animal.heightTint(positions.get(animalIndex).y));
                }
            } else {
                currentColor.set(game.animal.heightTint(positions.get(animalIndex).y).mul(palette.get(1)));
                if (game.animal.hitEffect.active) {
                    currentColor.set(
                        palette.get(1).r * 0.5f + 0.55f * game.animal.hitEffect.tints[1].r / game.animal.colors[2].r,
                        palette.get(1).g * 0.5f + 0.55f * game.animal.hitEffect.tints[1].g / game.animal.colors[2].g,
                        palette.get(1).b * 0.5f + 0.55f * game.animal.hitEffect.tints[1].b / game.animal.colors[2].b,
                        1
                    ).mul(game.animal.heightTint(positions.get(animalIndex).y));
                }
            }

            // Draws only animals overlapping the span from max(viewport.x, game.screen.viewportWidth) to
            // viewport.x + viewport.width. The span is padded by bounds.width on the left test and by half
            // of it on the right.
            if (
                positions.get(animalIndex).x + game.animal.bounds.width > Math.max(viewport.x, game.screen.viewportWidth)
                    && positions.get(animalIndex).x - game.animal.bounds.width / 2 < viewport.x + viewport.width
                    && !game.animal.backgroundAnimalsHidden
            ) {
                // Slower animals are fainter: a factor of 0.3 gives 30% of maxAlpha.
                fades.get(partIndex).a(factor * maxAlpha);
                sprites.get(partIndex).a(currentColor);
                sprites.get(partIndex).a(positions.get(animalIndex).x, positions.get(animalIndex).y);
                sprites.get(partIndex).a();
                game.animal.skeletonRenderer.a(game.batch, sprites.get(partIndex), -1.0f);
            }
        }

        // If no fast animal was drawn, the layers still go out after all animals.
        if (firstFrame) {
            for (int i2 = splitIndex; i2 < 10; i2++) {
                drawFront(layers.get(i2), layerRects.get(i2), layerDepths.get(i2));
            }
        }

        // With splitIndex 7 and frontCount 4, only layer 10 is drawn here.
        for (int i = 10; i < splitIndex + frontCount; i++) {
            drawFront(layers.get(i), layerRects.get(i), layerDepths.get(i));
        }
        flushLayers();

        game.batch.flush();
        // Redraws the back layers with the paused back shader, then picks the shader for what
        // follows.
        if (game.paused) {
            if (paused) {
                game.batch.setShader(game.shaders.pausedBackShader);
                game.batch.getShader().setUniform4fv("pauseColor", primaryHsv, 0, 4);
            } else {
                game.batch.setShader((com.badlogic.gdx.graphics.glutils.ShaderProgram) null);
            }
            for (int i = 0; i < splitIndex; i++) {
                if (hasOverlay && i < splitIndex - 1) continue;
                drawBack(layers.get(i), layerRects.get(i), layerDepths.get(i));
            }
            if (paused) {
                game.batch.setShader(game.shaders.pausedShader);
                game.batch.getShader().setUniform4fv("pauseColor", primaryHsv, 0, 4);
            } else {
                game.batch.setShader(game.shaders.defaultShader);
            }
        }
    }
}
