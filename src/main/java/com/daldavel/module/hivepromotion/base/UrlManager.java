/*
 * Resolves service endpoint URLs per deployment zone using a single, eagerly built instance that
 * holds three string-keyed tables, filed under "test", "sandbox" and "real". UrlKeys supplies the
 * short keys that callers pass. UrlConsts pairs each key with one URL per zone; each URL comes
 * from ModuleManager.getUrlFromEncoding when that enum is first initialized. The constructor
 * copies those URLs into the tables. Lookups, overrides, copies and debug dumps read the current
 * zone from Configuration.getZone() or from an argument, and use its value to pick a table. After
 * construction, every method that touches the tables is synchronized on the instance, either
 * directly or through a delegating overload.
 */
package com.daldavel.module.hivepromotion.base;

import com.daldavel.module.manager.ModuleManager;
import com.galvivo.v1.Configuration;
import com.galvivo.v1.Configuration.ZoneType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one table per zone, so the same key resolves to a different URL depending on the zone
 * active at call time.
 */
public class UrlManager{

	/**
	 * Log tag used by debugPrint. It is an instance field, set to "UrlManager", and callers can
	 * reassign it because it is public and not final.
	 */
	public String TAG = UrlManager.class.getSimpleName();
	/**
	 * Created during class initialization, which runs the constructor and so also initializes
	 * UrlConsts. ModuleManager.getInstance() must therefore work the first time UrlManager is
	 * touched. If anything there throws, class initialization fails and the class cannot be used.
	 */
	private static final UrlManager urlManager = new UrlManager();
	
	/**
	 * Public lookup keys. Each constant's string is the inner-table key used by every zone, so
	 * these strings must stay distinct; two constants sharing a string would overwrite each
	 * other's entry.
	 */
	public enum UrlKeys {
		ACTIVEUSER ("au"),
		LOGINCENTER ("lc"),
		SOCIAL_API ("sc_api"),
		SOCIAL_WEB ("sc_web"), 
		SOCIAL_API_CN("sc_api_cn"), //中国api 
		SOCIAL_WEB_CN("sc_web_cn"),//中国social web
		SOCIAL_FRIEND_API("sc_fri_api_cn"), //친구찾기 기능
		SOCIAL_FRIEND_WEB("sc_fri_web_cn"),//소셜친구찾기 WEB
		PROMOTION ("pmtn"),
		NEW_PROMOTION ("new_pmtn"),
		PROMOTION_OFFERWALL ("pmtn_wall"),
		PROMOTION_ACQUISITION ("pmtn_acquisition"),
		USER_ENGAGEMENT_COUPON ("ue_coupon"),
		PUSH ("push"),
		IAP ("iap"),
		IAP_LEBI_API ("iap_lebi"),
		IAP_LEBI_WEB ("iap_lebi_charge"),
		ANALYTICS ("analytics"),
		ADULT_CONFIRM ("adult_confirm");
		
		/**
		 * Short key string such as "push" or "iap"; this, not the constant name, is what the
		 * tables store.
		 */
		private String value;
		UrlKeys(String value){
			this.value = value;
		}
		
		public String getValue(){
			return value;
		}
	}

	/**
	 * One constant per key and zone, 19 keys times three zones, giving 57 entries. Only the
	 * constructor reads them, and it picks each constant explicitly by name, so the _TEST,
	 * _SANDBOX and _REAL suffixes matter only through those explicit references.
	 */
	private enum UrlConsts{
		
		
		/**
		 * Each constant calls ModuleManager.getInstance().getUrlFromEncoding once, while UrlConsts
		 * is initialized. All 57 URLs are therefore resolved together at first use and then held
		 * fixed in the url field. The first argument repeats the key of the matching UrlKeys
		 * constant.
		 */
		ACTIVEUSER_TEST(UrlKeys.ACTIVEUSER.getValue(), ModuleManager.getInstance().getUrlFromEncoding("687474703a2f2f746573742e616374697665757365722e636f6d3275732e6e6574") ),
		ACTIVEUSER_SANDBOX(UrlKeys.ACTIVEUSER.getValue(), ModuleManager.getInstance().getUrlFromEncoding("687474703a2f2f73616e64626f782d616374697665757365722e7170796f752e636e") ),
		ACTIVEUSER_REAL(UrlKeys.ACTIVEUSER.getValue(), ModuleManager.getInstance().getUrlFromEncoding("687474703a2f2f616374697665757365722e7170796f752e636e") ),
		
