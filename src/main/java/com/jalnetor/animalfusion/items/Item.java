package com.jalnetor.animalfusion.items;

import com.jalnetor.animalfusion.AnimalFusionGame;

public class Item extends Product {

	public static AnimalFusionGame game;
	public int id;
	public char currency;
	public Float price;
	public String spec;
	public String description;
	boolean active;

	public Item(int number, String name, String description, String spec) {
		this.id = number;
		// The second argument becomes name and the third becomes description.
		this.name = name;
		this.description = description;
		setPrice(spec);
	}

	public String describe() {
		return description + (active ? game.strings.purchasedTag.get() : "");
	}

	// A spec ending in 'c' or 'd' carries a numeric amount; anything else is treated as '$'
	public final void setPrice(String spec) {
		this.spec = spec;
		// An empty spec throws here, before any field but spec is set.
		currency = spec.charAt(spec.length() - 1);

		if (currency == 'c' || currency == 'd') {
			try {
				// Example: "12.5c" gives price 12.5 with currency 'c'. On a parse failure price
				// keeps its earlier value.
				price = Float.parseFloat(spec.substring(0, spec.length() - 1));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		} else {
			currency = '$';
		}
	}

	public void setOwned(boolean active) {
		this.active = active;
	}
}
