/*
 * Builds and runs the hippopotamus scene: the constructor loads the atlas layers, parallax points,
 * strip offsets and a tint palette, then calls finishSetup last. update moves each active body
 * with the camera travel and respawns those that drift out of bounds. render draws the back
 * layers, then the bodies in drawOrder with front layers interleaved, then the foreground. The
 * speed factor rolled per slot is shared state: it picks the spawn height, the skeleton bank, the
 * scale and the tint. update must fill positions before render can draw any body.
 */
package com.jalnetor.animalfusion.level;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.jalnetor.animalfusion.Animal;
import com.jalnetor.animalfusion.LayerSprite;

/**
 * Hippopotamus level built on AnimalAssets; its three overrides use the base lists and fields that
 * the constructor fills.
 */
public final class HippopotamusLevel extends AnimalAssets {
    /**
     * Built with the dolphin atlas, advanced at the end of every update call, active or not, and
     * drawn only through renderWater.
     */
    public WaterSurface waterSurface;
    /**
     * Static, so all instances share it, and each construction with the bonus on replaces it.
     */
    private static LayerSprite prerenderedLayer;

    /**
     * Order matters here: layers and depths first, then the parallax lists and setParallax, and
     * finishSetup only after the palette is filled.
     */
    public HippopotamusLevel() {
        
        // A slope of 0.75 gives an angle of atan(0.75), about 0.6435 radians, on each side.
        leftSlope = 0.75f;
        rightSlope = 0.75f;
        leftAngle = (float) Math.atan(leftSlope);
        rightAngle = (float) Math.atan(rightSlope);
        
        /* Compute strip offsets */
        leftRange = game.session.hippoRangeA;
        rightRange = game.session.hippoRangeB;
        float rangeSum = leftRange + rightRange;
        float rest = 1f - rangeSum;
        // Needs leftRange + rightRange < 1 so rest stays positive. Example: leftRange = rightRange = 0.1
        // gives rangeSum 0.2, rest 0.8 and fraction about 0.4226. At exactly 1 the double
        // division gives infinity and fraction becomes 0.
        float fraction = 1f / (1f + (float) ((Math.sqrt(rest) + Math.sqrt(8f * rangeSum + rest)) / (2d * Math.sqrt(rest))));
        // Continuing the example, 1 - fraction is about 0.5774, so each offset is about 0.1732 of
        // the world width.
        leftOffset = leftRange / (1f - fraction) * game.camera.viewportHeight;
        rightOffset = rightRange / (1f - fraction) * game.camera.viewportHeight;
        typeOffset = Animal.offsetForType("hippopotamus");
        // Share of the viewport height left between the two offsets. With both offsets at 0.1732
        // of it, spreadScale is about 0.6536; update uses it to squeeze spawn heights into that
        // band.
        spreadScale = (game.camera.viewportHeight - leftOffset - rightOffset) / game.camera.viewportHeight;
        
        animalType = "hippopotamus";
        // The same index selects the atlas, the prerendered texture and the level colour below.
        assetIndex = game.assets.animalNames.indexOf(animalType, false);
        
        // frontStart also splits render: layers 0 to 3 are back layers, 4 to 9 go before the first
        // upper-tier body, and 10 to 16 go over all bodies.
        frontStart = 4;
        frontCount = 13;
        frontExtra = 1;
        
        /* Background artwork */
        layers.add(new LayerSprite(game.assets.atlases.get(assetIndex).findRegion("background")));
        // Scales the first region to the view width; a 960-pixel region in a 1920-unit view gives
        // 2.
        layerScale = game.camera.viewportWidth / layers.first().getRegionWidth();
        layerHeights.add(layers.peek().height);
        // layers and layerHeights stay parallel, so index i in both refers to "background i".
        // frontLayers only gets indices frontStart to frontStart + frontCount + frontExtra - 1,
        // which is 4 to 17.
        for (int i = 1; i < game.assets.atlases.get(assetIndex).getRegions().size; i++) {
            layers.add(new LayerSprite(game.assets.atlases.get(assetIndex).findRegion("background " + Integer.toString(i))));
            if (i >= frontStart && i < frontStart + frontCount + frontExtra) {
                // frontLayers gets its own LayerSprite built from the same region, not the one
                // already added to layers.
                frontLayers.add(new LayerSprite(game.assets.atlases.get(assetIndex).findRegion("background " + Integer.toString(i))));
            }
            layerHeights.add(layers.peek().height);
        }
        /* Background bonus */
        if (prerendered) {
            prerenderedLayer = new LayerSprite(game.assets.animalTextures.get(assetIndex), 201);
            // Replaces the layer at frontStart - 1; later layers keep their indices. The depth goes in at
            // the same index to keep layerHeights parallel. With the bonus, render draws only
            // this layer out of the first frontStart entries.
            layers.set(frontStart - 1, prerenderedLayer);
            layerHeights.set(frontStart - 1, prerenderedLayer.height);
        }
        
        /* Set Strip Distribution */
        if (!prerendered) {
            // The two branches differ only in their first four factors: 1.0 down to 0.95 without
            // the bonus, and 1.0 for all four with it.
            parallaxFactors.add(1.0f);
            parallaxPoints.add(new Vector2(0, 768));
            parallaxFactors.add(0.99f);
            parallaxPoints.add(new Vector2(0, 678));
            parallaxFactors.add(0.98f);
            parallaxPoints.add(new Vector2(0, 390));
            parallaxFactors.add(0.95f);
            parallaxPoints.add(new Vector2(0, 276));
        }
        else {
            parallaxFactors.add(1.0f);
            parallaxPoints.add(new Vector2(0, 768));
            parallaxFactors.add(1.0f);
            parallaxPoints.add(new Vector2(0, 678));
            parallaxFactors.add(1.0f);
            parallaxPoints.add(new Vector2(0, 390));
            parallaxFactors.add(1.0f);
            parallaxPoints.add(new Vector2(0, 276));
        }
        // The remaining thirteen pairs are the same in both modes, for seventeen index-aligned
        // factor/point pairs in all.
        parallaxFactors.add(0.9f);
        parallaxPoints.add(new Vector2(0, 540));
        parallaxFactors.add(0.9f);
        parallaxPoints.add(new Vector2(220, 276));
        parallaxFactors.add(0.9f);
        parallaxPoints.add(new Vector2(662, 276));
        parallaxFactors.add(0.9f);
        parallaxPoints.add(new Vector2(1100, 276));
        parallaxFactors.add(0.9f);
        parallaxPoints.add(new Vector2(1460, 276));
        parallaxFactors.add(0.85f);
        parallaxPoints.add(new Vector2(0, 136));
        parallaxFactors.add(0.75f);
        parallaxPoints.add(new Vector2(0, 456));
        parallaxFactors.add(0.75f);
        parallaxPoints.add(new Vector2(362, 662));
        parallaxFactors.add(0.75f);
        parallaxPoints.add(new Vector2(1376, 650));
        parallaxFactors.add(0.75f);
        parallaxPoints.add(new Vector2(392, 136));
        parallaxFactors.add(0.75f);
        parallaxPoints.add(new Vector2(1246, 136));
        parallaxFactors.add(0.6f);
        parallaxPoints.add(new Vector2(0, 0));
        parallaxFactors.add(0.6f);
        parallaxPoints.add(new Vector2(920, 272));
        
        setParallax(parallaxPoints);
        
        /* Dolphins */
        waterSurface = new WaterSurface(game, game.assets.atlases.get(game.assets.animalNames.indexOf("dolphin", false)), animalType);

        /* Set tint colors */
        com.badlogic.gdx.graphics.Color levelColor = game.session.colors[assetIndex];
        // Each component is a fixed colour divided by the level colour, so multiplying by that
        // colour gives the constant back; 0.25 over a level r of 0.5 stores 0.5. A zero component
        // divides to infinity. Entry 0 tints the top tier, 1 the middle and 2 the lowest.
        palette.add(new com.badlogic.gdx.graphics.Color(0.2509804f / levelColor.r, 0.14117648f / levelColor.g, 0.46666667f / levelColor.b, 1f));
        palette.add(new com.badlogic.gdx.graphics.Color(0.44705883f / levelColor.r, 0.25882354f / levelColor.g, 0.19215687f / levelColor.b, 1f));
        palette.add(new com.badlogic.gdx.graphics.Color(0.28235295f / levelColor.r, 0.1882353f / levelColor.g, 0.5294118f / levelColor.b, 1f));

        // Called last, after layers, parallax and palette are all in place.
        finishSetup();
    }

