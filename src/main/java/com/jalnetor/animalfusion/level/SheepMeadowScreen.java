/*
 * Builds and runs a parallax meadow level in which sheep walk in two depth lanes between stacked
 * background layers. The constructor fills the inherited layer, height, parallax and palette lists
 * from the sheep atlas and the session shares, then calls finishSetup. update spawns up to
 * maxAnimals sheep on the first active frame, then moves and respawns them and poses the shared
 * skeletons. render draws the back layers, then the sheep in drawOrder with the front layers
 * slotted between the lanes, then the foreground. A speedFactors value above 0.4 marks a near-lane
 * sheep, which is drawn larger and lower on screen.
 */
package com.jalnetor.animalfusion.level;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.jalnetor.animalfusion.Animal;
import com.jalnetor.animalfusion.LayerSprite;

public final class SheepMeadowScreen extends AnimalAssets {
	/**
	 * Static, so every instance shares it, and each prerendered construction replaces the previous
	 * one.
	 */
	private static LayerSprite prerenderedLayer;
	
	public SheepMeadowScreen() {
		leftSlope = 1f;
		rightSlope = 0.5f;
		// Angles are in radians: atan(1) is about 0.785 and atan(0.5) about 0.464.
		leftAngle = (float) Math.atan(leftSlope);
		rightAngle =(float) Math.atan(rightSlope);
		
		leftRange = game.session.leftShare;
		rightRange = game.session.rightShare;
		float rangeSum = leftRange + rightRange;
		float rest = 1f - rangeSum;
		// root solves root² − root = 2·rangeSum/rest; with the example below, 1.366² − 1.366 ≈ 0.5
		// = 2 × 0.2/0.8.
		float radicand = 8f*rangeSum + rest;
		// Needs leftShare + rightShare below 1. At exactly 1, rest is 0 and root divides by zero. Above
		// 1, the square root is NaN.
		float root = (float) ((Math.sqrt(rest) + Math.sqrt(radicand))/(Math.sqrt(rest)*2.0));
		float fraction = 1f/(1f + root);
		// For example, shares of 0.1 and 0.1 give rest = 0.8, radicand = 2.4, root ≈ 1.366 and fraction ≈ 0.423, so
		// each offset is about 0.173 unitSize.
		leftOffset = leftRange/(1f - fraction)*game.camera.viewportHeight;
		rightOffset = rightRange/(1f - fraction)*game.camera.viewportHeight;
		typeOffset = Animal.offsetForType("sheep");
		// With the offsets above, spreadScale ≈ 1 − 2 × 0.173 = 0.654 of the unit size remains.
		spreadScale = (game.camera.viewportHeight - leftOffset - rightOffset)/game.camera.viewportHeight;
		
		animalType = "sheep";
		// If "sheep" is not in animalNames, indexOf gives -1 and the atlas lookups below fail.
		assetIndex = game.assets.animalNames.indexOf(animalType, false);
		
		frontStart = 10;
		frontCount = 4;
		frontExtra = 0;
		
        // The plain "background" region becomes layer 0, and layerScale stretches its width to the
        // viewport; a 640-wide region in a 1280-wide viewport gives 2.
        layers.add(new LayerSprite(game.assets.atlases.get(assetIndex).findRegion("background")));
        layerScale = game.camera.viewportWidth/layers.first().getRegionWidth();
        
        layerHeights.add(layers.peek().height);
		// Layers 1 up to the atlas region count minus one come from regions named "background 1",
		// "background 2" and so on, and layerHeights stays index-aligned with layers.
		for (int i = 1; i < game.assets.atlases.get(assetIndex).getRegions().size; i++) {
			layers.add(new LayerSprite(game.assets.atlases.get(assetIndex).findRegion("background " + Integer.toString(i))));
			// With frontStart 10, frontCount 4 and frontExtra 0, this copies regions 10 to 13 into
			// frontLayers as separate sprites.
			if (!(i < frontStart) && i < frontStart + frontCount + frontExtra) {
				frontLayers.add(new LayerSprite(game.assets.atlases.get(assetIndex).findRegion("background " + Integer.toString(i))));
			}
			layerHeights.add(layers.peek().height);
		}
		
		if (prerendered) {
			prerenderedLayer = new LayerSprite(game.assets.animalTextures.get(assetIndex), 213);
			// The layer and height at frontStart − 1 are replaced; later indices stay as they
			// are, and frontLayers keeps its own copies.
			layers.set(frontStart - 1, prerenderedLayer);
			layerHeights.set(frontStart - 1, prerenderedLayer.height);
		}
		
		if (!prerendered) {
			// Each parallaxPoints point pairs with the factor added beside it, so both lists must grow
			// together.
			parallaxFactors.add(1f); parallaxPoints.add(new Vector2(0f, 730f));
			parallaxFactors.add(0.99f); parallaxPoints.add(new Vector2(0f, 673f));
			parallaxFactors.add(0.98f); parallaxPoints.add(new Vector2(0f, 619f));
			parallaxFactors.add(0.97f); parallaxPoints.add(new Vector2(0f, 582f));
			parallaxFactors.add(0.96f); parallaxPoints.add(new Vector2(0f, 532f));
			parallaxFactors.add(0.95f); parallaxPoints.add(new Vector2(0f, 474f));
			parallaxFactors.add(0.93f); parallaxPoints.add(new Vector2(0f, 391f));
			parallaxFactors.add(0.9f); parallaxPoints.add(new Vector2(0f, 337f));
			parallaxFactors.add(0.85f); parallaxPoints.add(new Vector2(0f, 230f));
			parallaxFactors.add(0.85f); parallaxPoints.add(new Vector2(560f, 336f));
		} else {
			parallaxFactors.add(0.95f); parallaxPoints.add(new Vector2(0f, 730f));
			parallaxFactors.add(0.95f); parallaxPoints.add(new Vector2(0f, 673f));
			parallaxFactors.add(0.95f); parallaxPoints.add(new Vector2(0f, 619f));
			parallaxFactors.add(0.95f); parallaxPoints.add(new Vector2(0f, 582f));
			parallaxFactors.add(0.95f); parallaxPoints.add(new Vector2(0f, 532f));
			parallaxFactors.add(0.95f); parallaxPoints.add(new Vector2(0f, 474f));
			parallaxFactors.add(0.95f); parallaxPoints.add(new Vector2(0f, 391f));
			parallaxFactors.add(0.95f); parallaxPoints.add(new Vector2(0f, 337f));
			parallaxFactors.add(0.95f); parallaxPoints.add(new Vector2(560f, 336f));
			parallaxFactors.add(0.95f); parallaxPoints.add(new Vector2(0f, 230f));
		}
		// These four pairs are appended in both modes, giving 14 pairs in all.
		parallaxFactors.add(0.75f); parallaxPoints.add(new Vector2(0f, 125f));
		parallaxFactors.add(0.75f); parallaxPoints.add(new Vector2(70f, 308f));
		parallaxFactors.add(0.6f); parallaxPoints.add(new Vector2(0f, 0f));
		parallaxFactors.add(0.6f); parallaxPoints.add(new Vector2(1173f, 124f));
		
		setParallax(parallaxPoints);
		
		Color levelColor = game.session.colors[assetIndex];
		// Each channel is divided by the matching channel of this asset's session color; render
		// tints near-lane sheep with palette 0 and far-lane sheep with palette 1.
		palette.add(new Color(55f/255f/levelColor.r, 89f/255f/levelColor.g, 47f/255f/levelColor.b, 1f));
        palette.add(new Color(75f/255f/levelColor.r, 110f/255f/levelColor.g, 64f/255f/levelColor.b, 1f));
        
        // Runs last, once the layers, parallax pairs and palette are filled.
        finishSetup();
	}
	
