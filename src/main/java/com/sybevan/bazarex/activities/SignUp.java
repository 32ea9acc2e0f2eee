/*
 * Runs the sign-up form screen: it checks the typed company, contact, address and pin fields, lets
 * the user pick a state and then a city, and posts the registration with Volley. The state and
 * city pickers are two RecyclerViews under tappable labels, and at most one of them is open at a
 * time. States are either fetched from the network or rebuilt from the JSON stored under "state"
 * in the session preferences. Cities can only be fetched once stateId holds a real selection. The
 * shared progress dialog is shown before each request, and onDestroy dismisses it if it is still
 * up.
 */
package com.sybevan.bazarex.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.activity.listeners.CityOptionClickListener;
import app.activity.listeners.SignUpCitiesResponseListener;
import app.activity.listeners.SignUpStatesResponseListener;
import app.activity.listeners.SignUpErrorListener;
import app.activity.listeners.SignUpStatesErrorListener;
import app.activity.listeners.SignUpFailureListener;
import app.activity.listeners.SignUpRequest;
import app.activity.listeners.SignUpStatesRequest;
import app.activity.listeners.SignUpResponseListener;
import app.activity.listeners.SignUpCitiesRequest;
import app.activity.session.SessionManager;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.google.gson.Gson;

import com.sybevan.bazarex.R;
import com.google.android.material.snackbar.Snackbar;

