/*
 * Builds the player's statistics and settings as typed PlayerStat objects, each with a name and a
 * default value. Each stat is kept both in its own public field and in the stats array, in
 * registration order. Game code reaches a stat through its field, while stats lets code walk all
 * of them. On the "Desktop" platform, forty extra string stats for music paths are created and
 * appended to the end of stats; on other platforms they stay null. PlayerStat.add merges a value
 * by summing numbers or appending strings.
 */
package com.jalnetor.animalfusion;

import java.util.HashMap;

public final class PlayerStats {
	/**
	 * Game reference stored by the constructor.
	 */
	AnimalFusionGame game;
	
	/**
	 * Every stat in registration order. It uses the raw element type because it mixes Integer,
	 * Long, Boolean and String stats.
	 */
	public com.badlogic.gdx.utils.Array<PlayerStat> stats;
	
	/**
	 * Integer counters and records. Each starts at 0 except feedbackSession, which starts at 3.
	 */
	public PlayerStat<Integer> coins;
	public PlayerStat<Integer> diamonds;
	public PlayerStat<Integer> mostCollectedCoins;
	public PlayerStat<Integer> mostCollectedDiamonds;
	public PlayerStat<Integer> coinsEverCollected;
	public PlayerStat<Integer> diamondsEverCollected;
	public PlayerStat<Integer> coinGroupsCollected;
	public PlayerStat<Integer> totalPuCollected;
	public PlayerStat<Integer> puDashCollected;
	public PlayerStat<Integer> puFreezeCollected;
	public PlayerStat<Integer> puGhostCollected;
	public PlayerStat<Integer> puMagnetCollected;
	public PlayerStat<Integer> puMidasCollected;
	public PlayerStat<Integer> puCanceled;
	public PlayerStat<Integer> totalEnhancementsUsed;
	public PlayerStat<Integer> enhancementMoreCoinsUsed;
	public PlayerStat<Integer> enhancementNoSpikeUsed;
	public PlayerStat<Integer> enhancementInitialBoostUsed;
	public PlayerStat<Integer> enhancementSlowBodypartUsed;
	public PlayerStat<Integer> bestDistance;
	public PlayerStat<Integer> totalDistance;
	public PlayerStat<Integer> headExplosionDistance;
	public PlayerStat<Integer> mostTransformations;
	public PlayerStat<Integer> totalTransformations;
	public PlayerStat<Integer> totalBpCollected;
	public PlayerStat<Integer> totalObstaclesBroken;
	public PlayerStat<Integer> rewardsClaimed;
	public PlayerStat<Integer> bestMinigameScore;
	public PlayerStat<Integer> mostRevivals;
	public PlayerStat<Integer> totalRevivals;
	public PlayerStat<Integer> totalDeaths;
	public PlayerStat<Integer> timesUpDeaths;
	public PlayerStat<Integer> aheadBpDeaths;
	public PlayerStat<Integer> behindBpDeaths;
	public PlayerStat<Integer> capturedDeaths;
	public PlayerStat<Integer> movingSpikeDeaths;
	public PlayerStat<Integer> stationarySpikeDeaths;
	public PlayerStat<Integer> gameSessions;
	/**
	 * Registered under the name "sessions", while gameSessions uses "game sessions". They are
	 * separate counters.
	 */
	public PlayerStat<Integer> launchCount;
	/**
	 * The only Integer stat in this block with a non-zero default, which is 3.
	 */
	public PlayerStat<Integer> feedbackSession;
	
	/**
	 * Long stats start at 0 and are summed as longs in add. Their names are "played time", "reward
	 * time" and "unlock time".
	 */
	public PlayerStat<Long>  playTimeMs;
	public PlayerStat<Long> lastRewardTime;
	public PlayerStat<Long> lastUnlockTrialTime;
	
	/**
	 * Registered under the name "last milestone claimed".
	 */
	public PlayerStat<Integer> claimedMilestone;
	
	/**
	 * Boolean toggles, all five of which default to true. add has no Boolean branch, so a Boolean
	 * stat changes only through its public value field.
	 */
	public PlayerStat<Boolean> adsEnabled;
	public PlayerStat<Boolean> soundOn;
	public PlayerStat<Boolean> musicOn;
	
	public PlayerStat<Boolean> askFeedback;
	public PlayerStat<Boolean> autoConnect;
	
	public PlayerStat<Integer> skippedMissions;
	/**
	 * Registered under the name "missions restarts".
	 */
	public PlayerStat<Integer> roundsCompleted;
	
	/**
	 * String stats grow by concatenation in add. They start empty, except animalFusions, which
	 * starts as "-".
	 */
	public PlayerStat<String> completedMissions;
	public PlayerStat<String> purchasedItems;
	public PlayerStat<String> animalFusions;
	public PlayerStat<String> calledTutorials;
	
