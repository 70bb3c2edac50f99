/*
 * Builds the query parameters for each server endpoint and passes them, with the full URL, to
 * BaseRequest, returning the raw reply string. Most endpoints add a path to the "/lookups" base,
 * while login posts to LOGIN. Both bases come from the "campus.api" system property. Every method
 * first clears the single strParams list and then fills it, so the list always holds only the
 * latest call's parameters.
 */
package com.midavik.campus.android.network;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpException;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MidavikRequest{

	
	/**
	 * Does the HTTP work: getRequest for the lookup endpoints and postRequest for login, each
	 * taking the parameter list and the full URL.
	 */
	private BaseRequest baseRequest;
	// 服务器地址可由系统属性 campus.api 改为别的地址
	private final String url = System.getProperty("campus.api", "https://api.example") + "/lookups";
	/**
	 * Reads the same property as url, but once at class load, whereas url is read each time an
	 * instance is created.
	 */
	public static final String LOGIN = System.getProperty("campus.api", "https://api.example") + "/login";	
	 private final String updateUrl = "http://203.0.113.11:26780/sdk/sdk_vup.php?appkey=YOUR_APP_KEY&channel=CHANNEL002";

	 private final String urlLogin = "http://203.0.113.11:26120";

	// 获取职位城市列表
	public final static String JOB_CITYS = "/dic/JobCities";
	// 获取宣讲会城市列表
	public final static String PREACH_CITYS = "/dic/CareerTalkCities";
	// 搜索职位列表
	public final static String JOBS = "/Jobs";
	// 根据Id获取职位信息
	public final static String JOB = "/Job";
	// 获取宣讲会列表
	public final static String CAREER_TALKS = "/CareerTalks";
	// 获取行业列表
	public final static String CAREER_TALK_INDUSTRIES = "/dic/CareerTalkIndustries";
	// 获取学校列表
	public final static String CAREER_TALK_SCHOOLS = "/dic/CareerTalkSchools";
	// 根据Id获取宣讲会信息
	public final static String CAREER_TALK = "/CareerTalk";
	// 历史记录
	public final static String APPLY_HISTORY = "/ApplyHistory";
	// 动态密码登录
	public final static String LOGIN_DYNAMIC_PWD = "/index.php?m=traffic&c=member&a=getDynamicPassword";

	/**
	 * Shared by every request method; it is cleared at the start of each call so that earlier
	 * parameters are never sent again.
	 */
	private List<NameValuePair> strParams;
	private List<NameValuePair> fileParams;

	public MidavikRequest() {
		strParams = new ArrayList<NameValuePair>();
		fileParams = new ArrayList<NameValuePair>();
		baseRequest = new BaseRequest();
	}

	public String getJobCitiesRequest(String datatime) throws HttpException,
			IOException, Exception {
		// Clearing first keeps parameters from a previous call out of this request.
		strParams.clear();
		System.out.println("datatime          ---  " + datatime);
		strParams.add(new BasicNameValuePair("Timestamp", datatime));
		return baseRequest.getRequest(strParams, url + JOB_CITYS);
	}

	public String getCareerTalksRequest(String Keyword, String CityId,
			String IndustryId, String SchoolId, String PageNo, String PageSize)
			throws HttpException, IOException, Exception {
		strParams.clear();

		// Empty strings leave out the filter entirely; the arguments must be non-null, since
		// equals is called on each.
		if (!Keyword.equals("")) {
			strParams.add(new BasicNameValuePair("Keyword", Keyword));
		}
		if (!CityId.equals("")) {
			// Commas are pre-encoded, e.g. "3,7" is sent as "3%2C7".
			String s = CityId.replaceAll(",", "%2C");
			strParams.add(new BasicNameValuePair("CityId", s));
		}
		if (!IndustryId.equals("")) {
			strParams.add(new BasicNameValuePair("IndustryId", IndustryId));
		}
		if (!SchoolId.equals("")) {
			strParams.add(new BasicNameValuePair("SchoolId", SchoolId));
		}

		// Paging values are always added, even when empty, unlike the optional filters above.
		strParams.add(new BasicNameValuePair("PageNo", PageNo));
		strParams.add(new BasicNameValuePair("PageSize", PageSize));
		return baseRequest.getRequest(strParams, url + CAREER_TALKS);
	}

	public String getJobRequest(String JobId) throws HttpException, IOException,
			Exception {
		strParams.clear();

		// An empty JobId sends the request with no parameters at all.
		if (!JobId.equals("")) {
			strParams.add(new BasicNameValuePair("JobId", JobId));
		}
		return baseRequest.getRequest(strParams, url + JOB);
	}

	public String getCareerTalkCitiesRequest(String datatime)
			throws HttpException, IOException, Exception {
		strParams.clear();
		System.out.println("datatime          ---  " + datatime);
		strParams.add(new BasicNameValuePair("Timestamp", datatime));
		return baseRequest.getRequest(strParams, url + PREACH_CITYS);
	}

	public String getJobsRequest(String Keyword, String CityId, String PageNo)
			throws HttpException, IOException, Exception {
		strParams.clear();
		if (!Keyword.equals("")) {
			strParams.add(new BasicNameValuePair("Keyword", Keyword));
		}
		if (!CityId.equals("")) {
			String s = CityId.replaceAll(",", "%2C");
			strParams.add(new BasicNameValuePair("CityId", s));
		}
		// PostDataInterval "180" and PageSize "10" are fixed on every call; only PageNo changes
		// between pages.
		strParams.add(new BasicNameValuePair("PostDataInterval", "180"));
		strParams.add(new BasicNameValuePair("PageSize", "10"));
		strParams.add(new BasicNameValuePair("PageNo", PageNo));
		return baseRequest.getRequest(strParams, url + JOBS);
	}

	public String getCareerTalkRequest(String CtId) throws HttpException,
			IOException, Exception {
		strParams.clear();
		// An empty CtId sends the request with no parameters.
		if (!CtId.equals("")) {
			strParams.add(new BasicNameValuePair("CtId", CtId));
		}
		return baseRequest.getRequest(strParams, url + CAREER_TALK);
	}

	public String getCareerTalkIndustriesRequest(String datatime)
			throws HttpException, IOException, Exception {
		strParams.clear();
		System.out.println("datatime          ---  " + datatime);
		strParams.add(new BasicNameValuePair("Timestamp", datatime));
		return baseRequest.getRequest(strParams, url + CAREER_TALK_INDUSTRIES);
	}

	/**
	 * 登录接口
	 */
	public String getLoginRequest(String username, String password)
			throws HttpException, IOException, Exception {
		strParams.clear();

		strParams.add(new BasicNameValuePair("username", username));
		strParams.add(new BasicNameValuePair("password", password));
		// Login goes to LOGIN by POST, not to the "/lookups" base, with IsSetCookie always "0".
		strParams.add(new BasicNameValuePair("IsSetCookie", "0"));

		return baseRequest.postRequest(strParams, LOGIN);
	}

	/**
	 * 获取学校列表接口
	 */
	public String getCareerTalkSchoolRequest(String timestamp)
			throws HttpException, IOException, Exception {
		strParams.clear();

		// Unlike the other timestamp calls, this one does not print the value before sending.
		strParams.add(new BasicNameValuePair("Timestamp", timestamp));

		return baseRequest.getRequest(strParams, url + CAREER_TALK_SCHOOLS);
	}

	/**
	 * 获取申请历史记录接口
	 */
	public String getHistoryListRequest(String ClaimToken, String PageNo)
			throws HttpException, IOException, Exception {
		strParams.clear();

		strParams.add(new BasicNameValuePair("ClaimToken", ClaimToken));
		strParams.add(new BasicNameValuePair("PageNo", PageNo));
		// History pages are fixed at 10 entries; only PageNo and ClaimToken come from the caller.
		strParams.add(new BasicNameValuePair("PageSize", "10"));

		return baseRequest.getRequest(strParams, url + APPLY_HISTORY);
	}
}
