/*
 * Shows one alert in full: its title, message, date and an optional tappable link. The values come
 * from intent extras when present, and from fixed placeholder text otherwise. The notification
 * built by MyFirebaseMessagingService and a tap in AlertAdapter both start it with the keys title,
 * message, type, dated and link. readExtras copies these into fields, which onCreate then formats
 * and binds, and the share button reuses them. onCreate also attaches a banner ad view whose
 * container is shown or hidden by AdConfig. Back and the toolbar home button both leave through
 * openAlertList.
 */
package com.zaltedex.world_gk.alerts;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zaltedex.world_gk.AboutActivity;
import com.zaltedex.world_gk.AppUtils;
import com.zaltedex.world_gk.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class AlertActivity extends AppCompatActivity {
    private AdView adView;
    Boolean adsVisible = false;
    AdConfig adConfig;
    Toolbar toolbar;
    AppUtils appHelper;
    String message, dated, title, type, link;

    /**
     * NEW_TASK with CLEAR_TASK removes every activity in the current task, so the alert list
     * becomes the only screen and Back from it does not return to this alert.
     */
    public void openAlertList() {
        Intent intent = new Intent(AlertActivity.this, AlertListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    public void openAbout() {
        Intent aboutIntent = new Intent(this, AboutActivity.class);
        startActivity(aboutIntent);
    }

    /**
     * The message/rfc822 type narrows the chooser to mail apps. If no handler exists, the
     * ActivityNotFoundException is turned into a toast instead of a crash.
     */
    public void sendFeedback() {
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{getString(R.string.email)});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Feedback from " + getString(R.string.app_name));
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Please write your feedback here.......");
        try {
            startActivity(Intent.createChooser(emailIntent, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this,
                    "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * This opens a market: search URI with ACTION_VIEW. Without a market app, a toast says so.
     */
    public void openMarketApps() {
        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
        marketIntent.setData(Uri.parse("market://search?q=pub:sample_publisher"));
        try {
            startActivity(marketIntent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "There is no app store installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * This starts the alert list without clearing the task, unlike openAlertList, so this alert
     * stays beneath it.
     */
    public void okayalert(View view) {
        Intent listIntent = new Intent(AlertActivity.this, AlertListActivity.class);
        startActivity(listIntent);
    }
    @Override
    public void onBackPressed() {
        // Back is routed through openAlertList, so it lands on a fresh alert list instead of the
        // previous screen.
        openAlertList();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alertlayout);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        MobileAds.initialize(this, getString(R.string.app_id));
        adConfig = new AdConfig(getApplicationContext());
        // shouldShowAds only decides whether the banner's container is visible; the ad view is
        // created and an ad requested either way.
        adsVisible = adConfig.shouldShowAds();

        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(getResources().getString(R.string.ad_unit_id));
        // The ad view is built in code and added to the adnew container, so the layout only needs
        // an empty LinearLayout there.
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.adnew);
        adLayout.addView(adView);

        // Initiates a AdRequest to the Google Server

        AdRequest adRequest = new AdRequest.Builder().addTestDevice(
                "B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice(
                "B3EEABB8EE11C2BE770B684D95219ECB").build();
        adView.loadAd(adRequest);
        if (adsVisible) {
            adLayout.setVisibility(View.VISIBLE);
        } else {
            adLayout.setVisibility(View.GONE);
        }

        appHelper = new AppUtils();

        adsVisible = adConfig.shouldShowAds();


        // Extras exist when the activity is opened from a notification or from the alert list.
        // Without them, placeholder values fill the fields, so the formatting below works on
        // non-null strings.
        if ((getIntent() != null) && getIntent().getExtras() != null) {
           readExtras();
        } else {
            title="......";
            message="";
            type="alert";
            dated="01-11-2017";
            link="";
        }
        // Newlines become <br /> before HTML parsing because the parser treats raw newlines as
        // spaces; toString then keeps the text with its line breaks and drops styling. Example:
        // "Hi\n<b>all</b>" ends as "Hi" and "all" on two lines. On N and later, the overload with
        // a mode flag is used because the single-argument form is deprecated there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            message = Html.fromHtml(message.replace("\n", "<br />"),
                    Html.FROM_HTML_MODE_LEGACY).toString();
        } else {
            message = Html.fromHtml(message.replace("\n", "<br />")).toString();
        }

        TextView txttitle = (TextView)
                findViewById(R.id.title_text);
        TextView txtdetail = (TextView)
                findViewById(R.id.detail_text);
        TextView txtdated = (TextView)
                findViewById(R.id.dated);
        TextView txtlink = (TextView)
                findViewById(R.id.linktext);

        // The title goes through AppUtils.htmlToText, while the message was already converted
        // above.
        txttitle.setText(appHelper.htmlToText(title));
        txtdetail.setText(message);
        txtdated.setText(dated);
        txtlink.setText(link);


        // An empty link hides the link view. The click listener below is attached either way, but
        // it can only fire while the view is visible.
        if (link.equals("")) {
            txtlink.setVisibility(View.GONE);
        } else {

            txtlink.setVisibility(View.VISIBLE);
        }
        txtlink.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                // The link text is parsed as a URI and handed to whatever app handles ACTION_VIEW
                // for it; when none does, a toast says so.
                Uri uri = Uri.parse(link);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(AlertActivity.this, "No app can open this link.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home returns to the alert list the same way as Back. The other items open About, the
        // feedback mail chooser or the market search.
        switch (item.getItemId()) {
            case android.R.id.home:
                // App icon in action bar clicked
                openAlertList();

                return true;

            case R.id.about:
                openAbout();
                return true;
            case R.id.contact:
                sendFeedback();
                return true;
            case R.id.apps:
                openMarketApps();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }
    /**
     * Reads all five keys from the extras; the callers in MyFirebaseMessagingService and
     * AlertAdapter always supply all five.
     */
    private void readExtras(){
        title = getIntent().getExtras().getString("title");
        message = getIntent().getExtras().getString("message");
        type = getIntent().getExtras().getString("type");
        dated = getIntent().getExtras().getString("dated");
        link = getIntent().getExtras().getString("link");
    }

    /**
     * The shared text is the message, then the app name with the link, a fixed label and a Play
     * Store link built from this package name.
     */
    public void sharenow(View view) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, title);
        share.putExtra(Intent.EXTRA_TEXT, message + "  \n " + getString(R.string.app_name) + link + " \u090f\u092a \u0938\u0947 - " + "\n https://play.google.com/store/apps/details?id=" + this.getPackageName());
        startActivity(Intent.createChooser(share, "Share with friends!"));
    }
}
