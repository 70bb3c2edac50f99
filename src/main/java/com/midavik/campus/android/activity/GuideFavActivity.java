/*
 * Favourites tab of the guide screens. It fills a list from the saved-job database when the tab is
 * shown, and its edit button switches the adapter between check and delete mode. In check mode,
 * tapping a row broadcasts that talk and finishes, so the main screen can show its detail.
 */
package com.midavik.campus.android.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.midavik.campus.android.R;
import com.midavik.campus.android.adapter.FavAdapter;
import com.midavik.campus.android.db.JobSaveDao;
import com.midavik.campus.android.view.FavItemPage;

/**
 * 引导页的收藏页：列出收藏的宣讲会，编辑模式下可以删除，点击一项回到主界面显示它的详情
 */
public class GuideFavActivity extends GuideTabActivity {

	public TextView favEdit;
	public LinearLayout noSaveMessage;

	private FavAdapter adapter;
	/**
	 * The mode starts as check, and it must match the adapter's mode because row taps are read
	 * against it.
	 */
	private int mode = FavItemPage.CHECKMODE;

	@Override
	protected void showTab(int index) {
		LayoutInflater.from(this).inflate(R.layout.guide_fav, tabContent);
		favEdit = (TextView) findViewById(R.id.fav_edit);
		noSaveMessage = (LinearLayout) findViewById(R.id.noSaveMessage);
		ListView listView = (ListView) findViewById(R.id.guide_fav_listView);
		adapter = new FavAdapter(this);
		listView.setAdapter(adapter);
		adapter.addItem(new JobSaveDao(this).getAllJob());

		favEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips between the two modes, so two presses return to check mode.
				mode = mode == FavItemPage.CHECKMODE ? FavItemPage.DELMODE : FavItemPage.CHECKMODE;
				// In check mode the button shows the edit label; in delete mode it shows "完成".
				favEdit.setText(mode == FavItemPage.CHECKMODE ? getString(R.string.fav_edit) : "完成");
				adapter.setMode(mode);
			}
		});

		// 交给 MainActivity 的广播接收器显示详情
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// In delete mode a row tap does nothing here.
				if (mode == FavItemPage.CHECKMODE) {
					Intent intent = new Intent("com.itotem.broadcast.data");
					intent.putExtra("data", adapter.getItem(position));
					sendBroadcast(intent);
					// Finishing after the broadcast takes the user back to the activity that
					// receives it.
					finish();
				}
			}
		});
	}
}
