/*
 * Uploads the bitmap from the public bitmap field as a JPEG screenshot in a multipart POST off the
 * UI thread, then passes the outcome to a ResponseCallback. onPreExecute can show a progress
 * dialog. doInBackground names the file, records that name, sends the request, and returns either
 * the response body or "-5". onPostExecute maps known codes to fixed English messages. Callers set
 * bitmap, and optionally showProgressDialog, before calling execute.
 */
package com.cynetor.mafia.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUploadScreenshotTask extends AsyncTask<Void, Void, String> {

    ProgressDialog progressDialog;
    private Context context;
    private ResponseCallback callback;

    /**
     * This is package-private, so classes in this package can change the dialog text before
     * execute.
     */
    String dialogMessage = "Loading...";
    /**
     * Set this to false before execute to run without a dialog; it is read in onPreExecute and
     * again before dismissing.
     */
    public boolean showProgressDialog = true;
    public Bitmap bitmap;
    public boolean isError = false;

    public HttpUploadScreenshotTask(Context context, ResponseCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (showProgressDialog)
            progressDialog = ProgressDialog.show(context, "", dialogMessage, true);
    }

    @Override
    protected String doInBackground(Void... params) {
        HttpURLConnection conn = null;
        try {
            DataOutputStream dos;

            final String lineEnd = "\r\n";
            final String twoHyphens = "--";
            final String boundary = "*****";

            // The filename is the upload time in milliseconds plus ".jpg", such as "12345.jpg". It
            // is saved under "screenshot_filename" before the request is sent, so the saved name
            // changes even when the upload fails.
            String screenshotName = System.currentTimeMillis() + ".jpg";
            SharedPreferencesUtils.save(context, "screenshot_filename", screenshotName);

            URL url = new URL("https://203.0.113.10/mafia/screenshot_upload");

            // Open a HTTP  connection to  the URL
            conn = (HttpURLConnection) url.openConnection();
            conn.setUseCaches(false); // Don't use a Cached Copy
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "close");
            conn.setRequestProperty("Cache-Control", "no-cache");
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            // The headers match the photo upload: user-object-id only when an id is stored, and
            // token on each request.
            if (Config.getUserObjectID(context) != null) {
                conn.setRequestProperty("user-object-id", Config.getUserObjectID(context));
            }
            conn.setRequestProperty("token", Config.getToken(context));

            dos = new DataOutputStream(conn.getOutputStream());
            dos.writeBytes(twoHyphens + boundary + lineEnd);
            // The form field is named "screenshot" and is framed by the same "*****" boundary as
            // the photo upload.
            dos.writeBytes("Content-Disposition: form-data; name=\"screenshot\";filename=\""
                    + screenshotName + "\"" + lineEnd);

            dos.writeBytes(lineEnd);

            ByteArrayOutputStream blob = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, blob);
            byte[] bitmapArray = blob.toByteArray();
            dos.write(bitmapArray);

            dos.writeBytes(lineEnd);
            dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

            dos.flush();
            dos.close();
            InputStream inputStream = new BufferedInputStream(conn.getInputStream());
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder result = new StringBuilder();
            String line;
            // Lines are joined again with "\n", so onPostExecute trims the body before comparing
            // codes.
            while ((line = reader.readLine()) != null) {
                result.append(line).append("\n");
            }
            reader.close();

            String response = result.toString();
            inputStream.close();
            conn.disconnect();
            return response;
        } catch (IOException e) {
            e.printStackTrace();
            // A failed upload is reported as the "uploading failed" code, not as a response.
            return "-5";
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        Logs.d("UPLOAD PHOTO RESPONSE: " + response);

        if (response == null) {
            callback.onErrorResponse("NULL response");
            return;
        }

        // Unlike the photo task, this gives "-2" and "-4" separate messages, written as fixed
        // English text instead of string resources; any other body goes to onResponse.
        switch (response.trim()) {
            case "-1":
                callback.onErrorResponse("Wrong session. No such user!");
                break;
            case "-2":
                callback.onErrorResponse("Wrong session. No credentials!");
                break;
            case "-4":
                callback.onErrorResponse("Wrong session. Wrong credentials!");
                break;
            case "-5":
                callback.onErrorResponse("Uploading failed. Try again later.");
                break;
            default:
                callback.onResponse(response);
        }

        // The dialog closes only after the callback has returned.
        if (showProgressDialog && progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * This is separate from the photo task's ResponseCallback, although both declare the same
     * methods.
     */
    public interface ResponseCallback {
        void onErrorResponse(String message);
        void onResponse(String response);
    }
}
