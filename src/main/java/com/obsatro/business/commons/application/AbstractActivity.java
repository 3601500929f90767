/*
 * Base activity that records the device type, inflates the subclass layout, runs a post-create
 * hook and keeps the soft keyboard hidden when the window opens.
 */
package com.obsatro.business.commons.application;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.obsatro.business.commons.R;
import com.obsatro.business.commons.tools.DeviceTool;

public abstract class AbstractActivity extends AppCompatActivity {

    private DeviceTool.DeviceType deviceType;

    protected abstract int getViewResId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so the device type is already set for code run during it.
        deviceType = DeviceTool.getDeviceType(getApplicationContext());
        Log.d(getClass().getName(), "onCreate activity");
        super.onCreate(savedInstanceState);
        setContentView(getViewResId());
        // Runs after setContentView, so subclasses can look up their views here.
        onCreated(savedInstanceState);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    public void onCreated(Bundle savedInstanceState) {
    }

    public void quit() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the window token of the R.id.content view, which must exist in the layout.
        inputManager.hideSoftInputFromWindow((findViewById(R.id.content)).getWindowToken(), 0);
        finish();
    }

    @SuppressWarnings("unchecked")
    protected <FRAGMENT extends FragmentInterface<?, ?>> FRAGMENT getF2(String tag) {
        FragmentManager fm = getSupportFragmentManager();
        FRAGMENT f = (FRAGMENT) fm.findFragmentByTag(tag);
        return f;
    }

    public DeviceTool.DeviceType getDeviceType() {
        return deviceType;
    }
}
