package com.jalnetor.animalfusion.level;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.jalnetor.animalfusion.Animal;
import com.jalnetor.animalfusion.LayerSprite;

public final class HippopotamusLevel extends AnimalAssets {
    public WaterSurface dolphinLayer;
    private static LayerSprite bonusLayer;

    public HippopotamusLevel() {
        
        leftSlope = 0.75f;
        rightSlope = 0.75f;
        leftAngle = (float) Math.atan(leftSlope);
        rightAngle = (float) Math.atan(rightSlope);
        
        /* Compute strip offsets */
        rangeA = game.animal.hippoRangeA;
        rangeB = game.animal.hippoRangeB;
        float widthRatio = rangeA + rangeB;
        float heightRatio = 1f - widthRatio;
        // Needs rangeA + rangeB < 1 so heightRatio stays positive. Example: rangeA = rangeB = 0.1
        // gives widthRatio 0.2, heightRatio 0.8 and minShift about 0.4226. At exactly 1 the double
        // division gives infinity and minShift becomes 0.
        float minShift = 1f / (1f + (float) ((Math.sqrt(heightRatio) + Math.sqrt(8f * widthRatio + heightRatio)) / (2d * Math.sqrt(heightRatio))));
        // Continuing the example, 1 - minShift is about 0.5774, so each offset is about 0.1732 of
        // the world width.
        leftOffset = rangeA / (1f - minShift) * game.worldSize.viewportHeight;
        rightOffset = rangeB / (1f - minShift) * game.worldSize.viewportHeight;
        offset = Animal.offsetForType("hippopotamus");
        // Fraction of the width left between the two offsets. The body target heights are squeezed
        // into this span.
        scale = (game.worldSize.viewportHeight - leftOffset - rightOffset) / game.worldSize.viewportHeight;
        
        animalType = "hippopotamus";
        assetIndex = game.assets.lookup.indexOf(animalType, false);
        
        firstLayer = 4;
        layerCount = 13;
        extraLayers = 1;
        
        /* Background artwork */
        layers.add(new LayerSprite(game.assets.atlas.get(assetIndex).findRegion("background")));
        layerWidth = game.worldSize.viewportWidth / layers.first().getRegionWidth();
        layerDepths.add(layers.peek().depth);
        // layers and layerDepths stay parallel, so index i in both refers to "background i".
        // midLayers only gets indices firstLayer to firstLayer + layerCount + extraLayers - 1,
        // which is 4 to 17.
        for (int i = 1; i < game.assets.atlas.get(assetIndex).getRegions().size; i++) {
            layers.add(new LayerSprite(game.assets.atlas.get(assetIndex).findRegion("background " + Integer.toString(i))));
            if (i >= firstLayer && i < firstLayer + layerCount + extraLayers) {
                midLayers.add(new LayerSprite(game.assets.atlas.get(assetIndex).findRegion("background " + Integer.toString(i))));
            }
            layerDepths.add(layers.peek().depth);
        }
        /* Background bonus */
        if (hasBonus) {
            bonusLayer = new LayerSprite(game.assets.textures.get(assetIndex), 201);
            // Replaces the layer at firstLayer - 1; later layers keep their indices. The depth goes in at
            // the same index to keep layerDepths parallel. With the bonus, drawScene draws only
            // this layer out of the first firstLayer entries.
            layers.set(firstLayer - 1, bonusLayer);
            layerDepths.set(firstLayer - 1, bonusLayer.depth);
        }
        
        /* Set Strip Distribution */
        if (!hasBonus) {
            stripScales.add(1.0f);
            stripPoints.add(new Vector2(0, 768));
            stripScales.add(0.99f);
            stripPoints.add(new Vector2(0, 678));
            stripScales.add(0.98f);
            stripPoints.add(new Vector2(0, 390));
            stripScales.add(0.95f);
            stripPoints.add(new Vector2(0, 276));
        }
        else {
            stripScales.add(1.0f);
            stripPoints.add(new Vector2(0, 768));
            stripScales.add(1.0f);
            stripPoints.add(new Vector2(0, 678));
            stripScales.add(1.0f);
            stripPoints.add(new Vector2(0, 390));
            stripScales.add(1.0f);
            stripPoints.add(new Vector2(0, 276));
        }
        stripScales.add(0.9f);
        stripPoints.add(new Vector2(0, 540));
        stripScales.add(0.9f);
        stripPoints.add(new Vector2(220, 276));
        stripScales.add(0.9f);
        stripPoints.add(new Vector2(662, 276));
        stripScales.add(0.9f);
        stripPoints.add(new Vector2(1100, 276));
        stripScales.add(0.9f);
        stripPoints.add(new Vector2(1460, 276));
        stripScales.add(0.85f);
        stripPoints.add(new Vector2(0, 136));
        stripScales.add(0.75f);
        stripPoints.add(new Vector2(0, 456));
        stripScales.add(0.75f);
        stripPoints.add(new Vector2(362, 662));
        stripScales.add(0.75f);
        stripPoints.add(new Vector2(1376, 650));
        stripScales.add(0.75f);
        stripPoints.add(new Vector2(392, 136));
        stripScales.add(0.75f);
        stripPoints.add(new Vector2(1246, 136));
        stripScales.add(0.6f);
        stripPoints.add(new Vector2(0, 0));
        stripScales.add(0.6f);
        stripPoints.add(new Vector2(920, 272));
        
        buildStrips(stripPoints);
        
        /* Dolphins */
        dolphinLayer = new WaterSurface(game, game.assets.atlas.get(game.assets.lookup.indexOf("dolphin", false)), animalType);

        /* Set tint colors */
        com.badlogic.gdx.graphics.Color avgColor = game.animal.colors[assetIndex];
        // Each tier tint is divided channel by channel by the level's average color. A zero
        // channel there gives an infinite component. Entries 0, 1 and 2 serve the top, middle and
        // lowest tiers.
        tintColors.add(new com.badlogic.gdx.graphics.Color(0.2509804f / avgColor.r, 0.14117648f / avgColor.g, 0.46666667f / avgColor.b, 1f));
        tintColors.add(new com.badlogic.gdx.graphics.Color(0.44705883f / avgColor.r, 0.25882354f / avgColor.g, 0.19215687f / avgColor.b, 1f));
        tintColors.add(new com.badlogic.gdx.graphics.Color(0.28235295f / avgColor.r, 0.1882353f / avgColor.g, 0.5294118f / avgColor.b, 1f));

        initFrames();
    }

