/*
 * Adapter for a paged list of FeedbackData, in which each row is either a review or a placeholder
 * flagged with showProgressBar. A placeholder is shown as a spinner while a page is loading, and
 * as "load more" text otherwise. addProgressbar appends a spinner and starts GetUserReviewsTask
 * for pageCount. onUserReviewsDownload removes the last row, appends the new reviews through
 * addReviews and advances pageCount. Tapping "load more" flags the placeholder and requests the
 * next page. Replies made in FeedbackReplyDialog come back through onFeedbackReplySubmitted and
 * replace their row.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.tasks.GetUserReviewsTask;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.vo.FeedbackData;

import java.util.ArrayList;

public class UserReviewsAdapter extends RecyclerView.Adapter
            implements GetUserReviewsTask.UserReviewsDownloadListener, FeedbackReplyDialog.FeedbackReplyListener {

        /**
         * View type ids: VIEW_PROG is used for placeholder rows and VIEW_ITEM for reviews.
         */
        private int VIEW_ITEM = 1;
        private int VIEW_PROG = 0;
        private Activity context;
        /**
         * The index of the next page to request. It starts at 0 and advances only after a
         * successful, non-empty download.
         */
        int pageCount = 0;

        ArrayList<FeedbackData> listMyReviews;

        public UserReviewsAdapter(Activity context, ArrayList<FeedbackData> listMyReviews) {
            this.context = context;
            this.listMyReviews = listMyReviews;
        }

        /**
         * Adds the list of items to the already existing
         * list and notifies the adapter of the inserted range
         */
        public void addReviews(ArrayList<FeedbackData> listMyReviews) {
            // curSize is the position where the new rows start.
            int curSize = 0;
            if(this.listMyReviews.size() > 0) {
                curSize = this.listMyReviews.size();
            }
            this.listMyReviews.addAll(listMyReviews);

            // a full page (20 items) or a later page gets a "load more" row
            if (pageCount != 0 || listMyReviews.size() >= AndroidAppConstants.USER_REVIEWS_PAGE_SIZE)  {
                FeedbackData oFeedbackData = new FeedbackData();
                oFeedbackData.setShowProgressBar(true);
                this.listMyReviews.add(oFeedbackData);
            }
            // The inserted count includes the placeholder when one was added.
            notifyItemRangeInserted(curSize, this.listMyReviews.size() - curSize);
        }

        public void addProgressbar() {
            FeedbackData oFeedbackData = new FeedbackData();
            oFeedbackData.setShowProgressBar(true);
            // The in-progress flag makes the new row bind as a spinner rather than as "load more"
            // text.
            oFeedbackData.setGettingReviewsInProgress(true);
            listMyReviews.add(oFeedbackData);
            // After the add the list is never empty, so pos is always the last index.
            int pos = 0;
            if(listMyReviews.size() > 0) {
                pos = listMyReviews.size()-1;
            }
            notifyItemInserted(pos);
            new GetUserReviewsTask(this.context, this, pageCount, "").execute();

        }

        /**
         * Assumes the last row is the placeholder. It is called before every download result is
         * applied.
         */
        public void removeProgressbar()   {
            int size = listMyReviews.size();
            if (size > 0)  {
                listMyReviews.remove(size-1);
                notifyItemRemoved(size-1);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Placeholders are recognized by their flag, not by their position.
            return this.listMyReviews.get(position).isShowProgressBar() ?
                    this.VIEW_PROG : this.VIEW_ITEM;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            if (viewType == this.VIEW_ITEM) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_user_reviews, parent, false);
                holder = new UserReviewsViewHolder(v);
            } else {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_reviews_progressbar, parent, false);
                holder = new UserReviewsAdapter.ProgressViewHolder(v);
            }
            return holder;
        }

        /**
         * Simple view holder for the progress bar
         */
        public class ProgressViewHolder extends RecyclerView.ViewHolder {
            ProgressBar pbUserReviews;
            TextView txtViewLoadMoreReviews;

            public ProgressViewHolder(View v) {
                super(v);
                pbUserReviews = (ProgressBar) v.findViewById(R.id.pBarUserReviews);
                txtViewLoadMoreReviews = (TextView) v.findViewById(R.id.txtViewLoadMoreReviews);
            }
        }

        public class UserReviewsViewHolder extends RecyclerView.ViewHolder {

        TextView txtViewCustName, txtViewReviewDate, txtViewReview, txtViewRestoReply;
        RatingBar ratingBarStar;
        Button btnReply;
        LinearLayout layoutDisplayReply;

        public UserReviewsViewHolder(View v) {
            super(v);
            txtViewCustName = (TextView) v.findViewById(R.id.txtViewCustName);
            txtViewReviewDate = (TextView) v.findViewById(R.id.txtViewReviewDate);
            txtViewReview = (TextView) v.findViewById(R.id.txtViewReview);
            ratingBarStar = (RatingBar) v.findViewById(R.id.ratingBarStar);
            txtViewRestoReply = (TextView) v.findViewById(R.id.txtViewRestoReply);

            btnReply = (Button) v.findViewById(R.id.btnReply);
            layoutDisplayReply = (LinearLayout) v.findViewById(R.id.layoutDisplayReply);

            btnReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FeedbackReplyDialog oFeedbackReplyDialog =
                            new FeedbackReplyDialog(context, UserReviewsAdapter.this, getAdapterPosition(),
                                    listMyReviews.get(getAdapterPosition()));
                    oFeedbackReplyDialog.showDialog();
                }
            });

        }
    }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The item is looked up by the holder's current adapter position rather than by the
            // position argument.
            int curPos = holder.getAdapterPosition();
            FeedbackData item = listMyReviews.get(curPos);

            if (holder.getItemViewType() == VIEW_ITEM) {
                UserReviewsViewHolder userReviewsViewHolder = (UserReviewsViewHolder)holder;
                userReviewsViewHolder.txtViewCustName.setText(item.getFullName());
                userReviewsViewHolder.ratingBarStar.setRating(AppUtil.parseFloat(item.getRating()));
                userReviewsViewHolder.txtViewReviewDate.setText(DateUtil.getDateStr(context,item.getLastModifiedTime()));
                userReviewsViewHolder.txtViewReview.setText(item.getFeedback());

                if (AppUtil.isNotBlank(item.getFeedbackReply())) {
                    if(AppUtil.isNotBlank(item.getFeedbackReply())) {
                        StringBuilder builder = new StringBuilder();
                        // Replies are separated by backticks, and the part after "#FD#" in each is
                        // shown on its own line. For example, "a#FD#Thanks`b#FD#Welcome" shows as
                        // "Thanks\nWelcome\n".
                        String[] sArr = item.getFeedbackReply().split("`");
                        for (String str : sArr) {
                            String[] sArr2 = str.split("#FD#");
                            builder.append(AndroidAppUtil.getValueAtIndex(sArr2, 1) + "\n");
                        }
                        userReviewsViewHolder.txtViewRestoReply.setText(builder.toString());
                        userReviewsViewHolder.layoutDisplayReply.setVisibility(View.VISIBLE);
                    } else  {
                        userReviewsViewHolder.layoutDisplayReply.setVisibility(View.GONE);
                    }
                } else {
                    userReviewsViewHolder.layoutDisplayReply.setVisibility(View.GONE);
                }

                // mutate() keeps the color change from reaching other rating bars that share the
                // drawable state. Layer 2 (the filled stars) is tinted by rating and layer 0 (the
                // empty stars) is tinted light gray.
                LayerDrawable stars = (LayerDrawable) userReviewsViewHolder.ratingBarStar.getProgressDrawable().mutate();
                int color = AndroidAppUtil.getRatingColor(context, AppUtil.parseFloat(item.getRating()));
                stars.getDrawable(2).setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                stars.getDrawable(0).setColorFilter(ContextCompat.getColor(context, R.color.lightGray), PorterDuff.Mode.SRC_ATOP);
            } else {
                UserReviewsAdapter.ProgressViewHolder loadingViewHolder = (UserReviewsAdapter.ProgressViewHolder)holder;
                if (item.isGettingReviewsInProgress()) {
                    loadingViewHolder.pbUserReviews.setVisibility(View.VISIBLE);
                    loadingViewHolder.txtViewLoadMoreReviews.setVisibility(View.GONE);
                } else  {
                    loadingViewHolder.pbUserReviews.setVisibility(View.GONE);
                    loadingViewHolder.txtViewLoadMoreReviews.setVisibility(View.VISIBLE);
                }
                // The tag holds this row's position, so the click handler can flag and refresh the
                // right placeholder.
                loadingViewHolder.txtViewLoadMoreReviews.setTag(loadingViewHolder.getAdapterPosition());
                loadingViewHolder.txtViewLoadMoreReviews.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The text is hidden at once; the flag set next and notifyItemChanged
                        // rebind the row as a spinner while the page at the current pageCount
                        // loads.
                        view.setVisibility(View.GONE);
                        listMyReviews.get((int)view.getTag()).setGettingReviewsInProgress(true);
                        new GetUserReviewsTask(context, UserReviewsAdapter.this, pageCount,"").execute();
                        if (view.getTag() != null) {
                            notifyItemChanged((int) view.getTag());
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return listMyReviews != null ? listMyReviews.size() : 0;
        }

        @Override
        public void onUserReviewsDownload(ArrayList<FeedbackData> dataItems, String error) {
            // Results that arrive after the activity is finishing are ignored.
            if (context == null || context.isFinishing()) return;
            // The placeholder is removed whatever the outcome. On an error or an empty result none
            // is added back, so the list ends without a placeholder row.
            removeProgressbar();
            if(AppUtil.isNotBlank(error)) {
                AndroidAppUtil.getSnackBar(context.findViewById(android.R.id.content),error);
            } else  {
                if (dataItems == null || dataItems.size() == 0) {
                    AndroidAppUtil.getSnackBar(context.findViewById(android.R.id.content), "No more reviews...");
                } else {
                    addReviews(dataItems);
                    // pageCount advances after addReviews, so addReviews still sees 0 while the
                    // first page is added.
                    pageCount++;
                }
            }
        }

        @Override
        public void onFeedbackReplySubmitted(int feedbackPos, FeedbackData feedback) {
            // Replaces the review at the returned position with the updated object and rebinds
            // that row.
            listMyReviews.set(feedbackPos, feedback);
            notifyItemChanged(feedbackPos);
    }
}
