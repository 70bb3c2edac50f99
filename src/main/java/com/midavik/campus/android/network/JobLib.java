/*
 * Wraps the MidavikRequest calls and turns their JSON replies into entity beans. The lookup lists
 * (job cities, career-talk cities, industries, schools) are fetched with a timestamp, and each raw
 * reply is stored in a local file under its own key. A matching parse method later rebuilds a bean
 * from that file, so a fetch must have succeeded at least once before its parse method can fill
 * anything. Search, detail, login and history calls fetch and parse at once, and their network and
 * JSON exceptions reach the caller.
 */
package com.midavik.campus.android.network;

import android.content.Context;
import android.text.TextUtils;

import com.midavik.campus.android.entity.CareerTalkCitysBean;
import com.midavik.campus.android.entity.CareerTalkIndustriesBean;
import com.midavik.campus.android.entity.CareerTalkListBean;
import com.midavik.campus.android.entity.CareerTalkSchoolsListBean;
import com.midavik.campus.android.entity.CareerTalksListBean;
import com.midavik.campus.android.entity.CityListBean;
import com.midavik.campus.android.entity.HistoryListBean;
import com.midavik.campus.android.entity.JobListBean;
import com.midavik.campus.android.entity.JobsListBean;
import com.midavik.campus.android.entity.LoginBean;
import com.midavik.campus.android.utils.PublicUtils;

import java.io.IOException;

import org.apache.http.HttpException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求网络
 */
public class JobLib {
	/**
	 * Used for local file reads and writes, and passed to every bean's parseJSON.
	 */
	private Context mContext;
	/**
	 * One request builder per JobLib; MidavikRequest clears and refills a single parameter list on
	 * each call, so all calls through this object share that list.
	 */
	private MidavikRequest midavikRequest = new MidavikRequest();
	private static JobLib jobLib;
	

	public JobLib(Context context) {
		this.mContext = context;
	}

	/**
	 * Synchronized lazy creation: only the first call's context is kept, and later calls return
	 * that same instance whatever context they pass.
	 */
	public synchronized static JobLib getInstance(Context context) {
		if (jobLib == null) {
			jobLib = new JobLib(context);
		}
		return jobLib;
	}

