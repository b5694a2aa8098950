package com.jalnetor.animalfusion.effects;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.jalnetor.animalfusion.Animal2;
import com.jalnetor.animalfusion.AnimalFusionGame;
import com.jalnetor.animalfusion.LayerSprite;
import com.jalnetor.animalfusion.input.GameScreen;

public final class TailRig {
    public LayerSprite tailSprite;
    public LayerSprite backSprite;
    public LayerSprite ghostSprite;
    public LayerSprite glowSprite;
    public LayerSprite borderSprite;
    public LayerSprite[] spikeSprites;
    public int spikeIndex;
    public String animalName;
    public com.badlogic.gdx.utils.Array<com.badlogic.gdx.math.Circle> points;
    public com.badlogic.gdx.math.Circle tailPos;
    Vector2 tmpVecA = new Vector2();
    Vector2 tmpVecB = new Vector2();
    Vector2 tmpVecC = new Vector2();
    Vector2 tmpVecD = new Vector2();
    Vector2 tmpVecE = new Vector2();
    com.badlogic.gdx.math.Circle tmpMatrix = new com.badlogic.gdx.math.Circle();
    public com.badlogic.gdx.utils.Array<Rectangle> hitboxes;
    public com.badlogic.gdx.utils.Array<Boolean> flags;
    public com.badlogic.gdx.utils.Array<Boolean> flagStates;
    public com.badlogic.gdx.graphics.g2d.Animation<LayerSprite> anim1Sec;
    public com.badlogic.gdx.graphics.g2d.Animation<LayerSprite> anim5Sec;
    float animTime;
    public float baseSize;
    public float scaledWidth;
    public float scaledHeight;
    private LayerSprite spriteA;
    private float x1;
    private float x2;
    private float y1;
    private float y2;
    private float width;
    private Rectangle camera;
    private com.badlogic.gdx.graphics.Color tailTintA = new com.badlogic.gdx.graphics.Color();
    private com.badlogic.gdx.graphics.Color tailTintB = new com.badlogic.gdx.graphics.Color();
    float originX;
    float originY;
    float itemX;
    float itemY;
    float itemDepth;
    public float progress;
    public float targetX;
    public float targetY = Float.MAX_VALUE;
    Rectangle tmpRect = new Rectangle();
    public TrailBuffer trail;
    public AnimalFusionGame world;
    float angle;
    float scale;
    float offsetX;
    float offsetY;
    float offsetZ;

    /**
     * Builds the sprites from the shared atlas. spikeIndex starts at -1, which keeps draw() from
     * using the spike layer until nextSpike() has run.
     */
    public TailRig(AnimalFusionGame game, int index) {
        world = game;
        spikeIndex = -1;
        spikeSprites = new LayerSprite[4];
        animalName = game.animals.get(index).b;
        backSprite = new LayerSprite(game.assets.d.first().findRegion("back"));
        borderSprite = new LayerSprite(game.assets.d.first().findRegion("border"));
        tailSprite = new LayerSprite(game.assets.d.first().findRegion("tail"));
        trail = new TrailBuffer();
        scale = 1.0F;
        targetX = -3.4028235E38F;
        tailPos = new com.badlogic.gdx.math.Circle();
        hitboxes = new com.badlogic.gdx.utils.Array<>();
        flags = new com.badlogic.gdx.utils.Array<>();
        points = new com.badlogic.gdx.utils.Array<>();
        flagStates = new com.badlogic.gdx.utils.Array<>();
        com.badlogic.gdx.graphics.g2d.TextureAtlas atlas = game.assets.d.first();
        LayerSprite[] frames1 = new LayerSprite[18];
        LayerSprite[] frames5 = new LayerSprite[18];

        // Loads frames "1sec0".."1sec17" and "5sec0".."5sec17". At 0.05 per frame, 18 frames make
        // one 0.9 cycle.
        for (int i = 0; i < 18; ++i) {
            frames1[i] = new LayerSprite(atlas.findRegion("1sec" + i));
            frames5[i] = new LayerSprite(atlas.findRegion("5sec" + i));
        }

        anim1Sec = new com.badlogic.gdx.graphics.g2d.Animation<>(0.05F, frames1);
        anim5Sec = new com.badlogic.gdx.graphics.g2d.Animation<>(0.05F, frames5);
        animTime = 0.0F;
        // Sizes come from the first 1sec frame. With baseSize 48, E 64 and F 32, scaledWidth is 96
        // and scaledHeight is 1.5.
        baseSize = 0.1F * game.camera.viewportHeight;
        scaledWidth = baseSize * frames1[0].E / frames1[0].F;
        scaledHeight = baseSize / frames1[0].F;

    }

