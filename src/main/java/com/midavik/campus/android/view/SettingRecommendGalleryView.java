/*
 * A horizontal Gallery of recommended apps that is built in onFinishInflate. It is therefore set
 * up only when the view is inflated from XML; if it is built with the one-argument constructor
 * alone, the gallery is never created. It holds a single hardcoded entry, and tapping that first
 * item opens APP_URL with an ACTION_VIEW intent.
 */
package com.midavik.campus.android.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midavik.campus.android.R;
import com.midavik.campus.android.entity.SettingsRecomandBean;

import java.util.ArrayList;

public class SettingRecommendGalleryView extends LinearLayout{
	/**
	 * Fixed app store address that is opened when the first gallery item is tapped.
	 */
	private static final String APP_URL = "https://play.google.com/store/apps/details?id=com.midavik.android.Views";
	private View rootView;
	private Gallery gallery;
	private GalleryAdapter adapter;
	private Context context;
	public SettingRecommendGalleryView(Context context) {
		super(context);
		this.context=context;
	}
	public SettingRecommendGalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
	}
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();
		setListener();
	}
	private void initView() {
		// Because this view is passed as the root, the layout is attached directly to it and
		// inflate returns this view.
		rootView=LayoutInflater.from(context).inflate(R.layout.layout_setting_recommend_gallery, this);
		gallery=(Gallery) rootView.findViewById(R.id.settings_recommend_gallery);
		initData();
	}
	private void initData() {
		// The list holds exactly one entry, with a literal title and summary.
		ArrayList<SettingsRecomandBean> list=new ArrayList<SettingsRecomandBean>();
		SettingsRecomandBean bean=new SettingsRecomandBean();
		bean.title="中华英才网";
		bean.summary="中华英才网手机应用程序,是由中华英才网为广大求职者开放的手机求职应用程序。";
		list.add(bean);
		adapter=new GalleryAdapter(list);
		gallery.setAdapter(adapter);
	}
	private void setListener() {
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only position 0 reacts to a tap; with a one-item list, that is the only item.
				if(position==0){
					Intent browserIntent = new Intent();
					browserIntent.setAction(Intent.ACTION_VIEW);
					Uri content_url = Uri.parse(APP_URL);
					browserIntent.setData(content_url);
					context.startActivity(browserIntent);
				}
				
			}
		});
	}
	
	 class GalleryAdapter extends BaseAdapter{
		 
		 ArrayList<SettingsRecomandBean> list=null;
		 public GalleryAdapter(ArrayList<SettingsRecomandBean> list){
			 this.list=list;
		 }

		@Override
		public int getCount() {
			// A null list counts as zero items.
			return list==null?0:list.size();
		}

		@Override
		public SettingsRecomandBean getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every item reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SettingsRecomandBean bean=list.get(position);
			ViewHolder holder;
			// View holder pattern: the child views are looked up once when a row is first inflated
			// and kept in the tag, then read back from the tag when the row is recycled.
			if(convertView==null){
				convertView=LayoutInflater.from(context).inflate(R.layout.item_setting_recommend, null);
				holder=new ViewHolder();
				holder.image=(ImageView) convertView.findViewById(R.id.settings_recommend_image);
				holder.context=(TextView) convertView.findViewById(R.id.settings_recommend_context);
				holder.title=(TextView) convertView.findViewById(R.id.settings_recommend_title);
				convertView.setTag(holder);
			}else {
				holder=(ViewHolder) convertView.getTag();
			}
			// A null bean skips binding, so the row keeps whatever it showed before.
			if(bean!=null){
				// Every entry shows the same drawable; only the title and summary come from the
				// bean.
				holder.image.setImageResource(R.drawable.settings_recomend_gallery_image_drawable);
				holder.title.setText(bean.title);
				holder.context.setText(bean.summary);
			}
			return convertView;
		}
		 
		/**
		 * The field named context holds the TextView that shows the summary.
		 */
		class ViewHolder{
			ImageView image;
			TextView title;
			TextView context;
		}
		 
	 }
	 
	 
	 
}
