/*
 * Detail panel for one career talk. loadData fills in the title, date, time, place and company,
 * then asks JobSaveDao whether the talk is already saved and sets the save label and isSave to
 * match. The save button then toggles between saving the whole bean and deleting it by CtId,
 * keeping the label in step. The back icon hides the panel. Only the one-argument constructor
 * inflates the layout and wires these clicks, and loadData must run before a save tap, since
 * loadData creates the DAO.
 */
package com.midavik.campus.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midavik.campus.android.R;
import com.midavik.campus.android.db.JobSaveDao;
import com.midavik.campus.android.entity.CareerTalksBean;
import com.midavik.campus.android.network.JobLib;
import com.midavik.campus.android.view.pullrefreshview.MarqueeTextView;

/**
 * 讲座 收藏 详情类
 * 
 */
public class FavPreachDetailView extends LinearLayout {

	private Context mContext;
	private View view;
	private ImageView back;
	private TextView preach_detail_textView_name;
	private TextView preach_detail_textView_date;
	private TextView preach_detail_textView_time;
	private MarqueeTextView preach_detail_textView_place;
	private MarqueeTextView preach_detail_textView_company;
	private TextView addRiCheng;
	private TextView addSave;
	private TextView addMap;
	private TextView addShare;
	private CareerTalksBean careerTalksBean;
	public JobLib lib;
	private JobSaveDao jobSaveDao;
	/**
	 * Mirrors whether the DAO holds this talk's CtId; loadData sets it and each save tap flips it.
	 */
	private boolean isSave = false;
	/**
	 * Only calls the parent constructor; inflating and wiring happen in the Context-only
	 * constructor.
	 */
	public FavPreachDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FavPreachDetailView(Context context) {
		super(context);
		mContext = context;
		// Order matters: setListener attaches to views that initView looks up.
		initView();
		initData();
		setListener();
	}

	private void initView() {
		lib = JobLib.getInstance(mContext);
		view = LayoutInflater.from(mContext).inflate(
				R.layout.layout_main_preach_detail, null);

		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));

		back = (ImageView) view.findViewById(R.id.back);
		preach_detail_textView_name = (TextView) view
				.findViewById(R.id.preach_detail_textView_name);
		preach_detail_textView_date = (TextView) view
				.findViewById(R.id.preach_detail_textView_date);
		preach_detail_textView_time = (TextView) view
				.findViewById(R.id.preach_detail_textView_time);
		preach_detail_textView_place = (MarqueeTextView) view
				.findViewById(R.id.preach_detail_textView_place);
		preach_detail_textView_company = (MarqueeTextView) view
				.findViewById(R.id.preach_detail_textView_company);
		addRiCheng = (TextView) view.findViewById(R.id.addRiCheng);
		addSave = (TextView) view.findViewById(R.id.addSave);
		addMap = (TextView) view.findViewById(R.id.addMap);
		addShare = (TextView) view.findViewById(R.id.addShare);
	}

	private void initData() {
	}

	private void setListener() {
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hiding rather than removing keeps the panel in place, so it can be shown again
				// after another loadData.
				FavPreachDetailView.this.setVisibility(View.GONE);
			}
		});
		
		addRiCheng.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View paramView) {
				
			}
		});
		
		addSave.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View paramView) {
				if(!isSave){
					// Saves the whole bean, while the removal branch uses only its CtId.
					jobSaveDao.saveJob(careerTalksBean);
					isSave = true;
					addSave.setText("已收藏");
				}else{
					jobSaveDao.deleteJob(careerTalksBean.CtId);
					isSave = false;
					addSave.setText("添加收藏");
				}
			}
		});
		
		addMap.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View paramView) {
				
			}
		});
		
		addShare.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View paramView) {
				
			}
		});
		
	}
	
	private OnClickListener l = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();

		}
	};

	public void loadData(CareerTalksBean careerTalksBean) {
		// The part of BeginDate before the first space is the date and the part after it is the
		// time. Without a space, the time is left empty.
		String data = careerTalksBean.BeginDate.split(" ")[0];
		// Only the first two space-separated parts are used, so a value with three parts loses the
		// third.
		String time = careerTalksBean.BeginDate.contains(" ") ? careerTalksBean.BeginDate.split(" ")[1] : "";
		preach_detail_textView_name.setText(careerTalksBean.CtTitle);
		preach_detail_textView_date.setText(data);
		preach_detail_textView_time.setText(time);
		preach_detail_textView_place.setText(careerTalksBean.CtAddress);
		preach_detail_textView_company.setText(careerTalksBean.CompanyName);
		
		// Kept for the save button, which saves or deletes this bean.
		this.careerTalksBean = careerTalksBean;
		// A new DAO is made for each load, and its isContains result decides the starting label.
		jobSaveDao = new JobSaveDao(mContext);
		if(jobSaveDao.isContains(careerTalksBean.CtId)){
			addSave.setText("已收藏");
			isSave=true;
		}else{
			addSave.setText("添加收藏");
			isSave=false;
		}
	}
}
