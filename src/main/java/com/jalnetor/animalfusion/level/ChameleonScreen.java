package com.jalnetor.animalfusion.level;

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
    private static LayerSprite prerenderedLayer;

    public ChameleonScreen()
    {
        leftSlope = 1;
        rightSlope = 0.5f;
        leftAngle = (float)Math.atan(leftSlope);
        rightAngle = (float)Math.atan(rightSlope);
        leftRange = game.session.chameleonWeightNear;
        rightRange = game.session.chameleonWeightFar;

        // The weights must sum below 1. At 1 the divisor is zero, and above 1 the square root
        // gives NaN. For weights 0.2 and 0.1, rangeSum = 0.3 and fraction ≈ 1/(1 + (0.837 + 1.761)/1.673) ≈
        // 0.392.
        float rangeSum = leftRange + rightRange;
        float rest = 1 - rangeSum;
        float fraction = 1.0f/(1.0f+(float)((Math.sqrt(rest)+Math.sqrt(rest+8.0f*rangeSum))/(2.0f*Math.sqrt(rest))));
        // With fraction 0.392, a weight of 0.2 gives an offset of 0.2/0.608 ≈ 0.329 of
        // game.camera.viewportHeight.
        leftOffset = leftRange/(1.0f-fraction)*game.camera.viewportHeight;
        rightOffset = rightRange/(1.0f-fraction)*game.camera.viewportHeight;
                
        typeOffset = Animal.offsetForType("chameleon");
        // Share of the height left between both offsets; the chameleon rows are squeezed into it.
        spreadScale = (game.camera.viewportHeight-leftOffset-rightOffset)/game.camera.viewportHeight;
        
        // Initialize the layers
        animalType = "chameleon";
        assetIndex = game.assets.animalNames.indexOf(animalType,false);
        frontStart = 7;
        frontCount = 5;
        frontExtra = 0;        

        // layers and layerHeights are appended together and must stay aligned index for index.
        layers.add(new LayerSprite (game.assets.atlases.get(assetIndex).findRegion("background")));
        layerScale = game.camera.viewportWidth / layers.first().getRegionWidth();
        layerHeights.add(layers.peek().height);
        
        for (int i = 1; i < game.assets.atlases.get(assetIndex).getRegions().size; i++)
        {
            layers.add(new LayerSprite (game.assets.atlases.get(assetIndex).findRegion("background " + Integer.toString(i))));
            // Layers 7 to 11 here also receive an overlay copy.
            if (i >= frontStart && i < frontStart+frontCount+frontExtra)
                frontLayers.add(new LayerSprite (game.assets.atlases.get(assetIndex).findRegion("background " + Integer.toString(i))));
            layerHeights.add(layers.peek().height);
        }
        
        if (prerendered)
        {
            prerenderedLayer = new LayerSprite(game.assets.animalTextures.get(assetIndex),189);
            // Replaces the layer at index 6; later layers keep their indices. The matching depth
            // goes in at the same index.
            layers.set(frontStart-1,prerenderedLayer);
            layerHeights.set(frontStart-1,prerenderedLayer.height);
        }
        
        // Build background surface lines
        if (!prerendered)
        {
            // One depth value per following point; both lists must keep equal length and order.
            parallaxFactors.add(1.0f);
            parallaxPoints.add(new Vector2(0,678));
            parallaxFactors.add(0.99f);
            parallaxPoints.add(new Vector2(0,582));
            parallaxFactors.add(0.98f);
            parallaxPoints.add(new Vector2(0,462));
            parallaxFactors.add(0.95f);
            parallaxPoints.add(new Vector2(0,356));
            parallaxFactors.add(0.9f);
            parallaxPoints.add(new Vector2(0,252));
            parallaxFactors.add(0.9f);
            parallaxPoints.add(new Vector2(0,881));
            parallaxFactors.add(0.85f);
            parallaxPoints.add(new Vector2(0,550));
        }
        else
        {
            // Same points, with 252 moved last, all at one depth.
            parallaxFactors.add(0.95f);
            parallaxPoints.add(new Vector2(0,678));
            parallaxFactors.add(0.95f);
            parallaxPoints.add(new Vector2(0,582));
            parallaxFactors.add(0.95f);
            parallaxPoints.add(new Vector2(0,462));
            parallaxFactors.add(0.95f);
            parallaxPoints.add(new Vector2(0,356));
            parallaxFactors.add(0.95f);
            parallaxPoints.add(new Vector2(0,881));
            parallaxFactors.add(0.95f);
            parallaxPoints.add(new Vector2(0,550));
            parallaxFactors.add(0.95f);
            parallaxPoints.add(new Vector2(0,252));
        }
        parallaxFactors.add(0.8f);
        parallaxPoints.add(new Vector2(0,98));
        parallaxFactors.add(0.8f);
        parallaxPoints.add(new Vector2(0,928));
        parallaxFactors.add(0.75f);
        parallaxPoints.add(new Vector2(0,259));
        parallaxFactors.add(0.6f);
        parallaxPoints.add(new Vector2(0,0));
        parallaxFactors.add(0.6f);
        parallaxPoints.add(new Vector2(0,959));

        setParallax(parallaxPoints);
        
        // Tints for the animals, relative to the level tint
        com.badlogic.gdx.graphics.Color levelColor = game.session.colors[assetIndex];
        // Divided by the level tint so that applying that tint restores the listed colour; 80/255
        // ≈ 0.314 over a red tint of 0.5 becomes 0.627. A zero channel gives infinity. Index 0
        // colours near chameleons, index 1 far ones.
        palette.add(new com.badlogic.gdx.graphics.Color(80f/255f/levelColor.r,68f/255f/levelColor.g,13f/255f/levelColor.b,1));
        palette.add(new com.badlogic.gdx.graphics.Color(111f/255f/levelColor.r,91f/255f/levelColor.g,20f/255f/levelColor.b,1));
  
        finishSetup();
    }

    @Override
    public final void update (float delta, com.badlogic.gdx.graphics.OrthographicCamera camera, float groundY, float travel, boolean active)
    {
        super.update(delta, camera, groundY, travel, active);

        if (active)
        {
            if (positions.size == 0)
            {      
                // Creates all game.session.maxAnimals chameleons at once, then calls
                // resortOrder.
                for (int k = 0; k < game.session.maxAnimals; k++)
                {
                    // Generate the starting positions and speed in advance
                    speedFactors[k] = MathUtils.random(0.3f, 0.5f);
                    
                    if (speedFactors[k] > 0.4f)
                    {
                        // The random draw only picks a row. speedFactors becomes exactly 0.45 (near) or
                        // 0.35 (far), so speed weighting and tint have two values.
                        speedFactors[k] = 0.45f;
                        spawnY = game.camera.viewportHeight*(0.33f) + groundY;
                    }
                    else
                    {
                        speedFactors[k] = 0.35f;
                        spawnY = game.camera.viewportHeight*(0.63f) + groundY;
                    }
                    // Maps a height of 0..game.camera.viewportHeight above groundY onto
                    // leftOffset..game.camera.viewportHeight − rightOffset; with leftOffset 0.2 and
                    // spreadScale 0.6, row 0.33 lands at 0.398.
                    spawnY = (spawnY-groundY)*spreadScale+groundY+leftOffset;
                    
                    // The int overload MathUtils.random(0,1) returns 0 or 1, so a chameleon starts
                    // just past the left or the right edge.
                    positions.add(
                        new Vector2(camera.position.x - camera.viewportWidth/2.0f - game.session.bounds.width + MathUtils.random(0,1)*(camera.viewportWidth + 2.0f*(game.session.bounds.width)), spawnY));
                    // Scatters the first wave across the visible width instead.
                    if (game.randomStart)
                        positions.peek().x = camera.position.x + MathUtils.random(-camera.viewportWidth/2.0f, camera.viewportWidth/2.0f);
                    speedMultipliers[k] = MathUtils.random(0.7f,1.5f);
                }
            
                resortOrder();
            }
            
            for (int k = 0; k < activeCount; k++)
            {
                // Equals (1 − r)·travel + r·speed·maxSpeed·delta; a delta
                // of 0 gives NaN. Frozen chameleons keep only the first term.
                if (!game.session.powerUp.freezing)
                    positions.get(k).x += ((1.0f-speedFactors[k]) * travel / delta
                                        + (speedFactors[k] * speedMultipliers[k]*game.session.maxSpeed)) * delta;
                else
                    positions.get(k).x += ((1.0f-speedFactors[k]) * travel / delta) * delta;
                // && binds tighter than ||, so the cutoff respawn needs inPrecisionSection, this type
                // being current and x past cutoffX together.
                if (Math.abs(positions.get(k).x - camera.position.x) > camera.viewportWidth/2.0f + game.session.bounds.width || (game.session.inPrecisionSection) && (animalType.equals(game.assets.animalNames.get(game.level))) && (positions.get(k).x > AnimalAssets.cutoffX + (0.0f)*game.session.bounds.width))
                {                    
                    // The row is chosen before resetAnimal(k), which therefore sees the new
                    // speedFactors[k].
                    speedFactors[k] = MathUtils.random(0.3f, 0.5f);
                
                    if (speedFactors[k] > 0.4f)
                    {
                        speedFactors[k] = 0.45f;
                        spawnY = game.camera.viewportHeight*(0.33f) + groundY;
                    }
                    else
                    {
                        speedFactors[k] = 0.35f;
                        spawnY = game.camera.viewportHeight*(0.63f) + groundY;
                    }
                    
                    resetAnimal(k);
                    
                    spawnY = (spawnY-groundY)*spreadScale+groundY+leftOffset;
                    
                    positions.get(k).x = camera.position.x - camera.viewportWidth/2.0f - game.session.bounds.width + MathUtils.random(0,1)*(camera.viewportWidth + 2.0f*(game.session.bounds.width));
                    positions.get(k).y = spawnY;

                    speedMultipliers[k] = MathUtils.random(0.7f,1.5f);
                }
            }
            
            // Run the animals
            for (int k = 0; k < activeCount*4/game.session.maxAnimals; k++)
            {
                // activeCount·4/maxAnimals sprites, using integer division; each serves
                // maxAnimals/4 chameleons. Frozen sprites do not advance but still take their
                // effect.
                if (!game.session.powerUp.freezing)
                    animationStates.get(k).update(delta);
                animationStates.get(k).apply(skeletons.get(k));
            }
        }
    }

    /** 
     * Render the background layers and the chameleons.
     */
    @Override
    public final void render(boolean paused, float[] pauseColor)
    {  
        // Without deferral, back layers are drawn first; otherwise they come after batch.flush()
        // with their own shader.
        if (!game.paused)
        {
            for (int l = 0; l < frontStart; l++)
            {
                // When prerendered, only the texture set at frontStart-1 is drawn.
                if (!prerendered || l >= frontStart - 1)
                    drawBackLayer(layers.get(l), layerBounds.get(l), layerHeights.get(l));
            }
        }
        
        // Layers 7 to 9 go down once, before the first visible near chameleon, so chameleons
        // visited earlier end up beneath them.
        pendingFirst = true;
        
        for (int k = 0; k < drawOrder.size; k++)
        {
            if (drawOrder.get(k) < activeCount)
            {
                animalIndex = drawOrder.get(k).intValue();
                factor = speedFactors[animalIndex];
                // With maxAnimals 20, chameleon 13 uses sprite 13·4/20 = 2.
                skeletonIndex = animalIndex * 4 / game.session.maxAnimals;
                
                // Draw the layer before the near chameleons
                if (factor > 0.4f && pendingFirst)
                {
                    pendingFirst = false;

                    for (int l = frontStart; l < 10; l++)
                    {
                        drawLayer(layers.get(l), layerBounds.get(l), layerHeights.get(l));
                    }
                }
                
                if (speedFactors[animalIndex] > 0.4f)
                {
                    tintColor.set(palette.get(0));
                    if (game.session.powerUp.freezing)
                    {
                        // Half the base colour plus 0.55 of the freeze colour over
                        // game.session.colors[1]; base 0.4, freeze 0.8 and tint 1 give 0.64.
                        tintColor.set(0.5f*palette.get(0).r+0.55f*game.session.powerUp.tints[1].r/game.session.colors[1].r,
                            0.5f*(palette.get(0).g)+0.55f*(game.session.powerUp.tints[1].g)/game.session.colors[1].g,
                            0.5f*(palette.get(0).b)+0.55f*(game.session.powerUp.tints[1].b)/game.session.colors[1].b,1.0f);
                    }
                    
                }
                else
                {
                    tintColor.set(palette.get(1));
                    if (game.session.powerUp.freezing)
                        tintColor.set(0.5f*(palette.get(1).r)+0.55f*game.session.powerUp.tints[1].r/game.session.colors[1].r,
                            0.5f*(palette.get(1).g)+0.55f*game.session.powerUp.tints[1].g/game.session.colors[1].g,
                            0.5f*(palette.get(1).b)+0.55f*game.session.powerUp.tints[1].b/game.session.colors[1].b,1.0f);
                }
                    
                // Clipping
                if (positions.get(animalIndex).x + game.session.bounds.width > Math.max(viewport.x, game.camera.viewportWidth) 
                        && positions.get(animalIndex).x - game.session.bounds.width/2.0f < viewport.x + viewport.width && !game.session.isGameOver)
                {
                    rootBones.get(skeletonIndex).setScale(factor*animalScale);
                    skeletons.get(skeletonIndex).setColor(tintColor);
                    skeletons.get(skeletonIndex).setPosition(positions.get(animalIndex).x, positions.get(animalIndex).y);

                    skeletons.get(skeletonIndex).updateWorldTransform();
                    game.session.skeletonRenderer.draw(game.batch, skeletons.get(skeletonIndex), -1.0f);
                }
            }   
        }
        
        // No near chameleon was visible, so these layers are still undrawn.
        if (pendingFirst)
        {
            for (int l = frontStart; l < 10; l++)
            {
                drawLayer(layers.get(l), layerBounds.get(l), layerHeights.get(l));
            }
        }

        // Layers 10 and 11 always go over every chameleon.
        for (int l = 10; l < frontStart+frontCount; l++)
        {
            drawLayer(layers.get(l), layerBounds.get(l), layerHeights.get(l));
        }
        
        drawForeground();
        // Draw what is queued
        game.batch.flush();
        
        // Background layers drawn last, with their own shader
        if (game.paused)
        {
            if (paused)
            {
                // The shader is set before its uniform, so the value reaches it.
                game.batch.setShader(game.shaders.pauseShader);
                game.batch.getShader().setUniform4fv("pauseColor",pauseColor,0,4);
            }
            else
            {
                // Null returns SpriteBatch to its default shader.
                game.batch.setShader(null);
            }
            
            for (int l = 0; l < frontStart; l++)
            {
                if (!prerendered || l >= frontStart - 1)
                    drawBackLayer(layers.get(l), layerBounds.get(l), layerHeights.get(l));
            }
            
            // Restores the shader that later drawing expects.
            if (paused)
            {
                game.batch.setShader(game.shaders.discardPauseShader);
                game.batch.getShader().setUniform4fv("pauseColor",pauseColor,0,4);
            }
            else
                game.batch.setShader(game.shaders.discardShader);
        }
    }
}