	@Override
	public final void update(float delta, com.badlogic.gdx.graphics.OrthographicCamera camera, float groundY, float travel, boolean active) {
		super.update(delta, camera, groundY, travel, active);
		
		if (active) {
			// Runs only while positions is empty, so on the first active frame; later frames only
			// move or respawn the maxAnimals entries.
			if (positions.size == 0) {
				for (int i = 0; i < game.session.maxAnimals; i++) {
					// Sheep are placed either in the near lane (> 0.4) or in the far lane
					speedFactors[i] = MathUtils.random(0.3f, 0.5f);
					// Near lane: factors from 0.40 to 0.43 clamp to 0.43, giving 0.43–0.5, and
					// spawnY falls from 0.214 to 0.141 of viewport height above groundY as the
					// factor grows.
					if (speedFactors[i] > 0.4f) {
						speedFactors[i] = Math.max(speedFactors[i], 0.43f);
						spawnY = game.camera.viewportHeight*(0.214f - 0.073f*((speedFactors[i] - 0.43f)/0.07f)) + groundY;
					} else {
						// Far lane: the factor is capped at 0.37 and lowered by 0.1, giving
						// 0.2–0.27, and spawnY runs from 0.317 down to 0.252 of viewport height,
						// above the near lane.
						speedFactors[i] = Math.min(speedFactors[i], 0.37f) - 0.1f;
						spawnY = game.camera.viewportHeight*(0.317f - 0.065f*((speedFactors[i] - 0.2f)/0.07f)) + groundY;
					}
					// With the constructor's example values, a factor of 0.5 at 0.141 lands at
					// 0.141 × 0.654 + 0.173 ≈ 0.265 of viewport height above groundY.
					spawnY = (spawnY - groundY)*spreadScale + groundY + leftOffset;
					// random(0, 1) is the int overload, so x sits bounds.width beyond either the
					// left or the right edge, never in between.
					positions.add(new Vector2(camera.position.x - camera.viewportWidth/2f - game.session.bounds.width
							+ MathUtils.random(0, 1)*(camera.viewportWidth + 2f*game.session.bounds.width), spawnY));
					if (game.randomStart) {
						positions.peek().x = camera.position.x + MathUtils.random(-camera.viewportWidth/2f, camera.viewportWidth/2f);
					}
					speedMultipliers[i] = MathUtils.random(0.7f, 1.5f);
				}
				resortOrder();
			}
			
			for (int i = 0; i < activeCount; i++) {
				if (!game.session.powerUp.freezing) {
					// speedFactors[i] also weights motion: far sheep follow the camera shift, travel, more,
					// and near sheep walk more on their own speed.
					positions.get(i).x += ((1f - speedFactors[i])*travel/delta + speedFactors[i]*speedMultipliers[i]*game.session.maxSpeed)*delta;
				} else {
					// While freezing, only the camera-following part of the motion remains.
					positions.get(i).x += (1f - speedFactors[i])*travel/delta*delta;
				}
				// Respawn sheep that left the view or crossed the boundary
				if (Math.abs(positions.get(i).x - camera.position.x) > camera.viewportWidth/2f + game.session.bounds.width
						|| game.session.inPrecisionSection && animalType.equals(game.assets.animalNames.get(game.level))
						&& positions.get(i).x > AnimalAssets.cutoffX + 0f*game.session.bounds.width) {
					speedFactors[i] = MathUtils.random(0.3f, 0.5f);
					if (speedFactors[i] > 0.4f) {
						speedFactors[i] = Math.max(speedFactors[i], 0.43f);
						spawnY = game.camera.viewportHeight*(0.214f - 0.073f*((speedFactors[i] - 0.43f)/0.07f)) + groundY;
					} else {
						speedFactors[i] = Math.min(speedFactors[i], 0.37f) - 0.1f;
						spawnY = game.camera.viewportHeight*(0.317f - 0.065f*((speedFactors[i] - 0.2f)/0.07f)) + groundY;
					}
					// Runs after the new factor and spawnY are picked and before the position is
					// rewritten.
					resetAnimal(i);
					spawnY = (spawnY - groundY)*spreadScale + groundY + leftOffset;
					// Respawns use the same edge choice as the first spawn but ignore randomStart.
					positions.get(i).x = camera.position.x - camera.viewportWidth/2f - game.session.bounds.width
							+ MathUtils.random(0, 1)*(camera.viewportWidth + 2f*game.session.bounds.width);
					positions.get(i).y = spawnY;
					speedMultipliers[i] = MathUtils.random(0.7f, 1.5f);
				}
			}
			
			// Integer division applies here: 5 sheep with a maxAnimals of 8 animate 5*4/8 = 2 body
			// sprites.
			for (int i = 0; i < activeCount*4/game.session.maxAnimals; i++) {
				if (!game.session.powerUp.freezing) {
					// Freezing stops animation time, but apply still poses the skeleton each
					// frame.
					animationStates.get(i).update(delta);
				}
				animationStates.get(i).apply(skeletons.get(i));
			}
		}
	}
	
