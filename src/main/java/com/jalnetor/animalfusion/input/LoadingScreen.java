/*
 * Shows an animated splash while an asset manager loads the menu, shop and game textures, atlases
 * and sounds in the background, then builds the main menu and a GameScreen and switches to it. The
 * constructor loads the splash textures and two tables of sixteen pieces, each with a start pose
 * and an end pose. show creates the shared game objects and queues every asset. render advances a
 * clock, blends each piece from its start pose to its end pose in four staggered groups, rolls the
 * logo in from the left and draws a progress bar. Loading finishes only when the asset manager
 * reports completion and enough time has passed for the animation; the splash textures are then
 * disposed and control passes to the new screen, while a trailer mode instead fixes the frame time
 * and writes every second frame to PNG files.
 */
package com.jalnetor.animalfusion.input;

import static java.lang.Math.max;
import static java.lang.Math.min;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectSet;
import com.jalnetor.animalfusion.AnimalFusionGame;
import com.jalnetor.animalfusion.Animal;
import com.jalnetor.animalfusion.Animal2;
import com.jalnetor.animalfusion.GameAssets;
import com.jalnetor.animalfusion.LayerSprite;
import com.jalnetor.animalfusion.MissionManager;
import com.jalnetor.animalfusion.TrapezoidSpriteBatch;
import com.jalnetor.animalfusion.atlas.BackgroundRenderer;
import com.jalnetor.animalfusion.effects.CreatureRenderer;
import com.jalnetor.animalfusion.level.AnimalAssets;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.zip.Deflater;

/**
 * Drives loading from its own render calls; the next screen is created inside render and handed to
 * game.setScreen only once loading is complete.
 */
public final class LoadingScreen implements Screen
{
	/**
	 * Shared game object: this screen sets its batch, animals, renderers, session, managers, main
	 * menu and screen, and reads its camera, assets, platform, font and saved data.
	 */
	final AnimalFusionGame game;
	
	/**
	 * Three sprites in each list, at index 0 long, 1 medium and 2 short by file name; one sprite
	 * is re-posed and drawn once for every piece that picks its index.
	 */
	private Array<LayerSprite> coreSprites, outlineSprites;
	/**
	 * Layout sizes in texture pixels, all derived from coreHeight: barWidth and coreHeight size
	 * the end layout, coreWidth and spreadHeight size the start layout.
	 */
	private float barWidth, coreWidth, spreadHeight, coreHeight;
	/**
	 * Per piece: x is the sprite index 0..2 and a y above zero mirrors the piece horizontally.
	 * render takes the sprite index from outlineScales for both poses and each pose's mirror flag
	 * from its own list.
	 */
	private Array<Vector2> bodyScales, outlineScales;
	/**
	 * Per piece: x and y become 0..1 fractions of their layout in the constructor, and z is the
	 * rotation passed to setRotation.
	 */
	private Array<Vector3> bodyPositions, outlinePositions;
	/**
	 * The logo rolls in from the left; the single bar sprite is restretched to draw both the
	 * loading track and its fill.
	 */
	private LayerSprite logoSprite, loadingBarSprite;
	
	/**
	 * Recomputed every frame from progress; once false, the bar gives way to the loading text and
	 * render may finish loading.
	 */
	private boolean loading = true;
	/**
	 * Displayed progress: the smaller of the real loading progress and a time-based cap, so the
	 * bar never gets ahead of the animation.
	 */
	private float progress;
	/**
	 * Seconds summed from dt since the first render.
	 */
	private float elapsed;
	/**
	 * Elapsed time at the last frame whose real progress was below 0.25; every piece, slide and
	 * logo timing and the finish time are offset from it.
	 */
	private float holdTime;
	
	/**
	 * When true, dt is fixed, holdTime is fixed at 3 s, the bars are hidden, loading never
	 * finishes and frames are saved as PNG files.
	 */
	private boolean trailerMode = false;
	/**
	 * Frames rendered in trailer mode; even counts are captured and numbered frameCount/2.
	 */
	private int frameCount;
	/**
	 * CPU-side pixel buffer for captured frames, allocated on the first trailer frame.
	 */
	private Pixmap frameBuffer;
	/**
	 * PNG encoder reused for every captured frame.
	 */
	private PixmapIO.PNG pixmapWriter;
	