	/**
	 * Created only when the platform is "Desktop". On other platforms this array and musicPath1 to
	 * musicPath40 remain null, so callers must check before using them.
	 */
	public com.badlogic.gdx.utils.Array<PlayerStat<String>> musicPaths;
	/**
	 * Each music path defaults to the four-letter string "null", not a null reference.
	 */
	public PlayerStat<String> musicPath1;
	public PlayerStat<String> musicPath2;
	public PlayerStat<String> musicPath3;
	public PlayerStat<String> musicPath4;
	public PlayerStat<String> musicPath5;
	public PlayerStat<String> musicPath6;
	public PlayerStat<String> musicPath7;
	public PlayerStat<String> musicPath8;
	public PlayerStat<String> musicPath9;
	public PlayerStat<String> musicPath10;
	public PlayerStat<String> musicPath11;
	public PlayerStat<String> musicPath12;
	public PlayerStat<String> musicPath13;
	public PlayerStat<String> musicPath14;
	public PlayerStat<String> musicPath15;
	public PlayerStat<String> musicPath16;
	public PlayerStat<String> musicPath17;
	public PlayerStat<String> musicPath18;
	public PlayerStat<String> musicPath19;
	public PlayerStat<String> musicPath20;
	public PlayerStat<String> musicPath21;
	public PlayerStat<String> musicPath22;
	public PlayerStat<String> musicPath23;
	public PlayerStat<String> musicPath24;
	public PlayerStat<String> musicPath25;
	public PlayerStat<String> musicPath26;
	public PlayerStat<String> musicPath27;
	public PlayerStat<String> musicPath28;
	public PlayerStat<String> musicPath29;
	public PlayerStat<String> musicPath30;
	public PlayerStat<String> musicPath31;
	public PlayerStat<String> musicPath32;
	public PlayerStat<String> musicPath33;
	public PlayerStat<String> musicPath34;
	public PlayerStat<String> musicPath35;
	public PlayerStat<String> musicPath36;
	public PlayerStat<String> musicPath37;
	public PlayerStat<String> musicPath38;
	public PlayerStat<String> musicPath39;
	public PlayerStat<String> musicPath40;
	
