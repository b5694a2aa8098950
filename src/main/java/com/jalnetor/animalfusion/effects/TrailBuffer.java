package com.jalnetor.animalfusion.effects;

import com.badlogic.gdx.utils.Array;
import com.jalnetor.animalfusion.AnimalFusionGame;

/**
 * Holds up to two linked chains of timed points, one per slot; a point is dropped once its time
 * runs out.
 */
public final class TrailBuffer {

	public static AnimalFusionGame game;

	// Pool of removed segments that addPoint() reuses
	private Array<Segment> freeSegments;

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
	private Array<Segment> slots;
	private int slot;
	private Segment last;

	public TrailBuffer() {
		reset();
	}

	// Unlinks the node, returns it to the pool and gives back the node that followed it
	private Segment removeSegment(Segment node) {
		freeSegments.add(node);
		// A removed tail hands its place to the point before it, so addPoint never links a pooled node.
		if (node == last) {
			last = node.prev;
		}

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
			result = cursor < slots.size ? slots.get(cursor) : null;
		}

		return result;
	}

	/**
	 * Two null entries give each slot index 0 and 1 a place to read and write.
	 */
	public final void reset() {
		freeSegments = new Array<>();
		slots = new Array<>(2);
		slots.add((Segment) null);
		slots.add((Segment) null);
		last = null;
		slot = 0;
	}

	public final void update(float delta) {
		for (int i = 0; i < slots.size; i++) {
			Segment root = slots.get(i);

			if (root == null) {
				continue;
			}

			root.timeLeft -= delta;

			// Only a negative time expires a point; exactly zero survives one more update. An
			// expired head is replaced by its successor, which is counted down and checked in turn,
			// so the slot still points at the chain's head.
			while (root != null && root.timeLeft < 0) {
				root = removeSegment(root);
				slots.set(i, root);

				if (root != null) {
					root.timeLeft -= delta;
				}
			}

			if (root == null) {
				continue;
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
		if (slots.get(slot) == null) {
			slots.set(slot, new Segment(x, y, time, width));
			last = slots.get(slot);

			return;
		}

		Segment added;

		if (freeSegments.size != 0) {
			added = freeSegments.pop();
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
		slots.set(slot, null);
	}

	/**
	 * Prefers slot 0; returns null when both slots are empty.
	 */
	public final Segment currentSegment() {
		if (slots.get(0) == null) {
			cursor = 1;

			return slots.get(1);
		} else {
			cursor = 0;

			return slots.get(0);
		}
	}
}
