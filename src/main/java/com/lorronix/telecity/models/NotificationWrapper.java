package com.lorronix.telecity.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the list under the key notificationList. It starts empty, so an absent key yields an
 * empty list.
 */
public class NotificationWrapper {

    private List<Notification> notificationList = new ArrayList<>();

    public List<Notification> getNotificationList() {
        return notificationList;
    }
}
