/*
 * Holds two settings values, a key hash string and whether ads are enabled, with plain getters and
 * setters.
 */
package onepic.manywords.objects;

public class MasterSettings {

    private String keyHash;
    private boolean isEnableAds;

    public String getKeyHash() {
        return keyHash;
    }

    public void setKeyHash(String keyHash) {
        this.keyHash = keyHash;
    }

    public boolean isEnableAds() {
        return isEnableAds;
    }

    public void setEnableAds(boolean enableAds) {
        isEnableAds = enableAds;
    }
}
