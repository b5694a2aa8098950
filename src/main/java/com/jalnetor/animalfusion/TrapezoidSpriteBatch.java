/*
 * Collects textured quads in one float array and draws them as a single indexed mesh per flush, as
 * a libGDX Batch. Each quad draw writes four vertices of seven floats: the fourth texture
 * component q lets the built-in shader sample projectively, and a third component r outside -1..1
 * scales the vertex color. Calls must run begin, then draws, then end. Texture, shader, matrix,
 * blend and direction changes flush pending sprites first, so each flush uses one state. The array
 * fills forwards from index 0 or, when flipped, backwards from its last sprite slot, and a
 * deferred mode collects raw vertex arrays until flushDeferred.
 */
package com.jalnetor.animalfusion;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Affine2;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;

import java.nio.Buffer;

/**
 * Owns the mesh and default shader it creates and releases both in dispose; a shader passed to
 * setShader stays with the caller.
 */
public final class TrapezoidSpriteBatch implements Batch {
    /**
     * When true, vertexIndex counts down from the last sprite slot and sprites fill the array from
     * its end toward index 0.
     */
    private boolean flipped;
    private float flushColor;
    /**
     * Number of floats collected in deferredVertices while deferred is set.
     */
    private int deferredCount;
    /**
     * Texture of the collected deferred vertices; flushDeferred clears it.
     */
    private Texture deferredTexture;
    /**
     * While true, draw(Texture, float[], int, int) only collects vertices; flushDeferred clears it
     * and sends them.
     */
    public boolean deferred;
    /**
     * Float offset of the next sprite slot. It grows from 0 by 28 per sprite, or when flipped
     * falls from vertices.length - 28; vertices.length or -28 marks a full buffer.
     */
    public int vertexIndex;
    /**
     * Texture of the pending sprites. It is null after end, so the first draw of a pass always
     * goes through setTexture.
     */
    Texture texture;
    float invTextureWidth;
    float invTextureHeight;
    /**
     * True between begin and end; every draw path except a skipped drawIf throws when it is false.
     */
    boolean drawing;
    private final Matrix4 projectionMatrix;
    private final Matrix4 transformMatrix;
    private final Matrix4 combinedMatrix;
    private boolean blendingDisabled;
    private int blendSrcFunc;
    private int blendDstFunc;
    private int blendSrcFuncAlpha;
    private int blendDstFuncAlpha;
    /**
     * Null means defaultShader is bound, given uniforms and used for rendering.
     */
    private ShaderProgram customShader;
    /**
     * Current tint as a packed float, written into every vertex of the quad draws.
     */
    private float colorPacked;
    /**
     * Reused by getColor, so callers get the same Color instance each time.
     */
    private Color color;
    /**
     * Flushes since the last begin; totalRenderCalls is only ever increased, never reset here.
     */
    public int renderCalls;
    public int totalRenderCalls;
    /**
     * Largest sprite count any single flush has sent.
     */
    public int maxSpritesInBatch;
    float[] tempArray;
    public int unusedCounter;
    /**
     * Number of array copies and floats copied by the float[] draw since begin.
     */
    public int copyCount;
    public int copiedFloats;
    private float colorPrimary;
    private float colorSecondary;
    /**
     * Starts at 200 floats and is replaced by a larger array when collected vertices outgrow it.
     */
    private float[] deferredVertices;

    private Mesh mesh;
    // each sprite takes four vertices of seven floats: x, y, color, u, v, r, q
    final float[] vertices;
    private final ShaderProgram defaultShader;
    private boolean defaultShaderCreated;

