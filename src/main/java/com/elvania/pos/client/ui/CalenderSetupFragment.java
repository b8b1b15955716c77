/*
 * Loads the restaurant's calendar lists on a background task, stores them in a view model scoped
 * to this fragment, and only then builds two tabs that swap child fragments in one container.
 * onActivityCreated starts GetCalenderListTask, and the retry button starts another one. A failed
 * load shows the retry button and an alert. A successful load hands the "OP" and "HL" lists to
 * CalSetupViewModel and calls renderUI. Each selected tab passes its tag to loadFragment, which
 * adds or replaces the single child fragment.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.tasks.RestoCommonTask;
import com.elvania.pos.client.ui.viewmodel.CalSetupViewModel;
import com.elvania.pos.common.service.CalenderService;
import com.elvania.pos.common.vo.RestaurantCalData;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class CalenderSetupFragment extends CommonFragment {
    CalSetupViewModel calSetupViewModel;
    Fragment currentSelectedFragment;

    public static CalenderSetupFragment getInstance() {
        return new CalenderSetupFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtained through ViewModelProviders.of(this), so the instance belongs to this fragment;
        // onPostExecute fills it before any tab or child fragment is created.
        calSetupViewModel = ViewModelProviders.of(this).get(CalSetupViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_calender_setup, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The retry click below builds a new task each time rather than rerunning this one.
        new GetCalenderListTask(getActivity()).executeParallelly();

        rootView.findViewById(R.id.btnRetry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new GetCalenderListTask(getActivity()).executeParallelly();
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        ((CommonActivity4SetupWizard)getActivity()).setToolbarTitle(R.string.lblCalendarSetup);
    }

    /**
     * Called only from a successful onPostExecute, after both view model lists are set.
     */
    private void renderUI() {
        rootView.findViewById(R.id.layoutCalFragContainer).setVisibility(View.VISIBLE);

        TabLayout tabLayout = rootView.findViewById(R.id.tabLayoutCalSetup);
        TabLayout.Tab  tabOpenHour = tabLayout.newTab().setText(R.string.lblRegularCalendar);
        TabLayout.Tab  tabHoliday = tabLayout.newTab().setText(R.string.lblHolidays);

        // The tags match the keys read from the calendar map and are what loadFragment receives.
        tabOpenHour.setTag("OP");
        tabHoliday.setTag("HL");


        // The listener is registered before addTab, so the first tab added to the empty TabLayout
        // is auto-selected and already loads the "OP" fragment; the select() call below then lands
        // in the empty onTabReselected.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                loadFragment(tab.getTag().toString());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });
        tabLayout.addTab(tabOpenHour);
        tabLayout.addTab(tabHoliday);

        tabOpenHour.select();
    }

    /**
     * Any tag other than "HL" (case-insensitive) falls back to the open-hours fragment. Replace is
     * used once a child exists, so the container holds one child at a time. Add is used on the
     * first load. commitAllowingStateLoss lets a commit after state is saved go through without
     * throwing, at the cost of that change possibly not being restored.
     */
    private void loadFragment(String fragmentName) {
        CommonCalenderFragment theFragment;
        if ("HL".equalsIgnoreCase(fragmentName)) {
            theFragment = CalHolidaysFragment.getInstance();
        } else {
            theFragment = CalOpenHoursFragment.getInstance();
        }

        FragmentManager fragManager = getChildFragmentManager();
        final FragmentTransaction fragmentTransaction = fragManager.beginTransaction();
        if (getChildFragmentManager().getFragments().size() > 0) {
            fragmentTransaction.replace(R.id.layoutCalFragContainer, theFragment, fragmentName).commitAllowingStateLoss();
        } else {
            fragmentTransaction.add(R.id.layoutCalFragContainer, theFragment, fragmentName).commitAllowingStateLoss();
        }
        currentSelectedFragment = theFragment;

    }

    /**
     * Inner, non-static class, so it can reach rootView and calSetupViewModel of the enclosing
     * fragment.
     */
    class GetCalenderListTask extends RestoCommonTask {

        HashMap<String, ArrayList<RestaurantCalData>> mapCalenders;
        String errorMsg;

        public GetCalenderListTask(Activity activity) {
            super(activity, false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // While loading, the retry area stays visible with only the spinner; the button
            // reappears only on failure.
            rootView.findViewById(R.id.layoutRetry).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.btnRetry).setVisibility(View.GONE);
            rootView.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                CalenderService calenderService = new CalenderService(appContext);
                mapCalenders =  calenderService.getCalenderList_sync();
            } catch (ApplicationException e) {
                // Only ApplicationException is caught. A blank message falls back to toString(),
                // so a failure always leaves errorMsg non-blank, and that is what onPostExecute
                // checks.
                errorMsg = AppUtil.isNotBlank(e.getMessage()) ? e.getMessage() : e.toString();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Skips all view work if the activity is gone or finishing, or if this fragment is no
            // longer added, since rootView and the child fragment manager would not be usable
            // then.
            if (actContext == null || actContext.isFinishing() || CalenderSetupFragment.this == null
                    || !CalenderSetupFragment.this.isAdded()) {
                return;
            }

            if (AppUtil.isNotBlank(errorMsg)) {
                rootView.findViewById(R.id.progressBar).setVisibility(View.GONE);
                rootView.findViewById(R.id.btnRetry).setVisibility(View.VISIBLE);
                new POSAlertDialog().showOkDialog(actContext, errorMsg);
            } else {
                rootView.findViewById(R.id.layoutRetry).setVisibility(View.GONE);
                ArrayList<RestaurantCalData> list = mapCalenders.get("OP");
                // A missing key becomes an empty list, so the view model never receives null for
                // either list.
                if(list == null) {
                    list = new ArrayList<>();
                }
                calSetupViewModel.setListCalHours(list);

                ArrayList<RestaurantCalData> list2 = mapCalenders.get("HL");
                if(list2 == null) {
                    list2 = new ArrayList<>();
                }
                calSetupViewModel.setListHolidays(list2);
                // Runs after both lists are stored, just before the tabs and child fragments are
                // created.
                calSetupViewModel.initTodaysHolidays();

                renderUI();
            }
        }

    }


}
