/*
 * Covers two screens. SelectDeliveryMethodActivity is built from a home option and a relay option
 * with four pick-up points, and its cells, colours, prices and result intent are checked.
 * ListPaymentsActivity reads 25 payments from the test server in pages of 20; the tests check row
 * text, the image placeholder, that a scroll loads the next page, and the footer for an empty list
 * and for a failure.
 */
package app.delivery.pickup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.norvovia.arcanaccess.R;
import com.norvovia.arcanaccess.activities.ListPaymentsActivity;
import com.norvovia.arcanaccess.activities.SelectDeliveryMethodActivity;
import com.norvovia.arcanaccess.models.Profile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.model.DeliveryOption;
import app.model.JsonValidator;
import app.model.PickUpPoint;
import testing.Api;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeliveryAndPaymentsTest {

    /**
     * Single quotes are swapped for double quotes so the JSON stays readable in Java strings. As a
     * result, no value may contain an apostrophe.
     */
    private static DeliveryOption option(String json) throws Exception {
        return new DeliveryOption((ObjectNode) JsonValidator.objectMapper.readTree(json.replace('\'', '"')));
    }

    private static SelectDeliveryMethodActivity choose() throws Exception {
        ArrayList<DeliveryOption> options = new ArrayList<>();
        // A price of 0 is shown as the "free" string, and the relay's 490 is shown as 490 / 100 =
        // 4.9 followed by the currency with no space.
        options.add(option("{'id':'home','type':'home','name':'At home','delivery_text_content':'Tomorrow','price':0}"));
        // The points cover each case: p1 has its own text, colours and price; p2 has none and no
        // city or country; p3 has only a country; p4 has no address line at all.
        options.add(option("{'id':'relay','type':'relay','name':'Relay','delivery_text_content':'In 3 days','price':490,"
                + "'pick_up_points':[{'id':'p1','name':'Shop','address':'1 Main St','zip_code':'75001','city':'Paris','country':'FR',"
                + "'delivery_text_content':'Today','delivery_text_color':'red','price':0,'price_text_color':'green'},"
                + "{'id':'p2','name':'Kiosk','address':'2 High St','zip_code':'69001','city':null,'country':null},"
                + "{'id':'p3','name':'Locker','address':'3 Low St','zip_code':null,'city':null,'country':'FR'},"
                + "{'id':'p4','name':'Post','address':'4 Side St','zip_code':null,'city':null,'country':null}]}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectDeliveryMethodActivity.class)
                .putParcelableArrayListExtra("delivery_options", options).putExtra("currency", "EUR");
        return Robolectric.buildActivity(SelectDeliveryMethodActivity.class, intent).setup().get();
    }

    private static List<View> cells(SelectDeliveryMethodActivity activity) {
        // The list is filled through the main looper, so it is idled before the children are read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup list = activity.findViewById(R.id.delivery_methods);
        List<View> cells = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) cells.add(list.getChildAt(i));
        return cells;
    }

    private static String text(View cell, int id) {
        return ((TextView) cell.findViewById(id)).getText().toString();
    }

    @Test
    public void aHomeOptionIsChosen() throws Exception {
        SelectDeliveryMethodActivity activity = choose();
        List<View> cells = cells(activity);
        assertEquals("At home", text(cells.get(0), R.id.name));
        assertEquals("Tomorrow", text(cells.get(0), R.id.delivery_date));
        assertEquals(activity.getString(R.string.free), text(cells.get(0), R.id.price));
        assertEquals("4.9EUR", text(cells.get(1), R.id.price));

        // A home option needs no point, so the click finishes the screen at once with the option
        // as its result.
        cells.get(0).performClick();
        assertTrue(activity.isFinishing());
        DeliveryOption chosen = shadowOf(activity).getResultIntent().getParcelableExtra("delivery_option");
        assertEquals("home", chosen.id);
    }

    @Test
    public void aRelayOptionListsItsPointsAndOneIsChosen() throws Exception {
        SelectDeliveryMethodActivity activity = choose();
        // Clicking the relay option replaces the list with its four points instead of finishing.
        cells(activity).get(1).performClick();
        List<View> points = cells(activity);
        assertEquals(4, points.size());
        View shop = points.get(0);
        assertEquals("Shop", text(shop, R.id.name));
        assertEquals("Today", text(shop, R.id.delivery_date));
        // The colour names "red" and "green" in the JSON are shown as #d32f2f and #4caf50.
        assertEquals(Color.parseColor("#d32f2f"), ((TextView) shop.findViewById(R.id.delivery_date)).getCurrentTextColor());
        assertEquals(activity.getString(R.string.free), text(shop, R.id.price));
        assertEquals(Color.parseColor("#4caf50"), ((TextView) shop.findViewById(R.id.price)).getCurrentTextColor());
        // The second address line is zip code, space, city, " - ", country.
        assertEquals("75001 Paris - FR", text(shop, R.id.addressLine2));
        // the option's text and price stand in for a point's own
        assertEquals("In 3 days", text(points.get(1), R.id.delivery_date));
        assertEquals("4.9EUR", text(points.get(1), R.id.price));
        // With a null city and no country, the line is "69001" plus a space, with no dash.
        assertEquals("69001 ", text(points.get(1), R.id.addressLine2));
        assertEquals("FR", text(points.get(2), R.id.addressLine2));
        // With neither zip code, city nor country, the line is hidden.
        assertEquals(View.GONE, points.get(3).findViewById(R.id.addressLine2).getVisibility());

        // Choosing a point returns both the option and the point.
        points.get(1).performClick();
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("relay", ((DeliveryOption) result.getParcelableExtra("delivery_option")).id);
        assertEquals("p2", ((PickUpPoint) result.getParcelableExtra("pick_up_point")).id);
    }

    @Test
    public void paymentsLoadAPageAtATimeWhileScrolling() throws Exception {
        Api.start();
        Profile profile = Api.onDevice(true);
        // Payments are stored per profile uuid on the server. Index 0 is PAID, index 1 is
        // DISPUTE_LOST, the rest are PENDING, and the amounts run from 1250 up.
        List<ObjectNode> payments = Api.server.payments.computeIfAbsent(profile.uuid, k -> new ArrayList<>());
        for (int i = 0; i < 25; i++) {
            payments.add(JsonValidator.objectMapper.createObjectNode().put("id", java.util.UUID.randomUUID().toString())
                    .put("date", "2026-01-31T10:00:00Z").put("amount", 1250 + i).put("currency", "EUR")
                    .put("status", i == 0 ? "PAID" : i == 1 ? "DISPUTE_LOST" : "PENDING").putNull("website_image").put("website_name", "Shop " + i));
        }
        // Only the first payment has an image URL, and the server has nothing at it, so the load
        // fails.
        payments.get(0).put("website_image", Api.server.url() + "/no-such-image.png");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListPaymentsActivity.class).putExtra("profile_id", (long) profile.id);
        ListPaymentsActivity activity = Robolectric.buildActivity(ListPaymentsActivity.class, intent).setup().visible().get();
        // The first page stops at 20 of the 25 payments.
        Api.idleUntil(() -> activity.adapter.getItemCount() == 20);
        View row = activity.binding.list.getLayoutManager().findViewByPosition(0);
        assertEquals("Shop 0", text(row, R.id.website_name));
        // 1250 is shown as 1250 / 100 = 12.5.
        assertEquals("12.5", text(row, R.id.payment_amount));
        assertEquals("EUR", text(row, R.id.payment_currency));
        assertEquals(activity.getString(R.string.Payment_status_paid), text(row, R.id.payment_status));
        assertEquals("Dispute lost", text(activity.binding.list.getLayoutManager().findViewByPosition(1), R.id.payment_status));
        // the row that showed an image, given a payment without one, shows the placeholder
        android.widget.ImageView image = row.findViewById(R.id.website_image);
        Api.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); // the image loader's batch delay
            return image.getDrawable().getConstantState() == activity.getDrawable(R.drawable.noimg).getConstantState();
        });
        activity.adapter.onBindViewHolder((app.ui.PaymentListAdapter.ViewHolder) activity.binding.list.getChildViewHolder(row), 1);
        // Each getDrawable call makes a new drawable, so the shared constant states are compared
        // instead.
        assertSame(activity.getDrawable(R.drawable.placeholder).getConstantState(), image.getDrawable().getConstantState());

        // List requests already made, counted so the scroll below can be checked to add exactly
        // one.
        long asked = Api.server.requests.stream().filter(r -> r.contains("/v2/payment/user/list")).count();
        // With the last row of the first page in view, two scroll events lead to a single further
        // request, which brings the count to 25.
        activity.binding.list.scrollToPosition(19);
        shadowOf(Looper.getMainLooper()).idle();
        activity.scrollListener.onScrolled(activity.binding.list, 0, 10);
        activity.scrollListener.onScrolled(activity.binding.list, 0, 10);
        Api.idleUntil(() -> activity.adapter.getItemCount() == 25);
        assertEquals(asked + 1, Api.server.requests.stream().filter(r -> r.contains("/v2/payment/user/list")).count());
    }

    @Test
    public void anEmptyListAndAnErrorEachShow() throws Exception {
        Api.start();
        Profile profile = Api.onDevice(true);
        // The first pass, signed in, shows the empty-list text. The second pass removes the token,
        // so loading fails and the footer shows some other text. The progress bar is hidden either
        // way.
        for (boolean signedIn : new boolean[]{true, false}) {
            if (!signedIn) ((com.norvovia.arcanaccess.application.MyApp) RuntimeEnvironment.getApplication()).tokenManager.removeToken(profile.id);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListPaymentsActivity.class).putExtra("profile_id", (long) profile.id);
            ListPaymentsActivity activity = Robolectric.buildActivity(ListPaymentsActivity.class, intent).setup().get();
            Api.idleUntil(() -> activity.binding.footer.rootView.getVisibility() == View.VISIBLE);
            String shown = activity.binding.footer.explanationText.getText().toString();
            assertEquals(signedIn, shown.equals(activity.getString(R.string.Payments_empty)));
            assertEquals(View.GONE, activity.binding.progress.getVisibility());
        }
    }
}
