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
  public EdgeClampTexture(Pixmap.Format texture, int packWidth, int packHeight)
  {
    super(format = texture, packWidth, packHeight, false);
  }

  @Override
  protected final Texture createTexture(FrameBufferTextureAttachmentSpec spec)
  {
    int w = Pixmap.Format.toGlFormat(format);
    int h = Pixmap.Format.toGlType(format);
    // w is passed twice, in the two slots after the mip level.
    GLOnlyTextureData textureData = new GLOnlyTextureData(getWidth(), getHeight(), 0, w, w, h);

    Texture texture = new Texture(textureData);
    texture.setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge);
    return texture;
  }
}
