package app.api.endpoints;

import com.android.volley.Response;

import com.norvovia.arcanaccess.models.Address;

import app.model.JsonValidator;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.JsonNode;
import secure.EncryptedJsonRequest;

/**
 * Helper class for the public API for address management.
 */
public class AddressApi extends ApiHeaders {

	/**
	 * Get the addresses from the server.
	 * @param loginToken The current login token linked to the profile.
	 * @param listener Response callback.
	 * @param errorListener Request error callback.
	 */
	public static void getAddress(String loginToken, Response.Listener<JsonNode> listener, Response.ErrorListener errorListener) {
		// The token goes in the request body rather than the URL, and every call builds a fresh
		// body object.
		ObjectNode requestBody = JsonValidator.objectMapper.createObjectNode();
		requestBody.put("token", loginToken);

		EncryptedJsonRequest.RequestBuilder requestBuilder = new EncryptedJsonRequest.RequestBuilder(
				1,
				"https://api.service.example/v2/profile/address/get");
		requestBuilder.headers = headers;
		requestBuilder.listener = listener;
		requestBuilder.errorListener = errorListener;
		requestBuilder.body = requestBody;
		requestBuilder.build().send();
	}


	/**
	 * Add a new address to the server, or update it if it already has an id.
	 * @param loginToken The current login token linked to the profile.
	 * @param address The address to save on the server.
	 * @param listener Response callback.
	 * @param errorListener Request error callback.
	 */
	public static void saveAddress(String loginToken, Address address, Response.Listener<JsonNode> listener, Response.ErrorListener errorListener) {
		// Add new address
		if (address.uuid == null) {
			// With no uuid the address is treated as new, and this branch sends it with request
			// method 2 to the add endpoint.
			ObjectNode requestBody = JsonValidator.objectMapper.createObjectNode();
			requestBody.put("token", loginToken);

			requestBody.set("address", address.toJsonNode());

			EncryptedJsonRequest.RequestBuilder requestBuilder = new EncryptedJsonRequest.RequestBuilder(
					2,
					"https://api.service.example/v2/profile/address/add");
			requestBuilder.headers = headers;
			requestBuilder.listener = listener;
			requestBuilder.errorListener = errorListener;
			requestBuilder.body = requestBody;
			requestBuilder.build().send();
		}

		// Update existing address
		else {
			ObjectNode requestBody = JsonValidator.objectMapper.createObjectNode();
			requestBody.put("token", loginToken);
			// The edit endpoint needs the existing id alongside the full address, and this branch
			// uses method 1 instead of the add branch's 2.
			requestBody.put("address_id", address.uuid.toString());

			requestBody.set("address", address.toJsonNode());

			EncryptedJsonRequest.RequestBuilder requestBuilder = new EncryptedJsonRequest.RequestBuilder(
					1,
					"https://api.service.example/v2/profile/address/edit");
			requestBuilder.headers = headers;
			requestBuilder.listener = listener;
			requestBuilder.errorListener = errorListener;
			requestBuilder.body = requestBody;
			requestBuilder.build().send();
		}
	}


	/**
	 * Delete an address from the server.
	 * @param loginToken The current login token linked to the profile.
	 * @param address The address to delete on the server.
	 * @param listener Response callback.
	 * @param errorListener Request error callback.
	 */
	public static void deleteAddress(String loginToken, Address address, Response.Listener<JsonNode> listener, Response.ErrorListener errorListener) {
		ObjectNode requestBody = JsonValidator.objectMapper.createObjectNode();
		requestBody.put("token", loginToken);
		// The address must already have a uuid; an unsaved address throws NullPointerException
		// here.
		requestBody.put("address_id", address.uuid.toString());

		EncryptedJsonRequest.RequestBuilder requestBuilder = new EncryptedJsonRequest.RequestBuilder(
				1,
				"https://api.service.example/v2/profile/address/delete");
		requestBuilder.headers = headers;
		requestBuilder.listener = listener;
		requestBuilder.errorListener = errorListener;
		requestBuilder.body = requestBody;
		requestBuilder.build().send();
	}
}
