/*
 * Click handler that ends onboarding, first logging an analytics close event when the pager shows
 * the start page.
 */
package webview;

import android.view.View;

import analytics.Analytics;

import com.garrolix.OnboardingActivity;

public final class CloseClickListener implements View.OnClickListener {
    public final OnboardingActivity activity;

    public CloseClickListener(OnboardingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Other pages finish onboarding without logging anything.
        if (activity.viewPager.getCurrentItem() == OnboardingActivity.START_INDEX)
            Analytics.trackEvent("onboarding", "Welcome", "didTapClose", 1L);

        activity.finishOnboarding();
    }
}