	/**
	 * Centres the camera on its viewport so render can treat camera.position as the screen centre,
	 * then loads the splash textures and builds both pose tables.
	 */
	public LoadingScreen(final AnimalFusionGame game)
	{
		this.game = game;
		
		game.camera.position.x = game.camera.viewportWidth/2;
		game.camera.position.y = game.camera.viewportHeight/2;
		
		coreSprites = new Array<LayerSprite>();
		// The order long, medium, short fixes the indices 0, 1, 2 that the x components of the
		// scale tables refer to.
		coreSprites.add(new LayerSprite(new Texture(game.platform.getAssetPrefix() + game.assets.scaledFolder+"LoadingScreen/"+"long core.png")));
		coreSprites.add(new LayerSprite(new Texture(game.platform.getAssetPrefix() + game.assets.scaledFolder+"LoadingScreen/"+"medium core.png")));
		coreSprites.add(new LayerSprite(new Texture(game.platform.getAssetPrefix() + game.assets.scaledFolder+"LoadingScreen/"+"short core.png")));
		for (final LayerSprite sprite : coreSprites)
		{
			sprite.prepare();
			// Linear filtering smooths the pieces as they are scaled and rotated between poses.
			sprite.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		}
		outlineSprites = new Array<LayerSprite>();
		outlineSprites.add(new LayerSprite(new Texture(game.platform.getAssetPrefix() + game.assets.scaledFolder+"LoadingScreen/"+"long outline.png")));
		outlineSprites.add(new LayerSprite(new Texture(game.platform.getAssetPrefix() + game.assets.scaledFolder+"LoadingScreen/"+"medium outline.png")));
		outlineSprites.add(new LayerSprite(new Texture(game.platform.getAssetPrefix() + game.assets.scaledFolder+"LoadingScreen/"+"short outline.png")));
		for (final LayerSprite sprite : outlineSprites)
		{
			sprite.prepare();
			sprite.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		}
		logoSprite = new LayerSprite(new Texture(game.platform.getAssetPrefix() + game.assets.scaledFolder+"LoadingScreen/"+"logo.png"));
		logoSprite.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		// Scales the logo to 512 pixels tall whatever the texture height, so render works with
		// width*scale as its drawn width.
		logoSprite.setScale(512f/logoSprite.height);
		loadingBarSprite = new LayerSprite(new Texture(game.platform.getAssetPrefix() + game.assets.scaledFolder+"LoadingScreen/"+"loading bar.png"));
		
		// Every layout size derives from the long core's height, so the splash follows whichever
		// scaled folder supplied the textures.
		coreHeight = coreSprites.first().height;
		// The end layout is 100 units wide for 28.166094 units of core height, so a 56-pixel core
		// gives barWidth = 56/28.166094*100, about 198.8 pixels.
		barWidth = coreHeight/28.166094f*100;
		
		bodyPositions = new Array<Vector3>();
		bodyScales = new Array<Vector2>();
		
		// End poses: x in a 100-unit-wide layout, y in a 28.166094-unit-high one, z a rotation;
		// each bodyScales entry is added right after its position so the two lists stay in step by
		// index.
		bodyPositions.add(new Vector3(3.557319f, 14.083047f, 0f));
		bodyScales.add(new Vector2(0f, 0f));
		bodyPositions.add(new Vector3(10.234358f, 6.768699f, -28.5f));
		bodyScales.add(new Vector2(1f, 1f));
		bodyPositions.add(new Vector3(22.046679f, 4.171911f, 0f));
		bodyScales.add(new Vector2(1f, 1f));
		bodyPositions.add(new Vector3(22.993511f, 8.151688f, -30.046f));
		bodyScales.add(new Vector2(1f, 0f));
		bodyPositions.add(new Vector3(34.05839f, 4.993416f, 151.5f));
		bodyScales.add(new Vector2(1f, 1f));
		bodyPositions.add(new Vector3(43.78768f, 4.993416f, -151.5f));
		bodyScales.add(new Vector2(1f, 0f));
		bodyPositions.add(new Vector3(47.74412f, 14.083047f, 180f));
		bodyScales.add(new Vector2(0f, 1f));
		bodyPositions.add(new Vector3(54.68815f, 4.3371f, 117.2f));
		bodyScales.add(new Vector2(1f, 0f));
		bodyPositions.add(new Vector3(63.824787f, 14.083047f, 180f));
		bodyScales.add(new Vector2(0f, 0f));
		bodyPositions.add(new Vector3(62.203568f, 13.393917f, -9.7f));
		bodyScales.add(new Vector2(2f, 0f));
		bodyPositions.add(new Vector3(69.65183f, 4.993416f, 151.5f));
		bodyScales.add(new Vector2(1f, 1f));
		bodyPositions.add(new Vector3(72.004486f, 6.764782f, -28.5f));
		bodyScales.add(new Vector2(1f, 1f));
		bodyPositions.add(new Vector3(83.387344f, 6.764782f, 28.5f));
		bodyScales.add(new Vector2(1f, 0f));
		bodyPositions.add(new Vector3(85.740005f, 4.993416f, -151.5f));
		bodyScales.add(new Vector2(1f, 0f));
		bodyPositions.add(new Vector3(96.44268f, 14.083047f, 0f));
		bodyScales.add(new Vector2(0f, 1f));
		bodyPositions.add(new Vector3(94.733376f, 14.041125f, -170.3f));
		bodyScales.add(new Vector2(2f, 0f));
		
		// Turns coordinates into fractions so render can centre them with (v - 0.5) and rescale to
		// any size; x 22.046679 becomes 0.22046679, about 0.28 of the layout width left of centre.
		for(final Vector3 position : bodyPositions)
		{
			position.x /= 100.f;
			position.y /= 28.166094f;
		}
		
		// Start layout extents are 42.432034 by 71.10703 units against the same 28.166094-unit
		// core height, so a 56-pixel core gives about 84.4 by 141.4 pixels.
		coreWidth = coreSprites.first().height*42.432034f/28.166094f;
		spreadHeight = coreSprites.first().height*71.10703f/28.166094f;
		
		outlinePositions = new Array<Vector3>();
		outlineScales = new Array<Vector2>();
		
		// Start poses use the same piece order as the end poses, so piece i blends
		// outlinePositions[i] into bodyPositions[i]; the x of each scale entry here chooses the
		// sprite for both poses.
		outlinePositions.add(new Vector3(20.307245f, 40.06767f, -169.34f));
		outlineScales.add(new Vector2(0f, 0f));
		outlinePositions.add(new Vector3(16.147953f, 36.432686f, -33.4f));
		outlineScales.add(new Vector2(1f, 1f));
		outlinePositions.add(new Vector3(6.503209f, 66.93513f, 0f));
		outlineScales.add(new Vector2(1f, 1f));
		outlinePositions.add(new Vector3(35.92882f, 66.93513f, 0f));
		outlineScales.add(new Vector2(1f, 0f));
		outlinePositions.add(new Vector3(34.674107f, 7.477761f, 42.746f));
		outlineScales.add(new Vector2(1f, 1f));
		outlinePositions.add(new Vector3(7.728546f, 7.477761f, -42.746f));
		outlineScales.add(new Vector2(1f, 0f));
		outlinePositions.add(new Vector3(22.129871f, 40.06767f, 169.34f));
		outlineScales.add(new Vector2(0f, 1f));
		outlinePositions.add(new Vector3(26.286306f, 36.432686f, 33.4f));
		outlineScales.add(new Vector2(1f, 0f));
		outlinePositions.add(new Vector3(22.78068f, 11.386874f, 134.6f));
		outlineScales.add(new Vector2(0f, 0f));
		outlinePositions.add(new Vector3(6.424396f, 54.91828f, -9.7f));
		outlineScales.add(new Vector2(2f, 0f));
		outlinePositions.add(new Vector3(5.48575f, 54.63165f, 151.5f));
		outlineScales.add(new Vector2(1f, 1f));
		outlinePositions.add(new Vector3(7.838408f, 56.405975f, -28.5f));
		outlineScales.add(new Vector2(1f, 1f));
		outlinePositions.add(new Vector3(34.50095f, 56.405975f, 28.5f));
		outlineScales.add(new Vector2(1f, 0f));
		outlinePositions.add(new Vector3(36.853607f, 54.63165f, -151.5f));
		outlineScales.add(new Vector2(1f, 0f));
		outlinePositions.add(new Vector3(19.621971f, 11.386874f, -134.6f));
		outlineScales.add(new Vector2(0f, 1f));
		outlinePositions.add(new Vector3(35.947304f, 54.91828f, 9.7f));
		outlineScales.add(new Vector2(2f, 0f));
	
		// Normalizes to 0..1 fractions of the 42.432034-by-71.10703 start layout, using the same
		// divisors as coreWidth and spreadHeight.
		for(final Vector3 position : outlinePositions)
		{
			position.x /= 42.432034f;
			position.y /= 71.10703f;
		}
	}
	
