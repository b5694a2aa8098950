/*
 * Root libGDX game object. create() points static game references in many classes at this
 * instance, builds a 1920 by 1080 camera, the assets, the strings, the music list and a generated
 * bitmap font, then shows a LoadingScreen. Each render() advances music and play time, lets the
 * current screen draw, then sleeps to hold an adaptive frame rate. pause() serializes missions,
 * purchases and every stat into Preferences and into a "name:value" text passed to the platform's
 * game services. loadPreferences() reads them back, taking the remote text when its timestamp is
 * newer. dispose() reports a frame-rate bucket, unloads assets and disposes the platform last.
 */
package com.jalnetor.animalfusion;

import com.jalnetor.animalfusion.PlayerStats.PlayerStat;
import com.jalnetor.animalfusion.callbacks.GameHost;
import com.jalnetor.animalfusion.callbacks.Stage;
import com.jalnetor.animalfusion.effects.CreatureRenderer;
import com.jalnetor.animalfusion.effects.MovingBounds;
import com.jalnetor.animalfusion.font.BitmapFont;
import com.jalnetor.animalfusion.font.EffectRenderer;
import com.jalnetor.animalfusion.font.FontCache;
import com.jalnetor.animalfusion.font.FontGenerator;
import com.jalnetor.animalfusion.font.FontGenerator.FontData;
import com.jalnetor.animalfusion.font.FontGenerator.FontParameter;
import com.jalnetor.animalfusion.input.LoadingScreen;
import com.jalnetor.animalfusion.input.MainMenu;
import com.jalnetor.animalfusion.items.Item;
import com.jalnetor.animalfusion.items.ShopPanel;
import com.jalnetor.animalfusion.level.AnimalAssets;
import java.util.Iterator;

/**
 * Static game references in many classes point at this instance, so every one of them is unusable
 * until create() has run.
 */
public final class AnimalFusionGame extends com.badlogic.gdx.Game {
	public com.badlogic.gdx.utils.Array<Animal> animals;
	public CreatureRenderer creatureRenderer;
	public ShopPanel statsSaver;
	public MainMenu mainMenu;
	public MissionManager missionManager;
	public LocalizedStrings strings;
	public Animal2 session;
	public com.badlogic.gdx.graphics.OrthographicCamera camera;
	public TrapezoidSpriteBatch batch;
	public com.jalnetor.animalfusion.atlas.BackgroundRenderer backgroundRenderer;
	public ShaderLibrary shaders;
	public RecordBuffer recordBuffer = new RecordBuffer();
	public boolean paused = false, debugMode = false, musicEnabled=true, soundEnabled = true;
	public float coinLimit = 100f;
	public int milestoneStep = 2000;
	public int selectedIndex;
	public int level;
	// The first herd of a scenery starts scattered over the view instead of at its edges.
	public boolean randomStart;
	public PlayerStats gameData;
	public TextFrame textFrame;
	public GameHost platform;
	public boolean isLoading = false;
	public boolean showMissions;
	public float speedScale = 1f;
	/**
	 * Recomputed every frame as viewport units per screen pixel divided by 0.8. For example, a
	 * 1920-wide viewport on a 960-pixel screen gives 1920 / 960 / 0.8 = 2.5.
	 */
	public float scaleX, scaleY;
	private boolean initialized = false;
	private boolean ready = false;
	public BitmapFont font;
	public EffectRenderer glyphLayout;
	/**
	 * With the default 48, create() gives the font a size of 48, a border of 48 / 16 = 3 and a
	 * scale of 48 / 48 = 1, and sets FloatingLabel.textSize to 60 / 48 = 1.25.
	 */
	public float tileSize = 48f;
	/**
	 * Starts at 45 and changes only in steps of 5, clamped to the range 30 to 60.
	 */
	public float targetFps = 45f;
	public float avgFrameError;
	/**
	 * Its initializer reads targetFps, which is declared above it, so it starts at 45.
	 */
	public float averageFps = targetFps;
	public String glyphCharacters;
	/**
	 * Starts at 1, so the initial averageFps of 45 counts as one sample in the running mean.
	 */
	int fpsSamples = 1;
	int frameCount;
	public int pendingSaves = 0;
	public float elapsed = 0f;
	/**
	 * Both are in milliseconds. frameTime is the time left in the frame budget, and lastFrameTime
	 * is the wall clock when the previous frame ended.
	 */
	long frameTime, lastFrameTime;
	private float fpsTimer = 0f;
	public com.badlogic.gdx.Preferences preferences;
	public GameAssets assets;

