/*
 * Named group of shop items. Each add method builds one kind of Item (plain, free, staged or
 * counted) and appends it to items in call order.
 */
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
	public final void addFreeItem(int number, String name) {
		items.add(new Item(number, name, "", "Free"));
	}

	public final void addItem(int number, String name, String description, String cost) {
		items.add(new Item(number, name, description, cost));
	}

	/**
	 * Takes four name, description and cost triples, one for each stage; the first triple also
	 * sets the item's initial name, description and price.
	 */
	public final void addStagedItem(int number, String name, String description, String cost, String name2,
			String description2, String cost2, String name3, String description3, String cost3, String name4, String description4,
			String cost4) {
		items.add(new StagedItem(number, name, description, cost, name2, description2, cost2, name3, description3, cost3, name4,
				description4, cost4));
	}

	public final void addCountedItem(int number, String name, String description, String cost) {
		items.add(new CountedItem(number, name, description, cost));
	}
}
