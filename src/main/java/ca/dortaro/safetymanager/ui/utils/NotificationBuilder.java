/*
 * Shows one system notification that opens a chosen activity when tapped. Callers chain the
 * setters and then call build; the source and destination activities must be set first. Each build
 * posts with the same id and request code, so it replaces the previous notification rather than
 * adding another.
 */
package ca.dortaro.safetymanager.ui.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import ca.dortaro.safetymanager.R;

public class NotificationBuilder {
    Activity sourceActivity;
    Class destinationActivity;

    public NotificationBuilder setSourceActivity(Activity sourceActivity){
        this.sourceActivity = sourceActivity;
        return this;
    }
    public <T extends Activity>NotificationBuilder setDestinationActivity(Class<T> destinationActivity){
        this.destinationActivity = destinationActivity;
        return this;
    }
    public NotificationBuilder(){}

    String title,message;
    int count;
    private final String CHANEL_NAME = "ASSIGNMENT_CHANEL";
    private final String CHANEL_ID = "ASSIGNMENT_CHANEL_1";

    public NotificationBuilder setTitle(String title){
        this.title=title;
        return this;
    }
    public NotificationBuilder setMessage(String message){
        this.message=message;
        return this;
    }
    public NotificationBuilder setCount(int count){
        this.count=count;
        return this;
    }

    public void build(){
        NotificationManager manager = (NotificationManager)sourceActivity.getSystemService(Context.NOTIFICATION_SERVICE);

        // Android 8.0 and later need a channel before a notification can show; creating a channel
        // whose id already exists does not duplicate it.
        if(Build.VERSION.SDK_INT>=26){
            NotificationChannel channel = new NotificationChannel(CHANEL_ID,CHANEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("ASSIGNMENT_COUNT_CHANEL");
            manager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(sourceActivity.getApplicationContext(), CHANEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher) //set icon for notification
                .setContentTitle(title) //set title of notification
                .setContentText(message)//this is notification message
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true); // makes auto cancel of notification
        if(Build.VERSION.SDK_INT>=26) {
            // The count is set as the badge number only on Android 8.0 and later.
            notificationBuilder.setNumber(count);
            notificationBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);
        }
        //this is intent when user click on notification
        Intent intent = new Intent(sourceActivity.getApplicationContext(), destinationActivity);
        PendingIntent pendingIntent;
        // FLAG_IMMUTABLE is added on API 23 and later. Request code 0 with FLAG_UPDATE_CURRENT
        // reuses and updates the same pending intent on every build.
        if(Build.VERSION.SDK_INT>=23)
            pendingIntent = PendingIntent.getActivity(sourceActivity,0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT );
        else
            pendingIntent = PendingIntent.getActivity(sourceActivity,0, intent, PendingIntent.FLAG_UPDATE_CURRENT);


        notificationBuilder.setContentIntent(pendingIntent);
        //finally build the notification
        Notification notification = notificationBuilder.build();
        //show notification
        manager.notify(0, notification);

    }
}
