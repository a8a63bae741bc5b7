/*
 * Exercises the address, payment source, checkout, FIDO2, FCM, app version and website calls
 * against the local test server that Api.start launches under Robolectric. Before each test,
 * signIn creates a fresh profile. Each test then passes a call to Api.call as a lambda that
 * receives two callbacks, l and e. The returned result exposes the JSON answer or, through
 * message(), the error text. Assertions check both that result and the server's recorded state:
 * its requests, addresses, sources, payments and sessions. Server errors come back as their text,
 * a newline and "Code : n".
 */
package app.api.endpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import apiserver.ApiServer;

import app.model.DeliveryOption;
import app.model.JsonValidator;
import app.model.PickUpPoint;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.norvovia.arcanaccess.models.Address;
import com.norvovia.arcanaccess.models.CardModel;

import java.io.IOException;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.Api;

@RunWith(RobolectricTestRunner.class)
public class EndpointsTest {
    /**
     * A new server is started for every test, so the maps read in the assertions hold only what
     * that test did.
     */
    private ApiServer server;
    private String token;
    private UUID profileId;

    @Before
    public void signIn() throws IOException {
        server = Api.start();
        // A random mail gives each test its own profile. signedIn returns the profile id first and
        // the token second.
        String[] signedIn = Api.signedIn(UUID.randomUUID() + "@example.com");
        profileId = UUID.fromString(signedIn[0]);
        token = signedIn[1];
    }

    /**
     * Only name, first line and city are filled. Fields such as the zip code and the type stay
     * unset, which later assertions rely on.
     */
    private static Address address(String name) {
        Address address = new Address();
        address.name = name;
        address.addressLine1 = "1 Main St";
        address.city = "Paris";
        return address;
    }

    @Test
    public void addressCalls() {
        Address home = address("Home");
        // This is the profile's first address, so the server marks it as the default.
        JsonNode added = Api.call((l, e) -> AddressApi.saveAddress(token, home, l, e)).answer;
        assertTrue(added.get("default_address").asBoolean());
        // Once the address has a uuid, saving it again edits it instead of adding it, as the
        // request path checked below shows.
        home.uuid = UUID.fromString(added.get("address_id").asText());
        Address work = address("Work");
        work.uuid = UUID.fromString(Api.call((l, e) -> AddressApi.saveAddress(token, work, l, e)).answer.get("address_id").asText());

        home.city = "Lyon";
        Api.call((l, e) -> AddressApi.saveAddress(token, home, l, e));
        assertTrue(server.requests.get(server.requests.size() - 1).startsWith("POST /v2/profile/address/edit"));
        JsonNode listed = Api.call((l, e) -> AddressApi.getAddress(token, l, e)).answer.get("addresses");
        assertEquals(2, listed.size());
        // Addresses are listed in the order they were added, so index 0 is Home with its edited
        // city.
        assertEquals("Lyon", listed.get(0).get("city").asText());
        // With no type set when it was saved, the parsed address comes back as INDIVIDUAL and with
        // a null zip code.
        Address read = Address.fromJsonNodeForProfile(listed.get(1), null);
        assertEquals(work.uuid, read.uuid);
        assertEquals(Address.AddressType.INDIVIDUAL, read.type);
        assertNull(read.zipCode);

        // The default address can't be deleted while another address remains. Deleting Work
        // instead leaves one address, Home.
        assertEquals("The default address is not alone\nCode : 41",
                Api.call((l, e) -> AddressApi.deleteAddress(token, home, l, e)).message());
        Api.call((l, e) -> AddressApi.deleteAddress(token, work, l, e));
        assertEquals(1, server.addresses.get(profileId).size());
    }

    @Test
    public void paymentSourceCalls() {
        // The second source is added with its last flag true, and after that the first source is
        // no longer the default.
        Api.call((l, e) -> PaymentApi.addPaymentSource(token, "tok_visa_4242", true, false, l, e));
        Api.call((l, e) -> PaymentApi.addPaymentSource(token, "tok_mastercard_4444", true, true, l, e));
        JsonNode sources = Api.call((l, e) -> PaymentApi.getPaymentSource(token, l, e)).answer.get("sources");
        assertEquals(2, sources.size());
        assertFalse(sources.get(0).get("default_source").asBoolean());
        assertEquals("MasterCard", sources.get(1).get("brand").asText());
        assertEquals(CardModel.Brand.MASTERCARD, CardModel.fromJson(sources.get(1), null).brand);
        UUID visa = UUID.fromString(sources.get(0).get("source_id").asText());
        // Deleting with the last argument false is refused with code 50. Repeating the delete with
        // true removes the source and leaves one.
        assertEquals("Unknown payment source\nCode : 50",
                Api.call((l, e) -> PaymentApi.deletePaymentSource(token, visa, false, l, e)).message());
        Api.call((l, e) -> PaymentApi.deletePaymentSource(token, visa, true, l, e));
        assertEquals(1, server.sources.get(profileId).size());
    }

