// Stand-in for the Stripe Terminal card reader SDK (not served by any registry): a software update a reader offers.
package com.stripe.stripeterminal.external.models;

import java.util.Date;

public class ReaderSoftwareUpdate {
	public enum UpdateTimeEstimate {
		LESS_THAN_ONE_MINUTE("Less than 1 minute");

		private final String description;

		UpdateTimeEstimate(String description) {
			this.description = description;
		}

		public String getDescription() {
			return description;
		}
	}

	private final String version;
	private final UpdateTimeEstimate timeEstimate;
	private final Date requiredAt;
	private final boolean onlyInstallRequiredUpdates;
	private final boolean firmwareUpdate;
	private final boolean configUpdate;

	public ReaderSoftwareUpdate(String version, UpdateTimeEstimate timeEstimate, Date requiredAt,
			boolean onlyInstallRequiredUpdates, boolean firmwareUpdate, boolean configUpdate) {
		this.version = version;
		this.timeEstimate = timeEstimate;
		this.requiredAt = requiredAt;
		this.onlyInstallRequiredUpdates = onlyInstallRequiredUpdates;
		this.firmwareUpdate = firmwareUpdate;
		this.configUpdate = configUpdate;
	}

	public String getVersion() {
		return version;
	}

	public UpdateTimeEstimate getTimeEstimate() {
		return timeEstimate;
	}

	public Date getRequiredAt() {
		return requiredAt;
	}

	public boolean getOnlyInstallRequiredUpdates() {
		return onlyInstallRequiredUpdates;
	}

	public boolean hasFirmwareUpdate() {
		return firmwareUpdate;
	}

	public boolean hasConfigUpdate() {
		return configUpdate;
	}

	/**
	 * Always false in this stub, as is hasKeyUpdate, whereas the SDK reports whether the update
	 * holds that part.
	 */
	public boolean hasIncrementalUpdate() {
		return false;
	}

	public boolean hasKeyUpdate() {
		return false;
	}
}