		LOGINCENTER_TEST(UrlKeys.LOGINCENTER.getValue(), ModuleManager.getInstance().getUrlFromEncoding("687474703a2f2f746573742d6c6f67696e63656e7465722e636f6d3275732e6e6574") ),
		LOGINCENTER_SANDBOX(UrlKeys.LOGINCENTER.getValue(), ModuleManager.getInstance().getUrlFromEncoding("687474703a2f2f73616e64626f782d6c6f67696e63656e7465722e7170796f752e636e") ),
		LOGINCENTER_REAL(UrlKeys.LOGINCENTER.getValue(), ModuleManager.getInstance().getUrlFromEncoding("687474703a2f2f6c6f67696e63656e7465722e7170796f752e636e") ),
		
		SOCIAL_API_TEST(UrlKeys.SOCIAL_API.getValue(), ModuleManager.getInstance().getUrlFromEncoding("687474703a2f2f746573742d6170692e636f6d3275732e636f6d") ),
		SOCIAL_API_SANDBOX(UrlKeys.SOCIAL_API.getValue(), ModuleManager.getInstance().getUrlFromEncoding("687474703a2f2f73616e64626f782d6170692e636f6d3275732e636f6d") ),
		SOCIAL_API_REAL(UrlKeys.SOCIAL_API.getValue(), ModuleManager.getInstance().getUrlFromEncoding("687474703a2f2f6170692e636f6d3275732e636f6d") ),
		
		SOCIAL_API_CN_TEST(UrlKeys.SOCIAL_API_CN.getValue(), ModuleManager.getInstance().getUrlFromEncoding("687474703a2f2f746573742d6170692e7170796f752e636e") ),
		SOCIAL_API_CN_SANDBOX(UrlKeys.SOCIAL_API_CN.getValue(), ModuleManager.getInstance().getUrlFromEncoding("687474703a2f2f73616e64626f782d6170692e7170796f752e636e") ),
		SOCIAL_API_CN_REAL(UrlKeys.SOCIAL_API_CN.getValue(), ModuleManager.getInstance().getUrlFromEncoding("687474703a2f2f6170692e7170796f752e636e") ),
		
		SOCIAL_WEB_TEST(UrlKeys.SOCIAL_WEB.getValue(), ModuleManager.getInstance().getUrlFromEncoding("687474703a2f2f746573742d6875622e636f6d3275732e636f6d") ),
		SOCIAL_WEB_SANDBOX(UrlKeys.SOCIAL_WEB.getValue(), ModuleManager.getInstance().getUrlFromEncoding("687474703a2f2f73616e64626f782d6875622e636f6d3275732e636f6d") ),
		SOCIAL_WEB_REAL(UrlKeys.SOCIAL_WEB.getValue(), ModuleManager.getInstance().getUrlFromEncoding("687474703a2f2f6875622e636f6d3275732e636f6d") ),
		
		SOCIAL_WEB_CN_TEST(UrlKeys.SOCIAL_WEB_CN.getValue(), ModuleManager.getInstance().getUrlFromEncoding("687474703a2f2f746573742d6875622e7170796f752e636e") ),
		SOCIAL_WEB_CN_SANDBOX(UrlKeys.SOCIAL_WEB_CN.getValue(), ModuleManager.getInstance().getUrlFromEncoding("687474703a2f2f73616e64626f782d6875622e7170796f752e636e") ),
		SOCIAL_WEB_CN_REAL(UrlKeys.SOCIAL_WEB_CN.getValue(), ModuleManager.getInstance().getUrlFromEncoding("687474703a2f2f6875622e7170796f752e636e") ),

