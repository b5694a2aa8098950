package com.jalnetor.animalfusion.callbacks;

/**
 * The ads: banner, interstitial (show(int)) and rewarded ad (isReady, load, show).
 */
public interface Controllable {

	void show();

	void setBannerVisible(boolean visible);

	void show(int mode);

	boolean isReady();

	void load();

	void loadBannerAndInterstitial();

	void setEnabled(boolean enabled);

	void reset();

	float bannerHeight();
}
