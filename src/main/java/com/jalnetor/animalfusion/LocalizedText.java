/*
 * Holds an English and a Portuguese string and chooses one at construction from the static
 * language, which must already be set.
 */
package com.jalnetor.animalfusion;

public final class LocalizedText {
	public static String language;
	
	private String[] texts;
	private int index;
	
	public LocalizedText(String pEnglish, String pPortuguese) {
		texts = new String[] {pEnglish, pPortuguese};
		if(language.equals("pt")) {
			index = 1;
		} else {
			index = 0;
		}
	}
	
	public final String get() {
		return texts[index];
	}
	
	@Override
	public final String toString() {
		return get();
	}
}
