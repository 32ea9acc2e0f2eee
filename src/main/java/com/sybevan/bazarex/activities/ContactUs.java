/*
 * Collects a contact form of eleven text fields, checks the required ones, and posts them all to
 * the contact URL as form fields. The submit click reads and trims every field. validateContact
 * then finds the first rule that fails, shows a matching Snackbar and focuses that field. Only
 * when every rule passes and a network is reported does it call sendContact. sendContact shows a
 * blocking progress dialog and queues one uncached Volley POST; each listener dismisses the dialog
 * before reporting the outcome, and a success reply clears the form. The back icon and the logo
 * leave the screen.
 */
package com.sybevan.bazarex.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import com.sybevan.bazarex.R;
import com.google.android.material.snackbar.Snackbar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.util.NetworkUtils;

/**
 * The fields are public and assigned once in onCreate. validateContact and sendContact's listeners
 * read them, so both rely on onCreate having run first.
 */
public class ContactUs extends AppCompatActivity 
{

    public LinearLayout contactLayout;
    public ImageView backIcon,logoIcon;
    /**
     * Only first name, last name, email, mobile and comments are required. The six address fields,
     * pincode included, are sent exactly as typed, empty strings too.
     */
    public EditText firstName,lastName,email,mobile,houseName,streetName,city,pincode,district,state,comments;
    public Button submitButton;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);

        contactLayout = findViewById(R.id.lay_contact);
        backIcon = findViewById(R.id.ivBack);
        logoIcon = findViewById(R.id.ivLogo);
        firstName = findViewById(R.id.et_fname);
        lastName = findViewById(R.id.et_lname);
        email = findViewById(R.id.et_email);
        mobile = findViewById(R.id.et_mobile);
        houseName = findViewById(R.id.et_hname);
        streetName = findViewById(R.id.et_sname);
        city = findViewById(R.id.et_city);
        pincode = findViewById(R.id.et_pin);
        district = findViewById(R.id.et_dist);
        state = findViewById(R.id.et_state);
        comments = findViewById(R.id.et_comments);
        submitButton = findViewById(R.id.btn_submit);

        // Runs the activity's default back handling, which finishes this screen.
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                try
                {
                    onBackPressed();
                }
                catch (Exception e)
                {

                }
            }
        });

        logoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                try
                {
                    // Opens the main screen as a new activity and finishes this one, so the
                    // contact screen does not stay beneath it. The slide pair set just after
                    // applies to this switch.
                    Intent i = new Intent(ContactUs.this,MainActivity.class);
                    startActivity(i);
                    finish();
                    overridePendingTransition(R.anim.slide_in1,R.anim.slide_out1);
                }
                catch (Exception e)
                {

                }
            }
        });


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                try
                {
                    // Each value is trimmed, so input made only of spaces counts as empty in the
                    // length checks that follow.
                    String first = firstName.getText().toString().trim();
                    String last = lastName.getText().toString().trim();
                    String mail = email.getText().toString().trim();
                    String phone = mobile.getText().toString().trim();
                    String houseN = houseName.getText().toString().trim();
                    String streetN = streetName.getText().toString().trim();
                    String cityN = city.getText().toString().trim();
                    String pin = pincode.getText().toString().trim();
                    String dist = district.getText().toString().trim();
                    String stat = state.getText().toString().trim();
                    String comment = comments.getText().toString().trim();

                    validateContact(first,last,mail,phone,houseN,streetN,cityN,pin,dist,stat,comment);
                }
                catch (Exception e)
                {

                }
            }
        });

    }


    public void validateContact(String firstN, String lastN, String mail, String mobileNo, String houseN,
                                 String streetN, String cityN,String pin,String dist,String stat,String comment)
    {
        try
        {
            // This message appears only when all five required fields are empty at once. If any
            // one is filled, the chain below reports the first missing field in the order first
            // name, last name, email, mobile, comments. For example, with only the email filled,
            // the next branch fires with "Please Enter First Name".
            if(firstN.length() ==0 && lastN.length() ==0 && mail.length() == 0
                    && mobileNo.length() ==0 && comment.length() ==0)
            {
                firstName.requestFocus();
                Snackbar snack = Snackbar.make(contactLayout, "Please fill all fields", Snackbar.LENGTH_LONG);snack.getView().setBackgroundResource(R.color.colorPrimary);snack.show();
            }
            else if(firstN.length() ==0)
            {
                firstName.requestFocus();
                Snackbar snack = Snackbar.make(contactLayout, "Please Enter First Name", Snackbar.LENGTH_LONG);snack.getView().setBackgroundResource(R.color.colorPrimary);snack.show();
            }
            else if(lastN.length() ==0)
            {
                lastName.requestFocus();
                Snackbar snack = Snackbar.make(contactLayout, "Please Enter Last Name", Snackbar.LENGTH_LONG);snack.getView().setBackgroundResource(R.color.colorPrimary);snack.show();
            }
            else if(mail.length() ==0)
            {
                email.requestFocus();
                Snackbar snack = Snackbar.make(contactLayout, "Please Enter Email", Snackbar.LENGTH_LONG);snack.getView().setBackgroundResource(R.color.colorPrimary);snack.show();
            }
            else if(!mail.matches("^[_A-Za-z0-9-+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+" + "(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$"))
            {
                // Reached when mail does not match the whole pattern. The pattern wants a local
                // part of letters, digits, _, - or +, with optional dot-separated pieces, then an
                // @, a host label, optional further labels, and a final dot followed by at least
                // two letters. An address whose host has no dot, or ends in a one-letter suffix,
                // lands here.
                email.requestFocus();
                Snackbar snack = Snackbar.make(contactLayout, "Please Enter Valid Email", Snackbar.LENGTH_LONG);snack.getView().setBackgroundResource(R.color.colorPrimary);snack.show();
            }
            else if(mobileNo.length() == 0)
            {
                mobile.requestFocus();
                Snackbar snack = Snackbar.make(contactLayout, "Please Enter Mobile", Snackbar.LENGTH_LONG);snack.getView().setBackgroundResource(R.color.colorPrimary);snack.show();
            }
            else if(mobileNo.length() < 10)
            {
                // Only a length below 10 is rejected, so a 9-character entry lands here and 10 or
                // more characters pass.
                mobile.requestFocus();
                Snackbar snack = Snackbar.make(contactLayout, "Please Enter Valid Mobile", Snackbar.LENGTH_LONG);snack.getView().setBackgroundResource(R.color.colorPrimary);snack.show();
            }
            else if(comment.length() ==0)
            {
                comments.requestFocus();
                Snackbar snack = Snackbar.make(contactLayout, "Please Enter Comments", Snackbar.LENGTH_LONG);snack.getView().setBackgroundResource(R.color.colorPrimary);snack.show();
            }
            else
            {
                // Reached only when every check above has passed. The send is skipped when
                // NetworkUtils reports no connection.
                if(NetworkUtils.isNetworkAvailable(ContactUs.this))
                {
                    sendContact(firstN,lastN,mail,mobileNo,houseN,streetN,cityN,pin,dist,stat,comment);
                }
                else
                {
                    Snackbar snack = Snackbar.make(contactLayout, "No Internet Connection", Snackbar.LENGTH_LONG);snack.getView().setBackgroundResource(R.color.colorPrimary);snack.show();
                }
            }

            // Runs after every branch, whether a Snackbar was shown or a send started, so the
            // keyboard is dismissed on each submit.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(firstName.getWindowToken(), 0);
        }
        catch (Exception e)
        {

        }
    }


    /**
     * The parameters are final so the anonymous listeners and getParams can still read them after
     * this method returns, when Volley builds the body and delivers the reply.
     */
    public final void sendContact(final String firstN, final String lastN,final String mailId, final String mobileN,final String houseN,
                             final String streetN, final String cityN,final String pincod,final String distr,final String stat,final String comment)
    {
        // Back and outside touches cannot close the dialog, so it stays up until one of the two
        // listeners below dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(ContactUs.this);
        progressDialog.setMessage("Sending...");
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Request<String> contactRequest = new StringRequest(Request.Method.POST, getResources().getString(R.string.url_contact),
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {

                        // Dismissing first means every outcome below, the exception path included,
                        // leaves the dialog closed.
                        if(progressDialog.isShowing())
                            progressDialog.dismiss();

                        if(response!=null && response.length()>0)
                        {
                            try
                            {
                                JSONObject jobject = new JSONObject(response);
                                // A body that is not JSON or lacks "Response" throws here. The
                                // catch below shows the retry message.
                                String result = jobject.getString("Response");

                                // The test is contains, not equals, so any Response value that
                                // holds "Inserted", with or without text around it, counts as
                                // success.
                                if(result.contains("Inserted"))
                                {
                                    // The form is cleared only on success, so a failed send keeps
                                    // the user's input for another try.
                                    lastName.setText("");
                                    email.setText("");
                                    mobile.setText("");
                                    houseName.setText("");
                                    streetName.setText("");
                                    city.setText("");
                                    pincode.setText("");
                                    district.setText("");
                                    state.setText("");
                                    comments.setText("");
                                    firstName.setText("");

                                    Snackbar snack = Snackbar.make(contactLayout, "Sent Successfully", Snackbar.LENGTH_LONG);snack.getView().setBackgroundResource(R.color.colorPrimary);snack.show();
                                }
                                else
                                {
                                    Snackbar snack = Snackbar.make(contactLayout, "Please try again", Snackbar.LENGTH_LONG);snack.getView().setBackgroundResource(R.color.colorPrimary);snack.show();
                                }
                            }
                            catch (Exception e)
                            {
                                Snackbar snack = Snackbar.make(contactLayout, "Please try again", Snackbar.LENGTH_LONG);snack.getView().setBackgroundResource(R.color.colorPrimary);snack.show();
                            }
                        }
                        else
                        {
                            // An empty or null body is reported with the same message as a
                            // failure.
                            Snackbar snack = Snackbar.make(contactLayout, "Please try again", Snackbar.LENGTH_LONG);snack.getView().setBackgroundResource(R.color.colorPrimary);snack.show();
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // Volley errors, such as a timeout or a non-2xx status, end here with the
                        // retry message.
                        if(progressDialog.isShowing())
                            progressDialog.dismiss();

                        Snackbar snack = Snackbar.make(contactLayout, "Please try again", Snackbar.LENGTH_LONG);snack.getView().setBackgroundResource(R.color.colorPrimary);snack.show();
                    }
                })
        {
            @Override
            public Map<String, String> getParams()
            {
                // For a POST StringRequest, Volley encodes this map as the form body, one field
                // per entry, so these keys are the field names the server receives.
                Map<String, String> headers = new HashMap<>();
                headers.put("first_name", firstN);
                headers.put("last_name", lastN);
                headers.put("email", mailId);
                headers.put("mobile", mobileN);
                headers.put("house_name", houseN);
                headers.put("street_name", streetN);
                headers.put("city", cityN);
                headers.put("pincode", pincod);
                headers.put("district", distr);
                headers.put("state", stat);
                headers.put("comment", comment);
                return headers;
            }
        };

        RequestQueue queue = NetworkUtils.getRequestQueue(ContactUs.this);
        // do not cache the response
        contactRequest.setShouldCache(false);

        // add the request object to the queue to be executed
        queue.add(contactRequest);
    }
}
