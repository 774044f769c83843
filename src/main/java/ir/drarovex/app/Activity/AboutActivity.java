/*
 * Shows the about screen: a toolbar with two action icons, a justified block of text, four image
 * links and an honors button. The phone action lists three offices and hands the chosen office's
 * number to the dialer with ACTION_DIAL, which fills in the number without placing the call. The
 * location action lists the offices' addresses, and its selection callback does nothing. Each
 * dialog is built on G.currentActivity, which onCreate and onResume set to this activity. The link
 * images start ACTION_VIEW intents that open outside the app.
 */
package ir.drarovex.app.Activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;

import ir.drarovex.app.Custom.CiToolBar;
import ir.drarovex.app.G;
import ir.drarovex.app.R;
import ir.drarovex.app.Utility.JustifiedTextView;

public class AboutActivity extends AppCompatActivity {
    /**
     * Kept as a field, though it is only used inside onCreate.
     */
    private CiToolBar toolBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Set before any dialog builder below reads G.currentActivity, so the dialogs are built on
        // this screen.
        G.currentActivity = AboutActivity.this;

        toolBar = (CiToolBar) findViewById(R.id.About_ciToolBar);
        // An empty title leaves only the two action icons visible on the toolbar.
        toolBar.setTitleText("");
        // The second argument is a color resource used with the icon.
        toolBar.setAction1Icon(R.drawable.ic_phone, R.color.GREEN_DD_GREENSEA);
        toolBar.setListenerAction1(new CiToolBar.ActionListener() {
            @Override
            public void onActionClick() {

                // The order of this array sets the index that the switch below receives, so
                // reordering it means reordering the switch cases too.
                String[] phones = new String[]{"دفتر تهران", "دفتر شیراز", "دفتر اصفهان"};
                new MaterialDialog.Builder(G.currentActivity)
                        .title("تماس با...")
                        .itemsGravity(GravityEnum.CENTER)
                        .itemsColorRes(R.color.BLUE_DD_MIDNIGHTBLUE)
                        .items(phones)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {

                                // which is the tapped row's position in phones, so 0, 1 and 2
                                // match the three offices in array order; the default case does
                                // nothing.
                                switch (which) {
                                    case 0:
                                        Intent callTehran = new Intent(Intent.ACTION_DIAL);
                                        // The tel: scheme is what makes ACTION_DIAL open the
                                        // dialer with this number filled in.
                                        callTehran.setData(Uri.parse("tel:5550100"));
                                        startActivity(callTehran);
                                        break;

                                    case 1:
                                        Intent callShiraz = new Intent(Intent.ACTION_DIAL);
                                        callShiraz.setData(Uri.parse("tel:5550101"));
                                        startActivity(callShiraz);
                                        break;

                                    case 2:
                                        Intent callEsfahan = new Intent(Intent.ACTION_DIAL);
                                        callEsfahan.setData(Uri.parse("tel:5550102"));
                                        startActivity(callEsfahan);
                                        break;

                                    default:
                                        break;
                                }
                            }
                        }).typeface(Typeface.MONOSPACE, Typeface.MONOSPACE)
                        .show();
            }
        });
        // Tinted with a different color resource from the phone icon.
        toolBar.setAction2Icon(R.drawable.ic_location, R.color.GRAY_LD_SILVER);
        toolBar.setListenerAction2(new CiToolBar.ActionListener() {
            @Override
            public void onActionClick() {
                // Each entry joins a heading line and an address line with a newline, so every
                // list row shows two lines; the leading empty string only starts the
                // concatenation.
                String[] addresses = new String[]{ "" +
                        "- دفتر تهران\n" +
                        "خیابان نمونه، پلاک 1، واحد 1",

                        "- دفتر شیراز\n" +
                                "خیابان نمونه، پلاک 2، واحد 2",

                        "- دفتر اصفهان\n" +
                                "خیابان نمونه، پلاک 3، واحد 3" };

                new MaterialDialog.Builder(G.currentActivity)
                        .title("آدرس...")
                        .itemsGravity(GravityEnum.CENTER)
                        .itemsColorRes(R.color.BLUE_DD_MIDNIGHTBLUE)
                        .items(addresses)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            // Left empty, so tapping an address row runs no code of its own.
                            @Override
                            public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {

                            }
                        }).typeface(Typeface.MONOSPACE, Typeface.MONOSPACE)
                        .show();
            }
        });

        // The setter calls below style the text from code rather than from the layout.
        JustifiedTextView jtvInfo = (JustifiedTextView) findViewById(R.id.About_jtvInfo);

        jtvInfo.setText( getString(R.string.About) );
        // COMPLEX_UNIT_PX makes setTextSize take the value as raw pixels, so the size must already
        // be in pixels when it is passed in.
        jtvInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, G.dpToPx(14.0F) );
        jtvInfo.setLineSpacing(G.dpToPx(10.0F));
        jtvInfo.setTextColor(G.getColorCompat(R.color.BLACK_TRANSPARENT_075));
        // The file name must match the font in the app's assets exactly; createFromAsset throws if
        // the file is missing.
        jtvInfo.setTypeFace( Typeface.createFromAsset(getAssets(), "IRANSansMobile(FaNum).ttf"));

        // Each of the four images below opens its own profile or site page through an ACTION_VIEW
        // intent.
        findViewById(R.id.About_ivTelegram).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentTelegram = new Intent(Intent.ACTION_VIEW, Uri.parse("https://telegram.me/exampleshop"));
                startActivity(intentTelegram);
            }
        });

        findViewById(R.id.About_ivTwitter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentTwitter = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/exampleshop"));
                startActivity(intentTwitter);
            }
        });

        findViewById(R.id.About_ivInstagram).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentInstagram = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/exampleshop"));
                startActivity(intentInstagram);
            }
        });

        findViewById(R.id.About_ivWebsite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentWebsite = new Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example"));
                startActivity(intentWebsite);
            }
        });

        // Opens a dialog with a numbered list, using blank lines to separate the items, and a
        // single positive button whose label comes from R.string.Yes.
        findViewById(R.id.About_btnHonors).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new MaterialDialog.Builder(G.currentActivity)
                        .title("افتخارات")
                        .content(

                                "1.	کسب جایگاه ویژه در کمپانی پی پال به سبب گردش مالی بالا (2011)" + "\n" + "\n" +

                                "2.	برگزیده از طرف کمپانی ResellerClub بعنوان نماینده پرداخت جهت انجام امور پرداخت کاربران ایرانی (2013)" + "\n" + "\n" +

                                "3.	انتشار دو کتاب پی پال با عناوین “آشنایی با پی پال” و “قوانین پی پال” بصورت ترجمه شده برای اولین بار در ایران (2013)" + "\n" + "\n" +

                                "4.	فراهم کردن بستری امن برای برنامه نویسان و طراحان داخل کشور جهت کار با خارج از کشور" + "\n" + "\n" +

                                "5.	کاندید هفتمین جشنواره وب ایران در گروه پرداخت آنلاین (2015)" + "\n" + "\n" +

                                "6.	ارز آوری بیش از 7۰۰,۰۰۰$ در ماه برای کشور" + "\n" + "\n")

                        .contentColorRes(R.color.BLUE_DD_MIDNIGHTBLUE)
                        .positiveText(R.string.Yes)
                        .typeface(Typeface.MONOSPACE, Typeface.MONOSPACE)
                        .show();
            }
        });
    }

    /**
     * The other screens also overwrite G.currentActivity, so it is set again here when the user
     * returns to this one.
     */
    @Override
    protected void onResume() {
        super.onResume();

        G.currentActivity = AboutActivity.this;
    }
}
