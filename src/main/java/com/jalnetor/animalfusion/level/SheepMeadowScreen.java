package com.jalnetor.animalfusion.level;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.jalnetor.animalfusion.Animal;
import com.jalnetor.animalfusion.LayerSprite;

public final class SheepMeadowScreen extends AnimalAssets {
	private static LayerSprite sheepSprite;
	
	public SheepMeadowScreen() {
		slopeLeft = 1f;
		slopeRight = 0.5f;
		// atan(1) is π/4, and atan(0.5) is about 0.464 rad.
		angleLeft = (float) Math.atan(slopeLeft);
		angleRight =(float) Math.atan(slopeRight);
		
		leftFraction = game.world.leftShare;
		rightFraction = game.world.rightShare;
		float sum = leftFraction + rightFraction;
		float a = 1f - sum;
		float b = 8f*sum + a;
		// Needs leftShare + rightShare below 1. At exactly 1, a is 0 and al divides by zero. Above
		// 1, the square root is NaN.
		float al = (float) ((Math.sqrt(a) + Math.sqrt(b))/(Math.sqrt(a)*2.0));
		float be = 1f/(1f + al);
		// For example, shares of 0.1 and 0.1 give a = 0.8, b = 2.4, al ≈ 1.366 and be ≈ 0.423, so
		// each offset is about 0.173 unitSize.
		leftOffset = leftFraction/(1f - be)*game.view.viewportHeight;
		rightOffset = rightFraction/(1f - be)*game.view.viewportHeight;
		sheepOffset = Animal.offsetForType("sheep");
		// With the offsets above, offsetRatio ≈ 1 − 2 × 0.173 = 0.654 of the unit size remains.
		offsetRatio = (game.view.viewportHeight - leftOffset - rightOffset)/game.view.viewportHeight;
		
		animalName = "sheep";
		animalIndex = game.assets.animalNames.indexOf(animalName, false);
		
		backgroundStart = 10;
		backgroundCount = 4;
		extraBackgrounds = 0;
		
        layers.add(new LayerSprite(game.assets.atlases.get(animalIndex).findRegion("background")));
        backgroundScale = game.view.viewportWidth/layers.first().getRegionWidth();
        
        layerHeights.add(layers.peek().height);
		// Index 0 already holds "background". layerHeights gains one entry per layer, so both
		// lists stay index-aligned.
		for (int i = 1; i < game.assets.atlases.get(animalIndex).getRegions().size; i++) {
			layers.add(new LayerSprite(game.assets.atlases.get(animalIndex).findRegion("background " + Integer.toString(i))));
			if (!(i < backgroundStart) && i < backgroundStart + backgroundCount + extraBackgrounds) {
				frontLayers.add(new LayerSprite(game.assets.atlases.get(animalIndex).findRegion("background " + Integer.toString(i))));
			}
			layerHeights.add(layers.peek().height);
		}
		
		if (compact) {
			sheepSprite = new LayerSprite(game.assets.compactBackgrounds.get(animalIndex), 213);
			// The layer and height at backgroundStart − 1 are replaced; later indices stay as they
			// are, and frontLayers keeps its own copies.
			layers.set(backgroundStart - 1, sheepSprite);
			layerHeights.set(backgroundStart - 1, sheepSprite.height);
		}
		
		if (!compact) {
			// Each outline point pairs with the alpha added beside it, so both lists must grow
			// together.
			alphas.add(1f); outline.add(new Vector2(0f, 730f));
			alphas.add(0.99f); outline.add(new Vector2(0f, 673f));
			alphas.add(0.98f); outline.add(new Vector2(0f, 619f));
			alphas.add(0.97f); outline.add(new Vector2(0f, 582f));
			alphas.add(0.96f); outline.add(new Vector2(0f, 532f));
			alphas.add(0.95f); outline.add(new Vector2(0f, 474f));
			alphas.add(0.93f); outline.add(new Vector2(0f, 391f));
			alphas.add(0.9f); outline.add(new Vector2(0f, 337f));
			alphas.add(0.85f); outline.add(new Vector2(0f, 230f));
			alphas.add(0.85f); outline.add(new Vector2(560f, 336f));
		} else {
			alphas.add(0.95f); outline.add(new Vector2(0f, 730f));
			alphas.add(0.95f); outline.add(new Vector2(0f, 673f));
			alphas.add(0.95f); outline.add(new Vector2(0f, 619f));
			alphas.add(0.95f); outline.add(new Vector2(0f, 582f));
			alphas.add(0.95f); outline.add(new Vector2(0f, 532f));
			alphas.add(0.95f); outline.add(new Vector2(0f, 474f));
			alphas.add(0.95f); outline.add(new Vector2(0f, 391f));
			alphas.add(0.95f); outline.add(new Vector2(0f, 337f));
			alphas.add(0.95f); outline.add(new Vector2(560f, 336f));
			alphas.add(0.95f); outline.add(new Vector2(0f, 230f));
		}
		alphas.add(0.75f); outline.add(new Vector2(0f, 125f));
		alphas.add(0.75f); outline.add(new Vector2(70f, 308f));
		alphas.add(0.6f); outline.add(new Vector2(0f, 0f));
		alphas.add(0.6f); outline.add(new Vector2(1173f, 124f));
		
		buildGround(outline);
		
		Color tempCol = game.world.animalColors[animalIndex];
		// Each channel is the listed 0–255 value divided by the animal's own channel. A zero
		// channel gives infinity.
		colors.add(new Color(55f/255f/tempCol.r, 89f/255f/tempCol.g, 47f/255f/tempCol.b, 1f));
        colors.add(new Color(75f/255f/tempCol.r, 110f/255f/tempCol.g, 64f/255f/tempCol.b, 1f));
        
        initialize();
	}
	
