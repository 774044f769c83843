/*
 * Builds a fixed two-page ViewPager of tappable banners. Page 0 opens a dialog that can share the
 * referral link stored in preferences or open an info web page; page 1 starts BlogActivity. Each
 * click handler reads G.currentActivity at the moment of the tap, not a context captured when the
 * page was built, so that field must point to a live activity. The page view doubles as the page
 * key for destroyItem and isViewFromObject.
 */
package ir.drarovex.app.adapter;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import ir.drarovex.app.Activity.BlogActivity;
import ir.drarovex.app.G;
import ir.drarovex.app.R;

public class MainPagerAdapter extends PagerAdapter {

    public MainPagerAdapter() {
    }

    @Override
    public int getCount() {
        // Hard-coded to match the two cases in instantiateItem; adding a page means changing both
        // this count and the switch.
        return 2;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated without a parent so that the addView call at the end does the attaching.
        View view = G.layoutInflater.inflate(R.layout.item_main, null);
        ImageView backgroundView = (ImageView) view.findViewById(R.id.ItemMain_ivBackground);
        ImageView iconView = (ImageView) view.findViewById(R.id.ItemMain_ivIcon);
        TextView titleView = (TextView) view.findViewById(R.id.ItemMain_tvTitle);

        switch (position) {
            case 0:
                titleView.setText("همکاری در فروش...");
                iconView.setImageDrawable(G.getDrawableCompat(R.drawable.ic_public));
                backgroundView.setImageDrawable(G.getDrawableCompat(R.drawable.img_partnership));

                titleView.setTextColor(G.getColorCompat(R.color.GREEN_LL_EMERALD));
                iconView.setColorFilter(G.getColorCompat(R.color.GREEN_LL_EMERALD));

                // The dialog offers three buttons: positive shares the referral link, neutral
                // opens the info page, and negative has an empty callback.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new MaterialDialog.Builder(G.currentActivity)
                                .title("مشارکت در فروش")
                                .content("با همکاری در فروش می توانید در بخشی از سود ما سهیم و شریک شوید.")
                                .positiveText("اشتراک").negativeText(R.string.Cancel)
                                .neutralText("اطلاعات بیشتر")
                                .positiveColorRes(R.color.GREEN_DD_GREENSEA)
                                .negativeColorRes(R.color.GRAY_DD_ASBESTOS)
                                .neutralColorRes(R.color.BLUE_LD_BELIZEHOLE)
                                .typeface(Typeface.MONOSPACE, Typeface.MONOSPACE)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        // A plain-text ACTION_SEND carries the value stored under
                                        // "UserReferralUrl", or an empty string if that preference
                                        // is missing. createChooser makes the system show an app
                                        // picker on every share.
                                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                        shareIntent.setType("text/plain");
                                        shareIntent.putExtra(Intent.EXTRA_TEXT, G.getPrefString("UserReferralUrl", ""));
                                        G.currentActivity.startActivity(Intent.createChooser(shareIntent, "انتشار با.."));
                                    }
                                })
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                    }
                                })
                                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        // Opens the info page in whatever app handles ACTION_VIEW
                                        // for that web address.
                                        G.currentActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-host.example/affiliate")));
                                    }
                                })
                                .show();
                    }
                });
                break;

            case 1:
                titleView.setText("مطالب خواندنی وبلاگ...");
                iconView.setImageDrawable(G.getDrawableCompat(R.drawable.ic_library_books));
                backgroundView.setImageDrawable(G.getDrawableCompat(R.drawable.img_news));

                // Page 1 tints both title and icon yellow, as page 0 does in green, so each page's
                // icon and title colors match.
                titleView.setTextColor(G.getColorCompat(R.color.YELLOW_LL_SUNFLOWER));
                iconView.setColorFilter(G.getColorCompat(R.color.YELLOW_LL_SUNFLOWER));

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        G.currentActivity.startActivity(new Intent(G.currentActivity, BlogActivity.class));
                    }
                });
                break;
        }

        // PagerAdapter requires the page to be added to the container here; the same view is
        // returned as the key that isViewFromObject checks.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        container.removeView((View) view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }
}
