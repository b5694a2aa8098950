package com.jalnetor.animalfusion.level;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.jalnetor.animalfusion.Animal;
import com.jalnetor.animalfusion.LayerSprite;

/**
 * The chameleons moving in front of the landscape.
 *
 */
public final class ChameleonScreen extends AnimalAssets
{            
    /**
     * Static, so all ChameleonScreen instances share it, and each prerendered construction
     * replaces it.
     */
    private static LayerSprite foregroundLayer;

    public ChameleonScreen()
    {
        slopeNear = 1;
        slopeFar = 0.5f;
        angleNear = (float)Math.atan(slopeNear);
        angleFar = (float)Math.atan(slopeFar);
        weightNear = Globals.level.chameleonWeightNear;
        weightFar = Globals.level.chameleonWeightFar;

        // The weights must sum below 1. At 1 the divisor is zero, and above 1 the square root
        // gives NaN. For weights 0.2 and 0.1, k = 0.3 and omega ≈ 1/(1 + (0.837 + 1.761)/1.673) ≈
        // 0.392.
        float k = weightNear + weightFar;
        float OneMinusK = 1 - k;
        float omega = 1.0f/(1.0f+(float)((Math.sqrt(OneMinusK)+Math.sqrt(OneMinusK+8.0f*k))/(2.0f*Math.sqrt(OneMinusK))));
        // With omega 0.392, a weight of 0.2 gives an offset of 0.2/0.608 ≈ 0.329 of
        // Globals.camera.viewportHeight.
        offsetNear = weightNear/(1.0f-omega)*Globals.camera.viewportHeight;
        offsetFar = weightFar/(1.0f-omega)*Globals.camera.viewportHeight;
                
        typeOffset = Animal.offsetForType("chameleon");
        // Share of the height left between both offsets; the chameleon rows are squeezed into it.
        spreadScale = (Globals.camera.viewportHeight-offsetNear-offsetFar)/Globals.camera.viewportHeight;
        
        // Initialize the layers
        typeName = "chameleon";
        assetKey = Globals.assets.animalNames.indexOf(typeName,false);
        backgroundStart = 7;
        backgroundSpan = 5;
        extraSpan = 0;        

        // layers and layerDepths are appended together and must stay aligned index for index.
        layers.add(new LayerSprite (Globals.assets.atlases.get(assetKey).findRegion("background")));
        layerScale = Globals.camera.viewportWidth / layers.first().getRegionWidth();
        layerDepths.add(layers.peek().depth);
        
        for (int k1 = 1; k1 < Globals.assets.atlases.get(assetKey).getRegions().size; k1++)
        {
            layers.add(new LayerSprite (Globals.assets.atlases.get(assetKey).findRegion("background " + Integer.toString(k1))));
            // Layers 7 to 11 here also receive an overlay copy.
            if (k1 >= backgroundStart && k1 < backgroundStart+backgroundSpan+extraSpan)
                overlays.add(new LayerSprite (Globals.assets.atlases.get(assetKey).findRegion("background " + Integer.toString(k1))));
            layerDepths.add(layers.peek().depth);
        }
        
        if (prerendered)
        {
            foregroundLayer = new LayerSprite(Globals.assets.prerenderedTextures.get(assetKey),189);
            // Replaces the layer at index 6; later layers keep their indices. The matching depth
            // goes in at the same index.
            layers.set(backgroundStart-1,foregroundLayer);
            layerDepths.set(backgroundStart-1,foregroundLayer.depth);
        }
        
        // Build background surface lines
        if (!prerendered)
        {
            // One depth value per following point; both lists must keep equal length and order.
            depthValues.add(1.0f);
            pathPoints.add(new Vector2(0,678));
            depthValues.add(0.99f);
            pathPoints.add(new Vector2(0,582));
            depthValues.add(0.98f);
            pathPoints.add(new Vector2(0,462));
            depthValues.add(0.95f);
            pathPoints.add(new Vector2(0,356));
            depthValues.add(0.9f);
            pathPoints.add(new Vector2(0,252));
            depthValues.add(0.9f);
            pathPoints.add(new Vector2(0,881));
            depthValues.add(0.85f);
            pathPoints.add(new Vector2(0,550));
        }
        else
        {
            // Same points, with 252 moved last, all at one depth.
            depthValues.add(0.95f);
            pathPoints.add(new Vector2(0,678));
            depthValues.add(0.95f);
            pathPoints.add(new Vector2(0,582));
            depthValues.add(0.95f);
            pathPoints.add(new Vector2(0,462));
            depthValues.add(0.95f);
            pathPoints.add(new Vector2(0,356));
            depthValues.add(0.95f);
            pathPoints.add(new Vector2(0,881));
            depthValues.add(0.95f);
            pathPoints.add(new Vector2(0,550));
            depthValues.add(0.95f);
            pathPoints.add(new Vector2(0,252));
        }
        depthValues.add(0.8f);
        pathPoints.add(new Vector2(0,98));
        depthValues.add(0.8f);
        pathPoints.add(new Vector2(0,928));
        depthValues.add(0.75f);
        pathPoints.add(new Vector2(0,259));
        depthValues.add(0.6f);
        pathPoints.add(new Vector2(0,0));
        depthValues.add(0.6f);
        pathPoints.add(new Vector2(0,959));

        buildSurfaceLines(pathPoints);
        
        // Tints for the animals, relative to the level tint
        com.badlogic.gdx.graphics.Color tint = Globals.level.tints[assetKey];
        // Divided by the level tint so that applying that tint restores the listed colour; 80/255
        // ≈ 0.314 over a red tint of 0.5 becomes 0.627. A zero channel gives infinity. Index 0
        // colours near chameleons, index 1 far ones.
        colors.add(new com.badlogic.gdx.graphics.Color(80f/255f/tint.r,68f/255f/tint.g,13f/255f/tint.b,1));
        colors.add(new com.badlogic.gdx.graphics.Color(111f/255f/tint.r,91f/255f/tint.g,20f/255f/tint.b,1));
  
        finishSetup();
    }