	@Override
	public final void update(float d, com.badlogic.gdx.graphics.OrthographicCamera cam, float ground, float temp, boolean travel) {
		super.update(d, cam, ground, temp, travel);
		
		if (travel) {
			if (sheepSprites.size == 0) {
				for (int i = 0; i < game.world.maxSheep; i++) {
					// Sheep are placed either in the near lane (> 0.4) or in the far lane
					rands[i] = MathUtils.random(0.3f, 0.5f);
					// Near-lane values end in [0.43, 0.5], with y from 0.214 down to 0.141
					// unitSize above ground. Far-lane values end in [0.2, 0.27], with y from 0.317
					// down to 0.252.
					if (rands[i] > 0.4f) {
						rands[i] = Math.max(rands[i], 0.43f);
						spawnY = game.view.viewportHeight*(0.214f - 0.073f*((rands[i] - 0.43f)/0.07f)) + ground;
					} else {
						rands[i] = Math.min(rands[i], 0.37f) - 0.1f;
						spawnY = game.view.viewportHeight*(0.317f - 0.065f*((rands[i] - 0.2f)/0.07f)) + ground;
					}
					spawnY = (spawnY - ground)*offsetRatio + ground + leftOffset;
					// random(0, 1) returns an int, so a sheep starts just past either the left or
					// the right edge of the view.
					sheepSprites.add(new Vector2(cam.position.x - cam.viewportWidth/2f - game.world.sheepBounds.width
							+ MathUtils.random(0, 1)*(cam.viewportWidth + 2f*game.world.sheepBounds.width), spawnY));
					if (game.scatterSheep) {
						sheepSprites.peek().x = cam.position.x + MathUtils.random(-cam.viewportWidth/2f, cam.viewportWidth/2f);
					}
					speeds[i] = MathUtils.random(0.7f, 1.5f);
				}
				sortSheep();
			}
			
			for (int i = 0; i < sheepCount; i++) {
				if (!game.world.overlay.enabled) {
					// rands[i] also weights motion: far sheep follow the camera shift temp more,
					// and near sheep walk more on their own speed.
					sheepSprites.get(i).x += ((1f - rands[i])*temp/d + rands[i]*speeds[i]*game.world.walkSpeed)*d;
				} else {
					sheepSprites.get(i).x += (1f - rands[i])*temp/d*d;
				}
				// Respawn sheep that left the view or crossed the boundary
				if (Math.abs(sheepSprites.get(i).x - cam.position.x) > cam.viewportWidth/2f + game.world.sheepBounds.width
						|| game.world.boundaryActive && animalName.equals(game.assets.animalNames.get(game.currentAnimal))
						&& sheepSprites.get(i).x > AnimalAssets.boundaryX + 0f*game.world.sheepBounds.width) {
					rands[i] = MathUtils.random(0.3f, 0.5f);
					if (rands[i] > 0.4f) {
						rands[i] = Math.max(rands[i], 0.43f);
						spawnY = game.view.viewportHeight*(0.214f - 0.073f*((rands[i] - 0.43f)/0.07f)) + ground;
					} else {
						rands[i] = Math.min(rands[i], 0.37f) - 0.1f;
						spawnY = game.view.viewportHeight*(0.317f - 0.065f*((rands[i] - 0.2f)/0.07f)) + ground;
					}
					respawnSheep(i);
					spawnY = (spawnY - ground)*offsetRatio + ground + leftOffset;
					sheepSprites.get(i).x = cam.position.x - cam.viewportWidth/2f - game.world.sheepBounds.width
							+ MathUtils.random(0, 1)*(cam.viewportWidth + 2f*game.world.sheepBounds.width);
					sheepSprites.get(i).y = spawnY;
					speeds[i] = MathUtils.random(0.7f, 1.5f);
				}
			}
			
			// Integer division applies here: 5 sheep with a maxSheep of 8 animate 5*4/8 = 2 body
			// sprites.
			for (int i = 0; i < sheepCount*4/game.world.maxSheep; i++) {
				if (!game.world.overlay.enabled) {
					bodySprites.get(i).a(d);
				}
				bodySprites.get(i).a(sprites.get(i));
			}
		}
	}
	
