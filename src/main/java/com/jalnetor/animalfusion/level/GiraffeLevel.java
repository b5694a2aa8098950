package com.jalnetor.animalfusion.level;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.jalnetor.animalfusion.Animal;
import com.jalnetor.animalfusion.LayerSprite;

/**
 * Giraffe level.
 */
public final class GiraffeLevel extends AnimalAssets {

    private static LayerSprite prerenderedLayer;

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
        leftRange = game.session.giraffeRangeA;
        rightRange = game.session.giraffeRangeB;
        // Share of the screen height taken by the two ranges
        float rangeSum = leftRange + rightRange;
        float rest = 1 - rangeSum;
        // rangeSum must stay below 1: at 1 this divides by zero and above 1 the square root goes
        // negative. With both ranges 0, root = 1 and the offsets are 0.
        float root = (float) ((Math.sqrt(rest) + Math.sqrt(8 * rangeSum + rest)) / (2 * Math.sqrt(rest)));
        float fraction = 1 / (1 + root);
        leftOffset = leftRange / (1 - fraction) * game.camera.viewportHeight;
        rightOffset = rightRange / (1 - fraction) * game.camera.viewportHeight;
        typeOffset = Animal.offsetForType("giraffe");
        // Fraction of game.camera.viewportHeight left between the two offsets. It is 1 when both ranges are 0.
        spreadScale = (game.camera.viewportHeight - leftOffset - rightOffset) / game.camera.viewportHeight;

        animalType = "giraffe";
        assetIndex = game.assets.animalNames.indexOf(animalType, false);
        frontStart = 6;
        frontCount = 2;
        frontExtra = 0;

        layers.add(new LayerSprite(game.assets.atlases.get(assetIndex).findRegion("background")));
        layerScale = game.camera.viewportWidth / layers.first().getRegionWidth();
        // layerHeights grows with layers so that each index refers to the same layer.
        layerHeights.add(layers.peek().height);

        for (int i = 1; i < game.assets.atlases.get(assetIndex).getRegions().size; i++) {
            layers.add(new LayerSprite(game.assets.atlases.get(assetIndex).findRegion("background " + Integer.toString(i))));
            // Layers 6 and 7 also get a second sprite in frontLayers (frontStart 6, frontCount 2).
            if (i >= frontStart && i < frontStart + frontCount + frontExtra) {
                frontLayers.add(new LayerSprite(game.assets.atlases.get(assetIndex).findRegion("background " + Integer.toString(i))));
            }
            layerHeights.add(layers.peek().height);
        }

        // The overlay sits at frontStart - 1, the only back slot drawn when prerendered is set. The
        // depth list is updated at the same index.
        if (prerendered) {
            prerenderedLayer = new LayerSprite(game.assets.animalTextures.get(assetIndex), 232);
            layers.set(frontStart - 1, prerenderedLayer);
            layerHeights.set(frontStart - 1, prerenderedLayer.height);
        }

        // Factors and points are matched by position, so they must be added in pairs. There are
        // eight pairs in all.
        if (!prerendered) {
            parallaxFactors.add(1.00f);
            parallaxPoints.add(new Vector2(0, 454.0f));
            parallaxFactors.add(0.99f);
            parallaxPoints.add(new Vector2(0, 391.0f));
            parallaxFactors.add(0.98f);
            parallaxPoints.add(new Vector2(0, 325.0f));
            parallaxFactors.add(0.95f);
            parallaxPoints.add(new Vector2(0, 273.0f));
            parallaxFactors.add(0.90f);
            parallaxPoints.add(new Vector2(0, 211.0f));
            parallaxFactors.add(0.85f);
            parallaxPoints.add(new Vector2(0, 153.0f));
        } else {
            // With the overlay, the first six factors are all 0.95.
            parallaxFactors.add(0.95f);
            parallaxPoints.add(new Vector2(0, 454.0f));
            parallaxFactors.add(0.95f);
            parallaxPoints.add(new Vector2(0, 391.0f));
            parallaxFactors.add(0.95f);
            parallaxPoints.add(new Vector2(0, 325.0f));
            parallaxFactors.add(0.95f);
            parallaxPoints.add(new Vector2(0, 273.0f));
            parallaxFactors.add(0.95f);
            parallaxPoints.add(new Vector2(0, 211.0f));
            parallaxFactors.add(0.95f);
            parallaxPoints.add(new Vector2(0, 153.0f));
        }
        parallaxFactors.add(0.75f);
        parallaxPoints.add(new Vector2(0, 46.0f));
        parallaxFactors.add(0.60f);
        parallaxPoints.add(new Vector2(0, 0f));

        setParallax(parallaxPoints);

        Color levelColor = game.session.colors[assetIndex];
        // Divided by this level's color, so multiplying back by it gives 100, 56, 28 out of 255. A
        // zero channel gives infinity.
        palette.add(new Color(100f / 255 / levelColor.r, 56f / 255 / levelColor.g, 28f / 255 / levelColor.b, 1f)); // Primary
        palette.add(new Color(102f / 255 / levelColor.r, 72f / 255 / levelColor.g, 41f / 255 / levelColor.b, 1f)); // Secondary

