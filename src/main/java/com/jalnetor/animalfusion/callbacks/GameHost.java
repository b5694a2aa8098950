package com.jalnetor.animalfusion.callbacks;

/**
 * Entry point to the host's ads, billing, game services, music and native rows.
 */
public interface GameHost {

	String getAssetPrefix();

	void sendFeedback(String text);

	void setUserProperty(String name, String value);

	String getPlatformName();

	void log(String message);

	Controllable ads();

	void setLabel(String event);

	Translator translator();

	SaveStore gameServices();

	Stage music();

	void dispose();

	void openStorePage();

	void openPrivacyPolicy();

	Transformable nativeUi();

	void onShadersCompiled();
}