    /**
     * 2000 sprites, so a vertex array of 56000 floats.
     */
    public TrapezoidSpriteBatch() {
        this(2000);
    }
    /**
     * The byte argument only selects this overload, which gives a capacity of 3000 sprites (84000
     * floats).
     */
    public TrapezoidSpriteBatch(byte unused) {
        this(3000);
    }
    /**
     * Builds the mesh, the fixed index pattern and the default shader for a capacity of size
     * sprites. It throws if size is too large or the shader fails to compile.
     */
    private TrapezoidSpriteBatch(int size) {
        vertexIndex = 0;
        texture = null;
        invTextureWidth = 0.0F;
        invTextureHeight = 0.0F;
        drawing = false;
        projectionMatrix = new Matrix4();
        transformMatrix = new Matrix4();
        combinedMatrix = new Matrix4();
        blendingDisabled = false;
        blendSrcFunc = GL20.GL_SRC_ALPHA;
        blendDstFunc = GL20.GL_ONE_MINUS_SRC_ALPHA;
        blendSrcFuncAlpha = GL20.GL_SRC_ALPHA;
        blendDstFuncAlpha = GL20.GL_ONE_MINUS_SRC_ALPHA;
        customShader = null;
        colorPacked = Color.WHITE.toFloatBits();
        color = new Color(1.0F, 1.0F, 1.0F, 1.0F);
        renderCalls = 0;
        totalRenderCalls = 0;
        maxSpritesInBatch = 0;
        tempArray = new float[0];
        unusedCounter = 0;
        copyCount = 0;
        copiedFloats = 0;
        colorPrimary = Color.RED.toFloatBits();
        colorSecondary = Color.GREEN.toFloatBits();
        deferredVertices = new float[200];
        // The cap of 5460 sprites comes to 21840 vertices and 32760 indices; no lower bound is
        // checked.
        if(size > 5460) {
            throw new IllegalArgumentException("Can't have more than 5460 sprites per batch: " + size);
        } else {
            short vertex;
            int index;
            Mesh.VertexDataType defaultType = Mesh.VertexDataType.VertexArray;
            Mesh.VertexDataType meshType;
            // With a GL30 context the mesh uses a vertex buffer with a VAO, otherwise a plain
            // vertex array.
            if(Gdx.gl30 != null) {
                meshType = Mesh.VertexDataType.VertexBufferObjectWithVAO;
            } else {
                meshType = defaultType;
            }

            // Packed color counts as four components but takes one float, so each vertex is 2 + 1
            // + 4 = 7 floats, matching vertices; the four texture components carry u, v, r and q.
            this.mesh = new Mesh(meshType, false, size * 4, size * 6, new VertexAttribute[]{new VertexAttribute(VertexAttributes.Usage.Position, 2, "a_position"), new VertexAttribute(VertexAttributes.Usage.ColorPacked, 4, "a_color"), new VertexAttribute(VertexAttributes.Usage.TextureCoordinates, 4, "a_texCoord0")});
            // Pixel coordinates with (0, 0) at the bottom left, sized from the screen at
            // construction time.
            this.transformMatrix.setToOrtho(0.0F, Gdx.graphics.getWidth() + 0.0F, 0.0F, 0.0F + Gdx.graphics.getHeight(), 0.0F, 1.0F);
            // 28 floats per sprite: four vertices of seven.
            this.vertices = new float[size * 28];
            int indexCount = size * 6;
            short[] indices = new short[indexCount];
            vertex = 0;

            // Each sprite at base vertex b gets triangles (b, b+1, b+2) and (b+2, b+3, b),
            // splitting the quad along its first-to-third-corner diagonal. Sprite 1, for example,
            // uses 4, 5, 6, 6, 7, 4.
            for(index = 0; index < indexCount; vertex += 4) {
                indices[index] = vertex;
                indices[index + 1] = (short)(vertex + 1);
                indices[index + 2] = (short)(vertex + 2);
                indices[index + 3] = (short)(vertex + 2);
                indices[index + 4] = (short)(vertex + 3);
                indices[index + 5] = vertex;
                index += 6;
            }

            // Indices are uploaded once. flush only limits how many are used, which works because
            // both fill directions upload the pending sprites starting at mesh vertex 0.
            this.mesh.setIndices(indices, 0, indices.length);
            // The vertex shader multiplies the color by -z when the third texture component z is
            // below -1 and by z when it is above 1, so r from -1 to 1 leaves the tint alone; it
            // also scales alpha by 255/254. The fragment shader samples with texture2DProj, which
            // divides u and v by q, so q = 1 gives a plain lookup.
            ShaderProgram defaultShader= new ShaderProgram("attribute vec4 a_position;\nattribute vec4 a_color;\nattribute vec4 a_texCoord0;\nuniform mat4 u_projTrans;\nvarying vec4 v_color;\nvarying vec4 v_texCoords;\n\nvoid main()\n{\n   v_color = a_color;\n   v_color.a = v_color.a * (255.0/254.0);\n   v_texCoords = a_texCoord0;\n   if (v_texCoords.z < -1.) { v_color *= -v_texCoords.z; }\n   if (v_texCoords.z > 1.) { v_color *= v_texCoords.z; }\n   gl_Position =  u_projTrans * a_position;\n}\n", "#ifdef GL_ES\n#define LOWP lowp\nprecision mediump float;\n#else\n#define LOWP \n#endif\nvarying LOWP vec4 v_color;\nvarying vec4 v_texCoords;\nuniform sampler2D u_texture;\nvoid main()\n{\n  gl_FragColor = v_color * texture2DProj(u_texture, v_texCoords);\n}");
            // A compile failure is reported with the shader log.
            if(!defaultShader.isCompiled()) {
                throw new IllegalArgumentException("Error compiling shader: " + defaultShader.getLog());
            } else {
                this.defaultShader = defaultShader;
                this.defaultShaderCreated = true;
            }
        }
    }

    /**
     * Flushes first, so sprites already written are drawn with the old texture. The flush also
     * empties the buffer, so callers need no separate full-buffer check after a texture change.
     */
    private void setTexture(Texture texture) {
        flush();
        this.texture = texture;
        this.invTextureWidth = 1.0F / texture.getWidth();
        this.invTextureHeight = 1.0F / texture.getHeight();
    }

    /**
     * Uploads combinedMatrix and texture unit 0 to the active shader. That shader must already be
     * bound, which begin and setShader do before calling here.
     */
    private void setShaderUniforms() {
        this.combinedMatrix.set(this.transformMatrix).mul(this.projectionMatrix);
        if(this.customShader != null) {
            this.customShader.setUniformMatrix("u_projTrans", this.combinedMatrix);
            this.customShader.setUniformi("u_texture", 0);
        } else {
            this.defaultShader.setUniformMatrix("u_projTrans", this.combinedMatrix);
            this.defaultShader.setUniformi("u_texture", 0);
        }

    }

    /**
     * Starts a pass: resets the per-pass counters, turns off depth writes, binds the active shader
     * and uploads its uniforms. Only the backward direction resets vertexIndex here; the forward
     * direction relies on end and flush leaving it at 0. It throws if a pass is already open.
     */
    public final void begin() {
        this.flushColor = colorPrimary;

        if(this.drawing) {
            throw new IllegalStateException("TrapezoidSpriteBatch.end must be called before begin.");
        } else {
            this.renderCalls = 0;
            this.unusedCounter = 0;
            this.copyCount = 0;
            this.copiedFloats = 0;
            Gdx.gl.glDepthMask(false);
            if(this.customShader != null) {
                this.customShader.bind();
            } else {
                this.defaultShader.bind();
            }

            this.setShaderUniforms();
            this.drawing = true;
            if(this.flipped) {
                this.vertexIndex = this.vertices.length - 28;
            }

        }
    }

    /**
     * Uses the same factors for color and alpha.
     */
    @Override
    public final void setBlendFunction(int srcFunc, int dstFunc) {
        this.setBlendFunctionSeparate(srcFunc, dstFunc, srcFunc, dstFunc);
    }

    @Override
    public final void setBlendFunctionSeparate(int srcFunc, int dstFunc, int srcFuncAlpha, int dstFuncAlpha) {
        // Flushes only when one of the four factors changes, since flush applies the blend state
        // to the sprites it sends; setting the same values again does nothing.
        if(this.blendSrcFunc != srcFunc || this.blendDstFunc != dstFunc
                || this.blendSrcFuncAlpha != srcFuncAlpha || this.blendDstFuncAlpha != dstFuncAlpha) {
            this.flush();
            this.blendSrcFunc = srcFunc;
            this.blendDstFunc = dstFunc;
            this.blendSrcFuncAlpha = srcFuncAlpha;
            this.blendDstFuncAlpha = dstFuncAlpha;
        }

    }

