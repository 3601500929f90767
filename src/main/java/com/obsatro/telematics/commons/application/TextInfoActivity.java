/*
 * Shows one piece of HTML in a WebView, chosen from intent extras, and can act as a wizard step.
 * onCreate reads the extras, fills the WebView and decides whether the up arrow and the wizard
 * button bar appear. Back, up and the wizard button all end in continueToNextActivity, which
 * launches the next activity if one was given and then finishes this one.
 */
package com.obsatro.telematics.commons.application;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.obsatro.business.commons.R;
import com.obsatro.business.commons.tools.ViewTool;

import org.apache.log4j.Logger;

/** Common class for activities showing a text with information. */
public class TextInfoActivity extends AppCompatActivity implements WizardButtonBarFragment.OnWizardButtonListener {

  private static final Logger Log = Logger.getLogger(TextInfoActivity.class);
  public static final String EXTRA_INFO_TEXT_HEADER_ID = "infoTextHeaderId";
  public static final String EXTRA_INFO_TEXT_CONTENT_ID = "infoTextContentId";
  public static final String EXTRA_INFO_TEXT_CONTENT_TEXT = "infoTextContentText";
  public static final String EXTRA_INFO_TEXT_CONTENT_RAW_HTML_FILE_ID = "rawHtmlFileId";
  public static final String EXTRA_NEXT_ACTIVITY_CLASS = "nextActivityClass";

  private ViewTool vt;

  protected Class<? extends AppCompatActivity> nextActivityClass;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Log.info("onCreate(..)");

    // -1 marks an absent int extra, and every resource id check below compares against it.
    int infoTextHeaderId = getIntent().getIntExtra(EXTRA_INFO_TEXT_HEADER_ID, -1);
    int infoTextContentId = getIntent().getIntExtra(EXTRA_INFO_TEXT_CONTENT_ID, -1);
    int infoTextRawId = getIntent().getIntExtra(EXTRA_INFO_TEXT_CONTENT_RAW_HTML_FILE_ID, -1);

    String infoTextContent = (String) getIntent().getSerializableExtra(EXTRA_INFO_TEXT_CONTENT_TEXT);

    // The cast is unchecked. When this extra is absent, the screen works as a standalone page with
    // an up arrow and no wizard bar.
    nextActivityClass = (Class<? extends AppCompatActivity>) getIntent().getSerializableExtra(EXTRA_NEXT_ACTIVITY_CLASS);

    getSupportActionBar().setShowHideAnimationEnabled(false);
    getSupportActionBar().setDisplayHomeAsUpEnabled(nextActivityClass == null);

    setContentView(R.layout.activity_text_info);
    vt = new ViewTool(this);
    WebView webView = vt.byId(R.id.info_text_content);
    // Sources are tried in the order raw file, literal text, string resource. For example, if both
    // a raw id and text are given, only the raw file is shown, and if none is given the WebView
    // stays empty.
    if (infoTextRawId != -1) {
      webView.loadUrl("file:///android_res/raw/" + getResources().getResourceEntryName(infoTextRawId));
    } else if (infoTextContent != null) {
      webView.loadDataWithBaseURL(null, infoTextContent, "text/html", "utf-8", null);
    } else if (infoTextContentId != -1) {
      String text = getString(infoTextContentId);
      webView.loadDataWithBaseURL(null, text, "text/html", "utf-8", null);
    }

    // Without a header extra, the title is left as it is.
    if (infoTextHeaderId != -1) {
      setTitle(infoTextHeaderId);
    }

    if (nextActivityClass == null) {
      vt.gone(R.id.wizard_button_bar_fragment);
    }
  }

  @Override
  protected void onDestroy() {
    // Reuses the vt set in onCreate, and the WebView is destroyed before super.onDestroy().
    WebView webView = vt.byId(R.id.info_text_content);
    webView.destroy();
    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        continueToNextActivity();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void onBackPressed() {
    continueToNextActivity();
  }

  @Override
  public void onWizardButtonClicked() {
    continueToNextActivity();
  }

  protected void continueToNextActivity() {
    if (nextActivityClass != null) {
      startActivity(new Intent(getApplicationContext(), nextActivityClass));
    }
    finish();
  }

}
