/*
 * Keeps reminder events in the device calendar through the CalendarContract provider, matching
 * events by exact title. Each public method calls its listener on the calling thread before it
 * returns. query and delete check permissions through granted. insert goes through calendarId,
 * which does the same check and then picks a calendar. findEvents supplies the title filter for
 * query.
 */
package com.bralefen.calendar;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import androidx.core.content.ContextCompat;

import java.util.TimeZone;

/**
 * The reminders that H5 pages put in the system calendar, found by their title. Each call answers its listener with
 * a code: query 1 when such an event is there and 0 when not; insert and delete 0 when done; -1 when the calendar
 * can't be used (no permission, no calendar account, or an error).
 */
public class CalendarManager {

    public interface ICalendarStateListener {
        void onState(int code);
    }

    /**
     * A null cursor from the provider answers 0, not -1; try-with-resources closes the cursor on
     * every path.
     */
    public static void query(Context context, String title, ICalendarStateListener listener) {
        if (!granted(context)) {
            listener.onState(-1);
            return;
        }
        try (Cursor cursor = findEvents(context.getContentResolver(), title)) {
            listener.onState(cursor != null && cursor.getCount() > 0 ? 1 : 0);
        } catch (Exception e) {
            listener.onState(-1);
        }
    }

    /**
     * @param reminderMinutes how long before begin the calendar reminds
     * @param days            the event repeats daily on this many days (one when less than two)
     */
    public static void insert(Context context, String title, String description, long begin, int reminderMinutes,
                              int days, ICalendarStateListener listener) {
        // calendarId does the permission check itself, so a -1 here covers missing permission, no
        // calendar row, or a failed query.
        long calendarId = calendarId(context);
        if (calendarId < 0) {
            listener.onState(-1);
            return;
        }
        try {
            ContentResolver resolver = context.getContentResolver();
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            event.put(CalendarContract.Events.TITLE, title);
            event.put(CalendarContract.Events.DESCRIPTION, description);
            event.put(CalendarContract.Events.DTSTART, begin);
            // The provider needs an event time zone on insert; the device's default zone is used.
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            // The provider takes DURATION rather than DTEND for repeating events. For days = 3 the
            // rule is FREQ=DAILY;COUNT=3: one-hour events at begin's time on three days in a row.
            // Zero, one or negative days give one plain event.
            if (days > 1) {
                event.put(CalendarContract.Events.DURATION, "PT1H");
                event.put(CalendarContract.Events.RRULE, "FREQ=DAILY;COUNT=" + days);
            } else {
                // 60 * 60 * 1000L is 3,600,000 ms, one hour after begin; the L keeps the product
                // in long.
                event.put(CalendarContract.Events.DTEND, begin + 60 * 60 * 1000L);
            }
            Uri uri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);
            if (uri == null) {
                listener.onState(-1);
                return;
            }
            ContentValues reminder = new ContentValues();
            // The returned URI ends in the new event's id, which links the reminder to it; a
            // segment that doesn't parse falls to the catch.
            reminder.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(uri.getLastPathSegment()));
            reminder.put(CalendarContract.Reminders.MINUTES, reminderMinutes);
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            // This insert's result isn't checked; 0 is reported once the event row exists.
            resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder);
            listener.onState(0);
        } catch (Exception e) {
            listener.onState(-1);
        }
    }

    public static void delete(Context context, String title, ICalendarStateListener listener) {
        if (!granted(context)) {
            listener.onState(-1);
            return;
        }
        try {
            // Removes every event with this exact title, in any calendar. It answers 0 however
            // many rows matched, even none.
            context.getContentResolver().delete(CalendarContract.Events.CONTENT_URI,
                    CalendarContract.Events.TITLE + " = ?", new String[]{title});
            listener.onState(0);
        } catch (Exception e) {
            listener.onState(-1);
        }
    }

    private static boolean granted(Context context) {
        // Query needs write permission as well as read permission, because both must be granted.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED;
    }

    private static Cursor findEvents(ContentResolver resolver, String title) {
        // DELETED = 0 leaves out rows that are flagged deleted but still kept by the provider.
        return resolver.query(CalendarContract.Events.CONTENT_URI, new String[]{CalendarContract.Events._ID},
                CalendarContract.Events.TITLE + " = ? AND " + CalendarContract.Events.DELETED + " = 0", new String[]{title}, null);
    }

    private static long calendarId(Context context) {
        if (!granted(context)) {
            return -1;
        }
        try (Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null)) {
            // Takes whatever calendar the provider lists first, in its default order. Its access
            // level and visibility aren't checked.
            return cursor != null && cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } catch (Exception e) {
            return -1;
        }
    }
}
