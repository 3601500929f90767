package ie.solrono.driverintelligence.scheduler;

import android.os.Bundle;

import ie.solrono.driverintelligence.R;

/**
 * Sets the week view layout, binds weekView and runs init() and initViews(). Settings opens this
 * class.
 */
public final class SchedulerActivity_ extends SchedulerActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scheduler_activity);
        weekView = findViewById(R.id.weekView);
        init();
        initViews();
    }
}
