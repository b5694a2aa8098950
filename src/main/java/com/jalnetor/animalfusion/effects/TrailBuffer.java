package com.jalnetor.animalfusion.effects;

import com.badlogic.gdx.utils.a_2;
import com.jalnetor.animalfusion.AnimalFusionGame;

/**
 * Holds up to two linked chains of timed points, one per slot; a point is dropped once its time
 * runs out.
 */
public final class TrailBuffer {

	public static AnimalFusionGame game;

	// Pool of removed segments that addPoint() reuses
	private a_2<Segment> freeSegments;

	public final class Segment {

		public Segment(float x, float y, float time, float width) {
			posX = x;
			posY = y;
			timeLeft = time;
			timeTotal = time;
			this.width = width;

			prev = null;
			next = null;
		}

		public float posX;
		public float posY;
		public float timeLeft;
		public float timeTotal;
		public float width;

		public Segment prev;
		public Segment next;
	}

	// Two trail slots; swapSlot() starts a fresh trail in the other one
	private a_2<Segment> slots;
	private int slot;
	private Segment last;

	public TrailBuffer() {
		reset();
	}

	// Unlinks the node, returns it to the pool and gives back the node that followed it
	private Segment removeSegment(Segment node) {
		freeSegments.a(node);

		if (node.next != null) {
			node.next.prev = node.prev;
		}

		if (node.prev != null) {
			node.prev.next = node.next;
		}

		// The successor is read before the links are cleared below, otherwise it would be lost.
		Segment result = node.next;

		// Cleared so a pooled node keeps no links into a live chain.
		node.prev = null;
		node.next = null;

		return result;
	}

	private int cursor;

	// Follows the chain and continues with the next slot when the chain ends
	public final Segment nextSegment(Segment cur) {
		Segment result;

		if (cur.next != null) {
			result = cur.next;
		} else {
			// Moves on to the next slot; relies on currentSegment() having set cursor first.
			cursor++;
			result = cursor < slots.b ? slots.a(cursor) : null;
		}

		return result;
	}

	/**
	 * Two null entries give each slot index 0 and 1 a place to read and write.
	 */
	public final void reset() {
		freeSegments = new a_2<>();
		slots = new a_2<>(2);
		slots.a((Segment) null);
		slots.a((Segment) null);
		last = null;
		slot = 0;
	}

	public final void update(float delta) {
		for (int i = 0; i < slots.b; i++) {
			Segment root = slots.a(i);

			if (root == null) {
				continue;
			}

			root.timeLeft -= delta;

			// Only a negative time expires a point; exactly zero survives one more update. An
			// expired head is replaced by its successor so the slot still points at the chain's
			// head.
			if (root.timeLeft < 0) {
				root = removeSegment(root);
				slots.a(i, root);

				if (root == null) {
					continue;
				}
			}

			Segment current = root.next;

			while (current != null) {
				current.timeLeft -= delta;

				if (current.timeLeft < 0) {
					// removeSegment() hands back the successor, so no node is skipped or visited
					// twice.
					current = removeSegment(current);
				} else {
					current = current.next;
				}
			}
		}
	}

	public final void addPoint(float x, float y, float time, float width) {
		// An empty slot starts a new chain whose first point is both head and tail.
		if (slots.a(slot) == null) {
			slots.a(slot, new Segment(x, y, time, width));
			last = slots.a(slot);

			return;
		}

		Segment added;

		if (freeSegments.b != 0) {
			added = freeSegments.a();
			added.posX = x;
			added.posY = y;
			added.timeLeft = time;
			added.timeTotal = time;
			added.width = width;
		} else {
			added = new Segment(x, y, time, width);
		}

		added.prev = last;
		last.next = added;
		last = added;
	}

	public final void swapSlot() {
		slot++;
		// Alternates 0, 1, 0, ...
		slot %= 2;
		// The next addPoint() finds this slot empty and resets last before using it.
		slots.a(slot, null);
	}

	/**
	 * Prefers slot 0; returns null when both slots are empty.
	 */
	public final Segment currentSegment() {
		if (slots.a(0) == null) {
			cursor = 1;

			return slots.a(1);
		} else {
			cursor = 0;

			return slots.a(0);
		}
	}
}
