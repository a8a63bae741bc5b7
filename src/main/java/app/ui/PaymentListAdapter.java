/*
 * Shows Payment objects as RecyclerView rows, each inflated from payment_item and bound by
 * position from the items list. Website images load through a Volley ImageLoader that has a
 * request queue of its own and an in-memory LRU cache. NetworkImageView shows the placeholder
 * until an image loads and the noimg drawable when loading fails. Code that changes items must
 * notify the adapter itself, since no method here does.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;
import com.norvovia.arcanaccess.R;

import app.data.model.Payment;

import com.android.volley.toolbox.Volley;

import com.android.volley.toolbox.ImageLoader;

import java.util.LinkedList;
import java.util.List;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class PaymentListAdapter extends RecyclerView.Adapter<PaymentListAdapter.ViewHolder> {
    private static final class Marker { }
    static { Marker.class.getEnclosingClass().getSimpleName(); }
    /**
     * shortDateTime prints date and time in the short style of the default locale, so the row text
     * follows the device language.
     */
    public final static DateTimeFormatter DATE_FORMATTER = DateTimeFormat.shortDateTime();

    public final Context context;
    public final ImageLoader imageLoader;
    /**
     * Set to an empty list in the constructor. getItemCount and onBindViewHolder read it directly,
     * so a replacement must be a list, not null.
     */
    public List<Payment> items;

    @Override
    public int getItemCount() {
        return items.size();
    }

    public PaymentListAdapter(final Context context) {
        this.context = context;
        this.items = new LinkedList<>();
        // in-memory cache for the loaded website images
        this.imageLoader = new ImageLoader(Volley.newRequestQueue(context), new ImageLoader.ImageCache() {
            // With the default sizeOf of LruCache, each entry counts as one. The cache therefore
            // holds up to 60 bitmaps whatever their byte size, evicting the least recently used.
            public final LruCache<String, Bitmap> cache = new LruCache<>(60);

            @Override
            public Bitmap getBitmap(String key) {
                return cache.get(key);
            }

            @Override
            public void putBitmap(String key, Bitmap bitmap) {
                cache.put(key, bitmap);
            }
        });
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Payment payment = items.get(position);
        // Without an image URL the view shows the placeholder, not what the recycled holder showed.
        if (payment.websiteImage != null) {
            // set the image url and loader on the view, then load the image
            holder.websiteImage.setImageUrl(payment.websiteImage, imageLoader);
        }
        if (payment.websiteImage == null) {
            holder.websiteImage.setImageUrl(null, imageLoader);
        }

        holder.websiteName.setText(payment.websiteName);
        holder.paymentDate.setText(DATE_FORMATTER.print(payment.date));
        // The amount is held in hundredths. 1999 gives 19.99, 5 gives 0.05, and 1000 gives 10.0,
        // since String.valueOf of a double keeps at least one decimal but does not pad to two.
        holder.paymentAmount.setText(String.valueOf(((double)payment.amount) / 100L));
        holder.paymentCurrency.setText(payment.currency.toString());
        // currency is shown through its toString, and status must be non-null with labelResId
        // naming a string resource.
        holder.paymentStatus.setText(context.getString(payment.status.labelResId));
    }

    @Override
    public PaymentListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. Passing the parent still
        // lets the layout params of payment_item apply.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.payment_item, parent, false);
        return new ViewHolder(itemView);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public NetworkImageView websiteImage;
        public TextView websiteName;
        public TextView paymentDate;
        public TextView paymentAmount;
        public TextView paymentCurrency;
        public TextView paymentStatus;

        public ViewHolder(View itemView) {
            super(itemView);
            this.websiteImage = itemView.findViewById(R.id.website_image);
            this.websiteName = itemView.findViewById(R.id.website_name);
            this.paymentDate = itemView.findViewById(R.id.payment_date);
            this.paymentAmount = itemView.findViewById(R.id.payment_amount);
            this.paymentCurrency = itemView.findViewById(R.id.payment_currency);
            this.paymentStatus = itemView.findViewById(R.id.payment_status);
            // These are set once per holder and hold across rebinding. The default image shows
            // while loading or with a null URL, and the error image shows when the request fails.
            this.websiteImage.setDefaultImageResId(R.drawable.placeholder);
            this.websiteImage.setErrorImageResId(R.drawable.noimg);
        }
    }

}
