/*
 * Simulates and draws a side-scrolling water surface as a ring of spring-linked columns, with
 * particle splashes on top. update() recycles columns that drift out of a band around the camera
 * and drops random ripples at the right end. It then pulls each column toward its target height
 * and spreads height differences to its neighbours. render() reads the resulting displayY values
 * and draws one quad per visible column, plus a fill-in animation from a preview area while
 * AnimalAssets.fillProgress is below 1. createSplash() sets column velocities under an x position,
 * plays a sound, and starts a reused or newly loaded particle effect.
 */
package com.jalnetor.animalfusion.level;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.jalnetor.animalfusion.Animal;
import com.jalnetor.animalfusion.AnimalFusionGame;
import com.jalnetor.animalfusion.LayerSprite;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.jalnetor.animalfusion.ParticleInstance;
import com.jalnetor.animalfusion.SoundManager;
import com.jalnetor.animalfusion.input.GameScreen;

public final class WaterSurface {

	/**
	 * One vertical slice of water at left edge x: displayY is its current height, targetY its rest
	 * height, and velocity is clamped to plus or minus maxVelocity. isEdge marks the two columns
	 * at the ring's seam, whose velocity damping is doubled in update().
	 */
	private final class WaterColumn {

		boolean isEdge;
		float color = Color.BLUE.toFloatBits();
		
		float targetY;
		float x;
		float displayY;
		float velocity;
		
		float maxVelocity;
		
		WaterColumn(final float y, final float ax) {
			targetY = y;
			x = ax;
			displayY = y;
			velocity = 0;
			maxVelocity = 1000;
		}
	}

	/**
	 * Static, so every constructor call replaces both sprites for all instances.
	 */
	public static LayerSprite waterSprite;
	public static LayerSprite splashSprite;
	
	/**
	 * Ring buffer: columns[headIndex] is the leftmost column and columns[(headIndex - 1) mod
	 * columnCount] the rightmost, with x growing by columnWidth going around from the head.
	 */
	private WaterColumn[] columns;
	AnimalFusionGame game;
	private Rectangle view;

	private int columnCount;
	private float columnWidth;

	private float waterLevel;
	private float startX;
	private float tint;

	private int headIndex;
	// right and left forces (in that order)
	private float[] rightForces;
	private float[] leftForces;
	private Array<ParticleInstance> splashes;
	private com.badlogic.gdx.graphics.g2d.TextureAtlas splashAtlas;

	private int frameCount;
	private float totalTime;
	private float viewY;
	private float offsetX;
	private boolean dirty;
	private float spawnTimer = 0;
	private float phase = 0;
	private float leftY, rightY;
	private int drawIndex;
	private float maxSlope = (float) Math.tan(0.1745329350233078);

	/**
	 * type picks the water level: "dolphin" and "hippopotamus" have their own session values, and
	 * any other type uses defaultWaterLevel.
	 */
	public WaterSurface(final AnimalFusionGame game, final com.badlogic.gdx.graphics.g2d.TextureAtlas atlas, final String type) {
		this.game = game;
		splashAtlas = atlas;
		// The splashes show the atlas's splash image; the water is a plain white region, drawn tinted.
		splashSprite = new LayerSprite(atlas.findRegion("splash"));
		waterSprite = new LayerSprite(game.assets.animalAtlases.get(1).findRegion("water"));
		columns = new WaterColumn[201];
		columnCount = columns.length;
		// 201 / 2 is 100 in integer division, so the 201 columns span twice camera.viewportWidth, starting at
		// camera.position.x - camera.viewportWidth.
		columnWidth = game.camera.viewportWidth / (columns.length / 2);
		startX = game.camera.position.x - game.camera.viewportWidth;
		waterLevel = type.equals("dolphin") ? game.session.dolphinWaterLevel
				: type.equals("hippopotamus") ? game.session.hippopotamusWaterLevel : game.session.defaultWaterLevel;
		// With viewportWidth 800, columnWidth is 8 and column i sits at camera x - 800 + 8i, so
		// column 200 is at camera x + 800.
		for (int i = 0; i < columns.length; i++) {
			columns[i] = new WaterColumn(waterLevel, startX + i * columnWidth);
		}
		// The head and the tail start as the seam edges; with headIndex 0 the tail is (200 + 0) %
		// 201 = 200.
		headIndex = 0;
		columns[headIndex].isEdge = true;
		columns[(columns.length - 1 + headIndex) % columns.length].isEdge = true;

		leftForces = new float[columns.length];
		rightForces = new float[columns.length];

		offsetX = Animal.offsetForType(type) - game.camera.viewportHeight / 2f;
		tint = Color.BLUE.toFloatBits();
		splashes = new Array<ParticleInstance>();
	}