	/**
	 * gameData is built here, before create(), using the host's platform name, so host must not be
	 * null.
	 */
	public AnimalFusionGame(GameHost host) {
		platform = host;
		gameData = new PlayerStats(this, host.getPlatformName());
	}

	@Override
	public final void create() {
		selectedIndex = -1;
		com.badlogic.gdx.Gdx.input.setCatchBackKey(true);
		camera = new com.badlogic.gdx.graphics.OrthographicCamera();
		camera.setToOrtho(false, 1920, 1080);
		GameAssets.game = this;
		ShaderLibrary.game = this;
		assets = new GameAssets(platform.getAssetPrefix());
		tileSize *= 1f;
		textFrame = new TextFrame(this);
		shaders = new ShaderLibrary(assets.scaledAssets);
		backgroundRenderer = new com.jalnetor.animalfusion.atlas.BackgroundRenderer(this);
		// strings must exist before Animal.game is set and before any Animal is constructed,
		// because the Animal constructor reads its strings.
		strings = new LocalizedStrings();
		SoundManager.game = this;
		Tween.game = this;
		MenuButton.game = this;
		com.jalnetor.animalfusion.effects.TrailBuffer.game = this;
		com.jalnetor.animalfusion.effects.ArcRect.game = this;
		FloatingLabel.textSize = 60f/tileSize;
		FloatingLabel.game = this;
		FloatingLabelManager.game = this;
		com.external.lib.core.GameReference.game = this;
		FontCache.game = this;
		BitmapFont.Brush.game = this;
		// Static fields keep their values if create() runs again in the same process, so the count
		// is zeroed before any Animal is built.
		Animal.animalCount=0;
		Animal.game = this;
		MovingBounds.game = this;
		AnimalAssets.game = this;
		Item.game = this;
		// The order of these six files fixes each one's position in Stage.musicFiles.
		Stage.musicFiles.clear();
		Stage.musicFiles.add(com.badlogic.gdx.Gdx.files.internal("music/menu intro.ogg"));
		Stage.musicFiles.add(com.badlogic.gdx.Gdx.files.internal("music/game intro.ogg"));
		Stage.musicFiles.add(com.badlogic.gdx.Gdx.files.internal("music/bonus.ogg"));
		Stage.musicFiles.add(com.badlogic.gdx.Gdx.files.internal("music/game over.ogg"));
		Stage.musicFiles.add(com.badlogic.gdx.Gdx.files.internal("music/menu.ogg"));
		Stage.musicFiles.add(com.badlogic.gdx.Gdx.files.internal("music/game.ogg"));
		FontGenerator generator =
				new FontGenerator(com.badlogic.gdx.Gdx.files.internal(platform.getAssetPrefix() +
						"Mecha_Condensed_Bold.ttf"));
		FontParameter parameter = new FontParameter();
		parameter.borderWidth = tileSize / 16;
		String chars =
				"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz" +
						"0123456789" +
						"`~!@#$%^&*()" +
						"-_=+[]\\{}|;:" +
						"\'\"" +
						",<.>/?" +
						"àáâãÀÁÂÃ" +
						"çÇ" +
						"éêÉÊ" +
						"íÍ" +
						"ôóõÔÓÕ" +
						"úÚ";
		glyphCharacters = chars;
		parameter.characters = chars;
		parameter.size = (int) (this.tileSize * 1f);
		parameter.minFilter = com.badlogic.gdx.graphics.Texture.TextureFilter.Linear;
		parameter.magFilter = com.badlogic.gdx.graphics.Texture.TextureFilter.Linear;
		FontData fontData = new FontData();
		generator.generateData(parameter, fontData);
		// If generateData left regions null while a packer is set, the regions are rebuilt from
		// the packer's pages with the same filters and mipmap setting.
		if (fontData.regions == null &&
				parameter.packer != null) {
			fontData.regions = new com.badlogic.gdx.utils.Array<>();
			parameter.packer.updateTextureRegions(fontData.regions,
					parameter.minFilter,
					parameter.magFilter,
					parameter.genMipMaps);
		}
		font = new BitmapFont(fontData,
				fontData.regions);
		// The font disposes its textures only when no packer supplied them.
		font.setOwnsTexture(parameter.packer == null);
		generator.dispose();
		// The scale is 48 / tileSize, so glyph size on screen stays the same if tileSize changes.
		// For example, a tileSize of 96 renders at a font size of 96 with a scale of 0.5.
		font.getData().setScale(48 / this.tileSize,
				48 / this.tileSize);
		glyphLayout = new EffectRenderer();
		// The loading screen is shown only after every static reference and the font are ready.
		setScreen(new LoadingScreen(this));
		// Seeds the clock so the first frame's time is measured from the end of create().
		lastFrameTime = System.currentTimeMillis();
	}

