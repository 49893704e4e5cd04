package com.galvivo.module

/** Module and library names, as keys of the version maps and of HiveModuleManager. */
object ModuleCheckName {
    const val hive_Iapv4_Amazon = "HiveIAPv4Amazon"
    const val hive_Iapv4_Google = "HiveIAPv4Google"
    const val hive_Iapv4_Lebi = "HiveIAPv4Lebi"
    const val amazon_Appstore_Sdk = "AmazonAppstoreSDK"
    const val billing_Client = "GoogleBillingClient"
}
