/*
 * Names the module's API calls as enum constants, each identified by its position in the list,
 * with MAX closing the list after the sixty-six real entries.
 */
package com.daldavel.module;

/**
 * The numbers in the trailing comments equal each constant's ordinal(), so inserting, removing or
 * reordering a constant shifts every later ordinal and leaves those numbers wrong.
 */
public enum C2SModuleApi {
    SocialInitialize, // - 0
    SocialShow,       // - 1
    SnsSession,       // - 2
    SnsLogin,         // - 3
    SnsLogout,        // - 4
    SnsUnregister,    // - 5
    SnsUser,          // - 6
    SnsFriends,       // - 7
    SnsMessage,       // - 8
    SnsPost,          // - 9

    SnsShow,           // - 10
    InappPrepare,      // - 11
    InappRestore,      // - 12
    InappPurchase,     // - 13
    InappFinish,       // - 14
    InappDescription,  // - 15
    PushRegister,      // - 16
    PushUnregister,    // - 17
    PushDescription,   // - 18
    PromotionShow,     // - 19

    InappUpdated,       // - 20
    SnsPGSLoginProc,    // - 21
    InappRequestBalance,// - 22
    TrackingSendEvent,  // - 23
    TrackingSetEnable,  // - 24
    PromotionInfo,      // - 25

    SnsConnect,         // - 26
    InterworkStart,     // - 27
    InterworkDelegate,  // - 28
    PromotionAcquisition, //-29

    HiveIapInitialize, // - 30
    HiveIapInfo,       // -31
    HiveIapShow,       // -32
    HiveIapPurchase,   // -33
    HiveIapRestore,    // -34
    EngagementProcessScheme, // -35
    EngagementGetEvents,     // -36
    EngagementConsumeCoupon, // -37
    EngagementStart,         // -38
    EngagementEnd,           // -39

    SocialInfo,         // -40
    EngagementGameScheme,// - 41
    HivePromotionShow,  // -42
    HivePromotionInfo,  // -43
    HivePromotionGetOfferwallState, // - 44
    InappCheckPromotePurchase, // - 45
    HiveIapCheckPromotePurchase, // - 46
    PromotionCompanion,   // - 47
    PromotionGetBannerInfo, // - 48
    HivePromotionGetBannerInfo,  //-49

    /**
     * The InappV4 group is not contiguous: it holds ordinals 50 to 59 plus 61, 63 and 64, with
     * unrelated calls at 60, 62 and 65.
     */
    InappV4Initialize,    // -50
    InappV4ItemInfo,      // -51
    InappV4Purchase,      // -52
    InappV4Restore,       // -53
    InappV4TransactionFinish, // -54,
    InappV4SelectMarket, // - 55
    InappV4RequestBalance, // -56
    InappV4ChargeBalance, // - 57
    InappV4CheckPromotePurchase, // -58
    InappV4GetSelectedMarket, // -59

    SocialSetGameInfo, // -60
    InappV4MarketConnect, // -61
    SnsUserDelete, //-62
    InappV4GetAccountUuid, //- 63
    InappV4ShowInAppMessages, //-64
    TrackingShowConsentMode, //-65

    /**
     * MAX has ordinal 66, the count of the constants before it, so new calls go above it to keep
     * that count right.
     */
    MAX
}
