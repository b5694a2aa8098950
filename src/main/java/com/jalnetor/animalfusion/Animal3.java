/*
 * Runs one collectible power-up. It picks one of five types and its animation, places the item
 * ahead of the camera, and flies it to a spot near the top of the screen once grabbed. It then
 * counts down an active period that sets one type flag and sends particles and a trail after the
 * ball. update moves, expires and respawns the item and advances the timers, and setActive
 * switches the flags, the stats and the duration. updateSegments, drawSprite, drawDash and
 * drawWithLabel render the trail, the item, its progress ring and a hint. bounds, trail and
 * particles are not created here and must be assigned before update or any draw method runs.
 */
package com.jalnetor.animalfusion;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Align;
import com.jalnetor.animalfusion.effects.TrailBuffer;
import com.jalnetor.animalfusion.input.GameScreen;

/**
 * One power-up item with five types. The flags map to types as 0 dashing, 1 freezing, 2
 * ghosting, 3 magnetizing and 4 midasTouch. tints, durations, hitCounts, levels and labels are
 * all indexed by type.
 */
public final class Animal3 {
    /**
     * -1 until setType picks a type, and 0 to 4 after that. Most methods index arrays with it, so
     * they need it in that range.
     */
    public int type;

    public Color[] tints;
    /**
     * Base seconds per type, multiplied by levels[type] on activation, so level 0 gives no time.
     * For example, freeze at level 2 lasts 6 * 2 = 12 seconds.
     */
    private float[] durations;
    /**
     * Raised by one each time setActive(true) runs for that type.
     */
    public int[] hitCounts;
    /**
     * Level 0 for a type blocks grab, gives a zero duration and draws the item in grey.
     */
    public int[] levels;
    /**
     * Lowered by delta on every update and left to go negative once expired. Code only tests it
     * against 0.
     */
    public float remainingTime;

    public boolean active;
    /**
     * Set by reset when the item was active. Nothing in this class clears it.
     */
    public boolean wasActive;
    public AnimalFusionGame game;
    public boolean dashing;
    public boolean ghosting;
    public boolean midasTouch;
    public boolean magnetizing;
    public float speed;
    private Animation animation;
    private float stateTime;
    private float frameWidth;
    private float frameHeight;
    /**
     * Draw scale that fits the largest key frame, plus padding on each side, into the 110-unit box
     * that setType builds.
     */
    float scale;
    private LayerSprite sprite;
    private float offsetX;
    private float offsetY;
    private int fadeAlpha;
    public Rectangle bounds;
    /**
     * remainingTime as set at activation. It is the denominator for the progress fractions in
     * update and drawDash.
     */
    private float totalDuration;
    /**
     * Heading in radians from the current to the target position while attached.
     */
    private float angle;
    public boolean attached;
    /**
     * Both vectors are in viewport fractions, not world units, while attached.
     */
    private Vector2 targetPos;
    private Vector2 currentPos;
    private Vector2 velocity;
    private Rectangle screenViewport;
    public boolean freezing;
    float thickness;
    float padding;
    /**
     * Vertical lift for the particles and trail, nonzero only for the "dog" species.
     */
    private float yOffset;
    public TrailBuffer trail;
    public ParticleInstance particles;
    /**
     * The near edge of the next trail quad. The previous segment in updateSegments leaves it here,
     * and the first segment seeds it.
     */
    private float quadX1;
    private float quadY1;
    private float quadX2;
    private float quadY2;
    /**
     * Width of the previously processed trail segment. Its ratio to the current width gives the
     * far-edge texture scale.
     */
    private float segmentWidth;
    public LayerSprite bodySprite;
    public LayerSprite segmentSprite;
    public LayerSprite dashSpriteA;
    public LayerSprite dashSpriteB;
    public LayerSprite ghostSprite;
    public LayerSprite extraSprite;
    /**
     * Scratch colour that holds the current segment's tint inside updateSegments.
     */
    private Color tmpColor;
    private Color typeColor;
    public String[] labels;
    /**
     * Private copy filled by setFrames. setType reads fixed ranges: 0-15 dash, 16-31 freeze, 32-43
     * ghost, 44-53 magnet, 54-63 midas. So at least 64 frames are needed.
     */
    private Array<LayerSprite> frames;

    /**
     * Fills the per-type tables and scratch objects. game.strings must already be set up, since
     * the labels are read here.
     */
    public Animal3(AnimalFusionGame game) {
        type = -1;
        tints = new Color[]{Color.CYAN, Color.TEAL, Color.PURPLE, Color.GRAY, Color.GREEN};
        durations = new float[]{4, 6, 6, 6, 6};
        hitCounts = new int[]{0, 0, 0, 0, 0};
        levels = new int[]{0, 0, 0, 0, 0};
        remainingTime = 0;
        speed = 0.75f;
        targetPos = new Vector2();
        currentPos = new Vector2();
        velocity = new Vector2();
        thickness = 10.0f;
        padding = 6f;
        tmpColor = new Color();
        typeColor = new Color();
        this.game = game;
        labels = new String[]{game.strings.dashLabel.get(),
                game.strings.freezeLabel.get(),
                game.strings.ghostLabel.get(),
                game.strings.magnetLabel.get(),
                game.strings.midasLabel.get()};
        frames = new Array<LayerSprite>();
        bodySprite = new LayerSprite();
        segmentSprite = new LayerSprite();
        dashSpriteA = new LayerSprite();
        dashSpriteB = new LayerSprite();
        ghostSprite = new LayerSprite();
        extraSprite = new LayerSprite();
    }

