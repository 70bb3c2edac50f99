/*
 * History tab of the guide screens. If there is no login token it shows the login view and waits
 * for a LOGIN_SUCCEED message; otherwise it loads at once. Loading runs an AsyncTask that fetches
 * the first page of submission history off the main thread, then either shows a failure toast,
 * shows the "no history" text, or fills the adapter.
 */
package com.midavik.campus.android.activity;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.midavik.campus.android.AppConstans;
import com.midavik.campus.android.R;
import com.midavik.campus.android.adapter.HistoryAdapter;
import com.midavik.campus.android.entity.HistoryListBean;
import com.midavik.campus.android.network.JobLib;
import com.midavik.campus.android.view.LoginView;

/**
 * 引导页的历史页：登录后列出投递简历的记录，未登录时先显示登录
 */
public class GuideHistoryActivity extends GuideTabActivity {

	// LoginView 登录成功后发送的消息
	private static final int LOGIN_SUCCEED = 200;

	private ListView listView;
	private TextView noHistoryText;
	private LoginView loginView;
	private HistoryAdapter adapter;

	/**
	 * Created on the main thread, so the login view's message is handled there and the views can
	 * be changed safely.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == LOGIN_SUCCEED) {
				loginView.setVisibility(View.GONE);
				loadHistory();
			}
		}
	};

	@Override
	protected void showTab(int index) {
		LayoutInflater.from(this).inflate(R.layout.guide_history, tabContent);
		listView = (ListView) findViewById(R.id.guide_history_listView);
		noHistoryText = (TextView) findViewById(R.id.noHistoryText);
		loginView = (LoginView) findViewById(R.id.guide_login_view);
		adapter = new HistoryAdapter(this);
		listView.setAdapter(adapter);
		// An empty token means the user is not logged in, so the login view is shown and the
		// handler is given to it.
		if (TextUtils.isEmpty(AppConstans.ClaimToken)) {
			loginView.setVisibility(View.VISIBLE);
			loginView.setLoginTextIsDisplay(true);
			loginView.setHandler(handler);
		} else {
			loadHistory();
		}
	}

	private void loadHistory() {
		listView.setVisibility(View.VISIBLE);
		new GetHistoryTask().execute();
	}

	private class GetHistoryTask extends AsyncTask<String, String, HistoryListBean> {

		@Override
		protected HistoryListBean doInBackground(String... params) {
			try {
				// Asks for page "1" with the current token; any exception becomes null so
				// onPostExecute can tell failure apart from an empty list.
				return JobLib.getInstance(GuideHistoryActivity.this).getHistoryList(AppConstans.ClaimToken, "1");
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(HistoryListBean result) {
			// Null means the request failed; a null or empty list shows the "no history" text;
			// otherwise the rows are added to the adapter.
			if (result == null) {
				Toast.makeText(GuideHistoryActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
			} else if (result.list == null || result.list.isEmpty()) {
				noHistoryText.setVisibility(View.VISIBLE);
			} else {
				adapter.addItem(result.list);
			}
		}
	}
}