	/**
	 * 获取职位城市列表
	 */
	public void getJobCitys(String time) {
		// Starts empty so that a failed request leaves nothing to save; the isEmpty check below
		// then skips the write.
		String result = "";
		try {
			result = midavikRequest.getJobCitiesRequest(time);
		} catch (HttpException e) {
			
			e.printStackTrace();
		} catch (IOException e) {
			
			e.printStackTrace();
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		// Only a non-empty reply is written under "city_json", which parseCityListBean reads back.
		if (!TextUtils.isEmpty(result)) {
			
			// 把数据保存到本地
			
			PublicUtils.saveToLocalFile(mContext, result, "city_json");
		}
	}

	/**
	 * 解析本地保存的城市列表
	 * */
	public CityListBean parseCityListBean() {
		// Reads what getJobCitys saved; a JSONException is only printed, and the bean is returned
		// as constructed, possibly unfilled.
		String string = PublicUtils.readFromLocalFile(mContext, "city_json");
		CityListBean cityListBean = new CityListBean();

	
		JSONObject json = null;
		try {
			json = new JSONObject(string);
			cityListBean.parseJSON(json, mContext);
		} catch (JSONException e) {
			
			e.printStackTrace();
		}

		return cityListBean;
	}

	/**
	 * 获取职位列表
	 * */
	public JobsListBean getJobs(String Keyword, String CityId, String PageNo)
			throws HttpException, IOException, JSONException,
			IllegalArgumentException, Exception {
		// Unlike the lookup-list methods, nothing is caught here, so request and parse failures
		// propagate to the caller.
		String data = midavikRequest.getJobsRequest(Keyword, CityId, PageNo);

		JobsListBean jobsListBean = new JobsListBean();
		JSONObject jsonObject = new JSONObject(data);
		// Returns whatever parseJSON returns rather than the local jobsListBean reference.
		return jobsListBean.parseJSON(jsonObject, mContext);
	}

	/**
	 * 获取职位详情
	 * */
	public JobListBean getJob(String JobId) throws HttpException, IOException,
			JSONException, Exception {
		String data = midavikRequest.getJobRequest(JobId);

		JobListBean jobListBean = new JobListBean();
		JSONObject jsonObject = new JSONObject(data);

		return jobListBean.parseJSON(jsonObject, mContext);
	}

	/**
	 * 获取宣讲会城市列表
	 */
	public void getCareerTalkCities(String time) {
		// Same pattern as getJobCitys: an empty string on failure means nothing is saved.
		String result = "";
		try {
			result = midavikRequest.getCareerTalkCitiesRequest(time);
		} catch (HttpException e) {
			
			e.printStackTrace();
		} catch (IOException e) {
			
			e.printStackTrace();
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		// The reply is kept under "preach_city_json" for parseCareerTalkCitysBean.
		if (!TextUtils.isEmpty(result)) {
			
			// 把数据保存到本地
			
			PublicUtils.saveToLocalFile(mContext, result, "preach_city_json");
		}
	}

	/**
	 * 解析本地保存的宣讲会城市列表
	 * */
	public CareerTalkCitysBean parseCareerTalkCitysBean() {
		// Reads the file written by getCareerTalkCities; parse errors are printed and the bean
		// comes back as constructed.
		String string = PublicUtils.readFromLocalFile(mContext,
				"preach_city_json");

		CareerTalkCitysBean careerTalkCitysBean = new CareerTalkCitysBean();

		JSONObject json = null;
		try {
			json = new JSONObject(string);
			careerTalkCitysBean.parseJSON(json, mContext);

		} catch (JSONException e) {
			
			e.printStackTrace();
		}

		return careerTalkCitysBean;
	}

	/**
	 * 获取宣讲会列表
	 * */
	public CareerTalksListBean getCareerTalks(String Keyword, String CityId,
			String IndustryId, String SchoolId, String PageNo, String PageSize)
			throws HttpException, IOException, JSONException,
			IllegalArgumentException, Exception {
		// Empty filter strings are dropped by MidavikRequest, while PageNo and PageSize are always
		// sent.
		String data = midavikRequest.getCareerTalksRequest(Keyword, CityId,
				IndustryId, SchoolId, PageNo, PageSize);

		CareerTalksListBean careerTalksListBean = new CareerTalksListBean();
		JSONObject jsonObject = new JSONObject(data);

		return careerTalksListBean.parseJSON(jsonObject, mContext);
	}

	/**
	 * 获取宣讲会详情
	 * */
	public CareerTalkListBean getCareerTalk(String CtId) throws HttpException,
			IOException, JSONException, IllegalArgumentException, Exception {
		String data = midavikRequest.getCareerTalkRequest(CtId);

		CareerTalkListBean careerTalkListBean = new CareerTalkListBean();
		JSONObject jsonObject = new JSONObject(data);

		return careerTalkListBean.parseJSON(jsonObject, mContext);
	}

	/**
	 * 获取行业列表
	 * */
	public void getCareerTalkIndustries(String time) {
		// Starts empty so that any caught failure skips the save below.
		String result = "";
		try {
			result = midavikRequest.getCareerTalkIndustriesRequest(time);
		} catch (HttpException e) {
			
			e.printStackTrace();
		} catch (IOException e) {
			
			e.printStackTrace();
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		if (!TextUtils.isEmpty(result)) {
			
			// 把数据保存到本地
			
			PublicUtils.saveToLocalFile(mContext, result,
					"career_talk_industries_json");
		}
	}

	/**
	 * 解析本地保存的行业列表
	 * */
	public CareerTalkIndustriesBean parseCareerTalkIndustriesBean() {

		CareerTalkIndustriesBean careerTalkIndustriesBean = new CareerTalkIndustriesBean();

		String string = PublicUtils.readFromLocalFile(mContext,
				"career_talk_industries_json");
		// Unlike the city parsers, missing or empty file content skips parsing, because
		// TextUtils.isEmpty is true for null and "", so an unfilled bean is returned with no
		// exception.
		if (!TextUtils.isEmpty(string)) {
			JSONObject json = null;
			try {
				json = new JSONObject(string);
				careerTalkIndustriesBean.parseJSON(json, mContext);

			} catch (JSONException e) {
				
				e.printStackTrace();
			}
		}

		return careerTalkIndustriesBean;
	}

	/**
	 * 登录接口
	 * */
	public LoginBean getLogin(String username, String password)
			throws HttpException, IOException, JSONException, Exception {
		// Sent as a POST by MidavikRequest; failures propagate to the caller.
		String data = midavikRequest.getLoginRequest(username, password);

		LoginBean loginBean = new LoginBean();
		JSONObject jsonObject = new JSONObject(data);

		return loginBean.parseJSON(jsonObject, mContext);

	}

	/**
	 * 获取学校列表
	 * */
	public void getCareerTalksScholls(String time) {
		// Starts empty so that any caught failure skips the save below.
		String result = "";
		try {
			result = midavikRequest.getCareerTalkSchoolRequest(time);
		} catch (HttpException e) {
			
			e.printStackTrace();
		} catch (IOException e) {
			
			e.printStackTrace();
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		// The full school list is kept under "career_talk_school_json"; filtering by city happens
		// only when it is parsed.
		if (!TextUtils.isEmpty(result)) {
			
			// 把数据保存到本地
			
			PublicUtils.saveToLocalFile(mContext, result,
					"career_talk_school_json");
		}
	}

	/**
	 * 解析本地保存的学校列表
	 * */
	public CareerTalkSchoolsListBean getCareerTalkSchools(String Cityid) {
		// The file holds every school; Cityid is handed to parseJSON, which decides which entries
		// to keep.
		String string = PublicUtils.readFromLocalFile(mContext,
				"career_talk_school_json");

		CareerTalkSchoolsListBean careerTalkSchoolsListBean = new CareerTalkSchoolsListBean();

		JSONObject json = null;
		try {

			json = new JSONObject(string);
			careerTalkSchoolsListBean.parseJSON(json, mContext, Cityid);

		} catch (JSONException e) {
			

			e.printStackTrace();
		}

		return careerTalkSchoolsListBean;
	}

	/**
	 * 历史记录接口
	 * */
	public HistoryListBean getHistoryList(String ClaimToken, String PageNo)
			throws HttpException, IOException, JSONException, Exception {
		// Fetches one page of history for the given ClaimToken; MidavikRequest fixes the page size
		// at 10.
		String data = midavikRequest.getHistoryListRequest(ClaimToken, PageNo);

		HistoryListBean historyListBean = new HistoryListBean();
		JSONObject jsonObject = new JSONObject(data);

		return historyListBean.parseJSON(jsonObject, mContext);

	}

}