    @Override
    public final int getBlendSrcFunc() {
        return this.blendSrcFunc;
    }

    @Override
    public final int getBlendDstFunc() {
        return this.blendDstFunc;
    }

    @Override
    public final int getBlendSrcFuncAlpha() {
        return this.blendSrcFuncAlpha;
    }

    @Override
    public final int getBlendDstFuncAlpha() {
        return this.blendDstFuncAlpha;
    }

    /**
     * The color is packed at once, so later changes to the passed Color object do not affect the
     * batch.
     */
    public final void setColor(Color color) {
        this.colorPacked = color.toFloatBits();
    }

    @Override
    public final void setColor(float r, float g, float b, float a) {
        this.colorPacked = Color.toFloatBits(r, g, b, a);
    }

    /**
     * Only the packed color is kept, so the returned object is refilled from it on every call.
     */
    @Override
    public final Color getColor() {
        Color.abgr8888ToColor(this.color, this.colorPacked);
        return this.color;
    }

    @Override
    public final void setPackedColor(float packedColor) {
        this.colorPacked = packedColor;
    }

    @Override
    public final float getPackedColor() {
        return this.colorPacked;
    }

    /**
     * Writes an axis-aligned quad from (x, y) to (x + width, y + height) with r = 0 and q = 1, in
     * the corner order bottom left, top left, top right, bottom right. The bottom corners take the
     * region's V2 and the top ones its V, so the region stands upright in a bottom-left
     * projection.
     */
    public final void draw(TextureRegion region, float x, float y, float width, float height) {
        if(!this.drawing) {
            throw new IllegalStateException("TrapezoidSpriteBatch.begin must be called before draw.");
        } else {
            float[] vertices = this.vertices;
            Texture texture = region.getTexture();
            // A new texture flushes through setTexture; otherwise a full buffer is flushed here.
            // Full means vertexIndex reached vertices.length going forward, or -28 going backward.
            if(texture != this.texture) {
                this.setTexture(texture);
            } else if(!this.flipped && this.vertexIndex == vertices.length) {
                this.flush();
            } else if(this.flipped && this.vertexIndex == -28) {
                this.flush();
            }

            float fx2 = x + width;
            float fy2 = y + height;
            float u = region.getU();
            float v = region.getV2();
            float u2 = region.getU2();
            float v2 = region.getV();
            float color = this.colorPacked;
            // The slot variables step through the 28 floats of one sprite slot, starting at idx.
            int idx = this.vertexIndex;
            int slot1 = idx + 1;
            vertices[idx] = x;
            int slot2 = slot1 + 1;
            vertices[slot1] = y;
            int slot3 = slot2 + 1;
            vertices[slot2] = color;
            int slot4 = slot3 + 1;
            vertices[slot3] = u;
            int slot5 = slot4 + 1;
            vertices[slot4] = v;

            // r = 0 keeps the vertex color unscaled, and q = 1 turns the projective lookup into a
            // plain one.
            int slot6 = slot5 + 1;
            vertices[slot5] = 0;
            int slot7 = slot6 + 1;
            vertices[slot6] = 1;

            int slot8 = slot7 + 1;
            vertices[slot7] = x;
            int slot9 = slot8 + 1;
            vertices[slot8] = fy2;
            int slot10 = slot9 + 1;
            vertices[slot9] = color;
            int slot11 = slot10 + 1;
            vertices[slot10] = u;
            int slot12 = slot11 + 1;
            vertices[slot11] = v2;
            
            int slot13 = slot12 + 1;
            vertices[slot12] = 0;
            int slot14 = slot13 + 1;
            vertices[slot13] = 1;

            int slot15 = slot14 + 1;
            vertices[slot14] = fx2;
            int slot16 = slot15 + 1;
            vertices[slot15] = fy2;
            int slot17 = slot16 + 1;
            vertices[slot16] = color;
            int slot18 = slot17 + 1;
            vertices[slot17] = u2;
            int slot19 = slot18 + 1;
            vertices[slot18] = v2;

            int slot20 = slot19 + 1;
            vertices[slot19] = 0;
            int slot21 = slot20 + 1;
            vertices[slot20] = 1;

            int slot22 = slot21 + 1;
            vertices[slot21] = fx2;
            int slot23 = slot22 + 1;
            vertices[slot22] = y;
            int slot24 = slot23 + 1;
            vertices[slot23] = color;
            int slot25 = slot24 + 1;
            vertices[slot24] = u2;
            int slot26 = slot25 + 1;
            vertices[slot25] = v;
            
            int slot27 = slot26 + 1;
            vertices[slot26] = 0;
            vertices[slot27] = 1;
            this.vertexIndex = slot27 + 1;

            // Going backward the index has passed idx + 28, so subtracting 56 lands on idx - 28,
            // the slot before the one just written. With 56000 floats the first flipped sprite
            // goes at 55972 and the next at 55944.
            if(this.flipped) {
                this.vertexIndex -= 56;
            }

        }
    }