    @Test
    public void checkoutCalls() throws IOException {
        UUID session = UUID.randomUUID();
        UUID website = UUID.randomUUID();
        // Linking the session and then authorizing it with the token binds it to the signed-in
        // profile, as the session's profile_id shows.
        Api.call((l, e) -> AuthorizeApi.linkMobileSession(session, website, l, e));
        Api.call((l, e) -> AuthorizeApi.authorizeMobileToken(session, website, token, l, e));
        assertEquals(profileId.toString(), server.sessions.get(session).get("profile_id").asText());

        // A relay option priced 300 with one pick-up point, parsed the same way the app parses
        // server JSON.
        DeliveryOption relay = new DeliveryOption((ObjectNode) JsonValidator.objectMapper.readTree(
                "{\"id\":\"relay-1\",\"type\":\"relay\",\"name\":\"Relay\",\"delivery_text_content\":\"2 days\",\"price\":300,"
                        + "\"pick_up_points\":[{\"id\":\"point-1\",\"name\":\"Shop\",\"address\":\"2 Rue\",\"zip_code\":\"75002\","
                        + "\"city\":\"Paris\",\"country\":\"FR\"}]}"));
        PickUpPoint point = relay.getFirstPickUpPoint();
        Address billing = address("Billing");
        Address shipping = address("Shipping");

        // a pick-up point goes with a delivery, which needs both a shipping address and an option
        Api.call((l, e) -> PaymentApi.createPaymentCheckout(session, website, token, null, shipping, billing, null,
                "native", relay, point, l, e));
        // Api.sent returns the JSON body the server received on that path.
        JsonNode checkout = Api.sent("/v2/authorize/mobile/checkout/payment/create").get("checkout");
        assertEquals("point-1", checkout.get("delivery").get("pick_up_point_id").asText());
        assertEquals("relay-1", checkout.get("delivery").get("method_id").asText());
        // No source id was passed, so the field is sent as JSON null rather than left out.
        assertTrue(checkout.get("skeerel_source_id").isNull());
        assertEquals(1, server.payments.get(profileId).size());

        // This is a guest checkout: no token, a mail and no delivery option. The pick-up point
        // alone therefore produces no delivery object.
        Api.call((l, e) -> PaymentApi.createPaymentCheckout(session, website, null, "guest@example.com", shipping,
                billing, UUID.randomUUID(), null, null, point, l, e));
        checkout = Api.sent("/v2/authorize/mobile/checkout/payment/create").get("checkout");
        assertFalse(checkout.has("delivery"));
        assertEquals("Billing", checkout.get("billing_address").get("name").asText());

        // Finalizing marks the session. The same call with another website id is refused with code
        // 70.
        Api.call((l, e) -> PaymentApi.finalizeGuestCheckout(session, website, l, e));
        assertTrue(server.sessions.get(session).get("finalized").asBoolean());
        assertEquals("Session not linked to this website\nCode : 70",
                Api.call((l, e) -> PaymentApi.finalizeGuestCheckout(session, UUID.randomUUID(), l, e)).message());

        // Page 0 holds the payment created by the first checkout, still PENDING, and the request
        // asks for 20 payments per page.
        JsonNode page = Api.call((l, e) -> PaymentRequests.fetchPayments(token, 0, l, e)).answer;
        assertEquals("PENDING", page.get("payments").get(0).get("status").asText());
        assertEquals(20, Api.sent("/v2/payment/user/list").get("limit").asInt());
    }

    @Test
    public void otherCalls() {
        assertTrue(Api.call((l, e) -> Fido2Api.getFido2RegistrationData(l, e)).answer.has("challenge"));
        assertTrue(Api.call((l, e) -> Fido2Api.getFido2AuthenticationData(l, e)).answer.has("challenge"));
        assertEquals("No FIDO2 key for this profile\nCode : 30",
                Api.call((l, e) -> Fido2Api.getFido2KeyHandle(profileId, l, e)).message());

        // An empty FCM token is rejected by the server with code 60.
        assertEquals("Unknown FCM token\nCode : 60", Api.call((l, e) -> FcmApi.isValidFcmToken("", e)).message());
        // The default URL and the explicit one both reach the same minimal-version answer.
        assertEquals(1, Api.call((l, e) -> AppVersionApi.getMinimalAppVersion(l, e)).answer.get("version").asInt());
        assertEquals(1, Api.call((l, e) -> AppVersionApi.fetchFromUrl("https://api.service.example/mobile/app/version/minimal", l, e))
                .answer.get("version").asInt());
        assertEquals("Arcanaccess shop", Api.call((l, e) -> WebsiteRequests.fetchWebsite(l, e)).answer.get("name").asText());
    }
}
