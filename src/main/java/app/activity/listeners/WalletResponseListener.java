/*
 * Parses the wallet server reply, stores it in the session as two JSON strings, then refreshes the
 * wallet screen. The summary of the first result lands under credits1, and its log entries, newest
 * first, under credits2. The screen is repopulated from the session whether or not parsing
 * succeeded.
 */
package app.activity.listeners;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.sybevan.bazarex.activities.Wallet;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class WalletResponseListener implements Response.Listener<String> {

	public final Wallet wallet;

	public WalletResponseListener(final Wallet walletActivity) {
		wallet = walletActivity;
	}

	@Override
	public void onResponse(final String response) {

		// The progress dialog is closed before parsing, so it goes away on every path.
		if (wallet.progressDialog.isShowing())
			wallet.progressDialog.dismiss();

		// A null or empty body skips parsing and session writes but still reaches populate below.
		if (response != null && response.length() > 0) {
			try {

				final JSONObject responseJson = new JSONObject(response);
				// Only a Response value containing "Success" leads to the session write; otherwise
				// stored wallet data is kept as is.
				if (responseJson.getString("Response")
						.contains("Success")) {
					final ArrayList<HashMap<String, String>> walletDetailsAl = new ArrayList<HashMap<String, String>>();
					final ArrayList<HashMap<String, String>> walletLogAl = new ArrayList<HashMap<String, String>>();
					final JSONArray jArray = responseJson
							.getJSONArray("Result");
					// Only the first element of Result is read; further elements are ignored, and
					// an empty array throws into the catch.
					final JSONObject focusObject = jArray.getJSONObject(0);
					final String retailId = focusObject
							.getString("retailer_id");
					final String currentAmount = focusObject
							.getString("wallet_current_amount");
					final String retailerName = focusObject
							.getString("retailer_name");

					// Every field is URL-decoded as UTF-8, so values sent percent-encoded or with
					// plus signs for spaces arrive decoded; a malformed escape throws and aborts
					// the whole update.
					final String retailer_id = URLDecoder.decode(retailId,
							"utf-8");
					final String wallet_current_amount = URLDecoder.decode(
							currentAmount, "utf-8");
					final String retailer_name = URLDecoder.decode(
							retailerName, "utf-8");
					final JSONArray walletLog = focusObject
							.getJSONArray("wallet_log");

					// Each log entry becomes one map with the same five keys, so one missing key
					// in any entry throws and nothing is saved.
					for (int i = 0; i < walletLog.length(); i++) {

						final JSONObject walletLogObject = walletLog
								.getJSONObject(i);
						final String custRetId = walletLogObject
								.getString("cust_ret_id");
						final String currentAmt = walletLogObject
								.getString("current_amount");
						final String prevAmount = walletLogObject
								.getString("previous_amount");
						final String creditDate = walletLogObject
								.getString("credited_date");
						final String creditOrDebit = walletLogObject
								.getString("credit_or_debit");

						final String custret_id = URLDecoder.decode(custRetId,
								"utf-8");
						final String current_amount = URLDecoder.decode(
								currentAmt, "utf-8");
						final String previous_amount = URLDecoder.decode(
								prevAmount, "utf-8");
						final String credited_date = URLDecoder.decode(
								creditDate, "utf-8");
						final String credit_or_debit = URLDecoder.decode(
								creditOrDebit, "utf-8");

						final HashMap<String, String> walletlog = new HashMap<String, String>();
						walletlog.put("cust_ret_id",
								custret_id);
						walletlog.put("current_amount",
								current_amount);
						walletlog.put("previous_amount",
								previous_amount);
						walletlog.put("credited_date",
								credited_date);
						walletlog.put("credit_or_debit",
								credit_or_debit);
						walletLogAl.add(walletlog);

					}

					// The list is reversed after building, so entries appear in the opposite order
					// to the server array; for server order A, B, C the stored order is C, B, A.
					Collections.reverse(walletLogAl);

					final HashMap<String, String> walletDetails = new HashMap<String, String>();
					walletDetails.put("retailer_id",
							retailer_id);
					walletDetails.put(
							"wallet_current_amount",
							wallet_current_amount);
					walletDetails.put("retailer_name",
							retailer_name);
					walletDetailsAl.add(walletDetails);

					// Both keys are cleared and committed before the new values are written and
					// committed in a second step.
					wallet.session.editor.putString("credits1", "");
					wallet.session.editor.putString("credits2", "");
					wallet.session.editor.commit();

					// Gson serialises the lists to JSON strings because the session editor stores
					// strings; readers must parse them back into lists of maps.
					final Gson gson = new Gson();
					final String addresslist1 = gson
							.toJson(new ArrayList<HashMap<String, String>>(
									walletDetailsAl));
					final String addresslist2 = gson
							.toJson(new ArrayList<HashMap<String, String>>(
									walletLogAl));

					wallet.session.editor.putString("credits1", addresslist1);
					wallet.session.editor.putString("credits2", addresslist2);
					wallet.session.editor.commit();

					// The lists are local, so clearing them does not affect the JSON already
					// stored.
					walletDetailsAl.clear();
					walletLogAl.clear();

				}
			} catch (final Exception e) {

			}
		}
		// populate is outside the try, so it runs after success, a failure response, a parse error
		// or an empty body, always reading whatever the session now holds.
		Wallet.populate(wallet);
	}
}