    /**
     * Switching on adds one to the total and per-type collected stats and to hitCounts. It also
     * starts the timer at durations * levels. Switching off only clears the flags. update calls it
     * with false on every frame while expired, so that path must stay cheap and repeatable.
     */
    private void setActive(boolean active) {
        if (active)
            game.gameData.totalPuCollected.add(Integer.valueOf(1));
        this.active = active;
        if (type == 0) {
            dashing = active;
            if (active) {
                game.gameData.puDashCollected.add(Integer.valueOf(1));
                hitCounts[0]++;
                remainingTime = durations[type] * levels[type];
                totalDuration = remainingTime;
                // Dash raises drag to ten times the base velocity. On deactivation, drag goes back
                // to base only while deathCause is -1, so a death keeps whatever drag the session
                // already has.
                game.session.dragForce = game.session.baseVelocity * 10f;
                game.assets.soundManager.playRandom(SoundManager.SoundEffect.DASH);
            } else if (game.session.deathCause == -1)
                game.session.dragForce = game.session.baseVelocity;
        } else if (type == 1) {
            freezing = active;
            if (active) {
                game.gameData.puFreezeCollected.add(Integer.valueOf(1));
                hitCounts[1]++;
                remainingTime = durations[type] * levels[type];
                totalDuration = remainingTime;
            }
        } else if (type == 2) {
            ghosting = active;
            if (active) {
                game.gameData.puGhostCollected.add(Integer.valueOf(1));
                hitCounts[2]++;
                remainingTime = durations[type] * levels[type];
                totalDuration = remainingTime;
            }

        } else if (type == 3) {
            magnetizing = active;
            if (active) {
                game.gameData.puMagnetCollected.add(Integer.valueOf(1));
                hitCounts[3]++;
                remainingTime = durations[type] * levels[type];
                totalDuration = remainingTime;
            }
        } else if (type == 4) {
            midasTouch = active;
            if (active) {
                game.gameData.puMidasCollected.add(Integer.valueOf(1));
                hitCounts[4]++;
                // Midas lasts half as long for "dog". For example, 6 seconds at level 3 gives 9
                // seconds for "dog" and 18 seconds otherwise.
                remainingTime = (game.session.species.equals("dog") ? 0.5f : 1f) * durations[type] * levels[type];
                totalDuration = remainingTime;
            }
        }
    }

    private LayerSprite currentFrame() {
        // Looping key frame at stateTime, which update advances and setType resets.
        return (LayerSprite) animation.getKeyFrame(stateTime, true);
    }

