package com.jalnetor.animalfusion.atlas;

import com.badlogic.gdx.math.f;
import com.badlogic.gdx.math.l;
import com.badlogic.gdx.utils.a_2;

public final class RectPacker
{
  static long startTime = 0L;
  public static int insertCount = 0;
  private static a_2<Node> spareNodes;
  private static a_2<Node> openNodes;
  private static a_2<Integer> originalIndices;

  /**
   * Descends left children recursively and right children iteratively; returns null when nothing
   * in this subtree fits. Uses the static lists, so calls must not overlap.
   */
  private static Node insertRect(SortableRect rect, Node node, a_2<SortableRect> rectangles, a_2<Boolean> rotated, a_2<Boolean> isPackingRotatable)
  {
    while (true)
    {
      insertCount = insertCount + 1;
      if (node.left != null)
      {
        Node n = insertRect(rect, node.left, rectangles, rotated, isPackingRotatable);
        if (n == null) {
          node = node.right;
          continue;
        }
        return n;
      }
      if (node.used) {
        return null;
      }
      // No rotation is tried here; pack retries with the sides swapped.
      if ((rect.e > node.rect.e) || (rect.f_3 > node.rect.f_3)) {
        return null;
      }
      // Exact fit claims the leaf; otherwise it splits and the loop continues into the new left
      // child.
      if ((rect.e == node.rect.e) && (rect.f_3 == node.rect.f_3))
      {
        node.used = true;
        break;
      }
      node.left = new Node();
      node.right = new Node();

      float remainingWidth = node.rect.e - rect.e;
      float remainingHeight = node.rect.f_3 - rect.f_3;

      float remainingWidth2 = node.rect.e - rect.f_3;
      float remainingHeight2 = node.rect.f_3 - rect.e;

      // Example: node 100x50, rect 30x40 gives scrap3 3500, scrap4 2800, scrap1 3000, scrap2 2000;
      // 3000 is not above 3500, so no rotation.
      float possibleSchrap1 = Math.max(remainingWidth2 * node.rect.f_3, (node.rect.e - remainingWidth2) * remainingHeight2);
      float possibleSchrap2 = Math.max(remainingHeight2 * node.rect.e, (node.rect.f_3 - remainingHeight2) * remainingWidth2);
      float possibleSchrap3 = Math.max(remainingWidth * node.rect.f_3, (node.rect.e - remainingWidth) * remainingHeight);
      float possibleSchrap4 = Math.max(remainingHeight * node.rect.e, (node.rect.f_3 - remainingHeight) * remainingWidth);

      // Rotate when that leaves a larger leftover piece
      if ((remainingWidth2 >= 0.0F) && (remainingHeight2 >= 0.0F) && ((Boolean)isPackingRotatable.a(originalIndices.a(rectangles.a(rect, true)).intValue())).booleanValue()
          && (Math.max(possibleSchrap1, possibleSchrap2) > Math.max(possibleSchrap3, possibleSchrap4)))
      {
        remainingWidth = remainingWidth2;
        remainingHeight = remainingHeight2;

        float temp = rect.e;
        rect.e = rect.f_3;
        rect.f_3 = temp;
        // The rotated flag is stored by original index: the rect's current position is mapped
        // through originalIndices.
        rotated.a(originalIndices.a(rectangles.a(rect, true)).intValue(), Boolean.valueOf(!((Boolean)rotated.a(originalIndices.a(rectangles.a(rect, true)).intValue())).booleanValue()));
      }

      // The first branch keeps a strip as wide as rect at full f_3 and leaves the rest beside it.
      // The second keeps a band of full e, rect.f_3 high, at the far end of d.
      if ((remainingHeight == 0.0F) || ((Math.max(remainingWidth * node.rect.f_3, (node.rect.e - remainingWidth) * remainingHeight) > Math.max(remainingHeight * node.rect.e, (node.rect.f_3 - remainingHeight) * remainingWidth)) && (remainingWidth > 0.0F)))
      {
        node.left.rect = new l(node.rect.c, node.rect.d, rect.e, node.rect.f_3);

        node.right.rect = new l(node.rect.c + rect.e, node.rect.d, remainingWidth, node.rect.f_3);
      }
      else
      {
        node.left.rect = new l(node.rect.c, node.rect.d + node.rect.f_3 - rect.f_3, node.rect.e, rect.f_3);

        node.right.rect = new l(node.rect.c, node.rect.d, node.rect.e, remainingHeight);
      }

      // Leftovers larger than the current rect stay open; smaller ones are searched only after
      // every open node fails.
      if (node.right.rect.e * node.right.rect.f_3 > rect.e * rect.f_3) {
        openNodes.a(node.right);
      } else {
        spareNodes.a(node.right);
      }
      node = node.left;
    }
    return node;
  }

