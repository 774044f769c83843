/*
 * Supplies the pages of an intro ViewPager, one page per entry in titles, each inflated from the
 * same layout and given its title. Positions 0 to 4 also get a fixed image. instantiateItem adds
 * the page view to the container and returns that same view as the page key. This is why
 * destroyItem removes it with a cast and isViewFromObject compares with equals.
 */
package ir.drarovex.app.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.drarovex.app.G;
import ir.drarovex.app.R;

public class IntroPagerAdapter extends PagerAdapter {

    public String[] titles;

    public IntroPagerAdapter(String[] titles) {
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with no parent; the container's layout parameters are applied when addView
        // attaches it below.
        View view = G.layoutInflater.inflate(R.layout.item_intro, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.ItemIntro_ivIcon);
        TextView titleView = (TextView) view.findViewById(R.id.ItemIntro_tvTitle);
        TextView descView = (TextView) view.findViewById(R.id.ItemIntro_tvDesc);

        titleView.setText(titles[position]);

        // Only positions 0 to 4 set an image; with more than five titles, later pages keep
        // whatever image the layout itself defines.
        switch (position) {
            case 0:
                imageView.setImageDrawable(G.getDrawableCompat(R.drawable.img_intro_logo));
                break;

            case 1:
                imageView.setImageDrawable(G.getDrawableCompat(R.drawable.img_intro_flight));
                break;

            case 2:
                imageView.setImageDrawable(G.getDrawableCompat(R.drawable.img_intro_card));
                break;

            case 3:
                imageView.setImageDrawable(G.getDrawableCompat(R.drawable.img_intro_exchange));
                break;

            case 4:
                imageView.setImageDrawable(G.getDrawableCompat(R.drawable.img_intro_problem));
                break;
        }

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
