/*
 * Item that steps through four stages, each with its own name, description and price spec, before
 * it becomes active. Each setOwned(true) advances the stage and loads that stage's fields, and
 * reaching stage 5 marks the item active. describe() then switches from the stage counter to the
 * base description with the purchased tag. setOwned(false) returns the item to stage 1.
 */
package com.jalnetor.animalfusion.items;

public final class StagedItem extends Item {

	private int stage = 1;
	private String stage1Name;
	private String stage1Description;
	private String stage1Spec;
	private String stage2Name;
	private String stage2Description;
	private String stage2Spec;
	private String stage3Name;
	private String stage3Description;
	private String stage3Spec;
	private String stage4Name;
	private String stage4Description;
	private String stage4Spec;

	public StagedItem(int number, String name, String description, String cost, String name2, String description2,
			String cost2, String name3, String description3, String cost3, String name4, String description4, String cost4) {
		super(number, name, description, cost);

		// These stage-1 copies let deactivation restore the starting values after later stages
		// overwrite the name, description and price.
		stage1Name = name;
		stage1Description = description;
		stage1Spec = cost;
		stage2Name = name2;
		stage2Description = description2;
		stage2Spec = cost2;
		stage3Name = name3;
		stage3Description = description3;
		stage3Spec = cost3;
		stage4Name = name4;
		stage4Description = description4;
		stage4Spec = cost4;
	}

	@Override
	public final String describe() {
		// Example: at stage 2 this gives the description, the stage tag and "2/4]". From stage 5
		// on it falls back to the base text.
		return stage <= 4 ? description + game.strings.stageTag.get() + stage + "/4]" : super.describe();
	}

	// Each activation advances one stage; the fifth marks the item active, deactivation restarts at stage 1
	@Override
	public final void setOwned(boolean active) {
		if (active) {
			// Activations past stage 5 keep raising stage but change nothing else.
			if (++stage == 2) {
				name = stage2Name;
				description = stage2Description;
				setPrice(stage2Spec);
			} else if (stage == 3) {
				name = stage3Name;
				description = stage3Description;
				setPrice(stage3Spec);
			} else if (stage == 4) {
				name = stage4Name;
				description = stage4Description;
				setPrice(stage4Spec);
			} else if (stage == 5) {
				super.setOwned(active);
			}
		} else {
			// Restores the stage-1 name, description and spec, and the item is no longer active.
			super.setOwned(active);
			stage = 1;
			name = stage1Name;
			description = stage1Description;
			setPrice(stage1Spec);
		}
	}
}
