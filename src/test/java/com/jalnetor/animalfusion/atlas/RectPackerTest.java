/*
 * Checks RectPacker.pack, which returns the rectangles in input order followed by one extra
 * rectangle holding the page size, and sets each rectangle's rotated flag. The helper makes one
 * SortableRect per size, a false rotated flag for each and the same canRotate flag for all. The
 * first test checks bounds, overlap and rotation. The second checks that rectangles stay unrotated
 * and keep their shape when shrunk to fit a small page.
 */
package com.jalnetor.animalfusion.atlas;

import static org.junit.Assert.*;

import com.badlogic.gdx.utils.Array;
import org.junit.Test;

public class RectPackerTest {

	private static Array<SortableRect> pack(float[][] sizes, boolean rotatable, int width, int height,
			Array<Boolean> rotated) {
		Array<SortableRect> rects = new Array<>();
		Array<Boolean> canRotate = new Array<>();
		for (float[] size : sizes) {
			rects.add(new SortableRect(size[0], size[1]));
			rotated.add(false);
			canRotate.add(rotatable);
		}
		return RectPacker.pack(rects, rotated, canRotate, width, height);
	}

	@Test
	public void packsWithoutOverlapInsideThePageAndReportsRotations() {
		// Total area 15475, well under the 65536 of a 256×256 page, so everything should fit at
		// full size.
		float[][] sizes = {{100, 50}, {30, 40}, {60, 60}, {20, 90}, {45, 45}, {10, 10}, {70, 25}};
		Array<Boolean> rotated = new Array<>();
		Array<SortableRect> result = pack(sizes, true, 256, 256, rotated);

		// The page size comes last, after the rectangles in their original order.
		assertEquals(sizes.length + 1, result.size);
		assertTrue("some rectangle fits better turned", rotated.contains(true, false));
		SortableRect page = result.peek();
		for (int i = 0; i < sizes.length; i++) {
			SortableRect r = result.get(i);
			boolean turned = rotated.get(i);
			// A turned rectangle swaps its sides: turned, {20, 90} is 90 wide and 20 high.
			assertEquals(turned ? sizes[i][1] : sizes[i][0], r.width, 0f);
			assertEquals(turned ? sizes[i][0] : sizes[i][1], r.height, 0f);
			assertTrue(r.x >= 0 && r.y >= 0 && r.x + r.width <= page.width && r.y + r.height <= page.height);
			for (int j = 0; j < i; j++) {
				// Each pair is checked once, against the rectangles placed before it.
				assertFalse(i + " overlaps " + j, r.overlaps(result.get(j)));
			}
		}
	}

	@Test
	public void fixedRectanglesStayUnrotatedAndTooSmallAPageShrinksThem() {
		float[][] sizes = {{100, 50}, {50, 100}, {100, 50}, {50, 100}};
		Array<Boolean> rotated = new Array<>();
		// 128x128 cannot hold 20000 units, so each retry shrinks sides above 30 by a tenth.
		Array<SortableRect> result = pack(sizes, false, 128, 128, rotated);
		SortableRect page = result.peek();
		// The returned page never exceeds the requested 128×128 area.
		assertTrue(page.width * page.height <= 128 * 128);
		for (int i = 0; i < sizes.length; i++) {
			assertFalse(rotated.get(i));
			assertTrue(result.get(i).width < sizes[i][0]);
			// Shrinking keeps each shape within 0.1 of its ratio, 2 for 100×50 and 0.5 for 50×100.
			// Since rotation is off, the width stays the first given side.
			assertEquals(sizes[i][0] / sizes[i][1], result.get(i).width / result.get(i).height, 0.1f);
		}
	}
}
