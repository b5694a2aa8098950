package com.jalnetor.animalfusion.level;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.jalnetor.animalfusion.Animal;
import com.jalnetor.animalfusion.LayerSprite;

/**
 * The bats flying around in front of the landscape.
 *
 */
public final class BatScreen extends AnimalAssets
{   
    /**
     * Static, so all BatScreen instances share it, and each prerendered construction replaces it.
     */
    private static LayerSprite foregroundLayer;

    public BatScreen()
    {
        slopeNear = 1;
        slopeFar = 0.5f;
        angleNear = (float)Math.atan(slopeNear);
        angleFar = (float)Math.atan(slopeFar);
        weightNear = Globals.level.batWeightNear;
        weightFar = Globals.level.batWeightFar;
        // The two weights must sum below 1. At exactly 1 the square-root divisor is zero, and
        // above 1 the root of a negative gives NaN. For weights 0.1 and 0.1, k = 0.2 and omega ≈
        // 1/(1 + 2.443/1.789) ≈ 0.423.
        float k = weightNear + weightFar;
        float OneMinusK = 1 - k;
        float omega = 1.0f/(1.0f+(float)((Math.sqrt(OneMinusK)+Math.sqrt(OneMinusK+8.0f*k))/(2.0f*Math.sqrt(OneMinusK))));
        // Continuing that example, each offset is 0.1/0.577 ≈ 0.173 of Globals.camera.viewportHeight.
        offsetNear = weightNear/(1.0f-omega)*Globals.camera.viewportHeight;
        offsetFar = weightFar/(1.0f-omega)*Globals.camera.viewportHeight;
        
        typeOffset = Animal.offsetForType("bat");
        // Share of Globals.camera.viewportHeight left between the two offsets; 0.173 + 0.173 leaves about
        // 0.654. Used to squeeze bat heights into that band.
        spreadScale = (Globals.camera.viewportHeight-offsetNear-offsetFar)/Globals.camera.viewportHeight;
        
        // Initialize the layers
        typeName = "bat";
        assetKey = Globals.assets.animalNames.indexOf(typeName,false);
        backgroundStart = 6;
        backgroundSpan = 9;
        extraSpan = 0;        

        // layers and layerDepths grow in step, so index i of one always matches index i of the
        // other.
        layers.add(new LayerSprite (Globals.assets.atlases.get(assetKey).findRegion("background")));
        layerScale = Globals.camera.viewportWidth / layers.first().getRegionWidth();
        layerDepths.add(layers.peek().depth);
        
        for (int k1 = 1; k1 < Globals.assets.atlases.get(assetKey).getRegions().size; k1++)
        {
            layers.add(new LayerSprite (Globals.assets.atlases.get(assetKey).findRegion("background " + Integer.toString(k1))));
            // Layers 6 to 14 (backgroundStart up to backgroundStart+backgroundSpan+extraSpan-1)
            // also get an overlay copy.
            if (k1 >= backgroundStart && k1 < backgroundStart+backgroundSpan+extraSpan)
                overlays.add(new LayerSprite (Globals.assets.atlases.get(assetKey).findRegion("background " + Integer.toString(k1))));
            layerDepths.add(layers.peek().depth);
        }
        
        if (prerendered)
        {
            foregroundLayer = new LayerSprite(Globals.assets.prerenderedTextures.get(assetKey),198);
            // Replaces the layer at backgroundStart-1; later layers keep their indices. The depth
            // goes in at the same index to keep both lists aligned.
            layers.set(backgroundStart-1,foregroundLayer);
            layerDepths.set(backgroundStart-1,foregroundLayer.depth);
        }
        
        // Build background surface lines
        if (!prerendered)
        {
            // Each depth value pairs with the point added right after it, so both lists must keep
            // the same order and length.
            depthValues.add(1.0f);
            pathPoints.add(new Vector2(0,504));
            depthValues.add(0.99f);
            pathPoints.add(new Vector2(0,412));
            depthValues.add(0.98f);
            pathPoints.add(new Vector2(0,303));
            depthValues.add(0.9f);
            pathPoints.add(new Vector2(540,303));
            depthValues.add(0.85f);
            pathPoints.add(new Vector2(0,213));
            depthValues.add(0.85f);
            pathPoints.add(new Vector2(0,761));
        }
        else
        {
            // Same points as above, with 761 and 213 in swapped order, all at one depth.
            depthValues.add(0.95f);
            pathPoints.add(new Vector2(0,504));
            depthValues.add(0.95f);
            pathPoints.add(new Vector2(0,412));
            depthValues.add(0.95f);
            pathPoints.add(new Vector2(0,303));
            depthValues.add(0.95f);
            pathPoints.add(new Vector2(540,303));
            depthValues.add(0.95f);
            pathPoints.add(new Vector2(0,761));
            depthValues.add(0.95f);
            pathPoints.add(new Vector2(0,213));
        }
        depthValues.add(0.8f);
        pathPoints.add(new Vector2(188,213));
        depthValues.add(0.8f);
        pathPoints.add(new Vector2(1330,213));
        depthValues.add(0.75f);
        pathPoints.add(new Vector2(0,120));
        depthValues.add(0.75f);
        pathPoints.add(new Vector2(0,847));
        depthValues.add(0.7f);
        pathPoints.add(new Vector2(54,120));
        depthValues.add(0.7f);
        pathPoints.add(new Vector2(864,120));
        depthValues.add(0.7f);
        pathPoints.add(new Vector2(1562,120));
        depthValues.add(0.6f);
        pathPoints.add(new Vector2(0,0));
        depthValues.add(0.6f);
        pathPoints.add(new Vector2(0,900));
        
        buildSurfaceLines(pathPoints);
        
        // Tints for the animals, relative to the level tint
        com.badlogic.gdx.graphics.Color tint = Globals.level.tints[assetKey];
        // Each channel is divided by the level tint, so multiplying by that tint gives back the
        // listed colour. For example, 47/255 ≈ 0.184 over a red tint of 0.5 is stored as 0.369. A
        // zero tint channel gives infinity. Index 0 colours near bats, index 1 far ones.
        colors.add(new com.badlogic.gdx.graphics.Color(47f/255f/tint.r,44f/255f/tint.g,46f/255f/tint.b,1));
        colors.add(new com.badlogic.gdx.graphics.Color(74f/255f/tint.r,61f/255f/tint.g,63f/255f/tint.b,1));
  
        finishSetup();
    }

