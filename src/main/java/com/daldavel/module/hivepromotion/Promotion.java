/*
 * Exposes a static front end for a promotion module that opens promotion views and fetches
 * promotion data. init picks a server zone from ModuleManager's server state, stores it and the
 * Activity in the shared Configuration, and then starts PromotionImpl. Most show and data calls
 * store the user id, and sometimes engagement query data, in Configuration. They log the call,
 * hand the work and a listener to the PromotionImpl singleton, and log the return, and results
 * arrive later through the nested listener interfaces. The nested data classes convert between
 * server JSON and public fields, and the enums map string or int codes to constants.
 */
package com.daldavel.module.hivepromotion;

import android.app.Activity;
import android.text.TextUtils;

import com.daldavel.module.hivepromotion.base.DataModel;
import com.daldavel.module.hivepromotion.base.Logger;
import com.daldavel.module.hivepromotion.impl.PromotionImpl;
import com.daldavel.module.manager.ModuleManager;
import com.daldavel.module.view.util.PromotionUAShareDialog;
import com.galvivo.v1.Configuration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Promotion {

    /**
     * Passed as the tag to the Logger call and return logs in this class.
     */
    public static final String TAG = Promotion.class.getSimpleName();

    /**
     * This is the first api to call for initialization
     *
     * @param ac
     *            : Activity
     */
    public static void init(Activity ac) {
        Logger.d("Hive Promotion init.");
        // The server state chosen in ModuleManager decides which Configuration zone the module
        // talks to, so the zone must be set before anything else here.
        ModuleManager.SERVER_STATE sm = ModuleManager.getInstance().getServerState();
        // Sandbox maps to SANDBOX and staging maps to TEST. Any other state, including any state
        // added to ModuleManager later, falls to REAL.
        switch (sm) {
        case SANDBOX_SERVER:
            Configuration.setZone(Configuration.ZoneType.SANDBOX);
            break;
        case STAGING_SERVER:
            Configuration.setZone(Configuration.ZoneType.TEST);
            break;
        default:
            Configuration.setZone(Configuration.ZoneType.REAL);
            break;
        }
        // Zone and Activity are both stored before the image loader setup and the two
        // PromotionImpl calls, so those steps run with both already set.
        Configuration.setActivity(ac);
        Configuration.setImageLoaderConfiguration();
        PromotionImpl.getInstance().sendPromotionCpiInfo();
        PromotionImpl.getInstance().initialize();
    }

    // region Promotion API
    /**
     * This api show webview for channel type such as news,notice,banner,bannerlegacy.
     *
     * @param viewType
     * @param isShowIcon
     * @param uid
     * @param listener
     */
    public static void showPromotion(PromotionViewType viewType, Boolean isShowIcon, String uid, PromotionViewListener listener) {
        Logger.apiCalledLog(TAG, String.format("listener = %s", listener));
        // The uid is written to Configuration before the impl call, and it is passed on here
        // without any null or empty check.
        Configuration.setUid(uid);
        PromotionImpl.getInstance().showPromotion(viewType, isShowIcon, listener);
        Logger.apiReturnLog(TAG, "");
    }

    /**
     * This api show custom view for channel type such as spot,direct,custom_view,custom_board
     *
     * @param customType
     * @param moduleKey
     * @param uid
     * @param engagementQueryData
     * @param listener
     */
    public static void showCustomContents(PromotionCustomType customType, String moduleKey, String uid, String engagementQueryData, PromotionViewListener listener) {
        Logger.apiCalledLog(TAG, String.format("listener = %s", listener));
        Configuration.setUid(uid);
        // Engagement query data goes through Configuration rather than being passed to
        // PromotionImpl as an argument.
        Configuration.setEngagementQueryData(engagementQueryData);
        PromotionImpl.getInstance().showCustomContents(customType, moduleKey, listener);
        Logger.apiReturnLog(TAG, "");
    }

    /**
     * Same as the overload above, but it never calls setEngagementQueryData, so this path does not
     * set engagement data.
     */
    public static void showCustomContents(PromotionCustomType customType, String moduleKey, String uid, PromotionViewListener listener) {
        Logger.apiCalledLog(TAG, String.format("listener = %s", listener));
        Configuration.setUid(uid);
        PromotionImpl.getInstance().showCustomContents(customType, moduleKey, listener);
        Logger.apiReturnLog(TAG, "");
    }

    public static OfferwallState getOfferwallState() {
        Logger.apiCalledLog(TAG, null);
        // The impl result is logged by its string value before being returned.
        OfferwallState result = PromotionImpl.getInstance().getOfferwallState();
        Logger.apiReturnLog(TAG, result.getValue());
        return result;
    }

    public static String getOfferwallStateValue() {
        String result;
        // Normalizes the state to one of the three OfferwallState strings, and may call
        // getOfferwallState twice, logging each time. For example, a DISABLED state fails the
        // first test, matches the second, and returns "disabled".
        if (getOfferwallState().getValue().equals(OfferwallState.ENABLED.getValue())) {
            result = OfferwallState.ENABLED.getValue();
        } else if (getOfferwallState().getValue().equals(OfferwallState.DISABLED.getValue())) {
            result = OfferwallState.DISABLED.getValue();
        } else {
            result = OfferwallState.UNKNOWN.getValue();
        }

        return result;
    }

    /**
     * This api show offerwall for channel type offerwall.
     *
     * @param uid
     * @param engagementQueryData
     * @param listener
     */
    public static void showOfferwall(String uid, String engagementQueryData, PromotionViewListener listener) {
        Logger.apiCalledLog(TAG, String.format("listener = %s", listener));
        Configuration.setUid(uid);
        Configuration.setEngagementQueryData(engagementQueryData);
        PromotionImpl.getInstance().showOfferwall(listener);
        Logger.apiReturnLog(TAG, "");
    }

    /**
     * Offerwall overload without engagement data. It sets only the uid.
     */
    public static void showOfferwall(String uid, PromotionViewListener listener) {
        Logger.apiCalledLog(TAG, String.format("listener = %s", listener));
        Configuration.setUid(uid);
        PromotionImpl.getInstance().showOfferwall(listener);
        Logger.apiReturnLog(TAG, "");
    }

    public static void showReview(String uid, PromotionViewListener listener) {
        Logger.apiCalledLog(TAG, String.format("listener = %s", listener));
        Configuration.setUid(uid);
        // Same flow as showNativeReview below, but it routes to PromotionImpl.showReview, a
        // separate impl path.
        PromotionImpl.getInstance().showReview(listener);
        Logger.apiReturnLog(TAG, "");
    }

    public static void showNativeReview(String uid, PromotionViewListener listener) {
        Logger.apiCalledLog(TAG, String.format("listener = %s", listener));
        Configuration.setUid(uid);
        PromotionImpl.getInstance().showNativeReview(listener);
        Logger.apiReturnLog(TAG, "");
    }

    /**
     * This api show the exit view.
     *
     * @param uid
     * @param listener
     */
    public static void showExit(String uid, PromotionViewListener listener) {
        Logger.apiCalledLog(TAG, String.format("listener = %s", listener));
        Configuration.setUid(uid);
        PromotionImpl.getInstance().showExit(listener);
        Logger.apiReturnLog(TAG, "");
    }
    // endregion

    // region Promotion Data API
    /**
     * This api request view information such as url and postData for all UI content.
     *
     * @param customType
     * @param moduleKey
     * @param uid
     * @param listener
     */
    public static void getViewInfo(PromotionCustomType customType, String moduleKey, String uid, PromotionViewInfoListener listener) {
        Logger.apiCalledLog(TAG, String.format("listener = %s", listener));
        Configuration.setUid(uid);
        PromotionImpl.getInstance().getViewInfo(customType, moduleKey, listener);
        Logger.apiReturnLog(TAG, "");
    }

    /**
     * This api request up to date information of the new mark
     *
     * @param uid
     * @param listener
     */
    public static void getBadgeInfo(String uid, PromotionBadgeInfoListener listener) {
        Logger.apiCalledLog(TAG, String.format("listener = %s", listener));
        Configuration.setUid(uid);
        PromotionImpl.getInstance().getBadgeInfo(listener);
        Logger.apiReturnLog(TAG, "");
    }

    public static void getAppInvitationData(String uid, String invite_message, AppInvitationDataListener listener) {
        Logger.apiCalledLog(TAG, String.format("listener = %s", listener));
        Configuration.setUid(uid);
        PromotionImpl.getInstance().getAppInvitationData(invite_message, listener);
        Logger.apiReturnLog(TAG, "");
    }

    /**
     * Unlike the other show calls, this one takes no uid and leaves Configuration untouched. Links
     * and listener go straight to PromotionImpl.
     */
    public static void showUAShare(String link_url, String image_url, PromotionUAShareDialog.PromotionShareListener listener) {
        Logger.apiCalledLog(TAG, String.format("listener = %s", listener));
        PromotionImpl.getInstance().showUAShare(link_url, image_url, listener);
        Logger.apiReturnLog(TAG, "");
    }

    public static void setAdditionalInfo(String additional_info) {
        // The call log is empty, so the additional info value itself is never logged.
        Logger.apiCalledLog(TAG, String.format(""));
        PromotionImpl.getInstance().setAdditionalInfo(additional_info);
        Logger.apiReturnLog(TAG, "");
    }

    public static String getAdditionalInfo() {
        // Reads straight from PromotionImpl with no call or return logging.
        return PromotionImpl.getInstance().getAdditionalInfo();
    }
    // endregion

    // region Promotion Etc
    /**
     * This api get info of Hive Promotion Banner.
     *
     * @param type
     * @param data
     * @param uid
     */

    public static void getBannerInfo(String type, String data, String uid, GetBannerInfoListener listener) {
        Logger.apiCalledLog(TAG, String.format("listener = %s", listener));
        Configuration.setUid(uid);
        PromotionImpl.getInstance().getBannerInfo(type, data, listener);
        Logger.apiReturnLog(TAG, "");
    }

    public static void updatePromotionData() {
        Logger.apiCalledLog(TAG, String.format(""));
        // Asks PromotionImpl to request navigation data again. Only the call is logged, with no
        // return log.
        PromotionImpl.getInstance().requestNavigation();
    }
    // endregion

    public static void setLogged(boolean enabled) {
        // The flag goes to Configuration, not to Logger directly.
        Configuration.setUseLog(enabled);
    }

    // region Listener Interface
    public interface PromotionViewListener {
        /**
         * Receives the outcome of each show call above that takes this listener, as a ResultAPI
         * plus which view event happened.
         */
        public abstract void onPromotionView(ResultAPI result, PromotionViewResultType resultType);
    }

    public interface PromotionViewInfoListener {
        /**
         * Delivers the url and post data for each requested view as a list of PromotionViewInfo.
         */
        public abstract void onReceiveInfo(ResultAPI result, ArrayList<PromotionViewInfo> infoList);
    }

    public interface PromotionBadgeInfoListener {
        /**
         * Delivers the current new-mark state as a list of PromotionBadge entries.
         */
        public abstract void onReceiveInfo(ResultAPI result, ArrayList<PromotionBadge> badgeList);
    }

    public interface GetBannerInfoListener {
        /**
         * Banner info arrives as a raw string, not as parsed BannerInfoData.
         */
        public abstract void onGetBannerInfoData(ResultAPI result, String data);
    }

    public interface AppInvitationDataListener {
        /**
         * Delivers invitation links and campaigns already parsed into AppInvitationData.
         */
        public abstract void onAppInvitationData(ResultAPI result, AppInvitationData campaignData);
    }

    // endregion

    // region Data Objects
    public static class PromotionViewInfo extends DataModel {
        /**
         * One entry of the list passed to PromotionViewInfoListener: a page url and the JSON post
         * data tied to it.
         */
        public String url;
        public JSONObject postString;

        public PromotionViewInfo(String url, JSONObject postString) {
            this.url = url;
            this.postString = postString;
        }
    }

    public static class PromotionBadge extends DataModel {
        public PromotionBadgeTarget target;
        public String contentsKey;
        public String badgeType;

        /**
         * Leaves target, contentsKey and badgeType null so callers can fill the public fields
         * later.
         */
        public PromotionBadge() {

        }

        public PromotionBadge(PromotionBadgeTarget target, String contentsKey, String badgeType) {
            this.target = target;
            this.contentsKey = contentsKey;
            this.badgeType = badgeType;
        }
    }

    public static class BannerInfoData {
        /**
         * Stays 0 when the JSON has no pid, an empty one, or an unparsable one.
         */
        public int pid = 0;
        public String imageUrl;
        public String linkUrl;
        public String displayStartDate;
        public String displayEndDate;
        public int utcStartDate;
        public int utcEndDate;
        public String typeLink;
        public String typeBanner;
        public String interworkData;

        public BannerInfoData() {

        }

        /**
         * Takes both forms of the dates: display strings and int timestamps stored as utcStartDate
         * and utcEndDate.
         */
        public BannerInfoData(int pid, String image, String link, String disStartdate, String disEnddate, int unixStartdate, int unixEnddate, String typeLink, String typeBanner, String interwork) {
            this.pid = pid;
            imageUrl = image;
            linkUrl = link;
            displayStartDate = disStartdate;
            displayEndDate = disEnddate;
            utcStartDate = unixStartdate;
            utcEndDate = unixEnddate;
            this.typeLink = typeLink;
            this.typeBanner = typeBanner;
            interworkData = interwork;
        }

        public BannerInfoData(JSONObject jsonObject) {
            // A null object leaves every field at its default: pid 0, strings null, ints 0.
            if (jsonObject == null) {
                return;
            }

            try {
                // pid is read as a string, so both "12" and 12 in the JSON yield 12. A value that
                // is not an integer throws NumberFormatException, which the empty catch swallows.
                // Parsing then stops, so every later field stays null or 0.
                if (!TextUtils.isEmpty(jsonObject.optString("pid"))) {
                    pid = Integer.parseInt(jsonObject.optString("pid"));
                }
                // optString returns "" for a missing key, so absent string fields become empty
                // strings, not null.
                imageUrl = jsonObject.optString("image");
                linkUrl = jsonObject.optString("link");
                displayStartDate = jsonObject.optString("start_date");
                displayEndDate = jsonObject.optString("end_date");
                // optInt gives 0 when the key is missing or not numeric.
                utcStartDate = jsonObject.optInt("start_unixtimstamp");
                utcEndDate = jsonObject.optInt("end_unixtimstamp");
                typeLink = jsonObject.optString("type_link");
                typeBanner = jsonObject.optString("type_banner");
                interworkData = jsonObject.optString("interworkData");
            } catch (Exception e) {

            }
        }

        /**
         * Writes camelCase keys such as imageUrl, not the image, link or start_date keys the JSON
         * constructor reads. Its output therefore can't be fed back to that constructor. Android's
         * JSONObject.put with a null value removes the key, so null fields are omitted.
         */
        public JSONObject toJSON() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("pid", pid);
                jsonObject.put("imageUrl", imageUrl);
                jsonObject.put("linkUrl", linkUrl);
                jsonObject.put("displayStartDate", displayStartDate);
                jsonObject.put("displayEndDate", displayEndDate);
                jsonObject.put("utcStartDate", utcStartDate);
                jsonObject.put("utcEndDate", utcEndDate);
                jsonObject.put("typeLink", typeLink);
                jsonObject.put("typeBanner", typeBanner);
                jsonObject.put("interworkData", interworkData);
            } catch (Exception e) {

            }
            return jsonObject;
        }
    }

    public static class AppInvitationCampaign {
        public String title;
        public String description;
        public String imageUrl;
        public JSONObject item;
        public int count;
        public int limit;
        /**
         * True only when the parsed JSON carried a goal object. It decides whether toJson writes
         * the goal fields.
         */
        public boolean isEachCampaign = false;
        public int goalCount;
        public int goalTotal;

        public AppInvitationCampaign() {

        }

        /**
         * This constructor sets goalCount and goalTotal but leaves isEachCampaign false, so toJson
         * later omits both goal values.
         */
        public AppInvitationCampaign(String title, String description, String img, JSONObject item, int count, int limit, int goalCount, int goalTotal) {
            this.title = title;
            this.description = description;
            imageUrl = img;
            this.item = item;
            this.count = count;
            this.limit = limit;
            this.goalCount = goalCount;
            this.goalTotal = goalTotal;
        }

        public AppInvitationCampaign(String jsonCampaignInfo) throws JSONException {
            // Null or empty text is reported as a JSONException, so callers handle one exception
            // type for bad input.
            if (TextUtils.isEmpty(jsonCampaignInfo)) {
                throw new JSONException("jsonCampaignInfo is null");
            }

            JSONObject jsonObject = new JSONObject(jsonCampaignInfo);

            title = jsonObject.optString("title");
            description = jsonObject.optString("description");
            imageUrl = jsonObject.optString("img");
            item = jsonObject.optJSONObject("item");
            count = jsonObject.optInt("count");
            limit = jsonObject.optInt("limit");

            // Example: {"count":2,"limit":5,"goal":{"count":1,"total":3}} gives count 2, limit 5,
            // goalCount 1, goalTotal 3, and isEachCampaign true. Without goal, both goal values
            // stay 0 and the flag stays false.
            if (jsonObject.has("goal")) {
                goalCount = jsonObject.optJSONObject("goal").optInt("count");
                goalTotal = jsonObject.optJSONObject("goal").optInt("total");
                isEachCampaign = true;
            }
        }

        /**
         * Keys differ from the input: img becomes imageUrl, and goal becomes goalCount and
         * goalTotal. The goal pair is written only when isEachCampaign is set.
         */
        public JSONObject toJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("title", title);
                jsonObject.put("description", description);
                jsonObject.put("imageUrl", imageUrl);
                jsonObject.put("item", item);
                jsonObject.put("count", count);
                jsonObject.put("limit", limit);
                if (isEachCampaign) {
                    jsonObject.put("goalCount", goalCount);
                    jsonObject.put("goalTotal", goalTotal);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject;
        }

        @Override
        public String toString() {
            StringBuffer strBuff = new StringBuffer();
            // The text form is exactly the toJson output.
            strBuff.append(toJson().toString());
            return strBuff.toString();
        }
    }

    public static class AppInvitationData {
        public String inviteCommonLink;
        public String inviteHivemsgLink;
        public String inviteFacebookLink;
        public String inviteMessage;
        /**
         * Raw bytes decoded from the hex qrcode string in the source JSON. It is null when that
         * string is empty or decoding fails.
         */
        public byte[] qrcode;
        public AppInvitationCampaign[] eachCampaigns;
        public AppInvitationCampaign[] stageCampaigns;
        public String originalJson;

        public AppInvitationData() {

        }

        public AppInvitationData(String inviteCommonLink, String inviteHivemsgLink, String inviteFacebookLink, String inviteMessage, byte[] qrcode, AppInvitationCampaign[] arrEachCampaingInfo,
                                 AppInvitationCampaign[] arrStageCampaingInfo) {
            // The qrcode array and the two campaign arrays are stored as given, not copied.
            this.qrcode = qrcode;
            this.inviteCommonLink = inviteCommonLink;
            this.inviteHivemsgLink = inviteHivemsgLink;
            this.inviteFacebookLink = inviteFacebookLink;
            this.inviteMessage = inviteMessage;
            eachCampaigns = arrEachCampaingInfo;
            stageCampaigns = arrStageCampaingInfo;

            originalJson = originalJson;
        }

        public AppInvitationData(String sourceJson) throws JSONException {
            if (TextUtils.isEmpty(sourceJson)) {
                // Empty or null input is rejected with a JSONException, matching the campaign
                // constructor.
                throw new JSONException("jsonCampaignInfo is null");
            }

            // The raw text is kept and echoed by toJson under originalJson.
            originalJson = sourceJson;

            JSONObject jsonObject = new JSONObject(sourceJson);

            inviteMessage = jsonObject.optString("invite_message");

            // invite_link holds the hex qrcode and the three link strings.
            JSONObject jsonLink = jsonObject.optJSONObject("invite_link");

            qrcode = hexToByteArray(jsonLink.optString("qrcode"));
            inviteCommonLink = jsonLink.optString("common");
            inviteHivemsgLink = jsonLink.optString("hivemsg");
            inviteFacebookLink = jsonLink.optString("facebook");

            // Both the each and stage arrays must be present, because createCampaignList throws a
            // JSONException when either is missing.
            JSONObject jsonCampaigns = jsonObject.optJSONObject("campaigns");
            JSONArray jsonArray = jsonCampaigns.optJSONArray("each");
            eachCampaigns = createCampaignList(jsonArray);
            jsonArray = jsonCampaigns.optJSONArray("stage");
            stageCampaigns = createCampaignList(jsonArray);
        }

        /**
         * Each array element is turned back into text and parsed by the AppInvitationCampaign
         * string constructor. The result has the same length and order as the array: two elements
         * give an array of two. getJSONObject throws if an element is not an object.
         */
        AppInvitationCampaign[] createCampaignList(JSONArray jsonArray) throws JSONException {
            if (jsonArray == null) {
                throw new JSONException("Invalid campaign list");
            }

            int length = jsonArray.length();
            AppInvitationCampaign[] arrCampaignInfo = new AppInvitationCampaign[length];

            for (int i = 0; i < length; i++) {
                arrCampaignInfo[i] = new AppInvitationCampaign(jsonArray.getJSONObject(i).toString());
            }
            return arrCampaignInfo;
        }

        byte[] hexToByteArray(String hex) {
            // Null or empty hex yields null, not an empty array.
            if ((hex == null || hex.length() == 0)) {
                return null;
            }

            // Odd-length input gets a leading zero so digits pair up: "abc" becomes "0abc".
            if (hex.length() % 2 != 0) {
                hex = "0" + hex;
            }

            try {
                byte[] bytes = new byte[hex.length() / 2];
                int j = 0;
                // i is advanced twice per pass, once inside charAt(i++) and once by the loop, so
                // each pass consumes one digit pair. For "0abc": the first pair gives 0<<4 + 10 =
                // 0x0a, and the second gives 11<<4 + 12 = 0xbc.
                for (int i = 0; i < hex.length(); i++) {
                    bytes[j] = (byte) (Character.digit(hex.charAt(i++), 16) << 4);
                    bytes[j] += (byte) Character.digit(hex.charAt(i), 16);
                    j++;
                }
                return bytes;
            } catch (Exception e) {
                return null;
            }
        }

        String byteArrayToHex(byte[] bytes) {

            // Null or empty input gives null, the same convention as hexToByteArray.
            if ((bytes == null || bytes.length == 0)) {
                return null;
            }

            try {
                StringBuffer sb = new StringBuffer();
                String temp;
                for (int i = 0; i < bytes.length; i++) {
                    // Values below 16 would print as one digit, so a "0" is added to keep two
                    // digits per byte. 0x0a prints as "0a".
                    if ((bytes[i] & 0xFF) < 16) {
                        sb.append("0");
                    }
                    // Masking with 0xFF turns a negative byte into 0 to 255: byte -68 becomes 188,
                    // printed "bc". With the padding above, {0x0a, 0xbc} becomes "0abc".
                    temp = Long.toString(bytes[i] & 0xFF, 16);
                    sb.append(temp);
                }
                return sb.toString();
            } catch (Exception e) {
                return null;
            }
        }

        public JSONObject toJson() {
            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("inviteCommonLink", inviteCommonLink);
                jsonObject.put("inviteHivemsgLink", inviteHivemsgLink);
                jsonObject.put("inviteFacebookLink", inviteFacebookLink);
                jsonObject.put("inviteMessage", inviteMessage);
                // qrcode is re-encoded as lowercase hex. An odd-length source comes back with its
                // added leading zero.
                jsonObject.put("qrcode", byteArrayToHex(qrcode));

                JSONArray jsonAry = new JSONArray();
                // Each campaign is written through its own toJson, so goal fields appear only for
                // campaigns with isEachCampaign set.
                for (AppInvitationCampaign campaign : eachCampaigns) {
                    jsonAry.put(campaign.toJson());
                }
                jsonObject.put("eachCampaigns", jsonAry);

                jsonAry = new JSONArray();
                for (AppInvitationCampaign campaign : stageCampaigns) {
                    jsonAry.put(campaign.toJson());
                }
                jsonObject.put("stageCampaigns", jsonAry);
                jsonObject.put("originalJson", originalJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject;
        }

        @Override
        public String toString() {
            StringBuffer strBuff = new StringBuffer();
            // The text form is exactly the toJson output.
            strBuff.append(toJson().toString());
            return strBuff.toString();
        }
    }

    public static class OfferwallReward extends DataModel {

        public int errorNo;
        public String errorMessage;
        public int result;
        public String eventID;
        public String assetCode;
        public int assetAmount;

        public OfferwallReward() {

        }

        public OfferwallReward(int errorNo, String errorMessage, int result, String eventID, String assetCode, int assetAmount) {
            this.errorNo = errorNo;
            this.errorMessage = errorMessage;
            this.result = result;
            this.eventID = eventID;
            this.assetCode = assetCode;
            this.assetAmount = assetAmount;
        }
    }
    // endregion

    // region PromotionType Enum
    public enum PromotionViewType {
        // @formatter:off
        BANNERLEGACY("bannerlegacy"),

        BANNER("banner"),

        NEWS("news"),

        NOTICE("notice");
        // @formatter:on

        private static Map<String, PromotionViewType> map = new HashMap<String, Promotion.PromotionViewType>();

        static {
            // The reverse lookup table is filled once, when the enum class initializes, keyed by
            // each constant's string value.
            for (PromotionViewType viewType : PromotionViewType.values()) {
                map.put(viewType.value, viewType);
            }
        };

        private String value;

        private PromotionViewType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * The lookup is exact and case-sensitive: get("news") returns NEWS, while get("News") or
         * get(null) returns null.
         */
        public static PromotionViewType get(String value) {
            return map.get(value);
        }
    }

    public enum PromotionCustomType {
        // @formatter:off
        VIEW("view"),

        BOARD("board"),

        SPOT("spot"),

        DIRECT("direct");
        // @formatter:on

        private static Map<String, PromotionCustomType> map = new HashMap<String, Promotion.PromotionCustomType>();

        static {
            // Same one-time reverse table as PromotionViewType, keyed by the custom type string.
            for (PromotionCustomType customType : PromotionCustomType.values()) {
                map.put(customType.value, customType);
            }
        };

        private String value;

        private PromotionCustomType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Returns null for any string that is not one of the four values, for example
         * "custom_view".
         */
        public static PromotionCustomType get(String value) {
            return map.get(value);
        }
    }

    public enum PromotionWebviewType {
        // @formatter:off
        ALL("all"),

        NEWS("news"),

        NOTICE("notice"),

        BANNER("banner"),

        SPOT("spot"),

        CUSTOM_BOARD("custom_board"),

        CUSTOM_VIEW("custom_view"),

        OFFERWALL("offerwall"),

        UA("ua"),

        DIRECT("direct"),

        COMPANION("companion"),

        REVIEW("review"),

        MOREGAMES("more_games"),

        BANNER_DETAIL("banner_detail");
        // @formatter:on

        private static Map<String, PromotionWebviewType> map = new HashMap<String, Promotion.PromotionWebviewType>();

        static {
            // Reverse table from wire string to constant, built once at class initialization.
            for (PromotionWebviewType viewType : PromotionWebviewType.values()) {
                map.put(viewType.value, viewType);
            }
        };

        private String value;

        private PromotionWebviewType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Names and strings differ for some constants: get("more_games") returns MOREGAMES, and
         * get("moregames") returns null.
         */
        public static PromotionWebviewType get(String value) {
            return map.get(value);
        }
    }

    /**
     * Codes are fixed ints, not ordinals: EXIT is -1 while its ordinal() is 0, so getValue must be
     * used for the code.
     */
    public enum PromotionWebviewResult {
        EXIT(-1), OPEN(0), CLOSE(1);

        private int value;

        private PromotionWebviewResult(int value) {
            setValue(value);
        }

        private void setValue(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

    }

    public enum PromotionWebviewNativeResult {
        /**
         * Codes run 0 to 29 in declaration order. Each view's OPEN and CLOSE codes are adjacent,
         * with the exit, playback and goback codes following.
         */
        NEWS_OPEN(0),

        NEWS_CLOSE(1),

        NOTICE_OPEN(2),

        NOTICE_CLOSE(3),

        BANNER_OPEN(4),

        BANNER_CLOSE(5),

        CUSTOM_VIEW_OPEN(6),

        CUSTOM_VIEW_CLOSE(7),

        CUSTOM_BOARD_OPEN(8),

        CUSTOM_BOARD_CLOSE(9),

        SPOT_OPEN(10),

        SPOT_CLOSE(11),

        DIRECT_OPEN(12),

        DIRECT_CLOSE(13),

        OFFERWALL_OPEN(14),

        OFFERWALL_CLOSE(15),

        REVIEW_OPEN(16),

        REVIEW_CLOSE(17),

        MORE_GAMES_OPEN(18),

        MORE_GAMES_CLOSE(19),

        MORE_GAMES_EXIT(20),

        START_PLAYBACK(21),

        FINISH_PLAYBACK(22),

        NEWS_GOBACK(23),

        NOTICE_GOBACK(24),

        CUSTOM_VIEW_GOBACK(25),

        CUSTOM_BOARD_GOBACK(26),

        SPOT_GOBACK(27),

        DIRECT_GOBACK(28),

        OFFERWALL_GOBACK(29);

        private int value;

        private PromotionWebviewNativeResult(int value) {
            setValue(value);
        }

        private void setValue(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum PromotionWebviewNativeViewType {
        // @formatter:off
        NEWS(0),

        /**
         * NEWS and NOTICE use literal 0 and 1. Every later constant copies the OPEN code from
         * PromotionWebviewNativeResult, so BANNER_OPEN is 4 and MORE_GAMES_OPEN is 18, and those
         * values follow any change there.
         */
        NOTICE(1),

        BANNER_OPEN(PromotionWebviewNativeResult.BANNER_OPEN.getValue()),

        CUSTOM_VIEW_OPEN(PromotionWebviewNativeResult.CUSTOM_VIEW_OPEN.getValue()),

        CUSTOM_BOARD_OPEN(PromotionWebviewNativeResult.CUSTOM_BOARD_OPEN.getValue()),

        SPOT_OPEN(PromotionWebviewNativeResult.SPOT_OPEN.getValue()),

        DIRECT_OPEN(PromotionWebviewNativeResult.DIRECT_OPEN.getValue()),

        OFFERWALL_OPEN(PromotionWebviewNativeResult.OFFERWALL_OPEN.getValue()),

        REVIEW_OPEN(PromotionWebviewNativeResult.REVIEW_OPEN.getValue()),

        MORE_GAMES_OPEN(PromotionWebviewNativeResult.MORE_GAMES_OPEN.getValue());
        // @formatter:on

        private int value;

        private PromotionWebviewNativeViewType(int value) {
            setValue(value);
        }

        private void setValue(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum PromotionViewResultType {
        /**
         * These constants carry no code, so only the names and ordinals identify them.
         */
        OPENED,

        CLOSED,

        START_PLAYBACK,

        FINISH_PLAYBACK,

        NEED_TO_EXIT,

        GOBACK
    }

    public enum PromotionBadgeTarget {
        // @formatter:off
        NEWS("news", "promotion.time_requested_new"),

        NOTICE("notice", "promotion.time_requested_notice"),

        CUSTOMVIEW("customview", "promotion.time_requested_customview"),

        CUSTOMBOARD("customboard", "promotion.time_requested_customboard");
        // @formatter:on

        private String value;
        private String mPmKey;

        private PromotionBadgeTarget(String value,String pmKey) {
            this.value = value;
            mPmKey = pmKey;
        }

        public String getValue() {
            return value;
        }

        public String getPromotionKey() {
            return mPmKey;
        }
    }

    public enum OfferwallState {
        /**
         * Its strings are the ones getOfferwallStateValue compares and returns.
         */
        ENABLED("enabled"),
        DISABLED("disabled"),
        UNKNOWN("unknown");

        private String value;

        private OfferwallState(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
    // endregion

}
