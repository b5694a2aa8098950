/*
 * Draws and advances a side-scrolling course: obstacles with slanted side faces and caps, a fog
 * curtain, spike segments with a bobbing head, coins and a chasing walker. Each element's state
 * lives in a manager object whose public fields this class reads and writes directly. update()
 * steps the obstacle ring, the broken-obstacle ring and its gap bounds, the walker and its two
 * projectiles, then coins. updateSpikes() spawns, recycles and moves the spikes and their head.
 * render() draws from that shared state back to front and also moves fogEdge each frame, so it
 * changes state as well as drawing. render, update and updateSpikes dereference the manager fields
 * without null checks.
 */
package com.jalnetor.animalfusion.effects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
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
 * Draws and steps the obstacles, fog curtain, spikes, coins and walker. render() paints in a fixed
 * order (side faces, caps, fog, spikes, coins, walker), so each layer covers the ones before it.
 */
public final class CreatureRenderer {
    /**
     * Coin layer; render() and update() each end by calling its render or update, so coins are
     * drawn over everything else and stepped after the walker.
     */
    public CoinManager coins;
    /**
     * Holds the obstacle and broken-obstacle lists, the parallel indices, smashed, active and
     * dirty lists, the sprite pieces, fogEdge and the shared tint. render() and update() both read
     * and write it.
     */
    public ObstacleManager obstacles;
    /**
     * Chasing walker and its projectiles. update() places and moves it, and render() draws it last
     * through walker.draw().
     */
    public TailRig walker;
    /**
     * Spike segments and the head. updateSpikes() moves them, and render() draws them after the
     * fog.
     */
    public SpikeRig spikes;
    public AnimalFusionGame game;

    public CreatureRenderer(final AnimalFusionGame game) {
        this.game = game;
    }

