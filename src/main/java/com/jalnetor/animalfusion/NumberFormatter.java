/*
 * Appends an int to the builder in decimal, with a separator every three digits: a period when
 * LocalizedText.language is "pt", otherwise a comma. For example, 1234567 becomes "1,234,567". The
 * returned array is always empty.
 */
package com.jalnetor.animalfusion;

import com.badlogic.gdx.utils.StringBuilder;

public final class NumberFormatter {
	
	private static final char[] DIGITS_AND_SEPARATORS = new char[] {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', ',', '-', '.'};
	
	private static char[] empty = new char[0];

	public static char[] appendNumber(StringBuilder sb, int number) {
		if(number < 0) {
			sb.append(DIGITS_AND_SEPARATORS[11]);
			number = -number;
		}
		
		int power = 1000000000;
		boolean writeDigits = false;
		while(power > 0) {
			int digit = number / power % 10;
			
			// Leading zeros are skipped. Power 1 forces the last digit, so 0 prints "0".
			if(!writeDigits && (digit > 0 || power == 1)) {
				writeDigits = true;
			}
			
			if(writeDigits) {
				sb.append(DIGITS_AND_SEPARATORS[digit]);
				
				if(power == 1000 || power == 1000000 || power == 1000000000) {
					if(((LocalizedText.language).equals("pt"))) {
						sb.append(DIGITS_AND_SEPARATORS[12]);
					} else {
						sb.append(DIGITS_AND_SEPARATORS[10]);
					}
				}
			}
			
			power /= 10;
		}
		
		return empty;
	}
}
