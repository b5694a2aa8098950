/*
 * Keeps the obstacles of one animal and draws them as shaded pseudo-3D blocks, built from textured
 * quads on game.batch, then spawns flying debris sprites when one breaks. The constructor loads
 * sprite groups from the animal's atlas into pieces and calls configure for per-animal sizes. draw
 * walks obstacles and then brokenObstacles three times, for side faces, caps and front faces, and
 * finally draws brokenPieces on top. breakObstacle marks an entry in smashed, which every draw
 * pass then skips, and appends eight debris sprites with matching entries in bodies. update nudges
 * an obstacle's y according to the animal type, and isBroken reads the active flag at the
 * obstacle's index.
 */
package com.jalnetor.animalfusion.effects;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.jalnetor.animalfusion.AnimalFusionGame;
import com.jalnetor.animalfusion.SoundManager;
import com.jalnetor.animalfusion.LayerSprite;
import com.jalnetor.animalfusion.input.GameScreen;

/**
 * Holds the obstacles for one animal, draws them in three passes plus debris, and turns an
 * obstacle into debris when it breaks. obstacles, indices, smashed and active are read at the same
 * index, so they must stay the same length and order.
 */
public final class ObstacleManager {

    public int passedCount = 0;
    public float width;
    public float height;
    public float depth;
    public float minScoreX;
    public com.badlogic.gdx.utils.Array<ArcRect> obstacles;
    public com.badlogic.gdx.utils.Array<ArcRect> brokenObstacles;
    /**
     * Each value k picks sprite group k - 1 in pieces, so draw reads offset (k - 1) * 4; values
     * must be at least 1, and 1 to 3 for animals whose pieces holds only three groups.
     */
    com.badlogic.gdx.utils.Array<Integer> indices;
    /**
     * Sprites in groups of four: body, piece1, piece2, top. Offset 12, the fourth group, is used
     * for brokenObstacles and for breaking an obstacle not found in obstacles.
     */
    public com.badlogic.gdx.utils.Array<LayerSprite> pieces;
    /**
     * Each sprite added here is paired with a Vector2 added to bodies at the same moment, so the
     * two arrays grow in step and share indices.
     */
    public com.badlogic.gdx.utils.Array<LayerSprite> brokenPieces;
    public com.badlogic.gdx.utils.Array<Vector2> bodies;
    public com.badlogic.gdx.utils.Array<Rectangle> bounds;
    public com.badlogic.gdx.utils.Array<Boolean> smashed;
    /**
     * isBroken returns the entry at the obstacle's index, so this array needs an entry for every
     * obstacle.
     */
    public com.badlogic.gdx.utils.Array<Boolean> active;
    com.badlogic.gdx.utils.Array<Boolean> dirty;
    float fogEdge;
    public String animalName;
    int obstacleCount;
    int pieceCount;
    public float tipOffset;
    LayerSprite currentSprite;
    /**
     * Scratch color shared by every shading step in draw: each step sets it and converts it to
     * float bits at once, so no value survives to the next step.
     */
    com.badlogic.gdx.graphics.Color tint = new com.badlogic.gdx.graphics.Color();
    int repeatsLeft;
    /**
     * Thickness, in world units, of the black shadow strips drawn along obstacle edges; the cap
     * passes use 1.5 times this.
     */
    float outlineWidth = 3f;
    /**
     * Refreshed from the current GameScreen at the start of every draw call.
     */
    Rectangle viewport;
    AnimalFusionGame game;
    public com.badlogic.gdx.utils.Array<RectSegment> obstacleSegments = new com.badlogic.gdx.utils.Array<>();
    public com.badlogic.gdx.utils.Array<RectSegment> brokenSegments = new com.badlogic.gdx.utils.Array<>();

    /**
     * index selects both the entry in game.animals and the matching spike atlas, so both lists
     * must be ordered alike.
     */
    public ObstacleManager(AnimalFusionGame game, int index) {
        this.game = game;
        animalName = game.animals.get(index).type;

        indices = new com.badlogic.gdx.utils.Array<>();

        // Three obstacle types give 12 sprites here, or 16 once the hippopotamus branch appends
        // its fourth group.
        obstacleCount = 3;
        pieces = new com.badlogic.gdx.utils.Array(obstacleCount * 4);
        com.badlogic.gdx.graphics.g2d.TextureAtlas atlas = game.assets.spikeAtlases.get(index);
        // each obstacle type has four regions: body, two pieces and top
        for (int i = 1; i <= obstacleCount; i++) {
            pieces.add(new LayerSprite(atlas.findRegion("obstacle" + i)));
            pieces.add(new LayerSprite(atlas.findRegion("obstacle" + i + " piece1")));
            pieces.add(new LayerSprite(atlas.findRegion("obstacle" + i + " piece2")));
            pieces.add(new LayerSprite(atlas.findRegion("obstacle" + i + " top")));
        }
        // The hippopotamus's long obstacles (brokenObstacles) and their halves are drawn with a
        // fourth group, pieces 12 to 14, that its atlas does not hold: they take the first group's.
        if (animalName.equals("hippopotamus")) {
            // Array.addAll appends the same four LayerSprite references, so offsets 12 to 15 share
            // their objects with offsets 0 to 3.
            pieces.addAll(pieces, 0, 4);
        }
        brokenPieces = new com.badlogic.gdx.utils.Array<>();
        bodies = new com.badlogic.gdx.utils.Array<>();

        obstacles = new com.badlogic.gdx.utils.Array();
        brokenObstacles = new com.badlogic.gdx.utils.Array();
        bounds = new com.badlogic.gdx.utils.Array();
        smashed = new com.badlogic.gdx.utils.Array();
        active = new com.badlogic.gdx.utils.Array();
        dirty = new com.badlogic.gdx.utils.Array();

        passedCount = 0;

        // configure branches on animalName, so it has to run after animalName is set above.
        configure();
    }

