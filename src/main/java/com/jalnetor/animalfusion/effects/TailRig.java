/*
 * Draws, each frame, an animal's fading trail, its current bodypart badge, its projectile
 * hitboxes, and the diamond held by the creature renderer's CoinManager. The trail comes from a
 * TrailBuffer walked from currentSegment() through nextSegment(). Each segment adds a textured
 * quad whose near edge is the previous segment's far edge and whose width shrinks with timeLeft /
 * timeTotal. The badge appears once nextSpike() has moved spikeIndex off -1: a back sprite, one of
 * glow, ghost or the current bodypart sprite, then a border, all sharing one tint and depth. posX
 * and posY hold a target that resetTarget() clears and angleTo() and distanceToTarget() read.
 */
package com.jalnetor.animalfusion.effects;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.jalnetor.animalfusion.AnimalFusionGame;
import com.jalnetor.animalfusion.LayerSprite;
import com.jalnetor.animalfusion.input.GameScreen;

public final class TailRig {
    public LayerSprite tailSprite;
    public LayerSprite backSprite;
    public LayerSprite ghostSprite;
    public LayerSprite glowSprite;
    public LayerSprite borderSprite;
    /**
     * Built from the animal's frames 0 to 3. spikeIndex picks the one drawn, so it must stay below
     * 4 wherever the bodypart branch runs.
     */
    public LayerSprite[] spikeSprites;
    /**
     * -1 means no badge yet. nextSpike() raises it by one with no upper bound.
     */
    public int spikeIndex;
    public String animalName;
    public com.badlogic.gdx.utils.Array<com.badlogic.gdx.math.Circle> projectileCircles;
    public com.badlogic.gdx.math.Circle hitCircle;
    Vector2 target = new Vector2();
    Vector2 projectilePos = new Vector2();
    Vector2 velocity = new Vector2();
    Vector2 returnTarget = new Vector2();
    Vector2 returnPos = new Vector2();
    com.badlogic.gdx.math.Circle returnCircle = new com.badlogic.gdx.math.Circle();
    public com.badlogic.gdx.utils.Array<Rectangle> projectiles;
    /**
     * returning and attracted hold per-index flags read and written by isReturning(),
     * setAttracted() and isAttracted(). An index must lie inside the array.
     */
    public com.badlogic.gdx.utils.Array<Boolean> returning;
    public com.badlogic.gdx.utils.Array<Boolean> attracted;
    public com.badlogic.gdx.graphics.g2d.Animation<LayerSprite> anim1Sec;
    public com.badlogic.gdx.graphics.g2d.Animation<LayerSprite> anim5Sec;
    /**
     * Time fed to both projectile animations; it starts at 0.
     */
    float animTime;
    public float baseSize;
    public float scaledWidth;
    public float scaledHeight;
    private LayerSprite currentFrame;
    private float x1;
    private float x2;
    private float y1;
    private float y2;
    private float width;
    private Rectangle viewport;
    private com.badlogic.gdx.graphics.Color tailTintA = new com.badlogic.gdx.graphics.Color();
    private com.badlogic.gdx.graphics.Color tailTintB = new com.badlogic.gdx.graphics.Color();
    float frameWidth;
    float frameHeight;
    float speed;
    float baseY;
    float returnSpeed;
    public float timer;
    public float posX;
    /**
     * posY starts at Float.MAX_VALUE, while the constructor sets posX to -Float.MAX_VALUE.
     */
    public float posY = Float.MAX_VALUE;
    public Rectangle borderBounds = new Rectangle();
    public TrailBuffer trail;
    public AnimalFusionGame game;
    float angle;
    float intensity;
    float distance;
    float angleTo;
    /**
     * Depth passed through setDepth() to every badge sprite.
     */
    float offsetZ;

