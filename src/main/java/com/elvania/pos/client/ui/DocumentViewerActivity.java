/*
 * Pages through the image files attached to one order, using one DocViewerFragment per file name
 * that FileMasterService returns for the order id in the intent. A missing or non-positive id
 * closes the screen at once. Swipes and the previous/next arrows both move the ViewPager, and
 * currentIndex tracks the page so the arrows know where to go. The page-change listener updates
 * the "n of total" title and hides the arrow that cannot be used on the first or last page.
 */
package com.elvania.pos.client.ui;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.service.FileMasterService;

import java.util.ArrayList;

public class DocumentViewerActivity extends CommonActionBarActivity implements RestoCustomListener{

	ViewPager viewpagerDocViewer;
	/**
	 * Number of files, or 0 when the service returns null; used for the title and to clamp
	 * currentIndex.
	 */
	int totalDocs;
	int currentIndex = 0;
	View imgViewPrevNav,imgViewNextNav;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doc_viewer);
		
		int appOrderId = getIntent().getIntExtra("appOrderId", 0);
		if(appOrderId <= 0){
			finish();
			return;
		}

		ArrayList<String> listFiles = new FileMasterService(getApplicationContext()).getFileList(appOrderId, "ORD");
		totalDocs = listFiles != null ? listFiles.size() : 0;
		viewpagerDocViewer = (ViewPager) findViewById(R.id.viewpagerDocViewer);
		viewpagerDocViewer.setOffscreenPageLimit(0);
		
		DocFragmentPagerAdaper adaper = new DocFragmentPagerAdaper(getSupportFragmentManager(),listFiles);
		viewpagerDocViewer.setAdapter(adaper);
		viewpagerDocViewer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Arrow clicks set currentIndex before moving the pager, so this callback then
				// sees position equal to currentIndex and changes nothing. Only swipes move
				// currentIndex here, one step at a time.
				getSupportActionBar().setTitle((position+1)+" of "+totalDocs);
				
				if(position > currentIndex){
					nextImage(false);
				}else if(position < currentIndex){
					prevImage(false);
				}
				
				if(position+1 == 1){
					imgViewPrevNav.setVisibility(View.GONE);
					imgViewNextNav.setVisibility(View.VISIBLE);
				}else if(position+1 == totalDocs){
					imgViewPrevNav.setVisibility(View.VISIBLE);
					imgViewNextNav.setVisibility(View.GONE);
				}else{
					imgViewPrevNav.setVisibility(View.VISIBLE);
					imgViewNextNav.setVisibility(View.VISIBLE);
				}
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
		imgViewPrevNav = findViewById(R.id.imgViewPrevNav);
		imgViewPrevNav.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				prevImage(true);
			}
		});
		
		imgViewNextNav = findViewById(R.id.imgViewNextNav);
		imgViewNextNav.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				nextImage(true);
			}
		});
		
		viewpagerDocViewer.setCurrentItem(0);
		getSupportActionBar().setTitle("1 of "+totalDocs);
		// The first page is shown at start, so the previous arrow is hidden; with a single file,
		// there is nowhere to go in either direction.
		if(totalDocs == 1){
			imgViewNextNav.setVisibility(View.GONE);
			imgViewPrevNav.setVisibility(View.GONE);
		}else{
			imgViewPrevNav.setVisibility(View.GONE);
		}
	}
	
	private void nextImage(boolean isNextNavClicked) {
		currentIndex += 1;
		// Clamps to the last page; for example, with 3 files an index of 2 stays at 2 after
		// another next.
		currentIndex = currentIndex >= (totalDocs-1) ? totalDocs-1 : currentIndex;
		
		// Only arrow clicks move the pager; a swipe has already moved it and just needs
		// currentIndex brought into step.
		if(isNextNavClicked)
			viewpagerDocViewer.setCurrentItem(currentIndex);
	}
	
	private void prevImage(boolean isPrevNavClicked) {
		currentIndex -= 1;
		currentIndex = currentIndex <= 0 ? 0 : currentIndex;

		if(isPrevNavClicked)
			viewpagerDocViewer.setCurrentItem(currentIndex);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		
		menu.findItem(R.id.action_home).setVisible(true);
		menu.findItem(R.id.action_review_order).setVisible(false);
		menu.findItem(R.id.action_refresh).setVisible(false);
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		 // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
            	finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
		
	}
	
	class DocFragmentPagerAdaper extends FragmentPagerAdapter{

		ArrayList<String> listFiles;
		int totalCount = 0;
		public DocFragmentPagerAdaper(FragmentManager fm,ArrayList<String> listFiles) {
			super(fm);
			this.listFiles = listFiles;
			totalCount = listFiles != null ? listFiles.size() : 0;
		}

		@Override
		public Fragment getItem(int position) {
			// Each call builds a fresh fragment carrying the file name at that position. getCount
			// returns the list size, so every position asked for has an entry.
			return DocViewerFragment.getInstance(position, listFiles.get(position));
		}

		@Override
		public int getCount() {
			return totalCount;
		}
		
		@Override
		public Parcelable saveState() {
			return super.saveState();
		}
		
	}
}