    /**
     * Angle from (x, y) toward (targetX, targetY). While targetX still holds its "no target" value
     * of -Float.MAX_VALUE, the result is dominated by that huge offset.
     */
    public final float angleTo(float x, float y) {
        return com.badlogic.gdx.math.MathUtils.atan2(this.targetY - y, this.targetX - x);
    }

    /**
     * Draws, in this order: the trail strip, the spike layer, the hitbox animations and the marker
     * effect. Later draws land on top of earlier ones.
     */
    public final void draw() {

        if (!this.world.session.dj && !this.world.session.di) {
            if (!this.world.session.isBonusRoundDone && this.world.session.inPlay) {
                this.camera = ((GameScreen) this.world.getScreen()).G;
                float u1 = this.tailSprite.A[3];
                float v1 = this.tailSprite.getV2();
                float u2 = this.tailSprite.getU();
                float v2 = this.tailSprite.A[11];
                float u3 = this.tailSprite.A[17];
                float v3 = this.tailSprite.getV();
                float u4 = this.tailSprite.getU2();
                float v4 = this.tailSprite.A[25];
                // The inset signs below flip when tailSprite.N is 1.
                boolean flipped = this.tailSprite.N == 1;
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

                TrailBuffer.Segment segment = this.trail.currentSegment();

                // Each pass draws one quad. It runs from the edge kept from the previous segment
                // (x1,y1 / x2,y2) to this segment's edge. On the first segment both edges are
                // computed the same way, so that first quad has zero length.
                for (; segment != null; segment = this.trail.nextSegment(segment)) {
                    // End segments take their direction from their single neighbour, and inner
                    // ones from the prev-to-next chord. A lone segment uses angle 0.
                    if (segment.prev == null) {
                        if (segment.next == null) {
                            this.angle = 0.0F;
                        } else {
                            this.angle = com.badlogic.gdx.math.MathUtils.atan2(segment.next.posY - segment.posY, segment.next.posX - segment.posX);
                        }

                        // Edge width fades with the time left. For example, width 10, timeLeft 0.5
                        // and timeTotal 2 give 2.5 × tailSprite.F. timeTotal must not be 0.
                        this.width = segment.width * segment.timeLeft / segment.timeTotal * this.tailSprite.F;
                        // Rotating by π/2 minus the angle gives the offset perpendicular to the
                        // trail direction.
                        this.x1 = this.width / 2.0F * com.badlogic.gdx.math.MathUtils.cos(1.5707964F - this.angle);
                        this.y1 = this.width / 2.0F * com.badlogic.gdx.math.MathUtils.sin(1.5707964F - this.angle);
                        this.x1 = segment.posX - this.x1;
                        this.y1 = segment.posY + this.y1;
                        this.x2 = this.width / 2.0F * com.badlogic.gdx.math.MathUtils.cos(1.5707964F - this.angle);
                        this.y2 = this.width / 2.0F * com.badlogic.gdx.math.MathUtils.sin(1.5707964F - this.angle);
                        this.x2 = segment.posX + this.x2;
                        this.y2 = segment.posY - this.y2;
                    } else if (segment.next == null) {
                        this.angle = com.badlogic.gdx.math.MathUtils.atan2(segment.posY - segment.prev.posY, segment.posX - segment.prev.posX);
                    } else {
                        this.angle = com.badlogic.gdx.math.MathUtils.atan2(segment.next.posY - segment.prev.posY, segment.next.posX - segment.prev.posX);
                    }

                    // ratio of this segment's width to the previous one
                    float stretch;
                    // The width > 0 check avoids dividing by a zero previous width, which occurs
                    // when a segment has fully faded. For example, widths 40 then 20 give a
                    // stretch of 0.5.
                    if (this.width > 0.0F) {
                        stretch = segment.width * segment.timeLeft / segment.timeTotal * this.tailSprite.F / this.width;
                    } else {
                        stretch = 1.0F;
                    }

                    this.width = segment.width * segment.timeLeft / segment.timeTotal * this.tailSprite.F;
                    float halfX = this.width / 2.0F * com.badlogic.gdx.math.MathUtils.cos(1.5707964F - this.angle);
                    float halfY = this.width / 2.0F * com.badlogic.gdx.math.MathUtils.sin(1.5707964F - this.angle);
                    float leftX = segment.posX - halfX;
                    float leftY = segment.posY + halfY;
                    float rightX = segment.posX + halfX;
                    float rightY = segment.posY - halfY;
                    // The far edge's u and v are premultiplied by stretch, and stretch is passed
                    // as its fourth texture component. The near edge passes 1.
                    this.world.environment.a(this.tailSprite.getTexture(), this.x1, this.y1, this.world.session.d(this.y1).toFloatBits(), (flipped ? -1.0F : 1.0F) * insetU + u1, v1 - insetV, 0.0F, 1.0F, this.x2, this.y2, this.world.session.d(this.y2).toFloatBits(), u2 + insetU, (flipped ? -1.0F : 1.0F) * insetV + v2, 0.0F, 1.0F, leftX, leftY, this.world.session.d(leftY).toFloatBits(), (flipped ? 1.0F : -1.0F) * insetU + u3 * stretch, v3 * stretch + insetV, 0.0F, stretch, rightX, rightY, this.world.session.d(rightY).toFloatBits(), u4 * stretch - insetU, (flipped ? 1.0F : -1.0F) * insetV + v4 * stretch, 0.0F, stretch);
                    // The current edge becomes the start edge of the next quad, with left and
                    // right exchanged.
                    this.x1 = rightX;
                    this.y1 = rightY;
                    this.x2 = leftX;
                    this.y2 = leftY;
                }
            }

            if (this.spikeIndex != -1) {
                this.camera = ((GameScreen) this.world.getScreen()).G;
                // The border test uses 1.1 × camera.width and viewportWidth / 1.8, a wider margin than the hitbox
                // test below, which uses camera.width and viewportWidth / 2.
                if (this.borderSprite.C < this.camera.x + this.camera.width * 1.1F && this.borderSprite.C + this.borderSprite.E > this.world.camera.position.x - this.world.camera.viewportWidth / 1.8F) {
                    if (this.world.session.l.k) {
                        this.tailTintA.set(2.0F * this.world.session.l.s[1].r, 2.0F * this.world.session.l.s[1].g, 2.0F * this.world.session.l.s[1].b, 1.0F);
                    } else {
                        this.tailTintA.set(1.0F, 1.0F, 1.0F, 1.0F);
                    }

                    this.tailTintA.mul(this.world.session.d(this.borderSprite.D));
                    if (this.world.isLoading) {
                        // Resizes backSprite to the diagonal of the current spike sprite over
                        // backSprite.F. For example, sides 3 and 4 give 5, and with F at 10 the
                        // value is 0.5.
                        this.backSprite.l((float)(Math.sqrt(Math.pow(this.spikeSprites[this.spikeIndex].E * this.spikeSprites[this.spikeIndex].J, 2.0D) + Math.pow(this.spikeSprites[this.spikeIndex].F * this.spikeSprites[this.spikeIndex].K, 2.0D)) / this.backSprite.F));
                        // borderSprite takes backSprite.J after the resize above, so these two
                        // lines keep their order.
                        this.borderSprite.l(this.backSprite.J);
                    }

                    this.backSprite.a(this.tailTintA);
                    this.backSprite.j(this.offsetZ);
                    this.backSprite.a(this.world.environment, false, false);
                    // isBonus wins over isBonusRun. Only one middle layer is drawn between back
                    // and border.
                    if (this.world.session.isBonus) {
                        this.glowSprite.a(this.tailTintA);
                        this.glowSprite.j(this.offsetZ);
                        this.glowSprite.a(this.world.environment, false, false);
                    } else if (this.world.session.isBonusRun) {
                        this.ghostSprite.a(this.tailTintA);
                        this.ghostSprite.j(this.offsetZ);
                        this.ghostSprite.a(this.world.environment, false, false);
                    } else {
                        this.spikeSprites[this.spikeIndex].a(this.tailTintA);
                        this.spikeSprites[this.spikeIndex].j(this.offsetZ);
                        this.spikeSprites[this.spikeIndex].a(this.world.environment, false, false);
                    }

                    this.borderSprite.a(this.tailTintA);
                    this.borderSprite.j(this.offsetZ);
                    this.borderSprite.a(this.world.environment, false, false);
                }
            }
        }

        this.camera = ((GameScreen) this.world.getScreen()).G;
        for (Rectangle hitbox : this.hitboxes) {
            if (hitbox.x < this.camera.x + this.camera.width && hitbox.x + hitbox.width > this.world.camera.position.x - this.world.camera.viewportWidth / 2.0F) {
                // the first hitbox shows the 1sec frames, the others the 5sec frames
                if (this.hitboxes.indexOf(hitbox, true) == 0) {
                    this.spriteA = (LayerSprite) this.anim1Sec.getKeyFrame(this.animTime, true);
                } else {
                    this.spriteA = (LayerSprite) this.anim5Sec.getKeyFrame(this.animTime, true);
                }

                if (this.world.session.l.k) {
                    this.tailTintB.set(2.0F * this.world.session.l.s[1].r, 2.0F * this.world.session.l.s[1].g, 2.0F * this.world.session.l.s[1].b, 1.0F);
                } else {
                    this.tailTintB.set(1.0F, 1.0F, 1.0F, 1.0F);
                }

                com.badlogic.gdx.graphics.Color tint = this.tailTintB;
                Animal2 session = this.world.session;
                float hitboxLeft = hitbox.x;
                float hitboxWidth = hitbox.width;
                tint.mul(session.d(hitbox.y));
                this.spriteA.a(this.tailTintB);
                this.spriteA.l(this.scaledHeight);
                LayerSprite frame = this.spriteA;
                float centerX = hitbox.x + hitbox.width / 2.0F;
                float bottom = hitbox.y;
                // Centres the frame on the hitbox both across and up.
                frame.b(centerX, hitbox.height / 2.0F + bottom);
                this.spriteA.a(this.world.environment, false, false);
            }
        }

        this.world.environment.a(com.badlogic.gdx.graphics.Color.WHITE);
        MarkerEffect dd = this.world.screenEffects.d;
        dd.C = ((GameScreen)dd.a.getScreen()).G;
        if ((dd.a.screenEffects.c.g == 3 || dd.a.session.isBonusRun) && dd.d.x < dd.C.x + dd.C.width && dd.d.x + dd.d.width > dd.a.camera.position.x - dd.a.camera.viewportWidth / 2.0F && !dd.f_3 && !dd.g) {
            dd.l = (LayerSprite) dd.b_3.getKeyFrame(dd.c, true);
            dd.l.l(dd.m_2);
            if (dd.a.session.l.k) {
                if (dd.e_3) {
                    dd.l.d(0.8F, 0.4F, 0.8F, 1.0F);
                } else {
                    dd.l.d(2.0F * dd.a.session.l.s[1].r, 2.0F * dd.a.session.l.s[1].g, 2.0F * dd.a.session.l.s[1].b, 1.0F);
                }
            } else if (dd.e_3) {
                dd.l.d(1.0F, 0.5F, 1.0F, 1.0F);
            } else {
                dd.l.a(com.badlogic.gdx.graphics.Color.WHITE);
            }

            LayerSprite sprite = dd.l;
            Animal2 session = dd.a.session;
            float d1 = dd.d.x;
            float d_1 = dd.d.width;
            com.badlogic.gdx.graphics.Color tint = session.d(dd.d.y);
            LayerSprite spr = dd.l;
            // unpack the sprite's packed vertex colour
            int bits = Float.floatToRawIntBits(spr.A[2]);
            com.badlogic.gdx.graphics.Color color = spr.B;
            color.r = (float)(bits & 255) / 255.0F;
            color.g = (float)(bits >>> 8 & 255) / 255.0F;
            color.b = (float)(bits >>> 16 & 255) / 255.0F;
            color.a = (float)(bits >>> 24 & 255) / 255.0F;
            sprite.a(tint.mul(color));
            dd.l.b(dd.d.x + dd.d.width / 2.0F, dd.d.y + dd.d.height / 2.0F);
            int offset = dd.b_3.getKeyFrameIndex(dd.c);
            // D counts completed loops. E is set once frame 8 is reached, so a frame that stays at
            // 0 is counted only once.
            if (offset == 0 && dd.E) {
                ++dd.D;
                dd.E = false;
            } else if (offset == 8) {
                dd.E = true;
            }

            // Rotation runs only on two of every four loops. For rot, offset 4 gives -2.5. It
            // sweeps from -1 to -4 when D % 4 is 0 and back from -4 to -1 when it is 1.
            if (dd.D % 4 < 2) {
                float rot = (float)offset / 8.0F;
                rot = -1.0F - (dd.D % 4 == 1 ? 1.0F - rot : rot) * 3.0F;
                dd.l.c(0.0F, 0.0F, rot, 0.0F);
            }

            dd.l.a(dd.a.environment, false, false);
        }

    }

