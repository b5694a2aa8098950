/*
 * Builds and draws a framed panel from texture atlas regions, and can size such a panel around a
 * block of text. setRegions must first fill the nine frame, three strip and eight outline regions.
 * drawPanel then derives border sizes, trapezoid factors and edge offsets from the panel size and
 * scale, keeps them in fields, and draws the frame pieces through drawRegion. flush reads those
 * same fields to draw the outline pieces, so it must follow a drawPanel call. layoutText, also
 * reached through drawLabel, measures the text, places a frame around it, draws the panel, the
 * text and the outline in that order, and returns the shared bounds rectangle.
 */
package com.jalnetor.animalfusion;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

public final class TextFrame
{
    private Color color;
    /**
     * These constants are instance fields that layoutText compares with horizontalAlign and
     * verticalAlign; verticalAlign also accepts a literal 2, which has no named constant.
     */
    public final int ALIGN_LEFT = 0;
    public final int ALIGN_CENTER = 1;
    public final int ALIGN_RIGHT = 2;
    public final int MODE_START = 0;
    public final int MODE_END = 1;
    /**
     * drawRegion grows this buffer in steps of 280 floats, and drawPanel sets vertexCount back to
     * 0 after each panel.
     */
    int vertexCount;
    float[] vertices;
    AnimalFusionGame game;
    public Rectangle bounds;
    float x;
    float y;
    float width;
    float panelWidth;
    float height;
    float scale;
    float widthRatio;
    float ratio;
    float xRatio;
    float yRatio;
    /**
     * Packed colours from the last drawPanel call; flush draws every outline piece with colorBits,
     * and only the strips use shadowColorBits.
     */
    float colorBits;
    float shadowColorBits;
    float scaleX;
    float scaleY;
    float invScaleX;
    float topBorder;
    float bottomBorder;
    float leftBorder;
    float sideOffsetX;
    float edgeOffsetY;
    float cornerOffsetX;
    float cornerRatio;
    /**
     * Eighteen constants, read in groups of three as quadratics in cornerRatio; drawPanel combines
     * them as a quadratic in invScaleX to get shapeA and shapeB.
     */
    float curveCoeff0;
    float curveCoeff1;
    float curveCoeff2;
    float curveCoeff3;
    float curveCoeff4;
    float curveCoeff5;
    float curveCoeff6;
    float curveCoeff7;
    float curveCoeff8;
    float curveCoeff9;
    float curveCoeff10;
    float curveCoeff11;
    float curveCoeff12;
    float curveCoeff13;
    float curveCoeff14;
    float curveCoeff15;
    float curveCoeff16;
    float curveCoeff17;
    float shapeA;
    float shapeB;
    /**
     * Filled by setRegions from one array: indices 0 to 8 for the frame, 9 to 11 for the strips,
     * 12 to 19 for the outline.
     */
    Array<TextureAtlas.AtlasRegion> frameRegions;
    Array<TextureAtlas.AtlasRegion> stripRegions;
    Array<TextureAtlas.AtlasRegion> outlineRegions;
    float innerWidth;
    float scaledHeight;
    float stepHeight;
    float maxY;
    float regionWidth;
    float regionHeight;
    /**
     * Stored by drawPanel and passed to the batch as 1 or 0 in every vertex that drawRegion emits.
     */
    boolean overlay;
    private boolean rotated;
    private float padX;
    private float padY;
    private String debugName;
    