    /**
     * Corners are built relative to (x + width, y + height) and rotated about that point. With
     * rotation 0 the quad runs from (x, y) to (x + originX, y + originY): x 10, y 20, width 4,
     * height 6, originX 2 and originY 3 give corners (10, 20), (10, 23), (12, 23) and (12, 20).
     * Texture coordinates, r and q are as in draw(TextureRegion, x, y, width, height).
     */
    public final void draw(TextureRegion region, float x, float y, float width, float height, float originX, float originY, float rotation) {
        if(!this.drawing) {
            throw new IllegalStateException("TrapezoidSpriteBatch.begin must be called before draw.");
        } else {
            float[] vertices = this.vertices;
            Texture texture = region.getTexture();
            if(texture != this.texture) {
                this.setTexture(texture);
            } else if(!this.flipped && this.vertexIndex == vertices.length) {
                this.flush();
            } else if(this.flipped && this.vertexIndex == -28) {
                this.flush();
            }

            float fx2 = x + width;
            float fy2 = y + height;
            // Offsets of the far corner from (x + width, y + height); the near corner is at
            // (-width, -height).
            float worldOriginX = originX - width;
            float worldOriginY = originY - height;
            float x1;
            float y1;
            float x2;
            float y2;
            float x3;
            float y3;
            float x4;
            float y4;

            if(rotation != 0.0F) {
                float fx1 = -width;
                float fy1 = -height;
                float cos = MathUtils.cosDeg(rotation);
                float sin = MathUtils.sinDeg(rotation);
                x1 = cos * fx1 - sin * fy1;
                y1 = sin * fx1 + cos * fy1;
                x2 = cos * fx1 - sin * worldOriginY;
                y2 = sin * fx1 + cos * worldOriginY;
                x3 = cos * worldOriginX - sin * worldOriginY;
                y3 = sin * worldOriginX + cos * worldOriginY;
                // The fourth corner completes the parallelogram as corner1 + corner3 - corner2, so
                // it needs no rotation of its own.
                x4 = x1 + (x3 - x2);
                y4 = y3 - (y2 - y1);
            } else {
                x1 = -width;
                y1 = -height;
                x2 = -width;
                y2 = worldOriginY;
                x3 = worldOriginX;
                y3 = worldOriginY;
                x4 = worldOriginX;
                y4 = -height;
            }

            // Moves the rotated offsets back to the pivot point.
            x1 += fx2;
            y1 += fy2;
            x2 += fx2;
            y2 += fy2;
            x3 += fx2;
            y3 += fy2;
            x4 += fx2;
            y4 += fy2;
            float u = region.getU();
            float v = region.getV2();
            float u2 = region.getU2();
            float v2 = region.getV();
            float color = this.colorPacked;

            int idx = this.vertexIndex;

            int slot1 = idx + 1;
            vertices[idx] = x1;
            int slot2 = slot1 + 1;
            vertices[slot1] = y1;
            int slot3 = slot2 + 1;
            vertices[slot2] = color;
            int slot4 = slot3 + 1;
            vertices[slot3] = u;
            int slot5 = slot4 + 1;
            vertices[slot4] = v;
            int slot6 = slot5 + 1;
            vertices[slot5] = 0;
            int slot7 = slot6 + 1;
            vertices[slot6] = 1;


            int slot8 = slot7 + 1;
            vertices[slot7] = x2;
            int slot9 = slot8 + 1;
            vertices[slot8] = y2;
            int slot10 = slot9 + 1;
            vertices[slot9] = color;
            int slot11 = slot10 + 1;
            vertices[slot10] = u;
            int slot12 = slot11 + 1;
            vertices[slot11] = v2;
            int slot13 = slot12 + 1;
            vertices[slot12] =0;
            int slot14 = slot13 + 1;
            vertices[slot13] = 1;

            int slot15 = slot14 + 1;
            vertices[slot14] = x3;
            int slot16 = slot15 + 1;
            vertices[slot15] = y3;
            int slot17 = slot16 + 1;
            vertices[slot16] = color;
            int slot18 = slot17 + 1;
            vertices[slot17] = u2;
            int slot19 = slot18 + 1;
            vertices[slot18] = v2;
            int slot20 = slot19 + 1;
            vertices[slot19] = 0;
            int slot21 = slot20 + 1;
            vertices[slot20] = 1;

            int slot22 = slot21 + 1;
            vertices[slot21] = x4;
            int slot23 = slot22 + 1;
            vertices[slot22] = y4;
            int slot24 = slot23 + 1;
            vertices[slot23] = color;
            int slot25 = slot24 + 1;
            vertices[slot24] = u2;
            int slot26 = slot25 + 1;
            vertices[slot25] = v;
            int slot27 = slot26 + 1;
            vertices[slot26] = 0;
            vertices[slot27] = 1;
            this.vertexIndex = slot27 + 1;

            if(this.flipped) {
                this.vertexIndex -= 56;
            }

        }
    }

    /**
     * Flushes first, so pending sprites are drawn with the shader they were written for; null
     * falls back to the default shader. During a pass the new shader is bound at once and given
     * the current matrix and texture unit, otherwise binding waits for begin.
     */
    public final void setShader(ShaderProgram shader) {
        if(this.drawing) {
            this.flush();
        }

        this.customShader = shader;
        if(this.drawing) {
            if(this.customShader != null) {
                this.customShader.bind();
            } else {
                this.defaultShader.bind();
            }

            this.setShaderUniforms();
        }

    }

    /**
     * Covers the whole texture, with v running from 1 at the bottom corners to 0 at the top ones
     * and r = q = 1. An r of 1 is not above 1, so the tint is not scaled.
     */
    public final void draw(Texture texture, float x, float y, float width, float height) {
        if(!this.drawing) {
            throw new IllegalStateException("TrapezoidSpriteBatch.begin must be called before draw.");
        } else {
            float[] vertices = this.vertices;
            if(texture != this.texture) {
                this.setTexture(texture);
            } else if(!this.flipped && this.vertexIndex == vertices.length) {
                this.flush();
            } else if(this.flipped && this.vertexIndex == -28) {
                this.flush();
            }

            float fx2 = x + width;
            float fy2 = y + height;
            float color = this.colorPacked;

            int idx = this.vertexIndex;

            int slot1 = idx + 1;
            vertices[idx] = x;
            int slot2 = slot1 + 1;
            vertices[slot1] = y;
            int slot3 = slot2 + 1;
            vertices[slot2] = color;
            int slot4 = slot3 + 1;
            vertices[slot3] = 0;
            int slot5 = slot4 + 1;
            vertices[slot4] = 1;
            int slot6 = slot5 + 1;
            vertices[slot5] = 1;
            int slot7 = slot6 + 1;
            vertices[slot6] = 1;


            int slot8 = slot7 + 1;
            vertices[slot7] = x;
            int slot9 = slot8 + 1;
            vertices[slot8] = fy2;
            int slot10 = slot9 + 1;
            vertices[slot9] = color;
            int slot11 = slot10 + 1;
            vertices[slot10] = 0;
            int slot12 = slot11 + 1;
            vertices[slot11] = 0;
            int slot13 = slot12 + 1;
            vertices[slot12] = 1;
            int slot14 = slot13 + 1;
            vertices[slot13] = 1;

            int slot15 = slot14 + 1;
            vertices[slot14] = fx2;
            int slot16 = slot15 + 1;
            vertices[slot15] = fy2;
            int slot17 = slot16 + 1;
            vertices[slot16] = color;
            int slot18 = slot17 + 1;
            vertices[slot17] = 1;
            int slot19 = slot18 + 1;
            vertices[slot18] = 0;
            int slot20 = slot19 + 1;
            vertices[slot19] = 1;
            int slot21 = slot20 + 1;
            vertices[slot20] = 1;

            int slot22 = slot21 + 1;
            vertices[slot21] = fx2;
            int slot23 = slot22 + 1;
            vertices[slot22] = y;
            int slot24 = slot23 + 1;
            vertices[slot23] = color;
            int slot25 = slot24 + 1;
            vertices[slot24] = 1;
            int slot26 = slot25 + 1;
            vertices[slot25] = 1;
            int slot27 = slot26 + 1;
            vertices[slot26] = 1;
            vertices[slot27] = 1;
            this.vertexIndex = slot27 + 1;

            if(this.flipped) {
                this.vertexIndex -= 56;
            }
        }
    }