    /**
     * Draws the trail as a strip of textured quads, walking from trail.currentSegment through
     * trail.nextSegment. Each quad spans from the previous segment's edge to this one's. Both
     * edges run perpendicular to the local heading and are 0.01 + 0.99 * (1 - timeLeft/timeTotal)
     * of the session height wide. For example, half the time left gives 0.505 of that height. End
     * caps come from segmentSprite at the first and last segments, and particles are drawn last,
     * on top.
     */
    public final void updateSegments() {
        // The four corner texture coordinates come from bodySprite, so the body texture is
        // stretched over every quad.
        float texU1 = bodySprite.vertices[3];
        float texV1 = bodySprite.getV2();
        float texU2 = bodySprite.getU();
        float texV2 = bodySprite.vertices[11];
        float texU3 = bodySprite.vertices[17];
        float texV3 = bodySprite.getV();
        float texU4 = bodySprite.getU2();
        float texV4 = bodySprite.vertices[25];
        // Orientation 1 flips the sign of some half-pixel insets so they still point inward on a
        // mirrored sprite.
        boolean horizontalFlip = bodySprite.orientation == 1;
        float texHalfPixelW = 0f;
        float texHalfPixelH = 0f;
        // Inset the texture coordinates slightly when the texture is linearly filtered
        if (bodySprite.getTexture().getMagFilter() == Texture.TextureFilter.Linear
                || bodySprite.getTexture().getMinFilter() == Texture.TextureFilter.Linear) {
            // Insets of 0.55 texel in texture units, so linear filtering does not sample
            // neighbouring atlas regions. A 512-wide texture gives about 0.00107.
            texHalfPixelW = 0.55f / bodySprite.getTexture().getWidth();
            texHalfPixelH = 0.55f / bodySprite.getTexture().getHeight();
        }
        TrailBuffer.Segment seg = trail.currentSegment();
        while (seg != null) {
            float angle;
            // End segments take the heading toward their single neighbour. Middle segments use the
            // chord from prev to next, so a joint's edge splits the bend.
            if (seg.prev == null) {
                if (seg.next == null) {
                    angle = 0;
                } else {
                    angle = MathUtils.atan2(seg.next.posY - seg.posY,
                            seg.next.posX - seg.posX);
                }
                // Set the segmentSprite to the segment's dimensions
                segmentWidth = game.session.bounds.height * (0.01F + 0.99F * (1.0F - seg.timeLeft / seg.timeTotal));
                // cos(HALF_PI - a) equals sin(a), so (-dx, +dy) is half the width along the left
                // normal of heading a.
                float dx = segmentWidth / 2 * MathUtils.cos(MathUtils.HALF_PI - angle);
                float dy = segmentWidth / 2 * MathUtils.sin(MathUtils.HALF_PI - angle);
                quadX1 = seg.posX - dx;
                quadY1 = seg.posY + dy;
                quadX2 = seg.posX + dx;
                quadY2 = seg.posY - dy;
                segmentSprite.setColor(game.session.colorAt(quadY1).mul(tmpColor));
                segmentSprite.setScale(segmentWidth / segmentSprite.height);
                // The angle is converted from radians to degrees. The tail's sprite adds 180 to
                // face the other way.
                segmentSprite.setRotation(angle * MathUtils.radiansToDegrees);
                // The cap is centred half the normal offset away from the segment point.
                segmentSprite.setCenter(seg.posX - (dy / 2), seg.posY - (dx / 2));
                segmentSprite.draw(game.batch, false, false);
            } else {
                if (seg.next == null) {
                    angle = MathUtils.atan2(seg.posY - seg.prev.posY,
                            seg.posX - seg.prev.posX);
                } else {
                    angle = MathUtils.atan2(seg.next.posY - seg.prev.posY,
                            seg.next.posX - seg.prev.posX);
                }
            }

            // The segment's width field is used as the tint index, so it must hold 0 to 4.
            tmpColor.set(tints[(int) seg.width]);
            float scale = 1;
            // scale is this width over the previous width; 40 then 50 gives 1.25. When no previous
            // width exists, it stays 1 and nothing is divided by zero.
            if (segmentWidth > 0) {
                scale = game.session.bounds.height * (0.01F + 0.99F * (1.0F - seg.timeLeft / seg.timeTotal)) / segmentWidth;
            }
            segmentWidth = game.session.bounds.height * (0.01F + 0.99F * (1.0F - seg.timeLeft / seg.timeTotal));
            float dx = segmentWidth / 2 * MathUtils.cos(MathUtils.HALF_PI - angle);
            float dy = segmentWidth / 2 * MathUtils.sin(MathUtils.HALF_PI - angle);
            float quadX3 = seg.posX - dx;
            float quadY3 = seg.posY + dy;
            float quadX4 = seg.posX + dx;
            float quadY4 = seg.posY - dy;
            // Only the last segment gets the tail cap.
            if (seg.next == null) {
                segmentSprite.setColor(game.session.colorAt(quadY4).mul(tmpColor));
                segmentSprite.setScale(segmentWidth / segmentSprite.height);
                segmentSprite.setRotation(angle * MathUtils.radiansToDegrees + 180.0F);
                segmentSprite.setCenter(dy / 2 + seg.posX, dx / 2 + seg.posY);
                segmentSprite.draw(game.batch, false, false);
            }

            // Vertex colours come from colorAt at each corner's height times the tint. The
            // far-edge texture coordinates are multiplied by scale and passed with scale as their
            // last value, while the near edge uses 1.
            game.batch.draw(bodySprite.getTexture(), quadX1, quadY1, game.session.colorAt(quadY1).mul(tmpColor).toFloatBits(), (horizontalFlip ? -1 : 1) * texHalfPixelW + texU1, texV1 - texHalfPixelH, 0, 1, quadX2, quadY2, game.session.colorAt(quadY2).mul(tmpColor).toFloatBits(), texU2 + texHalfPixelW, (horizontalFlip ? -1 : 1) * texHalfPixelH + texV2, 0, 1, quadX3, quadY3, game.session.colorAt(quadY3).mul(tmpColor).toFloatBits(), (horizontalFlip ? 1 : -1) * texHalfPixelW + texU3 * scale, texV3 * scale + texHalfPixelH, 0, scale, quadX4, quadY4, game.session.colorAt(quadY4).mul(tmpColor).toFloatBits(), texU4 * scale - texHalfPixelW, (horizontalFlip ? 1 : -1) * texHalfPixelH + texV4 * scale, 0, scale);
            // The far edge becomes the next quad's near edge, with corner 4 moving into slot 1 and
            // corner 3 into slot 2.
            quadX1 = quadX4;
            quadY1 = quadY4;
            quadX2 = quadX3;
            quadY2 = quadY3;
            seg = trail.nextSegment(seg);
        }
        particles.draw(game.batch);
    }

