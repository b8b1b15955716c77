/*
 * Downloads one page of user reviews, filtered by the selected rating, and sorts them newest
 * first. It then hands the list and any error message to the listener on the UI thread. No
 * progress bar is shown, and the background step always waits four extra seconds after a
 * successful fetch before returning.
 */
package com.elvania.pos.client.and.tasks;

import android.app.Activity;

import com.elvania.common.exception.ApplicationException;
import com.elvania.pos.common.service.UserService;
import com.elvania.pos.common.vo.FeedbackData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class GetUserReviewsTask extends RestoCommonTask {
	
	String errorMsg;
	int pageCount;
	UserReviewsDownloadListener listener;	
	ArrayList<FeedbackData> listReviews;
	String selectedRating;
	
	public GetUserReviewsTask(Activity context, UserReviewsDownloadListener listener, int pageCount, String selectedRating) {
		super(context, false);		
		this.pageCount = pageCount;
		this.listener = listener;
		this.selectedRating = selectedRating;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			UserService userService = new UserService(appContext);
			listReviews = userService.getUserReviews(pageCount, selectedRating);
			if (null != listReviews) {
				// newest first
				Collections.sort(listReviews, new Comparator<FeedbackData>() {
					@Override
					public int compare(FeedbackData f1, FeedbackData f2) {
						// Orders by createdTime descending: with times 100 and 200, f1=100 gets 1
						// and sorts after f2. Comparing directly avoids the overflow that
						// subtracting two long times could cause.
						return f1.getCreatedTime() < f2.getCreatedTime() ? 1 : (f1.getCreatedTime() > f2.getCreatedTime() ? -1 : 0);
					}
				});
			}
			try {
				// Holds the worker thread for 4000 ms, which delays the listener call by the same
				// amount.
				Thread.sleep(4 * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}catch(ApplicationException e){
				errorMsg = e.getMessage();
				e.printStackTrace();
		}
		return null;
	}	
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// On failure the listener receives a null list together with the message; on success
		// errorMsg is null.
		if (listener != null) {
			listener.onUserReviewsDownload(listReviews, errorMsg);
		}
	}

	public interface UserReviewsDownloadListener {
		public void onUserReviewsDownload(ArrayList<FeedbackData> listReview, String errorMsg);
	}
}
