/*
 * Animates a float from one value to another over a set duration by sampling one of three 21-point
 * easing tables, and can also run backwards. Callers feed elapsed time to update and then read
 * value; reset and setReversed restart the run. Some curves play a whoosh sound once per run
 * through the static game, which must be set before such an update.
 */
package com.jalnetor.animalfusion;

public final class Tween {
	public enum CurveType {
		BOUNCE,
		OVERSHOOT,
		SMOOTH;
	}
	
	/**
	 * Each table has 21 samples running from 0 to 1, which gives 20 equal segments of t.
	 */
	private static final float[] BOUNCE_CURVE = new float[] {
		0.0f,
		0.316538f,
		0.672290f,
		0.966586f,
		1.153091f,
		1.229531f,
		1.220897f,
		1.162731f,
		1.088461f,
		1.022217f,
		0.976715f,
		0.954696f,
		0.952195f,
		0.962133f,
		0.977234f,
		0.991847f,
		1.002664f,
		1.008587f,
		1.010121f,
		1.008627f,
		1.0f
	};
	
	private static final float[] OVERSHOOT_CURVE = new float[] {
		0.0f,
		0.271895f,
		0.521298f,
		0.726623f,
		0.880765f,
		0.985938f,
		1.049514f,
		1.080956f,
		1.089766f,
		1.084294f,
		1.071178f,
		1.055237f,
		1.039629f,
		1.026153f,
		1.015593f,
		1.008044f,
		1.003187f,
		1.000501f,
		0.999415f,
		0.999395f,
		1.0f
	};
	
	private static final float[] SMOOTH_CURVE = new float[] {
		0.0f,
		0.006156f,
		0.024472f,
		0.054497f,
		0.095492f,
		0.146447f,
		0.206107f,
		0.273005f,
		0.345492f,
		0.421783f,
		0.5f,
		0.578217f,
		0.654508f,
		0.726995f,
		0.793893f,
		0.853553f,
		0.904508f,
		0.945503f,
		0.975528f,
		0.993844f,
		1.0f
	};

	public static AnimalFusionGame game = null;

	public float value;
	private float elapsed;
	public boolean reversed = false;

	private boolean whooshReady = true;

	private float from;
	private float to;
	float duration;

	private final float[] curve;

	private boolean playWhoosh;
	
	private int segments;
	
	public Tween(float pFrom, float pTo, float pDuration) {
		this(pFrom, pTo, pDuration, CurveType.BOUNCE);
	}
	
	public Tween(float pFrom, float pTo, float pDuration, CurveType curveType) {
		this(pFrom, pTo, pDuration, curveType, false);
	}
	
	public Tween(float pFrom, float pTo, float pDuration, CurveType curveType, boolean pPlayWhoosh) {
		from = pFrom;
		to = pTo;
		duration = pDuration;

		reset();
		
		switch(curveType) {
			case BOUNCE:
				curve = BOUNCE_CURVE;
				// BOUNCE always plays the whoosh, ignoring pPlayWhoosh.
				playWhoosh = true;
				break;
			case OVERSHOOT:
				curve = OVERSHOOT_CURVE;
				playWhoosh = pPlayWhoosh;
				break;
			case SMOOTH:
				curve = SMOOTH_CURVE;
				playWhoosh = pPlayWhoosh;
				break;
			default:
				curve = new float[21];
				playWhoosh = pPlayWhoosh;
				break;
		}
		
		segments = curve.length - 1;
	}

	public final void update(float pDelta) {
		elapsed += pDelta;

		if(elapsed > duration) {
			// Past the duration, value snaps exactly to the end point and the whoosh is re-armed.
			value = reversed ? from : to;
			whooshReady = true;
		} else {
			// A forward run moves t from 0 to 1, and a reversed run moves it from 1 down to 0.
			float t = ((reversed ? 1 : 0) + ((reversed ? -1 : 1)) * elapsed / duration);
			// Clamping t just below 1 keeps index + 1 within the 21 samples.
			if(t >= 1f) {
				t = 0.99999f;
			} else if(t < 0f) {
				t = 0f;
			}
			// Linear interpolation between neighbouring samples. For example, t=0.525 gives
			// t*20=10.5, so the index is 10 and d is 0.5, and SMOOTH yields 0.5*0.5 + 0.578217*0.5
			// ≈ 0.539.
			float d = t % (1f / segments) / (1f / segments);
			float ct = curve[(int)(t * segments)] * (1f - d) + curve[(int)(t * segments) + 1] * d;
			value = from * (1f - ct) + to * ct;

			if(playWhoosh) {
				// Fires once when ct reaches 7/20 = 0.35 going forward, or drops below 15/20 =
				// 0.75 in reverse. whooshReady is re-armed by reset or when the run ends.
				if(!reversed && (ct * segments) >= 7f && whooshReady) {
					game.assets.soundManager.playRandom(SoundManager.SoundEffect.TRAJ_WHOOSH);
					whooshReady = false;
				} else if(reversed && (ct * segments) < 15f && whooshReady) {
					game.assets.soundManager.playRandom(SoundManager.SoundEffect.TRAJ_WHOOSH);
					whooshReady = false;
				}
			}
		}
	}

	public final void setReversed(boolean pReversed) {
		// Only an actual change restarts the tween. Writing reversed directly skips this reset.
		if(reversed != pReversed) {
			reversed = pReversed;
			reset();
		}
	}

	public final boolean isReversed() {
		return reversed;
	}

	public final void reset() {
		// A reversed tween starts at to and ends at from.
		value = reversed ? to : from;
		elapsed = 0;

		whooshReady = true;
	}

	public final boolean isFinished() {
		// Strictly greater, so the tween is not finished at exactly the duration.
		return elapsed > duration;
	}
	
	public final float progress() {
		return Math.min(1, elapsed / duration);
	}
	
	public final float getElapsed() {
		return elapsed;
	}
	
	public final float getDuration() {
		return duration;
	}
}
