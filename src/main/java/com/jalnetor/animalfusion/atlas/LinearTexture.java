package com.jalnetor.animalfusion.atlas;

import com.badlogic.gdx.graphics.glutils.c;
import com.badlogic.gdx.graphics.h;
import com.badlogic.gdx.graphics.k;
import com.badlogic.gdx.graphics.m;

public final class LinearTexture extends c
{
  public LinearTexture(k.b texture, int packWidth, int packHeight)
  {
    super(texture, packWidth, packHeight);
  }

  @Override
  protected final m a()
  {
    // Unlike EdgeClampTexture, the data is wrapped before use, and Linear is set alongside
    // ClampToEdge.
    k data = new k(this.b_3, this.c, this.f);
    m texture = new m(new com.badlogic.gdx.graphics.glutils.m(data));
    texture.b(m.a_2.Linear, m.a_2.Linear);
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