    /**
     * Always draws; the same as drawIf with draw set to true.
     */
    public final void draw(Texture texture, float x1, float y1, float color1, float u1, float v1, float r1, float q1,
            float x2, float y2, float color2, float u2, float v2, float r2, float q2,
            float x3, float y3, float color3, float u3, float v3, float r3, float q3,
            float x4, float y4, float color4, float u4, float v4, float r4, float q4) {
        this.drawIf(texture, x1, y1, color1, u1, v1, r1, q1, x2, y2, color2, u2, v2, r2, q2,
                x3, y3, color3, u3, v3, r3, q3, x4, y4, color4, u4, v4, r4, q4, true);
    }

    // copies the given vertex values unchanged into the batch
    public final void drawIf(Texture texture, float x1, float y1, float color1, float u1, float v1, float r1, float q1,
            float x2, float y2, float color2, float u2, float v2, float r2, float q2,
            float x3, float y3, float color3, float u3, float v3, float r3, float q3,
            float x4, float y4, float color4, float u4, float v4, float r4, float q4, boolean draw) {
        // When draw is false nothing happens at all, not even the begin check.
        if(draw) {
            if (!this.drawing) {
                throw new IllegalStateException("TrapezoidSpriteBatch.begin must be called before draw.");
            } else {
                float[] vertices = this.vertices;
                if (texture != this.texture) {
                    this.setTexture(texture);
                } else if (!this.flipped && this.vertexIndex == vertices.length) {
                    this.flush();
                } else if (this.flipped && this.vertexIndex == -28) {
                    this.flush();
                }

                int idx = this.vertexIndex;

                int slot1 = idx + 1;
                vertices[idx] = x1;
                int slot2 = slot1 + 1;
                vertices[slot1] = y1;
                int slot3 = slot2 + 1;
                vertices[slot2] = color1;
                int slot4 = slot3 + 1;
                vertices[slot3] = u1;
                int slot5 = slot4 + 1;
                vertices[slot4] = v1;
                int slot6 = slot5 + 1;
                vertices[slot5] = r1;
                int slot7 = slot6 + 1;
                vertices[slot6] = q1;


                int slot8 = slot7 + 1;
                vertices[slot7] = x2;
                int slot9 = slot8 + 1;
                vertices[slot8] = y2;
                int slot10 = slot9 + 1;
                vertices[slot9] = color2;
                int slot11 = slot10 + 1;
                vertices[slot10] = u2;
                int slot12 = slot11 + 1;
                vertices[slot11] = v2;
                int slot13 = slot12 + 1;
                vertices[slot12] = r2;
                int slot14 = slot13 + 1;
                vertices[slot13] = q2;

                int slot15 = slot14 + 1;
                vertices[slot14] = x3;
                int slot16 = slot15 + 1;
                vertices[slot15] = y3;
                int slot17 = slot16 + 1;
                vertices[slot16] = color3;
                int slot18 = slot17 + 1;
                vertices[slot17] = u3;
                int slot19 = slot18 + 1;
                vertices[slot18] = v3;
                int slot20 = slot19 + 1;
                vertices[slot19] = r3;
                int slot21 = slot20 + 1;
                vertices[slot20] = q3;

                int slot22 = slot21 + 1;
                vertices[slot21] = x4;
                int slot23 = slot22 + 1;
                vertices[slot22] = y4;
                int slot24 = slot23 + 1;
                vertices[slot23] = color4;
                int slot25 = slot24 + 1;
                vertices[slot24] = u4;
                int slot26 = slot25 + 1;
                vertices[slot25] = v4;
                int slot27 = slot26 + 1;
                vertices[slot26] = r4;
                vertices[slot27] = q4;
                this.vertexIndex = slot27 + 1;

                if (this.flipped) {
                    this.vertexIndex -= 56;
                }
            }
        }
    }

    @Override
    public final void draw(Texture texture, float x, float y) {
        this.draw(texture, x, y, texture.getWidth(), texture.getHeight());
    }

    /**
     * Like draw(Texture, x, y, width, height), with the given texture coordinates. r = 1 as there,
     * so the color is not scaled.
     */
    @Override
    public final void draw(Texture texture, float x, float y, float width, float height, float u, float v, float u2, float v2) {
        float fx2 = x + width;
        float fy2 = y + height;
        float color = this.colorPacked;
        this.draw(texture, x, y, color, u, v, 1, 1, x, fy2, color, u, v2, 1, 1,
                fx2, fy2, color, u2, v2, 1, 1, fx2, y, color, u2, v, 1, 1);
    }

