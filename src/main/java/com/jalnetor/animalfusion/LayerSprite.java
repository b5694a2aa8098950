/*
 * Holds a textured quad's placement (position, unscaled size, scale, rotation, crop) and
 * per-corner depth, and turns them into the 28 vertex floats that TrapezoidSpriteBatch takes, only
 * when they are needed. Setters that move, resize or crop the quad only mark it dirty. prepare
 * rebuilds the corner positions and texture coordinates, and draw and getBoundingRectangle call it
 * first whenever the sprite is dirty. Colour is written straight into the vertices by setColor,
 * and setRegion prepares at once, so neither waits for a draw. Depth and crop last for one draw:
 * draw clears them through reset unless told to keep them.
 */
package com.jalnetor.animalfusion;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;

/**
 * The sprite of TrapezoidSpriteBatch: libGDX's Sprite laid out for that batch, with four corners
 * of seven floats (x, y, packed colour, u, v, r, q) in the order bottom-left, top-left, top-right,
 * bottom-right. r is the batch's colour term: below -1 or above 1 it multiplies the colour by its
 * magnitude, and the pause shaders tint every corner whose r is below 0.5. q divides u and v, so 1
 * gives plain sampling. width and height are the unscaled size; scale (across) and scaleY
 * multiply it about the centre, which is also the centre of rotation.
 */
public class LayerSprite extends TextureRegion {
    /**
     * Corner i keeps x and y at i*7 and i*7+1, colour at i*7+2, u and v at i*7+3 and i*7+4, and r
     * and q at i*7+5 and i*7+6.
     */
    public final float[] vertices = new float[28];
    /**
     * Reaches the corners only through setColor; changing its fields directly leaves the packed
     * colour in the vertices as it was.
     */
    public final Color color = new Color(1, 1, 1, 1);
    /**
     * Bottom-left of the unscaled, unturned box; prepare finds the centre from these and the size.
     */
    public float x, y;
    public float width, height;
    public float rotation;
    public float scale = 1, scaleY = 1;
    /**
     * Set by every change of placement or crop and cleared by prepare; writing the public fields
     * directly does not set it, so set it too or call prepare.
     */
    public boolean dirty = true;
    /**
     * One Rectangle reused by every getBoundingRectangle call, so each call overwrites what the
     * last one returned.
     */
    private Rectangle bounds;
    /** 1 when the region was packed turned in its atlas: the corners take its texture coordinates turned clockwise. */
    public int orientation;
    /** A mark the owner of the sprite may set; drawing ignores it. */
    public boolean flipped;
    // r of each corner for the next draw; 0 leaves the corner to the draw's overlay flag
    private final float[] depth = new float[4];
    // fractions of the width and height kept by the next draw, cut from the left and the bottom
    private float cropX = 1, cropY = 1;

    public LayerSprite() {
        // Packs the colour into the corners even though there is no region yet, so a later
        // setRegion and setBounds make the sprite drawable.
        setColor(1, 1, 1, 1);
    }

    public LayerSprite(Texture texture) {
        this(texture, texture.getHeight());
    }

    /** The top height rows of the texture, at full width. */
    public LayerSprite(Texture texture, int height) {
        setTexture(texture);
        // The pixel overload of setRegion goes through the float overload below, so the texture
        // coordinates are prepared before the bounds are set.
        setRegion(0, 0, texture.getWidth(), height);
        setColor(1, 1, 1, 1);
        setBounds(0, 0, texture.getWidth(), height);
    }

    /** A region packed turned (rotate) is drawn turned back, as libGDX's AtlasSprite does. */
    public LayerSprite(TextureAtlas.AtlasRegion region) {
        // Must come before setRegion, because setRegion prepares the corners and reads orientation
        // to choose the texture coordinates.
        orientation = region.rotate ? 1 : 0;
        setRegion(region);
        setColor(1, 1, 1, 1);
        // The size is swapped for a turned region so that the box is upright: a region packed 32
        // wide and 64 tall becomes a sprite 64 wide and 32 tall.
        if (region.rotate)
            setBounds(0, 0, region.getRegionHeight(), region.getRegionWidth());
        else
            setBounds(0, 0, region.getRegionWidth(), region.getRegionHeight());
    }

    /** An independent copy: moving or scaling it leaves the original alone. */
    public LayerSprite(LayerSprite sprite) {
        orientation = sprite.orientation;
        setRegion(sprite);
        // Copied after setRegion, whose prepare ran with this object's default box, so the
        // source's floats replace that result; dirty is set at the end so the next draw rebuilds
        // from the copied fields.
        System.arraycopy(sprite.vertices, 0, vertices, 0, 28);
        color.set(sprite.color);
        x = sprite.x;
        y = sprite.y;
        width = sprite.width;
        height = sprite.height;
        rotation = sprite.rotation;
        scale = sprite.scale;
        scaleY = sprite.scaleY;
        flipped = sprite.flipped;
        System.arraycopy(sprite.depth, 0, depth, 0, 4);
        cropX = sprite.cropX;
        cropY = sprite.cropY;
        dirty = true;
    }

