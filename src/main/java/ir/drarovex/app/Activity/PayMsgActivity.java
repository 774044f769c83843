/*
 * Shows a success or failure result, chosen by the boolean "HOST_REPORT" extra. The back key and
 * the close button both return RESULT_OK, and close also starts MainActivity before finishing.
 */
package ir.drarovex.app.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import ir.drarovex.app.G;
import ir.drarovex.app.R;

public class PayMsgActivity extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_msg);
        G.currentActivity = this;
        Button closeButton = (Button) findViewById(R.id.PayMsg_btnClose);
        TextView msgView = (TextView) findViewById(R.id.PayMsg_tvMsg);
        ImageView stateView = (ImageView) findViewById(R.id.PayMsg_ivState);
        Bundle b = getIntent().getExtras();
        if (b != null) {
            // A missing key reads as false and shows the failure state. With no extras at all, the
            // layout's defaults stay.
            if (b.getBoolean("HOST_REPORT")) {
                stateView.setImageResource(R.drawable.ic_checked);
                stateView.setColorFilter(G.getColorCompat(R.color.GREEN_DD_GREENSEA));
                msgView.setText("تراکنش شما با موفقیت انجام شد..");
            } else {
                stateView.setImageResource(R.drawable.ic_close);
                stateView.setColorFilter(G.getColorCompat(R.color.RED_D_POMEGRANATE));
                msgView.setText("تراکنش شما با خطا روبرو شد..");
            }
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                // Started from G.currentActivity, which onCreate and onResume set to this screen.
                G.currentActivity.startActivity(new Intent(G.currentActivity, MainActivity.class));
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Kept current so the close button starts MainActivity from this screen.
        G.currentActivity = this;
    }
}
