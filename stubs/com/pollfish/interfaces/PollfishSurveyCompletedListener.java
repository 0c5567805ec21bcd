// Stand-in for the Pollfish survey SDK, which no registry serves: only what RemoveAdsActivity uses.
package com.pollfish.interfaces;

public interface PollfishSurveyCompletedListener {
    void onPollfishSurveyCompleted(boolean playfulSurvey, int surveyPrice);
}
