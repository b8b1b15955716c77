/*
 * Hosts a vertical list of customer reviews. It sets up the toolbar, attaches a UserReviewsAdapter
 * over an empty list and then calls addProgressbar. That call shows a spinner row and requests the
 * first page of reviews, so paging, loading state and replies are all handled by the adapter.
 */
package com.elvania.pos.client.ui;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.vo.FeedbackData;

import java.util.ArrayList;

public class UserReviewsActivity extends CommonActionBarActivity implements RestoCustomListener {

    RecyclerView rvReviews;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_reviews);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setToolbarTitleWithLogo(AndroidAppUtil.getString(this, R.string.lblCustomerReviews));

        rvReviews = (RecyclerView) findViewById(R.id.rvReviews);
        rvReviews.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        rvReviews.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter must be attached before addProgressbar, because that call notifies an insert
        // and starts the download that fills this list.
        adapter = new UserReviewsAdapter(this, new ArrayList<FeedbackData>());
        rvReviews.setAdapter(adapter);
        adapter.addProgressbar();

    }

    UserReviewsAdapter adapter;

}