    /**
     * Needs obstacles, spikes, coins and walker to be assigned first; the constructor only stores game.
     */
    public final void render() {
        // One counter is reused by both obstacle passes and the spike loop. Each loop resets it to
        // 0 before use.
        int i = 0;
        ArcRect rect;
        // Side faces of the obstacles
        for (i = 0; i < obstacles.obstacles.size + obstacles.brokenObstacles.size; i++) {
            // Indices below obstacles.size address whole obstacles and the rest map into
            // brokenObstacles, so one loop covers both lists. With 5 obstacles and 3 broken ones,
            // i = 6 reads brokenObstacles.get(1).
            final boolean whole = i < obstacles.obstacles.size;
            rect = whole ? obstacles.obstacles.get(i) : obstacles.brokenObstacles.get(i - obstacles.obstacles.size);
            // Horizontal cull. The right test allows 1.1 viewport widths past viewport.x. The left
            // test uses the camera width divided by 1.8 (about 0.56 widths), a little more than
            // half, so a face's slanted back edge can still show at the left border.
            if (rect.x < obstacles.viewport.x + obstacles.viewport.width * 1.1f && rect.x + rect.width > obstacles.game.camera.position.x
                    - obstacles.game.camera.viewportWidth / 1.8f) {
                // The smashed flag is only read for entries of obstacles, because smashed is indexed
                // like obstacles; broken obstacles never consult it.
                if (whole && obstacles.smashed.get(i)) {
                    continue;
                }
                // Vertical cull: an obstacle is skipped when it lies wholly below floorY or starts
                // at or above the band top, ceilingY + bounds.height.
                if (rect.y + rect.height >= obstacles.game.session.floorY
                        && rect.y < obstacles.game.session.ceilingY + obstacles.game.session.bounds.height) {
                    if (!whole) {
                        // Broken obstacles all share piece 12, whatever their position.
                        obstacles.currentSprite = obstacles.pieces.get(12);
                    } else {
                        // Pieces come in groups of four per 1-based obstacle index, and the side
                        // face takes the first piece of the group. Index 3 gives (3 - 1) * 4 =
                        // piece 8.
                        obstacles.currentSprite = obstacles.pieces.get((obstacles.indices.get(i) - 1) * 4);
                    }
                    float[] vertices = obstacles.currentSprite.vertices;
                    // Fractions of the obstacle cut off below the floor and above the ceiling
                    float clipBottom = Math.max(0.0f, (obstacles.game.session.floorY - rect.y) / rect.height);
                    // clipTop is the fraction of the height still below the band top. With y 0,
                    // height 100 and band top 80, the excess is 20 and clipTop is 0.8. Likewise
                    // floorY 30 gives clipBottom 0.3.
                    float clipTop = 1.0f
                            - Math.max(
                                    0.0f,
                                    (rect.y + rect.height - (obstacles.game.session.ceilingY + obstacles.game.session.bounds.height)) / rect.height);
                    // While broken obstacles exist, an obstacle is also cut back to half the
                    // height of brokenObstacles.first() around the camera centre. The upper-half ones
                    // are cut from below, the lower-half ones from above.
                    if (whole && obstacles.brokenObstacles.size != 0) {
                        // The obstacle's vertical centre, not its edges, decides which half of the
                        // screen it belongs to.
                        if (rect.y + rect.height / 2.0f > obstacles.game.camera.position.y) {
                            // With camera y 500 and a broken height of 100, the cut line is 550.
                            // An obstacle at y 520 with height 100 gets clipBottom of at least
                            // (550 - 520) / 100 = 0.3.
                            clipBottom = Math.max(clipBottom,
                                    (obstacles.brokenObstacles.first().height / 2.0f + obstacles.game.camera.position.y - rect.y) / rect.height);
                        } else {
                            // Mirror case with the cut line at camera y minus half the broken
                            // height. Camera y 500, broken height 100, y 400 and height 100 give
                            // (100 + 400 - 450) / 100 = 0.5, so clipTop becomes at most 0.5.
                            clipTop = Math.min(clipTop,
                                    1.0f
                                            - (rect.height + rect.y - (obstacles.game.camera.position.y - obstacles.brokenObstacles.first().height / 2.0f)) / rect.height);
                        }
                    }
                    // backBottomY and backTopY are the back bottom and top, shifted by their offsets times
                    // collapse. frontTopY and frontBottomY are the front top and bottom. The back edge sits
                    // span * collapse left of rect.x.
                    float backBottomY = rect.y + rect.bottomDepth * rect.collapse, backTopY = rect.y + rect.height + rect.topDepth * rect.collapse, frontTopY = rect.y + rect.height, frontBottomY = rect.y;
                    // Both back x values are equal and both front x values are equal, so the face
                    // is a quad with vertical left and right edges. Only the back corners move
                    // vertically with collapse.
                    float backLowX = rect.x - rect.span * rect.collapse, backHighX = rect.x - rect.span * rect.collapse, frontHighX = rect.x, frontLowX = rect.x;

                    float uA0, uA1, uB0, uB1, vA0, vA1, vB0, vB1;
                    // Each corner of the sprite takes seven floats, with u at offset 3 and v at
                    // offset 4. The sign of bottomDepth swaps which corners count as low and
                    // high, so the texture keeps its orientation whichever way the face leans.
                    if (rect.bottomDepth > 0) {
                        vA0 = vertices[25];
                        vA1 = vertices[18];
                        vB1 = vertices[11];
                        vB0 = vertices[4];

                        uA0 = vertices[24];
                        uA1 = vertices[17];
                        uB1 = vertices[10];
                        uB0 = vertices[3];
                    } else {
                        vA1 = vertices[25];
                        vA0 = vertices[18];
                        vB0 = vertices[11];
                        vB1 = vertices[4];

                        uA1 = vertices[24];
                        uA0 = vertices[17];
                        uB0 = vertices[10];
                        uB1 = vertices[3];
                    }

                    // The texture coordinates follow the clip fractions. With clipBottom = 0.2, uA0 = 0
                    // and uA1 = 1, uLow is 0.2. uHigh and uBackLow then build on the already
                    // clipped value.
                    float uLow = uA0 * (1 - clipBottom) + clipBottom * uA1;
                    // uHigh starts from the clipped uLow, not from uA0. On a 0..1 range with
                    // clipBottom 0.2 and clipTop 0.8 it gives 0.2 * 0.2 + 1 * 0.8 = 0.84.
                    float uHigh = (1 - clipTop) * uLow + uA1 * clipTop;
                    // The back pair is clipped top first, and uBackLow on the next line then
                    // builds on uBackHigh. This is the reverse of the front order.
                    float uBackHigh = uB1 * clipTop + (1 - clipTop) * uB0;
                    float uBackLow = uB0 * (1 - clipBottom) + clipBottom * uBackHigh;
                    // The v coordinates repeat the same interpolation pattern as the u
                    // coordinates, pair for pair.
                    float vLow = clipBottom * vA1 + (1 - clipBottom) * vA0;
                    float vHigh = (1 - clipTop) * vLow + vA1 * clipTop;
                    float vBackHigh = (1 - clipTop) * vB0 + vB1 * clipTop;
                    float vBackLow = vB0 * (1 - clipBottom) + clipBottom * vBackHigh;
                    // The near-edge coordinates are blended from the front toward the back by
                    // rect.collapse. At 0 they equal the front values, at 1 the back values.
                    float uMidLow = (1 - rect.collapse) * uLow + uBackLow * rect.collapse;
                    float uMidHigh = (1 - rect.collapse) * uHigh + uBackHigh * rect.collapse;
                    float vMidLow = (1 - rect.collapse) * vLow + rect.collapse * vBackLow;
                    float vMidHigh = (1 - rect.collapse) * vHigh + rect.collapse * vBackHigh;
                    // The back edge is clipped between backBottomY and backTopY, the front edge between frontBottomY and
                    // frontTopY, using the same clipBottom and clipTop fractions as the texture.
                    float backLowY = clipBottom * backTopY + (1 - clipBottom) * backBottomY;
                    // Like the back texture pair, backHighY blends from the already clipped
                    // backLowY toward backTopY.
                    float backHighY = (1 - clipTop) * backLowY + clipTop * backTopY;
                    // The front edge clips its top first and then its bottom toward frontHighY,
                    // the reverse of the back edge. The corner positions therefore track the
                    // texture coordinates computed above.
                    float frontHighY = (1 - clipTop) * frontBottomY + clipTop * frontTopY;
                    float frontLowY = (1 - clipBottom) * frontBottomY + clipBottom * frontHighY;

                    // Every corner colour is rebuilt from Color.DARK_GRAY and colorAt of its own y. color3
                    // and color4 also take Color.LIGHT_GRAY weighted by rect.collapse. The chained calls
                    // reuse the shared obstacles.tint, so each packed value must be read before the
                    // next chain starts.
                    float color1 = obstacles.tint.set(Color.DARK_GRAY).mul(obstacles.game.session.colorAt(backLowY)).toFloatBits();
                    // Back corners stay pure dark grey before lighting. Only the front corners are
                    // lightened by collapse.
                    float color2 = obstacles.tint.set(Color.DARK_GRAY).mul(obstacles.game.session.colorAt(backHighY)).toFloatBits();
                    float color3 = obstacles.tint.set(Color.DARK_GRAY).lerp(Color.LIGHT_GRAY, rect.collapse).mul(obstacles.game.session.colorAt(frontHighY)).toFloatBits();
                    float color4 = obstacles.tint.set(Color.DARK_GRAY).lerp(Color.LIGHT_GRAY, rect.collapse).mul(obstacles.game.session.colorAt(frontLowY)).toFloatBits();
                    // The last two vertices pass u, v and their last value all multiplied by one
                    // factor k = rect.height / (widthTop / curveBias), where the first two
                    // use 1. With height 200, widthTop 100 and curveBias 1, k is 2.
                    // widthTop and curveBias must be non-zero.
                    obstacles.game.batch.draw(
                            obstacles.currentSprite.getTexture(),
                            backLowX,
                            backLowY,
                            color1,
                            uLow,
                            vLow,
                            0,
                            1,
                            backHighX,
                            backHighY,
                            color2,
                            uHigh,
                            vHigh,
                            0,
                            1,
                            frontHighX,
                            frontHighY,
                            color3,
                            rect.height * uMidHigh / (rect.widthTop / rect.curveBias),
                            rect.height * vMidHigh / (rect.widthTop / rect.curveBias),
                            0,
                            rect.height / (rect.widthTop / rect.curveBias),
                            frontLowX,
                            frontLowY,
                            color4,
                            rect.height * uMidLow / (rect.widthTop / rect.curveBias),
                            rect.height * vMidLow / (rect.widthTop / rect.curveBias),
                            0,
                            rect.height / (rect.widthTop / rect.curveBias));
                    // Packed black is shared by the outline strips below. Each strip is drawn
                    // after the face, so it covers the face's edge.
                    float shadow = Color.BLACK.toFloatBits();
                    // This strip, obstacles.outlineWidth thick, is drawn just under the back top edge, only
                    // when the top leans inward and sits below the band top. It is drawn after the
                    // face, so it lies over it.
                    if (rect.topDepth < 0 && rect.y + rect.height < obstacles.game.session.ceilingY + obstacles.game.session.bounds.height) {
                        obstacles.game.batch.draw(obstacles.currentSprite.getTexture(), backHighX, backHighY - obstacles.outlineWidth, shadow, uLow, vLow, 0, 1, backHighX, backHighY, shadow, uHigh, vHigh, 0, 1, frontHighX,
                                frontHighY, shadow, uMidHigh, vMidHigh, 0, 1, frontHighX, frontHighY - obstacles.outlineWidth, shadow, uMidLow, vMidLow, 0, 1);
                    }
                    // This bottom strip mirrors the top one. It lies just above the back bottom
                    // edge and is drawn only when bottomDepth is positive and the obstacle starts
                    // above floorY.
                    if (rect.bottomDepth > 0 && rect.y > obstacles.game.session.floorY) {
                        obstacles.game.batch.draw(obstacles.currentSprite.getTexture(), backLowX, backLowY, shadow, uLow, vLow, 0, 1, backLowX, backLowY + obstacles.outlineWidth, shadow, uHigh, vHigh, 0, 1, frontLowX,
                                frontLowY + obstacles.outlineWidth, shadow, uMidHigh, vMidHigh, 0, 1, frontLowX, frontLowY, shadow, uMidLow, vMidLow, 0, 1);
                    }
                    // A black strip outlineWidth wide along the back vertical edge is drawn for
                    // every visible face. Unlike the two strips above, it has no condition.
                    obstacles.game.batch.draw(obstacles.currentSprite.getTexture(), backLowX, backLowY, shadow, uLow, vLow, 0, 1, backHighX, backHighY, shadow, uHigh, vHigh, 0, 1,
                            backHighX + obstacles.outlineWidth, backHighY, shadow, uMidHigh, vMidHigh, 0, 1, backLowX + obstacles.outlineWidth, backLowY, shadow, uMidLow, vMidLow, 0, 1);
                }
            }
        }
        // Top and bottom caps of the obstacles
        for (i = 0; i < obstacles.obstacles.size + obstacles.brokenObstacles.size; i++) {
            // The second pass repeats the same combined index range and culls, so every cap is
            // drawn over every side face, never in between.
            final boolean whole = i < obstacles.obstacles.size;
            rect = whole ? obstacles.obstacles.get(i) : obstacles.brokenObstacles.get(i - obstacles.obstacles.size);
            if (rect.x < obstacles.viewport.x + obstacles.viewport.width * 1.1f && rect.x + rect.width > obstacles.game.camera.position.x
                    - obstacles.game.camera.viewportWidth / 1.8f) {
                if (whole && obstacles.smashed.get(i)) {
                    continue;
                }

                if (rect.y + rect.height >= obstacles.game.session.floorY
                        && rect.y < obstacles.game.session.ceilingY + obstacles.game.session.bounds.height) {
                    if (!whole) {
                        obstacles.currentSprite = obstacles.pieces.get(12);
                    } else {
                        // Caps use the last piece of the obstacle's group of four, offset 3, so
                        // index 2 uses piece 7. Broken obstacles again use piece 12.
                        obstacles.currentSprite = obstacles.pieces.get((obstacles.indices.get(i) - 1) * 4 + 3);
                    }
                    float[] vertices = obstacles.currentSprite.vertices;
                    // Corner u and v come from offsets 3 and 4 of each seven-float corner, in
                    // corner order 0 to 3.
                    final float v0 = vertices[4], v1 = vertices[11], v2 = vertices[18], v3 = vertices[25];
                    final float u0 = vertices[3], u1 = vertices[10], u2 = vertices[17], u3 = vertices[24];
                    // The near cap corners are blended between corner pairs by rect.collapse:
                    // uA and vA from corners 0 and 1, uB and vB from corners 3 and 2.
                    final float uA = u0 * rect.collapse + (1 - rect.collapse) * u1;
                    final float vA = v0 * rect.collapse + (1 - rect.collapse) * v1;
                    final float uB = u3 * rect.collapse + (1 - rect.collapse) * u2;
                    final float vB = rect.collapse * v3 + (1 - rect.collapse) * v2;
                    // A top cap is drawn only when topDepth is positive, and a bottom cap only
                    // when bottomDepth is negative. An obstacle can get both or neither.
                    if (rect.topDepth > 0) {
                        // The top cap runs from the front top edge at edgeY to a back edge raised
                        // by topDepth * collapse and shifted left by span * collapse. rightEdgeX
                        // and rightX hold the same value.
                        float edgeY = rect.y + rect.height, depthY = rect.y + rect.height + rect.topDepth * rect.collapse, leftX = rect.x,
                                depthLeftX = rect.x - rect.span * rect.collapse, depthRightX = rect.x - rect.span * rect.collapse + rect.width,
                                rightEdgeX = rect.x + rect.width, rightX = rect.x + rect.width;
                        // Corner colours go from dark grey lightened by collapse at the near left,
                        // through dark and light grey at the back, to light grey lightened toward
                        // white at the near right. Each is scaled by colorAt of its own y, and
                        // each tint chain is packed before the next reuses obstacles.tint.
                        obstacles.game.batch.draw(obstacles.currentSprite.getTexture(), leftX, edgeY, obstacles.tint.set(Color.DARK_GRAY).lerp(Color.LIGHT_GRAY, rect.collapse)
                                .mul(obstacles.game.session.colorAt(edgeY)).toFloatBits(), uA, vA, 0, 1, depthLeftX, depthY, obstacles.tint.set(Color.DARK_GRAY).mul(obstacles.game.session
                                .colorAt(depthY)).toFloatBits(), u1, v1, 0, 1, depthRightX, depthY, obstacles.tint.set(Color.LIGHT_GRAY).mul(obstacles.game.session.colorAt(depthY)).toFloatBits(), u2,
                                v2, 0, 1, rightX, edgeY, obstacles.tint.set(Color.LIGHT_GRAY).lerp(Color.WHITE, rect.collapse).mul(obstacles.game.session.colorAt(edgeY)).toFloatBits(), uB,
                                vB, 0, 1);
                        float shadow = Color.BLACK.toFloatBits();
                        // A black strip outlineWidth thick lies just below the cap's back edge at
                        // depthY.
                        obstacles.game.batch.draw(obstacles.currentSprite.getTexture(), depthLeftX, depthY - obstacles.outlineWidth, shadow, uA, vA, 0, 1, depthLeftX, depthY, shadow, u1, v1, 0,
                                1, depthRightX, depthY, shadow, u2, v2, 0, 1, depthRightX, depthY - obstacles.outlineWidth, shadow, uB, vB, 0, 1);
                        // A black band along the cap's right side, 1.5 outlineWidths wide, running
                        // from the front edge to the back edge.
                        obstacles.game.batch.draw(obstacles.currentSprite.getTexture(), rightEdgeX - 1.5f * obstacles.outlineWidth, edgeY, shadow, uA, vA, 0, 1, depthRightX - 1.5f * obstacles.outlineWidth,
                                depthY, shadow, u1, v1, 0, 1, depthRightX, depthY, shadow, u2, v2, 0, 1, rightX, edgeY, shadow, uB, vB, 0, 1);
                    }
                    // The bottom cap mirrors the top one with depthY = y + bottomDepth * collapse.
                    // Because bottomDepth is negative here, depthY lies below y.
                    if (rect.bottomDepth < 0) {
                        float edgeY = rect.y, depthY = rect.y + rect.bottomDepth * rect.collapse, leftX = rect.x,
                                depthLeftX = rect.x - rect.span * rect.collapse, depthRightX = rect.x - rect.span * rect.collapse + rect.width,
                                rightEdgeX = rect.x + rect.width, rightX = rect.x + rect.width;
                        obstacles.game.batch.draw(obstacles.currentSprite.getTexture(), leftX, edgeY, obstacles.tint.set(Color.DARK_GRAY).lerp(Color.LIGHT_GRAY, rect.collapse)
                                .mul(obstacles.game.session.colorAt(edgeY)).toFloatBits(), uA, vA, 0, 1, depthLeftX, depthY, obstacles.tint.set(Color.DARK_GRAY).mul(obstacles.game.session
                                .colorAt(depthY)).toFloatBits(), u1, v1, 0, 1, depthRightX, depthY, obstacles.tint.set(Color.LIGHT_GRAY).mul(obstacles.game.session.colorAt(depthY)).toFloatBits(), u2,
                                v2, 0, 1, rightX, edgeY, obstacles.tint.set(Color.LIGHT_GRAY).lerp(Color.WHITE, rect.collapse).mul(obstacles.game.session.colorAt(edgeY)).toFloatBits(), uB,
                                vB, 0, 1);
                        float shadow = Color.BLACK.toFloatBits();
                        // The bottom cap's back strip sits above depthY instead of below, since
                        // its back edge is the lower one.
                        obstacles.game.batch.draw(obstacles.currentSprite.getTexture(), depthLeftX, depthY + obstacles.outlineWidth, shadow, uA, vA, 0, 1, depthLeftX, depthY, shadow, u1, v1, 0,
                                1, depthRightX, depthY, shadow, u2, v2, 0, 1, depthRightX, depthY + obstacles.outlineWidth, shadow, uB, vB, 0, 1);
                        obstacles.game.batch.draw(obstacles.currentSprite.getTexture(), rightEdgeX - 1.5f * obstacles.outlineWidth, edgeY, shadow, uA, vA, 0, 1, depthRightX - 1.5f * obstacles.outlineWidth,
                                depthY, shadow, u1, v1, 0, 1, depthRightX, depthY, shadow, u2, v2, 0, 1, rightX, edgeY, shadow, uB, vB, 0, 1);
                    }
                }
            }
        }
        // While running, the chameleon position shrinks by viewportWidth times Gdx.graphics.getDeltaTime() on
        // each call, and snaps to the left edge while loading. Other animals sit at the right
        // edge. When stopped or rewinding it grows at twice that rate.
        if (!obstacles.game.session.stopped && !obstacles.game.session.rewinding) {
            if (obstacles.animalName.equals("chameleon")) {
                obstacles.fogEdge -= obstacles.game.camera.viewportWidth * Gdx.graphics.getDeltaTime();
                if (obstacles.game.isLoading) {
                    obstacles.fogEdge = obstacles.game.camera.position.x - obstacles.game.camera.viewportWidth / 2.0f;
                }
            } else {
                obstacles.fogEdge = obstacles.game.camera.position.x + obstacles.game.camera.viewportWidth / 2.0f;
            }
        } else {
            obstacles.fogEdge += 2.0f * obstacles.game.camera.viewportWidth * Gdx.graphics.getDeltaTime();
        }
        // fogEdge is clamped to the visible span from the left edge to the right edge. With camera
        // x 1000 and width 800 it stays within 600..1400, so neither the shrinking nor the growth
        // can leave the screen.
        obstacles.fogEdge = Math.min(obstacles.game.camera.position.x + obstacles.game.camera.viewportWidth / 2.0f,
                Math.max(obstacles.fogEdge, obstacles.game.camera.position.x - obstacles.game.camera.viewportWidth / 2.0f));
        // Fog curtain, revealed up to the current fogEdge position
        if (obstacles.fogEdge < obstacles.game.camera.position.x + obstacles.game.camera.viewportWidth / 2.0f) {
            // The fog band is centred on the chameleon offset and shrunk by the session margins.
            // With viewportHeight 1000 and lowerMargin 0.1, minFog = fogCenterY - 400.
            float fogCenterY = Animal.offsetForType("chameleon"), fogDepth = 0.5f;
            float minFog = fogCenterY - obstacles.game.camera.viewportHeight * (fogDepth - obstacles.game.session.lowerMargin),
                    maxFog = fogCenterY + obstacles.game.camera.viewportHeight * (fogDepth - obstacles.game.session.upperMargin);
            // The fog texture is the last entry of pieces.
            obstacles.currentSprite = obstacles.pieces.peek();
            float white = Color.WHITE.toFloatBits();
            float[] vertices = obstacles.currentSprite.vertices;
            // Cells are a fifth of the viewport wide and six columns are drawn, 1.2 widths in all.
            // That still covers the view after the shift left by pos, which is under one cell.
            float cellWidth = obstacles.game.camera.viewportWidth / 5.0f;
            // pos is the camera x modulo the cell width, which keeps cells fixed in world space
            // while the camera scrolls. With cell 160 and camera x 1000, pos is 40.
            float pos = obstacles.game.camera.position.x % cellWidth;
            // Each fog row is one fortieth of the viewport height tall, centred on rowY.
            float bandHeight = obstacles.game.camera.viewportHeight / 40.0f;
            final int rowCount = 5, columnCount = 6;
            for (int row = 0; row < rowCount; row++) {
                final float slideProgress = AnimalAssets.slideProgress;
                // Five rows are spread evenly from minFog (row 0) to maxFog (row 4).
                final float rowY = (maxFog - minFog) / 4.0f * row + minFog;
                final float rowBottom = rowY - bandHeight / 2.0f, rowTop = rowY + bandHeight / 2.0f;
                for (int col = 0; col < columnCount; col++) {
                    float x1 = obstacles.game.camera.position.x - 0.5f * obstacles.game.camera.viewportWidth - pos + col * cellWidth
                            + (1.0f - slideProgress) * obstacles.game.camera.viewportWidth;
                    float x2 = x1 + cellWidth;
                    float u0 = vertices[3], v0 = vertices[4], u1 = vertices[10], v1 = vertices[11],
                            u2 = vertices[17], v2 = vertices[18], u3 = vertices[24], v3 = vertices[25];
                    float x0;
                    // In row 0, a cell whose x1 is below half the viewport width keeps its full
                    // left edge and its texture coordinates are not cut.
                    if (x1 < obstacles.game.camera.viewportWidth / 2.0f && row == 0) {
                        x0 = x1;
                    } else {
                        // cut is the share of the cell left of max(fogEdge, 5% of the viewport
                        // width), clamped to 0..1. The left edge and its u and v move that far. A
                        // cell at 400 with width 200 and fogEdge 450 gives cut 0.25 and a left edge
                        // at 450.
                        float cut = Math.max(Math.min(1.0f, (Math.max(obstacles.fogEdge, obstacles.game.camera.viewportWidth * 0.05f) - x1) / cellWidth), 0.0f);
                        // x0 must be taken from the old x1 before the next line overwrites it.
                        // Both end at the same cut point, so the cell's left edge stays vertical.
                        x0 = cut * x2 + (1.0f - cut) * x1;
                        x1 = (1.0f - cut) * x1 + cut * x2;
                        u0 = vertices[24] * cut + vertices[3] * (1.0f - cut);
                        u1 = vertices[10] * (1.0f - cut) + vertices[17] * cut;
                        v0 = vertices[25] * cut + vertices[4] * (1.0f - cut);
                        v1 = vertices[11] * (1.0f - cut) + cut * vertices[18];
                    }
                    // Corner order: x0 bottom-left, x1 top-left, x2 top-right and bottom-right.
                    // Only corners 0 and 1 carry cut texture coordinates; u2, v2, u3 and v3 stay
                    // as read.
                    obstacles.game.batch.draw(obstacles.currentSprite.getTexture(), x0, rowBottom, white, u0, v0, 0, 1, x1, rowTop, white, u1, v1, 0, 1, x2, rowTop, white,
                            u2, v2, 0, 1, x2, rowBottom, white, u3, v3, 0, 1);
                }
            }
        }
        // The viewport is refreshed from the current screen each frame. The cast requires that
        // screen to be a GameScreen, or it throws ClassCastException.
        spikes.viewport = ((GameScreen) spikes.game.getScreen()).viewport;
        ArcRect segment;
        for (i = 0; i < spikes.spikes.size; i++) {
            segment = spikes.spikes.get(i);
            // Spikes use a half-width left cull and no extra margin on the right, unlike the 1.1
            // and 1/1.8 factors used for obstacles.
            if (segment.x < spikes.viewport.x + spikes.viewport.width
                    && segment.x + segment.width > spikes.game.camera.position.x - spikes.game.camera.viewportWidth / 2.0f) {
                // Segments above the camera centre are turned 180 degrees. The depth copy, tinted
                // with Color.LIGHT_GRAY and placed span * collapse to the left, is drawn first so the
                // front copy covers it.
                spikes.bodySprite.setRotation(segment.y < spikes.game.camera.position.y ? 0 : 180);
                spikes.bodySprite.setColor(spikes.game.session.colorAt(segment.y).mul(Color.LIGHT_GRAY));
                // The depth copy is stretched non-uniformly to width by widthBottom, while the
                // front copy below uses one uniform scale.
                spikes.bodySprite.setScale(segment.width / spikes.bodySprite.width, segment.widthBottom / spikes.bodySprite.height);
                // The depth copy is centred like the obstacles' back edge: shifted left by span *
                // collapse and raised by bottomDepth * collapse.
                spikes.bodySprite.setCenter(segment.x - segment.span * segment.collapse + segment.width / 2,
                        segment.y + segment.bottomDepth * segment.collapse + segment.widthBottom / 2);
                spikes.bodySprite.draw(spikes.game.batch, false, false);
                spikes.bodySprite.setColor(spikes.game.session.colorAt(segment.y));
                // The front copy uses one uniform scale from spikes.size, not the segment's width
                // and widthBottom.
                spikes.bodySprite.setScale(spikes.size / spikes.bodySprite.height);
                // The front copy centres on the segment rectangle itself, over the depth copy
                // drawn just before.
                spikes.bodySprite.setCenter(segment.x + segment.width / 2, segment.height / 2 + segment.y);
                spikes.bodySprite.draw(spikes.game.batch, false, false);
            }
        }
        // The head uses the same cull and the same two-copy drawing as the segments. It keeps the
        // rotation set in updateSpikes and is multiplied by a power-up tint.
        if (spikes.head.x < spikes.viewport.x + spikes.viewport.width
                && spikes.head.x + spikes.head.width > spikes.game.camera.position.x - spikes.game.camera.viewportWidth / 2.0f) {
            segment = spikes.head;
            // A freezing power-up doubles tints[1] into the tint, so tints needs at least two
            // entries.
            if (spikes.game.session.powerUp.freezing) {
                spikes.tint.set(2 * spikes.game.session.powerUp.tints[1].r,
                        2 * spikes.game.session.powerUp.tints[1].g,
                        2 * spikes.game.session.powerUp.tints[1].b, 1);
            } else {
                spikes.tint.set(1, 1, 1, 1);
            }
            // The power-up tint multiplies both head copies, and LIGHT_GRAY further darkens only
            // the depth copy.
            spikes.headSprite.setColor(spikes.game.session.colorAt(segment.y).mul(spikes.tint).mul(Color.LIGHT_GRAY));
            spikes.headSprite.setScale(segment.width / spikes.headSprite.width, segment.widthBottom / spikes.headSprite.height);
            spikes.headSprite.setCenter(segment.x - segment.span * segment.collapse + segment.width / 2,
                    segment.y + segment.bottomDepth * segment.collapse + segment.widthBottom / 2);
            spikes.headSprite.draw(spikes.game.batch, false, false);
            spikes.headSprite.setColor(spikes.game.session.colorAt(segment.y).mul(spikes.tint));
            spikes.headSprite.setScale(spikes.size / spikes.headSprite.height);
            spikes.headSprite.setCenter(segment.x + segment.width / 2, segment.height / 2 + segment.y);
            spikes.headSprite.draw(spikes.game.batch, false, false);
        }
        // coins and walker are drawn last, above obstacles, fog and spikes.
        coins.render();
        walker.draw();
    }

