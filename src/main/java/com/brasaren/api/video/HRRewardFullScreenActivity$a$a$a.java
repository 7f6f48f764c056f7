package com.brasaren.api.video;

import callback.Marker;

/**
 * Given to the reward end dialog as its rewardListener: leads back to the activity to finish
 * (this$2.this$1.this$0), through the activity's player callbacks (this$1) and the end-of-play
 * step that shows the dialog (this$2).
 */
public class HRRewardFullScreenActivity$a$a$a implements Marker {
    public final EndOfPlay this$2;

    public HRRewardFullScreenActivity$a$a$a(HRRewardFullScreenActivity activity) {
        this.this$2 = new EndOfPlay(new PlayerCallbacks(activity));
    }

    public static class PlayerCallbacks {
        public final HRRewardFullScreenActivity this$0;

        public PlayerCallbacks(HRRewardFullScreenActivity activity) {
            this.this$0 = activity;
        }
    }

    public static class EndOfPlay {
        public final PlayerCallbacks this$1;

        public EndOfPlay(PlayerCallbacks callbacks) {
            this.this$1 = callbacks;
        }
    }
}
