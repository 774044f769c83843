/*
 * Intro screen that pages through five fixed text slides and offers two buttons that both lead to
 * SignActivity. The slides go into an IntroPagerAdapter on the ViewPager, and a PageIndicatorView
 * bound to that pager mirrors the current page. The two buttons differ only in the integer
 * "pageKey" they pass, and each closes this screen after starting the next one.
 */
package ir.drarovex.app.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.rd.PageIndicatorView;

import ir.drarovex.app.G;
import ir.drarovex.app.R;
import ir.drarovex.app.adapter.IntroPagerAdapter;

public class IntroActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        G.currentActivity = IntroActivity.this;

        // The slide texts, in the order they are handed to the adapter; adding or removing an
        // entry changes what the adapter is built from.
        String[] IntroText = new String[]{
                "\u0631\u0627\u0647 \u062d\u0644 \u062a\u0645\u0627\u0645 \u0645\u0634\u06a9\u0644\u0627\u062a \u0634\u0645\u0627\n" +
                        "\u067e\u06cc\u0634 \u0645\u0627 \u0627\u0633\u062a...",

                "\u0634\u0627\u06cc\u062f \u0642\u0635\u062f \u0633\u0641\u0631 \u0628\u0647 \u06a9\u0634\u0648\u0631\u0647\u0627\u06cc\n \u06af\u0648\u0646\u0627\u06af\u0648\u0646\u06cc \u0631\u0627 \u062f\u0627\u0631\u06cc\u061f",

                "\u0628\u0647 \u06a9\u0627\u0631\u062a\u200c\u0647\u0627\u06cc \u067e\u0631\u062f\u0627\u062e\u062a \u0628\u06cc\u0646\u200c\u0627\u0644\u0645\u0644\u0644\u06cc\n \u0646\u06cc\u0627\u0632 \u062f\u0627\u0631\u06cc\u061f",

                "\u0645\u06cc\u200c\u062e\u0648\u0627\u06cc \u062f\u0631\u0622\u0645\u062f\u0647\u0627\u06cc \u0627\u0631\u0632\u06cc \u062e\u0648\u062f\u062a\n \u0631\u0627 \u0646\u0642\u062f \u06a9\u0646\u06cc\u061f",

                "\u062f\u0646\u0628\u0627\u0644 \u0631\u0627\u0647\u06cc \u0628\u0631\u0627\u06cc \u067e\u0631\u062f\u0627\u062e\u062a\u200c\u0647\u0627\u06cc \u0628\u06cc\u0646\u200c\u0627\u0644\u0645\u0644\u0644\u06cc \u0647\u0633\u062a\u06cc\u061f",
        };

        ViewPager viewPager = (ViewPager) findViewById(R.id.Intro_viewPager);
        IntroPagerAdapter adapter = new IntroPagerAdapter(IntroText);
        viewPager.setAdapter(adapter);
        // Opens on the last page the adapter reports, index getCount() - 1. If the adapter holds
        // one page per string, that is index 4 of the five.
        viewPager.setCurrentItem(adapter.getCount() - 1);


        PageIndicatorView pageIndicatorView = (PageIndicatorView) findViewById(R.id.Intro_pageIndicatorView);
        // Bound after setAdapter, so the indicator attaches to a pager that already has its pages.
        pageIndicatorView.setViewPager(viewPager);
        pageIndicatorView.setOrientation(com.rd.Orientation.HORIZONTAL);


        findViewById(R.id.Intro_btnSignIn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(G.currentActivity, SignActivity.class);
                // SignActivity receives 0 from this button and 1 from the sign-up button.
                intent.putExtra("pageKey", 0);
                G.currentActivity.startActivity(intent);

                // finish() takes the intro off the back stack, so pressing back in SignActivity
                // does not return here.
                finish();
            }
        });

        findViewById(R.id.Intro_btnSignUp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(G.currentActivity, SignActivity.class);
                intent.putExtra("pageKey", 1);
                G.currentActivity.startActivity(intent);

                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        G.currentActivity = IntroActivity.this;
    }
}
