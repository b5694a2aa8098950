package com.jalnetor.animalfusion.atlas;

import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.GLOnlyTextureData;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

public final class EdgeClampTexture extends FrameBuffer
{
  // The FrameBuffer constructor builds the colour texture before this class's fields are set, so
  // the format reaches createTexture through this static.
  private static Pixmap.Format format;

  /**
   * The override builds a new texture on each call; nothing is cached here.
   */
  public EdgeClampTexture(Pixmap.Format pixmapFormat, int width, int height)
  {
    super(format = pixmapFormat, width, height, false);
  }

  @Override
  protected final Texture createTexture(FrameBufferTextureAttachmentSpec spec)
  {
    int glFormat = Pixmap.Format.toGlFormat(format);
    int glType = Pixmap.Format.toGlType(format);
    // glFormat is passed twice, in the two slots after the mip level.
    GLOnlyTextureData textureData = new GLOnlyTextureData(getWidth(), getHeight(), 0, glFormat, glFormat, glType);

    Texture texture = new Texture(textureData);
    texture.setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge);
    return texture;
  }
}