	/**
	 * Splashes are drawn first, so the water quads cover them.
	 */
	public final void render() {
		view = ((GameScreen)game.getScreen()).viewport;
		for (int i = 0; i < splashes.size; i++) {
			if (!splashes.get(i).isComplete()) {
				splashes.get(i).draw(game.batch);
			}
		}

		// The floats at 3,4, 10,11, 17,18 and 24,25 of the water sprite's vertex array are passed
		// after tint for the four corners of every quad below.
		final float[] vertices = waterSprite.vertices;
		final float xMax = game.camera.viewportWidth;
		viewY = view.y;

		final float surfaceThickness = 20;
		final float fillProgress = AnimalAssets.fillProgress;
		final float UPPER_CURVE_THICKNESS = game.camera.viewportHeight * 0.15f;

		// Blends from baseWaterLevel toward the columns' target as fillProgress rises: base 100,
		// target 300 and progress 0.25 give 150.
		float waterLevelY = game.session.baseWaterLevel * (1.0f - fillProgress) + columns[0].targetY * fillProgress;
		waterSprite.getTexture().getWidth();

		// Fill-in animation: surfaceY slides from the top of the preview bounds to waterLevel
		// mapped into the preview. With bounds y 50, height 200, frame y 0, viewportHeight 800 and
		// waterLevel 400, full progress gives 50 + 400/800 * 200 = 150.
		if(fillProgress < 1) {
			float previewX = AnimalAssets.waterPreviewBounds.x;
			float previewY = AnimalAssets.waterPreviewBounds.y;
			float surfaceY = previewY * (1.0f - fillProgress) + (AnimalAssets.waterPreviewBounds.y + (waterLevel - AnimalAssets.waterPreviewFrame.y)/game.camera.viewportHeight * AnimalAssets.waterPreviewBounds.height)*fillProgress;
			float previewWidth = AnimalAssets.waterPreviewBounds.width;
			float waterFillProgress = AnimalAssets.waterSpreadProgress;
			// Surface strip over the preview area
			game.batch.draw(waterSprite.getTexture(),
				previewX, surfaceY - surfaceThickness, tint, vertices[3], vertices[4], 0, 1, 
				previewX, surfaceY, tint, vertices[10], vertices[11], 0, 1, 
				previewX + previewWidth, surfaceY, tint, vertices[17], vertices[18], 0, 1, 
				previewX + previewWidth, surfaceY - surfaceThickness, tint, vertices[24], vertices[25], 0, 1); 
			// Surface strip from the left edge to previewX
			game.batch.draw(waterSprite.getTexture(),
				0, waterLevelY - surfaceThickness, tint, vertices[3], vertices[4], 0, 1, 
				0, waterLevelY, tint, vertices[10], vertices[11], 0, 1, 
				previewX, surfaceY, tint, vertices[17], vertices[18], 0, 1, 
				previewX, surfaceY - surfaceThickness, tint, vertices[24], vertices[25], 0, 1);
			// Surface strip right of previewX + previewWidth, spreading towards the right edge
			game.batch.draw(waterSprite.getTexture(),
				previewX + previewWidth, surfaceY - surfaceThickness, tint, vertices[3], vertices[4], 0, 1, 
				previewX + previewWidth, surfaceY, tint, vertices[10], vertices[11], 0, 1, 
				(previewX + previewWidth) * (1.0f-waterFillProgress) + game.camera.viewportWidth * waterFillProgress, surfaceY * (1.0f-waterFillProgress) + (waterLevelY)*waterFillProgress, tint, vertices[17], vertices[18], 0, 1, 
				(previewX + previewWidth) * (1.0f-waterFillProgress) + game.camera.viewportWidth * waterFillProgress, surfaceY * (1.0f-waterFillProgress) + (waterLevelY)*waterFillProgress - surfaceThickness, tint, vertices[24], vertices[25], 0, 1);
			// Surface strip continuing to the right edge
			game.batch.draw(waterSprite.getTexture(),
				(previewX + previewWidth) * (1.0f-waterFillProgress) + game.camera.viewportWidth * waterFillProgress, surfaceY * (1.0f-waterFillProgress) + (waterLevelY)*waterFillProgress - surfaceThickness, tint, vertices[3], vertices[4], 0, 1, 
				(previewX + previewWidth) * (1.0f-waterFillProgress) + game.camera.viewportWidth * waterFillProgress, surfaceY * (1.0f-waterFillProgress) + (waterLevelY)*waterFillProgress, tint, vertices[10], vertices[11], 0, 1, 
				xMax, surfaceY * (1.0f-waterFillProgress) + (waterLevelY)*waterFillProgress, tint, vertices[17], vertices[18], 0, 1, 
				xMax, surfaceY * (1.0f-waterFillProgress) + (waterLevelY)*waterFillProgress - surfaceThickness, tint, vertices[24], vertices[25], 0, 1);
			// Fill between the screen edges and the preview area
			game.batch.draw(waterSprite.getTexture(),
				0, waterLevelY, tint, vertices[3], vertices[4], 0, 1, 
				previewX, surfaceY, tint, vertices[10], vertices[11], 0, 1, 
				previewX + previewWidth, surfaceY, tint, vertices[17], vertices[18], 0, 1, 
				xMax, waterLevelY, tint, vertices[24], vertices[25], 0, 1); 
			// Fill of the spreading water, with rotated texture mapping
			game.batch.draw(waterSprite.getTexture(),
				0, waterLevelY, tint, vertices[10], vertices[11], 0, 1, 
				previewX * (1.0f-waterFillProgress), surfaceY * (1.0f-waterFillProgress) + waterLevelY * waterFillProgress, tint, vertices[3], vertices[4], 0, 1, 
				xMax, surfaceY * (1.0f-waterFillProgress) + waterLevelY * waterFillProgress, tint, vertices[24], vertices[25], 0, 1, 
				xMax, waterLevelY, tint, vertices[17], vertices[18], 0, 1);
		}

		// count * 3/5 is 120, so 121 columns are visited, starting 40 (201 / 5) past the head.
		// That stops 161 past the head, so the right neighbour read below never crosses the seam
		// at the tail.
		for(int i = 0; i <= columnCount * 3/5 ; i++) 
		{
			drawIndex = (headIndex + i + columnCount/5)%columnCount;
			startX = columns[drawIndex].x; 
			// Skips columns that start right of the view or end left of the camera's left edge.
			if(startX >= view.x + view.width || startX + columnWidth < game.camera.position.x - game.camera.viewportWidth / 2f) {
				continue;
			}

			// Each quad's top runs from this column's height to the next one's, both eased in from
			// baseWaterLevel by fillProgress. Its bottom is UPPER_CURVE_THICKNESS below
			// waterLevelY.
			leftY = game.session.baseWaterLevel * (1.0f - fillProgress) + columns[drawIndex].displayY*fillProgress; 
			rightY = game.session.baseWaterLevel * (1.0f - fillProgress) + columns[(drawIndex+1)%columnCount].displayY*fillProgress;

			if(dirty) {
				com.badlogic.gdx.math.MathUtils.random(1);
			}
			game.batch.draw(waterSprite.getTexture(),
					startX, waterLevelY - UPPER_CURVE_THICKNESS, tint, vertices[3], vertices[4], 0, 1, 
					startX, leftY, tint, vertices[10], vertices[11], 0, 1, 
					startX + columnWidth, rightY, tint, vertices[17], vertices[18], 0, 1, 
					startX + columnWidth, waterLevelY - UPPER_CURVE_THICKNESS, tint, vertices[24], vertices[25], 0, 1); 
		}

		// update() sets dirty again after each step.
		dirty = false;
	}

