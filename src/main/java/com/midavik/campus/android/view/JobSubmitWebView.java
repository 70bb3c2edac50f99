/*
 * Shows a web page inside a WebView as one page of a ViewFlipper and returns to the previously
 * shown page. loadData sets up the WebView and its client, then loads the URL, and the progress
 * bar is visible from page start until page finish. The back image calls backToPrevious, which
 * pops the MainActivity index stack chosen by tag, displays the index now on top and then clears
 * the WebView's cache, history and form data. Callers set the tag before the user can go back.
 */
package com.midavik.campus.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ViewFlipper;

import com.midavik.campus.android.R;
import com.midavik.campus.android.activity.MainActivity;
import com.midavik.campus.android.network.JobLib;
import com.midavik.campus.android.utils.AnimUtils;

public class JobSubmitWebView extends LinearLayout {

	private View view;
	private Context mContext;
	/**
	 * 0 selects MainActivity.viewListMiddle and 1 selects viewListLeftAndRight; any other value
	 * pops nothing, and going back then only clears the WebView.
	 */
	private int tag = 0;
	public JobLib lib;
	private WebView webView;
	private ImageView back;
	public ProgressBar loading_progress;
	private ViewFlipper mParent;
	boolean isClick = false;

	public JobSubmitWebView(Context context ,ViewFlipper mParent) {
		super(context);
		this.mContext=context;
		this.mParent=mParent;
		initView();
		initData();
		setListener();
	}

	private void initView() {
		lib = JobLib.getInstance(mContext);
		view = LayoutInflater.from(mContext).inflate(
				R.layout.layout_main_job_webview, null);
		addView(view, new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT));
		back = (ImageView) view.findViewById(R.id.back);
		webView = (WebView) view.findViewById(R.id.webView);
		loading_progress = (ProgressBar) view
				.findViewById(R.id.loading_progress);
	}

	private void initData(){
			
	}
	
	/**
	 * An int argument resolves to this overload rather than View.setTag(Object), so setTag(0)
	 * chooses the back stack instead of attaching an object.
	 */
	public void setTag(int tag){
		this.tag = tag;
	}
	private void setListener(){
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				backToPrevious();
			}
		});
	}
	
	public void cleanData(){
		webView.clearCache(true);
		webView.clearHistory();
		webView.clearFormData();
		webView.clearView();
	}
	private OnClickListener l = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				
				break;
			}
		}
	};

	public void backToPrevious(){
		// The flag is set and cleared within this one call on the UI thread.
		if (!isClick) {
			isClick = true;
			AnimUtils.setShowLeftToRightAnim(mParent);
			// Each stack needs at least two entries, with this page's index on top: for a stack of
			// [0, 3], removing the last entry leaves [0] and child 0 is displayed.
			if (tag == 0) {
				MainActivity.viewListMiddle.remove(MainActivity.viewListMiddle
						.size() - 1);
				mParent.setDisplayedChild(MainActivity.viewListMiddle
						.get(MainActivity.viewListMiddle.size() - 1));
			} else if (tag == 1) {
				MainActivity.viewListLeftAndRight
						.remove(MainActivity.viewListLeftAndRight
								.size() - 1);
				mParent
						.setDisplayedChild(MainActivity.viewListLeftAndRight
								.get(MainActivity.viewListLeftAndRight
										.size() - 1));
			}
			// Clearing after the switch means the next loadData starts without the previous page's
			// history, cache or form data.
			cleanData();
			isClick = false;
		}
	}

	/**
	 * Runs on every loadData, so the cache is cleared and a fresh client replaces the old one
	 * before each load; JavaScript and zoom controls are turned on.
	 */
	private void webListener() {
		webView.setFocusable(true);
		webView.requestFocus();
		webView.clearCache(true);
		webView.getSettings().setJavaScriptEnabled(true);
		WebSettings webSetting = webView.getSettings();
		webSetting.setSupportZoom(true);
		webSetting.setBuiltInZoomControls(true);
		WebViewClient wc = new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Shown at the start of each page load and hidden in onPageFinished, so a redirect
				// shows it again for the next page.
				loading_progress.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				System.out.println("url---finish    -----" + url);
				loading_progress.setVisibility(View.GONE);
			}
		};
		webView.setWebViewClient(wc);
	}

	public void loadData(String url) {
		System.out.println("url-- -----" + url);
		webListener();
		webView.loadUrl(url);
	}
}
