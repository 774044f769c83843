/*
 * Builds the home screen. onCreate binds the gift-card tiles, shows any cached avatar and requests
 * the user profile. It then attaches click handlers that open service screens or choice dialogs,
 * loads the gift-card categories and sets up the banner pager. Categories come from
 * Utils.loadGiftcards() or, when that returns null, from a background request whose parsed result
 * is saved and then passed to showGiftcards on the UI thread. loadUserProfile fills name and
 * credit from Utils.loadProfile() and picks the avatar from a saved file path or the server,
 * caching a download to a file. Most handlers build intents and dialogs from G.currentActivity,
 * which bindCardViews and onResume point at this activity.
 */
package ir.drarovex.app.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rd.PageIndicatorView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import de.hdodenhof.circleimageview.CircleImageView;

import ir.drarovex.app.Activity.Services.BuyActivity;
import ir.drarovex.app.Activity.Services.ChargeActivity;
import ir.drarovex.app.Activity.Services.OrderVisaCardActivity;
import ir.drarovex.app.Activity.Services.PayPal.ChargeAccountPayPalActivity;
import ir.drarovex.app.Activity.Services.PayPal.CreateAccountPayPalActivity;
import ir.drarovex.app.Activity.Services.WesternActivity;
import ir.drarovex.app.G;
import ir.drarovex.app.R;
import ir.drarovex.app.Tools.Model.ApiMethod;
import ir.drarovex.app.Tools.Model.GiftcardCategoryBean;
import ir.drarovex.app.Tools.Model.GiftcardsResponseBean;
import ir.drarovex.app.Tools.Model.UserProfileResponseBean;
import ir.drarovex.app.Tools.PaymentApi;
import ir.drarovex.app.Tools.Utils;
import ir.drarovex.app.Tools.callback.UserProfileListener;
import ir.drarovex.app.Tools.parser.ApiClient;
import ir.drarovex.app.Tools.parser.ResponseParser;
import ir.drarovex.app.Tools.storage.StorageUtils;
import ir.drarovex.app.adapter.MainPagerAdapter;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Main hub activity. Its state is the tile references and the avatar download target. Everything
 * else is read from views, preferences and the G helpers each time a handler runs.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Tile references filled by bindCardViews and used by showGiftcards. bindCardViews must run
     * first, or showGiftcards dereferences null fields. windowsCard is bound, but no category id
     * in showGiftcards maps to it.
     */
    CardView appleCard, googleCard, steamCard, amazonCard, playstationCard, xboxCard, windowsCard;

    // Picasso holds a Target only weakly: keep the one that stores the avatar until it is called.
    private Target avatarTarget;


    /**
     * Turns category availability into tile state. Only ids 1, 2, 3, 4, 6 and 8 have tiles. Any
     * other id, and any category whose getAvailable() is false, matches nothing and leaves its
     * tile as the layout defines it. For example, {id 6, available true} makes the steam tile
     * opaque and clickable. {id 6, available false} sets nothing.
     */
    private void showGiftcards(GiftcardsResponseBean response) {

        // A null response is accepted and ignores every tile. The background fetch in onCreate can
        // pass null here when parsing yields nothing.
        if (response != null) {
            // Categories are handled in list order. If two entries share an id, both can set the
            // same tile, and the later available one's listener replaces the earlier one.
            for (final GiftcardCategoryBean cat : response.getCategories()) {
                // The id-to-tile map is fixed in code. Ids 1, 2, 3, 4, 8 and 6 select the apple,
                // google, playstation, xbox, amazon and steam tiles, each with its own pageKey
                // string.
                switch (cat.getId()) {
                    case 1:
                        // Opacity and the listener are set together, so a tile that stays
                        // unavailable has no click handler from this method.
                        if (cat.getAvailable()) {
                            appleCard.setAlpha(1);
                            appleCard.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // cat is final so the anonymous listener can capture it. Id,
                                    // title and featured flag are read when the tile is clicked,
                                    // not when the listener is built.
                                    openGiftPage("Gift_Apple", cat.getId(), cat.getTitle(), cat.getFeatured());
                                }
                            });
                        }
                        break;
                    case 2:
                        if (cat.getAvailable()) {
                            googleCard.setAlpha(1);
                            googleCard.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    openGiftPage("Gift_GooglePlay", cat.getId(), cat.getTitle(), cat.getFeatured());
                                }
                            });
                        }
                        break;
                    case 3:
                        if (cat.getAvailable()) {
                            playstationCard.setAlpha(1);
                            playstationCard.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    openGiftPage("Gift_Playstation", cat.getId(), cat.getTitle(), cat.getFeatured());
                                }
                            });
                        }
                        break;
                    case 4:
                        if (cat.getAvailable()) {
                            xboxCard.setAlpha(1);
                            xboxCard.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    openGiftPage("Gift_XBox", cat.getId(), cat.getTitle(), cat.getFeatured());
                                }
                            });
                        }
                        break;
                    case 8:
                        if (cat.getAvailable()) {
                            amazonCard.setAlpha(1);
                            amazonCard.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    openGiftPage("Gift_Amazon", cat.getId(), cat.getTitle(), cat.getFeatured());
                                }
                            });
                        }
                        break;
                    case 6:
                        if (cat.getAvailable()) {
                            steamCard.setAlpha(1);
                            steamCard.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    openGiftPage("Gift_Steam", cat.getId(), cat.getTitle(), cat.getFeatured());
                                }
                            });
                        }
                        break;
                }
            }
        }


    }

    /**
     * Starts GiftActivity for one category. The id, title and the supply flag go in a nested
     * Bundle under "GIFT_CARD_DATA". pageKey is a separate top-level extra. showGiftcards passes
     * the category's getFeatured() value as supply.
     */
    private void openGiftPage(String pageKey, int id, String title, boolean supply) {
        // The intent is built from G.currentActivity, not this. Both must be valid when a tile is clicked.
        Intent intent1 = new Intent(G.currentActivity, GiftActivity.class);
        // Bundle keys "id", "supply" and "title" are read back by GiftActivity under these exact
        // names. Renaming one here breaks that lookup.
        Bundle giftData = new Bundle();
        giftData.putInt("id", id);
        giftData.putBoolean("supply", supply);
        giftData.putString("title", title);
        // The Bundle is attached whole, so the receiver must read it with
        // getBundleExtra("GIFT_CARD_DATA") before reading the inner keys.
        intent1.putExtra("GIFT_CARD_DATA", giftData);
        intent1.putExtra("pageKey", pageKey);
        startActivity(intent1);
    }

    /**
     * Requests the profile through PaymentApi and updates the header when the listener reports
     * back. It is called from both onCreate and onResume, and onResume runs after onCreate, so a
     * fresh start issues two requests. Both outcomes hide the progress bar.
     */
    private void loadUserProfile() {
        // The listener may be invoked on a non-UI thread, so both callbacks wrap their view work
        // in runOnUiThread rather than touching views directly.
        PaymentApi.getInstance().getUserProfile(new UserProfileListener() {
            @Override
            public void onSuccess(final UserProfileResponseBean response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((ProgressBar) findViewById(R.id.Main_progressBar)).setVisibility(View.GONE);
                        final CircleImageView profileImage = (CircleImageView) findViewById(R.id.Main_ivProfile);
                        final TextView name = (TextView) findViewById(R.id.Main_tvName);
                        final TextView money = (TextView) findViewById(R.id.Main_tvShowMoney);
                        // Can be null. Name, credit and referral URL are set only when a profile
                        // is present, while the saved-file avatar branch below runs either way.
                        final UserProfileResponseBean data = Utils.loadProfile();

                        if (data != null) {
                            name.setText(data.getUserInformation().getName());
                            // The trailing + "" turns the G.formatNumber result into a String for
                            // setText, whatever type formatNumber returns.
                            money.setText(G.formatNumber(data.getUserCredit()) + "");
                            // The referral URL is stored in preferences so other screens can read
                            // it without reloading the profile.
                            G.putString("UserReferralUrl", data.getUserReferralUrl());
                        }

                        // A non-empty PREF_AVATAR_FILE means a previous download was written to
                        // disk. That file is shown and no network avatar request is made. An empty
                        // value falls through to the server download, which needs a loaded
                        // profile.
                        final String preferenceValue = G.getPrefString("PREF_AVATAR_FILE", "");
                        if (preferenceValue.equals("") == false) {

                            try {
                                // Picasso is bound to G.currentActivity, not this. Any exception
                                // while building the request is logged and the placeholder
                                // drawable stays.
                                Picasso.with(G.currentActivity).load(new File(preferenceValue)).placeholder(R.drawable.img_profile).into(profileImage);
                            } catch (Exception e) {
                                Utils.logException(e);
                            }

                        } else {
                            if (data != null) {
                                try {
                                    // The avatar URL is a fixed server prefix joined to the
                                    // relative path from data.getAvatar() and passed through
                                    // Utils.serverUrl.
                                    final String avatarURL = Utils.serverUrl("https://shop.example" + data.getAvatar());
                                    Picasso.with(G.currentActivity).load(avatarURL)
                                            .placeholder(R.drawable.img_profile).into(profileImage, new Callback() {
                                        @Override
                                        public void onSuccess() {
                                            // Keep a local copy of the avatar for later launches
                                            Picasso.with(MainActivity.this).load(avatarURL).into(avatarTarget = new Target() {
                                                @Override
                                                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                                    try {
                                                        // StorageUtils picks the destination file.
                                                        // createNewFile's result is ignored because
                                                        // FileOutputStream creates or truncates the file
                                                        // anyway.
                                                        File pictureFile = StorageUtils.getAvatarFile(MainActivity.this);
                                                        pictureFile.createNewFile();
                                                        FileOutputStream outputStream = new FileOutputStream(pictureFile);
                                                        // Full JPEG quality (100) is used. Any failure in
                                                        // creating, writing or closing the file is only
                                                        // printed, and PREF_AVATAR_FILE then stays unset.
                                                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                                                        outputStream.close();
                                                        G.putString("PREF_AVATAR_FILE", pictureFile.getAbsolutePath());

                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                @Override
                                                public void onBitmapFailed(Drawable errorDrawable) {
                                                    Utils.logDebug("errorDrawable");
                                                }

                                                @Override
                                                public void onPrepareLoad(Drawable placeHolderDrawable) {
                                                    Utils.logDebug("placeHolderDrawable");
                                                }
                                            });
                                        }

                                        @Override
                                        public void onError() {

                                            // Read again here rather than reusing the outer value,
                                            // which was empty when this branch started. A path
                                            // saved meanwhile, for example by an earlier run's
                                            // target, is picked up. If it is still empty, the
                                            // placeholder stays.
                                            final String preferenceValue = G.getPrefString("PREF_AVATAR_FILE", "");
                                            if (preferenceValue.equals("") == false) {

                                                try {
                                                    Picasso.with(G.currentActivity).load(new File(preferenceValue)).placeholder(R.drawable.img_profile).into(profileImage);
                                                } catch (Exception e) {
                                                    Utils.logException(e);
                                                }

                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                    Utils.logException(e);
                                }


                            }
                        }
                    }
                });
            }

            @Override
            public void onError(int status) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((ProgressBar) findViewById(R.id.Main_progressBar)).setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    /**
     * Clears the session, cached profile and service data, deletes the cached avatar file, opens
     * IntroActivity and finishes this activity.
     */
    private void logout() {
        SharedPreferences.Editor editor = G.preferences.edit();
        // Every session and cached-profile key is removed in one editor. None of the removals take
        // effect until apply() below.
        editor.remove("PREF_EMAIL");
        editor.remove("PREF_IS_LOGGED_IN");
        editor.remove("PREF_PASSWORD");
        editor.remove("PREF_TOKEN");
        editor.remove("PREF_PROFILE");
        editor.remove("PREF_SERVICE_DETAIL");
        editor.remove("1");
        editor.remove("2");
        editor.remove("3");
        editor.remove("4");
        editor.remove("5");
        editor.remove("6");
        editor.remove("7");
        editor.remove("8");
        editor.remove("9");
        editor.remove("10");
        editor.remove("11");
        editor.remove("12");
        editor.remove("13");
        // The avatar file is deleted before its key is removed below, while the stored path can
        // still be looked up.
        final String preferenceValue = G.getPrefString("PREF_AVATAR_FILE", "");
        if (preferenceValue.equals("") == false) {
            File avatarFile = new File(preferenceValue);
            if (avatarFile.exists()) {
                avatarFile.delete();
            }
        }
        // Removed only after the file delete above has used the stored path. Removing it first
        // would lose the path and leave the image on disk.
        editor.remove("PREF_AVATAR_FILE");
        // apply() writes asynchronously. The next screen sees the cleared values in memory at
        // once, while the disk write finishes later.
        editor.apply();

        // IntroActivity is started before finish(), so pressing back from it does not return to
        // this screen.
        G.currentActivity.startActivity(new Intent(G.currentActivity, IntroActivity.class));
        finish();
    }

    /**
     * Binds the seven tile views from the layout. It must run after setContentView, or
     * findViewById returns null.
     */
    private void bindCardViews() {
        // G.currentActivity is assigned before any listener is created. Almost every click handler below
        // builds intents and dialogs from it, and onResume assigns it again when this screen
        // returns.
        G.currentActivity = this;
        appleCard = (CardView) findViewById(R.id.Main_cvGiftApple);
        googleCard = (CardView) findViewById(R.id.Main_cvGiftGoogle);
        steamCard = (CardView) findViewById(R.id.Main_cvGiftSteam);
        amazonCard = (CardView) findViewById(R.id.Main_cvGiftAmazon);
        playstationCard = (CardView) findViewById(R.id.Main_cvGiftPlaystation);
        xboxCard = (CardView) findViewById(R.id.Main_cvGiftXbox);
        windowsCard = (CardView) findViewById(R.id.Main_cvGiftWindows);
    }

    /**
     * Attaches MainPagerAdapter and links the page indicator to the pager, so the indicator
     * follows swipes without extra listeners.
     */
    private void setupPager() {
        ViewPager pager = (ViewPager) findViewById(R.id.Main_viewPager);
        MainPagerAdapter adapter = new MainPagerAdapter();
        pager.setAdapter(adapter);
        // Opens on the last page. With 4 pages, getCount() - 1 selects index 3.
        pager.setCurrentItem(adapter.getCount() - 1);

        // setViewPager must be given the pager after its adapter is set, so the indicator can read
        // the page count.
        PageIndicatorView pageIndicatorView = (PageIndicatorView) findViewById(R.id.Main_pageIndicatorView);
        pageIndicatorView.setViewPager(pager);
        pageIndicatorView.setOrientation(com.rd.Orientation.HORIZONTAL);
        pageIndicatorView.setAnimationType(com.rd.animation.AnimationType.WORM);
        // Selected and unselected dots differ only in opacity, using the two BLACK_TRANSPARENT
        // colours.
        pageIndicatorView.setSelectedColor(G.getColorCompat(R.color.BLACK_TRANSPARENT_090));
        pageIndicatorView.setUnselectedColor(G.getColorCompat(R.color.BLACK_TRANSPARENT_050));
    }

    /**
     * Binds views, then shows cached data first (avatar file, cached gift cards) before network
     * results replace it. All click handlers are installed once here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Must run first. It sets G.currentActivity, which the Picasso call below and nearly every
        // handler depend on, and it fills the tile fields that showGiftcards uses.
        bindCardViews();

        // A saved avatar is shown at once, so the header is not blank while loadUserProfile waits
        // for the server.
        ImageView profileImage = (ImageView) findViewById(R.id.Main_ivProfile);
        String preferenceValue = G.getPrefString("PREF_AVATAR_FILE", "");
        if (preferenceValue.equals("") == false) {

            try {
                Picasso.with(G.currentActivity).load(new File(preferenceValue))
                        .placeholder(R.drawable.img_profile).into(profileImage);
            } catch (Exception e) {
                Utils.logException(e);
            }

        }
        loadUserProfile();

        findViewById(R.id.Main_btnSupport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, SupportActivity.class));
            }
        });

        findViewById(R.id.Main_btnOrder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, OrderActivity.class));
            }
        });

        // The wallet screen receives the credit as the exact text currently shown, formatted by
        // G.formatNumber. It is not a raw number.
        findViewById(R.id.Main_btnWallet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView money = (TextView) findViewById(R.id.Main_tvShowMoney);
                // Unlike the support and order buttons above, which use MainActivity.this, this
                // handler and those after it start screens through G.currentActivity.
                Intent intent = new Intent(G.currentActivity, WalletActivity.class);
                intent.putExtra("MONEY", money.getText().toString());
                G.currentActivity.startActivity(intent);
            }
        });

        // Each payment-method icon opens a list dialog whose entries come from a string-array
        // resource. Each selection index maps to a target activity plus a pageKey extra in the
        // switch below.
        findViewById(R.id.Main_ivCardPaypal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MaterialDialog.Builder dialog = new MaterialDialog.Builder(G.currentActivity)
                        .title("( PayPal )")
                        .titleGravity(GravityEnum.CENTER)
                        .titleColorRes(R.color.GRAY_DD_ASBESTOS)
                        .itemsGravity(GravityEnum.CENTER)
                        .itemsColorRes(R.color.BLUE_DD_MIDNIGHTBLUE)
                        .items(R.array.PayPal)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                // which is the index of the tapped entry in R.array.PayPal, so the
                                // switch relies on the array's order. Index 0 opens account
                                // creation, 1 the account charge screen and 2 BuyActivity. Any
                                // other index does nothing.
                                switch (which) {
                                    case 0:
                                        Intent intent1 = new Intent(G.currentActivity, CreateAccountPayPalActivity.class);
                                        intent1.putExtra("pageKey", "PayPal_CreateAccount");
                                        G.currentActivity.startActivity(intent1);
                                        break;
                                    case 1:
                                        Intent intent2 = new Intent(G.currentActivity, ChargeAccountPayPalActivity.class);
                                        intent2.putExtra("pageKey", "PayPal_ChargeAccount");
                                        G.currentActivity.startActivity(intent2);
                                        break;
                                    case 2:
                                        Intent intent3 = new Intent(G.currentActivity, BuyActivity.class);
                                        intent3.putExtra("pageKey", "PayPal_BuyWith");
                                        G.currentActivity.startActivity(intent3);
                                        break;
                                }
                            }
                        })
                        .typeface(Typeface.MONOSPACE, Typeface.MONOSPACE);

                dialog.show();

            }
        });

        findViewById(R.id.Main_ivCardMastercard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MaterialDialog.Builder dialog = new MaterialDialog.Builder(G.currentActivity)
                        .title("( Master Card )")
                        .titleGravity(GravityEnum.CENTER)
                        .titleColorRes(R.color.GRAY_DD_ASBESTOS)
                        .itemsGravity(GravityEnum.CENTER)
                        .itemsColorRes(R.color.BLUE_DD_MIDNIGHTBLUE)
                        .items(R.array.MasterCard)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                // Index 0 goes to BuyActivity and 1 to ChargeActivity, the reverse
                                // of the order used in the PayPal and Visa dialogs. Each case
                                // follows the order of R.array.MasterCard.
                                switch (which) {
                                    case 0:
                                        Intent intent2 = new Intent(G.currentActivity, BuyActivity.class);
                                        intent2.putExtra("pageKey", "MasterCard_BuyWith");
                                        G.currentActivity.startActivity(intent2);
                                        break;
                                    case 1:
                                        Intent intent1 = new Intent(G.currentActivity, ChargeActivity.class);
                                        intent1.putExtra("pageKey", "MasterCard_ChargeCard");
                                        G.currentActivity.startActivity(intent1);
                                        break;
                                }
                            }
                        })
                        .typeface(Typeface.MONOSPACE, Typeface.MONOSPACE);

                dialog.show();

            }
        });

        findViewById(R.id.Main_ivCardVisa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MaterialDialog.Builder dialog = new MaterialDialog.Builder(G.currentActivity)
                        .title("( VISA )")
                        .titleGravity(GravityEnum.CENTER)
                        .titleColorRes(R.color.GRAY_DD_ASBESTOS)
                        .itemsGravity(GravityEnum.CENTER)
                        .itemsColorRes(R.color.BLUE_DD_MIDNIGHTBLUE)
                        .items(R.array.Visa)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                // Three entries, read in the order of R.array.Visa: 0 ordering a
                                // card, 1 ChargeActivity, 2 BuyActivity. All three share one
                                // activity class with the other dialogs and differ only by
                                // pageKey.
                                switch (which) {
                                    case 0:
                                        Intent intent1 = new Intent(G.currentActivity, OrderVisaCardActivity.class);
                                        intent1.putExtra("pageKey", "Visa_OrderBankCard");
                                        G.currentActivity.startActivity(intent1);
                                        break;
                                    case 1:
                                        Intent intent2 = new Intent(G.currentActivity, ChargeActivity.class);
                                        intent2.putExtra("pageKey", "Visa_ChargeCard");
                                        G.currentActivity.startActivity(intent2);
                                        break;
                                    case 2:
                                        Intent intent3 = new Intent(G.currentActivity, BuyActivity.class);
                                        intent3.putExtra("pageKey", "Visa_BuyWith");
                                        G.currentActivity.startActivity(intent3);
                                        break;
                                }
                            }
                        })
                        .typeface(Typeface.MONOSPACE, Typeface.MONOSPACE);

                dialog.show();

            }
        });


        findViewById(R.id.Main_ivCardWebmony).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MaterialDialog.Builder dialog = new MaterialDialog.Builder(G.currentActivity)
                        .title("( WebMoney )")
                        .titleGravity(GravityEnum.CENTER)
                        .titleColorRes(R.color.GRAY_DD_ASBESTOS)
                        .itemsGravity(GravityEnum.CENTER)
                        .itemsColorRes(R.color.BLUE_DD_MIDNIGHTBLUE)
                        .items(R.array.WebMoney)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                // ChargeActivity and BuyActivity serve several payment methods.
                                // The pageKey extra, here "WebMoney_Charge" or "WebMoney_BuyWith",
                                // is the only thing that tells them which one was chosen.
                                switch (which) {
                                    case 0:
                                        Intent intent1 = new Intent(G.currentActivity, ChargeActivity.class);
                                        intent1.putExtra("pageKey", "WebMoney_Charge");
                                        G.currentActivity.startActivity(intent1);
                                        break;
                                    case 1:
                                        Intent intent2 = new Intent(G.currentActivity, BuyActivity.class);
                                        intent2.putExtra("pageKey", "WebMoney_BuyWith");
                                        G.currentActivity.startActivity(intent2);
                                        break;
                                }
                            }
                        })
                        .typeface(Typeface.MONOSPACE, Typeface.MONOSPACE);

                dialog.show();

            }
        });

        findViewById(R.id.Main_ivCardPerfectMoney).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MaterialDialog.Builder dialog = new MaterialDialog.Builder(G.currentActivity)
                        .title("( Perfect Money )")
                        .titleGravity(GravityEnum.CENTER)
                        .titleColorRes(R.color.GRAY_DD_ASBESTOS)
                        .itemsGravity(GravityEnum.CENTER)
                        .itemsColorRes(R.color.BLUE_DD_MIDNIGHTBLUE)
                        .items(R.array.PerfectMoney)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                switch (which) {
                                    case 0:
                                        Intent intent1 = new Intent(G.currentActivity, ChargeActivity.class);
                                        intent1.putExtra("pageKey", "PerfectMoney_Charge");
                                        G.currentActivity.startActivity(intent1);
                                        break;
                                    case 1:
                                        Intent intent2 = new Intent(G.currentActivity, BuyActivity.class);
                                        intent2.putExtra("pageKey", "PerfectMoney_BuyWith");
                                        G.currentActivity.startActivity(intent2);
                                        break;
                                }
                            }
                        }).typeface(Typeface.MONOSPACE, Typeface.MONOSPACE);

                dialog.show();

            }
        });

        findViewById(R.id.Main_ivCardWestern).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MaterialDialog.Builder dialog = new MaterialDialog.Builder(G.currentActivity)
                        .title("( Western Union )")
                        .titleGravity(GravityEnum.CENTER)
                        .titleColorRes(R.color.GRAY_DD_ASBESTOS)
                        .itemsGravity(GravityEnum.CENTER)
                        .itemsColorRes(R.color.BLUE_DD_MIDNIGHTBLUE)
                        .items(R.array.WesternUnion)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                // Only index 0 is handled, so any further entry in
                                // R.array.WesternUnion does nothing when tapped.
                                switch (which) {
                                    case 0:
                                        Intent intent1 = new Intent(G.currentActivity, WesternActivity.class);
                                        intent1.putExtra("pageKey", "WesternUnion_Send");
                                        G.currentActivity.startActivity(intent1);
                                        break;
                                }
                            }
                        })
                        .typeface(Typeface.MONOSPACE, Typeface.MONOSPACE);

                dialog.show();

            }
        });
        findViewById(R.id.Main_ivCardBitcoin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MaterialDialog.Builder dialog = new MaterialDialog.Builder(G.currentActivity)
                        .title("( Bit Coin )")
                        .titleGravity(GravityEnum.CENTER)
                        .titleColorRes(R.color.GRAY_DD_ASBESTOS)
                        .itemsGravity(GravityEnum.CENTER)
                        .itemsColorRes(R.color.BLUE_DD_MIDNIGHTBLUE)
                        .items(R.array.BitCoin)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            // Any selection from this dialog starts nothing and only closes the
                            // list.
                            @Override
                            public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                            }
                        })
                        .typeface(Typeface.MONOSPACE, Typeface.MONOSPACE);

                dialog.show();

            }
        });

        // Use the cached gift card list, or fetch it in the background
        final GiftcardsResponseBean giftcardsResponse = Utils.loadGiftcards();
        if (giftcardsResponse == null) {
            // The request runs on a plain thread because ApiClient.get returns the body
            // synchronously. Doing that on the UI thread would block it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String result = ApiClient.getInstance().get(Utils.serverUrl("https://shop.example/api/v1/giftcards"), true, "api.giftcards");
                    Utils.logDebug("getGiftCards = " + result);
                    // The parser is told which API method produced the text and returns a generic
                    // object, cast here. A null result flows through to showGiftcards, which
                    // ignores it.
                    final GiftcardsResponseBean gResponse = (GiftcardsResponseBean) ResponseParser.getInstance().parse(result, ApiMethod.GET_GIFTCARDS);
                    // Saved before display, so the next onCreate takes the cached branch and skips
                    // the request.
                    Utils.saveGiftcards(gResponse);

                    // The thread may finish after the activity is gone. showGiftcards still runs
                    // then, using the tile fields bound earlier.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showGiftcards(gResponse);
                        }
                    });
                }
            }).start();
        } else {
            showGiftcards(giftcardsResponse);
        }

        // Each info tile opens the same InfoServiceActivity. Only the pageName extra differs, and
        // the receiving screen uses it to choose its content.
        findViewById(R.id.Main_cvEmbassyAmerica).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(G.currentActivity, InfoServiceActivity.class);
                intent.putExtra("pageName", "EmbassyAmerica");
                G.currentActivity.startActivity(intent);
            }
        });

        findViewById(R.id.Main_cvEmbassySwis).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(G.currentActivity, InfoServiceActivity.class);
                // The value "EmbassySweden" is passed for the Main_cvEmbassySwis view as written.
                // The receiving screen matches on this string, not on the view id.
                intent.putExtra("pageName", "EmbassySweden");
                G.currentActivity.startActivity(intent);
            }
        });

        findViewById(R.id.Main_cvEmbassyAustoraliya).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(G.currentActivity, InfoServiceActivity.class);
                intent.putExtra("pageName", "EmbassyAustoraliya");
                G.currentActivity.startActivity(intent);
            }
        });

        findViewById(R.id.Main_cvEmbassyCanada).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(G.currentActivity, InfoServiceActivity.class);
                intent.putExtra("pageName", "EmbassyCanada");
                G.currentActivity.startActivity(intent);
            }
        });

        findViewById(R.id.Main_cvEmbassyEngland).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(G.currentActivity, InfoServiceActivity.class);
                intent.putExtra("pageName", "EmbassyEngland");
                G.currentActivity.startActivity(intent);
            }
        });

        findViewById(R.id.Main_cvEmbassyDanmark).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(G.currentActivity, InfoServiceActivity.class);
                intent.putExtra("pageName", "EmbassyDanmark");
                G.currentActivity.startActivity(intent);
            }
        });

        findViewById(R.id.Main_cvQuizCfa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(G.currentActivity, InfoServiceActivity.class);
                intent.putExtra("pageName", "QuizCfa");
                G.currentActivity.startActivity(intent);
            }
        });

        findViewById(R.id.Main_cvQuizGre).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(G.currentActivity, InfoServiceActivity.class);
                intent.putExtra("pageName", "QuizGre");
                G.currentActivity.startActivity(intent);
            }
        });

        findViewById(R.id.Main_cvQuizToefl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(G.currentActivity, InfoServiceActivity.class);
                intent.putExtra("pageName", "QuizToefl");
                G.currentActivity.startActivity(intent);
            }
        });

        findViewById(R.id.Main_cvQuizUsmle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(G.currentActivity, InfoServiceActivity.class);
                intent.putExtra("pageName", "QuizUsmle");
                G.currentActivity.startActivity(intent);
            }
        });

        findViewById(R.id.Main_cvQuizWes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(G.currentActivity, InfoServiceActivity.class);
                intent.putExtra("pageName", "QuizWes");
                G.currentActivity.startActivity(intent);
            }
        });

        // One listener instance is shared by the four service tiles below. Each shows the same
        // short toast and opens nothing.
        View.OnClickListener clickButton = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(MainActivity.this, "Click ...", Toast.LENGTH_SHORT).show();
            }
        };

        findViewById(R.id.Main_cvServiceAdwords).setOnClickListener(clickButton);
        findViewById(R.id.Main_cvServiceDeveloper).setOnClickListener(clickButton);
        findViewById(R.id.Main_cvServiceSim).setOnClickListener(clickButton);
        findViewById(R.id.Main_cvServiceSsl).setOnClickListener(clickButton);

        // The overflow menu shows three fixed strings. The switch uses their array positions: 0
        // opens ProfileActivity, 1 asks for confirmation before logout, 2 shows the version
        // dialog.
        findViewById(R.id.Main_ivMore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] more = {"تنظیمات حساب کاربری", "خروج از حساب کاربری", "درباره"};

                MaterialDialog.Builder dialog = new MaterialDialog.Builder(G.currentActivity)
                        .itemsGravity(GravityEnum.CENTER)
                        .itemsColorRes(R.color.BLUE_DD_MIDNIGHTBLUE)
                        .items(more)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                switch (which) {
                                    case 0:
                                        G.currentActivity.startActivity(new Intent(G.currentActivity, ProfileActivity.class));
                                        break;
                                    case 1:
                                        // Logout needs a second confirmation. Only the positive
                                        // button calls logout(), and the negative callback just
                                        // lets the dialog close.
                                        new MaterialDialog.Builder(G.currentActivity)
                                                .content("آیا تمایل دارید از حساب کاربری خود خارج شوید؟")
                                                .contentColorRes(R.color.BLUE_DD_MIDNIGHTBLUE)
                                                .positiveText(R.string.Yes)
                                                .negativeText(R.string.No)
                                                .positiveColorRes(R.color.RED_D_POMEGRANATE)
                                                .negativeColorRes(R.color.GRAY_DD_ASBESTOS)
                                                .typeface(Typeface.MONOSPACE, Typeface.MONOSPACE)
                                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                    @Override
                                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                                        logout();
                                                    }
                                                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                            }
                                        }).show();
                                        break;
                                    case 2:
                                        // If the package lookup throws, pInfo stays null and the
                                        // title shows version "1" instead of the installed
                                        // versionName.
                                        PackageInfo pInfo = null;
                                        try {
                                            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                                        } catch (PackageManager.NameNotFoundException e) {
                                            e.printStackTrace();
                                        }
                                        String title = getString(R.string.app_name);
                                        String version = pInfo != null ? pInfo.versionName : "1";
                                        // The title combines the app name and version, for example
                                        // a versionName of 2.0 gives "(v2.0)" after the name. The
                                        // content appends the app_in_last_edit string.
                                        new MaterialDialog.Builder(G.currentActivity)
                                                .title(title + " (v" + version + ")")
                                                .content("آخرین تغییرات:" + getString(R.string.app_in_last_edit))
                                                .contentColorRes(R.color.BLUE_DD_MIDNIGHTBLUE)
                                                .positiveText(R.string.Yes)
                                                .positiveColorRes(R.color.BLUE_LD_BELIZEHOLE)
                                                .typeface(Typeface.MONOSPACE, Typeface.MONOSPACE)
                                                .show();
                                        break;
                                }
                            }
                        })
                        .typeface(Typeface.MONOSPACE, Typeface.MONOSPACE);

                dialog.show();
            }
        });

        findViewById(R.id.Main_ivCompany).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                G.currentActivity.startActivity(new Intent(G.currentActivity, AboutActivity.class));
            }
        });

        findViewById(R.id.Main_ibnAddMoney).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                G.currentActivity.startActivity(new Intent(G.currentActivity, DepositActivity.class));
            }
        });

        // The avatar view opens the profile screen. The overflow menu's first entry opens the same
        // screen.
        findViewById(R.id.Main_ivProfile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                G.currentActivity.startActivity(new Intent(G.currentActivity, ProfileActivity.class));
            }
        });

        // The pager is set up last, after all click handlers, and does not depend on the gift-card
        // or profile loads above.
        setupPager();
    }

    /**
     * Runs after onCreate and whenever this screen returns to the front, so the profile header
     * refreshes after returning from profile, wallet or deposit screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // G.currentActivity is assigned again here because the click handlers rely on it, and other
        // activities may have replaced it while they were in front.
        G.currentActivity = MainActivity.this;
        // Each resume makes a new profile request. The progress bar hidden earlier is not shown
        // again, so a refresh has no visible loading state.
        loadUserProfile();
    }
}