	public final void update(final float dt) {
		view = ((GameScreen)game.getScreen()).viewport;
		for (int i = 0; i < splashes.size; i++) {
			if (!splashes.get(i).isComplete()) {
				splashes.get(i).update(dt);
			}
		}

		// Adds a random amount in [0, 1) per call. At dt 1/60 the threshold is 60/20 = 3, so a
		// ripple fires about every six calls.
		spawnTimer += com.badlogic.gdx.math.MathUtils.random();

		if (spawnTimer > 1f/dt/20f) {
			spawnTimer -= 1f/dt/20f;
			// The ripple goes to the three rightmost columns, at full, half and quarter strength
			// of a random value in [-500, 500].
			float d = com.badlogic.gdx.math.MathUtils.random(-500f,500f);
			columns[(headIndex - 1 + columns.length)%columns.length].velocity = d;
			columns[(headIndex - 2 + columns.length)%columns.length].velocity = d/2f;
			columns[(headIndex - 3 + columns.length)%columns.length].velocity = d/4f;
		}
		// Loop: When out of sight (to the left), add a column to the right
		while(columns[headIndex].x < game.camera.position.x - game.camera.viewportWidth) {
			int tailIndex = (headIndex - 1 + columnCount) % columnCount;
			columns[headIndex].x = columns[tailIndex].x + columnWidth; 
			columns[headIndex].displayY = columns[headIndex].targetY;
			columns[headIndex].velocity = 0;
			columns[headIndex].isEdge = false;
			columns[tailIndex].isEdge = false;
			headIndex = ++headIndex % columnCount;
		}

		// When out of sight (to the right), add a column to the left
		int tailIndex = (headIndex - 1 + columnCount) % columnCount;
		// Mirror of the loop above: the rightmost column moves just left of the head and becomes
		// the new head.
		while(columns[tailIndex].x > game.camera.position.x + game.camera.viewportWidth) {
			columns[tailIndex].x = columns[headIndex].x - columnWidth;
			columns[tailIndex].displayY = columns[tailIndex].targetY;
			columns[tailIndex].velocity = 0;
			columns[tailIndex].isEdge = false;
			columns[headIndex].isEdge = false;
			headIndex = --headIndex + columnCount;
			headIndex %= columnCount;
			tailIndex = (headIndex - 1 + columnCount) % columnCount;
		}
		// Recycling cleared the old flags, so the current head and tail are marked as the seam
		// again.
		columns[headIndex].isEdge = true;
		tailIndex = (headIndex - 1 + columnCount) % columnCount;
		columns[tailIndex].isEdge = true;

		totalTime += dt;
		frameCount ++;
		// This is the mean dt over every update since construction, not the current dt.
		float averageTimeStep = totalTime / frameCount;

		// columnCount / 10 is integer 20. At an average step of 1/60 this gives springConst 1200
		// and restoreConst (1/60) * 1200 * 2.5 = 50.
		float springConst = columnCount/10 / Math.max(1f/60f,averageTimeStep);
		float restoreConst = Math.max(1f/60f, averageTimeStep ) * springConst * 2.5f;
		float springForce = 0;

		for(int i=0; i <= 0; i++) { // propagate 1 times

			// While the level moves, only targets follow base plus offset, so the springs ease
			// columns toward it. Otherwise a changed level snaps every height at once; only
			// columns[0] is checked because all targets are always set together.
			if(game.session.waterLevelMoving)
			{
				for(WaterColumn w : columns) {
					w.targetY = game.session.baseWaterLevel + game.session.waterLevelOffset;
				}
			}
			else if(columns[0].targetY != game.session.baseWaterLevel + game.session.waterLevelOffset) 
			{
				for (WaterColumn w : columns) {
					w.targetY = game.session.baseWaterLevel + game.session.waterLevelOffset;
					w.displayY = w.targetY;
				}
			}
			for(WaterColumn w : columns) {
				float timeStep = averageTimeStep / 1;
				// Spring toward the target, then damping by 0.992 (0.496 on seam edges), clamping,
				// and integration of the height.
				springForce = (w.targetY - w.displayY) * restoreConst * timeStep;
				w.velocity += springForce;
				w.velocity *= 0.992f / (w.isEdge?2:1);

				w.velocity = w.velocity > w.maxVelocity ? w.maxVelocity : w.velocity < -w.maxVelocity ? -w.maxVelocity : w.velocity;

				w.displayY = w.displayY + timeStep * w.velocity;

				// Keeps each column within half of bounds.height of its target.
				if(w.displayY - w.targetY > game.session.bounds.height/2) {
					w.displayY = w.targetY + game.session.bounds.height/2;
				}
				else if(w.targetY - w.displayY > game.session.bounds.height/2) {
					w.displayY = w.targetY - game.session.bounds.height/2;
				}
			}

			// compute propagating forces for all columns
			for (int j=0; j < columnCount; j++) {
				if(j != headIndex)	{ // no force across the wrap-around seam
					leftForces[j] = (columns[j].displayY - columns[(j-1+columnCount)%columnCount].displayY) * springConst;
					int left = j - 1 >= 0 ? j - 1 : columnCount-1;
					columns[left].velocity += leftForces[j] * averageTimeStep;
				}
				if(j != (headIndex-1+columnCount)%columnCount) {
					rightForces[j] = (columns[j].displayY - columns[(j+1)%columnCount].displayY) * springConst;
					int right = (j+1)%columnCount;
					columns[right].velocity += rightForces[j] * averageTimeStep;
				}
			}
		}
		dirty = true;
	}

