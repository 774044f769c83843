/*
 * Shows one fixed information page, picked by the "pageName" intent extra, with a toolbar title,
 * an icon and two justified text blocks taken from a string array resource. onCreate binds the
 * views first. The switch then loads the matching array and drawable into the title, info and body
 * fields, and only after that are those fields pushed into the views and styled. The check button
 * opens BuyActivity with the same "pageKey" value whichever page is shown. onCreate and onResume
 * both store this instance in G.currentActivity, which the button uses as its context.
 */
package ir.drarovex.app.Activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ir.drarovex.app.Activity.Services.BuyActivity;
import ir.drarovex.app.Custom.CiToolBar;
import ir.drarovex.app.G;
import ir.drarovex.app.R;
import ir.drarovex.app.Utility.JustifiedTextView;

public class InfoServiceActivity extends AppCompatActivity {

    CiToolBar toolBar;
    ImageView icon;
    JustifiedTextView infoText, bodyText;

    String title, info, body;
    /**
     * Starts as an empty string and is replaced by the extra only when the intent carries extras.
     */
    String pageName = "";

    /**
     * Must run after setContentView, because each lookup searches the layout set there; an id
     * missing from that layout leaves its field null until its first use below.
     */
    private void initViews() {
        toolBar = (CiToolBar) findViewById(R.id.InfoService_CiToolBar);
        icon = (ImageView) findViewById(R.id.InfoService_ivIcon);
        infoText = (JustifiedTextView) findViewById(R.id.InfoService_jtvInfo);
        bodyText = (JustifiedTextView) findViewById(R.id.InfoService_jtvBody);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_service);

        G.currentActivity = InfoServiceActivity.this;

        initViews();

        // A null bundle means the intent carried no extras at all; that path shows a fixed message
        // and calls finish() instead of picking a page.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            pageName = extras.getString("pageName");

