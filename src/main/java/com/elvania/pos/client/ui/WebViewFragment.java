/*
 * A fragment form of the in-app browser, created through getInstance, which stores "url" and
 * "title" as arguments. onCreateView inflates the layout into rootView. onActivityCreated sets up
 * the WebView and loads the URL, or a retry page when offline. onResume sets the toolbar title
 * according to the host activity's type. The host routes back presses to onBackPressed, and
 * loadUrl lets it navigate the same browser after setup.
 */
package com.elvania.pos.client.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.imenu4u.iserve4u.R;

public class WebViewFragment extends CommonFragment {

    private static final String USER_AGENT = "Mozilla/5.0 (Linux; U; Android 2.3.6; en-gb; GT-S5360 Build/GINGERBREAD) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";
    private static final String INTERNET_NOT_AVAILABLE = "Request can not be processed as Internet is not available. Please try again later !!! ";
    WebView browser  = null;
    String url = null;

    /**
     * Arguments are kept by the framework, so url and title are still available after the fragment
     * is recreated.
     */
    public static WebViewFragment getInstance(String url, String title){
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_webview, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title falls back to the app_name string when no "title" argument was given. The host
        // must be one of the two activity types used here, or the cast fails.
        if(getActivity() instanceof CommonActivity4SetupWizard) {
            ((CommonActivity4SetupWizard) getActivity()).setToolbarTitle(getArguments().getString("title", getString(com.hoin.sdk.R.string.app_name)));
        }else{
            ((CommonActionBarActivity) getActivity()).setToolbarTitleWithLogo(getArguments().getString("title", getString(com.hoin.sdk.R.string.app_name)));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Connectivity is checked once when the view is set up.
        boolean isInternetAvailable = AndroidAppUtil.isInternetAvailable(getActivity());
        url = getArguments().getString("url");

        browser = (WebView)rootView.findViewById(R.id.browser);
        browser.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        browser.getSettings().setUserAgentString(USER_AGENT);
        browser.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // LOAD_DEFAULT uses cached pages while they are valid and fetches from the network
        // otherwise.
        browser.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);


        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0,0,0,60);

        WebSettings webSettings = browser.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportZoom(true);
        webSettings.setDatabaseEnabled(true);



        final ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.loadingIndicator);
        progressBar.setVisibility(View.VISIBLE);
        // Unlike the activity, this only hides the progress bar and leaves the title alone.
        browser.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {

                if (progress == 100) {
                    progressBar.setVisibility(ProgressBar.GONE);
                }
            }
        });
        browser.setWebViewClient(new WebViewClient());

        if(isInternetAvailable){
            browser.loadUrl(url);
        }else {
            String noNetworkHTML = getHTMLErrorMessage(INTERNET_NOT_AVAILABLE);
            browser.loadDataWithBaseURL(null, noNetworkHTML, "text/html", "utf-8", null);
        }
    }

    /**
     * When there is no page history, the item is still consumed and nothing happens.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if(browser.canGoBack()){
            browser.goBack();
        }
        return true;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem miAddItem = menu.findItem(R.id.action_review_order);
        miAddItem.setVisible(false);
    }

    /**
     * The retry link points to url, so tapping it reloads the original page.
     */
    private String getHTMLErrorMessage(String msg){
        StringBuffer buffer = new StringBuffer("<html><body>");
        buffer.append("<br/><br/>").append(msg).append("<br/><br/>").append("<a href='").append(url).append("'><center> Click Here to Try Again </center></a>");
        buffer.append("</body></html>");
        return buffer.toString();
    }

    /**
     * Must be called only after onActivityCreated, because browser is null until then.
     */
    public void loadUrl(String url){
        browser.loadUrl(url);
    }

    /**
     * Returns false after stepping back within the page, so the host should ignore the press, and
     * true when there is no history, so the host may handle back itself.
     */
    public boolean onBackPressed() {
        if(browser.canGoBack()){
            browser.goBack();
            return false;
        }else{
            return true;
        }

    }
}