    public TextFrame(final AnimalFusionGame game) {
        this.vertexCount = 0;
        this.curveCoeff0 = -0.06774621f;
        this.curveCoeff1 = 0.14393778f;
        this.curveCoeff2 = -0.15857747f;
        this.curveCoeff3 = 0.22632751f;
        this.curveCoeff4 = -0.5263561f;
        this.curveCoeff5 = 0.6944768f;
        this.curveCoeff6 = -0.5108429f;
        this.curveCoeff7 = 1.3055235f;
        this.curveCoeff8 = -0.5238259f;
        this.curveCoeff9 = 0.121883474f;
        this.curveCoeff10 = -0.25539318f;
        this.curveCoeff11 = 0.16902447f;
        this.curveCoeff12 = -0.4897953f;
        this.curveCoeff13 = 0.9454163f;
        this.curveCoeff14 = -0.6302558f;
        this.curveCoeff15 = 0.7341873f;
        this.curveCoeff16 = -1.7575129f;
        this.curveCoeff17 = 1.4545422f;
        this.bounds = new Rectangle();
        this.color = new Color();
        this.game = game;
        // The starting capacities match what setRegions adds: 9 frame, 3 strip and 8 outline
        // regions.
        this.vertices = new float[280];
        this.frameRegions = new Array<TextureAtlas.AtlasRegion>(9);
        this.stripRegions = new Array<TextureAtlas.AtlasRegion>(3);
        this.outlineRegions = new Array<TextureAtlas.AtlasRegion>(8);
    }
    
    // Draws the region as a trapezoid; texture coordinates are premultiplied by scaleX for perspective-correct interpolation.
    private void drawRegion(final TextureAtlas.AtlasRegion region, final float originX, final float originY, final float width, final float height, final float packedColor, final float scaleX, final float offsetX) {
        // The inset is reset on each call, so a texture with no linear filter gets none even after
        // a linear one was drawn.
        this.padX = 0.0f;
        this.padY = 0.0f;
        if (region.getTexture().getMagFilter() == Texture.TextureFilter.Linear || region.getTexture().getMinFilter() == Texture.TextureFilter.Linear) {
            // Inset the texture coordinates so linear filtering doesn't sample neighbouring regions
            this.padX = 1.55f / region.getTexture().getWidth();
            this.padY = 1.55f / region.getTexture().getHeight();
        }
        // When fewer than 28 floats remain past vertexCount, the array grows by 280, and only the
        // first vertexCount values are copied.
        if (this.vertices.length < this.vertexCount + 28) {
            final float[] newVertices = new float[this.vertices.length + 280];
            System.arraycopy(this.vertices, 0, newVertices, 0, this.vertexCount);
            this.vertices = newVertices;
        }

        // For a rotated region the U and V corners are swapped between vertices, so the image is
        // drawn upright.
        this.rotated = region.rotate;
        // Vertices go in the order originY-left, far-left, far-right, originY-right. The far edge
        // at originY + height spans width / scaleX, is centred on the rectangle and then moved by
        // offsetX. For example, width 100 and scaleX 2 give a far edge from 25 to 75 plus offsetX,
        // while the near edge keeps the full 100.
        game.batch.draw(region.getTexture(), originX, originY, packedColor,
                (this.rotated ? region.getU2() - padX : region.getU() + padX) * scaleX,
                (region.getV2() - padY) * scaleX,
                overlay ? 1f : 0f, scaleX, originX + (1 - 1f / scaleX) / 2 * width + offsetX, originY + height, packedColor,
                region.getU() + padX,
                this.rotated ? region.getV2() - padY : region.getV() + padY,
                overlay ? 1f : 0f, 1f, originX + (1 - (1 - 1 / scaleX) / 2) * width + offsetX, originY + height, packedColor,
                this.rotated ? region.getU() + padX : region.getU2() - padX,
                region.getV() + padY,
                overlay ? 1f : 0f, 1f, originX + width, originY, packedColor,
                (region.getU2() - padX) * scaleX,
                (this.rotated ? region.getV() + padY : region.getV2() - padY) * scaleX,
                overlay ? 1f : 0f, scaleX);
    }
    
    /**
     * Passes every argument on to layoutText unchanged.
     */
    public final Rectangle drawLabel(final float defaultX, final float defaultY, final CharSequence text, final Color inputColor, final int textAlign, final int horizontalAlign, final int verticalAlign, final float maxWidth, final boolean leftAlign, final Color colorOfFrame, final boolean overlay) {
        return this.layoutText(defaultX, defaultY, text, inputColor, textAlign, horizontalAlign, verticalAlign, maxWidth, leftAlign, colorOfFrame, overlay);
    }