    /** The texture coordinates reach the vertices at once, so they can be read before any draw. */
    @Override
    public void setRegion(float u, float v, float u2, float v2) {
        super.setRegion(u, v, u2, v2);
        // prepare also clears dirty, which holds because it uses whatever box, scale, rotation and
        // crop the fields hold at that moment.
        prepare();
    }

    public void setBounds(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        dirty = true;
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
        dirty = true;
    }

    /** Centres the unscaled box on (x, y); scaling and rotation about the centre keep it there. */
    public void setCenter(float x, float y) {
        // For a 40 x 20 box, setCenter(100, 50) sets x and y to 80 and 40.
        setPosition(x - width / 2, y - height / 2);
    }

    public void setCenterX(float x) {
        // Uses the unscaled width, which stays correct at any scale because scaling acts about the
        // centre.
        this.x = x - width / 2;
        dirty = true;
    }

    public void translate(float xAmount, float yAmount) {
        x += xAmount;
        y += yAmount;
        dirty = true;
    }

    public void translateX(float xAmount) {
        x += xAmount;
        dirty = true;
    }

    public void setRotation(float degrees) {
        rotation = degrees;
        dirty = true;
    }

    public void setScale(float scaleXY) {
        scale = scaleXY;
        scaleY = scaleXY;
        dirty = true;
    }

    public void setScale(float scaleX, float scaleY) {
        scale = scaleX;
        this.scaleY = scaleY;
        dirty = true;
    }

    public void setScaleX(float scaleX) {
        scale = scaleX;
        dirty = true;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
        dirty = true;
    }

    /** Multiplies both scales, so scaleBy(1 / s) undoes scaleBy(s). */
    public void scaleBy(float amount) {
        scale *= amount;
        scaleY *= amount;
        dirty = true;
    }

    public void setColor(Color tint) {
        setColor(tint.r, tint.g, tint.b, tint.a);
    }

    /** Also writes the packed colour into the four corners at once. */
    public void setColor(float r, float g, float b, float a) {
        color.set(r, g, b, a);
        // Packed once and written to the colour slot of each corner; prepare never writes these
        // slots, so a colour change needs no dirty flag.
        float packed = color.toFloatBits();
        vertices[2] = packed;
        vertices[9] = packed;
        vertices[16] = packed;
        vertices[23] = packed;
    }

    /** r of all four corners for the next draw. */
    public void setDepth(float z) {
        setDepth(z, z, z, z);
    }

    /** r of each corner for the next draw: bottom-left, top-left, top-right, bottom-right. */
    public void setDepth(float bottomLeft, float topLeft, float topRight, float bottomRight) {
        depth[0] = bottomLeft;
        depth[1] = topLeft;
        depth[2] = topRight;
        depth[3] = bottomRight;
    }

    /** Draws only the given fractions of the width and height next time, from the left and the bottom. */
    public void setCrop(float fractionX, float fractionY) {
        // Taken as given: 1 keeps the full size and 0.5 keeps the left or bottom half.
        cropX = fractionX;
        cropY = fractionY;
        dirty = true;
    }

    /** Drops the depth and crop set for one draw. */
    public void reset() {
        // Depth is always cleared, but dirty is set only when a crop was active, so an ordinary
        // draw does not force the corners to be rebuilt.
        setDepth(0);
        if (cropX != 1 || cropY != 1) {
            cropX = 1;
            cropY = 1;
            dirty = true;
        }
    }

