package com.jalnetor.animalfusion.effects;

import com.badlogic.gdx.math.l;
import com.badlogic.gdx.math.m;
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
    public com.badlogic.gdx.utils.a_2<com.badlogic.gdx.math.a_2> points;
    public com.badlogic.gdx.math.a_2 tailPos;
    m tmpVecA = new m();
    m tmpVecB = new m();
    m tmpVecC = new m();
    m tmpVecD = new m();
    m tmpVecE = new m();
    com.badlogic.gdx.math.a_2 tmpMatrix = new com.badlogic.gdx.math.a_2();
    public com.badlogic.gdx.utils.a_2<l> hitboxes;
    public com.badlogic.gdx.utils.a_2<Boolean> flags;
    public com.badlogic.gdx.utils.a_2<Boolean> flagStates;
    public com.badlogic.gdx.graphics.g2d.a_2 anim1Sec;
    public com.badlogic.gdx.graphics.g2d.a_2 anim5Sec;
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
    private l camera;
    private com.badlogic.gdx.graphics.b tailTintA = new com.badlogic.gdx.graphics.b();
    private com.badlogic.gdx.graphics.b tailTintB = new com.badlogic.gdx.graphics.b();
    float originX;
    float originY;
    float itemX;
    float itemY;
    float itemDepth;
    public float progress;
    public float targetX;
    public float targetY = Float.MAX_VALUE;
    l tmpRect = new l();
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
        animalName = game.animals.a(index).b;
        backSprite = new LayerSprite(game.assets.d.c().b("back"));
        borderSprite = new LayerSprite(game.assets.d.c().b("border"));
        tailSprite = new LayerSprite(game.assets.d.c().b("tail"));
        trail = new TrailBuffer();
        scale = 1.0F;
        targetX = -3.4028235E38F;
        tailPos = new com.badlogic.gdx.math.a_2();
        hitboxes = new com.badlogic.gdx.utils.a_2<>();
        flags = new com.badlogic.gdx.utils.a_2<>();
        points = new com.badlogic.gdx.utils.a_2<>();
        flagStates = new com.badlogic.gdx.utils.a_2<>();
        com.badlogic.gdx.graphics.g2d.l atlas = game.assets.d.c();
        LayerSprite[] frames1 = new LayerSprite[18];
        LayerSprite[] frames5 = new LayerSprite[18];

        // Loads frames "1sec0".."1sec17" and "5sec0".."5sec17". At 0.05 per frame, 18 frames make
        // one 0.9 cycle.
        for (int i = 0; i < 18; ++i) {
            frames1[i] = new LayerSprite(atlas.b("1sec" + i));
            frames5[i] = new LayerSprite(atlas.b("5sec" + i));
        }

        anim1Sec = new com.badlogic.gdx.graphics.g2d.a_2(0.05F, frames1);
        anim5Sec = new com.badlogic.gdx.graphics.g2d.a_2(0.05F, frames5);
        animTime = 0.0F;
        // Sizes come from the first 1sec frame. With baseSize 48, E 64 and F 32, scaledWidth is 96
        // and scaledHeight is 1.5.
        baseSize = 0.1F * game.camera.k;
        scaledWidth = baseSize * frames1[0].E / frames1[0].F;
        scaledHeight = baseSize / frames1[0].F;

    }

    /**
     * Angle from (x, y) toward (targetX, targetY). While targetX still holds its "no target" value
     * of -Float.MAX_VALUE, the result is dominated by that huge offset.
     */
    public final float angleTo(float x, float y) {
        return com.badlogic.gdx.math.f.a(this.targetY - y, this.targetX - x);
    }

    /**
     * Draws, in this order: the trail strip, the spike layer, the hitbox animations and the marker
     * effect. Later draws land on top of earlier ones.
     */
    public final void draw() {

        if (!this.world.session.dj && !this.world.session.di) {
            if (!this.world.session.isBonusRoundDone && this.world.session.inPlay) {
                this.camera = ((GameScreen) this.world.f()).G;
                float u1 = this.tailSprite.A[3];
                float v1 = this.tailSprite.t;
                float u2 = this.tailSprite.q;
                float v2 = this.tailSprite.A[11];
                float u3 = this.tailSprite.A[17];
                float v3 = this.tailSprite.r;
                float u4 = this.tailSprite.s;
                float v4 = this.tailSprite.A[25];
                // The inset signs below flip when tailSprite.N is 1.
                boolean flipped = this.tailSprite.N == 1;
                float insetV;
                float insetU;
                // texture coordinates are only inset when a linear filter is set
                if (this.tailSprite.p.h() != com.badlogic.gdx.graphics.m.a_2.Linear
                        && this.tailSprite.p.g() != com.badlogic.gdx.graphics.m.a_2.Linear) {
                    insetV = 0.0F;
                    insetU = 0.0F;
                } else {
                    // With p.b() at 512, insetU is about 0.00107.
                    insetU = 0.55F / this.tailSprite.p.b();
                    insetV = 0.55F / this.tailSprite.p.c();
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
                            this.angle = com.badlogic.gdx.math.f.a(segment.next.posY - segment.posY, segment.next.posX - segment.posX);
                        }

                        // Edge width fades with the time left. For example, width 10, timeLeft 0.5
                        // and timeTotal 2 give 2.5 × tailSprite.F. timeTotal must not be 0.
                        this.width = segment.width * segment.timeLeft / segment.timeTotal * this.tailSprite.F;
                        // Rotating by π/2 minus the angle gives the offset perpendicular to the
                        // trail direction.
                        this.x1 = this.width / 2.0F * com.badlogic.gdx.math.f.b(1.5707964F - this.angle);
                        this.y1 = this.width / 2.0F * com.badlogic.gdx.math.f.a(1.5707964F - this.angle);
                        this.x1 = segment.posX - this.x1;
                        this.y1 = segment.posY + this.y1;
                        this.x2 = this.width / 2.0F * com.badlogic.gdx.math.f.b(1.5707964F - this.angle);
                        this.y2 = this.width / 2.0F * com.badlogic.gdx.math.f.a(1.5707964F - this.angle);
                        this.x2 = segment.posX + this.x2;
                        this.y2 = segment.posY - this.y2;
                    } else if (segment.next == null) {
                        this.angle = com.badlogic.gdx.math.f.a(segment.posY - segment.prev.posY, segment.posX - segment.prev.posX);
                    } else {
                        this.angle = com.badlogic.gdx.math.f.a(segment.next.posY - segment.prev.posY, segment.next.posX - segment.prev.posX);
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
                    float halfX = this.width / 2.0F * com.badlogic.gdx.math.f.b(1.5707964F - this.angle);
                    float halfY = this.width / 2.0F * com.badlogic.gdx.math.f.a(1.5707964F - this.angle);
                    float leftX = segment.posX - halfX;
                    float leftY = segment.posY + halfY;
                    float rightX = segment.posX + halfX;
                    float rightY = segment.posY - halfY;
                    // The far edge's u and v are premultiplied by stretch, and stretch is passed
                    // as its fourth texture component. The near edge passes 1.
                    this.world.environment.a(this.tailSprite.p, this.x1, this.y1, this.world.session.d(this.y1).b(), (flipped ? -1.0F : 1.0F) * insetU + u1, v1 - insetV, 0.0F, 1.0F, this.x2, this.y2, this.world.session.d(this.y2).b(), u2 + insetU, (flipped ? -1.0F : 1.0F) * insetV + v2, 0.0F, 1.0F, leftX, leftY, this.world.session.d(leftY).b(), (flipped ? 1.0F : -1.0F) * insetU + u3 * stretch, v3 * stretch + insetV, 0.0F, stretch, rightX, rightY, this.world.session.d(rightY).b(), u4 * stretch - insetU, (flipped ? 1.0F : -1.0F) * insetV + v4 * stretch, 0.0F, stretch);
                    // The current edge becomes the start edge of the next quad, with left and
                    // right exchanged.
                    this.x1 = rightX;
                    this.y1 = rightY;
                    this.x2 = leftX;
                    this.y2 = leftY;
                }
            }

            if (this.spikeIndex != -1) {
                this.camera = ((GameScreen) this.world.f()).G;
                // The border test uses 1.1 × camera.e and j / 1.8, a wider margin than the hitbox
                // test below, which uses camera.e and j / 2.
                if (this.borderSprite.C < this.camera.c + this.camera.e * 1.1F && this.borderSprite.C + this.borderSprite.E > this.world.camera.a.a - this.world.camera.j / 1.8F) {
                    if (this.world.session.l.k) {
                        this.tailTintA.a(2.0F * this.world.session.l.s[1].I, 2.0F * this.world.session.l.s[1].J, 2.0F * this.world.session.l.s[1].K, 1.0F);
                    } else {
                        this.tailTintA.a(1.0F, 1.0F, 1.0F, 1.0F);
                    }

                    this.tailTintA.b(this.world.session.d(this.borderSprite.D));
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

        this.camera = ((GameScreen) this.world.f()).G;
        for (l hitbox : this.hitboxes) {
            if (hitbox.c < this.camera.c + this.camera.e && hitbox.c + hitbox.e > this.world.camera.a.a - this.world.camera.j / 2.0F) {
                // the first hitbox shows the 1sec frames, the others the 5sec frames
                if (this.hitboxes.a(hitbox, true) == 0) {
                    this.spriteA = (LayerSprite) this.anim1Sec.a(this.animTime, true);
                } else {
                    this.spriteA = (LayerSprite) this.anim5Sec.a(this.animTime, true);
                }

                if (this.world.session.l.k) {
                    this.tailTintB.a(2.0F * this.world.session.l.s[1].I, 2.0F * this.world.session.l.s[1].J, 2.0F * this.world.session.l.s[1].K, 1.0F);
                } else {
                    this.tailTintB.a(1.0F, 1.0F, 1.0F, 1.0F);
                }

                com.badlogic.gdx.graphics.b tint = this.tailTintB;
                Animal2 session = this.world.session;
                float hitboxLeft = hitbox.c;
                float hitboxWidth = hitbox.e;
                tint.b(session.d(hitbox.d));
                this.spriteA.a(this.tailTintB);
                this.spriteA.l(this.scaledHeight);
                LayerSprite frame = this.spriteA;
                float centerX = hitbox.c + hitbox.e / 2.0F;
                float bottom = hitbox.d;
                // Centres the frame on the hitbox both across and up.
                frame.b(centerX, hitbox.f_3 / 2.0F + bottom);
                this.spriteA.a(this.world.environment, false, false);
            }
        }

        this.world.environment.a(com.badlogic.gdx.graphics.b.c);
        MarkerEffect dd = this.world.screenEffects.d;
        dd.C = ((GameScreen)dd.a.f()).G;
        if ((dd.a.screenEffects.c.g == 3 || dd.a.session.isBonusRun) && dd.d.c < dd.C.c + dd.C.e && dd.d.c + dd.d.e > dd.a.camera.a.a - dd.a.camera.j / 2.0F && !dd.f_3 && !dd.g) {
            dd.l = (LayerSprite) dd.b_3.a(dd.c, true);
            dd.l.l(dd.m_2);
            if (dd.a.session.l.k) {
                if (dd.e_3) {
                    dd.l.d(0.8F, 0.4F, 0.8F, 1.0F);
                } else {
                    dd.l.d(2.0F * dd.a.session.l.s[1].I, 2.0F * dd.a.session.l.s[1].J, 2.0F * dd.a.session.l.s[1].K, 1.0F);
                }
            } else if (dd.e_3) {
                dd.l.d(1.0F, 0.5F, 1.0F, 1.0F);
            } else {
                dd.l.a(com.badlogic.gdx.graphics.b.c);
            }

            LayerSprite sprite = dd.l;
            Animal2 session = dd.a.session;
            float d1 = dd.d.c;
            float d_1 = dd.d.e;
            com.badlogic.gdx.graphics.b tint = session.d(dd.d.d);
            LayerSprite spr = dd.l;
            // unpack the sprite's packed vertex colour
            int bits = Float.floatToRawIntBits(spr.A[2]);
            com.badlogic.gdx.graphics.b color = spr.B;
            color.I = (float)(bits & 255) / 255.0F;
            color.J = (float)(bits >>> 8 & 255) / 255.0F;
            color.K = (float)(bits >>> 16 & 255) / 255.0F;
            color.L = (float)(bits >>> 24 & 255) / 255.0F;
            sprite.a(tint.b(color));
            dd.l.b(dd.d.c + dd.d.e / 2.0F, dd.d.d + dd.d.f_3 / 2.0F);
            int offset = dd.b_3.a(dd.c);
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
        this.flagStates.a(index, state);
    }

    public final boolean getFlag(int index) {
        return this.flags.a(index);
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
        return this.flagStates.a(index);
    }

    public final void resetTarget() {
        // -Float.MAX_VALUE marks "no target". tailPos is replaced by a new instance, so references
        // taken earlier keep the old one.
        this.targetX = -3.4028235E38F;
        this.tailPos = new com.badlogic.gdx.math.a_2();
    }

    public final float distanceToTarget() {
        // Returns 0 whenever targetX is negative, which includes the reset value.
        if (!(this.targetX < 0.0F) && this.targetY != -3.4028235E38F) {
            float x = this.world.session.cJ + this.world.session.bounds.e / 2.0F;
            return Math.abs(this.targetX - x);
        } else {
            return 0.0F;
        }
    }


}