    /**
     * Steps falling pieces, obstacles, broken obstacles, their gap bounds, the walker and its
     * projectiles, and then coins.
     */
    public final void update(final float delta) {
        // ob aliases this.obstacles for the obstacle part of the method. The walker part uses the
        // walker field directly.
        ObstacleManager ob = this.obstacles;
        // The viewport is refreshed from the current screen, which must be a GameScreen for the
        // cast to succeed.
        ob.viewport = ((GameScreen) ob.game.getScreen()).viewport;
        float spawnDistance, minSpawnDistance, spawnY, minSpawnY;

        // Falling pieces of broken obstacles
        for (int i = ob.brokenPieces.size - 1; i >= 0; i--) {
            // Horizontal velocity keeps 99% each step and vertical velocity gains gravity * delta.
            // With gravity -1000 and delta 0.02, y velocity changes by -20.
            ob.bodies.get(i).set(0.99f * ob.bodies.get(i).x, ob.bodies.get(i).y + ob.game.session.gravity * delta);
            ob.brokenPieces.get(i).translate(ob.bodies.get(i).x * delta, ob.bodies.get(i).y * delta);
            final LayerSprite piece = ob.brokenPieces.get(i);
            // Rotation grows by 1080 times delta each step, independent of the body velocity.
            final float spin = 1080.0f * delta;
            if (spin != 0.0f) {
                piece.rotation = spin + piece.rotation;
                piece.dirty = true;
            }
            // A piece is removed once its top falls below the camera centre minus 1/1.9 of the
            // view height, just under the bottom edge.
            if (ob.brokenPieces.get(i).height + ob.brokenPieces.get(i).y < ob.game.camera.position.y - ob.game.camera.viewportHeight / 1.9f) {
                ob.brokenPieces.removeIndex(i);
                ob.bodies.removeIndex(i);
            }
        }
        final OrthographicCamera cam = ob.game.camera;
        final Animal2 s = ob.game.session;
        // Each animal picks a vertical spawn range (spawnY to minSpawnY) and a gap range
        // (minSpawnDistance to spawnDistance). These feed both the first fill and recycling.
        if (ob.animalName.equals("dog") || ob.animalName.equals("sheep")) {
            spawnY = s.floorY - (ob.height - s.bounds.getHeight() / 2);
            minSpawnY = s.floorY;
            // Dog and sheep gaps shrink as density grows, while the other animals' gaps grow with
            // density. With width 800, pieceCount 4 and density 1, dog gets 4 * 800 / 4 / 1 = 800.
            spawnDistance = 4 * cam.viewportWidth / ob.pieceCount / s.density;
            minSpawnDistance = 0;
        } else {
            if (ob.animalName.equals("hippopotamus")) {
                spawnY = s.floorY + s.bounds.height / 2 - ob.height;
                minSpawnY = cam.position.y;
                minSpawnDistance = 1.5f * s.bounds.getWidth();
                spawnDistance = cam.viewportWidth / ob.pieceCount * ob.game.session.density + minSpawnDistance;
            } else if (ob.animalName.equals("chameleon")) {
                spawnY = s.floorY + s.bounds.getHeight() / 2;
                // minSpawnY lies as far above ceilingY as spawnY lies above floorY.
                minSpawnY = s.ceilingY + spawnY - s.floorY;
                minSpawnDistance = 2 * s.bounds.getWidth();
                spawnDistance = cam.viewportWidth / ob.pieceCount * ob.game.session.density + minSpawnDistance;
            } else {
                spawnY = s.floorY + s.bounds.getHeight() / 2;
                minSpawnY = s.ceilingY + spawnY - s.floorY;
                minSpawnDistance = 1.5f * s.bounds.getWidth();
                spawnDistance = cam.viewportWidth / ob.pieceCount * ob.game.session.density + minSpawnDistance;
            }
        }
        // The first fill builds all pieceCount obstacles at once. indices, smashed, active and dirty
        // get one entry per obstacle in the same order; the per-index lookups below rely on that.
        if (ob.obstacles.size == 0) {
            // Nothing spawns in the menu, so the list stays empty and this branch runs again on
            // the next call.
            if (!ob.game.session.inMenu) {
                // MathUtils.random(int) is inclusive, so repeatsLeft falls in 0..pieceCount-1 and
                // the first index in 1..obstacleCount.
                ob.repeatsLeft = MathUtils.random(ob.pieceCount - 1);
                ob.indices.add(Integer.valueOf(MathUtils.random(ob.obstacleCount - 1) + 1));
                ob.currentSprite = ob.pieces.get((ob.indices.peek() - 1) * 4);
                // depth stores the ratio of obstacle height to the chosen sprite's height.
                ob.depth = ob.height / ob.currentSprite.height;
                // While loading, the first obstacle lands just behind the player (-1 to -0.9
                // widths). Otherwise it lands 3 to 3.1 widths ahead.
                ob.obstacles.add(new ArcRect(ob.game.session.posX
                        + MathUtils.random(cam.viewportWidth * (ob.game.isLoading ? -1 : 3),
                        cam.viewportWidth * (ob.game.isLoading ? -0.9f : 3.1f)),
                        MathUtils.random(spawnY, minSpawnY), ob.width, ob.height));
                ArcRect obstacle = ob.obstacles.get(0);
                // During loading, a first obstacle overlapping the player's first two widths is
                // pushed to 2.5 player widths right of bounds.x.
                if (ob.game.isLoading
                        && obstacle.x < ob.game.session.bounds.x + ob.game.session.bounds.width * 2
                        && obstacle.x + obstacle.width > ob.game.session.bounds.x) {
                    ob.obstacles.peek().x = ob.game.session.bounds.x + ob.game.session.bounds.width * 2.5f;
                }
                // ob.update runs on each newly placed obstacle before its flags are appended, so
                // it sees the obstacle but not its flag entries.
                ob.update(obstacle);
                ob.smashed.add(Boolean.valueOf(false));
                ob.active.add(Boolean.valueOf(false));
                ob.dirty.add(Boolean.valueOf(false));
                // repeatsLeft is how many more obstacles reuse the current index before a new one is
                // picked.
                for (int i = 1; i < ob.pieceCount; i++) {
                    if (ob.repeatsLeft == 0) {
                        // The new index always differs from the previous one, because adding
                        // 0..obstacleCount-2, taking the modulus and adding 1 moves 1 to
                        // obstacleCount-1 steps round the range. With count 4, index 4 and random
                        // 0 give (4 + 0) % 4 + 1 = 1.
                        ob.indices.add(Integer.valueOf((ob.indices.peek() + MathUtils.random(ob.obstacleCount - 2)) % ob.obstacleCount + 1));
                        ob.repeatsLeft = MathUtils.random(ob.pieceCount - 1);
                    } else {
                        ob.indices.add(ob.indices.peek());
                        ob.repeatsLeft--;
                    }
                    ob.currentSprite = ob.pieces.get((ob.indices.peek() - 1) * 4);
                    // obstacle still refers to the previous one here, so the gap is measured
                    // from its x plus its width.
                    float distance = ob.obstacles.get(i - 1).x + obstacle.width
                            + MathUtils.random(minSpawnDistance, spawnDistance);
                    // Except while loading with a gap of a full width or more, each new obstacle
                    // starts at least 1/1.5 of the width right of the camera centre.
                    if (!ob.game.isLoading || distance < ob.game.camera.viewportWidth) {
                        distance = Math.max(distance, cam.position.x + cam.viewportWidth / 1.5f);
                    }
                    ob.obstacles.add(new ArcRect(
                            distance,
                            MathUtils.random(spawnY, minSpawnY), ob.width, ob.height));
                    obstacle = ob.obstacles.get(i);
                    ob.update(obstacle);
                    ob.smashed.add(Boolean.valueOf(false));
                    ob.active.add(Boolean.valueOf(false));
                    ob.dirty.add(Boolean.valueOf(false));
                }
                // Hippopotamus also gets three broken obstacles, each half a view wide and
                // tipOffset tall, centred on the animal offset, each up to half a view after the
                // previous one.
                if (ob.animalName.equals("hippopotamus")) {
                    final float brokenWidth = ob.game.camera.viewportWidth / 2.0f;
                    ob.brokenObstacles.add(new ArcRect(s.posX
                            + MathUtils.random(cam.viewportWidth * (ob.game.isLoading ? -1 : 3),
                            cam.viewportWidth * (ob.game.isLoading ? -0.9f : 3.1f)),
                            Animal.offsetForType(ob.animalName) - ob.tipOffset / 2, brokenWidth, ob.tipOffset));
                    ob.brokenObstacles.add(new ArcRect(
                            ob.brokenObstacles.peek().x + brokenWidth + MathUtils.random(0.5f * cam.viewportWidth),
                            Animal.offsetForType(ob.animalName) - ob.tipOffset / 2, brokenWidth, ob.tipOffset));
                    ob.brokenObstacles.add(new ArcRect(
                            ob.brokenObstacles.peek().x + brokenWidth + MathUtils.random(0.5f * cam.viewportWidth),
                            Animal.offsetForType(ob.animalName) - ob.tipOffset / 2, brokenWidth, ob.tipOffset));
                    Rectangle first = ob.brokenObstacles.first();
                    Rectangle second = ob.brokenObstacles.get(1);
                    // bounds gets a view-sized rectangle ending at the first broken obstacle, then
                    // one rectangle per gap between consecutive broken obstacles. Each is a full
                    // view tall around that obstacle's centre.
                    ob.bounds.add(new Rectangle(
                            first.x - cam.viewportWidth, first.y + first.height
                            / 2 - ob.game.camera.viewportHeight / 2, cam.viewportWidth, ob.game.camera.viewportHeight));
                    ob.bounds.add(new Rectangle(
                            first.x + first.width, first.y + first.height
                            / 2 - ob.game.camera.viewportHeight / 2, second.x - (first.width + first.x), ob.game.camera.viewportHeight));
                    Rectangle third = ob.brokenObstacles.get(2);
                    ob.bounds.add(new Rectangle(
                            second.x + second.width, second.y + second.height
                            / 2 - ob.game.camera.viewportHeight / 2, third.x - (second.width + second.x), ob.game.camera.viewportHeight));
                }
            }
        } else {
            ArcRect obstacle;
            // The loop walks pieceCount entries, the count the first fill appended to obstacles
            // and its parallel lists.
            for (int i = 0; i < ob.pieceCount; i++) {
                obstacle = ob.obstacles.get(i);
                ob.currentSprite = ob.pieces.get((ob.indices.get(i) - 1) * 4);
                if (!ob.game.session.rewinding && !ob.game.session.stopped && !ob.game.session.resetting) {
                    // An obstacle is recycled once it is a full width plus bounds.getWidth() past the
                    // left edge. It is placed after prev; for i = 0, prev wraps to the last entry,
                    // so the list acts as a ring.
                    if (obstacle.x < cam.position.x - cam.viewportWidth / 2.0f - obstacle.width
                            - s.bounds.getWidth()) {
                        final int prev = (i > 0 ? i - 1 : ob.obstacles.size - 1);
                        if (ob.repeatsLeft == 0) {
                            ob.indices.set(
                                    i,
                                    Integer.valueOf((ob.indices.get(prev) + MathUtils.random(ob.obstacleCount - 2)) % ob.obstacleCount + 1));
                            ob.repeatsLeft = MathUtils.random(ob.pieceCount - 1);
                        } else {
                            ob.indices.set(i, ob.indices.get(prev));
                            ob.repeatsLeft--;
                        }
                        ob.currentSprite = ob.pieces.get((ob.indices.get(i) - 1) * 4);
                        // The new x is at least 1/1.5 width right of the camera centre, so a
                        // recycled obstacle reappears off screen on the right.
                        obstacle.set(Math.max(ob.obstacles.get(prev).x + obstacle.width
                                        + MathUtils.random(minSpawnDistance, spawnDistance), cam.position.x + cam.viewportWidth / 1.5f),
                                MathUtils.random(spawnY, minSpawnY), ob.width, ob.height);

                        ob.update(obstacle);
                        // The flags are cleared, so the recycled obstacle is drawn again and can
                        // play its whoosh again.
                        ob.smashed.set(i, Boolean.valueOf(false));
                        ob.active.set(i, Boolean.valueOf(false));
                        ob.dirty.set(i, Boolean.valueOf(false));
                    }
                } else {
                    // While rewinding, stopped or resetting, any obstacle past the right edge
                    // jumps a full width left of the camera centre.
                    if (obstacle.x > ob.game.camera.position.x + ob.game.camera.viewportWidth / 2.0f) {
                        obstacle.x = ob.game.camera.position.x - ob.game.camera.viewportWidth;
                    }
                }
                // Record obstacles the player has passed
                if (obstacle.x + obstacle.width < s.posX) {
                    // A passed obstacle counts only if it overlaps the view vertically and lies
                    // right of minScoreX.
                    if (obstacle.getY() < ob.game.camera.position.y
                            + ob.game.camera.viewportHeight / 2
                            && obstacle.getY() + obstacle.height > ob.game.camera.position.y
                            - ob.game.camera.viewportHeight / 2
                            && obstacle.x > ob.minScoreX) {
                        // When full, the array grows by eight: length 8 with passedCount 8 becomes 16.
                        if (ob.passedCount >= ob.passedX.length) {
                            float[] grown = new float[ob.passedCount + 8];
                            System.arraycopy(ob.passedX, 0, grown, 0, ob.passedCount);
                            ob.passedX = grown;
                        }
                        // passedX stays strictly increasing: an x is appended only when greater
                        // than the last, so one obstacle is counted once even though the test
                        // repeats every frame.
                        if (ob.passedCount == 0 || obstacle.x > ob.passedX[ob.passedCount - 1]) {
                            ob.passedX[ob.passedCount++] = obstacle.x;
                            // The dolphin flag is set when the passed obstacle straddles baseWaterLevel
                            // and the player is at or above its top.
                            if (ob.animalName.equals("dolphin")
                                    && obstacle.y < s.baseWaterLevel
                                    && obstacle.y + obstacle.height > s.baseWaterLevel
                                    && s.posY >= (obstacle.y + obstacle.height)) {
                                ob.game.session.dolphinJumpedObstacle = true;
                            }
                        }
                    }
                }
                // Giraffe obstacles that lie in the band, start below floorY + 1.1 maxJumpHeight
                // and are behind the player slide vertically away from the player's centre.
                if (ob.animalName.equals("giraffe")) {
                    if (obstacle.getY() < s.ceilingY + s.bounds.height
                            && obstacle.getY() + obstacle.height > s.floorY
                            && obstacle.getY() < s.floorY + 1.1f * s.maxJumpHeight
                            && obstacle.x < s.posX) {
                        if (obstacle.x + 2 * obstacle.width > s.posX
                                || ob.game.isLoading) {
                            if (s.posY + s.bounds.height
                                    / 2 > obstacle.getY() + obstacle.height / 2) {
                                // The obstacle moves down at a rate scaled by how far its top sits
                                // above floorY, in obstacle heights. A top two heights up gives 8
                                // * 2 = 16 * velX * delta.
                                obstacle.setY(obstacle.getY() - 8
                                        * s.velX * delta
                                        * (obstacle.getY() + obstacle.height - s.floorY) / obstacle.height);
                            } else {
                                // The obstacle moves up, slowing as its bottom nears floorY + 1.1
                                // maxJumpHeight, where the rate reaches 0.
                                obstacle.setY(obstacle.getY() + 8
                                        * s.velX * delta
                                        * (s.floorY + 1.1f * s.maxJumpHeight - obstacle.getY()) / obstacle.height);
                            }
                            // The dirty flag limits the whoosh to once per obstacle. Obstacles
                            // flagged smashed stay silent.
                            if (!ob.dirty.get(i) && !ob.smashed.get(i)) {
                                ob.game.assets.soundManager.play(SoundManager.SoundEffect.TRAJ_WHOOSH, 0.15f, 0.5f, 0);
                                ob.dirty.set(i, Boolean.valueOf(true));
                            }
                        }
                    }
                }
            }
            // Broken obstacles recycle in a ring like whole ones: placed up to half a view after
            // prev, at least 0.6 widths right of the camera centre, and recentred on the animal
            // offset.
            for (int i = 0; i < ob.brokenObstacles.size; i++) {
                obstacle = ob.brokenObstacles.get(i);
                if (!s.rewinding && !s.stopped
                        && !s.resetting) {
                    if (obstacle.x < cam.position.x - cam.viewportWidth / 2.0f - obstacle.width - s.bounds.getWidth()) {
                        final int prev = (i > 0 ? i - 1 : ob.brokenObstacles.size - 1);
                        spawnDistance =
                                ob.brokenObstacles.get(prev).x;
                        obstacle.setX(ob.brokenObstacles.get(prev).width + spawnDistance
                                + MathUtils.random(0.5f * cam.viewportWidth));
                        obstacle.setX(Math.max(obstacle.getX(), ob.game.camera.position.x
                                + 0.6f * ob.game.camera.viewportWidth));
                        obstacle.setY(Animal.offsetForType(ob.animalName) - obstacle.height / 2);
                        Rectangle prevObstacle = ob.brokenObstacles.get(prev);
                        // Each recycle appends the gap rectangle between prev and the moved
                        // obstacle, so bounds keeps covering the spaces between broken obstacles.
                        ob.bounds.add(new Rectangle(
                                prevObstacle.x + prevObstacle.width, prevObstacle.y + prevObstacle.height
                                / 2 - ob.game.camera.viewportHeight / 2, obstacle.x - (prevObstacle.width + prevObstacle.x), ob.game.camera.viewportHeight));
                    }
                } else {
                    if (obstacle.x > ob.game.camera.position.x + ob.game.camera.viewportWidth / 2.0f) {
                        obstacle.x = ob.game.camera.position.x - 2 * ob.game.camera.viewportWidth;
                    }
                }
            }
            // The loop runs backward so removeIndex is safe. Gap rectangles whose right edge lies
            // left of the view are dropped.
            for (int i = ob.bounds.size - 1; i >= 0; i--) {
                if (ob.bounds.get(i).width + ob.bounds.get(i).x < ob.game.camera.position.x - ob.game.camera.viewportWidth / 2.0f) {
                    ob.bounds.removeIndex(i);
                }
            }
        }

        // Chasing creature
        if (walker.spikeIndex == -1) {
            // A spikeIndex of -1 triggers nextSpike. The next lines index spikeSprites with
            // spikeIndex, so it must hold a valid index by then.
            walker.nextSpike();
        }
        walker.frameWidth = walker.spikeSprites[walker.spikeIndex].width;
        walker.frameHeight = walker.spikeSprites[walker.spikeIndex].height;
        // offsetZ decays by 5% per update.
        walker.offsetZ *= 0.95f;
        // A posX of -Float.MAX_VALUE marks an unplaced walker. This block sets posX, timer, baseY,
        // posY and the hit circle.
        if (walker.posX == -Float.MAX_VALUE) {
            if (walker.game.session.inMenu) {
                // In the menu the timer is 1.5 chaseDelay, and posX is where the player would be
                // after that long at the slowed speed.
                walker.timer = 1.5f * walker.game.session.chaseDelay;
                walker.posX = walker.game.session.posX
                        + walker.game.session.velX * (1.0f - walker.game.session.slowFactor) * walker.timer;
            } else {
                walker.timer = walker.game.session.chaseDelay;
                final float playerCenter = walker.game.session.bounds.width / 2.0f + walker.game.session.posX;
                // The catch-up distance is kept at least half the backSprite past the right edge and
                // at most the lead distance past the player's centre. spikeIndex 0 divides the lead
                // by 1.5, the others by 1.2.
                walker.posX = Math.min(walker.game.session.leadDistance / (walker.spikeIndex == 0 ? 1.5f : 1.2f) * walker.game.speedScale + playerCenter,
                        Math.max(walker.game.camera.position.x + walker.game.camera.viewportWidth / 2.0f
                                        + walker.backSprite.getRegionWidth() / 2 * walker.backSprite.scale,
                                walker.game.session.posX + walker.game.session.velX * (1.0f - walker.game.session.slowFactor) * walker.timer));
                // While loading on a negative stage, the walker starts just past the right edge,
                // at 1/1.9 of the width from the camera centre.
                if (walker.game.isLoading && ((GameScreen) walker.game.getScreen()).stage < 0) {
                    walker.posX = walker.game.camera.position.x + walker.game.camera.viewportWidth / 1.9f;
                }
            }
            // Hippopotamus walkers alternate halves: an odd spikeIndex centres between camera y
            // and the band top, an even one between floorY and camera y.
            if (walker.animalName.equals("hippopotamus")) {
                if (walker.spikeIndex % 2 == 1) {
                    walker.baseY = (walker.game.session.ceilingY + walker.game.session.bounds.height + walker.game.camera.position.y) / 2.0f;
                } else {
                    walker.baseY = (walker.game.session.floorY + walker.game.camera.position.y) / 2.0f;
                }
            } else {
                walker.baseY = (walker.game.session.ceilingY + walker.game.session.bounds.height + walker.game.session.floorY) / 2.0f;
            }
            walker.posY = walker.baseY;
            // The hit circle radius is half the backSprite region width times its scale. Integer
            // division halves the region width before scaling.
            walker.hitCircle.set(walker.posX, walker.posY, walker.backSprite.getRegionWidth() / 2 * walker.backSprite.scale);
        }
        // The timer counts down on every call. It is refilled in the menu when not waiting, and
        // during recovery or reset.
        walker.timer -= delta;
        if (walker.game.session.inMenu) {
            // In the menu the walker moves at slowFactor of maxSpeed when ahead of the tracker,
            // and at full maxSpeed otherwise.
            walker.speed = (walker.posX > walker.game.session.tracker.x ? walker.game.session.slowFactor : 1.0f)
                    * walker.game.session.maxSpeed;
            if (!walker.game.session.waiting) {
                walker.timer = walker.game.session.chaseDelay;
            }
        } else if (walker.game.session.powerUp.isDashing()
                && walker.posX + walker.hitCircle.radius < walker.game.camera.position.x - walker.game.camera.viewportWidth / 2.0f) {
            // While dashing with the walker fully off the left edge, it moves at 0.85 of the
            // player's velX.
            walker.speed = 0.85f * walker.game.session.velX;
        } else {
            float factor;
            if (walker.posX > walker.game.session.tracker.x) {
                // Ahead of the tracker it runs at slowFactor, times 0.75 more when enhancement 3 is
                // used or while loading.
                factor = (!walker.game.session.enhancementsUsed[3] && !walker.game.isLoading ? 1.0f : 0.75f) * walker.game.session.slowFactor;
            } else {
                // Behind the tracker it uses catchUpFactor instead of slowFactor.
                factor = walker.game.session.catchUpFactor;
            }
            walker.speed = factor * walker.game.session.maxSpeed;
        }
        // A frozen walker keeps its x, although speed was still computed above.
        if (!walker.game.session.powerUp.isFreezing()) {
            float startX = walker.posX;
            walker.animalName.equals("dolphin");
            walker.posX = startX + 1.0f * walker.speed * delta;
        }
        walker.intensity = 1.0f;
        // && binds tighter than ||, so rewinding counts only when not also stopped. Waiting,
        // recovering and resetting count on their own.
        if (walker.game.session.waiting || walker.game.session.rewinding && !walker.game.session.stopped
                || walker.game.session.recovering || walker.game.session.resetting) {
            // In these states the walker is parked 1/1.5 widths right of the camera centre on
            // every call. Recovery and reset also refill the timer and dim intensity to 0.1.
            walker.posX = walker.game.camera.position.x + walker.game.camera.viewportWidth / 1.5f;
            if (walker.game.session.recovering || walker.game.session.resetting) {
                walker.timer = walker.game.session.chaseDelay;
                walker.intensity = 0.1f;
            }
        }
        // amplitude is half the band less half the borderSprite's scaled height. A band of 800 with an
        // borderSprite 100 tall at scale 1 gives 350.
        float amplitude;
        if (walker.animalName.equals("hippopotamus")) {
            amplitude = (walker.game.camera.position.y - walker.game.session.floorY) / 2.0f
                    - walker.borderSprite.height / 2.0f * walker.borderSprite.scaleY;
        } else {
            amplitude = (walker.game.session.ceilingY + walker.game.session.bounds.height - walker.game.session.floorY) / 2.0f
                    - walker.borderSprite.height / 2.0f * walker.borderSprite.scaleY;
        }
        // y follows a sine of x with one full wave every 2π·300, about 1885 units. Near posX 471
        // (300·π/2) it peaks at baseY + amplitude.
        walker.posY = walker.baseY + MathUtils.sin(walker.posX / 300.0f) * amplitude;
        // angle is the slope of that wave, dy/dx = amplitude·cos(x/300)/300. With amplitude 350 at
        // x 0 it is about 1.17.
        walker.angle = amplitude * MathUtils.cos(walker.posX / 300.0f) / 300.0f;
        walker.glowSprite.setCenter(walker.posX, walker.posY);
        // The angle is turned from radians to degrees. The sprites turn by half the angle, and
        // the backSprite by eight times the frame rotation.
        walker.ghostSprite.setRotation(MathUtils.radiansToDegrees * walker.angle / 2.0f);
        walker.ghostSprite.setCenter(walker.posX, walker.posY);
        walker.spikeSprites[walker.spikeIndex].setRotation(MathUtils.radiansToDegrees * walker.angle / 2.0f);
        walker.spikeSprites[walker.spikeIndex].setCenter(walker.posX, walker.posY);
        walker.hitCircle.setPosition(walker.posX, walker.posY);
        // borderSprite copies the current spike sprite's rotation, which is why that rotation is
        // set two lines earlier.
        walker.borderSprite.setRotation(walker.spikeSprites[walker.spikeIndex].rotation);
        walker.borderSprite.setCenter(walker.posX, walker.posY);
        walker.backSprite.setRotation(8.0f * walker.spikeSprites[walker.spikeIndex].rotation);
        walker.backSprite.setCenter(walker.posX, walker.posY);
        // The trail ages every call, frozen or not.
        walker.trail.update(delta);
        // When frozen, the trail still updates but emits nothing, and animTime stops.
        if (!walker.game.session.powerUp.isFreezing()) {
            walker.trail.addPoint(walker.posX, walker.posY, walker.intensity, walker.borderSprite.scale);
            walker.animTime += delta;
        }
        // Both projectiles are created together. returning, projectileCircles and attracted get one
        // entry each in the same order, and index i assumes projectiles was empty before the loop.
        // Each circle's radius is five projectile widths.
        if (walker.projectiles.size == 0 && !walker.game.session.waiting && !walker.game.session.inMenu) {
            final boolean grounded = walker.animalName.equals("dog") || walker.animalName.equals("sheep");
            for (int i = 0; i < 2; i++) {
                // The start x is at least the right edge and lies 1 to 1.5 view widths ahead of
                // the player.
                float startX = Math.max(walker.game.camera.position.x + walker.game.camera.viewportWidth / 2.0f,
                        walker.game.session.posX + MathUtils.random(1.0f, 1.5f) * walker.game.camera.viewportWidth);
                // Dog and sheep use the lower 70% of the band. Others use the full band height
                // minus baseSize, so the rectangle's top stays inside it.
                float startY = MathUtils.random(grounded ? 0.7f : 1.0f)
                        * (walker.game.session.ceilingY + walker.game.session.bounds.height - walker.baseSize - walker.game.session.floorY)
                        + walker.game.session.floorY;
                // Each projectile rectangle is scaledWidth by baseSize.
                walker.projectiles.add(new Rectangle(startX, startY, walker.scaledWidth, walker.baseSize));
                walker.returning.add(Boolean.valueOf(false));
                float centerX = walker.projectiles.get(i).x + walker.projectiles.get(i).width / 2.0f;
                float centerY = walker.projectiles.get(i).y + walker.projectiles.get(i).height / 2.0f;
                float radius = walker.projectiles.get(i).width * 5.0f;
                walker.projectileCircles.add(new Circle(centerX, centerY, radius));
                walker.attracted.add(Boolean.valueOf(false));
            }
        }
        for (Rectangle projectile : walker.projectiles) {
            // index keys the parallel lists returning, attracted and projectileCircles.
            int index = walker.projectiles.indexOf(projectile, true);
            // An attracted projectile homes on the player's centre, offset by its own half size so
            // the centres meet.
            if (walker.attracted.get(index)) {
                float targetX = walker.game.session.bounds.width / 2.0f + walker.game.session.posX - walker.projectiles.get(index).width / 2.0f;
                walker.target.set(targetX, walker.game.session.bounds.height / 2.0f + walker.game.session.posY - walker.projectiles.get(index).height / 2.0f);
                walker.projectilePos.set(walker.projectiles.get(index).x, walker.projectiles.get(index).y);
                // atan2 gives the heading from the projectile to the target, used to split the
                // speed into x and y.
                walker.angleTo = MathUtils.atan2(walker.target.y - walker.projectilePos.y, walker.target.x - walker.projectilePos.x);
                walker.distance = Vector2.dst2(walker.target.x, walker.target.y, walker.projectilePos.x, walker.projectilePos.y);
                // Speed is 4E07 / distance, the squared distance, so it grows as the projectile nears
                // the target; at 1000 away it is 40 per second. A distance of 0 divides by zero.
                walker.velocity.set(4E07f / walker.distance * MathUtils.cos(walker.angleTo), 4E07f / walker.distance * MathUtils.sin(walker.angleTo));
                walker.projectiles.get(index).x += walker.velocity.x * delta;
                walker.projectiles.get(index).y += walker.velocity.y * delta;
                // The circle moves by the same step as the rectangle, so it stays centred on it.
                walker.projectileCircles.get(index).x += walker.velocity.x * delta;
                walker.projectileCircles.get(index).y += walker.velocity.y * delta;
            }
            // A returning projectile flies at 3000 toward the walker, with the target x clamped to
            // the screen. Once it hits, its x is set to -Float.MAX_VALUE, which is past the
            // recycle limit, and offsetZ is set.
            if (walker.returning.get(index)) {
                // The target x is clamped between one projectile width left of the view and the
                // right edge; the target y is the hit circle's y.
                walker.returnTarget.set(Math.max(walker.game.camera.position.x - walker.game.camera.viewportWidth / 2.0f - walker.projectiles.get(index).width,
                        Math.min(walker.game.camera.position.x + walker.game.camera.viewportWidth / 2.0f, walker.hitCircle.x)), walker.hitCircle.y);
                walker.returnPos.set(walker.projectiles.get(index).x, walker.projectiles.get(index).y);
                walker.angleTo = MathUtils.atan2(walker.returnTarget.y - walker.returnPos.y, walker.returnTarget.x - walker.returnPos.x);
                walker.returnSpeed = 3000.0f;
                walker.projectiles.get(index).x += walker.returnSpeed * MathUtils.cos(walker.angleTo) * delta;
                walker.projectiles.get(index).y += walker.returnSpeed * MathUtils.sin(walker.angleTo) * delta;
                float circleX = walker.returnTarget.x + walker.projectiles.get(index).width / 2.0f;
                // A radius-1 circle at the target, offset by half the projectile's size, detects
                // arrival. Its overlap with the rectangle ends the return.
                walker.returnCircle.set(circleX, walker.projectiles.get(index).height / 2.0f + walker.returnTarget.y, 1.0f);
                if (Intersector.overlaps(walker.returnCircle, walker.projectiles.get(index))) {
                    walker.projectiles.get(index).x = -Float.MAX_VALUE;
                    walker.offsetZ = -4.0f;
                    walker.returning.set(index, Boolean.valueOf(false));
                }
            }
            // Recycling runs only in normal play and not while paused.
            if (!walker.game.session.rewinding && !walker.game.session.stopped && !walker.game.session.resetting) {
                if (!walker.game.session.paused
                        && projectile.x < walker.game.camera.position.x - walker.game.camera.viewportWidth / 2.0f - projectile.width
                        - walker.game.session.bounds.getWidth()) {
                    // On respawn, index 0 uses the smaller maxSpeed factors and index 1 the larger
                    // ones. Dog and sheep use their own factors and the lower 0.7 of the band.
                    // Both stay at least at the right edge.
                    if (!walker.animalName.equals("dog") && !walker.animalName.equals("sheep")) {
                        if (index == 0) {
                            projectile.x = walker.game.session.posX + Math.max(MathUtils.random(1.0f, 2.0f) * walker.game.session.maxSpeed,
                                    walker.game.camera.position.x + walker.game.camera.viewportWidth / 2.0f - walker.game.session.posX);
                        } else {
                            projectile.x = walker.game.session.posX + Math.max(MathUtils.random(5.0f, 6.0f) * walker.game.session.maxSpeed,
                                    walker.game.camera.position.x + walker.game.camera.viewportWidth / 2.0f - walker.game.session.posX);
                        }
                        projectile.y = walker.game.session.floorY + MathUtils.random()
                                * (walker.game.session.ceilingY + walker.game.session.bounds.height - walker.baseSize - walker.game.session.floorY);
                    } else {
                        if (index == 0) {
                            projectile.x = walker.game.session.posX + Math.max(MathUtils.random(2.0f, 3.0f) * walker.game.session.maxSpeed,
                                    walker.game.camera.position.x + walker.game.camera.viewportWidth / 2.0f - walker.game.session.posX);
                        } else {
                            projectile.x = walker.game.session.posX + Math.max(MathUtils.random(6.0f, 8.0f) * walker.game.session.maxSpeed,
                                    walker.game.camera.position.x + walker.game.camera.viewportWidth / 2.0f - walker.game.session.posX);
                        }
                        projectile.y = walker.game.session.floorY + MathUtils.random(0.7f)
                                * (walker.game.session.ceilingY + walker.game.session.bounds.height - walker.baseSize - walker.game.session.floorY);
                    }
                    // The circles are re-centred on the moved rectangle. Their radius is left
                    // unchanged.
                    walker.projectileCircles.get(index).x = walker.projectiles.get(index).width / 2.0f + walker.projectiles.get(index).x;
                    walker.projectileCircles.get(index).y = walker.projectiles.get(index).height / 2.0f + walker.projectiles.get(index).y;
                    walker.returning.set(walker.projectiles.indexOf(projectile, true), Boolean.valueOf(false));
                    walker.attracted.set(walker.projectiles.indexOf(projectile, true), Boolean.valueOf(false));
                }
            } else if (projectile.x > walker.game.camera.position.x + walker.game.camera.viewportWidth / 2.0f) {
                projectile.x = walker.game.camera.position.x - walker.game.camera.viewportWidth;
            }
        }
        // Passing the walker's right edge while not magnetizing calls showTutorial(5).
        if (!walker.game.session.powerUp.magnetizing && walker.game.session.posX > walker.posX + walker.hitCircle.radius && walker.spikeIndex != -1) {
            walker.game.session.showTutorial(5);
        }
        // Coins step last, after obstacles and the walker have moved this frame.
        coins.update(delta);
    }

