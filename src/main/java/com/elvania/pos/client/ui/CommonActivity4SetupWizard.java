/*
 * Hosts one fragment at a time in a container and keeps a reference to it in currentFragment.
 * loadFragment adds the first fragment or replaces the current one; outside 18-inch tablets each
 * load is pushed onto the back stack. A back-stack listener re-reads the container so
 * currentFragment matches what is shown. A configuration change re-creates the current fragment's
 * view through detach and attach, deferred until onResumeFragments when fragments are not resumed.
 * The toolbar Home button pops the back stack or leaves for the real-time screen, and the Back key
 * first lets a visible WebViewFragment decide.
 */
package com.elvania.pos.client.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.util.NavigationUtil;

public class CommonActivity4SetupWizard extends CommonActionBarActivity implements CommonSetupWizardListFragment.SetupWizardOptionSelectedListener {

    /**
     * True from onResumeFragments until onPause; it decides whether a configuration change can
     * reload the fragment immediately.
     */
    boolean isResumeFragment;
    /**
     * Set when a configuration change arrives while fragments are not resumed, so that
     * onResumeFragments performs the reload later.
     */
    boolean reloadFragment = false;

    protected Fragment currentFragment;
    /**
     * Container of the last loaded fragment; the back-stack listener looks the shown fragment up
     * by this id.
     */
    private int fragmentContainerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A popped back stack entry changes which fragment is shown in the container.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                currentFragment = getSupportFragmentManager().findFragmentById(fragmentContainerId);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // Home goes back one fragment while any back-stack entry remains, and leaves for
                // the real-time activity when none remain.
                if(getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStack();
                }else{
                    NavigationUtil.navigate2RealTimeActivity(this);
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void setToolbarTitle(int resString){
        TextView txtViewTitle = (TextView) findViewById(R.id.toolbar_title);
        if(txtViewTitle != null) {
            txtViewTitle.setText(resString);
        }else{
            setToolbarTitleWithLogo(getString(resString));
        }
    }

    public void setToolbarTitle(String title) {
        TextView txtViewTitle = (TextView) findViewById(R.id.toolbar_title);
        if (txtViewTitle != null) {
            txtViewTitle.setText(title);
        } else {
            setToolbarTitleWithLogo(title);
        }
    }

    public void setToolbarTitle4TabPhoneFromFragment(String title){
        // On 18-inch tablets the title set by a fragment is ignored.
        if(!AndroidAppUtil.is18InchTablet(this)){
            setToolbarTitle(title);
        }
    }

    public void loadFragment(Fragment fragment, int layoutRes){
        if(fragment != null){
            FragmentTransaction fragmentTransaction = null;

            // The first fragment is added; once one is tracked, later ones replace it in the
            // container.
            if(currentFragment != null) {
                fragmentTransaction = getSupportFragmentManager().beginTransaction().replace(layoutRes, fragment);
            }else{
                fragmentTransaction = getSupportFragmentManager().beginTransaction().add(layoutRes, fragment);
            }

            // Outside 18-inch tablets, loads are pushed onto the back stack so Back and Home
            // return to the previous fragment. On 18-inch tablets nothing is pushed, so Home goes
            // straight to the real-time activity.
            if(!AndroidAppUtil.is18InchTablet(this)) {
                fragmentTransaction.addToBackStack(null).commit();
            }else{
                fragmentTransaction.commit();
            }

            // Recorded here because the back-stack listener fires only on back-stack changes, and
            // tablet loads never change it.
            currentFragment = fragment;
            fragmentContainerId = layoutRes;
        }
    }

    @Override
    public void onWizardOptionSelected(int resIndex) {    }

    @Override
    protected void onPause() {
        isResumeFragment = false;
        super.onPause();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        isResumeFragment = true;
        // Performs the reload that was deferred by onConfigurationChanged while fragments were not
        // resumed.
        if(reloadFragment){
            reloadFragment();
            reloadFragment = false;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The detach/attach transaction is committed only while fragments are resumed; otherwise
        // it waits for onResumeFragments.
        if(isResumeFragment) {
            reloadFragment();
            reloadFragment = false;
        }else{
            reloadFragment = true;
        }
    }

    private void reloadFragment(){
        if(currentFragment != null) {
            FragmentManager fmgr = getSupportFragmentManager();
            FragmentTransaction ftx = fmgr.beginTransaction();
            // Detaching and attaching in one transaction destroys and rebuilds the fragment's view
            // so it inflates layouts for the new configuration. The fragment instance itself is
            // kept.
            ftx.detach(currentFragment);
            ftx.attach(currentFragment);
            ftx.commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.setupwizard_menu, menu);
        return true;
    }

    public void onBackPressed() {
        // A WebViewFragment, either current or the first child of the current fragment, is asked
        // first. The default back action runs only when its onBackPressed returns true. In every
        // other case the default back action runs directly.
        if(currentFragment != null && currentFragment.isVisible()) {
            if(currentFragment instanceof WebViewFragment){
                if(((WebViewFragment)currentFragment).onBackPressed()){
                    super.onBackPressed();
                }
            } else {

                Fragment fragmentChild = null;
                if(currentFragment.getChildFragmentManager().getFragments().size() > 0){
                    fragmentChild = currentFragment.getChildFragmentManager().getFragments().get(0);
                }

                if(fragmentChild != null && fragmentChild.isVisible() && fragmentChild instanceof WebViewFragment){
                    if(((WebViewFragment)fragmentChild).onBackPressed()){
                        super.onBackPressed();
                    }
                }else {
                    super.onBackPressed();
                }
            }
        }else{
            super.onBackPressed();
        }

    }

}
