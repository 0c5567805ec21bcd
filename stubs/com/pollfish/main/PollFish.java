// Stand-in for the Pollfish survey SDK, which no registry serves: only what RemoveAdsActivity uses.
// It has no surveys: show() tells the activity given to initWith that none is available.
package com.pollfish.main;

import android.app.Activity;

import com.pollfish.constants.Position;
import com.pollfish.interfaces.PollfishSurveyNotAvailableListener;

public final class PollFish {

    private static Activity activity;

    /**
     * initWith ignores params, and the builder discards every setting, unlike the real SDK, which
     * applies them.
     */
    public static void initWith(Activity activity, Params params) {
        PollFish.activity = activity;
    }

    public static void show() {
        if (activity instanceof PollfishSurveyNotAvailableListener)
            ((PollfishSurveyNotAvailableListener) activity).onPollfishSurveyNotAvailable();
    }

    public static final class Params {
    }

    public static final class ParamsBuilder {

        public ParamsBuilder(String apiKey) {
        }

        public ParamsBuilder indicatorPadding(int padding) {
            return this;
        }

        public ParamsBuilder indicatorPosition(Position position) {
            return this;
        }

        public ParamsBuilder customMode(boolean customMode) {
            return this;
        }

        public ParamsBuilder releaseMode(boolean releaseMode) {
            return this;
        }

        public Params build() {
            return new Params();
        }
    }
}
