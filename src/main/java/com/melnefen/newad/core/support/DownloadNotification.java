/*
 * Builds and posts a status-bar notification for a download and can later change its text in
 * place. show lazily creates the Notification and NotificationManager and sets the flags. It then
 * fills a RemoteViews from the platform's internal notification_template_base layout, found by
 * reflection, or falls back to setLatestEventInfo when that layout is missing or the SDK is Froyo
 * or older. updateText reuses the Notification and manager that show made, so show must run first.
 * cancel removes the notification by its id.
 */
package com.melnefen.newad.core.support;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import java.text.NumberFormat;

public class DownloadNotification {

	private Context context;
	private int iconRes = android.R.drawable.stat_sys_download;
	private String title;
	private String text;
	private Bitmap largeIcon;
	private int notificationId;
	private PendingIntent contentIntent;
	private boolean ongoing;
	private NotificationManager notificationManager;
	private Notification notification;
	protected static int STATUS_RUNNING = 1;
	protected static int STATUS_IDLE = 0;
	private int defaults = 0;
	private PendingIntent deleteIntent;

	 
	public DownloadNotification(Context context, int notificationId,String title, String text, Bitmap largeIcon,
			PendingIntent contentIntent, boolean ongoing,int defaults) {
		
		this.context = context;
		this.notificationId = notificationId;
		this.title = title;
		this.text = text;
		this.largeIcon = largeIcon;
		this.contentIntent = contentIntent;
		this.ongoing = ongoing;
		this.defaults = defaults;
	}

	public void show() {

		int notificationLayoutId;
		int textViewId;

		// The Notification is created once and reused, and defaults and flags are ORed in, so a
		// repeated show keeps bits set by earlier calls.
		if (notification == null) {
			notification = new Notification();
			notification.icon = iconRes;
			notification.tickerText = title;

		}

		if (notificationManager == null) {
			notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
 
		notification.defaults |= defaults;

		if (ongoing) {
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
		}else {
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
		}

		if (contentIntent == null) {
			// With no caller intent, an empty broadcast PendingIntent with request code 0 becomes
			// the tap target.
			contentIntent = PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);

		}

		notificationLayoutId = findLayoutId();

		// FROYO is API 8, so the custom view path runs on API 9 and later when the layout was
		// found.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO && notificationLayoutId != -1) {

			RemoteViews views = new RemoteViews(context.getPackageName(),notificationLayoutId);
			views.setTextViewText(android.R.id.title, title);

			// The text, time and info views are looked up by name, and any the layout lacks (id
			// -1) is skipped.
			textViewId = findResourceId("text");
			if (textViewId != -1) {
				views.setTextViewText(textViewId, text);
			}

			textViewId = findResourceId("time");
			if (textViewId != -1) {
				views.setViewVisibility(textViewId, View.VISIBLE);
				// The time view is made visible and given notification.when through its setTime
				// method.
				views.setLong(textViewId, "setTime", notification.when);
			}

			textViewId = findResourceId("info");
			if (textViewId != -1) {
				// The info view is filled only for a nonzero number, so number 3 shows "3" in the
				// default locale's integer format.
				if (notification.number != 0) {
					views.setTextViewText(textViewId, NumberFormat.getIntegerInstance().format(notification.number));
				}
			}

			notification.contentView = views;
			notification.contentIntent = contentIntent;
		} else {
			notification.setLatestEventInfo(context, title, text, contentIntent);
		}

		// A non-recycled large icon replaces the icon view image. Without one, the stock download
		// icon is set when iconRes is still that icon or -1.
		if (largeIcon != null && !largeIcon.isRecycled()) {
			notification.contentView.setBitmap(android.R.id.icon, "setImageBitmap", largeIcon);
		} else if (iconRes == android.R.drawable.stat_sys_download || iconRes == -1) {
			notification.contentView.setImageViewResource(android.R.id.icon,android.R.drawable.stat_sys_download);
		}

		if (deleteIntent != null) {
			notification.deleteIntent = deleteIntent;
		}

		notificationManager.notify(notificationId, notification);
	}
	
	public void updateText(String text)
	{
		// Needs show to have run, since it reuses the notification and manager built there.
		RemoteViews views = notification.contentView;
		int textViewId = findResourceId("text");
		if (textViewId != -1) {
			views.setTextViewText(textViewId, text);  
		}
		
		notification.contentView = views;
		//重新发出的通知不能有声音
		notification.defaults = 0;
		
		if (deleteIntent != null) {
			notification.deleteIntent = deleteIntent;
		}
 		
		// Notifying again with the same id replaces the shown notification instead of adding a
		// second one.
		notificationManager.notify(notificationId, notification);
	}
	  

	  /**
	   * Reads a view id by name from the platform's internal R$id class through reflection. Any
	   * failure, such as a missing class or field, gives -1.
	   */
	  protected int findResourceId(String name) {
	     int resourceId;
	     try {
	        Class resourceType = Class.forName("com.android.internal.R$id");
	        // The field is static, so the object passed to getInt is not used.
	        resourceId = resourceType.getField(name).getInt(resourceType);
	     } catch (Exception e) {
	        resourceId = -1;
	     }
	     return resourceId;
	  }

	public  void cancel() 
	{
			// The manager is created here if needed, so cancel works even when show never ran.
			if (notificationManager == null) {
				notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			}
			notificationManager.cancel(notificationId);
	}
	
	  /**
	   * Same reflective lookup as findResourceId, but for the notification_template_base layout,
	   * with -1 on any failure.
	   */
	  protected int findLayoutId() {
		     int resourceId;
		     try {
		        Class resourceType = Class.forName("com.android.internal.R$layout");
		        resourceId = resourceType.getField("notification_template_base").getInt(resourceType);
		     } catch (Exception e) {
		        resourceId = -1;
		     }
		     return resourceId;
		  }
}
