package com.jalnetor.animalfusion.effects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.j;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.jalnetor.animalfusion.Animal;
import com.jalnetor.animalfusion.Animal2;
import com.jalnetor.animalfusion.AnimalFusionGame;
import com.jalnetor.animalfusion.LayerSprite;
import com.jalnetor.animalfusion.SoundManager;
import com.jalnetor.animalfusion.level.AnimalAssets;
import com.jalnetor.animalfusion.input.GameScreen;

/**
 * Draws and steps the obstacles, fog curtain, tail, body and walker. render() paints in a fixed
 * order (side faces, caps, fog, tail, body, walker), so each layer covers the ones before it.
 */
public final class CreatureRenderer {
    public BodyLayer body;
    public ObstacleManager animals;
    public TailRig walker;
    public SpikeRig tail;
    public AnimalFusionGame game;

    public CreatureRenderer(final AnimalFusionGame game) {
        this.game = game;
    }

    /**
     * Needs animals, tail, body and walker to be assigned first; the constructor only stores game.
     */
    public final void render() {
        int i = 0;
        ArcRect rect;
        // Side faces of the obstacles
        for (i = 0; i < animals.obstacles.size + animals.brokenObstacles.size; i++) {
            // One index runs over both lists: below obstacles.size it addresses obstacles, from
            // there on brokenObstacles at i - obstacles.size.
            final boolean isTracebuster = i < animals.obstacles.size;
            rect = isTracebuster ? animals.obstacles.a(i) : animals.brokenObstacles.a(i - animals.obstacles.size);
            // Horizontal cull: the right limit is 1.1 viewport widths past viewport.x, the left
            // one viewportWidth / 1.8 left of the camera centre. With a width of 1000 that is
            // 555.6 left of centre, slightly past the visible edge.
            if (rect.x < animals.viewport.x + animals.viewport.width * 1.1f && rect.x + rect.width > animals.game.camera.position.x
                    - animals.game.camera.viewportWidth / 1.8f) {
                // The alive flag is only read for entries of obstacles, because alive is indexed
                // like obstacles; broken obstacles never consult it.
                if (isTracebuster && animals.alive.a(i)) {
                    continue;
                }
                // Only obstacles that overlap the band from floorY to ceilingY + bounds.height get
                // a face.
                if (rect.y + rect.height >= animals.game.session.floorY
                        && rect.y < animals.game.session.ceilingY + animals.game.session.bounds.height) {
                    if (!isTracebuster) {
                        animals.currentSprite = animals.pieces.a(12);
                    } else {
                        // Indices are 1-based and each kind owns four consecutive pieces: slot 0
                        // for side faces, slot 3 for caps. Index 3 uses pieces 8 and 11. An index
                        // of 0 would give a negative piece number.
                        animals.currentSprite = animals.pieces.a((animals.indices.a(i) - 1) * 4);
                    }
                    float[] vertices1 = animals.currentSprite.vertices;
                    // Fractions of the obstacle cut off below the floor and above the ceiling
                    float dy1 = Math.max(0.0f, (animals.game.session.floorY - rect.y) / rect.height);
                    float dy2 = 1.0f
                            - Math.max(
                                    0.0f,
                                    (rect.y + rect.height - (animals.game.session.ceilingY + animals.game.session.bounds.height)) / rect.height);
                    // While broken obstacles exist, an obstacle is also cut back to half the
                    // height of brokenObstacles.c() around the camera centre. The upper-half ones
                    // are cut from below, the lower-half ones from above.
                    if (isTracebuster && animals.brokenObstacles.size != 0) {
                        if (rect.y + rect.height / 2.0f > animals.game.camera.position.y) {
                            dy1 = Math.max(dy1,
                                    (animals.brokenObstacles.c().height / 2.0f + animals.game.camera.position.y - rect.y) / rect.height);
                        } else {
                            dy2 = Math.min(dy2,
                                    1.0f
                                            - (rect.height + rect.y - (animals.game.camera.position.y - animals.brokenObstacles.c().height / 2.0f)) / rect.height);
                        }
                    }
                    // mx1 and mx2 are the back bottom and top, shifted by their offsets times
                    // perspective. mx3 and mx4 are the front top and bottom. The back edge sits
                    // depth * perspective left of rect.x.
                    float mx1 = rect.y + rect.bottomOffset * rect.perspective, mx2 = rect.y + rect.height + rect.topOffset * rect.perspective, mx3 = rect.y + rect.height, mx4 = rect.y;
                    float tmpx1 = rect.x - rect.depth * rect.perspective, tmpx2 = rect.x - rect.depth * rect.perspective, tmpx3 = rect.x, tmpx4 = rect.x;

                    float uA0, uA1, uB0, uB1, vA0, vA1, vB0, vB1;
                    // Each corner of the sprite takes seven floats, with u at offset 3 and v at
                    // offset 4. The sign of bottomOffset swaps which corners count as low and
                    // high, so the texture keeps its orientation whichever way the face leans.
                    if (rect.bottomOffset > 0) {
                        vA0 = vertices1[25];
                        vA1 = vertices1[18];
                        vB1 = vertices1[11];
                        vB0 = vertices1[4];

                        uA0 = vertices1[24];
                        uA1 = vertices1[17];
                        uB1 = vertices1[10];
                        uB0 = vertices1[3];
                    } else {
                        vA1 = vertices1[25];
                        vA0 = vertices1[18];
                        vB0 = vertices1[11];
                        vB1 = vertices1[4];

                        uA1 = vertices1[24];
                        uA0 = vertices1[17];
                        uB0 = vertices1[10];
                        uB1 = vertices1[3];
                    }

                    // The texture coordinates follow the clip fractions. With dy1 = 0.2, uA0 = 0
                    // and uA1 = 1, uLow is 0.2. uHigh and uBackLow then build on the already
                    // clipped value.
                    float uLow = uA0 * (1 - dy1) + dy1 * uA1;
                    float uHigh = (1 - dy2) * uLow + uA1 * dy2;
                    float uBackHigh = uB1 * dy2 + (1 - dy2) * uB0;
                    float uBackLow = uB0 * (1 - dy1) + dy1 * uBackHigh;
                    float vLow = dy1 * vA1 + (1 - dy1) * vA0;
                    float vHigh = (1 - dy2) * vLow + vA1 * dy2;
                    float vBackHigh = (1 - dy2) * vB0 + vB1 * dy2;
                    float vBackLow = vB0 * (1 - dy1) + dy1 * vBackHigh;
                    // The near-edge coordinates are blended from the front toward the back by
                    // rect.perspective. At 0 they equal the front values, at 1 the back values.
                    float uMidLow = (1 - rect.perspective) * uLow + uBackLow * rect.perspective;
                    float uMidHigh = (1 - rect.perspective) * uHigh + uBackHigh * rect.perspective;
                    float vMidLow = (1 - rect.perspective) * vLow + rect.perspective * vBackLow;
                    float vMidHigh = (1 - rect.perspective) * vHigh + rect.perspective * vBackHigh;
                    // The back edge is clipped between mx1 and mx2, the front edge between mx4 and
                    // mx3, using the same dy1 and dy2 fractions as the texture.
                    float backLowY = dy1 * mx2 + (1 - dy1) * mx1;
                    float backHighY = (1 - dy2) * backLowY + dy2 * mx2;
                    float frontHighY = (1 - dy2) * mx4 + dy2 * mx3;
                    float frontLowY = (1 - dy1) * mx4 + dy1 * frontHighY;

                    // Every corner colour is rebuilt from Color.f and shadeAt of its own y. color3
                    // and color4 also take Color.d weighted by rect.perspective. The chained calls
                    // reuse the shared animals.shade, so each packed value must be read before the
                    // next chain starts.
                    float color1 = animals.shade.a(Color.f).b(animals.game.session.shadeAt(frontHighY)).b();
                    float color2 = animals.shade.a(Color.f).b(animals.game.session.shadeAt(frontLowY)).b();
                    float color3 = animals.shade.a(Color.f).a(Color.d, rect.perspective).b(animals.game.session.shadeAt(backLowY)).b();
                    float color4 = animals.shade.a(Color.f).a(Color.d, rect.perspective).b(animals.game.session.shadeAt(backHighY)).b();
                    // The last two vertices pass u, v and their last value all multiplied by one
                    // factor k = rect.height / (repeatLength / repeatScale), where the first two
                    // use 1. With height 200, repeatLength 100 and repeatScale 1, k is 2.
                    // repeatLength and repeatScale must be non-zero.
                    animals.game.environment.draw(
                            animals.currentSprite.texture,
                            tmpx1,
                            backLowY,
                            color1,
                            uLow,
                            vLow,
                            0,
                            1,
                            tmpx2,
                            backHighY,
                            color2,
                            uHigh,
                            vHigh,
                            0,
                            1,
                            tmpx3,
                            frontHighY,
                            color3,
                            rect.height * uMidHigh / (rect.repeatLength / rect.repeatScale),
                            rect.height * vMidHigh / (rect.repeatLength / rect.repeatScale),
                            0,
                            rect.height / (rect.repeatLength / rect.repeatScale),
                            tmpx4,
                            frontLowY,
                            color4,
                            rect.height * uMidLow / (rect.repeatLength / rect.repeatScale),
                            rect.height * vMidLow / (rect.repeatLength / rect.repeatScale),
                            0,
                            rect.height / (rect.repeatLength / rect.repeatScale));
                    float v = Color.b.b();
                    // This strip, animals.width thick, is drawn just under the back top edge, only
                    // when the top leans inward and sits below the band top. It is drawn after the
                    // face, so it lies over it.
                    if (rect.topOffset < 0 && rect.y + rect.height < animals.game.session.ceilingY + animals.game.session.bounds.height) {
                        animals.game.environment.draw(animals.currentSprite.texture, tmpx2, backHighY - animals.width, v, uLow, vLow, 0, 1, tmpx2, backHighY, v, uHigh, vHigh, 0, 1, tmpx3,
                                frontHighY, v, uMidHigh, vMidHigh, 0, 1, tmpx3, frontHighY - animals.width, v, uMidLow, vMidLow, 0, 1);
                    }
                    // This is the mirror strip above the back bottom edge, for faces leaning
                    // outward that start above the floor.
                    if (rect.bottomOffset > 0 && rect.y > animals.game.session.floorY) {
                        animals.game.environment.draw(animals.currentSprite.texture, tmpx1, backLowY, v, uLow, vLow, 0, 1, tmpx1, backLowY + animals.width, v, uHigh, vHigh, 0, 1, tmpx4,
                                frontLowY + animals.width, v, uMidHigh, vMidHigh, 0, 1, tmpx4, frontLowY, v, uMidLow, vMidLow, 0, 1);
                    }
                    // This strip along the back edge is drawn for every visible face.
                    animals.game.environment.draw(animals.currentSprite.texture, tmpx1, backLowY, v, uLow, vLow, 0, 1, tmpx2, backHighY, v, uHigh, vHigh, 0, 1,
                            tmpx2 + animals.width, backHighY, v, uMidHigh, vMidHigh, 0, 1, tmpx1 + animals.width, backLowY, v, uMidLow, vMidLow, 0, 1);
                }
            }
        }
        // Top and bottom caps of the obstacles
        for (i = 0; i < animals.obstacles.size + animals.brokenObstacles.size; i++) {
            // The caps get their own pass after every side face, so a cap lands over neighbouring
            // sides instead of under the next obstacle's face. Culling and skipping repeat the
            // first pass exactly.
            final boolean isTracebuster = i < animals.obstacles.size;
            rect = isTracebuster ? animals.obstacles.a(i) : animals.brokenObstacles.a(i - animals.obstacles.size);
            if (rect.x < animals.viewport.x + animals.viewport.width * 1.1f && rect.x + rect.width > animals.game.camera.position.x
                    - animals.game.camera.viewportWidth / 1.8f) {
                if (isTracebuster && animals.alive.a(i)) {
                    continue;
                }

                if (rect.y + rect.height >= animals.game.session.floorY
                        && rect.y < animals.game.session.ceilingY + animals.game.session.bounds.height) {
                    if (!isTracebuster) {
                        animals.currentSprite = animals.pieces.a(12);
                    } else {
                        // Caps use slot 3 of the obstacle's four pieces. Broken obstacles reuse
                        // piece 12 as for their sides.
                        animals.currentSprite = animals.pieces.a((animals.indices.a(i) - 1) * 4 + 3);
                    }
                    float[] vertices1 = animals.currentSprite.vertices;
                    final float v0 = vertices1[4], v1 = vertices1[11], v2 = vertices1[18], v3 = vertices1[25];
                    final float u0 = vertices1[3], u1 = vertices1[10], u2 = vertices1[17], u3 = vertices1[24];
                    // The near cap corners are blended between corner pairs by rect.perspective:
                    // uA and vA from corners 0 and 1, uB and vB from corners 3 and 2.
                    final float uA = u0 * rect.perspective + (1 - rect.perspective) * u1;
                    final float vA = v0 * rect.perspective + (1 - rect.perspective) * v1;
                    final float uB = u3 * rect.perspective + (1 - rect.perspective) * u2;
                    final float vB = rect.perspective * v3 + (1 - rect.perspective) * v2;
                    // A top cap is drawn only when topOffset is positive, and a bottom cap only
                    // when bottomOffset is negative. An obstacle can get both or neither.
                    if (rect.topOffset > 0) {
                        float t1 = rect.y + rect.height, t1x = rect.y + rect.height + rect.topOffset * rect.perspective, t2 = rect.x,
                                t2x = rect.x - rect.depth * rect.perspective, t3 = rect.x - rect.depth * rect.perspective + rect.width,
                                t3x = rect.x + rect.width, t4 = rect.x + rect.width;
                        animals.game.environment.draw(animals.currentSprite.texture, t2, t1, animals.shade.a(Color.f).a(Color.d, rect.perspective)
                                .b(animals.game.session.shadeAt(t1)).b(), uA, vA, 0, 1, t2x, t1x, animals.shade.a(Color.f).b(animals.game.session
                                .shadeAt(t1x)).b(), u1, v1, 0, 1, t3, t1x, animals.shade.a(Color.d).b(animals.game.session.shadeAt(t1x)).b(), u2,
                                v2, 0, 1, t4, t1, animals.shade.a(Color.d).a(Color.c, rect.perspective).b(animals.game.session.shadeAt(t1)).b(), uB,
                                vB, 0, 1);
                        float v = Color.b.b();
                        animals.game.environment.draw(animals.currentSprite.texture, t2x, t1x - animals.width, v, uA, vA, 0, 1, t2x, t1x, v, u1, v1, 0,
                                1, t3, t1x, v, u2, v2, 0, 1, t3, t1x - animals.width, v, uB, vB, 0, 1);
                        animals.game.environment.draw(animals.currentSprite.texture, t3x - 1.5f * animals.width, t1, v, uA, vA, 0, 1, t3 - 1.5f * animals.width,
                                t1x, v, u1, v1, 0, 1, t3, t1x, v, u2, v2, 0, 1, t4, t1, v, uB, vB, 0, 1);
                    }
                    if (rect.bottomOffset < 0) {
                        float t1 = rect.y, t1x = rect.y + rect.bottomOffset * rect.perspective, t2 = rect.x,
                                t2x = rect.x - rect.depth * rect.perspective, t3 = rect.x - rect.depth * rect.perspective + rect.width,
                                t3x = rect.x + rect.width, t4 = rect.x + rect.width;
                        animals.game.environment.draw(animals.currentSprite.texture, t2, t1, animals.shade.a(Color.f).a(Color.d, rect.perspective)
                                .b(animals.game.session.shadeAt(t1)).b(), uA, vA, 0, 1, t2x, t1x, animals.shade.a(Color.f).b(animals.game.session
                                .shadeAt(t1x)).b(), u1, v1, 0, 1, t3, t1x, animals.shade.a(Color.d).b(animals.game.session.shadeAt(t1x)).b(), u2,
                                v2, 0, 1, t4, t1, animals.shade.a(Color.d).a(Color.c, rect.perspective).b(animals.game.session.shadeAt(t1)).b(), uB,
                                vB, 0, 1);
                        float v = Color.b.b();
                        animals.game.environment.draw(animals.currentSprite.texture, t2x, t1x + animals.width, v, uA, vA, 0, 1, t2x, t1x, v, u1, v1, 0,
                                1, t3, t1x, v, u2, v2, 0, 1, t3, t1x + animals.width, v, uB, vB, 0, 1);
                        animals.game.environment.draw(animals.currentSprite.texture, t3x - 1.5f * animals.width, t1, v, uA, vA, 0, 1, t3 - 1.5f * animals.width,
                                t1x, v, u1, v1, 0, 1, t3, t1x, v, u2, v2, 0, 1, t4, t1, v, uB, vB, 0, 1);
                    }
                }
            }
        }
        // While running, the chameleon position shrinks by viewportWidth times Gdx.graphics.e() on
        // each call, and snaps to the left edge while loading. Other animals sit at the right
        // edge. When stopped or rewinding it grows at twice that rate.
        if (!animals.game.session.stopped && !animals.game.session.rewinding) {
            if (animals.animalName.equals("chameleon")) {
                animals.speed -= animals.game.camera.viewportWidth * Gdx.graphics.e();
                if (animals.game.isLoading) {
                    animals.speed = animals.game.camera.position.x - animals.game.camera.viewportWidth / 2.0f;
                }
            } else {
                animals.speed = animals.game.camera.position.x + animals.game.camera.viewportWidth / 2.0f;
            }
        } else {
            animals.speed += 2.0f * animals.game.camera.viewportWidth * Gdx.graphics.e();
        }
        // Clamped to the visible span from camera.x - viewportWidth / 2 to camera.x +
        // viewportWidth / 2.
        animals.speed = Math.min(animals.game.camera.position.x + animals.game.camera.viewportWidth / 2.0f,
                Math.max(animals.speed, animals.game.camera.position.x - animals.game.camera.viewportWidth / 2.0f));
        // Fog curtain, revealed up to the current speed position
        if (animals.speed < animals.game.camera.position.x + animals.game.camera.viewportWidth / 2.0f) {
            // The fog band is centred on the chameleon offset and shrunk by the session margins.
            // With viewportHeight 1000 and lowerMargin 0.1, minFog = dx - 400.
            float dx = Animal.offsetForType("chameleon"), fogDepth = 0.5f;
            float minFog = dx - animals.game.camera.viewportHeight * (fogDepth - animals.game.session.lowerMargin),
                    maxFog = dx + animals.game.camera.viewportHeight * (fogDepth - animals.game.session.upperMargin);
            animals.currentSprite = animals.pieces.b();
            float v = Color.c.b();
            float[] vertices1 = animals.currentSprite.vertices;
            // Five cells per viewport width, with six columns so the band still covers the screen
            // after the modulo shift. Width 1000 and camera x 1250 give cellWidth 200 and pos 50,
            // so column 0 starts at 700, a multiple of 200.
            float cellWidth = animals.game.camera.viewportWidth / 5.0f;
            float pos = animals.game.camera.position.x % cellWidth;
            float bandHeight = animals.game.camera.viewportHeight / 40.0f;
            final int vertexstretch = 5, horizontalStretch = 6;
            // Five rows spaced (maxFog - minFog) / 4 apart, so row 0 sits at minFog and row 4 at
            // maxFog. Each band is viewportHeight / 40 tall.
            for (int row = 0; row < vertexstretch; row++) {
                final float u = AnimalAssets.slideProgress;
                final float rowY = (maxFog - minFog) / 4.0f * row + minFog;
                final float rowBottom = rowY - bandHeight / 2.0f, rowTop = rowY + bandHeight / 2.0f;
                for (int col = 0; col < horizontalStretch; col++) {
                    // (1 - slideProgress) * viewportWidth pushes the whole curtain right. At a
                    // progress of 1 there is no shift, at 0 it is a full viewport.
                    float x1 = animals.game.camera.position.x - 0.5f * animals.game.camera.viewportWidth - pos + col * cellWidth
                            + (1.0f - u) * animals.game.camera.viewportWidth;
                    float x2 = x1 + cellWidth;
                    float u0 = vertices1[3], v0 = vertices1[4], u1 = vertices1[10], v1 = vertices1[11],
                            u2 = vertices1[17], v2 = vertices1[18], u3 = vertices1[24], v3 = vertices1[25];
                    float x0;
                    // In row 0, cells whose x1 is below half the viewport width are drawn whole,
                    // without trimming.
                    if (x1 < animals.game.camera.viewportWidth / 2.0f && row == 0) {
                        x0 = x1;
                    } else {
                        // tmp is the share of the cell left of max(speed, 5% of the viewport
                        // width), clamped to 0..1. The left edge and its u and v move that far. A
                        // cell at 400 with width 200 and speed 450 gives tmp 0.25 and a left edge
                        // at 450.
                        float tmp = Math.max(Math.min(1.0f, (Math.max(animals.speed, animals.game.camera.viewportWidth * 0.05f) - x1) / cellWidth), 0.0f);
                        x0 = tmp * x2 + (1.0f - tmp) * x1;
                        x1 = (1.0f - tmp) * x1 + tmp * x2;
                        u0 = vertices1[24] * tmp + vertices1[3] * (1.0f - tmp);
                        u1 = vertices1[10] * (1.0f - tmp) + vertices1[17] * tmp;
                        v0 = vertices1[25] * tmp + vertices1[4] * (1.0f - tmp);
                        v1 = vertices1[11] * (1.0f - tmp) + tmp * vertices1[18];
                    }
                    animals.game.environment.draw(animals.currentSprite.texture, x0, rowBottom, v, u0, v0, 0, 1, x1, rowTop, v, u1, v1, 0, 1, x2, rowTop, v,
                            u2, v2, 0, 1, x2, rowBottom, v, u3, v3, 0, 1);
                }
            }
        }
        // getScreen() must be a GameScreen here, or the cast throws.
        tail.viewport = ((GameScreen) tail.game.getScreen()).visibleBounds;
        ArcRect tmp;
        for (i = 0; i < tail.segments.size; i++) {
            tmp = tail.segments.a(i);
            if (tmp.x < tail.viewport.x + tail.viewport.width
                    && tmp.x + tmp.width > tail.game.camera.position.x - tail.game.camera.viewportWidth / 2.0f) {
                // Segments above the camera centre are turned 180 degrees. The depth copy, tinted
                // with Color.d and placed depth * perspective to the left, is drawn first so the
                // front copy covers it.
                tail.bodySprite.setRotation(tmp.y < tail.game.camera.position.y ? 0 : 180);
                tail.bodySprite.setColor(tail.game.session.shadeAt(tmp.y).b(Color.d));
                tail.bodySprite.setScale(tmp.width / tail.bodySprite.width, tmp.spriteHeight / tail.bodySprite.height);
                tail.bodySprite.setCenter(tmp.x - tmp.depth * tmp.perspective + tmp.width / 2,
                        tmp.y + tmp.bottomOffset * tmp.perspective + tmp.spriteHeight / 2);
                tail.bodySprite.draw(tail.game.environment, false, false);
                tail.bodySprite.setColor(tail.game.session.shadeAt(tmp.y));
                // The front copy uses one uniform scale from tail.size, not the segment's width
                // and spriteHeight.
                tail.bodySprite.setUniformScale(tail.size / tail.bodySprite.height);
                tail.bodySprite.setCenter(tmp.x + tmp.width / 2, tmp.height / 2 + tmp.y);
                tail.bodySprite.draw(tail.game.environment, false, false);
            }
        }
        if (tail.bounds.x < tail.viewport.x + tail.viewport.width
                && tail.bounds.x + tail.bounds.width > tail.game.camera.position.x - tail.game.camera.viewportWidth / 2.0f) {
            tmp = tail.bounds;
            // A glowing power-up doubles lights[1] into the tint, so lights needs at least two
            // entries.
            if (tail.game.session.powerUp.glowing) {
                tail.tint.a(2 * tail.game.session.powerUp.lights[1].r,
                        2 * tail.game.session.powerUp.lights[1].g,
                        2 * tail.game.session.powerUp.lights[1].b, 1);
            } else {
                tail.tint.a(1, 1, 1, 1);
            }
            tail.headSprite.setColor(tail.game.session.shadeAt(tmp.y).b(tail.tint).b(Color.d));
            tail.headSprite.setScale(tmp.width / tail.headSprite.width, tmp.spriteHeight / tail.headSprite.height);
            tail.headSprite.setCenter(tmp.x - tmp.depth * tmp.perspective + tmp.width / 2,
                    tmp.y + tmp.bottomOffset * tmp.perspective + tmp.spriteHeight / 2);
            tail.headSprite.draw(tail.game.environment, false, false);
            tail.headSprite.setColor(tail.game.session.shadeAt(tmp.y).b(tail.tint));
            tail.headSprite.setUniformScale(tail.size / tail.headSprite.height);
            tail.headSprite.setCenter(tmp.x + tmp.width / 2, tmp.height / 2 + tmp.y);
            tail.headSprite.draw(tail.game.environment, false, false);
        }
        // body and walker are drawn last, above obstacles, fog and tail.
        body.render();
        walker.render();
    }