    float[] passedX = new float[16];

    /**
     * The three passes draw all back faces first, then every cap, then every front face, so nearer
     * geometry always covers farther geometry across all obstacles. The cast needs the current
     * screen to be a GameScreen.
     */
    public final void draw() {
        viewport = ((GameScreen) game.getScreen()).viewport;
        // side faces
        for (int i = 0; i < obstacles.size + brokenObstacles.size; i++) {
            ArcRect a;
            boolean broken;
            if (i < obstacles.size) {
                a = obstacles.get(i);
                broken = false;
            } else {
                a = brokenObstacles.get(i - obstacles.size);
                broken = true;
            }
            // The right bound allows 10% of viewport.width beyond viewport.x; for example, if
            // viewport.width is 1000, an obstacle whose a.x is up to 1100 past viewport.x is still
            // drawn. The smashed check is short-circuited by broken, so smashed is only read for
            // indices inside obstacles. An entry that breakObstacle has set to true is no longer
            // drawn as a whole obstacle.
            if (a.x < viewport.x + viewport.width * 1.1f
                    && a.x + a.width > game.camera.position.x - game.camera.viewportWidth / 1.8f
                    && !(!broken && smashed.get(i))
                    && a.y + a.height >= game.session.floorY
                    && a.y < game.session.ceilingY + game.session.bounds.height) {
                // Broken obstacles take offset 12, the fourth group's body; whole ones take the
                // body of group indices.get(i), so index 2 gives offset 4.
                if (broken) {
                    currentSprite = pieces.get(3 * 4);
                } else {
                    currentSprite = pieces.get((indices.get(i) - 1) * 4);
                }
                // Read with a stride of seven: corner k has u at 3 + 7k and v at 4 + 7k, matching
                // the seven values per corner passed to game.batch.draw below.
                float[] vertices = currentSprite.vertices;
                // These are the fractions of a.height clipped off at the floor and at the ceiling
                // bound, and a.height must not be zero. For example, with a.y=100, a.height=200,
                // floorY=150 and ceiling bound 250, clipBottom is 0.25 and clipTop is 0.75.
                float clipBottom = Math.max(0f, (game.session.floorY - a.y) / a.height);
                float clipTop = 1 - Math.max(0f, (a.y + a.height - (game.session.ceilingY + game.session.bounds.height)) / a.height);
                // While any broken obstacle exists, whole obstacles are also trimmed around
                // camera.position.y by half the height of brokenObstacles.first(). The half above or below is
                // chosen by where the obstacle's middle lies.
                if (!broken && brokenObstacles.size != 0) {
                    if (a.y + a.height / 2f > game.camera.position.y) {
                        // For example, with camera.position.y 500, a broken height of 100, a.y 520
                        // and a.height 200, the middle 620 is above 500 and clipBottom becomes
                        // max(clipBottom, (550 - 520) / 200) = 0.15.
                        clipBottom = Math.max(clipBottom, (game.camera.position.y + brokenObstacles.first().height / 2f - a.y) / a.height);
                    } else {
                        clipTop = Math.min(clipTop, 1 - (a.y + a.height - (game.camera.position.y - brokenObstacles.first().height / 2f)) / a.height);
                    }
                }
                float bottomY = a.y;
                float topY = a.y + a.height;
                // Every depth term is scaled by (1 - a.collapse). At collapse 1 the depth vanishes
                // and the face flattens onto a.x and a.y.
                float depthTopY = a.y + a.height - a.topDepth * (1 - a.collapse);
                float depthBottomY = a.y - a.bottomDepth * (1 - a.collapse);
                // texture coordinates, mirrored when the bottom depth is not positive
                float v3 = a.bottomDepth > 0 ? vertices[25] : vertices[18];
                float v2 = a.bottomDepth > 0 ? vertices[18] : vertices[25];
                float v1 = a.bottomDepth > 0 ? vertices[11] : vertices[4];
                float v0 = a.bottomDepth > 0 ? vertices[4] : vertices[11];
                float u3 = a.bottomDepth > 0 ? vertices[24] : vertices[17];
                float u2 = a.bottomDepth > 0 ? vertices[17] : vertices[24];
                float u1 = a.bottomDepth > 0 ? vertices[10] : vertices[3];
                float u0 = a.bottomDepth > 0 ? vertices[3] : vertices[10];
                // Each clipped texture coordinate is a lerp between corner values by the clip
                // fraction; the high values lerp from the already clipped low value toward the top
                // corner, not from the bottom corner.
                float uLow = u3 * (1 - clipBottom) + clipBottom * u2;
                float uHigh = u2 * clipTop + (1 - clipTop) * uLow;
                float uDepthHigh = (1 - clipTop) * u0 + u1 * clipTop;
                float uDepthLow = u0 * (1 - clipBottom) + clipBottom * uDepthHigh;
                float vLow = (1 - clipBottom) * v3 + clipBottom * v2;
                float vHigh = (1 - clipTop) * vLow + v2 * clipTop;
                float vDepthHigh = (1 - clipTop) * v0 + v1 * clipTop;
                float vDepthLow = v0 * (1 - clipBottom) + clipBottom * vDepthHigh;
                // As collapse rises, the near edge's texture coordinates slide toward the far
                // edge's, reaching them at collapse 1.
                uLow = uLow * (1 - a.collapse) + a.collapse * uDepthLow;
                uHigh = uHigh * (1 - a.collapse) + a.collapse * uDepthHigh;
                vLow = vLow * (1 - a.collapse) + a.collapse * vDepthLow;
                vHigh = (1 - a.collapse) * vHigh + a.collapse * vDepthHigh;
                // Positions follow the same lerps. With bottomY 100, topY 300, clipBottom 0.25 and
                // clipTop 0.75, lowY is 150 and highY is 0.25 * 150 + 0.75 * 300 = 262.5.
                float lowY = clipBottom * topY + (1 - clipBottom) * bottomY;
                float highY = (1 - clipTop) * lowY + clipTop * topY;
                float depthHighY = (1 - clipTop) * depthBottomY + clipTop * depthTopY;
                float depthLowY = (1 - clipBottom) * depthBottomY + clipBottom * depthHighY;
                // The near edge stays at a.x; the far edge is shifted right by a.span, shrinking
                // to nothing as collapse reaches 1.
                float lowX = a.x;
                float highX = a.x;
                float depthHighX = a.x + a.span * (1 - a.collapse);
                float depthLowX = a.x + a.span * (1 - a.collapse);
                // The near edge starts at DARK_GRAY and lightens toward LIGHT_GRAY with collapse,
                // while the far edge stays LIGHT_GRAY; each is multiplied by the session color at
                // its own y.
                float lowColor = tint.set(com.badlogic.gdx.graphics.Color.DARK_GRAY).lerp(com.badlogic.gdx.graphics.Color.LIGHT_GRAY, a.collapse).mul(game.session.colorAt(lowY)).toFloatBits();
                float highColor = tint.set(com.badlogic.gdx.graphics.Color.DARK_GRAY).lerp(com.badlogic.gdx.graphics.Color.LIGHT_GRAY, a.collapse).mul(game.session.colorAt(highY)).toFloatBits();
                float depthHighColor = tint.set(com.badlogic.gdx.graphics.Color.LIGHT_GRAY).mul(game.session.colorAt(depthHighY)).toFloatBits();
                float depthLowColor = tint.set(com.badlogic.gdx.graphics.Color.LIGHT_GRAY).mul(game.session.colorAt(depthLowY)).toFloatBits();
                // The far-edge corners pass their texture values multiplied by a.widthTop /
                // a.height and that ratio as the seventh value, so a.height must be nonzero here
                // as well.
                game.batch.draw(currentSprite.getTexture(), lowX, lowY, lowColor, uLow, vLow, 0, 1, highX, highY, highColor, uHigh, vHigh, 0, 1, depthHighX, depthHighY, depthHighColor, a.widthTop * uDepthHigh / a.height, a.widthTop * vDepthHigh / a.height, 0, a.widthTop / a.height, depthLowX, depthLowY, depthLowColor, a.widthTop * uDepthLow / a.height, a.widthTop * vDepthLow / a.height, 0, a.widthTop / a.height);
                float shadow = com.badlogic.gdx.graphics.Color.BLACK.toFloatBits();
                // A black strip outlineWidth tall under the top edge, only when topDepth is
                // negative and the top is still below the ceiling bound.
                if (a.topDepth < 0 && a.y + a.height < game.session.ceilingY + game.session.bounds.height) {
                    game.batch.draw(currentSprite.getTexture(), highX, highY - outlineWidth, shadow, uLow, vLow, 0, 1, highX, highY, shadow, uHigh, vHigh, 0, 1, depthHighX, depthHighY, shadow, uDepthHigh, vDepthHigh, 0, 1, depthHighX, depthHighY - outlineWidth, shadow, uDepthLow, vDepthLow, 0, 1);
                }
                // A black strip outlineWidth tall above the bottom edge, only when bottomDepth is
                // positive and the obstacle starts above the floor.
                if (a.bottomDepth > 0 && a.y > game.session.floorY) {
                    game.batch.draw(currentSprite.getTexture(), lowX, lowY, shadow, uLow, vLow, 0, 1, lowX, lowY + outlineWidth, shadow, uHigh, vHigh, 0, 1, depthLowX, depthLowY + outlineWidth, shadow, uDepthHigh, vDepthHigh, 0, 1, depthLowX, depthLowY, shadow, uDepthLow, vDepthLow, 0, 1);
                }
            }
        }
        // top and bottom caps
        for (int i = 0; i < obstacles.size + brokenObstacles.size; i++) {
            ArcRect a;
            boolean broken;
            if (i < obstacles.size) {
                a = obstacles.get(i);
                broken = false;
            } else {
                a = brokenObstacles.get(i - obstacles.size);
                broken = true;
            }
            if (a.x < viewport.x + viewport.width * 1.1f
                    && a.x + a.width > game.camera.position.x - game.camera.viewportWidth / 1.8f
                    && !(!broken && smashed.get(i))
                    && a.y + a.height >= game.session.floorY
                    && a.y < game.session.ceilingY + game.session.bounds.height) {
                if (broken) {
                    currentSprite = pieces.get(3 * 4);
                } else {
                    // Whole obstacles use the group's top sprite at offset + 3, so index 3 gives
                    // offset 11; broken ones still use offset 12.
                    currentSprite = pieces.get((indices.get(i) - 1) * 4 + 3);
                }


                float[] vertices = currentSprite.vertices;
                float v0 = vertices[4];
                float v1 = vertices[11];
                float v2 = vertices[18];
                float v3 = vertices[25];
                float u0 = vertices[3];
                float u1 = vertices[10];
                float u2 = vertices[17];
                float u3 = vertices[24];
                // At collapse 0 the near corners take the texture values of corners 1 and 2; at
                // collapse 1 they take those of corners 0 and 3.
                float uA = a.collapse * u0 + u1 * (1 - a.collapse);
                float vA = a.collapse * v0 + v1 * (1 - a.collapse);
                float uB = a.collapse * u3 + (1 - a.collapse) * u2;
                float vB = a.collapse * v3 + (1 - a.collapse) * v2;
                // A positive topDepth puts the far edge below the top edge, which leaves a top
                // face to draw.
                if (a.topDepth > 0) {
                    float depthY = a.y + a.height - a.topDepth * (1 - a.collapse);
                    float edgeY = (a.y) + a.height;
                    float depthLeftX = a.x + a.span * (1 - a.collapse);
                    float leftX = a.x;
                    float rightX = a.x + a.width;
                    float depthRightX = a.x + a.span * (1 - a.collapse) + a.width;
                    float depthLeftColor = tint.set(com.badlogic.gdx.graphics.Color.LIGHT_GRAY).mul(game.session.colorAt(depthY)).toFloatBits();
                    float leftColor = tint.set(com.badlogic.gdx.graphics.Color.DARK_GRAY).lerp(com.badlogic.gdx.graphics.Color.LIGHT_GRAY, a.collapse).mul(game.session.colorAt(edgeY)).toFloatBits();
                    // The right side of the cap is shaded lighter than the left, from LIGHT_GRAY
                    // toward WHITE.
                    float rightColor = tint.set(com.badlogic.gdx.graphics.Color.LIGHT_GRAY).lerp(com.badlogic.gdx.graphics.Color.WHITE, a.collapse).mul(game.session.colorAt(edgeY)).toFloatBits();
                    float depthRightColor = tint.set(com.badlogic.gdx.graphics.Color.WHITE).mul(game.session.colorAt(depthY)).toFloatBits();
                    game.batch.draw(currentSprite.getTexture(), depthLeftX, depthY, depthLeftColor, u0, v0, 0, 1, leftX, edgeY, leftColor, uA, vA, 0, 1, rightX, edgeY, rightColor, uB, vB, 0, 1, depthRightX, depthY, depthRightColor, u3, v3, 0, 1);
                    float shadow = com.badlogic.gdx.graphics.Color.BLACK.toFloatBits();
                    // With outlineWidth 3 this strip is 4.5 units wide along the cap's right side.
                    game.batch.draw(currentSprite.getTexture(), depthRightX - outlineWidth * 1.5f, depthY, shadow, u0, v0, 0, 1, rightX - outlineWidth * 1.5f, edgeY, shadow, uA, vA, 0, 1, rightX, edgeY, shadow, uB, vB, 0, 1, depthRightX, depthY, shadow, u3, v3, 0, 1);
                }
                // A negative bottomDepth puts the far edge above a.y, which leaves a bottom face
                // to draw; the shading and shadow repeat the top cap.
                if (a.bottomDepth < 0) {
                    float depthY = (a.y) - a.bottomDepth * (1 - a.collapse);
                    float edgeY = (a.y);
                    float depthLeftX = a.x + a.span * (1 - a.collapse);
                    float leftX = a.x;
                    float rightX = a.x + a.width;
                    float depthRightX = a.x + a.span * (1 - a.collapse) + a.width;
                    float depthLeftColor = tint.set(com.badlogic.gdx.graphics.Color.LIGHT_GRAY).mul(game.session.colorAt(depthY)).toFloatBits();
                    float leftColor = tint.set(com.badlogic.gdx.graphics.Color.DARK_GRAY).lerp(com.badlogic.gdx.graphics.Color.LIGHT_GRAY, a.collapse).mul(game.session.colorAt(edgeY)).toFloatBits();
                    float rightColor = tint.set(com.badlogic.gdx.graphics.Color.LIGHT_GRAY).lerp(com.badlogic.gdx.graphics.Color.WHITE, a.collapse).mul(game.session.colorAt(edgeY)).toFloatBits();
                    float depthRightColor = tint.set(com.badlogic.gdx.graphics.Color.WHITE).mul(game.session.colorAt(depthY)).toFloatBits();
                    game.batch.draw(currentSprite.getTexture(), depthLeftX, depthY, depthLeftColor, u0, v0, 0, 1, leftX, edgeY, leftColor, uA, vA, 0, 1, rightX, edgeY, rightColor, uB, vB, 0, 1, depthRightX, depthY, depthRightColor, u3, v3, 0, 1);
                    float shadow = com.badlogic.gdx.graphics.Color.BLACK.toFloatBits();
                    game.batch.draw(currentSprite.getTexture(), depthRightX - outlineWidth * 1.5f, depthY, shadow, u0, v0, 0, 1, rightX - outlineWidth * 1.5f, edgeY, shadow, uA, vA, 0, 1, rightX, edgeY, shadow, uB, vB, 0, 1, depthRightX, depthY, shadow, u3, v3, 0, 1);
                }
            }
        }
        // front faces
        for (int i = 0; i < obstacles.size + brokenObstacles.size; i++) {
            ArcRect a;
            boolean broken;
            if (i < obstacles.size) {
                a = obstacles.get(i);
                broken = false;
            } else {
                a = brokenObstacles.get(i - obstacles.size);
                broken = true;
            }
            if (a.x < viewport.x + viewport.width * 1.1f
                    && a.x + a.width > game.camera.position.x - game.camera.viewportWidth / 1.8f
                    && !(!broken && smashed.get(i))
                    && a.y + a.height >= game.session.floorY
                    && a.y < game.session.ceilingY + game.session.bounds.height) {
                if (broken) {
                    currentSprite = pieces.get(3 * 4);
                } else {
                    currentSprite = pieces.get((indices.get(i) - 1) * 4);
                }
                float[] vertices = currentSprite.vertices;
                float clipBottom = Math.max(0f, (game.session.floorY - a.y) / a.height);
                float clipTop = 1 - Math.max(0f, (a.y + a.height - (game.session.ceilingY + game.session.bounds.height)) / a.height);
                if (!broken && brokenObstacles.size != 0) {
                    if (a.y + a.height / 2f > game.camera.position.y) {
                        clipBottom = Math.max(clipBottom, (game.camera.position.y + brokenObstacles.first().height / 2f - a.y) / a.height);
                    } else {
                        clipTop = Math.min(clipTop, 1 - (a.y + a.height - (game.camera.position.y - brokenObstacles.first().height / 2f)) / a.height);
                    }
                }
                // The front face sits at the far edge, shifted right by span and down by
                // bottomDepth, both scaled by 1 - collapse.
                float leftX = a.x + a.span * (1 - a.collapse);
                float rightX = leftX + a.width;
                float bottomY = a.y - (1 - a.collapse) * a.bottomDepth;
                // The front face spans a.widthTop upward from the depth-shifted bottom, not
                // a.height.
                float topY = (bottomY + a.widthTop);
                // texture coordinates, mirrored when the bottom depth is not positive
                float v0 = a.bottomDepth > 0 ? vertices[4] : vertices[11];
                float v1 = a.bottomDepth > 0 ? vertices[11] : vertices[4];
                float v2 = a.bottomDepth > 0 ? vertices[18] : vertices[25];
                float v3 = a.bottomDepth > 0 ? vertices[25] : vertices[18];
                float u0 = a.bottomDepth > 0 ? vertices[3] : vertices[10];
                float u1 = a.bottomDepth > 0 ? vertices[10] : vertices[3];
                float u2 = a.bottomDepth > 0 ? vertices[17] : vertices[24];
                float u3 = a.bottomDepth > 0 ? vertices[24] : vertices[17];
                // The clip lerps match the side pass: high values lerp from the clipped low value,
                // so both clip fractions act on one edge.
                float uLow = u0 * (1 - clipBottom) + clipBottom * u1;
                float uHigh = (1 - clipTop) * uLow + u1 * clipTop;
                float uRightHigh = (1 - clipTop) * u3 + u2 * clipTop;
                float uRightLow = u3 * (1 - clipBottom) + clipBottom * uRightHigh;
                float vLow = (1 - clipBottom) * v0 + clipBottom * v1;
                float vHigh = (1 - clipTop) * vLow + clipTop * v1;
                float vRightHigh = (1 - clipTop) * v3 + clipTop * v2;
                float vRightLow = (1 - clipBottom) * v3 + clipBottom * vRightHigh;
                // Corner heights use the same lerps on bottomY and topY as the side pass does on
                // its edge.
                float leftBottomY = clipBottom * topY + (1 - clipBottom) * bottomY;
                float leftTopY = clipTop * topY + (1 - clipTop) * leftBottomY;
                float rightTopY = (1 - clipTop) * bottomY + clipTop * topY;
                float rightBottomY = clipBottom * rightTopY + (1 - clipBottom) * bottomY;
                // This is the midpoint of the left and right edges. For example, with leftX=100 and
                // rightX=300 the centerX is 200, so the left corners move to 100 - scaleX and the right
                // corners to 300 + scaleX. If a.width is 0, every corner equals the center and all
                // move by -scaleX.
                float centerX = (leftX + leftX + rightX + rightX) / 4f;
                float centerY = (leftBottomY + leftTopY + rightTopY + rightBottomY) / 4f;

                // push the corners outwards from the quad's center
                float bottomLeftX = leftX + (leftX > centerX ? game.scaleX : -game.scaleX);
                float topLeftX = leftX + (leftX > centerX ? game.scaleX : -game.scaleX);
                float topRightX = (rightX + (rightX > centerX ? game.scaleX : -game.scaleX));
                float bottomRightX = (rightX + (rightX > centerX ? game.scaleX : -game.scaleX));
                float bottomLeftY = (leftBottomY + (leftBottomY > centerY ? game.scaleY : -game.scaleY));
                float topLeftY = (leftTopY + (leftTopY > centerY ? game.scaleY : -game.scaleY));
                float topRightY = (rightTopY + (rightTopY > centerY ? game.scaleY : -game.scaleY));
                float bottomRightY = (rightBottomY + (rightBottomY > centerY ? game.scaleY : -game.scaleY));
                // Front corners take the plain session color with no gray factor, so the front
                // face reads brighter than the sides and caps.
                float bottomLeftColor = game.session.colorAt(bottomLeftY).toFloatBits();
                float topLeftColor = game.session.colorAt(topLeftY).toFloatBits();
                float topRightColor = game.session.colorAt(topRightY).toFloatBits();
                float bottomRightColor = game.session.colorAt(bottomRightY).toFloatBits();
                game.batch.draw(currentSprite.getTexture(), bottomLeftX, bottomLeftY, bottomLeftColor, uLow, vLow, 0, 1, topLeftX, topLeftY, topLeftColor, uHigh, vHigh, 0, 1, topRightX, topRightY, topRightColor, uRightHigh, vRightHigh, 0, 1, bottomRightX, bottomRightY, bottomRightColor, uRightLow, vRightLow, 0, 1);
                float shadow = com.badlogic.gdx.graphics.Color.BLACK.toFloatBits();
                // A black strip outlineWidth wide along the inside of the front face's right edge.
                game.batch.draw(currentSprite.getTexture(), bottomRightX - outlineWidth, bottomRightY, shadow, uLow, vLow, 0, 1, topRightX - outlineWidth, topRightY, shadow, uHigh, vHigh, 0, 1, topRightX, topRightY, shadow, uRightHigh, vRightHigh, 0, 1, bottomRightX, bottomRightY, shadow, uRightLow, vRightLow, 0, 1);
                // Same conditions as the side pass, applied to the front face's top and bottom
                // edges.
                if (a.topDepth < 0 && a.y + a.height < game.session.ceilingY + game.session.bounds.height) {
                    game.batch.draw(currentSprite.getTexture(), topLeftX, topLeftY - outlineWidth, shadow, uLow, vLow, 0, 1, topLeftX, topLeftY, shadow, uHigh, vHigh, 0, 1, topRightX, topRightY, shadow, uRightHigh, vRightHigh, 0, 1, topRightX, topRightY - outlineWidth, shadow, uRightLow, vRightLow, 0, 1);
                }
                if (a.bottomDepth > 0 && a.y > game.session.floorY) {
                    game.batch.draw(currentSprite.getTexture(), bottomLeftX, bottomLeftY, shadow, uLow, vLow, 0, 1, bottomLeftX, bottomLeftY + outlineWidth, shadow, uHigh, vHigh, 0, 1, bottomRightX, bottomRightY + outlineWidth, shadow, uRightHigh, vRightHigh, 0, 1, bottomRightX, bottomRightY, shadow, uRightLow, vRightLow, 0, 1);
                }
            }
        }
        // debris of broken obstacles
        for (int i = 0; i < brokenPieces.size; i++) {
            LayerSprite s = brokenPieces.get(i);
            // Each piece is shaded by its own y, and flipped chooses between the two
            // multipliers.
            s.setColor(game.session.colorAt(brokenPieces.get(i).y).mul(brokenPieces.get(i).flipped ? com.badlogic.gdx.graphics.Color.LIGHT_GRAY : com.badlogic.gdx.graphics.Color.WHITE));
            brokenPieces.get(i).draw(game.batch, false, false);
        }
    }


