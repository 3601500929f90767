/*
 * Turns an enum error code into feedback for the user. When the context is an Activity, handle
 * moves the work onto its UI thread and drops it if the activity is finishing; any other context
 * is handled on the calling thread. Alternative handlers that the caller supplies are checked
 * first. Only if none of them matches does the subclass's handleError choose a message, which is
 * shown as a long toast. The owning fragment's content is then shown again, unless a matching
 * alternative handler said it cannot be.
 */
package com.obsatro.business.commons.application;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

public abstract class AbstractErrorHandler {
    protected final FragmentInterface<?, ?> fragment;
    protected final Context context;

    public AbstractErrorHandler(FragmentInterface<?, ?> fragment) {
        // The context is the fragment's parent activity, read once at construction, so it must
        // already be available when the handler is created.
        this.context = fragment.getParentActivity();
        this.fragment = fragment;
    }

    public AbstractErrorHandler(Activity context) {
        this.context = context;
        // With no fragment, the final showContent step is skipped.
        this.fragment = null;
    }

    public AbstractErrorHandler(Context context) {
        this.context = context;
        this.fragment = null;
    }

    public void handle(final Enum<?> errorCode, final AlternativeErrorHandler... alternativeErrorHandlers) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // An error that arrives while the activity is finishing produces no toast and no
            // showContent.
            if (!activity.isFinishing()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleErrorIntern(errorCode, alternativeErrorHandlers);
                    }
                });
            }
        } else {
            handleErrorIntern(errorCode, alternativeErrorHandlers);
        }
    }

    protected void handleErrorIntern(Enum<?> errorCode, AlternativeErrorHandler... alternativeErrorHandlers) {
        boolean contentCanBeShown = true;
        boolean handleGenericErrorMessage = true;
        // check for alternative errorhandler
        if ((alternativeErrorHandlers != null) && (alternativeErrorHandlers.length > 0)) {
            // Every matching handler runs, not just the first, and the last match decides
            // contentCanBeShown; for example, two handlers for the same code that return true and
            // then false leave the content hidden.
            for (AlternativeErrorHandler alternativeErrorHandler : alternativeErrorHandlers) {
                if (alternativeErrorHandler.matches(errorCode)) {
                    contentCanBeShown = alternativeErrorHandler.handleError();
                    handleGenericErrorMessage = false;
                }
            }
        }

        if (handleGenericErrorMessage) {
            // do categorized error handling
            Integer errorMessage = handleError(errorCode);
            // The Integer is passed to the Toast overload that takes a string resource id; a null
            // id means the error is handled silently.
            if (errorMessage != null) {
                Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
            }
        }

        if (contentCanBeShown && (fragment != null)) {
            fragment.showContent();
        }
    }

    protected abstract Integer handleError(Enum<?> error);

    public static abstract class AlternativeErrorHandler {
        private Enum<?> errorCode;

        public AlternativeErrorHandler(Enum<?> errorCode) {
            this.errorCode = errorCode;
        }

        protected boolean matches(Enum<?> errorCode) {
            // Enum constants are singletons, so comparing by identity matches exactly the same
            // constant.
            return this.errorCode == errorCode;
        }

        public abstract boolean handleError();

    }

}
