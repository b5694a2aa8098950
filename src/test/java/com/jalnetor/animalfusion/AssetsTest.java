package com.jalnetor.animalfusion;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;

import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.attachments.AtlasAttachmentLoader;

/** Every file the game loads is in assets/ (basePath ""), with the names the code looks up. */
public class AssetsTest {
    static final String S = "assets/scaled down assets/", G = S + "GameScreen/";
    static final String[] ANIMALS = {"cockatiel", "dog", "dolphin", "giraffe", "hippopotamus", "bat", "chameleon", "fish", "sheep"};
    static final int[] BACKGROUNDS = {8, 8, 23, 8, 17, 15, 12, 11, 14};

    @BeforeClass
    public static void headless() {
        new HeadlessApplication(new ApplicationAdapter() {});
        Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class},
                (proxy, method, args) -> method.getReturnType() == int.class ? 0 : method.getReturnType() == boolean.class ? Boolean.FALSE : null);
    }

    static TextureAtlas atlas(String path, String... names) {
        TextureAtlas atlas = new TextureAtlas(Gdx.files.internal(path));
        for (String name : names) assertNotNull(path + ": " + name, atlas.findRegion(name));
        return atlas;
    }

    static String[] numbered(String prefix, int from, int count, int step) {
        String[] names = new String[count];
        for (int i = 0; i < count; i++) names[i] = prefix + (from + i * step);
        return names;
    }

    static void exist(String dir, String... names) {
        for (String name : names) assertTrue(dir + name, Gdx.files.internal(dir + name).exists());
    }

    @Test
    public void filesExist() {
        exist(S + "LoadingScreen/", "long core.png", "medium core.png", "short core.png", "long outline.png", "medium outline.png", "short outline.png", "logo.png", "loading bar.png");
        exist(S + "MainMenuScreen/", "games_controller_white.png", "games_achievements.png", "games_leaderboards.png", "sign_out.png", "feedback.png", "music.png", "negative.png",
                "settings.png", "sound.png", "stats.png", "no ads.png", "more.png", "info.png", "help.png", "libgdx logo.png", "reward.png", "lock.png");
        exist(S + "ShopScreen/", "video ad.png", "bag coin.png", "chest coin.png", "vault coin.png", "bag diamond.png", "chest diamond.png", "vault diamond.png", "double coin.png",
                "double diamond.png", "animal reps.png", "skip mission 1.png", "skip mission 2.png", "skip mission 3.png", "more coins.png", "no spike.png", "initial boost.png", "slow bodypart.png");
        exist(G, "ground.png", "base contour.png", "fence.png", "fence fill.png", "fence pole.png", "icon.png", "logo animal fusion.png", "base cover.png", "wall.png");
        exist(G + "buttons/", "menu.png", "pause.png", "play.png", "retry.png", "shop.png", "revive.png", "continue.png");
        exist("assets/soundfx/", "button click.wav", "button wiggle.wav", "trajectory whoosh.wav", "coin collected lower.wav", "coin stored.wav", "diamond collected.wav",
                "timeDist beep.wav", "obstacle hit.wav", "obstacle break.wav", "water splash.wav", "dog jump.wav", "time collected.wav", "max velocity.wav", "star landing.wav",
                "revival.wav", "perfect coin.wav", "mission complete.wav", "cage door moving.wav", "cage door closed.wav", "cage chain moving.wav", "explosion2.wav",
                "bodypart collected.wav", "power up collected2.wav", "wing flap.wav", "purchase success.wav", "purchase failed.wav", "magnet.wav", "dash.wav", "spike death.wav",
                "ghost.wav", "freeze.wav", "midas.wav", "swim wiggle.wav", "hole open.wav", "sound mixing test/counting.ogg");
        exist("assets/music/", "menu intro.ogg", "game intro.ogg", "bonus.ogg", "game over.ogg", "menu.ogg", "game.ogg");
    }

    @Test
    public void atlasesSkeletonsParticles() {
        TextureAtlas dolphin = null;
        for (int a = 0; a < ANIMALS.length; a++) {
            String dir = G + ANIMALS[a] + "/";
            TextureAtlas background = atlas(dir + "background " + ANIMALS[a] + ".atlas", "background");
            atlas(dir + "background " + ANIMALS[a] + ".atlas", numbered("background ", 1, BACKGROUNDS[a] - 1, 1));
            assertTrue(background.getRegions().size == BACKGROUNDS[a] + (a == 2 ? 1 : 0));
            if (a == 2) dolphin = background;
            atlas(dir + "spikeObstCoin " + ANIMALS[a] + ".atlas", "obstacle1", "obstacle1 piece1", "obstacle1 piece2", "obstacle1 top", "obstacle2", "obstacle2 piece1",
                    "obstacle2 piece2", "obstacle2 top", "obstacle3", "obstacle3 piece1", "obstacle3 piece2", "obstacle3 top", "spike", "spike 2");
            atlas(dir + "spikeObstCoin " + ANIMALS[a] + ".atlas", numbered("", 0, "chameleon cockatiel fish hippopotamus".contains(ANIMALS[a]) ? 24 : 12, 15));
            new Texture(Gdx.files.internal(dir + ANIMALS[a] + " together.etc1"));
        }
        TextureAtlas animals = atlas(G + "animals atlas/animals.atlas");
        AtlasAttachmentLoader loader = new AtlasAttachmentLoader(animals);
        for (String type : ANIMALS) {
            atlas(G + "animals atlas/animals.atlas", numbered(type + " frame ", 0, 5, 1));
            SkeletonData skeleton = new SkeletonJson(loader).readSkeletonData(Gdx.files.internal("assets/GameScreen/" + type + "/spine/final design/skeleton.json"));
            assertTrue(skeleton.findAnimation("run") != null && skeleton.findAnimation("idle") != null && skeleton.findEvent("step") != null);
        }
        for (String name : new String[] {"BPobjects", "statsTimer"}) {
            atlas(G + name + ".atlas", "back", "border", "tail");
            atlas(G + name + ".atlas", numbered("1sec", 0, 18, 1));
            atlas(G + name + ".atlas", numbered("5sec", 0, 18, 1));
        }
        TextureAtlas stats = atlas(G + "statsTimer.atlas");
        for (int i = 0; i < 20; i++) assertTrue(stats.getRegions().get(i).name.equals(i < 9 ? "frame" + i : i < 12 ? "strip" + (i - 9) : "outline" + (i - 12)));
        TextureAtlas powerUps = atlas(G + "powerUps.atlas", "shine");
        atlas(G + "powerUps.atlas", numbered("diamond", 0, 9, 1));
        for (int i = 0; i < 64; i++) assertTrue(powerUps.getRegions().get(i).name.equals(i < 16 ? "dash" + i : i < 32 ? "freeze" + (i - 16) : i < 44 ? "ghost" + (i - 32) : i < 54 ? "magnet" + (i - 44) : "midas" + (i - 54)));
        TextureAtlas effects = atlas(G + "cageBackPUeffects.atlas", "shine", "star");
        atlas(G + "cage.atlas");
        String p = "assets/GameScreen/particle effects/";
        new ParticleEffect().load(Gdx.files.internal(p + "mission star landing/mission star landing.p"), effects);
        new ParticleEffect().load(Gdx.files.internal(p + "coin shine/coinShine.p"), effects);
        new ParticleEffect().load(Gdx.files.internal(p + "coin shine/coinShine.p"), powerUps);
        new ParticleEffect().load(Gdx.files.internal(p + "water splash/watersplash.p"), dolphin);
    }

    @Test
    public void font() {
        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("assets/Mecha_Condensed_Bold.ttf"));
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.size = 48;
        parameter.borderWidth = 3;
        parameter.characters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789`~!@#$%^&*()-_=+[]\\{}|;:'\",<.>/?àáâãÀÁÂÃçÇéêÉÊíÍôóõÔÓÕúÚ";
        BitmapFont font = generator.generateFont(parameter);
        for (char c : parameter.characters.toCharArray()) assertNotNull("glyph " + c, font.getData().getGlyph(c));
    }
}