		SOCIAL_FRIEND_API_TEST(UrlKeys.SOCIAL_FRIEND_API.getValue(), ModuleManager.getInstance().getUrlFromEncoding("687474703a2f2f746573742d667269656e642d6170692e7170796f752e636e2f617069") ),
		SOCIAL_FRIEND_API_SANDBOX(UrlKeys.SOCIAL_FRIEND_API.getValue(), ModuleManager.getInstance().getUrlFromEncoding("687474703a2f2f73616e64626f782d667269656e642d6170692e7170796f752e636e2f617069") ),
		SOCIAL_FRIEND_API_REAL(UrlKeys.SOCIAL_FRIEND_API.getValue(), ModuleManager.getInstance().getUrlFromEncoding("687474703a2f2f667269656e642d6170692e7170796f752e636e2f617069") ),

		SOCIAL_FRIEND_WEB_TEST(UrlKeys.SOCIAL_FRIEND_WEB.getValue(), ModuleManager.getInstance().getUrlFromEncoding("687474703a2f2f746573742d667269656e642d6875622e7170796f752e636e") ),
		SOCIAL_FRIEND_WEB_SANDBOX(UrlKeys.SOCIAL_FRIEND_WEB.getValue(), ModuleManager.getInstance().getUrlFromEncoding("687474703a2f2f73616e64626f782d667269656e642d6875622e7170796f752e636e") ),
		SOCIAL_FRIEND_WEB_REAL(UrlKeys.SOCIAL_FRIEND_WEB.getValue(), ModuleManager.getInstance().getUrlFromEncoding("687474703a2f2f667269656e642d6875622e7170796f752e636e") ),
		
		
		PROMOTION_TEST(UrlKeys.PROMOTION.getValue(), ModuleManager.getInstance().getUrlFromEncoding("687474703a2f2f746573742e6d6572637572792e636f6d3275732e636f6d") ),
		PROMOTION_SANDBOX(UrlKeys.PROMOTION.getValue(), ModuleManager.getInstance().getUrlFromEncoding("687474703a2f2f73616e64626f782d6d2d6d6572637572792e7170796f752e636e") ),
		PROMOTION_REAL(UrlKeys.PROMOTION.getValue(), ModuleManager.getInstance().getUrlFromEncoding("687474703a2f2f6d2d6d6572637572792e7170796f752e636e") ),
		
		NEW_PROMOTION_TEST(UrlKeys.NEW_PROMOTION.getValue(), ModuleManager.getInstance().getUrlFromEncoding("687474703a2f2f746573742d70726f6d6f74696f6e2e7170796f752e636e") ),
		NEW_PROMOTION_SANDBOX(UrlKeys.NEW_PROMOTION.getValue(), ModuleManager.getInstance().getUrlFromEncoding("68747470733a2f2f73616e64626f782d70726f6d6f74696f6e2e7170796f752e636e") ),
		NEW_PROMOTION_REAL(UrlKeys.NEW_PROMOTION.getValue(), ModuleManager.getInstance().getUrlFromEncoding("68747470733a2f2f70726f6d6f74696f6e2e7170796f752e636e") ),
		
		PROMOTION_OFFERWALL_TEST(UrlKeys.PROMOTION_OFFERWALL.getValue(), ModuleManager.getInstance().getUrlFromEncoding("687474703a2f2f746573742d70726f6d6f74696f6e2e7170796f752e636e") ),
		PROMOTION_OFFERWALL_SANDBOX(UrlKeys.PROMOTION_OFFERWALL.getValue(), ModuleManager.getInstance().getUrlFromEncoding("68747470733a2f2f73616e64626f782d70726f6d6f74696f6e2e7170796f752e636e") ),
		PROMOTION_OFFERWALL_REAL(UrlKeys.PROMOTION_OFFERWALL.getValue(), ModuleManager.getInstance().getUrlFromEncoding("68747470733a2f2f70726f6d6f74696f6e2e7170796f752e636e") ),
		
		PROMOTION_ACQUISITION_TEST(UrlKeys.PROMOTION_ACQUISITION.getValue(), ModuleManager.getInstance().getUrlFromEncoding("687474703a2f2f746573742d70726f6d6f74696f6e2e7170796f752e636e2f75612f") ),
		PROMOTION_ACQUISITION_SANDBOX(UrlKeys.PROMOTION_ACQUISITION.getValue(), ModuleManager.getInstance().getUrlFromEncoding("687474703a2f2f73616e64626f782d70726f6d6f74696f6e2e7170796f752e636e2f75612f") ),
		PROMOTION_ACQUISITION_REAL(UrlKeys.PROMOTION_ACQUISITION.getValue(), ModuleManager.getInstance().getUrlFromEncoding("687474703a2f2f70726f6d6f74696f6e2e7170796f752e636e2f75612f") ),
		
