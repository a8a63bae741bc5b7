/*
 * Looks up the token stored for the profile id and asks PaymentRequests for the scroll listener's
 * current page. Each answer appends its payments to the adapter, and the listener asks for further
 * pages as the list nears its end. The first request shows the full progress view and later ones
 * the smaller loading view; both are hidden on any answer. An empty result or an error shows the
 * footer text instead.
 */
package com.norvovia.arcanaccess.activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.JsonNode;
import com.norvovia.arcanaccess.R;
import com.norvovia.arcanaccess.application.MyApp;
import com.norvovia.arcanaccess.exceptions.MyVolleyError;

import app.api.endpoints.PaymentRequests;
import app.data.model.Payment;
import app.ui.EndlessScrollListener;
import app.ui.PaymentListAdapter;
import app.ui.binding.ExplanationBinding;
import app.ui.binding.RecyclerListBinding;
import app.ui.binding.SubtitleBinding;

/**
 * The payments of a profile (extra profile_id), a page of 20 at a time: the next page is asked for
 * when the end of the list comes near.
 */
public class ListPaymentsActivity extends AppCompatActivity {

    public RecyclerListBinding binding;
    public PaymentListAdapter adapter;
    public PaymentsScrollListener scrollListener;
    public String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_payments);
        binding = new RecyclerListBinding(findViewById(R.id.root), SubtitleBinding.bind(findViewById(R.id.header)),
                findViewById(R.id.container), findViewById(R.id.content), findViewById(R.id.progress),
                findViewById(R.id.loading), ExplanationBinding.bind(findViewById(R.id.footer)), findViewById(R.id.list));
        binding.header.title.setText(R.string.Payments_title);
        binding.header.subtitle.setText(R.string.Payments_subtitle);
        // A missing profile_id reads as 0, and the token for id 0 is looked up.
        token = ((MyApp) getApplication()).getAuthToken(getIntent().getLongExtra("profile_id", 0));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        binding.list.setLayoutManager(layoutManager);
        adapter = new PaymentListAdapter(this);
        binding.list.setAdapter(adapter);
        scrollListener = new PaymentsScrollListener(layoutManager);
        binding.list.addOnScrollListener(scrollListener);
        // The first page is asked for at once; the scroll listener asks for later ones.
        loadMorePayments(this);
    }

    /** Asks for the page that the scroll listener has come to. */
    public static void loadMorePayments(ListPaymentsActivity activity) {
        (activity.adapter.items.isEmpty() ? activity.binding.progress : activity.binding.loading).setVisibility(View.VISIBLE);
        // The page number is the scroll listener's currentPage, so this call and the listener must
        // agree on which page comes next.
        PaymentRequests.fetchPayments(activity.token, activity.scrollListener.currentPage,
                activity::onPaymentsLoaded, activity::onPaymentsError);
    }

    public void onPaymentsLoaded(JsonNode response) {
        binding.progress.setVisibility(View.GONE);
        binding.loading.setVisibility(View.GONE);
        // Only the new rows are announced: with 20 items held and a page of 20 returned, first is
        // 20 and rows 20 to 39 are inserted.
        int first = adapter.items.size();
        for (JsonNode payment : response.get("payments")) {
            adapter.items.add(Payment.fromJson(payment));
        }
        adapter.notifyItemRangeInserted(first, adapter.items.size() - first);
        // The footer shows only when no payment exists at all, not when a later page comes back
        // empty.
        if (adapter.items.isEmpty()) {
            showFooter(getString(R.string.Payments_empty));
        }
    }

    public void onPaymentsError(VolleyError error) {
        binding.progress.setVisibility(View.GONE);
        binding.loading.setVisibility(View.GONE);
        // A MyVolleyError supplies its own display message; any other error shows its raw message.
        showFooter(error instanceof MyVolleyError ? ((MyVolleyError) error).getDisplayMessage(this) : error.getMessage());
    }

    public void showFooter(String text) {
        binding.footer.explanationText.setText(text);
        binding.footer.rootView.setVisibility(View.VISIBLE);
    }

    public class PaymentsScrollListener extends EndlessScrollListener {
        public final ListPaymentsActivity activity = ListPaymentsActivity.this;

        public PaymentsScrollListener(LinearLayoutManager layoutManager) {
            super(layoutManager);
        }
    }
}
