/*
 * Checks localisation in two ways. A LocalizedStrings object takes its language from the JVM
 * default locale when it is built and keeps it afterwards. NumberFormatter groups digits in threes
 * with the separator of LocalizedText.language, a comma for "en" and a dot for "pt". Because the
 * tests change the default locale, the @After method puts back the one captured when the test
 * object was made.
 */
package com.jalnetor.animalfusion;

import static org.junit.Assert.*;

import java.util.Locale;
import org.junit.After;
import org.junit.Test;

public class TextTest {

	private final Locale before = Locale.getDefault();

	@After
	public void restoreLocale() {
		Locale.setDefault(before);
	}

	private static String format(String language, int number) {
		// LocalizedText.language is static, so it is set on every call. Each result then depends
		// only on the arguments, not on the order the tests run in.
		LocalizedText.language = language;
		com.badlogic.gdx.utils.StringBuilder sb = new com.badlogic.gdx.utils.StringBuilder();
		NumberFormatter.appendNumber(sb, number);
		return sb.toString();
	}

	@Test
	public void stringsFollowTheDefaultLocale() {
		Locale.setDefault(new Locale("pt", "BR"));
		LocalizedStrings strings = new LocalizedStrings();
		assertEquals("MISSÕES", strings.missionsTitle.toString());
		// The pt-BR strings must provide 33 rank titles.
		assertEquals(33, strings.rankTitles.size);

		Locale.setDefault(Locale.FRANCE);
		assertEquals("MISSIONS", new LocalizedStrings().missionsTitle.toString());
		// A text keeps the language it was built under.
		assertEquals("MISSÕES", strings.missionsTitle.toString());
	}

	@Test
	public void numbersGetSeparatorsOfTheLanguage() {
		assertEquals("0", format("en", 0));
		assertEquals("7", format("en", 7));
		assertEquals("999", format("en", 999));
		assertEquals("1,000", format("en", 1000));
		// The minus sign stays in front of the first group: -1234567 becomes "-1,234,567".
		assertEquals("-1,234,567", format("en", -1234567));
		// Integer.MAX_VALUE checks the largest int, which needs four groups.
		assertEquals("2,147,483,647", format("en", Integer.MAX_VALUE));
		assertEquals("1.234.567", format("pt", 1234567));
	}
}
