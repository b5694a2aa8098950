/*
 * Plays game sound effects, each described by a SoundEffect constant that holds its volume and
 * pitch ranges, its cooldown and the index of its loaded Sound in this manager's array. The index
 * and last-play time live on the enum constants, so they are shared by every SoundManager
 * instance. Callers load a Sound for each effect, play through the overloads, which all end in the
 * four-argument play, and call dispose to release the sounds and clear the indices. Playback is
 * skipped when the game's sound setting is off or the effect is still cooling down.
 */
package com.jalnetor.animalfusion;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

public final class SoundManager {

    /**
     * Must be set before any play call, because play reads game.gameData.soundOn.
     */
    public static AnimalFusionGame game;
    /**
     * Indexed by SoundEffect.soundIndex. After every load, nextSlot equals the array's size.
     */
    private Array<Sound> sounds;
    private int nextSlot;


    public SoundManager() {
        sounds = new Array<>();
        nextSlot = 0;
    }

    /**
     * Arguments are volume min and max, pitch min and max, cooldown in milliseconds, and duration
     * in seconds. For example, COIN_COLLECTED plays at volume 0.3 to 0.4, with pitch 1, at most
     * once every 350 ms.
     */
    public enum SoundEffect {
        COIN_COLLECTED(0.3f, 0.4f, 1f, 1f, 350, 0.599f),
        COIN_STORED(0.1f, 0.1f, 0.9f, 1.1f, 50, 0.247f),
        TIME_DIST_BEEP(1f, 1f, 1f, 1f, 0, 0.85f),
        DIAM_COLLECTED(0.8f, 1f, 0.9f, 1.1f, 0, 0.356f),
        OBST_HIT(1f, 1f, 0.7f, 1.4f, 0, 0.78f),
        OBST_BREAK(0.4f, 0.4f, 0.5f, 1.1f, 50, 0.404f),
        BUTTON_CLICK(1f, 1f, 0.5f, 0.7f, 10, 0.21f),
        BUTTON_WIGGLE(1f, 1f, 0.5f, 0.7f, 0, 0.83f),
        TRAJ_WHOOSH(0.4f, 0.4f, 0.9f, 1.1f, 50, 0.165f),
        WATER_SPLASH(1f, 1f, 0.9f, 1.1f, 0, 0.117f),
        JUMP(0.7f, 0.9f, 0.9f, 1.1f, 0, 0.117f),
        TIME_COLLECTED(1f, 1f, 0.9f, 1.1f, 0, 0.547f),
        MAX_VEL(0.3f, 0.3f, 1f, 1f, 3000, 0.5f),
        STAR_LANDING(0.4f, 0.4f, 0.8f, 1f, 0, 0.567f),
        REVIVAL(1f, 1f, 1f, 1f, 0, 1f),
        PERFECT_COIN(0.4f, 0.4f, 0.8f, 1f, 200, 0.8f),
        MISSION_COMPLETE(1f, 1f, 1f, 1f, 0, 0.999f),
        CAGE_DOOR_MOV(1f, 1f, 0.9f, 1f, 500, 0.999f),
        CAGE_DOOR_CLOSED(1f, 1f, 1f, 1f, 0, 0.633f),
        CAGE_CHAIN_MOV(1f, 1f, 1f, 1f, 700, 0.888f),
        EXPLOSION(1f, 1f, 1f, 1f, 0, 1.23f),
        BP_COLLECTED(0.8f, 0.8f, 0.9f, 1f, 0, 0.7f),
        PU_COLLECTED(0.8f, 0.8f, 0.95f, 1f, 0, 0.7f),
        WING_FLAP(0.4f, 0.7f, 0.7f, 1f, 400, 0.139f),
        PURCHASE_SUCCESS(1f, 1f, 1f, 1f, 0, 1f),
        PURCHASE_FAILED(1f, 1f, 1f, 1f, 1000, 0.745f),
        MAGNET(0.5f, 0.7f, 0.9f, 1f, 1500, 0.741f),
        DASH(0.6f, 0.6f, 1f, 1f, 0, 6f),
        SPIKE_DEATH(1f, 1f, 1f, 1f, 0, 0.845f),
        GHOST(1f, 1f, 1f, 1f, 3000, 1.999f),
        FREEZE(0.7f, 0.7f, 1f, 1f, 5900, 5.937f),
        MIDAS(0.7f, 1f, 0.8f, 1f, 1000, 1.134f),
        SWIM_WIGGLE(0.4f, 0.7f, 0.7f, 1f, 400, 0.167f),
        HOLE_OPEN(1f, 1f, 1f, 1f, 0, 1.999f);