	/**
	 * pPlatform is compared with equals, so it must not be null. The order of the stats.add calls
	 * below fixes the order of stats.
	 */
	public PlayerStats(AnimalFusionGame pGame, String pPlatform) {
		game = pGame;

		stats = new com.badlogic.gdx.utils.Array<PlayerStat>();
		
		// Each assignment inside add both sets the named field and registers the same PlayerStat
		// object in stats. The field and the array entry are therefore one object, and changing
		// either is seen through both.
		stats.add(coins = new PlayerStat<Integer>("coins", 0));
		stats.add(diamonds = new PlayerStat<Integer>("diamonds", 0));
		stats.add(mostCollectedCoins = new PlayerStat<Integer>("most collected coins", 0));
		stats.add(mostCollectedDiamonds = new PlayerStat<Integer>("most collected diamonds", 0));
		stats.add(coinsEverCollected = new PlayerStat<Integer>("coins ever collected", 0));
		stats.add(diamondsEverCollected = new PlayerStat<Integer>("diamonds ever collected", 0));
		stats.add(coinGroupsCollected = new PlayerStat<Integer>("coin groups collected", 0));
		stats.add(totalPuCollected = new PlayerStat<Integer>("total pu collected", 0));
		stats.add(puDashCollected = new PlayerStat<Integer>("pu dash collected", 0));
		stats.add(puFreezeCollected = new PlayerStat<Integer>("pu freeze collected", 0));
		stats.add(puGhostCollected = new PlayerStat<Integer>("pu ghost collected", 0));
		stats.add(puMagnetCollected = new PlayerStat<Integer>("pu magnet collected", 0));
		stats.add(puMidasCollected = new PlayerStat<Integer>("pu midas collected", 0));
		stats.add(puCanceled = new PlayerStat<Integer>("pu canceled", 0));
		stats.add(totalEnhancementsUsed = new PlayerStat<Integer>("total enhancements used", 0));
		stats.add(enhancementMoreCoinsUsed = new PlayerStat<Integer>("enhancement more coins used", 0));
		stats.add(enhancementNoSpikeUsed = new PlayerStat<Integer>("enhancement no spike used", 0));
		stats.add(enhancementInitialBoostUsed = new PlayerStat<Integer>("enhancement initial boost used", 0));
		stats.add(enhancementSlowBodypartUsed = new PlayerStat<Integer>("enhancement slow bodypart used", 0));
		stats.add(bestDistance = new PlayerStat<Integer>("best distance", 0));
		stats.add(totalDistance = new PlayerStat<Integer>("total distance", 0));
		stats.add(headExplosionDistance = new PlayerStat<Integer>("head explosion distance", 0));
		stats.add(mostTransformations = new PlayerStat<Integer>("most transformations", 0));
		stats.add(totalTransformations = new PlayerStat<Integer>("total transformations", 0));
		stats.add(totalBpCollected = new PlayerStat<Integer>("total bp collected", 0));
		stats.add(totalObstaclesBroken = new PlayerStat<Integer>("total obstacles broken", 0));
		stats.add(rewardsClaimed = new PlayerStat<Integer>("rewards claimed", 0));
		stats.add(bestMinigameScore = new PlayerStat<Integer>("best minigame score", 0));
		stats.add(mostRevivals = new PlayerStat<Integer>("most revivals", 0));
		stats.add(totalRevivals = new PlayerStat<Integer>("total revivals", 0));
		stats.add(totalDeaths = new PlayerStat<Integer>("total deaths", 0));
		stats.add(timesUpDeaths = new PlayerStat<Integer>("time's up deaths", 0));
		stats.add(aheadBpDeaths = new PlayerStat<Integer>("ahead bp deaths", 0));
		stats.add(behindBpDeaths = new PlayerStat<Integer>("behind bp deaths", 0));
		stats.add(capturedDeaths = new PlayerStat<Integer>("captured deaths", 0));
		stats.add(movingSpikeDeaths = new PlayerStat<Integer>("moving spike deaths", 0));
		stats.add(stationarySpikeDeaths = new PlayerStat<Integer>("stationary spike deaths", 0));
		stats.add(gameSessions = new PlayerStat<Integer>("game sessions", 0));
		stats.add(launchCount = new PlayerStat<Integer>("sessions", 0));
		stats.add(feedbackSession = new PlayerStat<Integer>("feedback session", 3));
		
		// The cast makes the default a Long rather than an Integer, matching the declared type.
		stats.add(playTimeMs = new PlayerStat<Long>("played time", (long) 0));
		stats.add(lastRewardTime = new PlayerStat<Long>("reward time", (long) 0));
		stats.add(lastUnlockTrialTime = new PlayerStat<Long>("unlock time", (long) 0));
		
		stats.add(claimedMilestone = new PlayerStat<Integer>("last milestone claimed", 0));
		
		stats.add(adsEnabled = new PlayerStat<Boolean>("enable ads", true));
		stats.add(soundOn = new PlayerStat<Boolean>("enable sound", true));
		stats.add(musicOn = new PlayerStat<Boolean>("enable music", true));
		
		stats.add(askFeedback = new PlayerStat<Boolean>("ask feedback", true));
		stats.add(autoConnect = new PlayerStat<Boolean>("auto connect", true));
		
		stats.add(skippedMissions = new PlayerStat<Integer>("skipped missions", 0));
		stats.add(roundsCompleted = new PlayerStat<Integer>("missions restarts", 0));
		
		stats.add(completedMissions = new PlayerStat<String>("completed missions", ""));
		stats.add(purchasedItems = new PlayerStat<String>("purchased items", ""));
		// Starts as "-" rather than empty, so appended entries follow that character.
		stats.add(animalFusions = new PlayerStat<String>("animal fusions", "-"));
		stats.add(calledTutorials = new PlayerStat<String>("called tutorials", ""));
		
		if(pPlatform.equals("Desktop")) {
			// The music paths are collected in their own array first so they can be appended to
			// stats in a single pass after all other stats.
			musicPaths = new com.badlogic.gdx.utils.Array<PlayerStats.PlayerStat<String>>();
			
			musicPaths.add(musicPath1 = new PlayerStat<String>("music path 1", "null"));
			musicPaths.add(musicPath2 = new PlayerStat<String>("music path 2", "null"));
			musicPaths.add(musicPath3 = new PlayerStat<String>("music path 3", "null"));
			musicPaths.add(musicPath4 = new PlayerStat<String>("music path 4", "null"));
			musicPaths.add(musicPath5 = new PlayerStat<String>("music path 5", "null"));
			musicPaths.add(musicPath6 = new PlayerStat<String>("music path 6", "null"));
			musicPaths.add(musicPath7 = new PlayerStat<String>("music path 7", "null"));
			musicPaths.add(musicPath8 = new PlayerStat<String>("music path 8", "null"));
			musicPaths.add(musicPath9 = new PlayerStat<String>("music path 9", "null"));
			musicPaths.add(musicPath10 = new PlayerStat<String>("music path 10", "null"));
			
			musicPaths.add(musicPath11 = new PlayerStat<String>("music path 11", "null"));
			musicPaths.add(musicPath12 = new PlayerStat<String>("music path 12", "null"));
			musicPaths.add(musicPath13 = new PlayerStat<String>("music path 13", "null"));
			musicPaths.add(musicPath14 = new PlayerStat<String>("music path 14", "null"));
			musicPaths.add(musicPath15 = new PlayerStat<String>("music path 15", "null"));
			musicPaths.add(musicPath16 = new PlayerStat<String>("music path 16", "null"));
			musicPaths.add(musicPath17 = new PlayerStat<String>("music path 17", "null"));
			musicPaths.add(musicPath18 = new PlayerStat<String>("music path 18", "null"));
			musicPaths.add(musicPath19 = new PlayerStat<String>("music path 19", "null"));
			musicPaths.add(musicPath20 = new PlayerStat<String>("music path 20", "null"));
			
			musicPaths.add(musicPath21 = new PlayerStat<String>("music path 21", "null"));
			musicPaths.add(musicPath22 = new PlayerStat<String>("music path 22", "null"));
			musicPaths.add(musicPath23 = new PlayerStat<String>("music path 23", "null"));
			musicPaths.add(musicPath24 = new PlayerStat<String>("music path 24", "null"));
			musicPaths.add(musicPath25 = new PlayerStat<String>("music path 25", "null"));
			musicPaths.add(musicPath26 = new PlayerStat<String>("music path 26", "null"));
			musicPaths.add(musicPath27 = new PlayerStat<String>("music path 27", "null"));
			musicPaths.add(musicPath28 = new PlayerStat<String>("music path 28", "null"));
			musicPaths.add(musicPath29 = new PlayerStat<String>("music path 29", "null"));
			musicPaths.add(musicPath30 = new PlayerStat<String>("music path 30", "null"));
			
			musicPaths.add(musicPath31 = new PlayerStat<String>("music path 31", "null"));
			musicPaths.add(musicPath32 = new PlayerStat<String>("music path 32", "null"));
			musicPaths.add(musicPath33 = new PlayerStat<String>("music path 33", "null"));
			musicPaths.add(musicPath34 = new PlayerStat<String>("music path 34", "null"));
			musicPaths.add(musicPath35 = new PlayerStat<String>("music path 35", "null"));
			musicPaths.add(musicPath36 = new PlayerStat<String>("music path 36", "null"));
			musicPaths.add(musicPath37 = new PlayerStat<String>("music path 37", "null"));
			musicPaths.add(musicPath38 = new PlayerStat<String>("music path 38", "null"));
			musicPaths.add(musicPath39 = new PlayerStat<String>("music path 39", "null"));
			musicPaths.add(musicPath40 = new PlayerStat<String>("music path 40", "null"));
			
			// Appends the forty music path stats after every other stat. This leaves the earlier
			// entries at the same positions as on other platforms.
			for(com.jalnetor.animalfusion.PlayerStats.PlayerStat<String> musicPath : musicPaths) {
				stats.add(musicPath);
			}
		}
	}
	
