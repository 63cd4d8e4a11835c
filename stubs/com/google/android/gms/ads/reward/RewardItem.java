// Stand-in for Google Mobile Ads' RewardItem: the reward a watched rewarded video gives; the app
// only receives it.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