        finishSetup();
    }

    @Override
    public void update(float delta, OrthographicCamera camera, float groundY, float travel, boolean active) {
        super.update(delta, camera, groundY, travel, active);

        if (active) {
            if (positions.size == 0) {
                // On the first update with a player, this creates one position per body part.
                for (int i = 0; i < game.session.maxAnimals; i++) {
                    speedFactors[i] = MathUtils.random(0.3f, 0.50f);
                    if (speedFactors[i] > 0.4f) {
                        // Fast factors are lifted to at least 0.43, leaving 0.43 to 0.5. Height
                        // falls linearly from 0.13 of game.camera.viewportHeight at 0.43 to 0.035 at 0.5.
                        speedFactors[i] = Math.max(speedFactors[i], 0.43f);
                        spawnY = groundY + game.camera.viewportHeight * (0.13f - 0.095f * ((speedFactors[i] - 0.43f) / 0.07f));
                    } else {
                        // Slow factors become 0.20 to 0.27. Height runs from 0.195 of
                        // game.camera.viewportHeight at 0.20 to 0.145 at 0.27. Every slow result stays below
                        // 0.4, so render still treats it as slow.
                        speedFactors[i] = Math.min(speedFactors[i], 0.37f) - 0.10f;
                        spawnY = groundY + game.camera.viewportHeight * (0.195f - 0.05f * ((speedFactors[i] - 0.20f) / 0.07f));
                    }
                    // Squeezes the raw height by spreadScale and shifts it by leftOffset.
                    spawnY = groundY + (spawnY - groundY) * spreadScale + leftOffset;

                    // x spans from sideMargin left of camera.position.x - camera.viewportWidth / 2 to 0.1 sideMargin
                    // right of camera.position.x + camera.viewportWidth / 2. This lies inside the recycle bounds
                    // below.
                    positions.add(new Vector2(
                        (camera.position.x - camera.viewportWidth / 2 - game.session.sideMargin
                            + MathUtils.random(0, 1) * (camera.viewportWidth + 1.1f * game.session.sideMargin)),
                        spawnY
                    ));
                    if (game.randomStart) {
                        // Overrides the x just appended, with no sideMargin.
                        positions.peek().x = camera.position.x + MathUtils.random(-camera.viewportWidth / 2, camera.viewportWidth / 2);
                    }

                    speedMultipliers[i] = MathUtils.random(0.7f, 1.5f);
                }
                resortOrder();
            }

            for (int i = 0; i < activeCount; i++) {
                if (!game.session.powerUp.freezing) {
                    // travel / delta * delta cancels, but a delta of 0 gives NaN or
                    // infinity. A factor near 0.2 mostly follows travel.
                    positions.get(i).x += ((1 - speedFactors[i]) * travel / delta
                        + speedFactors[i] * speedMultipliers[i] * game.session.maxSpeed) * delta;

                } else {
                    // While freezing, the giraffe's own speed is dropped.
                    positions.get(i).x += ((1 - speedFactors[i]) * travel / delta) * delta;
                }

                // The recycle bounds are 1.05 sideMargin on the left and 0.15 on the right, 0.05
                // wider than the spawn span on each side. A fresh spawn is therefore not recycled
                // at once.
                if (positions.get(i).x < camera.position.x - camera.viewportWidth / 2 - 1.05f * game.session.sideMargin || positions.get(i).x > camera.position.x + camera.viewportWidth / 2 + 0.15f * game.session.sideMargin || (
                    game.session.inPrecisionSection && animalType.equals(game.assets.animalNames.get(game.level))
                        && positions.get(i).x > cutoffX + 0 * game.session.bounds.width
                )) {
                    // Respawning repeats the first-pass clamps, so recycled giraffes keep the same
                    // factor and height bands.
                    speedFactors[i] = MathUtils.random(0.3f, 0.50f);
                    if (speedFactors[i] > 0.4f) {
                        speedFactors[i] = Math.max(speedFactors[i], 0.43f);
                        spawnY = groundY + game.camera.viewportHeight * (0.13f - 0.095f * ((speedFactors[i] - 0.43f) / 0.07f));
                    } else {
                        speedFactors[i] = Math.min(speedFactors[i], 0.37f) - 0.10f;
                        spawnY = groundY + game.camera.viewportHeight * (0.195f - 0.05f * ((speedFactors[i] - 0.20f) / 0.07f));
                    }
                    spawnY = groundY + (spawnY - groundY) * spreadScale + leftOffset;

                    resetAnimal(i);
                    positions.get(i).x = camera.position.x - camera.viewportWidth / 2 - game.session.sideMargin
                        + MathUtils.random(0, 1) * (camera.viewportWidth + 1.1f * game.session.sideMargin);
                    positions.get(i).y = spawnY;
                    speedMultipliers[i] = MathUtils.random(0.7f, 1.5f);
                }
            }

            // Integer division gives at most 4 sprite groups. maxAnimals of 0 throws
            // ArithmeticException.
            int activeParts = activeCount * 4 / game.session.maxAnimals;
            for (int i = 0; i < activeParts; i++) {
                // Waves pause while freezing but are still applied to the sprites.
                if (!game.session.powerUp.freezing) animationStates.get(i).update(delta);
                animationStates.get(i).apply(skeletons.get(i));
            }
        }
    }

    @Override
    public void render(boolean paused, float[] pauseColor) {
        // While paused, back layers are drawn after the batch call below, under the pause shaders.
        if (!game.paused) {
            for (int i = 0; i < frontStart; i++) {
                if (prerendered && i < frontStart - 1) continue;
                drawBackLayer(layers.get(i), layerBounds.get(i), layerHeights.get(i));
            }
        }
        // True until layer frontStart has been drawn this frame.
        pendingFirst = true;

        for (int i = 0; i < drawOrder.size; i++) {
            if (drawOrder.get(i) >= activeCount) continue;

            animalIndex = drawOrder.get(i);
            factor = speedFactors[animalIndex];

            skeletonIndex = animalIndex * 4 / game.session.maxAnimals;

            // The layer at frontStart goes in front of the slow animals, behind the fast ones
            if (pendingFirst) {
                // Layer 6 is drawn once, just before the first giraffe whose factor is above 0.4.
                if (factor > 0.4f) {
                    pendingFirst = false;
                    drawLayer(layers.get(frontStart), layerBounds.get(frontStart), layerHeights.get(frontStart));
                }
            }
            if (speedFactors[animalIndex] > 0.4f) {
                tintColor.set(palette.get(0));
                if (game.session.powerUp.freezing) {
                    // Blends half the palette color with 0.55 of the hit tint scaled by colors[0].
                    // No height tint is applied here.
                    tintColor.set(
                        palette.get(0).r * 0.5f + 0.55f * game.session.powerUp.tints[1].r / game.session.colors[0].r,
                        palette.get(0).g * 0.5f + 0.55f * game.session.powerUp.tints[1].g / game.session.colors[0].g,
                        palette.get(0).b * 0.5f + 0.55f * game.session.powerUp.tints[1].b / game.session.colors[0].b,
                        1
                    );
                }
            } else {
                tintColor.set(palette.get(1));
                if (game.session.powerUp.freezing) {
                    tintColor.set(
                        palette.get(1).r * 0.5f + 0.55f * game.session.powerUp.tints[1].r / game.session.colors[0].r,
                        palette.get(1).g * 0.5f + 0.55f * game.session.powerUp.tints[1].g / game.session.colors[0].g,
                        palette.get(1).b * 0.5f + 0.55f * game.session.powerUp.tints[1].b / game.session.colors[0].b,
                        1
                    );
                }
            }

            // The left test adds sideMargin to bounds.width. The right test pads by half of bounds.width.
            if (
                positions.get(animalIndex).x + game.session.sideMargin + game.session.bounds.width > Math.max(viewport.x, game.camera.viewportWidth)
                    && positions.get(animalIndex).x - game.session.bounds.width / 2 < viewport.x + viewport.width
                    && !game.session.isGameOver
            ) {
                // Giraffes are drawn at 70% of factor * animalScale, so a 0.20 factor gives 14%.
                rootBones.get(skeletonIndex).setScale(0.70f * factor * animalScale);
                skeletons.get(skeletonIndex).setColor(tintColor);
                skeletons.get(skeletonIndex).setPosition(positions.get(animalIndex).x, positions.get(animalIndex).y);
                skeletons.get(skeletonIndex).updateWorldTransform();
                game.session.skeletonRenderer.draw(game.batch, skeletons.get(skeletonIndex), -1.0f);
            }
        }

        // If no fast giraffe was drawn, layer 6 still goes out after all of them.
        if (pendingFirst) {
            drawLayer(layers.get(frontStart), layerBounds.get(frontStart), layerHeights.get(frontStart));
        }

        // With frontStart 6 and frontCount 2, only layer 7 is drawn here.
        for (int i = 7; i < frontStart + frontCount; i++) {
            drawLayer(layers.get(i), layerBounds.get(i), layerHeights.get(i));
        }
        drawForeground();

        game.batch.flush();
        // Redraws the back layers with the paused back shader, then picks the shader for what
        // follows.
        if (game.paused) {
            if (paused) {
                game.batch.setShader(game.shaders.pauseShader);
                game.batch.getShader().setUniform4fv("pauseColor", pauseColor, 0, 4);
            } else {
                game.batch.setShader(null);
            }
            for (int i = 0; i < frontStart; i++) {
                if (prerendered && i < frontStart - 1) continue;
                drawBackLayer(layers.get(i), layerBounds.get(i), layerHeights.get(i));
            }
            if (paused) {
                game.batch.setShader(game.shaders.discardPauseShader);
                game.batch.getShader().setUniform4fv("pauseColor", pauseColor, 0, 4);
            } else {
                game.batch.setShader(game.shaders.discardShader);
            }
        }
    }
}