    /**
     * Steps falling pieces, obstacles, broken obstacles, their gap bounds, the walker and its
     * projectiles, and then body.
     */
    public final void update(final float delta) {
        ObstacleManager ob = this.animals;
        // Refreshes the viewport that render() uses for culling. getScreen() must be a GameScreen.
        ob.viewport = ((GameScreen) ob.game.getScreen()).getVisibleBounds();
        float spawnDistance, minSpawnDistance, spawnY, minSpawnY;

        // Falling pieces of broken obstacles
        for (int i = ob.brokenPieces.size - 1; i >= 0; i--) {
            // x is damped by 1% per call, which depends on frame rate, and y gains gravity *
            // delta.
            ob.bodies.a(i).b(0.99f * ob.bodies.a(i).x, ob.bodies.a(i).y + ob.game.session.gravity * delta);
            ob.brokenPieces.a(i).translate(ob.bodies.a(i).x * delta, ob.bodies.a(i).y * delta);
            final LayerSprite piece = ob.brokenPieces.a(i);
            // 1080 degrees per second is three turns per second. The zero check leaves the dirty
            // flag alone when delta is 0.
            final float spin = 1080.0f * delta;
            if (spin != 0.0f) {
                piece.rotation = spin + piece.rotation;
                piece.dirty = true;
            }
            final float pieceY = ob.brokenPieces.a(i).getY();
            // A piece is dropped once its top is viewportHeight / 1.9 below the camera centre,
            // just past the bottom edge.
            if (ob.brokenPieces.a(i).getHeight() + pieceY < ob.game.camera.position.y - ob.game.camera.viewportHeight / 1.9f) {
                ob.brokenPieces.b(i);
                ob.bodies.b(i);
            }
        }
        final j cam = ob.game.camera;
        final Animal2 s = ob.game.session;
        // Dog and sheep divide spawnDistance by density and keep no minimum gap. The others
        // multiply by density and add the minimum. With width 1000, pieceCount 4 and density 2,
        // dog gets 500 and the others 500 + minSpawnDistance.
        if (ob.animalName.equals("dog") || ob.animalName.equals("sheep")) {
            spawnY = s.floorY - (ob.obstacleHeight - s.bounds.d() / 2);
            minSpawnY = s.floorY;
            spawnDistance = 4 * cam.viewportWidth / ob.pieceCount / s.density;
            minSpawnDistance = 0;
        } else {
            if (ob.animalName.equals("hippopotamus")) {
                spawnY = s.floorY + s.bounds.height / 2 - ob.obstacleHeight;
                minSpawnY = cam.position.y;
                minSpawnDistance = 1.5f * s.bounds.c();
                spawnDistance = cam.viewportWidth / ob.pieceCount * ob.game.session.density + minSpawnDistance;
            } else if (ob.animalName.equals("chameleon")) {
                spawnY = s.floorY + s.bounds.d() / 2;
                minSpawnY = s.ceilingY + spawnY - s.floorY;
                minSpawnDistance = 2 * s.bounds.c();
                spawnDistance = cam.viewportWidth / ob.pieceCount * ob.game.session.density + minSpawnDistance;
            } else {
                spawnY = s.floorY + s.bounds.d() / 2;
                minSpawnY = s.ceilingY + spawnY - s.floorY;
                minSpawnDistance = 1.5f * s.bounds.c();
                spawnDistance = cam.viewportWidth / ob.pieceCount * ob.game.session.density + minSpawnDistance;
            }
        }
        // The first fill builds all pieceCount obstacles at once. indices, alive, active and dirty
        // get one entry per obstacle in the same order; the per-index lookups below rely on that.
        if (ob.obstacles.size == 0) {
            if (!ob.game.session.inMenu) {
                ob.count = MathUtils.a(ob.pieceCount - 1);
                // The stored index is one-based because every sprite lookup subtracts one.
                ob.indices.a(Integer.valueOf(MathUtils.a(ob.obstacleCount - 1) + 1));
                ob.currentSprite = ob.pieces.a((ob.indices.b() - 1) * 4);
                ob.depth = ob.obstacleHeight / ob.currentSprite.getHeight();
                ob.obstacles.a(new ArcRect(ob.game.session.posX
                        + MathUtils.b(cam.viewportWidth * (ob.game.isLoading ? -1 : 3),
                        cam.viewportWidth * (ob.game.isLoading ? -0.9f : 3.1f)),
                        MathUtils.b(spawnY, minSpawnY), ob.obstacleWidth, ob.obstacleHeight));
                ArcRect rect1 = ob.obstacles.a(0);
                // While loading, an obstacle landing within the first two player widths is moved
                // to 2.5 widths, so the start stays clear.
                if (ob.game.isLoading
                        && rect1.x < ob.game.session.bounds.x + ob.game.session.bounds.width * 2
                        && rect1.x + rect1.width > ob.game.session.bounds.x) {
                    ob.obstacles.b().x = ob.game.session.bounds.x + ob.game.session.bounds.width * 2.5f;
                }
                ob.update(rect1);
                ob.alive.a(Boolean.valueOf(false));
                ob.active.a(Boolean.valueOf(false));
                ob.dirty.a(Boolean.valueOf(false));
                // count is how many more obstacles reuse the current index before a new one is
                // picked.
                for (int i = 1; i < ob.pieceCount; i++) {
                    if (ob.count == 0) {
                        // For any step k from 0 to obstacleCount - 2, (prev + k) % obstacleCount +
                        // 1 stays in 1..obstacleCount and differs from prev. With 4 kinds and prev
                        // 4: k 0 gives 1, k 2 gives 3.
                        ob.indices.a(Integer.valueOf((ob.indices.b() + MathUtils.a(ob.obstacleCount - 2)) % ob.obstacleCount + 1));
                        ob.count = MathUtils.a(ob.pieceCount - 1);
                    } else {
                        ob.indices.a(ob.indices.b());
                        ob.count--;
                    }
                    ob.currentSprite = ob.pieces.a((ob.indices.b() - 1) * 4);
                    // rect1 still refers to the previous obstacle here, so the gap is measured
                    // from its x plus its width.
                    float distance = ob.obstacles.a(i - 1).x + rect1.width
                            + MathUtils.b(minSpawnDistance, spawnDistance);
                    // While loading, only positions short of one viewport width are pushed out to
                    // camera x + viewportWidth / 1.5.
                    if (!ob.game.isLoading || distance < ob.game.camera.viewportWidth) {
                        distance = Math.max(distance, cam.position.x + cam.viewportWidth / 1.5f);
                    }
                    ob.obstacles.a(new ArcRect(
                            distance,
                            MathUtils.b(spawnY, minSpawnY), ob.obstacleWidth, ob.obstacleHeight));
                    rect1 = ob.obstacles.a(i);
                    ob.update(rect1);
                    ob.alive.a(Boolean.valueOf(false));
                    ob.active.a(Boolean.valueOf(false));
                    ob.dirty.a(Boolean.valueOf(false));
                }
                // Hippopotamus gets three broken obstacles, each half a viewport wide, centred on
                // its offset. bounds receives one viewport-sized area before the first one and one
                // for each gap between neighbours, each centred on the obstacle's middle height.
                if (ob.animalName.equals("hippopotamus")) {
                    final float broken = ob.game.camera.viewportWidth / 2.0f;
                    ob.brokenObstacles.a(new ArcRect(s.posX
                            + MathUtils.b(cam.viewportWidth * (ob.game.isLoading ? -1 : 3),
                            cam.viewportWidth * (ob.game.isLoading ? -0.9f : 3.1f)),
                            Animal.offsetForType(ob.animalName) - ob.brokenHeight / 2, broken, ob.brokenHeight));
                    ob.brokenObstacles.a(new ArcRect(
                            ob.brokenObstacles.b().x + broken + MathUtils.e(0.5f * cam.viewportWidth),
                            Animal.offsetForType(ob.animalName) - ob.brokenHeight / 2, broken, ob.brokenHeight));
                    ob.brokenObstacles.a(new ArcRect(
                            ob.brokenObstacles.b().x + broken + MathUtils.e(0.5f * cam.viewportWidth),
                            Animal.offsetForType(ob.animalName) - ob.brokenHeight / 2, broken, ob.brokenHeight));
                    Rectangle first = ob.brokenObstacles.c();
                    Rectangle second = ob.brokenObstacles.a(1);
                    ob.bounds.a(new Rectangle(
                            first.x - cam.viewportWidth, first.y + first.height
                            / 2 - ob.game.camera.viewportHeight / 2, cam.viewportWidth, ob.game.camera.viewportHeight));
                    ob.bounds.a(new Rectangle(
                            first.x + first.width, first.y + first.height
                            / 2 - ob.game.camera.viewportHeight / 2, second.x - (first.width + first.x), ob.game.camera.viewportHeight));
                    Rectangle third = ob.brokenObstacles.a(2);
                    ob.bounds.a(new Rectangle(
                            second.x + second.width, second.y + second.height
                            / 2 - ob.game.camera.viewportHeight / 2, third.x - (second.width + second.x), ob.game.camera.viewportHeight));
                }
            }
        } else {
            ArcRect rect1;
            // Assumes obstacles holds at least pieceCount entries, which the first fill ensures.
            for (int i = 0; i < ob.pieceCount; i++) {
                rect1 = ob.obstacles.a(i);
                ob.currentSprite = ob.pieces.a((ob.indices.a(i) - 1) * 4);
                if (!ob.game.session.rewinding && !ob.game.session.stopped && !ob.game.session.resetting) {
                    // An obstacle is recycled once it is a full width plus bounds.c() past the
                    // left edge. It is placed after prev; for i = 0, prev wraps to the last entry,
                    // so the list acts as a ring.
                    if (rect1.x < cam.position.x - cam.viewportWidth / 2.0f - rect1.width
                            - s.bounds.c()) {
                        final int prev = (i > 0 ? i - 1 : ob.obstacles.size - 1);
                        if (ob.count == 0) {
                            ob.indices.a(
                                    i,
                                    Integer.valueOf((ob.indices.a(prev) + MathUtils.a(ob.obstacleCount - 2)) % ob.obstacleCount + 1));
                            ob.count = MathUtils.a(ob.pieceCount - 1);
                        } else {
                            ob.indices.a(i, ob.indices.a(prev));
                            ob.count--;
                        }
                        ob.currentSprite = ob.pieces.a((ob.indices.a(i) - 1) * 4);
                        rect1.set(Math.max(ob.obstacles.a(prev).x + rect1.width
                                        + MathUtils.b(minSpawnDistance, spawnDistance), cam.position.x + cam.viewportWidth / 1.5f),
                                MathUtils.b(spawnY, minSpawnY), ob.obstacleWidth, ob.obstacleHeight);

                        ob.update(rect1);
                        ob.alive.a(i, Boolean.valueOf(false));
                        ob.active.a(i, Boolean.valueOf(false));
                        ob.dirty.a(i, Boolean.valueOf(false));
                    }
                } else {
                    // While rewinding, stopped or resetting, obstacles ahead of the screen are
                    // moved a full viewport left of the camera centre, left of the visible area.
                    if (rect1.x > ob.game.camera.position.x + ob.game.camera.viewportWidth / 2.0f) {
                        rect1.x = ob.game.camera.position.x - ob.game.camera.viewportWidth;
                    }
                }
                // Record obstacles the player has passed
                if (rect1.x + rect1.width < s.posX) {
                    if (rect1.getY() < ob.game.camera.position.y
                            + ob.game.camera.viewportHeight / 2
                            && rect1.getY() + rect1.height > ob.game.camera.position.y
                            - ob.game.camera.viewportHeight / 2
                            && rect1.x > ob.minScoreX) {
                        // When full, the array grows by eight: length 8 with state 8 becomes 16.
                        if (ob.state >= ob.matrix.length) {
                            float[] _tmp = new float[ob.state + 8];
                            System.arraycopy(ob.matrix, 0, _tmp, 0, ob.state);
                            ob.matrix = _tmp;
                        }
                        if (ob.state == 0 || rect1.x > ob.matrix[ob.state - 1]) {
                            ob.matrix[ob.state++] = rect1.x;
                            // The dolphin flag is set when the passed obstacle straddles waterY
                            // and the player is at or above its top.
                            if (ob.animalName.equals("dolphin")
                                    && rect1.y < s.waterY
                                    && rect1.y + rect1.height > s.waterY
                                    && s.getY() >= (rect1.y + rect1.height)) {
                                ob.game.session.dolphinTriggered = true;
                            }
                        }
                    }
                }
                // Giraffe obstacles near the player, within two widths behind posX or on every
                // frame while loading, move away from the player's centre. The speed is 8 * velX *
                // delta, scaled by how much of the obstacle lies above the floor, or by how far it
                // is below floor + 1.1 * maxJumpHeight.
                if (ob.animalName.equals("giraffe")) {
                    if (rect1.getY() < s.ceilingY + s.bounds.height
                            && rect1.getY() + rect1.height > s.floorY
                            && rect1.getY() < s.floorY + 1.1f * s.maxJumpHeight
                            && rect1.x < s.posX) {
                        if (rect1.x + 2 * rect1.width > s.posX
                                || ob.game.isLoading) {
                            if (s.getY() + s.bounds.height
                                    / 2 > rect1.getY() + rect1.height / 2) {
                                rect1.setY(rect1.getY() - 8
                                        * s.velX * delta
                                        * (rect1.getY() + rect1.height - s.floorY) / rect1.height);
                            } else {
                                rect1.setY(rect1.getY() + 8
                                        * s.velX * delta
                                        * (s.floorY + 1.1f * s.maxJumpHeight - rect1.getY()) / rect1.height);
                            }
                            // The dirty flag limits the whoosh to once per obstacle. Obstacles
                            // flagged alive stay silent.
                            if (!ob.dirty.a(i) && !ob.alive.a(i)) {
                                ob.game.assets.soundManager.play(SoundManager.SoundEffect.TRAJ_WHOOSH, 0.15f, 0.5f, 0);
                                ob.dirty.a(i, Boolean.valueOf(true));
                            }
                        }
                    }
                }
            }
            // Broken obstacles are recycled after prev like obstacles, kept at least 0.6 viewport
            // widths right of the camera centre and recentred on the offset. Each one adds a
            // bounds area for the new gap.
            for (int i = 0; i < ob.brokenObstacles.size; i++) {
                rect1 = ob.brokenObstacles.a(i);
                if (!s.rewinding && !s.stopped
                        && !s.resetting) {
                    if (rect1.x < cam.position.x - cam.viewportWidth / 2.0f - rect1.width - s.bounds.c()) {
                        final int prev = (i > 0 ? i - 1 : ob.brokenObstacles.size - 1);
                        spawnDistance =
                                ob.brokenObstacles.a(prev).x;
                        rect1.setX(ob.brokenObstacles.a(prev).width + spawnDistance
                                + MathUtils.e(0.5f * cam.viewportWidth));
                        rect1.setX(Math.max(rect1.getX(), ob.game.camera.position.x
                                + 0.6f * ob.game.camera.viewportWidth));
                        rect1.setY(Animal.offsetForType(ob.animalName) - rect1.height / 2);
                        Rectangle rect2 = ob.brokenObstacles.a(prev);
                        ob.bounds.a(new Rectangle(
                                rect2.x + rect2.width, rect2.y + rect2.height
                                / 2 - ob.game.camera.viewportHeight / 2, rect1.x - (rect2.width + rect2.x), ob.game.camera.viewportHeight));
                    }
                } else {
                    if (rect1.x > ob.game.camera.position.x + ob.game.camera.viewportWidth / 2.0f) {
                        rect1.x = ob.game.camera.position.x - 2 * ob.game.camera.viewportWidth;
                    }
                }
            }
            // The loop runs backwards for removal. Gap areas are dropped once their right edge is
            // past the left edge of the screen.
            for (int i = ob.bounds.size - 1; i >= 0; i--) {
                if (ob.bounds.a(i).width + ob.bounds.a(i).x < ob.game.camera.position.x - ob.game.camera.viewportWidth / 2.0f) {
                    ob.bounds.b(i);
                }
            }
        }

        // Chasing creature
        if (walker.variant == -1) {
            walker.init();
        }
        walker.frameWidth = walker.frames[walker.variant].getWidth();
        walker.frameHeight = walker.frames[walker.variant].getHeight();
        // recoil decays by 5% per update.
        walker.recoil *= 0.95f;
        // posX at -Float.MAX_VALUE means the walker has not been placed yet.
        if (walker.posX == -Float.MAX_VALUE) {
            if (walker.game.session.inMenu) {
                // Places the walker velX * (1 - slowFactor) * timer ahead of the player. velX 500,
                // slowFactor 0.8 and timer 3 give 300.
                walker.timer = 1.5f * walker.game.session.chaseDelay;
                walker.posX = walker.game.session.posX
                        + walker.game.session.velX * (1.0f - walker.game.session.slowFactor) * walker.timer;
            } else {
                walker.timer = walker.game.session.chaseDelay;
                final float playerCenter = walker.game.session.bounds.width / 2.0f + walker.game.session.posX;
                // The catch-up distance is kept at least half the spinner past the right edge and
                // at most the lead distance past the player's centre. Variant 0 divides the lead
                // by 1.5, the others by 1.2.
                walker.posX = Math.min(walker.game.session.leadDistance / (walker.variant == 0 ? 1.5f : 1.2f) * walker.game.speedScale + playerCenter,
                        Math.max(walker.game.camera.position.x + walker.game.camera.viewportWidth / 2.0f
                                        + walker.spinner.getRegionWidth() / 2 * walker.spinner.getScaleX(),
                                walker.game.session.posX + walker.game.session.velX * (1.0f - walker.game.session.slowFactor) * walker.timer));
                if (walker.game.isLoading && ((GameScreen) walker.game.getScreen()).stage < 0) {
                    walker.posX = walker.game.camera.position.x + walker.game.camera.viewportWidth / 1.9f;
                }
            }
            if (walker.animalName.equals("hippopotamus")) {
                if (walker.variant % 2 == 1) {
                    walker.baseY = (walker.game.session.ceilingY + walker.game.session.bounds.height + walker.game.camera.position.y) / 2.0f;
                } else {
                    walker.baseY = (walker.game.session.floorY + walker.game.camera.position.y) / 2.0f;
                }
            } else {
                walker.baseY = (walker.game.session.ceilingY + walker.game.session.bounds.height + walker.game.session.floorY) / 2.0f;
            }
            walker.posY = walker.baseY;
            walker.hitCircle.a(walker.posX, walker.posY, walker.spinner.getRegionWidth() / 2 * walker.spinner.getScaleX());
        }
        walker.timer -= delta;
        // In the menu, timer is reset to chaseDelay on every call unless the session is waiting.
        if (walker.game.session.inMenu) {
            walker.speed = (walker.posX > walker.game.session.tracker.getPosition().x ? walker.game.session.slowFactor : 1.0f)
                    * walker.game.session.runSpeed;
            if (!walker.game.session.waiting) {
                walker.timer = walker.game.session.chaseDelay;
            }
        } else if (walker.game.session.powerUp.isBoosting()
                && walker.posX + walker.hitCircle.radius < walker.game.camera.position.x - walker.game.camera.viewportWidth / 2.0f) {
            walker.speed = 0.85f * walker.game.session.velX;
        } else {
            float factor;
            if (walker.posX > walker.game.session.tracker.getPosition().x) {
                // Ahead of the tracker it runs at slowFactor, times 0.75 more when power-up 3 is
                // active or while loading.
                factor = (!walker.game.session.activePowerUps[3] && !walker.game.isLoading ? 1.0f : 0.75f) * walker.game.session.slowFactor;
            } else {
                factor = walker.game.session.catchUpFactor;
            }
            walker.speed = factor * walker.game.session.runSpeed;
        }
        if (!walker.game.session.powerUp.isFrozen()) {
            float startX = walker.posX;
            walker.animalName.equals("dolphin");
            walker.posX = startX + 1.0f * walker.speed * delta;
        }
        walker.intensity = 1.0f;
        // && binds tighter than ||: this is waiting, or rewinding while not stopped, or
        // recovering, or resetting.
        if (walker.game.session.waiting || walker.game.session.rewinding && !walker.game.session.stopped
                || walker.game.session.recovering || walker.game.session.resetting) {
            // Parks the walker past the right edge. Recovering and resetting also reset the timer
            // and dim the trail.
            walker.posX = walker.game.camera.position.x + walker.game.camera.viewportWidth / 1.5f;
            if (walker.game.session.recovering || walker.game.session.resetting) {
                walker.timer = walker.game.session.chaseDelay;
                walker.intensity = 0.1f;
            }
        }
        // amplitude is half the band less half the overlay's scaled height. A band of 800 with an
        // overlay 100 tall at scale 1 gives 350.
        float amplitude;
        if (walker.animalName.equals("hippopotamus")) {
            amplitude = (walker.game.camera.position.y - walker.game.session.floorY) / 2.0f
                    - walker.overlay.getHeight() / 2.0f * walker.overlay.getScaleY();
        } else {
            amplitude = (walker.game.session.ceilingY + walker.game.session.bounds.height - walker.game.session.floorY) / 2.0f
                    - walker.overlay.getHeight() / 2.0f * walker.overlay.getScaleY();
        }
        // posY and angle depend on posX / 300, not on time, so the sway follows horizontal travel.
        walker.posY = walker.baseY + MathUtils.a(walker.posX / 300.0f) * amplitude;
        walker.angle = amplitude * MathUtils.b(walker.posX / 300.0f) / 300.0f;
        walker.baseSprite.setCenter(walker.posX, walker.posY);
        // 57.295776 is 180 / pi, from radians to degrees. The sprites turn by half the angle, and
        // the spinner by eight times the frame rotation.
        walker.tiltSprite.setRotation(57.295776f * walker.angle / 2.0f);
        walker.tiltSprite.setCenter(walker.posX, walker.posY);
        walker.frames[walker.variant].setRotation(57.295776f * walker.angle / 2.0f);
        walker.frames[walker.variant].setCenter(walker.posX, walker.posY);
        walker.hitCircle.a(walker.posX, walker.posY);
        walker.overlay.setRotation(walker.frames[walker.variant].getRotation());
        walker.overlay.setCenter(walker.posX, walker.posY);
        walker.spinner.setRotation(8.0f * walker.frames[walker.variant].getRotation());
        walker.spinner.setCenter(walker.posX, walker.posY);
        walker.trail.update(delta);
        // When frozen, the trail still updates but emits nothing, and elapsed stops.
        if (!walker.game.session.powerUp.isFrozen()) {
            walker.trail.emit(walker.posX, walker.posY, walker.intensity, walker.overlay.getScaleX());
            walker.elapsed += delta;
        }
        // Both projectiles are created together. returning, projectileCircles and homing get one
        // entry each in the same order, and index i assumes projectiles was empty before the loop.
        // Each circle's radius is five projectile widths.
        if (walker.projectiles.size == 0 && !walker.game.session.waiting && !walker.game.session.inMenu) {
            final boolean grounded = walker.animalName.equals("dog") || walker.animalName.equals("sheep");
            for (int i = 0; i < 2; i++) {
                float startX = Math.max(walker.game.camera.position.x + walker.game.camera.viewportWidth / 2.0f,
                        walker.game.session.posX + MathUtils.b(1.0f, 1.5f) * walker.game.camera.viewportWidth);
                float startY = MathUtils.e(grounded ? 0.7f : 1.0f)
                        * (walker.game.session.ceilingY + walker.game.session.bounds.height - walker.projectileHeight - walker.game.session.floorY)
                        + walker.game.session.floorY;
                walker.projectiles.a(new Rectangle(startX, startY, walker.projectileWidth, walker.projectileHeight));
                walker.returning.a(Boolean.valueOf(false));
                float centerX = walker.projectiles.a(i).x + walker.projectiles.a(i).width / 2.0f;
                float centerY = walker.projectiles.a(i).y + walker.projectiles.a(i).height / 2.0f;
                float radius = walker.projectiles.a(i).width * 5.0f;
                walker.projectileCircles.a(new Circle(centerX, centerY, radius));
                walker.homing.a(Boolean.valueOf(false));
            }
        }
        for (Rectangle projectile : walker.projectiles) {
            // index keys the parallel lists returning, homing and projectileCircles.
            int index = walker.projectiles.a(projectile, true);
            if (walker.homing.a(index)) {
                float targetX = walker.game.session.bounds.width / 2.0f + walker.game.session.posX - walker.projectiles.a(index).width / 2.0f;
                float playerY = walker.game.session.getY();
                walker.target.b(targetX, walker.game.session.bounds.height / 2.0f + playerY - walker.projectiles.a(index).height / 2.0f);
                walker.projectilePos.b(walker.projectiles.a(index).x, walker.projectiles.a(index).y);
                walker.angleTo = MathUtils.a(walker.target.y - walker.projectilePos.y, walker.target.x - walker.projectilePos.x);
                walker.distance = Vector2.b(walker.target.x, walker.target.y, walker.projectilePos.x, walker.projectilePos.y);
                // Speed is 4E07 / distance, so it grows as the projectile nears the target; at 1e5
                // away it is 400 per second. A distance of 0 divides by zero.
                walker.velocity.b(4E07f / walker.distance * MathUtils.b(walker.angleTo), 4E07f / walker.distance * MathUtils.a(walker.angleTo));
                walker.projectiles.a(index).x += walker.velocity.x * delta;
                walker.projectiles.a(index).y += walker.velocity.y * delta;
                walker.projectileCircles.a(index).x += walker.velocity.x * delta;
                walker.projectileCircles.a(index).y += walker.velocity.y * delta;
            }
            // A returning projectile flies at 3000 toward the walker, with the target x clamped to
            // the screen. Once it hits, its x is set to -Float.MAX_VALUE, which is past the
            // recycle limit, and recoil is set.
            if (walker.returning.a(index)) {
                walker.returnTarget.b(Math.max(walker.game.camera.position.x - walker.game.camera.viewportWidth / 2.0f - walker.projectiles.a(index).width,
                        Math.min(walker.game.camera.position.x + walker.game.camera.viewportWidth / 2.0f, walker.hitCircle.x)), walker.hitCircle.y);
                walker.returnPos.b(walker.projectiles.a(index).x, walker.projectiles.a(index).y);
                walker.angleTo = MathUtils.a(walker.returnTarget.y - walker.returnPos.y, walker.returnTarget.x - walker.returnPos.x);
                walker.returnSpeed = 3000.0f;
                walker.projectiles.a(index).x += walker.returnSpeed * MathUtils.b(walker.angleTo) * delta;
                walker.projectiles.a(index).y += walker.returnSpeed * MathUtils.a(walker.angleTo) * delta;
                float circleX = walker.returnTarget.x + walker.projectiles.a(index).width / 2.0f;
                float circleY = walker.returnTarget.y;
                walker.returnCircle.a(circleX, walker.projectiles.a(index).height / 2.0f + circleY, 1.0f);
                if (Intersector.a(walker.returnCircle, walker.projectiles.a(index))) {
                    walker.projectiles.a(index).x = -Float.MAX_VALUE;
                    walker.recoil = -4.0f;
                    walker.returning.a(index, Boolean.valueOf(false));
                }
            }
            if (!walker.game.session.rewinding && !walker.game.session.stopped && !walker.game.session.resetting) {
                if (!walker.game.session.paused
                        && projectile.x < walker.game.camera.position.x - walker.game.camera.viewportWidth / 2.0f - projectile.width
                        - walker.game.session.bounds.c()) {
                    // On respawn, index 0 uses the smaller runSpeed factors and index 1 the larger
                    // ones. Dog and sheep use their own factors and the lower 0.7 of the band.
                    // Both stay at least at the right edge.
                    if (!walker.animalName.equals("dog") && !walker.animalName.equals("sheep")) {
                        if (index == 0) {
                            projectile.x = walker.game.session.posX + Math.max(MathUtils.b(1.0f, 2.0f) * walker.game.session.runSpeed,
                                    walker.game.camera.position.x + walker.game.camera.viewportWidth / 2.0f - walker.game.session.posX);
                        } else {
                            projectile.x = walker.game.session.posX + Math.max(MathUtils.b(5.0f, 6.0f) * walker.game.session.runSpeed,
                                    walker.game.camera.position.x + walker.game.camera.viewportWidth / 2.0f - walker.game.session.posX);
                        }
                        projectile.y = walker.game.session.floorY + MathUtils.a()
                                * (walker.game.session.ceilingY + walker.game.session.bounds.height - walker.projectileHeight - walker.game.session.floorY);
                    } else {
                        if (index == 0) {
                            projectile.x = walker.game.session.posX + Math.max(MathUtils.b(2.0f, 3.0f) * walker.game.session.runSpeed,
                                    walker.game.camera.position.x + walker.game.camera.viewportWidth / 2.0f - walker.game.session.posX);
                        } else {
                            projectile.x = walker.game.session.posX + Math.max(MathUtils.b(6.0f, 8.0f) * walker.game.session.runSpeed,
                                    walker.game.camera.position.x + walker.game.camera.viewportWidth / 2.0f - walker.game.session.posX);
                        }
                        projectile.y = walker.game.session.floorY + MathUtils.e(0.7f)
                                * (walker.game.session.ceilingY + walker.game.session.bounds.height - walker.projectileHeight - walker.game.session.floorY);
                    }
                    // The circle is re-centred on the moved rectangle, and both flags are cleared.
                    Circle circle = walker.projectileCircles.a(index);
                    float projectileX = walker.projectiles.a(index).x;
                    circle.x = walker.projectiles.a(index).width / 2.0f + projectileX;
                    Circle circle2 = walker.projectileCircles.a(index);
                    float projectileY = walker.projectiles.a(index).y;
                    circle2.y = walker.projectiles.a(index).height / 2.0f + projectileY;
                    walker.returning.a(walker.projectiles.a(projectile, true), Boolean.valueOf(false));
                    walker.homing.a(walker.projectiles.a(projectile, true), Boolean.valueOf(false));
                }
            } else if (projectile.x > walker.game.camera.position.x + walker.game.camera.viewportWidth / 2.0f) {
                projectile.x = walker.game.camera.position.x - walker.game.camera.viewportWidth;
            }
        }
        // Passing the walker's right edge without a shield calls trigger(5).
        if (!walker.game.session.powerUp.shielded && walker.game.session.posX > walker.posX + walker.hitCircle.radius && walker.variant != -1) {
            walker.game.session.trigger(5);
        }
        body.update(delta);
    }

