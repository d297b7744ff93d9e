/*
 * Shows the onboarding welcome screen, logs analytics events when its view is created and when the
 * get-started button is tapped, then calls onComplete on the inherited listener.
 */
package onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import analytics.Analytics;
import app.mittmedia.hockeypuls.R;

public class WelcomeFragment extends OnboardingFragment {

    /* Public methods */

    @SuppressWarnings("ConstantConditions")
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the fragment framework, which adds it to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_onboarding_welcome, container, false);

        Button getStartedButton = view.findViewById(R.id.onboarding_welcome_get_started);
        getStartedButton.setOnClickListener(getStartedListener);

        // Runs on every view creation, so a recreated view logs this again.
        Analytics.trackEvent("onboarding", "Welcome", "didEnter", 1L);

        return view;
    }

    /* Listeners */

    private final View.OnClickListener getStartedListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Analytics.trackEvent("onboarding", "Welcome", "didTapButton", 1L);

            listener.onComplete();
        }
    };
}