	@Override
	public final void render(boolean paused, float[] pauseColor) {
		int j;
		// While paused, backgrounds are drawn after the batch ends, with a pause or default
		// shader. In prerendered mode only the layer at frontStart − 1 is drawn.
		if (!game.paused) {
			for (j = 0; j < frontStart; j++) {
				if (!prerendered || j >= frontStart - 1) {
					drawBackLayer(layers.get(j), layerBounds.get(j), layerHeights.get(j));
				}
			}
		}
		
		// Reset each frame so that layers frontStart to 11 are drawn exactly once per render,
		// either inside the loop or after it.
		pendingFirst = true;
		for (j = 0; j < drawOrder.size; j++) {
			// drawOrder can hold indices of sheep beyond activeCount; those are skipped.
			if (drawOrder.get(j) < activeCount) {
				animalIndex = drawOrder.get(j);
				factor = speedFactors[animalIndex];
				// Sheep share four frame groups. With a maxAnimals of 8, sheep 0–1 use frame 0 and
				// sheep 6–7 use frame 3.
				skeletonIndex = animalIndex*4/game.session.maxAnimals;
				
				// The first near-lane sheep draws layers frontStart to 11 once, placing them
				// between far and near sheep. If no near sheep comes up, they are drawn after the
				// loop.
				if (factor > 0.4f && pendingFirst) {
					pendingFirst = false;
					for (int i = frontStart; i < 12; i++) {
						drawLayer(layers.get(i), layerBounds.get(i), layerHeights.get(i));
					}
				}
				
				if (speedFactors[animalIndex] > 0.4f) {
					tintColor.set(palette.get(0));
					if (game.session.powerUp.freezing) {
						// While freezing, each channel is half the lane color plus 0.55 of
						// tints[1] divided by colors[1].
						tintColor.set(palette.get(0).r*0.5f + game.session.powerUp.tints[1].r*0.55f/game.session.colors[1].r, palette.get(0).g*0.5f + game.session.powerUp.tints[1].g*0.55f/game.session.colors[1].g, palette.get(0).b*0.5f + game.session.powerUp.tints[1].b*0.55f/game.session.colors[1].b, 1f);
					}
				} else {
					tintColor.set(palette.get(1));
					if (game.session.powerUp.freezing) {
						tintColor.set(palette.get(1).r*0.5f + game.session.powerUp.tints[1].r*0.55f/game.session.colors[1].r, palette.get(1).g*0.5f + game.session.powerUp.tints[1].g*0.55f/game.session.colors[1].g, palette.get(1).b*0.5f + game.session.powerUp.tints[1].b*0.55f/game.session.colors[1].b, 1f);
					}
				}
				
				// The sheep must reach past max(viewport.x, viewport width) with bounds.width of
				// slack and start before the viewport's right end with half that slack; nothing is
				// drawn after game over.
				if (positions.get(animalIndex).x + game.session.bounds.width > Math.max(viewport.x, game.camera.viewportWidth) && positions.get(animalIndex).x - game.session.bounds.width/2f < viewport.x + viewport.width && !game.session.isGameOver) {
					// Several sheep share one skeleton, so scale, tint, position and world
					// transform are all set just before each draw; far sheep draw at 0.2–0.27 and
					// near sheep at 0.43–0.5 of animalScale.
					rootBones.get(skeletonIndex).setScale(factor*animalScale);
					skeletons.get(skeletonIndex).setColor(tintColor);
					skeletons.get(skeletonIndex).setPosition(positions.get(animalIndex).x, positions.get(animalIndex).y);
					skeletons.get(skeletonIndex).updateWorldTransform();
					game.session.skeletonRenderer.draw(game.batch, skeletons.get(skeletonIndex), -1f);
				}
			}
		}
		
		if (pendingFirst) {
			for (int i = frontStart; i < 12; i++) {
				drawLayer(layers.get(i), layerBounds.get(i), layerHeights.get(i));
			}
		}
		// Layers 12 and 13 always come after every sheep.
		for (j = 12; j < frontStart + frontCount; j++) {
			drawLayer(layers.get(j), layerBounds.get(j), layerHeights.get(j));
		}
		
		drawForeground();
		
		// Pushes everything queued so far with the current shader before the pause branch swaps
		// shaders.
		game.batch.flush();
		
		if (game.paused) {
			// The paused argument chooses the tinted pause shaders; otherwise the back layers use
			// the default shader and the batch ends with discardShader.
			if (paused) {
				game.batch.setShader(game.shaders.pauseShader); game.batch.getShader().setUniform4fv("pauseColor", pauseColor, 0, 4);
			} else {
				game.batch.setShader(null);
			}
			for (j = 0; j < frontStart; j++) {
				if (!prerendered || j >= frontStart - 1) {
					drawBackLayer(layers.get(j), layerBounds.get(j), layerHeights.get(j));
				}
			}
			// Whichever discard shader is chosen stays set on the batch when render returns.
			if (paused) {
				game.batch.setShader(game.shaders.discardPauseShader); game.batch.getShader().setUniform4fv("pauseColor", pauseColor, 0, 4);
			} else {
				game.batch.setShader(game.shaders.discardShader);
			}
		}
	}
}
