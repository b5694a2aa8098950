package com.jalnetor.animalfusion.items;

import com.jalnetor.animalfusion.AnimalFusionGame;

public class Item extends Product {

	public static AnimalFusionGame game;
	public int number;
	public char unit;
	public Float amount;
	public String spec;
	public String suffix;
	boolean active;

	public Item(int number, String suffix, String name, String spec) {
		this.number = number;
		// The second argument becomes label and the third becomes suffix.
		this.label = suffix;
		this.suffix = name;
		setSpec(spec);
	}

	public String describe() {
		return suffix + (active ? game.hudLayout.activeLabel.a() : "");
	}

	// A spec ending in 'c' or 'd' carries a numeric amount; anything else is treated as '$'
	public final void setSpec(String spec) {
		this.spec = spec;
		// An empty spec throws here, before any field but spec is set.
		unit = spec.charAt(spec.length() - 1);

		if (unit == 'c' || unit == 'd') {
			try {
				// Example: "12.5c" gives amount 12.5 with unit 'c'. On a parse failure amount
				// keeps its earlier value.
				amount = Float.parseFloat(spec.substring(0, spec.length() - 1));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		} else {
			unit = '$';
		}
	}

	public void setActive(boolean active) {
		this.active = active;
	}
}
