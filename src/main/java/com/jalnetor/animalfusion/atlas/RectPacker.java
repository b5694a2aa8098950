/*
 * Packs rectangles into one power-of-two bin with a guillotine split tree, and shrinks the larger
 * inputs by 10% per round until the bin's area is at most a target. pack places rectangles largest
 * first through insertRect, and grows the bin when one finds no room. insertRect splits free
 * nodes, files leftovers in the static openNodes and spareNodes, and reads the static
 * originalIndices that pack builds first.
 */
package com.jalnetor.animalfusion.atlas;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;

public final class RectPacker
{
  static long startTime = 0L;
  /**
   * Counts loop passes through insertRect; pack resets it to zero.
   */
  public static int insertCount = 0;
  /**
   * Leftover pieces with more area than the rectangle just placed go to openNodes and the rest go
   * here; openNodes is tried first.
   */
  private static Array<Node> spareNodes;
  private static Array<Node> openNodes;
  /**
   * Maps a position in the sorted list to the rectangle's index in caller order, which is the
   * index used for rotated and isPackingRotatable.
   */
  private static Array<Integer> originalIndices;

  /**
   * Returns the unused leaf under node that matches rect exactly, marked used, or null. Split
   * nodes try left by recursion and right by looping; free leaves are split in place, and rect may
   * come back turned.
   */
  private static Node insertRect(SortableRect rect, Node node, Array<SortableRect> rectangles, Array<Boolean> rotated, Array<Boolean> isPackingRotatable)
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
      if ((rect.width > node.rect.width) || (rect.height > node.rect.height)) {
        return null;
      }
      // Otherwise the node is split and the walk enters its left part, which matches exactly after
      // one or two splits.
      if ((rect.width == node.rect.width) && (rect.height == node.rect.height))
      {
        node.used = true;
        break;
      }
      node.left = new Node();
      node.right = new Node();

      float remainingWidth = node.rect.width - rect.width;
      float remainingHeight = node.rect.height - rect.height;

      float remainingWidth2 = node.rect.width - rect.height;
      float remainingHeight2 = node.rect.height - rect.width;

      // Each score is the larger of the two leftover areas that one split direction leaves; scrap1
      // and scrap2 are for rect turned, scrap3 and scrap4 for rect as given.
      float scrap1 = Math.max(remainingWidth2 * node.rect.height, (node.rect.width - remainingWidth2) * remainingHeight2);
      float scrap2 = Math.max(remainingHeight2 * node.rect.width, (node.rect.height - remainingHeight2) * remainingWidth2);
      float scrap3 = Math.max(remainingWidth * node.rect.height, (node.rect.width - remainingWidth) * remainingHeight);
      float scrap4 = Math.max(remainingHeight * node.rect.width, (node.rect.height - remainingHeight) * remainingWidth);

      // Rotate when that leaves a larger leftover piece
      if ((remainingWidth2 >= 0.0F) && (remainingHeight2 >= 0.0F) && isPackingRotatable.get(originalIndices.get(rectangles.indexOf(rect, true)).intValue()).booleanValue()
          && (Math.max(scrap1, scrap2) > Math.max(scrap3, scrap4)))
      {
        remainingWidth = remainingWidth2;
        remainingHeight = remainingHeight2;

        float temp = rect.width;
        rect.width = rect.height;
        rect.height = temp;
        // The flag is toggled at the caller index, found by identity lookup and then through
        // originalIndices.
        rotated.set(originalIndices.get(rectangles.indexOf(rect, true)).intValue(), Boolean.valueOf(!rotated.get(originalIndices.get(rectangles.indexOf(rect, true)).intValue()).booleanValue()));
      }

      // The first branch keeps a strip as wide as rect at full height and leaves the rest beside it.
      // The second keeps a band of full width, rect.height high, at the far end of y.
      if ((remainingHeight == 0.0F) || ((Math.max(remainingWidth * node.rect.height, (node.rect.width - remainingWidth) * remainingHeight) > Math.max(remainingHeight * node.rect.width, (node.rect.height - remainingHeight) * remainingWidth)) && (remainingWidth > 0.0F)))
      {
        // Example: a 20x30 rect in a 64x64 node stays unturned because the best scores tie at
        // 2816; this gives a 20x64 strip and a 44x64 piece, and the strip then splits into 20x30,
        // an exact fit, and 20x34.
        node.left.rect = new Rectangle(node.rect.x, node.rect.y, rect.width, node.rect.height);

        node.right.rect = new Rectangle(node.rect.x + rect.width, node.rect.y, remainingWidth, node.rect.height);
      }
      else
      {
        node.left.rect = new Rectangle(node.rect.x, node.rect.y + node.rect.height - rect.height, node.rect.width, rect.height);

        node.right.rect = new Rectangle(node.rect.x, node.rect.y, node.rect.width, remainingHeight);
      }

