package app.api.endpoints;

import com.android.volley.Response;

import com.norvovia.arcanaccess.models.Address;

import app.model.DeliveryOption;
import app.model.JsonValidator;
import app.model.PickUpPoint;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.JsonNode;
import secure.EncryptedJsonRequest;

import java.util.UUID;

/**
 * Helper class for the public API for payment sources and mobile checkout.
 */
public class PaymentApi extends ApiHeaders {

	/**
	 * Get payment sources of the profile from the public API.
	 * @param loginToken The current login token linked to the profile.
	 * @param listener Response callback.
	 * @param errorListener Request error callback.
	 */
	public static void getPaymentSource(String loginToken, Response.Listener<JsonNode> listener, Response.ErrorListener errorListener) {
		ObjectNode requestBody = JsonValidator.objectMapper.createObjectNode();
		requestBody.put("token", loginToken);

		EncryptedJsonRequest.RequestBuilder requestBuilder = new EncryptedJsonRequest.RequestBuilder(
				1,
				"https://api.service.example/v2/profile/payment/source/get");
		requestBuilder.headers = headers;
		requestBuilder.listener = listener;
		requestBuilder.errorListener = errorListener;
		requestBuilder.body = requestBody;
		requestBuilder.build().send();
	}


	/**
	 * Add a payment source to the profile using the public API.
	 * @param loginToken The current login token linked to the profile.
	 * @param sourceToken Native payment source token for payment provider.
	 * @param live Sent as the "live" flag.
	 * @param isDefault Sent as the "unique" flag.
	 * @param listener Response callback.
	 * @param errorListener Request error callback.
	 */
	public static void addPaymentSource(String loginToken, String sourceToken, boolean live, boolean isDefault, Response.Listener<JsonNode> listener, Response.ErrorListener errorListener) {
		ObjectNode requestBody = JsonValidator.objectMapper.createObjectNode();
		requestBody.put("token", loginToken);
		requestBody.put("native_source_id", sourceToken);
		// Booleans are stored as JSON boolean nodes, not strings; the isDefault value is sent
		// under the "unique" key.
		requestBody.set("unique", requestBody.booleanNode(isDefault));
		requestBody.set("live", requestBody.booleanNode(live));

		// Adding a source uses method 2, the same as adding an address.
		EncryptedJsonRequest.RequestBuilder requestBuilder = new EncryptedJsonRequest.RequestBuilder(
				2,
				"https://api.service.example/v2/profile/payment/source/add");
		requestBuilder.headers = headers;
		requestBuilder.listener = listener;
		requestBuilder.errorListener = errorListener;
		requestBuilder.body = requestBody;
		requestBuilder.build().send();
	}


	/**
	 * Delete a payment source with the public API.
	 * @param loginToken The current login token linked to the profile.
	 * @param sourceId Payment source identifier.
	 * @param live Sent as the "live" flag.
	 * @param listener Response callback.
	 * @param errorListener Request error callback.
	 */
	public static void deletePaymentSource(String loginToken, UUID sourceId, boolean live, Response.Listener<JsonNode> listener, Response.ErrorListener errorListener) {
		ObjectNode requestBody = JsonValidator.objectMapper.createObjectNode();
		requestBody.put("token", loginToken);
		requestBody.put("source_id", sourceId.toString());
		// The live flag has to match the one used when the source was added.
		requestBody.set("live", requestBody.booleanNode(live));

		EncryptedJsonRequest.RequestBuilder requestBuilder = new EncryptedJsonRequest.RequestBuilder(
				1,
				"https://api.service.example/v2/profile/payment/source/delete");
		requestBuilder.headers = headers;
		requestBuilder.listener = listener;
		requestBuilder.errorListener = errorListener;
		requestBuilder.body = requestBody;
		requestBuilder.build().send();
	}