    public final ObstacleManager getAnimals() {
        return animals;
    }

    /**
     * Spawns, recycles and moves the tail segments and the bobbing head around pivot.
     */
    public final void updateTail(final float delta) {
        float slideOff = 1.5f, startInsetScale = 2.0f, spawnDistance;
        ArcRect rect;
        final boolean slide = (tail.animalName.equals("dog") || tail.animalName
                .equals("sheep"));

        // Size is the smaller of the player height and 8% of the viewport height; 1000 gives 80.
        // span is two thirds of it.
        tail.size = Math.min(tail.game.session.bounds.height, 0.08f
                * tail.game.camera.viewportHeight);
        tail.span = tail.size / 1.5f;

        // Nothing spawns in the menu or while power-up 1 is active.
        if (tail.segments.size == 0) {
            if (!tail.game.session.inMenu && !tail.game.session.activePowerUps[1]) {
                // Segment width keeps the body sprite's aspect ratio: size / height * width.
                tail.segments.a(new ArcRect(tail.game.session.posX
                        + MathUtils.b(tail.game.camera.viewportWidth * (tail.game.isLoading ? -1 : 3),
                        tail.game.camera.viewportWidth * (tail.game.isLoading ? -0.9f : 3.1f)),
                        tail.game.session.floorY
                                + MathUtils.a(0, 1)
                                * (tail.game.session.ceilingY
                                + tail.game.session.bounds.height
                                - tail.bodySprite.height - tail.game.session.floorY),
                        tail.size / tail.bodySprite.height
                                * tail.bodySprite.width, tail.size));
                rect = tail.segments.b();
                // While loading, a first segment overlapping two player widths is moved to three.
                if (tail.game.isLoading
                        && rect.x < tail.game.session.bounds.x
                        + 2 * tail.game.session.bounds.width
                        && rect.x + rect.width > tail.game.session.bounds.x) {
                    tail.segments.b().x = tail.game.session.bounds.x + 3 * tail.game.session.bounds.width;
                }

                // Dog and sheep segments sit on the floor and giraffe ones at the band top. For
                // all others the height drawn above stands.
                if (slide) {
                    tail.segments.b().setY(tail.game.session.floorY);
                } else if (tail.animalName.equals("giraffe")) {
                    tail.segments.b().setY(
                            tail.game.session.ceilingY + tail.game.session.bounds.height
                                    - tail.bodySprite.height);
                }
                tail.segments.b().setDepth(tail.span);

                // Generate segments for the whole screen instead of making them
                // appear one by one.
                for (int i = 1; i < tail.segmentCount; i++) {
                    spawnDistance =
                            tail.segments.a(i - 1).x + tail.bodySprite.width;
                    spawnDistance =
                            MathUtils.b(spawnDistance, tail.segments.a(i - 1).x + startInsetScale
                                    * tail.bodySprite.width * tail.game.session.spread);

                    tail.segments.a(new ArcRect(
                            spawnDistance,
                            tail.game.session.floorY
                                    + MathUtils.a(0, 1)
                                    * (tail.game.session.ceilingY
                                    + tail.game.session.bounds.height
                                    - tail.bodySprite.height - tail.game.session.floorY),
                            tail.size / tail.bodySprite.height
                                    * tail.bodySprite.width, tail.size));
                    if (slide) {
                        tail.segments.b().setY(tail.game.session.floorY);
                    } else if (tail.animalName.equals("giraffe")) {
                        tail.segments.b().setY(
                                tail.game.session.ceilingY + tail.game.session.bounds.height
                                        - tail.bodySprite.height);
                    }
                    tail.segments.b().setDepth(tail.span);
                }
                // Slide animals keep the pivot on the floor row, the others half a viewport
                // higher.
                tail.time = 0;
                tail.pivot.a(tail.game.session.posX
                        + MathUtils.b(tail.game.camera.viewportWidth * (tail.game.isLoading ? 0.25f : (slide ? 3 : 2)),
                        tail.game.camera.viewportWidth * (tail.game.isLoading ? 0.75f : (slide ? 3.1f : 2.1f)))
                        + tail.headSprite.width / 2, (slide ? 0 : tail.game.camera.viewportHeight / 2) + tail.game.session.floorY
                        + tail.headSprite.height / 2,
                        tail.size / 2);

                // While loading, the pivot starts at least one viewport width out.
                if (tail.game.isLoading) {
                    tail.pivot.x = Math.max(
                            tail.pivot.x,
                            tail.game.camera.viewportWidth);
                }
                // The glow circle is 1.5 times the pivot radius. bounds is the square around the
                // pivot, which render() uses for the head.
                tail.glowCircle.a(tail.pivot.x, tail.pivot.y, tail.pivot.radius * 1.5f);
                tail.bounds.set(tail.pivot.x - tail.pivot.radius, tail.pivot.y - tail.pivot.radius, tail.pivot.radius * 2, tail.pivot.radius * 2);
                tail.bounds.setDepth(tail.span);
                tail.headSprite
                        .setCenter(tail.pivot.x, tail.pivot.y);
            }
        } else {
            // segment moves
            for (int i = 0; i < tail.segmentCount; i++) {
                // Recycling pauses in the same states that trigger the hard reset below.
                if (!tail.game.session.rewinding && !tail.game.session.stopped && !tail.game.session.powerUp.slowMotion
                        && !tail.game.session.recovering && !tail.game.session.resetting
                        && !tail.game.session.activePowerUps[1]) {
                    if (tail.segments.a(i).x < tail.game.camera.position.x - tail.game.camera.viewportWidth / 2
                            - tail.segments.a(i).width) {
                        final int prev = (i > 0 ? i - 1 : tail.segments.size - 1);
                        spawnDistance =
                                tail.segments.a(prev).x + tail.segments.a(i).width;
                        spawnDistance =
                                MathUtils.b(spawnDistance, tail.segments.a(i).width * startInsetScale
                                        * tail.game.session.spread + tail.segments.a(prev).x);

                        // Recycled segments land at least 1.5 viewport widths right of centre for
                        // slide animals and 0.67 for the others.
                        spawnDistance =
                                Math.max(spawnDistance, (slide ? slideOff : 0.67f)
                                        * tail.game.camera.viewportWidth + tail.game.camera.position.x);
                        tail.segments.a(i).x = spawnDistance;
                        // This height is overridden right after for slide and giraffe.
                        tail.segments.a(i).setY(
                                tail.game.session.floorY
                                        + MathUtils.a(0, 1)
                                        * (tail.game.session.ceilingY
                                        + tail.game.session.bounds.height
                                        - tail.bodySprite.height - tail.game.session.floorY));
                        if (slide) {
                            tail.segments.a(i).setY(tail.game.session.floorY);
                        } else if (tail.animalName.equals("giraffe")) {
                            tail.segments.a(i).setY(
                                    tail.game.session.ceilingY + tail.game.session.bounds.height
                                            - tail.bodySprite.height);
                        }
                    }
                } else {
                    if (tail.segments.a(i).x > tail.game.camera.position.x + tail.game.camera.viewportWidth / 2.0f) {
                        tail.segments.a(i).x = tail.game.camera.position.x - tail.game.camera.viewportWidth;
                    }
                }
            }

            // Hard reset x
            if (tail.game.session.rewinding || tail.game.session.stopped || tail.game.session.powerUp.slowMotion
                    || tail.game.session.recovering || tail.game.session.resetting || tail.game.session.activePowerUps[1]) {
                if (tail.pivot.x > tail.game.camera.position.x + tail.game.camera.viewportWidth / 2) {
                    tail.pivot.x = tail.game.camera.position.x - tail.game.camera.viewportWidth;
                }
            } else if (tail.pivot.x < tail.game.camera.position.x - tail.game.camera.viewportWidth) {
                tail.clamped = true;
                tail.pivot.x = tail.game.session.posX
                        + MathUtils.b(2.0f * tail.game.camera.viewportWidth,
                        (float) (2.1f * tail.game.camera.viewportWidth * Math.sqrt(tail.game.session.spread)));
                if (slide) {
                    tail.pivot.y = tail.game.session.floorY;
                }

                // Reset these to avoid flying off screen
                tail.verticalSpeed = 0.0f;
                tail.time = 0;
            }

            // While glowing, the head neither moves nor advances its time.
            if (tail.game.session.powerUp.glowing) {
                tail.deltaY = 0;
            } else {
                tail.time += delta;

                // The pivot moves at half runSpeed. bobRate is added into verticalSpeed, which is
                // then added into y, so y is integrated twice per step.
                tail.speed = 0.5f * tail.game.session.runSpeed;
                tail.pivot.x += tail.speed * delta;
                tail.bobRate = tail.game.camera.viewportHeight / (slide ? 3.0f : 1.9f)
                        * MathUtils.b(tail.time);
                tail.verticalSpeed += tail.bobRate * delta;
                tail.deltaY = tail.verticalSpeed * delta;
                tail.pivot.y += tail.deltaY;
            }
            // A clamped pivot stays one radius inside the floor and the band top.
            if (tail.clamped) {
                // Keep inside screen
                tail.pivot.y = Math.max(tail.pivot.y,
                        tail.game.session.floorY + tail.pivot.radius);
                tail.pivot.y = Math.min(
                        tail.pivot.y,
                        tail.game.session.ceilingY + tail.game.session.bounds.height
                                - tail.pivot.radius);
            }
            tail.glowCircle.a(tail.pivot.x, tail.pivot.y);
            tail.bounds.setPosition(tail.pivot.x - tail.pivot.radius, tail.pivot.y - tail.pivot.radius);
            // The rotation in degrees equals the negative of the vertical speed.
            tail.headSprite.setRotation(-tail.verticalSpeed);
        }
    }
}