	@Override
	public final void render(boolean paused, float[] color) {
		int j;
		// While paused, backgrounds are drawn after the batch ends, with a pause or default
		// shader. In compact mode only the layer at backgroundStart − 1 is drawn.
		if (!game.paused) {
			for (j = 0; j < backgroundStart; j++) {
				if (!compact || j >= backgroundStart - 1) {
					drawBackgroundLayer(layers.get(j), layerBounds.get(j), layerHeights.get(j));
				}
			}
		}
		
		drawn = true;
		for (j = 0; j < sheepOrder.size; j++) {
			if (sheepOrder.get(j) < sheepCount) {
				currentSheep = sheepOrder.get(j);
				currentSpeed = rands[currentSheep];
				// Sheep share four frame groups. With a maxSheep of 8, sheep 0–1 use frame 0 and
				// sheep 6–7 use frame 3.
				currentFrame = currentSheep*4/game.world.maxSheep;
				
				// The first near-lane sheep draws layers backgroundStart to 11 once, placing them
				// between far and near sheep. If no near sheep comes up, they are drawn after the
				// loop.
				if (currentSpeed > 0.4f && drawn) {
					drawn = false;
					for (int i = backgroundStart; i < 12; i++) {
						drawLayer(layers.get(i), layerBounds.get(i), layerHeights.get(i));
					}
				}
				
				if (rands[currentSheep] > 0.4f) {
					tint.set(colors.get(0));
					if (game.world.overlay.enabled) {
						tint.set(colors.get(0).r*0.5f + game.world.overlay.colors[1].r*0.55f/game.world.animalColors[1].r, colors.get(0).g*0.5f + game.world.overlay.colors[1].g*0.55f/game.world.animalColors[1].g, colors.get(0).b*0.5f + game.world.overlay.colors[1].b*0.55f/game.world.animalColors[1].b, 1f);
					}
				} else {
					tint.set(colors.get(1));
					if (game.world.overlay.enabled) {
						tint.set(colors.get(1).r*0.5f + game.world.overlay.colors[1].r*0.55f/game.world.animalColors[1].r, colors.get(1).g*0.5f + game.world.overlay.colors[1].g*0.55f/game.world.animalColors[1].g, colors.get(1).b*0.5f + game.world.overlay.colors[1].b*0.55f/game.world.animalColors[1].b, 1f);
					}
				}
				
				// Only sheep overlapping the camera span are drawn, and none while the world is
				// compact.
				if (sheepSprites.get(currentSheep).x + game.world.sheepBounds.width > Math.max(camera.x, game.view.viewportWidth) && sheepSprites.get(currentSheep).x - game.world.sheepBounds.width/2f < camera.x + camera.width && !game.world.compact) {
					sheepAnim.get(currentFrame).a(currentSpeed*alpha);
					sprites.get(currentFrame).a(tint);
					sprites.get(currentFrame).a(sheepSprites.get(currentSheep).x, sheepSprites.get(currentSheep).y);
					sprites.get(currentFrame).a();
					game.world.animRenderer.a(game.batch, sprites.get(currentFrame), -1f);
				}
			}
		}
		
		if (drawn) {
			for (int i = backgroundStart; i < 12; i++) {
				drawLayer(layers.get(i), layerBounds.get(i), layerHeights.get(i));
			}
		}
		// These layers always cover every sheep.
		for (j = 12; j < backgroundStart + backgroundCount; j++) {
			drawLayer(layers.get(j), layerBounds.get(j), layerHeights.get(j));
		}
		
		flush();
		
		game.batch.flush();
		
		if (game.paused) {
			if (paused) {
				game.batch.setShader(game.shaders.backgroundPause); game.batch.getShader().setUniform4fv("pauseColor", color, 0, 4);
			} else {
				game.batch.setShader((com.badlogic.gdx.graphics.glutils.ShaderProgram) null);
			}
			for (j = 0; j < backgroundStart; j++) {
				if (!compact || j >= backgroundStart - 1) {
					drawBackgroundLayer(layers.get(j), layerBounds.get(j), layerHeights.get(j));
				}
			}
			if (paused) {
				game.batch.setShader(game.shaders.spritePause); game.batch.getShader().setUniform4fv("pauseColor", color, 0, 4);
			} else {
				game.batch.setShader(game.shaders.standard);
			}
		}
	}
}