    /**
     * Runs once per frame. It places or flies the item, feeds the trail and particles, and handles
     * expiry and respawn. Last, it advances the animation and the countdown.
     */
    public final void update(float delta) {
        Animal.offsetForIndex(game.level);
        boolean isDog = game.session.species.equals("dog") || game.session.species.equals("sheep");
        // A bounds.x of exactly 0 is taken as not yet placed. The 0.7 factor applies to both "dog"
        // and "sheep".
        if (bounds.x == 0f) {
            // x lies 2 to 3 times maxSpeed ahead of posX, but no nearer than the camera's right
            // edge. For example, posX 1000, maxSpeed 100 and a roll of 2.5 give 1250. A right edge
            // at 1400 lifts that to 1400. y is a random fraction of the room between floor and
            // ceiling.
            bounds.set(game.session.posX + Math.max(MathUtils.random(2f, 3f) * game.session.maxSpeed, game.camera.position.x + game.camera.viewportWidth / 2 - game.session.posX), game.session.floorY + MathUtils.random(isDog ? 0.7f
                    : 1f) * (game.session.ceilingY + game.session.bounds.height - frameHeight - game.session.floorY), frameWidth, frameHeight);
        } else if (attached) {
            Rectangle viewport = ((GameScreen) game.getScreen()).viewport;
            // Screen pixels per camera unit, used to size the target in viewport fractions.
            float zoom = viewport.width / game.camera.viewportWidth;
            // Target and current position are both fractions of the viewport, since grab converted
            // bounds that way. viewport.x and viewport.y cancel out here, so only the viewport
            // sizes matter.
            float targetX = (viewport.x + viewport.width / 2 - bounds.width / 2 * zoom - viewport.x) / viewport.width;
            // Target top is 1.8 item heights below the viewport top.
            float targetY = (viewport.y + viewport.height - zoom * (bounds.height * 1.8f) - viewport.y) / viewport.height;
            targetPos.set(targetX, targetY);
            currentPos.set(bounds.x, bounds.y);
            // A step is 2 * delta long, so a threshold of 2.5 * delta ends the flight on the step
            // that would reach the target. Moving bounds.x to -Float.MAX_VALUE leaves it far
            // behind the camera, which satisfies the respawn test once time runs out.
            if (targetPos.dst(currentPos) < 2.5f * delta || game.isLoading) {
                bounds.x = -Float.MAX_VALUE;
                attached = false;
            } else {
                angle = MathUtils.atan2(targetPos.y - currentPos.y, targetPos.x - currentPos.x);
                // Speed of 2 viewport fractions per second. A distance of 0.5 takes about 0.25
                // seconds.
                velocity.set(MathUtils.cos(angle) * 2, MathUtils.sin(angle) * 2);
                bounds.x += velocity.x * delta;
                bounds.y += velocity.y * delta;
            }
        }
        trail.update(delta);
        // Setting the high emission to 0 stops new particles while expired or while the session
        // ends. The check below reads that 0 back.
        if (remainingTime <= 0 || game.session.hasEnded || game.session.isEnding) {
            particles.getEmitters().first().getEmission().setHigh(0f);
        } else {
            // The particle effect is restarted only when the emitter value reads 0, so start() runs
            // once per stretch of active time rather than every frame.
            if (particles.getEmitters().first().getEmission().getHighMin() == 0f) {
                particles.getEmitters().first().getEmission().setHigh(25f);
                particles.start();
            }
            // Lifts the trail by half the ball radius only for "dog", not "sheep".
            yOffset = game.session.species.equals("dog") ? game.session.ball.radius / 2 : 0;

            particles.setPosition(game.session.ball.x,
                    game.session.ball.y + yOffset);
            // The type goes into the trail with each point, which updateSegments reads back as the
            // tint index.
            trail.addPoint(
                    game.session.ball.x, game.session.ball.y + yOffset, speed, type);
        }

        particles.update(delta);

        // Expired branch. Every frame it stops the ghost and freeze sounds and clears the flags.
        // The dash sound is left alone while boosting.
        if (remainingTime <= 0) {
            if (!game.session.boosting)
                game.assets.soundManager.stop(SoundManager.SoundEffect.DASH);
            game.assets.soundManager.stop(SoundManager.SoundEffect.GHOST);
            game.assets.soundManager.stop(SoundManager.SoundEffect.FREEZE);
            setActive(false);

            // Respawn runs only in normal play, not while ending, in a bonus run, boosting or in a
            // precision section.
            if (!game.session.isEnding && !game.session.isBonusRun
                    && !game.session.boosting && !game.session.inPrecisionSection) {
                // Respawns only once the item is behind the camera by its own bounds width plus the
                // session's. setType(-1) then draws a new random type.
                if (!game.session.isLaunched && bounds.x < game.camera.position.x - game.camera.viewportWidth / 2 - bounds.width - game.session.bounds.width) {
                    setType(-1);
                    // Respawn lies further ahead than the first placement, 5 to 7 times maxSpeed.
                    bounds.x = game.session.posX + Math.max(MathUtils.random(5f, 7f) * game.session.maxSpeed, game.camera.position.x + game.camera.viewportWidth / 2 - game.session.posX);
                    bounds.y = game.session.floorY + MathUtils.random(!isDog ? 1f : 0.7f) * (game.session.ceilingY + game.session.bounds.height - frameHeight - game.session.floorY);
                }
            } else if (bounds.x >= game.camera.position.x + game.camera.viewportWidth / 2.1F)
                bounds.x = game.camera.position.x - game.camera.viewportWidth;
        } else {
            // Grows from 0 toward 90 over the active time. Total 12 and remaining 3 give 90 / 12 *
            // 9 = 67.5, stored as 67.
            fadeAlpha = (int) (90 / totalDuration * (totalDuration - remainingTime));
            // Freeze calls playRandom on every frame while it runs.
            if (freezing)
                game.assets.soundManager.playRandom(SoundManager.SoundEffect.FREEZE);
        }
        stateTime += delta;
        remainingTime -= delta;
    }

