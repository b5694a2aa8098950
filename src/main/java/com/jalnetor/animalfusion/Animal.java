package com.jalnetor.animalfusion;

import com.jalnetor.animalfusion.level.AnimalAssets;

/**
 * The static game must be set, with camera and strings already built, before any instance is
 * made, because the constructor reads both.
 */
public final class Animal{
	public AnimalAssets model;
	public String texturePath, code, iconPath, bodyPath;
	private com.badlogic.gdx.utils.Array<com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion> frames = new com.badlogic.gdx.utils.Array<com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion>(4);
	public com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion region;
	public String type;
	public float speed, offsetX;
	public boolean special = false;
	public static AnimalFusionGame game;
	public static com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion sprite;
	public static int animalCount = 0;
	/**
	 * Only cockatiel, dog and dolphin set special and raise animalCount. An unrecognised name
	 * leaves every field but type at its default: null strings and zero speed and offset.
	 */
	public Animal(String animalType){
		type = animalType;
		if(animalType.equals("cockatiel")){
			// Each offset here must equal what offsetForType returns for the same name. Only three
			// values are used: +k/2, -k/2 and -3k/2, with k = camera.viewportHeight.
			offsetX = game.camera.viewportHeight/2;
			speed = .08f;
			special = true;
			animalCount++;
			texturePath = game.strings.articleTheFem.get();
			code = "BINA";
			iconPath = game.strings.cockatielName.get();
			bodyPath = game.strings.flyControl.get();
		}
		else if(animalType.equals("dog")){
			offsetX = -game.camera.viewportHeight/2;
			speed = .10f;
			special = true;
			animalCount++;
			texturePath = game.strings.articleTheFem.get();
			code = "NINA";
			iconPath = game.strings.dogName.get();
			bodyPath = game.strings.jumpControl.get();
		}
		else if(animalType.equals("dolphin")){
			offsetX = -game.camera.viewportHeight*3/2;
			speed = .08f;
			special = true;
			animalCount++;
			texturePath = game.strings.articleThe.get();
			code = "RICK";
			iconPath = game.strings.dolphinName.get();
			bodyPath = game.strings.diveControl.get();
		}
		else if(animalType.equals("giraffe")){
			offsetX = -game.camera.viewportHeight/2;
			speed = .077f;
			texturePath = game.strings.articleTheFem.get();
			code = "CILA";
			iconPath = game.strings.giraffeName.get();
			bodyPath = game.strings.lowerHeadControl.get();
		}
		else if(animalType.equals("hippopotamus")){
			offsetX = -game.camera.viewportHeight*3/2;
			speed = .10f;
			texturePath = game.strings.articleThe.get();
			code = "RAI";
			iconPath = game.strings.hippoName.get();
			bodyPath = game.strings.diveJumpControl.get();
		}
		else if(animalType.equals("bat")){
			offsetX = game.camera.viewportHeight/2;
			speed = .080f;
			texturePath = game.strings.articleThe.get();
			code = "ARDO";
			iconPath = game.strings.batName.get();
			bodyPath = game.strings.flapControl.get();
		}
		else if(animalType.equals("chameleon")){
			offsetX = game.camera.viewportHeight/2;
			speed = .08f;
			texturePath = game.strings.articleThe.get();
			code = "TECO";
			iconPath = game.strings.chameleonName.get();
			bodyPath = game.strings.changeBranchControl.get();
		}
		else if(animalType.equals("fish")){
			offsetX = -game.camera.viewportHeight*3/2;
			speed = .08f;
			texturePath = game.strings.articleThe.get();
			code = "TINKY";
			iconPath = game.strings.fishName.get();
			bodyPath = game.strings.swimControl.get();
		}
		else if(animalType.equals("sheep")){
			offsetX = -game.camera.viewportHeight/2;
			speed = .11f;
			texturePath = game.strings.articleTheFem.get();
			code = "LAIKA";
			iconPath = game.strings.sheepName.get();
			bodyPath = game.strings.stopJumpControl.get();
		}
	}

	/**
	 * Takes the name from game.assets.animalNames, so an unknown name at that index yields the
	 * same sentinel as offsetForType.
	 */
	public static float offsetForIndex(int index){
		String name = game.assets.animalNames.get(index);
		return offsetForType(name);
	}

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
			// Unknown names get Float.MAX_VALUE instead of an exception, so callers must test for
			// it before using the result as a position.
			return Float.MAX_VALUE;
		}
	}
	public final void update(){model.update();}
	
	/**
	 * offsetX is shifted by -k/2 before drawing. Cockatiel (+k/2) draws at 0, dog (-k/2) at -k and
	 * dolphin (-3k/2) at -2k.
	 */
	public final void draw(float angle, float drawX, boolean mirror) {model.update(angle, game.camera, offsetX - game.camera.viewportHeight/2, drawX, mirror);
	}
	
	/**
	 * Elements 0 to 3 of metadata feed frames and element 4 becomes region, so metadata needs at
	 * least five entries.
	 */
	public final void setFrames(com.badlogic.gdx.utils.Array<com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion> metadata) {
		frames.add(metadata.get(0));
		frames.add(metadata.get(1));
		frames.add(metadata.get(2));
		frames.add(metadata.get(3));
		region = metadata.get(4);
	}
	
	public final void updateBody(boolean gravity, float[] properties) {model.render(gravity, properties);}
	
	public final com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion getFrame(int frameNumber) {
		return frames.get(frameNumber);
	}
	
	public final AnimalAssets getModel() {
		return model;
	}
}
