package com.jalnetor.animalfusion.atlas;

import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

public final class LinearTexture extends FrameBuffer
{
  // The FrameBuffer constructor builds the colour texture before this class's fields are set, so
  // the format reaches createTexture through this static.
  private static Pixmap.Format format;

  public LinearTexture(Pixmap.Format pixmapFormat, int width, int height)
  {
    super(format = pixmapFormat, width, height, false);
  }

  @Override
  protected final Texture createTexture(FrameBufferTextureAttachmentSpec spec)
  {
    // Unlike EdgeClampTexture, the data is wrapped before use, and Linear is set alongside
    // ClampToEdge.
    Pixmap data = new Pixmap(getWidth(), getHeight(), format);
    Texture texture = new Texture(new com.badlogic.gdx.graphics.glutils.PixmapTextureData(data, format, false, false));
    texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
    texture.setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge);
    return texture;
  }
}
