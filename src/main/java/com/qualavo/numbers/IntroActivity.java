/*
 * Runs a four-page intro carousel, and while the screen is in the foreground it turns local
 * "pushNotification" broadcasts into a toast and a system notification. Each slide is inflated on
 * demand from the same layout, and its text and image are taken from parallel arrays by position.
 * The page-change listener records the selected page in CURRENT_PAGE, which next() reads to decide
 * between moving forward and finishing. The receiver is built in onCreate, registered in onResume
 * and unregistered in onPause. The Next button on the last page opens HomeActivity and closes the
 * intro.
 */
package com.qualavo.numbers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ViewListener;

public class IntroActivity extends AppCompatActivity {

    /**
     * Must equal the length of images, titles and descs (four each), because setViewForPosition
     * indexes all three by position; a larger count would throw ArrayIndexOutOfBoundsException.
     */
    private int TOTAL_SLIDES=4;
    /**
     * Starts at 0 for the first slide and is written only by onPageSelected, so next() sees the
     * page the carousel last reported.
     */
    private int CURRENT_PAGE=0;
    CarouselView carouselView;
    Button skip,next;

    private int[] images=new int[]{
        R.drawable.ic_marketing,
        R.drawable.ic_analytics,
        R.drawable.ic_target,
        R.drawable.ic_earn_money
    };

    private String titles[]={"Powerful Notifications System","Firebase Analytics","Major Devices Supported","Monetize with AdMob"};
    private String descs[]={"Your users get notified automatically whenever you push an update to your site"
                        ,"Firebase Analytics to give you the deep info about your app users."
                        ,"This app runs smoothly on 4.0.3+. \nSo you won't miss any opportunity"
                        ,"Earn more money by showing Banner and Interstitial ads. \nPowered by AdMob"};
    private String TAG = IntroActivity.class.getSimpleName();
    /**
     * Called by the carousel for each page position, from 0 to TOTAL_SLIDES-1.
     */
    ViewListener viewListener=new ViewListener() {
        @Override
        public View setViewForPosition(int position) {
            // Each call inflates a fresh view with no parent and gives it a newly chosen random
            // background color resource.
            View slideView = getLayoutInflater().inflate(R.layout.slide_1, null);
            slideView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),new RandColors().getRandomColor()));

            TextView title=(TextView)slideView.findViewById(R.id.intro_slide_title_text);
            TextView desc=(TextView)slideView.findViewById(R.id.intro_slide_desc_text);
            ImageView img=(ImageView)slideView.findViewById(R.id.intro_slider_img);
            title.setText(titles[position]);
            desc.setText(descs[position]);
            img.setImageResource(images[position]);
            return slideView;
        }
    };
    private BroadcastReceiver mPushNotificationReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        // Created here but only listens once onResume registers it, so broadcasts sent while the
        // activity is paused are not handled.
        mPushNotificationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // checking for type intent filter
                if (intent.getAction().equals("pushNotification")) {
                    String title=intent.getStringExtra("title");
                    String message = intent.getStringExtra("message");
                    // Falls back to -1 when the extra is missing; the value is forwarded to
                    // PDActivity as "id" along with "fromid" set to true.
                    int postId=intent.getIntExtra("postId",-1);
                    Log.e("Notifications","Title: "+message+"\nID:"+postId);

                        Toast.makeText(getApplicationContext(),"Push notification: "+message,Toast.LENGTH_LONG).show();
                        NotificationCompat.Builder mBuilder=new NotificationCompat.Builder(getApplicationContext());
                        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);



                        Intent resultIntent = new Intent(IntroActivity.this, PDActivity.class);
                        resultIntent.putExtra("fromid", true);
                        resultIntent.putExtra("id", postId);


                        // Uses request code 0 with FLAG_UPDATE_CURRENT, so a later notification
                        // overwrites the extras of the existing PendingIntent and only the most
                        // recent postId is opened.
                        PendingIntent resultPendingIntent = PendingIntent.getActivity(IntroActivity.this,0,resultIntent,PendingIntent.FLAG_UPDATE_CURRENT);



                            showSmallNotification(mBuilder, R.mipmap.ic_launcher, title, message,resultPendingIntent,alarmSound);

                }
            }
        };

        skip=(Button)findViewById(R.id.skipBtn);
        next=(Button)findViewById(R.id.nextBtn);
        carouselView=(CarouselView)findViewById(R.id.intro_carousel);
        // The page count is set before the view listener so the carousel knows how many positions
        // to request.
        carouselView.setPageCount(TOTAL_SLIDES);
        carouselView.setViewListener(viewListener);
        carouselView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                CURRENT_PAGE=position;
                //changing buttons according to slide
                if(CURRENT_PAGE==TOTAL_SLIDES-1){
                    skip.setVisibility(View.GONE);
                    next.setText(R.string.intro_finish_btn);
                }else{
                    skip.setVisibility(View.VISIBLE);
                    next.setText(R.string.intro_next_btn);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    /**
     * Builds an inbox-style notification that holds the single message line and posts it through
     * the system NotificationManager.
     */
    private void showSmallNotification(NotificationCompat.Builder mBuilder, int icon, String title, String message, PendingIntent resultPendingIntent, Uri alarmSound) {

        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        inboxStyle.addLine(message);

        // The icon argument is used both as the small icon and, decoded to a bitmap, as the large
        // icon. The later setSmallIcon call with the launcher icon is the one that takes effect.
        // Auto-cancel removes the notification once it is tapped.
        Notification notification = mBuilder.setSmallIcon(icon).setTicker(title).setWhen(0)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentIntent(resultPendingIntent)
                .setSound(alarmSound)
                .setStyle(inboxStyle)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), icon))
                .setContentText(message)
                .build();

        NotificationManager notificationManager = (NotificationManager) getApplicationContext().
                getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 100 makes each new push replace the previous notification instead of
        // stacking them.
        notificationManager.notify(100, notification);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // avoid registering the same receiver more than once
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mPushNotificationReceiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(mPushNotificationReceiver,
                new IntentFilter("pushNotification"));
    }
    @Override
    protected void onPause() {
        // Unregistered before super.onPause so no broadcast is handled once the activity starts
        // leaving the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mPushNotificationReceiver);
        super.onPause();
    }
    /**
     * Closes the intro without starting HomeActivity.
     */
    public void skip(View view){
        finish();
    }
    /**
     * On the last page it starts HomeActivity and finishes. Otherwise it advances one page, which
     * fires onPageSelected and so updates CURRENT_PAGE and the button labels.
     */
    public void next(View view){
        if(CURRENT_PAGE==TOTAL_SLIDES-1){
            Intent i = new Intent(this,HomeActivity.class);
            startActivity(i);
            finish();
        }
        else{
            carouselView.setCurrentItem(carouselView.getCurrentItem()+1);
        }
    }
}
