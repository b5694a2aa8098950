package com.jalnetor.animalfusion.items;

import com.jalnetor.animalfusion.LayerSprite;

/**
 * Base type of Item and ItemSet; name holds each one's title.
 */
public class Product {

	LayerSprite icon;
	public String name;

}