	/**
	 * Create a mobile checkout session and share associated data with the public API.
	 * @param sessionId The session id.
	 * @param websiteId The website id.
	 * @param loginToken The current login token linked to the profile, if any.
	 * @param mail The mail to send, if any.
	 * @param shippingAddress Shipping address, sent only together with a delivery option.
	 * @param billingAddress Billing address.
	 * @param skeerelSourceId Payment source identifier, if any.
	 * @param nativeTokenId Native token for payment provider.
	 * @param deliveryOption Delivery option, if any.
	 * @param pickUpPoint Pick-up point, if any.
	 * @param listener Response callback.
	 * @param errorListener Request error callback.
	 */
	public static void createPaymentCheckout(UUID sessionId, UUID websiteId, String loginToken,
			String mail, Address shippingAddress, Address billingAddress, UUID skeerelSourceId, String nativeTokenId,
			DeliveryOption deliveryOption, PickUpPoint pickUpPoint,
			Response.Listener<JsonNode> listener, Response.ErrorListener errorListener) {
		// Authorize payment request
		ObjectNode requestBody = JsonValidator.objectMapper.createObjectNode();
		// Session and website ids are required; token and mail are added only when they are
		// non-null, so guest checkouts leave them out.
		requestBody.put("session_id", sessionId.toString());
		requestBody.put("website_id", websiteId.toString());
		if (loginToken != null)
			requestBody.put("token", loginToken);
		if (mail != null)
			requestBody.put("mail", mail);

		// Checkout json
		ObjectNode checkout = JsonValidator.objectMapper.createObjectNode();
		// The key is always present and is written as an explicit null when no source id is given.
		checkout.put("skeerel_source_id", skeerelSourceId != null ? skeerelSourceId.toString() : null);
		checkout.put("native_token_id", nativeTokenId);
		// A billing address is required; a null one throws NullPointerException.
		checkout.set("billing_address", billingAddress.toJsonNode());
		// The delivery block is sent only when both a shipping address and a delivery option are
		// given; a shipping address alone is dropped.
		if ((shippingAddress != null) && (deliveryOption != null)) {
			ObjectNode delivery = JsonValidator.objectMapper.createObjectNode();
			delivery.put("method_id", deliveryOption.id);
			delivery.set("shipping_address", shippingAddress.toJsonNode());
			// A pick-up point is used only inside a delivery block, so it is ignored when there is
			// no delivery.
			if (pickUpPoint != null) {
				delivery.put("pick_up_point_id", pickUpPoint.id);
			}

			checkout.set("delivery", delivery);
		}

		// Add checkout json to request body
		requestBody.set("checkout", checkout);

		EncryptedJsonRequest.RequestBuilder requestBuilder = new EncryptedJsonRequest.RequestBuilder(
				1,
				"https://api.service.example/v2/authorize/mobile/checkout/payment/create");
		requestBuilder.headers = headers;
		requestBuilder.listener = listener;
		requestBuilder.errorListener = errorListener;
		requestBuilder.body = requestBody;
		requestBuilder.build().send();
	}

	/**
	 * Finalize a guest checkout by providing session and website IDs.
	 *
	 * @param sessionId     The checkout session id.
	 * @param websiteId     The website id.
	 * @param listener      Response callback.
	 * @param errorListener Request error callback.
	 */
	public static void finalizeGuestCheckout(UUID sessionId, UUID websiteId, Response.Listener<JsonNode> listener, Response.ErrorListener errorListener) {
		// Only the two ids are sent, with no token, which fits a guest flow.
		ObjectNode requestBody = JsonValidator.objectMapper.createObjectNode();
		requestBody.put("session_id", sessionId.toString());
		requestBody.put("website_id", websiteId.toString());

		EncryptedJsonRequest.RequestBuilder requestBuilder = new EncryptedJsonRequest.RequestBuilder(
				1,
				"https://api.service.example/v2/authorize/mobile/checkout/payment/guest/finalize");
		requestBuilder.headers = headers;
		requestBuilder.listener = listener;
		requestBuilder.errorListener = errorListener;
		requestBuilder.body = requestBody;
		requestBuilder.build().send();
	}

}
