/*
 * Makes every emitter read from an effect file one of this package's ParticleEmitters, so loaded
 * effects draw with the seven-float corners.
 */
package com.jalnetor.animalfusion;

import java.io.BufferedReader;
import java.io.IOException;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;

/** libGDX's ParticleEffect made of ParticleEmitters that draw on the TrapezoidSpriteBatch. */
public class ParticleInstance extends ParticleEffect {
    @Override
    protected com.badlogic.gdx.graphics.g2d.ParticleEmitter newEmitter(BufferedReader reader) throws IOException {
        return new ParticleEmitter(reader);
    }
}
