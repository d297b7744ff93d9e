/*
 * Base class for onboarding pages. A page gets its listener when it is attached, and through
 * onComplete the host learns that the user moved on.
 */
package onboarding;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * Base of the onboarding pages: holds the host activity as the listener told when a page is done.
 */
public abstract class OnboardingFragment extends Fragment {

    /**
     * Set in onAttach; null before the fragment is first attached.
     */
    public OnboardingListener listener;

    /**
     * Returns the page at position. WelcomeFragment is the only page, so every position gets it.
     */
    public static OnboardingFragment newInstance(int position, int count) {
        // position and count are not read, so every call returns a fresh page of the same kind.
        return new WelcomeFragment();
    }

    /* Lifecycle */

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement OnboardingListener; attaching to any other host fails
        // with a ClassCastException naming that context.
        try {
            listener = (OnboardingListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnboardingListener");
        }
    }

    /* Callbacks */

    public interface OnboardingListener {

        /**
         * Called when the user chooses to continue past an onboarding screen.
         */
        void onComplete();
    }
}