    /**
     * Draws the framed box and current animation frame at x, y scaled by scale. It does so only if
     * x is under 1.1 viewport widths from the viewport's left and the box reaches past the camera
     * centre minus viewportWidth / 1.8.
     */
    public final void drawSprite(float x, float y, float scale) {
        screenViewport = ((GameScreen) game.getScreen()).viewport;
        // Same precondition on type. A levels[type] of 0 selects Color.GRAY rather than Color.WHITE for
        // the sprite and frame.
        typeColor.set(tints[type]);
        // While attached, x and y are fractions of the viewport
        if (attached) {
            x = screenViewport.x + screenViewport.width * x;
            y = screenViewport.y + screenViewport.height * y;
        }
        if (x < screenViewport.x + screenViewport.width * 1.1f
                && (bounds.width + x > game.camera.position.x - game.camera.viewportWidth / 1.8f)) {
            // Frame colour is tint times the height colour, greyed for level 0. The last argument
            // tells drawBox whether the item is active.
            game.textFrame.drawBox(x, y, 21.6f * scale, bounds.width * scale, bounds.height * scale, thickness * scale, typeColor.mul(game.session.colorAt(y))
                            .mul(levels[type] != 0 ? Color.WHITE : Color.GRAY),
                    game.session.colorAt(y).mul(levels[type] != 0 ? Color.WHITE : Color.GRAY), remainingTime > 0);
            sprite = currentFrame();
            sprite.setColor(game.session.colorAt(y).mul(levels[type] != 0 ? Color.WHITE : Color.GRAY));
            sprite.setScale(this.scale * scale);
            // Centres a narrower frame inside the box horizontally. Type 3 uses a fixed padding
            // inset instead.
            offsetX = (frameWidth - currentFrame().width * this.scale) / 2;
            if (type == 3)
                offsetX = padding;
            // offsetY is set inside this call. Type 2 uses padding, and the others centre the
            // frame vertically.
            sprite.setCenter(x + (offsetX * scale) + (sprite.width * this.scale / 2) * scale, y + (offsetY = type == 2 ? padding : (frameHeight - currentFrame().height * this.scale) / 2) * scale + (sprite.height * this.scale / 2) * scale);
            sprite.draw(game.batch, remainingTime > 0, false);
            // Flushes the box drawing after the sprite.
            game.textFrame.flush();
        }
    }

