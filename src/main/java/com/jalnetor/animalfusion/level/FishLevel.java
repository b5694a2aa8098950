package com.jalnetor.animalfusion.level;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.jalnetor.animalfusion.Animal;
import com.jalnetor.animalfusion.LayerSprite;

/**
 * Fish level, with a water surface updated alongside the background animals.
 */
public final class FishLevel extends AnimalAssets {

    private WaterSurface waterSurface;
    private static LayerSprite prerenderedLayer;

    /**
     * Creates the FishLevel and initializes layers, parallax, colors and the water surface.
     */
    public FishLevel() {

        // Both levels derive their offsets from the two ranges the same way; only the slopes,
        // ranges and layer counts differ.
        leftSlope = 1.25f;
        rightSlope = 0.25f;
        leftAngle = (float) Math.atan(leftSlope);
        rightAngle = (float) Math.atan(rightSlope);
        leftRange = game.session.fishRangeA;
        rightRange = game.session.fishRangeB;
        // Share of the screen height taken by the two ranges
        float rangeSum = leftRange + rightRange;
        float rest = 1 - rangeSum;
        // rangeSum must stay below 1: at 1 this divides by zero and above 1 the square root of a
        // negative gives NaN. For rangeSum = 0.2: (0.894 + 1.549) / 1.789 = 1.366.
        float root = (float) ((Math.sqrt(rest) + Math.sqrt(8 * rangeSum + rest)) / (2 * Math.sqrt(rest)));
        float fraction = 1 / (1 + root);
        // With rangeSum = 0.2, fraction = 1 / 2.366 = 0.423, so each range is scaled by 1 / 0.577 =
        // 1.73. With both ranges 0, fraction = 0.5 and both offsets are 0.
        leftOffset = leftRange / (1 - fraction) * game.camera.viewportHeight;
        rightOffset = rightRange / (1 - fraction) * game.camera.viewportHeight;
        typeOffset = Animal.offsetForType("fish");
        // Fraction of game.camera.viewportHeight left between the two offsets. It is 1 when both ranges are 0
        // and 0.654 when they sum to 0.2.
        spreadScale = (game.camera.viewportHeight - leftOffset - rightOffset) / game.camera.viewportHeight;

        animalType = "fish";
        assetIndex = game.assets.animalNames.indexOf(animalType, false);
        frontStart = 7;
        frontCount = 4;
        frontExtra = 1;

        // layerHeights gets one entry per layer, in the same order, so index i in both lists refers
        // to the same layer.
        layers.add(new LayerSprite(game.assets.atlases.get(assetIndex).findRegion("background")));
        layerScale = game.camera.viewportWidth / layers.first().getRegionWidth();
        layerHeights.add(layers.peek().height);

        // Layer i is the atlas region "background i". Index 0 is the unnumbered "background" added
        // above.
        for (int i = 1; i < game.assets.atlases.get(assetIndex).getRegions().size; i++) {
            layers.add(new LayerSprite(game.assets.atlases.get(assetIndex).findRegion("background " + Integer.toString(i))));
            // Layers 7 to 11 also get a second sprite in frontLayers (frontStart 7, frontCount 4,
            // frontExtra 1).
            if (i >= frontStart && i < frontStart + frontCount + frontExtra) {
                frontLayers.add(new LayerSprite(game.assets.atlases.get(assetIndex).findRegion("background " + Integer.toString(i))));
            }
            layerHeights.add(layers.peek().height);
        }

        // The overlay goes at frontStart - 1, the only back slot render draws when prerendered
        // is set. Its depth goes to the same index so both lists stay aligned.
        if (prerendered) {
            prerenderedLayer = new LayerSprite(game.assets.animalTextures.get(assetIndex), 208);
            layers.set(frontStart - 1, prerenderedLayer);
            layerHeights.set(frontStart - 1, prerenderedLayer.height);
        }

        // Parallax factors — prerendered gives different values
        if (!prerendered) {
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

        waterSurface = new WaterSurface(
                game, game.assets.atlases.get(game.assets.animalNames.indexOf("dolphin", false)),
                animalType
        );

        Color levelColor = game.session.colors[assetIndex];
        // Each channel is divided by this level's color, so multiplying back by that color gives
        // 10, 66, 141 out of 255. A zero channel gives infinity.
        palette.add(new Color(10f / 255 / levelColor.r, 66f / 255 / levelColor.g, 141f / 255 / levelColor.b, 1f)); // Primary
        palette.add(new Color(10f / 255 / levelColor.r, 108f / 255 / levelColor.g, 183f / 255 / levelColor.b, 1f)); // Secondary

        finishSetup();
    }

    @Override
    public void renderWater() {
        // super is not called, so only the water surface is drawn here.
        waterSurface.render();
    }

    @Override
    public void update(float delta, OrthographicCamera camera, float groundY, float travel, boolean active) {
        super.update(delta, camera, groundY, travel, active);

        if (active) {
            // On the first update with a player, this fills positions with one entry per body
            // part.
            if (positions.size == 0) {
                for (int i = 0; i < game.session.maxAnimals; i++) {
                    speedFactors[i] = MathUtils.random(0.3f, 0.50f);
                    // Speed factors above 0.4 spawn in the wider band of 0.20 to 0.60 of
                    // game.camera.viewportHeight. Slower ones spawn between 0.25 and 0.39.
                    if (speedFactors[i] > 0.4f) {
                        spawnY = groundY + game.camera.viewportHeight * MathUtils.random(0.20f, 0.60f);
                    } else {
                        spawnY = groundY + game.camera.viewportHeight * MathUtils.random(0.25f, 0.39f);
                    }
                    // Squeezes the raw height by spreadScale and shifts it by leftOffset. With spreadScale
                    // 0.65, a raw 0.40 becomes 0.26 of game.camera.viewportHeight plus leftOffset.
                    spawnY = groundY + (spawnY - groundY) * spreadScale + leftOffset;

                    // x is spread over camera.position.x ± (camera.viewportWidth / 2 + bounds.width), the same span the
                    // recycle test below keeps.
                    positions.add(new Vector2(
                        (camera.position.x - camera.viewportWidth / 2 - game.session.bounds.width
                            + MathUtils.random(0, 1) * (camera.viewportWidth + 2 * game.session.bounds.width)),
                        spawnY
                    ));
                    if (game.randomStart) {
                        // Overrides the x just appended, leaving out the bounds.width margin.
                        positions.peek().x = camera.position.x + MathUtils.random(-camera.viewportWidth / 2, camera.viewportWidth / 2);
                    }

                    speedMultipliers[i] = MathUtils.random(0.7f, 1.5f);
                }
                resortOrder();
            }

            for (int i = 0; i < activeCount; i++) {
                if (!game.session.powerUp.freezing) {
                    // travel / delta * delta cancels, but a delta of 0 gives NaN or
                    // infinity. For f 0.45, travel 10, multiplier 1.2, maxSpeed 100 and
                    // delta 0.016, x moves 5.5 + 0.864 = 6.364.
                    positions.get(i).x += ((1 - speedFactors[i]) * travel / delta
                        + speedFactors[i] * speedMultipliers[i] * game.session.maxSpeed) * delta;
                } else {
                    // While freezing, only the parallax share moves the animal, so its own
                    // speed is frozen.
                    positions.get(i).x += ((1 - speedFactors[i]) * travel / delta) * delta;
                }

                // Recycles an animal once it leaves that span. On the current level locked to the
                // floor, it is also recycled once it passes cutoffX.
                if (Math.abs(positions.get(i).x - camera.position.x) > camera.viewportWidth / 2 + game.session.bounds.width || (
                    game.session.inPrecisionSection && animalType.equals(game.assets.animalNames.get(game.level))
                        && positions.get(i).x > cutoffX + 0 * game.session.bounds.width
                )) {
                    // Respawning repeats the first-pass rules, so recycled animals stay in the
                    // same height bands.
                    speedFactors[i] = MathUtils.random(0.3f, 0.50f);
                    if (speedFactors[i] > 0.4f) {
                        spawnY = groundY + game.camera.viewportHeight * MathUtils.random(0.20f, 0.60f);
                    } else {
                        spawnY = groundY + game.camera.viewportHeight * MathUtils.random(0.25f, 0.39f);
                    }
                    spawnY = groundY + (spawnY - groundY) * spreadScale + leftOffset;

                    resetAnimal(i);
                    positions.get(i).x = camera.position.x - camera.viewportWidth / 2 - game.session.bounds.width
                        + MathUtils.random(0, 1) * (camera.viewportWidth + 2 * game.session.bounds.width);
                    positions.get(i).y = spawnY;
                    speedMultipliers[i] = MathUtils.random(0.7f, 1.5f);
                }
            }

            // Integer division maps animals to at most 4 sprite groups. For example, 10 active of
            // 20 gives 2. maxAnimals of 0 throws ArithmeticException.
            int activeParts = activeCount * 4 / game.session.maxAnimals;
            for (int i = 0; i < activeParts; i++) {
                // Waves stop advancing while freezing but are still applied to the sprites.
                if (!game.session.powerUp.freezing) animationStates.get(i).update(delta);
                animationStates.get(i).apply(skeletons.get(i));
            }
        }
        // Runs whether or not a player is present.
        waterSurface.update(delta);
    }

    @Override
    public void render(boolean paused, float[] pauseColor) {
        // While paused, back layers are drawn after the batch call below, under the pause shaders,
        // instead of here.
        if (!game.paused) {
            for (int i = 0; i < frontStart; i++) {
                if (prerendered && i < frontStart - 1) continue;
                drawBackLayer(layers.get(i), layerBounds.get(i), layerHeights.get(i));
            }
        }
        // True until layers frontStart to 9 have been drawn this frame.
        pendingFirst = true;

        for (int i = 0; i < drawOrder.size; i++) {
            if (drawOrder.get(i) >= activeCount) continue;

            animalIndex = drawOrder.get(i);
            factor = speedFactors[animalIndex];

            skeletonIndex = animalIndex * 4 / game.session.maxAnimals;

            // Layers up to index 10 go in front of the slow animals, behind the fast ones
            if (pendingFirst) {
                // Layers 7 to 9 are drawn once, just before the first animal whose factor is above
                // 0.4.
                if (factor > 0.4f) {
                    pendingFirst = false;
                    for (int j = frontStart; j < 10; j++) {
                        drawLayer(layers.get(j), layerBounds.get(j), layerHeights.get(j));
                    }
                }
            }
            if (factor > 0.4f) {
                tintColor.set(game.session.colorAt(positions.get(animalIndex).y).mul(palette.get(0)));
                if (game.session.powerUp.freezing) {
                    // Blends half the palette color with 0.55 of the hit tint scaled by colors[2].
                    // For r: 0.2 * 0.5 + 0.55 * 0.8 / 1 = 0.54.
                    tintColor.set(
                        palette.get(0).r * 0.5f + 0.55f * game.session.powerUp.tints[1].r / game.session.colors[2].r,
                        palette.get(0).g * 0.5f + 0.55f * game.session.powerUp.tints[1].g / game.session.colors[2].g,
                        palette.get(0).b * 0.5f + 0.55f * game.session.powerUp.tints[1].b / game.session.colors[2].b,
                        1
                    ).mul(game.session.colorAt(positions.get(animalIndex).y));
                }
            } else {
                tintColor.set(game.session.colorAt(positions.get(animalIndex).y).mul(palette.get(1)));
                if (game.session.powerUp.freezing) {
                    tintColor.set(
                        palette.get(1).r * 0.5f + 0.55f * game.session.powerUp.tints[1].r / game.session.colors[2].r,
                        palette.get(1).g * 0.5f + 0.55f * game.session.powerUp.tints[1].g / game.session.colors[2].g,
                        palette.get(1).b * 0.5f + 0.55f * game.session.powerUp.tints[1].b / game.session.colors[2].b,
                        1
                    ).mul(game.session.colorAt(positions.get(animalIndex).y));
                }
            }

            // Draws only animals overlapping the span from max(viewport.x, game.camera.viewportWidth) to
            // viewport.x + viewport.width. The span is padded by bounds.width on the left test and by half
            // of it on the right.
            if (
                positions.get(animalIndex).x + game.session.bounds.width > Math.max(viewport.x, game.camera.viewportWidth)
                    && positions.get(animalIndex).x - game.session.bounds.width / 2 < viewport.x + viewport.width
                    && !game.session.isGameOver
            ) {
                // Slower animals are smaller: a factor of 0.3 gives 30% of animalScale.
                rootBones.get(skeletonIndex).setScale(factor * animalScale);
                skeletons.get(skeletonIndex).setColor(tintColor);
                skeletons.get(skeletonIndex).setPosition(positions.get(animalIndex).x, positions.get(animalIndex).y);
                skeletons.get(skeletonIndex).updateWorldTransform();
                game.session.skeletonRenderer.draw(game.batch, skeletons.get(skeletonIndex), -1.0f);
            }
        }

        // If no fast animal was drawn, the layers still go out after all animals.
        if (pendingFirst) {
            for (int j = frontStart; j < 10; j++) {
                drawLayer(layers.get(j), layerBounds.get(j), layerHeights.get(j));
            }
        }

        // With frontStart 7 and frontCount 4, only layer 10 is drawn here.
        for (int i = 10; i < frontStart + frontCount; i++) {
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
