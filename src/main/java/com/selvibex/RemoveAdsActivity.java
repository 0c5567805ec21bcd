/*
 * Serves as a gate screen in front of MainActivity. If AppConfig reports tracking enabled and not
 * expired, it forwards straight away. Otherwise, while AppConfig.showAdsFlag is set, each resume
 * starts a Pollfish survey. The Pollfish callbacks then decide: a completed survey records an
 * expiry date and forwards, no survey forwards, a received survey asks through a dialog, and an
 * ineligible user stays here. The continue button forwards at any time.
 */
package com.selvibex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.selvibex.config.AppConfig;
import com.selvibex.util.EventTracker;
import com.selvibex.video.R;
import com.pollfish.constants.Position;
import com.pollfish.interfaces.PollfishSurveyCompletedListener;
import com.pollfish.interfaces.PollfishSurveyNotAvailableListener;
import com.pollfish.interfaces.PollfishSurveyReceivedListener;
import com.pollfish.interfaces.PollfishUserNotEligibleListener;
import com.pollfish.main.PollFish;

public class RemoveAdsActivity extends Activity implements PollfishSurveyCompletedListener,
            PollfishSurveyNotAvailableListener,
            PollfishSurveyReceivedListener,
            PollfishUserNotEligibleListener {

    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            return false;
        }
    });
    /**
     * Used only by the dialog buttons, which hide it.
     */
    ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flo_removeads);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        EventTracker.trackEvent(this, "RemoveAds Activity", "", "", "", "");

        // Calling finish inside onCreate means Android skips onResume, so no survey is started on
        // this path.
        if (AppConfig.trackingEnabled && !AppConfig.isExpired(getApplicationContext()))
            returnToMain();
    }

    /**
     * Finishing after the start keeps Back in MainActivity from returning here.
     */
    final void returnToMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Has the public single-View signature that Android requires for a layout onClick handler.
     */
    public void onClickContinueApp(View view) {
        returnToMain();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without ads no survey loads, and the user stays until continue is tapped.
        if (!AppConfig.showAdsFlag) {
            return;
        }
        //loading Pollfish Survey
        PollFish.initWith(this, new PollFish.ParamsBuilder(AppConfig.appUuid)
                .indicatorPadding(50)
                .indicatorPosition(Position.TOP_RIGHT)
                .customMode(false)
                .releaseMode(false)
                .build());
        PollFish.show();
    }

    // for pollfish widget
    @Override
    public void onPollfishSurveyCompleted(boolean playfulSurvey, int surveyPrice) {
        Log.d("Pollfish", "Pollfish survey completed - Playful survey: " + playfulSurvey + " with price: " + surveyPrice);
        // Any exception from tracking, recording the expiry or navigating is printed, and the user
        // stays on this screen.
        try {
            EventTracker.trackEvent(this, "Completed Survey", "", "", "", "");
            AppConfig.setExpiryDate(getApplicationContext());
            returnToMain();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // for pollfish widget
    @Override
    public void onPollfishSurveyNotAvailable() {
        Log.d("Pollfish", "Survey not available!");
        EventTracker.trackEvent(this, "PollfishSurveyNotAvailable", "", "", "", "");
        // With no survey to show, there is nothing to wait for, so the user goes straight on.
        returnToMain();
    }

    // for pollfish widget
    @Override
    public void onPollfishSurveyReceived(boolean playfulSurvey, int surveyPrice) {
        Log.d("Pollfish", "Pollfish survey received - Playful survey: " + playfulSurvey + " with price: " + surveyPrice);
        EventTracker.trackEvent(this, "PollfishSurveyReceived", "", "", "", "");
        EventTracker.trackEvent(this, "Show RemoveAds Dialog", "", "", "", "");

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        // this is set the view from XML inside AlertDialog
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.flo_dialog_custom, null);
        dialogBuilder.setTitle("Do you want to Remove Ads");
        dialogBuilder.setView(view);
        dialogBuilder.setPositiveButton("Yes, Remove Ads", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Yes only closes the dialog and leaves the user on this screen.
                progressBar.setVisibility(View.INVISIBLE);
                dialog.dismiss();
            }
        });
        dialogBuilder.setNegativeButton("No, Continue", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                progressBar.setVisibility(View.INVISIBLE);
                dialog.dismiss();
                // No closes the dialog and then forwards to MainActivity.
                returnToMain();
            }
        });
        final AlertDialog alertDialog = dialogBuilder.create();
        // Not cancelable, so only the two buttons can close it.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    // for pollfish widget
    @Override
    public void onUserNotEligible() {
        // Only tracked. The user stays here until they tap continue.
        EventTracker.trackEvent(this, "Pollfish UserNotEligible", "", "", "", "");
    }
}
