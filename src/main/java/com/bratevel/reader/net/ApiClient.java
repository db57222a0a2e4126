/*
 * Holds the remote service's endpoint strings and static helpers that append a caller's suffix to
 * one of them and return what HttpUtil gives back. Each endpoint constant is filled once, during
 * class initialization, from a call on the shared androidCode instance. The build* methods call
 * HttpUtil.get, getOnce or postForm. The short wrappers further down only forward to a build*
 * method, so their names do not show which endpoint they reach. openStream and openConnection skip
 * HttpUtil and use HttpURLConnection directly.
 */
package com.bratevel.reader.net;

import com.android.dooland.AndroidCode;
import com.bratevel.reader.imagecache.HttpUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public final class ApiClient {

	
	/** 工具实例 */
	private static ApiClient instance;

	/** 调取urlid的api调取工具 */
	public static AndroidCode androidCode = AndroidCode.getInstance();
	
	/**
	 * Builds no URL. It passes params and a null file map to HttpUtil.postForm with signedQueryUrl
	 * and returns that call's result.
	 */
	public static String buildSignedQueryUrl(final Map params) {
		return HttpUtil.postForm(signedQueryUrl, params, null);
	}
	
	/**
	 * Same as the method above, but with signedPostUrl and the caller's file map.
	 */
	public static String buildSignedPostUrl(final Map params, final Map files) {
		return HttpUtil.postForm(signedPostUrl, params, files);
	}
	
	/**
	 * Any failure while opening, such as a malformed URL or an I/O error, is printed and turned
	 * into null, so callers have to check the result.
	 */
	public static InputStream openStream(final String url) {
		try {
			return openConnection(url).getInputStream();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	private ApiClient() {
	}
	
	/**
	 * Creates the instance on the first call and returns that same object afterwards; the instance
	 * itself holds no state.
	 */
	public static ApiClient getInstance() {
		if (ApiClient.instance == null) {
			ApiClient.instance = new ApiClient();
		}
		return ApiClient.instance;
	}

	/**
	 * Static fields initialize in textual order. Every constant from here down calls androidCode,
	 * which is declared and assigned above, so it is already set when these lines run; declaring
	 * it below them would leave it null here.
	 */
	public static final String baseUrl = ApiClient.androidCode.cl();
	
	/**
	 * 我的书架
	 */
	public static final String shelfUrl = androidCode.il();
	/**
	 * 阅读页面
	 */
	public static final String readUrl = androidCode.gl();
	/**
	 * 搜索页面
	 */
	public static final String searchUrl = androidCode.pl();
	/**
	 * 用户登录
	 */
	public static final String loginUrl = androidCode.sl();
	/**
	 * 用户反馈
	 */
	public static final String feedbackUrl = androidCode.bl();
	/**
	 * 公告
	 */
	public static final String noticeUrl = androidCode.ll();
	/**
	 * 杂志/剪藏详细信息
	 */
	public static final String detailUrl = androidCode.rl();
	/**
	 * 杂志列表
	 */
	public static final String listUrl = androidCode.dl();
	/**
	 * 封面图
	 */
	public static final String coverUrl = androidCode.fl();
	/**
	 * 排行
	 */
	public static final String rankUrl = androidCode.ul();
	/**
	 * 查找
	 */
	public static final String bookSearchUrl = androidCode.bsl();
	/**
	 * 取得用户详细信息
	 */
	public static final String userInfoUrl = androidCode.ql();
	/**
	 * app info 
	 */
	public static final String appInfoUrl = androidCode.ap();
	/**
	 * get book catalog 
	 */
	public static final String bookCatalogUrl = androidCode.gg();
	/**
	 * payment 支付
	 */
	public static final String paymentUrl = androidCode.fb();
	
	/**
	 * signedPostUrl and signedQueryUrl are the targets of the two form-posting methods at the top
	 * of the class.
	 */
	public static final String commentUrl = androidCode.cmgl();
	
	public static final String downloadUrl = androidCode.wblg();
	
	public static final String signedPostUrl = androidCode.wbsb();
	
	public static final String signedQueryUrl = androidCode.cmsb();
	
	/**
	 * build app overall info
	 */
	public static String buildAppInfoUrl() {
		// Appends a fixed _appname parameter and fetches it with getOnce; it takes no input from
		// the caller.
		return HttpUtil.getOnce(appInfoUrl + "&_appname=YOUR_APP_NAME");
	} 
	
	/**
	 * Every build* method joins its endpoint and argument with no separator or encoding, so the
	 * argument must carry any query syntax or escaping it needs. For example,
	 * buildUserInfoUrl("7") requests userInfoUrl followed directly by 7.
	 */
	public static String buildBaseUrl(final String url) {
		return HttpUtil.getOnce(baseUrl + url);
	}
	
	public static String buildPaymentUrl(final String url) {
		return HttpUtil.getOnce(paymentUrl + url);
	}
	
	public static String buildCommentUrl(final String url) {
		return HttpUtil.getOnce(commentUrl + url);
	}
	
	public static String buildDownloadUrl(final String url){
		return HttpUtil.getOnce(downloadUrl + url);
	}
	
	/**
	 * 获取目录url
	 * 
	 * @param catalogid
	 *            catalogid
	 * @return 返回目录地址
	 */
	public static String buildBookCatalogUrl(final String catalogid) {
		return HttpUtil.getOnce(bookCatalogUrl + catalogid);
	}
	
	/**
	 * 获取用户信息url
	 * 
	 * @param userid
	 *            userid
	 * @return 返回用户信息地址
	 */
	public static String buildUserInfoUrl(final String userid) {
		return HttpUtil.getOnce(userInfoUrl + userid);
	}

	/**
	 * 获取书架url
	 * 
	 * @param uid
	 *            uid
	 * @return 返回书架地址
	 */
	public static String buildShelfUrl(final String uid) {
		return HttpUtil.getOnce(shelfUrl + uid);
	}

	/**
	 * 获取列表url
	 * 
	 * @param catalogid
	 *            catalogid
	 * @return 返回列表地址
	 */
	public static String buildListUrl(final String catalogid) {
		// buildListUrl, buildDetailUrl, buildNoticeUrl, buildSearchUrl, buildLoginUrl,
		// buildFeedbackUrl and buildRankUrl use HttpUtil.get; every other build* method uses
		// getOnce.
		return HttpUtil.get(listUrl + catalogid);
	}

	/**
	 * 获取详细url
	 * 
	 * @param catalogid
	 *            catalogid
	 * @return 返回详细地址
	 */
	public static String buildDetailUrl(final String catalogid) {
		return HttpUtil.get(detailUrl + catalogid);
	}

	/**
	 * 获取公告url
	 * 
	 * @param uid
	 *            uid
	 * @return 返回公告地址
	 */
	public static String buildNoticeUrl(String uid) {
		return HttpUtil.get(noticeUrl + uid);
	}

	/**
	 * 获取阅读url
	 * 
	 * @param id
	 *            id
	 * @return 返回阅读地址
	 */
	public static String buildReadUrl(String id) {
		return HttpUtil.getOnce(readUrl + id);
	}
	
	/**
	 * 获取查询url
	 * 
	 * @param str
	 *            str
	 * @return 返回查询地址
	 */
	public static String buildSearchUrl(String str) {
		return HttpUtil.get(searchUrl + str);
	}

	/**
	 * 获取登陆url
	 * 
	 * @param str
	 *            str
	 * @return 返回登陆地址
	 */
	public static String buildLoginUrl(String str) {
		return HttpUtil.get(loginUrl + str);
	}
	
	/**
	 * 获取反馈url
	 * 
	 * @param str
	 *            str
	 * @return 返回反馈地址
	 */
	public static String buildFeedbackUrl(String str) {
		return HttpUtil.get(feedbackUrl + str);
	}
	
	/**
	 * 获取封面url
	 * 
	 * @param str
	 *            str
	 * @return 返回封面地址
	 */
	public static String buildCoverUrl(String str) {
		return HttpUtil.getOnce(coverUrl + str);
	}
	
	/**
	 * 获取排行url
	 * 
	 * @param str
	 *            str
	 * @return 返回排行地址
	 */
	public static String buildRankUrl(String str) {
		return HttpUtil.get(rankUrl + str);
	}
	
	/**
	 * Creating the instance also triggers class initialization, which fills every endpoint
	 * constant.
	 */
	public static void init() {
		getInstance();
	}
	
	/**
	 * The wrappers from here down only forward. requestMagazines and httpGet both reach listUrl,
	 * checkOrder reaches bookCatalogUrl, getMagazineStatus reaches userInfoUrl, requestAuthUrl
	 * reaches downloadUrl, getBuyStatus reaches paymentUrl, and fetchAboutInfo reaches
	 * feedbackUrl.
	 */
	public static String requestMagazines(final String url) {
		return buildListUrl(url);
	}
	
	public static String httpGet(final String url) {
		return buildListUrl(url);
	}
	
	public static String requestFreeMagazines(final String url) {
		return buildSearchUrl(url);
	}
	
	public static String requestAds(final String url) {
		return buildCoverUrl(url);
	}
	
	/**
	 * Returns null on any failure, like openStream.
	 */
	public static InputStream download(final String url) {
		return openStream(url);
	}
	
	public static String fetchMagazineInfo(final String url) {
		return buildDetailUrl(url);
	}
	
	public static String postForm(final Map params) {
		return buildSignedQueryUrl(params);
	}
	
	public static String postFormWithFiles(final Map params, final Map files) {
		return buildSignedPostUrl(params, files);
	}
	
	public static String requestAuthUrl(final String url) {
		return buildDownloadUrl(url);
	}
	
	public static String postLogin(final String url) {
		return buildLoginUrl(url);
	}
	
	public static String fetchAboutInfo(final String url) {
		return buildFeedbackUrl(url);
	}
	
	public static String getSubscriptions(final String url) {
		return buildShelfUrl(url);
	}
	
	public static String getMagazineStatus(final String url) {
		return buildUserInfoUrl(url);
	}
	
	public static String getBuyStatus(final String url) {
		return buildPaymentUrl(url);
	}
	
	public static String checkOrder(final String url) {
		return buildBookCatalogUrl(url);
	}
	
	/**
	 * Only creates the connection object; the network exchange starts when a caller asks for a
	 * stream. A URL whose scheme is not http or https yields another connection type, and the cast
	 * then throws ClassCastException.
	 */
	public static HttpURLConnection openConnection(final String url) throws IOException {
		return (HttpURLConnection) new URL(url).openConnection();
	}
}
