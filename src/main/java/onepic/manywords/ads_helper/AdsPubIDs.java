/*
 * Holds the AdMob application ID and two ad unit IDs, one interstitial and one native, as string
 * constants.
 */
package onepic.manywords.ads_helper;

public class AdsPubIDs {
    public static final String PUB_ID_APPLICATION = "ca-app-pub-0000000000000000~0000000000";
    public static final String PUB_ID_INTERSTITIAL_MENU = "ca-app-pub-0000000000000000/0000000000";
    public static final String PUB_ID_NATIVE_LEVELS = "ca-app-pub-0000000000000000/0000000001";
}