	/**
	 * Exits when the game is flagged paused; otherwise creates the shared objects and queues every
	 * asset, which render then loads a slice at a time through assetManager.update().
	 */
	@Override
	public final void show()
	{
		if (game.paused)
		{
			Gdx.app.exit();
		}
		else
		{
			// create the game objects and queue the assets while the loading screen is showing
			game.batch = new TrapezoidSpriteBatch((byte) 0);
			// Uses the camera's combined matrix as it stands now; render calls camera.update every
			// frame before drawing.
			game.batch.setProjectionMatrix(game.camera.combined);
			// Each animal's type string also serves as a folder and file name when animal assets
			// are queued below.
			game.animals = new Array<Animal>();
			game.animals.add(new Animal("cockatiel"));
			game.animals.add(new Animal("dog"));
			game.animals.add(new Animal("dolphin"));
			game.animals.add(new Animal("giraffe"));
			game.animals.add(new Animal("hippopotamus"));
			game.animals.add(new Animal("bat"));
			game.animals.add(new Animal("chameleon"));
			game.animals.add(new Animal("fish"));
			game.animals.add(new Animal("sheep"));
			// Created before anything is queued, so none of the assets loaded by this screen exist
			// yet when these constructors run.
			game.creatureRenderer = new CreatureRenderer(game);
			game.session = new Animal2(game);
			game.missionManager = new MissionManager(game);
			
			// Queue assets from MainMenuScreen
			game.assets.assetManager.load(game.assets.basePath + game.assets.scaledFolder+"MainMenuScreen/"+"games_controller_white.png", Texture.class);
			// load only queues; the files are read as render calls update, and each queued file
			// counts toward getProgress.
			game.assets.assetManager.load(game.assets.basePath + game.assets.scaledFolder+"MainMenuScreen/"+"games_achievements.png", Texture.class);
			game.assets.assetManager.load(game.assets.basePath + game.assets.scaledFolder+"MainMenuScreen/"+"games_leaderboards.png", Texture.class);
			game.assets.assetManager.load(game.assets.basePath + game.assets.scaledFolder+"MainMenuScreen/"+"sign_out.png", Texture.class);
			game.assets.assetManager.load(game.assets.basePath + game.assets.scaledFolder+"MainMenuScreen/"+"feedback.png", Texture.class);
			
			game.assets.assetManager.load(game.assets.basePath + game.assets.scaledFolder+"MainMenuScreen/"+"music.png", Texture.class);
			game.assets.assetManager.load(game.assets.basePath + game.assets.scaledFolder+"MainMenuScreen/"+"negative.png", Texture.class);
			game.assets.assetManager.load(game.assets.basePath + game.assets.scaledFolder+"MainMenuScreen/"+"settings.png", Texture.class);
			game.assets.assetManager.load(game.assets.basePath + game.assets.scaledFolder+"MainMenuScreen/"+"sound.png", Texture.class);
			game.assets.assetManager.load(game.assets.basePath + game.assets.scaledFolder+"MainMenuScreen/"+"stats.png", Texture.class);
			game.assets.assetManager.load(game.assets.basePath + game.assets.scaledFolder+"MainMenuScreen/"+"no ads.png", Texture.class);
			
			game.assets.assetManager.load(game.assets.basePath + game.assets.scaledFolder+"MainMenuScreen/"+"more.png", Texture.class);
			game.assets.assetManager.load(game.assets.basePath + game.assets.scaledFolder+"MainMenuScreen/"+"info.png", Texture.class);
			game.assets.assetManager.load(game.assets.basePath + game.assets.scaledFolder+"MainMenuScreen/"+"help.png", Texture.class);
			game.assets.assetManager.load(game.assets.basePath + game.assets.scaledFolder+"MainMenuScreen/"+"libgdx logo.png", Texture.class);
			
			// Queue assets from shop
			game.assets.assetManager.load(game.assets.basePath + game.assets.scaledFolder+"MainMenuScreen/"+"reward.png", Texture.class);
			game.assets.assetManager.load(game.assets.basePath + game.assets.scaledFolder+"MainMenuScreen/"+"lock.png", Texture.class);
			
			game.assets.assetManager.load(game.assets.basePath + game.assets.scaledFolder+"ShopScreen/"+"bag coin.png", Texture.class);
			game.assets.assetManager.load(game.assets.basePath + game.assets.scaledFolder+"ShopScreen/"+"bag diamond.png", Texture.class);
			game.assets.assetManager.load(game.assets.basePath + game.assets.scaledFolder+"ShopScreen/"+"chest coin.png", Texture.class);
			game.assets.assetManager.load(game.assets.basePath + game.assets.scaledFolder+"ShopScreen/"+"chest diamond.png", Texture.class);
			game.assets.assetManager.load(game.assets.basePath + game.assets.scaledFolder+"ShopScreen/"+"vault coin.png", Texture.class);
			game.assets.assetManager.load(game.assets.basePath + game.assets.scaledFolder+"ShopScreen/"+"vault diamond.png", Texture.class);
			game.assets.assetManager.load(game.assets.basePath + game.assets.scaledFolder+"ShopScreen/"+"video ad.png", Texture.class);
			
			game.assets.assetManager.load(game.assets.basePath + game.assets.scaledFolder+"ShopScreen/"+"double coin.png", Texture.class);
			game.assets.assetManager.load(game.assets.basePath + game.assets.scaledFolder+"ShopScreen/"+"double diamond.png", Texture.class);
			game.assets.assetManager.load(game.assets.basePath + game.assets.scaledFolder+"ShopScreen/"+"animal reps.png", Texture.class);
			game.assets.assetManager.load(game.assets.basePath + game.assets.scaledFolder+"ShopScreen/"+"skip mission 1.png", Texture.class);
			game.assets.assetManager.load(game.assets.basePath + game.assets.scaledFolder+"ShopScreen/"+"skip mission 2.png", Texture.class);
			game.assets.assetManager.load(game.assets.basePath + game.assets.scaledFolder+"ShopScreen/"+"skip mission 3.png", Texture.class);
			game.assets.assetManager.load(game.assets.basePath + game.assets.scaledFolder+"ShopScreen/"+"more coins.png", Texture.class);
			
			game.assets.assetManager.load(game.assets.basePath + game.assets.scaledFolder+"ShopScreen/"+"no spike.png", Texture.class);
			game.assets.assetManager.load(game.assets.basePath + game.assets.scaledFolder+"ShopScreen/"+"initial boost.png", Texture.class);
			game.assets.assetManager.load(game.assets.basePath + game.assets.scaledFolder+"ShopScreen/"+"slow bodypart.png", Texture.class);
			
			// Queue assets for GameScreen
	    	for (final Animal type : GameAssets.game.animals)
	    	{
	    		game.assets.assetManager.load(game.assets.basePath + game.assets.scaledFolder+"GameScreen/"+type.type+"/background "+type.type+".atlas", TextureAtlas.class);
	    		game.assets.assetManager.load(game.assets.basePath + game.assets.scaledFolder+"GameScreen/"+type.type+"/spikeObstCoin "+type.type+".atlas", TextureAtlas.class);
	    		if (!type.type.equals("sheep"))
	    			type.type.equals("bat");
	    		game.assets.assetManager.load(game.assets.basePath + game.assets.scaledFolder+"GameScreen/"+type.type+"/"+type.type+" together.etc1", Texture.class);
	    	}
			// Shared game atlases and textures, queued once regardless of animal type.
			game.assets.assetManager.load(game.assets.basePath + game.assets.scaledFolder+"GameScreen/"+"animals atlas/"+"animals.atlas", TextureAtlas.class);
			game.assets.assetManager.load(game.assets.basePath + game.assets.scaledFolder+"GameScreen/"+"BPobjects.atlas", TextureAtlas.class);
			game.assets.assetManager.load(game.assets.basePath + game.assets.scaledFolder+"GameScreen/"+"powerUps.atlas", TextureAtlas.class);
			game.assets.assetManager.load(game.assets.basePath + game.assets.scaledFolder+"GameScreen/"+"statsTimer.atlas", TextureAtlas.class);
			game.assets.assetManager.load(game.assets.basePath + game.assets.scaledFolder+"GameScreen/"+"cageBackPUeffects.atlas", TextureAtlas.class);
			game.assets.assetManager.load(game.assets.basePath + game.assets.scaledFolder+"GameScreen/"+"cage.atlas", TextureAtlas.class);
			game.assets.assetManager.load(game.assets.basePath + game.assets.scaledFolder+"GameScreen/"+"ground.png", Texture.class);
			game.assets.assetManager.load(game.assets.basePath + game.assets.scaledFolder+"GameScreen/"+"base contour.png", Texture.class);
			game.assets.assetManager.load(game.assets.basePath + game.assets.scaledFolder+"GameScreen/"+"fence.png", Texture.class);
			game.assets.assetManager.load(game.assets.basePath + game.assets.scaledFolder+"GameScreen/"+"fence fill.png", Texture.class);
			game.assets.assetManager.load(game.assets.basePath + game.assets.scaledFolder+"GameScreen/"+"fence pole.png", Texture.class);
			game.assets.assetManager.load(game.assets.basePath + game.assets.scaledFolder+"GameScreen/"+"icon.png", Texture.class);
			game.assets.assetManager.load(game.assets.basePath + game.assets.scaledFolder+"GameScreen/"+"logo animal fusion.png", Texture.class);
			game.assets.assetManager.load(game.assets.basePath + game.assets.scaledFolder+"GameScreen/"+"base cover.png", Texture.class);
			game.assets.assetManager.load(game.assets.basePath + game.assets.scaledFolder+"GameScreen/"+"wall.png", Texture.class);
			game.assets.assetManager.load(game.assets.basePath + game.assets.scaledFolder+"GameScreen/buttons/"+"menu.png", Texture.class);
			game.assets.assetManager.load(game.assets.basePath + game.assets.scaledFolder+"GameScreen/buttons/"+"pause.png", Texture.class);
			game.assets.assetManager.load(game.assets.basePath + game.assets.scaledFolder+"GameScreen/buttons/"+"play.png", Texture.class);
			game.assets.assetManager.load(game.assets.basePath + game.assets.scaledFolder+"GameScreen/buttons/"+"retry.png", Texture.class);
			game.assets.assetManager.load(game.assets.basePath + game.assets.scaledFolder+"GameScreen/buttons/"+"shop.png", Texture.class);
			game.assets.assetManager.load(game.assets.basePath + game.assets.scaledFolder+"GameScreen/buttons/"+"revive.png", Texture.class);
			game.assets.assetManager.load(game.assets.basePath + game.assets.scaledFolder+"GameScreen/buttons/"+"continue.png", Texture.class);
			
			// Sounds sit outside the scaled folder, so one copy serves every texture scale.
			game.assets.assetManager.load(game.assets.basePath + "soundfx/"+"button click.wav", Sound.class);
			game.assets.assetManager.load(game.assets.basePath + "soundfx/"+"button wiggle.wav", Sound.class);
			game.assets.assetManager.load(game.assets.basePath + "soundfx/"+"trajectory whoosh.wav", Sound.class);
			game.assets.assetManager.load(game.assets.basePath + "soundfx/"+"coin collected lower.wav", Sound.class);
			game.assets.assetManager.load(game.assets.basePath + "soundfx/"+"coin stored.wav", Sound.class);
			game.assets.assetManager.load(game.assets.basePath + "soundfx/"+"diamond collected.wav", Sound.class);
			game.assets.assetManager.load(game.assets.basePath + "soundfx/"+"timeDist beep.wav", Sound.class);
			game.assets.assetManager.load(game.assets.basePath + "soundfx/"+"obstacle hit.wav", Sound.class);
			game.assets.assetManager.load(game.assets.basePath + "soundfx/"+"obstacle break.wav", Sound.class);
			game.assets.assetManager.load(game.assets.basePath + "soundfx/"+"water splash.wav", Sound.class);
			game.assets.assetManager.load(game.assets.basePath + "soundfx/"+"dog jump.wav", Sound.class);
			game.assets.assetManager.load(game.assets.basePath + "soundfx/"+"time collected.wav", Sound.class);
			game.assets.assetManager.load(game.assets.basePath + "soundfx/"+"max velocity.wav", Sound.class);
			game.assets.assetManager.load(game.assets.basePath + "soundfx/"+"star landing.wav", Sound.class);
			game.assets.assetManager.load(game.assets.basePath + "soundfx/"+"revival.wav", Sound.class);
			game.assets.assetManager.load(game.assets.basePath + "soundfx/"+"perfect coin.wav", Sound.class);
			game.assets.assetManager.load(game.assets.basePath + "soundfx/"+"mission complete.wav", Sound.class);
			game.assets.assetManager.load(game.assets.basePath + "soundfx/"+"cage door moving.wav", Sound.class);
			game.assets.assetManager.load(game.assets.basePath + "soundfx/"+"cage door closed.wav", Sound.class);
			game.assets.assetManager.load(game.assets.basePath + "soundfx/"+"cage chain moving.wav", Sound.class);
			game.assets.assetManager.load(game.assets.basePath + "soundfx/"+"explosion2.wav", Sound.class);
			game.assets.assetManager.load(game.assets.basePath + "soundfx/"+"bodypart collected.wav", Sound.class);
			game.assets.assetManager.load(game.assets.basePath + "soundfx/"+"power up collected2.wav", Sound.class);
			game.assets.assetManager.load(game.assets.basePath + "soundfx/"+"wing flap.wav", Sound.class);
			game.assets.assetManager.load(game.assets.basePath + "soundfx/"+"purchase success.wav", Sound.class);
			game.assets.assetManager.load(game.assets.basePath + "soundfx/"+"purchase failed.wav", Sound.class);
			game.assets.assetManager.load(game.assets.basePath + "soundfx/"+"magnet.wav", Sound.class);
			game.assets.assetManager.load(game.assets.basePath + "soundfx/"+"dash.wav", Sound.class);
			game.assets.assetManager.load(game.assets.basePath + "soundfx/"+"spike death.wav", Sound.class);
			game.assets.assetManager.load(game.assets.basePath + "soundfx/"+"ghost.wav", Sound.class);
			game.assets.assetManager.load(game.assets.basePath + "soundfx/"+"freeze.wav", Sound.class);
			game.assets.assetManager.load(game.assets.basePath + "soundfx/"+"midas.wav", Sound.class);
			game.assets.assetManager.load(game.assets.basePath + "soundfx/"+"swim wiggle.wav", Sound.class);
			game.assets.assetManager.load(game.assets.basePath + "soundfx/"+"hole open.wav", Sound.class);
			
			// Preferences are loaded here and again in render after loadAssets.
			game.loadPreferences();
		}
	}
	
