package app.activity.listeners;

import android.view.View;

import com.sybevan.bazarex.R;
import com.sybevan.bazarex.activities.SignUp;

import java.util.ArrayList;

public class CityOptionClickListener implements View.OnClickListener {
    public final SignUp.LocationAdapter holder;
    public final String value;
    public final String label;
    public CityOptionClickListener(SignUp.LocationAdapter holder, String value, String label) {
        this.holder = holder; this.value = value; this.label = label;
    }
    @Override
    public void onClick(View v) {
        try {
            // List type 2 is the city list and 1 is the state list.
            if (holder.listType.equalsIgnoreCase("2")) {
                holder.signUp.cityId = this.value;
                // The chosen label is stored in longitude for a city and in latitude for a state.
                holder.signUp.longitude = this.label;
                holder.signUp.cityLabel.setText(this.label);
            } else if (holder.listType.equalsIgnoreCase("1")) {
                // Choosing the same state again keeps the selected city. A different state resets
                // cityId to 0 and empties the city list.
                if (!this.holder.signUp.stateId.equalsIgnoreCase(this.value))
                {
                    holder.signUp.cityId = "0";
                    holder.signUp.stateId = this.value;
                    holder.signUp.latitude = this.label;
                    holder.signUp.stateLabel.setText(this.label);
                    holder.signUp.cityLabel.setText(holder.signUp.getResources().getString(R.string.select_city));
                    holder.signUp.cities.clear();
                    holder.signUp.cities = new ArrayList<>();
                }
            }

            // Both lists are hidden after any choice, even when nothing changed.
            holder.signUp.stateList.setVisibility(View.GONE);
            holder.signUp.cityList.setVisibility(View.GONE);
        } catch (Exception ignored) {
        }
    }
}
