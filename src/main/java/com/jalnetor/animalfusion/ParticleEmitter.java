/*
 * Replaces libGDX's particles with ones whose draw widens the sprite's five-float corners (x, y,
 * colour, u, v) to the seven-float layout, so particle effects go through the same batch calls as
 * the other sprites.
 */
package com.jalnetor.animalfusion;

import java.io.BufferedReader;
import java.io.IOException;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;

/**
 * libGDX's ParticleEmitter whose particles reach the batch as TrapezoidSpriteBatch corners: the
 * sprite's x, y, colour, u and v, with r = 0 and q = 1.
 */
public class ParticleEmitter extends com.badlogic.gdx.graphics.g2d.ParticleEmitter {
    // shared by every particle; drawing happens on the one GL thread
    private static final float[] corners = new float[28];

    public ParticleEmitter(BufferedReader reader) throws IOException {
        super(reader);
    }

    @Override
    protected Particle newParticle(Sprite sprite) {
        return new Particle(sprite) {
            @Override
            public void draw(Batch batch) {
                float[] vertices = getVertices();
                for (int i = 0; i < 4; i++) {
                    // libGDX's Sprite keeps its corners five floats apart, in the same
                    // bottom-left, top-left, top-right, bottom-right order, so each copies
                    // straight into its seven-float slot.
                    System.arraycopy(vertices, i * 5, corners, i * 7, 5);
                    // r of 0 leaves particles under the pause tint, and q of 1 gives plain
                    // sampling.
                    corners[i * 7 + 5] = 0;
                    corners[i * 7 + 6] = 1;
                }
                batch.draw(getTexture(), corners, 0, 28);
            }
        };
    }
}
