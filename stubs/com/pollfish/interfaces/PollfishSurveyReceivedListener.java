// Stand-in for the Pollfish survey SDK, which no registry serves: only what RemoveAdsActivity uses.
package com.pollfish.interfaces;

public interface PollfishSurveyReceivedListener {
    void onPollfishSurveyReceived(boolean playfulSurvey, int surveyPrice);
}
