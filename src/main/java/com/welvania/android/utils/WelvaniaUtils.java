/*
 * Static helpers for the UI: a snackbar with white text, a connectivity check, due-date
 * arithmetic, weight formatting, MIME lookup, EXIF rotation, random ids and parsing of REST error
 * bodies. The date helpers truncate both instants to whole seconds before subtracting, and integer
 * division then rounds toward zero, so past dates give zero or negative parts. getDaysLeft picks a
 * user's due date and feeds calculateDaysLeft, and calculateOffsetDaysFromDueDate builds on it.
 * The only instance method reads the session user through the context field.
 */
package com.welvania.android.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import com.welvania.android.R;
import com.welvania.android.api.RestClient;
import com.welvania.android.api.RestError;
import com.welvania.android.model.User;
import com.welvania.android.session.SessionManager;

import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Response;

public class WelvaniaUtils {

    Context context;
    public static final String INTENT_DATA_NOTIFICATION_CATEGORY = "mqtt_message_category";

    /**
     * Finds the text view by the design library's snackbar_text id to force white text; duration
     * is a Snackbar length constant.
     */
    public static void showSnack(View containerView, String labelText, int duration) {
        Snackbar snackbar = Snackbar.make(containerView, labelText, duration);
        TextView tv = (TextView)snackbar.getView().findViewById(R.id.snackbar_text);
        tv.setTextColor(Color.WHITE);
        snackbar.show();
    }