    public TailRig(AnimalFusionGame game, int index) {
        this.game = game;
        spikeIndex = -1;
        spikeSprites = new LayerSprite[4];
        // animalName comes from the animal's type, while the bodypart frames below are looked up
        // by the same index.
        animalName = game.animals.get(index).type;
        backSprite = new LayerSprite(game.assets.objectAtlases.first().findRegion("back"));
        borderSprite = new LayerSprite(game.assets.objectAtlases.first().findRegion("border"));
        tailSprite = new LayerSprite(game.assets.objectAtlases.first().findRegion("tail"));
        trail = new TrailBuffer();
        intensity = 1.0F;
        posX = -Float.MAX_VALUE;
        hitCircle = new com.badlogic.gdx.math.Circle();
        projectiles = new com.badlogic.gdx.utils.Array<>();
        returning = new com.badlogic.gdx.utils.Array<>();
        projectileCircles = new com.badlogic.gdx.utils.Array<>();
        attracted = new com.badlogic.gdx.utils.Array<>();
        com.badlogic.gdx.graphics.g2d.TextureAtlas atlas = game.assets.objectAtlases.first();
        LayerSprite[] frames1 = new LayerSprite[18];
        LayerSprite[] frames5 = new LayerSprite[18];

        // Loads 18 frames per animation, named 1sec0 to 1sec17 and 5sec0 to 5sec17.
        for (int i = 0; i < 18; ++i) {
            frames1[i] = new LayerSprite(atlas.findRegion("1sec" + i));
            frames5[i] = new LayerSprite(atlas.findRegion("5sec" + i));
        }

        // At 0.05 seconds a frame, each 18-frame loop lasts 0.9 seconds.
        anim1Sec = new com.badlogic.gdx.graphics.g2d.Animation<>(0.05F, frames1);
        anim5Sec = new com.badlogic.gdx.graphics.g2d.Animation<>(0.05F, frames5);
        // The bodypart shown in a bonus animal's game and in a bonus run, and the animal's four
        // bodyparts in the order nextSpike() steps through them.
        glowSprite = new LayerSprite(atlas.findRegion("glow"));
        ghostSprite = new LayerSprite(atlas.findRegion("ghost"));
        for (int i = 0; i < spikeSprites.length; ++i) {
            spikeSprites[i] = new LayerSprite(game.animals.get(index).getFrame(i));
        }
        animTime = 0.0F;
        // Sizes come from the first 1sec frame. With baseSize 48 and a frame 64 wide and 32 high, scaledWidth is 96
        // and scaledHeight is 1.5.
        baseSize = 0.1F * game.camera.viewportHeight;
        scaledWidth = baseSize * frames1[0].width / frames1[0].height;
        // draw() uses this as a uniform scale, so a projectile frame as tall as frames1[0] is
        // drawn baseSize high.
        scaledHeight = baseSize / frames1[0].height;

    }

    /**
     * Angle from (x, y) toward (posX, posY). While posX still holds its "no target" value
     * of -Float.MAX_VALUE, the result is dominated by that huge offset.
     */
    public final float angleTo(float x, float y) {
        return com.badlogic.gdx.math.MathUtils.atan2(this.posY - y, this.posX - x);
    }

