/*
 * Describes one playable animal. The constructor matches the type name and sets a vertical offset,
 * a speed, a special flag and localized labels, which it reads through the shared static game.
 * update, render and renderWater pass on to the attached AnimalAssets model, and update shifts the
 * offset first. setFrames stores four animation frames plus one extra region, and getFrame reads
 * the frames back by index. offsetForType and offsetForIndex give the same offsets as the
 * constructor without building an instance.
 */
package com.jalnetor.animalfusion;

import com.jalnetor.animalfusion.level.AnimalAssets;

/**
 * The static game must be set, with camera and strings already built, before any instance is
 * made, because the constructor reads both.
 */
public final class Animal{
	/**
	 * Never assigned here, yet renderWater, update and render all dereference it, so it must be
	 * set before any of them runs.
	 */
	public AnimalAssets model;
	public String article, name, speciesName, controlHint;
	/**
	 * Filled only by setFrames, which appends four entries per call, so getFrame indices 0 to 3
	 * always refer to the first call's frames.
	 */
	private com.badlogic.gdx.utils.Array<com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion> frames = new com.badlogic.gdx.utils.Array<com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion>(4);
	public com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion region;
	public String type;
	public float speed, offsetY;
	/**
	 * True only for cockatiel, dog and dolphin, which are also the only types that raise
	 * animalCount.
	 */
	public boolean special = false;
	public static AnimalFusionGame game;
	public static com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion sprite;
	/**
	 * Static, so it counts those three types across all instances since create() reset it to 0.
	 */
	public static int animalCount = 0;
	/**
	 * An unmatched type, including one that differs only in letter case, keeps type but leaves
	 * offsetY and speed at 0, the strings null and special false. A null type throws at the first
	 * equals.
	 */
	public Animal(String animalType){
		type = animalType;
		if(animalType.equals("cockatiel")){
			// Each offset here must equal what offsetForType returns for the same name. Only three
			// values are used: +k/2, -k/2 and -3k/2, with k = camera.viewportHeight.
			offsetY = game.camera.viewportHeight/2;
			speed = .08f;
			special = true;
			animalCount++;
			article = game.strings.articleTheFem.get();
			name = "BINA";
			speciesName = game.strings.cockatielName.get();
			controlHint = game.strings.flyControl.get();
		}
		else if(animalType.equals("dog")){
			offsetY = -game.camera.viewportHeight/2;
			speed = .10f;
			special = true;
			animalCount++;
			article = game.strings.articleTheFem.get();
			name = "NINA";
			speciesName = game.strings.dogName.get();
			controlHint = game.strings.jumpControl.get();
		}
		else if(animalType.equals("dolphin")){
			offsetY = -game.camera.viewportHeight*3/2;
			speed = .08f;
			special = true;
			animalCount++;
			article = game.strings.articleThe.get();
			name = "RICK";
			speciesName = game.strings.dolphinName.get();
			controlHint = game.strings.diveControl.get();
		}
		else if(animalType.equals("giraffe")){
			offsetY = -game.camera.viewportHeight/2;
			speed = .077f;
			article = game.strings.articleTheFem.get();
			name = "CILA";
			speciesName = game.strings.giraffeName.get();
			controlHint = game.strings.lowerHeadControl.get();
		}
		else if(animalType.equals("hippopotamus")){
			offsetY = -game.camera.viewportHeight*3/2;
			speed = .10f;
			article = game.strings.articleThe.get();
			name = "RAI";
			speciesName = game.strings.hippoName.get();
			controlHint = game.strings.diveJumpControl.get();
		}
		else if(animalType.equals("bat")){
			offsetY = game.camera.viewportHeight/2;
			speed = .080f;
			article = game.strings.articleThe.get();
			name = "ARDO";
			speciesName = game.strings.batName.get();
			controlHint = game.strings.flapControl.get();
		}
		else if(animalType.equals("chameleon")){
			offsetY = game.camera.viewportHeight/2;
			speed = .08f;
			article = game.strings.articleThe.get();
			name = "TECO";
			speciesName = game.strings.chameleonName.get();
			controlHint = game.strings.changeBranchControl.get();
		}
		else if(animalType.equals("fish")){
			offsetY = -game.camera.viewportHeight*3/2;
			speed = .08f;
			article = game.strings.articleThe.get();
			name = "TINKY";
			speciesName = game.strings.fishName.get();
			controlHint = game.strings.swimControl.get();
		}
		else if(animalType.equals("sheep")){
			offsetY = -game.camera.viewportHeight/2;
			speed = .11f;
			article = game.strings.articleTheFem.get();
			name = "LAIKA";
			speciesName = game.strings.sheepName.get();
			controlHint = game.strings.stopJumpControl.get();
		}
	}

	/**
	 * Maps an index in assets.animalNames to a name and then to that name's offset. An index
	 * outside that array fails in Array.get.
	 */
	public static float offsetForIndex(int index){
		String name = game.assets.animalNames.get(index);
		return offsetForType(name);
	}

	/**
	 * With the 1080-high viewport set in create(), cockatiel, bat and chameleon give 540, dog,
	 * giraffe and sheep give -540, and dolphin, hippopotamus and fish give -1620.
	 */
	public static float offsetForType(String animalType){
		if (animalType.equals("cockatiel")) {
			return game.camera.viewportHeight/2;
		}	else
		if (animalType.equals("dog")) {
			return -game.camera.viewportHeight/2;
		}	else
		if (animalType.equals("dolphin")) {
			return -game.camera.viewportHeight*3/2;
		}	else
		if (animalType.equals("giraffe")) {
			return -game.camera.viewportHeight/2;
		}	else
		if (animalType.equals("hippopotamus")) {
			return -game.camera.viewportHeight*3/2;
		}	else
		if (animalType.equals("bat")) {
			return game.camera.viewportHeight/2;
		}	else
		if (animalType.equals("chameleon")) {
			return game.camera.viewportHeight/2;
		}	else
		if (animalType.equals("fish")) {
			return -game.camera.viewportHeight*3/2;
		}	else
		if (animalType.equals("sheep")) {
			return -game.camera.viewportHeight/2;
		} else {
			// Any other name yields Float.MAX_VALUE, whereas the constructor leaves offsetY at 0
			// for the same input.
			return Float.MAX_VALUE;
		}
	}
	public final void renderWater(){model.renderWater();}
	
	/**
	 * offsetY is shifted by -k/2 before drawing. Cockatiel (+k/2) draws at 0, dog (-k/2) at -k and
	 * dolphin (-3k/2) at -2k.
	 */
	public final void update(float delta, float travel, boolean active) {model.update(delta, game.camera, offsetY - game.camera.viewportHeight/2, travel, active);
	}
	
	/**
	 * Elements 0 to 3 of regions feed frames and element 4 becomes region, so regions needs at
	 * least five entries.
	 */
	public final void setFrames(com.badlogic.gdx.utils.Array<com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion> regions) {
		frames.add(regions.get(0));
		frames.add(regions.get(1));
		frames.add(regions.get(2));
		frames.add(regions.get(3));
		region = regions.get(4);
	}
	
	public final void render(boolean paused, float[] pauseColor) {model.render(paused, pauseColor);}
	
	/**
	 * Only 0 to 3 are valid after setFrames. Before it runs, every index fails because frames is
	 * empty.
	 */
	public final com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion getFrame(int frameNumber) {
		return frames.get(frameNumber);
	}
	
	public final AnimalAssets getModel() {
		return model;
	}
}