    /**
     * Redraws the eight outline pieces in the same places as the frame pieces, from the geometry
     * that the last drawPanel stored. It calls first() and get(7) on outlineRegions, so setRegions
     * must have run.
     */
    public final void flush() {
        final float ratio = Math.min(this.panelWidth / 70.0f, this.height / 70.0f);
        // Each outline piece grows by a quarter of the corner width, half on each side; a corner
        // width of 10 gives 2.5, so 1.25 on each side.
        final float outlineBleed = this.width / 4.0f;
        this.drawRegion(this.outlineRegions.first(), this.x - outlineBleed / 2.0f, this.y - outlineBleed / 2.0f, this.width + outlineBleed, this.topBorder + outlineBleed, this.colorBits, 1.0f / this.scaleX, this.cornerOffsetX);
        this.drawRegion(this.outlineRegions.get(1), this.x + this.xRatio * (1.0f - 1.0f / this.scale) / 2.0f * this.panelWidth - outlineBleed / 2.0f, this.y + this.topBorder, this.scaleX * this.panelWidth * this.widthRatio + outlineBleed, this.height * (this.yRatio - this.xRatio), this.colorBits, this.scaleX / this.scaleY, this.edgeOffsetY);
        this.drawRegion(this.outlineRegions.get(2), this.x + this.yRatio * (1.0f - 1.0f / this.scale) / 2.0f * this.panelWidth - outlineBleed / 2.0f, this.y + this.height - this.bottomBorder - outlineBleed / 2.0f, this.leftBorder + outlineBleed, this.bottomBorder + outlineBleed, this.colorBits, this.scaleY * this.scale, this.sideOffsetX);
        this.drawRegion(this.outlineRegions.get(3), this.x + this.yRatio * (1.0f - 1.0f / this.scale) / 2.0f * this.panelWidth + this.leftBorder, this.y + this.height - this.bottomBorder - outlineBleed / 2.0f, this.scaleY * this.panelWidth - this.leftBorder * 2.0f, this.bottomBorder + outlineBleed, this.colorBits, this.scaleY * this.scale, 0.0f);
        this.drawRegion(this.outlineRegions.get(4), this.x + this.yRatio * (1.0f - 1.0f / this.scale) / 2.0f * this.panelWidth + this.scaleY * this.panelWidth - this.leftBorder - outlineBleed / 2.0f, this.y + this.height - this.bottomBorder - outlineBleed / 2.0f, this.leftBorder + outlineBleed, this.bottomBorder + outlineBleed, this.colorBits, this.scaleY * this.scale, -this.sideOffsetX);
        this.drawRegion(this.outlineRegions.get(5), this.x + this.xRatio * (1.0f - 1.0f / this.scale) / 2.0f * this.panelWidth + this.scaleX * this.panelWidth * (1.0f - this.widthRatio) - outlineBleed / 2.0f, this.y + this.topBorder, this.scaleX * this.panelWidth * this.widthRatio + outlineBleed, this.height * (this.yRatio - this.xRatio), this.colorBits, this.scaleX / this.scaleY, -this.edgeOffsetY);
        this.drawRegion(this.outlineRegions.get(6), this.x + this.panelWidth * (1.0f - this.widthRatio) - outlineBleed / 2.0f, this.y - outlineBleed / 2.0f, this.width + outlineBleed, this.topBorder + outlineBleed, this.colorBits, 1.0f / this.scaleX, -this.cornerOffsetX);
        // The near edge between the two corners; its length is panelWidth minus the two corner
        // widths.
        this.drawRegion(this.outlineRegions.get(7), this.x + this.width, this.y - outlineBleed / 2.0f, this.panelWidth - this.width * 2.0f, this.topBorder + outlineBleed, this.colorBits, 1.0f / this.scaleX, 0.0f);
    }
    
