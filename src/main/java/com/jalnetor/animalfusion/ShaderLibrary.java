/*
 * Compiles the eight libGDX ShaderProgram variants that sprite batches use for drawing, and
 * exposes them as public fields. All vertex stages share one convention: the z component of the
 * texture coordinate is not used for sampling, because texture2DProj divides only xy by w, so z
 * carries per-sprite colour multipliers and a flag that exempts a sprite from the pause tint.
 * Several variants use a second texture region as an alpha mask. The static game reference must be
 * set before construction, and the constructor must run on the thread that owns the GL context,
 * since it reads Gdx.gl and compiles immediately.
 */
package com.jalnetor.animalfusion;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

public final class ShaderLibrary {
    /**
     * Must be assigned before the constructor runs, because every log call and the final compile
     * notification go through game.platform.
     */
    public static AnimalFusionGame game;
    /**
     * Each program is created once in the constructor. The pause variants expect the pauseColor
     * uniform to be set by the caller, and dolphinWaterShader expects u_waterLevel and
     * u_pauseColor.
     */
    public ShaderProgram discardShader, etcCreateAlphaShader, outlineShader, etcDiscardShader;
    public ShaderProgram pauseShader, etcDiscardPauseShader, discardPauseShader, dolphinWaterShader;
    private boolean gles3;

