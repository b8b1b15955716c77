/*
 * Shows one tab per delivery type enabled in the cached app config, each holding a
 * ChangeOrderPrepTimeFragment for that type. renderUI builds two parallel lists of type codes and
 * titles, always in the order carry-out T, home delivery H, dine-in D. A type is added only when
 * its flag is "Y", compared without case. The lists feed a FragmentStatePagerAdapter, and a
 * SlidingTabLayout is bound to the pager to show the titles.
 */
package com.elvania.pos.client.ui;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.util.RestoAppCache;

import java.util.ArrayList;

public class ChangeOrderPrepTimeActivity extends CommonActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_prep_time);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setToolbarTitleWithLogo("Order Preparation Time");

        // Called after setContentView because renderUI looks up the pager and tab views.
        renderUI();
    }

     private void renderUI() {
         ArrayList<String> listDelTypes = new ArrayList<>();
         ArrayList<String> listDelTypeTitles = new ArrayList<>();
         // For example, with carry-out and dine-in set to "Y" and delivery not, the lists become
         // [T, D] and two tabs appear. With no flag set, the pager has no pages.
         if("Y".equalsIgnoreCase(RestoAppCache.getAppConfig(this).getDeliveryOptnCarryOut())) {
            listDelTypes.add("T");
            listDelTypeTitles.add(getString(R.string.DeliveryType_Takeaway));
         }
         if("Y".equalsIgnoreCase(RestoAppCache.getAppConfig(this).getDeliveryOptnDelivery())) {
            listDelTypes.add("H");
            listDelTypeTitles.add(getString(R.string.DeliveryType_HomeDelivery));
         }
         if("Y".equalsIgnoreCase(RestoAppCache.getAppConfig(this).getDeliveryOptnDineIn())) {
            listDelTypes.add("D");
            listDelTypeTitles.add(getString(R.string.DeliveryType_Dining));
         }

         ViewPager viewPager = (ViewPager) findViewById(R.id.vpOrdPrepTime);
         viewPager.setAdapter(new ViewpagerAdapter(getSupportFragmentManager(), listDelTypes, listDelTypeTitles));

         SlidingTabLayout indicator = (SlidingTabLayout) findViewById(R.id.tabLayoutOrdPrepTime);
         indicator.setCustomTabView(R.layout.tab_indicator, 0);
         indicator.setSelectedIndicatorColors(getResources().getColor(R.color.white));
         indicator.setDistributeEvenly(true);
         indicator.setViewPager(viewPager);
     }

     /**
      * A position indexes both lists, which stay the same length because every code is added
      * together with its title.
      */
     public class ViewpagerAdapter extends FragmentStatePagerAdapter {
         ArrayList<String> listDelTypes;
         ArrayList<String> listDelTypTitles;

         public ViewpagerAdapter(FragmentManager fm, ArrayList<String> listDelTypes,
                 ArrayList<String> listDelTypTitles) {
             super(fm);
             this.listDelTypes = listDelTypes;
             this.listDelTypTitles = listDelTypTitles;
         }

         @Override
         public CharSequence getPageTitle(int position) {
             return listDelTypTitles.get(position);
         }

         @Override
         public Fragment getItem(int position) {
             // FragmentStatePagerAdapter may destroy off-screen fragments and call getItem again,
             // so each call builds a fresh fragment from the type code.
             return ChangeOrderPrepTimeFragment.getInstance(listDelTypes.get(position));
         }

         @Override
         public int getCount() {
             return listDelTypes.size();
         }
     }
}
