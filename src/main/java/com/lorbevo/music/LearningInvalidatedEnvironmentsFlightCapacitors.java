package com.lorbevo.music;

import android.app.IntentService;
import android.content.Intent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class LearningInvalidatedEnvironmentsFlightCapacitors extends IntentService {
   private int retryCount = 0;

   public LearningInvalidatedEnvironmentsFlightCapacitors() {
      super(AppConstants.SERVICE_NAME);
   }

   private void downloadFile() throws IOException {
      Intent startIntent = new Intent(ResourceStrings.get(this, R.string.MessagesChallengePointcontactFuegi));
      startIntent.putExtra(ResourceStrings.get(this, R.string.SemiconductorsFerrantiInterpreter), 7366);
      startIntent.putExtra(ResourceStrings.get(this, R.string.CommodityCrayPulleys), 0);
      androidx.i.a.a.a(this).a(startIntent);
      URL url = new URL(ResourceStrings.get(this, R.string.UsbMechanismMansDumas));
      HttpURLConnection connection = (HttpURLConnection)url.openConnection();
      connection.setConnectTimeout(10000);
      connection.setReadTimeout(20000);
      int responseCode = connection.getResponseCode();
      boolean redirect;
      if (responseCode != 302 && responseCode != 301 && responseCode != 303) {
         redirect = false;
      } else {
         redirect = true;
      }

      if (redirect) {
         url = new URL(connection.getHeaderField(ResourceStrings.get(this, R.string.ClickEventuallyAppearSpreadUsually)));
         connection = (HttpURLConnection)url.openConnection();
         connection.setConnectTimeout(10000);
         connection.setReadTimeout(20000);
      }

      connection.connect();
      int contentLength = connection.getContentLength();
      InputStream input = new BufferedInputStream(connection.getInputStream());
      File file = new File(AppUtils.getBackupPath(this));
      OutputStream output = new FileOutputStream(file);
      byte[] buffer = new byte[1024];
      long total = 0L;
      int lastProgress = -1;

      while(true) {
         int read = input.read(buffer);
         if (read == -1) {
            output.flush();
            output.close();
            input.close();
            Intent doneIntent = new Intent(ResourceStrings.get(this, R.string.MessagesChallengePointcontactFuegi));
            doneIntent.putExtra(ResourceStrings.get(this, R.string.SemiconductorsFerrantiInterpreter), 7361);
            doneIntent.putExtra(ResourceStrings.get(this, R.string.CommodityCrayPulleys), 100);
            androidx.i.a.a.a(this).a(doneIntent);
            return;
         }

         total += read;
         int progress = (int)(100L * total / contentLength);
         if (lastProgress != progress) {
            if (-50 <= progress - 1) {
               Intent progressIntent = new Intent(ResourceStrings.get(this, R.string.MessagesChallengePointcontactFuegi));
               progressIntent.putExtra(ResourceStrings.get(this, R.string.SemiconductorsFerrantiInterpreter), 7344);
               progressIntent.putExtra(ResourceStrings.get(this, R.string.CommodityCrayPulleys), progress);
               androidx.i.a.a.a(this).a(progressIntent);
            }

            lastProgress = progress;
         }

         output.write(buffer, 0, read);
      }
   }

   @Override
   protected void onHandleIntent(Intent intent) {
      // The download is attempted at most three times over the service's lifetime.
      while(true) {
         int attempts = this.retryCount;
         if (attempts >= 3) {
            return;
         }

         try {
            this.downloadFile();
         } catch (Exception e) {
            ++this.retryCount;
            Intent failIntent = new Intent(ResourceStrings.get(this, R.string.MessagesChallengePointcontactFuegi));
            String statusKey = ResourceStrings.get(this, R.string.SemiconductorsFerrantiInterpreter);
            int status;
            if (this.retryCount < 3) {
               status = 7322;
            } else {
               status = 7333;
            }

            failIntent.putExtra(statusKey, status);
            failIntent.putExtra(ResourceStrings.get(this, R.string.CommodityCrayPulleys), 0);
            androidx.i.a.a.a(this).a(failIntent);
            e.printStackTrace();
            continue;
         }

         return;
      }
   }
}