    @Override
    public final void draw(Texture texture, float x, float y, int srcX, int srcY, int srcWidth, int srcHeight) {
        // Turns the pixel rectangle into texture coordinates, with v taken from the lower edge
        // srcY + srcHeight for the bottom corners. On a 256-pixel-wide texture, srcX 64 and
        // srcWidth 32 give u = 0.25 and u2 = 0.375.
        float invTexWidth = 1.0F / texture.getWidth();
        float invTexHeight = 1.0F / texture.getHeight();
        float u = srcX * invTexWidth;
        float v = (srcY + srcHeight) * invTexHeight;
        float u2 = (srcX + srcWidth) * invTexWidth;
        float v2 = srcY * invTexHeight;
        this.draw(texture, x, y, srcWidth, srcHeight, u, v, u2, v2);
    }

    @Override
    public final void draw(Texture texture, float x, float y, float width, float height, int srcX, int srcY, int srcWidth,
            int srcHeight, boolean flipX, boolean flipY) {
        // No origin offset, unit scale and no rotation.
        this.draw(texture, x, y, 0, 0, width, height, 1, 1, 0, srcX, srcY, srcWidth, srcHeight, flipX, flipY);
    }

    @Override
    public final void draw(Texture texture, float x, float y, float originX, float originY, float width, float height,
            float scaleX, float scaleY, float rotation, int srcX, int srcY, int srcWidth, int srcHeight, boolean flipX,
            boolean flipY) {
        // Same pixel-to-texture mapping as the srcX overload; flipX and flipY swap the two u or
        // the two v values to mirror the image.
        float invTexWidth = 1.0F / texture.getWidth();
        float invTexHeight = 1.0F / texture.getHeight();
        float u = srcX * invTexWidth;
        float v = (srcY + srcHeight) * invTexHeight;
        float u2 = (srcX + srcWidth) * invTexWidth;
        float v2 = srcY * invTexHeight;
        if(flipX) {
            float tmp = u;
            u = u2;
            u2 = tmp;
        }
        if(flipY) {
            float tmp = v;
            v = v2;
            v2 = tmp;
        }
        // The first to fourth corners get (u, v), (u, v2), (u2, v2) and (u2, v), with r = 1.
        this.drawTransformed(texture, x, y, originX, originY, width, height, scaleX, scaleY, rotation,
                u, v, u, v2, u2, v2, u2, v, 1);
    }

    @Override
    public final void draw(TextureRegion region, float x, float y) {
        this.draw(region, x, y, region.getRegionWidth(), region.getRegionHeight());
    }

    /**
     * Region draws use r = 0 like draw(TextureRegion, x, y, width, height).
     */
    @Override
    public final void draw(TextureRegion region, float x, float y, float originX, float originY, float width, float height,
            float scaleX, float scaleY, float rotation) {
        // The first to fourth corners get (U, V2), (U, V), (U2, V) and (U2, V2), the same mapping
        // as the unrotated region draw.
        this.drawTransformed(region.getTexture(), x, y, originX, originY, width, height, scaleX, scaleY, rotation,
                region.getU(), region.getV2(), region.getU(), region.getV(), region.getU2(), region.getV(),
                region.getU2(), region.getV2(), 0);
    }

    @Override
    public final void draw(TextureRegion region, float x, float y, float originX, float originY, float width, float height,
            float scaleX, float scaleY, float rotation, boolean clockwise) {
        // Clockwise gives each corner the texture coordinates that the plain region draw puts on
        // the previous corner (the first takes the fourth's), turning the image a quarter turn
        // within the quad. The other branch gives each corner those of the next corner.
        if(clockwise) {
            this.drawTransformed(region.getTexture(), x, y, originX, originY, width, height, scaleX, scaleY, rotation,
                    region.getU2(), region.getV2(), region.getU(), region.getV2(), region.getU(), region.getV(),
                    region.getU2(), region.getV(), 0);
        } else {
            this.drawTransformed(region.getTexture(), x, y, originX, originY, width, height, scaleX, scaleY, rotation,
                    region.getU(), region.getV(), region.getU2(), region.getV(), region.getU2(), region.getV2(),
                    region.getU(), region.getV2(), 0);
        }
    }

    @Override
    public final void draw(TextureRegion region, float width, float height, Affine2 transform) {
        // corner points: the transform applied to (0, 0), (0, height), (width, height) and (width, 0)
        float x1 = transform.m02;
        float y1 = transform.m12;
        float x2 = transform.m01 * height + transform.m02;
        float y2 = transform.m11 * height + transform.m12;
        float x3 = transform.m00 * width + transform.m01 * height + transform.m02;
        float y3 = transform.m10 * width + transform.m11 * height + transform.m12;
        float x4 = transform.m00 * width + transform.m02;
        float y4 = transform.m10 * width + transform.m12;
        // Texture mapping as in draw(TextureRegion, x, y, width, height), with r = 0 and q = 1.
        float u = region.getU();
        float v = region.getV2();
        float u2 = region.getU2();
        float v2 = region.getV();
        float color = this.colorPacked;
        this.draw(region.getTexture(), x1, y1, color, u, v, 0, 1, x2, y2, color, u, v2, 0, 1,
                x3, y3, color, u2, v2, 0, 1, x4, y4, color, u2, v, 0, 1);
    }