    /**
     * Moves an obstacle's y according to the animal; dog and sheep fall through every branch and
     * keep their y. For other animals, with floorY 0, bounds.height 100 and ceilingY 800, an
     * obstacle at y 120 and height 100 has its middle at 170, and 120 - 50 < 100, so it drops a
     * full height to 20; at y 400 it drops half a height to 350.
     */
    final void update(ArcRect obstacle) {
        if (animalName.equals("hippopotamus")) {
            // This applies only when the obstacle lies wholly between floorY and camera.position.y. It
            // snaps toward whichever end its middle is nearer, comparing against the midpoint of
            // that range.
            if (obstacle.y > game.session.floorY && obstacle.y + obstacle.height < game.camera.position.y) {
                // For example, with floorY 0 and camera.position.y 400, an obstacle at y 50 with
                // height 100 has its middle at 100, below 200, so it moves to -50; at y 250 its
                // middle is 300 and it moves to 400.
                if (obstacle.y + obstacle.height / 2 < (game.session.floorY + game.camera.position.y) / 2) {
                    obstacle.setY(game.session.floorY - obstacle.height / 2);
                } else {
                    obstacle.setY(game.camera.position.y);
                }
            }
        } else if (animalName.equals("chameleon")) {
            // margin is 1/40 of game.camera.viewportHeight and widens the floor and ceiling tests for this
            // animal only.
            float margin = game.camera.viewportHeight / 40f;
            // Same shifts as the default branch, but the ceiling test is lowered by margin and the
            // floor test raised by it; with viewportHeight 800 the margin is 20.
            if (obstacle.y + obstacle.height / 2 < game.session.ceilingY - margin) {
                if (obstacle.y - obstacle.height / 2 < game.session.floorY + game.session.bounds.height + margin) {
                    obstacle.setY(obstacle.y - obstacle.height);
                } else {
                    obstacle.setY(obstacle.y - obstacle.height / 2);
                }
            }
            // This and the next block only print values to standard output and leave the obstacle
            // unchanged.
            if (obstacle.y - game.session.floorY < game.session.bounds.height + margin && obstacle.y > game.session.floorY) {
                System.out.println("y: " + obstacle.y);
                System.out.println("lD: " + (game.session.floorY));
                System.out.println("h: " + (game.session.bounds.height));
                System.out.println("bH: " + (margin));
            }
            if ((game.session.ceilingY + game.session.bounds.height - obstacle.y + obstacle.height < game.session.bounds.height + margin) && obstacle.y + obstacle.height < game.session.ceilingY + game.session.bounds.height) {
                System.out.println("y+h: " + (obstacle.y + obstacle.height));
                System.out.println("lU: " + (game.session.ceilingY + game.session.bounds.height));
                System.out.println("h: " + (game.session.bounds.height));
                System.out.println("bH: " + (margin));
            }
        } else if (!animalName.equals("dog") && !animalName.equals("sheep") && obstacle.y + obstacle.height / 2 < game.session.ceilingY) {
            if (obstacle.y - obstacle.height / 2 < game.session.floorY + game.session.bounds.height) {
                obstacle.setY(obstacle.y - obstacle.height);
            } else {
                obstacle.setY(obstacle.y - obstacle.height / 2);
            }
        }
    }

