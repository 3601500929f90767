/*
 * Widget provider that hands work to a TaskExecutorService subclass and receives results back as
 * broadcasts. onEnabled schedules a repeating alarm that starts the provider's initial task,
 * onUpdate starts it at once, and onDisabled cancels the alarm. Subclasses supply the task handler
 * provider, the refresh interval and the service class; onReceive routes returned results to the
 * listener registered for the calling class and task.
 */
package com.obsatro.business.commons.application;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.obsatro.business.commons.CommonConstants;

import java.util.UUID;

public abstract class AbstractAppWidgetProvider extends AppWidgetProvider implements Task.Caller {

    private static final String LOG_TAG = AbstractAppWidgetProvider.class.getName();

    /*
     * (non-Javadoc)
     * @see android.appwidget.AppWidgetProvider#onEnabled(android.content.Context)
     */
    @Override
    public void onEnabled(final Context context) {
        super.onEnabled(context);
        TaskHandlerProvider<OnTaskResultListener> taskHandlerProvider = getTaskHandlerProvider();

        // A null initial task fails here with NullPointerException before any alarm is set.
        if (taskHandlerProvider.initialTask == null) {
            throw new NullPointerException("Initial Task in TaskHandlerProvider must not be null.");
        }

        PendingIntent pendingIntent = PendingIntent.getService(context, 0, TaskExecutorService.createTaskIntent(context, getServiceClass(), taskHandlerProvider.initialTask,
                taskHandlerProvider.caller, "update"), PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long triggerAtMillis = System.currentTimeMillis();
        // RTC uses wall-clock time and does not wake the device; the first run comes one interval
        // after enabling, e.g. 60000 ms later for a 60000 ms interval, then every interval.
        alarmManager.setRepeating(AlarmManager.RTC, triggerAtMillis + getRefreshTimeInMs(), getRefreshTimeInMs(), pendingIntent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        TaskHandlerProvider<OnTaskResultListener> taskHandlerProvider = getTaskHandlerProvider();

        context.startService(TaskExecutorService.createTaskIntent(context, getServiceClass(), taskHandlerProvider.initialTask, taskHandlerProvider.caller,
                "update"));

    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        TaskHandlerProvider<OnTaskResultListener> taskHandlerProvider = getTaskHandlerProvider();
        // Rebuilds the same intent with request code 0 so AlarmManager can match and cancel the
        // alarm scheduled in onEnabled.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0,
                TaskExecutorService.createTaskIntent(context, getServiceClass(), taskHandlerProvider.initialTask, taskHandlerProvider.caller,
                        "update"), PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    @Override
    public String getCallerQualifier() {
        return getClass().getSimpleName();
    }

    protected void executeTask(Context context, Task<?, ?> task, Task.Caller caller) {
        // A random UUID as user qualifier gives each call a distinct qualifier, which comes back
        // with the result.
        executeTask(context, task, caller, UUID.randomUUID().toString());
    }

    protected void executeTask(Context context, Task<?, ?> task, Task.Caller caller, String userQualifier) {
        context.startService(TaskExecutorService.createTaskIntent(context, getServiceClass(), task, caller, userQualifier));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Lets AppWidgetProvider dispatch the standard widget broadcasts first; only intents
        // carrying a task qualifier are treated as task results.
        super.onReceive(context, intent);

        if (intent.hasExtra(CommonConstants.TASK_QUALIFIER)) {
            String taskQualifier = intent.getStringExtra(CommonConstants.TASK_QUALIFIER);
            Class<? extends Task.Caller> callingClass = (Class<? extends Task.Caller>) intent.getSerializableExtra(CommonConstants.CALLING_CLASS);

            try {
                TaskHandlerProvider<OnTaskResultListener> taskHandlerProvider = getTaskHandlerProvider();
                // The calling class is instantiated just to read its caller qualifier, so it needs
                // an accessible no-argument constructor; that qualifier and the task qualifier
                // form the id pattern used to find the listener.
                OnTaskResultListener taskResultListener = taskHandlerProvider.getTaskListenerFor(Task.Id.newIdPattern(callingClass.newInstance().getCallerQualifier(), taskQualifier));

                // A missing success extra defaults to false, so such a result goes to onError.
                if (intent.getBooleanExtra(CommonConstants.SUCCESS, false)) {
                    taskResultListener.onResult(context, intent.getSerializableExtra(CommonConstants.RESULT), intent.getStringExtra(CommonConstants.USER_QUALIFIER));
                } else {
                    taskResultListener.onError(context, (Enum<?>) intent.getSerializableExtra(CommonConstants.ERROR_CODE), intent.getStringExtra(CommonConstants.USER_QUALIFIER));
                }

            } catch (InstantiationException e) {
                // Instantiation failures are logged and the result is dropped.
                Log.w(LOG_TAG, "unexpected error occurred", e);
            } catch (IllegalAccessException e) {
                Log.w(LOG_TAG, "unexpected error occurred", e);
            }
        }
    }

    protected abstract TaskHandlerProvider<OnTaskResultListener> getTaskHandlerProvider();

    protected abstract long getRefreshTimeInMs();

    protected abstract Class<? extends TaskExecutorService> getServiceClass();
}
