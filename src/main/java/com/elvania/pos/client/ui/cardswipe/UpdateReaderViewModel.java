/*
 * Turns the update steps and the update found into the six display values the update screen binds
 * to. Every derived MediatorLiveData listens to the same five sources through one observer, and
 * any change recomputes all six at once in updateDerivedState. Only the finished-fetching flag,
 * the started-installing flag and the found update feed the result; progress and the reader are
 * held for the screen but derive nothing.
 */
package com.elvania.pos.client.ui.cardswipe;

import android.graphics.Color;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.stripe.stripeterminal.external.models.Reader;
import com.stripe.stripeterminal.external.models.ReaderSoftwareUpdate;

/**
 * State of a card reader's software update: fetching it, then installing it. The update screen
 * sets the steps; the button and texts it shows follow from them.
 */
public class UpdateReaderViewModel extends ViewModel {

	public Reader reader;

	public final MutableLiveData<Boolean> hasStartedFetchingUpdate = new MutableLiveData<>(false);
	public final MutableLiveData<Boolean> hasFinishedFetchingUpdate = new MutableLiveData<>(false);
	public final MutableLiveData<Boolean> hasStartedInstallingUpdate = new MutableLiveData<>(false);
	public final MutableLiveData<Boolean> hasFinishedInstallingUpdate = new MutableLiveData<>(false);
	public final MutableLiveData<ReaderSoftwareUpdate> readerSoftwareUpdate = new MutableLiveData<>();
	public final MutableLiveData<Double> progress = new MutableLiveData<>(0d);

	public final MediatorLiveData<Boolean> checkForUpdateButtonVisibility = new MediatorLiveData<>();
	public final MediatorLiveData<String> checkForUpdateButtonText = new MediatorLiveData<>();
	public final MediatorLiveData<Integer> checkForUpdateButtonColor = new MediatorLiveData<>();
	public final MediatorLiveData<String> checkForUpdateDescriptionText = new MediatorLiveData<>();
	public final MediatorLiveData<Boolean> checkForUpdateDescriptionVisibility = new MediatorLiveData<>();
	public final MediatorLiveData<Boolean> installDisclaimerVisibility = new MediatorLiveData<>();

	public UpdateReaderViewModel() {
		Observer<Object> onStateChanged = new Observer<Object>() {
			@Override
			public void onChanged(Object value) {
				updateDerivedState();
			}
		};
		MutableLiveData<?>[] sources = {hasStartedFetchingUpdate, hasFinishedFetchingUpdate, hasStartedInstallingUpdate, hasFinishedInstallingUpdate, readerSoftwareUpdate};
		MediatorLiveData<?>[] derived = {checkForUpdateButtonVisibility, checkForUpdateButtonText, checkForUpdateButtonColor,
				checkForUpdateDescriptionText, checkForUpdateDescriptionVisibility, installDisclaimerVisibility};
		for (MediatorLiveData<?> target : derived) {
			for (MutableLiveData<?> source : sources) {
				// MediatorLiveData watches a source only while it has an active observer, so one
				// change may run updateDerivedState once per observed mediator; each run sets the
				// same values, so the repeats do no harm.
				target.addSource(source, onStateChanged);
			}
		}
		// Seeds all six values from the initial false and null state: the button visible with
		// "Check for update" in blue, the description empty and hidden, the disclaimer hidden.
		updateDerivedState();
	}

	/**
	 * Before fetching the button checks for an update; after it, it installs the update found, or
	 * says the reader is up to date. It hides once installing starts.
	 */
	private void updateDerivedState() {
		boolean fetched = Boolean.TRUE.equals(hasFinishedFetchingUpdate.getValue());
		boolean installing = Boolean.TRUE.equals(hasStartedInstallingUpdate.getValue());
		ReaderSoftwareUpdate update = readerSoftwareUpdate.getValue();

		checkForUpdateButtonVisibility.setValue(!installing);
		// Example: fetched true and update null gives "Up to date" in gray with the up-to-date
		// description; with an update it gives "Install update" in blue and "Update available: "
		// followed by its version.
		checkForUpdateButtonText.setValue(!fetched ? "Check for update" : (update != null ? "Install update" : "Up to date"));
		checkForUpdateButtonColor.setValue(fetched && update == null ? Color.GRAY : Color.BLUE);
		checkForUpdateDescriptionText.setValue(!fetched ? "" : (update != null ? "Update available: " + update.getVersion() : "The reader software is up to date."));
		// Once installing starts, the button and this description hide and only the install
		// disclaimer shows.
		checkForUpdateDescriptionVisibility.setValue(fetched && !installing);
		installDisclaimerVisibility.setValue(installing);
	}
}
