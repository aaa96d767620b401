/*
 * Shows notifications in a RecyclerView, one row each with title, body and delivery time. Rows are
 * inflated from the notification layout and filled by populateItemRows from the item at the bound
 * position; a null list gives no rows. The list and context fields are public, so other code can
 * swap or change the list, and the adapter must then be notified before the change shows.
 */
package com.lorronix.telecity.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorronix.telecity.R;
import com.lorronix.telecity.models.Notification;
import com.lorronix.telecity.utils.StringUtil;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {

    public List<Notification> notificationList;
    public Context context;

    public NotificationAdapter(Context context, List<Notification> notificationList) {
        this.notificationList = notificationList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {

        // Not attached to the parent here; RecyclerView adds the row itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notification_item, parent, false);

        return new ViewHolder(v);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder,
                                 int position) {

        populateItemRows(holder, position);
    }

    @Override
    public int getItemCount() {
        return notificationList == null ? 0 : notificationList.size();
    }

    private void populateItemRows(ViewHolder viewHolder, int position) {

        viewHolder.tvNotificationTitle.setText(notificationList.get(position).getTitle());
        viewHolder.tvNotificationBody.setText(notificationList.get(position).getBody());
        // The stored delivery time is read with the pattern yyyyMMdd HHmmss and shown as day,
        // month and year with a 12-hour clock and an AM/PM marker.
        viewHolder.tvNotificationDate.setText(StringUtil.formatDateString(notificationList.get(position).getDeliverDatetime(), "yyyyMMdd HHmmss", "dd.MM.yyyy | hh:mm aa"));

    }

    public class ViewHolder extends RecyclerView.ViewHolder  {

        TextView tvNotificationTitle, tvNotificationBody, tvNotificationDate;

        public ViewHolder(View view) {

            super(view);

            tvNotificationTitle = view.findViewById(R.id.tvNotificationTitle);
            tvNotificationBody = view.findViewById(R.id.tvNotificationBody);
            tvNotificationDate = view.findViewById(R.id.tvNotificationDate);

        }
    }


}