    @Override
    public final void update (float lineWidth, com.badlogic.gdx.graphics.Camera animatedElement, float animationSlope_, float animationAltitude_, boolean newAnimations)
    {
        super.update(lineWidth, animatedElement, animationSlope_, animationAltitude_, newAnimations);
        
        if (newAnimations)
        {
            // Creates all Globals.level.maxAnimals bats in one pass, then calls onAnimalsCreated.
            if (animalPositions.size == 0)
            {      
                for (int k = 0; k < Globals.level.maxAnimals; k++)
                {
                    // Generate the starting positions and speed in advance
                    randoms[k] = MathUtils.random(0.3f, 0.5f);
                    
                    if (randoms[k] > 0.4f)
                    {
                        // Near bats span 0.75 down to 0.24 of Globals.camera.viewportHeight; r = 0.45 gives
                        // 0.75 − 0.51·0.5 = 0.495.
                        targetY = Globals.camera.viewportHeight*(0.75f-0.51f*((randoms[k]-0.4f)/0.1f)) + animationSlope_;
                    }
                    else
                    {
                        // Far bats span 0.66 down to 0.32; r = 0.35 gives 0.49.
                        targetY = Globals.camera.viewportHeight*(0.66f-0.34f*((randoms[k]-0.3f)/0.1f)) + animationSlope_;
                    }
                    // Maps a height of 0..Globals.camera.viewportHeight above animationSlope_ onto
                    // offsetNear..Globals.camera.viewportHeight − offsetFar, since spreadScale·Globals.camera.viewportHeight
                    // equals the gap between the offsets.
                    targetY = (targetY-animationSlope_)*spreadScale+animationSlope_+offsetNear;
                    
                    // The int overload MathUtils.random(0,1) returns 0 or 1, so a bat starts just
                    // outside the left or the right viewport edge, never inside.
                    animalPositions.add(
                        new Vector2(animatedElement.position.x - animatedElement.viewportWidth/2.0f - Globals.level.animalBounds.width + MathUtils.random(0,1)*(animatedElement.viewportWidth + 2.0f*(Globals.level.animalBounds.width)), targetY));
                    // Scatters the first wave across the visible width instead.
                    if (Globals.spreadOnStart)
                        animalPositions.peek().x = animatedElement.position.x + MathUtils.random(-animatedElement.viewportWidth/2.0f, animatedElement.viewportWidth/2.0f);
                    speeds[k] = MathUtils.random(0.7f,1.5f);
                }
            
                onAnimalsCreated();
            }
            
            for (int k = 0; k < animalCount; k++)
            {
                // The step reduces to (1 − r)·animationAltitude_ plus
                // r·speed·speedFactor·lineWidth. A lineWidth of 0 yields NaN. While frozen, only
                // the first term applies.
                if (!Globals.level.freeze.active)
                    animalPositions.get(k).x += ((1.0f-randoms[k]) * animationAltitude_ / lineWidth
                                        + (randoms[k] * speeds[k]*Globals.level.speedFactor)) * lineWidth;
                else
                    animalPositions.get(k).x += ((1.0f-randoms[k]) * animationAltitude_ / lineWidth) * lineWidth;
                // && binds tighter than ||, so the cutoff test needs all three: cutoffEnabled,
                // this type being current, and x past cutoffX.
                if (Math.abs(animalPositions.get(k).x - animatedElement.position.x) > animatedElement.viewportWidth/2.0f + Globals.level.animalBounds.width || (Globals.level.cutoffEnabled) && (typeName.equals(Globals.assets.animalNames.get(Globals.currentAnimal))) && (animalPositions.get(k).x > AnimalAssets.cutoffX + (0.0f)*Globals.level.animalBounds.width))
                {                    
                    // randoms[k] is re-rolled before resetAnimal(k) runs, so resetAnimal sees the
                    // new value.
                    randoms[k] = MathUtils.random(0.3f, 0.5f);
                
                    if (randoms[k] > 0.4f)
                    {
                        targetY = Globals.camera.viewportHeight*(0.75f-0.51f*((randoms[k]-0.4f)/0.1f)) + animationSlope_;
                    }
                    else
                    {
                        targetY = Globals.camera.viewportHeight*(0.66f-0.34f*((randoms[k]-0.3f)/0.1f)) + animationSlope_;
                    }
                    
                    resetAnimal(k);
                    
                    targetY = (targetY-animationSlope_)*spreadScale+animationSlope_+offsetNear;
                    
                    animalPositions.get(k).x = animatedElement.position.x - animatedElement.viewportWidth/2.0f - Globals.level.animalBounds.width + MathUtils.random(0,1)*(animatedElement.viewportWidth + 2.0f*(Globals.level.animalBounds.width));
                    animalPositions.get(k).y = targetY;

                    speeds[k] = MathUtils.random(0.7f,1.5f);
                }
            }
            
            // Run the animals
            for (int k = 0; k < animalCount*4/Globals.level.maxAnimals; k++)
            {
                // The loop runs animalCount·4/maxAnimals sprites, using integer division, one per
                // group of maxAnimals/4 bats; 20 of 20 gives 4. Frozen sprites skip the advance
                // but still take their effect.
                if (!Globals.level.freeze.active)
                    animalSprites.get(k).a(lineWidth);
                animalSprites.get(k).a(effects.get(k));
            }
        }
    }