		USER_ENGAGEMENT_COUPON_TEST(UrlKeys.USER_ENGAGEMENT_COUPON.getValue(), ModuleManager.getInstance().getUrlFromEncoding("687474703a2f2f746573742e6576656e742e636f6d3275732e636f6d2f63692f636f75706f6e5f706167652f76657273696f6e322f7375626d6974") ),
		USER_ENGAGEMENT_COUPON_SANDBOX(UrlKeys.USER_ENGAGEMENT_COUPON.getValue(), ModuleManager.getInstance().getUrlFromEncoding("687474703a2f2f73616e64626f782d636f75706f6e2e7170796f752e636e2f63692f636f75706f6e5f706167652f76657273696f6e322f7375626d6974") ),
		USER_ENGAGEMENT_COUPON_REAL(UrlKeys.USER_ENGAGEMENT_COUPON.getValue(), ModuleManager.getInstance().getUrlFromEncoding("687474703a2f2f636f75706f6e2e7170796f752e636e2f63692f636f75706f6e5f706167652f76657273696f6e322f7375626d6974") ),
		
		PUSH_TEST(UrlKeys.PUSH.getValue(), ModuleManager.getInstance().getUrlFromEncoding("687474703a2f2f746573742d707573682e7170796f752e636e2f617069") ),
		PUSH_SANDBOX(UrlKeys.PUSH.getValue(), ModuleManager.getInstance().getUrlFromEncoding("687474703a2f2f73616e64626f782d707573682e7170796f752e636e2f617069") ),
		PUSH_REAL(UrlKeys.PUSH.getValue(), ModuleManager.getInstance().getUrlFromEncoding("687474703a2f2f707573682e7170796f752e636e2f617069") ),
		
		IAP_TEST(UrlKeys.IAP.getValue(), ModuleManager.getInstance().getUrlFromEncoding("687474703a2f2f746573742d686976656961702e636f6d3275732e6e65742f6170692f63616c6c") ),
		IAP_SANDBOX(UrlKeys.IAP.getValue(), ModuleManager.getInstance().getUrlFromEncoding("68747470733a2f2f73616e64626f782d686976656961702e7170796f752e636e2f6170692f63616c6c") ),
		IAP_REAL(UrlKeys.IAP.getValue(), ModuleManager.getInstance().getUrlFromEncoding("68747470733a2f2f686976656961702e7170796f752e636e2f6170692f63616c6c") ),
		
		IAP_LEBI_API_TEST(UrlKeys.IAP_LEBI_API.getValue(), ModuleManager.getInstance().getUrlFromEncoding("687474703a2f2f746573742e6d2e62696c6c6170702e636f6d3275732e636f6d2f6d6f64756c652f617069") ),
		IAP_LEBI_API_SANDBOX(UrlKeys.IAP_LEBI_API.getValue(), ModuleManager.getInstance().getUrlFromEncoding("687474703a2f2f73616e64626f782d6d2d62696c6c6170702e7170796f752e636e2f6d6f64756c652f617069") ),
		IAP_LEBI_API_REAL(UrlKeys.IAP_LEBI_API.getValue(), ModuleManager.getInstance().getUrlFromEncoding("687474703a2f2f6d2d62696c6c6170702e7170796f752e636e2f6d6f64756c652f617069") ),

