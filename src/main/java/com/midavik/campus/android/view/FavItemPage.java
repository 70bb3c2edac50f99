/*
 * Shows one saved career talk as a row with two modes. In check mode an arrow shows. In delete
 * mode a delete icon shows; tapping it turns the icon a quarter turn and reveals a confirm button,
 * and tapping that passes the bean to OnPaperDelListener. The constructor builds both rotations,
 * inflates the layout, applies the data in check mode and then wires the clicks. Each later
 * setData or setMode call collapses the confirm button again.
 */
package com.midavik.campus.android.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midavik.campus.android.R;
import com.midavik.campus.android.entity.CareerTalksBean;

/**
 * 收藏项
 *
 */
public class FavItemPage extends LinearLayout{

	private static final String TAG="FavItemPage";
	private Context mContext;
	private View view;
	private ImageView imageView_new;
	private ImageView imageView_icon;
	private TextView fav_textView_name;
	private TextView fav_textView_company;
	private TextView fav_textView_time;
	private ImageButton imageButton_del;
	private Button button_del;
	private ImageView imageView_arrow;//箭头
	
	private boolean isDel ;
	private CareerTalksBean paper;
	private OnPaperDelListener onPaperDelListener;
	private OnPaperCheckListener onPaperCheckListener;
	private RotateAnimation mFlipAnimation;
	private RotateAnimation mReverseFlipAnimation;
	private final int DEFAULT_MODE = CHECKMODE;
	public static final int CHECKMODE = 0x01;
	public static final int DELMODE = 0x02;
	/**
	 * Read on each confirm tap: the delete listener fires only while this is DELMODE.
	 */
	private int current_mode = CHECKMODE;

	public FavItemPage(Context context,CareerTalksBean p) {
		super(context);
		mContext = context;
		// Turns the icon 90 degrees anticlockwise about its centre in 250 ms. Through fill-after
		// it stays turned until the reverse runs or the animation is cleared.
		mFlipAnimation = new RotateAnimation(0, -90,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mFlipAnimation.setInterpolator(new LinearInterpolator());
		mFlipAnimation.setDuration(250);
		mFlipAnimation.setFillAfter(true);
		
		mReverseFlipAnimation = new RotateAnimation(-90, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mReverseFlipAnimation.setInterpolator(new LinearInterpolator());
		mReverseFlipAnimation.setDuration(250);
		mReverseFlipAnimation.setFillAfter(true);
		
		// init must run before setData, which writes into the text views that init finds.
		init();
		setData(p,DEFAULT_MODE);
		setListener();
	}

	private void init() {
		
		View view=LayoutInflater.from(mContext).inflate(R.layout.fav_list_item, null);
		view.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		
		fav_textView_name=(TextView) view.findViewById(R.id.fav_textView_name);
		fav_textView_company=(TextView) view.findViewById(R.id.fav_textView_company);
		fav_textView_time=(TextView) view.findViewById(R.id.fav_textView_time);
		imageButton_del=(ImageButton)view.findViewById(R.id.paper_item_imageView_del);
		button_del=(Button)view.findViewById(R.id.paper_item_button_del);
		imageView_arrow=(ImageView)view.findViewById(R.id.paper_item_imageView_arrow);
		
		addView(view);
		
		setMode(DEFAULT_MODE);
		
		
	}

	/**
	 * 设置数据
	 * @param p 数据
	 * @param mode 模式
	 */
	public void setData(CareerTalksBean p , int mode) {
		Log.i(TAG, " name="+fav_textView_name+" company="+fav_textView_company);
		
		// Setting the mode first also clears isDel and hides the confirm button, so a reused row
		// never starts half open.
		setMode(mode);
		paper = p;
		// With a null bean, the texts keep what they showed before.
		if(p!=null){
			fav_textView_name.setText(paper.CtTitle);
			fav_textView_company.setText(paper.SchoolName);

			// Only the part before the first space is shown, and a value with no space is shown
			// whole. An empty or null value leaves the old time text in place.
			if (!TextUtils.isEmpty(paper.BeginDate)) {
				fav_textView_time.setText(paper.BeginDate.split(" ")[0]);
			}
		}
	}
	
	/**
	 * 删除模式
	 */
	public void delMode(){
		// Clearing the animation drops any held rotation, so the icon shows upright to match isDel
		// being false.
		imageButton_del.clearAnimation();
		isDel = false;
		imageView_arrow.setVisibility(View.INVISIBLE);
		imageButton_del.setVisibility(View.VISIBLE);
		button_del.setVisibility(View.GONE);
		invalidate();
	}
	
	/**
	 * 选择模式
	 */
	public void checkMode(){
		imageButton_del.clearAnimation();
		isDel = false;
		imageView_arrow.setVisibility(View.VISIBLE);
		imageButton_del.setVisibility(View.GONE);
		button_del.setVisibility(View.GONE);
		invalidate();
	}
	
	private void setListener(){
		button_del.setOnClickListener(l);
		imageButton_del.setOnClickListener(l);
	}
	
	private OnClickListener l = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.paper_item_imageView_del:{
				// Each icon tap flips whether the confirm button is open and plays the matching
				// rotation.
				isDel=!isDel;
				if(isDel){
					imageButton_del.clearAnimation();
					imageButton_del.startAnimation(mFlipAnimation);
					button_del.setVisibility(View.VISIBLE);
				}else{
					imageButton_del.clearAnimation();
					imageButton_del.startAnimation(mReverseFlipAnimation);
					button_del.setVisibility(View.GONE);
				}
				break;
			}
			case R.id.paper_item_button_del:{
				// A tap does nothing unless a listener is set and the row is in delete mode.
				if(onPaperDelListener!=null && current_mode==DELMODE){
					onPaperDelListener.onPaperDel(paper);
				}
				break;
			}
			
			
			}
		}
	};
	
	/**
	 * A value other than CHECKMODE or DELMODE is stored but leaves the views as they are.
	 */
	public void setMode(int mode){
		current_mode = mode;
		switch (current_mode) {
		case CHECKMODE:
			checkMode();
			break;
		case DELMODE:
			delMode();
			break;
		}
	}

	public void setOnPaperCheckListener(OnPaperCheckListener onPaperCheckListener) {
		this.onPaperCheckListener = onPaperCheckListener;
	}

	
	public void setOnPaperDelListener(OnPaperDelListener onPaperDelListener) {
		this.onPaperDelListener = onPaperDelListener;
	}

	public interface OnPaperDelListener{
		void onPaperDel(CareerTalksBean paper);
	}
	
	public interface OnPaperCheckListener{
		void onPaperCheck(CareerTalksBean paper);
	}
	
	
	
}