    /**
     * Draws the progress ring between dashSpriteA below and dashSpriteB above. It draws only while
     * active or when given a duration strictly between 0 and 1. A negative duration uses this
     * item's own progress and tint. Otherwise the ring is brown and shows the given fraction.
     */
    public final void drawDash(float x, float y, float scale, float duration) {
        // Mirroring follows ghostSprite, whose texture fills the ring wedges.
        boolean mirror = ghostSprite.orientation == 1;
        if (active || duration > 0 && duration < 1) {
            // Paired with the scaleBy(1/scale) calls at the end; no early return may sit between them.
            dashSpriteA.scaleBy(scale);
            dashSpriteB.scaleBy(scale);
            dashSpriteA.setCenter(x, y);
            dashSpriteB.setCenter(x, y);
            // Own-progress mode dims the under sprite to light grey.
            if (duration < 0) {
                dashSpriteA.setColor(Color.LIGHT_GRAY);
            } else
                dashSpriteA.setColor(Color.WHITE);
            dashSpriteA.draw(game.batch, remainingTime > 0, false);
            float texHalfPixelW = 0f;
            float texHalfPixelH = 0f;
            if (ghostSprite.getTexture().getMagFilter() == Texture.TextureFilter.Linear
                    || ghostSprite.getTexture().getMinFilter() == Texture.TextureFilter.Linear) {
                // A full texel of inset here, against 0.55 in updateSegments.
                texHalfPixelW = 1.0f / ghostSprite.getTexture().getWidth();
                texHalfPixelH = 1.0f / ghostSprite.getTexture().getHeight();
            }
            // Shadows the field. The ring is centred on dashSpriteB's scaled rectangle.
            Rectangle bounds = dashSpriteB.getBoundingRectangle();
            float colorValue;
            if (duration < 0) {
                colorValue = tints[type].toFloatBits();
                // A negative duration means "use this item's own progress". For example,
                // totalDuration 12 and remainingTime 9 give 0.25. The ring loop then runs for i =
                // 0 and 1: wedge 0 is full, and wedge 1 is drawn at (0.25 - 1/6) * 6 = 0.5 of its
                // length. The wedge radius is 44.5/120 of the rectangle's width and height.
                duration = (totalDuration - remainingTime) / totalDuration;
            } else
                colorValue = GameScreen.brownColor.toFloatBits();
            // Progress ring: one triangle per sixth, the last one partially filled
            for (int i = 0; i < 6 * duration; i++) {
                // Each wedge is a quad with two vertices at the centre, so it draws as a triangle.
                // Its rim starts at angle i * 60 clockwise from straight up, with sin for x and
                // cos for y. It ends toward (i + 1) * 60 by the fraction min(1/6, duration - i/6)
                // * 6, which is 1 for full wedges.
                game.batch.draw(ghostSprite.getTexture(), bounds.x + bounds.width / 2, bounds.y + bounds.height / 2,
                        colorValue, (mirror ? -1 : 1) * texHalfPixelW + ghostSprite.vertices[3], ghostSprite.getV2() - texHalfPixelH,
                        remainingTime > 0 ? 1 : 0, 1, bounds.x + bounds.width / 2, bounds.y + bounds.height / 2,
                        colorValue, ghostSprite.getU() + texHalfPixelW, ghostSprite.vertices[11] + (mirror ? -1 : 1) * texHalfPixelH,
                        remainingTime > 0 ? 1 : 0, 1,
                        bounds.x + bounds.width / 2 + MathUtils.sinDeg(i * 60) * 44.5F / 120 * bounds.width,
                        bounds.y + bounds.height / 2 + MathUtils.cosDeg(i * 60) * 44.5F / 120 * bounds.height,
                        colorValue, ghostSprite.vertices[17] + (mirror ? 1 : -1) * texHalfPixelW, ghostSprite.getV() + texHalfPixelH, remainingTime > 0 ? 1 : 0, 1,
                        bounds.x + bounds.width / 2 + MathUtils.sinDeg(i * 60) * 44.5F / 120 * bounds.width + (MathUtils.sinDeg((i + 1) * 60) - MathUtils.sinDeg(i * 60)) * 44.5F / 120 * bounds.width * Math.min(1.0F / 6, duration - i / 6F) * 6,
                        bounds.y + bounds.height / 2 + MathUtils.cosDeg(i * 60) * 44.5F / 120 * bounds.height + (MathUtils.cosDeg((i + 1) * 60) - MathUtils.cosDeg(i * 60)) * 44.5F / 120 * bounds.height * Math.min(1.0F / 6, duration - i / 6F) * 6,
                        colorValue, ghostSprite.getU2() - texHalfPixelW, ghostSprite.vertices[25] + (mirror ? 1 : -1) * texHalfPixelH, remainingTime > 0 ? 1 : 0, 1);
            }
            // A marker triangle is drawn in Color.BLACK over wedge int(6 * duration). Its first outer
            // corner is set 18 back from the wedge start.
            colorValue = Color.BLACK.toFloatBits();
            // Index of the wedge in progress, also used to place the black marker.
            int wedge = (int) (6 * duration);
            game.batch.draw(ghostSprite.getTexture(), bounds.x + bounds.width / 2, bounds.y + bounds.height / 2,
                    colorValue, (mirror ? -1 : 1) * texHalfPixelW + ghostSprite.vertices[3], ghostSprite.getV2() - texHalfPixelH,
                    remainingTime > 0 ? 1 : 0, 1, bounds.x + bounds.width / 2, bounds.y + bounds.height / 2,
                    colorValue, ghostSprite.getU() + texHalfPixelW, ghostSprite.vertices[11] + (mirror ? -1 : 1) * texHalfPixelH,
                    remainingTime > 0 ? 1 : 0, 1,
                    bounds.x + bounds.width / 2 + MathUtils.sinDeg(wedge * 60 - 18) * 44.5F / 120 * bounds.width + (MathUtils.sinDeg((wedge + 1) * 60 - 18) - MathUtils.sinDeg(wedge * 60 - 18)) * 44.5F / 120 * bounds.width * Math.min(1.0F / 6, duration - wedge / 6F) * 6,
                    bounds.y + bounds.height / 2 + MathUtils.cosDeg(wedge * 60 - 18) * 44.5F / 120 * bounds.height + (MathUtils.cosDeg((wedge + 1) * 60 - 18) - MathUtils.cosDeg(wedge * 60 - 18)) * 44.5F / 120 * bounds.height * Math.min(1.0F / 6, duration - wedge / 6F) * 6,
                    colorValue, ghostSprite.vertices[17] + (mirror ? 1 : -1) * texHalfPixelW, ghostSprite.getV() + texHalfPixelH, remainingTime > 0 ? 1 : 0, 1,
                    bounds.x + bounds.width / 2 + MathUtils.sinDeg(wedge * 60) * 44.5F / 120 * bounds.width + (MathUtils.sinDeg((wedge + 1) * 60) - MathUtils.sinDeg(wedge * 60)) * 44.5F / 120 * bounds.width * Math.min(1.0F / 6, duration - wedge / 6F) * 6,
                    bounds.y + bounds.height / 2 + MathUtils.cosDeg(wedge * 60) * 44.5F / 120 * bounds.height + Math.min(1.0F / 6, duration - wedge / 6F) * ((MathUtils.cosDeg((wedge + 1) * 60) - MathUtils.cosDeg(wedge * 60)) * 44.5F / 120 * bounds.height) * 6,
                    colorValue, ghostSprite.getU2() - texHalfPixelW, ghostSprite.vertices[25] + (mirror ? 1 : -1) * texHalfPixelH, remainingTime > 0 ? 1 : 0, 1);
            // Outer sprite goes on top in dark grey.
            dashSpriteB.setColor(Color.DARK_GRAY);
            dashSpriteB.draw(game.batch, remainingTime > 0, false);

            // Undoes the scaleBy(scale) at the top so the sprites do not compound across calls. A
            // scale of 0 would divide by zero here.
            dashSpriteA.scaleBy(1 / scale);
            dashSpriteB.scaleBy(1 / scale);
        }
    }