    @Override
    public final void renderWater() {
        // Only delegates; the surface keeps its own state.
        waterSurface.render();
    }

    @Override
    public final void update(float delta, com.badlogic.gdx.graphics.OrthographicCamera camera, float groundY, float travel, boolean active) {
        // The base update runs first, before any body moves.
        super.update(delta, camera, groundY, travel, active);
        if (active) {
            // Add positions
            if (positions.size == 0) {
                // Runs once, while positions is empty, and adds maxAnimals points.
                for (int i = 0; i < game.session.maxAnimals; i++) {
                    speedFactors[i] = MathUtils.random(0.3f, 0.5f);
                    // Tiers: above 0.44 is the top, 0.36 to 0.44 the middle, 0.36 and under the
                    // lowest. Heights in viewport units: factor 0.5 gives 0.135 and 0.44 gives
                    // 0.255; the middle runs from 0.541 to 0.584; the lowest from 0.255 at 0.36 to
                    // 0.36 at 0.3.
                    if (speedFactors[i] > 0.44f) {
                        spawnY = groundY + game.camera.viewportHeight * (0.255f - 0.12f * ((speedFactors[i] - 0.44f) / 0.06f));
                    }
                    else if (speedFactors[i] > 0.36f) {
                        spawnY = groundY + game.camera.viewportHeight * (0.584f - 0.043f * ((speedFactors[i] - 0.36f) / 0.08f));
                    }
                    else {
                        spawnY = groundY + game.camera.viewportHeight * (0.36f - 0.105f * ((speedFactors[i] - 0.3f) / 0.06f));
                    }
                    // Maps the raw height into the band between the offsets. With spreadScale
                    // 0.6536 and leftOffset 0.1732, a raw 0.36 becomes 0.2353 + 0.1732 = 0.4085 of
                    // the viewport height above ground.
                    spawnY = groundY + (spawnY - groundY) * spreadScale + leftOffset;
                    // Spawn x spans the view width plus one body radius on each side. That is the
                    // same half-width the respawn check tests, so a new point starts inside the
                    // bound.
                    positions.add(new Vector2(camera.position.x - camera.viewportWidth / 2f - game.session.bounds.width + MathUtils.random(0, 1) * (camera.viewportWidth + 2f * game.session.bounds.width), spawnY));
                    // With randomStart, x is instead drawn uniformly across the visible width
                    // around the camera.
                    if (game.randomStart) {
                        positions.peek().x =  camera.position.x + MathUtils.random(-camera.viewportWidth / 2f, camera.viewportWidth / 2f);
                    }
                    speedMultipliers[i] = MathUtils.random(0.7f, 1.5f);
                }
                // Done once the slots are filled; render walks drawOrder to pick bodies.
                resortOrder();
            }
            // Only the first activeCount slots move or respawn; the rest keep their last
            // positions.
            for (int i = 0; i < activeCount; i++) {
                // Example: factor 0.5, multiplier 1, maxSpeed 100, travel 10, delta 0.1 moves
                // 0.5·10 + 0.5·100·0.1 = 10 units.
                if (!game.session.powerUp.freezing) {
                    // Lower tiers follow travel more. Tier 0.3 takes 70% of it plus 30%
                    // of its own speed.
                    positions.get(i).x = positions.get(i).x + ((1f - speedFactors[i]) * travel / delta + speedFactors[i] * speedMultipliers[i] * game.session.maxSpeed) * delta;
                }
                else {
                    // travel / delta * delta comes back to travel, so a frozen body drifts only
                    // with its travel share and loses its own speed.
                    positions.get(i).x = positions.get(i).x + (1f - speedFactors[i]) * travel / delta * delta;
                }
                // Respawn if particle too far
                if (Math.abs(positions.get(i).x - camera.position.x) > (camera.viewportWidth / 2f + game.session.bounds.width) ||
                        (game.session.inPrecisionSection && animalType.equals(game.assets.animalNames.get(game.level)) && positions.get(i).x > (cutoffX + 0f * game.session.bounds.width))) {
                    // Respawn rolls a new tier, height and multiplier the same way as the first
                    // fill.
                    speedFactors[i] = MathUtils.random(0.3f, 0.5f);
                    if (speedFactors[i] > 0.44f) {
                        spawnY = groundY + game.camera.viewportHeight * (0.255f - 0.12f * ((speedFactors[i] - 0.44f) / 0.06f));
                    }
                    else if (speedFactors[i] > 0.36f) {
                        spawnY = groundY + game.camera.viewportHeight * (0.584f - 0.043f * ((speedFactors[i] - 0.36f) / 0.08f));
                    }
                    else {
                        spawnY = groundY + game.camera.viewportHeight * (0.36f - 0.105f * ((speedFactors[i] - 0.3f) / 0.06f));
                    }
                    // Runs for slot i before its new position is written.
                    resetAnimal(i);
                    spawnY = groundY + (spawnY - groundY) * spreadScale + leftOffset;
                    // MathUtils.random(0, 1) with int arguments returns 0 or 1, so x lands at one
                    // end: the left edge minus the bounds width or the right edge plus it.
                    positions.get(i).x = camera.position.x - camera.viewportWidth / 2f - game.session.bounds.width + MathUtils.random(0, 1) * (camera.viewportWidth + 2f * game.session.bounds.width);
                    positions.get(i).y = spawnY;
                    speedMultipliers[i] = MathUtils.random(0.7f, 1.5f);
                }
            }

            // Set particle positions
            for (int i = 0; i < (activeCount * 4) / game.session.maxAnimals; i++) {
                // The pair count is integer-scaled: activeCount 10 of maxAnimals 20 gives 2,
                // updating slots 0, 1, 4 and 5. While frozen, states stop advancing but are still
                // applied.
                if (!game.session.powerUp.freezing) {
                    animationStates.get(i).update(delta);
                    animationStates.get((i + 4)).update(delta);
                }
                // Applying every frame keeps the skeleton posed even when its state did not
                // advance.
                animationStates.get(i).apply(skeletons.get(i));
                animationStates.get((i + 4)).apply(skeletons.get((i + 4)));
            }
        }
        
        waterSurface.update(delta);
    }

