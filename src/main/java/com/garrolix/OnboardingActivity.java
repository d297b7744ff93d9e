/*
 * Runs a one-time onboarding pager and records that it is done under the "onboardingVersion2" flag
 * in the "Onboarding" preferences, so later starts skip straight to MainActivity. onCreate builds
 * the pager only while that flag is unset. Otherwise, and on back press or a resume after the flag
 * was set, finishOnboarding sets the flag and starts MainActivity in a fresh task. Pages call
 * onComplete to advance, and on the last page it sets the flag and asks for push permission. The
 * adapter reports a single page (last index 0), so the first onComplete already takes the
 * last-page branch.
 */
package com.garrolix;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.mittmedia.hockeypuls.R;

import com.garrolix.push.PushSettingsActivity;
import com.viewpagerindicator.IconPageIndicator;
import com.viewpagerindicator.IconPagerAdapter;

import permissions.PermissionCallback;
import permissions.PushPermissions;

import webview.BaseWebActivity;
import webview.CloseClickListener;

import onboarding.OnboardingFragment;

public class OnboardingActivity extends BaseWebActivity implements OnboardingFragment.OnboardingListener {
    /**
     * Index of the first page, where the indicator is hidden and the adapter returns icon 0.
     */
    public static final int START_INDEX = 0;

    public ViewPager viewPager;
    public IconPageIndicator pageIndicator;

    public OnboardingPagerAdapter pagerAdapter;

    @Override
    public void onComplete() {
        // viewPager stays null when onCreate found the flag already set and skipped building the
        // pager.
        if (null != viewPager) {
            int currentItem = viewPager.getCurrentItem();

            // getLastIndex() is 0, so page 0 counts as the last page here.
            if (pagerAdapter.getLastIndex() == currentItem) {
                // Setting the flag here means the next onResume of this activity calls
                // finishOnboarding.
                SharedPreferences.Editor editor = getSharedPreferences("Onboarding", Context.MODE_PRIVATE).edit();
                editor.putBoolean("onboardingVersion2", true).apply();

                // The target is chosen when the callback is built: mode 1 opens push settings, and
                // any other mode opens MainActivity with CLEAR_TOP.
                PushPermissions.askNativePushPermission(getApplicationContext(), new PermissionCallback(App.pushInfo.mode == 1
                    ? () -> startActivity(new Intent(OnboardingActivity.this, PushSettingsActivity.class))
                    : () -> {
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                }
                ));
            }
            else {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back also counts as completing onboarding, because finishOnboarding sets the flag after
        // the default handling.
        super.onBackPressed();
        finishOnboarding();
    }

    @Override
    public void onResume() {
        super.onResume();

        // This covers coming back to this activity after the flag was set, for example by
        // onComplete before the permission prompt.
        if (getSharedPreferences("Onboarding", Context.MODE_PRIVATE).getBoolean("onboardingVersion2", false)) {
            finishOnboarding();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!getSharedPreferences("Onboarding", Context.MODE_PRIVATE).getBoolean("onboardingVersion2", false)) {
            setContentView(R.layout.activity_onboarding);

            viewPager = findViewById(R.id.onboarding_viewpager);
            pagerAdapter = new OnboardingPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            pageIndicator = findViewById(R.id.pagerindicator);
            pageIndicator.setViewPager(viewPager);
            // Only page selection changes the indicator, which stays hidden on START_INDEX; the
            // other two callbacks do nothing.
            pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    if (position == START_INDEX) {
                        pageIndicator.setVisibility(View.INVISIBLE);
                    }
                    else {
                        pageIndicator.setVisibility(View.VISIBLE);
                   }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }
            });

            findViewById(R.id.onboarding_close).setOnClickListener(new CloseClickListener(this));
        }
        else {
            finishOnboarding();
        }
    }

    /**
     * NEW_TASK with CLEAR_TASK makes MainActivity the root of a fresh task, and finish() also ends
     * this activity.
     */
    public void finishOnboarding() {
        SharedPreferences.Editor editor = getSharedPreferences("Onboarding", Context.MODE_PRIVATE).edit();
        editor.putBoolean("onboardingVersion2", true).apply();

        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    public static final class OnboardingPagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
        public OnboardingPagerAdapter(final FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        /**
         * The page count comes from this value: 0 + 1 gives one page.
         */
        public int getLastIndex() {
            return 0;
        }

        @Override
        public OnboardingFragment getItem(final int position) {
            // Each page gets its position and the total count.
            return OnboardingFragment.newInstance(position, getCount());
        }

        @Override
        public int getCount() {
            return getLastIndex() + 1;
        }

        @Override
        public int getIconResId(final int index) {
            // Icon 0 for the start page, and the white dot for every other page.
            return index == START_INDEX ? 0 : R.drawable.dot_indicator_white;
        }
    }
}