	/**
	 * Each frame advances the clock, computes progress, draws the pieces, the logo and either the
	 * bar or the text, then either drives loading to completion or, in trailer mode, captures the
	 * frame.
	 */
	@Override
    public final void render(float dt)
    {
		// A fixed 1/60 s step keeps captured frames evenly spaced in animation time, however long
		// each frame takes to write.
		if (trailerMode)
			dt = 0.016666668f;
    	
		// Same paused check as show: exits instead of drawing.
		if (game.paused)
		{
			Gdx.app.exit();
		}
		else
		{
	    	// The screen is cleared to white every frame.
	    	Gdx.gl.glClearColor(1, 1, 1, 1);
	        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
	        
			game.camera.update();
			game.batch.begin();
			
			// Makes scale*coreWidth equal 500, so the start layout is 500 pixels wide; the end
			// layout is then 500*100/42.432034, about 1178 pixels wide.
			float scale = 500f/coreWidth;
			
			// align sprite stuff with center of screen
			final float centerX = game.camera.position.x;
			final float centerY = game.camera.position.y;
			
			elapsed += dt;
			// holdTime follows elapsed until real progress reaches 0.25, then freezes; if that
			// happens at 0.8 s, the first pieces start moving at 0.8 s and finishing needs elapsed
			// above 2*0.8+2.75 = 4.35 s.
			if (game.assets.assetManager.getProgress() < 0.25f)
				holdTime = elapsed;
			if (trailerMode)
				holdTime = 3.f;
			// Caps displayed progress by time: with holdTime 0.8 the cap is elapsed/4.35, so at 2
			// s the bar shows at most about 0.46 even if loading is done.
			progress = min(game.assets.assetManager.getProgress(), elapsed/(2*holdTime+2+0.75f));
			// At 0.95 displayed progress, the bar gives way to the loading text.
			loading = progress < 0.95f ? true : false;
			
			// draw all outlineSprites
			float gradientProg = 0;
			// Pieces start in four groups of four, 0.25 s apart: 0, 1, 6, 7 at holdTime, then 2-5,
			// then 8, 9, 14, 15, then 10-13; each group blends over one second, clamped to 0..1.
			for (int i = 0; i < outlinePositions.size; i ++)
			{
				if (i == 0 || i == 1 || i == 6 || i == 7)
					gradientProg = min(1, max(0, elapsed-holdTime));
				else if (i == 2 || i == 3 || i == 4 || i == 5)
					gradientProg = min(1, max(0, elapsed-holdTime-0.25f));
				else if (i == 8 || i == 9 || i == 14 || i == 15)
					gradientProg = min(1, max(0, elapsed-holdTime-0.50f));
				else if (i == 10 || i == 11 || i == 12 || i == 13)
					gradientProg = min(1, max(0, elapsed-holdTime-0.75f));
				
				// The sprite comes from the start pose's scale entry and is shared by every piece
				// with the same index.
				final LayerSprite oSprite = outlineSprites.get((int)outlineScales.get(i).x);
				// A positive flag turns the width scale into -scale, which mirrors the piece; in
				// the current tables each piece has the same flag in both lists, so its sign never
				// changes during the blend.
				final float outlineWidth = scale*(1-(outlineScales.get(i).y > 0 ? 2 : 0));
				final float bodyWidth = scale*(1-(bodyScales.get(i).y > 0 ? 2 : 0));
				
				// Maps a fraction to the screen with 0.5 on the centre; x 0.22 in the 500-pixel
				// start layout lands 140 pixels left of centre.
				final float outlineX = centerX + (outlinePositions.get(i).x-0.5f)*(scale*coreWidth);
				final float bodyX = centerX + (bodyPositions.get(i).x-0.5f)*(scale*barWidth);
				final float outlineY = centerY + (outlinePositions.get(i).y-0.5f)*(scale*spreadHeight);
				final float bodyY = centerY + (bodyPositions.get(i).y-0.5f)*(scale*coreHeight);
				final float outlineRot = outlinePositions.get(i).z - 0;
				final float bodyRot = bodyPositions.get(i).z;
				
				// Colour blends from black at the start pose to (0, 154/255, 154/255) at the end
				// pose.
				oSprite.setColor((1-gradientProg)*0+gradientProg*0/255f, (1-gradientProg)*0+gradientProg*154/255f, (1-gradientProg)*0+gradientProg*154/255f, 1);
				
				// Only the x scale blends; y stays at scale, so mirroring affects width alone.
				oSprite.setScale((1-gradientProg)*outlineWidth + gradientProg*bodyWidth, scale);
				oSprite.setCenter((1-gradientProg)*outlineX + gradientProg*bodyX, (1-gradientProg)*outlineY + gradientProg*bodyY);
				// Rotation is blended numerically without wrapping, so piece 0 goes from -169.34
				// to 0 through -84.67 at the halfway point.
				oSprite.setRotation((1-gradientProg)*outlineRot + gradientProg*bodyRot);
				
				// the value left here after the loops also drives the logo
				gradientProg = min(1, max(0, (elapsed-holdTime-1f-0.75f)));
				// Once the pieces have settled, the whole group shifts right by up to half the
				// logo's drawn width over one second, starting at holdTime+1.75 s.
				oSprite.translateX(logoSprite.width*logoSprite.scale/2*gradientProg);
				oSprite.draw(game.batch, false, false);
			}
			
			// draw all coreSprites
			for (int i = 0; i < outlinePositions.size; i ++)
			{
				if (i == 0 || i == 1 || i == 6 || i == 7)
					gradientProg = min(1, max(0, elapsed-holdTime));
				else if (i == 2 || i == 3 || i == 4 || i == 5)
					gradientProg = min(1, max(0, elapsed-holdTime-0.25f));
				else if (i == 8 || i == 9 || i == 14 || i == 15)
					gradientProg = min(1, max(0, elapsed-holdTime-0.50f));
				else if (i == 10 || i == 11 || i == 12 || i == 13)
					gradientProg = min(1, max(0, elapsed-holdTime-0.75f));
				
				// Uses the same index as the outline sprite, so each piece pairs matching core and
				// outline shapes.
				final LayerSprite coreSprite = coreSprites.get((int)outlineScales.get(i).x);
				final float outlineWidth = scale*(1-(outlineScales.get(i).y > 0 ? 2 : 0));
				final float bodyWidth = scale*(1-(bodyScales.get(i).y > 0 ? 2 : 0));
				
				final float outlineX = centerX + (outlinePositions.get(i).x-0.5f)*(scale*coreWidth);
				final float bodyX = centerX + (bodyPositions.get(i).x-0.5f)*(scale*barWidth);
				final float outlineY = centerY + (outlinePositions.get(i).y-0.5f)*(scale*spreadHeight);
				final float bodyY = centerY + (bodyPositions.get(i).y-0.5f)*(scale*coreHeight);
				final float outlineRot = outlinePositions.get(i).z - 0;
				final float bodyRot = bodyPositions.get(i).z;
				
				coreSprite.setColor((1-gradientProg)*0+gradientProg*0/255f, (1-gradientProg)*0+gradientProg*154/255f, (1-gradientProg)*0+gradientProg*154/255f, 1);
				
				coreSprite.setScale((1-gradientProg)*outlineWidth + gradientProg*bodyWidth, scale);
				coreSprite.setCenter((1-gradientProg)*outlineX + gradientProg*bodyX, (1-gradientProg)*outlineY + gradientProg*bodyY);
				coreSprite.setRotation((1-gradientProg)*outlineRot + gradientProg*bodyRot);
				
				gradientProg = min(1, max(0, (elapsed-holdTime-1f-0.75f)));
				coreSprite.translateX(logoSprite.width*logoSprite.scale/2*gradientProg);
				
				coreSprite.draw(game.batch, false, false);
			}
			
			// Draw logo
			final float logoInitPos = centerX-game.camera.viewportWidth/2-(logoSprite.width*logoSprite.scale/2);
			// The logo starts half its drawn width left of centerX - camera.viewportWidth/2 and ends centred
			// on the left end of the bar.
			final float logoFinalPos = centerX-(barWidth*scale/2);
			// Rolling without slipping: travel divided by the logo's radius (half its drawn width)
			// gives the turn in radians, converted to degrees; 600 pixels of travel with a
			// 256-pixel radius gives about 134 degrees.
			final float rotationAmount = (logoFinalPos-logoInitPos)/(logoSprite.width*logoSprite.scale/2)*180/MathUtils.PI;
			// The logo turns from rotationAmount down to 0 as it slides, so it ends upright.
			logoSprite.setRotation(rotationAmount*(1-gradientProg) + 0*gradientProg);
			logoSprite.setCenter((1-gradientProg)*logoInitPos + gradientProg*logoFinalPos, centerY);
			logoSprite.draw(game.batch, false, false);
			
			if (loading)
			{
				// Draw loading bar
				loadingBarSprite.setCenter(centerX, centerY-0.4f*game.camera.viewportHeight);
				// The track is a 400-by-10 pixel bar at 30% opacity, placed 0.4 viewport heights
				// below centre.
				loadingBarSprite.setScale(400/loadingBarSprite.width, 10/loadingBarSprite.height);
				loadingBarSprite.setColor(0, 0, 0, 0.3f);
				if (!trailerMode)
					loadingBarSprite.draw(game.batch, false, false);
				
				// Keeps the fill's left edge at centerX-200: at progress 0.5 it is centred at
				// centerX-100 and 200 pixels wide.
				loadingBarSprite.setCenterX(centerX+(progress-1)*200);
				loadingBarSprite.setScale(400/loadingBarSprite.width*progress, 10/loadingBarSprite.height);
				loadingBarSprite.setColor(0, 0, 0, 1);
				if (!trailerMode)
					loadingBarSprite.draw(game.batch, false, false);
				
				loadingBarSprite.setCenter(centerX+(game.assets.assetManager.getProgress()-1)*200, centerY-0.45f*game.camera.viewportHeight);
				loadingBarSprite.setScale(400/loadingBarSprite.width*game.assets.assetManager.getProgress(), 10/loadingBarSprite.height);
				loadingBarSprite.setColor(1, 0, 0, 1);
			}
			else
			{
		        // Font scale is 60/tileSize; adding half the layout height to y centres the text
		        // vertically on the bar's line.
		        game.font.getData().setScale(60f/game.tileSize, 60f/game.tileSize);
		        game.glyphLayout.setText(game.font, game.strings.loadingText.get(), Color.WHITE, 0, Align.center, false);
		        game.font.draw(game.batch, game.glyphLayout, centerX, centerY-0.4f*game.camera.viewportHeight + game.glyphLayout.height/2, false);
			}
			
			game.batch.end();
			
			if (!trailerMode)
			{
				// update() loads one more slice and returns true only once the queue is empty; the
				// time check holds the splash until 2*holdTime+2.75 s, later than the logo slide's
				// end at holdTime+2.75 whenever holdTime is above zero.
				if (game.assets.assetManager.update() && elapsed > 2*holdTime+2+0.75f)
				{
					// loading was set from this frame's progress before update ran, so the frame
					// on which update first completes may still see it true.
					if (!loading)
					{
						game.platform.log("finished loading assets, LoadingScreenFirst");
						
						// dispose the loading screen textures
						for (int i = 0; i < 3; i ++)
						{
							coreSprites.get(i).getTexture().dispose();
							outlineSprites.get(i).getTexture().dispose();
						}
						logoSprite.getTexture().dispose();
						loadingBarSprite.getTexture().dispose();
						
						// Runs only after update has reported every queued asset as loaded.
						game.assets.loadAssets();
						game.loadPreferences();
						// Each animal gets its scenery now that its atlases and skeletons are loaded and the
						// session holds the settings the sceneries read.
						for (final Animal animal : game.animals) animal.model = AnimalAssets.forType(animal.type);
						
						game.mainMenu = new MainMenu(game);
						
						// Counted once each time a load completes.
						game.gameData.launchCount.add(1);
						
						// render the first texture of the atlas into an offscreen frame buffer
						final BackgroundRenderer renderer = game.backgroundRenderer;
						// TextureAtlas.getTextures returns a hash-based ObjectSet, so "first" here
						// means first in its iteration order.
						final ObjectSet<?> textures = renderer.game.assets.animalAtlases.first().getTextures();
						Texture firstTexture = null;
						for (final Object key : textures)
						{
							if (key != null)
							{
								firstTexture = (Texture) key;
								break;
							}
						}
						// An atlas with no page textures cannot supply a size for the buffer, so
						// this fails with an exception rather than carrying on with null.
						if (firstTexture == null)
							throw new IllegalStateException("ObjectSet is empty.");
						
						// The buffer is half the texture's width and height; a 2048x1024 page
						// gives 1024x512.
						renderer.frameBuffer = renderer.createFrameBuffer(firstTexture.getWidth()/2, firstTexture.getHeight()/2, false, true, 5);
						// A y-down orthographic camera sized to the buffer, so one draw at 0,0
						// with the buffer's full size covers it exactly.
						renderer.camera.setToOrtho(true, renderer.frameBuffer.getWidth(), renderer.frameBuffer.getHeight());
						renderer.camera.update();
						renderer.batch.setProjectionMatrix(renderer.camera.combined);
						renderer.frameBuffer.begin();
						// Clears to transparent black so only the texture's content ends up in the
						// buffer.
						Gdx.gl.glClearColor(0, 0, 0, 0);
						Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
						// The batch shader is swapped for this single draw and restored to the
						// default with null afterwards.
						renderer.batch.setShader(renderer.game.shaders.discardShader);
						renderer.batch.begin();
						renderer.batch.draw(firstTexture, 0, 0, renderer.frameBuffer.getWidth(), renderer.frameBuffer.getHeight());
						renderer.batch.end();
						renderer.batch.setShader(null);
						renderer.frameBuffer.end();
						// The renderer's batch is disposed once this draw is done, while the frame
						// buffer stays alive until after the GameScreen is built.
						game.backgroundRenderer.disposeBatch();
						
						game.platform.translator().setEnabled(true);
						game.platform.log("set gameScreen, LoadingScreenFirst");
						
						game.setScreen(new GameScreen(game, (byte) 0));
						game.backgroundRenderer.disposeFrameBuffer();
						
						// Restores the signed-in state when the saved autoConnect flag is set.
						if (game.gameData.autoConnect.value)
						{
							game.platform.gameServices().setSignedIn(true);
						}
						// Music starts only after the switch to the game screen.
						game.platform.music().init();
						game.platform.music().play(0);
		
					}
					else
					{
						// loading is reassigned from progress at the top of the next frame, so
						// finishing happens on a later frame on which update and the time check
						// both pass with progress at 0.95 or more.
						loading = false;
					}
				}
			}
			else
			{
				// Allocated once, at the back buffer size of the first trailer frame.
				if (frameBuffer == null)
				{
					frameBuffer = new Pixmap(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), Pixmap.Format.RGB888);
					pixmapWriter = new PixmapIO.PNG();
					// The fastest deflate level gives larger files but spends less time on each
					// captured frame.
					pixmapWriter.setCompression(Deflater.BEST_SPEED);
				}
				
				// capture every second frame to a png file
				if (frameCount%2 == 0)
				{
					// Pack alignment 1 stops GL from padding each row to four bytes, so 3-byte RGB
					// rows match the Pixmap's tightly packed buffer.
					Gdx.gl.glPixelStorei(GL20.GL_PACK_ALIGNMENT, 1);
					ByteBuffer pixelBuffer = frameBuffer.getPixels();
					// Reads the whole back buffer directly into the Pixmap's own byte buffer, with
					// no intermediate copy.
					Gdx.gl.glReadPixels(0, 0, frameBuffer.getWidth(), frameBuffer.getHeight(), GL20.GL_RGB, GL20.GL_UNSIGNED_BYTE, pixelBuffer);
					try
					{
						// Files are numbered frameCount/2 with five digits, so the sequence runs
						// without gaps from 00000; at the fixed 1/60 s step this gives 30 images
						// per second of animation.
						pixmapWriter.write(Gdx.files.absolute("/Users/developer/Desktop/trailer/frame"+String.format("%05d", frameCount/2)+".png"), frameBuffer);
					} catch (final IOException exception)
					{
						// A failed write is printed and skipped, and capture carries on with the
						// next frame.
						exception.printStackTrace();
					}
				}
					
				frameCount++;
			}
		}
    }
	
	/**
	 * Nothing to do here, because render checks game.paused itself every frame.
	 */
	@Override
	public final void pause()
	{

	}
	
	@Override
	public final void resume()
	{
		
	}
	
	/**
	 * The camera is centred once in the constructor; a resize here does not recentre it.
	 */
	@Override
	public final void resize(int width, int height)
	{
		
	}
	
	@Override
	public final void hide()
	{
		
	}
	
	/**
	 * Empty; the splash textures are freed in render at the moment loading completes.
	 */
	@Override
	public final void dispose()
	{
		
	}
}