    /**
     * Runs in three stages. The trail and the badge are drawn only while the session is neither
     * stopped nor rewinding; the projectiles and the diamond are drawn on every call. Each stage
     * rereads the viewport from the current screen, which must be a GameScreen.
     */
    public final void draw() {

        if (!this.game.session.stopped && !this.game.session.rewinding) {
            // The trail is skipped once lastAnimalReached is set or while inPlay is false.
            if (!this.game.session.lastAnimalReached && this.game.session.inPlay) {
                this.viewport = ((GameScreen) this.game.getScreen()).viewport;
                // u1 to v4 are the texture coordinates of the quad's four corners, in the order
                // batch.draw() takes them below. Some are read from raw vertices entries and some
                // from the getters.
                float u1 = this.tailSprite.vertices[3];
                float v1 = this.tailSprite.getV2();
                float u2 = this.tailSprite.getU();
                float v2 = this.tailSprite.vertices[11];
                float u3 = this.tailSprite.vertices[17];
                float v3 = this.tailSprite.getV();
                float u4 = this.tailSprite.getU2();
                float v4 = this.tailSprite.vertices[25];
                // The inset signs below flip when tailSprite.orientation is 1.
                boolean flipped = this.tailSprite.orientation == 1;
                float insetV;
                float insetU;
                // texture coordinates are only inset when a linear filter is set
                if (this.tailSprite.getTexture().getMagFilter() != com.badlogic.gdx.graphics.Texture.TextureFilter.Linear
                        && this.tailSprite.getTexture().getMinFilter() != com.badlogic.gdx.graphics.Texture.TextureFilter.Linear) {
                    insetV = 0.0F;
                    insetU = 0.0F;
                } else {
                    // With getTexture().getWidth() at 512, insetU is about 0.00107.
                    insetU = 0.55F / this.tailSprite.getTexture().getWidth();
                    insetV = 0.55F / this.tailSprite.getTexture().getHeight();
                }

                // Segments are visited from currentSegment() until nextSegment() returns null, so
                // an empty buffer draws no trail.
                TrailBuffer.Segment segment = this.trail.currentSegment();

                for (; segment != null; segment = this.trail.nextSegment(segment)) {
                    // The first segment has no earlier edge, so it seeds x1, y1, x2 and y2 from
                    // its own width and direction. The direction points toward the next segment,
                    // or is 0 when the segment stands alone.
                    if (segment.prev == null) {
                        if (segment.next == null) {
                            this.angle = 0.0F;
                        } else {
                            this.angle = com.badlogic.gdx.math.MathUtils.atan2(segment.next.posY - segment.posY, segment.next.posX - segment.posX);
                        }

                        // Edge width fades with the time left. For example, width 10, timeLeft 0.5
                        // and timeTotal 2 give 2.5 × tailSprite.height. timeTotal must not be 0.
                        this.width = segment.width * segment.timeLeft / segment.timeTotal * this.tailSprite.height;
                        // cos(HALF_PI - angle) equals sin(angle) and sin(HALF_PI - angle) equals
                        // cos(angle), so the two points sit half a width on either side of the
                        // segment, perpendicular to its direction. For example, angle 0 and width
                        // 4 put (x1, y1) 2 above the segment and (x2, y2) 2 below it.
                        this.x1 = this.width / 2.0F * com.badlogic.gdx.math.MathUtils.cos(com.badlogic.gdx.math.MathUtils.HALF_PI - this.angle);
                        this.y1 = this.width / 2.0F * com.badlogic.gdx.math.MathUtils.sin(com.badlogic.gdx.math.MathUtils.HALF_PI - this.angle);
                        this.x1 = segment.posX - this.x1;
                        this.y1 = segment.posY + this.y1;
                        this.x2 = this.width / 2.0F * com.badlogic.gdx.math.MathUtils.cos(com.badlogic.gdx.math.MathUtils.HALF_PI - this.angle);
                        this.y2 = this.width / 2.0F * com.badlogic.gdx.math.MathUtils.sin(com.badlogic.gdx.math.MathUtils.HALF_PI - this.angle);
                        this.x2 = segment.posX + this.x2;
                        this.y2 = segment.posY - this.y2;
                    } else if (segment.next == null) {
                        // A last segment takes its direction from the previous one. A middle
                        // segment uses the chord from its previous to its next neighbour, which
                        // bends each joint between the two.
                        this.angle = com.badlogic.gdx.math.MathUtils.atan2(segment.posY - segment.prev.posY, segment.posX - segment.prev.posX);
                    } else {
                        this.angle = com.badlogic.gdx.math.MathUtils.atan2(segment.next.posY - segment.prev.posY, segment.next.posX - segment.prev.posX);
                    }

                    // ratio of this segment's width to the previous one
                    float stretch;
                    // Here width still holds the previous segment's edge width, so stretch is the
                    // current width over the previous one; for example, 4 after 8 gives 0.5. A
                    // first segment gives 1. A previous width of 0 or less also gives 1 instead of
                    // a division.
                    if (this.width > 0.0F) {
                        stretch = segment.width * segment.timeLeft / segment.timeTotal * this.tailSprite.height / this.width;
                    } else {
                        stretch = 1.0F;
                    }

                    // From here on, width is this segment's, ready to serve as the previous width
                    // on the next pass.
                    this.width = segment.width * segment.timeLeft / segment.timeTotal * this.tailSprite.height;
                    float halfX = this.width / 2.0F * com.badlogic.gdx.math.MathUtils.cos(com.badlogic.gdx.math.MathUtils.HALF_PI - this.angle);
                    float halfY = this.width / 2.0F * com.badlogic.gdx.math.MathUtils.sin(com.badlogic.gdx.math.MathUtils.HALF_PI - this.angle);
                    float leftX = segment.posX - halfX;
                    float leftY = segment.posY + halfY;
                    float rightX = segment.posX + halfX;
                    float rightY = segment.posY - halfY;
                    // Each quad runs from the previous edge (x1, y1)-(x2, y2) to this segment's
                    // left and right points, with every corner coloured by colorAt() at its own y.
                    // stretch scales the far corners' texture coordinates and is passed alongside
                    // them.
                    this.game.batch.draw(this.tailSprite.getTexture(), this.x1, this.y1, this.game.session.colorAt(this.y1).toFloatBits(), (flipped ? -1.0F : 1.0F) * insetU + u1, v1 - insetV, 0.0F, 1.0F, this.x2, this.y2, this.game.session.colorAt(this.y2).toFloatBits(), u2 + insetU, (flipped ? -1.0F : 1.0F) * insetV + v2, 0.0F, 1.0F, leftX, leftY, this.game.session.colorAt(leftY).toFloatBits(), (flipped ? 1.0F : -1.0F) * insetU + u3 * stretch, v3 * stretch + insetV, 0.0F, stretch, rightX, rightY, this.game.session.colorAt(rightY).toFloatBits(), u4 * stretch - insetU, (flipped ? 1.0F : -1.0F) * insetV + v4 * stretch, 0.0F, stretch);
                    // Right goes into x1 and left into x2, so the next quad lists its corners in
                    // one winding: previous right, previous left, current left, current right.
                    this.x1 = rightX;
                    this.y1 = rightY;
                    this.x2 = leftX;
                    this.y2 = leftY;
                }
            }

            // The badge is drawn only after nextSpike() has run at least once.
            if (this.spikeIndex != -1) {
                this.viewport = ((GameScreen) this.game.getScreen()).viewport;
                // The border test uses 1.1 × viewport.width and viewportWidth / 1.8, a wider margin than the hitbox
                // test below, which uses viewport.width and viewportWidth / 2.
                if (this.borderSprite.x < this.viewport.x + this.viewport.width * 1.1F && this.borderSprite.x + this.borderSprite.width > this.game.camera.position.x - this.game.camera.viewportWidth / 1.8F) {
                    // Uses the same freeze tint as SpikeRig's head, then multiplies it by
                    // colorAt() at the border's y.
                    if (this.game.session.powerUp.freezing) {
                        this.tailTintA.set(2.0F * this.game.session.powerUp.tints[1].r, 2.0F * this.game.session.powerUp.tints[1].g, 2.0F * this.game.session.powerUp.tints[1].b, 1.0F);
                    } else {
                        this.tailTintA.set(1.0F, 1.0F, 1.0F, 1.0F);
                    }

                    this.tailTintA.mul(this.game.session.colorAt(this.borderSprite.y));
                    if (this.game.isLoading) {
                        // Resizes backSprite to the diagonal of the current spike sprite over
                        // backSprite.height. For example, sides 3 and 4 give 5, and with height at 10 the
                        // value is 0.5.
                        this.backSprite.setScale((float)(Math.sqrt(Math.pow(this.spikeSprites[this.spikeIndex].width * this.spikeSprites[this.spikeIndex].scale, 2.0D) + Math.pow(this.spikeSprites[this.spikeIndex].height * this.spikeSprites[this.spikeIndex].scaleY, 2.0D)) / this.backSprite.height));
                        // borderSprite takes backSprite.scale after the resize above, so these two
                        // lines keep their order.
                        this.borderSprite.setScale(this.backSprite.scale);
                    }

                    this.backSprite.setColor(this.tailTintA);
                    // All badge sprites share tailTintA and offsetZ and are drawn in order: back,
                    // then the chosen middle sprite, then border.
                    this.backSprite.setDepth(this.offsetZ);
                    this.backSprite.draw(this.game.batch, false, false);
                    // isBonus is checked before isBonusRun, so glowSprite is drawn when both are
                    // set.
                    if (this.game.session.isBonus) {
                        this.glowSprite.setColor(this.tailTintA);
                        this.glowSprite.setDepth(this.offsetZ);
                        this.glowSprite.draw(this.game.batch, false, false);
                    } else if (this.game.session.isBonusRun) {
                        this.ghostSprite.setColor(this.tailTintA);
                        this.ghostSprite.setDepth(this.offsetZ);
                        this.ghostSprite.draw(this.game.batch, false, false);
                    } else {
                        this.spikeSprites[this.spikeIndex].setColor(this.tailTintA);
                        this.spikeSprites[this.spikeIndex].setDepth(this.offsetZ);
                        this.spikeSprites[this.spikeIndex].draw(this.game.batch, false, false);
                    }

                    this.borderSprite.setColor(this.tailTintA);
                    this.borderSprite.setDepth(this.offsetZ);
                    this.borderSprite.draw(this.game.batch, false, false);
                }
            }
        }

        // Projectiles and the diamond are drawn even while the session is stopped or rewinding.
        this.viewport = ((GameScreen) this.game.getScreen()).viewport;
        for (Rectangle hitbox : this.projectiles) {
            if (hitbox.x < this.viewport.x + this.viewport.width && hitbox.x + hitbox.width > this.game.camera.position.x - this.game.camera.viewportWidth / 2.0F) {
                // the first hitbox shows the 1sec frames, the others the 5sec frames
                if (this.projectiles.indexOf(hitbox, true) == 0) {
                    this.currentFrame = this.anim1Sec.getKeyFrame(this.animTime, true);
                } else {
                    this.currentFrame = this.anim5Sec.getKeyFrame(this.animTime, true);
                }

                if (this.game.session.powerUp.freezing) {
                    this.tailTintB.set(2.0F * this.game.session.powerUp.tints[1].r, 2.0F * this.game.session.powerUp.tints[1].g, 2.0F * this.game.session.powerUp.tints[1].b, 1.0F);
                } else {
                    this.tailTintB.set(1.0F, 1.0F, 1.0F, 1.0F);
                }

                this.tailTintB.mul(this.game.session.colorAt(hitbox.y));
                this.currentFrame.setColor(this.tailTintB);
                this.currentFrame.setScale(this.scaledHeight);
                // Frames are centred on the hitbox whatever its size; only scaledHeight sets their
                // size.
                this.currentFrame.setCenter(hitbox.x + hitbox.width / 2.0F, hitbox.height / 2.0F + hitbox.y);
                this.currentFrame.draw(this.game.batch, false, false);
            }
        }

        // Resets the batch colour before the diamond pass.
        this.game.batch.setColor(com.badlogic.gdx.graphics.Color.WHITE);
        // The diamond is drawn from CoinManager's own fields. As side effects, this pass writes
        // coins.viewport, currentSprite, spawnedCount and spawnEnabled.
        CoinManager coins = this.game.creatureRenderer.coins;
        coins.viewport = ((GameScreen)coins.game.getScreen()).viewport;
        // The diamond is drawn only when the walker's spikeIndex is 3 or the session is in a bonus
        // run, the diamond overlaps the view horizontally, and both isCollecting and isCollected
        // are false.
        if ((coins.game.creatureRenderer.walker.spikeIndex == 3 || coins.game.session.isBonusRun) && coins.diamondRect.x < coins.viewport.x + coins.viewport.width && coins.diamondRect.x + coins.diamondRect.width > coins.game.camera.position.x - coins.game.camera.viewportWidth / 2.0F && !coins.isCollecting && !coins.isCollected) {
            coins.currentSprite = (LayerSprite) coins.diamondAnimation.getKeyFrame(coins.diamondTimer, true);
            coins.currentSprite.setScale(coins.diamondAspect);
            // A double diamond gets its own fixed colour, dimmer while freezing. A single diamond
            // takes the freeze tint, or plain white when not freezing.
            if (coins.game.session.powerUp.freezing) {
                if (coins.doubleDiamond) {
                    coins.currentSprite.setColor(0.8F, 0.4F, 0.8F, 1.0F);
                } else {
                    coins.currentSprite.setColor(2.0F * coins.game.session.powerUp.tints[1].r, 2.0F * coins.game.session.powerUp.tints[1].g, 2.0F * coins.game.session.powerUp.tints[1].b, 1.0F);
                }
            } else if (coins.doubleDiamond) {
                coins.currentSprite.setColor(1.0F, 0.5F, 1.0F, 1.0F);
            } else {
                coins.currentSprite.setColor(com.badlogic.gdx.graphics.Color.WHITE);
            }

            LayerSprite sprite = coins.currentSprite;
            com.badlogic.gdx.graphics.Color tint = coins.game.session.colorAt(coins.diamondRect.y);
            // unpack the sprite's packed vertex colour
            int bits = Float.floatToRawIntBits(sprite.vertices[2]);
            com.badlogic.gdx.graphics.Color color = sprite.color;
            color.r = (bits & 255) / 255.0F;
            color.g = (bits >>> 8 & 255) / 255.0F;
            color.b = (bits >>> 16 & 255) / 255.0F;
            color.a = (bits >>> 24 & 255) / 255.0F;
            // colorAt() at the diamond's y is multiplied by the colour just unpacked and set back,
            // which combines the height colour with the tint chosen above.
            sprite.setColor(tint.mul(color));
            coins.currentSprite.setCenter(coins.diamondRect.x + coins.diamondRect.width / 2.0F, coins.diamondRect.y + coins.diamondRect.height / 2.0F);
            int frameIndex = coins.diamondAnimation.getKeyFrameIndex(coins.diamondTimer);
            // spawnedCount counts completed loops. spawnEnabled is set once frame 8 is reached, so a
            // frame that stays at 0 is counted only once.
            if (frameIndex == 0 && coins.spawnEnabled) {
                ++coins.spawnedCount;
                coins.spawnEnabled = false;
            } else if (frameIndex == 8) {
                coins.spawnEnabled = true;
            }

            // Rotation runs only on two of every four loops. For rot, frameIndex 4 gives -2.5. It
            // sweeps from -1 to -4 when spawnedCount % 4 is 0 and back from -4 to -1 when it is 1.
            if (coins.spawnedCount % 4 < 2) {
                float rot = frameIndex / 8.0F;
                rot = -1.0F - (coins.spawnedCount % 4 == 1 ? 1.0F - rot : rot) * 3.0F;
                coins.currentSprite.setDepth(0.0F, 0.0F, rot, 0.0F);
            }

            coins.currentSprite.draw(coins.game.batch, false, false);
        }

    }

