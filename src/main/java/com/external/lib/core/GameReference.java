/*
 * A single static slot through which any code can reach the running AnimalFusionGame instance.
 */
package com.external.lib.core;

import com.jalnetor.animalfusion.AnimalFusionGame;

/**
 * Static back-reference to the game, set in AnimalFusionGame.create.
 */
public final class GameReference {
    public static AnimalFusionGame game;
}
