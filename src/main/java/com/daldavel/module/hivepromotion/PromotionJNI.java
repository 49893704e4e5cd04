/*
 * Bridges a native layer and the Promotion API through static methods: native code calls each
 * native* entry point with integer type codes and strings, the method maps those codes to
 * Promotion enums, calls Promotion, and its listener turns the answer back into an integer status
 * or a JSON string for the matching native callback declared at the end. The two-argument
 * constructor stores the Activity and view in shared statics, records itself as the instance and
 * registers with native code through nativeHivePromotionInitialize. Until it has run,
 * nativePromotionInit and nativeShowUAShare do nothing, because both check the stored Activity
 * first.
 */
package com.daldavel.module.hivepromotion;

import android.app.Activity;

import com.daldavel.module.hivepromotion.Promotion.AppInvitationData;
import com.daldavel.module.hivepromotion.Promotion.AppInvitationDataListener;
import com.daldavel.module.hivepromotion.Promotion.BannerInfoData;
import com.daldavel.module.hivepromotion.Promotion.GetBannerInfoListener;
import com.daldavel.module.hivepromotion.Promotion.PromotionBadge;
import com.daldavel.module.hivepromotion.Promotion.PromotionBadgeInfoListener;
import com.daldavel.module.hivepromotion.Promotion.PromotionCustomType;
import com.daldavel.module.hivepromotion.Promotion.PromotionViewInfo;
import com.daldavel.module.hivepromotion.Promotion.PromotionViewInfoListener;
import com.daldavel.module.hivepromotion.Promotion.PromotionViewListener;
import com.daldavel.module.hivepromotion.Promotion.PromotionViewResultType;
import com.daldavel.module.hivepromotion.Promotion.PromotionViewType;
import com.daldavel.module.hivepromotion.Promotion.PromotionWebviewNativeResult;
import com.daldavel.module.hivepromotion.base.Logger;
import com.daldavel.module.view.SurfaceViewWrapper;
import com.daldavel.module.view.util.PromotionUAShareDialog.PromotionShareListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromotionJNI {

	public static final String TAG = "PromotionJNI";
	
	/**
	 * Assigned only by the two-argument constructor; nativePromotionInit and nativeShowUAShare
	 * skip their work while it is null.
	 */
	private static Activity activity = null;
	/**
	 * In this class it is read only by getInstance, to choose which constructor to call.
	 */
	private static SurfaceViewWrapper glView = null;

	/** Instance of {@link PromotionJNI} class */
	private static PromotionJNI instance = null;

	/**
	 * Only logs: it does not set instance and does not register with native code, so a bridge made
	 * this way is never handed to nativeHivePromotionInitialize.
	 */
	public PromotionJNI() {
		Logger.d(Promotion.TAG, "[HivePromotion JNI] HivePromotion Constructor");
	}

	/**
	 * Sets the shared statics and instance before calling nativeHivePromotionInitialize, so native
	 * code receives this object as the bridge instance.
	 */
	public PromotionJNI(Activity activity, SurfaceViewWrapper glView) {
		Logger.d(Promotion.TAG, "[HivePromotion JNI] HivePromotion Constructor with activity, glview");
		PromotionJNI.activity = activity;
		PromotionJNI.glView = glView;
		instance = this;
		nativeHivePromotionInitialize(this);
	}
	
	public static PromotionJNI getInstance() {
		Logger.d(Promotion.TAG, "[HivePromotion JNI] HivePromotion getInstance");
		// The two-argument constructor also stores itself in instance, so a bridge the host built
		// is handed back here and native initialization does not run again.
		if (instance == null) {
			if (activity != null && glView != null) {
				instance = new PromotionJNI(activity, glView);
			} else {
				// With no stored Activity and view, getInstance falls back to a bridge that does
				// no native registration.
				instance = new PromotionJNI();
			}
		}
		return instance;
	}
    
	/**
	 * Silent no-op when no Activity has been stored, so Promotion.init is never reached before the
	 * two-argument constructor has run.
	 */
	public static void nativePromotionInit() {
		Logger.d(Promotion.TAG, "[HivePromotion JNI] HivePromotion nativePromotionInit");
		if (activity != null) {
			Promotion.init(activity);
		}
	}
	
	/**
	 * promotionType 0, 1 and 2 select BANNER, NEWS and NOTICE; any other value passes a null view
	 * type to Promotion and leaves the base result code at 0. isPopupView counts as true only when
	 * it equals 1.
	 */
	public static void nativeShowPromotion(int promotionType, int isPopupView, String url) {
		Logger.d(Promotion.TAG, "[HivePromotion JNI] HivePromotion nativeShowPromotion");
		PromotionViewType viewType = null;
		final int resultViewTypeNum;
		
	  switch (promotionType)
	  {
	  case 0:
		  viewType = PromotionViewType.BANNER;
		  resultViewTypeNum = PromotionWebviewNativeResult.BANNER_OPEN.getValue();
		  break;
	  case 1:
		  viewType = PromotionViewType.NEWS;
		  resultViewTypeNum = PromotionWebviewNativeResult.NEWS_OPEN.getValue();
		  break;
	  case 2:
		  viewType = PromotionViewType.NOTICE;
		  resultViewTypeNum = PromotionWebviewNativeResult.NOTICE_OPEN.getValue();
		  break;
		default:
			resultViewTypeNum = 0;
			break;
	  }
	  
	  // viewType is assigned inside the switch, so the anonymous listener needs this final copy to
	  // read it.
	  final PromotionViewType vType = viewType;
	  
		Promotion.showPromotion(viewType, isPopupView == 1 ? true : false, url, new PromotionViewListener() {
			
			@Override
			public void onPromotionView(ResultAPI ret, PromotionViewResultType res) {
				// Steps run in order: CLOSED adds one to the OPEN code, playback results replace
				// it, and GOBACK replaces it only for NEWS and NOTICE. For example, NEWS closing
				// sends NEWS_OPEN + 1, while BANNER with GOBACK keeps the plain BANNER_OPEN value.
				int result = resultViewTypeNum;
				
				// The CLOSED code directly follows the matching OPEN code
				if(res == com.daldavel.module.hivepromotion.Promotion.PromotionViewResultType.CLOSED) {
					result += 1;
				}
				
				if(res == com.daldavel.module.hivepromotion.Promotion.PromotionViewResultType.START_PLAYBACK) {
					result = PromotionWebviewNativeResult.START_PLAYBACK.getValue();
				} else if(res == com.daldavel.module.hivepromotion.Promotion.PromotionViewResultType.FINISH_PLAYBACK) {
					result = PromotionWebviewNativeResult.FINISH_PLAYBACK.getValue();
				}
				
				if(res == com.daldavel.module.hivepromotion.Promotion.PromotionViewResultType.GOBACK && vType == PromotionViewType.NEWS) {
					result = PromotionWebviewNativeResult.NEWS_GOBACK.getValue();
				} else if(res == com.daldavel.module.hivepromotion.Promotion.PromotionViewResultType.GOBACK && vType == PromotionViewType.NOTICE) {
					result = PromotionWebviewNativeResult.NOTICE_GOBACK.getValue();
				}
				
				// The error code from ResultAPI is passed on unchanged next to the computed
				// status.
				nativeHivePromotionViewCallback(ret.errorCode, result);
				
				Logger.d(Promotion.TAG, "[HivePromotion JNI] HivePromotion nativeShowPromotion, errorCode : " + String.valueOf(ret.errorCode));
				Logger.d(Promotion.TAG, "[HivePromotion JNI] HivePromotion nativeShowPromotion, result : " + String.valueOf(result));
			}
		});
	}
	
	/**
	 * customType 0 to 3 select VIEW, BOARD, SPOT and DIRECT with their OPEN codes; other values
	 * pass a null type and a base code of 0.
	 */
	public static void nativeShowCustomContents(int customType, String url, String data) {
		Logger.d(Promotion.TAG, "[HivePromotion JNI] HivePromotion nativeShowCustomContents");
		
		PromotionCustomType rType = null;
		final int resultViewTypeNum;
		
	  switch (customType)
	  {
	  case 0:
		  rType = PromotionCustomType.VIEW;
		  resultViewTypeNum = PromotionWebviewNativeResult.CUSTOM_VIEW_OPEN.getValue();
		  break;
	  case 1:
		  rType = PromotionCustomType.BOARD;
		  resultViewTypeNum = PromotionWebviewNativeResult.CUSTOM_BOARD_OPEN.getValue();
		  break;
		case 2:
			rType = PromotionCustomType.SPOT;
			resultViewTypeNum = PromotionWebviewNativeResult.SPOT_OPEN.getValue();
			break;
		case 3:
			rType = PromotionCustomType.DIRECT;
			resultViewTypeNum = PromotionWebviewNativeResult.DIRECT_OPEN.getValue();
			break;
		default:
			resultViewTypeNum = 0;
			break;
	  }
	  
	  // Final copy of rType so the anonymous listener can capture it.
	  final PromotionCustomType vType = rType;
	  
		Promotion.showCustomContents(rType, url, data, new PromotionViewListener() {
			
			@Override
			public void onPromotionView(ResultAPI ret, PromotionViewResultType res) {
				// Same order as in nativeShowPromotion: CLOSED adds one, playback replaces, and
				// GOBACK replaces with the type's own GOBACK code, which exists here for all four
				// mapped types. With an unmapped type and GOBACK the result stays 0 or 1.
				int result = resultViewTypeNum;
				
				if(res == com.daldavel.module.hivepromotion.Promotion.PromotionViewResultType.CLOSED) {
					result += 1;
				}
				
				if(res == com.daldavel.module.hivepromotion.Promotion.PromotionViewResultType.START_PLAYBACK) {
					result = PromotionWebviewNativeResult.START_PLAYBACK.getValue();
				} else if(res == com.daldavel.module.hivepromotion.Promotion.PromotionViewResultType.FINISH_PLAYBACK) {
					result = PromotionWebviewNativeResult.FINISH_PLAYBACK.getValue();
				}
				
				if(res == com.daldavel.module.hivepromotion.Promotion.PromotionViewResultType.GOBACK && vType == PromotionCustomType.VIEW) {
					result = PromotionWebviewNativeResult.CUSTOM_VIEW_GOBACK.getValue();
				} else if(res == com.daldavel.module.hivepromotion.Promotion.PromotionViewResultType.GOBACK && vType == PromotionCustomType.BOARD) {
					result = PromotionWebviewNativeResult.CUSTOM_BOARD_GOBACK.getValue();
				} else if(res == com.daldavel.module.hivepromotion.Promotion.PromotionViewResultType.GOBACK && vType == PromotionCustomType.SPOT) {
					result = PromotionWebviewNativeResult.SPOT_GOBACK.getValue();
				} else if(res == com.daldavel.module.hivepromotion.Promotion.PromotionViewResultType.GOBACK && vType == PromotionCustomType.DIRECT) {
					result = PromotionWebviewNativeResult.DIRECT_GOBACK.getValue();
				}
				
				nativeHivePromotionViewCallback(ret.errorCode, result);
				
				Logger.d(Promotion.TAG, "[HivePromotion JNI] HivePromotion nativeShowCustomContents, errorCode : " + String.valueOf(ret.errorCode));
				Logger.d(Promotion.TAG, "[HivePromotion JNI] HivePromotion nativeShowCustomContents, result : " + String.valueOf(result));
			}
		});
	}
	
	/**
	 * Collapses the offerwall state to a flag for native code: 0 when ENABLED, 1 for every other
	 * state.
	 */
	public static int nativeGetOfferwallState() {
		Logger.d(Promotion.TAG, "[HivePromotion JNI] HivePromotion nativeGetOfferwallState");
		
		Promotion.OfferwallState state = Promotion.getOfferwallState();

		int result = 1;
		
		switch(state) {
		case ENABLED:
			result = 0;
			break;
		default:
			break;
		}
		
		Logger.d(Promotion.TAG, "[HivePromotion JNI] HivePromotion nativeGetOfferwallState : " + String.valueOf(result));
		
		return result;
	}

	public static void nativeShowOfferwall(String url) {
		Logger.d(Promotion.TAG, "[HivePromotion JNI] HivePromotion nativeShowOfferwall");
		Promotion.showOfferwall(url, new PromotionViewListener() {
			
			@Override
			public void onPromotionView(ResultAPI ret, PromotionViewResultType res) {
				// CLOSED gives OFFERWALL_OPEN + 1, playback results replace the code, and GOBACK
				// replaces it with OFFERWALL_GOBACK; any other result sends OFFERWALL_OPEN.
				int result = PromotionWebviewNativeResult.OFFERWALL_OPEN.getValue();
				
				if(res == com.daldavel.module.hivepromotion.Promotion.PromotionViewResultType.CLOSED) {
					result += 1;
				}
				
				if(res == com.daldavel.module.hivepromotion.Promotion.PromotionViewResultType.START_PLAYBACK) {
					result = PromotionWebviewNativeResult.START_PLAYBACK.getValue();
				} else if(res == com.daldavel.module.hivepromotion.Promotion.PromotionViewResultType.FINISH_PLAYBACK) {
					result = PromotionWebviewNativeResult.FINISH_PLAYBACK.getValue();
				}
				
				if(res == com.daldavel.module.hivepromotion.Promotion.PromotionViewResultType.GOBACK) {
					result = PromotionWebviewNativeResult.OFFERWALL_GOBACK.getValue();
				}
				
				nativeHivePromotionViewCallback(ret.errorCode, result);
				
				Logger.d(Promotion.TAG, "[HivePromotion JNI] HivePromotion nativeShowOfferwall, errorCode : " + String.valueOf(ret.errorCode));
				Logger.d(Promotion.TAG, "[HivePromotion JNI] HivePromotion nativeShowOfferwall, result : " + String.valueOf(result));
			}
		});
	}
	
	public static void nativeShowReview(String url) {
		Logger.d(Promotion.TAG, "[HivePromotion JNI] HivePromotion nativeShowReview");
		Promotion.showReview(url, new PromotionViewListener() {
			
			@Override
			public void onPromotionView(ResultAPI ret, PromotionViewResultType res) {
				// Only two codes come out of this listener: REVIEW_OPEN + 1 for CLOSED and
				// REVIEW_OPEN for every other result, playback and GOBACK included.
				int result = PromotionWebviewNativeResult.REVIEW_OPEN.getValue();
				
				if(res == com.daldavel.module.hivepromotion.Promotion.PromotionViewResultType.CLOSED) {
					result += 1;
				}
				
				nativeHivePromotionViewCallback(ret.errorCode, result);
				
				Logger.d(Promotion.TAG, "[HivePromotion JNI] HivePromotion nativeShowReview, errorCode : " + String.valueOf(ret.errorCode));
				Logger.d(Promotion.TAG, "[HivePromotion JNI] HivePromotion nativeShowReview, result : " + String.valueOf(result));
			}
		});
	}
	
	/**
	 * Delegates to nativeShowReview, so both entry points show the same review view and report the
	 * same status codes.
	 */
	public static void nativeShowNativeReview(String url) {
		Logger.d(Promotion.TAG, "[HivePromotion JNI] HivePromotion nativeShowNativeReview");
		nativeShowReview(url);
	}

	public static void nativeShowExit(String url) {
		Logger.d(Promotion.TAG, "[HivePromotion JNI] HivePromotion nativeShowExit");
		Promotion.showExit(url, new PromotionViewListener() {
			
			@Override
			public void onPromotionView(ResultAPI ret, PromotionViewResultType res) {
				// The exit view uses three consecutive codes: MORE_GAMES_OPEN for other results, +
				// 1 when CLOSED and + 2 when NEED_TO_EXIT.
				int result = PromotionWebviewNativeResult.MORE_GAMES_OPEN.getValue();
				
				switch(res) {
				case CLOSED:
					result += 1;
					break;
				case NEED_TO_EXIT:
					result += 2;
					break;
				default:
					break;
				}
				
				nativeHivePromotionViewCallback(ret.errorCode, result);
				
				Logger.d(Promotion.TAG, "[HivePromotion JNI] HivePromotion nativeShowExit, errorCode : " + String.valueOf(ret.errorCode));
				Logger.d(Promotion.TAG, "[HivePromotion JNI] HivePromotion nativeShowExit, result : " + String.valueOf(result));
			}
		});
	}
	
	/**
	 * Uses the same 0 to 3 type mapping as nativeShowCustomContents; other values pass a null type
	 * to Promotion.getViewInfo.
	 */
	public static void nativeGetViewInfo(int type, String key1, String key2) {
		Logger.d(Promotion.TAG, "[HivePromotion JNI] HivePromotion nativeGetViewInfo");
		
		PromotionCustomType rType = null;
		
		switch (type) {
		case 0:
			rType = PromotionCustomType.VIEW;
			break;
		case 1:
			rType = PromotionCustomType.BOARD;
			break;
		case 2:
			rType = PromotionCustomType.SPOT;
			break;
		case 3:
			rType = PromotionCustomType.DIRECT;
			break;
		default:
			break;
		}
		
		Promotion.getViewInfo(rType, key1, key2, new PromotionViewInfoListener() {
			
			@Override
			public void onReceiveInfo(ResultAPI ret, ArrayList<PromotionViewInfo> viewInfoList) {
				// Each entry is stored at its own index; if toJSON throws, the loop stops and the
				// entries added so far are still sent to native code.
				JSONArray jarray = new JSONArray();
				
				try {
					for (int i = 0; i < viewInfoList.size(); i++) {
						jarray.put(i, viewInfoList.get(i).toJSON());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// The payload is a JSON array string; an empty list yields an empty array rather
				// than an empty string.
				nativeHivePromotionInfoCallback(ret.errorCode, jarray.toString());
				Logger.d(Promotion.TAG, "[HivePromotion JNI] HivePromotion nativeGetViewInfo, errorCode : " + String.valueOf(ret.errorCode));
				
				if(jarray.toString() != null) {
					Logger.d(Promotion.TAG, "[HivePromotion JNI] HivePromotion nativeGetViewInfo, result : " + jarray.toString());
				}
			}
		});
	}
	
	public static void nativeGetBadgeInfo(String key) {
		Logger.d(Promotion.TAG, "[HivePromotion JNI] HivePromotion nativeGetBadgeInfo");
		
		Promotion.getBadgeInfo(key, new PromotionBadgeInfoListener() {
			
			@Override
			public void onReceiveInfo(ResultAPI ret, ArrayList<PromotionBadge> badgeInfoList) {
				// Same conversion as nativeGetViewInfo: a failing toJSON ends the loop and the
				// partial array is still sent.
				JSONArray jarray = new JSONArray();

				try {
					for (int i = 0; i < badgeInfoList.size(); i++) {
						jarray.put(i, badgeInfoList.get(i).toJSON());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				nativeHivePromotionBadgeCallback(ret.errorCode, jarray.toString());
				Logger.d(Promotion.TAG, "[HivePromotion JNI] HivePromotion nativeGetBadgeInfo, errorCode : " + String.valueOf(ret.errorCode));
				
				if(jarray.toString() != null) {
					Logger.d(Promotion.TAG, "[HivePromotion JNI] HivePromotion nativeGetBadgeInfo, result : " + jarray.toString());
				}
			}
		});
	}

	public static void nativeGetBannerInfo(String type, String key, String rate) {
		Logger.d(Promotion.TAG, "[HivePromotion JNI] HivePromotion nativeGetBannerInfo");
		
		Promotion.getBannerInfo(type, key, rate, new GetBannerInfoListener() {
			
			@Override
			public void onGetBannerInfoData(ResultAPI ret, String data) {
				// Each element of the received JSON array is read as an object, rebuilt through
				// BannerInfoData and serialized again; any exception, including a cast failure on
				// a non-object element, falls through to the empty-result path below.
				try {
					if (data != null) {
						JSONArray array = new JSONArray();
						JSONArray jarray = new JSONArray(data);
						
						for (int i = 0; i < jarray.length(); i++) {
							array.put(new BannerInfoData((JSONObject)jarray.get(i)).toJSON());
						}
						
						// The error code is forwarded here too, and the return keeps the
						// empty-result callback below from also firing, so native code gets
						// exactly one callback for this request.
						nativeHivePromotionBannerInfoCallback(ret.errorCode, array.toString());
						Logger.d(Promotion.TAG, "[HivePromotion JNI] HivePromotion nativeGetBannerInfo, result : " + array.toString());
						return;
					}
				} catch (Exception e) {
					
				}

				// Missing or unparsable data is reported with an empty result
				nativeHivePromotionBannerInfoCallback(ret.errorCode, "");
				Logger.d(Promotion.TAG, "[HivePromotion JNI] HivePromotion nativeGetBannerInfo, errorCode : " + String.valueOf(ret.errorCode));
				Logger.d(Promotion.TAG, "[HivePromotion JNI] HivePromotion nativeGetBannerInfo, result : ");
			}
		});
	}
	
	public static void nativeGetAppInvitationData(String uaId, String iconType) {
		Logger.d(Promotion.TAG, "[HivePromotion JNI] HivePromotion nativeGetAppInvitationData");
		
		Promotion.getAppInvitationData(uaId, iconType, new AppInvitationDataListener() {
			
			@Override
			public void onAppInvitationData(ResultAPI ret,
					AppInvitationData appInvitationData) {
				
				Logger.d(Promotion.TAG, "[HivePromotion JNI] HivePromotion nativeGetAppInvitationData, errorCode : " + String.valueOf(ret.errorCode));
				// A null invitation is sent as an empty string instead of JSON, with the error
				// code still forwarded.
				if(appInvitationData != null) {
					nativeHivePromotionUAAppInvitationDataCallback(ret.errorCode, appInvitationData.toJson().toString());
					Logger.d(Promotion.TAG, "[HivePromotion JNI] HivePromotion nativeGetAppInvitationData, result : " + appInvitationData.toJson().toString());
				}
				else {	
					nativeHivePromotionUAAppInvitationDataCallback(ret.errorCode, "");
					Logger.d(Promotion.TAG, "[HivePromotion JNI] HivePromotion nativeGetAppInvitationData, result : ");
				}
			}
		});
	}
	
	public static void nativeShowUAShare(final String defaultMessage, final String inviteLink) {
		Logger.d(Promotion.TAG, "[HivePromotion JNI] HivePromotion nativeShowUAShare");
		
		// With no stored Activity nothing is scheduled and no share callback ever reaches native
		// code.
		if (activity != null) {
			// Promotion.showUAShare is run on the Activity's UI thread rather than on the thread
			// that made the native call.
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Promotion.showUAShare(defaultMessage, inviteLink, new PromotionShareListener() {
						
						// ret here is com.galvivo.v1.ResultAPI, not the ResultAPI used by the other
						// listeners.
						@Override
						public void onPromotionShare(com.galvivo.v1.ResultAPI ret) {

							// Only the error code reaches native code; the share has no status or
							// payload.
							nativeHivePromotionUAShareCallback(ret.errorCode);
							Logger.d(Promotion.TAG, "[HivePromotion JNI] HivePromotion nativeShowUAShare, errorCode : " + String.valueOf(ret.errorCode));
						}
					});
				}
			});
		}
	}
	
	public static void nativeSetAdditionalInfo(String additionalInfo) {
		Logger.d(Promotion.TAG, "[HivePromotion JNI] HivePromotion nativeSetAdditionalInfo");
		
		// The value is handed to Promotion even when null; only the log line is skipped for null.
		Promotion.setAdditionalInfo(additionalInfo);
		if(additionalInfo != null) {
			Logger.d(Promotion.TAG, "[HivePromotion JNI] HivePromotion nativeSetAdditionalInfo" + " : " + additionalInfo);
		}
	}
	
	/**
	 * Passes straight through to Promotion.updatePromotionData with no arguments and no callback
	 * to native code.
	 */
	public static void nativeUpdatePromotionData() {
		Logger.d(Promotion.TAG, "[HivePromotion JNI] HivePromotion nativeUpdatePromotionData");
		
		Promotion.updatePromotionData();
	}
	
	/**
	 * Implemented in native code: initialize receives the bridge instance, the view callback gets
	 * an error code with an integer status, the info, badge, banner and invitation callbacks get
	 * an error code with a string payload, and the share callback gets only an error code.
	 */
	public static native void nativeHivePromotionInitialize(PromotionJNI instance);
	public static native void nativeHivePromotionViewCallback(int error, int status);
	public static native void nativeHivePromotionInfoCallback(int error, String info);
	public static native void nativeHivePromotionBadgeCallback(int error, String info);
	public static native void nativeHivePromotionBannerInfoCallback(int error, String info);
	public static native void nativeHivePromotionUAAppInvitationDataCallback(int error, String appInvitationData);
	public static native void nativeHivePromotionUAShareCallback(int error);
}