    @Override
    public final void render(boolean paused, float[] pauseColor) {
        // When game.paused is off, back layers go first. When it is on, they are drawn after
        // everything else under the pause shader. With the bonus, only layer frontStart - 1 is
        // drawn.
        if (!game.paused) {
            for (int i = 0; i < frontStart; i++) {
                if (!prerendered || i >= frontStart - 1) {
                    drawBackLayer(layers.get(i), layerBounds.get(i), layerHeights.get(i));
                }
            }
        }
    
        // Set until the first body above the lowest tier is met, so layers 4 to 9 are drawn
        // exactly once per frame.
        pendingFirst = true;
        for (int i = 0; i < drawOrder.size; i++) {
            // drawOrder entries at or past activeCount are skipped.
            if (drawOrder.get(i) < activeCount) {
                animalIndex = drawOrder.get(i);
                factor = speedFactors[animalIndex];
                // Same scaling as the mesh loop in update. The middle tier uses the second bank of
                // four slots.
                skeletonIndex = (animalIndex * 4) / game.session.maxAnimals;
                // Example: animalIndex 7 with maxAnimals 16 gives 28 / 16 = 1, and a middle-tier
                // factor moves it to slot 5. A factor of exactly 0.44 stays in the first bank.
                if (factor > 0.36f && factor < 0.44f) {
                    skeletonIndex = skeletonIndex + 4;
                }
                
                /* Draw the layers up to 10 before the first body above the lowest tier */
                if (pendingFirst && factor > 0.36f) {
                    // Layers frontStart to 9 are drawn once, just before the first body above the
                    // lowest tier. Lowest-tier bodies sorted earlier therefore end up behind them.
                    pendingFirst = false;
                    for (int j = frontStart; j < 10; j++) {
                        drawLayer(layers.get(j), layerBounds.get(j), layerHeights.get(j));
                    }
                }
                
                /* Set tint color */
                if (speedFactors[animalIndex] > 0.44f) {
                    tintColor.set(game.session.colorAt(positions.get(animalIndex).y).mul(palette.get(0)));
                    if (game.session.powerUp.freezing) {
                        // Blends half the palette entry with 0.55 of the freeze tint over
                        // colors[1], then multiplies by colorAt(y). Example red: 0.5/2 +
                        // 0.4·0.55/0.8 = 0.525 before that product.
                        tintColor.set(palette.get(0).r / 2f + game.session.powerUp.tints[1].r * 0.55f / game.session.colors[1].r, palette.get(0).g / 2f + game.session.powerUp.tints[1].g * 0.55f / game.session.colors[1].g, palette.get(0).b / 2f + game.session.powerUp.tints[1].b * 0.55f / game.session.colors[1].b, 1f).mul(game.session.colorAt(positions.get(animalIndex).y)); /* blend with the freeze color */
                    }
                }
                else if (speedFactors[animalIndex] > 0.36f) {
                    tintColor.set(game.session.colorAt(positions.get(animalIndex).y).mul(palette.get(1)));
                    if (game.session.powerUp.freezing) {
                        tintColor.set(palette.get(1).r / 2f + game.session.powerUp.tints[1].r * 0.55f / game.session.colors[1].r, palette.get(1).g / 2f + game.session.powerUp.tints[1].g * 0.55f / game.session.colors[1].g, palette.get(1).b / 2f + game.session.powerUp.tints[1].b * 0.55f / game.session.colors[1].b, 1f).mul(game.session.colorAt(positions.get(animalIndex).y)); /* blend with the freeze color */
                    }
                }
                else {
                    tintColor.set(game.session.colorAt(positions.get(animalIndex).y).mul(palette.get(2)));
                    if (game.session.powerUp.freezing) {
                        tintColor.set(palette.get(2).r / 2f + game.session.powerUp.tints[1].r * 0.55f / game.session.colors[1].r, palette.get(2).g / 2f + game.session.powerUp.tints[1].g * 0.55f / game.session.colors[1].g, palette.get(2).b / 2f + game.session.powerUp.tints[1].b * 0.55f / game.session.colors[1].b, 1f).mul(game.session.colorAt(positions.get(animalIndex).y)); /* blend with the freeze color */
                    }
                }
                
                /* Draw bodies if visible */
                if (positions.get(animalIndex).x + game.session.bounds.width > Math.max(viewport.x, game.camera.viewportWidth) && positions.get(animalIndex).x - game.session.bounds.width / 2f < (viewport.x + viewport.width) && !game.session.isGameOver) {
                        // Scale follows the factor, so a 0.5 body draws 5/3 the size of a 0.3 one.
                        rootBones.get(skeletonIndex).setScale(factor * animalScale);
                        skeletons.get(skeletonIndex).setColor(tintColor);
                        skeletons.get(skeletonIndex).setPosition(positions.get(animalIndex).x, positions.get(animalIndex).y);
                        // Recomputed after the scale and position change and before drawing, so
                        // the bones use the new transform.
                        skeletons.get(skeletonIndex).updateWorldTransform();
                        game.session.skeletonRenderer.draw(game.batch, skeletons.get(skeletonIndex), -1f);
                }
            }
        }
    
        /* Draw remainder of layers */
        if (pendingFirst) {
            // Covers frames where no body above the lowest tier was drawn, so layers 4 to 9 still
            // appear.
            for (int i = frontStart; i < 10; i++) {
                drawLayer(layers.get(i), layerBounds.get(i), layerHeights.get(i));
            }
        }
        // Layers 10 to frontStart + frontCount - 1, which is 10 to 16, are always drawn over the
        // bodies.
        for (int i = 10; i < (frontStart + frontCount); i++) {
            drawLayer(layers.get(i), layerBounds.get(i), layerHeights.get(i));
        }
        
        /* Draw Foreground */
        drawForeground();
    
        // Sends the queued sprites with the current shader before any shader change below.
        game.batch.flush();
        
        /* With shader support the back layers are drawn last */
        if (game.paused) {
            /* Shader support and appropriate shader selection */
            if (paused) {
                // pauseColor is passed as four floats from offset 0.
                game.batch.setShader(game.shaders.pauseShader);
                game.batch.getShader().setUniform4fv("pauseColor", pauseColor, 0, 4);
            }
            else {
                // Null restores the batch's default shader for the back layers.
                game.batch.setShader(null);
            }
    
            // Drawn after bodies and foreground, so in this mode they land on top of them.
            for (int i = 0; i < frontStart; i++) {
                if (!prerendered || i >= frontStart - 1) {
                    drawBackLayer(layers.get(i), layerBounds.get(i), layerHeights.get(i));
                }
            }
    
            /* Switch back to the regular shaders */
            if (paused) {
                // After this block the batch keeps one of the discard shaders, not the one it had
                // before.
                game.batch.setShader(game.shaders.discardPauseShader);
                game.batch.getShader().setUniform4fv("pauseColor", pauseColor, 0, 4);
            }
            else {
                game.batch.setShader(game.shaders.discardShader);
            }
        }
    }

}
