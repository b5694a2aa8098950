package com.jalnetor.animalfusion.font;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.Pools;
import com.jalnetor.animalfusion.AnimalFusionGame;
import com.jalnetor.animalfusion.TrapezoidSpriteBatch;

// Font cache that draws text with a shaded run color and optional clipping to static bounds
public final class FontCache {

    /**
     * Must be set before any draw, since shading reads its font and a null batch falls back
     * to its batch.
     */
    public static AnimalFusionGame game;

    // Clip bounds used while clipEnabled is set; reset after each draw
    public static float boundsLeft;
    public static float boundsRight;
    public static float boundsBottom;
    public static float boundsTop;

    /**
     * Statics here are shared by every FontCache, so clip settings and scratch colors apply to
     * whichever cache draws next.
     */
    private static final com.badlogic.gdx.graphics.Color white = new com.badlogic.gdx.graphics.Color(1, 1, 1, 1);
    private static final float clearBits = com.badlogic.gdx.graphics.Color.WHITE.toFloatBits();

    public static boolean clipEnabled = false;
    public static boolean drawingEnabled = true;

    private static com.badlogic.gdx.graphics.Color tmpColorA = new com.badlogic.gdx.graphics.Color();
    private static com.badlogic.gdx.graphics.Color tmpColorB = new com.badlogic.gdx.graphics.Color();
    private static com.badlogic.gdx.graphics.Color tmpColorC = new com.badlogic.gdx.graphics.Color();

    private final BitmapFont font;
    private float[][] vertexData;
    private int[] vertexCounts;
    private boolean integerPositions;
    final com.badlogic.gdx.graphics.Color color = new com.badlogic.gdx.graphics.Color(1, 1, 1, 1);
    private float colorBits;
    private final com.badlogic.gdx.utils.Array<EffectRenderer> drawnLayouts = new com.badlogic.gdx.utils.Array<>();
    private final com.badlogic.gdx.utils.Array<EffectRenderer> pendingLayouts = new com.badlogic.gdx.utils.Array<>();
    private IntArray[] pageIndices;
    private int[] pageGlyphCounts;
    private int glyphIndex;

    private float layoutX;
    private float layoutY;

    public FontCache(BitmapFont font, boolean integerPositions) {
        this.font = font;
        this.integerPositions = integerPositions;

        // A font with no pages is rejected, so every cache has at least one vertex array.
        int pageCount = font.getRegions().size;
        if (pageCount == 0) throw new IllegalArgumentException("The specified font must contain at least one texture page.");

        vertexData = new float[pageCount][];
        vertexCounts = new int[pageCount];
        // Per-page glyph index lists exist only for multi-page fonts; every later use checks for
        // null.
        if (pageCount > 1) {
            pageIndices = new IntArray[pageCount];
            for (int i = 0, n = pageIndices.length; i < n; i++)
                pageIndices[i] = new IntArray();
        }
        pageGlyphCounts = new int[pageCount];
    }

    private static float clamp(float v) {
        return Math.max(0, Math.min(v, 1));
    }

    private static float lerp(float fromValue, float toValue, float progress) {
        return fromValue * (1f - progress) + toValue * progress;
    }

    private void ensureCapacity(int page, int glyphCount) {
        if (pageIndices != null && glyphCount > pageIndices[page].items.length)
            pageIndices[page].ensureCapacity(glyphCount - pageIndices[page].items.length);
        // Each glyph reserves 28 floats on top of what the page already holds, e.g. 56 used plus 3
        // glyphs gives 140. Only the used part is copied when growing.
        int newVertexSize = vertexCounts[page] + glyphCount * 28;
        float[] vertices = vertexData[page];
        if (vertices == null) {
            vertexData[page] = new float[newVertexSize];
        } else if (vertices.length < newVertexSize) {
            float[] newVertices = new float[newVertexSize];
            System.arraycopy(vertices, 0, newVertices, 0, vertexCounts[page]);
            vertexData[page] = newVertices;
        }
    }

    /** Lays out the text up to the given end with the cache's color and draws it; the layout is kept until reset. */
    public final EffectRenderer layout(CharSequence str, float x, float y, int end,
                                float targetWidth, int halign, boolean wrap, boolean overlay) {
        EffectRenderer layout = Pools.obtain(EffectRenderer.class);
        // Kept in pendingLayouts so reset can hand it back to the pool.
        pendingLayouts.add(layout);
        layout.setText(font, str, 0, end, color, targetWidth, halign, wrap, null);
        draw(null, layout, x, y, overlay);
        return layout;
    }

