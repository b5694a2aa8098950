/*
 * Turns each region attachment of a skeleton whose bone is active into one 28-float quad for the
 * TrapezoidSpriteBatch, walking slots in the skeleton's draw order, so later slots cover earlier
 * ones. Three scratch buffers are reused on every call, so drawing allocates nothing per
 * attachment.
 */
package com.jalnetor.animalfusion.level;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.Attachment;
import com.esotericsoftware.spine.attachments.RegionAttachment;
import com.jalnetor.animalfusion.TrapezoidSpriteBatch;

/**
 * Draws a Spine skeleton's region attachments through the TrapezoidSpriteBatch, as quads of four
 * 7-float vertices (x, y, color, u, v, z, w) in the batch's corner order: bottom-left, top-left,
 * top-right, bottom-right.
 */
public final class TrapezoidSkeletonRenderer {

    /**
     * Reused per attachment: corners holds four x, y pairs, vertices the 4 × 7 floats handed to
     * the batch.
     */
    private final float[] corners = new float[8];
    private final float[] vertices = new float[28];
    private final Color color = new Color();

    /** z goes into every vertex (the shaders' colour and pause rule); w is 1, plain sampling. */
    public void draw(TrapezoidSpriteBatch batch, Skeleton skeleton, float z) {
        Array<Slot> drawOrder = skeleton.getDrawOrder();
        for (int i = 0; i < drawOrder.size; i++) {
            Slot slot = drawOrder.get(i);
            // Slots on inactive bones are skipped, and meshes and every other attachment kind are
            // never drawn here.
            if (!slot.getBone().isActive()) continue;
            Attachment attachment = slot.getAttachment();
            if (!(attachment instanceof RegionAttachment)) continue;
            RegionAttachment region = (RegionAttachment) attachment;
            // RegionAttachment's corner order (BL, UL, UR, BR) is the batch's.
            region.computeWorldVertices(slot.getBone(), corners, 0, 2);
            float[] uvs = region.getUVs();
            // The three colours multiply, so skeleton alpha 0.5 and slot alpha 0.5 give 0.25.
            // color is scratch, so set must come first to drop the previous slot's value.
            float packed = color.set(skeleton.getColor()).mul(slot.getColor()).mul(region.getColor()).toFloatBits();
            for (int c = 0, v = 0; c < 8; c += 2, v += 7) {
                vertices[v] = corners[c];
                vertices[v + 1] = corners[c + 1];
                vertices[v + 2] = packed;
                vertices[v + 3] = uvs[c];
                vertices[v + 4] = uvs[c + 1];
                vertices[v + 5] = z;
                vertices[v + 6] = 1;
            }
            batch.draw(region.getRegion().getTexture(), vertices, 0, 28);
        }
    }
}