    /**
     * Logs the GL driver strings first so that they appear in the log even if a later compile
     * throws.
     */
    public ShaderLibrary(boolean gles3) {
        //load shaders
        game.platform.log("GL_RENDERER = " + Gdx.gl.glGetString(GL20.GL_RENDERER));
        game.platform.log("GL_VENDOR = " + Gdx.gl.glGetString(GL20.GL_VENDOR));
        game.platform.log("GL_VERSION = " + Gdx.gl.glGetString(GL20.GL_VERSION));
        game.platform.log("GL_EXTENSIONS = " + Gdx.gl.glGetString(GL20.GL_EXTENSIONS));
        this.gles3 = gles3;
        // Shared by the discard, dolphin-water, alpha-extraction and outline programs. The 255/254
        // factor lifts a vertex alpha of 254/255 to exactly 1.0. Texture z below -1 scales the
        // colour by -z, and z above 1 scales it by z, so z = -2 or z = 2 both double the colour
        // and alpha, while any z in [-1, 1] leaves it unchanged.
        String vertexShader =
                "attribute vec4 a_position;\n" +
                        "attribute vec4 a_color;\n" +
                        "attribute vec4 a_texCoord0;\n" +
                        "uniform mat4 u_projTrans;\n" +
                        "varying vec4 v_color;\n" +
                        "varying vec4 v_texCoords;\n" +
                        "\n" +
                        "void main()\n" +
                        "{\n" +
                        "   v_color = a_color;\n" +
                        "   v_color.a = v_color.a * (255.0/254.0);\n" +
                        "   v_texCoords = a_texCoord0;\n" +
                        "   if (v_texCoords.z < -1.) { v_color *= -v_texCoords.z; }\n" + //Colour multiplication (negative z)
                        "   if (v_texCoords.z > 1.) { v_color *= v_texCoords.z; }\n" + //Colour multiplication
                        "   gl_Position =  u_projTrans * a_position;\n" +
                        "}\n";
        // Fragments whose tinted alpha falls below 0.45 are discarded, so they write neither
        // colour nor depth. For example, a vertex alpha of 0.5 times a texel alpha of 0.8 gives
        // 0.4, and that fragment is dropped.
        String fragmentShader =
                "#ifdef GL_ES\n" +
                        "#define LOWP lowp\n" +
                        "precision mediump float;\n" +
                        "#else\n" +
                        "#define LOWP \n" +
                        "#endif\n" +
                        "varying LOWP vec4 v_color;\n" +
                        "varying vec4 v_texCoords;\n" +
                        "uniform sampler2D u_texture;\n" +
                        "void main()\n" +
                        "{\n" +
                        "  vec4 baseColor = v_color * texture2DProj(u_texture, v_texCoords);\n" +
                        "  if (baseColor.a < 0.45){ discard; }\n" +
                        "  else {gl_FragColor = baseColor;}\n" +
                        "}";
        int outlineThickness = gles3 ? 3 : 10;
        // Distance-based outline variant; not used by any shader below
        String softOutlineFragmentShader =
                "#ifdef GL_ES\n" +
                        "#define LOWP lowp\n" +
                        "precision mediump float;\n" +
                        "#else\n" +
                        "#define LOWP \n" +
                        "#endif\n" +
                        "varying LOWP vec4 v_color;\n" +
                        "varying vec4 v_texCoords;\n" +
                        "uniform sampler2D u_texture;\n" +
                        "void main()\n" +
                        "{\n" +
                        "  float finalAlpha = 0.0;\n" +
                        "  vec2 invTexSize = vec2(1.0/512.0, 1.0/512.0);\n" +
                        "     for (float i = -" + outlineThickness + ".0; i <= " + outlineThickness + ".0; i += 1.0){\n" +
                        "         for (float j = -" + outlineThickness + ".0; j <= " + outlineThickness + ".0; j += 1.0){\n" +
                        "             float alpha = texture2D(u_texture, v_texCoords.xy + vec2(i,j)*invTexSize).a;\n" +
                        "             if (alpha > 0.5){\n" +
                        (gles3 ? "                 float alphaTemp = 1.0*(4.24264068-sqrt(abs(i*i)+abs(j*j)))*0.23570226;"
                                : "                 float alphaTemp = 1.0*(14.14213562-sqrt(abs(i*i)+abs(j*j)))*0.070710678;") + "\n" +
                        "                 finalAlpha = finalAlpha < alphaTemp ? alphaTemp : finalAlpha;\n" +
                        "             }\n" +
                        "        }\n" +
                        "     }\n" +
                        "     gl_FragColor = vec4(1,1,1,finalAlpha);\n" +
                        "}";
        // Samples a 3x3 neighbourhood spaced at 1/512, which assumes a 512-pixel-wide and
        // 512-pixel-high texture. If any of the nine samples has alpha above 0.5, the fragment
        // becomes opaque white; otherwise it becomes fully transparent white. This grows the
        // sprite's silhouette by one texel in every direction, and v_color is ignored.
        String outlineFragmentShader =
                "#ifdef GL_ES\n" +
                        "#define LOWP lowp\n" +
                        "precision mediump float;\n" +
                        "#else\n" +
                        "#define LOWP \n" +
                        "#endif\n" +
                        "varying LOWP vec4 v_color;\n" +
                        "varying vec4 v_texCoords;\n" +
                        "uniform sampler2D u_texture;\n" +
                        "void main()\n" +
                        "{\n" +
                        "  vec2 invTexSize = vec2(1.0/512.0, 1.0/512.0);\n" +
                        "  float finalAlpha = 0.0;\n" +
                        "  if (false || texture2D(u_texture, v_texCoords.xy + vec2(-1,-1)*invTexSize).a > 0.5 || texture2D(u_texture, v_texCoords.xy + vec2(-1,0)*invTexSize).a > 0.5 || texture2D(u_texture, v_texCoords.xy + vec2(-1,1)*invTexSize).a > 0.5 || texture2D(u_texture, v_texCoords.xy + vec2(0,-1)*invTexSize).a > 0.5 || texture2D(u_texture, v_texCoords.xy).a > 0.5 || texture2D(u_texture, v_texCoords.xy + vec2(0,1)*invTexSize).a > 0.5 || texture2D(u_texture, v_texCoords.xy + vec2(1,-1)*invTexSize).a > 0.5 || texture2D(u_texture, v_texCoords.xy + vec2(1,0)*invTexSize).a > 0.5 || texture2D(u_texture, v_texCoords.xy + vec2(1,1)*invTexSize).a > 0.5 || false)\n" +
                        "    finalAlpha = 1.0;\n" +
                        "  gl_FragColor = vec4(1,1,1,finalAlpha);\n" +
                        "}\n";
        // Writes the sampled, tinted alpha into r, g and b with alpha forced to 1. The result is a
        // grey-scale mask of the sprite's opacity, the same kind of mask the combined shaders read
        // from the red channel.
        String ETCcreateAlphaFragmentShader =
                "#ifdef GL_ES\n" +
                        "#define LOWP lowp\n" +
                        "precision mediump float;\n" +
                        "#else\n" +
                        "#define LOWP \n" +
                        "#endif\n" +
                        "varying LOWP vec4 v_color;\n" +
                        "varying vec4 v_texCoords;\n" +
                        "uniform sampler2D u_texture;\n" +
                        "void main()\n" +
                        "{\n" +
                        "  vec4 baseColor = v_color * texture2DProj(u_texture, v_texCoords);\n" +
                        "  baseColor = vec4(baseColor.a, baseColor.a, baseColor.a, 1);\n" +
                        "  gl_FragColor = baseColor;\n" +
                        "}";
        // The mask coordinate is the colour coordinate shifted by 0.5*w in y. After texture2DProj
        // divides by w, this becomes exactly +0.5 in texture space, so each colour texel's mask
        // lies half a texture height below it.
        String ETCdiscardCombinedVertex =
                "attribute vec4 a_position;\n" +
                        "attribute vec4 a_color;\n" +
                        "attribute vec4 a_texCoord0;\n" +
                        "uniform mat4 u_projTrans;\n" +
                        "varying vec4 v_color;\n" +
                        "varying vec4 v_texCoords;\n" +
                        "varying vec4 v_alphaCoords;\n" +
                        "\n" +
                        "void main()\n" +
                        "{\n" +
                        "   v_color = a_color;\n" +
                        "   v_color.a = v_color.a * (255.0/254.0);\n" +
                        "   v_texCoords = a_texCoord0;\n" +
                        "   v_alphaCoords = v_texCoords + vec4(0., .5*v_texCoords.w, 0., 0.);\n" +
                        "   if (v_texCoords.z < -1.) { v_color *= -v_texCoords.z; }\n" + //Colour multiplication (negative z)
                        "   if (v_texCoords.z > 1.) { v_color *= v_texCoords.z; }\n" + //Colour multiplication
                        "   gl_Position =  u_projTrans * a_position;\n" +
                        "}\n";
        // Discard is decided only by the mask's red channel, not by v_color. A fading vertex alpha
        // therefore still draws the fragment, while baseColor, including its alpha, is written
        // unchanged.
        String ETCdiscardCombinedFragment =
                "#ifdef GL_ES\n" +
                        "#define LOWP lowp\n" +
                        "precision mediump float;\n" +
                        "#else\n" +
                        "#define LOWP \n" +
                        "#endif\n" +
                        "varying LOWP vec4 v_color;\n" +
                        "varying vec4 v_texCoords;\n" +
                        "varying vec4 v_alphaCoords;\n" +
                        "uniform sampler2D u_texture;\n" +
                        "void main()\n" +
                        "{\n" +
                        "  vec4 baseColor = v_color * texture2DProj(u_texture, v_texCoords);\n" +
                        "  if (texture2DProj(u_texture, v_alphaCoords).r < .45){ discard; }\n" +
                        "  else {gl_FragColor = baseColor;}\n" +
                        "}";
        // Any sprite with z below 0.5 is tinted by pauseColor. Sprites drawn with z of 0.5 to 1
        // are exempt. Because z below -1 also passes the first test, such sprites receive both the
        // pause tint and the -z multiplier.
        String pauseShaderVertex =
                "attribute vec4 a_position;\n" +
                        "attribute vec4 a_color;\n" +
                        "attribute vec4 a_texCoord0;\n" +
                        "uniform mat4 u_projTrans;\n" +
                        "varying vec4 v_color;\n" +
                        "varying vec4 v_texCoords;\n" +
                        "uniform vec4 pauseColor;\n" +
                        "\n" +
                        "void main()\n" +
                        "{\n" +
                        "   v_color = a_color;\n" +
                        "   v_color.a = v_color.a * (255.0/254.0);\n" +
                        "   v_texCoords = a_texCoord0;\n" +
                        "   if (v_texCoords.z < .5) { v_color *= pauseColor; }\n" + //Pause colour multiplication
                        "   if (v_texCoords.z < -1.) { v_color *= -v_texCoords.z; }\n" + //Colour multiplication (negative z)
                        "   if (v_texCoords.z > 1.) { v_color *= v_texCoords.z; }\n" + //Colour multiplication (extra)
                        "   gl_Position =  u_projTrans * a_position;\n" +
                        "}\n";
        // Has no discard, so fully transparent texels still reach the blend stage and the depth
        // buffer.
        String pauseShaderFragment =
                "#ifdef GL_ES\n" +
                        "#define LOWP lowp\n" +
                        "precision mediump float;\n" +
                        "#else\n" +
                        "#define LOWP \n" +
                        "#endif\n" +
                        "varying LOWP vec4 v_color;\n" +
                        "varying vec4 v_texCoords;\n" +
                        "uniform sampler2D u_texture;\n" +
                        "void main()\n" +
                        "{\n" +
                        "  gl_FragColor = v_color * texture2DProj(u_texture, v_texCoords);\n" +
                        "}";
        // Applies the pause tint here through u_pauseColor, because the plain vertex shader it is
        // paired with has none. gl_FragCoord.y is in window pixels, so u_waterLevel must be a
        // window-pixel height. Fragments below that height are multiplied by (0.6, 0.6, 1, 1),
        // while waterColor.wwww is (1, 1, 1, 1) and leaves the others unchanged. A sprite drawn
        // with z exactly 1.0 is never tinted blue.
        String dolphinWaterFragment =
                "#ifdef GL_ES\n" +
                        "#define LOWP lowp\n" +
                        "precision mediump float;\n" +
                        "#else\n" +
                        "#define LOWP \n" +
                        "#endif\n" +
                        "varying LOWP vec4 v_color;\n" +
                        "varying vec4 v_texCoords;\n" +
                        "uniform sampler2D u_texture;\n" +
                        "uniform float u_waterLevel;\n" +
                        "uniform vec4 u_pauseColor;\n" +
                        "const vec4 waterColor = vec4(.6,.6,1,1);\n" +
                        "void main()\n" +
                        "{\n" +
                        "  vec4 baseColor = u_pauseColor * v_color * texture2DProj(u_texture, v_texCoords);\n" +
                        "  if (baseColor.a < 0.5){ discard; }\n" +
                        "  gl_FragColor = (gl_FragCoord.y < u_waterLevel && v_texCoords.z != 1.0 ? waterColor : waterColor.wwww) * baseColor;\n" +
                        "}";
        // Has the same pause and multiplier rules as the pause vertex stage, but is paired with a
        // discarding fragment stage.
        String discardPauseVertex =
                "attribute vec4 a_position;\n" +
                        "attribute vec4 a_color;\n" +
                        "attribute vec4 a_texCoord0;\n" +
                        "uniform mat4 u_projTrans;\n" +
                        "varying vec4 v_color;\n" +
                        "varying vec4 v_texCoords;\n" +
                        "uniform vec4 pauseColor;\n" +
                        "\n" +
                        "void main()\n" +
                        "{\n" +
                        "   v_color = a_color;\n" +
                        "   v_color.a = v_color.a * (255.0/254.0);\n" +
                        "   v_texCoords = a_texCoord0;\n" +
                        "   if (v_texCoords.z < .5) { v_color *= pauseColor; }\n" + //Pause colour multiplication
                        "   if (v_texCoords.z < -1.) { v_color *= -v_texCoords.z; }\n" + //Colour multiplication (negative z)
                        "   if (v_texCoords.z > 1.) { v_color *= v_texCoords.z; }\n" + //Colour multiplication (extra)
                        "   gl_Position =  u_projTrans * a_position;\n" +
                        "}\n";
        // Uses the same 0.45 alpha cut-off as the non-pause discard program.
        String discardPauseFragment =
                "#ifdef GL_ES\n" +
                        "#define LOWP lowp\n" +
                        "precision mediump float;\n" +
                        "#else\n" +
                        "#define LOWP \n" +
                        "#endif\n" +
                        "varying LOWP vec4 v_color;\n" +
                        "varying vec4 v_texCoords;\n" +
                        "uniform sampler2D u_texture;\n" +
                        "void main()\n" +
                        "{\n" +
                        "  vec4 baseColor = v_color * texture2DProj(u_texture, v_texCoords);\n" +
                        "  if (baseColor.a < 0.45){ discard; }\n" +
                        "  else {gl_FragColor = baseColor;}\n" +
                        "}";
        // Combines the half-texture mask offset with the pause tint and the z multipliers, in the
        // same order as the separate variants.
        String ETCdiscardPauseVertex =
                "attribute vec4 a_position;\n" +
                        "attribute vec4 a_color;\n" +
                        "attribute vec4 a_texCoord0;\n" +
                        "uniform mat4 u_projTrans;\n" +
                        "varying vec4 v_color;\n" +
                        "varying vec4 v_texCoords;\n" +
                        "varying vec4 v_alphaCoords;\n" +
                        "uniform vec4 pauseColor;\n" +
                        "\n" +
                        "void main()\n" +
                        "{\n" +
                        "   v_color = a_color;\n" +
                        "   v_color.a = v_color.a * (255.0/254.0);\n" +
                        "   v_texCoords = a_texCoord0;\n" +
                        "   v_alphaCoords = v_texCoords + vec4(0., .5*v_texCoords.w, 0., 0.);\n" +
                        "   if (v_texCoords.z < .5) { v_color *= pauseColor; }\n" + //Pause colour multiplication
                        "   if (v_texCoords.z < -1.) { v_color *= -v_texCoords.z; }\n" + //Colour multiplication (negative z)
                        "   if (v_texCoords.z > 1.) { v_color *= v_texCoords.z; }\n" + //Colour multiplication (extra)
                        "   gl_Position =  u_projTrans * a_position;\n" +
                        "}\n";
        // Tests the mask's red channel against 0.45, as in the non-pause combined shader.
        String ETCdiscardPauseFragment =
                "#ifdef GL_ES\n" +
                        "#define LOWP lowp\n" +
                        "precision mediump float;\n" +
                        "#else\n" +
                        "#define LOWP \n" +
                        "#endif\n" +
                        "varying LOWP vec4 v_color;\n" +
                        "varying vec4 v_texCoords;\n" +
                        "varying vec4 v_alphaCoords;\n" +
                        "uniform sampler2D u_texture;\n" +
                        "void main()\n" +
                        "{\n" +
                        "  vec4 baseColor = v_color * texture2DProj(u_texture, v_texCoords);\n" +
                        "  if (texture2DProj(u_texture, v_alphaCoords).r < .45){ discard; }\n" +
                        "  else {gl_FragColor = baseColor;}\n" +
                        "}";
        // Programs are compiled in a fixed order. On the first failure, the driver log is written
        // through the platform and then thrown as an IllegalArgumentException. Programs compiled
        // before the failure stay assigned, and the remaining fields stay null.
        discardShader = new ShaderProgram(vertexShader, fragmentShader);
        if (!discardShader.isCompiled()) {
            game.platform.log(discardShader.getLog());
            throw new IllegalArgumentException("Error compiling discardShader: " + discardShader.getLog());
        }
        discardPauseShader = new ShaderProgram(discardPauseVertex, discardPauseFragment);
        if (!discardPauseShader.isCompiled()) {
            game.platform.log(discardPauseShader.getLog());
            throw new IllegalArgumentException("Error compiling discardPauseShader: " + discardPauseShader.getLog());
        }
        // Reuses the plain vertex stage, so the z multipliers still apply to this program.
        dolphinWaterShader = new ShaderProgram(vertexShader, dolphinWaterFragment);
        if (!dolphinWaterShader.isCompiled()) {
            game.platform.log(dolphinWaterShader.getLog());
            throw new IllegalArgumentException("Error compiling dolphinWaterShader: " + dolphinWaterShader.getLog());
        }
        pauseShader = new ShaderProgram(pauseShaderVertex, pauseShaderFragment);
        if (!pauseShader.isCompiled()) {
            game.platform.log(pauseShader.getLog());
            throw new IllegalArgumentException("Error compiling pauseShader: " + pauseShader.getLog());
        }
        // Pairs the plain vertex stage with the mask-extraction fragment stage.
        etcCreateAlphaShader = new ShaderProgram(vertexShader, ETCcreateAlphaFragmentShader);
        if (!etcCreateAlphaShader.isCompiled()) {
            game.platform.log(etcCreateAlphaShader.getLog());
            throw new IllegalArgumentException("Error compiling ETCcreateAlphaShader: " + etcCreateAlphaShader.getLog());
        }
        // Needs its dedicated vertex stage, because the fragment stage reads the v_alphaCoords
        // varying.
        etcDiscardShader = new ShaderProgram(ETCdiscardCombinedVertex, ETCdiscardCombinedFragment);
        if (!etcDiscardShader.isCompiled()) {
            game.platform.log(etcDiscardShader.getLog());
            throw new IllegalArgumentException("Error compiling ETCdiscardShader: " + etcDiscardShader.getLog());
        }
        etcDiscardPauseShader = new ShaderProgram(ETCdiscardPauseVertex, ETCdiscardPauseFragment);
        if (!etcDiscardPauseShader.isCompiled()) {
            game.platform.log(etcDiscardPauseShader.getLog());
            throw new IllegalArgumentException("Error compiling ETCdiscardPauseShader: " + etcDiscardPauseShader.getLog());
        }
        // Also uses the plain vertex stage, although the outline fragment stage ignores v_color.
        outlineShader = new ShaderProgram(vertexShader, outlineFragmentShader);
        if (!outlineShader.isCompiled()) {
            game.platform.log(outlineShader.getLog());
            throw new IllegalArgumentException("Error compiling outlineShader: " + outlineShader.getLog());
        }
        // Reached only when all eight programs have compiled.
        game.platform.onShadersCompiled();
    }
}