      if (node.right.rect.width * node.right.rect.height > rect.width * rect.height) {
        openNodes.add(node.right);
      } else {
        spareNodes.add(node.right);
      }
      node = node.left;
    }
    return node;
  }

  /**
   * Mutates all inputs, which must be equal in length: rectangles get packed positions and sizes
   * and return in input order plus a last entry holding the bin size, and rotated ends true where
   * a rectangle was placed turned.
   */
  public static Array<SortableRect> pack(Array<SortableRect> rectangles, Array<Boolean> rotated, Array<Boolean> isPackingRotatable, int approximatedWidth, int approximatedHeight)
  {
    insertCount = 0;
    // Unpacked sizes and flags, restored before each retry.
    Array<Rectangle> original = new Array<>(rectangles.size);
    Array<Boolean> originalRotated = new Array<>(rectangles.size);
    for (int i = 0; i < rectangles.size; i++)
    {
      original.add(new Rectangle(rectangles.get(i)));
      originalRotated.add(rotated.get(i));
    }
    boolean packed = false;
    float sumArea = 0.0F;
    float binHeight = 0.0F;
    float binWidth = 0.0F;
    int lastBestArea = Integer.MAX_VALUE;
    float area = 0.0F;
    if ((approximatedWidth == 0) || (approximatedHeight == 0))
    {
      for (int i = 0; i < rectangles.size; i++) {
        area += rectangles.get(i).width * rectangles.get(i).height;
      }

      // Example: a total area of 10000 gives sqrt 100 and width 128, then 10000/128 truncates to
      // 78 and height is 128, a target of 16384.
      approximatedWidth = MathUtils.nextPowerOfTwo((int)Math.sqrt(area));
      approximatedHeight = MathUtils.nextPowerOfTwo((int)(area / approximatedWidth));
    }
    area = approximatedWidth * approximatedHeight;
    do { startTime = System.currentTimeMillis();
      for (int i = 0; i < rectangles.size; i++)
      {
        rectangles.get(i).originalIndex = i;
        // A rotatable rectangle still marked turned is turned back and its flag cleared, so each
        // round starts from unturned sizes.
        if (isPackingRotatable.get(i).booleanValue()) {
          SortableRect currentRect = rectangles.get(i);
          if (rotated.get(i).booleanValue())
          {
            float temp = currentRect.width;
            currentRect.width = currentRect.height;
            currentRect.height = temp;

            rotated.set(i, Boolean.valueOf(!rotated.get(i).booleanValue()));
          }
        }
      }
      originalIndices = new Array<>(rectangles.size);

      SortableRect.sortMode = 0;
      // Ascending by longest side; placement runs from the end, so the largest goes first.
      rectangles.sort();

      for (int i = 0; i < rectangles.size; i++) {
        originalIndices.add(Integer.valueOf(rectangles.get(i).originalIndex));
      }

      sumArea = 0.0F;
      binHeight = 0.0F;
      binWidth = 0.0F;
      for (int i = 0; i < rectangles.size; i++) {
        sumArea += rectangles.get(i).width * rectangles.get(i).height;
        if (rectangles.get(i).width > binWidth)
          binWidth = rectangles.get(i).width;
        if (rectangles.get(i).height > binHeight) {
          binHeight = rectangles.get(i).height;
        }
      }

      float maxSide = Math.max(binWidth, binHeight);
      // Example: 100x50 and 60x60 give a longest side of 100 and a sum of 8600, so width is
      // nextPowerOfTwo(100) = 128 and height is max(100, 67.2) rounded up to 128.
      binWidth = MathUtils.nextPowerOfTwo(MathUtils.ceil(Math.max(maxSide, (float)Math.sqrt(sumArea))));

      binHeight = MathUtils.nextPowerOfTwo(MathUtils.ceil(Math.max(maxSide, sumArea / binWidth)));

      openNodes = new Array<>();
      spareNodes = new Array<>();

      packed = false;

      while (!packed)
      {
        Node largestNode = new Node();
        largestNode.rect = new Rectangle(0.0F, 0.0F, binWidth, binHeight);
        openNodes.clear();
        spareNodes.clear();
        openNodes.add(largestNode);

        for (int i = rectangles.size - 1; i >= 0; i--)
        {
          SortableRect currentRect = rectangles.get(i);
          Node freeNode = null;

          for (int j = 0; j < openNodes.size; j++)
          {
            freeNode = insertRect(currentRect, openNodes.get(j), rectangles, rotated, isPackingRotatable);
            // A rotatable rectangle that fails is turned and retried in the same node; if that
            // fails too, it stays turned for the next node.
            if ((freeNode == null) && (isPackingRotatable.get(originalIndices.get(i).intValue()).booleanValue()))
            {
              float temp = currentRect.width;
              currentRect.width = currentRect.height;
              currentRect.height = temp;

              rotated.set(originalIndices.get(i).intValue(), Boolean.valueOf(!rotated.get(originalIndices.get(i).intValue()).booleanValue()));

              freeNode = insertRect(currentRect, openNodes.get(j), rectangles, rotated, isPackingRotatable);
            }
            if (freeNode != null)
            {
              // The subtree root leaves the list; its remaining free space is now held in the
              // pieces insertRect filed.
              openNodes.removeIndex(j);
              break;
            }
          }

          if (freeNode == null)
          {
            for (int j = 0; j < spareNodes.size; j++)
            {
              freeNode = insertRect(currentRect, spareNodes.get(j), rectangles, rotated, isPackingRotatable);
              if ((freeNode == null) && (isPackingRotatable.get(originalIndices.get(i).intValue()).booleanValue()))
              {
                float temp = currentRect.width;
                currentRect.width = currentRect.height;
                currentRect.height = temp;

                rotated.set(originalIndices.get(i).intValue(), Boolean.valueOf(!rotated.get(originalIndices.get(i).intValue()).booleanValue()));

                freeNode = insertRect(currentRect, spareNodes.get(j), rectangles, rotated, isPackingRotatable);
              }
              if (freeNode != null)
              {
                spareNodes.removeIndex(j);
                break;
              }
            }

          }

          if (freeNode == null)
          {
            // The shorter side doubles, then the while loop restarts placement of every rectangle
            // in a fresh tree.
            if (binWidth <= binHeight) {
              binWidth *= 2.0F;
            } else {
              binHeight *= 2.0F;
            }
            break;
          }
          currentRect.set(freeNode.rect);

          if (i == 0) {
            packed = true;
          }
        }
      }
      SortableRect.sortMode = -1;
      rectangles.sort();

      rectangles.add(new SortableRect(binWidth, binHeight));
      if (rectangles.peek().width * rectangles.peek().height <= area)
      {
        break;
      }

      if (rectangles.peek().width * rectangles.peek().height < lastBestArea) {
        lastBestArea = (int)(rectangles.peek().width * rectangles.peek().height);
      }

      rectangles.removeIndex(rectangles.size - 1);
      // Shrink the larger rectangles by 10% and try again
      for (int i = 0; i < rectangles.size; i++) {
        // Shrinking compounds across rounds because it edits the saved copies: 200x100 becomes
        // 180x90, then 162x81; a rectangle with a side of 30 or less keeps its size.
        if ((original.get(i).width > 30.0F) && (original.get(i).height > 30.0F))
        {
          original.get(i).width = (int)(original.get(i).width * 0.9F);
          original.get(i).height = (int)(original.get(i).height * 0.9F);
        }
        rectangles.get(i).set(original.get(i));
        rotated.set(i, originalRotated.get(i));
      }
    }
    while (true);

    return rectangles;
  }

  /**
   * After a split, left is the part cut toward the rectangle and right the leftover; used marks a
   * leaf holding a rectangle.
   */
  static final class Node
  {
    Node left = null;
    Node right = null;

    Rectangle rect = null;
    boolean used = false;
  }
}