	public final void createSplash(final float x, final float impact) {
		// columns.length / 50 is integer 4, so force starts as four times impact.
		float force = columns.length / 50 * impact;
		// The head sits at camera.position.x - camera.viewportWidth, so x = camera.position.x - camera.viewportWidth / 2 lands 50
		// columns (columns.length / 4) past the head. x = camera.position.x lands 100 columns past it.
		int index = headIndex + columns.length/4 
				+ (int)((x - (game.camera.position.x - game.camera.viewportWidth/2))/game.camera.viewportWidth*(columns.length/2));
		// Wraps the index back into the ring.
		index %= columns.length;
		// Velocities are replaced, not added, in a 0.1, 0.2, 0.4, 0.2, 0.1 profile centred on the
		// index.
		columns[(index-2+columns.length)%columns.length].velocity = 0.1f*force;
		columns[(index-1+columns.length)%columns.length].velocity = 0.2f*force;
		columns[index].velocity = 0.4f*force;
		columns[(index+1)%columns.length].velocity = 0.2f*force;
		columns[(index+2)%columns.length].velocity = 0.1f*force;

		// Dividing by 4 brings force back to impact, then it is clamped to plus or minus 2500. For
		// impact 1000 the sound cooldown is 100 ms and the volume 0.4.
		force /= columns.length/50;
		force = force > 2500 ? 2500 : force < -2500 ? -2500 : force;
		SoundManager.SoundEffect.WATER_SPLASH.cooldownMs = (long) (100000 / Math.abs(force));
		game.assets.soundManager.play(SoundManager.SoundEffect.WATER_SPLASH, Math.abs(force) / 2500f);
		
		// Reuses the first completed effect. Its settings scale with force: at 1500 the life is
		// (int)(50) * 10 = 500 and the emission 40. Gravity keeps a negative force but turns a
		// positive one into -1.25 times force.
		boolean needNew = true;
		for (int i = 0; i < splashes.size; i++) {
			if (!splashes.get(i).isComplete()) {
				continue;
			}
			ParticleEmitter emitter = splashes.get(i).getEmitters().first();
			splashes.get(i).setPosition(x, waterLevel + force/50.0f);
			emitter.getXScale().setHigh(game.session.particleScale/2f);
			emitter.getVelocity().setHigh(Math.abs(4.5f*force/10f),Math.abs(5.5f*force/10f));
			emitter.getGravity().setHigh(force < 0 ? force : -1f*5f*force/4f);
			emitter.getLife().setHigh((int) (Math.abs(force) * 50f / 1500f) * 10);
			emitter.getEmission().setHigh(40f*Math.abs(force) / 1500f);
			splashes.get(i).start();
			needNew = false;
			break;
		}

		// No completed effect was free, so a new one is loaded from the platform's asset path. It
		// uses the splash sprite, a blue tint and at most 40 particles, then gets the same
		// force-based settings.
		if (needNew) {
			splashes.add(new ParticleInstance());
			splashes.peek().load(
					Gdx.files.internal(game.platform.getAssetPrefix() + "GameScreen/particle effects/water splash/watersplash.p"),
					splashAtlas);
			ParticleEmitter emitter = splashes.peek().getEmitters().first();
			emitter.setSprites(Array.with(new Sprite(splashSprite)));
			emitter.getTint().setColors(new float[] { 0, 0, 1 });
			splashes.peek().setPosition(x, waterLevel + force/50.0f);
			emitter.getXScale().setHigh(game.session.particleScale/2f);
			emitter.getVelocity().setHigh(Math.abs(4.5f*force/10f),Math.abs(5.5f*force/10f));
			emitter.getGravity().setHigh(force < 0 ? force : -1f*5f*force/4f);
			emitter.setMaxParticleCount(40);
			emitter.getLife().setHigh((int) (Math.abs(force) * 50f / 1500f) * 10);
			emitter.getEmission().setHigh(40f*Math.abs(force) / 1500f);
			splashes.peek().start();
		}
	}
}