    /**
     * The corners relative to the origin are scaled and then rotated about it as in libGDX's
     * SpriteBatch, and written with the given texture coordinates, the packed color, the given r
     * and q = 1.
     */
    private void drawTransformed(Texture texture, float x, float y, float originX, float originY, float width, float height,
            float scaleX, float scaleY, float rotation, float u1, float v1, float u2, float v2, float u3, float v3,
            float u4, float v4, float r) {
        // With x 10, y 20, origin (2, 3), width 4, height 6 and scale 2, the offsets are (-4, -6)
        // and (4, 6) around (12, 23), so without rotation the corners span (8, 17) to (16, 29).
        float worldOriginX = x + originX;
        float worldOriginY = y + originY;
        float fx = -originX;
        float fy = -originY;
        float fx2 = width - originX;
        float fy2 = height - originY;
        // Skips the four multiplications when the quad is unscaled.
        if(scaleX != 1 || scaleY != 1) {
            fx *= scaleX;
            fy *= scaleY;
            fx2 *= scaleX;
            fy2 *= scaleY;
        }

        float x1;
        float y1;
        float x2;
        float y2;
        float x3;
        float y3;
        float x4;
        float y4;
        if(rotation != 0) {
            float cos = MathUtils.cosDeg(rotation);
            float sin = MathUtils.sinDeg(rotation);
            x1 = cos * fx - sin * fy;
            y1 = sin * fx + cos * fy;
            x2 = cos * fx - sin * fy2;
            y2 = sin * fx + cos * fy2;
            x3 = cos * fx2 - sin * fy2;
            y3 = sin * fx2 + cos * fy2;
            // As in the rotated region draw, the fourth corner is derived from the other three.
            x4 = x1 + (x3 - x2);
            y4 = y3 - (y2 - y1);
        } else {
            x1 = fx;
            y1 = fy;
            x2 = fx;
            y2 = fy2;
            x3 = fx2;
            y3 = fy2;
            x4 = fx2;
            y4 = fy;
        }

        float color = this.colorPacked;
        this.draw(texture, x1 + worldOriginX, y1 + worldOriginY, color, u1, v1, r, 1,
                x2 + worldOriginX, y2 + worldOriginY, color, u2, v2, r, 1,
                x3 + worldOriginX, y3 + worldOriginY, color, u3, v3, r, 1,
                x4 + worldOriginX, y4 + worldOriginY, color, u4, v4, r, 1);
    }

    /**
     * Copies count raw floats from spriteVertices starting at offset, so the caller's data must
     * already follow the seven-float layout; the packed color is not applied. In deferred mode it
     * only collects them; otherwise it writes them into the buffer, flushing as often as needed so
     * arrays larger than the buffer are sent in pieces.
     */
    public final void draw(Texture texture, float[] spriteVertices, int offset, int count) {
        if(!this.drawing) {
            throw new IllegalStateException("TrapezoidSpriteBatch.begin must be called before draw.");
        } else {
            if (deferred) {
                if(deferredTexture != null && !deferredTexture.equals(texture))System.exit(666);
                deferredTexture = texture;
                // New deferred floats are appended after those already collected.
                int oldLength = deferredCount;
                deferredCount += count;
                // When the collected floats outgrow the array, a new one with 280 floats (ten
                // sprites) of headroom replaces it. For example, with 200 floats, 180 in use and
                // 56 more, the new array holds 516.
                if (deferredCount > deferredVertices.length) {
                    float[] newVertices = new float[deferredCount + 280];
                    System.arraycopy(deferredVertices, 0, newVertices, 0, oldLength);
                    System.arraycopy(spriteVertices, offset, newVertices, oldLength, count);
                    deferredVertices = newVertices;
                } else {
                    System.arraycopy(spriteVertices, offset, deferredVertices, oldLength, count);
                }
            } else {
                // spaceLeft is the free floats in the current direction: from vertexIndex to the
                // end going forward, or from 0 up to vertexIndex + 28 going backward.
                int spaceLeft = this.vertices.length;
                // A texture change flushes, so the whole array is free.
                if (texture != this.texture) {
                    this.setTexture(texture);
                    spaceLeft = vertices.length;
                } else {
                    if (!this.flipped) {
                        spaceLeft -= this.vertexIndex;
                    } else if (this.flipped) {
                        spaceLeft = this.vertexIndex + 28;
                    }else{spaceLeft=this.vertices.length;}
                    // Only an exactly full buffer is flushed here; any partial room is filled
                    // first.
                    if (spaceLeft == 0) {
                        this.flush();
                        spaceLeft = vertices.length;
                    }
                }

                int copyLength = Math.min(spaceLeft, count);
                if (!this.flipped) {
                    System.arraycopy(spriteVertices, offset, vertices, this.vertexIndex, copyLength);
                } else if (flipped) {
                    // Going backward, the block is placed so that it ends where the previously
                    // written data begins, and the floats inside the block keep their given order.
                    System.arraycopy(spriteVertices, offset, vertices, vertexIndex + 28 - copyLength, copyLength);
                }
                ++this.copyCount;
                this.copiedFloats += copyLength;
                if (!this.flipped) {
                    this.vertexIndex += copyLength;
                }else if (this.flipped) {
                    this.vertexIndex -= copyLength;
                }

                // Remaining floats go in chunks of at most one full array, each after a flush.
                // With 56000 floats, vertexIndex 55972 and count 84, 28 floats fill the buffer,
                // then a flush and 56 more at index 0 leave vertexIndex at 56.
                int remainingCount = count - copyLength;

                while (remainingCount > 0) {
                    offset += copyLength;
                    this.flush();
                    copyLength = Math.min(this.vertices.length, remainingCount);
                    if (!this.flipped) {
                        System.arraycopy(spriteVertices, offset, this.vertices, 0, copyLength);
                    } else if (flipped) {
                        // After the flush vertexIndex is back at vertices.length - 28, so this
                        // chunk ends at the array's end.
                        System.arraycopy(spriteVertices, offset, this.vertices, vertexIndex + 28 - copyLength, copyLength);
                    }
                    ++this.copyCount;
                    this.copiedFloats += copyLength;
                    if (!this.flipped) {
                        this.vertexIndex += copyLength;
                    }else if (this.flipped) {
                        this.vertexIndex -= copyLength;
                    }

                    remainingCount -= copyLength;
                }

            }
        }
    }

    /**
     * Flushes first, so pending sprites keep the matrix they were written under, and re-uploads
     * the uniforms during a pass.
     */
    public final void setProjectionMatrix(Matrix4 projection) {
        if(this.drawing) {
            this.flush();
        }

        this.transformMatrix.set(projection);
        if(this.drawing) {
            this.setShaderUniforms();
        }

    }

    // transformMatrix holds the projection (setProjectionMatrix writes it) and projectionMatrix
    // holds the transform; setShaderUniforms multiplies them in that order.
    @Override
    public final Matrix4 getProjectionMatrix() {
        return this.transformMatrix;
    }

    @Override
    public final Matrix4 getTransformMatrix() {
        return this.projectionMatrix;
    }

