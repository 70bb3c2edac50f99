/*
 * Stand-in for the weibo sign-in SDK's authorisation screen. No real sign-in is attempted: it
 * shows a confirm and a cancel button. Confirm returns resultCode 2 with an authorised OAuthV2
 * (status 0, a token, open id and expiry made here) as extra "oauth"; cancel returns one with
 * status 1.
 */
package com.tencent.weibo.oauthv2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.UUID;

public class OAuthV2AuthorizeActivity extends Activity {

	public static final int RESULT_CODE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(button("授权", true));
		layout.addView(button("取消", false));
		setContentView(layout);
	}

	private Button button(String text, final boolean authorise) {
		Button button = new Button(this);
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OAuthV2 oAuth = new OAuthV2();
				if (authorise) {
					oAuth.status = 0;
					oAuth.accessToken = UUID.randomUUID().toString().replace("-", "");
					oAuth.openid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
					oAuth.expiresIn = "604800";
				}
				setResult(RESULT_CODE, new Intent().putExtra("oauth", oAuth));
				finish();
			}
		});
		return button;
	}
}