    @Override
    public final void update (float lineWidth, com.badlogic.gdx.graphics.Camera animatedElement, float animationSlope_, float animationAltitude_, boolean newAnimations)
    {
        super.update(lineWidth, animatedElement, animationSlope_, animationAltitude_, newAnimations);

        if (newAnimations)
        {
            if (animalPositions.size == 0)
            {      
                // Creates all Globals.level.maxAnimals chameleons at once, then calls
                // onAnimalsCreated.
                for (int k = 0; k < Globals.level.maxAnimals; k++)
                {
                    // Generate the starting positions and speed in advance
                    randoms[k] = MathUtils.random(0.3f, 0.5f);
                    
                    if (randoms[k] > 0.4f)
                    {
                        // The random draw only picks a row. randoms becomes exactly 0.45 (near) or
                        // 0.35 (far), so speed weighting and tint have two values.
                        randoms[k] = 0.45f;
                        targetY = Globals.camera.viewportHeight*(0.33f) + animationSlope_;
                    }
                    else
                    {
                        randoms[k] = 0.35f;
                        targetY = Globals.camera.viewportHeight*(0.63f) + animationSlope_;
                    }
                    // Maps a height of 0..Globals.camera.viewportHeight above animationSlope_ onto
                    // offsetNear..Globals.camera.viewportHeight − offsetFar; with offsetNear 0.2 and
                    // spreadScale 0.6, row 0.33 lands at 0.398.
                    targetY = (targetY-animationSlope_)*spreadScale+animationSlope_+offsetNear;
                    
                    // The int overload MathUtils.random(0,1) returns 0 or 1, so a chameleon starts
                    // just past the left or the right edge.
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
                // Equals (1 − r)·animationAltitude_ + r·speed·speedFactor·lineWidth; a lineWidth
                // of 0 gives NaN. Frozen chameleons keep only the first term.
                if (!Globals.level.freeze.active)
                    animalPositions.get(k).x += ((1.0f-randoms[k]) * animationAltitude_ / lineWidth
                                        + (randoms[k] * speeds[k]*Globals.level.speedFactor)) * lineWidth;
                else
                    animalPositions.get(k).x += ((1.0f-randoms[k]) * animationAltitude_ / lineWidth) * lineWidth;
                // && binds tighter than ||, so the cutoff respawn needs cutoffEnabled, this type
                // being current and x past cutoffX together.
                if (Math.abs(animalPositions.get(k).x - animatedElement.position.x) > animatedElement.viewportWidth/2.0f + Globals.level.animalBounds.width || (Globals.level.cutoffEnabled) && (typeName.equals(Globals.assets.animalNames.get(Globals.currentAnimal))) && (animalPositions.get(k).x > AnimalAssets.cutoffX + (0.0f)*Globals.level.animalBounds.width))
                {                    
                    // The row is chosen before resetAnimal(k), which therefore sees the new
                    // randoms[k].
                    randoms[k] = MathUtils.random(0.3f, 0.5f);
                
                    if (randoms[k] > 0.4f)
                    {
                        randoms[k] = 0.45f;
                        targetY = Globals.camera.viewportHeight*(0.33f) + animationSlope_;
                    }
                    else
                    {
                        randoms[k] = 0.35f;
                        targetY = Globals.camera.viewportHeight*(0.63f) + animationSlope_;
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
                // animalCount·4/maxAnimals sprites, using integer division; each serves
                // maxAnimals/4 chameleons. Frozen sprites do not advance but still take their
                // effect.
                if (!Globals.level.freeze.active)
                    animalSprites.get(k).a(lineWidth);
                animalSprites.get(k).a(effects.get(k));
            }
        }
    }

    /** 
     * Render the background layers and the chameleons.
     */
    @Override
    public final void render(boolean debugRunning, float[] debugTransform)
    {  
        // Without deferral, back layers are drawn first; otherwise they come after batch.flush()
        // with their own shader.
        if (!Globals.deferBackground)
        {
            for (int l = 0; l < backgroundStart; l++)
            {
                // When prerendered, only the texture set at backgroundStart-1 is drawn.
                if (!prerendered || l >= backgroundStart - 1)
                    drawBackLayer(layers.get(l), pathPoints2.get(l), layerDepths.get(l));
            }
        }
        
        // Layers 7 to 9 go down once, before the first visible near chameleon, so chameleons
        // visited earlier end up beneath them.
        pendingBackground = true;
        
        for (int k = 0; k < visibleIndices.size; k++)
        {
            if (visibleIndices.get(k) < animalCount)
            {
                animalIndex = visibleIndices.get(k).intValue();
                sizeRatio = randoms[animalIndex];
                // With maxAnimals 20, chameleon 13 uses sprite 13·4/20 = 2.
                spriteIndex = animalIndex * 4 / Globals.level.maxAnimals;
                
                // Draw the layer before the near chameleons
                if (sizeRatio > 0.4f && pendingBackground)
                {
                    pendingBackground = false;

                    for (int l = backgroundStart; l < 10; l++)
                    {
                        drawLayer(layers.get(l), pathPoints2.get(l), layerDepths.get(l));
                    }
                }
                
                if (randoms[animalIndex] > 0.4f)
                {
                    tint.set(colors.get(0));
                    if (Globals.level.freeze.active)
                    {
                        // Half the base colour plus 0.55 of the freeze colour over
                        // Globals.level.tints[1]; base 0.4, freeze 0.8 and tint 1 give 0.64.
                        tint.set(0.5f*colors.get(0).r+0.55f*Globals.level.freeze.colors[1].r/Globals.level.tints[1].r,
                            0.5f*(colors.get(0).g)+0.55f*(Globals.level.freeze.colors[1].g)/Globals.level.tints[1].g,
                            0.5f*(colors.get(0).b)+0.55f*(Globals.level.freeze.colors[1].b)/Globals.level.tints[1].b,1.0f);
                    }
                    
                }
                else
                {
                    tint.set(colors.get(1));
                    if (Globals.level.freeze.active)
                        tint.set(0.5f*(colors.get(1).r)+0.55f*Globals.level.freeze.colors[1].r/Globals.level.tints[1].r,
                            0.5f*(colors.get(1).g)+0.55f*Globals.level.freeze.colors[1].g/Globals.level.tints[1].g,
                            0.5f*(colors.get(1).b)+0.55f*Globals.level.freeze.colors[1].b/Globals.level.tints[1].b,1.0f);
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
        
        // No near chameleon was visible, so these layers are still undrawn.
        if (pendingBackground)
        {
            for (int l = backgroundStart; l < 10; l++)
            {
                drawLayer(layers.get(l), pathPoints2.get(l), layerDepths.get(l));
            }
        }

        // Layers 10 and 11 always go over every chameleon.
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
                // The shader is set before its uniform, so the value reaches it.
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
