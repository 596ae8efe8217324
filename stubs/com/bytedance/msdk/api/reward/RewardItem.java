/* Stand-in for the GroMore mediation ad SDK (com.bytedance.msdk): only the members the game calls. */
package com.bytedance.msdk.api.reward;

/** The reward a finished video grants. */
public class RewardItem {
}
