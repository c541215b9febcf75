/*
 * Feeds a ViewPager slider with one page per Product, each showing the product image and reporting
 * taps to an optional listener. instantiateItem inflates item_slider, loads the image through
 * Tools.showimage, adds the page to the container and returns the page view itself as its key.
 * isViewFromObject matches a page to that key, and destroyItem removes it. The casts require the
 * container to be a ViewPager and the root of item_slider to be a RelativeLayout, or a
 * ClassCastException is thrown.
 */
package ir.eldevel.afshinfarcompany.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.balysv.materialripple.MaterialRippleLayout;

import ir.eldevel.afshinfarcompany.R;
import ir.eldevel.afshinfarcompany.model.Product;
import ir.eldevel.afshinfarcompany.utils.Tools;

import java.util.List;

public class AdapterPagerProduct extends PagerAdapter {

    private Activity act;
    private List<Product> products;
    private AdapterPagerProduct.OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, Product obj);
    }
    public void setOnItemClickListener(final AdapterPagerProduct.OnItemClickListener mItemClickListener) {
        this.onItemClickListener = mItemClickListener;
    }
    public AdapterPagerProduct(Activity act, List<Product> products) {
        this.act = act;
        this.products = products;
    }

    @Override
    public int getCount() {
        return products.size();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public Product getItem(int position) {
        return products.get(position);
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key from instantiateItem is the page view itself, so identity comparison is enough.
        return view == (RelativeLayout) object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final Product product = products.get(position);

        LayoutInflater inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with attachToRoot false so it takes layout params from the container. The
        // explicit addView below is what attaches it.
        View view = inflater.inflate(R.layout.item_slider, container, false);

        ImageView image = view.findViewById(R.id.image);
        MaterialRippleLayout lyt_parent = view.findViewById(R.id.lyt_parent);

        Tools.showimage(act,image,product.image);
        // The handler captures the product when the page is created, and while the listener is
        // null a tap does nothing.
        lyt_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, product);
                }
            }
        });

        ((ViewPager) container).addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);

    }

}