    /**
     * Sets pieceCount, width and height by animal name, and tipOffset only for the hippopotamus.
     * An unmatched name leaves all of them at their previous values, which are zero when called
     * from the constructor.
     */
    public final void configure() {
        if (animalName.equals("cockatiel")) {
            pieceCount = 10;
            width = 475f;
            height = 120f;
        } else if (animalName.equals("dog")) {
            pieceCount = 4;

            width = 410f;
            height = 205f;
        } else if (animalName.equals("dolphin")) {
            pieceCount = 10;
            width = 380f;
            height = 130f;
        } else if (animalName.equals("giraffe")) {
            pieceCount = 10;

            width = 475f;
            height = 120f;
        } else if (animalName.equals("hippopotamus")) {
            pieceCount = 10;

            width = 200f;
            height = 100f;
            tipOffset = 50f;
        } else if (animalName.equals("bat")) {
            pieceCount = 10;

            width = 475f;
            height = 140f;
        } else if (animalName.equals("chameleon")) {
            pieceCount = 10;

            width = 350f;
            height = 130f;
        } else if (animalName.equals("fish")) {
            pieceCount = 10;

            width = 380f;
            height = 130f;
        } else if (animalName.equals("sheep")) {
            pieceCount = 4;

            width = 410f;
            height = 205f;
        }
    }

