package com.jalnetor.animalfusion.callbacks;

/**
 * add() and translate() both take a product key as a String.
 */
public interface Translator {

	void clear();

	void add(String sku);

	void setEnabled(boolean enabled);

	String translate(String sku);

	void flush();
}
