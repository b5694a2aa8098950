/*
 * Holds a counter, a time that moves by 0.2 with each step of that counter, and a rectangle with a
 * flag that set() updates in place.
 */
package com.jalnetor.animalfusion.effects;

import com.badlogic.gdx.math.Rectangle;

public final class Pulse {
    public boolean flag;
    public int count;
    public float time;
    public Rectangle rect;

    public Pulse(float x, float y, float width, float height, boolean flag) {
        rect = new Rectangle(x, y, width, height);
        this.flag = flag;
        count = 0;
        time = 0.0F;
    }

    /**
     * time moves 0.2 per count. pop(false) leaves time unchanged, so count and time can
     * drift apart.
     */
    public final void addCoin() {
        ++this.count;
        this.time += 0.2F;
    }

    /**
     * Reuses the existing Rectangle and leaves count and time untouched.
     */
    public final void set(float x, float y, float width, float height, boolean flag) {
        this.rect.set(x, y, width, height);
        this.flag = flag;
    }

    public final void pop(boolean withTime) {
        --this.count;
        if (withTime) {
            this.time -= 0.2F;
        }

    }

}