    /**
     * Turns an obstacle into debris and updates the session's counters. An obstacle found in
     * obstacles is marked in smashed and breaks with its own group's pieces; any other obstacle
     * uses group offset 12 and is moved away at the end.
     */
    public final void breakObstacle(ArcRect obstacle) {
        game.session.showTutorial(4);
        int offset;
        // Compares by identity, so an equal but separate ArcRect is not found.
        int idx = obstacles.indexOf(obstacle, true);
        if (idx != -1) {
            // Setting smashed to true is what stops draw() from drawing this obstacle as whole.
            smashed.set(idx, Boolean.valueOf(true));
            offset = (indices.get(idx) - 1) * 4;
        } else {
            offset = 3 * 4;
        }
        game.session.obstaclesBroken++;
        if (game.session.powerUp.dashing) {
            game.session.dashObstaclesBroken++;
        }
        game.session.game.gameData.totalObstaclesBroken.add(Integer.valueOf(1));
        // The level is added to breakerAnimals only once, however many obstacles break in it.
        if (game.session.breakerAnimals.indexOf(Integer.valueOf(game.session.game.level), true) == -1) {
            game.session.breakerAnimals.add(Integer.valueOf(game.session.game.level));
        }

        game.assets.soundManager.playRandom(SoundManager.SoundEffect.OBST_BREAK);
        // two halves, each followed by three fragments spread over the obstacle's height
        for (int i = 0; i < 2; i++) {
            // The first half uses piece1 (offset + 1) and the second uses piece2 (offset + 2).
            brokenPieces.add(new LayerSprite(pieces.get(offset + 1 + i)));
            // The second half starts at half the obstacle's width, a.width / 2, to the right of the
            // first.
            brokenPieces.peek().setPosition(game.session.posX + game.session.bounds.width + i * obstacle.width / 2, game.session.posY + game.session.bounds.height / 2 - brokenPieces.peek().height / 2);
            brokenPieces.peek().setScale(game.assets.scaledAssets ? 2 : 1f);
            // Only the first half and its fragments are flipped, which draw shades with LIGHT_GRAY
            // instead of WHITE.
            if (i == 0) {
                brokenPieces.peek().flipped = true;
            }
            bodies.add(new Vector2());
            // x is velX times a value from 1 to 2 and y is velX times a value from 0 to 1, so a
            // zero velX gives resting debris.
            bodies.peek().set(com.badlogic.gdx.math.MathUtils.random(1f, 2f) * game.session.velX, com.badlogic.gdx.math.MathUtils.random(1f) * game.session.velX);

           brokenPieces.peek().setScale(game.assets.scaledAssets ? 2 : 1f);
            for (int j = 0; j < 3; j++) {
                brokenPieces.add(new LayerSprite(pieces.get(offset + 1 + i)));
                // Fragments are spaced evenly from a.y up to the top. For example, with a.y=0,
                // height=200 and sprite height 50, j = 0, 1, 2 gives 0, 75 and 150.
                brokenPieces.peek().setPosition(game.session.posX + game.session.bounds.width + i * obstacle.width / 2, obstacle.y + (obstacle.height - brokenPieces.peek().height)
                        / 2 * j);
                brokenPieces.peek().setScale(game.assets.scaledAssets ? 2 : 1f);
                if (i == 0) {
                    brokenPieces.peek().flipped = true;
                }
                bodies.add(new Vector2());
                bodies.peek().set(com.badlogic.gdx.math.MathUtils.random(1f, 2f) * game.session.velX, com.badlogic.gdx.math.MathUtils.random(1f) * game.session.velX);
                brokenPieces.peek().setScale(game.assets.scaledAssets ? 2 : 1f);
            }
        }
        // Float.MAX_VALUE fails draw's ceiling-bound test, so an obstacle not held in obstacles
        // stops being drawn after it breaks.
        if (idx == -1) {
            obstacle.setY(Float.MAX_VALUE);
        }
    }

    /**
     * Returns false for an obstacle not held in obstacles, otherwise the active flag at its index,
     * matched by identity as in breakObstacle.
     */
    public final boolean isBroken(ArcRect obstacle) {
        int idx = obstacles.indexOf(obstacle, true);
        if (idx == -1) {
            return false;
        } else {
            return active.get(idx);
        }
    }
}
