/*
 * Checks the logged-in flag through G: without it the app goes to IntroActivity. With it, a
 * payment24 link whose host is paysuccessful or payfailed opens PayMsgActivity with HOST_REPORT
 * true or false, and anything else starts a letter animation that ends in MainActivity. The
 * animation runs on a Timer whose ticks hop to the UI thread and light one of seven character
 * views per tick; tapping the first character skips ahead. cycleCount and charIndex carry state
 * across ticks and decide when the timer stops.
 */
package ir.drarovex.app.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import ir.drarovex.app.G;
import ir.drarovex.app.R;
import ir.drarovex.app.Tools.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends AppCompatActivity {

    TextView charView1, charView2, charView3, charView4, charView5, charView6, charView7;
    int cycleCount, dimColor, highlightColor;
    /**
     * Cancelled on skip, at the end of the animation and in onDestroy; a cancelled Timer cannot be
     * rescheduled, so startAnimation can run only once per instance.
     */
    Timer timer = new Timer();
    /**
     * Index of the view lit on the last tick, 0 before the first tick; ticks move it from 1 to 7
     * and then wrap back to 1.
     */
    int charIndex = 0;

    private void startAnimation(){
        dimColor = getResources().getColor(R.color.GRAY_DD_ASBESTOS);
        highlightColor = getResources().getColor(R.color.GrayD);

        charView1 = (TextView)findViewById(R.id.Splash_tvChar1);
        charView2 = (TextView)findViewById(R.id.Splash_tvChar2);
        charView3 = (TextView)findViewById(R.id.Splash_tvChar3);
        charView4 = (TextView)findViewById(R.id.Splash_tvChar4);
        charView5 = (TextView)findViewById(R.id.Splash_tvChar5);
        charView6 = (TextView)findViewById(R.id.Splash_tvChar6);
        charView7 = (TextView)findViewById(R.id.Splash_tvChar7);

        resetCharColors();

        // Cancelling first stops further ticks from being scheduled once the activity is leaving.
        charView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timer.cancel();
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finish();
            }
        });
        // Timer threads must not touch views, so each tick posts its work with runOnUiThread;
        // ticks start after 1000 ms and repeat every 110 ms.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // While cycleCount is below 4, each tick dims all seven views first, so a
                        // single lit letter runs across. Once cycleCount reaches 4, letters stay
                        // lit and fill in.
                        if (cycleCount < 4 ) resetCharColors();


                        // Trace: ticks 1 to 7 light views 1 to 7, tick 8 wraps to view 1 and sets
                        // cycleCount to 1, and cycleCount first reaches 5 on tick 36.
                        if (charIndex >= 7){
                            charIndex = 1;
                            cycleCount++;
                        }else
                            charIndex++;

                        switch (charIndex){
                            case 1:
                                charView1.setTextColor(highlightColor);
                                break;
                            case 2:
                                charView2.setTextColor(highlightColor);
                                break;
                            case 3:
                                charView3.setTextColor(highlightColor);
                                break;
                            case 4:
                                charView4.setTextColor(highlightColor);
                                break;
                            case 5:
                                charView5.setTextColor(highlightColor);
                                break;
                            case 6:
                                charView6.setTextColor(highlightColor);
                                break;
                            case 7:
                                charView7.setTextColor(highlightColor);
                                break;
                        }


                        // Tick 36 falls at about 1000 + 35 × 110 = 4850 ms, and MainActivity opens
                        // 1000 ms after that.
                        if (cycleCount > 4){
                            timer.cancel();

                            G.handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                                    finish();
                                }
                            }, 1000);
                        }
                    }
                });
            }
        }, 1000, 110);
    }

    private void resetCharColors(){
        charView1.setTextColor(dimColor);
        charView2.setTextColor(dimColor);
        charView3.setTextColor(dimColor);
        charView4.setTextColor(dimColor);
        charView5.setTextColor(dimColor);
        charView6.setTextColor(dimColor);
        charView7.setTextColor(dimColor);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        if (G.getBooleanPref("PREF_IS_LOGGED_IN", false)){

            //بررسی اینکه اگر کاربر را از ساولت آورده به کجا باید منتقل شود
            //اگر ساولت برنگشته بود مسجتم انتقال به مین اکتیویتی
            try {
                // A missing scheme or host makes equals throw, and the catch below absorbs it, so
                // such links and unknown hosts fall through to the animation.
                Uri data = getIntent().getData();
                if (data != null){
                    String scheme = data.getScheme();
                    String host = data.getHost();
                    Utils.logDebug("scheme = " + scheme);
                    // اگر کاربر را از درگاه اومده بود
                    if (scheme.equals("payment24")){
                        // اگر کاربر پرداخت موفق داشت
                        if (host.equals("paysuccessful")){
                            //  به اکتیویتی پیام درگاه انتقال میابد
                            Intent intent = new Intent(G.currentActivity, PayMsgActivity.class);
                            // به این اکتیویتی پیام موفقیت می دهد
                            intent.putExtra("HOST_REPORT", true);
                            // The return skips startAnimation, so no timer starts for a screen
                            // that is finishing.
                            startActivity(intent);
                            finish();
                            return;
                            // اگر کاربر پرداخت با خطا مواجه شد
                        }else if (host.equals("payfailed")){
                            //  به اکتیویتی پیام درگاه انتقال میابد
                            Intent intent = new Intent(G.currentActivity, PayMsgActivity.class);
                            // به این اکتیویتی پیام ناموفقیت میدهد
                            intent.putExtra("HOST_REPORT", false);
                            startActivity(intent);
                            finish();
                            return;
                        }
                    }
                }

            }catch(Exception e) {
                e.printStackTrace();
            }
            startAnimation();
        }else{
            startActivity(new Intent(SplashActivity.this, IntroActivity.class));
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on resume rather than in onCreate, so during onCreate G.currentActivity still holds
        // the previously resumed activity, which the payment intents above use as their context.
        G.currentActivity = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ticks if the activity is destroyed mid-animation, so no more work is posted to
        // its views.
        timer.cancel();
    }
}