	@Override
	public final void render() {
		scaleX = camera.viewportWidth / com.badlogic.gdx.Gdx.graphics.getWidth() / 0.8f;
		scaleY = camera.viewportHeight / com.badlogic.gdx.Gdx.graphics.getHeight() / 0.8f;
		platform.music().update(com.badlogic.gdx.Gdx.graphics.getDeltaTime());
		// Converts the frame delta from seconds to milliseconds and truncates it. For example, a
		// delta of 0.0166 s adds 16.
		gameData.playTimeMs.add((long) (com.badlogic.gdx.Gdx.graphics.getDeltaTime() * 1000f));
    if(fpsTimer > 60){
      fpsTimer = 0;
			// Prints the level and the coins and diamonds collected per hour of recorded play
			// time.
			System.out.println(missionManager.level + " | " + gameData.coinsEverCollected.value * 1f/(gameData.playTimeMs.value / 1000 / 3600f)
			+ " | " + gameData.diamondsEverCollected.value * 1f/(gameData.playTimeMs.value / 1000 / 3600f));
    }
		super.render();
		try {
			//adapts the target frame rate in steps of 5 between 30 and 60 and sleeps to hold it
			frameTime = (long) (1000.0 / (targetFps + 2) - (System.currentTimeMillis() - lastFrameTime));
			// Incremental mean, new = (old × n + x) / (n + 1). frameCount is incremented before
			// the division, so n + 1 is the new count.
			avgFrameError = (avgFrameError * frameCount + frameTime) / ++frameCount;
			// The check follows the increment, so each adjustment happens after a window of 151
			// frames.
			if (frameCount > 150) {
				// A mean spare time above 5 ms raises the target by 5, and a mean overrun beyond 5
				// ms lowers it. For example, a mean of 7 at a target of 45 gives 50.
				if (avgFrameError > 5) {
					targetFps = Math.max(30, Math.min(targetFps + 5, 60));
				}	else
					if (avgFrameError < -5) {
					targetFps = Math.max(30, Math.min(targetFps - 5, 60));
				}
				frameCount = 0;
				avgFrameError = 0;
				// Averages the target at the end of each window, so averageFps also stays between
				// 30 and 60.
				averageFps = (averageFps * fpsSamples + targetFps) / ++fpsSamples;
			}
			// A frame over budget has a negative frameTime, which is clamped to 0 so no sleep
			// happens.
			Thread.sleep(Math.max(frameTime, 0));
		}	catch (InterruptedException ex) {
			ex.printStackTrace();
		}
		// Taken after the sleep, so the next frame's measurement covers only its own work.
		lastFrameTime = System.currentTimeMillis();
	}
	@Override
	public final void pause() {
		// Progress is saved only when mainMenu exists. The music is paused in every case.
		platform.log("pause, AnimalFusion");
		super.pause();
		if (mainMenu != null) {
			if (missionManager != null) {
				Integer missionId;
				PlayerStat stat = gameData.completedMissions;

				// textBuilder is shared, so it is emptied before the mission text is built.
				missionManager.textBuilder.delete(0, missionManager.textBuilder.length());
				Iterator<Integer> iter;
				// Mission progress is written as completed codes, then '-', then claimed codes,
				// then '|', then code and progress pairs for active missions. Each item is followed
				// by a ','. This is the text that missionManager.loadSave reads back in loadPreferences().
				for (iter = missionManager.completedIds.iterator();  iter.hasNext(); missionManager.textBuilder.append(missionManager.missions.get(missionId.intValue()).conditionId).append(',')) {
					missionId = iter.next();
				}

				// For example, completed codes 3 and 5, claimed code 3 and one active code 7 at
				// progress 2 produce "3,5,-3,|7,2,".
				missionManager.textBuilder.append('-');
				for (iter = missionManager.claimedIds.iterator();  iter.hasNext(); missionManager.textBuilder.append(missionManager.missions.get(missionId.intValue()).conditionId).append(',')) {
					missionId = iter.next();
				}

				// The active lists are read only after refreshActive() has run.
				missionManager.refreshActive();
				missionManager.textBuilder.append('|');
				// activeIds and activeProgress are parallel lists, so index i pairs an active
				// mission with its progress.
				for (int i = 0; i < missionManager.activeProgress.size; i++) {
					// A progress of -1 leaves that active mission out of the saved text.
					if (missionManager.activeProgress.get(i).intValue() == -1) {
						continue;
					}
					missionManager.textBuilder.append(missionManager.missions.get(missionManager.activeIds.get(i).intValue()).conditionId).append(',');
					missionManager.textBuilder.append(missionManager.activeProgress.get(i)).append(',');
				}

				stat.value = missionManager.textBuilder.toString();
			}
			if (statsSaver != null) {
				PlayerStat stat = gameData.purchasedItems;
				Object newValue_0 = statsSaver;
				((ShopPanel) newValue_0).labelBuffer.delete(0, ((ShopPanel) newValue_0).labelBuffer.length());
				// Joins the active slot numbers with a trailing comma each. For example, slots 2
				// and 5 give "2,5,", which loadPreferences() passes to loadPurchases.
				Iterator<Integer> iter = ((ShopPanel) newValue_0).activeSlots.iterator();
				for (  ;  iter.hasNext();
						((ShopPanel) newValue_0).labelBuffer.append(iter.next()).append(   ','   )) {
				}

				newValue_0 = ((ShopPanel) newValue_0).labelBuffer.toString();
				stat.value = newValue_0;
			}
			// Each stat puts its current value into its own valuesByName map under its name, and
			// that map is then written to preferences. A single flush after the loop persists all
			// of the writes.
			for (Iterator<PlayerStat> iter = gameData.stats.iterator();  iter.hasNext(); ) {
				PlayerStat elem = iter.next();
				elem.valuesByName.put(elem.name, elem.value);
				preferences.put(elem.valuesByName);
			}

			preferences.flush();
			String file = "";
			// Builds one "name:value" line per stat. loadPreferences() parses this same shape, so a value
			// containing '\n' or ':' would corrupt it.
			for (Iterator<PlayerStat> iter = gameData.stats.iterator();  iter.hasNext();   ) {
				PlayerStat stat = iter.next();
				String value = "";
				value += stat.name;
				value += ":";
				value += stat.value;
				value += "\n";
				file += value;
			}
			// Uses the platform default charset. loadPreferences() decodes with the same default.
			byte[] bytes = file.getBytes();
			// The description string lists the animal count, coins and diamonds, and play time is
			// passed alongside the bytes.
			platform.gameServices().store(bytes, "" + Animal.animalCount + " animals | "
					+ String.valueOf(gameData.coins.value) + " coins | "
					+ String.valueOf(gameData.diamonds.value) + " diamonds", gameData.playTimeMs.value);
		}
		// Music is paused whether or not anything was saved.
		platform.music().pause();
	}
	@Override
	public final void resume() {
		super.resume();
		// Music resumes after the base class has resumed.
		platform.music().resume();
	}
	@Override
	public final void dispose() {
		// Buckets averageFps, which always lies between 30 and 60, into a label. For example, 47.5
		// falls into "fps_45_50".
		if (averageFps < 35) {
			platform.setLabel("fps_30_35");
		}	else
			if (averageFps < 40) {
			platform.setLabel("fps_35_40");
		}	else
				if (averageFps < 45) {
					platform.setLabel("fps_40_45");
				}
				else if (averageFps < 50) {
					platform.setLabel("fps_45_50");
				}
				else if (averageFps < 55) {
					platform.setLabel("fps_50_55");
				}
				else {
					platform.setLabel("fps_55_60");
				}
		platform.log("dispose, AnimalFusion");
		// In libGDX this hides the current screen before the game's own resources are released.
		super.dispose();
		backgroundRenderer.dispose();
		GameAssets manager = assets;
			// Each path is built as basePath + scaledFolder + a relative name and must match a
			// loaded asset exactly, otherwise AssetManager.unload throws.
			manager.assetManager.unload(manager.basePath + manager.scaledFolder + "MainMenuScreen/games_controller_white.png");
			manager.assetManager.unload(manager.basePath + manager.scaledFolder + "MainMenuScreen/games_achievements.png");
			manager.assetManager.unload(manager.basePath + manager.scaledFolder + "MainMenuScreen/games_leaderboards.png");
			manager.assetManager.unload(manager.basePath + manager.scaledFolder + "MainMenuScreen/sign_out.png");
			manager.assetManager.unload(manager.basePath + manager.scaledFolder + "MainMenuScreen/feedback.png");
			manager.assetManager.unload(manager.basePath + manager.scaledFolder + "MainMenuScreen/music.png");
			manager.assetManager.unload(manager.basePath + manager.scaledFolder + "MainMenuScreen/negative.png");
			manager.assetManager.unload(manager.basePath + manager.scaledFolder + "MainMenuScreen/settings.png");
			manager.assetManager.unload(manager.basePath + manager.scaledFolder + "MainMenuScreen/sound.png");
			manager.assetManager.unload(manager.basePath + manager.scaledFolder + "MainMenuScreen/stats.png");
			manager.assetManager.unload(manager.basePath + manager.scaledFolder + "MainMenuScreen/no ads.png");
			manager.assetManager.unload(manager.basePath + manager.scaledFolder + "MainMenuScreen/more.png");
			manager.assetManager.unload(manager.basePath + manager.scaledFolder + "MainMenuScreen/info.png");
			manager.assetManager.unload(manager.basePath + manager.scaledFolder + "MainMenuScreen/help.png");
			manager.assetManager.unload(manager.basePath + manager.scaledFolder + "MainMenuScreen/libgdx logo.png");
			manager.assetManager.unload(manager.basePath + manager.scaledFolder + "MainMenuScreen/reward.png");
			manager.assetManager.unload(manager.basePath + manager.scaledFolder + "MainMenuScreen/lock.png");
			// Each texture list is cleared only after the assets behind it have been unloaded.
			manager.mainMenuTextures.clear();
			manager.assetManager.unload(manager.basePath + manager.scaledFolder + "ShopScreen/bag coin.png");
			manager.assetManager.unload(manager.basePath + manager.scaledFolder + "ShopScreen/bag diamond.png");
			manager.assetManager.unload(manager.basePath + manager.scaledFolder + "ShopScreen/chest coin.png");
			manager.assetManager.unload(manager.basePath + manager.scaledFolder + "ShopScreen/chest diamond.png");
			manager.assetManager.unload(manager.basePath + manager.scaledFolder + "ShopScreen/vault coin.png");
			manager.assetManager.unload(manager.basePath + manager.scaledFolder + "ShopScreen/vault diamond.png");
			manager.assetManager.unload(manager.basePath + manager.scaledFolder + "ShopScreen/video ad.png");
			manager.assetManager.unload(manager.basePath + manager.scaledFolder + "ShopScreen/double coin.png");
			manager.assetManager.unload(manager.basePath + manager.scaledFolder + "ShopScreen/double diamond.png");
			manager.assetManager.unload(manager.basePath + manager.scaledFolder + "ShopScreen/animal reps.png");
			manager.assetManager.unload(manager.basePath + manager.scaledFolder + "ShopScreen/skip mission 1.png");
			manager.assetManager.unload(manager.basePath + manager.scaledFolder + "ShopScreen/skip mission 2.png");
			manager.assetManager.unload(manager.basePath + manager.scaledFolder + "ShopScreen/skip mission 3.png");
			manager.assetManager.unload(manager.basePath + manager.scaledFolder + "ShopScreen/more coins.png");
			manager.assetManager.unload(manager.basePath + manager.scaledFolder + "ShopScreen/no spike.png");
			manager.assetManager.unload(manager.basePath + manager.scaledFolder + "ShopScreen/initial boost.png");
			manager.assetManager.unload(manager.basePath + manager.scaledFolder + "ShopScreen/slow bodypart.png");
			manager.shopTextures.clear();
			// For each animal, this unloads that type's background atlas, spikeObstCoin atlas and
			// "together.etc1" file. It needs the animals array to be set.
			for (Animal animal : GameAssets.game.animals) {
				manager.assetManager.unload(manager.basePath + manager.scaledFolder + "GameScreen/" + animal.type + "/background " + animal.type + ".atlas");
				manager.assetManager.unload(manager.basePath + manager.scaledFolder + "GameScreen/" + animal.type + "/spikeObstCoin " + animal.type + ".atlas");
				String animalName = animal.type;

				if (!animalName.equals("sheep")) {
					animalName.equals("bat");
				}
				manager.assetManager.unload(manager.basePath + manager.scaledFolder + "GameScreen/" + animal.type + "/" + animal.type + " together.etc1");
			}
			manager.assetManager.unload(manager.basePath + manager.scaledFolder + "GameScreen/animals atlas/animals.atlas");
			manager.assetManager.unload(manager.basePath + manager.scaledFolder + "GameScreen/BPobjects.atlas");
			manager.assetManager.unload(manager.basePath + manager.scaledFolder + "GameScreen/powerUps.atlas");
			manager.assetManager.unload(manager.basePath + manager.scaledFolder + "GameScreen/statsTimer.atlas");
			manager.assetManager.unload(manager.basePath + manager.scaledFolder + "GameScreen/cageBackPUeffects.atlas");
			manager.assetManager.unload(manager.basePath + manager.scaledFolder + "GameScreen/cage.atlas");
			manager.assetManager.unload(manager.basePath + manager.scaledFolder + "GameScreen/ground.png");
			manager.assetManager.unload(manager.basePath + manager.scaledFolder + "GameScreen/base contour.png");
			manager.assetManager.unload(manager.basePath + manager.scaledFolder + "GameScreen/fence.png");
			manager.assetManager.unload(manager.basePath + manager.scaledFolder + "GameScreen/fence fill.png");
			manager.assetManager.unload(manager.basePath + manager.scaledFolder + "GameScreen/fence pole.png");
			manager.assetManager.unload(manager.basePath + manager.scaledFolder + "GameScreen/icon.png");
			manager.assetManager.unload(manager.basePath + manager.scaledFolder + "GameScreen/logo animal fusion.png");
			manager.assetManager.unload(manager.basePath + manager.scaledFolder + "GameScreen/base cover.png");
			manager.assetManager.unload(manager.basePath + manager.scaledFolder + "GameScreen/wall.png");
			manager.assetManager.unload(manager.basePath + manager.scaledFolder + "GameScreen/buttons/menu.png");
			manager.assetManager.unload(manager.basePath + manager.scaledFolder + "GameScreen/buttons/pause.png");
			manager.assetManager.unload(manager.basePath + manager.scaledFolder + "GameScreen/buttons/play.png");
			manager.assetManager.unload(manager.basePath + manager.scaledFolder + "GameScreen/buttons/retry.png");
			manager.assetManager.unload(manager.basePath + manager.scaledFolder + "GameScreen/buttons/shop.png");
			manager.assetManager.unload(manager.basePath + manager.scaledFolder + "GameScreen/buttons/revive.png");
			manager.assetManager.unload(manager.basePath + manager.scaledFolder + "GameScreen/buttons/continue.png");
			manager.animalNames.clear();
			manager.atlases.clear();
			manager.animalTextures.clear();
			manager.spikeAtlases.clear();
			manager.objectAtlases.clear();
			manager.gameTextures.clear();
			manager.animalAtlases.clear();
			manager.skeletonsPrimary.clear();
			manager.skeletonsSecondary.clear();
			manager.skeletonsTertiary.clear();
			manager.objectAtlases.clear();
			// Disposing the asset manager releases every asset still loaded, and the sound and
			// music managers are disposed after it.
			manager.assetManager.dispose();
			manager.soundManager.dispose();
			GameAssets.game.platform.music().dispose();
		// Called last, after all assets and the music have been released.
		platform.dispose();
	}
	/**
	 * pause() writes into preferences, so this method must have run before a pause that finds
	 * mainMenu set. Local values are read first, then optionally replaced by the remote text, and
	 * only then are the mission and purchase strings parsed.
	 */
	public final void loadPreferences() {
		preferences = com.badlogic.gdx.Gdx.app.getPreferences("Animal Fusion Preferences 10");
		for (PlayerStat stat : gameData.stats) {
			// Each stat is read as the runtime type of its current value, and its defaultValue
			// must have the same type or the cast fails. Values of any other type are left
			// unchanged.
			if (stat.value instanceof Integer) {
				stat.value = preferences.getInteger(stat.name, ((Integer) stat.defaultValue).intValue());
			}	else
			if (stat.value instanceof Long) {
				stat.value = preferences.getLong(stat.name, ((Long) stat.defaultValue).longValue());
			}	else
			if (stat.value instanceof Boolean) {
				stat.value = preferences.getBoolean(stat.name, ((Boolean) stat.defaultValue).booleanValue());
			}	else
			if (stat.value instanceof String) {
				stat.value = preferences.getString(stat.name, ((String) stat.defaultValue));
			}
		}
		// The remote text is used only when its timestamp exceeds the stored "played time" long,
		// which Preferences reads as 0 when the key is absent.
		if (platform.gameServices().getTimestamp() > preferences.getLong("played time") && platform.gameServices().readBytes() != null) {
			// The leading newline lets the first line match the "\n" + name + ":" pattern like
			// every other line.
			String file = "\n" + new String(platform.gameServices().readBytes());
			try {
				for (PlayerStat stat : gameData.stats) {
					// "name:" is looked up at a line's start, so a stat name that also ends another
					// stat's name ("sessions", "game sessions") does not pick up that line.
					String name = "\n" + stat.name + ":";
					Object value = stat.value;
					int startIndex;
					int endIndex;
					int valueStart;
					if (value instanceof Integer) {
						startIndex = file.indexOf(name);
						if (startIndex != -1) {
							// The value is the text between "name:" and the next newline. For
							// example, in "\ncoins:120\n" the key "\ncoins:" yields "120".
							endIndex = file.indexOf('\n', startIndex + 1);
							// This repeats the earlier search, so valueStart always equals
							// startIndex.
							valueStart = file.indexOf(name);
							stat.value = Integer.parseInt(file.substring(valueStart + name.length(), endIndex));
						}
					}	else if (value instanceof Long) {
						startIndex = file.indexOf(name);
						if (startIndex != -1) {
							endIndex = file.indexOf('\n', startIndex + 1);
							valueStart = file.indexOf(name);
							stat.value = Long.parseLong(file.substring(valueStart + name.length(), endIndex));
						}
					}	else if (value instanceof Boolean) {
						startIndex = file.indexOf(name);
						if (startIndex != -1) {
							endIndex = file.indexOf('\n', startIndex + 1);
							valueStart = file.indexOf(name);
							stat.value = Boolean.parseBoolean(file.substring(valueStart + name.length(), endIndex));
						}
					}	else if (value instanceof String) {
						startIndex = file.indexOf(name);
						if (startIndex != -1) {
							endIndex = file.indexOf('\n', startIndex + 1);
							valueStart = file.indexOf(name);
							stat.value = file.substring(valueStart + name.length(), endIndex);
						}
					}
				}
			}	catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		// loadSave and loadPurchases parse the same text formats that pause() writes.
		if (missionManager != null) {
			missionManager.loadSave(gameData.completedMissions.value);
		}
		if (statsSaver != null) {
			statsSaver.loadPurchases(gameData.purchasedItems.value);
		}
		if (com.badlogic.gdx.Gdx.app.getType().equals(com.badlogic.gdx.Application.ApplicationType.Desktop)) {
			Stage.musicPaths.clear();
			// Desktop fills Stage.musicPaths with the first 36 music paths. Android fills 45 entries,
			// all with the same path.
			for (int i = 0; i < 36; i++) {
				// gameData.musicPaths must hold at least 36 entries, or get(i) fails.
				Stage.musicPaths.add(gameData.musicPaths.get(i).value);
			}
		}	else
			if (com.badlogic.gdx.Gdx.app.getType().equals(com.badlogic.gdx.Application.ApplicationType.Android)) {
			Stage.musicPaths.clear();
			for (int i = 0; i < 45; i++) {
				Stage.musicPaths.add("soundfx/sound mixing test/counting.ogg");
			}
		}
		// The native UI is refreshed only after every stat and path above is in place.
		platform.nativeUi().refresh();
	}
}