            // Each case reads entries 0, 1 and 2 of its array as title, info and body, so every
            // one of these arrays needs at least three items or the lookup throws
            // ArrayIndexOutOfBoundsException. A pageName that matches no case leaves all three
            // fields null, and the icon keeps whatever the layout gave it. For example, "QuizGre"
            // puts R.array.QuizGre[0] in the toolbar title and shows R.drawable.img_gre.
            switch (pageName) {

                case "EmbassyAmerica":
                    title = G.appContext.getResources().getStringArray(R.array.EmbassyAmerica)[0];
                    info = G.appContext.getResources().getStringArray(R.array.EmbassyAmerica)[1];
                    body = G.appContext.getResources().getStringArray(R.array.EmbassyAmerica)[2];
                    icon.setImageDrawable(G.getDrawableCompat(R.drawable.img_us));
                    break;

                case "EmbassySweden":
                    title = G.appContext.getResources().getStringArray(R.array.EmbassySweden)[0];
                    info = G.appContext.getResources().getStringArray(R.array.EmbassySweden)[1];
                    body = G.appContext.getResources().getStringArray(R.array.EmbassySweden)[2];
                    icon.setImageDrawable(G.getDrawableCompat(R.drawable.img_switserland));
                    break;

                case "EmbassyAustoraliya":
                    title = G.appContext.getResources().getStringArray(R.array.EmbassyAustoraliya)[0];
                    info = G.appContext.getResources().getStringArray(R.array.EmbassyAustoraliya)[1];
                    body = G.appContext.getResources().getStringArray(R.array.EmbassyAustoraliya)[2];
                    icon.setImageDrawable(G.getDrawableCompat(R.drawable.img_australia));
                    break;

                case "EmbassyCanada":
                    title = G.appContext.getResources().getStringArray(R.array.EmbassyCanada)[0];
                    info = G.appContext.getResources().getStringArray(R.array.EmbassyCanada)[1];
                    body = G.appContext.getResources().getStringArray(R.array.EmbassyCanada)[2];
                    icon.setImageDrawable(G.getDrawableCompat(R.drawable.img_canada));
                    break;

                case "EmbassyEngland":
                    title = G.appContext.getResources().getStringArray(R.array.EmbassyEngland)[0];
                    info = G.appContext.getResources().getStringArray(R.array.EmbassyEngland)[1];
                    body = G.appContext.getResources().getStringArray(R.array.EmbassyEngland)[2];
                    icon.setImageDrawable(G.getDrawableCompat(R.drawable.img_uk));
                    break;

                case "EmbassyDanmark":
                    title = G.appContext.getResources().getStringArray(R.array.EmbassyDanmark)[0];
                    info = G.appContext.getResources().getStringArray(R.array.EmbassyDanmark)[1];
                    body = G.appContext.getResources().getStringArray(R.array.EmbassyDanmark)[2];
                    icon.setImageDrawable(G.getDrawableCompat(R.drawable.img_denmark));
                    break;

                case "QuizCfa":
                    title = G.appContext.getResources().getStringArray(R.array.QuizCfa)[0];
                    info = G.appContext.getResources().getStringArray(R.array.QuizCfa)[1];
                    body = G.appContext.getResources().getStringArray(R.array.QuizCfa)[2];
                    icon.setImageDrawable(G.getDrawableCompat(R.drawable.img_cfa));
                    break;

                case "QuizGre":
                    title = G.appContext.getResources().getStringArray(R.array.QuizGre)[0];
                    info = G.appContext.getResources().getStringArray(R.array.QuizGre)[1];
                    body = G.appContext.getResources().getStringArray(R.array.QuizGre)[2];
                    icon.setImageDrawable(G.getDrawableCompat(R.drawable.img_gre));
                    break;

                case "QuizToefl":
                    title = G.appContext.getResources().getStringArray(R.array.QuizToefl)[0];
                    info = G.appContext.getResources().getStringArray(R.array.QuizToefl)[1];
                    body = G.appContext.getResources().getStringArray(R.array.QuizToefl)[2];
                    icon.setImageDrawable(G.getDrawableCompat(R.drawable.img_toefl));
                    break;

                case "QuizUsmle":
                    title = G.appContext.getResources().getStringArray(R.array.QuizUsmle)[0];
                    info = G.appContext.getResources().getStringArray(R.array.QuizUsmle)[1];
                    body = G.appContext.getResources().getStringArray(R.array.QuizUsmle)[2];
                    icon.setImageDrawable(G.getDrawableCompat(R.drawable.img_usmle));
                    break;

                case "QuizWes":
                    title = G.appContext.getResources().getStringArray(R.array.QuizWes)[0];
                    info = G.appContext.getResources().getStringArray(R.array.QuizWes)[1];
                    body = G.appContext.getResources().getStringArray(R.array.QuizWes)[2];
                    icon.setImageDrawable(G.getDrawableCompat(R.drawable.img_wes));
                    break;
            }

        } else {
            G.showMessage("\u0645\u0634\u06a9\u0644\u06cc \u067e\u06cc\u0634 \u0622\u0645\u062f\u0647 \u0627\u0633\u062a!");
            finish();
        }

        // These run after the switch on every path, so the views show whatever the switch stored
        // in the three fields.
        toolBar.setTitleText(title);
        infoText.setText(info);
        bodyText.setText(body);

        // A plain TextView also receives the body text but is set to GONE further down, so only
        // the justified view stays visible.
        TextView bodyTextBackup = (TextView) findViewById(R.id.InfoService_tvBody);
        bodyTextBackup.setText(body);

        // The unit is COMPLEX_UNIT_PX, so the value from G.dpToPx(14.0F) is used as raw pixels
        // with no further scaling. The info and body views get identical size, line spacing,
        // colour and typeface.
        infoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, G.dpToPx(14.0F));
        infoText.setLineSpacing(G.dpToPx(10.0F));
        infoText.setTextColor(G.getColorCompat(R.color.BLACK_TRANSPARENT_075));
        // createFromAsset loads the font file from the app's assets on each call, here once per
        // view; the file name must match the asset exactly.
        infoText.setTypeFace(Typeface.createFromAsset(getAssets(), "IRANSansMobile(FaNum).ttf"));

        bodyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, G.dpToPx(14.0F));
        bodyText.setLineSpacing(G.dpToPx(10.0F));
        bodyText.setTextColor(G.getColorCompat(R.color.BLACK_TRANSPARENT_075));
        bodyText.setTypeFace(Typeface.createFromAsset(getAssets(), "IRANSansMobile(FaNum).ttf"));

        bodyTextBackup.setVisibility(View.GONE);


        // The Intent is built with G.currentActivity rather than this; onCreate and onResume keep
        // that field pointing at this activity while it is in front.
        findViewById(R.id.InfoService_btnCheck).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(G.currentActivity, BuyActivity.class);
                intent.putExtra("pageKey", "Visa_BuyWith");
                G.currentActivity.startActivity(intent);
            }
        });

    }

    /**
     * The other activities shown here overwrite G.currentActivity in their own onCreate and
     * onResume, so this resets it each time the page comes back to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        G.currentActivity = InfoServiceActivity.this;
    }
}