    /**
     * Works out the whole frame shape from x, y, corner width, panel width, height and scale, and
     * stores it in fields for flush. It optionally draws scrolling strips and then the nine frame
     * pieces. A scale of 1 gives plain rectangles, and other values make each piece a trapezoid.
     */
    public final void drawPanel(final float x, final float y, final float width, final float panelWidth, final float height, final float scrollY, final Color color, final Color shadowColor, final float scale, final boolean overlay, final boolean drawStrips) {
        this.overlay = overlay;
        this.scale = scale;
        this.panelWidth = panelWidth;
        this.height = height;
        this.x = x;
        this.y = y;
        this.width = width;
        // With scale 1, width 10, height 40 and panelWidth 100: ratio 0.25, xRatio 0.25, scaleX 1,
        // topBorder 10. With scale 2 instead: xRatio = 0.5 / 1.25 = 0.4, scaleX 0.8, topBorder 16.
        this.widthRatio = this.width / panelWidth;
        this.ratio = this.width / height;
        this.xRatio = this.ratio * scale / (this.ratio * (scale - 1.0f) + 1.0f);
        this.scaleX = 1.0f - this.xRatio * (scale - 1.0f) / scale;
        this.topBorder = this.xRatio * height;
        // ratio is reused as 1 - width/height for the far end. With scale 1, width 10 and height
        // 40, yRatio is 0.75 and bottomBorder is 10, so the borders and the middle add up to the
        // height: 10 + 20 + 10 = 40.
        this.ratio = 1.0f - this.ratio;
        this.yRatio = this.ratio * scale / (this.ratio * (scale - 1.0f) + 1.0f);
        this.scaleY = 1.0f - this.yRatio * (scale - 1.0f) / scale;
        this.bottomBorder = (1.0f - this.yRatio) * height;
        this.leftBorder = this.scaleY * this.widthRatio * panelWidth;
        // These offsets move the narrow edge of each trapezoid piece so that neighbouring pieces
        // meet. Mirrored pieces pass the negated value, and all three are 0 when scale is 1.
        this.cornerOffsetX = this.xRatio * (1.0f - 1.0f / scale) / 2.0f * panelWidth - (1.0f - this.scaleX) * this.widthRatio * panelWidth / 2.0f;
        this.edgeOffsetY = (this.yRatio - this.xRatio) * (1.0f - 1.0f / scale) / 2.0f * panelWidth - (this.scaleX - this.scaleY) * this.widthRatio * panelWidth / 2.0f;
        this.sideOffsetX = (1.0f - this.yRatio) * (1.0f - 1.0f / scale) / 2.0f * panelWidth - (this.scaleY - 1.0f / scale) * this.widthRatio * panelWidth / 2.0f;
        this.cornerRatio = this.cornerOffsetX / width;
        this.invScaleX = 1.0f / this.scaleX;
        // Each term is a quadratic in cornerRatio, and the three terms are weighted by invScaleX
        // squared, invScaleX and 1.
        this.shapeA = ((this.curveCoeff0 * this.cornerRatio * this.cornerRatio + this.curveCoeff1 * this.cornerRatio + this.curveCoeff2) * this.invScaleX * this.invScaleX + (this.curveCoeff3 * this.cornerRatio * this.cornerRatio + this.curveCoeff4 * this.cornerRatio + this.curveCoeff5) * this.invScaleX + (this.curveCoeff6 * this.cornerRatio * this.cornerRatio + this.curveCoeff7 * this.cornerRatio + this.curveCoeff8));
        this.shapeB = ((this.curveCoeff9 * this.cornerRatio * this.cornerRatio + this.curveCoeff10 * this.cornerRatio + this.curveCoeff11) * this.invScaleX * this.invScaleX + (this.curveCoeff12 * this.cornerRatio * this.cornerRatio + this.curveCoeff13 * this.cornerRatio + this.curveCoeff14) * this.invScaleX + (this.curveCoeff15 * this.cornerRatio * this.cornerRatio + this.curveCoeff16 * this.cornerRatio + this.curveCoeff17));
        // shapeB is doubled and then held at no less than 0.8.
        this.shapeB = Math.max(2.0f * this.shapeB, 0.8f);
        // regionWidth takes the first frame region's height, or its width when rotated;
        // regionHeight does the same for the first strip region.
        this.regionWidth = this.frameRegions.first().rotate ? this.frameRegions.first().getRegionWidth() : this.frameRegions.first().getRegionHeight();
        this.regionHeight = this.stripRegions.first().rotate ? this.stripRegions.first().getRegionWidth() : this.stripRegions.first().getRegionHeight();
        this.innerWidth = (1.0f - this.shapeA) * this.width;
        // The strip height is the smaller of the height that keeps the strip region's proportions
        // across the corner width and the height that fits topBorder * shapeB.
        this.scaledHeight = Math.min(this.width / this.regionWidth * this.regionHeight, this.topBorder * this.shapeB * this.regionWidth / this.regionHeight);
        // Strip rows are clamped to start no later than maxY, so a row of scaledHeight ends at y +
        // topBorder * shapeB.
        this.maxY = this.topBorder * this.shapeB + y - this.scaledHeight;
        // With scale 1 the fitted shape values are replaced by exact ones. maxY becomes
        // Float.MAX_VALUE, so rows are never clamped.
        if (scale == 1.0f) {
            this.innerWidth = this.width;
            this.scaledHeight = this.width / this.regionWidth * this.regionHeight;
            this.shapeA = 0.0f;
            this.shapeB = 1.0f;
            this.maxY = Float.MAX_VALUE;
        }
        final float stripScale = this.scaledHeight / this.regionHeight;
        // stepHeight is the middle strip region's height scaled by the same factor as the side
        // strips.
        this.stepHeight = (this.stripRegions.get(1).rotate ? this.stripRegions.get(1).getRegionWidth() : this.stripRegions.get(1).getRegionHeight()) * stripScale;
        this.colorBits = color.toFloatBits();
        this.shadowColorBits = shadowColor.toFloatBits();
        final float outlineBleed = width/4;

        int i = 0;
        // Rows step by 90% of stepHeight, so each row overlaps the one before it by a tenth. With
        // scrollY 30 and stepHeight 10 there are ceil(30/9) = 4 rows, at y-30, y-21, y-12 and y-3.
        if (drawStrips) {while (i<MathUtils.ceil(scrollY / (0.9f * this.stepHeight))) {
            this.drawRegion(this.stripRegions.first(), x + this.shapeA * width, Math.min(maxY, y - scrollY + i * 0.9f * this.stepHeight), this.innerWidth, this.scaledHeight,shadowColorBits,1,0);
            this.drawRegion(this.stripRegions.get(1), x + width - outlineBleed/2, Math.min(maxY, y - scrollY + i * 0.9f * this.stepHeight), panelWidth - 2 * width + outlineBleed, this.stepHeight,shadowColorBits,1,0);
            this.drawRegion(this.stripRegions.peek(), x + panelWidth - width, Math.min(maxY, y - scrollY + i * 0.9f * this.stepHeight), this.innerWidth, this.scaledHeight,shadowColorBits,1,0);
            ++i;
        }}
        // Frame pieces go in this order: near corner, side, far corner, far edge, far corner,
        // side, near corner, near edge, centre. Corners, sides and centre take the trapezoid
        // factors 1/scaleX, scaleX/scaleY and scaleY*scale by position.
        this.drawRegion(this.frameRegions.first(), x, y, this.width + outlineBleed/2, this.topBorder + outlineBleed/2, this.colorBits, 1.0f / this.scaleX, this.cornerOffsetX);
        this.drawRegion(this.frameRegions.get(1), x + this.xRatio * (1.0f - 1.0f / this.scale) / 2.0f * this.panelWidth, y + this.topBorder, this.scaleX * this.panelWidth * this.widthRatio, this.height * (this.yRatio - this.xRatio), this.colorBits, this.scaleX / this.scaleY, this.edgeOffsetY);
        this.drawRegion(this.frameRegions.get(2), x + this.yRatio * (1.0f - 1.0f / this.scale) / 2.0f * this.panelWidth, y + this.height - this.bottomBorder -  outlineBleed / 2, outlineBleed/2 + this.leftBorder, outlineBleed/2 + this.bottomBorder, this.colorBits, this.scaleY * this.scale, this.sideOffsetX);
        this.drawRegion(this.frameRegions.get(3), x + this.yRatio * (1.0f - 1.0f / this.scale) / 2.0f * this.panelWidth + this.leftBorder, y + this.height - this.bottomBorder, this.scaleY * this.panelWidth - this.leftBorder * 2.0f, this.bottomBorder, this.colorBits, this.scaleY * this.scale, 0.0f);
        this.drawRegion(this.frameRegions.get(4), x + this.yRatio * (1.0f - 1.0f / this.scale) / 2.0f * this.panelWidth + this.scaleY * this.panelWidth - this.leftBorder - outlineBleed / 2, y + this.height - this.bottomBorder - outlineBleed/2, outlineBleed/2 + this.leftBorder, outlineBleed/2 + this.bottomBorder, this.colorBits, this.scaleY * this.scale, -this.sideOffsetX);
        this.drawRegion(this.frameRegions.get(5), x + this.xRatio * (1.0f - 1.0f / this.scale) / 2.0f * this.panelWidth + this.scaleX * this.panelWidth * (1.0f - this.widthRatio), y + this.topBorder, this.scaleX * this.panelWidth * this.widthRatio, this.height * (this.yRatio - this.xRatio), this.colorBits, this.scaleX / this.scaleY, -this.edgeOffsetY);
        this.drawRegion(this.frameRegions.get(6), x + this.panelWidth * (1.0f - this.widthRatio) - outlineBleed/2, y, this.width + outlineBleed/2, this.topBorder + outlineBleed/2, this.colorBits, 1.0f / this.scaleX, -this.cornerOffsetX);
        this.drawRegion(this.frameRegions.get(7), x + this.width, y, this.panelWidth - this.width * 2.0f, this.topBorder, this.colorBits, 1.0f / this.scaleX, 0.0f);
            // The centre fill spans the gap between the two sides and grows by outlineBleed so it
            // overlaps their edges.
            this.drawRegion(this.frameRegions.get(8), x + this.xRatio * (1.0f - 1.0f / this.scale) / 2.0f * this.panelWidth + this.scaleX * this.panelWidth * this.widthRatio - outlineBleed/2, y + this.topBorder-outlineBleed/2, (1 - 2*this.widthRatio) * this.panelWidth * this.scaleX + outlineBleed, this.height * (this.yRatio - this.xRatio)+outlineBleed, this.colorBits, this.scaleX / this.scaleY, 0.0f);

        // The vertex count is cleared after each panel, so the next panel reuses the buffer from
        // the start.
        this.vertexCount = 0;
    }
    