    /**
     * True only when an active network exists and reports itself connected; reading it needs the
     * network-state permission.
     */
    public static boolean isNetworkOn(Context context) {
        ConnectivityManager
                connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Example: a due date 10 days and 5 hours ahead gives 882,000 s, a remainder of 277,200 s
     * within the week, 3 whole days and a result of 4. Future dates give 1 to 7; for past dates
     * the remainder is negative, which gives 7 to 13.
     */
    public static int calculateWeekOffsetDaysFromDueDate(Date dueDate) {
        Calendar today = Calendar.getInstance();
        Log.i("DUE DATE MILLIS :: "+String.valueOf(dueDate.getTime()));
        Log.i("TODAY :: "+String.valueOf(today.getTime().getTime()));
        long diffInSeconds = (dueDate.getTime()/1000) - (today.getTime().getTime()/1000);
        int weekSeconds=604800;
        int oddSecondsWeekDay = (int) (diffInSeconds % weekSeconds);
        int dayInSeconds = 86400;
        int diffInDays = oddSecondsWeekDay / dayInSeconds;
        android.util.Log.i("SECONDS", String.valueOf(diffInSeconds));
        android.util.Log.i("OFFSETSECONDS", String.valueOf(oddSecondsWeekDay));
        return 7 - diffInDays;
    }

    /**
     * Returns {weeks, days} of 280 minus the days left. Example: 100 days left gives 180, that is
     * {25, 5}. More than 280 days left gives negative parts, for example {-1, -3} for 290.
     */
    public static int[] calculateOffsetDaysFromDueDate(User user) {
        int daysLeft = getDaysLeft(user);
        android.util.Log.i("DAYSLEFT", String.valueOf(daysLeft));
        int diffInDaysFromLMP =280 - daysLeft;
        int diffInWeeks = diffInDaysFromLMP / 7;
        int diffInDays = diffInDaysFromLMP - (diffInWeeks*7);
        return new int[]{diffInWeeks, diffInDays};
    }

    /**
     * The result is in seconds: the seconds until the due date less one week and one day, 691,200
     * s in all. Example: 30 days ahead gives 1,900,800.
     */
    public static int calculateDaysLeftFromDueDate(Date dueDate) {
        Calendar today = Calendar.getInstance();
        Log.i("DUE DATE MILLIS :: "+String.valueOf(dueDate.getTime()));
        Log.i("TODAY :: "+String.valueOf(today.getTime().getTime()));
        long diffInSeconds = (dueDate.getTime()/1000) - (today.getTime().getTime()/1000);
        int weekSeconds=604800;
        int dayInSeconds = 86400;
        return (int) (diffInSeconds - weekSeconds) - dayInSeconds;
    }

    /**
     * Returns 41 minus the whole weeks until the due date. Example: 9 weeks and 3 days ahead gives
     * 32.
     */
    public static int calculateWeekFromDueDate(Date dueDate) {
        Calendar today = Calendar.getInstance();
        Log.i("DUE DATE MILLIS :: "+String.valueOf(dueDate.getTime()));
        Log.i("TODAY :: "+String.valueOf(today.getTime().getTime()));
        long diffInSeconds = (dueDate.getTime()/1000) - (today.getTime().getTime()/1000);
        int weekSeconds = 604800;
        int diffInWeeks = (int) (diffInSeconds / weekSeconds);
        Log.i("DIFF IN MILLIS ::"+String.valueOf(diffInSeconds));
        Log.i("DIFF IN WEEKS ::"+String.valueOf(diffInWeeks));
        return 41 - diffInWeeks;
    }

    /**
     * Moves the due date to 23:59:59 local time so that the due day counts in full. Example: due
     * tomorrow at 10:00 now leaves 37:59:59, which is 1 day. On the due day, and on the day after
     * it, the result is 0.
     */
    public static int calculateDaysLeft(Date dueDate) {
        Calendar today = Calendar.getInstance();
        Calendar _dueDate = Calendar.getInstance();
        _dueDate.setTime(dueDate);
        _dueDate.set(Calendar.HOUR_OF_DAY, 23);
        _dueDate.set(Calendar.MINUTE, 59);
        _dueDate.set(Calendar.SECOND, 59);
        int dayInSeconds = 86400;
        long secondsLeft = (_dueDate.getTimeInMillis()/1000) - (today.getTimeInMillis()/1000);
        return (int) (secondsLeft / dayInSeconds);
    }

    /**
     * Any unit other than kilograms takes the ounce path. Examples: 3250 g gives 3.25 kg and 3000
     * g gives 3 kg. 850 g is printed raw as 850.0 g. 3250 g in ounces gives 113.75.
     */
    public static String convertWeight(double gram, String unit, Context context) {
        DecimalFormat format = new DecimalFormat("0.00");
        format.setDecimalSeparatorAlwaysShown(false);
        format.setMaximumFractionDigits(2);
        format.setMinimumFractionDigits(0);
        String weight = "";
        if (unit.equals(User.WEIGHT_UNIT_KG)) {
            if (gram >= 1000) {
                double kg = (gram / 1000);
                weight = (format.format(kg)) + context.getString(R.string.kg);
            }
            else {
                weight = String.valueOf(gram) + context.getString(R.string.gm);
            }
        }
        else {
            double ounces = (gram * .035);
            weight = format.format(ounces) + context.getString(R.string.oz);
        }
        return weight;
    }


    /**
     * The URI must have a scheme. Content URIs ask the resolver, which may return null; the others
     * are guessed from the extension in the URI text.
     */
    public static String getMimeType(Uri uri, Context context) {
        String mimeType;
        if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            ContentResolver cr = context.getContentResolver();
            mimeType = cr.getType(uri);
        } else {
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase());
        }
        return mimeType;
    }

    /**
     * Flipped and transposed orientations, a missing tag and any read or parse failure all give 0.
     */
    public static int getExifRotation(String imgPath){
        try {
            ExifInterface exif = new ExifInterface(imgPath);
            String rotationAmount = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
            if (!TextUtils.isEmpty(rotationAmount)) {
                int rotationParam = Integer.parseInt(rotationAmount);
                switch (rotationParam) {
                    case ExifInterface.ORIENTATION_NORMAL:
                        return 0;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        return 90;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        return 180;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        return 270;
                    default:
                        return 0;
                }
            }
            else{
                return 0;
            }
        }
        catch (Exception e) {
            return 0;
        }
    }

    /**
     * The same for an image opened through the content resolver, such as a gallery pick, whose URI
     * path is no file: the EXIF is read from its stream. Before Android 7.0 no stream can be read,
     * and the path is tried as above.
     */
    public static int getExifRotation(Context context, Uri uri) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return getExifRotation(uri.getPath());
        }
        try {
            InputStream is = context.getContentResolver().openInputStream(uri);
            ExifInterface exif = new ExifInterface(is);
            // ExifInterface reads the tags in its constructor, so the stream can be closed before
            // the attribute lookup.
            is.close();
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * A random 36-character UUID string, different on every call.
     */
    public static String getUUID () {
        return UUID.randomUUID().toString();
    }
    /**
     * Builds a new RestClient on each call to get its Retrofit converter for RestError. The
     * response must be unsuccessful so that errorBody is non-null. A conversion IOException falls
     * back to a RestError built from the body object's toString.
     */
    public static RestError parseError(Response<?> response) {
        RestError error;
        Converter<ResponseBody, RestError> converter =
                new RestClient().getRetrofit()
                        .responseBodyConverter(RestError.class, new Annotation[0]);

        Log.i(response.errorBody().toString());
        try {
            error = converter.convert(response.errorBody());
        } catch (IOException e) {
            e.printStackTrace();
            return new RestError(response.errorBody().toString());
        }
        return error;
    }
    /**
     * An expecting user uses their own due date. Any other user without a parent uses their own
     * date, or eight calendar months ahead of now when it is null, roughly 242 to 246 days. A user
     * with a parent uses the parent's date.
     */
    public static int getDaysLeft(User user) {
        Date dueDate = null;
        int daysLeft = 0;
        if (user.getType().equals(User.TYPE_EXPECTING)) {
            dueDate = user.getDueDate();
        }
        else {
            if (user.getParent() == null) {
                if (user.getDueDate() != null) {
                    dueDate = user.getDueDate();
                }
                else {
                    Calendar cal = Calendar.getInstance();
                    cal.add(Calendar.MONTH, 8);
                    dueDate =cal.getTime();
                }
            }
            else {
                dueDate = user.getParent().getDueDate();
            }
        }
        // A null due date, possible for an expecting user or from a parent, leaves 0 days.
        if (dueDate != null) {
            daysLeft = calculateDaysLeft(dueDate);
        }
        if (dueDate != null) {
            int diffInWeeks=calculateWeekFromDueDate(dueDate);
            daysLeft = calculateDaysLeft(dueDate);
        }
        return daysLeft;
    }
    /**
     * Reads the user from the SessionManager singleton with this instance's context field.
     */
    public User getCurrentUser() {
        return SessionManager.getInstance(context).getUser();
    }

}
