package com.jalnetor.animalfusion.level;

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
    private static LayerSprite prerenderedLayer;

    public BatScreen()
    {
        leftSlope = 1;
        rightSlope = 0.5f;
        leftAngle = (float)Math.atan(leftSlope);
        rightAngle = (float)Math.atan(rightSlope);
        leftRange = game.session.batWeightNear;
        rightRange = game.session.batWeightFar;
        // The two weights must sum below 1. At exactly 1 the square-root divisor is zero, and
        // above 1 the root of a negative gives NaN. For weights 0.1 and 0.1, rangeSum = 0.2 and fraction ≈
        // 1/(1 + 2.443/1.789) ≈ 0.423.
        float rangeSum = leftRange + rightRange;
        float rest = 1 - rangeSum;
        float fraction = 1.0f/(1.0f+(float)((Math.sqrt(rest)+Math.sqrt(rest+8.0f*rangeSum))/(2.0f*Math.sqrt(rest))));
        // Continuing that example, each offset is 0.1/0.577 ≈ 0.173 of game.camera.viewportHeight.
        leftOffset = leftRange/(1.0f-fraction)*game.camera.viewportHeight;
        rightOffset = rightRange/(1.0f-fraction)*game.camera.viewportHeight;
        
        typeOffset = Animal.offsetForType("bat");
        // Share of game.camera.viewportHeight left between the two offsets; 0.173 + 0.173 leaves about
        // 0.654. Used to squeeze bat heights into that band.
        spreadScale = (game.camera.viewportHeight-leftOffset-rightOffset)/game.camera.viewportHeight;
        
        // Initialize the layers
        animalType = "bat";
        assetIndex = game.assets.animalNames.indexOf(animalType,false);
        frontStart = 6;
        frontCount = 9;
        frontExtra = 0;        

        // layers and layerHeights grow in step, so index i of one always matches index i of the
        // other.
        layers.add(new LayerSprite (game.assets.atlases.get(assetIndex).findRegion("background")));
        layerScale = game.camera.viewportWidth / layers.first().getRegionWidth();
        layerHeights.add(layers.peek().height);
        
        for (int i = 1; i < game.assets.atlases.get(assetIndex).getRegions().size; i++)
        {
            layers.add(new LayerSprite (game.assets.atlases.get(assetIndex).findRegion("background " + Integer.toString(i))));
            // Layers 6 to 14 (frontStart up to frontStart+frontCount+frontExtra-1)
            // also get an overlay copy.
            if (i >= frontStart && i < frontStart+frontCount+frontExtra)
                frontLayers.add(new LayerSprite (game.assets.atlases.get(assetIndex).findRegion("background " + Integer.toString(i))));
            layerHeights.add(layers.peek().height);
        }
        
        if (prerendered)
        {
            prerenderedLayer = new LayerSprite(game.assets.animalTextures.get(assetIndex),198);
            // Replaces the layer at frontStart-1; later layers keep their indices. The depth
            // goes in at the same index to keep both lists aligned.
            layers.set(frontStart-1,prerenderedLayer);
            layerHeights.set(frontStart-1,prerenderedLayer.height);
        }
        
        // Build background surface lines
        if (!prerendered)
        {
            // Each depth value pairs with the point added right after it, so both lists must keep
            // the same order and length.
            parallaxFactors.add(1.0f);
            parallaxPoints.add(new Vector2(0,504));
            parallaxFactors.add(0.99f);
            parallaxPoints.add(new Vector2(0,412));
            parallaxFactors.add(0.98f);
            parallaxPoints.add(new Vector2(0,303));
            parallaxFactors.add(0.9f);
            parallaxPoints.add(new Vector2(540,303));
            parallaxFactors.add(0.85f);
            parallaxPoints.add(new Vector2(0,213));
            parallaxFactors.add(0.85f);
            parallaxPoints.add(new Vector2(0,761));
        }
        else
        {
            // Same points as above, with 761 and 213 in swapped order, all at one depth.
            parallaxFactors.add(0.95f);
            parallaxPoints.add(new Vector2(0,504));
            parallaxFactors.add(0.95f);
            parallaxPoints.add(new Vector2(0,412));
            parallaxFactors.add(0.95f);
            parallaxPoints.add(new Vector2(0,303));
            parallaxFactors.add(0.95f);
            parallaxPoints.add(new Vector2(540,303));
            parallaxFactors.add(0.95f);
            parallaxPoints.add(new Vector2(0,761));
            parallaxFactors.add(0.95f);
            parallaxPoints.add(new Vector2(0,213));
        }
        parallaxFactors.add(0.8f);
        parallaxPoints.add(new Vector2(188,213));
        parallaxFactors.add(0.8f);
        parallaxPoints.add(new Vector2(1330,213));
        parallaxFactors.add(0.75f);
        parallaxPoints.add(new Vector2(0,120));
        parallaxFactors.add(0.75f);
        parallaxPoints.add(new Vector2(0,847));
        parallaxFactors.add(0.7f);
        parallaxPoints.add(new Vector2(54,120));
        parallaxFactors.add(0.7f);
        parallaxPoints.add(new Vector2(864,120));
        parallaxFactors.add(0.7f);
        parallaxPoints.add(new Vector2(1562,120));
        parallaxFactors.add(0.6f);
        parallaxPoints.add(new Vector2(0,0));
        parallaxFactors.add(0.6f);
        parallaxPoints.add(new Vector2(0,900));
        
        setParallax(parallaxPoints);
        
        // Tints for the animals, relative to the level tint
        com.badlogic.gdx.graphics.Color levelColor = game.session.colors[assetIndex];
        // Each channel is divided by the level tint, so multiplying by that tint gives back the
        // listed colour. For example, 47/255 ≈ 0.184 over a red tint of 0.5 is stored as 0.369. A
        // zero tint channel gives infinity. Index 0 colours near bats, index 1 far ones.
        palette.add(new com.badlogic.gdx.graphics.Color(47f/255f/levelColor.r,44f/255f/levelColor.g,46f/255f/levelColor.b,1));
        palette.add(new com.badlogic.gdx.graphics.Color(74f/255f/levelColor.r,61f/255f/levelColor.g,63f/255f/levelColor.b,1));
  
        finishSetup();
    }

    @Override
    public final void update (float delta, com.badlogic.gdx.graphics.OrthographicCamera camera, float groundY, float travel, boolean active)
    {
        super.update(delta, camera, groundY, travel, active);
        
        if (active)
        {
            // Creates all game.session.maxAnimals bats in one pass, then calls resortOrder.
            if (positions.size == 0)
            {      
                for (int k = 0; k < game.session.maxAnimals; k++)
                {
                    // Generate the starting positions and speed in advance
                    speedFactors[k] = MathUtils.random(0.3f, 0.5f);
                    
                    if (speedFactors[k] > 0.4f)
                    {
                        // Near bats span 0.75 down to 0.24 of game.camera.viewportHeight; r = 0.45 gives
                        // 0.75 − 0.51·0.5 = 0.495.
                        spawnY = game.camera.viewportHeight*(0.75f-0.51f*((speedFactors[k]-0.4f)/0.1f)) + groundY;
                    }
                    else
                    {
                        // Far bats span 0.66 down to 0.32; r = 0.35 gives 0.49.
                        spawnY = game.camera.viewportHeight*(0.66f-0.34f*((speedFactors[k]-0.3f)/0.1f)) + groundY;
                    }
                    // Maps a height of 0..game.camera.viewportHeight above groundY onto
                    // leftOffset..game.camera.viewportHeight − rightOffset, since spreadScale·game.camera.viewportHeight
                    // equals the gap between the offsets.
                    spawnY = (spawnY-groundY)*spreadScale+groundY+leftOffset;
                    
                    // The int overload MathUtils.random(0,1) returns 0 or 1, so a bat starts just
                    // outside the left or the right viewport edge, never inside.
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
                // The step reduces to (1 − r)·travel plus
                // r·speed·maxSpeed·delta. A delta of 0 yields NaN. While frozen, only
                // the first term applies.
                if (!game.session.powerUp.freezing)
                    positions.get(k).x += ((1.0f-speedFactors[k]) * travel / delta
                                        + (speedFactors[k] * speedMultipliers[k]*game.session.maxSpeed)) * delta;
                else
                    positions.get(k).x += ((1.0f-speedFactors[k]) * travel / delta) * delta;
                // && binds tighter than ||, so the cutoff test needs all three: inPrecisionSection,
                // this type being current, and x past cutoffX.
                if (Math.abs(positions.get(k).x - camera.position.x) > camera.viewportWidth/2.0f + game.session.bounds.width || (game.session.inPrecisionSection) && (animalType.equals(game.assets.animalNames.get(game.level))) && (positions.get(k).x > AnimalAssets.cutoffX + (0.0f)*game.session.bounds.width))
                {                    
                    // speedFactors[k] is re-rolled before resetAnimal(k) runs, so resetAnimal sees the
                    // new value.
                    speedFactors[k] = MathUtils.random(0.3f, 0.5f);
                
                    if (speedFactors[k] > 0.4f)
                    {
                        spawnY = game.camera.viewportHeight*(0.75f-0.51f*((speedFactors[k]-0.4f)/0.1f)) + groundY;
                    }
                    else
                    {
                        spawnY = game.camera.viewportHeight*(0.66f-0.34f*((speedFactors[k]-0.3f)/0.1f)) + groundY;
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
                // The loop runs activeCount·4/maxAnimals sprites, using integer division, one per
                // group of maxAnimals/4 bats; 20 of 20 gives 4. Frozen sprites skip the advance
                // but still take their effect.
                if (!game.session.powerUp.freezing)
                    animationStates.get(k).update(delta);
                animationStates.get(k).apply(skeletons.get(k));
            }
        }
    }

    /** 
     * Render the background layers and the flying bats.
     */
    @Override
    public final void render(boolean paused, float[] pauseColor)
    {  
        // Without deferral, the back layers go first. With it, they are drawn after batch.flush()
        // under their own shader.
        if (!game.paused)
        {
            for (int l = 0; l < frontStart; l++)
            {
                // When prerendered, only index frontStart-1, where the prerendered texture
                // was set, is drawn.
                if (!prerendered || l >= frontStart - 1)
                    drawBackLayer(layers.get(l), layerBounds.get(l), layerHeights.get(l));
            }
        }
        
        // Layers frontStart to 9 are drawn once, just before the first visible near bat. Bats
        // visited earlier end up beneath them, and later ones on top.
        pendingFirst = true;
        
        for (int k = 0; k < drawOrder.size; k++)
        {
            if (drawOrder.get(k) < activeCount)
            {
                animalIndex = drawOrder.get(k).intValue();
                factor = speedFactors[animalIndex];
                // With maxAnimals 20, bat 7 uses sprite 7·4/20 = 1, the same grouping as in
                // update.
                skeletonIndex = animalIndex * 4 / game.session.maxAnimals;
                
                // Draw the layer before flying bats
                if (pendingFirst && factor > 0.4f)
                {
                    pendingFirst = false;

                    for (int l = frontStart; l < 10; l++)
                    {
                        drawLayer(layers.get(l), layerBounds.get(l), layerHeights.get(l));
                    }
                }
                
                if (factor > 0.4f)
                {
                    tintColor.set(palette.get(0));
                    if (game.session.powerUp.freezing)
                    {
                        // The frozen tint keeps half the base colour and adds 0.55 of the freeze
                        // colour over game.session.colors[2]; base 0.4, freeze 0.8 and tint 1 give
                        // 0.64.
                        tintColor.set(0.5f*(palette.get(0).r)+0.55f*game.session.powerUp.tints[1].r/game.session.colors[2].r,
                            0.5f*(palette.get(0).g)+0.55f*game.session.powerUp.tints[1].g/game.session.colors[2].g,
                            0.5f*(palette.get(0).b)+0.55f*game.session.powerUp.tints[1].b/game.session.colors[2].b,1.0f);
                    }
                    
                }
                else
                {
                    tintColor.set(palette.get(1));
                    if (game.session.powerUp.freezing)
                        tintColor.set(0.5f*(palette.get(1).r)+0.55f*game.session.powerUp.tints[1].r/game.session.colors[2].r,
                            0.5f*(palette.get(1).g)+0.55f*game.session.powerUp.tints[1].g/game.session.colors[2].g,
                            0.5f*(palette.get(1).b)+0.55f*game.session.powerUp.tints[1].b/game.session.colors[2].b,1.0f);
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
        
        // No near bat was visible, so these layers have not been drawn yet.
        if (pendingFirst)
        {
            for (int l = frontStart; l < 10; l++)
            {
                drawLayer(layers.get(l), layerBounds.get(l), layerHeights.get(l));
            }
        }

        // Layers 10 to 14 (10 up to frontStart+frontCount−1) always go over every bat.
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
                // The shader is set before its uniform, so the value reaches the new shader.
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