    public final ObstacleManager getObstacles() {
        return obstacles;
    }

    /**
     * Spawns, recycles and moves the spike segments and the bobbing head around pivot.
     */
    public final void updateSpikes(final float delta) {
        // slideOff is the dog and sheep recycle floor in view widths, and startInsetScale scales
        // the random gap. spawnDistance serves as scratch for each gap.
        float slideOff = 1.5f, startInsetScale = 2.0f, spawnDistance;
        ArcRect rect;
        final boolean slide = (spikes.animalName.equals("dog") || spikes.animalName
                .equals("sheep"));

        // size is the smaller of the player height and 8% of the view height. View 1000 and player
        // 120 give size 80 and span 53.3.
        spikes.size = Math.min(spikes.game.session.bounds.height, 0.08f
                * spikes.game.camera.viewportHeight);
        spikes.span = spikes.size / 1.5f;

        // Nothing spawns in the menu or while enhancement 1 is used.
        if (spikes.spikes.size == 0) {
            if (!spikes.game.session.inMenu && !spikes.game.session.enhancementsUsed[1]) {
                // MathUtils.random(0, 1) with int arguments returns 0 or 1, so a segment starts
                // either at floorY or at the band top minus the sprite height.
                spikes.spikes.add(new ArcRect(spikes.game.session.posX
                        + MathUtils.random(spikes.game.camera.viewportWidth * (spikes.game.isLoading ? -1 : 3),
                        spikes.game.camera.viewportWidth * (spikes.game.isLoading ? -0.9f : 3.1f)),
                        spikes.game.session.floorY
                                + MathUtils.random(0, 1)
                                * (spikes.game.session.ceilingY
                                + spikes.game.session.bounds.height
                                - spikes.bodySprite.height - spikes.game.session.floorY),
                        spikes.size / spikes.bodySprite.height
                                * spikes.bodySprite.width, spikes.size));
                rect = spikes.spikes.peek();
                // While loading, a segment overlapping the player's first two widths is moved to
                // three widths right of bounds.x.
                if (spikes.game.isLoading
                        && rect.x < spikes.game.session.bounds.x
                        + 2 * spikes.game.session.bounds.width
                        && rect.x + rect.width > spikes.game.session.bounds.x) {
                    spikes.spikes.peek().x = spikes.game.session.bounds.x + 3 * spikes.game.session.bounds.width;
                }

                // Dog and sheep pin segments to the floor and giraffe pins them under the band
                // top. Other animals keep the random floor-or-top choice.
                if (slide) {
                    spikes.spikes.peek().setY(spikes.game.session.floorY);
                } else if (spikes.animalName.equals("giraffe")) {
                    spikes.spikes.peek().setY(
                            spikes.game.session.ceilingY + spikes.game.session.bounds.height
                                    - spikes.bodySprite.height);
                }
                spikes.spikes.peek().setSpan(spikes.span);

                // Generate segments for the whole screen instead of making them
                // appear one by one.
                for (int i = 1; i < spikes.kind; i++) {
                    // Each gap is random between one sprite width and startInsetScale·spread
                    // sprite widths from the previous segment's x.
                    spawnDistance =
                            spikes.spikes.get(i - 1).x + spikes.bodySprite.width;
                    spawnDistance =
                            MathUtils.random(spawnDistance, spikes.spikes.get(i - 1).x + startInsetScale
                                    * spikes.bodySprite.width * spikes.game.session.spread);

                    spikes.spikes.add(new ArcRect(
                            spawnDistance,
                            spikes.game.session.floorY
                                    + MathUtils.random(0, 1)
                                    * (spikes.game.session.ceilingY
                                    + spikes.game.session.bounds.height
                                    - spikes.bodySprite.height - spikes.game.session.floorY),
                            spikes.size / spikes.bodySprite.height
                                    * spikes.bodySprite.width, spikes.size));
                    if (slide) {
                        spikes.spikes.peek().setY(spikes.game.session.floorY);
                    } else if (spikes.animalName.equals("giraffe")) {
                        spikes.spikes.peek().setY(
                                spikes.game.session.ceilingY + spikes.game.session.bounds.height
                                        - spikes.bodySprite.height);
                    }
                    spikes.spikes.peek().setSpan(spikes.span);
                }
                // time restarts at 0, so the bob's cosine starts at its peak of 1.
                spikes.time = 0;
                // The pivot starts 2 to 2.1 widths ahead (3 to 3.1 for dog and sheep, 0.25 to 0.75
                // while loading), half a view above floorY unless sliding. Its radius is half of
                // size.
                spikes.pivot.set(spikes.game.session.posX
                        + MathUtils.random(spikes.game.camera.viewportWidth * (spikes.game.isLoading ? 0.25f : (slide ? 3 : 2)),
                        spikes.game.camera.viewportWidth * (spikes.game.isLoading ? 0.75f : (slide ? 3.1f : 2.1f)))
                        + spikes.headSprite.width / 2, (slide ? 0 : spikes.game.camera.viewportHeight / 2) + spikes.game.session.floorY
                        + spikes.headSprite.height / 2,
                        spikes.size / 2);

                // While loading, the pivot is kept at least one view width to the right.
                if (spikes.game.isLoading) {
                    spikes.pivot.x = Math.max(
                            spikes.pivot.x,
                            spikes.game.camera.viewportWidth);
                }
                // anchor is 1.5 times the pivot radius. head is the square around the
                // pivot, which render() uses for the head.
                spikes.anchor.set(spikes.pivot.x, spikes.pivot.y, spikes.pivot.radius * 1.5f);
                spikes.head.set(spikes.pivot.x - spikes.pivot.radius, spikes.pivot.y - spikes.pivot.radius, spikes.pivot.radius * 2, spikes.pivot.radius * 2);
                spikes.head.setSpan(spikes.span);
                spikes.headSprite
                        .setCenter(spikes.pivot.x, spikes.pivot.y);
            }
        } else {
            // segment moves
            for (int i = 0; i < spikes.kind; i++) {
                // Segments recycle only in normal play. Freezing, recovery, reset and enhancement
                // 1 also hold them.
                if (!spikes.game.session.rewinding && !spikes.game.session.stopped && !spikes.game.session.powerUp.freezing
                        && !spikes.game.session.recovering && !spikes.game.session.resetting
                        && !spikes.game.session.enhancementsUsed[1]) {
                    if (spikes.spikes.get(i).x < spikes.game.camera.position.x - spikes.game.camera.viewportWidth / 2
                            - spikes.spikes.get(i).width) {
                        // For i = 0, prev wraps to the last segment, so the list acts as a ring.
                        final int prev = (i > 0 ? i - 1 : spikes.spikes.size - 1);
                        spawnDistance =
                                spikes.spikes.get(prev).x + spikes.spikes.get(i).width;
                        spawnDistance =
                                MathUtils.random(spawnDistance, spikes.spikes.get(i).width * startInsetScale
                                        * spikes.game.session.spread + spikes.spikes.get(prev).x);

                        // Recycled segments land at least 0.67 widths (1.5 for dog and sheep)
                        // right of the camera centre.
                        spawnDistance =
                                Math.max(spawnDistance, (slide ? slideOff : 0.67f)
                                        * spikes.game.camera.viewportWidth + spikes.game.camera.position.x);
                        spikes.spikes.get(i).x = spawnDistance;
                        // The random floor-or-top y is set first, then overridden for dog, sheep
                        // and giraffe.
                        spikes.spikes.get(i).setY(
                                spikes.game.session.floorY
                                        + MathUtils.random(0, 1)
                                        * (spikes.game.session.ceilingY
                                        + spikes.game.session.bounds.height
                                        - spikes.bodySprite.height - spikes.game.session.floorY));
                        if (slide) {
                            spikes.spikes.get(i).setY(spikes.game.session.floorY);
                        } else if (spikes.animalName.equals("giraffe")) {
                            spikes.spikes.get(i).setY(
                                    spikes.game.session.ceilingY + spikes.game.session.bounds.height
                                            - spikes.bodySprite.height);
                        }
                    }
                } else {
                    // Outside normal play, a segment past the right edge jumps a full width left
                    // of the camera centre.
                    if (spikes.spikes.get(i).x > spikes.game.camera.position.x + spikes.game.camera.viewportWidth / 2.0f) {
                        spikes.spikes.get(i).x = spikes.game.camera.position.x - spikes.game.camera.viewportWidth;
                    }
                }
            }

            // Hard reset x
            if (spikes.game.session.rewinding || spikes.game.session.stopped || spikes.game.session.powerUp.freezing
                    || spikes.game.session.recovering || spikes.game.session.resetting || spikes.game.session.enhancementsUsed[1]) {
                // In a held state, a head past the right edge is moved a full width left of the
                // camera centre.
                if (spikes.pivot.x > spikes.game.camera.position.x + spikes.game.camera.viewportWidth / 2) {
                    spikes.pivot.x = spikes.game.camera.position.x - spikes.game.camera.viewportWidth;
                }
            } else if (spikes.pivot.x < spikes.game.camera.position.x - spikes.game.camera.viewportWidth) {
                spikes.clamped = true;
                spikes.pivot.x = spikes.game.session.posX
                        + MathUtils.random(2.0f * spikes.game.camera.viewportWidth,
                        (float) (2.1f * spikes.game.camera.viewportWidth * Math.sqrt(spikes.game.session.spread)));
                if (slide) {
                    spikes.pivot.y = spikes.game.session.floorY;
                }

                // Reset these to avoid flying off screen
                spikes.verticalSpeed = 0.0f;
                spikes.time = 0;
            }

            // While freezing, the head neither moves nor advances its time.
            if (spikes.game.session.powerUp.freezing) {
                // While frozen, deltaY reads 0, and the pivot, time and verticalSpeed stay
                // unchanged.
                spikes.deltaY = 0;
            } else {
                spikes.time += delta;

                // The pivot moves at half maxSpeed. bobRate is added into verticalSpeed, which is
                // then added into y, so y is integrated twice per step.
                spikes.speed = 0.5f * spikes.game.session.maxSpeed;
                spikes.pivot.x += spikes.speed * delta;
                // bobRate is a cosine acceleration of height/1.9 (height/3 when sliding), so
                // verticalSpeed follows a sine of time. With height 950 and time 0, bobRate is
                // 500.
                spikes.bobRate = spikes.game.camera.viewportHeight / (slide ? 3.0f : 1.9f)
                        * MathUtils.cos(spikes.time);
                spikes.verticalSpeed += spikes.bobRate * delta;
                spikes.deltaY = spikes.verticalSpeed * delta;
                spikes.pivot.y += spikes.deltaY;
            }
            // Once clamped is set, pivot y is kept one radius inside floorY and the band top.
            if (spikes.clamped) {
                // Keep inside screen
                spikes.pivot.y = Math.max(spikes.pivot.y,
                        spikes.game.session.floorY + spikes.pivot.radius);
                spikes.pivot.y = Math.min(
                        spikes.pivot.y,
                        spikes.game.session.ceilingY + spikes.game.session.bounds.height
                                - spikes.pivot.radius);
            }
            // anchor and head follow the pivot after every move. head keeps the 2·radius size
            // given at the first spawn.
            spikes.anchor.setPosition(spikes.pivot.x, spikes.pivot.y);
            spikes.head.setPosition(spikes.pivot.x - spikes.pivot.radius, spikes.pivot.y - spikes.pivot.radius);
            // The head tilts by the negated verticalSpeed, which render() keeps when it draws the
            // head.
            spikes.headSprite.setRotation(-spikes.verticalSpeed);
        }
    }
}