    /**
     * -1 picks a uniform random type with Math.random. The method gathers the type's frames in a
     * fixed pattern and tracks the largest frame size, then resets the animation and resizes the
     * bounds.
     */
    public final void setType(int type) {
        if (type == -1) {
            type = (int) (Math.random() * 5);
        }
        this.type = type;
        frameWidth = 0;
        frameHeight = 0;
        if (this.type == 0) {
            LayerSprite[] keyFrames = new LayerSprite[16];
            for (int j = 0; j < 16; j++) {
                keyFrames[j] = frames.get(j);
                if (keyFrames[j].width > frameWidth) {
                    frameWidth = keyFrames[j].width;
                }
                if (keyFrames[j].height > frameHeight) {
                    frameHeight = keyFrames[j].height;
                }
            }
            animation = new Animation(1f / 60, keyFrames);
        } else if (this.type == 1) {
            // Freeze runs frames 16-31 forward, then 21 frames cycling 28-31, then back from 27 to
            // 17. At 0.1 seconds a frame, the 48 frames loop every 4.8 seconds.
            LayerSprite[] keyFrames = new LayerSprite[16 + 21 + 11];
            for (int j = 0; j < 16; j++) {
                keyFrames[j] = frames.get(j + 16);
                if (keyFrames[j].width > frameWidth) {
                    frameWidth = keyFrames[j].width;
                }
                if (keyFrames[j].height > frameHeight) {
                    frameHeight = keyFrames[j].height;
                }
            }
            for (int j = 16; j < 16 + 21; j++) {
                keyFrames[j] = frames.get(j % 4 + 12 + 16);
                if (keyFrames[j].width > frameWidth) {
                    frameWidth = keyFrames[j].width;
                }
                if (keyFrames[j].height > frameHeight) {
                    frameHeight = keyFrames[j].height;
                }
            }
            for (int j = 16 + 21; j < 16 + 21 + 11; j++) {
                keyFrames[j] = frames.get(16 + 21 + 11 - j + 16);
                if (keyFrames[j].width > frameWidth) {
                    frameWidth = keyFrames[j].width;
                }
                if (keyFrames[j].height > frameHeight) {
                    frameHeight = keyFrames[j].height;
                }
            }
            animation = new Animation(1f / 10, keyFrames);
        } else if (this.type == 2) {
            // Ghost runs 32-43 forward, then 42 down to 33, so the loop bounces without repeating
            // an end frame.
            LayerSprite[] keyFrames = new LayerSprite[20 + 2];
            for (int j = 0; j < 20 / 2 + 2; j++) {
                keyFrames[j] = frames.get(j + 32);
                if (keyFrames[j].width > frameWidth) {
                    frameWidth = keyFrames[j].width;
                }
                if (keyFrames[j].height > frameHeight) {
                    frameHeight = keyFrames[j].height;
                }
            }
            for (int j = 20 / 2 + 2; j < 20 + 2; j++) {
                keyFrames[j] = frames.get(20 + 2 - j + 32);
                if (keyFrames[j].width > frameWidth) {
                    frameWidth = keyFrames[j].width;
                }
                if (keyFrames[j].height > frameHeight) {
                    frameHeight = keyFrames[j].height;
                }
            }
            animation = new Animation(1f / 20, keyFrames);
        } else if (this.type == 3) {
            LayerSprite[] keyFrames = new LayerSprite[18];
            // Magnet and midas follow the same pattern with ten frames forward and eight back. For
            // magnet that is 44-53, then 52 to 45.
            for (int j = 0; j < 10; j++) {
                keyFrames[j] = frames.get(j + 44);
                if (keyFrames[j].width > frameWidth) {
                    frameWidth = keyFrames[j].width;
                }
                if (keyFrames[j].height > frameHeight) {
                    frameHeight = keyFrames[j].height;
                }
            }
            for (int j = 10; j < 18; j++) {
                keyFrames[j] = frames.get(18 - j + 44);
                if (keyFrames[j].width > frameWidth) {
                    frameWidth = keyFrames[j].width;
                }
                if (keyFrames[j].height > frameHeight) {
                    frameHeight = keyFrames[j].height;
                }
            }
            animation = new Animation(1f / 20, keyFrames);
        } else if (this.type == 4) {
            LayerSprite[] keyFrames = new LayerSprite[18];
            for (int j = 0; j < 10; j++) {
                keyFrames[j] = frames.get(j + 54);
                if (keyFrames[j].width > frameWidth) {
                    frameWidth = keyFrames[j].width;
                }
                if (keyFrames[j].height > frameHeight) {
                    frameHeight = keyFrames[j].height;
                }
            }
            for (int j = 10; j < 18; j++) {
                keyFrames[j] = frames.get(18 - j + 54);
                if (keyFrames[j].width > frameWidth) {
                    frameWidth = keyFrames[j].width;
                }
                if (keyFrames[j].height > frameHeight) {
                    frameHeight = keyFrames[j].height;
                }
            }
            animation = new Animation(1f / 20, keyFrames);
        }
        // Restarts the animation for the new type.
        stateTime = 0;
        // For example, a largest frame of 98 with padding 6 gives 110 / 110 = 1. A largest frame
        // of 49 gives 110 / 61, about 1.8.
        scale = 110 / (Math.max(frameWidth, frameHeight) + padding * 2);
        // After scale is computed, the frame size becomes a fixed 110 square, and bounds, drawing
        // and placement use that square.
        frameWidth = 110;
        frameHeight = frameWidth;
        bounds.width = frameWidth;
        bounds.height = frameHeight;
    }