    /** 
     * Render the background layers and the flying bats.
     */
    @Override
    public final void render(boolean debugRunning, float[] debugTransform)
    {  
        // Without deferral, the back layers go first. With it, they are drawn after batch.flush()
        // under their own shader.
        if (!Globals.deferBackground)
        {
            for (int l = 0; l < backgroundStart; l++)
            {
                // When prerendered, only index backgroundStart-1, where the prerendered texture
                // was set, is drawn.
                if (!prerendered || l >= backgroundStart - 1)
                    drawBackLayer(layers.get(l), pathPoints2.get(l), layerDepths.get(l));
            }
        }
        
        // Layers backgroundStart to 9 are drawn once, just before the first visible near bat. Bats
        // visited earlier end up beneath them, and later ones on top.
        pendingBackground = true;
        
        for (int k = 0; k < visibleIndices.size; k++)
        {
            if (visibleIndices.get(k) < animalCount)
            {
                animalIndex = visibleIndices.get(k).intValue();
                sizeRatio = randoms[animalIndex];
                // With maxAnimals 20, bat 7 uses sprite 7·4/20 = 1, the same grouping as in
                // update.
                spriteIndex = animalIndex * 4 / Globals.level.maxAnimals;
                
                // Draw the layer before flying bats
                if (pendingBackground && sizeRatio > 0.4f)
                {
                    pendingBackground = false;

                    for (int l = backgroundStart; l < 10; l++)
                    {
                        drawLayer(layers.get(l), pathPoints2.get(l), layerDepths.get(l));
                    }
                }
                
                if (sizeRatio > 0.4f)
                {
                    tint.set(colors.get(0));
                    if (Globals.level.freeze.active)
                    {
                        // The frozen tint keeps half the base colour and adds 0.55 of the freeze
                        // colour over Globals.level.tints[2]; base 0.4, freeze 0.8 and tint 1 give
                        // 0.64.
                        tint.set(0.5f*(colors.get(0).r)+0.55f*Globals.level.freeze.colors[1].r/Globals.level.tints[2].r,
                            0.5f*(colors.get(0).g)+0.55f*Globals.level.freeze.colors[1].g/Globals.level.tints[2].g,
                            0.5f*(colors.get(0).b)+0.55f*Globals.level.freeze.colors[1].b/Globals.level.tints[2].b,1.0f);
                    }
                    
                }
                else
                {
                    tint.set(colors.get(1));
                    if (Globals.level.freeze.active)
                        tint.set(0.5f*(colors.get(1).r)+0.55f*Globals.level.freeze.colors[1].r/Globals.level.tints[2].r,
                            0.5f*(colors.get(1).g)+0.55f*Globals.level.freeze.colors[1].g/Globals.level.tints[2].g,
                            0.5f*(colors.get(1).b)+0.55f*Globals.level.freeze.colors[1].b/Globals.level.tints[2].b,1.0f);
                }
                    
                // Clipping
                if (animalPositions.get(animalIndex).x + Globals.level.animalBounds.width > Math.max(visibleArea.x, Globals.camera.viewportWidth) 
                        && animalPositions.get(animalIndex).x - Globals.level.animalBounds.width/2.0f < visibleArea.x + visibleArea.width && !Globals.level.hideAnimals)
                {
                    shadows.get(spriteIndex).a(sizeRatio*animalScale);
                    effects.get(spriteIndex).a(tint);
                    effects.get(spriteIndex).a(animalPositions.get(animalIndex).x, animalPositions.get(animalIndex).y);

                    effects.get(spriteIndex).a();
                    Globals.level.animalRenderer.a(Globals.batch, effects.get(spriteIndex), -1.0f);
                }
            }   
        }
        
        // No near bat was visible, so these layers have not been drawn yet.
        if (pendingBackground)
        {
            for (int l = backgroundStart; l < 10; l++)
            {
                drawLayer(layers.get(l), pathPoints2.get(l), layerDepths.get(l));
            }
        }

        // Layers 10 to 14 (10 up to backgroundStart+backgroundSpan−1) always go over every bat.
        for (int l = 10; l < backgroundStart+backgroundSpan; l++)
        {
            drawLayer(layers.get(l), pathPoints2.get(l), layerDepths.get(l));
        }
        
        drawRemaining();
        // Draw what is queued
        Globals.batch.flush();
        
        // Background layers drawn last, with their own shader
        if (Globals.deferBackground)
        {
            if (debugRunning)
            {
                // The shader is set before its uniform, so the value reaches the new shader.
                Globals.batch.setShader(Globals.shaders.backgroundPause);
                Globals.batch.getShader().setUniform4fv("pauseColor",debugTransform,0,4);
            }
            else
            {
                // Null returns SpriteBatch to its default shader.
                Globals.batch.setShader((ShaderProgram)null);
            }
            
            for (int l = 0; l < backgroundStart; l++)
            {
                if (!prerendered || l >= backgroundStart - 1)
                    drawBackLayer(layers.get(l), pathPoints2.get(l), layerDepths.get(l));
            }
            
            // Restores the shader that later drawing expects.
            if (debugRunning)
            {
                Globals.batch.setShader(Globals.shaders.pause);
                Globals.batch.getShader().setUniform4fv("pauseColor",debugTransform,0,4);
            }
            else
                Globals.batch.setShader(Globals.shaders.standard);
        }
    }
}