    /**
     * Draws a plain rectangular panel with no strips; a scale of 1 makes every trapezoid factor
     * and edge offset neutral.
     */
    public final void drawBox(final float x, final float y, final float width, final float panelWidth, final float height, final float scrollY, final Color color, final Color shadowColor, final boolean overlay) {
        drawPanel(x, y, width, panelWidth, height, scrollY, color, shadowColor, 1.0f, overlay, false);
    }
    
    /**
     * Needs at least 20 regions in the array; any past index 19 are ignored. The three lists are
     * cleared first, so repeated calls replace the regions instead of adding to them.
     */
    public final void setRegions(final Array<TextureAtlas.AtlasRegion> array) {
        this.debugName = "frame buffer";
        this.frameRegions.clear();
        for (int i = 0; i < 9; ++i) {
            this.frameRegions.add(array.get(i));
        }
        this.stripRegions.clear();
        for (int j = 9; j < 12; ++j) {
            this.stripRegions.add(array.get(j));
        }
        this.outlineRegions.clear();
        for (int k = 12; k < 20; ++k) {
            this.outlineRegions.add(array.get(k));
        }
    }
    
    /**
     * Lays out and draws a framed text label, then returns its frame rectangle.
     */
    public final Rectangle layoutText(final float defaultX, final float defaultY, final CharSequence text, final Color inputColor, final int textAlign,int horizontalAlign, final int verticalAlign, final float maxWidth, final boolean leftAlign,final Color colorOfFrame,final boolean overlay) {
        // Measuring "0" first sets the padding to a quarter of glyphLayout.height. That value must
        // be read before the second measurement overwrites glyphLayout.height.
        this.game.glyphLayout.setText(this.game.font, "0");
        final float padding = this.game.glyphLayout.height / 4.0f;
        // The text is wrapped to maxWidth with textAlign and tinted colorOfFrame, and the result
        // stays in the shared glyphLayout used by the font.draw call below.
        game.glyphLayout.setText(game.font, text,colorOfFrame, maxWidth, textAlign,true);
        float frameWidth = this.game.glyphLayout.width;
        float frameX = defaultX;
        final float height = this.game.glyphLayout.height;
        float frameY = defaultY;
        // ALIGN_LEFT moves the frame fully to the left of defaultX, and ALIGN_RIGHT centres it on
        // defaultX, on maxWidth when leftAlign is set and on the measured width otherwise.
        if (horizontalAlign == ALIGN_LEFT) {
            frameX -= 2*padding + frameWidth;
        }
        else if (horizontalAlign == ALIGN_RIGHT) {
            if (leftAlign) {
                frameX -= maxWidth / 2.0f + padding;
            }
            else {
                frameX -= frameWidth / 2.0f + padding;
            }
        }
        // MODE_END moves the frame fully below defaultY, and 2 centres it vertically on defaultY.
        if (verticalAlign == MODE_END) {
        	frameY-=2*padding + height;
        }
        else if (verticalAlign == 2) {
        	frameY-=  height / 2 + padding;
        }
        // The frame is the text plus padding on every side. With leftAlign it has the fixed width
        // maxWidth + 2 * padding. For example, text 120 wide with padding 4 gives a frame 128
        // wide.
        this.bounds.set(frameX, frameY, leftAlign?(2*padding+maxWidth):(2*padding+frameWidth), height+2*padding);
        
        // The shadow colour repeats the largest of r, g and b in three components, with full
        // alpha.
        final float maxColor = Math.max(Math.max(inputColor.r, inputColor.g), inputColor.b);
        this.color.set(maxColor, maxColor, maxColor, 1.0f);
        // The corner width is 1.6 * padding and the scale is 1. Because drawStrips is false, the
        // scrollY argument and the shadow colour draw nothing.
        this.drawPanel(this.bounds.x, this.bounds.y , 2*(4*padding/5), this.bounds.width , this.bounds.height, 4*padding/3, inputColor,this.color,1.0f,overlay,false);
        // Align.center and Align.right shift the text start inside the frame. With maxWidth 0,
        // center moves it by half the measured width and right by all of it.
        if (textAlign == Align.center) {
            if (maxWidth == 0.0f) {
                frameX += frameWidth / 2.0f;
            }
            else if (!leftAlign) {
                // GlyphLayout centres wrapped text inside maxWidth, so the start moves back by
                // that margin. With maxWidth 200 and measured width 120, frameX drops by 40.
                frameX -= maxWidth / 2.0f - frameWidth / 2.0f;
            }
        }
        else if (textAlign == Align.right) {
            if (maxWidth == 0.0f) {
                frameX += frameWidth;
            }
        }
        // The text starts one padding in from the frame's left side, and y is set one padding
        // above the text height.
        this.game.font.draw(this.game.batch, this.game.glyphLayout, frameX + padding, frameY  + height + padding,overlay);
        // The outline is drawn after the text, so it lies over the frame and the label.
        this.flush();
        
        // The same Rectangle is returned on every call, and the next layout overwrites it, so
        // callers that keep it must copy it.
        return this.bounds;
    }
}
