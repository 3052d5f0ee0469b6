/*
 * AdCore.applyMode calls onCoinsReward with COINS_REWARD once an opened popup link pays out.
 */
package com.m2w.ads;

/**
 * Receives what an ad pays out: coins or gems.
 */
public interface RewardHandler {
	void onCoinsReward(int coins);

	void onGemsReward(int gems);
}