    public final void reset() {
        layoutX = 0;
        layoutY = 0;
        Pools.freeAll(pendingLayouts); // return the pooled layouts before clearing our array
        pendingLayouts.clear();
        drawnLayouts.clear();
        for (int i = 0, n = vertexCounts.length; i < n; i++) {
            if (pageIndices != null) pageIndices[i].size = 0;
            vertexCounts[i] = 0;
        }
    }

    /** Draws the layout with the given batch, or the game's batch when it is null. Vertex coordinates
     * are rounded when integer positions were passed to the constructor.
     * @param overlay passed to the batch as 1 or 0 for every vertex */
    public final void draw(TrapezoidSpriteBatch batch, EffectRenderer layout, float x, float y, boolean overlay) {
        float textY = y + font.getData().ascent;

        // Ensure arrays are big enough to hold all the font's pages.
        int pageCount = font.getRegions().size;
        // The font may have gained pages since construction; existing page data is kept and only
        // new pages get fresh index lists.
        if (vertexData.length < pageCount) {
            float[][] newVertexData = new float[pageCount][];
            System.arraycopy(vertexData, 0, newVertexData, 0, vertexData.length);
            vertexData = newVertexData;

            int[] newVertexCounts = new int[pageCount];
            System.arraycopy(vertexCounts, 0, newVertexCounts, 0, vertexCounts.length);
            vertexCounts = newVertexCounts;

            IntArray[] newPageGlyphIndices = new IntArray[pageCount];
            int start = 0;
            if (pageIndices != null) {
                start = pageIndices.length;
                System.arraycopy(pageIndices, 0, newPageGlyphIndices, 0, pageIndices.length);
            }
            for (int i = start; i < pageCount; i++)
                newPageGlyphIndices[i] = new IntArray();
            pageIndices = newPageGlyphIndices;

            // Replaced rather than copied because it is refilled on every draw.
            pageGlyphCounts = new int[pageCount];
        }

        // Store the layout for later modification.
        drawnLayouts.add(layout);

        // Make room for each page's glyphs.
        if (vertexData.length == 1) {
            int glyphCount = 0;
            for (int i = 0, n = layout.runs.size; i < n; i++) {
                EffectRenderer.GlyphRun run = layout.runs.get(i);
                glyphCount += run.glyphs.size;
            }
            ensureCapacity(0, glyphCount);
        } else {
            int[] pageGlyphCounts = this.pageGlyphCounts;
            for (int i = 0, n = pageGlyphCounts.length; i < n; i++)
                pageGlyphCounts[i] = 0;
            for (int i = 0, n = layout.runs.size; i < n; i++) {
                EffectRenderer.GlyphRun run = layout.runs.get(i);
                com.badlogic.gdx.utils.Array<BitmapFont.Glyph> glyphs = run.glyphs;
                for (int ii = 0, nn = glyphs.size; ii < nn; ii++)
                    pageGlyphCounts[glyphs.get(ii).page]++;
            }
            for (int i = 0, n = pageGlyphCounts.length; i < n; i++)
                ensureCapacity(i, pageGlyphCounts[i]);
        }

        com.badlogic.gdx.utils.Array<EffectRenderer.GlyphRun> runs = layout.runs;
        // The layout lists its colours as pairs of glyph index and ABGR8888 colour; shading below
        // reads the colour of the current glyph from tmpColorA.
        IntArray colors = layout.colors;
        int colorsIndex = 0, nextColorGlyphIndex = 0, layoutGlyphIndex = 0;
        for (int i = 0, n = runs.size; i < n; i++) {
            EffectRenderer.GlyphRun run = layout.runs.get(i);
            com.badlogic.gdx.utils.Array<BitmapFont.Glyph> glyphs = run.glyphs;
            FloatArray xAdvances = run.xAdvances;

            float glyphX = x + run.x;
            float glyphY = textY + run.y;

            for (int ii = 0, nn = glyphs.size; ii < nn; ii++) {
                BitmapFont.Glyph glyph = glyphs.get(ii);
                if (layoutGlyphIndex++ == nextColorGlyphIndex) {
                    com.badlogic.gdx.graphics.Color.abgr8888ToColor(tmpColorA, colors.get(++colorsIndex));
                    nextColorGlyphIndex = ++colorsIndex < colors.size ? colors.get(colorsIndex) : -1;
                }

                // The advance is added before placing each glyph, including the first.
                glyphX += xAdvances.get(ii);
                float scaleX = font.getData().scaleX;
                float scaleY = font.getData().scaleY;
                float x2 = glyphX + glyph.xoffset * scaleX;
                float y2 = glyphY + glyph.yoffset * scaleY;
                float w = glyph.width * scaleX;
                float h = glyph.height * scaleY;
                float u = glyph.u;
                float u2 = glyph.u2;
                float v = glyph.v;
                float v2 = glyph.v2;

                // Width and height are rounded before the far edges are derived, so x3 and y3 also
                // land on whole values.
                if (integerPositions) {
                    x2 = MathUtils.round(x2);
                    y2 = MathUtils.round(y2);
                    w = MathUtils.round(w);
                    h = MathUtils.round(h);
                }
                float x3 = x2 + w;
                float y3 = y2 + h;

                int page = glyph.page;
                // Counted before the clip cull, so culled glyphs still advance the vertex count
                // and glyph index.
                vertexCounts[page] += 4 * 7;
                if (pageIndices != null) pageIndices[page].add(glyphIndex++);

                float xClamped3;
                float uClamped2;
                float yClamped3;
                float vClamped2;

                // Calculate the percentage of glyph out of bounds and adjust vertices and UVs
                if (clipEnabled) {

                    // Cull glyph if outside the clip bounds
                    if (boundsLeft > x3 || boundsRight < x2 || boundsBottom > y3 || boundsTop < y2)
                        continue;

                    // Clamp right then left
                    float outPercent = clamp( (boundsRight - x2) / (x3 - x2) );
                    // The right and top edges are computed from the unclipped x2/u and y2/v before
                    // the left and bottom steps overwrite them. Example: x2=10, x3=20,
                    // boundsRight=15 gives 0.5, so the right edge is 15 and u2 is pulled halfway.
                    xClamped3 = lerp(x2, x3, outPercent);
                    uClamped2 = lerp(u, u2, outPercent);

                    outPercent = clamp ( (boundsLeft - x2) / (x3 - x2) );
                    x2 = lerp(x2, x3, outPercent);
                    u = lerp(u, u2, outPercent);

                    // Clamp top then bottom
                    outPercent = clamp ( (boundsTop - y2) / (y3 - y2) );
                    yClamped3 = lerp(y2, y3, outPercent);
                    vClamped2 = lerp(v, v2, outPercent);

                    outPercent = clamp ( (boundsBottom - y2) / (y3 - y2) );
                    y2 = lerp(y2, y3, outPercent);
                    v = lerp(v, v2, outPercent);
                } else {
                    vClamped2 = v2;
                    uClamped2 = u2;
                    yClamped3 = y3;
                    xClamped3 = x3;
                }

                // Shade the run color along the glyph height
                float shadeRange = (game.font.getData().capHeight + game.font.getData().ascent - game.font.getData().descent) / game.font.getData().scaleY + 6;
                float tMin = glyph.yoffset + shadeRange;
                float tMax = glyph.height + tMin;
                tmpColorB.set(tmpColorA).mul(0.6f, 0.6f, 0.6f, 1f);
                // tmpColorC is reused for both edges; each value is packed to float bits before
                // the next overwrites it.
                float cBits = tmpColorC.set(tmpColorA).lerp(tmpColorB, tMin / shadeRange).toFloatBits();
                float c2Bits = tmpColorC.set(tmpColorA).lerp(tmpColorB, tMax / shadeRange).toFloatBits();

                TrapezoidSpriteBatch target = (batch == null ? game.batch : batch);
                // Four vertices of seven values each, matching the 4 * 7 counted above:
                // bottom-left, top-left, top-right, bottom-right, using the clipped edges.
                target.drawIf(game.font.getRegion().getTexture(), x2, y2, cBits, u, v, ((overlay) ? 1 : 0), 1, x2, yClamped3, c2Bits, u, vClamped2, ((overlay) ? 1 : 0), 1, xClamped3, yClamped3, c2Bits, uClamped2, vClamped2, ((overlay) ? 1 : 0), 1, xClamped3, y2, cBits, uClamped2, v, ((overlay) ? 1 : 0), 1, drawingEnabled);
            }
        }

        // Clipping covers a single draw only; callers must set bounds and clipEnabled again before
        // each clipped draw.
        clipEnabled = false;
        boundsBottom = -Float.MAX_VALUE;
        boundsTop = Float.MAX_VALUE;
        boundsLeft = -Float.MAX_VALUE;
        boundsRight = Float.MAX_VALUE;
        colorBits = clearBits;
    }
}