import app.util.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignUp extends AppCompatActivity {

    /**
     * These fields are public because the static helpers and the listener and request classes in
     * app.activity.listeners all receive this activity and reach its views through it.
     */
    public EditText companyInput,nameInput,emailInput,mobileInput,landlineInput,gstInput,addressInput,pinInput;
    public ImageView backButton;
    public Button signUpButton;
    public TextView stateLabel,cityLabel;
    public Dialog progressDialog;
    public LinearLayout rootLayout;
    public RecyclerView stateList,cityList;
    /**
     * On a state-label tap, whether this list is empty decides between a fresh network load and
     * rebuilding the list from the session cache.
     */
    public ArrayList<HashMap<String, String>> states = new ArrayList<HashMap<String, String>>();
    /**
     * When this list is non-empty, tapping the city label shows it straight away with no state
     * check and no network check.
     */
    public ArrayList<HashMap<String, String>> cities = new ArrayList<HashMap<String, String>>();
    /**
     * "0" means nothing is picked; the city tap and submitSignUp both test for it, and the city
     * tap also rejects null or empty.
     */
    public String stateId = "0";
    public String cityId = "0";
    /**
     * Latitude and longitude go only to the sign-up response listener, longitude first, and never
     * into the request parameters; this file only ever sets them to "".
     */
    public String latitude="";
    public String longitude="";

    public SessionManager session;

    /**
     * After the default back handling finishes the activity, the slide animations replace the
     * default exit transition.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        SignUp.this.finish();
        overridePendingTransition(R.anim.slide_in2, R.anim.slide_out2);
    }


    /**
     * Forces the English locale on every resume so resources and formatting stay in English
     * whatever the device language is.
     */
    @Override
    public void onResume() {
        super.onResume();
        Locale locale = new Locale("en");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        session = new SessionManager(this);

        rootLayout = (LinearLayout)findViewById(R.id.laySignup);
        backButton = (ImageView)findViewById(R.id.ivBack);
        companyInput = (EditText) findViewById(R.id.etCompany);
        nameInput = (EditText) findViewById(R.id.etName);
        emailInput = (EditText) findViewById(R.id.etEmail);
        mobileInput = (EditText) findViewById(R.id.etMobile);
        landlineInput = (EditText) findViewById(R.id.etLandline);
        gstInput = (EditText) findViewById(R.id.etGST);
        addressInput = (EditText) findViewById(R.id.etAddress);
        pinInput = (EditText) findViewById(R.id.etPin);

        stateLabel = (TextView)findViewById(R.id.tvState);
        cityLabel = (TextView)findViewById(R.id.tvCity);

        signUpButton = (Button)findViewById(R.id.btnSignup);

        stateList=(RecyclerView)findViewById(R.id.rvState);
        stateList.setHasFixedSize(true);
        RecyclerView.LayoutManager stateLayoutManager=new LinearLayoutManager(SignUp.this,RecyclerView.VERTICAL,false);
        stateList.setLayoutManager(stateLayoutManager);

        cityList=(RecyclerView)findViewById(R.id.rvCity);
        cityList.setHasFixedSize(true);
        RecyclerView.LayoutManager cityLayoutManager=new LinearLayoutManager(SignUp.this,RecyclerView.VERTICAL,false);
        cityList.setLayoutManager(cityLayoutManager);

        // One dialog is shared by all three network calls; making it non-cancelable stops the user
        // from dismissing it by Back or by an outside tap while a request is running.
        progressDialog = new Dialog(SignUp.this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.progressbar);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        if(progressDialog.getWindow()!=null) {
            // transparent background
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }

        // Routes through onBackPressed so the back icon gets the same slide-out animation as the
        // system Back key; exceptions are swallowed.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    SignUp.this.onBackPressed();
                }
                catch(Exception ex){
                }
            }
        });

        // Hides the city list first so only one picker is open; a second tap on an open state list
        // just closes it.
        stateLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    cityList.setVisibility(View.GONE);

                    if (stateList.getVisibility()==View.VISIBLE) {
                        stateList.setVisibility(View.GONE);
                    }

                    else {
                        if (NetworkUtils.isNetworkAvailable(SignUp.this)) {
                            // The cache path is reached only while the network is up; offline, a
                            // Snackbar is shown even if cached states exist.
                            if(states.isEmpty()) {
                                loadStates(SignUp.this);
                            }
                            else {
                                showCachedStates(SignUp.this);
                            }
                        }
                        else {
                            Snackbar snackbar = Snackbar.make(rootLayout, "No Internet Connection", Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                            snackbar.show();
                        }
                    }
                }
                catch(Exception ex)
                {
                }
            }
        });

        // Mirrors the state toggle: it closes the state list and closes an open city list,
        // otherwise it loads or shows cities.
        cityLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    stateList.setVisibility(View.GONE);
                    if (cityList.getVisibility() == View.VISIBLE) {
                        cityList.setVisibility(View.GONE);
                    }
                    else {
                        if(cities.isEmpty()){
                            // A city fetch needs a chosen state; for example, stateId "0" shows
                            // "Please select state" and sends no request.
                            if(stateId!=null&&stateId.length()>0&&!stateId.equalsIgnoreCase("0")) {
                                if (NetworkUtils.isNetworkAvailable(SignUp.this)) {
                                    loadCities(SignUp.this);
                                }
                                else {
                                    Snackbar snackbar = Snackbar.make(rootLayout, "No Internet Connection", Snackbar.LENGTH_LONG);
                                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                                    snackbar.show();
                                }
                            }
                            else{
                                Snackbar snackbar = Snackbar.make(rootLayout, "Please select state", Snackbar.LENGTH_LONG);
                                snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                                snackbar.show();
                            }
                        }
                        else{
                            cityList.setVisibility(View.VISIBLE);
                            // A new adapter is built on each open, with type "2" marking the city
                            // list (states use "1").
                            LocationAdapter locationAdapter= new LocationAdapter(SignUp.this,cities,"2");
                            cityList.setAdapter(locationAdapter);
                            locationAdapter.notifyDataSetChanged();
                        }
                    }
                }
                catch(Exception ex){
                }
            }
        });

        // Every value is trimmed before checking, so a field holding only spaces counts as empty.
        // The keyboard is hidden after each tap whether or not the checks pass.
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    String company = companyInput.getText().toString().trim();
                    String name = nameInput.getText().toString().trim();
                    String email = emailInput.getText().toString().trim();
                    String mobile = mobileInput.getText().toString().trim();
                    String landline = landlineInput.getText().toString().trim();
                    String gst = gstInput.getText().toString().trim();
                    String address = addressInput.getText().toString().trim();
                    String pin = pinInput.getText().toString().trim();
                    submitSignUp(SignUp.this,company,name,email,mobile,landline,gst,address,pin);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(emailInput.getWindowToken(), 0);
                }
                catch(Exception ex){
                }
            }
        });

    }

    /**
     * Dismissing a dialog that is still showing keeps it from outliving the activity window; any
     * failure here, including during the keyboard hide, is ignored.
     */
    public void onDestroy() {
        super.onDestroy();
        try {
            if(progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(companyInput.getWindowToken(), 0);
        }
        catch(Exception ex){
        }
    }

    /**
     * One adapter serves both pickers; listType tells them apart ("1" for states, "2" for cities),
     * and signUp binds the enclosing activity instance.
     */
    public class LocationAdapter extends RecyclerView.Adapter  {
        public ArrayList<HashMap<String,String>> items;
        public String listType;
        public SignUp signUp = SignUp.this;

        /**
         * The list is kept by reference, not copied, so each row reads the caller's maps.
         */
        public LocationAdapter(Context context, ArrayList<HashMap<String,String>> list, String type) {
            items = list;
            listType=type;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_state, parent, false);
            return new ItemViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ItemViewHolder viewHolder = (ItemViewHolder)holder;

            // Each row map is read through its "id" and "name" keys, the same keys
            // showCachedStates writes.
            final String id = items.get(position).get("id");
            final String name = items.get(position).get("name");

            viewHolder.nameText.setText(name);

            // The row tap is handed to CityOptionClickListener together with this adapter, so that
            // listener can read listType, and with the row's id and name.
            viewHolder.itemLayout.setOnClickListener(new CityOptionClickListener(LocationAdapter.this, id, name));
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout itemLayout;
            public TextView  nameText;

            public ItemViewHolder(View itemView) {
                super(itemView);

                itemLayout = (LinearLayout) itemView.findViewById(R.id.layItem);
                nameText = (TextView) itemView.findViewById(R.id.tvName);
            }
        }
    }

    /**
     * Shows the progress dialog, then queues a POST to the state URL. Caching is off so every
     * empty-list tap refetches; the results go to SignUpStatesResponseListener and failures to
     * SignUpStatesErrorListener.
     */
    public static void loadStates(SignUp signUp){
        if(!signUp.progressDialog.isShowing()) {
            if (signUp.progressDialog != null) {
                signUp.progressDialog.show();
            }
        }
        SignUpStatesRequest stateRequest= new SignUpStatesRequest(signUp, Request.Method.POST, signUp.getResources().getString(R.string.url_state),
                new SignUpStatesResponseListener(signUp), new SignUpStatesErrorListener(signUp));

        RequestQueue requestQueue = NetworkUtils.getRequestQueue(signUp);
        stateRequest.setShouldCache(false);
        requestQueue.add(stateRequest);
    }

    /**
     * Rebuilds the state list from the JSON string under "state" in session preferences without a
     * network call. Gson parses it into a list whose objects become maps, and JSONArray wraps each
     * map as a JSONObject. A missing key or any parse error is swallowed, and the list's
     * visibility is then left unchanged. The rebuilt rows go only to a new adapter; the states
     * field is not touched. Example: a stored value of [{"id":"5","name":"Goa"}] yields one row,
     * and the list is shown.
     */
    public static void showCachedStates(SignUp signUp){
        Gson gson = new Gson();
        String listData = signUp.session.preferences.getString("state", null);

        ArrayList<String> listItems = gson.fromJson(listData, ArrayList.class);

        // A missing preference makes Gson return null, which takes the else branch and hides the
        // list.
        if(listItems!=null&&!listItems.isEmpty()) {
            ArrayList<HashMap<String, String>> addressResult = new ArrayList<HashMap<String, String>>();

            try {
                String id = "";
                String title = "";

                JSONArray jsonarray = new JSONArray(listItems);
                int len = listItems.size();

                for (int i = 0; i < len; i++) {
                    JSONObject jsonobject = jsonarray.getJSONObject(i);
                    id = jsonobject.getString("id");
                    title = jsonobject.getString("name");

                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("id", id);
                    map.put("name", title);
                    addressResult.add(map);
                }
                if (addressResult.size() > 0) {
                    signUp.stateList.setVisibility(View.VISIBLE);
                    LocationAdapter locationAdapter= signUp.new LocationAdapter(signUp,addressResult,"1");
                    signUp.stateList.setAdapter(locationAdapter);
                    locationAdapter.notifyDataSetChanged();
                }
                else{
                    signUp.stateList.setVisibility(View.GONE);
                }
            } catch (Exception ignored) {
            }
        }
        else{
            signUp.stateList.setVisibility(View.GONE);
        }
    }

    /**
     * Same pattern as loadStates, but against the city URL; the request object receives the
     * activity, and failures go to SignUpFailureListener.
     */
    public static void loadCities(SignUp signUp){
        if(!signUp.progressDialog.isShowing()) {
            if (signUp.progressDialog != null) {
                signUp.progressDialog.show();
            }
        }

        SignUpCitiesRequest cityRequest= new SignUpCitiesRequest(signUp, Request.Method.POST, signUp.getResources().getString(R.string.url_city),
                new SignUpCitiesResponseListener(signUp), new SignUpFailureListener(signUp));
        RequestQueue requestQueue = NetworkUtils.getRequestQueue(signUp);
        cityRequest.setShouldCache(false);
        requestQueue.add(cityRequest);
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, which shows a Snackbar
     * and focuses the matching input when there is one. Email and landline are optional, but when
     * given they must pass the email pattern or have at least 6 characters. Mobile needs at least
     * 10 characters and pin at least 6; only the length is counted, not whether the characters are
     * digits. Example: mobile "98765" has length 5, so the user sees "Invalid Mobile Number". GST
     * is never checked.
     */
    public static void submitSignUp(SignUp signUp, String company, String name, String email, String mobile, String landline,
                              String gst, String address, String pin){
        if(company.length()==0)
        {
            Snackbar snackbar = Snackbar.make(signUp.rootLayout, "Enter Company Name", Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
            snackbar.show();
            signUp.companyInput.requestFocus();
        }
        else if(name.length()==0)
        {
            Snackbar snackbar = Snackbar.make(signUp.rootLayout, "Enter Name", Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
            snackbar.show();
            signUp.nameInput.requestFocus();
        }
        else if(email.length()>0&&!email.matches("^[_A-Za-z0-9-+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$"))
        {
            Snackbar snackbar = Snackbar.make(signUp.rootLayout, "Invalid E-mail", Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
            snackbar.show();
            signUp.emailInput.requestFocus();
        }
        else if(mobile.length()==0)
        {
            Snackbar snackbar = Snackbar.make(signUp.rootLayout, "Enter Mobile Number", Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
            snackbar.show();
            signUp.mobileInput.requestFocus();
        }
        else if(mobile.length()<10)
        {
            Snackbar snackbar = Snackbar.make(signUp.rootLayout, "Invalid Mobile Number", Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
            snackbar.show();
            signUp.mobileInput.requestFocus();
        }
        else if(landline.length()>0&&landline.length()<6)
        {
            Snackbar snackbar = Snackbar.make(signUp.rootLayout, "Invalid Alternative Number", Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
            snackbar.show();
            signUp.landlineInput.requestFocus();
        }
        else if(address.length()==0)
        {
            Snackbar snackbar = Snackbar.make(signUp.rootLayout, "Enter Address", Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
            snackbar.show();
            signUp.addressInput.requestFocus();
        }
        else if(pin.length()==0)
        {
            Snackbar snackbar = Snackbar.make(signUp.rootLayout, "Enter Pin Code", Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
            snackbar.show();
            signUp.pinInput.requestFocus();
        }
        else if(pin.length()<6)
        {
            Snackbar snackbar = Snackbar.make(signUp.rootLayout, "Invalid Pin Code", Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
            snackbar.show();
            signUp.pinInput.requestFocus();
        }
        else if(signUp.stateId.equalsIgnoreCase("0"))
        {
            Snackbar snackbar = Snackbar.make(signUp.rootLayout, "Select State", Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
            snackbar.show();
        }
        else if(signUp.cityId.equalsIgnoreCase("0"))
        {
            Snackbar snackbar = Snackbar.make(signUp.rootLayout, "Select District", Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
            snackbar.show();
        }
        else {
            // The network is checked only after every field passes, so offline users still see
            // field errors first.
            if (NetworkUtils.isNetworkAvailable(signUp)) {
                if(signUp.progressDialog!=null&&!signUp.progressDialog.isShowing()) {
                    signUp.progressDialog.show();
                }
                // The request body carries stateId and cityId, while the response listener gets
                // longitude and latitude instead of the state and city ids.
                SignUpRequest  signUpRequest = new SignUpRequest(signUp, Request.Method.POST, signUp.getResources().getString(R.string.url_signup),
                        new SignUpResponseListener(signUp,company,name,email,mobile,landline,gst,address,signUp.longitude,signUp.latitude,pin),
                        new SignUpErrorListener(signUp),
                        company,name,email,mobile,landline,gst,address,signUp.stateId,signUp.cityId,pin);

                RequestQueue requestQueue = NetworkUtils.getRequestQueue(signUp);
                signUpRequest.setShouldCache(false);
                requestQueue.add(signUpRequest);
            }
            else {
                Snackbar snackbar = Snackbar.make(signUp.rootLayout, "No Internet Connection", Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                snackbar.show();
            }
        }
    }

}
