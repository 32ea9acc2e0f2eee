/*
 * Shows the signed-in retailer's notifications in a vertical list. onCreate reads retailer_id from
 * the first entry of the stored login JSON into vendorId. vendorId stays "0" for guests or when
 * that parse fails. onCreate then calls loadNotifications if a network is reported.
 * loadNotifications posts vendorId, URL-decodes each item's four fields into maps and hands them
 * to NotificationAdapter. Every outcome ends with either the list showing or the error panel
 * showing a title. Only the no-internet panel keeps its subtitle visible, and tapping that
 * subtitle retries the load.
 */
package com.sybevan.bazarex.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import app.store.core.adapters.NotificationAdapter;
import app.activity.session.SessionManager;
import app.common.ui.window.WindowHelper;

import com.sybevan.bazarex.R;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.NetworkUtils;

public class Notifications extends AppCompatActivity {

   public LinearLayout pageLayout, mainLayout, errorLayout;
   public ImageView backIcon, logoIcon;
   public SessionManager session;
   public Dialog progressDialog;
   /**
    * Sent as vendor_id. "0" is what the server receives when no retailer id could be read.
    */
   public String vendorId = "0";
   public TextView errorTitle, errorSubtitle;
   public RecyclerView recyclerView;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_notifications);

      session = new SessionManager(Notifications.this);

      progressDialog = new Dialog(this);
      progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      progressDialog.setContentView(R.layout.progressbar);
      if (progressDialog.getWindow() != null) {
         WindowHelper.applyBackground(Color.TRANSPARENT, progressDialog.getWindow());
      }
      progressDialog.setCancelable(false);
      progressDialog.setCanceledOnTouchOutside(false);

      pageLayout = (LinearLayout) findViewById(R.id.layPage);
      mainLayout = (LinearLayout) findViewById(R.id.layMain);
      errorLayout = (LinearLayout) findViewById(R.id.layError);
      backIcon = findViewById(R.id.ivBack);
      logoIcon = findViewById(R.id.ivLogo);
      errorTitle = findViewById(R.id.tvError1);
      errorSubtitle = findViewById(R.id.tvError2);

      recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
      // Declares that the list's own size does not depend on its contents, which lets RecyclerView
      // skip re-measuring itself when items change.
      recyclerView.setHasFixedSize(true);
      LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
      recyclerView.setLayoutManager(layoutManager);

      if (session.isLoggedIn()) {
         // The "login" value is a JSON array string. Gson turns it into a list of maps, and the
         // JSONArray constructor wraps those maps as JSON objects so that index 0 can be read by
         // key.
         String loginDetails = session.getUserDetails().get("login");

         Gson gson = new Gson();
         ArrayList loginList = gson.fromJson(loginDetails, ArrayList.class);

         JSONArray jArray = new JSONArray(loginList);

         try {
            // Only the first entry is used. An empty array or a missing retailer_id leaves
            // vendorId at "0".
            JSONObject jsonObj = jArray.getJSONObject(0);
            vendorId = jsonObj.getString("retailer_id");
         } catch (Exception e) {

         }

      }

      backIcon.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            try {
               onBackPressed();
            } catch (Exception e) {

            }
         }
      });

      logoIcon.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            try {
               Intent homeIntent = new Intent(Notifications.this, MainActivity.class);
               startActivity(homeIntent);
               finish();
               overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
            } catch (Exception e) {

            }
         }
      });

      if (NetworkUtils.isNetworkAvailable(Notifications.this)) {
         //load
         mainLayout.setVisibility(View.GONE);
         // Both panels stay hidden while the request runs, so only the progress dialog shows until
         // a listener picks one.
         errorLayout.setVisibility(View.GONE);
         loadNotifications();
      } else {
         Snackbar snack = Snackbar.make(pageLayout, "No Internet Connection", Snackbar.LENGTH_LONG);
         snack.getView().setBackgroundResource(R.color.colorPrimary);
         snack.show();

         mainLayout.setVisibility(View.GONE);
         errorLayout.setVisibility(View.VISIBLE);
         // This is the only path that leaves errorSubtitle visible, so it is the only retry point.
         // Every response path below hides it.
         errorTitle.setText(getResources().getString(R.string.tv_no_internet));
         errorSubtitle.setVisibility(View.VISIBLE);
      }

      errorSubtitle.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            try {
               // With no network the tap does nothing, and the panel stays as it is.
               if (NetworkUtils.isNetworkAvailable(Notifications.this)) {
                  mainLayout.setVisibility(View.GONE);
                  errorLayout.setVisibility(View.GONE);
                  loadNotifications();
               }
            } catch (Exception e) {

            }
         }
      });
   }

   @Override
   public void onBackPressed() {
      CacheCleaner.clear();
      // Finishes this screen with the slide_in2/slide_out2 pair, not the slide_in1/slide_out1 pair
      // used when the logo opens the main screen.
      finish();
      overridePendingTransition(R.anim.slide_in2, R.anim.slide_out2);
   }

   public final void loadNotifications() {
      // Shown only if not already showing, so a second load does not open another dialog over the
      // first.
      if (progressDialog != null && !progressDialog.isShowing())
         progressDialog.show();

      Request<String> request = new StringRequest(Request.Method.POST, getResources().getString(R.string.url_notifications),
            new Response.Listener<String>() {
               @Override
               public void onResponse(String response) {

                  if (progressDialog.isShowing())
                     progressDialog.dismiss();

                  if (response != null && response.length() > 0) {
                     try {
                        JSONObject jobject = new JSONObject(response);
                        String result = jobject.getString("Response");

                        // The test is contains, so any Response value holding "Success" counts.
                        // Any other value shows the no-notifications title rather than the error
                        // title.
                        if (result.contains("Success")) {
                           final ArrayList<HashMap<String, String>> notificationsList = new ArrayList<>();

                           JSONArray jsonArray = jobject.getJSONArray("Result");
                           for (int i = 0; i < jsonArray.length(); i++) {
                              // A missing key in any item throws and abandons the whole list. The
                              // catch below then shows the general error text, as a failed
                              // request does.
                              JSONObject json = jsonArray.getJSONObject(i);
                              String notificationContent = json.getString("notification_content");
                              String notificationDateTime = json.getString("notification_datetime");
                              String notificationHead = json.getString("notification_head");
                              String notificationId = json.getString("notification_id");

                              // Each field arrives URL-encoded. %XX sequences are decoded as UTF-8
                              // and + becomes a space, so "Hello+World%21" becomes "Hello World!".
                              notificationContent = URLDecoder.decode(notificationContent, "utf-8");
                              notificationDateTime = URLDecoder.decode(notificationDateTime, "utf-8");
                              notificationHead = URLDecoder.decode(notificationHead, "utf-8");
                              notificationId = URLDecoder.decode(notificationId, "utf-8");

                              // Each map keeps the JSON key names, with the decoded strings as
                              // values.
                              final HashMap<String, String> item = new HashMap<>();
                              item.put("notification_content", notificationContent);
                              item.put("notification_datetime", notificationDateTime);
                              item.put("notification_head", notificationHead);
                              item.put("notification_id", notificationId);

                              notificationsList.add(item);
                           }

                           // A Success reply with an empty Result array is shown the same way as a
                           // non-success reply.
                           if (!notificationsList.isEmpty()) {
                              mainLayout.setVisibility(View.VISIBLE);
                              errorLayout.setVisibility(View.GONE);

                              // A new adapter is set on each load, so a retry replaces the
                              // previous list instead of adding to it.
                              NotificationAdapter notificationAdapter = new NotificationAdapter(notificationsList, Notifications.this);
                              recyclerView.setAdapter(notificationAdapter);
                              notificationAdapter.notifyDataSetChanged();
                           }
                           else {
                              mainLayout.setVisibility(View.GONE);
                              errorLayout.setVisibility(View.VISIBLE);
                              errorTitle.setText(getResources().getString(R.string.nonotifications));
                              errorSubtitle.setVisibility(View.GONE);
                           }
                        }
                        else {
                           mainLayout.setVisibility(View.GONE);
                           errorLayout.setVisibility(View.VISIBLE);
                           errorTitle.setText(getResources().getString(R.string.nonotifications));
                           errorSubtitle.setVisibility(View.GONE);
                        }

                     } catch (Exception e) {
                        // Any parse failure, such as a body that is not JSON or lacks Response or
                        // Result, shows the general error title instead of the empty-list one.
                        mainLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                        errorTitle.setText(getResources().getString(R.string.error));
                        errorSubtitle.setVisibility(View.GONE);
                     }
                  } else {
                     mainLayout.setVisibility(View.GONE);
                     errorLayout.setVisibility(View.VISIBLE);
                     errorTitle.setText(getResources().getString(R.string.nonotifications));
                     errorSubtitle.setVisibility(View.GONE);
                  }
               }
            },
            new Response.ErrorListener() {
               @Override
               public void onErrorResponse(VolleyError error) {
                  // Volley errors end here with the general error title and the subtitle hidden,
                  // so this panel offers no retry.
                  if (progressDialog.isShowing())
                     progressDialog.dismiss();

                  mainLayout.setVisibility(View.GONE);
                  errorLayout.setVisibility(View.VISIBLE);
                  errorTitle.setText(getResources().getString(R.string.error));
                  errorSubtitle.setVisibility(View.GONE);
               }
            }) {
         @Override
         public Map<String, String> getParams() {
            // For this POST, Volley sends the map as form fields, and vendor_id is the only one.
            Map<String, String> params = new HashMap<>();
            params.put("vendor_id", vendorId);

            return params;
         }
      };

      RequestQueue queue = NetworkUtils.getRequestQueue(Notifications.this);
      // do not cache the response
      request.setShouldCache(false);

      // add the request object to the queue to be executed
      queue.add(request);
   }

}