    /**
     * Adds to timer with no bound; a negative amount lowers it.
     */
    public final void addProgress(float amount) {
        this.timer += amount;
    }

    /**
     * index must lie inside attracted, since libGDX Array.set() throws otherwise.
     */
    public final void setAttracted(int index, boolean state) {
        this.attracted.set(index, state);
    }

    /**
     * Unboxes the stored Boolean, so a null element would throw.
     */
    public final boolean isReturning(int index) {
        return this.returning.get(index);
    }

    /**
     * Swaps the trail slot and advances spikeIndex. It then sizes backSprite to the diagonal of
     * the middle sprite that draw() will show in the current mode, and borderSprite copies that
     * scale.
     */
    public final void nextSpike() {
        this.trail.swapSlot();
        ++this.spikeIndex;
        if (this.game.session.isBonus) {
            this.backSprite.setScale((float)(Math.sqrt(Math.pow(this.glowSprite.width * this.glowSprite.scale, 2.0D) + Math.pow(this.glowSprite.height * this.glowSprite.scaleY, 2.0D)) / this.backSprite.height));
        } else if (this.game.session.isBonusRun) {
            this.backSprite.setScale((float)(Math.sqrt(Math.pow(this.ghostSprite.width * this.ghostSprite.scale, 2.0D) + Math.pow(this.ghostSprite.height * this.ghostSprite.scaleY, 2.0D)) / this.backSprite.height));
        } else {
            // With neither bonus flag set, spikeIndex must be 0 to 3 after the increment, since
            // spikeSprites has four entries.
            this.backSprite.setScale((float)(Math.sqrt(Math.pow(this.spikeSprites[this.spikeIndex].width * this.spikeSprites[this.spikeIndex].scale, 2.0D) + Math.pow(this.spikeSprites[this.spikeIndex].height * this.spikeSprites[this.spikeIndex].scaleY, 2.0D)) / this.backSprite.height));
        }

        // borderSprite follows backSprite.scale as it stands after the resize above.
        this.borderSprite.setScale(this.backSprite.scale);
    }

    public final boolean isAttracted(int index) {
        return this.attracted.get(index);
    }

    public final void resetTarget() {
        // -Float.MAX_VALUE marks "no target". hitCircle is replaced by a new instance, so references
        // taken earlier keep the old one.
        this.posX = -Float.MAX_VALUE;
        this.hitCircle = new com.badlogic.gdx.math.Circle();
    }

    /**
     * Horizontal distance from the target to the centre of the session bounds. For example, posX
     * 100, session.posX 40 and bounds.width 20 give |100 - 50| = 50.
     */
    public final float distanceToTarget() {
        // Returns 0 whenever posX is negative, which includes the reset value.
        if (!(this.posX < 0.0F) && this.posY != -Float.MAX_VALUE) {
            float x = this.game.session.posX + this.game.session.bounds.width / 2.0F;
            return Math.abs(this.posX - x);
        } else {
            return 0.0F;
        }
    }


}
