package com.renbera.modules.calendarfeed.model;

import com.renbera.general.R;
import com.renbera.helpers.ListItem;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import java.util.Locale;

/**
 * An event of the calendar feed as the API sends it (field names are the JSON keys). calendar is
 * the index of its calendar in the response's calendars. displayOnDate is the day a list row shows
 * it on, set by CalendarUtil.
 */
public class CalendarItem implements ListItem, Cloneable {
    private String title;
    private String sharingString;
    private DateTime start;
    private DateTime end;
    private boolean allDay;
    private String startEndString;
    private String startEndStringWithDate;
    private String location;
    private String registrationLink;
    private String websiteLink;
    private String email;
    private String description;
    private String imageUrl;
    private int calendar;
    /**
     * Gson skips transient fields, so this is null on parsed items and set only by onDay.
     */
    private transient DateTime displayOnDate;

    @Override
    public int getItemType() {
        return R.layout.calendar_event_item;
    }

    @Override
    public Object getData() {
        return this;
    }

    /** This event as shown on the given day. */
    public CalendarItem onDay(DateTime day) {
        try {
            CalendarItem item = (CalendarItem) clone();
            item.displayOnDate = day;
            return item;
        } catch (CloneNotSupportedException e) {
            // This cannot happen, because the class implements Cloneable.
            throw new IllegalStateException(e);
        }
    }

    public String getTitle() {
        return title;
    }

    public String getSharingString() {
        return sharingString;
    }

    public DateTime getDisplayOnDate() {
        return displayOnDate;
    }

    public DateTime getStart() {
        return start;
    }

    public void setStart(DateTime start) {
        this.start = start;
    }

    public DateTime getEnd() {
        return end;
    }

    public void setEnd(DateTime end) {
        this.end = end;
    }

    public boolean isAllDay() {
        return allDay;
    }

    /** "10:00 AM - 11:30 AM" ("10:00 AM" with no end, empty for an all-day event) unless the JSON holds it. */
    public String getStartEndString() {
        if (startEndString != null) {
            return startEndString;
        }
        // The end part is dropped when end is null, e.g. "10:00 AM" alone.
        return allDay ? "" : format(start, "h:mm a") + (end == null ? "" : " - " + format(end, "h:mm a"));
    }

    /** "Mar 5, 10:00 AM - Mar 7, 2:00 PM" unless the JSON holds it. */
    public String getStartEndStringWithDate() {
        if (startEndStringWithDate != null) {
            return startEndStringWithDate;
        }
        return format(start, "MMM d, h:mm a") + " - " + format(end, "MMM d, h:mm a");
    }

    public String getLocation() {
        return location;
    }

    public String getRegistrationLink() {
        return registrationLink;
    }

    public String getWebsiteLink() {
        return websiteLink;
    }

    public String getEmail() {
        return email;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getCalendar() {
        return calendar;
    }

    // In the device's zone, as the list's dates are.
    private static String format(DateTime time, String pattern) {
        // Example: a start at 15:00 UTC on a device at UTC-5 prints "10:00 AM".
        return time.withZone(DateTimeZone.getDefault()).toString(pattern, Locale.US);
    }
}