    /**
     * Draws the item, its own-progress ring and a hint label in screen space. scale is screen
     * width per camera unit, bounds is centred horizontally, and the item's top sits at originY.
     */
    public final void drawWithLabel(Rectangle bounds, float originY) {
        float scale = bounds.width / game.camera.viewportWidth;

        float x = bounds.x + bounds.width / 2 - this.bounds.width / 2 * scale;
        float y = originY - this.bounds.height * scale;
        drawSprite(x, y, scale);

        drawDash(x, y, scale, -1);

        // The hint shows only when not magnetizing and once posX has passed the right edge of the
        // walker's border.
        if (!magnetizing && game.session.posX > game.creatureRenderer.walker.borderBounds.x + game.creatureRenderer.walker.borderBounds.width) {
            game.session.showTutorial(7);
            // Font scale pulses between 3 and 5 times its base as sin(remainingTime * PI) swings.
            // One cycle takes 2 seconds of countdown.
            game.font.getData().setScale((60f / game.tileSize) * scale * 0.2f
                            * (4 + MathUtils.sin(remainingTime * MathUtils.PI)),
                    (60f / game.tileSize) * scale * 0.2f
                            * (4 + MathUtils.sin(remainingTime * MathUtils.PI)));
            game.textFrame.drawLabel(x + scale * this.bounds.width, y + this.bounds.height / 2, game.strings.swipeCancelHint.get(), Color.RED, Align.center,
                    1, 2, 0.0F, false, Color.WHITE, true);
        }
    }

    /**
     * Copies the frames into this item's own array and rebuilds the animation. On the first call,
     * type is still -1, so setType picks a random type.
     */
    public final void setFrames(Array<LayerSprite> frames) {
        this.frames.clear();
        for (int j = 0; j < frames.size; j++) {
            this.frames.add(frames.get(j));
        }
        setType(type);
    }

    public final Rectangle getBounds() {
        return bounds;
    }

    /**
     * One frame per type for display: the first dash, the last forward freeze, the first ghost and
     * magnet, and midas frame 59. Any other value gives null.
     */
    public final LayerSprite getFrame(int frame) {
        if (frame == 0)
            return frames.get(0);
        if (frame == 1)
            return frames.get(16 + 15);
        if (frame == 2)
            return frames.get(32);
        if (frame == 3)
            return frames.get(44);
        if (frame == 4)
            return frames.get(59);
        return null;
    }

    public final boolean isAttached() {
        return attached;
    }

    /**
     * Does nothing for a level-0 type or in a bonus run. Otherwise it converts bounds to viewport
     * fractions, the form the attached branch of update expects. For example, viewport.x 100,
     * viewport.width 800 and bounds.x 500 give 0.5.
     */
    public final void grab() {
        if (levels[type] == 0 || game.session.isBonusRun)
            return;
        Rectangle viewport = ((GameScreen) game.getScreen()).viewport;
        attached = true;
        bounds.x -= viewport.x;
        bounds.x /= viewport.width;
        bounds.y -= viewport.y;
        bounds.y /= viewport.height;
        // Records the stats and starts the countdown for the current type.
        setActive(true);
        game.session.powerUpGrabbed = true;
    }

    /**
     * Ends any active period at once and detaches the item. It notes in wasActive that the item
     * had been active.
     */
    public final void reset() {
        if (active)
            wasActive = true;
        remainingTime = 0f;
        attached = false;
        setActive(false);
    }

    public final boolean isDashing() {
        return dashing;
    }

    /**
     * Needs type 0 to 4. Before setType runs, type is -1 and this indexes out of range.
     */
    public final Color getTint() {
        return tints[type];
    }

    public final boolean isFreezing() {
        return freezing;
    }
}
