/*
 * Shows the URL from the launching intent's "url" extra in a WebView with JavaScript enabled, with
 * the action bar titled by the "title" extra. With no internet, it shows a local page with a retry
 * link instead. onCreate sets up the browser and a progress client: when loading reaches 100, it
 * restores the title and, if a "tip" extra is present, reveals the tip button. The order loaded
 * from "orderId" lets onclickAddTip open TipDialog, and applying a tip closes the activity. Back
 * and the menu walk browser history before finishing, and onStop finishes the activity whenever it
 * leaves the foreground.
 */
package com.elvania.pos.client.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.service.OrderService;
import com.elvania.pos.common.vo.OrderData;

public class WebViewActivity extends CommonActionBarActivity
        implements TipDialog.OnTipApplyListner{

    /**
     * This fixed user agent replaces the WebView default for every request.
     */
    private static final String USER_AGENT = "Mozilla/5.0 (Linux; U; Android 2.3.6; en-gb; GT-S5360 Build/GINGERBREAD) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";
    private static final String INTERNET_NOT_AVAILABLE = "Request can not be processed as Internet is not available. Please try again later !!! ";
    WebView browser  = null;
    String url = null;
    OrderData oData;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Connectivity is checked once; nothing reloads automatically if the network returns
        // later.
        boolean isInternetAvailable = AndroidAppUtil.isInternetAvailable(this);
        url = getIntent().getStringExtra("url");

        final String title = getIntent().getStringExtra("title");
        getSupportActionBar().setTitle(title);

        browser = (WebView)findViewById(R.id.browser);
        browser.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        browser.getSettings().setUserAgentString(USER_AGENT);



        // clearCache(true) also removes disk files; a failure is logged and loading continues.
        try {
            browser.clearCache(true);
        }catch(Throwable t){
            AppLoggingUtility.logError(WebViewActivity.this, t, " WebViewActivity: clearCache: ");
        }


        // The 60-pixel bottom margin leaves room for the tip button and is applied only when that
        // button is shown.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0,0,0,60);

        WebSettings webSettings = browser.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportZoom(true);
        webSettings.setDatabaseEnabled(true);

        final Button btnAddTip = findViewById(R.id.btnAddTip);
        btnAddTip.setVisibility(View.GONE);

        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.loadingIndicator);
        progressBar.setVisibility(View.VISIBLE);
        browser.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {

                // The title reads "Loading..." on every progress update until the update reporting
                // 100 restores the real title.
                getSupportActionBar().setTitle("Loading...");

                if (progress == 100) {
                    getSupportActionBar().setTitle(title);
                    progressBar.setVisibility(ProgressBar.GONE);

                    // The tip button stays hidden until the page has fully loaded; if the extra is
                    // blank it remains hidden.
                    String strTip = getIntent().getStringExtra("tip");
                    if(AndroidAppUtil.isBlank(strTip)){
                        btnAddTip.setVisibility(View.GONE);
                    }else{
                        btnAddTip.setVisibility(View.VISIBLE);
                        browser.setLayoutParams(lp);
                    }

                }
            }
        });
        browser.setWebViewClient(new WebViewClient());

        if(isInternetAvailable){
            browser.loadUrl(url);
        }else {
            String noNetworkHTML = getHTMLErrorMessage(INTERNET_NOT_AVAILABLE);
            // The error page has no base URL; its link points back to url, so tapping it retries
            // the load.
            browser.loadDataWithBaseURL(null, noNetworkHTML, "text/html", "utf-8", null);
        }

        // A missing extra gives 0; when no order is found, oData is null and onclickAddTip does
        // nothing.
        int orderId = getIntent().getIntExtra("orderId", 0);
        oData = new OrderService(this).getOrderData4ServerOrderId(orderId, false);

        // Here the label is set; the button is shown only once loading reaches 100.
        String strTip = getIntent().getStringExtra("tip");
        if(AndroidAppUtil.isBlank(strTip)){
            btnAddTip.setVisibility(View.GONE);
        }else{
            btnAddTip.setText(strTip);
        }
    }


    /**
     * Opens TipDialog prefilled with the order's current tip amount, rooted in the webViewRoot
     * view.
     */
    public void onclickAddTip(View v) {
        if(oData != null) {
            new TipDialog(this, this, oData,
                    null, null, oData.getTipAmount(), R.id.webViewRoot, true).showDialog();
        }
    }

    @Override
    public void onApplyTip(float tip) {
        finish();
    }

    @Override
    public void onApplyTip4CustomSplit(float tip, String[] tenderTypes) {

    }

    /**
     * Every menu item, including home, goes back in page history or finishes the activity, and the
     * event is always consumed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if(browser.canGoBack()){
            browser.goBack();
        }else{
            finish();
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Assumes the menu contains action_review_order, which this screen always hides.
        MenuItem miAddItem = menu.findItem(R.id.action_review_order);
        miAddItem.setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Builds a minimal page with the message between blank lines, followed by a link to url.
     */
    private String getHTMLErrorMessage(String msg){
        StringBuffer buffer = new StringBuffer("<html><body>");
        buffer.append("<br/><br/>").append(msg).append("<br/><br/>").append("<a href='").append(url).append("'><center> Click Here to Try Again </center></a>");
        buffer.append("</body></html>");
        return buffer.toString();
    }

    @Override
    protected void onStop() {
        super.onStop();
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back steps through page history before leaving the activity.
        if(browser.canGoBack()){
            browser.goBack();
        }else{
            super.onBackPressed();
        }
    }
}
