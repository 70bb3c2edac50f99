/*
 * Shows a career talk's title, company name and full begin time in a row inflated from its own
 * layout. setData can be called again to rebind the row.
 */
package com.midavik.campus.android.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midavik.campus.android.R;
import com.midavik.campus.android.entity.CareerTalksBean;

/**
 * 讲座收藏列表项
 */
public class FavListItemView extends LinearLayout {
	
	private Context mContext;
	private View view;
	private TextView fav_textView_name;//标题
	private TextView fav_textView_company;//企业名称
	private TextView fav_textView_time;//时间
	private CareerTalksBean careerTalksBean;//数据源
	
	
	/**
	 * initView must come first, because setListener uses the view it inflates.
	 */
	public FavListItemView(Context context) {
		super(context);
		mContext = context;
		initView();
		setListener();
	}

	private void initView() {
		view = LayoutInflater.from(mContext).inflate(R.layout.layout_guide_fav_list_item,null);
		// Added with match-parent width and height, so the inflated row fills this layout.
		addView(view,new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		fav_textView_name=(TextView)view.findViewById(R.id.fav_textView_name);
		fav_textView_company=(TextView)view.findViewById(R.id.fav_textView_company);
		fav_textView_time=(TextView)view.findViewById(R.id.fav_textView_time);
		
	}
	
	private void setListener(){
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
	}

	public void setData(CareerTalksBean careerTalksBean) {
		this.careerTalksBean = careerTalksBean;
		// The bean must not be null. Unlike FavItemPage, BeginDate is shown whole, time part
		// included.
		fav_textView_name.setText(careerTalksBean.CtTitle);
		fav_textView_company.setText(careerTalksBean.CompanyName);
		fav_textView_time.setText(careerTalksBean.BeginDate);
		
	}
	
	private OnClickListener l=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id=v.getId();
			
		}
	};
}