		IAP_LEBI_WEB_TEST(UrlKeys.IAP_LEBI_WEB.getValue(), ModuleManager.getInstance().getUrlFromEncoding("687474703a2f2f746573742d6d2d62696c6c2e636f6d3275732e636f6d2f636e2f6c6f67696e2f42696c6c4c6f67696e2e6a7370") ),
		IAP_LEBI_WEB_SANDBOX(UrlKeys.IAP_LEBI_WEB.getValue(), ModuleManager.getInstance().getUrlFromEncoding("687474703a2f2f73616e64626f782d6d2d62696c6c2e7170796f752e636e2f636e2f6c6f67696e2f42696c6c4c6f67696e2e6a7370") ),
		IAP_LEBI_WEB_REAL(UrlKeys.IAP_LEBI_WEB.getValue(), ModuleManager.getInstance().getUrlFromEncoding("687474703a2f2f6d2d62696c6c2e7170796f752e636e2f636e2f6c6f67696e2f42696c6c4c6f67696e2e6a7370") ),

		ANALYTICS_TEST(UrlKeys.ANALYTICS.getValue(), ModuleManager.getInstance().getUrlFromEncoding("687474703a2f2f746573742d616e616c79746963732d6c6f672e77697468686976652e636f6d") ),
		ANALYTICS_SANDBOX(UrlKeys.ANALYTICS.getValue(), ModuleManager.getInstance().getUrlFromEncoding("687474703a2f2f746573742d616e616c79746963732d6c6f672e77697468686976652e636f6d") ),
		ANALYTICS_REAL(UrlKeys.ANALYTICS.getValue(), ModuleManager.getInstance().getUrlFromEncoding("687474703a2f2f616e616c79746963732d6c6f672e77697468686976652e636f6d") ),
		
		ADULT_CONFIRM_TEST(UrlKeys.ADULT_CONFIRM.getValue(), ModuleManager.getInstance().getUrlFromEncoding("687474703a2f2f746573742d6164756c742d617574682e636f6d3275732e6e65742f6170692f63616c6c") ),
		ADULT_CONFIRM_SANDBOX(UrlKeys.ADULT_CONFIRM.getValue(), ModuleManager.getInstance().getUrlFromEncoding("687474703a2f2f73616e64626f782d6164756c742d617574682e7170796f752e636e2f6170692f63616c6c") ),
		ADULT_CONFIRM_REAL(UrlKeys.ADULT_CONFIRM.getValue(), ModuleManager.getInstance().getUrlFromEncoding("687474703a2f2f6164756c742d617574682e7170796f752e636e2f6170692f63616c6c") );
		
		
		/**
		 * Copy of the UrlKeys string. The UrlManager constructor builds table keys from UrlKeys
		 * directly, so changing this field alone would not move an entry.
		 */
		private String value;
		private String url;
		/**
		 * Enum constructor, run once per constant during enum initialization; it only stores the
		 * two strings it is given.
		 */
		UrlConsts(String value, String url){
			this.value = value;
			this.url = url;
		}
		
		public String getValue(){
			return value;
		}
		
		public String getUrl(){
			return url;
		}
	};
	
	
	/**
	 * Outer key is the zone string returned by ZoneType.getValue(); inner key is a UrlKeys string
	 * and the value is the URL. Outer entries are only created in the constructor, while inner
	 * entries can later be replaced or added by setUrl.
	 */
	private Map<String, Map<String, String>> mapUrl = new HashMap<String, Map<String,String>>();
	
