/*
 * Holds the camera, a TrapezoidSpriteBatch and a frame buffer for a single offscreen pass. The
 * batch is built in the constructor. frameBuffer is public and is assigned by the caller, for
 * example with what createFrameBuffer returns. Each of the two can be freed on its own, and each
 * freeing method sets its field to null. dispose() then frees only what is still non-null.
 */
package com.jalnetor.animalfusion.atlas;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.jalnetor.animalfusion.AnimalFusionGame;
import com.jalnetor.animalfusion.TrapezoidSpriteBatch;

/**
 * Offscreen drawing done once at the end of loading: LoadingScreen draws the first page of the
 * game's atlas into a frame buffer from here, so that page reaches the GPU before the first game
 * frame. disposeBatch() frees the batch of that pass, disposeFrameBuffer() the frame buffer once
 * the game screen is up.
 */
public final class BackgroundRenderer
{
  public final AnimalFusionGame game;
  public final OrthographicCamera camera;
  public TrapezoidSpriteBatch batch;
  public FrameBuffer frameBuffer;

  public BackgroundRenderer(AnimalFusionGame game)
  {
    this.game = game;
    camera = new OrthographicCamera();
    batch = new TrapezoidSpriteBatch();
  }

  /**
   * A frame buffer with a depth buffer when hasDepth is set; otherwise one whose texture is
   * filtered Linear (LinearTexture) or Nearest (EdgeClampTexture), both clamped to the edge.
   * format is the ordinal of the Pixmap.Format (5 is RGB888).
   */
  public FrameBuffer createFrameBuffer(int width, int height, boolean hasDepth, boolean linear, int format)
  {
    // The ordinal indexes Pixmap.Format.values() directly, so a value outside the enum's range
    // throws ArrayIndexOutOfBoundsException before any buffer is made.
    Pixmap.Format pixmapFormat = Pixmap.Format.values()[format];
    if (hasDepth)
      return new FrameBuffer(pixmapFormat, width, height, true);
    return linear ? new LinearTexture(pixmapFormat, width, height) : new EdgeClampTexture(pixmapFormat, width, height);
  }

  public void disposeBatch()
  {
    // The field is set to null after disposal, so a second call would dereference null; call this
    // at most once.
    batch.dispose();
    batch = null;
  }

  public void disposeFrameBuffer()
  {
    frameBuffer.dispose();
    frameBuffer = null;
  }

  /** Frees what disposeBatch() and disposeFrameBuffer() have not freed yet. */
  public void dispose()
  {
    // The null checks skip whatever disposeBatch() or disposeFrameBuffer() already freed and
    // nulled, so nothing is disposed twice.
    if (batch != null)
      batch.dispose();
    if (frameBuffer != null)
      frameBuffer.dispose();
  }
}