        float volumeMin;
        float volumeMax;
        float pitchMin;
        float pitchMax;
        /**
         * Both are set to 0 by the constructor, so randomPan returns 0 for every constant.
         */
        float panMin;
        float panMax;
        public long cooldownMs;
        /**
         * Wall-clock milliseconds of the last allowed play. It starts at 0, so the first play
         * always passes the cooldown test.
         */
        long lastPlayTime;
        /**
         * -1 means no Sound is loaded for this effect.
         */
        int soundIndex;
        float durationSec;

        SoundEffect(float volumeMin, float volumeMax, float pitchMin, float pitchMax, long cooldownMs, float durationSec) {
            this.volumeMin = volumeMin;
            this.volumeMax = volumeMax;
            this.pitchMin = pitchMin;
            this.pitchMax = pitchMax;
            this.panMin = 0f;
            this.panMax = 0f;
            this.cooldownMs = cooldownMs;
            this.lastPlayTime = 0;
            this.soundIndex = -1;
            this.durationSec = durationSec;
        }

        /**
         * MathUtils.random returns a value in the given range, so when min equals max the value is
         * fixed, as with a volume of 1 for OBST_HIT.
         */
        public float randomVolume() {
            return (MathUtils.random(volumeMin, volumeMax));
        }

        public float randomPitch() {
            return (MathUtils.random(pitchMin, pitchMax));
        }

        public float randomPan() {
            return (MathUtils.random(panMin, panMax));
        }


    }

    /**
     * Only the first Sound given for an effect is stored. A later call for the same effect ignores
     * its Sound, which is then not disposed by this manager.
     */
    public final void load(Sound sound, SoundEffect soundEffect) {
        if (soundEffect.soundIndex == -1) {
            sounds.add(sound);
            soundEffect.soundIndex = nextSlot;
            nextSlot++;
        }
    }

    /**
     * Indices are cleared so that a later load can reassign slots from 0. lastPlayTime is not
     * reset, so cooldowns continue across a reload.
     */
    public final void dispose() {
        for (SoundEffect soundEffect : SoundEffect.values()) {
            soundEffect.soundIndex = -1;
        }
        for (Sound sound : sounds) {
            sound.dispose();
        }
        sounds.clear();
        nextSlot = 0;
    }

    /**
     * Draws volume, pitch and pan from the effect's own ranges.
     */
    public final long playRandom(SoundEffect soundEffect) {
        return play(soundEffect, soundEffect.randomVolume(), soundEffect.randomPitch(), soundEffect.randomPan());
    }

    /**
     * Keeps a random volume but uses the caller's pitch, for example to raise the pitch step by
     * step across a streak.
     */
    public final long playWithPitch(SoundEffect soundEffect, float pitch) {
        return play(soundEffect, soundEffect.randomVolume(), pitch, soundEffect.randomPan());
    }

    public final long play(SoundEffect soundEffect, float volume) {
        return play(soundEffect, volume, soundEffect.randomPitch(), soundEffect.randomPan());
    }

    /**
     * Returns the instance id from Sound.play, or -1 when sound is off, the effect is cooling
     * down, or playback throws. An unloaded effect, with index -1, makes get throw, and that
     * exception is caught and printed.
     */
    public final long play(SoundEffect soundEffect, float volume, float pitch, float pan) {
        if (!game.gameData.soundOn.value) {
            return -1;
        }
        boolean canPlay = false;
        // The test is strict and the timestamp is updated before playback is attempted. For
        // MAX_VEL, with a 3000 ms cooldown, a play at t=10000 succeeds, one at t=12000 returns -1,
        // and one at t=13001 succeeds. A cooldown of 0 still requires at least 1 ms to have
        // passed.
        if (System.currentTimeMillis() - soundEffect.lastPlayTime > soundEffect.cooldownMs) {
            canPlay = true;
            soundEffect.lastPlayTime = System.currentTimeMillis();
        }
        if (canPlay) {
            try {
                return sounds.get(soundEffect.soundIndex).play(volume, pitch, pan);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Stops every playing instance of the effect's Sound, regardless of the sound setting. An
     * unloaded effect's exception is printed rather than thrown.
     */
    public final void stop(SoundEffect soundEffect) {
        try {
            sounds.get(soundEffect.soundIndex).stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