	/**
	 * Always returns the same instance, which was fully built during class initialization before
	 * this method can be reached.
	 */
	public static UrlManager getInstance(){
		return urlManager;
	}

	
	/**
	 * Private, so only the static field creates an instance. Each of the three blocks puts the
	 * same 19 keys, mapping each UrlKeys string to the URL of the matching zone constant. A new
	 * endpoint needs a UrlKeys constant, three UrlConsts constants and one put in each block; a
	 * zone left without its put makes getUrl return null for that key in that zone.
	 */
	private UrlManager(){
		// The outer key strings here must equal what ZoneType.getValue() returns; a zone whose
		// value matches none of "test", "sandbox" or "real" finds no table in any method below.
		mapUrl.put("test", new HashMap<String, String>());
		
		// The map is fetched back by key right after insertion and then filled in place, so the
		// puts below land inside mapUrl itself.
		Map<String, String> map = this.mapUrl.get("test");
		map.put(UrlKeys.ACTIVEUSER.getValue()		, 	UrlConsts.ACTIVEUSER_TEST.getUrl());
		map.put(UrlKeys.LOGINCENTER.getValue()		, 	UrlConsts.LOGINCENTER_TEST.getUrl());
		map.put(UrlKeys.SOCIAL_API.getValue()		, 	UrlConsts.SOCIAL_API_TEST.getUrl());
		map.put(UrlKeys.SOCIAL_API_CN.getValue()	,	UrlConsts.SOCIAL_API_CN_TEST.getUrl());
		map.put(UrlKeys.SOCIAL_WEB.getValue()		,	UrlConsts.SOCIAL_WEB_TEST.getUrl());
		map.put(UrlKeys.SOCIAL_WEB_CN.getValue()	,	UrlConsts.SOCIAL_WEB_CN_TEST.getUrl());
		map.put(UrlKeys.SOCIAL_FRIEND_API.getValue()	,	UrlConsts.SOCIAL_FRIEND_API_TEST.getUrl());
		map.put(UrlKeys.SOCIAL_FRIEND_WEB.getValue()	,	UrlConsts.SOCIAL_FRIEND_WEB_TEST.getUrl());
		map.put(UrlKeys.PROMOTION.getValue()		,	UrlConsts.PROMOTION_TEST.getUrl());
		map.put(UrlKeys.NEW_PROMOTION.getValue()	,	UrlConsts.NEW_PROMOTION_TEST.getUrl());
		map.put(UrlKeys.PROMOTION_OFFERWALL.getValue()	,	UrlConsts.PROMOTION_OFFERWALL_TEST.getUrl());
		map.put(UrlKeys.PROMOTION_ACQUISITION.getValue()	,	UrlConsts.PROMOTION_ACQUISITION_TEST.getUrl());
		map.put(UrlKeys.USER_ENGAGEMENT_COUPON.getValue()	,	UrlConsts.USER_ENGAGEMENT_COUPON_TEST.getUrl());
		map.put(UrlKeys.PUSH.getValue()				,	UrlConsts.PUSH_TEST.getUrl());
		map.put(UrlKeys.IAP.getValue()				,	UrlConsts.IAP_TEST.getUrl());
		
		map.put(UrlKeys.IAP_LEBI_API.getValue()				,	UrlConsts.IAP_LEBI_API_TEST.getUrl());
		map.put(UrlKeys.IAP_LEBI_WEB.getValue()				,	UrlConsts.IAP_LEBI_WEB_TEST.getUrl());
		
		map.put(UrlKeys.ANALYTICS.getValue()				,	UrlConsts.ANALYTICS_TEST.getUrl());
		map.put(UrlKeys.ADULT_CONFIRM.getValue()			,	UrlConsts.ADULT_CONFIRM_TEST.getUrl());
		
		// Second table, same keys as "test" but filled from the _SANDBOX constants.
		mapUrl.put("sandbox", new HashMap<String, String>());
		
		Map<String, String> map2 = this.mapUrl.get("sandbox");
		map2.put(UrlKeys.ACTIVEUSER.getValue()		, 	UrlConsts.ACTIVEUSER_SANDBOX.getUrl());
		map2.put(UrlKeys.LOGINCENTER.getValue()		, 	UrlConsts.LOGINCENTER_SANDBOX.getUrl());
		map2.put(UrlKeys.SOCIAL_API.getValue()		, 	UrlConsts.SOCIAL_API_SANDBOX.getUrl());
		map2.put(UrlKeys.SOCIAL_API_CN.getValue()	,	UrlConsts.SOCIAL_API_CN_SANDBOX.getUrl());
		map2.put(UrlKeys.SOCIAL_WEB.getValue()		,	UrlConsts.SOCIAL_WEB_SANDBOX.getUrl());
		map2.put(UrlKeys.SOCIAL_WEB_CN.getValue()	,	UrlConsts.SOCIAL_WEB_CN_SANDBOX.getUrl());
		map2.put(UrlKeys.SOCIAL_FRIEND_API.getValue()	,	UrlConsts.SOCIAL_FRIEND_API_SANDBOX.getUrl());
		map2.put(UrlKeys.SOCIAL_FRIEND_WEB.getValue()	,	UrlConsts.SOCIAL_FRIEND_WEB_SANDBOX.getUrl());

		map2.put(UrlKeys.PROMOTION.getValue()		,	UrlConsts.PROMOTION_SANDBOX.getUrl());
		map2.put(UrlKeys.NEW_PROMOTION.getValue()	,	UrlConsts.NEW_PROMOTION_SANDBOX.getUrl());
		map2.put(UrlKeys.PROMOTION_OFFERWALL.getValue()	,	UrlConsts.PROMOTION_OFFERWALL_SANDBOX.getUrl());
		map2.put(UrlKeys.PROMOTION_ACQUISITION.getValue()	,	UrlConsts.PROMOTION_ACQUISITION_SANDBOX.getUrl());
		map2.put(UrlKeys.USER_ENGAGEMENT_COUPON.getValue()	,	UrlConsts.USER_ENGAGEMENT_COUPON_SANDBOX.getUrl());
		map2.put(UrlKeys.PUSH.getValue()				,	UrlConsts.PUSH_SANDBOX.getUrl());
		map2.put(UrlKeys.IAP.getValue()				,	UrlConsts.IAP_SANDBOX.getUrl());
		

		map2.put(UrlKeys.IAP_LEBI_API.getValue()				,	UrlConsts.IAP_LEBI_API_SANDBOX.getUrl());
		map2.put(UrlKeys.IAP_LEBI_WEB.getValue()				,	UrlConsts.IAP_LEBI_WEB_SANDBOX.getUrl());
		
		map2.put(UrlKeys.ANALYTICS.getValue()				,	UrlConsts.ANALYTICS_SANDBOX.getUrl());
		map2.put(UrlKeys.ADULT_CONFIRM.getValue()			,	UrlConsts.ADULT_CONFIRM_SANDBOX.getUrl());

		// Third table, same keys again, filled from the _REAL constants.
		mapUrl.put("real", new HashMap<String, String>());
		
		Map<String, String> map3 = this.mapUrl.get("real");
		map3.put(UrlKeys.ACTIVEUSER.getValue()		, 	UrlConsts.ACTIVEUSER_REAL.getUrl());
		map3.put(UrlKeys.LOGINCENTER.getValue()		, 	UrlConsts.LOGINCENTER_REAL.getUrl());
		map3.put(UrlKeys.SOCIAL_API.getValue()		, 	UrlConsts.SOCIAL_API_REAL.getUrl());
		map3.put(UrlKeys.SOCIAL_API_CN.getValue()	,	UrlConsts.SOCIAL_API_CN_REAL.getUrl());
		map3.put(UrlKeys.SOCIAL_WEB.getValue()		,	UrlConsts.SOCIAL_WEB_REAL.getUrl());
		map3.put(UrlKeys.SOCIAL_WEB_CN.getValue()	,	UrlConsts.SOCIAL_WEB_CN_REAL.getUrl());
		map3.put(UrlKeys.SOCIAL_FRIEND_API.getValue()		, 	UrlConsts.SOCIAL_FRIEND_API_REAL.getUrl());
		map3.put(UrlKeys.SOCIAL_FRIEND_WEB.getValue()	,	UrlConsts.SOCIAL_FRIEND_WEB_REAL.getUrl());
		map3.put(UrlKeys.PROMOTION.getValue()		,	UrlConsts.PROMOTION_REAL.getUrl());
		map3.put(UrlKeys.NEW_PROMOTION.getValue()	,	UrlConsts.NEW_PROMOTION_REAL.getUrl());
		map3.put(UrlKeys.PROMOTION_OFFERWALL.getValue()	,	UrlConsts.PROMOTION_OFFERWALL_REAL.getUrl());
		map3.put(UrlKeys.PROMOTION_ACQUISITION.getValue()	,	UrlConsts.PROMOTION_ACQUISITION_REAL.getUrl());
		map3.put(UrlKeys.USER_ENGAGEMENT_COUPON.getValue()	,	UrlConsts.USER_ENGAGEMENT_COUPON_REAL.getUrl());
		map3.put(UrlKeys.PUSH.getValue()				,	UrlConsts.PUSH_REAL.getUrl());
		map3.put(UrlKeys.IAP.getValue()				,	UrlConsts.IAP_REAL.getUrl());
		

		map3.put(UrlKeys.IAP_LEBI_API.getValue()				,	UrlConsts.IAP_LEBI_API_REAL.getUrl());
		map3.put(UrlKeys.IAP_LEBI_WEB.getValue()				,	UrlConsts.IAP_LEBI_WEB_REAL.getUrl());
		
		
		map3.put(UrlKeys.ANALYTICS.getValue()				,	UrlConsts.ANALYTICS_REAL.getUrl());
		map3.put(UrlKeys.ADULT_CONFIRM.getValue()			,	UrlConsts.ADULT_CONFIRM_REAL.getUrl());
	
	}
	
	
	/**
	 * Looks up a URL in the table of the current zone. For example, getUrl("push") while the zone
	 * value is "sandbox" finds the sandbox table and returns the PUSH_SANDBOX URL. Both an unknown
	 * zone and an unknown key yield null, so callers cannot tell the two cases apart.
	 */
	public synchronized String getUrl(String urlKey){
		// The zone is read on every call rather than cached, so a zone change applies to the very
		// next lookup.
		ZoneType zone = Configuration.getZone();
		
		Map<String,String> map = mapUrl.get(zone.getValue());
		if(map == null){
			return null;
		}
		
		// HashMap.get returns null for a key that is absent, and also for one that setUrl stored
		// with a null URL.
		return map.get(urlKey);
	}
	
