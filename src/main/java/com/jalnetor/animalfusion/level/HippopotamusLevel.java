package com.jalnetor.animalfusion.level;

import com.badlogic.gdx.math.f;
import com.badlogic.gdx.math.m;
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
        leftOffset = rangeA / (1f - minShift) * game.worldSize.width;
        rightOffset = rangeB / (1f - minShift) * game.worldSize.width;
        offset = Animal.offsetForType("hippopotamus");
        // Fraction of the width left between the two offsets. The body target heights are squeezed
        // into this span.
        scale = (game.worldSize.width - leftOffset - rightOffset) / game.worldSize.width;
        
        animalType = "hippopotamus";
        assetIndex = game.assets.lookup.a(animalType, false);
        
        firstLayer = 4;
        layerCount = 13;
        extraLayers = 1;
        
        /* Background artwork */
        layers.a(new LayerSprite(game.assets.atlas.a(assetIndex).b("background")));
        layerWidth = game.worldSize.height / layers.c().width;
        layerDepths.a(layers.b().depth);
        // layers and layerDepths stay parallel, so index i in both refers to "background i".
        // midLayers only gets indices firstLayer to firstLayer + layerCount + extraLayers - 1,
        // which is 4 to 17.
        for (int i = 1; i < game.assets.atlas.a(assetIndex).c.b; i++) {
            layers.a(new LayerSprite(game.assets.atlas.a(assetIndex).b("background " + Integer.toString(i))));
            if (i >= firstLayer && i < firstLayer + layerCount + extraLayers) {
                midLayers.a(new LayerSprite(game.assets.atlas.a(assetIndex).b("background " + Integer.toString(i))));
            }
            layerDepths.a(layers.b().depth);
        }
        /* Background bonus */
        if (hasBonus) {
            bonusLayer = new LayerSprite(game.assets.textures.a(assetIndex), 201);
            // Inserting at firstLayer - 1 shifts every later layer up by one. The depth goes in at
            // the same index to keep layerDepths parallel. With the bonus, drawScene draws only
            // this layer out of the first firstLayer entries.
            layers.a(firstLayer - 1, bonusLayer);
            layerDepths.a(firstLayer - 1, bonusLayer.depth);
        }
        
        /* Set Strip Distribution */
        if (!hasBonus) {
            stripScales.a(1.0f);
            stripPoints.a(new m(0, 768));
            stripScales.a(0.99f);
            stripPoints.a(new m(0, 678));
            stripScales.a(0.98f);
            stripPoints.a(new m(0, 390));
            stripScales.a(0.95f);
            stripPoints.a(new m(0, 276));
        }
        else {
            stripScales.a(1.0f);
            stripPoints.a(new m(0, 768));
            stripScales.a(1.0f);
            stripPoints.a(new m(0, 678));
            stripScales.a(1.0f);
            stripPoints.a(new m(0, 390));
            stripScales.a(1.0f);
            stripPoints.a(new m(0, 276));
        }
        stripScales.a(0.9f);
        stripPoints.a(new m(0, 540));
        stripScales.a(0.9f);
        stripPoints.a(new m(220, 276));
        stripScales.a(0.9f);
        stripPoints.a(new m(662, 276));
        stripScales.a(0.9f);
        stripPoints.a(new m(1100, 276));
        stripScales.a(0.9f);
        stripPoints.a(new m(1460, 276));
        stripScales.a(0.85f);
        stripPoints.a(new m(0, 136));
        stripScales.a(0.75f);
        stripPoints.a(new m(0, 456));
        stripScales.a(0.75f);
        stripPoints.a(new m(362, 662));
        stripScales.a(0.75f);
        stripPoints.a(new m(1376, 650));
        stripScales.a(0.75f);
        stripPoints.a(new m(392, 136));
        stripScales.a(0.75f);
        stripPoints.a(new m(1246, 136));
        stripScales.a(0.6f);
        stripPoints.a(new m(0, 0));
        stripScales.a(0.6f);
        stripPoints.a(new m(920, 272));
        
        buildStrips(stripPoints);
        
        /* Dolphins */
        dolphinLayer = new WaterSurface(game, game.assets.atlas.a(game.assets.lookup.a("dolphin", false)), animalType);

        /* Set tint colors */
        com.badlogic.gdx.graphics.b avgColor = game.animal.colors[assetIndex];
        // Each tier tint is divided channel by channel by the level's average color. A zero
        // channel there gives an infinite component. Entries 0, 1 and 2 serve the top, middle and
        // lowest tiers.
        tintColors.a(new com.badlogic.gdx.graphics.b(0.2509804f / avgColor.I, 0.14117648f / avgColor.J, 0.46666667f / avgColor.K, 1f));
        tintColors.a(new com.badlogic.gdx.graphics.b(0.44705883f / avgColor.I, 0.25882354f / avgColor.J, 0.19215687f / avgColor.K, 1f));
        tintColors.a(new com.badlogic.gdx.graphics.b(0.28235295f / avgColor.I, 0.1882353f / avgColor.J, 0.5294118f / avgColor.K, 1f));

        initFrames();
    }

    @Override
    public final void refresh() {
        dolphinLayer.render();
    }

    @Override
    public final void render(float delta, com.badlogic.gdx.graphics.j mouth, float rotation, float horizontalMotion, boolean isActive) {
        super.render(delta, mouth, rotation, horizontalMotion, isActive);
        if (isActive) {
            // Add points
            if (points.b == 0) {
                for (int i = 0; i < game.animal.maxBodyParts; i++) {
                    // Tiers fall into three bands: above 0.44, above 0.36 up to 0.44, and 0.36 or
                    // below. Examples as fractions of width: 0.47 gives 0.195, 0.40 gives 0.5625,
                    // 0.33 gives 0.3075. The respawn branch repeats this mapping and must stay
                    // identical.
                    tiers[i] = f.b(0.3f, 0.5f);
                    if (tiers[i] > 0.44f) {
                        targetY = rotation + game.worldSize.width * (0.255f - 0.12f * ((tiers[i] - 0.44f) / 0.06f));
                    }
                    else if (tiers[i] > 0.36f) {
                        targetY = rotation + game.worldSize.width * (0.584f - 0.043f * ((tiers[i] - 0.36f) / 0.08f));
                    }
                    else {
                        targetY = rotation + game.worldSize.width * (0.36f - 0.105f * ((tiers[i] - 0.3f) / 0.06f));
                    }
                    // Maps the target into the strip that starts at leftOffset, scaled by the
                    // strip's share of the width.
                    targetY = rotation + (targetY - rotation) * scale + leftOffset;
                    // Spawn x spans the mouth width plus one body radius on each side. That is the
                    // same half-width the respawn check tests, so a new point starts inside the
                    // bound.
                    points.a(new m(mouth.a.a - mouth.j / 2f - game.animal.bounds.radius + f.a(0, 1) * (mouth.j + 2f * game.animal.bounds.radius), targetY));
                    if (game.randomizeX) {
                        points.b().d =  mouth.a.a + f.b(-mouth.j / 2f, mouth.j / 2f);
                    }
                    speeds[i] = f.b(0.7f, 1.5f);
                }
                refreshSlots();
            }
            for (int i = 0; i < activeCount; i++) {
                if (!game.animal.hitEffect.active) {
                    // Lower tiers follow horizontalMotion more. Tier 0.3 takes 70% of it plus 30%
                    // of its own speed.
                    points.a(i).d = points.a(i).d + ((1f - tiers[i]) * horizontalMotion / delta + tiers[i] * speeds[i] * game.animal.maxSpeed) * delta;
                }
                else {
                    points.a(i).d = points.a(i).d + (1f - tiers[i]) * horizontalMotion / delta * delta;
                }
                // Respawn if particle too far
                if (Math.abs(points.a(i).d - mouth.a.a) > (mouth.j / 2f + game.animal.bounds.radius) ||
                        (game.animal.wrapping && animalType.equals(game.assets.lookup.a(game.currentAnimal)) && points.a(i).d > (wrapEdgeX + 0f * game.animal.bounds.radius))) {
                    tiers[i] = f.b(0.3f, 0.5f);
                    if (tiers[i] > 0.44f) {
                        targetY = rotation + game.worldSize.width * (0.255f - 0.12f * ((tiers[i] - 0.44f) / 0.06f));
                    }
                    else if (tiers[i] > 0.36f) {
                        targetY = rotation + game.worldSize.width * (0.584f - 0.043f * ((tiers[i] - 0.36f) / 0.08f));
                    }
                    else {
                        targetY = rotation + game.worldSize.width * (0.36f - 0.105f * ((tiers[i] - 0.3f) / 0.06f));
                    }
                    // The slot is reset before the point gets its new position.
                    resetSlot(i);
                    targetY = rotation + (targetY - rotation) * scale + leftOffset;
                    points.a(i).d = mouth.a.a - mouth.j / 2f - game.animal.bounds.radius + f.a(0, 1) * (mouth.j + 2f * game.animal.bounds.radius);
                    points.a(i).e = targetY;
                    speeds[i] = f.b(0.7f, 1.5f);
                }
            }

            // Set particle positions
            for (int i = 0; i < (activeCount * 4) / game.animal.maxBodyParts; i++) {
                if (!game.animal.hitEffect.active) {
                    bodyMeshes.a(i).a(delta);
                    bodyMeshes.a((i + 4)).a(delta);
                }
                bodyMeshes.a(i).a(transforms.a(i));
                bodyMeshes.a((i + 4)).a(transforms.a((i + 4)));
            }
        }
        
        dolphinLayer.update(delta);
    }

    @Override
    public final void drawScene(boolean isPaused, float[] timeLeft) {
        if (!game.useShaders) {
            for (int i = 0; i < firstLayer; i++) {
                if (!hasBonus || i >= firstLayer - 1) {
                    drawLayerBack(layers.a(i), layerColors.a(i), layerDepths.a(i));
                }
            }
        }
    
        pendingLayers = true;
        for (int i = 0; i < visibleIndices.b; i++) {
            if (visibleIndices.a(i) < activeCount) {
                curIndex = visibleIndices.a(i);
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
                        drawLayer(layers.a(j), layerColors.a(j), layerDepths.a(j));
                    }
                }
                
                /* Set tint color */
                if (tiers[curIndex] > 0.44f) {
                    tintColor.a(game.animal.colorAt(points.a(curIndex).e).b(tintColors.a(0)));
                    if (game.animal.hitEffect.active) {
                        // Half the tier tint plus 0.55 of the hit-effect frame, normalized by
                        // colors[1].
                        tintColor.a(tintColors.a(0).I / 2f + game.animal.hitEffect.frames[1].I * 0.55f / game.animal.colors[1].I, tintColors.a(0).J / 2f + game.animal.hitEffect.frames[1].J * 0.55f / game.animal.colors[1].J, tintColors.a(0).K / 2f + game.animal.hitEffect.frames[1].K * 0.55f / game.animal.colors[1].K, 1f).b(game.animal.colorAt(points.a(curIndex).e)); /* blend with the hit effect color */
                    }
                }
                else if (tiers[curIndex] > 0.36f) {
                    tintColor.a(game.animal.colorAt(points.a(curIndex).e).b(tintColors.a(1)));
                    if (game.animal.hitEffect.active) {
                        tintColor.a(tintColors.a(1).I / 2f + game.animal.hitEffect.frames[1].I * 0.55f / game.animal.colors[1].I, tintColors.a(1).J / 2f + game.animal.hitEffect.frames[1].J * 0.55f / game.animal.colors[1].J, tintColors.a(1).K / 2f + game.animal.hitEffect.frames[1].K * 0.55f / game.animal.colors[1].K, 1f).b(game.animal.colorAt(points.a(curIndex).e)); /* blend with the hit effect color */
                    }
                }
                else {
                    tintColor.a(game.animal.colorAt(points.a(curIndex).e).b(tintColors.a(2)));
                    if (game.animal.hitEffect.active) {
                        tintColor.a(tintColors.a(2).I / 2f + game.animal.hitEffect.frames[1].I * 0.55f / game.animal.colors[1].I, tintColors.a(2).J / 2f + game.animal.hitEffect.frames[1].J * 0.55f / game.animal.colors[1].J, tintColors.a(2).K / 2f + game.animal.hitEffect.frames[1].K * 0.55f / game.animal.colors[1].K, 1f).b(game.animal.colorAt(points.a(curIndex).e)); /* blend with the hit effect color */
                    }
                }
                
                /* Draw bodies if visible */
                if (points.a(curIndex).d + game.animal.bounds.radius > Math.max(viewport.c, game.worldSize.height) && points.a(curIndex).d - game.animal.bounds.radius / 2f < (viewport.c + viewport.e) && !game.animal.isGameOver) {
                        alphas.a(curSlot).a(curTier * alphaScale);
                        transforms.a(curSlot).a(tintColor);
                        transforms.a(curSlot).a(points.a(curIndex).d, points.a(curIndex).e);
                        transforms.a(curSlot).a();
                        game.animal.skeletonRenderer.a(game.batch, transforms.a(curSlot), -1f);
                }
            }
        }
    
        /* Draw remainder of layers */
        if (pendingLayers) {
            for (int i = firstLayer; i < 10; i++) {
                drawLayer(layers.a(i), layerColors.a(i), layerDepths.a(i));
            }
        }
        // Layers 10 to firstLayer + layerCount - 1, which is 10 to 16, are always drawn over the
        // bodies.
        for (int i = 10; i < (firstLayer + layerCount); i++) {
            drawLayer(layers.a(i), layerColors.a(i), layerDepths.a(i));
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
                game.batch.getShader().a("pauseColor", timeLeft);
            }
            else {
                // A null shader makes the batch fall back to its default shader.
                game.batch.setShader(null);
            }
    
            // The same back-layer rule as the non-shader path, only drawn after everything else.
            for (int i = 0; i < firstLayer; i++) {
                if (!hasBonus || i >= firstLayer - 1) {
                    drawLayerBack(layers.a(i), layerColors.a(i), layerDepths.a(i));
                }
            }
    
            /* Switch back to the regular shaders */
            if (isPaused) {
                game.batch.setShader(game.shaders.colorShader);
                game.batch.getShader().a("pauseColor", timeLeft);
            }
            else {
                game.batch.setShader(game.shaders.plainShader);
            }
        }
    }

}