    public final void addProgress(float amount) {
        this.progress += amount;
    }

    public final void setFlagState(int index, boolean state) {
        this.flagStates.set(index, state);
    }

    public final boolean getFlag(int index) {
        return this.flags.get(index);
    }

    /**
     * spikeSprites holds 4 entries, so outside the bonus modes the index may reach at most 3.
     */
    public final void nextSpike() {
        this.trail.swapSlot();
        ++this.spikeIndex;
        if (this.world.session.isBonus) {
            this.backSprite.l((float)(Math.sqrt(Math.pow(this.glowSprite.E * this.glowSprite.J, 2.0D) + Math.pow(this.glowSprite.F * this.glowSprite.K, 2.0D)) / this.backSprite.F));
        } else if (this.world.session.isBonusRun) {
            this.backSprite.l((float)(Math.sqrt(Math.pow(this.ghostSprite.E * this.ghostSprite.J, 2.0D) + Math.pow(this.ghostSprite.F * this.ghostSprite.K, 2.0D)) / this.backSprite.F));
        } else {
            this.backSprite.l((float)(Math.sqrt(Math.pow(this.spikeSprites[this.spikeIndex].E * this.spikeSprites[this.spikeIndex].J, 2.0D) + Math.pow(this.spikeSprites[this.spikeIndex].F * this.spikeSprites[this.spikeIndex].K, 2.0D)) / this.backSprite.F));
        }

        // borderSprite follows backSprite.J as it stands after the resize above.
        this.borderSprite.l(this.backSprite.J);
    }

    public final boolean getFlagState(int index) {
        return this.flagStates.get(index);
    }

    public final void resetTarget() {
        // -Float.MAX_VALUE marks "no target". tailPos is replaced by a new instance, so references
        // taken earlier keep the old one.
        this.targetX = -3.4028235E38F;
        this.tailPos = new com.badlogic.gdx.math.Circle();
    }

    public final float distanceToTarget() {
        // Returns 0 whenever targetX is negative, which includes the reset value.
        if (!(this.targetX < 0.0F) && this.targetY != -3.4028235E38F) {
            float x = this.world.session.cJ + this.world.session.bounds.width / 2.0F;
            return Math.abs(this.targetX - x);
        } else {
            return 0.0F;
        }
    }


}
