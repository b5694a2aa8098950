package com.jalnetor.animalfusion.callbacks;

/**
 * add() and translate() both take a sound name as a String.
 */
public interface Translator {

	void clear();

	void add(String sound);

	void setEnabled(boolean enabled);

	String translate(String sound);

	void flush();
}