	/**
	 * Delegates with the key's string, taking the same lock. A null enum argument throws
	 * NullPointerException before any lookup.
	 */
	public String getUrl(UrlKeys urlKey){
		return getUrl(urlKey.getValue());
	}
	
	/**
	 * Overrides or adds a URL in memory, only in the current zone's table. For example,
	 * setUrl("iap", u) while the zone value is "real" replaces the IAP_REAL URL. The "test" and
	 * "sandbox" entries for "iap" keep their values.
	 */
	public synchronized void setUrl(String urlKey, String url){
		ZoneType zone = Configuration.getZone();
		
		// With no table for the current zone, the call returns without storing anything and
		// without signalling the caller.
		Map<String,String> map = mapUrl.get(zone.getValue());
		if(map == null){
			return;
		}
		
		// Any string key is accepted here, including ones that have no UrlKeys constant, and a
		// later getUrl with that string will find it.
		map.put(urlKey, url);
	}
	
	/**
	 * Enum form of setUrl. It dereferences the key first, so a null enum throws before any change
	 * is made.
	 */
	public void setUrl(UrlKeys urlKey, String url){
		setUrl(urlKey.getValue(), url);
	}
	
	/**
	 * Copies one zone's table, chosen by argument rather than by the current zone, into the
	 * caller's map. It returns false and leaves outputMap untouched when that zone has no table,
	 * and true after the copy.
	 */
	public synchronized Boolean copyUrlMap(ZoneType zone,  Map<String, String> outputMap){
		Map<String,String> map = mapUrl.get(zone.getValue());
		if(map == null){
			return false;
		}
		
		// putAll overwrites any caller entries with the same keys and keeps the others. The caller
		// gets its own map of the strings, so later setUrl calls do not change it.
		outputMap.putAll(map);
		return true;
	}
	
	
	/**
	 * Formats one zone's table as JSON text and logs it under TAG. It returns "" both for a zone
	 * with no table and when formatting fails.
	 */
	@SuppressWarnings("unchecked")
	public synchronized String debugPrint(ZoneType zone){
		Map<String,String> map = mapUrl.get(zone.getValue());
		if(map == null){
			return "";
		}
		
		// The table is converted by Android.mapToJSON, and the result is cast to JSONObject; if
		// mapToJSON returns a different type, the cast throws ClassCastException.
		JSONObject data = (JSONObject)Android.mapToJSON(map);
		String result = null;
		try {
			// toString(2) pretty-prints with an indent of two spaces per level. The log line is
			// written only when formatting succeeds.
			result = data.toString(2);
			Logger.i(TAG, result);
		} catch (JSONException e) {
			// A JSONException is printed and swallowed, and the caller gets "" instead of an
			// exception.
			e.printStackTrace();
			result = "";
		}
		// Returns the same text that was logged, or "" if formatting failed.
		return result;
	}
	
	
}