    @Override
    public final void refresh() {
        dolphinLayer.render();
    }

    @Override
    public final void render(float delta, com.badlogic.gdx.graphics.OrthographicCamera mouth, float rotation, float horizontalMotion, boolean isActive) {
        super.render(delta, mouth, rotation, horizontalMotion, isActive);
        if (isActive) {
            // Add points
            if (points.size == 0) {
                for (int i = 0; i < game.animal.maxBodyParts; i++) {
                    // Tiers fall into three bands: above 0.44, above 0.36 up to 0.44, and 0.36 or
                    // below. Examples as fractions of width: 0.47 gives 0.195, 0.40 gives 0.5625,
                    // 0.33 gives 0.3075. The respawn branch repeats this mapping and must stay
                    // identical.
                    tiers[i] = MathUtils.random(0.3f, 0.5f);
                    if (tiers[i] > 0.44f) {
                        targetY = rotation + game.worldSize.viewportHeight * (0.255f - 0.12f * ((tiers[i] - 0.44f) / 0.06f));
                    }
                    else if (tiers[i] > 0.36f) {
                        targetY = rotation + game.worldSize.viewportHeight * (0.584f - 0.043f * ((tiers[i] - 0.36f) / 0.08f));
                    }
                    else {
                        targetY = rotation + game.worldSize.viewportHeight * (0.36f - 0.105f * ((tiers[i] - 0.3f) / 0.06f));
                    }
                    // Maps the target into the strip that starts at leftOffset, scaled by the
                    // strip's share of the width.
                    targetY = rotation + (targetY - rotation) * scale + leftOffset;
                    // Spawn x spans the mouth width plus one body radius on each side. That is the
                    // same half-width the respawn check tests, so a new point starts inside the
                    // bound.
                    points.add(new Vector2(mouth.position.x - mouth.viewportWidth / 2f - game.animal.bounds.width + MathUtils.random(0, 1) * (mouth.viewportWidth + 2f * game.animal.bounds.width), targetY));
                    if (game.randomizeX) {
                        points.peek().x =  mouth.position.x + MathUtils.random(-mouth.viewportWidth / 2f, mouth.viewportWidth / 2f);
                    }
                    speeds[i] = MathUtils.random(0.7f, 1.5f);
                }
                refreshSlots();
            }
            for (int i = 0; i < activeCount; i++) {
                if (!game.animal.hitEffect.active) {
                    // Lower tiers follow horizontalMotion more. Tier 0.3 takes 70% of it plus 30%
                    // of its own speed.
                    points.get(i).x = points.get(i).x + ((1f - tiers[i]) * horizontalMotion / delta + tiers[i] * speeds[i] * game.animal.maxSpeed) * delta;
                }
                else {
                    points.get(i).x = points.get(i).x + (1f - tiers[i]) * horizontalMotion / delta * delta;
                }
                // Respawn if particle too far
                if (Math.abs(points.get(i).x - mouth.position.x) > (mouth.viewportWidth / 2f + game.animal.bounds.width) ||
                        (game.animal.wrapping && animalType.equals(game.assets.lookup.get(game.currentAnimal)) && points.get(i).x > (wrapEdgeX + 0f * game.animal.bounds.width))) {
                    tiers[i] = MathUtils.random(0.3f, 0.5f);
                    if (tiers[i] > 0.44f) {
                        targetY = rotation + game.worldSize.viewportHeight * (0.255f - 0.12f * ((tiers[i] - 0.44f) / 0.06f));
                    }
                    else if (tiers[i] > 0.36f) {
                        targetY = rotation + game.worldSize.viewportHeight * (0.584f - 0.043f * ((tiers[i] - 0.36f) / 0.08f));
                    }
                    else {
                        targetY = rotation + game.worldSize.viewportHeight * (0.36f - 0.105f * ((tiers[i] - 0.3f) / 0.06f));
                    }
                    // The slot is reset before the point gets its new position.
                    resetSlot(i);
                    targetY = rotation + (targetY - rotation) * scale + leftOffset;
                    points.get(i).x = mouth.position.x - mouth.viewportWidth / 2f - game.animal.bounds.width + MathUtils.random(0, 1) * (mouth.viewportWidth + 2f * game.animal.bounds.width);
                    points.get(i).y = targetY;
                    speeds[i] = MathUtils.random(0.7f, 1.5f);
                }
            }

            // Set particle positions
            for (int i = 0; i < (activeCount * 4) / game.animal.maxBodyParts; i++) {
                if (!game.animal.hitEffect.active) {
                    bodyMeshes.get(i).a(delta);
                    bodyMeshes.get((i + 4)).a(delta);
                }
                bodyMeshes.get(i).a(transforms.get(i));
                bodyMeshes.get((i + 4)).a(transforms.get((i + 4)));
            }
        }
        
        dolphinLayer.update(delta);
    }

