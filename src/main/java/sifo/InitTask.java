/*
 * One step in a task chain. When resumed, it ignores its input, loads the saved cookies on the
 * thread that resumed it, and passes NoValue or the failure to its completion. It takes the
 * completion's context, so both run with the same elements.
 */
package sifo;

import android.content.Context;

import common.NoValue;

import coroutines.BaseTask;

import helpers.Support;

/**
 * The tracker's start work: loads the saved panel cookies into Cookies.manager, then completes
 * its completion with NoValue, or with the failure it met.
 */
public final class InitTask extends BaseTask<NoValue> {
    public final Context androidContext;
    public final String appName;
    public BaseTask<NoValue> completion;

    public InitTask(Context androidContext, String appName, BaseTask<NoValue> completion) {
        super(completion.context);
        this.androidContext = androidContext;
        this.appName = appName;
        this.completion = completion;
    }

    @Override
    public final void resumeWith(Object result) {
        Object outcome;
        try {
            Cookies.loadSaved(androidContext.getSharedPreferences("SIFO_PREFERENCE_KEY", Context.MODE_PRIVATE));
            outcome = NoValue.INSTANCE;
        } catch (Exception e) {
            outcome = Support.failureOf(e);
        }
        completion.resumeWith(outcome);
    }
}
