/*
 * RecyclerView adapter that shows each notification map as one row inflated from
 * list_notification. The holder finds three TextViews once, and each bind copies the head, content
 * and datetime values into them. No click listener is set on any row.
 */
package app.store.core.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sybevan.bazarex.R;

import app.common.ui.window.WindowHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One row per notification map. The "notification_head", "notification_content" and
 * "notification_datetime" keys fill the row; the rows are for reading only.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationHolder> {

    /**
     * Held by reference; getItemCount and every bind read this list as it stands at that moment.
     */
    public ArrayList<HashMap<String, String>> notifications;
    public Context context;

    public NotificationAdapter(ArrayList<HashMap<String, String>> notifications, Context context) {
        this.notifications = notifications;
        this.context = context;
    }

    @Override
    public NotificationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = WindowHelper.inflate(parent, R.layout.list_notification, parent, false);
        return new NotificationHolder(v);
    }

    @Override
    public void onBindViewHolder(NotificationHolder holder, int position) {
        // A missing key yields null, which is handed to setText as it is.
        holder.headText.setText(notifications.get(position).get("notification_head"));
        holder.contentText.setText(notifications.get(position).get("notification_content"));
        holder.dateText.setText(notifications.get(position).get("notification_datetime"));
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    public static class NotificationHolder extends RecyclerView.ViewHolder {
        public TextView headText;
        public TextView contentText;
        public TextView dateText;

        public NotificationHolder(View rowView) {
            super(rowView);

            // tv1, tv2 and tv3 receive head, content and datetime in that order.
            headText = rowView.findViewById(R.id.tv1);
            contentText = rowView.findViewById(R.id.tv2);
            dateText = rowView.findViewById(R.id.tv3);
        }
    }
}
