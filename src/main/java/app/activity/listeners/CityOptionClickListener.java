/*
 * Handles a tap on one row of the sign-up location list, copying that row's value and label into
 * the SignUp activity's fields. The adapter's listType picks the case: "2" sets the city, and "1"
 * sets the state and, only when the state changes, resets the city choice and the cached city
 * list. Both lists are hidden afterwards.
 */
package app.activity.listeners;

import android.view.View;

import com.sybevan.bazarex.R;
import com.sybevan.bazarex.activities.SignUp;

import java.util.ArrayList;

public class CityOptionClickListener implements View.OnClickListener {
    public final SignUp.LocationAdapter adapter;
    public final String value;
    public final String label;
    public CityOptionClickListener(SignUp.LocationAdapter adapter, String value, String label) {
        this.adapter = adapter; this.value = value; this.label = label;
    }
    @Override
    public void onClick(View v) {
        try {
            if (adapter.listType.equalsIgnoreCase("2")) {
                adapter.signUp.cityId = this.value;
                // The city label is stored in longitude, and below the state label in latitude, so
                // those fields hold the labels as they stand.
                adapter.signUp.longitude = this.label;
                adapter.signUp.cityLabel.setText(this.label);
            } else if (adapter.listType.equalsIgnoreCase("1")) {
                // Tapping the already selected state skips the reset, so the chosen city and its
                // list survive.
                if (!this.adapter.signUp.stateId.equalsIgnoreCase(this.value))
                {
                    adapter.signUp.cityId = "0";
                    adapter.signUp.stateId = this.value;
                    adapter.signUp.latitude = this.label;
                    adapter.signUp.stateLabel.setText(this.label);
                    adapter.signUp.cityLabel.setText(adapter.signUp.getResources().getString(R.string.select_city));
                    adapter.signUp.cities.clear();
                    // The old list is cleared before being replaced, so any other holder of that
                    // list object also sees it empty.
                    adapter.signUp.cities = new ArrayList<>();
                }
            }

            adapter.signUp.stateList.setVisibility(View.GONE);
            adapter.signUp.cityList.setVisibility(View.GONE);
        } catch (Exception ignored) {
        }
    }
}