  /**
   * rotated and isPackingRotatable are indexed by original position and must match rectangles in
   * length.
   */
  public static a_2<SortableRect> pack(a_2<SortableRect> rectangles, a_2<Boolean> rotated, a_2<Boolean> isPackingRotatable, int approximatedWidth, int approximatedHeight)
  {
    insertCount = 0;
    // A snapshot of sizes and flags, restored before each retry.
    a_2 original = new a_2(rectangles.b);
    a_2 originalRotated = new a_2(rectangles.b);
    for (int i = 0; i < rectangles.b; i++)
    {
      original.a(new l(rectangles.a(i)));
      originalRotated.a(rotated.a(i));
    }
    boolean packed = false;
    float sumArea = 0.0F;
    float sumHeight = 0.0F;
    float sumWidth = 0.0F;
    int lastBestArea = 2147483647;
    float area = 0.0F;
    if ((approximatedWidth == 0) || (approximatedHeight == 0))
    {
      for (int i = 0; i < rectangles.b; i++) {
        area += rectangles.a(i).e * rectangles.a(i).f_3;
      }

      approximatedWidth = f.b((int)Math.sqrt(area));
      approximatedHeight = f.b((int)(area / approximatedWidth));
    }
    area = approximatedWidth * approximatedHeight;
    do { startTime = System.currentTimeMillis();
      for (int i = 0; i < rectangles.b; i++)
      {
        rectangles.a(i).originalIndex = i;
        // Turns rotatable rects whose flag is set back to the other orientation, clearing the
        // flag, so each pass starts unrotated.
        if (((Boolean)isPackingRotatable.a(i)).booleanValue()) {
          SortableRect currentRect = rectangles.a(i);
          if (((Boolean)rotated.a(i)).booleanValue())
          {
            float temp = currentRect.e;
            currentRect.e = currentRect.f_3;
            currentRect.f_3 = temp;

            rotated.a(i, Boolean.valueOf(!((Boolean)rotated.a(i)).booleanValue()));
          }
        }
      }
      originalIndices = new a_2(rectangles.b);

      SortableRect.sortMode = 0;
      rectangles.f();

      for (int i = 0; i < rectangles.b; i++) {
        // originalIndices maps sorted position to original index; insertRect depends on it.
        originalIndices.a(Integer.valueOf(rectangles.a(i).originalIndex));
      }

      sumArea = 0.0F;
      sumHeight = 0.0F;
      sumWidth = 0.0F;
      for (int i = 0; i < rectangles.b; i++) {
        sumArea += rectangles.a(i).e * rectangles.a(i).f_3;
        if (rectangles.a(i).e > sumWidth)
          sumWidth = rectangles.a(i).e;
        if (rectangles.a(i).f_3 > sumHeight) {
          sumHeight = rectangles.a(i).f_3;
        }
      }

      float maxSide = Math.max(sumWidth, sumHeight);
      // The bin starts no smaller than the largest side or the square root of the total area.
      sumWidth = f.b(f.g(Math.max(maxSide, (float)Math.sqrt(sumArea))));

      sumHeight = f.b(f.g(Math.max(maxSide, sumArea / sumWidth)));

      openNodes = new a_2();
      spareNodes = new a_2();

      packed = false;

      while (!packed)
      {
        Node largestNode = new Node();
        largestNode.rect = new l(0.0F, 0.0F, sumWidth, sumHeight);
        openNodes.d();
        spareNodes.d();
        openNodes.a(largestNode);

        // Ascending sort, walked from the end: larger rects are placed first.
        for (int i = rectangles.b - 1; i >= 0; i--)
        {
          SortableRect currentRect = rectangles.a(i);
          Node freeNode = null;

          for (int j = 0; j < openNodes.b; j++)
          {
            freeNode = insertRect(currentRect, (Node)openNodes.a(j), rectangles, rotated, isPackingRotatable);
            if ((freeNode == null) && (((Boolean)isPackingRotatable.a(((Integer)originalIndices.a(i)).intValue())).booleanValue()))
            {
              float temp = currentRect.e;
              currentRect.e = currentRect.f_3;
              currentRect.f_3 = temp;

              rotated.a(((Integer)originalIndices.a(i)).intValue(), Boolean.valueOf(!((Boolean)rotated.a(((Integer)originalIndices.a(i)).intValue())).booleanValue()));

              freeNode = insertRect(currentRect, (Node)openNodes.a(j), rectangles, rotated, isPackingRotatable);
            }
            if (freeNode != null)
            {
              // The used node leaves the list; its split pieces were already queued during
              // insertion.
              openNodes.b(j);
              break;
            }
          }

          if (freeNode == null)
          {
            for (int j = 0; j < spareNodes.b; j++)
            {
              freeNode = insertRect(currentRect, (Node)spareNodes.a(j), rectangles, rotated, isPackingRotatable);
              if ((freeNode == null) && (((Boolean)isPackingRotatable.a(((Integer)originalIndices.a(i)).intValue())).booleanValue()))
              {
                float temp = currentRect.e;
                currentRect.e = currentRect.f_3;
                currentRect.f_3 = temp;

                rotated.a(((Integer)originalIndices.a(i)).intValue(), Boolean.valueOf(!((Boolean)rotated.a(((Integer)originalIndices.a(i)).intValue())).booleanValue()));

                freeNode = insertRect(currentRect, (Node)spareNodes.a(j), rectangles, rotated, isPackingRotatable);
              }
              if (freeNode != null)
              {
                spareNodes.b(j);
                break;
              }
            }

          }

          if (freeNode == null)
          {
            // The shorter side doubles (width on ties), and placement restarts from an empty bin.
            if (sumWidth <= sumHeight) {
              sumWidth *= 2.0F;
            } else {
              sumHeight *= 2.0F;
            }
            break;
          }
          currentRect.a(freeNode.rect);

          if (i == 0) {
            packed = true;
          }
        }
      }
      // Restores original order so indices again match the flag lists.
      SortableRect.sortMode = -1;
      rectangles.f();

      // The bin size is added as an extra SortableRect and stays in the returned list.
      rectangles.a(new SortableRect(sumWidth, sumHeight));
      if (rectangles.b().e * rectangles.b().f_3 <= area)
      {
        break;
      }

      if (rectangles.b().e * rectangles.b().f_3 < lastBestArea) {
        lastBestArea = (int)(rectangles.b().e * rectangles.b().f_3);
      }

      // Drops that size entry before retrying.
      rectangles.b(rectangles.b - 1);
      // Shrink the larger rectangles by 10% and try again
      for (int i = 0; i < rectangles.b; i++) {
        // Shrinks only when both sides exceed 30, truncating; this compounds across retries, e.g.
        // 100x50 becomes 90x45, then 81x40.
        if ((((l)original.a(i)).e > 30.0F) && (((l)original.a(i)).f_3 > 30.0F))
        {
          ((l)original.a(i)).e = (int)(((l)original.a(i)).e * 0.9F);
          ((l)original.a(i)).f_3 = (int)(((l)original.a(i)).f_3 * 0.9F);
        }
        rectangles.a(i).a((l)original.a(i));
        rotated.a(i, (Boolean)originalRotated.a(i));
      }
    }
    while (true);

    return rectangles;
  }

  static final class Node
  {
    Node left = null;
    Node right = null;

    l rect = null;
    boolean used = false;
  }
}
