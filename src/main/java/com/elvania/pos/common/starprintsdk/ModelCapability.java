package com.elvania.pos.common.starprintsdk;

import com.starmicronics.starioextension.StarIoExt;

/**
 * Maps the model name a Star printer reports in a port search (e.g. "TSP143IIIW (STR_T-001)") to
 * a model family, and the family to the command emulation its receipts are built for.
 */
public class ModelCapability {

	public static final int NONE = -1;
	public static final int MPOP = 0;
	public static final int MC_PRINT = 1;
	public static final int TSP100 = 2;
	public static final int TSP650 = 3;
	public static final int TSP700 = 4;
	public static final int TSP800 = 5;
	public static final int SP700 = 6;
	public static final int SM_PORTABLE = 7;
	public static final int SM_L = 8;
	public static final int BSC10 = 9;

	/** Model-name prefixes per family, longest first where one prefix contains another. */
	private static final String[][] MODEL_PREFIXES = {
			{"POP10"},
			{"MCP", "MC-PRINT"},
			{"TSP100IV", "TSP143", "TSP100"},
			{"TSP65", "TSP654"},
			{"TSP7"},
			{"TSP8"},
			{"SP7"},
			{"SM-S", "SM-T"},
			{"SM-L"},
			{"BSC10"}};

	private static final StarIoExt.Emulation[] EMULATIONS = {
			StarIoExt.Emulation.StarPRNT,
			StarIoExt.Emulation.StarPRNT,
			StarIoExt.Emulation.StarGraphic,
			StarIoExt.Emulation.StarLine,
			StarIoExt.Emulation.StarLine,
			StarIoExt.Emulation.StarLine,
			StarIoExt.Emulation.StarDotImpact,
			StarIoExt.Emulation.EscPosMobile,
			StarIoExt.Emulation.StarPRNTL,
			StarIoExt.Emulation.EscPos};

	public static int getModel(String modelName) {
		if (modelName == null) return NONE;
		String name = modelName.trim().toUpperCase();
		for (int model = 0; model < MODEL_PREFIXES.length; model++) {
			for (String prefix : MODEL_PREFIXES[model]) {
				if (name.startsWith(prefix)) return model;
			}
		}
		return NONE;
	}

	/** null for an unknown model. */
	public static StarIoExt.Emulation getEmulation(int model) {
		if (model < 0 || model >= EMULATIONS.length) return null;
		return EMULATIONS[model];
	}
}
