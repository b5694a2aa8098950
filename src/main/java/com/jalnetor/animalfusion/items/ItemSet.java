package com.jalnetor.animalfusion.items;

public final class ItemSet extends Product {

	public com.badlogic.gdx.utils.Array<Item> items;

	public ItemSet(String title) {
		name = title;
		items = new com.badlogic.gdx.utils.Array<>();
	}

	/**
	 * Spec "Free" ends in neither 'c' nor 'd', so setPrice() gives it currency '$'.
	 */
	public final void addFreeItem(int number, String suffix) {
		items.add(new Item(number, suffix, "", "Free"));
	}

	public final void addItem(int number, String suffix, String name, String cost) {
		items.add(new Item(number, suffix, name, cost));
	}

	public final void addStagedItem(int number, String suffix, String name, String cost, String suffix2,
			String name2, String cost2, String suffix3, String name3, String cost3, String suffix4, String name4,
			String cost4) {
		// The per-stage arguments pass through in the same positions.
		items.add(new StagedItem(number, suffix, name, cost, suffix2, name2, cost2, suffix3, name3, cost3, suffix4,
				name4, cost4));
	}

	public final void addCountedItem(int number, String suffix, String name, String cost) {
		items.add(new CountedItem(number, suffix, name, cost));
	}
}