    @Override
    public final void drawScene(boolean isPaused, float[] timeLeft) {
        if (!game.useShaders) {
            for (int i = 0; i < firstLayer; i++) {
                if (!hasBonus || i >= firstLayer - 1) {
                    drawLayerBack(layers.get(i), layerColors.get(i), layerDepths.get(i));
                }
            }
        }
    
        pendingLayers = true;
        for (int i = 0; i < visibleIndices.size; i++) {
            if (visibleIndices.get(i) < activeCount) {
                curIndex = visibleIndices.get(i);
                curTier = tiers[curIndex];
                // Same scaling as the mesh loop in render. The middle tier uses the second bank of
                // four slots.
                curSlot = (curIndex * 4) / game.animal.maxBodyParts;
                if (curTier > 0.36f && curTier < 0.44f) {
                    curSlot = curSlot + 4;
                }
                
                /* Draw the layers up to 10 before the first body above the lowest tier */
                if (pendingLayers && curTier > 0.36f) {
                    // Layers firstLayer to 9 are drawn once, just before the first body above the
                    // lowest tier. Lowest-tier bodies sorted earlier therefore end up behind them.
                    pendingLayers = false;
                    for (int j = firstLayer; j < 10; j++) {
                        drawLayer(layers.get(j), layerColors.get(j), layerDepths.get(j));
                    }
                }
                
                /* Set tint color */
                if (tiers[curIndex] > 0.44f) {
                    tintColor.set(game.animal.colorAt(points.get(curIndex).y).mul(tintColors.get(0)));
                    if (game.animal.hitEffect.active) {
                        // Half the tier tint plus 0.55 of the hit-effect frame, normalized by
                        // colors[1].
                        tintColor.set(tintColors.get(0).r / 2f + game.animal.hitEffect.frames[1].r * 0.55f / game.animal.colors[1].r, tintColors.get(0).g / 2f + game.animal.hitEffect.frames[1].g * 0.55f / game.animal.colors[1].g, tintColors.get(0).b / 2f + game.animal.hitEffect.frames[1].b * 0.55f / game.animal.colors[1].b, 1f).mul(game.animal.colorAt(points.get(curIndex).y)); /* blend with the hit effect color */
                    }
                }
                else if (tiers[curIndex] > 0.36f) {
                    tintColor.set(game.animal.colorAt(points.get(curIndex).y).mul(tintColors.get(1)));
                    if (game.animal.hitEffect.active) {
                        tintColor.set(tintColors.get(1).r / 2f + game.animal.hitEffect.frames[1].r * 0.55f / game.animal.colors[1].r, tintColors.get(1).g / 2f + game.animal.hitEffect.frames[1].g * 0.55f / game.animal.colors[1].g, tintColors.get(1).b / 2f + game.animal.hitEffect.frames[1].b * 0.55f / game.animal.colors[1].b, 1f).mul(game.animal.colorAt(points.get(curIndex).y)); /* blend with the hit effect color */
                    }
                }
                else {
                    tintColor.set(game.animal.colorAt(points.get(curIndex).y).mul(tintColors.get(2)));
                    if (game.animal.hitEffect.active) {
                        tintColor.set(tintColors.get(2).r / 2f + game.animal.hitEffect.frames[1].r * 0.55f / game.animal.colors[1].r, tintColors.get(2).g / 2f + game.animal.hitEffect.frames[1].g * 0.55f / game.animal.colors[1].g, tintColors.get(2).b / 2f + game.animal.hitEffect.frames[1].b * 0.55f / game.animal.colors[1].b, 1f).mul(game.animal.colorAt(points.get(curIndex).y)); /* blend with the hit effect color */
                    }
                }
                
                /* Draw bodies if visible */
                if (points.get(curIndex).x + game.animal.bounds.width > Math.max(viewport.x, game.worldSize.viewportWidth) && points.get(curIndex).x - game.animal.bounds.width / 2f < (viewport.x + viewport.width) && !game.animal.isGameOver) {
                        alphas.get(curSlot).a(curTier * alphaScale);
                        transforms.get(curSlot).a(tintColor);
                        transforms.get(curSlot).a(points.get(curIndex).x, points.get(curIndex).y);
                        transforms.get(curSlot).a();
                        game.animal.skeletonRenderer.a(game.batch, transforms.get(curSlot), -1f);
                }
            }
        }
    
        /* Draw remainder of layers */
        if (pendingLayers) {
            for (int i = firstLayer; i < 10; i++) {
                drawLayer(layers.get(i), layerColors.get(i), layerDepths.get(i));
            }
        }
        // Layers 10 to firstLayer + layerCount - 1, which is 10 to 16, are always drawn over the
        // bodies.
        for (int i = 10; i < (firstLayer + layerCount); i++) {
            drawLayer(layers.get(i), layerColors.get(i), layerDepths.get(i));
        }
        
        /* Draw Foreground */
        drawForeground();
    
        // Everything queued so far is drawn before the shader changes below.
        game.batch.flush();
        
        /* With shader support the back layers are drawn last */
        if (game.useShaders) {
            /* Shader support and appropriate shader selection */
            if (isPaused) {
                game.batch.setShader(game.shaders.pauseShader);
                game.batch.getShader().setUniform4fv("pauseColor", timeLeft, 0, 4);
            }
            else {
                // A null shader makes the batch fall back to its default shader.
                game.batch.setShader(null);
            }
    
            // The same back-layer rule as the non-shader path, only drawn after everything else.
            for (int i = 0; i < firstLayer; i++) {
                if (!hasBonus || i >= firstLayer - 1) {
                    drawLayerBack(layers.get(i), layerColors.get(i), layerDepths.get(i));
                }
            }
    
            /* Switch back to the regular shaders */
            if (isPaused) {
                game.batch.setShader(game.shaders.colorShader);
                game.batch.getShader().setUniform4fv("pauseColor", timeLeft, 0, 4);
            }
            else {
                game.batch.setShader(game.shaders.plainShader);
            }
        }
    }

}