    @Override
    public final void setTransformMatrix(Matrix4 transform) {
        if(this.drawing) {
            this.flush();
        }

        // Follows the same flush and upload rules as setProjectionMatrix.
        this.projectionMatrix.set(transform);
        if(this.drawing) {
            this.setShaderUniforms();
        }

    }

    // when flipped, sprites are written from the end of the vertex array backwards
    public final void setFlipped(boolean flipped) {
        // Flushes while the old direction is still set, since flush reads the buffer according to
        // flipped, then puts vertexIndex at the empty position for the new direction. Passing the
        // current value does nothing.
        if(this.flipped != flipped) {
            this.flush();
            this.flipped = flipped;
            if(flipped) {
                this.vertexIndex = this.vertices.length - 28;
            } else if(!flipped) {
                this.vertexIndex = 0;
            }

        }
    }

    /**
     * Flushes pending sprites for the current direction and clears texture so the next pass starts
     * with setTexture. It then restores depth writes and disables GL blending whenever the batch
     * has blending enabled. It throws without an open pass.
     */
    public final void end() {
        if (!this.drawing) {
            throw new IllegalStateException("TrapezoidSpriteBatch.begin must be called before end.");
        } else {
            if (!this.flipped && this.vertexIndex > 0) {
                this.flush();
            }

            if (this.flipped && this.vertexIndex < this.vertices.length - 28) {
                this.flush();
            }

            this.texture = null;
            this.drawing = false;
            GL20 gl = Gdx.gl;
            gl.glDepthMask(true);
            boolean blendingEnabled;
            if (!this.blendingDisabled) {
                blendingEnabled = true;
            } else {
                blendingEnabled = false;
            }

            if (blendingEnabled) {
                gl.glDisable(GL20.GL_BLEND);
            }

        }
    }

    /**
     * Sends the collected vertices through the normal float[] draw, so a pass must be open.
     * deferred is turned off first so that draw writes into the buffer instead of collecting
     * again, and it stays off afterwards. The collected array is kept; only its count and texture
     * are cleared.
     */
    public final void flushDeferred() {
        if (deferredCount > 0) {
            deferred=false;
            draw(deferredTexture, deferredVertices, 0, deferredCount);
            deferredTexture = null;
            deferredCount = 0;
        }
    }

    @Override
    public final void dispose() {
        // Releases the mesh and the shader created in the constructor; a custom shader is not
        // disposed here.
        this.mesh.dispose();
        if(this.defaultShaderCreated && this.defaultShader != null) {
            this.defaultShader.dispose();
        }

    }

    /**
     * Sends the pending sprites as one indexed draw, then resets vertexIndex to the empty position
     * for the current direction. It does nothing on an empty buffer, so a flush before any texture
     * is set never binds a null texture.
     */
    public final void flush() {
        // Empty means vertexIndex is 0 going forward or vertices.length - 28 going backward.
        if ((!this.flipped || this.vertexIndex != this.vertices.length - 28)
                && (this.flipped || this.vertexIndex != 0)) {
            if(flushColor == colorPrimary){
                flushColor = colorSecondary;
            }else{
                flushColor = colorPrimary;
            }
            ++this.renderCalls;
            ++this.totalRenderCalls;
            // Going backward, pending sprites occupy vertexIndex + 28 to the end: with 56000
            // floats and vertexIndex 55888 that is (56000 - 55916) / 28 = 3 sprites.
            int spritesInBatch = flipped ? (vertices.length - (vertexIndex + 28)) / 28 : vertexIndex / 28;
            if(spritesInBatch > maxSpritesInBatch){
                maxSpritesInBatch = spritesInBatch;
            }

            // Six indices per sprite, matching the pattern set in the constructor.
            int indexCount = spritesInBatch * 6;
            this.texture.bind();
            Mesh mesh = this.mesh;
            // Only the used part of the array is uploaded, so mesh vertex 0 is the first pending
            // sprite and the shared indices fit either direction. Going backward the sprite drawn
            // last sits first, so within one flush later sprites are drawn before earlier ones.
            if(flipped){
                mesh.setVertices(this.vertices, vertexIndex + 28, vertices.length - (vertexIndex + 28));
            }else{
                mesh.setVertices(this.vertices, 0, this.vertexIndex);
            }
            ((Buffer) mesh.getIndicesBuffer()).position(0);
            ((Buffer) mesh.getIndicesBuffer()).limit(indexCount);
            // Blend state is applied here per flush, which is why the blend setters flush before
            // changing it.
            if(this.blendingDisabled) {
                Gdx.gl.glDisable(GL20.GL_BLEND);
            } else {
                Gdx.gl.glEnable(GL20.GL_BLEND);
                // A source factor of -1 leaves the GL blend function unchanged.
                if(this.blendSrcFunc != -1) {
                    Gdx.gl.glBlendFuncSeparate(this.blendSrcFunc, this.blendDstFunc, this.blendSrcFuncAlpha, this.blendDstFuncAlpha);
                }
            }

            ShaderProgram shader;
            if(this.customShader != null) {
                shader = this.customShader;
            } else {
                shader = this.defaultShader;
            }

            mesh.render(shader, GL20.GL_TRIANGLES, 0, indexCount);

            this.vertexIndex = 0;
            if(this.flipped) {
                this.vertexIndex = this.vertices.length - 28;
            }

        }
    }

    /**
     * Flushes only when the setting changes, because flush applies it to the sprites it sends.
     */
    public final void enableBlending() {
        if(this.blendingDisabled) {
            this.flush();
            this.blendingDisabled = false;
        }

    }

    public final void disableBlending() {
        if(!this.blendingDisabled) {
            this.flush();
            this.blendingDisabled = true;
        }

    }

    /**
     * Returns the shader that binding and rendering use.
     */
    public final ShaderProgram getShader() {
        return this.customShader == null?this.defaultShader:this.customShader;
    }

    @Override
    public final boolean isBlendingEnabled() {
        return !this.blendingDisabled;
    }

    @Override
    public final boolean isDrawing() {
        return this.drawing;
    }
}
