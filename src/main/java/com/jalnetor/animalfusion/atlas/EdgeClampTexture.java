package com.jalnetor.animalfusion.atlas;

import com.badlogic.gdx.graphics.glutils.c;
import com.badlogic.gdx.graphics.glutils.e;
import com.badlogic.gdx.graphics.h;
import com.badlogic.gdx.graphics.k;
import com.badlogic.gdx.graphics.m;

public final class EdgeClampTexture extends c
{
  /**
   * Both overrides build a new texture on each call; nothing is cached here.
   */
  public EdgeClampTexture(k.b texture, int packWidth, int packHeight)
  {
    super(texture, packWidth, packHeight);
  }

  @Override
  protected final m a()
  {
    int w = k.b.b(this.f);
    int h = k.b.c(this.f);
    // w is passed twice, in the two slots after this.c.
    e textureData = new e(this.b_3, this.c, w, w, h);

    m texture = new m(textureData);
    texture.b(m.b.ClampToEdge, m.b.ClampToEdge);
    return texture;
  }

  @Override
  protected final h b()
  {
    // Delegates to a(), so each call yields a separate texture.
    return a();
  }
}