    /**
     * Brings the corners' positions and texture coordinates up to date (draw does it when dirty):
     * the cropped box is scaled and turned about the centre as in libGDX's Sprite.
     */
    public void prepare() {
        float[] vertices = this.vertices;
        // Corners start relative to the centre, so scaling and rotation about the origin act about
        // the box's centre.
        float localX = -width / 2;
        float localY = -height / 2;
        // Only the far edges move in with the crop: with width 40 and cropX 0.5, localX is -20 and
        // localX2 is 0.
        float localX2 = localX + width * cropX;
        float localY2 = localY + height * cropY;
        // The world centre is taken before scaling, so it stays fixed at any scale: x 80 with
        // width 40 gives 100.
        float worldOriginX = this.x - localX;
        float worldOriginY = this.y - localY;
        if (scale != 1 || scaleY != 1) {
            localX *= scale;
            localY *= scaleY;
            localX2 *= scale;
            localY2 *= scaleY;
        }
        if (rotation != 0) {
            float cos = MathUtils.cosDeg(rotation);
            float sin = MathUtils.sinDeg(rotation);
            // Bottom-left, top-left and top-right are turned by the standard 2D rotation,
            // anticlockwise for positive degrees, and then moved to the world centre.
            float x1 = localX * cos - localY * sin + worldOriginX;
            float y1 = localY * cos + localX * sin + worldOriginY;
            float x2 = localX * cos - localY2 * sin + worldOriginX;
            float y2 = localY2 * cos + localX * sin + worldOriginY;
            float x3 = localX2 * cos - localY2 * sin + worldOriginX;
            float y3 = localY2 * cos + localX2 * sin + worldOriginY;
            vertices[0] = x1;
            vertices[1] = y1;
            vertices[7] = x2;
            vertices[8] = y2;
            vertices[14] = x3;
            vertices[15] = y3;
            // Bottom-right follows from the other three corners as a parallelogram: bottom-left
            // plus the top edge.
            vertices[21] = x1 + (x3 - x2);
            vertices[22] = y3 - (y2 - y1);
        } else {
            vertices[0] = localX + worldOriginX;
            vertices[1] = localY + worldOriginY;
            vertices[7] = localX + worldOriginX;
            vertices[8] = localY2 + worldOriginY;
            vertices[14] = localX2 + worldOriginX;
            vertices[15] = localY2 + worldOriginY;
            vertices[21] = localX2 + worldOriginX;
            vertices[22] = localY + worldOriginY;
        }
        // corner texture coordinates (bottom-left first); a turned region takes them turned clockwise
        float u1, v1, u2, v2, u4, v4;
        // Only three corners are chosen here; the fourth follows from them below, giving (u2, v)
        // for an unturned region and (u, v) for a turned one.
        if (orientation == 1) {
            u1 = getU2();
            v1 = getV2();
            u2 = getU();
            v2 = getV2();
            u4 = getU2();
            v4 = getV();
        } else {
            u1 = getU();
            v1 = getV2();
            u2 = getU();
            v2 = getV();
            u4 = getU2();
            v4 = getV2();
        }
        // the crop keeps the part next to the bottom-left corner
        float upU = (u2 - u1) * cropY, upV = (v2 - v1) * cropY;
        float acrossU = (u4 - u1) * cropX, acrossV = (v4 - v1) * cropX;
        vertices[3] = u1;
        vertices[4] = v1;
        vertices[10] = u1 + upU;
        vertices[11] = v1 + upV;
        vertices[17] = u1 + upU + acrossU;
        vertices[18] = v1 + upV + acrossV;
        vertices[24] = u1 + acrossU;
        vertices[25] = v1 + acrossV;
        dirty = false;
    }

    /**
     * An axis-aligned box around the corners after crop, scale and rotation: a 40 x 20 box turned
     * 90 degrees gives one 20 wide and 40 tall.
     */
    public Rectangle getBoundingRectangle() {
        if (dirty) prepare();
        float minX = Math.min(Math.min(vertices[0], vertices[7]), Math.min(vertices[14], vertices[21]));
        float maxX = Math.max(Math.max(vertices[0], vertices[7]), Math.max(vertices[14], vertices[21]));
        float minY = Math.min(Math.min(vertices[1], vertices[8]), Math.min(vertices[15], vertices[22]));
        float maxY = Math.max(Math.max(vertices[1], vertices[8]), Math.max(vertices[15], vertices[22]));
        if (bounds == null) bounds = new Rectangle();
        return bounds.set(minX, minY, maxX - minX, maxY - minY);
    }

    /**
     * Hands the 28 floats to the batch. A corner whose depth was not set gets r = 1 when overlay is
     * set (kept out of the pause tint, as the HUD is) and r = 0 otherwise; q is 1. Unless
     * keepModifiers is set, the depth and crop are dropped after the draw.
     */
    public void draw(TrapezoidSpriteBatch batch, boolean overlay, boolean keepModifiers) {
        // prepare runs first so the positions are current; r and q are written on every draw,
        // because prepare never sets them.
        if (dirty) prepare();
        for (int i = 0; i < 4; i++) {
            // A depth of exactly 0 counts as unset, so an overlay draw cannot force r to 0; any
            // other value overrides the overlay flag.
            vertices[i * 7 + 5] = depth[i] != 0 ? depth[i] : overlay ? 1 : 0;
            vertices[i * 7 + 6] = 1;
        }
        batch.draw(getTexture(), vertices, 0, 28);
        // reset runs only after the batch has the floats, so the one-draw depth and crop apply to
        // exactly this draw.
        if (!keepModifiers) reset();
    }
}