	/**
	 * One named stat that holds a current value and the default it started with. Being an inner
	 * class, each instance is tied to the PlayerStats that created it.
	 */
	public final class PlayerStat<T> {
		final String name;
		/**
		 * Public and mutable: callers may assign it directly or change it through add.
		 */
		public T value;
		/**
		 * Set from the same initial value and never changed by add, so it still holds the starting
		 * value after updates.
		 */
		public T defaultValue;
		/**
		 * Seeded in the constructor with one entry mapping name to the initial value. add updates
		 * value but not this map.
		 */
		HashMap<String, T> valuesByName;
		
		/**
		 * Package-private, so only code in this package can create stats.
		 */
		PlayerStat(String pName, T value) {
			name = pName;
			this.value = value;
			defaultValue = value;
			
			valuesByName = new HashMap<String, T>();
			valuesByName.put(name, value);
		}
		
		public final T getValue() {
			return value;
		}
		
		/**
		 * Merges the argument into the current value based on the argument's runtime type: Integer
		 * and Long are summed and String is appended. Any other type, or a null argument, leaves
		 * the stat unchanged. For example, coins at 5 holds 8 after add(3), and completedMissions
		 * at "" holds "a" after add("a").
		 */
		@SuppressWarnings("unchecked")
		public final void add(T value) {
			if(value instanceof Integer) {
				// Int addition wraps on overflow, as Java int arithmetic does. The cast requires
				// the current value to be an Integer too.
				this.value = (T) Integer.valueOf(((Integer)this.value).intValue() + ((Integer)value).intValue());
			} else if(value instanceof Long) {
				// Reads the current value through Number, so it is summed as a long whatever its
				// boxed numeric type.
				this.value = (T) Long.valueOf(((Number)this.value).longValue() + ((Number)value).longValue());
			} else if(value instanceof String) {
				// Builds a new String from the current text followed by the argument.
				this.value = (T) (((String)this.value) + ((String)value));
			}
		}
	}
}
