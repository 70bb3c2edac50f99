package com.midavik.campus.android.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midavik.campus.android.AppConstans;
import com.midavik.campus.android.R;
import com.midavik.campus.android.activity.GuideHistoryActivity;
import com.midavik.campus.android.entity.LoginBean;
import com.midavik.campus.android.network.JobLib;
import com.midavik.campus.android.network.NetworkManager;
import com.midavik.campus.android.utils.SharedPreferencesUtil;

import java.io.IOException;

import org.apache.http.HttpException;
import org.json.JSONException;

/**
 * A login panel that shows either the login form or a logged-in panel with a logout button,
 * depending on the online flag kept by SharedPreferencesUtil. Android calls onFinishInflate after
 * inflating this view from XML, and only then are the views looked up, the listeners attached and
 * the panel chosen. A login runs GetLoginTask, which calls JobLib.getLogin off the UI thread; on
 * success it stores the token in AppConstans.ClaimToken, saves the credentials and sets the online
 * flag. Logout reverses the token and the flag. The register link opens the registration page in a
 * browser, and loadData opens the same page in the embedded WebView.
 */
public class LoginView extends LinearLayout{
	public JobLib lib;
	/**
	 * Both constructors cast to Activity; it is needed for startActivity, getCurrentFocus and the
	 * input method service used after login.
	 */
	private Activity  context;
	private EditText username;
	private EditText password;
	private Button buttonOk;
	private Button buttonBack;
	private Button buttonZhuxiao;
	private TextView buttonZhuce;
	/**
	 * Filled on each login click and read again in onPostExecute, so the pair that gets saved is
	 * the one that was sent.
	 */
	private String usernameText="";
	private String passwordText="";
	private SharedPreferencesUtil shareP;
	private LinearLayout loginLinear;
	private LinearLayout zhuxiaoLinear;
	private LinearLayout zhuceLinear;
	private TextView usernameTextView;
	private RelativeLayout history_login_textview_relative;
	LoginBean loginBean;
	WebView webView;
	AlertDialog  alert;
	ProgressBar loading_progress;
	private ImageView back;
	/**
	 * Used both by the register link's browser intent and by loadData.
	 */
	private final static String url = "http://www.recruit-portal.example/modules/jsperson/reg.php";
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();
		setListener();
	}

	public LoginView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = (Activity) context;
	}

	public LoginView(Context context) {
		super(context);
		this.context = (Activity) context;
	}
	private Handler handler;
	public void initView() {
		// Inflating with this as the root attaches the layout's views directly to this
		// LinearLayout.
		View view=LayoutInflater.from(context).inflate(R.layout.layout_login, this);
		lib = JobLib.getInstance(context);
		shareP = SharedPreferencesUtil.getInstance(context);
		username=(EditText)view.findViewById(R.id.username);
		password=(EditText)view.findViewById(R.id.password);
		buttonOk=(Button)view.findViewById(R.id.buttonOk);
		buttonBack=(Button)view.findViewById(R.id.buttonBack);
		buttonZhuxiao=(Button)view.findViewById(R.id.buttonZhuxiao);
		usernameTextView=(TextView)view.findViewById(R.id.usernameTextView);
		loginLinear=(LinearLayout)view.findViewById(R.id.loginLinear);
		zhuxiaoLinear=(LinearLayout)view.findViewById(R.id.zhuxiaoLinear);
		buttonZhuce=(TextView)view.findViewById(R.id.buttonZhuce);
		// The link text is built as HTML so it shows bold and underlined in the color from
		// R.color.color_yellow.
		buttonZhuce.setText(Html.fromHtml("<font color=\"" + getResources().getColor(R.color.color_yellow) + "\"><b><u>" + "注册" + "</u></b></font>"));
		zhuceLinear=(LinearLayout)view.findViewById(R.id.zhuceLinear);
		webView=(WebView)view.findViewById(R.id.webView);
		loading_progress = (ProgressBar) view
				.findViewById(R.id.loading_progress);
		back=(ImageView)view.findViewById(R.id.back);
		history_login_textview_relative=(RelativeLayout)view.findViewById(R.id.history_login_textview_relative);
		// Called last, once every view it touches has been found, so the stored preferences decide
		// the initial panel.
		loginOrZhuxiao();
	}
	
	/**
	 * Read only after a successful login when the host is a GuideHistoryActivity; there it must be
	 * set before a login finishes.
	 */
	public void setHandler(Handler handler){
		this.handler = handler; 
	}
	public void setLoginTextIsDisplay(boolean isShow){
		if(isShow){
			history_login_textview_relative.setVisibility(View.VISIBLE);
		}else{
			history_login_textview_relative.setVisibility(View.GONE);
		}
	}
	
	public void loginOrZhuxiao(){
		if(shareP.getIs_Online()){
			loginLinear.setVisibility(View.GONE);
			zhuxiaoLinear.setVisibility(View.VISIBLE);
			usernameTextView.setText(shareP.getUserName());
		}else{
			zhuxiaoLinear.setVisibility(View.GONE);
			loginLinear.setVisibility(View.VISIBLE);
		}
		// The fields are refilled only when both a stored username and a stored password are
		// non-empty.
		if(!shareP.getUserName().equals("")&&!shareP.getPassword().equals("")){
			username.setText(shareP.getUserName());
			password.setText(shareP.getPassword());
		}
	}
	private void setListener(){
		buttonOk.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0) {
				Log.i("login login---------------", "------------------------");
				usernameText=username.getText().toString();
				passwordText=password.getText().toString();
				// Checks the username first, then the password, so only one toast appears per
				// click.
				if(usernameText.equals("")){
					Toast.makeText(LoginView.this.context, "请输入您的用户名", Toast.LENGTH_SHORT).show();
				}else if(passwordText.equals("")){
					Toast.makeText(LoginView.this.context, "请输入您的密码", Toast.LENGTH_SHORT).show();
				}else{
					if(NetworkManager.isNetConnected(getContext())){
						// A new task is created on every click, because an AsyncTask instance can
						// run only once.
						new GetLoginTask().execute(usernameText, passwordText);
					}else{
						Toast.makeText(LoginView.this.context, "没有可用网络，请连结网络后再尝试登录！",Toast.LENGTH_SHORT).show();
					}
				}
					
			}
		});
		buttonBack.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0) {
				username.setText("");
				password.setText("");
			}
		});
		buttonZhuxiao.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				logout();
			}
		});
		buttonZhuce.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				Uri content_url = Uri.parse(url);
				intent.setData(content_url);
				LoginView.this.context.startActivity(intent);
			}
		});
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Hides the registration panel, clears the WebView's state and re-reads the
				// preferences so the correct login or logout panel is shown again.
				zhuceLinear.setVisibility(View.GONE);
					clearData();
					loginOrZhuxiao();
			}

		});
	}
	
	public void clearData() {
		webView.clearCache(true);
		webView.clearHistory();
		webView.clearFormData();
		webView.clearView();
	}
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
				loading_progress.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				System.out.println("url---finish    -----" + url);
				loading_progress.setVisibility(View.GONE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		};
		webView.setWebViewClient(wc);
	}
	
	public void loadData(String url) {
		System.out.println("url-- -----" + url);
		webListener();
		// always opens the registration page, whatever is passed in
		webView.loadUrl(LoginView.url);
	}
	// 注销对话框
	private void logout(){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("确认注销");
		builder.setPositiveButton("确认", 
		    new DialogInterface.OnClickListener() { 
		        public
		        void onClick(DialogInterface dialog, int which) { 
		        	// Logout clears the token and the online flag but keeps the saved username and
		        	// password, so loginOrZhuxiao can refill the form later.
		        	AppConstans.ClaimToken="";
		        	zhuxiaoLinear.setVisibility(View.GONE);
		    		loginLinear.setVisibility(View.VISIBLE);
		    		shareP.setIsOnLine(false);
		    		Toast.makeText(LoginView.this.context, "注销成功！",Toast.LENGTH_SHORT).show();;
		        } 
		    }); 
				builder.setNegativeButton("取消", 
		    new DialogInterface.OnClickListener() { 
		        public
		        void onClick(DialogInterface dialog, int which) { 
		        	// Cancel only closes the dialog; alert is the dialog created just below and
		        	// shown in the same call.
		        	alert.dismiss();
		        } 
		    }); 
		alert = builder.create();
		alert.show();
	}
	
	private class GetLoginTask extends
	AsyncTask<String, String, LoginBean> {

		ProgressDialog dialog;
		@Override
		protected void onPreExecute() {
			// The dialog is created once per task, and show is skipped if it is already on screen.
			if (dialog == null) {
				dialog = new ProgressDialog(context);
			}
			if (!dialog.isShowing()) {
				dialog.setMessage("加载数据信息...");
				dialog.show();
			}
			super.onPreExecute();
		}

		@Override
		protected LoginBean doInBackground(String... params) {
			try {
				// 每次登录都从没有结果开始，失败时不会沿用上一次的结果
				loginBean = null;
				// Every exception is caught and printed, so a failed request returns null and
				// onPostExecute shows the network-failure toast.
				loginBean = lib.getLogin(params[0], params[1]);
			} catch (HttpException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return loginBean;
		}

		@Override
		protected void onPostExecute(LoginBean result) {
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			if (result != null) {
				System.out.println("fdddddddddddddddddddddddddddddddddddd");
				// An empty token or the literal string "null" counts as wrong credentials, and
				// nothing is saved in that case.
				if (result.ClaimToken.equals("")||result.ClaimToken.equals("null")) {
					Toast.makeText(context, "您输入的用户名或密码错误，请重新输入！",Toast.LENGTH_SHORT).show();
				} else {
					System.out.println("-------------------xxxxxxxxxxxxxxxxxxxxxxxxxxxx");
					Toast.makeText(context, "登录成功",Toast.LENGTH_SHORT).show();
					// Credentials are saved only after the server has returned a usable token.
					shareP.savePassword(usernameText,passwordText);
					AppConstans.ClaimToken=result.ClaimToken;
					InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
					// The soft keyboard is hidden through the window token of the currently
					// focused view.
					imm.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					
					
					shareP.setIsOnLine(true);
					// Inside GuideHistoryActivity the host is told with message 200 through the
					// handler; anywhere else this panel switches itself to the logged-in state.
					if(LoginView.this.context instanceof GuideHistoryActivity){
						handler.sendEmptyMessage(200);
					}else{
						loginOrZhuxiao();
					}
				}
			} else {
				Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}
}
