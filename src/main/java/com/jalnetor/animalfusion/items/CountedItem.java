/*
 * Item with a stack count that describe() shows after the stack tag.
 */
package com.jalnetor.animalfusion.items;

public final class CountedItem extends Item {

	public int count = 0;

	public CountedItem(int number, String name, String description, String cost) {
		super(number, name, description, cost);
	}

	@Override
	public final String describe() {
		return (description + game.strings.stackTag.get()) + count + "]";
	}

	// Counts up when activated, down (not below zero) otherwise
	@Override
	public final void setOwned(boolean active) {
		// From 0, deactivation decrements to -1 and the check puts it back to 0.
		count = active ? count + 1 : 0 > --count ? 0 : count;
	}
}
