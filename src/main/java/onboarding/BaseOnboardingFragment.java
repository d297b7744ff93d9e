package onboarding;

import android.content.Context;

import androidx.fragment.app.Fragment;

public abstract class BaseOnboardingFragment extends Fragment {

    public OnboardingListener listener;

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
