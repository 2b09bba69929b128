/*
 * Displays one image named by the launching intent and prints it on request. The intent must carry
 * "IMAGE" and "IMAGESOURCE": source "external" treats the name as a URL loaded by Glide, while
 * "internal" looks it up as a drawable resource by name. The print button starts PrintImageTask,
 * which shows a progress dialog, decodes a bitmap from the same source off the main thread, and
 * hands it to PrintHelper with fit scaling under the image title. Without an "IMAGETITLE" extra
 * the title is a file name that VersionChecker derives from the image name.
 */
package com.valmetro.diwalipuja;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.valmetro.diwalipuja.support.VersionChecker;

import androidx.print.PrintHelper;

import java.io.InputStream;
import java.net.URL;

public class PrintActivity extends AppCompatActivity {
    ImageView imageView;
    Button printButton;
    ProgressDialog progressDialog;
    /**
     * Filled from intent extras in onCreate and read later by the task; imageTitle names the print
     * job.
     */
    String imageName, imageSource, imageTitle;
    VersionChecker versionChecker = new VersionChecker(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.createAdManager();
        setContentView(com.valmetro.diwalipuja.R.layout.activity_print);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        imageView = findViewById(com.valmetro.diwalipuja.R.id.imageView);
        printButton = findViewById(com.valmetro.diwalipuja.R.id.printButton);
        Intent intent = getIntent();
        // Without both required extras only a toast is shown; the click listener is still attached
        // below.
        if (intent.hasExtra("IMAGE") && intent.hasExtra("IMAGESOURCE")) {
            imageName = intent.getStringExtra("IMAGE");
            imageSource = intent.getStringExtra("IMAGESOURCE");
            if (intent.hasExtra("IMAGETITLE")) {
                imageTitle = intent.getStringExtra("IMAGETITLE");
            } else imageTitle = versionChecker.getFileName(imageName);
            printButton.setVisibility(View.VISIBLE);
            switch (imageSource) {
                case "external":
                    // If the image fails to load, Glide shows a fixed fallback image fetched from
                    // a URL instead.
                    Glide.with(this).load(imageName).error(
                            Glide.with(this).load("https://play-lh.googleusercontent.com/41AUznVVMSRb2ZCvPzb07ucqReqwgG8O-nMLooVvalghHbjqA9OaXSENTsIuYN_WVjQN=s180-rw")).into(imageView);
                    break;
                case "internal":
                    try {
                        // getIdentifier returns 0 when no drawable has that name, which makes
                        // getDrawable throw, so the button is hidden and the error shown.
                        int resource = this.getResources().getIdentifier("drawable/" + imageName, null, this.getPackageName());
                        Drawable drawable = this.getResources().getDrawable(resource);
                        imageView.setImageDrawable(drawable);
                    } catch (Exception ex) {
                        printButton.setVisibility(View.INVISIBLE);
                        Toast.makeText(this, "Error loading image." + ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    break;
                // Any other source still shows the button, but the task then produces no bitmap
                // and says so.
                default:
                    printButton.setVisibility(View.VISIBLE);
            }
        } else Toast.makeText(this, "Required information missing.", Toast.LENGTH_LONG).show();
        printButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new task is created for every click, since one AsyncTask instance can be
                // executed only once.
                new PrintImageTask().execute(imageName, imageSource);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs onPreExecute to create and show the dialog, then doInBackground to decode, then
     * onPostExecute to print, so progressDialog is set before either dismiss call.
     */
    private class PrintImageTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... strings) {
            Bitmap bitmap = null;
            // Arguments arrive in the order passed to execute: the image name, then the source.
            String imageName = strings[0];
            String source = strings[1];
            try {
                if (source.equals("external")) {
                    // External images are fetched over the network, which is why decoding happens
                    // in the background.
                    InputStream in = new URL(imageName).openStream();
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                } else if (source.equals("internal")) {
                    // Resolves the activity's imageName field, which holds the same value as the
                    // name passed in.
                    int resource = PrintActivity.this.getResources().
                            getIdentifier("drawable/" + PrintActivity.this.imageName, null,
                                    PrintActivity.this.getPackageName());
                    bitmap = BitmapFactory.decodeResource(PrintActivity.this.getResources(), resource);
                }
            } catch (Exception e) {
                // Failures are only logged; the bitmap stays null and onPostExecute reports the
                // error.
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Null covers a failed download or decode and any source other than "external" or
            // "internal".
            if (bitmap == null) {
                Toast.makeText(PrintActivity.this, "Error loading image.", Toast.LENGTH_LONG).show();
                PrintActivity.this.progressDialog.dismiss();
                return;
            }
            PrintHelper printHelper = new PrintHelper(PrintActivity.this);
            // Fit mode scales the whole image onto the page without cropping it.
            printHelper.setScaleMode(PrintHelper.SCALE_MODE_FIT);
            printHelper.printBitmap(PrintActivity.this.imageTitle, bitmap);
            Toast.makeText(PrintActivity.this, PrintActivity.this.imageTitle + " Print task created", Toast.LENGTH_LONG).show();
            PrintActivity.this.progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PrintActivity.this.progressDialog = new ProgressDialog(PrintActivity.this);
            PrintActivity.this.progressDialog.setTitle("Loading Image For Print...");
            progressDialog.setMessage("Downloading...please wait...");
            progressDialog.setIndeterminate(false);
            progressDialog.show();
        }
    }
}
